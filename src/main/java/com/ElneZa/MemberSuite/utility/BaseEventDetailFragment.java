/*
 * Provides a shared base fragment for event screens. It chooses header buttons, the event footer
 * and ad containers from the concrete subclass type. It also drives event data sync: GetInfo posts
 * a smart-sync request, and its response runs startSynk, which queues one request per changed
 * table through AddWsReq plus the user's own upload and download requests, then hands over to
 * runGonxt, which records the sync time and clears the sync flags. Each table callback saves its
 * new sync date under its table key once its request succeeds. The class also opens floor maps and
 * handouts, adds sub-sessions to the user's schedule and queries calendar rows.
 */
package com.ElneZa.MemberSuite.utility;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Connect.ConnectFeedFragment;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.EventMoreDB;
import com.ElneZa.MemberSuite.Databases.EventSessionDB;
import com.ElneZa.MemberSuite.Databases.EventSponsorDB;
import com.ElneZa.MemberSuite.Databases.EventSubSessionDB;
import com.ElneZa.MemberSuite.Databases.EventSubSessionSpeakerListDB;
import com.ElneZa.MemberSuite.Databases.EventTagsDB;
import com.ElneZa.MemberSuite.Databases.EventsDB;
import com.ElneZa.MemberSuite.Databases.ExhibitorDB;
import com.ElneZa.MemberSuite.Databases.ExhibitorLabelDB;
import com.ElneZa.MemberSuite.Databases.FloorMapDB;
import com.ElneZa.MemberSuite.Databases.HandOutDB;
import com.ElneZa.MemberSuite.Databases.MainMenuDB;
import com.ElneZa.MemberSuite.Databases.MappingDB;
import com.ElneZa.MemberSuite.Databases.MyExhibitorDB_16;
import com.ElneZa.MemberSuite.Databases.MyPersonalSessionDB;
import com.ElneZa.MemberSuite.Databases.MySessionDB;
import com.ElneZa.MemberSuite.Databases.NotesDB_16;
import com.ElneZa.MemberSuite.Databases.SpeakersDB;
import com.ElneZa.MemberSuite.Events.AttendeesActivity;
import com.ElneZa.MemberSuite.Events.DashboardEventFragment;
import com.ElneZa.MemberSuite.Events.DashboardPageFragment;
import com.ElneZa.MemberSuite.Events.EventDetailFragment;
import com.ElneZa.MemberSuite.Events.EventMoreActivity;
import com.ElneZa.MemberSuite.Events.EventSessionActivity;
import com.ElneZa.MemberSuite.Events.EventSessionDetailActivity;
import com.ElneZa.MemberSuite.Events.EventSpeakerDetail;
import com.ElneZa.MemberSuite.Events.EventSubSessionDetailActivity;
import com.ElneZa.MemberSuite.Events.EventTrackActivity;
import com.ElneZa.MemberSuite.Events.ExhibitorDetail;
import com.ElneZa.MemberSuite.Events.ExhibitorsListActivity;
import com.ElneZa.MemberSuite.Events.FeedListFragment;
import com.ElneZa.MemberSuite.Events.FloorMap;
import com.ElneZa.MemberSuite.Events.ShowQRCode;
import com.ElneZa.MemberSuite.Events.SpeakersListActivity;
import com.ElneZa.MemberSuite.Events.SponsorListActivity;
import com.ElneZa.MemberSuite.GameZone.LeaderBoard;
import com.ElneZa.MemberSuite.GameZone.MyBoard;
import com.ElneZa.MemberSuite.Home.DashboardT9Widgets;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.DownloadTask;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.NewMemberProfile;
import com.ElneZa.MemberSuite.MemberLocator.CompanyRosterActivity;
import com.ElneZa.MemberSuite.MemberLocator.MemberLocator;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.PDFEditor.EditImageActivity;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.ResourceLibrary.PdfViewerActivity;
import com.ElneZa.MemberSuite.Social.DashboardSocialActivity;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.EventSessions;
import com.ElneZa.MemberSuite.bean.FloorMapListItem;
import com.ElneZa.MemberSuite.bean.Handout;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.handouts.AllHandoutsFragment;
import com.ElneZa.MemberSuite.jobs.JobBoardFragment;
import com.ElneZa.MemberSuite.parser.FloorMapParser;
import com.ElneZa.MemberSuite.parser.GetSynkDate;
import com.ElneZa.MemberSuite.parser.HotelInfoParser;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.parser.TrackParser;
import com.ElneZa.MemberSuite.service.SessionReminderJobService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Most decisions in this class test the concrete subclass with instanceof, so a new event screen
 * gets footers, refresh or bottom ads only once it is added to the lists in
 * isEventMainListingScreens, isAdsShowAtBottom, showHideAds and the bottom-ad animations.
 */
public class BaseEventDetailFragment extends BaseTabFragment implements
		DownloadTask.DownloadTaskListner {

	/**
	 * Set true by PerformLogin and set back to false by startSynk after it has queued the user
	 * requests.
	 */
	public boolean fromLogin = false;
	/**
	 * Floor maps for the event, refilled by showHideFloorButton and loaded on demand by
	 * performFloorMapClick when empty; dialog choices index into this list.
	 */
	protected List<FloorMapListItem> listMap = new ArrayList<FloorMapListItem>();
	/**
	 * handouts and Position together select the handout that openFile, GetHandoutFileName,
	 * openFileInApp and onCompleted work on; Position must be a valid index into handouts before
	 * any of them runs.
	 */
	public List<Handout> handouts = new ArrayList<Handout>();
	public int Position;
	/**
	 * Assigned by showHideAds to the flipper inside the ad container and read by the ads runnable
	 * and hideAds.
	 */
	private CustomViewFlipper viewFlipperAds;
	private Handler addHandler = new Handler();
	/**
	 * True only while a user-triggered sync is downloading; runGonxt calls goNxt only when it is
	 * set and then clears it.
	 */
	public boolean isDownloading = false;
	/**
	 * Copied from runGonxt.object; true when a background sync found tables with newer server
	 * data, which turns the refresh icon red.
	 */
	public boolean ShowRedIcon = false;
	/**
	 * Set by GetInfo at the start of a sync and cleared at the end of runGonxt.
	 */
	public boolean isSyncRunning = false;
	public String CONNECT_TAB_NAME = "";
	private final String TAG = BaseEventDetailFragment.class.getSimpleName();
	/**
	 * Static, so it is shared by every instance: PerformLogin sets it and skips a new login batch
	 * while it is set, and the mySession callback clears it.
	 */
	private static boolean isMySessionWSLoading;
	
	/**
	 * Static flag set by the refresh button; startSynk uses it to force a foreground download and
	 * resets it after one use.
	 */
	public static boolean isFromRefresh = false;
	/**
	 * Cached in onCreate and read by saveNativeCalendar; other methods call getEventInfo again for
	 * fresh data.
	 */
	private NewEventInfo eventInfo;
	
	public BaseEventDetailFragment() {
		super();
	}

	/**
	 * With an event code the ads are scoped to the event, sub-module and sub-code; without one
	 * only SubCode is passed; nothing is shown while the show-ads preference is off.
	 */
	Runnable ads = new Runnable() {
		@Override
		public void run() {
			if (AppSharedPref.getShowAdds()) {
				if (CommonFunctions.HasValue(GetEventCode()))
					ShowAds(viewFlipperAds, GetEventCode(), SubModule, SubCode);
				else
					ShowAds(viewFlipperAds, SubCode);
			}
		}
	};

	@Override
	public void ShowButtons() {

		// In the split view the header title is tagged with Header and the detail header is set
		// before the buttons are toggled.
		if (is5050View && HomeScreen.LLTabDetail != null) {
			TextView txtHead = (TextView) HomeScreen.LLTabDetail
					.findViewById(R.id.tvTitle);
			if (txtHead != null)
				txtHead.setTag(Header);
			Set5050ViewDetailHeader();
		}

		// On phones, entering a detail screen resets LastID and lastid, except on
		// AttendeesActivity; the listing checks below test LastID.
		if (!isTablet && inDetail() && !(this instanceof AttendeesActivity)) {
			LastID = "";
			lastid = -1;
		}
		toggleEventButtons();
		super.ShowButtons();
	}

	/**
	 * Refreshes the refresh button and ads, then chooses back or menu button and shows or hides
	 * the event footer for the current screen.
	 */
	public void toggleEventButtons() {

		showHideRefreshButton();
		showHideAds();

		if (getHomeInstance() != null) {
			// The back button wins when there is no tab stacker, when more than one fragment is
			// stacked on the tab, or when the home screen asks for it; otherwise the menu button
			// is shown.
			if (getHomeInstance().mTabStacker == null
					|| getHomeInstance().mTabStacker.getCurrentTabSize() > 1
					|| getHomeInstance().shouldShowBackButton())
				getHomeInstance().ShowBackButton();
			else
				getHomeInstance().ShowMenuButton();

		}

		// The event footer is only touched inside an event: it shows for main listing screens at
		// the root of the tab stack (size 0 or 1) and hides everywhere else.
		if (CommonFunctions.HasValue(GetEventCode())) {
			if (isEventMainListingScreens()
					&& getHomeInstance().mTabStacker.getCurrentTabSize() <= 1) {
				showEventFooter();
			} else {
				hideEventFooter();
			}
		}
	}

	public boolean isEventMainListingScreens() {

		// The two halves are joined with a non-short-circuit |, so both are evaluated. On a phone,
		// SpeakersListActivity gives true while LastID is empty and false once LastID holds a
		// value; on a tablet EventSpeakerDetail gives true through the second half alone.
		return ((isDashboardMainScreens()
				|| this instanceof EventSessionActivity
				|| this instanceof SpeakersListActivity
				|| this instanceof ExhibitorsListActivity
				|| this instanceof EventTrackActivity
				|| this instanceof EventMoreActivity || isConnectMainListingScreens()) && (isTablet || !CommonFunctions
				.HasValue(LastID)))
				|
				(isTablet && (this instanceof EventSessionDetailActivity
				|| this instanceof EventSpeakerDetail
				|| this instanceof ExhibitorDetail || this instanceof EventSubSessionDetailActivity));

	}

	private boolean isDashboardMainScreens() {
		return this instanceof DashboardEventFragment || this instanceof DashboardPageFragment;
	}

	/**
	 * This method determines if the refresh button will be shown for the current
	 * screen.
	 * 
	 * @return
	 */
	public boolean isShowRefreshButtonForEvent() {

		// EventMoreActivity qualifies everywhere and ConnectFeedFragment only inside an event; on
		// phones both also need an empty LastID, and on tablets EventSubSessionDetailActivity
		// qualifies as well.
		return ((this instanceof EventMoreActivity || (this instanceof ConnectFeedFragment && CommonFunctions
				.HasValue(GetEventCode()))) && (isTablet || !CommonFunctions.HasValue(LastID)))
				|| (isTablet && this instanceof EventSubSessionDetailActivity);
	}

	/**
	 * Sets the refresh button's visibility and rebinds its click on each call; the click starts a
	 * manual sync.
	 */
	public void showHideRefreshButton() {

		if (getContext() != null) {
			ImageView imgRefresh = (ImageView) getContext().findViewById(
					R.id.imgRefresh);
			imgRefresh
					.setVisibility(isShowRefreshButtonForEvent() ? View.VISIBLE

							: View.GONE);

			imgRefresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					// The flag must be set before GetInfo so that startSynk takes the foreground
					// path; the cached "More" directory is deleted so its content is fetched
					// again.
					isFromRefresh = true;
					File file = CommonFunctions.GetCatcheDir("More",
							getContext());
					CommonFunctions.deleteDir(file);

					// Passing true marks the sync as user-triggered: GetInfo records refresh
					// analytics and startSynk queues event info with a progress bar.
					GetInfo(getContext(), true);

				}
			});

		}
	}

	/**
	 * Puts the registered badge at the start of the header text, and makes a tap on it open the QR
	 * code screen, only for main listing screens other than EventDetailFragment and
	 * DashboardPageFragment when the user is logged in and registered for the event.
	 */
	public void showHideBadgeIcon() {
		if (getContext() != null) {
			TextView txtHeader = (TextView) getContext().findViewById(R.id.txtHeader);

			boolean isRegModule = isEventMainListingScreens()
					&& !(this instanceof EventDetailFragment)
					&& !(this instanceof DashboardPageFragment)
					&& CommonFunctions.HasValue(GetUserID()) && isREGInEvent();

			if (txtHeader != null) {
				txtHeader.setCompoundDrawablesRelativeWithIntrinsicBounds(isRegModule ? R.drawable.registered : 0, 0, 0, 0);
			}
			if (isRegModule) {

				txtHeader.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// A press counts as a tap on the badge when its raw screen X is at most
						// the header's left edge minus the drawable width plus 200; returning true
						// consumes the press, and false lets the header handle it.
						if ((event.getAction() == MotionEvent.ACTION_DOWN)
								&& (event.getRawX() <= (txtHeader.getLeft() - txtHeader.getCompoundDrawables()[0].getBounds().width()) + 200)) {
							startActivity(new Intent(getContext(), ShowQRCode.class));
							return true;
						}
						return false;
					}
				});
			} else {
				// Clearing the listener stops the header opening the QR screen once the badge is
				// removed.
				txtHeader.setOnTouchListener(null);
			}
			txtHeader.invalidate();
		}
	}

	// Logic for showing the red icon
	private void showHideRedIcon() {

		// Picks the red refresh drawable after a background sync found newer data, and the white
		// one otherwise.
		if (getContext() != null) {
			if (ShowRedIcon) {
				((ImageView) getContext().findViewById(R.id.imgRefresh))
						.setImageResource(R.drawable.refresh_red);
			} else {
				((ImageView) getContext().findViewById(R.id.imgRefresh))
						.setImageResource(R.drawable.refresh_white);
			}
		}

	}

	/**
	 * On main listing screens it reloads the floor map list and shows the floor map button when at
	 * least one map exists; with no maps the button's visibility is left as it was. Other screens
	 * hide the button.
	 */
	public void showHideFloorButton() {
		if (isEventMainListingScreens()) {

			listMap.clear();
			FloorMapParser floorMapParser = new FloorMapParser(getContext());
			listMap = floorMapParser.GetList();
			floorMapParser.close();

			if (listMap.size() > 0 && getContext() != null) {
				ImageView imgFloorMap = (ImageView) getContext().findViewById(
						R.id.imgFloorMap);
				imgFloorMap.setVisibility(View.VISIBLE);
				imgFloorMap.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Opens from the header with fromSession false and showExhStatus true, and
						// no map code.
						performFloorMapClick(false, true);
					}
				});
			}
		} else {
			if (getContext() != null)
				getContext().findViewById(R.id.imgFloorMap).setVisibility(
						View.GONE);
		}
	}

	/**
	 * Returns a new empty NewEventInfo when there is no event code; otherwise the parser's record
	 * for the meeting code, which callers such as runSession and startDrawing still check for
	 * null.
	 */
	public NewEventInfo getEventInfo() {
		NewEventInfo eventInfo = new NewEventInfo();
		if (CommonFunctions.HasValue(GetEventCode())) {
			NewEventInfoParser eParser = new NewEventInfoParser(getContext());
			eventInfo = eParser.getEventFromMeetingCode(GetEventCode());
			eParser.close();
		}
		return eventInfo;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Loads the display name of the CONNECT menu entry and caches the event info before any
		// view is created.
		MainMenuDB db = new MainMenuDB(getContext());
		CONNECT_TAB_NAME = db.FetchName("CONNECT");
		db.close();
		eventInfo = getEventInfo();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Branding runs before the base class handles the view, so brandcolor and ImageColor
		// already hold the event colors during super.onViewCreated.
		setBranding();
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onResume() {

		// Buttons are refreshed only when the fragment at the top of the tab stack is an event
		// fragment.
		if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof BaseEventDetailFragment) {
			toggleEventButtons();
		}

		super.onResume();
	}

	@Override
	public void onTabFragmentPresented(TabStacker.PresentReason presentReason) {
		super.onTabFragmentPresented(presentReason);

		// When the user comes back to this screen, screens with bottom ads reset the show-ads
		// preference: FeedListFragment turns it off and the others turn it on, and then the
		// buttons are refreshed.
		if (presentReason == TabStacker.PresentReason.BACK) {
			if (isAdsShowAtBottom()) {
				if (this instanceof FeedListFragment) {
					AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
				} else
					AppSharedPref.putBoolean(AppSharedPref.showAdds, true);
			}
			toggleEventButtons();
		}

	}

	/**
	 * Opens the calendar app's event editor prefilled with the event's GMT begin and end times in
	 * milliseconds, a title such as "Expo (EX1)" when a meeting code exists, the HTML description
	 * as styled text, the address and the GMT zone id; any exception, including no app to handle
	 * the intent, is swallowed.
	 */
	public void saveNativeCalendar() {

		try {
			Calendar beginTime = Calendar.getInstance(TimeZone
					.getTimeZone("GMT"));
			Intent intent = new Intent(Intent.ACTION_EDIT);
			intent.setType("vnd.android.cursor.item/event");
			intent.putExtra("dtstart", eventInfo.BEGIN_DATE_GMT.getTime());
			intent.putExtra("dtend", eventInfo.END_DATE_GMT.getTime());
			intent.putExtra("beginTime", eventInfo.BEGIN_DATE_GMT.getTime());
			intent.putExtra("endTime", eventInfo.END_DATE_GMT.getTime());
			intent.putExtra("lastDate", eventInfo.END_DATE_GMT.getTime());
			intent.putExtra("title",
					eventInfo.TITLE
							+ (CommonFunctions.HasValue(eventInfo.MEETING_CODE) ? " ("
									+ eventInfo.MEETING_CODE + ")" : ""));
			intent.putExtra("description", Html.fromHtml(eventInfo.DESCRIPTION));
			intent.putExtra("eventLocation", getAddress(eventInfo));
			intent.putExtra("eventTimezone", beginTime.getTimeZone().getID());

			startActivity(intent);


		} catch (Exception e) {
		}

	}

	/**
	 * Cancels a pending ads runnable, stops rotation and hides the flipper and both containers;
	 * exceptions are swallowed.
	 */
	public void hideAds() {
		try {
			addHandler.removeCallbacks(ads);
			stopAdd();
			if (viewFlipperAds != null)
				viewFlipperAds.setVisibility(View.GONE);
			if (getTopAdContainer() != null)
				getTopAdContainer().setVisibility(View.GONE);
			if (getBottomAdContainer() != null)
				getBottomAdContainer().setVisibility(View.GONE);
		} catch (Exception e) {
		}

	}

	/**
	 * Left empty in this class, so the StartAds call at the end of showHideAds starts nothing from
	 * here.
	 */
	@Override
	protected void StartAds() {

	}

	/**
	 * Only the session and speaker lists report ads in a custom view.
	 */
	protected boolean isAdsShowinCustomView() {
		if (this instanceof EventSessionActivity
				|| this instanceof SpeakersListActivity)

			return true;

		else
			return false;

	}

	/**
	 * Screens that place ads in the bottom container; DashboardSocialActivity counts only inside
	 * an event.
	 */
	protected boolean isAdsShowAtBottom() {
		if (this instanceof EventSessionActivity
				|| this instanceof SpeakersListActivity
				|| this instanceof EventTrackActivity
				|| this instanceof CompanyRosterActivity
				|| this instanceof ExhibitorsListActivity
				|| this instanceof SponsorListActivity
				|| this instanceof MyBoard
				|| this instanceof LeaderBoard
				|| this instanceof JobBoardFragment
				|| this instanceof EventSessionDetailActivity
				|| this instanceof NewMemberProfile
				|| this instanceof MemberLocator
				|| isConnectMainListingScreens()
				|| (CommonFunctions.HasValue(GetEventCode()) && this instanceof DashboardSocialActivity))

			return true;

		else
			return false;

	}

	protected ViewGroup getAdsParent() {
			return (ViewGroup) getContext().findViewById(R.id.RLMain);
	}

	/**
	 * On tablets the container is looked up in the home activity; on phones in the fragment's
	 * context.
	 */
	@Override
	protected LinearLayout getBottomAdContainer() {
		if (isTablet)
			return (LinearLayout) getHomeInstance().findViewById(
					R.id.LLBottomAdContainer);
		else
			return (LinearLayout) getContext().findViewById(
					R.id.LLBottomAdContainer);
	}

	/**
	 * Resolves the same LLBottomAdContainer id as getBottomAdContainer, so in showHideAds the
	 * later VISIBLE on the bottom container is the value that sticks.
	 */
	@Override
	protected LinearLayout getTopAdContainer() {
		if (isTablet)
			return (LinearLayout) getHomeInstance().findViewById(
					R.id.LLBottomAdContainer);
		else
			return (LinearLayout) getContext().findViewById(
					R.id.LLBottomAdContainer);
	}

	/**
	 * True only when the container exists, has a child and its first child is visible.
	 */
	protected boolean isBottomAdVisible() {
		return getBottomAdContainer() != null
				&& getBottomAdContainer().getChildCount() > 0
				&& getBottomAdContainer().getChildAt(0).getVisibility() == View.VISIBLE;
	}

	/**
	 * Slides the bottom container back to translation 0 with a decelerating curve; if hideBottomAd
	 * stored a height in the view tag, the height also grows from 0 to that value in the same
	 * animation.
	 */
	@Override
	protected void showBottomAd() {

		if (isAdsShowAtBottom()||isLeftConnectListingScreens()||this instanceof NewMemberProfile||this instanceof MemberLocator
				|| this instanceof CompanyRosterActivity) {
			final LinearLayout view = getBottomAdContainer();
			AnimatorSet bouncer = new AnimatorSet();
			ObjectAnimator translateDown = ObjectAnimator.ofFloat(view,
					View.TRANSLATION_Y, 0f);
			translateDown.setInterpolator(new DecelerateInterpolator(2.0f));
			bouncer.playTogether(translateDown);

			if (view.getTag() != null) {
				ValueAnimator anim = ValueAnimator.ofInt(0,
						(int) view.getTag());
				anim.setInterpolator(new DecelerateInterpolator(2.0f));
				anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator valueAnimator) {
						int val = (Integer) valueAnimator.getAnimatedValue();
						ViewGroup.LayoutParams layoutParams = view
								.getLayoutParams();
						// On the last frame the fixed height is replaced by WRAP_CONTENT, so after
						// the container has grown back to, say, 150 pixels it can still resize to
						// its ad.
						if (valueAnimator.getAnimatedFraction() != 1.0) {
							layoutParams.height = val;
						} else
							layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
						view.setLayoutParams(layoutParams);
					}
				});
				bouncer.playTogether(anim);
			}
			bouncer.start();
			// The first child is made visible right away while the container is still animating
			// in.
			if (view.getChildCount() > 0) {
				view.getChildAt(0).setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Slides the container down by its own height while shrinking the height to 0 with an
	 * accelerating curve; for a 150 pixel container both run from 0 to 150 and from 150 to 0
	 * together.
	 */
	@Override
	protected void hideBottomAd() {
		if (isAdsShowAtBottom()||isLeftConnectListingScreens()||this instanceof NewMemberProfile
				|| this instanceof CompanyRosterActivity) {
			final LinearLayout view = getBottomAdContainer();
			// The current height must be saved in the tag before it shrinks, because showBottomAd
			// reads it to restore the height; without it showBottomAd only resets the translation.
			view.setTag(view.getHeight());
			AnimatorSet bouncer = new AnimatorSet();

			ObjectAnimator translateDown = ObjectAnimator.ofFloat(view,
					View.TRANSLATION_Y, view.getHeight());
			translateDown.setInterpolator(new AccelerateInterpolator(2.0f));

			ValueAnimator anim = ValueAnimator
					.ofInt(view.getHeight(), 0);
			anim.setInterpolator(new AccelerateInterpolator(2.0f));
			anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator valueAnimator) {
					int val = (Integer) valueAnimator.getAnimatedValue();
					ViewGroup.LayoutParams layoutParams = view
							.getLayoutParams();
					layoutParams.height = val;
					view.setLayoutParams(layoutParams);

				}
			});

			bouncer.playTogether(translateDown);
			bouncer.playTogether(anim);
			// At the end the height is forced to 0 and the first child hidden, so the container
			// takes no space until showBottomAd runs.
			bouncer.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					ViewGroup.LayoutParams layoutParams = view
							.getLayoutParams();
					layoutParams.height = 0;
					view.setLayoutParams(layoutParams);
					if (view.getChildCount() > 0) {
						view.getChildAt(0).setVisibility(View.GONE);
					}
				}
			});
			bouncer.start();
		}
	}

	@Override
	public void ShowDetailView(MainFragment mf, String Header) {
		super.ShowDetailView(mf, Header);
	}

	@Override
	public void ShowDetailView(MainFragment mf, String Header, boolean Removepre) {
		super.ShowDetailView(mf, Header, Removepre);
	}

	/**
	 * Starts a sync: marks it running, records whether it was user-triggered and posts a
	 * smart-sync request whose response runs startSynk; without network nothing is sent.
	 */
	public void GetInfo(final Context context, Boolean UseIfBlank) {
		isSyncRunning = true;

		// startSynk and AddWsReq cast this object to Boolean, so it must be set before the request
		// is queued; true means a manual refresh.
		startSynk.object = UseIfBlank;
		if (CommonFunctions.checkNetworkRechability(context)) {

			// on a manual refresh record the refresh in analytics
			if (UseIfBlank) {
				updateEventRefreshAnalytics();
			}

			WSResponce w = new WSResponce(context);
			WSRequest t = new WSRequest(Constants.WSUrl + "/GetData", "",
					startSynk, WSResponce.METHOD_POST);
			// The smart-sync parameters for the event code ask the server for the per-table dates
			// that GetSynkDate reads in startSynk.
			String meetingParam = CommonFunctions
					.getSmartSyncParam(GetEventCode());
			t.AddParameters(
					"request body",
					CommonFunctions.getRequestBody(
							context.getResources().getString(
									R.string.GetSmartSync), "",
							meetingParam));
			t.SetUploadJsonResponce(true);
			w.AddRequest(t);

			w.StartInBackGround();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Same as the four-argument version with showExhStatus false.
	 */
	public void ShowFloorMapID(String Map_Code, String MAP, boolean fromSession) {
		ShowFloorMapID(Map_Code, MAP, fromSession, false);
	}

	/**
	 * Opens the FloorMap screen for the first map whose IMAGE_MAP_ID equals MAP; when MAP is empty
	 * it is looked up from Map_Code, and when nothing matches the user chooses among all maps
	 * through performFloorMapClick.
	 */
	public void ShowFloorMapID(String Map_Code, String MAP, boolean fromSession,
			boolean showExhStatus) {

		FloorMapParser floorMapParser = new FloorMapParser(getContext());
		List<FloorMapListItem> c = new ArrayList<FloorMapListItem>();
		c = floorMapParser.GetList();
		floorMapParser.close();

		boolean isFound = false;
		// if no MAP_ID is given, look it up from the floor map code
		FloorMapDB fdb = new FloorMapDB(getContext());

		if (!CommonFunctions.HasValue(MAP))
			MAP = fdb.FetchMap_IDFromMap_Code(Map_Code);

		fdb.close();

		for (FloorMapListItem i : c) {
			if (i.IMAGE_MAP_ID.equals(MAP)) {
				Intent intent = new Intent(getContext(), FloorMap.class);
				intent.putExtra("Map", i);
				intent.putExtra("Map_Code", Map_Code);
				intent.putExtra("fromSession", fromSession);
				intent.putExtra("showExhStatus", showExhStatus);
				startActivityForResult(intent, Constants.FloorMap);
				isFound = true;
				break;
			}
		}
		// if Map ID not matched then open all available floor maps
		if (!isFound) {
			performFloorMapClick(fromSession, Map_Code, showExhStatus);
		}

	}

	// returns whether a floor map is available for the given map
	public boolean foolMapAvailable(String Map_Code, String MAP,
			boolean fromSession, boolean showExhStatus) {

		FloorMapParser floorMapParser = new FloorMapParser(getContext());
		List<FloorMapListItem> c = new ArrayList<FloorMapListItem>();
		c = floorMapParser.GetList();
		floorMapParser.close();

		boolean matched = false;

		FloorMapDB fdb = new FloorMapDB(getContext());

		if (!CommonFunctions.HasValue(MAP))
			MAP = fdb.FetchMap_IDFromMap_Code(Map_Code);

		fdb.close();

		for (FloorMapListItem i : c) {
			if (i.IMAGE_MAP_ID.equals(MAP)) {

				matched = true;

				break;
			}
		}
		// if Map ID not matched then any available floor map counts
		if (!matched) {
			matched = c.size() > 0 ? true : false;

		}

		return matched;
	}

	/**
	 * Same as the three-argument version with an empty map code.
	 */
	protected void performFloorMapClick(final boolean fromSession,
			boolean showExhStatus) {
		performFloorMapClick(fromSession, "", showExhStatus);
	}

	/**
	 * Loads the map list if it is empty. With several maps a dialog lists their titles (three maps
	 * give three entries) and the chosen map opens; with exactly one it opens directly; with none
	 * the NoFloorMap alert shows, except on EventSessionDetailActivity.
	 */
	protected void performFloorMapClick(final boolean fromSession,
			final String Map_Code, final boolean showExhStatus) {
		if (listMap.size() < 1) {
			FloorMapParser floorMapParser = new FloorMapParser(getContext());
			listMap = floorMapParser.GetList();
			floorMapParser.close();
		}
		int i = 0;
		if (listMap.size() > 1) {
			String[] val = new String[listMap.size()];
			for (FloorMapListItem c : listMap) {
				val[i] = c.MAP_TITLE;
				i++;
			}
			AlertDialog.Builder mBuilder = new AlertDialog.Builder(getContext());
			mBuilder.setItems(val, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface,
						int listPosition) {
					Intent intent = new Intent(getContext(), FloorMap.class);
					intent.putExtra("Map", listMap.get(listPosition));
					intent.putExtra("Map_Code", Map_Code);
					intent.putExtra("fromSession", fromSession);
					intent.putExtra("showExhStatus", showExhStatus);
					// The dialog answers later, so the fragment may already be detached; the
					// activity is started only while it is still added.
					if (isAdded()) {
						startActivityForResult(intent, Constants.FloorMap);
					}
				}
			});
			mBuilder.show();
		} else if (listMap.size() > 0) {

			Intent intent = new Intent(getContext(), FloorMap.class);
			intent.putExtra("Map", listMap.get(0));
			intent.putExtra("Map_Code", Map_Code);
			intent.putExtra("fromSession", fromSession);
			intent.putExtra("showExhStatus", showExhStatus);
			startActivityForResult(intent, Constants.FloorMap);
		}

		if (listMap.size() < 1
				&& !(this instanceof EventSessionDetailActivity)) {

			ShowAlert(getMessage(getActivity(), "NoFloorMap"));
		}
	}

	/**
	 * Handles an online scheduler response: a RESPONSE field containing "success" in any case
	 * counts as scheduled, and any non-empty RESPONSE is handed to the points animation.
	 */
	public RunnableResponse runSchedular = new RunnableResponse() {
		@Override
		public void run() {

			// RESPONSE returns a success or fail string
			String response = CommonFunctions.GetFieldFromXML(Response, "RESPONSE");

			boolean isScheduled = CommonFunctions.convertStringToLowerCase(response).contains(
					"success");
			// for adding points animation
			if (CommonFunctions.HasValue(response))
				getHomeInstance().AddPointForAnimation(response);
			// My sessions are rebuilt from the server data only when the request succeeded and the
			// server reported success.
			if (isSuccess && isScheduled) {
				MySessionDB dbs = new MySessionDB(getContext());
				dbs.MakeMysessionFromServer();
				dbs.close();
				dbs = null;
			}

			// run only session tab
			if (getCurrentCalss().equals(EventSessionActivity.class.getName())) {
				// set Message for success or fail
				if (isScheduled) {
					String msg = getMessage(getContext(), "scheduleOnlineDone");
					Toast.makeText(
							getContext(),
							CommonFunctions.HasValue(msg) ? msg
									: "Sessions successfully added to Online Schedular.",
							Toast.LENGTH_LONG).show();
				} else {
					String msg = getMessage(getContext(), "scheduleOnlineFailed");

					Toast.makeText(
							getContext(),
							CommonFunctions.HasValue(msg) ? msg
									: "Fail to add Sessions to Online Schedular.",
							Toast.LENGTH_LONG).show();
				}
			} else {
				OpenEvalURL(object.toString());
			}
		}
	};

	/**
	 * Opens the given form link in the app WebView
	 **/
	public void OpenEvalURL(final String URL) {

		if (CommonFunctions.HasValue(URL)) {
			getHomeInstance().InsertUserActivity("0", "SURVEY", SubCode, "",
					new BaseActivity.OnCompletelistner() {

						@Override
						public void onFail() {

						}

						@Override
						public void onComplete() {
							openURLInWebView(URL);
						}
					});
		}

	}

	/**
	 * Runs the scheduler callback at once on whatever Response, isSuccess and object it currently
	 * holds, so these must be set before the call.
	 */
	public void AddToOnlineSchedular() {
		runSchedular.run();
	}

	/**
	 * Handles the smart-sync response by building one batch of requests. Each table whose server
	 * date is newer adds its request through AddWsReq, and isWSCall records that some table has
	 * newer data; event-more content is always requested.
	 */
	private RunnableResponse startSynk = new RunnableResponse() {
		@Override
		public void run() {
			try {
				GetSynkDate d = new GetSynkDate(Response);
				WSResponce w = new WSResponce(getContext());
				boolean isWSCall = false;

				if (CommonFunctions.HasValue(GetEventCode())) {
					if (AddWsReq("SESSION", d, w))
						isWSCall = true;
					if (AddWsReq("SPEAKERS", d, w))
						isWSCall = true;
					if (AddWsReq("SESSIONSPEAKER", d, w))
						isWSCall = true;
					if (AddWsReq("TRACKS", d, w))
						isWSCall = true;

					if (AddWsReq("EXHIBITORS", d, w))
						isWSCall = true;

					if (AddWsReq("EVENT_SPONSORS", d, w))
						isWSCall = true;

					if (AddWsReq("HANDOUT", d, w))
						isWSCall = true;

					if (AddWsReq("FLOORPLAN", d, w))
						isWSCall = true;

					if (AddWsReq("EVENT_TAGS", d, w))
						isWSCall = true;
					w.AddRequest(AddEventMore("1900-01-01", "1900-01-01"));
					// For a logged-in user, each upload of local changes (my sessions, exhibitor
					// statuses, notes) is queued before the matching download, so local edits
					// reach the server before the server copy is read back.
					if (CommonFunctions.HasValue(GetUserID())) {
						// Update my session, my exhibitor and notes records on
						// local and server
						MySessionDB db = new MySessionDB(getContext());
						db.GetMySessionCount();

						db.close();
						db = null;
						w.AddRequest(insertMySessionReq());
						w.AddRequest(AddMySessions());

						w.AddRequest(AddMyPersonalSessions());

						ExhibitorDB exh = ClientMappingProxyClass
								.getExhibitorDB(getContext());
						exh.GetCount();
						exh.close();
						exh = null;
						w.AddRequest(insertExhibitorStatusReq());

						w.AddRequest(DownloadMySelectVisited());
						// call notes method here
						w.AddRequest(insertNotesReq());
						w.AddRequest(getNotesReq());
					}
					fromLogin = false;

					// Background sync: runGonxt receives isWSCall for the red icon, runs at once
					// when nothing was queued, and the update popup shows if any table changed.
					// Manual sync: the red icon is cleared, event info is added and a circular
					// progress bar with a loading message is shown.
					if (!((Boolean) object)) {
						runGonxt.object = isWSCall;
						if (w.GetReqCount() < 1)
							runGonxt.run();

						if (isWSCall) {
							getHomeInstance().ShowEventUpdatePopup();
						}
					} else {
						runGonxt.object = false;
						isDownloading = true;
						w.AddRequest(AddEventInfo());
						// show the circular progress bar
						w.showCircleProgressBar(true);
						w.SetLoadingMessage(replaceAll(getMessage(
								getContext(), "APP_Downloading_Data")));

					}

					w.SetRunnableResponce(runGonxt);

					// Foreground Start is used only for a manual sync when no event data is stored
					// yet, the refresh button was used, or tables changed; any other non-empty
					// batch runs in the background, so a background sync with nothing queued sends
					// nothing.
					if (w.GetReqCount() > 0
							&& isDownloading
							&& (!isEventDataDownloaded() || isFromRefresh || isWSCall)) {
						w.Start();
					} else if (w.GetReqCount() > 0)
						w.StartInBackGround();

					isFromRefresh = false;
				}
			} catch (Exception e) {

			}

		}
	};

	/**
	 * Checks sessions, sponsors, exhibitors and speakers in that order and returns true at the
	 * first non-empty table; it is false only when all four are empty.
	 */
	boolean isEventDataDownloaded() {

		MosaicApplication context = MosaicApplication.getInstance();
		EventSessionDB sDB = new EventSessionDB(context);
		int sessionCount = sDB.GetCount();
		if (sessionCount > 0)
			return true;

		EventSponsorDB seDB = new EventSponsorDB(context);
		int sponsorCount = seDB.GetCount();

		if (sponsorCount > 0)
			return true;

		ExhibitorDB edb = ClientMappingProxyClass
				.getExhibitorDB(getContext());
		int exhibitorCount = edb.GetCount();
		if (exhibitorCount > 0)
			return true;

		SpeakersDB sdb = new SpeakersDB(context);
		int speakerCount = sdb.GetCount();

		if (speakerCount > 0)
			return true;
		return false;
	}

	/**
	 * Decides whether one table needs a request and queues it. ClientDate is the server's date for
	 * the table, ReDate its re-download date and LastDate the locally saved date; a ReDate later
	 * than ClientDate replaces ClientDate.
	 */
	boolean AddWsReq(String table, GetSynkDate d, WSResponce w) {
		String ClientDate = d.GetDate(table);
		String ReDate = d.GetReDownloadDate(table);
		String LastDate = getFromPref(table);

		// if the redownload date is later than the sync date, use the
		// redownload date instead
		if (CommonFunctions.HasValue(ClientDate) && CommonFunctions.HasValue(ReDate)
				&& CommonFunctions.compareDate(ClientDate, ReDate) < 0)
			ClientDate = ReDate;

		// True whenever the saved date differs from the server date, case-insensitively; the
		// decisions below use reDownloadTable and synk instead.
		boolean isReDownloadClientSys = LastDate.equalsIgnoreCase(ClientDate) ? false
				: true;
		// boolean for redownload..
		boolean reDownloadTable = (CommonFunctions.HasValue(LastDate) && CommonFunctions.HasValue(ReDate) && CommonFunctions
				.compareDate(LastDate, ReDate) < 0) ? true : false;

		boolean isStartSyncWS = false;
		boolean synk = false;

		// True when either date is missing or the saved date is earlier than the server date. With
		// saved date A earlier than server date B, a background sync queues nothing yet returns
		// true, so the red icon shows; a manual sync queues a request covering A to B.
		boolean synkDate1900 = (CommonFunctions.HasValue(LastDate) && CommonFunctions.HasValue(ClientDate)) ? ((CommonFunctions
				.compareDate(LastDate, ClientDate) >= 0) ? false : true)
				: true;

		synk = synkDate1900;
		if ((synk && (Boolean) startSynk.object) || reDownloadTable)
			isStartSyncWS = true;

		if (isStartSyncWS) {

			// A missing saved date or a forced reload switches to the fixed sentinel start date,
			// which the Add* builders treat as delete everything and insert all rows with
			// TO_DELETE=0.
			if (!CommonFunctions.HasValue(LastDate) || reDownloadTable)
				LastDate = "1900-01-01";

			// When the server sent no date, the saved date is stored as the next sync date.
			if (!CommonFunctions.HasValue(ClientDate))
				ClientDate = LastDate;

			if (table.equals("SESSION")) {
				w.AddRequest(AddSession(LastDate, ClientDate));
			} else if (table.equals("SESSIONSPEAKER")) {
				w.AddRequest(AddMapping(LastDate, ClientDate));
			} else if (table.equals("SPEAKERS")) {
				w.AddRequest(AddSpeaker(LastDate, ClientDate));
			} else if (table.equals("HANDOUT")) {
				w.AddRequest(AddHandout(LastDate, ClientDate));
			} else if (table.equals("EXHIBITORS")) {
				w.AddRequest(AddExhibitor(LastDate, ClientDate));
			} else if (table.equals("EVENT_SPONSORS")) {
				w.AddRequest(AddSponsor(LastDate, ClientDate));
			} else if (table.equals("FLOORPLAN")) {
				// The floor plan table queues two requests, the maps and their coordinates, and
				// both store their date under FLOORPLAN.
				w.AddRequest(AddFloorMap(LastDate, ClientDate));
				w.AddRequest(AddFloorMapCoordinates(LastDate, ClientDate));
			} else if (table.equals("TRACKS")) {
				w.AddRequest(AddTrack(LastDate, ClientDate));
			} else if (table.equals("EVENT_TAGS")) {

				w.AddRequest(AddTags());
			}
		}

		// Reports newer server data only when the server sent a date for the table; this value,
		// not whether a request was queued, feeds isWSCall.
		return CommonFunctions.HasValue(d.GetDate(table)) && synk;

	}

	/**
	 * The pattern used by the table builders: ClientDate goes into the callback's object so that
	 * on success the callback saves it as the table's new sync date, and the attached database
	 * object stores the response rows. With the sentinel start date the table is emptied first and
	 * only rows with TO_DELETE=0 are fetched; otherwise only rows with LAST_UPDATED later than
	 * LastDate.
	 */
	WSRequest AddSponsor(String LastDate, String ClientDate) {

		runSponsor.object = ClientDate;
		WSRequest t = new WSRequest(Constants.WSUrl + "/GetData", "",
				runSponsor, WSResponce.METHOD_POST);
		EventSponsorDB db = new EventSponsorDB(getContext());

		String where = "";

		if (LastDate.equalsIgnoreCase("1900-01-01")) {
			db.DeleteAllBeforeInsert = true;
			where += "TO_DELETE=0";
		} else
			where += "LAST_UPDATED>" + LastDate;

		String meetingParam = CommonFunctions.getMeetingParam(GetEventCode());
		t.AddParameters("request body", CommonFunctions.getRequestBody(
				getResourceString(R.string.GetSponsors, this), where,
				meetingParam));
		t.SetUploadJsonResponce(true);
		t.SetdatabaseObj(db);
		return t;

	}

	/**
	 * Session table request following the AddSponsor pattern; runSession saves the SESSION date.
	 */
	WSRequest AddSession(String LastDate, String ClientDate) {

		runSession.object = ClientDate;
		WSRequest t = new WSRequest(Constants.WSUrl + "/GetData", "",
				runSession, WSResponce.METHOD_POST);
		EventSessionDB db = new EventSessionDB(getContext());

		String where = "";

		if (LastDate.equalsIgnoreCase("1900-01-01")) {
			db.DeleteAllBeforeInsert = true;
			where += "TO_DELETE=0";
		} else
			where += "LAST_UPDATED>" + LastDate;

		String meetingParam = CommonFunctions.getMeetingParam(GetEventCode());
		t.AddParameters("request body", CommonFunctions.getRequestBody(
				getResourceString(R.string.GetSessions, this), where,
				meetingParam));
		t.SetUploadJsonResponce(true);
		t.SetdatabaseObj(db);
		return t;

	}

	/**
	 * Event-more content is always fully reloaded; the dates only set what runMore saves under
	 * EVENT_MORE.
	 */
	WSRequest AddEventMore(String LastDate, String ClientDate) {

		runMore.object = ClientDate;
		WSRequest t = new WSRequest(Constants.WSUrl + "/GetData", GetEventCode()
				+ "EventMoreList", runMore, WSResponce.METHOD_POST);
		EventMoreDB db = new EventMoreDB(getContext());
		db.DeleteAllBeforeInsert = true;

		String param = CommonFunctions.getEventMoreReqParam(GetEventCode());
		t.AddParameters("request body", CommonFunctions.getRequestBody(
				getResourceString(R.string.GetEventMore, this), "TO_DELETE=0",
				param));
		t.SetUploadJsonResponce(true);
		t.SetdatabaseObj(db);
		return t;

	}

	/**
	 * Tags ignore dates: the table is emptied and reloaded with the track parameters on every
	 * call.
	 */
	WSRequest AddTags() {

		EventTagsDB db = new EventTagsDB(getContext());
		db.DeleteAllBeforeInsert = true;
		WSRequest t = new WSRequest(Constants.WSUrl + "/GetData", "",
				runTags, WSResponce.METHOD_POST);

		String trackParam = CommonFunctions.getTrackParam(GetEventCode());
		t.AddParameters("request body", CommonFunctions.getRequestBody(
				getString(R.string.EventTags), "", trackParam));
		t.SetUploadJsonResponce(true);
		t.SetdatabaseObj(db);
		return t;

	}

	/**
	 * Sub-session request following the AddSponsor pattern, saved under SUBSESSION.
	 */
	WSRequest AddSubSession(String LastDate, String ClientDate) {

		runSubSession.object = ClientDate;
		WSRequest t = new WSRequest(Constants.WSUrl + "/GetData", "",
				runSubSession, WSResponce.METHOD_POST);
		EventSubSessionDB db = new EventSubSessionDB(getContext());

		String where = "";

		if (LastDate.equalsIgnoreCase("1900-01-01")) {
			db.DeleteAllBeforeInsert = true;
			where += "TO_DELETE=0";
		} else
			where += "LAST_UPDATED>" + LastDate;

		String meetingParam = CommonFunctions.getMeetingParam(GetEventCode());
		t.AddParameters("request body", CommonFunctions.getRequestBody(
				getResourceString(R.string.GetSubSessions, this), where,
				meetingParam));
		t.SetUploadJsonResponce(true);
		t.SetdatabaseObj(db);
		return t;

	}

	/**
	 * Sub-session speaker request following the AddSponsor pattern, saved under SUBSESSIONSPEAKER.
	 */
	WSRequest AddSubSessionSpeakerList(String LastDate, String ClientDate) {

		runSubSessionSpeakerList.object = ClientDate;
		WSRequest t = new WSRequest(Constants.WSUrl + "/GetData", "",
				runSubSessionSpeakerList, WSResponce.METHOD_POST);
		EventSubSessionSpeakerListDB db = new EventSubSessionSpeakerListDB(getContext());

		String where = "";

		if (LastDate.equalsIgnoreCase("1900-01-01")) {
			db.DeleteAllBeforeInsert = true;
			where += "TO_DELETE=0";
		} else
			where += "LAST_UPDATED>" + LastDate;

		String meetingParam = CommonFunctions.getMeetingParam(GetEventCode());
		t.AddParameters("request body", CommonFunctions.getRequestBody(
				getResourceString(R.string.GetSubSpeakers, this), where,
				meetingParam));
		t.SetUploadJsonResponce(true);
		t.SetdatabaseObj(db);
		return t;

	}

	/**
	 * Track request following the AddSponsor pattern but with the track parameters instead of the
	 * meeting parameters.
	 */
	WSRequest AddTrack(String LastDate, String ClientDate) {

		runTrack.object = ClientDate;
		WSRequest t = new WSRequest(Constants.WSUrl + "/GetData", "",
				runTrack, WSResponce.METHOD_POST);
		TrackParser db = new TrackParser(getContext());

		String where = "";

		if (LastDate.equalsIgnoreCase("1900-01-01")) {
			db.DeleteAllBeforeInsert = true;
			where += "TO_DELETE=0";
		} else
			where += "LAST_UPDATED>" + LastDate;

		String trackParam = CommonFunctions.getTrackParam(GetEventCode());
		t.AddParameters("request body", CommonFunctions.getRequestBody(
				getResourceString(R.string.GetTracks, this), where,
				trackParam));
		t.SetUploadJsonResponce(true);
		t.SetdatabaseObj(db);
		return t;

	}

	/**
	 * Hotel info request with no completion callback, so only the attached parser handles the
	 * response; no delete-before-insert flag is set here.
	 */
	WSRequest AddHotelInfo() {

		WSRequest t = new WSRequest(Constants.WSUrl + "/GetData", "",
				null, WSResponce.METHOD_POST);
		HotelInfoParser db = new HotelInfoParser(getContext());

		String trackParam = CommonFunctions.getTrackParam(GetEventCode());
		t.AddParameters("request body", CommonFunctions.getRequestBody(
				getResourceString(R.string.GetHotelnfo, this), "",
				trackParam));
		t.SetUploadJsonResponce(true);
		t.SetdatabaseObj(db);
		return t;

	}

	/**
	 * Session-speaker mapping request following the AddSponsor pattern; runMapping saves its date
	 * under SESSIONSPEAKER.
	 */
	WSRequest AddMapping(String LastDate, String ClientDate) {

		runMapping.object = ClientDate;
		WSRequest t = new WSRequest(Constants.WSUrl + "/GetData", "",
				runMapping, WSResponce.METHOD_POST);
		MappingDB db = new MappingDB(getContext());

		String where = "";

		if (LastDate.equalsIgnoreCase("1900-01-01")) {
			db.DeleteAllBeforeInsert = true;
			where += "TO_DELETE=0";
		} else
			where += "LAST_UPDATED>" + LastDate;

		String meetingParam = CommonFunctions.getMeetingParam(GetEventCode());
		t.AddParameters("request body", CommonFunctions.getRequestBody(
				getResourceString(R.string.GetMapping, this), where,
				meetingParam));
		t.SetUploadJsonResponce(true);
		t.SetdatabaseObj(db);
		return t;

	}

	/**
	 * Speaker request following the AddSponsor pattern, saved under SPEAKERS.
	 */
	WSRequest AddSpeaker(String LastDate, String ClientDate) {

		runSpeak.object = ClientDate;
		WSRequest t = new WSRequest(Constants.WSUrl + "/GetData", GetEventCode()
				+ "EventSpeakers", runSpeak, WSResponce.METHOD_POST);
		SpeakersDB db = new SpeakersDB(getContext());

		String where = "";

		if (LastDate.equalsIgnoreCase("1900-01-01")) {
			db.DeleteAllBeforeInsert = true;
			where += "TO_DELETE=0";
		} else
			where += "LAST_UPDATED>" + LastDate;

		String meetingParam = CommonFunctions.getMeetingParam(GetEventCode());
		t.AddParameters("request body", CommonFunctions.getRequestBody(
				getResourceString(R.string.GetSpeakers, this), where,
				meetingParam));
		t.SetUploadJsonResponce(true);
		t.SetdatabaseObj(db);
		return t;

	}

	/**
	 * Runs as its own batch with an immediate foreground Start, replacing all exhibitor labels;
	 * runExhib calls it after exhibitors download.
	 */
	public void AddExhbitorLabel() {

		ExhibitorLabelDB db = new ExhibitorLabelDB(getContext());
		db.DeleteAllBeforeInsert = true;
		WSResponce w = new WSResponce(getContext());
		WSRequest t = new WSRequest(Constants.WSUrl + "/GetData", GetEventCode()
				+ "ExhibitorsLabelList", null, WSResponce.METHOD_POST);

		String meetingParam = CommonFunctions.getMeetingParam(GetEventCode());
		t.AddParameters("request body", CommonFunctions.getRequestBody(
				getString(R.string.GetExhibitorLevel), "", meetingParam));
		t.SetUploadJsonResponce(true);
		t.SetdatabaseObj(db);
		w.AddRequest(t);
		w.Start();

	}

	/**
	 * Handout request following the AddSponsor pattern; runHand saves HANDOUT and rebinds
	 * handouts.
	 */
	protected WSRequest AddHandout(String LastDate, String ClientDate) {

		runHand.object = ClientDate;
		WSRequest t = new WSRequest(Constants.WSUrl + "/GetData", "",
				runHand, WSResponce.METHOD_POST);
		HandOutDB db = new HandOutDB(getContext());

		String where = "";

		if (LastDate.equalsIgnoreCase("1900-01-01")) {
			db.DeleteAllBeforeInsert = true;
			where += "TO_DELETE=0";
		} else
			where += "LAST_UPDATED>" + LastDate;

		String meetingParam = CommonFunctions.getMeetingParam(GetEventCode());
		t.AddParameters("request body", CommonFunctions.getRequestBody(
				getResourceString(R.string.GetHandouts, this), where,
				meetingParam));
		t.SetUploadJsonResponce(true);
		t.SetdatabaseObj(db);
		return t;

	}

	WSRequest AddExhibitor(String LastDate, String ClientDate) {

		runExhib.object = ClientDate;
		WSRequest t = new WSRequest(Constants.WSUrl + "/GetData", GetEventCode()
				+ "ExhibitorsList", runExhib, WSResponce.METHOD_POST);
		ExhibitorDB db = ClientMappingProxyClass.getExhibitorDB(getContext());

		String where = "";

		if (LastDate.equalsIgnoreCase("1900-01-01")) {
			// A full exhibitor reload also clears the user's exhibitor statuses and, for a
			// logged-in user, resets the ME_ key to the sentinel so DownloadMySelectVisited
			// fetches every status again.
			db.DeleteAllBeforeInsert = true;
			// full reload also clears the user's exhibitor statuses
			MyExhibitorDB_16 dbMe = new MyExhibitorDB_16(getContext());
			dbMe.DeleteAllExb();
			dbMe.close();
			if (CommonFunctions.HasValue(GetUserID()))
				AppSharedPref.putString("ME_" + GetEventCode() + "_" + GetUserID(),
						"1900-01-01T00:00:00");
			where += "TO_DELETE=0";
		} else
			where += "LAST_UPDATED>" + LastDate;

		String meetingParam = CommonFunctions.getMeetingParam(GetEventCode());
		t.AddParameters("request body", CommonFunctions.getRequestBody(
				getResourceString(R.string.GetExhibitors, this), where,
				meetingParam));
		t.SetUploadJsonResponce(true);
		t.SetdatabaseObj(db);
		return t;

	}

	/**
	 * Floor maps are always fully reloaded; runMap then downloads the map images.
	 */
	WSRequest AddFloorMap(String LastDate, String ClientDate) {

		runMap.object = ClientDate;
		FloorMapParser db = new FloorMapParser(getContext());
		db.DeleteAllBeforeInsert = true;
		WSRequest t = new WSRequest(Constants.WSUrl + "/GetData", ""
				+ GetEventCode(), runMap, WSResponce.METHOD_POST);

		String param = CommonFunctions.getMeetMapParam(GetEventCode());
		t.AddParameters("request body", CommonFunctions.getRequestBody(
				getResourceString(R.string.GetMap, this), "", param));
		t.SetUploadJsonResponce(true);
		t.SetdatabaseObj(db);
		return t;

	}

	/**
	 * Coordinates are always fully reloaded; runMapCoordinates saves FLOORPLAN, the same key
	 * runMap saves.
	 */
	WSRequest AddFloorMapCoordinates(String LastDate, String ClientDate) {

		runMapCoordinates.object = ClientDate;
		FloorMapDB db = new FloorMapDB(getContext());
		db.DeleteAllBeforeInsert = true;
		WSRequest t = new WSRequest(Constants.WSUrl + "/GetData", ""
				+ GetEventCode(), runMapCoordinates, WSResponce.METHOD_POST);

		String param = CommonFunctions.getMeetMapCoordinateParam(GetEventCode());
		t.AddParameters("request body", CommonFunctions.getRequestBody(
				getResourceString(R.string.GetMapCoordinates, this), "", param));
		t.SetUploadJsonResponce(true);
		t.SetdatabaseObj(db);
		return t;

	}

	/**
	 * Table callbacks save their date only when the request succeeded, so a failed request leaves
	 * the old date and the table is asked for again on the next sync.
	 */
	RunnableResponse runSponsor = new RunnableResponse() {
		@Override
		public void run() {

			if (isSuccess) {
				SaveToPref("EVENT_SPONSORS", object.toString());
			}
		}
	};

	RunnableResponse runSession = new RunnableResponse() {
		@Override
		public void run() {
			if (isSuccess) {
				SaveToPref("SESSION", object.toString());

				NewEventInfo eventInfo = getEventInfo();
				// For virtual events the stored session times are converted to the device's local
				// time zone after each session download.
				if (eventInfo != null && eventInfo.IS_VIRTUAL) {
					// update dates to local time zone

					EventSessionDB db = new EventSessionDB(getContext());
					db.updateSessionDateTOLocal();
					db.close();
					db = null;
				}

			}
		}
	};

	RunnableResponse runMore = new RunnableResponse() {
		@Override
		public void run()
		{
			if (isSuccess)
			{
				SaveToPref("EVENT_MORE", object.toString());
				// goEventDashboardBind is empty in this class and runs after event-more data is
				// saved.
				goEventDashboardBind();
			}
		}
	};

	RunnableResponse runSubSession = new RunnableResponse() {
		@Override
		public void run() {
			if (isSuccess) {
				SaveToPref("SUBSESSION", object.toString());
			}
		}
	};

	RunnableResponse runSubSessionSpeakerList = new RunnableResponse() {
		@Override
		public void run() {
			if (isSuccess) {
				SaveToPref("SUBSESSIONSPEAKER", object.toString());
			}
		}
	};

	RunnableResponse runTrack = new RunnableResponse() {
		@Override
		public void run() {
			if (isSuccess) {
				SaveToPref("TRACKS", object.toString());
			}
		}
	};

	RunnableResponse runTags = new RunnableResponse() {
		@Override
		public void run() {
			if (isSuccess) {
				SaveToPref("EVENT_TAGS", object.toString());
			}
		}
	};

	RunnableResponse runMapping = new RunnableResponse() {
		@Override
		public void run() {
			if (isSuccess) {
				SaveToPref("SESSIONSPEAKER", object.toString());
			}
		}
	};

	RunnableResponse runHand = new RunnableResponse() {
		@Override
		public void run() {
			if (isSuccess) {
				SaveToPref("HANDOUT", object.toString());
				goHandOutBind();
			}
		}
	};

	RunnableResponse runSpeak = new RunnableResponse() {
		@Override
		public void run() {
			if (isSuccess) {
				SaveToPref("SPEAKERS", object.toString());
			}
		}
	};

	RunnableResponse runExhib = new RunnableResponse() {
		@Override
		public void run() {
			// Exhibitor labels are fetched in their own batch before the exhibitor date is saved.
			if (isSuccess) {
				AddExhbitorLabel();
				SaveToPref("EXHIBITORS", object.toString());
			}
		}
	};

	RunnableResponse runMapCoordinates = new RunnableResponse() {
		@Override
		public void run() {
			if (isSuccess) {
				SaveToPref("FLOORPLAN", object.toString());
			}
		}
	};

	RunnableResponse runMap = new RunnableResponse() {
		@Override
		public void run() {
			// After the maps are stored, each image listed by the parser is queued and downloads
			// start only when there is at least one; Response is cleared after the date is saved.
			if (isSuccess) {
				// download the floor map images
				FloorMapParser db = new FloorMapParser(getContext());
				List<String> images = db.GetImageList();
				db.close();
				WSResponce w = new WSResponce(getContext());
				for (String image : images) {
					w.AddDownloadFile(image);
				}
				if (images.size() > 0)
					w.StartDownloadFiles();
				SaveToPref("FLOORPLAN", object.toString());
				Response = null;
			}
		}
	};

	/**
	 * Finishes a sync batch. When the tab's top fragment is DashboardT9Widgets it returns at once,
	 * so the EVENT time is not saved and isDownloading and isSyncRunning keep their values.
	 */
	RunnableResponse runGonxt = new RunnableResponse() {
		@Override
		public void run() {

			if (getHomeInstance() != null && getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof DashboardT9Widgets)
				return;
			ShowRedIcon = (Boolean) object;
			// Stores the current time under EVENT in the yyyy-MM-dd'T'HH:mm:ss pattern.
			SaveToPref(
					"EVENT",
					CommonFunctions.convertDateToString("yyyy-MM-dd'T'HH:mm:ss", new Date()));

			showHideRedIcon();
			if (isDownloading) {
				goNxt();
			}

			// The update popup is hidden when no newer data was found; the event update job is
			// started on every pass that reaches this point.
			if (!ShowRedIcon)
				getHomeInstance().HideEventUpdatePopup();

			// Start job from here
			getHomeInstance().StartEventUpdateJob();

			isDownloading = false;

			isSyncRunning= false;
		}
	};

	/**
	 * Reapplies branding and buttons after a manual download and shows event ads in the
	 * flipEventAds flipper, visible only when the preference is on and the screen is not a
	 * dashboard screen.
	 */
	public void goNxt() {
		setBranding();
		toggleEventButtons();
		ShowAds((CustomViewFlipper) getContext().findViewById(
				R.id.flipEventAds), GetEventCode(), SubModule,
				SubCode, AppSharedPref.getShowAdds() && !isDashboardMainScreens());


	}

	/**
	 * Opens the cached copy when it exists; otherwise downloads the handout URL into that file,
	 * and onCompleted or onError reports the result.
	 */
	void openFile() {
		File tempFile = CommonFunctions.GetCatcheFilePathWithoutUpdate(
				GetHandoutFileName(), getContext());
		if (tempFile.exists()) {
			openFileInApp();
		} else {
			DownloadTask task = new DownloadTask(getContext(), tempFile, 0L);
			task.SetListner(this);
			task.execute(handouts.get(Position).HANDOUT);
		}
	}

	/**
	 * Uses the last path segment of the handout URL as the file name, so one ending in
	 * /files/agenda.pdf gives agenda.pdf; a segment containing both ? and = such as get?id=5 falls
	 * back to the handout TITLE.
	 */
	private String GetHandoutFileName() {

		Handout handout = handouts.get(Position);
		String fileName;
		fileName = handout.HANDOUT
				.substring(handout.HANDOUT.lastIndexOf("/") + 1);
		if (fileName.contains("?") && fileName.contains("=")) {
			fileName = handout.TITLE;
		}
		return fileName;
	}

	/**
	 * These bind hooks are empty here; goEventDashboardBind runs after runMore, goHandOutBind
	 * after runHand and downloadSel, goSessionBind after mySession and myPersonalSession,
	 * goEventBind after startDrawing, and all three of the latter on logout.
	 */
	public void goEventDashboardBind() {
	}

	public void goSessionBind() {

	}

	public void goHandOutBind() {
	}

	public void goEventBind() {

	}

	@Override
	public void oncancel() {

	}

	@Override
	public void onDismiss() {

	}

	@Override
	public void performOncreate() {

	}

	@Override
	public LinearLayout GetListParantView() {
		return null;
	}

	@Override
	public LinearLayout GetTabView() {
		return null;
	}

	@Override
	public void OnTabClick(int Tab) {

	}

	@Override
	public void PerformListSearch(String Search, boolean Clear) {

	}

	/**
	 * Records a HANDOUT user activity and opens the file once that record completes; without a
	 * logged-in user openFile also runs, and it finds the file now cached.
	 */
	@Override
	public void onCompleted(File Filename) {
		getHomeInstance()
				.InsertUserActivity(handouts.get(Position).HANDOUT_ID,
						"HANDOUT", SubCode,
						handouts.get(Position).HANDOUT_TYPE,
						new BaseActivity.OnCompletelistner() {

							@Override
							public void onFail() {

							}

							@Override
							public void onComplete() {
								openFileInApp();
							}
						});

		if (!CommonFunctions.HasValue(GetUserID())) {
			openFile();
		}
	}

	@Override
	public void onError() {
		Toast.makeText(getContext(), getMessage(getContext(), "App_Error_dowloading"), Toast.LENGTH_LONG)
				.show();

	}

	/**
	 * Lets the user open the original or the Edit_ copy in EditImageActivity; if the chosen file
	 * does not exist the activity starts without path extras. Only the Cancel button closes the
	 * dialog without a choice.
	 */
	private void showOpenDialog() {
		String[] items = new String[2];
		items[0] = getMessage(getContext(), "APP_Open_Original");
		items[1] = getMessage(getContext(), "APP_Open_Edited");
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(getContext());
		mBuilder.setCancelable(false);
		mBuilder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int num) {
				Intent intent = new Intent(getContext(),
						EditImageActivity.class);

				if (num == 0) {
					File orgFile = CommonFunctions
							.GetCatcheFilePathWithoutUpdate(
									GetHandoutFileName(), getContext());
					if (orgFile.exists()) {
						System.out
								.println("CHECK THIS FILENAME ONCLICK ORG "
										+ orgFile);
						intent.putExtra("FilePath", String.valueOf(orgFile));
						intent.putExtra("FileName", GetHandoutFileName());
						intent.putExtra("Header",
								handouts.get(Position).TITLE);
					}
				} else {
					File editFile = CommonFunctions
							.GetCatcheFilePathWithoutUpdate("Edit_"
									+ GetHandoutFileName(), getContext());
					if (editFile.exists()) {
						System.out
								.println("CHECK THIS FILENAME ONCLICK EDT "
										+ editFile);
						intent.putExtra("FilePath", String.valueOf(editFile));
						intent.putExtra("FileName", GetHandoutFileName());
						intent.putExtra("Header",
								handouts.get(Position).TITLE);
					}
				}
				startActivity(intent);
			}
		});

		mBuilder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		mBuilder.show();
	}

	void openFileInApp() {

		File tempFile = CommonFunctions.GetCatcheFilePathWithoutUpdate(
				GetHandoutFileName(), getContext());

		File tempFileEdit = CommonFunctions
				.GetCatcheFilePathWithoutUpdate(
						"Edit_" + GetHandoutFileName(), getContext());

		// Handouts opened from AllHandoutsFragment are marked downloaded in the in-memory list.
		if (this instanceof AllHandoutsFragment)
			handouts.get(Position).DOWNLOADED = true;



		// Cached PDFs opened from session detail, exhibitor detail or all handouts stay in the
		// app: the editor when the App_Is_PDF_Editing_Enabled message is "1", asking which copy
		// when an edited one exists, and PdfViewerActivity with a share icon otherwise.
		if (tempFile.exists()
				&& tempFile.getName().toLowerCase().contains(".pdf")
				&& (this instanceof EventSessionDetailActivity
				|| this instanceof ExhibitorDetail
				|| this instanceof AllHandoutsFragment)) {
			if (getMessage(getContext(), "App_Is_PDF_Editing_Enabled").equalsIgnoreCase("1")) {

				// Check is file already edited or not.
				if (tempFileEdit.exists()) {
					// choose to open the original or the edited file.
					showOpenDialog();
				} else {
					// Open original file
					Intent intent = new Intent(getContext(),
							EditImageActivity.class);
					intent.putExtra("FilePath", String.valueOf(tempFile));
					intent.putExtra("FileName", GetHandoutFileName());
					intent.putExtra("Header", handouts.get(Position).TITLE);
					startActivity(intent);
				}
			} else {
				Intent intent = new Intent(getContext(), PdfViewerActivity.class);
				intent.putExtra("uri", Uri.fromFile(tempFile));
				intent.putExtra("header", handouts.get(Position).TITLE);
				intent.putExtra("isShowShareIcon", true);
				startActivity(intent);
			}

		} else {

				boolean openInApp = false;

				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// The second setFlags replaces the first, leaving FLAG_ACTIVITY_NEW_TASK,
					// which starting from the application context requires.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					// The file is shared through a FileProvider content URI with read permission,
					// typed by its MIME type from the path.
					Uri uri = FileProvider.getUriForFile(getHomeInstance(), "com.fra.provider", tempFile);

					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.setDataAndType(uri,
							CommonFunctions.getMimeType(tempFile
									.getAbsolutePath()));

					MosaicApplication application = MosaicApplication.getInstance();
					application.startActivity(intent);
					openInApp = true;
				} catch (ActivityNotFoundException e) {
					openInApp = false;
				}

			// When no installed app can view the file, the handout URL opens in the in-app web
			// view instead.
			if (!openInApp)
				openURLInWebView(this.handouts.get(Position).HANDOUT, handouts
						.get(Position).TITLE);
		}
	}

	/**
	 * Shows the text when it has a value and hides the view when it is empty.
	 */
	public void setText(String text, TextView textView) {
		if (CommonFunctions.HasValue(text)) {
			textView.setText(text);
			textView.setVisibility(View.VISIBLE);
		} else
			textView.setVisibility(View.GONE);
	}

	/**
	 * Same as setText but shows or hides a separate container view around the text view.
	 */
	public void setText(String text, TextView textView, View view) {
		if (CommonFunctions.HasValue(text)) {
			textView.setText(text);
			view.setVisibility(View.VISIBLE);
		} else
			view.setVisibility(View.GONE);
	}

	/**
	 * Called when a sub-session flow ends, whether sessions were added or the user declined.
	 */
	public interface OnSessionAdded {
		public void onSessionAdded();
	}

	/**
	 * Returns true in this class, and PerformOpenHandout shows the not-for-you alert whenever it
	 * does.
	 */
	public boolean isInvalidHandout(Handout h) {

		return true;
	}

	public void showHideAds() {

		try {

			boolean isEvent = CommonFunctions.HasValue(GetEventCode());

			// Outside an event ads show when the preference is on, on tablets, or on the left
			// connect lists, member profile, member locator and company roster; inside an event
			// only when the preference is on. Otherwise hideAds runs.
			if ((!isEvent && (AppSharedPref.getShowAdds() || isTablet || isLeftConnectListingScreens() || this instanceof NewMemberProfile || this instanceof MemberLocator || this instanceof CompanyRosterActivity))
                    || (isEvent && AppSharedPref.getShowAdds())) {
				if (CommonFunctions.HasValue(GetEventCode())) {

					ViewGroup topContainer = getTopAdContainer();
					if (topContainer != null)
						topContainer.setVisibility(View.GONE);

					if (getContextBase().findViewById(R.id.flipAdd) != null)
						getContextBase().findViewById(R.id.flipAdd).setVisibility(View.GONE);

					// Bottom-ad event screens reuse or create a flipper with id flipEventAdBottom;
					// other event screens use flipEventAds. A new flipper replaces the container's
					// children and flips every 5000 milliseconds.
					if (isAdsShowAtBottom()) {

						ViewGroup bottomView = getBottomAdContainer();
						viewFlipperAds = (CustomViewFlipper) bottomView
								.findViewById(R.id.flipEventAdBottom);

						bottomView.setVisibility(View.VISIBLE);

						if (viewFlipperAds == null) {
							bottomView.removeAllViews();
							viewFlipperAds = new CustomViewFlipper(getContext());
							viewFlipperAds.setId(R.id.flipEventAdBottom);
							viewFlipperAds.setFlipInterval(5000);
							bottomView.addView(viewFlipperAds);
						}
					} else {
						if (getContextBase().findViewById(R.id.flipAdd) != null)
							getContextBase().findViewById(R.id.flipAdd)
									.setVisibility(View.GONE);

						if (getTopAdContainer() != null)
							getTopAdContainer().setVisibility(View.GONE);

						ViewGroup bottomView = getBottomAdContainer();
						viewFlipperAds = (CustomViewFlipper) bottomView
								.findViewById(R.id.flipEventAds);
						if (bottomView != null)
							bottomView.setVisibility(View.VISIBLE);

						if (viewFlipperAds == null && bottomView != null) {
							bottomView.removeAllViews();
							viewFlipperAds = new CustomViewFlipper(getContext());
							viewFlipperAds.setId(R.id.flipEventAds);
							viewFlipperAds.setFlipInterval(5000);
							bottomView.addView(viewFlipperAds);
							// The new flipper is looked up again by id through the context, which
							// finds it once the container is in the activity's view hierarchy.
							viewFlipperAds = (CustomViewFlipper) getContext()
									.findViewById(R.id.flipEventAds);
						}
					}
				} else {

					// Outside an event, both branches hide the top container and flipAdd and reuse
					// or create the flipEventAdBottom flipper.
					if (isLeftConnectListingScreens()||this instanceof NewMemberProfile || this instanceof MemberLocator|| this instanceof CompanyRosterActivity) {

						getTopAdContainer().setVisibility(View.GONE);
						getContextBase().findViewById(R.id.flipAdd).setVisibility(View.GONE);
						ViewGroup bottomView = getBottomAdContainer();
						viewFlipperAds = (CustomViewFlipper) bottomView
								.findViewById(R.id.flipEventAdBottom);

						bottomView.setVisibility(View.VISIBLE);
						if (viewFlipperAds == null) {
							bottomView.removeAllViews();
							viewFlipperAds = new CustomViewFlipper(getContext());
							viewFlipperAds.setId(R.id.flipEventAdBottom);
							viewFlipperAds.setFlipInterval(5000);
							bottomView.addView(viewFlipperAds);
						}

					} else {
						getTopAdContainer().setVisibility(View.GONE);
						getContextBase().findViewById(R.id.flipAdd).setVisibility(View.GONE);
						ViewGroup bottomView = getBottomAdContainer();
						viewFlipperAds = (CustomViewFlipper) bottomView
								.findViewById(R.id.flipEventAdBottom);

						bottomView.setVisibility(View.VISIBLE);
						if (viewFlipperAds == null) {
							bottomView.removeAllViews();
							viewFlipperAds = new CustomViewFlipper(getContext());
							viewFlipperAds.setId(R.id.flipEventAdBottom);
							viewFlipperAds.setFlipInterval(5000);
							bottomView.addView(viewFlipperAds);
						}
					}

				}

				StartAds();
			} else {
				hideAds();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void hideSessionDetailButtons() {

		// On phones outside a detail view the handout and tweet buttons are hidden.
		if (!isTablet && !inDetail()) {

			if (getContext() != null) {
				getContext().findViewById(R.id.imgHandOut).setVisibility(
						View.GONE);
				getContext().findViewById(R.id.imgNewTweet).setVisibility(
						View.GONE);
			}
		}

	}

	public List<Handout> ReadHandout(String ID, String Type) {
		HandOutDB db = new HandOutDB(getContext());
		List<Handout> h = db.FromDatabase(ID, Type);
		db.close();
		return h;
	}

	/**
	 * Reads the handouts for the ID and type; one handout opens directly, several are listed by
	 * title and the chosen one opens, and an empty or null result does nothing.
	 */
	public void performHandOut(String ID, String Type, final boolean addlSecurity) {
		handouts = ReadHandout(ID, Type);
		if (handouts != null && handouts.size() > 0) {
			if (handouts.size() == 1) {
				Position = 0;
				PerformOpenHandout(addlSecurity);
			} else {
				String[] val = new String[handouts.size()];
				int i = 0;
				for (Handout c : handouts) {
					val[i] = c.TITLE;
					i++;
				}
				AlertDialog.Builder mBuilder = new AlertDialog.Builder(getContext());
				mBuilder.setTitle(getMessage(getContext(), "APP_Handouts"));
				mBuilder.setItems(val, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface,
							int listPosition) {
						Position = listPosition;
						PerformOpenHandout(addlSecurity);
					}
				});
				mBuilder.show();
			}
		}
	}

	/**
	 * Logs handout analytics, then applies the access rules. With additional security requested
	 * and set, a guest is sent to login and a logged-in user's access is checked by the server,
	 * whose callback opens the file on ERROR_CODE 0.
	 */
	public void PerformOpenHandout(boolean addlSecurity) {

		Handout h = handouts.get(Position);


		updateHandoutAnalytics(h);
		if (h.ADDL_SECURITY && addlSecurity) {

			if (!CommonFunctions.HasValue(GetUserID()))
				startLoginActivityForResult();
			else {
				WSResponce w = new WSResponce(getContext());
				WSRequest t = new WSRequest(Constants.WSUrl + "/GetData", "",
						runHandValidation, WSResponce.METHOD_POST);
				String param = CommonFunctions.getHandoutSecurityReqParam(h
						.HANDOUT_ID);
				t.AddParameters(
						"request body",
						CommonFunctions.getRequestBody(
								getResourceString(R.string.HandoutValidation, this),
								"", param));
				t.SetUploadJsonResponce(true);
				w.AddRequest(t);
				w.Start();
			}

		} else {
			// Registration-only handouts need a login; a logged-in user not registered for the
			// event has any cached copy deleted and sees the not-for-you alert.
			if (h.REG_REQUIRED && !CommonFunctions.HasValue(GetUserID()))
				startLoginActivityForResult();
			else {
				if (h.REG_REQUIRED
						&& !isREGInEvent()) {


					File tempFile = CommonFunctions.GetCatcheFilePathWithoutUpdate(
							GetHandoutFileName(), getContext());

					if (tempFile.exists())
						tempFile.delete();

					ShowAlert(getMessage(getContext(), "HandoutNotForYou"));
				} else if (isInvalidHandout(h))
					ShowAlert(getMessage(getContext(), "HandoutNotForYou"));

				else {

					openFile();
				}
			}
		}
	}

	protected void showAddSubSessionConfimationAlert(final ArrayList<EventSessions> subSessions)
	{
		showAddSubSessionConfimationAlert(subSessions,null,true);
	}

	/**
	 * With alreadyAlert the user confirms first; otherwise the adding runs at once. Sub-sessions
	 * that pass validateSession are added to my sessions with a reminder for the stored event
	 * code, and those that fail go to showAddSubSessionAlert.
	 */
	protected void showAddSubSessionConfimationAlert(final ArrayList<EventSessions> subSessions,final OnSessionAdded listner,boolean alreadyAlert)
	{
		if(alreadyAlert)
		new CustomDialog().showAlertWithTwoButton(getContext(), getMessage(getContext(), "alertTitle"), getMessage(getContext(),"APP_Confimation_Add_SubSession"), getMessage(getContext(), "APP_Yes"), getMessage(getContext(), "APP_No"),
				new CustomDialog.AlertTwoButtonListener() {

					@Override
					public void onPositiveButtonClick(Dialog dialog) {
						dialog.dismiss();

						EventSessionDB eventSessionDB = new EventSessionDB(getContext());
						MySessionDB mySessionDB = new MySessionDB(getContext());
						ArrayList<EventSessions> subSessions2 = new ArrayList<EventSessions>();
						for (EventSessions subSession : subSessions) {
							if (eventSessionDB.validateSession(subSession, getContext())) {
								mySessionDB.MySessionInsert(subSession.SESSION, false, true);
								//apply reminder on Sub Sessions
								CommonFunctions.createSessionReminder(subSession, AppSharedPref.getString("EventCode", ""), getContext());
							} else {
								subSessions2.add(subSession);
							}
						}
						mySessionDB.close();
						if (subSessions2.size() > 0) {
							showAddSubSessionAlert(subSessions2, listner);
						} else {
							// When all were added the listener runs before onSessionAdded;
							// declining calls only the listener.
							if (listner != null)
								listner.onSessionAdded();
							onSessionAdded();
						}
					}

					@Override
					public void onNegativeButtonClick(Dialog dialog) {
						dialog.dismiss();
						if (listner != null)
							listner.onSessionAdded();
					}
				});
		else
		{
			EventSessionDB eventSessionDB = new EventSessionDB(getContext());
			MySessionDB mySessionDB = new MySessionDB(getContext());
			ArrayList<EventSessions> subSessions2 = new ArrayList<EventSessions>();
			for (EventSessions subSession : subSessions) {
				if (eventSessionDB.validateSession(subSession, getContext())) {
					mySessionDB.MySessionInsert(subSession.SESSION, false, true);
					//apply reminder on Sub Sessions
					CommonFunctions.createSessionReminder(subSession, AppSharedPref.getString("EventCode", ""), getContext());
				} else {
					subSessions2.add(subSession);
				}
			}
			mySessionDB.close();
			if (subSessions2.size() > 0) {
				showAddSubSessionAlert(subSessions2, listner);
			} else {
				if (listner != null)
					listner.onSessionAdded();
				onSessionAdded();
			}
		}
	}

	/**
	 * Returns the sub-sessions the session database gives for the selected session.
	 */
	protected ArrayList<EventSessions> addSubSession(String selectedSession)
	{
		EventSessionDB eventSessionDB = new EventSessionDB(getContext());
		ArrayList<EventSessions> subSessions = eventSessionDB.addSubSessionToMySesssion(selectedSession);
		eventSessionDB.close();

		return  subSessions;
	}

	/**
	 * Handles sub-sessions that failed validation according to the event's CONFLICT_CHECK: "1"
	 * asks and adds them all on yes, "2" only tells the user and adds none, and any other value
	 * does nothing and calls no callback.
	 */
	protected void showAddSubSessionAlert(final ArrayList<EventSessions> subSessions,final OnSessionAdded listner)
	{
		NewEventInfoParser db = new NewEventInfoParser(getContext());
		String restrictSession = db.getString(GetEventCode(), "CONFLICT_CHECK");
		db.close();
		db = null;
		if (restrictSession.equalsIgnoreCase("1")) {
			new CustomDialog().showAlertWithTwoButton(getContext(), getMessage(getContext(), "alertTitle"), getMessage(getContext(), "APP_Add_SubSession_Conflict"), getMessage(getContext(), "APP_Yes"), getMessage(getContext(), "APP_No"),
					new CustomDialog.AlertTwoButtonListener() {

						@Override
						public void onPositiveButtonClick(Dialog dialog) {
							dialog.dismiss();

							MySessionDB dbGlobal = new MySessionDB(getContext());
							for(EventSessions e : subSessions){
								dbGlobal.MySessionInsert(e.SESSION, false, true);
								//apply reminder on Sub Sessions
								CommonFunctions.createSessionReminder(e, AppSharedPref.getString("EventCode", ""), getContext());
							}
							dbGlobal.close();
							dbGlobal = null;
							// Here onSessionAdded runs before the listener, the reverse of the
							// order in showAddSubSessionConfimationAlert.
							onSessionAdded();
							if(listner!=null)
								listner.onSessionAdded();
						}

						@Override
						public void onNegativeButtonClick(Dialog dialog) {
							dialog.dismiss();
							if(listner!=null)
								listner.onSessionAdded();
						}
					});
		} else if (restrictSession.equalsIgnoreCase("2")) {
			new CustomDialog().showAlert(getContext(), null,
					getMessage(getContext(), "APP_Restrict_Alert_Session"),
					getMessage(getContext(), "APP_OK"),
					new CustomDialog.AlertButtonListener() {
						@Override
						public void onPositiveButtonClick(Dialog dialog) {
							dialog.dismiss();
							onSessionAdded();
							if(listner!=null)
								listner.onSessionAdded();
						}
					});
		}

	}

	/**
	 * Empty hook run after sub-sessions are added or the restriction alert is confirmed.
	 */
	protected void onSessionAdded() {

	}

	/**
	 * After login, and only inside an event while the fragment is added and no login batch is
	 * running, this fetches event info and event-more content and, for a logged-in user, pushes
	 * and pulls sessions, personal sessions, exhibitor statuses and notes, with runGonxt on the
	 * batch.
	 */
	@Override
	public void PerformLogin() {


		if (CommonFunctions.HasValue(GetEventCode()) && isAdded() && !isMySessionWSLoading) {
			isMySessionWSLoading = true;

			WSResponce w = new WSResponce(getContext());
			fromLogin = true;
			w.SetRunnableResponce(runGonxt);
			// get event info when login performed.
			w.AddRequest(AddEventInfo());
			w.AddRequest(AddEventMore("1900-01-01", "1900-01-01"));
			if (CommonFunctions.HasValue(GetUserID())) {
				w.AddRequest(insertMySessionReq());
				w.AddRequest(AddMySessions());

				w.AddRequest(AddMyPersonalSessions());

				w.AddRequest(insertExhibitorStatusReq());
				w.AddRequest(DownloadMySelectVisited());
				// call notes method here
				w.AddRequest(insertNotesReq());
				w.AddRequest(getNotesReq());

			}

			w.Start();
		} else {
			AndroidLog.e(TAG, "isMySessionWSLoading: "+isMySessionWSLoading);
		}
	}

	@Override
	public void PerformLogout() {

		// Logout rebinds the event, session and handout views through the hooks.
		goEventBind();
		goSessionBind();
		goHandOutBind();
	}

	/**
	 * On success the event info response updates existing rows only and IsWSCalled is set; whether
	 * or not it succeeded, the stored event info is read back to record the event with its past
	 * flag and to store the registration flag.
	 */
	private RunnableResponse startDrawing = new RunnableResponse() {
		@Override
		public void run() {

			if (isSuccess) {
				Constants.IsWSCalled = true;

				NewEventInfoParser db = new NewEventInfoParser(getContext());
				db.SetResponse(Response);
				db.UpdateOnly = true;
				db.InsertRecodsFromResponce();
				db.close();
				db = null;
			}

			// Get event info from DB
			NewEventInfo ei = getEventInfo();

			if (ei != null) {
				EventsDB edb = new EventsDB(getContext());
				edb.Insert(GetEventCode(), ei.IS_PAST);
				edb.close();
				edb = null;

				AppSharedPref.putBoolean("isREGInEvent", ei.IS_REG);

			}

			goEventBind();

		}
	};

	/**
	 * Event detail request whose response runs startDrawing; it has no database object, so the
	 * callback stores the rows.
	 */
	public WSRequest AddEventInfo() {
		WSRequest t = new WSRequest(Constants.WSUrl + "/GetData", "",
				startDrawing, WSResponce.METHOD_POST);
		String meetingParam = CommonFunctions.getMeetingParam(GetEventCode());
		t.AddParameters(
				"request body",
				CommonFunctions.getRequestBody(
						getResourceString(R.string.GetEventDetail, this), "",
						meetingParam));
		t.SetUploadJsonResponce(true);
		return t;
	}

	/**
	 * After exhibitor statuses download, the selected and visited column is added, all statuses
	 * are updated and the ME_ key moves forward.
	 */
	RunnableResponse downloadSel = new RunnableResponse() {
		@Override
		public void run() {

			if (isSuccess) {

				String response = CommonFunctions.GetFieldFromXML(Response, "RESPONSE");

				if (CommonFunctions.HasValue(response)) {
					getHomeInstance().AddPointForAnimation(response);

				}

				ExhibitorDB db = new ExhibitorDB(getContext());
				db.addSelectedVisitedCol();
				db.close();
				// update Selected and status of exhibitors.
				MyExhibitorDB_16 db1 = new MyExhibitorDB_16(getContext());
				db1.UpdateAllExbStatus();
				int localCount = db1.GetCount();

				// change MaxDate
				String key = "ME_" + GetEventCode() + "_" + GetUserID();
				// With rows, the key takes the table's latest date only if it is later than the
				// stored one, spaces turned into T to match the pattern; with no rows it is set to
				// the current GMT time.
				if (localCount > 0) {

					String lastDate = AppSharedPref.getString(key,
							"1900-01-01T00:00:00");
					String mxDate = db1.GetMAXDate();

					mxDate = CommonFunctions.HasValue(mxDate) ? mxDate.replace(" ", "T") : "";

					if (CommonFunctions.convertStringToDate("yyyy-MM-dd'T'HH:mm:ss", mxDate)
							.after(CommonFunctions.convertStringToDate("yyyy-MM-dd'T'HH:mm:ss",
									lastDate))) {

						AppSharedPref.putString(key, mxDate);
					}
				} else
					AppSharedPref.putString(key,
							CommonFunctions
									.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"));

				db1.close();
				db1 = null;
				goHandOutBind();
			}
		}
	};

	/**
	 * ERROR_CODE "0" opens the handout; any other code shows ERROR_MSG, and an empty response does
	 * nothing.
	 */
	RunnableResponse runHandValidation = new RunnableResponse() {
		@Override
		public void run() {
			if (CommonFunctions.HasValue(Response)) {
				String errorCode = CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE");
				String errorMsg = CommonFunctions.GetFieldFromXML(Response, "ERROR_MSG");
				if (errorCode.equals("0")) {
					openFile();
				} else {
					ShowAlert(errorMsg);
				}
			}
		}
	};

	/**
	 * Foreground batch that uploads local my-session changes before downloading my sessions and
	 * personal sessions.
	 */
	public void GetMySessions() {
		WSResponce w = new WSResponce(getContext());
		w.AddRequest(insertMySessionReq());
		w.AddRequest(AddMySessions());

		w.AddRequest(AddMyPersonalSessions());

		w.Start();
	}

	/**
	 * Posts the scroll to the view's queue so it runs after work already queued there, such as a
	 * pending layout.
	 */
	public void scrollTo(final int dx, final int dy, final ScrollView sc) {
		if (sc != null) {
			sc.post(new Runnable() {
				@Override
				public void run() {
					sc.scrollTo(dx, dy);
				}
			});
		}
	}

	public void scrollTo(final int dx, final int dy, final NestedScrollView sc) {
		if (sc != null) {
			sc.post(new Runnable() {
				@Override
				public void run() {
					sc.scrollTo(dx, dy);
				}
			});
		}
	}

	/**
	 * After my sessions download, user IDs and statuses are updated and the MS_ key moves forward
	 * to the latest local date when it is later; with no rows the key returns to the sentinel, so
	 * the next request is a full reload.
	 */
	RunnableResponse mySession = new RunnableResponse() {
		@Override
		public void run() {

			if (isSuccess) {

				String response = CommonFunctions.GetFieldFromXML(Response, "RESPONSE");

				if (CommonFunctions.HasValue(response)) {
					getHomeInstance().AddPointForAnimation(response);

				}

				MySessionDB mySessionDB = new MySessionDB(getContext());
				mySessionDB.SetResponse(Response);
				try {
					// Update user info in my session table.
					mySessionDB.updateUserIDToMySession();
					mySessionDB.updateStatusToMySession();
					int localCount = mySessionDB.GetCount();

					String key = "MS_" + GetEventCode() + "_" + GetUserID();
					if (localCount > 0) {

						AppSharedPref.putBoolean("MyWS_" + GetEventCode()
								+ "_" + GetUserID(), true);

						// change MaxDate
						String lastDate = AppSharedPref.getString(key,
								"1900-01-01T00:00:00");
						String mxDate = mySessionDB.GetMAXDate();

						mxDate = CommonFunctions.HasValue(mxDate) ? mxDate
								.replace(" ", "T") : "";

						if (CommonFunctions.convertStringToDate("yyyy-MM-dd'T'HH:mm:ss",
								mxDate).after(
								CommonFunctions.convertStringToDate("yyyy-MM-dd'T'HH:mm:ss",
										lastDate)))
							AppSharedPref.putString(key, mxDate);

					} else
						AppSharedPref.putString(key, "1900-01-01T00:00:00");
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				mySessionDB.close();
				mySessionDB = null;
				goSessionBind();
			}

			// The login guard is cleared whether or not the download succeeded.
			isMySessionWSLoading = false;
		}
	};

	/**
	 * An empty MS_ value means the sentinel start date and a full reload; otherwise only sessions
	 * updated after the stored value are fetched, and that value is also sent in the request
	 * parameters.
	 */
	public WSRequest AddMySessions() {

		String key = "MS_" + GetEventCode() + "_" + GetUserID();
		String lastSyncDate = AppSharedPref.getString(key, "");
		if (!CommonFunctions.HasValue(lastSyncDate))
			lastSyncDate = "1900-01-01";

		MySessionDB db = new MySessionDB(getContext());
		WSRequest t = new WSRequest(Constants.WSUrl + "/GetData", "",
				mySession, WSResponce.METHOD_POST);

		String where = "";
		if (lastSyncDate.equalsIgnoreCase("1900-01-01")) {
			db.DeleteAllBeforeInsert = true;
			where += "TO_DELETE=0";
		} else {
			where += "LAST_UPDATED>" + lastSyncDate;
		}

		// add last sync date in WS call.
		String param = CommonFunctions.getMySessionReqParam(lastSyncDate,
				GetEventCode(), "");
		t.AddParameters("request body", CommonFunctions.getRequestBody(
				getResourceString(R.string.GetMySessions, this), where, param));

		t.SetUploadJsonResponce(true);
		t.SetNeedStringResponce(true);
		t.SetdatabaseObj(db);
		return t;

	}

	/**
	 * Refreshes the local my-session flags, serializes pending rows and posts them;
	 * insertMySession marks them sent when ERROR_MESSAGE is "success" in any case.
	 */
	public WSRequest insertMySessionReq() {
		String insertData;
		// update isMySession flag
		MySessionDB ins = new MySessionDB(getContext());
		ins.updateStatusFromIsMySession();
		insertData = ins.GetInsertMySessions();
		ins.close();

		WSRequest t = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "",
				insertMySession, WSResponce.METHOD_POST);
		t.AddParameters("request body", CommonFunctions.getRequestBody(
				getResourceString(R.string.GetMySessions, this), "", "", insertData));
		t.SetUploadJsonResponce(true);
		t.SetNeedStringResponce(true);
		return t;

	}

	RunnableResponse insertMySession = new RunnableResponse() {
		@Override
		public void run() {

			super.run();

			// if response is ok then update local table and mark which
			// rec are inserted into server.
			if (CommonFunctions.HasValue(Response)) {

				String errorCode = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");

				if (errorCode.equalsIgnoreCase("success")) {
					MySessionDB mySessionDB = new MySessionDB(getContext());
					try {
						mySessionDB.updateLocalStatusToMySess();
					} catch (Exception e) {
						e.printStackTrace();
					}
					mySessionDB.close();
					mySessionDB = null;

				}
			}
		}
	};

	RunnableResponse insertNote = new RunnableResponse() {
		@Override
		public void run() {

			super.run();

			// if response is ok then update local table and mark which
			// rec are inserted into server.
			if (CommonFunctions.HasValue(Response)) {

				String errorCode = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");

				if (errorCode.equalsIgnoreCase("success")) {
					NotesDB_16 notesDB = new NotesDB_16(getContext());
					try {
						notesDB.updateStatusToNotes();
					} catch (Exception e) {
						e.printStackTrace();
					}
					notesDB.close();
					notesDB = null;
				}
			}
		}
	};

	/**
	 * Empty callback: downloaded notes are stored only by the NotesDB_16 attached in getNotesReq.
	 */
	RunnableResponse runNotes = new RunnableResponse() {
		@Override
		public void run() {
		}
	};

	public WSRequest insertNotesReq() {
		String insertData;
		NotesDB_16 db = new NotesDB_16(getContext());

		// copy notes from the old table, then send the pending notes
		db.insertNotesFromOldTable(getContext());
		insertData = db.GetInsertNotes();
		db.close();
		WSRequest t = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord",
				"", insertNote, WSResponce.METHOD_POST);
		t.AddParameters("request body", CommonFunctions.getRequestBody(
				getResourceString(R.string.GetMeetNotes, this), "", "",
				insertData));
		t.SetUploadJsonResponce(true);
		t.SetNeedStringResponce(true);
		return t;

	}

	/**
	 * Fetches all notes for the event with no date filter.
	 */
	public WSRequest getNotesReq() {
		NotesDB_16 db = new NotesDB_16(getContext());

		WSRequest t = new WSRequest(Constants.WSUrl + "/GetData", "",
				runNotes, WSResponce.METHOD_POST);

		String param = CommonFunctions.getNotesReqParam(GetEventCode());
		t.AddParameters("request body", CommonFunctions.getRequestBody(
				getResourceString(R.string.GetMeetNotes, this), "", param));
		t.SetUploadJsonResponce(true);
		t.SetNeedStringResponce(true);
		t.SetdatabaseObj(db);
		return t;

	}

	/**
	 * Replaces every stored personal session with the downloaded ones, rebinds sessions, then
	 * schedules the reminder job with a zero deadline; scheduling with the same job ID replaces
	 * any pending job, and the job is persisted.
	 */
	RunnableResponse myPersonalSession = new RunnableResponse() {

		@Override
		public void run() {

			if (isSuccess) {

				MyPersonalSessionDB personalSessionDB = new MyPersonalSessionDB(getContext());
				personalSessionDB.SetResponse(Response);
				try {
					personalSessionDB.DeleteAll();
					personalSessionDB.InsertRecodsFromResponce();
				} catch (Exception e) {
					e.printStackTrace();
				}
				personalSessionDB.close();
				personalSessionDB = null;
				goSessionBind();

				JobScheduler jobScheduler = (JobScheduler) getContext()
						.getSystemService(Context.JOB_SCHEDULER_SERVICE);
				ComponentName componentName = new ComponentName(getContext(),
						SessionReminderJobService.class);
				JobInfo.Builder builder = new JobInfo.Builder(Constants.SESSION_REMINDER_JOB_ID, componentName)
						.setPersisted(true).setOverrideDeadline(0L);
				jobScheduler.schedule(builder.build());

			}
		}

	};

	/**
	 * No database object is attached; myPersonalSession writes the rows itself.
	 */
	public WSRequest AddMyPersonalSessions() {

		WSRequest t = new WSRequest(Constants.WSUrl + "/GetData", "",
				myPersonalSession, WSResponce.METHOD_POST);

		String param = CommonFunctions.getUserSessionParam(GetEventCode());
		t.AddParameters("request body", CommonFunctions.getRequestBody(
				getResourceString(R.string.GetPersonalSessions, this), "", param));
		t.SetUploadJsonResponce(true);

		return t;

	}

	/**
	 * This service inserts my exhibitor records to server.
	 * 
	 * @return
	 */
	public WSRequest insertExhibitorStatusReq() {
		// The pending exhibitor rows are serialized before the request is built; insertExhStatus
		// marks them sent when ERROR_MESSAGE is "success".
		MyExhibitorDB_16 dbMe = new MyExhibitorDB_16(getContext());
		String XML = dbMe.GetXml();
		dbMe.close();
		WSRequest t = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "",
				insertExhStatus, WSResponce.METHOD_POST);
		t.AddParameters("request body", CommonFunctions.getRequestBody(
				getResourceString(R.string.InsertUserEXBInfo, this), "", "", XML));
		t.SetUploadJsonResponce(true);
		t.SetNeedStringResponce(true);
		return t;

	}

	RunnableResponse insertExhStatus = new RunnableResponse() {
		@Override
		public void run() {
			super.run();

			// if response is ok then update local table and mark which
			// rec are inserted into server.
			if (CommonFunctions.HasValue(Response)) {

				String errorCode = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");

				if (errorCode.equalsIgnoreCase("success")) {
					MyExhibitorDB_16 dbMe = new MyExhibitorDB_16(
							getContext());
					dbMe.updateStatusToExh();
					dbMe.close();
					dbMe = null;
				}
			}
		}
	};

	/**
	 * For Download My visited and selected records and save in database.
	 * 
	 * @return
	 */
	public WSRequest DownloadMySelectVisited() {
		// get previous Last sync date

		String key = "ME_" + GetEventCode() + "_" + GetUserID();
		// Uses the ME_ key for the event and user; an empty value means the sentinel start date,
		// so the statuses table is emptied and fully reloaded.
		String LastSyncDate = AppSharedPref.getString(key, "");
		if (!CommonFunctions.HasValue(LastSyncDate))
			LastSyncDate = "1900-01-01";

		MyExhibitorDB_16 db = new MyExhibitorDB_16(getContext());

		WSRequest t = new WSRequest(Constants.WSUrl + "/GetData", "",
				downloadSel, WSResponce.METHOD_POST);

		String where = "";
		if (LastSyncDate.equalsIgnoreCase("1900-01-01")) {
			db.DeleteAllBeforeInsert = true;
			where += "TO_DELETE=0";
		} else
			where += "LAST_UPDATED>" + LastSyncDate;

		// add lastSyncdate in WS call
		String param = CommonFunctions.getUserExbParam("", LastSyncDate,
				GetEventCode());
		t.AddParameters("request body", CommonFunctions.getRequestBody(
				getResourceString(R.string.InsertUserEXBInfo, this), where, param));
		t.SetUploadJsonResponce(true);
		t.SetNeedStringResponce(true);

		t.SetdatabaseObj(db);
		return t;

	}
	
	/**
	 * Records a floor map CLICK with the current GMT time, the selected source when one is set,
	 * and the floor map label from the messages.
	 */
	protected void updateFloorMapAnalytics(String sub_module, String sub_code, String description, String item_code) {
		AnalyticsDB db = new AnalyticsDB(getContext());
		db.InsertAnalytics("EVENT", sub_module, GetEventCode(), sub_code, "CLICK", item_code, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "", "", description, getMessage(getContext(), "APP_Floor_Map"));
		db.close();
	}

	/**
	 * Records a manual event refresh labelled with the screen Header, or the dashboard message
	 * when Header is empty.
	 */
	protected void updateEventRefreshAnalytics() {
		AnalyticsDB db = new AnalyticsDB(getContext());
		db.InsertAnalytics("EVENT", "REFRESH", GetEventCode(), "", "CLICK", "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", "", "EVENT REFRESH",
				CommonFunctions.HasValue(Header) ? Header : getMessage(getContext(), "APP_Dashboard"));
		db.close();
	}

	protected void updateHandoutAnalytics(Handout handout) {
		// Type "S" logs as SESSION; otherwise a sponsor exhibitor detail logs as SPONSORS and
		// everything else as EXHIBITOR.
		String session = "";
		if (handout.HANDOUT_TYPE.equalsIgnoreCase("S"))
			session = "SESSION";
		else if (this instanceof ExhibitorDetail && ((ExhibitorDetail) this).isSponsor)
			session = "SPONSORS";
		else
			session = "EXHIBITOR";
		AnalyticsDB entryAD = new AnalyticsDB(getContext());
		entryAD.InsertAnalytics("EVENT", session, GetEventCode(), SubCode,
				"HANDOUT", handout.HANDOUT_ID,
				CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "",
				CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "", "", handout.TITLE,
				"");
		entryAD.close();
	}

	protected boolean isLiveSession(EventSessions mSession, Date currentOffsetDateTime) {
		Date mSessionBG = mSession.BEGIN_DATE_TIME;
		Date mSessionED = mSession.END_DATE_TIME;

		// Strictly between begin and end: a time equal to either bound is not live, and a missing
		// bound gives false.
		return (mSessionED != null) && (mSessionBG != null)
				&& currentOffsetDateTime.after(mSessionBG) && (currentOffsetDateTime.before(mSessionED));

	}

	/**
	 * Returns the current wall-clock time at the event. Virtual events use the device's local
	 * time; others add UTC_OFFSET_MINUTE to UTC now and format in UTC, so an offset of -300 turns
	 * 15:00 UTC into 10:00; the text is then parsed back into a Date.
	 */
	public Date getUTCDateTime() {
		Date currentOffsetDateTime = null;

		NewEventInfo eventInfo = getEventInfo();
		String localDateFormat = "";
		if (eventInfo.IS_VIRTUAL) {
			String pattern = "yyyy-MM-dd'T'HH:mm:ss";
			SimpleDateFormat df = new SimpleDateFormat(pattern);
			localDateFormat = df.format(new Date());
		} else {
			// current UTC time shifted by the event's UTC offset
			TimeZone timeZoneUTC = TimeZone.getTimeZone("UTC");
			Calendar cal = Calendar.getInstance(timeZoneUTC);
			long timeInMillis = cal.getTimeInMillis();
			Date d = new Date(timeInMillis + eventInfo.UTC_OFFSET_MINUTE * 1000 * 60);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			sdf.setTimeZone(timeZoneUTC);
			localDateFormat = sdf.format(d);
		}
		currentOffsetDateTime = CommonFunctions.convertStringToDate("yyyy-MM-dd'T'HH:mm:ss",localDateFormat);
		return currentOffsetDateTime;
	}

	/**
	 * Writes the event, footer and image colors into the Constants globals, each falling back to
	 * Constants.brandcolor; inside an event the fragment's brandcolor and ImageColor follow, with
	 * EventMoreActivity and DashboardPageFragment using the image color.
	 */
	protected void setBranding() {
		NewEventInfoParser eventDbh = new NewEventInfoParser(getContext());
		Constants.Eventbrandcolor = CommonFunctions.GetColor(
				eventDbh.getString(GetEventCode(), "EVENT_COLOR"),
				Constants.brandcolor);
		Constants.Eventbrandcolor2 = CommonFunctions.GetColor(
				eventDbh.getString(GetEventCode(), "FOOTER_COLOR"),
				Constants.brandcolor);
		Constants.EventImagecolor = CommonFunctions.GetColor(
				eventDbh.getString(GetEventCode(), "IMAGE_COLOR"),
				Constants.brandcolor);
		eventDbh.close();


		if (CommonFunctions.HasValue(GetEventCode()))
		{
			brandcolor =	Constants.Eventbrandcolor;
			ImageColor = brandcolor;

			if(this instanceof EventMoreActivity || this instanceof DashboardPageFragment)
				ImageColor = Constants.EventImagecolor;


		}


	}

	/**
	 * Finds calendar rows in the given calendar that are not deleted and match the session title
	 * and its event-time begin and end in milliseconds; the caller owns the returned Cursor and
	 * must close it.
	 */
	public Cursor getCalendarEntryWithEventTimeZone(Uri attendeesUri, EventSessions eventSession, long id) {
		String[] projection = {"_id"};
		return getContext().getContentResolver().query(attendeesUri, projection,
				"title = ? AND dtstart = ? AND dtend = ? AND (deleted != 1 ) AND calendar_id= ?",
				new String[]{eventSession.TITLE, "" + eventSession.BEGIN_DATE_TIME.getTime(),
						"" + eventSession.END_DATE_TIME.getTime(), "" + id}, null);
	}

	/**
	 * Matches by title alone in the given calendar, skipping deleted rows.
	 */
	public Cursor getCalendarEntryWithSessionTitleCode(Uri attendeesUri, long id, String title_code) {
		String[] projection = {"_id"};
		return getContext().getContentResolver().query(attendeesUri, projection,
				"title = ? AND (deleted != 1 ) AND calendar_id= ?",
				new String[]{title_code, "" + id}, null);
	}

	/**
	 * Same as getCalendarEntryWithEventTimeZone but compares the GMT begin and end times.
	 */
	public Cursor getCalendarEntryWithTitleTime(Uri attendeesUri, EventSessions eventSession, long id) {
		String[] projection = {"_id"};
		return getContext().getContentResolver().query(attendeesUri, projection,
				"title = ? AND dtstart = ? AND dtend = ? AND (deleted != 1 ) AND calendar_id= ?",
				new String[]{eventSession.TITLE, "" + eventSession.BEGIN_DATE_TIME_GMT.getTime(),
						"" + eventSession.END_DATE_TIME_GMT.getTime(), "" + id}, null);
	}

	/**
	 * Hides the event header buttons (refresh and floor map) while a detail is opened from an
	 * event list; toggleEventButtons shows them again.
	 */
	public void hideEventButtons() {
		if (getContext() != null) {
			for (int id : new int[]{R.id.imgRefresh, R.id.imgFloorMap}) {
				View button = getContext().findViewById(id);
				// Buttons missing from the current layout are skipped.
				if (button != null)
					button.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Opens the QR scanner for smart scan (lead retrieval) under the given header, for a QR session
	 * when one is given; the result comes back as 2020.
	 */
	public void openQRCodeScanActivity_16(com.ElneZa.MemberSuite.bean.QRSessionList sessionList, String header) {
		Intent intent = new Intent(getContext(), com.ElneZa.MemberSuite.VisionBarcodeReader.ScanBarcodeActivity_16.class)
				.putExtra("Header", header).putExtra("isFromSmartScan", true);
		if (sessionList != null)
			intent.putExtra("sessionList", sessionList);
		startActivityForResult(intent, Constants.ScanQR);
	}
}
