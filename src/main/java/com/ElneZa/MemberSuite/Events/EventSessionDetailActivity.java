/*
 * Shows the detail screen for one event session, read from the local session database and extended
 * by server calls. onCreateView reads the session code from saved state or arguments, loads the
 * session, records an analytics click and asks the server for the live or join status.
 * onViewCreated loads the localized labels and then binds every view. The binding step ends in
 * performOncreate, which fetches the session again and rebuilds each section: title, badges, tags,
 * evaluation, poll and Q&A rows, parent session, sub-sessions, speakers, notes, tracks, invited
 * attendees, description and abstract. The shared session object is changed in place by the notes
 * and My Sessions actions, and every rebuild reads it.
 */
package com.ElneZa.MemberSuite.Events;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.Adapter.SubSessionTimelineAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.AttendeesDB;
import com.ElneZa.MemberSuite.Databases.EventSessionDB;
import com.ElneZa.MemberSuite.Databases.MappingDB;
import com.ElneZa.MemberSuite.Databases.MySessionDB;
import com.ElneZa.MemberSuite.Databases.NotesDB_16;
import com.ElneZa.MemberSuite.Databases.TimeZoneInfoDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.FragmentInfo;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.Attendees;
import com.ElneZa.MemberSuite.bean.ErrorInfo;
import com.ElneZa.MemberSuite.bean.EventSessions;
import com.ElneZa.MemberSuite.bean.EventSpeakers;
import com.ElneZa.MemberSuite.bean.EventSubSessions;
import com.ElneZa.MemberSuite.bean.EventTracks;
import com.ElneZa.MemberSuite.bean.Handout;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.bean.reslib.RetrofitCallObject;
import com.ElneZa.MemberSuite.bean.session.SessionDetailObj;
import com.ElneZa.MemberSuite.bean.session.SessionDetailReqBean;
import com.ElneZa.MemberSuite.bean.session.SessionDetailResBean;
import com.ElneZa.MemberSuite.parser.AttendeesParser;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.parser.TrackParser;
import com.ElneZa.MemberSuite.repositories.SessionRepository;
import com.ElneZa.MemberSuite.repositories.TokenRepository;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.ApplicationWebViewClient;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.CustomTypefaceSpan;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.HidingScrollViewScrollListener;
import com.ElneZa.MemberSuite.utility.MaterialButtonPlus;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.ElneZa.MemberSuite.utility.TimelineView;
import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.ChipDrawable;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A fragment, despite its name. It implements TokenRepository.TokenListener so that a 401 reply to
 * the session-status request can be retried: the callback asks for a new token, and
 * onTokenReceived replays the stored callObject.
 */
public class EventSessionDetailActivity extends BaseEventDetailFragment implements TokenRepository.TokenListener {

    /**
     * These labels are resolved once in onViewCreated from the message table, before any view is
     * bound. deviceTimeZoneAbbr is read in onCreateView and replaces the event's zone abbreviation
     * in getBeginEndDateTime when the event is virtual.
     */
    private String deviceTimeZoneAbbr, APP_SCHEDULE, APP_SCHEDULED, APP_end_of_session, APP_LIVE, APP_Session_Upcoming, APP_Session_Join;
    private MaterialCardView card_live;
    protected TextViewPlus txt_live;
    private MaterialButtonPlus btn_join;
    /**
     * Comma-joined IDs of invited attendees, rebuilt by runAttendees each time a response arrives.
     * The edit-appointment screens opened from the toolbar icon receive it. It stays empty until
     * the attendee request completes, and that request is only sent for sessions the user created
     * or that were created locally.
     */
    private String IDS = "";

    /**
     * Static, so every instance of this fragment shares it. OnTabClick clears it on tab 0; while
     * it is true, OnTabClick leaves the saved scroll position alone.
     */
    static boolean firstTime = true;
    private ImageView imgHandOut;
    protected NestedScrollView scrollView;
    /**
     * The session code that keys every database lookup on this screen. When it is empty,
     * onViewCreated hides the whole scroll view and no listeners are bound. It is written to the
     * saved state and read back in onViewStateRestored.
     */
    String eventSession = "";
    /**
     * Loaded from EventSessionDB and loaded again by performOncreate, updateDetails and
     * toggleSession, so each rebuild sees the current database row. Notes, isEncrypted and STATUS
     * are changed on this in-memory copy, and later checks such as checkSessionInMy and onPause
     * read those changed values.
     */
    protected EventSessions session;
    /**
     * Computed by SetAbsview from the event and session registration flags; the abstract section
     * is shown only when this is true and the abstract text is not empty.
     */
    protected boolean showAbstract;
    protected TextViewPlus txtEventSessionName, txtSessionDate, txtSessionDesc, txtSessionAbstract;
    protected TextViewPlus txtSessionRoom, txt_notes_header;
    private TextViewPlus txt_preview, txt_readMore_desc, txt_readMore_abstract;
    private SubSessionTimelineAdapter subSessionTimelineAdapter;

    private EditText txtNote;
    private ImageView img_add_session;
    private ImageView img_session_room;
    private WebView webView_desc, webView_abstract;
    private LinearLayout llAbstractParent;
    private LinearLayout LLDescription, LLAbstract;
    private LinearLayout LLHandout, LLSessions, LLSubSessions;
    private LinearLayout LLSessionsSpeakers, LLNotes;
    View nsv_notes;
    private LinearLayout LLTrack;
    private LinearLayout ListAttendees;
    /**
     * The event that owns the session. getBeginEndDateTime reads its time-zone abbreviation and
     * IS_VIRTUAL flag from it, and it is passed to the sub-session timeline adapter.
     */
    private NewEventInfo event;
    private LinearLayout llItem;
    private LinearLayout llRooms;
    /**
     * True when the screen was opened from the user's own session list. It controls whether the
     * toolbar edit icon is wired up, how RefteshList refreshes the list behind this screen, and
     * what nested detail screens inherit.
     */
    private boolean fromMySession;
    AppCompatImageView imgPrice, imgPDF;
    AppCompatImageView imgBadge1, imgBadge2;
    AppCompatImageView imgBadge3, imgBadge4;
    AppCompatImageView imgBadge5, imgBadge6;
    AppCompatImageView imgBadge7, imgBadge8;
    AppCompatImageView imgBadge9, imgBadge10;
    private ChipGroup chipGroupTags;
    FlexboxLayout LLBadges;
    FrameLayout HSBadges;
    /**
     * Set only by the newInstance overload that takes a speaker ID. When set, updateAnalytics logs
     * a SPEAKER click with speaker_id as the first parameter and the session as the second.
     */
    private boolean fromSpeaker = false;
    private String speaker_id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class sees the layout mode while it initialises.
        // onCreateView may overwrite it from the fromGamification argument.
        is5050View = true;
        super.onCreate(savedInstanceState);
        // Asks the base class to show ads on this screen; ShowButtons sets the same flag again
        // each time the buttons are restored.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, true);
        setHasOptionsMenu(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only these two values are saved here. fromSpeaker, speaker_id and fromGamification are
        // not in the saved bundle and are read again from the arguments bundle.
        outState.putBoolean("fromMySession", fromMySession);
        outState.putString("eventSession", eventSession);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            fromMySession = savedInstanceState.getBoolean("fromMySession");
            eventSession = savedInstanceState.getString("eventSession");
            // Keeps the base-class SubCode in step with the restored session code, so base logic
            // keyed on SubCode follows the same session after state restore.
            SubCode = eventSession;
        }
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void showHideAds() {
        super.showHideAds();
    }

    /**
     * An instance method that fills this fragment's own arguments and returns this, so callers
     * first obtain an instance (through ClientMappingProxyClass elsewhere in this screen) and then
     * call it. fromGamification is stored as false, so onCreateView keeps is5050View true.
     */
    public EventSessionDetailActivity newInstance(String EventSession, boolean fromMysession) {
        Bundle args = new Bundle();
        args.putBoolean("fromMySession", fromMysession);
        args.putBoolean("fromGamification", false);
        args.putString("eventSession", EventSession);
        setArguments(args);
        return this;
    }

    /**
     * The speaker variant also stores fromSpeaker and speaker_id. onCreateView reads them only
     * when the fromSpeaker key is present, which happens only through this overload.
     */
    public EventSessionDetailActivity newInstance(String EventSession, boolean fromMysession, String speakerId) {
        Bundle args = new Bundle();
        args.putBoolean("fromMySession", fromMysession);
        args.putBoolean("fromGamification", false);
        args.putBoolean("fromSpeaker", true);
        args.putString("speaker_id", speakerId);
        args.putString("eventSession", EventSession);
        setArguments(args);
        return this;
    }

    /**
     * isFromGamification is stored as given; onCreateView turns it into is5050View =
     * !isFromGamification, so true gives the non-5050 layout.
     */
    public EventSessionDetailActivity newInstance(String EventSession, boolean fromMysession, boolean isFromGamification) {
        Bundle args = new Bundle();
        args.putBoolean("fromMySession", fromMysession);
        args.putBoolean("fromGamification", isFromGamification);
        args.putString("eventSession", EventSession);
        setArguments(args);
        return this;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resize mode makes the window shrink above the soft keyboard, so the notes field near the
        // bottom can still be reached while typing.
        if (getContext() != null)
            getContext().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Called on every resume because the toolbar handout icon belongs to the host;
        // showHandoutIcon hides it each time this screen comes back into view.
        showHandoutIcon();
        setHeader(Header);
    }

    @Override
    public void ShowButtons() {
        AppSharedPref.putBoolean(AppSharedPref.showAdds, true);
        super.ShowButtons();
    }

    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        // On tablets the detail pane needs its own back button once the event buttons change;
        // phones rely on the normal navigation.
        if (isTablet && getHomeInstance() != null)
            getHomeInstance().ShowBackButton();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The tracked screen name includes the event code, so each event is counted on its own.
        trackView("Event-Session Details - " + GetEventCode());
        // With no saved state the arguments bundle is used, so the same reads below handle both a
        // fresh start and a restart.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        // The HasValue guard keeps a code the fragment already holds, for example when its view is
        // rebuilt while the instance stays in the tab stack, instead of replacing it from the
        // bundle.
        if (savedInstanceState != null && !CommonFunctions.HasValue(eventSession)) {
            fromMySession = savedInstanceState.getBoolean("fromMySession");
            // Inverted flag: fromGamification false gives is5050View true, and a missing key also
            // reads as false and so as true.
            is5050View = !savedInstanceState.getBoolean("fromGamification");
            eventSession = savedInstanceState.getString("eventSession");
            // Only the speaker overload writes these keys; without it fromSpeaker stays false and
            // speaker_id stays null, and updateAnalytics then takes the SESSION or SUB SESSION
            // path.
            if (savedInstanceState.containsKey("fromSpeaker")) {
                fromSpeaker = savedInstanceState.getBoolean("fromSpeaker");
                speaker_id = savedInstanceState.getString("speaker_id");
            }
        }


        // SubCode and SubModule are base-class fields that identify the item this screen shows.
        // The module is fixed to SESSION, and SubCode becomes an empty-safe copy of the code.
        SubCode = getValueIfNotNull(eventSession);
        SubModule = "SESSION";
        View view = inflater.inflate(R.layout.session_detail, container, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // On tablets the handout icon sits in HomeScreen's detail pane and header updates are
        // switched off here; on phones the icon is looked up in the host's layout. Either lookup
        // may return null, which the next check allows for.
        if (isTablet) {
            imgHandOut = HomeScreen.LLTabDetail.findViewById(R.id.imgHandOut);
            setHeader = false;
        } else if (getContext() != null) {
            imgHandOut = getContext().findViewById(R.id.imgHandOut);
        }
        if (imgHandOut != null)
            imgHandOut.setOnClickListener(clickListener);
        ChangeFontSize = false;
        event = getEventInfo();
        // The device zone abbreviation is read once and the database is closed at once. It is only
        // used when the event is virtual.
        TimeZoneInfoDB tzdb = new TimeZoneInfoDB(getContext());
        deviceTimeZoneAbbr = tzdb.getTimeZoneAbbr();
        tzdb.close();
        // The session is loaded here, before the view exists, because updateAnalytics returns
        // early on a null session and because the status request needs the code. performOncreate
        // loads the row again once the views are bound.
        if (CommonFunctions.HasValue(eventSession)) {
            EventSessionDB db = new EventSessionDB(getContext());
            session = db.FetchSession(eventSession);
            db.close();
            updateAnalytics();
            getSessionStatus();
        }
        return view;
    }

    /**
     * Sends the live or upcoming status request with the session code, event code, speaker flag
     * false and the user's chosen time zone. sessionDetailCallBack handles the reply. The returned
     * callObject is kept so onTokenReceived can replay the same request after a token refresh.
     * Offline, only an alert is shown and no request is made.
     */
    private void getSessionStatus() {
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            SessionDetailReqBean sessionDetailReqBean = new SessionDetailReqBean();
            sessionDetailReqBean.setSearch("");
            sessionDetailReqBean.setSession(eventSession);
            sessionDetailReqBean.setMeeting(GetEventCode());
            sessionDetailReqBean.setSpeaker(false);
            sessionDetailReqBean.setUserTimeZone(AppSharedPref.getSelectedTimeZone());
            callObject = new SessionRepository().getSessionDetail(sessionDetailReqBean, sessionDetailCallBack);
        } else
            ShowAlert(getMessage(getContext(), "internetUnavailable"));
    }

    /**
     * Runs after the storage permission is granted. It opens the handout whose index the handout
     * row click stored in Position, so the file the user tapped opens without a second tap.
     */
    @Override
    public void PerformStoragePermissionGrant() {
        super.PerformStoragePermissionGrant();
        if (getContext() != null) {
            PerformOpenHandout(true);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loaded before initializeViewsAndSetListeners because binding uses APP_LIVE right away
        // and AddSubSessions later uses APP_end_of_session. The application instance is passed
        // instead of the fragment context.
        APP_SCHEDULE = getMessage(MosaicApplication.getInstance(), "APP_SCHEDULE");
        APP_SCHEDULED = getMessage(MosaicApplication.getInstance(), "APP_SCHEDULED");
        APP_LIVE = getMessage(MosaicApplication.getInstance(), "APP_LIVE");
        APP_Session_Join = getMessage(MosaicApplication.getInstance(), "APP_Session_Join");
        APP_end_of_session = getMessage(MosaicApplication.getInstance(), "APP_end_of_session");
        APP_Session_Upcoming = getMessage(MosaicApplication.getInstance(), "APP_Session_Upcoming");
        // Without a session code no view is bound, so fields such as txtNote stay null. onPause is
        // protected from them only because session also stays null in that case.
        if (CommonFunctions.HasValue(eventSession)) {
            initializeViewsAndSetListeners(view);
        } else {
            view.findViewById(R.id.scrollView1).setVisibility(View.GONE);
        }
    }


    private void reloadPollEval() {
        if (isTablet) {

        }
    }

    /**
     * Binds every view and listener and then calls performOncreate to fill them. The fill methods
     * use these fields without null checks, so binding has to finish first. It runs only when
     * eventSession has a value.
     */
    public void initializeViewsAndSetListeners(View view) {
        ChangeFontSize = false;
        scrollView = view.findViewById(R.id.scrollView1);
        // The listener reports hide and show as the user scrolls, and the bottom ad follows those
        // reports; on tablets the base class also pads the scroll view.
        scrollView.setOnScrollChangeListener(new HidingScrollViewScrollListener() {
            @Override
            public void onHide() {
                hideBottomAd();
            }

            @Override
            public void onShow() {
                showBottomAd();
            }

            @Override
            public void onTopScrolled() {
                super.onTopScrolled();
            }
        });
        if (isTablet)
            setViewPaddingForTablet(scrollView);


        txtEventSessionName = view.findViewById(R.id.txtSessionName);
        txtSessionDate = view.findViewById(R.id.txtSessionDate);
        txtSessionDesc = view.findViewById(R.id.txtSessionDesc);
        txtSessionAbstract = view.findViewById(R.id.txtSessionAbstract);
        img_add_session = view.findViewById(R.id.img_add_session);
        // The header add or remove icon acts on the session shown on this screen. Rows in other
        // sections use their own addSessionToMySession overloads.
        img_add_session.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View btn_bookmark_session) {
                addCurrentSessionToMySession();
            }
        });
        card_live = (MaterialCardView) view.findViewById(R.id.card_live);
        txt_live = (TextViewPlus) view.findViewById(R.id.txt_live);
        txt_live.setText(APP_LIVE);

        btn_join = (MaterialButtonPlus) view.findViewById(R.id.btn_join);
        btn_join.setOnClickListener(clickListener);
        // The join button starts in the brand colour. The status callback later retints it, shows
        // it, or hides it depending on the server status.
        ViewCompat.setBackgroundTintList(btn_join, ColorStateList.valueOf(brandcolor));
        llRooms = (LinearLayout) view.findViewById(R.id.llRooms);
        img_session_room = (ImageView) view.findViewById(R.id.img_session_room);
        txtSessionRoom = (TextViewPlus) view.findViewById(R.id.txtSessionRoom);
        txtSessionRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records a floor-map analytics entry first, then opens LOCATION_URL in the web
                // view when there is one, otherwise the floor map for the location and floor-plan
                // number. setTitle removes this listener when the session has no location.
                EventSessionDetailActivity.this.updateFloorMapAnalytics("SESSION", session.SESSION, session.LOCATION, session.FLOORPLAN_NUMBER);
                if (CommonFunctions.HasValue(session.LOCATION_URL))
                    openURLInWebView(session.LOCATION_URL);
                else
                    ShowFloorMapID("" + session.LOCATION, session.FLOORPLAN_NUMBER, true);
            }
        });

        LLBadges = view.findViewById(R.id.LLBadges);
        HSBadges = view.findViewById(R.id.HSBadges);
        imgPrice = (AppCompatImageView) view.findViewById(R.id.imgPrice);
        imgPDF = (AppCompatImageView) view.findViewById(R.id.imgPDF);
        imgBadge1 = (AppCompatImageView) view.findViewById(R.id.imgBadge1);
        imgBadge2 = (AppCompatImageView) view.findViewById(R.id.imgBadge2);
        imgBadge3 = (AppCompatImageView) view.findViewById(R.id.imgBadge3);
        imgBadge4 = (AppCompatImageView) view.findViewById(R.id.imgBadge4);
        imgBadge5 = (AppCompatImageView) view.findViewById(R.id.imgBadge5);
        imgBadge6 = (AppCompatImageView) view.findViewById(R.id.imgBadge6);
        imgBadge7 = (AppCompatImageView) view.findViewById(R.id.imgBadge7);
        imgBadge8 = (AppCompatImageView) view.findViewById(R.id.imgBadge8);
        imgBadge9 = (AppCompatImageView) view.findViewById(R.id.imgBadge9);
        imgBadge10 = (AppCompatImageView) view.findViewById(R.id.imgBadge10);
        chipGroupTags = view.findViewById(R.id.chipGroupTags);

        // The evaluation, poll and Q&A widgets are fields declared further down. setEvalPollQnA
        // decides whether the grouped row, the single compact row, or neither is shown.
        rlEvalPollQue = view.findViewById(R.id.rlEvalPollQue);
        llSessionEval = (ConstraintLayout) view.findViewById(R.id.llSessionEval);
        imgEval = (ImageView) view.findViewById(R.id.imgEval);
        img_eval_completed = (ImageView) view.findViewById(R.id.img_eval_completed);
        img_eval_pending = (ImageView) view.findViewById(R.id.img_eval_pending);
        txtSessionEveluation = (TextViewPlus) view.findViewById(R.id.txtSessionEveluation);
        txtSessionEveluation.setText(getMessage(getContext(), "APP_Session_Eval"));
        llSessionEval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openEvalOrPoll(false);
            }
        });
        llSessionPoll = (ConstraintLayout) view.findViewById(R.id.llSessionPoll);
        imgPoll = (ImageView) view.findViewById(R.id.imgPoll);
        img_poll_completed = (ImageView) view.findViewById(R.id.img_poll_completed);
        img_poll_pending = (ImageView) view.findViewById(R.id.img_poll_pending);
        imgPollSingle = (ImageView) view.findViewById(R.id.imgPollSingle);
        img_poll_completed_single = (ImageView) view.findViewById(R.id.img_poll_completed_single);
        img_poll_pending_single = (ImageView) view.findViewById(R.id.img_poll_pending_single);
        txtPollSingle = (TextViewPlus) view.findViewById(R.id.txtPollSingle);

        txtSessionPoll = (TextViewPlus) view.findViewById(R.id.txtSessionPoll);
        txtSessionPoll.setText(getMessage(getContext(), "APP_SESSION_POLL"));
        llSessionPoll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openEvalOrPoll(true);
            }
        });

        // The compact row stands in for whichever single feature is available. Its tag, set in
        // setEvalPollQnA, chooses the action; with no tag the click does nothing.
        llPollEvalQASingle = view.findViewById(R.id.llPollEvalQASingle);
        llPollEvalQASingle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag holds one of POLL, EVAL or Q_A. setEvalPollQnA assigns them in the order
                // evaluation, Q&A, poll, so the last available one wins; the row is only shown
                // when exactly one is available, so the tag then matches what is shown.
                if (view.getTag() != null) {
                    int position = (int) view.getTag();
                    if (position == Q_A) {
                        openQA();
                    } else if (position == EVAL) {
                        openEvalOrPoll(false);
                    } else if (position == POLL) {
                        openEvalOrPoll(true);
                    }
                }
            }
        });

        SpannableString content = new SpannableString(getMessage(getContext(), "APP_HAVE_QUESTION"));
        llSessionQuestion = view.findViewById(R.id.llSessionQA);
        txtSessionQuestion = (TextViewPlus) view.findViewById(R.id.txtSessionQuestion);
        txtSessionQuestion.setText(content);
        llSessionQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openQA();
            }
        });
        reloadPollEval();
        llAbstractParent = (LinearLayout) view.findViewById(R.id.llAbstractParent);
        LLDescription = (LinearLayout) view.findViewById(R.id.LLDescription);
        LLAbstract = (LinearLayout) view.findViewById(R.id.LLAbstract);
        txt_preview = (TextViewPlus) view.findViewById(R.id.txt_preview);
        txt_readMore_desc = (TextViewPlus) view.findViewById(R.id.txt_readMore_desc);
        txt_readMore_abstract = (TextViewPlus) view.findViewById(R.id.txt_readMore_abstract);
        txt_preview.setText(getMessage(getContext(), "APP_Preview_Session"));
        LLHandout = (LinearLayout) view.findViewById(R.id.LLHandout);
        LLSessions = (LinearLayout) view.findViewById(R.id.LLMainSessions);
        LLSubSessions = (LinearLayout) view.findViewById(R.id.LLSubSessions);
        LLSessionsSpeakers = (LinearLayout) view.findViewById(R.id.LLSessionsSpeakers);
        LLNotes = (LinearLayout) view.findViewById(R.id.LLNotes);
        nsv_notes = view.findViewById(R.id.nsv_notes);
        LLTrack = (LinearLayout) view.findViewById(R.id.LLTrack);
        ListAttendees = (LinearLayout) view.findViewById(R.id.LLAttendees);
        txt_notes_header = (TextViewPlus) view.findViewById(R.id.txt_notes_header);
        txt_notes_header.setText(getMessage(getContext(), "APP_Sess_Notes"));
        txtNote = view.findViewById(R.id.txtNote);
        // Focusing the note field while logged out sends the user to login, because notes are
        // stored per user ID.
        txtNote.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocused) {
                if (isFocused && !CommonFunctions.HasValue(GetUserID())) {
                    startLoginActivityForResult();
                }
            }
        });
        txtNote.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change marks the note as edited, including the setText call inside setNotes.
                // From then on setNotes no longer reloads from the database, so a rebuild does not
                // overwrite what the user typed.
                isNoteUpdated = true;
                // Typing while logged out clears the field and opens login. The setText("") call
                // re-enters this callback with empty text, which fails the HasValue check, so it
                // does not loop.
                if (!CommonFunctions.HasValue(GetUserID()) && CommonFunctions.HasValue(s.toString())) {
                    txtNote.setText("");
                    startLoginActivityForResult();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        txtNote.setHint(getMessage(getContext(), "APP_Session_Note"));
        view.findViewById(R.id.btnSaveNotes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving is allowed when there is new text or when saved notes already exist, so
                // the user can clear saved notes by saving an empty field. Saving with both empty
                // only shows the enter-notes toast.
                if (CommonFunctions.HasValue(txtNote.getText().toString().trim())
                        || (session != null && CommonFunctions.HasValue(session.Notes))) {

                    NotesDB_16 noteDB = new NotesDB_16(getContext());
                    // Notes are stored Base64-encoded with the encrypted flag set to true;
                    // setNotes and onPause decode them again using session.isEncrypted.
                    String encodedNotes = CommonFunctions.convertStringToBase64(txtNote.getText().toString().trim());
                    long result = noteDB.NotesInsert(GetUserID(), GetEventCode(), "SESSION",
                            eventSession, "", encodedNotes, true, true);
                    // On success the in-memory session gets the same encoded text and flag, so the
                    // comparison in onPause sees no change and does not write a second time.
                    if (result > 0) {
                        Toast.makeText(getContext(), getResourceString(R.string.session_notes_saved, EventSessionDetailActivity.this), Toast.LENGTH_SHORT).show();
                        session.Notes = encodedNotes;
                        session.isEncrypted = true;
                    }
                    noteDB.close();
                } else {
                    Toast.makeText(getContext(), getMessage(getContext(), "enterNotes"), Toast.LENGTH_SHORT).show();
                }

            }
        });
        performOncreate();
    }

    /**
     * Login comes first. A user who has not added the session and is not one of its speakers gets
     * the add flow with isQnA true, and once the add succeeds that flow calls openQA again.
     * Otherwise, when online, the Q&A list opens for this session and event.
     */
    private void openQA() {
        if (!CommonFunctions.HasValue(GetUserID())) {
            startLoginActivityForResult();
        } else if (!checkSessionInMy() && !isUserSpeaker()) {
            addSessionToMySession(session, false, true, true);
        } else {
            if (CommonFunctions.checkNetworkRechability(getContext())) {
                Intent intent = new Intent(getContext(), QAListActivity.class);
                intent.putExtra("SESSION", session.SESSION);
                intent.putExtra("MEETING", GetEventCode());
                startActivity(intent);
            } else {
                ShowAlert(getMessage(getContext(), "internetUnavailable"));
            }
        }
    }

    /**
     * Login is checked first and the session must be in My Sessions; if not, the add flow runs and
     * then comes back to the requested action. A poll opens its list fragment directly, without a
     * network check. An evaluation first asks the server whether it may be taken, and
     * runValidation handles that reply.
     */
    protected void openEvalOrPoll(boolean isPoll) {
        if (!CommonFunctions.HasValue(GetUserID())) {
            startLoginActivityForResult();
        } else if (!checkSessionInMy()) {
            addSessionToMySession(session, isPoll, false, true);
        } else {
            if (isPoll) {
                boolean isSpeaker = isUserSpeaker();
                ShowDetailView(new SessionPollListFragment().newInstance(session.SESSION, isSpeaker), getMessage(getContext(), "APP_SESSION_POLL"), true);
            } else if (CommonFunctions.checkNetworkRechability(getContext())) {
                // isPoll is always false in this branch, so isSessionPoll ends up false and the
                // ternary below picks SESSION_EVALUATION. runValidation and onActivityResult read
                // isSessionPoll to know the request was an evaluation.
                isSessionPoll = isPoll;
                WSResponce wsResponce = new WSResponce(getContext());
                WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/GetData", "", runValidation, WSResponce.METHOD_POST);
                String param = CommonFunctions.getEvalValidParam(GetEventCode(), session.SESSION, String.valueOf(isPoll ? session.POLL_SURVEY_ID : session.SESSION_EVALUATION));
                wsRequest.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.EvalValidation, this), "", param));
                wsRequest.SetUploadJsonResponce(true);
                wsResponce.AddRequest(wsRequest);
                wsResponce.Start();
            } else {
                ShowAlert(getMessage(getContext(), "internetUnavailable"));
            }
        }
    }

    /**
     * Rebuilds the speaker section from the mapping table. The expanded state is taken from the
     * previous header arrow before the views are removed, and the first build defaults to
     * expanded. Any exception is swallowed, which can leave the section partly built.
     */
    private void AddSpeakers() {
        try {
            boolean isSelected = true;
            if (LLSessionsSpeakers.findViewById(R.id.img_arrow) != null)
                isSelected = LLSessionsSpeakers.findViewById(R.id.img_arrow).isSelected();
            LLSessionsSpeakers.removeAllViews();
            List<EventSpeakers> eventSpeakers = new ArrayList<>();
            MappingDB mdb = new MappingDB(getContext());
            eventSpeakers = mdb.FetchSpeaker(eventSession);
            mdb.close();
            if (eventSpeakers.size() > 0) {
                LLSessionsSpeakers.setVisibility(View.VISIBLE);
                // isScrollForSessionSpeakerHandled is a base-class flag. When it is set, the
                // screen scrolls to the top of the speaker section while the section is rebuilt.
                if (isScrollForSessionSpeakerHandled) {
                    ScrollY = LLSessionsSpeakers.getTop();
                    scrollTo(ScrollX, ScrollY, scrollView);
                }
                LLSessionsSpeakers.addView(addVerticleLine(0));
                View header = LayoutInflater.from(LLSessionsSpeakers.getContext()).inflate(R.layout.layout_sub_session_item_header, LLSessionsSpeakers, false);
                TextViewPlus txt_header = header.findViewById(R.id.txt_item_header);
                AppCompatImageView imgArrow = header.findViewById(R.id.img_arrow);
                imgArrow.setSelected(false);
                txt_header.setText(getMessage(getContext(), "APP_SessionSpk_colon"));
                LinearLayout.LayoutParams lpHeader = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int margin = CommonFunctions.convertDpToPixel(16, getContext());
                lpHeader.setMargins(margin, 0, margin, 0);
                LLSessionsSpeakers.addView(header, lpHeader);
                imgArrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LinearLayout LLList = LLSessionsSpeakers.findViewById(R.id.AnimContent);
                        view.setSelected(!view.isSelected());
                        LLList.setVisibility(view.isSelected() ? View.VISIBLE : View.GONE);
                        LLSessionsSpeakers.findViewById(R.id.devider_speaker).setVisibility(!view.isSelected() ? View.GONE : View.VISIBLE);
                    }
                });

                LinearLayout LLList = new LinearLayout(getContext());
                LinearLayout.LayoutParams lpList = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                lpList.setMargins(margin, 0, margin, 0);
                LLList.setLayoutParams(lpList);
                LLList.setOrientation(LinearLayout.VERTICAL);
                LLList.setId(R.id.AnimContent);
                LayoutInflater inflater = LayoutInflater.from(LLSessionsSpeakers.getContext());
                int count = 0;
                // The arrow is hidden, so the user cannot collapse the list. It still carries
                // isSelected so the next rebuild keeps the same state.
                imgArrow.setVisibility(View.GONE);
                imgArrow.setSelected(isSelected);
                for (EventSpeakers sp : eventSpeakers) {
                    View viewspeker = inflater.inflate(R.layout.layout_session_details_speaker, LLList, false);
                    TextViewPlus txtListTitle = viewspeker.findViewById(R.id.txtListTitle);
                    txtListTitle.setText(sp.FULL_NAME);
                    String speakerTitle = "";
                    // The subtitle joins title and company with " | ". For example TITLE "Chair"
                    // with COMPANY "Board" gives "Chair | Board", COMPANY alone gives "Board", and
                    // neither value hides the line.
                    if (CommonFunctions.HasValue(sp.TITLE)) {
                        speakerTitle = sp.TITLE;
                    }
                    if (CommonFunctions.HasValue(sp.COMPANY)) {
                        if (CommonFunctions.HasValue(speakerTitle)) {
                            speakerTitle += " | " + sp.COMPANY;
                        } else {
                            speakerTitle = sp.COMPANY;
                        }
                    }
                    TextView textView = viewspeker.findViewById(R.id.txtDisc);
                    View speakerDivider = viewspeker.findViewById(R.id.devider_speaker);
                    if (CommonFunctions.HasValue(speakerTitle)) {
                        textView.setText(speakerTitle);
                        textView.setVisibility(View.VISIBLE);
                    } else {
                        textView.setVisibility(View.GONE);
                    }
                    TextViewPlus txtAddress = viewspeker.findViewById(R.id.txtAddress);
                    // The speaker-type line needs both a value and speakerTypeVisibility(), an
                    // overridable hook that returns true in this class.
                    if (CommonFunctions.HasValue(sp.SPEAKER_TYPE) && speakerTypeVisibility()) {
                        String speakerType = "";
                        if (CommonFunctions.HasValue(sp.SPEAKER_TYPE)) {
                            speakerType = sp.SPEAKER_TYPE;
                        }
                        txtAddress.setText(speakerType);
                        txtAddress.setVisibility(View.VISIBLE);
                    } else {
                        txtAddress.setVisibility(View.GONE);
                    }

                    // The speaker ID kept in the tag is read back on click to open that speaker's
                    // detail in the context of this session.
                    viewspeker.setTag(sp.SPEAKER_ID);

                    viewspeker.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EventSpeakerDetail detail = ClientMappingProxyClass.getEventSpeakerDetail().newInstance(view.getTag().toString(), eventSession);
                            ShowDetailView(detail, getMessage(getContext(), "APP_Speaker_Detail"), true);
                        }
                    });

                    AppCompatImageView imgSpeaker = viewspeker.findViewById(R.id.img_speaker);

                    // The initial comes from the first name, then the last name, then the full
                    // name, or "#" when none has a value; the first character after trimming is
                    // used, so " anna" gives "a".
                    String sname = "#";
                    if (CommonFunctions.HasValue(sp.FIRST_NAME)) {
                        sname = sp.FIRST_NAME;
                    } else if (CommonFunctions.HasValue(sp.LAST_NAME)) {
                        sname = sp.LAST_NAME;
                    } else if (CommonFunctions.HasValue(sp.FULL_NAME)) {
                        sname = sp.FULL_NAME;
                    }
                    if (CommonFunctions.HasValue(sname)) {
                        sname = sname.trim().substring(0, 1);
                    }

                    // A round letter drawable coloured by MemberInitialColor for that letter.
                    // Glide shows it as the placeholder while the photo loads, a failed load shows
                    // the default user icon, and it is shown directly when there is no photo URL.
                    TextDrawable speakerPlaceHolder = TextDrawable.builder()
                            .beginConfig()
                            .useFont(FontHelper.getInstance(imgSpeaker.getContext()).getTypeface(Font.Regular))
                            .endConfig()
                            .buildRound(sname, MemberInitialColor.getColor(sname));
                    if (CommonFunctions.HasValue(sp.SPEAKER_IMAGE)) {
                        Glide.with(imgSpeaker)
                                .load(sp.SPEAKER_IMAGE)
                                .error(R.drawable.ic_default_user)
                                .placeholder(speakerPlaceHolder).circleCrop()
                                .into(imgSpeaker);
                    } else {
                        imgSpeaker.setImageDrawable(speakerPlaceHolder);
                    }

                    LLList.addView(viewspeker);


                    // Every speaker except the last gets a divider, and only while the list is
                    // expanded. With three speakers, rows 0 and 1 show it and row 2 does not.
                    if (count != eventSpeakers.size() - 1 && isSelected) {
                        speakerDivider.setVisibility(View.VISIBLE);
                    } else
                        speakerDivider.setVisibility(View.GONE);

                    count++;

                }
                LLList.setVisibility(isSelected ? View.VISIBLE : View.GONE);
                LLSessionsSpeakers.addView(LLList, lpHeader);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Asks the server for the people invited to this session. The AttendeesDB is attached with
     * DeleteAllBeforeInsert, so the stored list is replaced rather than added to, and the raw
     * response string goes to runAttendees. performOncreate only calls this for creator or locally
     * created sessions.
     */
    void getInvitedAttendees() {
        AttendeesDB attendeesDB = new AttendeesDB(getContext());
        attendeesDB.DeleteAllBeforeInsert = true;
        attendeesDB.ChangeEndTag("ITEM");
        WSResponce wsResponce = new WSResponce(getContext());
        WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/GetData", "", runAttendees, WSResponce.METHOD_POST);
        // The local session code may end in "_" plus the user ID. That suffix is stripped to get
        // the code the server uses; for example "S100_42" with user 42 becomes "S100".
        String param = session.SESSION.replace("_" + GetUserID(), "");
        param = CommonFunctions.getInvitedAttndReqParam(param);
        wsRequest.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetInvitedAttendees, this), "", param));
        wsRequest.SetUploadJsonResponce(true);
        wsRequest.SetdatabaseObj(attendeesDB);
        wsRequest.SetNeedStringResponce(true);
        wsResponce.AddRequest(wsRequest);
        wsResponce.Start();
    }

    //adding the divider line between the list sections
    public View addVerticleLine(int MarginEnd) {
        // The divider is 0.5dp tall with a 15dp bottom margin under it. The end margin is applied
        // only when MarginEnd is positive, and MarginEnd*2/2 gives MarginEnd back for ordinary
        // values, so 8 gives 8dp. Every caller here passes 0.
        View v = new View(new ContextThemeWrapper(getContext(), R.style.divider));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(CommonFunctions.convertDpToPixel(0.5f, getContext())));
        int margin = CommonFunctions.convertDpToPixel(15, getContext());
        float mEnd = MarginEnd > 0 ? CommonFunctions.convertDpToPixel(MarginEnd * 2 / 2, getContext()) : 0;
        lp.setMargins(0, 0, (int) mEnd, margin);
        v.setLayoutParams(lp);
        v.setBackgroundResource(R.color.divider_color);
        return v;
    }

    /**
     * Rebuilds the handout section when session.HANDOUT_ICON is set (it is called from setBadge).
     * It keeps the previous expanded state, fills the base-class handouts field from ReadHandout
     * with type "S", and tags each row with its index.
     */
    private void AddHandouts() {
        boolean isSelected = true;
        if (LLHandout.findViewById(R.id.img_arrow) != null)
            isSelected = LLHandout.findViewById(R.id.img_arrow).isSelected();
        LLHandout.removeAllViews();
        handouts = ReadHandout(eventSession, "S");
        if (handouts != null && handouts.size() > 0) {
            LLHandout.setVisibility(View.VISIBLE);
            LLHandout.addView(addVerticleLine(0));
            View header = LayoutInflater.from(LLHandout.getContext()).inflate(R.layout.layout_sub_session_item_header, LLHandout, false);
            TextViewPlus txt_header = header.findViewById(R.id.txt_item_header);
            AppCompatImageView imgArrow = header.findViewById(R.id.img_arrow);
            imgArrow.setSelected(isSelected);
            txt_header.setText(getMessage(getContext(), "APP_Handouts_Label"));
            LinearLayout.LayoutParams lpHeader = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lpHeader.setMarginStart((int) CommonFunctions.dp2px(Resources.getSystem(), 20.0f));
            lpHeader.setMarginEnd((int) CommonFunctions.dp2px(Resources.getSystem(), 10.0f));
            LLHandout.addView(header, lpHeader);
            imgArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LinearLayout LLList = LLHandout.findViewById(R.id.AnimContent);
                    if (view.isSelected()) {
                        view.setSelected(false);
                    } else {
                        view.setSelected(true);
                    }
                    LLList.setVisibility(view.isSelected() ? View.VISIBLE : View.GONE);
                    LLHandout.findViewById(R.id.devider_speaker).setVisibility(!view.isSelected() ? View.INVISIBLE : View.VISIBLE);
                }
            });
            imgArrow.setVisibility(View.GONE);

            int margin = CommonFunctions.convertDpToPixel(16, getContext());

            LinearLayout LLList = new LinearLayout(getContext());
            LinearLayout.LayoutParams lpList = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lpList.setMargins(CommonFunctions.convertDpToPixel(20, getContext()), 0, margin, 0);
            LLList.setLayoutParams(lpList);
            LLList.setOrientation(LinearLayout.VERTICAL);
            LLList.setId(R.id.AnimContent);
            LayoutInflater inflater = LayoutInflater.from(LLHandout.getContext());
            for (int i = 0; i < handouts.size(); i++) {
                Handout handout = handouts.get(i);
                View subView = inflater.inflate(R.layout.session_details_item, LLList, false);
                subView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tapped index is stored in the base-class Position before the
                        // permission check, so PerformStoragePermissionGrant can open the same
                        // handout once access is granted.
                        Position = (int) view.getTag();
                        if (!CommonActivity.isStorageGranted()) {
                            requestStoragePermission();
                        } else
                            PerformOpenHandout(true);
                    }
                });
                ConstraintLayout cl = subView.findViewById(R.id.root_content);
                cl.setPadding(0, 0, 0, 0);
                AppCompatImageView imgProfile = subView.findViewById(R.id.imgProfile);
                imgProfile.setImageResource(R.drawable.ic_pdf_icon);
                imgProfile.setVisibility(View.VISIBLE);
                TextViewPlus txtSpeakerName = subView.findViewById(R.id.txtSpeakerName);
                txtSpeakerName.setCustomFont(Font.Regular);
                txtSpeakerName.setTextColor(ContextCompat.getColor(txtSpeakerName.getContext(), R.color.link_color));
                Spannable str = new SpannableString(handout.TITLE);
                txtSpeakerName.setText(str);
                txtSpeakerName.setTextColor(getColor(R.color.link_color));
                txtSpeakerName.setSingleLine(false);
                subView.setTag(i);
                View lineView = subView.findViewById(R.id.devider_speaker);

                // The last handout hides its divider with INVISIBLE rather than GONE, so the row
                // keeps the same height as the others.
                if (i == (handouts.size() - 1)) {
                    lineView.setVisibility(View.INVISIBLE);
                } else
                    lineView.setVisibility(View.VISIBLE);

                LLList.addView(subView);
            }
            LLList.setVisibility(!isSelected ? View.GONE : View.VISIBLE);
            LLHandout.addView(LLList);
        }
    }

    /**
     * Animates a view open: it measures the target height, starts from 1px and grows in proportion
     * to the animation time. On the final frame the height becomes WRAP_CONTENT, so later changes
     * in content can still resize the view.
     */
    public static void expand(final View v) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The duration below is this height divided by density, which gives about 1dp per
        // millisecond: 300px at density 3 takes 100ms.
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Expansion speed of 1dp/ms
        a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    public static void collapse(final View v) {
        // Starts from the current measured height, so the view must already have been laid out.
        // The height shrinks linearly and the view becomes GONE on the final frame; the height
        // value it is left with is overwritten the next time expand runs.
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Collapse speed of 1dp/ms
        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Turns the comma-separated TAGS value into tappable tag views; an empty value hides the
     * group. The split does not trim, so "a, b" gives "a" and " b".
     */
    private void addTags() {
        if (!CommonFunctions.HasValue(session.TAGS)) {
            chipGroupTags.setVisibility(View.GONE);
            return;
        } else {
            chipGroupTags.setVisibility(View.VISIBLE);
            chipGroupTags.removeAllViews();
            final String[] listTags;
            listTags = session.TAGS.split(",");
            TypedValue value = new TypedValue();
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
            for (int i = 0; i < listTags.length; i++) {
                TextViewPlus chip = new TextViewPlus(chipGroupTags.getContext());
                chip.setTextSize(12);
                // The "donotchangefont" tag marks the view so font-size adjustments elsewhere skip
                // it.
                chip.setTag("donotchangefont");
                chip.setBackgroundDrawable(GetDrawable(R.drawable.session_detail_tags_bg));

                ChipDrawable chipDrawable = ChipDrawable.createFromResource(chipGroupTags.getContext(), R.xml.tags_chip);
                chipDrawable.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.tags_bg_color)));
                chipDrawable.setChipStrokeWidth(0f);
                chipDrawable.setChipCornerRadius(10f);
                chip.setTextColor(getResources().getColor(R.color.black));
                chip.setText(listTags[i]);

                chip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // When a session list is already in the current tab's stack, screens are
                        // popped until that list is on top, and the tag search runs there instead
                        // of pushing a new list. The loop ends once the list is found or the home
                        // instance or stacker is null.
                        if (isSessionListInStack()) {
                            while (getHomeInstance() != null && getHomeInstance().mTabStacker != null) {
                                if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof EventSessionActivity) {
                                    EventSessionActivity eventSessionActivity = (EventSessionActivity) getHomeInstance().mTabStacker.getCurrentTopFragment();
                                    eventSessionActivity.Search = chip.getText().toString();
                                    eventSessionActivity.searchForTAGS(chip.getText().toString());
                                    return;
                                } else {
                                    getHomeInstance().mTabStacker.onBackPressed();
                                }
                            }
                            return;
                        }
                        // No list in the stack, so a new session list is opened in tag-search mode
                        // with the tag as its search text.
                        EventSessionActivity fragment = ClientMappingProxyClass.getEventSessionActivity().newInstance(false);
                        fragment.Search = chip.getText().toString();
                        fragment.isTAGSearch = true;
                        ShowDetailView(fragment, "");
                    }
                });
                chipGroupTags.addView(chip);
            }
        }
    }

    /**
     * Scans only the current tab's fragment stack and returns true as soon as any entry is a
     * session list. It returns false when the home instance, the stacker or the stack is missing
     * or empty.
     */
    protected boolean isSessionListInStack() {
        if (getHomeInstance() != null && getHomeInstance().mTabStacker != null) {
            ArrayList<FragmentInfo> fragmentInfos = getHomeInstance().mTabStacker.mStacks.get(getHomeInstance().mTabStacker.getCurrentTabName());
            if (fragmentInfos != null && fragmentInfos.size() > 0) {
                for (FragmentInfo fragmentInfo : fragmentInfos) {
                    if (fragmentInfo.mFragment instanceof EventSessionActivity)
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Rebuilds the track section as wrapped coloured cards, one per track mapped to this session.
     * Each card opens a session list filtered by its track. Exceptions are swallowed.
     */
    private void AddTracks() {
        try {
            LLTrack.removeAllViews();
            TrackParser trackParser = new TrackParser(getContext());
            List<EventTracks> eventTracks = trackParser.FromDatabase(eventSession);
            trackParser.close();
            if (eventTracks.size() > 0) {
                LLTrack.setVisibility(View.VISIBLE);
                LLTrack.addView(addVerticleLine(0));
                View header = LayoutInflater.from(LLTrack.getContext()).inflate(R.layout.layout_sub_session_item_header, LLTrack, false);
                TextViewPlus txt_header = header.findViewById(R.id.txt_item_header);
                AppCompatImageView imgArrow = header.findViewById(R.id.img_arrow);
                imgArrow.setSelected(false);
                imgArrow.setVisibility(View.GONE);
                txt_header.setText(getMessage(getContext(), "APP_Track_colon"));
                LinearLayout.LayoutParams lpHeader = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lpHeader.setMarginStart((int) CommonFunctions.dp2px(Resources.getSystem(), 20.0f));
                lpHeader.setMarginEnd((int) CommonFunctions.dp2px(Resources.getSystem(), 20.0f));
                LLTrack.addView(header, lpHeader);

                int margin = CommonFunctions.convertDpToPixel(15, getContext());
                FlexboxLayout LLList = new FlexboxLayout(getContext());
                FlexboxLayout.LayoutParams lpList = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                lpList.setMargins(margin, margin, margin, 0);
                LLList.setLayoutParams(lpList);
                LLList.setId(R.id.AnimContent);
                LLList.setFlexWrap(FlexWrap.WRAP);
                for (EventTracks track : eventTracks) {
                    View view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_tracks_session, LLList, false);
                    view.setBackground(null);
                    // The brand colour is the default, used when TRACK_COLOR is empty; GetColor
                    // also receives it as the fallback when the stored colour cannot be used.
                    int color = brandcolor;
                    if (CommonFunctions.HasValue(track.TRACK_COLOR)) {
                        color = CommonFunctions.GetColor(track.TRACK_COLOR, brandcolor);
                    }
                    MaterialCardView card_track = view.findViewById(R.id.card_track);
                    card_track.setCardBackgroundColor(color);
                    // The track ID goes in the default tag and the title in the R.id.selected tag;
                    // the click handler reads both back to build the filtered list.
                    card_track.setTag(track.TRACK_ID);
                    card_track.setTag(R.id.selected, track.TRACK_TITLE);
                    card_track.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (view.getTag() != null) {
                                String trackId = view.getTag().toString();
                                String sessionTitle = "";
                                if (view.getTag(R.id.selected) != null)
                                    sessionTitle = view.getTag(R.id.selected).toString();
                                // The base-class detail field is assigned in both branches. That
                                // is why SetAbsview, PerformLogin and PerformLogout forward to
                                // this list once a track has been opened. Tablets replace the top
                                // fragment in the stacker, and phones push a detail view.
                                detail = ClientMappingProxyClass.getEventSessionActivity().newInstance(true, trackId, sessionTitle);
                                if (isTablet) {
                                    if (getHomeInstance() != null && getHomeInstance().mTabStacker != null) {
                                        EventSessionActivity fragment = ClientMappingProxyClass.getEventSessionActivity().newInstance(true, trackId, sessionTitle);
                                        getHomeInstance().mTabStacker.replaceFragment(fragment, null);
                                    }
                                } else {
                                    ShowDetailView(detail, getMessage(getContext(), "APP_Sessions"));
                                }
                            }
                        }
                    });
                    TextViewPlus txtSpeakerName = view.findViewById(R.id.txtSpeakerName);
                    txtSpeakerName.setText(track.TRACK_TITLE);
                    txtSpeakerName.setCompoundDrawablesWithIntrinsicBounds(null, null, GetDrawable(R.drawable.ic_arrow, getResources().getColor(R.color.white)), null);
                    LLList.addView(view);
                }
                LLTrack.addView(LLList);
            }

        } catch (Exception ex) {
        }
    }

    /**
     * Rebuilds the sub-session timeline for sessions whose parent is this one. A sub-session click
     * opens another instance of this screen and passes on fromMySession. The add icon calls
     * addSessionToMySession with fromSubsession true, so adding does not continue into Q&A, poll
     * or evaluation.
     */
    private void AddSubSessions() {
        try {
            LLSubSessions.removeAllViews();
            EventSessionDB db = new EventSessionDB(getContext());
            ArrayList<EventSubSessions> subSessions = db.fromDatabaseForList(eventSession, 0);
            db.close();
            if (subSessions.size() > 0) {
                Log.e("subsession", "" + subSessions.size());
                LLSubSessions.setVisibility(View.VISIBLE);
                LLSubSessions.addView(addVerticleLine(0));
                int margin = CommonFunctions.convertDpToPixel(16, getContext());
                LinearLayout.LayoutParams lpHeader = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lpHeader.setMargins(margin, 0, margin, 0);
                View header = LayoutInflater.from(LLSubSessions.getContext()).inflate(R.layout.layout_sub_session_item_header, LLSubSessions, false);
                header.setLayoutParams(lpHeader);
                TextViewPlus txt_header = header.findViewById(R.id.txt_item_header);
                AppCompatImageView imgArrow = header.findViewById(R.id.img_arrow);
                imgArrow.setSelected(false);
                imgArrow.setVisibility(View.GONE);
                txt_header.setText(getMessage(getContext(), "APP_SubSession_colon"));
                LLSubSessions.addView(header);
                LinearLayout.LayoutParams lpList = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lpList.setMargins(margin, 0, margin, 0);

                RecyclerView recyclerView = new RecyclerView(getContext());
                recyclerView.setLayoutParams(lpList);
                recyclerView.setHasFixedSize(true);
                recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                // The adapter is kept in a field so updateSubSession can push fresh rows after My
                // Sessions changes without rebuilding the section.
                subSessionTimelineAdapter = new SubSessionTimelineAdapter(getContext(), event, subSessions, 0, new SubSessionTimelineAdapter.OnSubSessionClickListner() {
                    @Override
                    public void onSubSessionClick(EventSubSessions session) {
                        EventSessionDetailActivity fragment = ClientMappingProxyClass.getEventSessionDetailActivity().newInstance(session.SESSION, fromMySession);
                        ShowDetailView(fragment, getMessage(getContext(), "APP_SubSession_Details"), true);
                    }

                    @Override
                    public void onSubSessionAdd(ImageView img_add_session, EventSessions EventSessions) {
                        addSessionToMySession(img_add_session, EventSessions, false, true, false, true);
                    }
                }, brandcolor, true, getResources().getColor(R.color.past_timeline_line_color));
                recyclerView.setAdapter(subSessionTimelineAdapter);
                LLSubSessions.addView(recyclerView);

                LinearLayout.LayoutParams endLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                TextView textView = CommonFunctions.getCoustomTextviewRegular(getContext());
                textView.setText(APP_end_of_session);
                textView.setTextColor(getContext().getResources().getColor(R.color.textSubSession));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                // The end-of-session label is indented 100dp on the left so it lines up with the
                // timeline content.
                endLayoutParams.setMargins(CommonFunctions.convertDpToPixel(100, getContext()), CommonFunctions.convertDpToPixel(10, getContext()), 0, 0);
                textView.setLayoutParams(endLayoutParams);

                LLSubSessions.addView(textView);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows this session's parent as a single card with a timeline, time range, room and badges.
     * Its add button acts on the parent session object, not on the one this screen shows.
     * performOncreate calls it only when PARENT_SESSION has a value.
     */
    private void AddSessions() {
        LLSessions.removeAllViews();
        List<EventSessions> eventSessions = new ArrayList<>();
        EventSessionDB db = new EventSessionDB(getContext());
        // FetchSession may return null for a parent that is not in the database; the list then
        // stays empty and nothing is shown.
        EventSessions EventSessions = db.FetchSession(session.PARENT_SESSION);
        if (EventSessions != null) {
            eventSessions.add(EventSessions);
        }
        db.close();
        if (eventSessions.size() > 0) {
            LLSessions.setVisibility(View.VISIBLE);
            LLSessions.addView(addVerticleLine(0));
            View header = LayoutInflater.from(LLSessions.getContext()).inflate(R.layout.layout_sub_session_item_header, LLSessions, false);
            TextViewPlus txt_header = header.findViewById(R.id.txt_item_header);
            AppCompatImageView imgArrow = header.findViewById(R.id.img_arrow);
            imgArrow.setSelected(false);
            imgArrow.setVisibility(View.GONE);
            txt_header.setText(getMessage(getContext(), "APP_Main_Session"));
            LinearLayout.LayoutParams lpHeader = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LLSessions.addView(header, lpHeader);

            int margin = CommonFunctions.convertDpToPixel(5, getContext());
            LinearLayout LLList = new LinearLayout(getContext());
            LinearLayout.LayoutParams lpList = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lpList.setMargins(margin, margin, 0, 0);
            LLList.setLayoutParams(lpList);
            LLList.setOrientation(LinearLayout.VERTICAL);
            LLList.setId(R.id.AnimContent);
            for (EventSessions sessions : eventSessions) {
                // The timeline keeps the default line colour; the live check below does not change
                // it.
                int timelineColor = getResources().getColor(R.color.default_timeline_line_color);
                Date now = getUTCDateTime();
                Date begin = sessions.BEGIN_DATE_TIME;
                Date end = sessions.END_DATE_TIME;
                if (now.after(begin) && now.before(end)) {
                }
                View viewSession = LayoutInflater.from(LLList.getContext()).inflate(R.layout.layout_session_details_parent_session, LLList, false);
                TimelineView timelineView = viewSession.findViewById(R.id.timeline);
                timelineView.setMainLine(true);
                timelineView.setStartLineColor(timelineColor, 1);
                timelineView.setEndLineColor(timelineColor, 1);
                timelineView.isCustomMarker(false);
                timelineView.setShouldDrawMarker(false);
                timelineView.setMarkerSize(CommonFunctions.convertDpToPixel(1, getContext()));
                timelineView.setMarkerColor(getResources().getColor(R.color.live_timeline_line_color));
                TextViewPlus txt_session_title = viewSession.findViewById(R.id.txt_session_title);
                txt_session_title.setText(sessions.TITLE);
                viewSession.setTag(sessions.SESSION);
                viewSession.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventSessionDetailActivity fragment = ClientMappingProxyClass.getEventSessionDetailActivity().newInstance(view.getTag().toString(), fromMySession);
                        // A parent that itself has a non-zero MAIN_SESSION_CODE is titled as a
                        // sub-session detail, otherwise as a session detail.
                        String title = (CommonFunctions.HasDoubleValue(sessions.MAIN_SESSION_CODE)) ? getMessage(getContext(), "APP_SubSession_Details") : getMessage(getContext(), "APP_Session_Details");
                        ShowDetailView(fragment, title, true);
                    }
                });
                TextView txtSessionRoom = viewSession.findViewById(R.id.txtSessionRoom);
                if (CommonFunctions.HasValue(sessions.LOCATION)) {
                    txtSessionRoom.setText(sessions.LOCATION);
                    viewSession.findViewById(R.id.llRooms).setVisibility(View.VISIBLE);
                } else {
                    viewSession.findViewById(R.id.llRooms).setVisibility(View.GONE);
                }
                TextView txt_session_time = viewSession.findViewById(R.id.txt_session_time);
                String time = getBeginEndTime(sessions.BEGIN_DATE_TIME, sessions.END_DATE_TIME);


                Spannable content = new SpannableString(time);
                // getBeginEndTime always returns "begin\nend", so indexOf finds the break and the
                // span colours from the newline to the end: in "9:00 AM\n10:00 AM" only the
                // "\n10:00 AM" part takes the end-time colour.
                content.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.session_end_time)), time.indexOf("\n"), time.length(), 0);
                txt_session_time.setText(content);
                ImageView img_add_session = viewSession.findViewById(R.id.img_add_session);
                // The row overload of setAddToSessionButton is used here, so this button follows
                // only the CONFIGURABLE and COMPLIMENTARY flags and has no locally-created case.
                setAddToSessionButton(img_add_session, sessions.STATUS, sessions);
                img_add_session.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View btn_bookmark_session) {
                        addSessionToMySession(img_add_session, sessions, false, true, false, true);
                    }
                });
                showBadgesForSessionItem(sessions, viewSession);
                LLList.addView(viewSession);
            }

            LLSessions.addView(LLList, lpHeader);
        }
    }

    /**
     * Caps the badges on a card. The price badge counts as the first one, and the PDF, BADGE1 and
     * BADGE2 badges always show when set; BADGE3 to BADGE10 show only while the count is under the
     * cap.
     */
    private void showBadgesForSessionItem(EventSessions session, View viewSession) {
        int noOfBadges = 1;
        // The cap is 4 on a tablet in portrait and 5 elsewhere. On a phone, a paid session with
        // PDF and BADGE1 to BADGE5 set shows price, PDF, BADGE1, BADGE2 and BADGE3 (count 5), and
        // hides BADGE4 and BADGE5.
        int maxBadges = isTablet && Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 4 : 5;
        // Free or locally created sessions hide the price badge and start the count at 0 instead
        // of 1.
        if (!session.COMPLIMENTARY && !session.isLocalyCreated) {
            viewSession.findViewById(R.id.imgPrice).setVisibility(View.VISIBLE);
        } else {
            viewSession.findViewById(R.id.imgPrice).setVisibility(View.GONE);
            noOfBadges = 0;
        }
        if (session.HANDOUT_ICON) {
            viewSession.findViewById(R.id.imgPDF).setVisibility(View.VISIBLE);
            noOfBadges++;
        } else
            viewSession.findViewById(R.id.imgPDF).setVisibility(View.GONE);
        if (session.BADGE1) {
            viewSession.findViewById(R.id.imgBadge1).setVisibility(View.VISIBLE);
            noOfBadges++;
        } else
            viewSession.findViewById(R.id.imgBadge1).setVisibility(View.GONE);
        if (session.BADGE2) {
            viewSession.findViewById(R.id.imgBadge2).setVisibility(View.VISIBLE);
            noOfBadges++;
        } else
            viewSession.findViewById(R.id.imgBadge2).setVisibility(View.GONE);
        if (noOfBadges < maxBadges && session.BADGE3) {
            viewSession.findViewById(R.id.imgBadge3).setVisibility(View.VISIBLE);
            noOfBadges++;
        } else
            viewSession.findViewById(R.id.imgBadge3).setVisibility(View.GONE);
        if (noOfBadges < maxBadges && session.BADGE4) {
            viewSession.findViewById(R.id.imgBadge4).setVisibility(View.VISIBLE);
            noOfBadges++;
        } else
            viewSession.findViewById(R.id.imgBadge4).setVisibility(View.GONE);
        if (noOfBadges < maxBadges && session.BADGE5) {
            viewSession.findViewById(R.id.imgBadge5).setVisibility(View.VISIBLE);
            noOfBadges++;
        } else
            viewSession.findViewById(R.id.imgBadge5).setVisibility(View.GONE);
        if (noOfBadges < maxBadges && session.BADGE6) {
            viewSession.findViewById(R.id.imgBadge6).setVisibility(View.VISIBLE);
            noOfBadges++;
        } else
            viewSession.findViewById(R.id.imgBadge6).setVisibility(View.GONE);
        if (noOfBadges < maxBadges && session.BADGE7) {
            viewSession.findViewById(R.id.imgBadge7).setVisibility(View.VISIBLE);
            noOfBadges++;
        } else
            viewSession.findViewById(R.id.imgBadge7).setVisibility(View.GONE);
        if (noOfBadges < maxBadges && session.BADGE8) {
            viewSession.findViewById(R.id.imgBadge8).setVisibility(View.VISIBLE);
            noOfBadges++;
        } else
            viewSession.findViewById(R.id.imgBadge8).setVisibility(View.GONE);
        if (noOfBadges < maxBadges && session.BADGE9) {
            viewSession.findViewById(R.id.imgBadge9).setVisibility(View.VISIBLE);
            noOfBadges++;
        } else
            viewSession.findViewById(R.id.imgBadge9).setVisibility(View.GONE);
        if (noOfBadges < maxBadges && session.BADGE10) {
            viewSession.findViewById(R.id.imgBadge10).setVisibility(View.VISIBLE);
            noOfBadges++;
        } else
            viewSession.findViewById(R.id.imgBadge10).setVisibility(View.GONE);
        // The badge strip is hidden only when nothing was counted.
        viewSession.findViewById(R.id.HSBadges).setVisibility(noOfBadges > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Fetches the session row again and rebuilds every section in a fixed order, with SetAbsview
     * last. It runs again after login or logout, when returning to this screen, after edits and on
     * configuration changes. An exception anywhere, such as a null row from FetchSession, skips
     * the remaining sections.
     */
    @Override
    public void performOncreate() {
        try {
            if (CommonFunctions.HasValue(eventSession)) {
                EventSessionDB db = new EventSessionDB(getContext());
                session = db.FetchSession(eventSession);
                db.close();
                setTitle();
                setBadge();
                addTags();
                setEvalPollQnA();
                // The parent card only makes sense for a sub-session, so it is built only when
                // PARENT_SESSION is set; sub-sessions are built every time.
                if (CommonFunctions.HasValue(session.PARENT_SESSION)) {
                    AddSessions();
                }
                AddSubSessions();
                AddSpeakers();
                setNotes();
                AddTracks();
                // Invited attendees are requested only for sessions the user created or that were
                // created on this device.
                if (session.CREATOR || session.isLocalyCreated) {
                    getInvitedAttendees();
                }
                // In the My Sessions context, the toolbar's imgNewTweet icon serves as the edit
                // button. It is made visible only for a locally created session whose creator is
                // this user. The lookup mirrors the handout icon: the tablet detail pane or the
                // host's layout.
                if (fromMySession) {
                    ImageView imgNewTweet = null;
                    if (!isTablet && getContext() != null) {
                        imgNewTweet = getContext().findViewById(R.id.imgNewTweet);
                    } else
                        imgNewTweet = HomeScreen.LLTabDetail.findViewById(R.id.imgNewTweet);
                    if (imgNewTweet != null) {
                        if (session.isLocalyCreated && session.CREATOR) {
                            imgNewTweet.setVisibility(View.VISIBLE);
                        }
                        imgNewTweet.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A room number other than empty or "0" means a booked room, so
                                // the booking editor opens; otherwise the plain appointment editor
                                // opens. Both get the session code and the attendee IDS. Their
                                // results arrive in onActivityResult under BookEditSession or
                                // AddSession and trigger a rebuild.
                                if (CommonFunctions.HasValue(session.ROOM_NUMBER) && !session.ROOM_NUMBER.equals("0")) {
                                    requireActivity().startActivityForResult(new Intent(EventSessionDetailActivity.this.getContext(), BookAppointment.class)
                                            .putExtra("session", session.SESSION).putExtra("IDS", IDS), Constants.BookEditSession);
                                } else {
                                    requireActivity().startActivityForResult(new Intent(EventSessionDetailActivity.this.getContext(), AddAppointment.class)
                                            .putExtra("session", session.SESSION).putExtra("IDS", IDS), Constants.AddSession);
                                }
                            }
                        });
                    }
                }
                SetAbsview();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like performOncreate, but it leaves out tags, sub-sessions and the toolbar edit-icon wiring.
     * It refreshes the sections that depend on the session row and the user.
     */
    public void updateDetails() {
        try {
            if (CommonFunctions.HasValue(eventSession)) {
                EventSessionDB db = new EventSessionDB(getContext());
                session = db.FetchSession(eventSession);
                db.close();
                setTitle();
                setBadge();
                setEvalPollQnA();
                if (CommonFunctions.HasValue(session.PARENT_SESSION)) {
                    AddSessions();
                }
                AddSpeakers();
                setNotes();
                AddTracks();
                if (session.CREATOR || session.isLocalyCreated) {
                    getInvitedAttendees();
                }
                SetAbsview();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the header: title, date range with zone, add icon state, room and the live badge.
     */
    protected void setTitle() {
        txtEventSessionName.setText(session.TITLE);
        txtSessionDate.setText(getBeginEndDateTime(session.BEGIN_DATE_TIME, session.END_DATE_TIME));
        setAddToSessionButton(session.STATUS, session);
        txtSessionRoom.setText(session.LOCATION);
        img_session_room.setImageResource(R.drawable.ic_location_event);
        // With no location, the room click is removed and the room row hidden.
        if (!CommonFunctions.HasValue(session.LOCATION)) {
            txtSessionRoom.setOnClickListener(null);
            llRooms.setVisibility(View.GONE);
        } else if (foolMapAvailable(session.LOCATION + "", session.FLOORPLAN_NUMBER, true, false) || CommonFunctions.HasValue(session.LOCATION_URL)) {
            txtSessionRoom.setTextColor(brandcolor);
            img_session_room.setImageDrawable(GetDrawable(R.drawable.ic_location_event, brandcolor).mutate());
        }
        // Live state is checked against the current UTC time, and the live card shows only while
        // isLiveSession holds for that moment.
        Date now = getUTCDateTime();
        if (isLiveSession(session, now))
            card_live.setVisibility(View.VISIBLE);
        else
            card_live.setVisibility(View.GONE);
    }

    /**
     * Loads the user's saved note for this session into the field, unless the user has already
     * edited it on this screen.
     */
    private void setNotes() {
        String notes;
        // It also updates session.Notes and session.isEncrypted, which onPause compares against to
        // decide whether to write.
        if (!isNoteUpdated) {
            NotesDB_16 notesDB = new NotesDB_16(getContext());
            notes = notesDB.GetNotes(eventSession, "SESSION", GetUserID());
            session.isEncrypted = notesDB.isEncrypted(eventSession, "SESSION", GetUserID());
            session.Notes = notes;
            notesDB.close();
            // Stored notes are decoded from Base64 only when the row is flagged encrypted; older
            // plain notes are shown as stored.
            notes = session.isEncrypted ? CommonFunctions.convertBase64ToString(notes) : notes;
            txtNote.setText(notes);
        }
    }

    /**
     * Counts the features that are available: evaluation, Q&A and poll. With more than one, the
     * grouped row is shown; with exactly one, the compact single row is shown; with none, both are
     * hidden. For example, evaluation on and a poll count of 2 give a count of 2, so the grouped
     * row shows.
     */
    private void setEvalPollQnA() {
        int count = 0;
        if (session.EVALUATION_ENABLED) {
            txtSessionEveluation.setVisibility(View.VISIBLE);
            imgEval.setVisibility(View.VISIBLE);
            llSessionEval.setVisibility(View.VISIBLE);
            if (!session.EVALUATION_COMPLETED) {
                updateEvaluationTxt(false);
            } else {
                updateEvaluationTxt(true);
            }
            // The compact row's icon and tag are set for each available feature in turn, so with
            // exactly one feature they describe that one.
            imgPollSingle.setImageResource(R.drawable.ic_eval_new);
            llPollEvalQASingle.setTag(EVAL);
            count++;
        } else
            llSessionEval.setVisibility(View.GONE);
        NewEventInfoParser neip = new NewEventInfoParser(getContext());
        // The event-wide QA_ENABLED flag is only consulted when the session's QA_STATUS is neither
        // "2" nor "0".
        String isQA = neip.getString(GetEventCode(), "QA_ENABLED");
        neip.close();
        List<EventSpeakers> eventSpeakers = new ArrayList<>();
        MappingDB mdb = new MappingDB(getContext());
        eventSpeakers = mdb.FetchSpeaker(eventSession);
        mdb.close();
        // Q&A needs at least one speaker. Without speakers the rows stay hidden whatever QA_STATUS
        // holds.
        if (eventSpeakers.isEmpty()) {
            txtSessionQuestion.setVisibility(View.GONE);
            llSessionQuestion.setVisibility(View.GONE);
        } else if (session.QA_STATUS.equalsIgnoreCase("2")) {
            txtSessionQuestion.setVisibility(View.VISIBLE);
            llSessionQuestion.setVisibility(View.VISIBLE);
            txtPollSingle.setText(getMessage(getContext(), "APP_HAVE_QUESTION"));
            count++;
            llPollEvalQASingle.setTag(Q_A);
            llPollEvalQASingle.setClickable(true);
            imgPollSingle.setImageResource(R.drawable.ic_que_ss);

        } else if (session.QA_STATUS.equalsIgnoreCase("0")) {
            txtSessionQuestion.setVisibility(View.GONE);
            llSessionQuestion.setVisibility(View.GONE);
        } else {
            // Any other status needs both the event flag and the session status to be "1".
            if (isQA.equalsIgnoreCase("1") && session.QA_STATUS.equalsIgnoreCase("1")) {
                txtSessionQuestion.setVisibility(View.VISIBLE);
                llSessionQuestion.setVisibility(View.VISIBLE);
                txtPollSingle.setText(getMessage(getContext(), "APP_HAVE_QUESTION"));
                count++;
                llPollEvalQASingle.setTag(Q_A);
                llPollEvalQASingle.setClickable(true);
                imgPollSingle.setImageResource(R.drawable.ic_que_ss);
            } else {
                txtSessionQuestion.setVisibility(View.GONE);
                llSessionQuestion.setVisibility(View.GONE);
            }
        }
        // A poll is counted whenever POLL_COUNT is positive; updatePollTxt(false) sets its label
        // and hides every poll status icon.
        if (session != null && session.POLL_COUNT > 0) {
            txtSessionPoll.setVisibility(View.VISIBLE);
            imgPoll.setVisibility(View.VISIBLE);
            llSessionPoll.setVisibility(View.VISIBLE);
            updatePollTxt(false);
            count++;
            llPollEvalQASingle.setTag(POLL);
            imgPollSingle.setImageResource(R.drawable.ic_poll);
        } else
            llSessionPoll.setVisibility(View.GONE);
        // rlEvalPollQue holds the grouped row; a count of 0 or 1 hides it.
        rlEvalPollQue.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
        if (count == 1) {
            llPollEvalQASingle.setVisibility(View.VISIBLE);
        } else {
            llPollEvalQASingle.setVisibility(View.GONE);
        }
        reloadPollEval();
    }

    /**
     * Distinct tag values for the compact row; the click handler compares the view's tag against
     * them.
     */
    private final int POLL = 1, EVAL = 2, Q_A = 3;
    protected boolean isSessionPoll = false;
    private ConstraintLayout llPollEvalQASingle;
    private ConstraintLayout llSessionPoll, llSessionEval, llSessionQuestion;
    View rlEvalPollQue;
    protected TextViewPlus txtSessionPoll, txtSessionEveluation, txtSessionQuestion, txtPollSingle;
    private ImageView img_eval_completed, imgEval, img_eval_pending;
    private ImageView imgPoll, img_poll_completed, img_poll_pending;
    private ImageView imgPollSingle, img_poll_completed_single, img_poll_pending_single;
    /**
     * Saved in onDestroyView and cleared in onDestroy. Web views restore the scroll to these
     * values when they finish loading, so the user returns to the same place.
     */
    protected int ScrollX = 0, ScrollY = 0;
    /**
     * True means collapsed, with the link reading "Read more". SetAbsview resets both to true, and
     * the JavaScript height callbacks keep a section clamped only while its flag is true.
     */
    private boolean isReadMore_Desc = true, isReadMore_Abstract = true;

    /**
     * Shows the header badges with no cap, unlike showBadgesForSessionItem. It also builds the
     * handout section when HANDOUT_ICON is set. BADGE14 and BADGE15 add to the count without any
     * view of their own, so either of them alone keeps the badge strip visible.
     */
    protected void setBadge() {
        int noOfBadges = 1;
        if (!session.COMPLIMENTARY && !session.isLocalyCreated) {
            imgPrice.setVisibility(View.VISIBLE);
        } else {
            imgPrice.setVisibility(View.GONE);
            noOfBadges = 0;
        }
        // The handout list is rebuilt only when the flag is set; with the flag off, a section from
        // an earlier build is left as it was.
        if (session.HANDOUT_ICON) {
            AddHandouts();
        }
        if (session.BADGE1) {
            imgBadge1.setVisibility(View.VISIBLE);
            noOfBadges++;
        } else
            imgBadge1.setVisibility(View.GONE);
        if (session.BADGE2) {
            imgBadge2.setVisibility(View.VISIBLE);
            noOfBadges++;
        } else
            imgBadge2.setVisibility(View.GONE);
        if (session.BADGE3) {
            imgBadge3.setVisibility(View.VISIBLE);
            noOfBadges++;
        } else
            imgBadge3.setVisibility(View.GONE);
        if (session.BADGE4) {
            imgBadge4.setVisibility(View.VISIBLE);
            noOfBadges++;
        } else
            imgBadge4.setVisibility(View.GONE);
        if (session.BADGE5) {
            imgBadge5.setVisibility(View.VISIBLE);
            noOfBadges++;
        } else
            imgBadge5.setVisibility(View.GONE);
        if (session.BADGE6) {
            imgBadge6.setVisibility(View.VISIBLE);
            noOfBadges++;
        } else
            imgBadge6.setVisibility(View.GONE);
        if (session.BADGE7) {
            imgBadge7.setVisibility(View.VISIBLE);
            noOfBadges++;
        } else
            imgBadge7.setVisibility(View.GONE);
        if (session.BADGE8) {
            imgBadge8.setVisibility(View.VISIBLE);
            noOfBadges++;
        } else
            imgBadge8.setVisibility(View.GONE);
        if (session.BADGE9) {
            imgBadge9.setVisibility(View.VISIBLE);
            noOfBadges++;
        } else
            imgBadge9.setVisibility(View.GONE);
        if (session.BADGE10) {
            imgBadge10.setVisibility(View.VISIBLE);
            noOfBadges++;
        } else
            imgBadge10.setVisibility(View.GONE);
        if (session.BADGE14 || session.BADGE15) {
            noOfBadges++;
        }
        LLBadges.setVisibility(noOfBadges > 0 ? View.VISIBLE : View.GONE);
        HSBadges.setVisibility(noOfBadges > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Reloads the row and refreshes the header add icon from its STATUS. Both branches make the
     * same call, and any exception is ignored.
     */
    public void toggleSession() {
        try {
            EventSessionDB db = new EventSessionDB(getContext());
            session = db.FetchSession(eventSession);
            db.close();
            if (CommonFunctions.HasValue(session.STATUS) && !session.STATUS.equalsIgnoreCase("D")) {
                setAddToSessionButton(session.STATUS, session);
            } else {
                setAddToSessionButton(session.STATUS, session);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Hides the toolbar handout icon whenever it was found, so this screen never shows it;
     * handouts are offered in the in-page section instead.
     */
    private void showHandoutIcon() {
        if (imgHandOut != null) {
            imgHandOut.setVisibility(View.GONE);
        }
    }

    /**
     * updateAnalytics runs for every returning result, before the request code is checked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        updateAnalytics();
        // A completed survey comes back as Feedback with a Points extra. The points are animated
        // on the home screen, and the poll or evaluation is marked done according to
        // isSessionPoll, which openEvalOrPoll set before launching.
        if (resultCode == Activity.RESULT_OK && requestCode == Constants.Feedback && data.getStringExtra("Points") != null) {
            if (getHomeInstance() != null)
                getHomeInstance().AddPointForAnimation(data.getStringExtra("Points"));
            if (isSessionPoll) {
                updatePollTxt(true);
                updatePollStatus();
            } else {
                updateEvaluationTxt(true);
                updateEvaluationStatus();
            }
        } else if ((requestCode == Constants.AddSession || requestCode == Constants.BookEditSession) && resultCode == Activity.RESULT_OK) {
            // The session was added or edited in another screen, so every section is rebuilt from
            // the database.
            performOncreate();
        }
    }

    /**
     * Removes the session from the local My Sessions table after the server confirms the delete,
     * then refreshes the list behind this screen.
     */
    void DeleteMySession() {
        MySessionDB db = new MySessionDB(getContext());
        db.MySessionDelete(session.SESSION);
        db.close();
        RefteshList(false);
    }

    //region RunnableResponce

    RunnableResponse runDelete = new RunnableResponse() {
        @Override
        public void run() {
            // Error code "00" means the server deleted the session. Any other code shows the
            // localized error message, falling back to the raw ERROR_MESSAGE text when no
            // translation exists; an empty response does nothing.
            if (CommonFunctions.HasValue(Response)) {
                // Check response
                if (CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE").equalsIgnoreCase("00")) {
                    DeleteMySession();
                } else {// Result error
                    String result_Message = HomeScreen.getMessage(EventSessionDetailActivity.this.c, (CommonFunctions.GetFieldFromXML
                            (Response, "ERROR_MESSAGE")));
                    if (!CommonFunctions.HasValue(result_Message)) {
                        result_Message = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                    }
                    ShowAlert(result_Message);
                }
            }
        }
    };
    /**
     * Handles the server check made before an evaluation opens. It reads ERROR_CODE and ERROR_MSG
     * (not ERROR_MESSAGE as runDelete does).
     */
    protected RunnableResponse runValidation = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                String ERROR_CODE = CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE");
                String ERROR_MESSAGE = CommonFunctions.GetFieldFromXML(Response, "ERROR_MSG");
                // On success there are three evaluation targets, tried in order: the session's own
                // evaluation URL, the in-app survey when SESSION_EVALUATION is non-zero, and the
                // event-wide evaluation URL. Each is guarded by !isSessionPoll, so a poll that
                // reached here on success opens nothing.
                if (ERROR_CODE.equals("0")) {
                    if (!isSessionPoll && CommonFunctions.HasValue(session.EVALUATION_URL)) {
                        OpenEvalURL(session.EVALUATION_URL);

                    } else if (!isSessionPoll && session.SESSION_EVALUATION != 0) {
                        trackView("Event-Session Evaluation - " + GetEventCode());
                        Intent i = new Intent(getContext(), Feedback.class);
                        i.putExtra("SurveyID", String.valueOf(isSessionPoll ? session.POLL_SURVEY_ID : session.SESSION_EVALUATION));
                        i.putExtra("SessionCode", session.SESSION);
                        i.putExtra("IS_Poll", isSessionPoll);
                        startActivityForResult(i, Constants.Feedback);
                    } else if (!isSessionPoll) {
                        NewEventInfo info = getEventInfo();
                        if (info != null && CommonFunctions.HasValue(info.EVALUATION_URL)) {
                            OpenEvalURL(info.EVALUATION_URL);
                        }
                    }
                } else {
                    // The two known error keys mean the survey was already completed. The matching
                    // row is marked done locally before the localized message is shown.
                    if (ERROR_MESSAGE.equalsIgnoreCase("SPAPP_POLL_VALID_ERR")) {
                        updatePollTxt(true);
                        updatePollStatus();
                    } else if (ERROR_MESSAGE.equalsIgnoreCase("SPAPP_EVAL_VALID_ERR")) {
                        updateEvaluationTxt(true);
                        updateEvaluationStatus();
                    }
                    ShowAlert(getMessage(getContext(), ERROR_MESSAGE));
                }
            }
        }
    };

    //endregion

    void SetAbsview() {
        // Decides whether the abstract may be shown from the event-level and session-level
        // registration flags. Neither flag shows it to everyone; event-only needs registration in
        // the event and a logged-in user; session-only needs the session in My Sessions and a
        // user; both need all three. Then it resets the read-more links and loads the description
        // and abstract.
        showAbstract = false;

        if (!session.REG_REQUIRED && !session.REG_REQUIRED_SES) {
            showAbstract = true;
        } else if (session.REG_REQUIRED && !session.REG_REQUIRED_SES) {
            if (isREGInEvent() && CommonFunctions.HasValue(GetUserID()))
                showAbstract = true;
        } else if (!session.REG_REQUIRED && session.REG_REQUIRED_SES) {
            if (checkSessionInMy() && CommonFunctions.HasValue(GetUserID()))
                showAbstract = true;
        } else {
            if (isREGInEvent() && checkSessionInMy() && CommonFunctions.HasValue(GetUserID()))
                showAbstract = true;
        }

        // Forwards the refresh to the list opened from a track card, if there is one.
        if (detail != null) {
            detail.performOncreate();
        }
        String readmore = getMessage(getContext(), "APP_Readmore");
        SpannableString content = new SpannableString(readmore);
        txt_readMore_desc.setText(content);
        txt_readMore_desc.setTextColor(brandcolor);
        // Each call starts the description collapsed, whatever state the link was left in before.
        isReadMore_Desc = true;
        txt_readMore_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isReadMore_Desc) {
                    isReadMore_Desc = false;
                    String readmore = getMessage(getContext(), "APP_Readless");
                    SpannableString content = new SpannableString(readmore);
                    txt_readMore_desc.setText(content);
                    // HTML content is shown in a web view and clamped by container height; plain
                    // text is clamped by its line count.
                    if (CommonFunctions.hasHTMLTags(session.DESCRIPTION)) {
                        LLDescription.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    } else {
                        txtSessionDesc.setMaxLines(Integer.MAX_VALUE);
                    }
                    // Expanding sets ScrollY to 0. Collapsing posts a scroll to the saved ScrollX
                    // and ScrollY, so it runs after the layout change.
                    ScrollY = 0;
                } else {
                    isReadMore_Desc = true;
                    String readmore = getMessage(getContext(), "APP_Readmore");
                    SpannableString content = new SpannableString(readmore);
                    txt_readMore_desc.setText(content);
                    if (CommonFunctions.hasHTMLTags(session.DESCRIPTION)) {
                        int height = LLDescription.getHeight();
                        // The collapsed cap is 60dp converted with system metrics, for example
                        // 180px at density 3. The container is shrunk only when it is taller than
                        // the cap.
                        int maxHeight = (int) CommonFunctions.dp2px(Resources.getSystem(), 60.0f);
                        if (maxHeight < height) {
                            LLDescription.getLayoutParams().height = maxHeight;
                        }
                    } else {
                        txtSessionDesc.setMaxLines(3);
                    }
                    scrollView.post(new Runnable() {
                        public void run() {
                            scrollView.smoothScrollTo(ScrollX, ScrollY);
                        }
                    });
                }
            }
        });
        txt_readMore_abstract.setText(content);
        txt_readMore_abstract.setTextColor(brandcolor);
        isReadMore_Abstract = true;
        txt_readMore_abstract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isReadMore_Abstract) {
                    isReadMore_Abstract = false;
                    String readmore = getMessage(getContext(), "APP_Readless");
                    SpannableString content = new SpannableString(readmore);
                    txt_readMore_abstract.setText(content);
                    LLAbstract.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    if (CommonFunctions.hasHTMLTags(session.ABSTRACT)) {
                        LLAbstract.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    } else {
                        txtSessionAbstract.setMaxLines(Integer.MAX_VALUE);
                    }
                    ScrollY = 0;
                } else {
                    isReadMore_Abstract = true;
                    String readmore = getMessage(getContext(), "APP_Readmore");
                    SpannableString content = new SpannableString(readmore);
                    txt_readMore_abstract.setText(content);
                    if (CommonFunctions.hasHTMLTags(session.ABSTRACT)) {
                        int height = LLAbstract.getHeight();
                        int maxHeight = (int) CommonFunctions.dp2px(Resources.getSystem(), 60.0f);
                        if (maxHeight < height) {
                            LLAbstract.getLayoutParams().height = maxHeight;
                        }
                    } else {
                        txtSessionAbstract.setMaxLines(3);
                    }
                    scrollView.post(new Runnable() {
                        public void run() {
                            scrollView.smoothScrollTo(ScrollX, ScrollY);
                        }
                    });
                }
            }
        });
        initWebView();
        // A description that is just one line break ("<br>", "</br>" or "<br/>", ignoring case and
        // surrounding spaces) is treated as empty, so the section hides instead of showing a blank
        // box.
        if (CommonFunctions.HasValue(session.DESCRIPTION) && (session.DESCRIPTION.trim().equalsIgnoreCase("<br>") || session.DESCRIPTION.trim().equalsIgnoreCase("</br>") || session.DESCRIPTION.trim().equalsIgnoreCase("<br/>"))) {
            session.DESCRIPTION = "";
        }
        if (CommonFunctions.HasValue(session.ABSTRACT) && (session.ABSTRACT.trim().equalsIgnoreCase("<br>") || session.ABSTRACT.trim().equalsIgnoreCase("</br>") || session.ABSTRACT.trim().equalsIgnoreCase("<br/>"))) {
            session.ABSTRACT = "";
        }
        if (CommonFunctions.HasValue(session.DESCRIPTION)) {
            LLDescription.setVisibility(View.VISIBLE);
            txt_readMore_desc.setVisibility(View.VISIBLE);
            loadDescription(session.DESCRIPTION);
            // Posted so the height is read after layout. HTML content is clamped to 60dp only when
            // taller, and plain text keeps WRAP_CONTENT because loadDescription clamps it by
            // lines.
            LLDescription.post(new Runnable() {
                @Override
                public void run() {
                    if (CommonFunctions.hasHTMLTags(session.DESCRIPTION)) {
                        int height = LLDescription.getHeight();
                        int maxHeight = (int) CommonFunctions.dp2px(Resources.getSystem(), 60.0f);
                        if (maxHeight < height) {
                            LLDescription.getLayoutParams().height = maxHeight;
                        }
                    } else {
                        LLDescription.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                }
            });
        } else {
            txt_readMore_desc.setVisibility(View.GONE);
            LLDescription.setVisibility(View.GONE);
        }
        // The description shows whenever it has text. The abstract also needs showAbstract, so
        // registration rules can hide it.
        if (CommonFunctions.HasValue(session.ABSTRACT) && showAbstract) {
            llAbstractParent.setVisibility(View.VISIBLE);
            loadAbstract(session.ABSTRACT);
            LLAbstract.post(new Runnable() {
                @Override
                public void run() {
                    if (CommonFunctions.hasHTMLTags(session.ABSTRACT)) {
                        int height = LLAbstract.getHeight();
                        int maxHeight = (int) CommonFunctions.dp2px(Resources.getSystem(), 60.0f);
                        if (maxHeight < height) {
                            LLAbstract.getLayoutParams().height = maxHeight;
                        }
                    } else {
                        LLAbstract.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                }
            });
        } else {
            llAbstractParent.setVisibility(View.GONE);
        }
    }

    /**
     * Tab 0 reloads the description. Tab 1 renders the abstract through loadDescription, so it
     * appears in the description views.
     */
    @Override
    public void OnTabClick(int Tab) {
        if (getView() != null) {

            new LinearLayout(getContext());
            CommonFunctions.convertDpToPixel(5, getContext());
            // After the first tab switch, and unless a speaker scroll is pending, the horizontal
            // offset is kept and the vertical position is reset to the top.
            if (!firstTime && !isScrollForSessionSpeakerHandled) {
                ScrollX = scrollView.getScrollX();
                ScrollY = 0;
            }
            switch (Tab) {
                case 0:
                    firstTime = false;
                    loadDescription(session.DESCRIPTION);
                    isScrollForSessionSpeakerHandled = false;
                    break;
                case 1:
                    loadDescription(session.ABSTRACT);
                    isScrollForSessionSpeakerHandled = false;
                    break;
            }
        }
    }

    /**
     * Binds both web views through getView(), so it must run after the view exists. It applies the
     * shared settings and registers this fragment as the JavaScript object "Android". Once a page
     * finishes, each view restores the scroll, runs a script that strips body margin and padding
     * and reports the content height, and clamps its container while collapsed.
     */
    private void initWebView() {
        webView_desc = getView().findViewById(R.id.webView_desc);
        setWebViewSettings(webView_desc);
        // The name "Android" must match the object the injected script calls, which is
        // Android.getWebViewDescHeight; renaming one without the other stops the height callbacks.
        webView_desc.addJavascriptInterface(this, "Android");
        webView_desc.setWebViewClient(new ApplicationWebViewClient(GetUserENID(), false) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(final WebView view, String url) {
                super.onPageFinished(view, url);
                // Loading a page can move the outer scroll view, so the saved position is restored
                // after it finishes.
                if (scrollView != null) {
                    scrollView.post(new Runnable() {
                        public void run() {
                            scrollView.scrollTo(ScrollX, ScrollY);
                        }
                    });
                }
                // Clears the body margin and padding so the reported scrollHeight measures only
                // the content, then passes that height to getWebViewDescHeight, which decides
                // whether to clamp and whether to show Read more.
                view.loadUrl("javascript:(function(){ document.body.style.padding = 0; document.body.style.margin = 0;Android.getWebViewDescHeight(document.body.scrollHeight);})();");
                // While collapsed, HTML content taller than 60dp is capped at 60dp; the JavaScript
                // callback may later set the final height.
                LLDescription.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isReadMore_Desc) {
                            if (CommonFunctions.hasHTMLTags(session.DESCRIPTION)) {
                                int height = view.getHeight();
                                int maxHeight = (int) CommonFunctions.dp2px(Resources.getSystem(), 60.0f);
                                if (maxHeight < height) {
                                    LLDescription.getLayoutParams().height = maxHeight;
                                }
                            } else {
                                LLDescription.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            }
                        }
                    }
                });
            }
        });
        webView_abstract = getView().findViewById(R.id.webView_abstract);
        setWebViewSettings(webView_abstract);
        webView_abstract.addJavascriptInterface(this, "Android");
        webView_abstract.setWebViewClient(new ApplicationWebViewClient(GetUserENID(), false) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(final WebView view, String url) {
                super.onPageFinished(view, url);
                if (scrollView != null) {
                    scrollView.post(new Runnable() {
                        public void run() {
                            scrollView.scrollTo(ScrollX, ScrollY);
                        }
                    });
                }
                view.loadUrl("javascript:(function(){ document.body.style.padding = 0; document.body.style.margin = 0;Android.getWebViewAbstractHeight(document.body.scrollHeight);})();");
                LLAbstract.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isReadMore_Abstract) {
                            if (CommonFunctions.hasHTMLTags(session.ABSTRACT)) {
                                int height = view.getHeight();
                                int maxHeight = (int) CommonFunctions.dp2px(Resources.getSystem(), 60.0f);
                                if (maxHeight < height) {
                                    LLAbstract.getLayoutParams().height = maxHeight;
                                }
                            } else {
                                LLAbstract.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Zoom works by gesture without on-screen controls, text autosizing reflows text to the view
     * width, and JavaScript is enabled because the height callback depends on it.
     */
    private void setWebViewSettings(WebView webView) {
        WebSettings fontSetting = webView.getSettings();
        fontSetting.setSupportZoom(true);
        fontSetting.setDisplayZoomControls(false);
        fontSetting.setBuiltInZoomControls(true);
        fontSetting.setLoadWithOverviewMode(false);
        fontSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        fontSetting.setJavaScriptEnabled(true);
        fontSetting.setDefaultFontSize(16);
    }

    /**
     * WebView calls JavascriptInterface methods on a background thread, so the layout changes are
     * posted to the container's UI thread instead of made here.
     */
    @JavascriptInterface
    public void getWebViewDescHeight(final int contentHeight) {
        Log.e("getWebViewHeight", "webView height= " + contentHeight + " : 60dp: " + CommonFunctions.dp2px(Resources.getSystem(), 30.0f));
        LLDescription.post(new Runnable() {
            @Override
            public void run() {
                // Scrolls the web view's own content back to the top, so a collapsed preview shows
                // the start of the text.
                webView_desc.pageUp(true);
                int convHeight = (int) CommonFunctions.dp2px(Resources.getSystem(), 30.0f);
                // The CSS height is converted as if it were dp and compared with a 30dp threshold.
                // At density 2, a height of 50 gives 100px, over the 60px threshold, so a
                // collapsed section is clamped to 60px with Read more shown; a height of 20 gives
                // 40px, so the section wraps and Read more is hidden.
                int heightPx = (int) CommonFunctions.dp2px(Resources.getSystem(), contentHeight);
                if (convHeight < heightPx && isReadMore_Desc) {
                    LLDescription.getLayoutParams().height = convHeight;
                    txt_readMore_desc.setVisibility(View.VISIBLE);
                } else if (convHeight < heightPx) {
                    LLDescription.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    txt_readMore_desc.setVisibility(View.VISIBLE);
                } else {
                    LLDescription.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    txt_readMore_desc.setVisibility(View.GONE);
                }
            }
        });
    }

    @JavascriptInterface
    public void getWebViewAbstractHeight(final int contentHeight) {
        AndroidLog.e("getWebViewAbstractHeight", "webView height= " + contentHeight + " : 60dp: " + CommonFunctions.dp2px(Resources.getSystem(), 30.0f));
        LLAbstract.post(new Runnable() {
            @Override
            public void run() {
                webView_abstract.pageUp(true);
                int convHeight = (int) CommonFunctions.dp2px(Resources.getSystem(), 30.0f);
                int heightPx = (int) CommonFunctions.dp2px(Resources.getSystem(), contentHeight);
                if (convHeight < heightPx && isReadMore_Abstract) {
                    LLAbstract.getLayoutParams().height = convHeight;
                    txt_readMore_abstract.setVisibility(View.VISIBLE);
                } else if (convHeight < heightPx) {
                    LLAbstract.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    txt_readMore_abstract.setVisibility(View.VISIBLE);
                } else {
                    LLAbstract.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    txt_readMore_abstract.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * HTML text is shown in the web view with the theme text colour. Plain text goes into the
     * TextView through Html.fromHtml and is cut to 3 lines after layout, with Read more shown only
     * when it is longer. Either way the other view is hidden.
     */
    private void loadDescription(String text) {
        if (CommonFunctions.hasHTMLTags(text)) {
            String mimeType = "text/html";
            String encoding = "utf-8";
            // The colour is turned into a CSS hex value with alpha masked off; for example
            // 0xFF333333 becomes "#333333".
            String primaryColor = "#" + Integer.toHexString(getResources().getColor(R.color.txt_shortdesc_color) & 0xffffff);
            String htmlData = CommonFunctions.getHtmlData(MosaicApplication.getInstance(), primaryColor, text);
            // Lazy binding covers the case where OnTabClick loads content before SetAbsview has
            // called initWebView.
            if (webView_desc == null) {
                initWebView();
            }
            webView_desc.setVisibility(View.VISIBLE);

            webView_desc.loadDataWithBaseURL(null, htmlData, mimeType, encoding, "about:blank");
            txtSessionDesc.setVisibility(View.GONE);
        } else {
            webView_desc.setVisibility(View.GONE);
            txtSessionDesc.setVisibility(View.VISIBLE);
            // Plain-text descriptions still pass through Html.fromHtml, so entities and any tags
            // that hasHTMLTags does not detect are still interpreted.
            txtSessionDesc.setText(Html.fromHtml(text));
            LLDescription.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Posted because the line count is only known after layout.
            txtSessionDesc.post(new Runnable() {
                @Override
                public void run() {
                    if (txtSessionDesc.getLineCount() > 3) {
                        txtSessionDesc.setMaxLines(3);
                        txt_readMore_desc.setVisibility(View.VISIBLE);
                    } else
                        txt_readMore_desc.setVisibility(View.GONE);
                }
            });

        }
    }

    /**
     * Same flow as loadDescription for the abstract, except that plain text is set as it is,
     * without Html.fromHtml.
     */
    private void loadAbstract(String text) {
        if (CommonFunctions.hasHTMLTags(text)) {
            String mimeType = "text/html";
            String encoding = "utf-8";
            String primaryColor = "#" + Integer.toHexString(getResources().getColor(R.color.txt_shortdesc_color) & 0xffffff);
            String htmlData = CommonFunctions.getHtmlData(MosaicApplication.getInstance(), primaryColor, text);
            if (webView_abstract == null) {
                initWebView();
            }
            webView_abstract.setVisibility(View.VISIBLE);

            webView_abstract.loadDataWithBaseURL(null, htmlData, mimeType, encoding, "about:blank");
            txtSessionAbstract.setVisibility(View.GONE);
        } else {
            webView_abstract.setVisibility(View.GONE);
            txtSessionAbstract.setVisibility(View.VISIBLE);
            // The abstract TextView gets the raw string; unlike the description, no HTML entities
            // are converted here.
            txtSessionAbstract.setText(text);
            LLAbstract.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            txtSessionAbstract.post(new Runnable() {
                @Override
                public void run() {
                    if (txtSessionAbstract.getLineCount() > 3) {
                        txtSessionAbstract.setMaxLines(3);
                        txt_readMore_abstract.setVisibility(View.VISIBLE);
                    } else
                        txt_readMore_abstract.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Builds a standalone web view for an HTML snippet, using single-column layout and the label
     * colour. When its page finishes it restores the outer scroll and caps LLDescription at 60dp.
     */
    WebView GetTextView(String text) {
        WebView tv = new WebView(getContext());

        WebSettings fontSetting = tv.getSettings();
        fontSetting.setSupportZoom(true);
        fontSetting.setDisplayZoomControls(false);
        fontSetting.setBuiltInZoomControls(true);
        fontSetting.setLoadWithOverviewMode(false);
        fontSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        fontSetting.setJavaScriptEnabled(true);
        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setWebViewClient(new ApplicationWebViewClient(GetUserENID(), false) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (scrollView != null) {
                    scrollView.post(new Runnable() {
                        public void run() {
                            scrollView.scrollTo(ScrollX, ScrollY);
                        }
                    });
                }
                view.loadUrl("javascript:(function(){ document.body.style.padding = 0; document.body.style.margin = 0;})();");
                LLDescription.post(new Runnable() {
                    @Override
                    public void run() {
                        int height = LLDescription.getHeight();
                        int maxHeight = (int) CommonFunctions.dp2px(Resources.getSystem(), 60.0f);
                        if (maxHeight < height) {
                            LLDescription.getLayoutParams().height = maxHeight;
                        }
                    }
                });
            }
        });
        String mimeType = "text/html";
        String encoding = "utf-8";
        int textcolor = getResources().getColor(R.color.label_color);
        String primaryColor = "#" + Integer.toHexString(textcolor & 0xffffff);
        String htmlData = CommonFunctions.getHtmlData(MosaicApplication.getInstance(), primaryColor, text);
        tv.loadDataWithBaseURL(null, htmlData, mimeType, encoding, "about:blank");
        return tv;
    }

    /**
     * Refreshes the session list behind this detail. In the My Sessions context on phones it
     * resets paging (LastID cleared) and rebinds from the response; on tablets, or outside that
     * context, it calls RebindData. It does nothing when the list fragment is of another type.
     */
    void RefteshList(boolean clearOnBackPressed) {
        if (getListFragment() instanceof EventSessionActivity) {
            if (fromMySession) {
                EventSessionActivity eventSession = (EventSessionActivity) getListFragment();
                if (isTablet) {
                    eventSession.RebindData();
                } else {
                    eventSession.LastID = "";
                    eventSession.responceToList();
                    eventSession.BindEventSessionList();
                }
            } else {
                ((EventSessionActivity) getListFragment()).RebindData();
            }
        }
    }

    /**
     * Only runs when the sub-session section was built; it pushes fresh rows so the add icons
     * match the current My Sessions state.
     */
    private void updateSubSession() {
        if (subSessionTimelineAdapter != null) {
            EventSessionDB db = new EventSessionDB(getContext());
            ArrayList<EventSubSessions> subSessions = db.fromDatabaseForList(eventSession, 0);
            db.close();
            subSessionTimelineAdapter.update(subSessions);
        }
    }

    /**
     * When a track list was opened from this screen, login is passed on to it; otherwise this
     * screen rebuilds. SetAbsview runs again so the abstract rules see the logged-in user.
     */
    @Override
    public void PerformLogin() {
        if (detail != null) {
            detail.PerformLogin();
        } else {
            performOncreate();
        }

        if (session != null)
            SetAbsview();
        super.PerformLogin();
    }

    /**
     * Same flow as login, plus hiding the buttons that need a user.
     */
    @Override
    public void PerformLogout() {
        if (detail != null) {
            detail.PerformLogout();
        } else {
            performOncreate();
        }
        if (session != null)
            SetAbsview();
        hideSessionDetailButtons();
        super.PerformLogout();
    }

    /**
     * Rebuilt before super so sizes such as the badge cap, which depends on orientation, are
     * worked out again. Locally created sessions are not rebuilt here.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        if (session != null && !session.isLocalyCreated) {
            performOncreate();
        }
        super.onConfigurationChanged(newConfig);
        if (isTablet)
            reloadPollEval();
    }

    /**
     * A handout that needs session registration is blocked until the session is in My Sessions.
     */
    @Override
    public boolean isInvalidHandout(Handout h) {
        return (h.REG_REQUIRED_SES && !checkSessionInMy());
    }

    /**
     * Saves the note when the user leaves the screen, but only if it differs from what is stored.
     * session is null when no session code was given, so the unbound txtNote is never read in that
     * case.
     */
    @Override
    public void onPause() {
        if (session != null) {
            if (session.Notes == null)
                session.Notes = "";
            String notes = txtNote.getText().toString().trim();
            // The stored value is decoded before comparing when it is flagged encrypted. For
            // example, stored empty text and typed "x" differ, so "x" is encoded and written.
            if ((session.isEncrypted && !CommonFunctions.convertBase64ToString(session.Notes).equals(notes))
                    || (!session.isEncrypted && !session.Notes.equals(notes))) {
                notes = CommonFunctions.convertStringToBase64(notes);

                new NotesDB_16(getContext()).NotesInsert(GetUserID(), GetEventCode(), "SESSION",
                        eventSession, "", notes, true, true);
                // The in-memory copy is updated so a second pause without edits does not write
                // again, and the list is refreshed to reflect the note.
                session.Notes = notes;
                session.isEncrypted = true;

                RefteshList(true);
            }
        }
        super.onPause();
    }

    /**
     * Once true it stays true for this instance, so rebuilds never reload the note over what the
     * user has typed.
     */
    private boolean isNoteUpdated = false;


    /**
     * Saves the scroll position so a recreated view, for example when returning through the tab
     * stack, can restore it. If the field was never bound, the view is searched once more.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (scrollView == null && getView() != null) {
            scrollView = getView().findViewById(R.id.scrollView1);
        }
        // Runs after super.onDestroyView, so it depends on scrollView still being non-null.
        ScrollX = scrollView.getScrollX();
        ScrollY = scrollView.getScrollY();
    }

    /**
     * The label is the same either way. Completed makes both rows unclickable and shows the
     * completed marks on both the grouped and the compact row; pending does the reverse.
     */
    private void updateEvaluationTxt(boolean isEvaluationCompleted) {
        if (isEvaluationCompleted) {
            txtSessionEveluation.setText(getMessage(getContext(), "APP_Session_Eval"));
            txtPollSingle.setText(getMessage(getContext(), "APP_Session_Eval"));
            llSessionEval.setClickable(false);
            llPollEvalQASingle.setClickable(false);
            img_eval_completed.setVisibility(View.VISIBLE);
            img_eval_pending.setVisibility(View.GONE);
            img_poll_completed_single.setVisibility(View.VISIBLE);
            img_poll_pending_single.setVisibility(View.GONE);
        } else {
            txtSessionEveluation.setText(getMessage(getContext(), "APP_Session_Eval"));
            txtPollSingle.setText(getMessage(getContext(), "APP_Session_Eval"));
            llSessionEval.setClickable(true);
            llPollEvalQASingle.setClickable(true);
            img_eval_completed.setVisibility(View.GONE);
            img_eval_pending.setVisibility(View.VISIBLE);
            img_poll_completed_single.setVisibility(View.GONE);
            img_poll_pending_single.setVisibility(View.VISIBLE);
        }
    }

    private void updatePollTxt(boolean isPollCompleted) {
        // The poll label and state are the same whether or not the poll is completed.
        txtSessionPoll.setText(getMessage(getContext(), "APP_SESSION_POLL"));
        // All four poll status marks stay hidden and both rows stay clickable, so a poll can
        // always be opened again.
        txtPollSingle.setText(getMessage(getContext(), "APP_SESSION_POLL"));
        llSessionPoll.setClickable(true);
        llPollEvalQASingle.setClickable(true);
        img_poll_completed.setVisibility(View.GONE);
        img_poll_pending.setVisibility(View.GONE);
        img_poll_completed_single.setVisibility(View.GONE);
        img_poll_pending_single.setVisibility(View.GONE);
    }

    /**
     * Marks the poll done in My Sessions. The POLL_COMPLETED column is added when missing, and a
     * My Sessions row is inserted first when none exists so the flag has a row to land on. A
     * reminder is created only for that newly inserted row.
     */
    private void updatePollStatus() {
        MySessionDB msdb = new MySessionDB(getContext());
        if (!msdb.field_exists(msdb.tblTable, "POLL_COMPLETED"))
            msdb.addColumn("POLL_COMPLETED");
        // The count is read before the insert, so the reminder check below still sees 0 for a
        // session that was just added.
        int count = msdb.GetMySessionCount(session.SESSION);
        if (count == 0) {
            msdb.MySessionInsert(session.SESSION, false, true);
        }
        msdb.updatePollStatus(1, session.SESSION);
        msdb.close();
        if (count == 0) {
            CommonFunctions.createSessionReminder(session, AppSharedPref.getString("EventCode", ""), getContext());
        }
    }

    /**
     * Same as updatePollStatus, but for the EVALUATION_COMPLETED column.
     */
    private void updateEvaluationStatus() {
        MySessionDB msdb = new MySessionDB(getContext());
        if (!msdb.field_exists(msdb.tblTable, "EVALUATION_COMPLETED"))
            msdb.addColumn("EVALUATION_COMPLETED");
        int count = msdb.GetMySessionCount(session.SESSION);
        if (count == 0) {
            msdb.MySessionInsert(session.SESSION, false, true);
        }
        msdb.updateEvoluationStatus(1, session.SESSION);
        msdb.close();
        if (count == 0) {
            CommonFunctions.createSessionReminder(session, AppSharedPref.getString("EventCode", ""), getContext());
        }
    }

    /**
     * Rebuilds from the database and then refreshes the list behind, so both show the same My
     * Sessions state.
     */
    @Override
    public void goSessionBind() {
        performOncreate();
        RefteshList(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ScrollX = 0;
        ScrollY = 0;
    }

    /**
     * Check for my session
     */
    private boolean checkSessionInMy() {
        // STATUS "D" or an empty status means the session is not in My Sessions; "A", set when
        // adding, means it is.
        return (CommonFunctions.HasValue(session.STATUS) && !session.STATUS.equalsIgnoreCase("D"));
    }

    /**
     * True when the logged-in user ID matches, ignoring case, the iMIS_ID of any speaker mapped to
     * this session. It is false when logged out or when there are no speakers.
     */
    protected boolean isUserSpeaker() {
        List<EventSpeakers> eventSpeakers = new ArrayList<>();
        MappingDB mdb = new MappingDB(getContext());
        eventSpeakers = mdb.FetchSpeaker(eventSession);
        mdb.close();
        String iMisId = GetUserID();
        if (eventSpeakers != null && eventSpeakers.size() > 0 && CommonFunctions.HasValue(iMisId)) {
            for (EventSpeakers sp : eventSpeakers) {
                if (sp != null && CommonFunctions.HasValue(sp.iMIS_ID) && sp.iMIS_ID.equalsIgnoreCase(iMisId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The header icon's action. A locally created session is deleted through the server after
     * confirmation. A configurable session is toggled in or out of My Sessions. Any other session
     * only gets an alert.
     */
    private void addCurrentSessionToMySession() {
        if (session.isLocalyCreated) {
            CustomDialog alert = new CustomDialog();
            alert.showAlertWithTwoButton(getContext(), getMessage(getContext(), "alertTitle"), getMessage(getContext(), "deleteSessionAlert"), getMessage(getContext(), "APP_Yes"), getMessage(getContext(), "APP_No"), new CustomDialog.AlertTwoButtonListener() {
                @Override
                public void onPositiveButtonClick(Dialog dialog) {
                    dialog.dismiss();
                    WSResponce wsResponce = new WSResponce(getContext());
                    WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runDelete, WSResponce.METHOD_POST);
                    String iMIS_ID = GetUserID();
                    String param = session.SESSION.replace("_" + iMIS_ID, "");
                    param = CommonFunctions.getDeleteUserSessionParam(param, iMIS_ID);
                    // The request body uses the code without the user suffix and the user ID;
                    // runDelete removes the local row only after the server reports success.
                    wsRequest.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.DeleteSession, EventSessionDetailActivity.this), "", "", param));
                    wsRequest.SetUploadJsonResponce(true);
                    wsResponce.AddRequest(wsRequest);
                    wsResponce.Start();
                }

                @Override
                public void onNegativeButtonClick(Dialog dialog) {
                    dialog.dismiss();
                }
            });
        } else if (session.CONFIGURABLE) {
            // Paid sessions cannot be added from the app.
            if (!session.COMPLIMENTARY) {
                ShowAlert(getMessage(getContext(), "paidSession"));
            } else if (AppSharedPref.getBoolean("MY_SESSION_LOGIN", false) && (!AppSharedPref.getBoolean("MY_SESSION_LOGIN", false) || !CommonFunctions.HasValue(GetUserID()))) {
                ShowAlert(getMessage(getContext(), "sessionWithoutLogin"));
            } else {
                // This condition reduces to checkSessionInMy(). A session already in My Sessions
                // is marked "D" locally, its icon updated and its reminder removed; there is no
                // server call on this path.
                if (CommonFunctions.HasValue(session.STATUS) && (!CommonFunctions.HasValue(session.STATUS) || !session.STATUS.equalsIgnoreCase("D"))) {
                    MySessionDB db = new MySessionDB(getContext());
                    db.updateStatus("D", session.SESSION);
                    db.close();
                    session.STATUS = "D";
                    setAddToSessionButton(session.STATUS, session);
                    CommonFunctions.deleteSessionReminder(session.SESSION, AppSharedPref.getString("EventCode", ""), getContext());
                } else {
                    EventSessionDB eventSessionDB = new EventSessionDB(getContext());
                    // validateSession returning false triggers the event's CONFLICT_CHECK rule:
                    // "1" warns and adds on Yes, "2" blocks with an alert, and any other value
                    // leaves the session as it is.
                    boolean isValid = eventSessionDB.validateSession(session, getContext());
                    eventSessionDB.close();
                    if (!isValid) {
                        NewEventInfoParser neip = new NewEventInfoParser(getContext());
                        String value = neip.getString(GetEventCode(), "CONFLICT_CHECK");
                        neip.close();
                        if (value.equalsIgnoreCase("1")) {
                            CustomDialog alert = new CustomDialog();
                            alert.showAlertWithTwoButton(getContext(), getMessage(getContext(), "alertTitle"), getMessage(getContext(), "APP_Warning_Alert_Session"), getMessage(getContext(), "APP_Yes"), getMessage(getContext(), "APP_No"), new CustomDialog.AlertTwoButtonListener() {
                                @Override
                                public void onPositiveButtonClick(Dialog dialog) {
                                    dialog.dismiss();
                                    session.STATUS = "A";
                                    setAddToSessionButton(session.STATUS, session);
                                    MySessionDB db = new MySessionDB(getContext());
                                    db.MySessionInsert(session.SESSION, false, true);
                                    CommonFunctions.createSessionReminder(session, AppSharedPref.getString("EventCode", ""), getContext());
                                    // Sub-sessions that can be added along with the parent are
                                    // returned here, and the user is asked whether to add them
                                    // too.
                                    ArrayList<EventSessions> subSessions = addSubSession(session.SESSION);
                                    if (subSessions.size() > 0) {
                                        showAddSubSessionConfimationAlert(subSessions);
                                    }
                                    db.close();
                                    updateSubSession();
                                    SetAbsview();
                                    RefteshList(false);
                                    showHandoutIcon();
                                }

                                @Override
                                public void onNegativeButtonClick(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                        } else if (value.equalsIgnoreCase("2")) {
                            ShowAlert(getMessage(getContext(), "APP_Restrict_Alert_Session"));
                        }
                    } else {
                        MySessionDB db = new MySessionDB(getContext());
                        db.MySessionInsert(session.SESSION, false, true);
                        db.close();
                        CommonFunctions.createSessionReminder(session, AppSharedPref.getString("EventCode", ""), getContext());
                        session.STATUS = "A";
                        setAddToSessionButton(session.STATUS, session);
                        ArrayList<EventSessions> subSessions = addSubSession(session.SESSION);
                        if (subSessions.size() > 0) {
                            showAddSubSessionConfimationAlert(subSessions);
                        }
                    }
                }
                // These refreshes run straight after the branch above. In the warning path they
                // run once while the dialog is still open and again in its Yes handler.
                updateSubSession();
                SetAbsview();
                RefteshList(false);
                showHandoutIcon();
            }
        } else {
            ShowAlert(getMessage(getContext(), "notConfigurable"));
        }
    }

    /**
     * Defaults to the header icon; used by openQA and openEvalOrPoll, whose add flow then
     * continues into the requested feature.
     */
    private void addSessionToMySession(EventSessions session, boolean isPoll, boolean isQnA, boolean isPollEvalQA) {
        addSessionToMySession(img_add_session, session, isPoll, isQnA, isPollEvalQA);
    }

    private void addSessionToMySession(ImageView imgAdd, EventSessions session, boolean isPoll, boolean isQnA, boolean isPollEvalQA) {
        addSessionToMySession(imgAdd, session, isPoll, false, isQnA, isPollEvalQA);
    }

    /**
     * Adds or removes a session that was not created locally; for a locally created one nothing
     * happens. After a successful add, callers that are not sub-session rows continue to the
     * requested feature: Q&A through openQA, a poll through the poll row, otherwise evaluation
     * through the evaluation row. Removal does not continue.
     */
    private void addSessionToMySession(ImageView imgAdd, EventSessions session, boolean isPoll, boolean fromSubsession, boolean isQnA, boolean isPollEvalQA) {
        if (!session.isLocalyCreated) {
            if (session.CONFIGURABLE) {
                if (!session.COMPLIMENTARY) {
                    ShowAlert(getMessage(getContext(), "paidSession"));
                } else if (AppSharedPref.getBoolean("MY_SESSION_LOGIN", false) && (!AppSharedPref.getBoolean("MY_SESSION_LOGIN", false) || !CommonFunctions.HasValue(GetUserID()))) {
                    ShowAlert(getMessage(getContext(), "sessionWithoutLogin"));
                } else {
                    // Already in My Sessions: mark it "D" and remove its reminder, with no
                    // continuation even when a poll, evaluation or Q&A was requested.
                    if (CommonFunctions.HasValue(session.STATUS) && (!CommonFunctions.HasValue(session.STATUS) || !session.STATUS.equalsIgnoreCase("D"))) {
                        MySessionDB db = new MySessionDB(getContext());
                        db.updateStatus("D", session.SESSION);
                        db.close();
                        session.STATUS = "D";
                        setAddToSessionButton(imgAdd, session.STATUS, session);
                        CommonFunctions.deleteSessionReminder(session.SESSION, AppSharedPref.getString("EventCode", ""), getContext());
                    } else {
                        EventSessionDB eventSessionDB = new EventSessionDB(getContext());
                        boolean isValid = eventSessionDB.validateSession(session, getContext());
                        eventSessionDB.close();
                        if (!isValid) {
                            NewEventInfoParser neip = new NewEventInfoParser(getContext());
                            String value = neip.getString(GetEventCode(), "CONFLICT_CHECK");
                            neip.close();
                            if (value.equalsIgnoreCase("1")) {
                                CustomDialog alert = new CustomDialog();
                                alert.showAlertWithTwoButton(getContext(), getMessage(getContext(), "alertTitle"), getMessage(getContext(), "APP_Warning_Alert_Session"), getMessage(getContext(), "APP_Yes"), getMessage(getContext(), "APP_No"), new CustomDialog.AlertTwoButtonListener() {
                                    @Override
                                    public void onPositiveButtonClick(Dialog dialog) {
                                        dialog.dismiss();
                                        session.STATUS = "A";
                                        setAddToSessionButton(imgAdd, session.STATUS, session);
                                        MySessionDB db = new MySessionDB(getContext());
                                        db.MySessionInsert(session.SESSION, false, true);
                                        ArrayList<EventSessions> subSessions = addSubSession(session.SESSION);
                                        if (subSessions.size() > 0) {
                                            // With sub-sessions to offer, the continuation waits
                                            // for the confirmation alert's callback. !isPollEvalQA
                                            // is passed as the alert's flag, so the three feature
                                            // entry points pass false.
                                            showAddSubSessionConfimationAlert(subSessions, new OnSessionAdded() {
                                                @Override
                                                public void onSessionAdded() {
                                                    updateSubSession();
                                                    // Sub-session rows only refresh the timeline; the
                                                    // screen-level refresh and the follow-up action are
                                                    // for the session shown on this screen.
                                                    if (!fromSubsession) {
                                                        SetAbsview();
                                                        RefteshList(false);
                                                        showHandoutIcon();
                                                        if (isQnA) {
                                                            openQA();
                                                        } else if (isPoll)
                                                            llSessionPoll.performClick();
                                                        else llSessionEval.performClick();
                                                    }
                                                }
                                            }, !isPollEvalQA);
                                        } else {
                                            updateSubSession();
                                            if (!fromSubsession) {
                                                SetAbsview();
                                                RefteshList(false);
                                                showHandoutIcon();
                                                if (isQnA) {
                                                    openQA();
                                                } else if (isPoll)
                                                    llSessionPoll.performClick();
                                                else llSessionEval.performClick();
                                            }
                                        }
                                        db.close();
                                        CommonFunctions.createSessionReminder(session, AppSharedPref.getString("EventCode", ""), getContext());
                                    }

                                    @Override
                                    public void onNegativeButtonClick(Dialog dialog) {
                                        dialog.dismiss();
                                    }
                                });
                            } else if (value.equalsIgnoreCase("2")) {
                                ShowAlert(getMessage(getContext(), "APP_Restrict_Alert_Session"));
                            }
                        } else {
                            MySessionDB db = new MySessionDB(getContext());
                            db.MySessionInsert(session.SESSION, false, true);
                            db.close();
                            CommonFunctions.createSessionReminder(session, AppSharedPref.getString("EventCode", ""), getContext());
                            session.STATUS = "A";
                            setAddToSessionButton(imgAdd, session.STATUS, session);
                            ArrayList<EventSessions> subSessions = addSubSession(session.SESSION);
                            if (subSessions.size() > 0) {
                                // In the path without a conflict the screen-level refresh comes
                                // from the block after the branches, so this callback only
                                // refreshes sub-sessions and continues to the feature.
                                showAddSubSessionConfimationAlert(subSessions, new OnSessionAdded() {
                                    @Override
                                    public void onSessionAdded() {
                                        updateSubSession();
                                        if (!fromSubsession) {
                                            if (isQnA) {
                                                openQA();
                                            } else if (isPoll)
                                                llSessionPoll.performClick();
                                            else llSessionEval.performClick();
                                        }
                                    }
                                }, !isPollEvalQA);
                            } else {
                                updateSubSession();
                                if (!fromSubsession) {
                                    if (isQnA) {
                                        openQA();
                                    } else if (isPoll)
                                        llSessionPoll.performClick();
                                    else llSessionEval.performClick();
                                }
                            }
                        }
                    }
                    // Runs straight after the branch, also while a confirmation dialog may still
                    // be open; the dialog handlers refresh again after the user answers.
                    if (!fromSubsession) {
                        SetAbsview();
                        RefteshList(false);
                        showHandoutIcon();
                    }
                }
            } else {
                ShowAlert(getMessage(getContext(), "notConfigurable"));
            }
        }
    }

    /**
     * After the base class handles an add confirmed from the alert, the timeline is refreshed so
     * its add icons match.
     */
    @Override
    protected void onSessionAdded() {
        super.onSessionAdded();
        updateSubSession();
    }

    /**
     * Returning with back may follow changes made in screens opened from here, so analytics
     * records the revisit and every section is rebuilt.
     */
    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason presentReason) {
        super.onTabFragmentPresented(presentReason);
        if (presentReason == TabStacker.PresentReason.BACK) {
            updateAnalytics();
            performOncreate();
        }
    }

    /**
     * Header icon state. A locally created session always gets an enabled icon, because tapping it
     * deletes the session. Others are enabled only when both CONFIGURABLE and COMPLIMENTARY are
     * set, and hidden otherwise. The picture shows whether the session is in My Sessions.
     */
    private void setAddToSessionButton(final String STATUS, final EventSessions eventSessions) {
        if (eventSessions.isLocalyCreated) {
            img_add_session.setEnabled(true);
            img_add_session.setAlpha(1f);
            img_add_session.setVisibility(View.VISIBLE);
        } else {
            if (eventSessions.CONFIGURABLE && eventSessions.COMPLIMENTARY) {
                img_add_session.setEnabled(true);
                img_add_session.setAlpha(1f);
                img_add_session.setVisibility(View.VISIBLE);
            } else {
                img_add_session.setEnabled(false);
                img_add_session.setAlpha(0.3f);
                img_add_session.setVisibility(View.GONE);
            }
        }
        // Same membership rule as checkSessionInMy: any status except empty or "D" counts as
        // added.
        if (CommonFunctions.HasValue(STATUS) && !STATUS.equalsIgnoreCase("D")) {
            img_add_session.setImageDrawable(GetDrawable(R.drawable.ic_my_session, brandcolor));
        } else {
            img_add_session.setImageDrawable(GetDrawable(R.drawable.ic_add_session, brandcolor));
        }
    }

    /**
     * Row variant for parent and sub-session cards. Locally created sessions have no special case,
     * so only CONFIGURABLE together with COMPLIMENTARY enables the icon.
     */
    private void setAddToSessionButton(ImageView imgAdd, final String STATUS, final EventSessions eventSessions) {
        if (eventSessions.CONFIGURABLE && eventSessions.COMPLIMENTARY) {
            imgAdd.setEnabled(true);
            imgAdd.setAlpha(1f);
            imgAdd.setVisibility(View.VISIBLE);
        } else {
            imgAdd.setEnabled(false);
            imgAdd.setAlpha(0.3f);
            imgAdd.setVisibility(View.GONE);
        }
        if (CommonFunctions.HasValue(STATUS) && !STATUS.equalsIgnoreCase("D")) {
            imgAdd.setImageDrawable(GetDrawable(R.drawable.ic_my_session, brandcolor));
        } else {
            imgAdd.setImageDrawable(GetDrawable(R.drawable.ic_add_session, brandcolor));
        }
    }

    /**
     * Builds a white pill-shaped background with a thin stroke. The added state uses 10dp left
     * padding and the not-added state 5dp, with the other sides the same.
     */
    private MaterialShapeDrawable getAddToSessionDrawable(boolean isAdded) {
        ShapeAppearanceModel shapeAppearanceModel = new ShapeAppearanceModel().toBuilder().setAllCornerSizes(ShapeAppearanceModel.PILL).build();
        MaterialShapeDrawable shapeDrawable = new MaterialShapeDrawable(shapeAppearanceModel);
        if (isAdded) {
            shapeDrawable.setPadding((int) CommonFunctions.dp2px(Resources.getSystem(), 10.0f), (int) CommonFunctions.dp2px(Resources.getSystem(), 5.0f), (int) CommonFunctions.dp2px(Resources.getSystem(), 10.0f), (int) CommonFunctions.dp2px(Resources.getSystem(), 5.0f));
            shapeDrawable.setFillColor(ColorStateList.valueOf(Color.WHITE));
        } else {
            shapeDrawable.setPadding((int) CommonFunctions.dp2px(Resources.getSystem(), 5.0f), (int) CommonFunctions.dp2px(Resources.getSystem(), 5.0f), (int) CommonFunctions.dp2px(Resources.getSystem(), 10.0f), (int) CommonFunctions.dp2px(Resources.getSystem(), 5.0f));
            shapeDrawable.setFillColor(ColorStateList.valueOf(Color.WHITE));
        }
        shapeDrawable.setStroke(CommonFunctions.convertDpToPixel(0.5f, MosaicApplication.getInstance()), 0xffcdd6de);
        return shapeDrawable;
    }


    /**
     * Formats the header date line: month and day (with the year when it is not the current year),
     * three spaces, then the begin and end times in the user's hour format, upper-cased and joined
     * by " - ", followed by the zone abbreviation.
     */
    @Override
    public String getBeginEndDateTime(Date begindate, Date enddate) {
        String SessionTime;

        String dtStart = (CommonFunctions.isCurrentYear(begindate)) ? "MMM dd" : "MMM dd yyyy";
        String timezoneText = CommonFunctions.HasValue(event.TIME_ZONE_ABBR) ? event.TIME_ZONE_ABBR : "";
        // Virtual events show the device's zone instead of the event's zone.
        if (event.IS_VIRTUAL) timezoneText = deviceTimeZoneAbbr;

        SessionTime = CommonFunctions.convertDateToString(dtStart + "   ", begindate);
        SessionTime += CommonFunctions.convertDateToString(getCurrentHourFormat(), begindate).toUpperCase() + " - ";
        SessionTime += CommonFunctions.convertStringToUpperCase(CommonFunctions.convertDateToString(getCurrentHourFormat(), enddate)).toUpperCase() + " " + timezoneText;
        return SessionTime;
    }

    /**
     * Returns begin and end times on two lines; AddSessions relies on the newline to colour the
     * end time.
     */
    public String getBeginEndTime(Date begindate, Date enddate) {
        String SessionTime;
        SessionTime = CommonFunctions.convertDateToString(getCurrentHourFormat(), begindate).toUpperCase() + "\n";
        SessionTime += CommonFunctions.convertStringToUpperCase(CommonFunctions.convertDateToString(getCurrentHourFormat(), enddate)).toUpperCase();
        return SessionTime;
    }

    /**
     * Records a click in the analytics table. The default type is SESSION with the session code.
     * Opening from a speaker logs SPEAKER with the speaker ID and the session code. A session with
     * a parent logs SUB SESSION. The timestamp is in GMT, and it returns early when the session is
     * not loaded.
     */
    @Override
    public void updateAnalytics() {
        if (session == null) return;
        String typeName = "SESSION", param1 = eventSession, param2 = "";
        if (fromSpeaker) {
            typeName = "SPEAKER";
            param1 = speaker_id;
            param2 = eventSession;
        } else if (CommonFunctions.HasValue(session.PARENT_SESSION)) {
            typeName = "SUB SESSION";
        }
        AnalyticsDB db = new AnalyticsDB(getContext());

        String source = "";

        // The source field takes Constants.selected_source when it has a value, otherwise an empty
        // string; the session title and screen Header are logged with it.
        db.InsertAnalytics("EVENT", typeName, GetEventCode(), param1, "CLICK",
                param2, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "",
                CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : source, "", session.TITLE, Header);
        db.close();
    }

    /**
     * Builds the invited-attendee section from the server response and rebuilds IDS from it.
     * Exceptions are caught and printed, which can leave the section partly built.
     */
    RunnableResponse runAttendees = new RunnableResponse() {
        @Override
        public void run() {
            try {
                ListAttendees.removeAllViews();

                // IDS is cleared first, so a failed or empty response leaves it empty.
                IDS = "";
                // Any response containing the text ERROR_MESSAGE is treated as an error, and
                // nothing is drawn.
                if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                    List<Attendees> attendees = new AttendeesParser(Response).GetList();
                    LayoutInflater inflater = LayoutInflater.from(getContext());
                    if (attendees.size() > 0) {
                        ListAttendees.setVisibility(View.VISIBLE);
                        ListAttendees.addView(addVerticleLine(0));
                        View header = inflater.inflate(R.layout.layout_sub_session_item_header, ListAttendees, false);
                        TextViewPlus txt_header = header.findViewById(R.id.txt_item_header);
                        AppCompatImageView imgArrow = header.findViewById(R.id.img_arrow);
                        imgArrow.setSelected(false);
                        imgArrow.setVisibility(View.GONE);
                        txt_header.setText(getMessage(getContext(), "APP_Attendedd_colon"));
                        ListAttendees.addView(header);

                        LinearLayout LLList = new LinearLayout(getContext());
                        LLList.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        LLList.setOrientation(LinearLayout.VERTICAL);
                        LLList.setId(R.id.AnimContent);
                        int padding = (int) CommonFunctions.dp2px(Resources.getSystem(), 5.0f);
                        LLList.setPadding(0, padding, 0, 0);
                        Typeface regFont = FontHelper.getInstance(getContext()).getTypeface(Font.Regular);
                        Typeface fontSemiBold = FontHelper.getInstance(getContext()).getTypeface(Font.SemiBold);
                        String creatorText = getMessage(getContext(), "APP_Creator");
                        // Every attendee ID is added to IDS, including ones not shown; for example
                        // IDs 7 and 9 give "7,9".
                        for (Attendees attend : attendees) {
                            if (CommonFunctions.HasValue(IDS))
                                IDS += ",";
                            IDS += attend.ID;
                            View viewspeker = inflater.inflate(R.layout.layout_session_details_attendee, LLList, false);
                            TextViewPlus txtSpeakerName = viewspeker.findViewById(R.id.txtSpeakerName);
                            txtSpeakerName.setCustomFont(Font.Regular);
                            txtSpeakerName.setSingleLine(false);
                            String userName = "";
                            userName = attend.FULL_NAME.trim();
                            Spannable str = new SpannableString(userName);
                            CustomTypefaceSpan spTitle = new CustomTypefaceSpan("", fontSemiBold);
                            str.setSpan(spTitle, 0, str.length(), 0);
                            txtSpeakerName.setText(str);
                            ImageView imgDelete = viewspeker.findViewById(R.id.imgDelete);
                            // Status "A" shows the accepted icon, "R" the rejected icon, and
                            // anything else hides it.
                            if (attend.STATUS.equalsIgnoreCase("A"))
                                imgDelete.setImageResource(R.drawable.accepted);
                            else if (attend.STATUS.equalsIgnoreCase("R"))
                                imgDelete.setImageResource(R.drawable.rejected);
                            else
                                imgDelete.setVisibility(View.GONE);
                            // The creator has no status icon, and a grey " creator" label in the
                            // regular font follows the semibold name.
                            if (attend.IS_CREATOR) {
                                imgDelete.setVisibility(View.GONE);
                                str = new SpannableString(" " + creatorText);
                                spTitle = new CustomTypefaceSpan("", regFont);
                                str.setSpan(spTitle, 0, str.length(), 0);
                                str.setSpan(new ForegroundColorSpan(0xff666666), 0, str.length(), 0);
                                txtSpeakerName.append(str);
                            }
                            // The creator sees every invitee. On a locally created session that
                            // the user did not create, only accepted attendees are listed.
                            if (session.CREATOR || (session.isLocalyCreated && attend.STATUS.equalsIgnoreCase("A")))
                                LLList.addView(viewspeker);
                        }
                        ListAttendees.addView(LLList);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Replays the session-status request that failed with 401, now that a fresh token exists.
     */
    @Override
    public void onTokenReceived(@NonNull String accessToken) {
        new SessionRepository().executePendingReq(callObject);
    }

    @Override
    public void onTokenError(@NonNull ErrorInfo error) {

    }

    /**
     * An overridable hook that lets the speaker rows hide the speaker type; here it always allows
     * it.
     */
    protected boolean speakerTypeVisibility() {
        return true;
    }

    //region retrofit variables

    private RetrofitCallObject callObject;
    /**
     * The join URL from the status response; the join button opens it only when it has a value.
     */
    private String SessionDetailURL;
    /**
     * Handles the status reply. The first detail entry decides the join button. Status "L" or "LS"
     * with a URL shows Join in the brand colour; "U" with a URL shows Upcoming in a muted colour;
     * anything else hides the button. A 401 fetches a new token, after which onTokenReceived
     * replays the request. Failures are ignored and leave the button as it was.
     */
    private Callback<SessionDetailResBean> sessionDetailCallBack = new Callback<SessionDetailResBean>() {
        @Override
        public void onResponse(Call<SessionDetailResBean> call, Response<SessionDetailResBean> response) {
            if (response != null) {
                if (response.code() == Constants.ERROR_CODE_200) { // Success
                    SessionDetailResBean sessionDetailResBean = response.body();
                    if (sessionDetailResBean != null && sessionDetailResBean.getResult() != null &&
                            sessionDetailResBean.getResult().getSessionDetails().size() > 0) {
                        SessionDetailObj sessionDetailObj = sessionDetailResBean.getResult().getSessionDetails().get(0);
                        AndroidLog.e("Session Detail", "Status: " + sessionDetailObj.getStatus());
                        // The button needs both a status and a URL; a live status without a URL
                        // still hides it.
                        if (CommonFunctions.HasValue(sessionDetailObj.getStatus()) && CommonFunctions.HasValue(sessionDetailObj.getSessionDetailURL()) &&
                                (sessionDetailObj.getStatus().equalsIgnoreCase("L") || sessionDetailObj.getStatus().equalsIgnoreCase("LS") || sessionDetailObj.getStatus().equalsIgnoreCase("U"))
                        ) {
                            SessionDetailURL = sessionDetailObj.getSessionDetailURL();
                            btn_join.setVisibility(View.VISIBLE);
                            if (sessionDetailObj.getStatus().equalsIgnoreCase("U")) {
                                btn_join.setText(APP_Session_Upcoming);
                                ViewCompat.setBackgroundTintList(btn_join, ColorStateList.valueOf(getResources().getColor(R.color.btn_upcoming_session)));
                                btn_join.setTextColor(getResources().getColor(R.color.label_color));
                            } else {
                                btn_join.setText(APP_Session_Join);
                                ViewCompat.setBackgroundTintList(btn_join, ColorStateList.valueOf(brandcolor));
                                btn_join.setTextColor(getResources().getColor(R.color.white));
                            }
                        } else
                            btn_join.setVisibility(View.GONE);
                    }
                } else if (response.code() == Constants.ERROR_CODE_401) { // Invalid token
                    new TokenRepository().retrieveToken(getContext(), EventSessionDetailActivity.this);
                }
            }
        }

        @Override
        public void onFailure(Call<SessionDetailResBean> call, Throwable t) {

        }
    };

    //endregion

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Shared click handler. The toolbar handout icon asks for storage permission first,
            // then opens the handouts. The handout header animates its list open or closed. The
            // join button opens the stored URL.
            if (view.getId() == R.id.imgHandOut) {
                if (!CommonActivity.isStorageGranted()) {
                    requestStoragePermission();
                } else
                    performHandOut(eventSession, "S", true);
            } else if (view.getId() == R.id.LLHandout) {
                // The list is found by the AnimContent ID that AddHandouts gives its container,
                // and its current visibility decides between collapse and expand.
                View LLList = ((LinearLayout) getView().findViewById(R.id.LLHandout)).findViewById(R.id.AnimContent);
                if (LLList.getVisibility() == View.VISIBLE) {
                    collapse(LLList);
                } else {
                    expand(LLList);
                }
            } else if (view == btn_join) {
                if (CommonFunctions.HasValue(SessionDetailURL))
                    openURLInWebView(SessionDetailURL, true);
            }
        }
    };
}
