/*
 * Builds a home dashboard screen from rows stored in DashboardDB: an image carousel, a logo, an
 * optional coloured button and a Twitter feed. refreshView reads the IMAGE, TWITTER, LOGO and
 * BUTTON rows in turn, then addHomeScreenTwitter shows a cached feed and requests a fresh one.
 * Both the cached and the network feed go through twitterHSBind, which parses the feed and binds
 * the tweet list. A Handler and a self-reposting Runnable auto-advance the carousel; touch,
 * configuration and lifecycle callbacks cancel and reschedule it. The share icon opens a
 * plain-text share chooser, and per-tweet icons open Twitter intent URLs in a Twitter_Dialog,
 * passing text through the shared tweetString field.
 */
package com.ElneZa.MemberSuite.Home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ElneZa.MemberSuite.Adapter.CarouselViewAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.DashboardDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.Twitter;
import com.ElneZa.MemberSuite.parser.TwitterFeedParser;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.Twitter_Dialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;

public class DashboardT2 extends DashboardBase {
	Gallery gallery;
	private RequestManager imageLoader;
	private ListView listHSTwitter;
	/**
	 * Read from ITEM_URL of the first TWITTER row; an empty value skips feed loading entirely, and
	 * the value also titles every tweet row and picks the web-service endpoint.
	 */
	private String screen_name = "";
	/**
	 * Set by the quote and retweet click handlers just before ShowTweetPopup and cleared by reply;
	 * only the quote branch reads it.
	 */
	String tweetString = "";
	TextView noTweet;
	/**
	 * Carousel items, cleared and rebuilt on each refreshView; the inner tweet adapter declares
	 * its own field with the same name.
	 */
	private List<CaruselItem> list = new ArrayList<CaruselItem>();
	CarouselViewAdapter m_carouselAdapter = null;
	Handler handler = new Handler();
	// Advances the carousel by one item every five seconds
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// A right-arrow key event with a null event object makes the Gallery step to the next
			// item as if the D-pad were pressed.
			gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			// Reposting itself keeps the cycle running until some caller removes it with
			// removeCallbacks.
			handler.postDelayed(runnable, 5000);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		trackView(AppSharedPref.getSelectedMenu());
		// Inflated without a parent, so fill-parent layout params are set explicitly.
		View view = inflater.inflate(R.layout.dashboard_t2, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ChangeFontSize = false;
		// Glide requests made with this manager follow the fragment's lifecycle.
		imageLoader = Glide.with(this);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listHSTwitter = (ListView) view.findViewById(R.id.listHSTwitter);
		noTweet = (TextView) view.findViewById(R.id.noTweet);
		gallery = (Gallery) view.findViewById(R.id.gallery);

		gallery.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touch down stops auto-advance so the timer does not move items under the finger;
				// touch up restarts it with a full five-second delay, but only when there is more
				// than one item.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					handler.removeCallbacks(runnable);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (list.size() > 1)
						handler.postDelayed(runnable, 5000);
				}
				// Returning false leaves the touch to the Gallery, so scrolling and item clicks
				// still work.
				return false;
			}
		});

		// The share icon belongs to the hosting activity's layout, not to this fragment's view.
		getActivity().findViewById(R.id.imgShare).setVisibility(View.VISIBLE);

		getActivity().findViewById(R.id.imgShare).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						share();
					}
				});

		performOncreate();

	}

	@Override
	public void ShowButtons() {
		ShowMenuButton();
		getActivity().findViewById(R.id.imgShare).setVisibility(View.VISIBLE);
		super.ShowButtons();
	}

	@Override
	public void performOncreate() {
		super.performOncreate();
		refreshView();
	}

	@Override
	public void refreshView() {

		super.refreshView();

		// Each FetchItems call returns the rows of one item type; each cursor is deactivated after
		// use and the database closed once all four are read.
		DashboardDB dashboardDB = new DashboardDB(getContext());
		Cursor cu = dashboardDB.FetchItems("IMAGE");
		// Clearing first keeps repeated refreshes from duplicating items; setPager runs only when
		// IMAGE rows exist and include an ITEM_PATH column.
		list.clear();
		if (cu != null && cu.getCount() > 0) {
			if (cu.getColumnIndex("ITEM_PATH") != -1) {

				cu.moveToFirst();
				do {
					// Each row supplies an image path, a target URL and a module flag, and row
					// order becomes carousel order.
					CaruselItem item = new CaruselItem(MainDB.getString(cu,
							"ITEM_PATH"), MainDB.getString(cu,
							"ITEM_URL"), MainDB.getBoolean(cu,
							"IS_MODULE"));
					list.add(item);
				} while (cu.moveToNext());

				setPager();
			}
		}
		dashboardDB.cursorDeactivate(cu);

		Cursor cuTwitter = dashboardDB.FetchItems("TWITTER");
		if (cuTwitter != null && cuTwitter.getCount() > 0) {
			if (cuTwitter.getColumnIndex("ITEM_URL") != -1) {
				cuTwitter.moveToFirst();

				// Only the first TWITTER row is used; with no row, screen_name keeps its earlier
				// value.
				screen_name = MainDB.getString(cuTwitter, "ITEM_URL");
			}
		}
		dashboardDB.cursorDeactivate(cuTwitter);

		Cursor cuLogo = dashboardDB.FetchItems("LOGO");
		ImageView imgLogo = (ImageView) getView()
				.findViewById(R.id.imageView1);
		// The logo height is fixed before loading: 60 dp on tablets, 50 dp otherwise.
		imgLogo.getLayoutParams().height = CommonFunctions.convertDpToPixel(
				isTablet ? 60 : 50, getContext());
		if (cuLogo != null && cuLogo.getCount() > 0) {
			if (cuLogo.getColumnIndex("ITEM_PATH") != -1) {

				cuLogo.moveToFirst();

				imageLoader.load(
						MainDB.getString(cuLogo, "ITEM_PATH")).into(
						imgLogo);
				SetClickListner(imgLogo, cuLogo);
			} else {
				// The logo is hidden when there is no LOGO row or the cursor lacks ITEM_PATH.
				imgLogo.setVisibility(View.GONE);
			}
		} else {

			imgLogo.setVisibility(View.GONE);
		}
		dashboardDB.cursorDeactivate(cuLogo);

		Cursor cuButton = dashboardDB.FetchItems("BUTTON");
		TextView txtButton = (TextView) getView().findViewById(R.id.txtButton);
		// Hidden by default and shown only when ITEM_TEXT has a value, using the row's text and
		// background colours.
		txtButton.setVisibility(View.GONE);

		if (cuButton != null && cuButton.getCount() > 0) {
			if (cuButton.getColumnIndex("ITEM_TEXT") != -1) {

				cuButton.moveToFirst();

				String name = MainDB.getString(cuButton, "ITEM_TEXT");
				String txtColor = MainDB.getString(cuButton,
						"ITEM_TEXT_COLOR");
				String btnColor = MainDB.getString(cuButton,
						"ITEM_COLOR");

				if (CommonFunctions.HasValue(name)) {
					txtButton.setVisibility(View.VISIBLE);
					txtButton.setText(name);
					txtButton.setBackgroundColor(CommonFunctions
							.GetColor(btnColor));

					txtButton.setTextColor(CommonFunctions.GetColor(txtColor));

				}
				SetClickListner(txtButton, cuButton);

			}
		}

		dashboardDB.cursorDeactivate(cuButton);
		dashboardDB.close();
		// Runs after the database is closed and uses the screen_name just read.
		addHomeScreenTwitter();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Stops the timer and rebuilds the carousel for the new screen size; setPager restarts the
		// timer when there are several items.
		handler.removeCallbacks(runnable);
		setPager();
		super.onConfigurationChanged(newConfig);
	}

	void setPager() {
		// Item width is the shorter screen side minus four spacings: at density 2 on a 720×1280
		// screen, space is 20 px, so width is 720 − 80 = 640 px and phone height is 300 px, with
		// 10 px gaps between items.
		int height = CommonFunctions.convertDpToPixel(isTablet ? 215 : 150,
				getContext());
		int space = CommonFunctions.convertDpToPixel(10, getContext());
		m_carouselAdapter = new CarouselViewAdapter(getContext(), list, Math
				.min(getScreenWidth(), getScreenHeight()) - (4 * space), height);
		gallery.setAdapter(m_carouselAdapter);
		gallery.setSpacing(space / 2);
		// Start in the middle of the range so the carousel can scroll both ways
		if (list.size() > 1)
			gallery.setSelection(1073741823, true);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The wide adapter position is folded back into the list; with three items,
				// position 1073741823 % 3 is 0, so the starting item is the first one.
				SetClickListner(list.get(position % list.size()));
			}
		});

		// A single item is never auto-advanced.
		if (list.size() > 1) {
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, 5000);
		}
	}

	@Override
	public void onStop() {
		// Stops auto-advance while the screen is not visible; onResume restarts it when there are
		// several items.
		handler.removeCallbacks(runnable);
		super.onStop();
	}

	@Override
	public void onResume() {
		handler.removeCallbacks(runnable);
		if (list.size() > 1)
			handler.postDelayed(runnable, 5000);
		super.onResume();
	}

	public void addHomeScreenTwitter() {

		if (CommonFunctions.HasValue(screen_name)) {
			// The cached feed is read from a file keyed by screen_name and bound at once, so
			// something shows before the network reply arrives.
			String Twitter = CommonFunctions.ReadMessageFromFile(CommonFunctions
					.GetCatcheFilePath(screen_name, getContext()));
			twitterHSBind.SetResponce(Twitter);
			twitterHSBind.run();

			// Names containing "@" use the GetTwitterFeedsTime endpoint with the feed parameter;
			// others use GetTwitterFeedsHash with the name parameter, both in a "HOME" request
			// body.
			if (screen_name.contains("@")) {

				WSResponce wsResponce = new WSResponce(getContext());
				WSRequest wsReq = new WSRequest(Constants.WSUrl + "/"
						+ getResourceString(R.string.GetTwitterFeedsTime), "",
						twitterHSBind, WSResponce.METHOD_POST);
				wsReq.AddParameters("request body",
						CommonFunctions.getRequestBody("HOME",
								CommonFunctions.getTwitterFeedParam(screen_name)));
				wsReq.SetUploadJsonResponce(true);

				wsResponce.AddRequest(wsReq);
				wsResponce.StartInBackGround();
			} else {
				WSResponce wsResponce = new WSResponce(getContext());
				WSRequest wsReq = new WSRequest(Constants.WSUrl + "/"
						+ getResourceString(R.string.GetTwitterFeedsHash), "",
						twitterHSBind, WSResponce.METHOD_POST);
				wsReq.AddParameters(
						"request body",
						CommonFunctions.getRequestBody("HOME", CommonFunctions
								.getTwitterNameFeedParam(screen_name)));

				wsReq.SetUploadJsonResponce(true);
				wsResponce.AddRequest(wsReq);
				wsResponce.StartInBackGround();

			}
		}
	}

	/**
	 * Shared callback for the cached and the network feed; it reads the Response field and then
	 * clears it, so a later run without a new response shows the no-tweet message.
	 */
	RunnableResponse twitterHSBind = new RunnableResponse() {

		@Override
		public void run() {
			try {
				// A non-empty response shows the list; an empty or null one hides it and shows the
				// localized APP_TWEET_NOT_AVAIL text.
				if (CommonFunctions.HasValue(Response)) {
					listHSTwitter.setVisibility(View.VISIBLE);
					noTweet.setVisibility(View.GONE);
					TwitterFeedParser twitterFeedParser = new TwitterFeedParser(
							Response);
					String content = twitterFeedParser.getContent();
					// When the parsed content is empty, the list is still made visible but keeps
					// its previous adapter.
					if (CommonFunctions.HasValue(content))
						listHSTwitter.setAdapter(new TwitterHSFeedAdapter(
								jSonparser(content)));
				} else {
					listHSTwitter.setVisibility(View.GONE);
					noTweet.setText(getMessage(getContext(),
							"APP_TWEET_NOT_AVAIL"));
					noTweet.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
			}
			Response = null;

		}
	};

	/**
	 * Binds parsed tweets to twitter_item rows, each with reply, quote and retweet icons.
	 */
	private class TwitterHSFeedAdapter extends BaseAdapter {

		private List<Twitter> list = new ArrayList<Twitter>();

		private TwitterHSFeedAdapter(List<Twitter> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Twitter getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			LayoutInflater infalInflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = infalInflater.inflate(R.layout.twitter_item, null);
			Twitter twitter = getItem(position);
			TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
			txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);
			TextView txtDisc = (TextView) view.findViewById(R.id.txtDisc);
			txtDisc.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);
			TextView txtDate = (TextView) view.findViewById(R.id.txtDate);
			txtDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);
			ImageView imgImage = (ImageView) view.findViewById(R.id.imgImage);

			imageLoader.load(twitter.profile_image_url).into(imgImage);
			if (twitter.created_at != null) {

				// Shows a relative time such as minutes ago; a null created_at leaves the layout's
				// default text.
				txtDate.setText(android.text.format.DateUtils
						.getRelativeTimeSpanString(twitter.created_at.getTime()));
			}
			// Every row is titled with the configured screen_name rather than the tweet's author.
			txtTitle.setText(screen_name);
			// Jsoup reduces the tweet to plain text, then Html.fromHtml with LinkMovementMethod
			// makes any links it forms clickable.
			String htmlStr = Jsoup.parse(twitter.text).text();
			txtDisc.setText(Html.fromHtml(htmlStr));
			txtDisc.setMovementMethod(LinkMovementMethod.getInstance());

			// The tweet is stored as each icon's tag so the click handlers can retrieve it from
			// the clicked view.
			view.findViewById(R.id.ivDashReply).setTag(twitter);
			view.findViewById(R.id.ivDashQuote).setTag(twitter);
			view.findViewById(R.id.ivDashRetweet).setTag(twitter);

			view.findViewById(R.id.ivDashReply).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Twitter tag = (Twitter) view.getTag();
							tweetString = "";
							// Popup codes: 0 retweet, 1 quote, 3 like; 2 and any other value fall
							// through to reply.
							ShowTweetPopup(tag, 2);

						}
					});
			view.findViewById(R.id.ivDashQuote).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Twitter tag = (Twitter) view.getTag();
							tweetString = tag.text;
							ShowTweetPopup(tag, 1);
						}
					});
			view.findViewById(R.id.ivDashRetweet).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Twitter tag = (Twitter) view.getTag();
							tweetString = tag.text;
							ShowTweetPopup(tag, 0);

						}
					});

			return view;
		}

	}

	public void share() {

		final CharSequence[] Items = {
				getMessage(getContext(), "APP_Facebook"),
				getMessage(getContext(), "APP_Twitter"),
				getMessage(getContext(), "APP_Email") };
		AlertDialog.Builder builder1 = new AlertDialog.Builder(getContext());
		builder1.setTitle(getMessage(getContext(), "APP_Share_On"));

		builder1.setItems(Items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int item) {

				switch (item) {
				case 0:
					break;
				case 1:
					ShareTwitter();
					break;
				case 2:
					ShareEmail();
					break;
				default:
					break;
				}

			}
		});
		builder1.create();

		// The share is tracked before the chooser opens.
		MosaicApplication.getInstance().trackAppShare();

		Intent sharingIntent = new Intent();
		sharingIntent.setAction(Intent.ACTION_SEND);
		// Placeholders {APP_NAME}, {ORG_NAME} and {URL} are filled from the app name resource and
		// org settings; ShareTwitter and ShareEmail build the same text.
		sharingIntent.putExtra(
				Intent.EXTRA_SUBJECT,
				getMessage(getContext(), "ShareAppsubject").replace(
						"{APP_NAME}", getResourceString(R.string.app_name)));
		sharingIntent.putExtra(
				Intent.EXTRA_TEXT,
				getMessage(getContext(), "ShareAppMessage")
						.replace("{ORG_NAME}", getOrg("ORG_NAME_MASTER"))
						.replace("{URL}", getOrg("APP_SHARE_URL")));
		sharingIntent.setType("text/plain");
		startActivity(Intent.createChooser(sharingIntent, "Share via"));
	}

	/**
	 * Builds the share message and opens the tweet-compose intent URL, with the message
	 * URL-encoded, in a Twitter_Dialog.
	 */
	void ShareTwitter() {
		String postMessage = getMessage(getContext(), "ShareAppMessage")
				.replace("{ORG_NAME}", getOrg("ORG_NAME_MASTER"))
				.replace("{URL}", getOrg("APP_SHARE_URL"));

		Twitter_Dialog twitter = new Twitter_Dialog(
				getContext(),
				"https://twitter.com/intent/tweet?text="
						+ URLEncoder.encode(postMessage));
		twitter.show();
	}

	void ShareEmail() {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		// The message/rfc822 type narrows the chooser to email-capable apps.
		emailIntent.setType("message/rfc822");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, "");
		emailIntent.putExtra(
				Intent.EXTRA_SUBJECT,
				getMessage(getContext(), "ShareAppsubject").replace(
						"{APP_NAME}", getResourceString(R.string.app_name)));
		emailIntent.putExtra(
				Intent.EXTRA_TEXT,
				getMessage(getContext(), "ShareAppMessage")
						.replace("{ORG_NAME}", getOrg("ORG_NAME_MASTER"))
						.replace("{URL}", getOrg("APP_SHARE_URL")));
		startActivity(Intent.createChooser(emailIntent,
				getMessage(getContext(), "APP_Send_mail_dots")));
	}

	/**
	 * Maps the popup code to a Twitter intent URL and opens it in a Twitter_Dialog; only the UTF-8
	 * encode call can throw UnsupportedEncodingException, which is printed.
	 */
	@SuppressWarnings("deprecation")
	public void ShowTweetPopup(Twitter twitter, int tag) {
		try {
			Twitter_Dialog twitterDialog = null;
			if (tag == 0) {

				twitterDialog = new Twitter_Dialog(getContext(),
						"https://twitter.com/intent/retweet?tweet_id=" + twitter.id_str);

			} else if (tag == 1) {
				// Quote text comes from tweetString, set by the click handler just before this
				// call.
				String rtweet = URLEncoder.encode(tweetString, "UTF-8");
				twitterDialog = new Twitter_Dialog(getContext(),
						"https://twitter.com/intent/tweet?text=" + rtweet
								+ (tag == 1 ? "" : " "
										+ (!CommonFunctions.HasValue(twitter.at_user) ? "@"
												+ twitter.name
												: twitter.at_user)) + "");

			} else if (tag == 3) {

				twitterDialog = new Twitter_Dialog(getContext(),
						"https://twitter.com/intent/like?tweet_id=" + twitter.id_str);

			} else {

				twitterDialog = new Twitter_Dialog(getContext(),
						"https://twitter.com/intent/tweet?in_reply_to=" + twitter.id_str);
			}
			twitterDialog.SetOnCompletelistner(listener);
			twitterDialog.show();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Both callbacks are empty, so finishing or failing a tweet action leaves the feed unchanged.
	 */
	BaseActivity.OnCompletelistner listener = new BaseActivity.OnCompletelistner() {

		@Override
		public void onComplete() {

		}

		@Override
		public void onFail() {

		}
	};

}
