/*
 * Shows the questions for one meeting session, taken from the "SESSION" and "MEETING" intent
 * extras, in a filtered list that is backed by a local QuestionsDB. onCreate builds the header,
 * list and filter chips, then fetches the questions through WSResponce. The fetched rows are
 * written into QuestionsDB, and resRun reloads the list from that database through Refresh.
 * Speakers mark questions answered and other users vote on them; each action posts
 * InsertUpdateRecord, then runAnswer or runVote posts the question status and re-fetches only that
 * question. A 401 on the status post asks TokenRepository for a token, and onTokenReceived replays
 * the stored callObject.
 */
package com.ElneZa.MemberSuite.Events;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.QuestionsDB;
import com.ElneZa.MemberSuite.Databases.UserNotificaitonDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.ErrorInfo;
import com.ElneZa.MemberSuite.bean.Question;
import com.ElneZa.MemberSuite.bean.reslib.RetrofitCallObject;
import com.ElneZa.MemberSuite.bean.session.SessionQAPayloadReqBean;
import com.ElneZa.MemberSuite.repositories.SessionRepository;
import com.ElneZa.MemberSuite.repositories.TokenRepository;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomChip;
import com.ElneZa.MemberSuite.utility.CustomTypefaceSpan;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.RelativeCornerSize;
import com.google.android.material.shape.ShapeAppearanceModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as its own click, swipe-refresh and token listener. Session, Meeting, CURRENT_SELECTION,
 * isSpeaker and callObject are shared between the lifecycle methods, the web-service callbacks and
 * the adapter.
 */
public class QAListActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, TokenRepository.TokenListener {
    /**
     * Request code for AskQuestionActivity; onActivityResult acts only when a result carries this
     * code.
     */
    private final int REQUEST_ASK_QUESTION = 1111;
    TextViewPlus back;
    RecyclerView recyclerView;
    int brandcolor;
    QuestionAdapter adapter;
    boolean isSpeaker;
    FloatingActionButton btnAskQuestion;
    MySwipeRefreshLayout swipeContainer;
    AppCompatImageView imgNotificaiton;
    /**
     * These defaults are replaced in onCreate by the intent extras, which come back as null when
     * the extra is absent. Together the two values form the "Meeting/Session" key used by
     * UpdateMemberNotificationStatus and openOrRefreshQnA.
     */
    String Session = "Session1";
    String Meeting = "Session1";
    String APP_Answered = "Answered";
    private String APP_All_Questions;
    /**
     * One of ALL, ANSWERED or UN_ANSWERED. It is passed to QuestionsDB.FromDatabase, and Refresh
     * uses it to pick the chip to re-check.
     */
    private int CURRENT_SELECTION = ALL;
    /**
     * Keeps the last status post so that onTokenReceived can send it again after a new token
     * arrives.
     */
    private RetrofitCallObject callObject;
    /**
     * Only a 401 response is acted on: it starts a token retrieval with this activity as listener,
     * which leads to onTokenReceived. Other status codes and failures are ignored.
     */
    private retrofit2.Callback<Void> postQAStatusCallBack = new retrofit2.Callback<Void>() {

        @Override
        public void onResponse(Call<Void> call, Response<Void> response) {
            if (response.code() == Constants.ERROR_CODE_401) {
                TokenRepository tokenRepository = new TokenRepository();
                tokenRepository.retrieveToken(QAListActivity.this, QAListActivity.this);
            }
        }

        @Override
        public void onFailure(Call<Void> call, Throwable t) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read before updateAnalytics runs, because the analytics row records
        // Meeting and Session.
        Session = getIntent().getStringExtra("SESSION");
        Meeting = getIntent().getStringExtra("MEETING");

        // Loaded before updateAnalytics, which stores this text as its last argument.
        APP_All_Questions = getMessage(this, "APP_All_Questions");
        trackView("Event-Q&A - " + GetEventCode());
        updateAnalytics();
        updateColors();
        // The event brand color is used when an event code has a value, otherwise the app-wide
        // one; the chips, the ask button and the list icons all use this choice.
        if (CommonFunctions.HasValue(GetEventCode())) {
            brandcolor = Constants.Eventbrandcolor;
        } else {
            brandcolor = Constants.brandcolor;
        }
        GetDrawable(R.drawable.ic_left_arrow, getResources().getColor(android.R.color.white));
        APP_Answered = getMessage(this, "APP_Answered");

        // The layout must be set before any of the findViewById calls below.
        setContentView(R.layout.activity_qa_list_events);
        findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        findViewById(R.id.txtHeader).setVisibility(View.VISIBLE);
        swipeContainer = (MySwipeRefreshLayout) findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(this);
        // The refresh spinner takes the app-wide brand color, not the event-aware brandcolor
        // chosen above.
        swipeContainer.setColorSchemeColors(Constants.brandcolor);
        setHeader(APP_All_Questions);

        changeFontSize(this);

        back = (TextViewPlus) findViewById(R.id.back);
        back.setText(getMessage(QAListActivity.this, "APP_Back"));

        imgNotificaiton = (AppCompatImageView) findViewById(R.id.imgNotificaiton);
        // The bell icon shows the persisted Q&A notification preference. It stays hidden until
        // Refresh finds that the user is a speaker.
        if (AppSharedPref.getQANotification()) {
            imgNotificaiton.setImageDrawable(GetDrawable(R.drawable.ic_notification_on));
        } else {
            imgNotificaiton.setImageDrawable(GetDrawable(R.drawable.ic_notification_off));
        }
        imgNotificaiton.setOnClickListener(this);


        btnAskQuestion = (FloatingActionButton) findViewById(R.id.btnAskQuestion);
        // Opens the ask screen for the same session and meeting; its result comes back to
        // onActivityResult under REQUEST_ASK_QUESTION.
        btnAskQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(getApplicationContext(), AskQuestionActivity.class)
                        .putExtra("SESSION", Session)
                        .putExtra("MEETING", Meeting), REQUEST_ASK_QUESTION);
            }
        });

        ViewCompat.setBackgroundTintList(btnAskQuestion, ColorStateList.valueOf(brandcolor));
        recyclerView = (RecyclerView) findViewById(R.id.rvQuestion);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new QuestionAdapter();
        recyclerView.setAdapter(adapter);
        // Marks any pending Q&A notification for this session as read, both locally and on the
        // server.
        UpdateMemberNotificationStatus();
        // The first load uses Start rather than StartInBackGround; pull-to-refresh and later
        // reloads pass true and run in the background.
        callWS(false);

        findViewById(R.id.llBackButton).setOnClickListener(this);
        bindView();
    }


    @Override
    public void updateStatusBar() {
        // Pushes the header below the status bar and pads the root above the navigation bar using
        // stored margins. The cast requires the header's parent to be a LinearLayout.
        RelativeLayout headerLayout = findViewById(R.id.headerId);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
        layoutParams.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
        headerLayout.setLayoutParams(layoutParams);
        LinearLayout layout = findViewById(R.id.rootView);
        layout.setPadding(0, 0, 0, AppSharedPref.getNavigationBarMargin());
    }

    ChipGroup chipGroupQA;
    CustomChip chipAllQuestion;
    CustomChip chipAnswered;
    CustomChip chipUnAnswered;

    private void bindView() {
        chipGroupQA = findViewById(R.id.chipGroupQA);
        chipAllQuestion = findViewById(R.id.chipAllQuestion);
        chipAnswered = findViewById(R.id.chipAnswered);
        chipUnAnswered = findViewById(R.id.chipUnAnswered);
        // One color list is shared by all three chips: brand color when checked, black otherwise.
        ColorStateList createDefaultColorStateList = createDefaultColorStateList(brandcolor, Color.BLACK);
        chipAllQuestion.setTextColor(createDefaultColorStateList);
        chipAnswered.setTextColor(createDefaultColorStateList);
        chipUnAnswered.setTextColor(createDefaultColorStateList);
        chipAllQuestion.setCustomFont(Font.SemiBold);
        chipAnswered.setCustomFont(Font.Regular);
        chipUnAnswered.setCustomFont(Font.Regular);
        chipAllQuestion.setText(getMessage(QAListActivity.this, "APP_All"));
        chipAnswered.setText(getMessage(QAListActivity.this, "APP_Answered"));
        chipUnAnswered.setText(getMessage(QAListActivity.this, "APP_UnAnswered"));

        // The selected chip becomes semibold and the other two regular, then Refresh reloads from
        // the local database with the new filter. No network call is made here.
        chipGroupQA.setOnCheckedChangeListener((chipGroup, checkedId) -> {
            switch (checkedId) {
                case R.id.chipAllQuestion:
                    CURRENT_SELECTION = ALL;
                    chipAllQuestion.setCustomFont(Font.SemiBold);
                    chipAnswered.setCustomFont(Font.Regular);
                    chipUnAnswered.setCustomFont(Font.Regular);
                    break;
                case R.id.chipAnswered:
                    chipAllQuestion.setCustomFont(Font.Regular);
                    chipAnswered.setCustomFont(Font.SemiBold);
                    chipUnAnswered.setCustomFont(Font.Regular);
                    CURRENT_SELECTION = ANSWERED;
                    break;
                case R.id.chipUnAnswered:
                    chipAllQuestion.setCustomFont(Font.Regular);
                    chipAnswered.setCustomFont(Font.Regular);
                    chipUnAnswered.setCustomFont(Font.SemiBold);
                    CURRENT_SELECTION = UN_ANSWERED;
                    break;
            }
            Refresh();
        });


    }


    /**
     * ColorStateList uses the first state set that matches, so a chip that is checked and also
     * disabled still gets the brand color. The empty set at the end catches every remaining state
     * and returns the default color.
     */
    private ColorStateList createDefaultColorStateList(int brandColorPrimary, int defaultColor) {
        return new ColorStateList(
                new int[][]
                        {
                                new int[]{android.R.attr.state_checked},
                                new int[]{-android.R.attr.state_enabled},
                                new int[]{}
                        },
                new int[]
                        {
                                brandColorPrimary, defaultColor, defaultColor
                        }
        );

    }


    @Override
    public void onClick(View view) {
        // Handles only the back row and the bell; the ask button has its own listener.
        switch (view.getId()) {
            case R.id.llBackButton:
                onBackPressed();
                break;
            case R.id.imgNotificaiton:
                // The flag is flipped in shared preferences and then read back, so the icon always
                // matches the stored value.
                AppSharedPref.setQANotification(!AppSharedPref.getQANotification());
                if (AppSharedPref.getQANotification()) {
                    imgNotificaiton.setImageDrawable(GetDrawable(R.drawable.ic_notification_on));
                } else {
                    imgNotificaiton.setImageDrawable(GetDrawable(R.drawable.ic_notification_off));
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Filter codes held in CURRENT_SELECTION; the chip listener and Refresh switch on them.
     */
    public static final int ALL = 0;
    public static final int ANSWERED = 1;
    public static final int UN_ANSWERED = 2;

    /**
     * Rebuilds the screen from the local QuestionsDB. The speaker role is read again on every
     * call, so the bell and ask button follow whatever the latest fetch stored.
     */
    public void Refresh() {
        QuestionsDB DB = new QuestionsDB(QAListActivity.this);
        isSpeaker = DB.isSpeaker();
        if (isSpeaker) {
            imgNotificaiton.setVisibility(View.VISIBLE);
            btnAskQuestion.setVisibility(View.GONE);
            // Sets the list's bottom padding equal to its top padding while the ask button is
            // hidden.
            recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), recyclerView.getPaddingRight(), recyclerView.getPaddingTop());
        } else {
            btnAskQuestion.setVisibility(View.VISIBLE);
        }
        // The database returns rows for the current filter and role; the adapter copies them into
        // its own list.
        adapter.setQuestions(DB.FromDatabase(CURRENT_SELECTION, isSpeaker));

        // When the table has any rows, all chips are enabled and the current one is re-checked
        // with a brand tint at 10% alpha. With an empty table, every chip is disabled, unchecked
        // and given a transparent background.
        if (DB.GetCount() > 0) {
            chipUnAnswered.setEnabled(true);
            chipAllQuestion.setEnabled(true);
            chipAnswered.setEnabled(true);
            switch (CURRENT_SELECTION) {
                case ALL:
                    chipAllQuestion.setChecked(true);
                    chipAllQuestion.setChipBackgroundColor(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(brandcolor, 0.1f)));
                    break;
                case ANSWERED:
                    chipAnswered.setChecked(true);
                    chipAnswered.setChipBackgroundColor(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(brandcolor, 0.1f)));
                    break;
                case UN_ANSWERED:
                    chipUnAnswered.setChecked(true);
                    chipUnAnswered.setChipBackgroundColor(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(brandcolor, 0.1f)));
                    break;
            }
        } else {
            chipUnAnswered.setEnabled(false);
            chipAllQuestion.setEnabled(false);
            chipAnswered.setEnabled(false);
            chipUnAnswered.setChecked(false);
            chipAllQuestion.setChecked(false);
            chipAnswered.setChecked(false);
            chipAnswered.setChipBackgroundColor(getResources().getColorStateList(android.R.color.transparent));
            chipAllQuestion.setChipBackgroundColor(getResources().getColorStateList(android.R.color.transparent));
            chipUnAnswered.setChipBackgroundColor(getResources().getColorStateList(android.R.color.transparent));
        }
        // Closed once the list and count are read; each Refresh opens a new instance.
        DB.close();
        // The empty-state screen depends on the filtered adapter count, not on DB.GetCount. For
        // example, rows that exist but are all unanswered still show "noQuestions" under the
        // Answered filter.
        if (adapter.getItemCount() > 0) {
            findViewById(R.id.appError).setVisibility(View.GONE);
        } else {
            AppErrorUtility.showErrorScreen(findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(this, "noQuestions"));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the ask screen counts. The QUESTION_ID extra is optional and only
        // triggers the status post, while the background reload runs in either case.
        if (requestCode == REQUEST_ASK_QUESTION && resultCode == RESULT_OK) {
            if (data != null && data.hasExtra("QUESTION_ID")) {
                postQAStatus(data.getStringExtra("QUESTION_ID"));
            }
            callWS(true);
        }
    }

    @Override
    public void onRefresh() {
        // The spinner is shown here and turned off by resRun once the fetch completes.
        swipeContainer.setRefreshing(true);
        callWS(true);
    }

    /**
     * Returns silently when offline. Otherwise it posts a session Q&A payload naming the question,
     * with empty search text and page index and size of -1, and keeps the call in callObject for a
     * possible replay.
     */
    private void postQAStatus(String queID) {
        if (!CommonFunctions.checkNetworkRechability(this)) {
            return;
        }

        SessionQAPayloadReqBean sQABean = new SessionQAPayloadReqBean();
        sQABean.setSearch("");
        sQABean.setSession(Session);
        sQABean.setMeeting(Meeting);
        sQABean.setPublishQuestionId(queID);
        sQABean.setPageIndex(-1);
        sQABean.setPageSize(-1);
        callObject = new SessionRepository().postSessionQAPayload(sQABean, postQAStatusCallBack);


    }

    /**
     * Completion callback shared by both callWS overloads: it stops the swipe spinner and reloads
     * the list from the database the request just wrote to.
     */
    RunnableResponse resRun = new RunnableResponse() {
        @Override
        public void run() {
            swipeContainer.setRefreshing(false);
            Refresh();
        }
    };

    /**
     * Called after the 401 path in postQAStatusCallBack gets a new token; it re-executes the
     * stored status post.
     */
    @Override
    public void onTokenReceived(String token) {
        SessionRepository resRepository = new SessionRepository();
        resRepository.executePendingReq(callObject);
    }

    @Override
    public void onTokenError(ErrorInfo error) {

    }

    /**
     * Full reload: DeleteAllBeforeInsert makes the response replace the stored questions rather
     * than add to them. The JSON response is written into DB through SetdatabaseObj, then resRun
     * runs.
     */
    private void callWS(boolean hideProgressbar) {
        QuestionsDB DB = new QuestionsDB(this);
        DB.DeleteAllBeforeInsert = true;

        WSResponce wsResponce = new WSResponce(this);
        WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/GetData", "", resRun, WSResponce.METHOD_POST);
        String _kendoSort = CommonFunctions.getQuestionListParam(Meeting, Session);
        // The request filters by this meeting and session through the value built by
        // getQuestionListParam, with an empty extra filter string.
        wsRequest.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetQustions), "", _kendoSort));

        wsRequest.SetUploadJsonResponce(true);
        wsRequest.SetdatabaseObj(DB);
        wsResponce.AddRequest(wsRequest);

        if (hideProgressbar) {
            wsResponce.StartInBackGround();
        } else {
            wsResponce.Start();
        }
    }

    // For Answer the question
    RunnableResponse runAnswer = new RunnableResponse() {
        // Runs after an answer is saved. It posts the status for the stored question id when one
        // exists, then fetches just that question.
        @Override
        public void run() {
            if (runAnswer.object != null) {
                postQAStatus(runAnswer.object.toString());
            }
            callWS((String) runAnswer.object);
        }
    };

    /**
     * Partial reload: UpdateOnly makes the response update the stored rows instead of clearing the
     * table. The filter limits the fetch to one id; for example "42" becomes "QUESTION_ID=42". It
     * always runs in the background.
     */
    private void callWS(String QuestionID) {

        QuestionsDB DB = new QuestionsDB(this);
        DB.UpdateOnly = true;

        WSResponce wsResponce = new WSResponce(this);
        WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/GetData", "", resRun, WSResponce.METHOD_POST);

        String _kendoSort = CommonFunctions.getQuestionListParam(Meeting, Session);
        wsRequest.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetQustions), "QUESTION_ID=" + QuestionID, _kendoSort));
        wsRequest.SetUploadJsonResponce(true);
        wsRequest.SetdatabaseObj(DB);
        wsResponce.AddRequest(wsRequest);
        wsResponce.StartInBackGround();
    }

    /**
     * Posts the answered flag for one question when online; otherwise it shows the
     * "internetUnavailable" alert and sends nothing.
     */
    private void callWSAnswered(final Question Q) {
        if (!checkNetworkRechability()) {
            ShowAlert(getMessage(this, "internetUnavailable"));
        } else {
            WSResponce wsResponce = new WSResponce(this);
            WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runAnswer, WSResponce.METHOD_POST);

            // Stored on runAnswer before the request starts, so the callback knows which question
            // to publish and reload.
            runAnswer.object = Q.QUESTION_ID;
            // The boolean is sent as "1" or "0". On the path from the list, the click handler has
            // already set IS_ANSWERED to true, so "1" is sent.
            String answeredQuestionParamList = CommonFunctions.getSubmitAnswerParam(Q.QUESTION_ID, Q.MEETING, Q.SESSION, Q.SPEAKER_ID, Q.SPEAKER_NAME, Q.ASKED_BY, Q.IS_ANSWERED ? "1" : "0");
            wsRequest.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetQustions, QAListActivity.this), "", "", answeredQuestionParamList));
            wsRequest.SetUploadJsonResponce(true);
            wsResponce.AddRequest(wsRequest);
            wsResponce.Start();
        }
    }


    // For Vote the question
    RunnableResponse runVote = new RunnableResponse() {
        @Override
        public void run() {
            // Mirrors runAnswer: it publishes the status of the voted question, then re-fetches
            // only that row.
            if (runVote.object != null) {
                postQAStatus(runVote.object.toString());
            }
            callWS((String) runVote.object);
        }
    };

    /**
     * Sends the current user's vote state for one question. The click handler has already toggled
     * VOTING_STATUS, so "1" means voted and "0" means the vote was removed.
     */
    private void callWSVote(final Question Q) {
        if (!checkNetworkRechability()) {
            ShowAlert(getMessage(this, "internetUnavailable"));
        } else {
            WSResponce wsResponce = new WSResponce(this);
            WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runVote, WSResponce.METHOD_POST);

            runVote.object = Q.QUESTION_ID;

            String VQuestionParamList = CommonFunctions.getVoteQuestionParam(Q.QUESTION_ID, GetUserID(), Q.VOTING_STATUS ? "1" : "0");
            wsRequest.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetVoteQuestion, QAListActivity.this), "", "", VQuestionParamList));
            wsRequest.SetUploadJsonResponce(true);
            wsResponce.AddRequest(wsRequest);
            wsResponce.Start();
        }
    }

    /**
     * Looks up a notification id for module "Q&A" under the key "Meeting/Session". If there is
     * one, it flags it locally and posts an "R" status for this user to the server. Nothing
     * happens when no id is found.
     */
    private void UpdateMemberNotificationStatus() {

        UserNotificaitonDB UDB = new UserNotificaitonDB(QAListActivity.this);
        String NID = UDB.getModuleNotificaion("Q&A", Meeting + "/" + Session);

        if (CommonFunctions.HasValue(NID)) {
            //Update notification flag
            UDB.UpdateFlag(NID);

            // Call Web Service
            WSResponce wsResponce = new WSResponce(QAListActivity.this);
            // A null runnable means no follow-up work runs when this request completes.
            WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", null, WSResponce.METHOD_POST);
            String _KendoSort = CommonFunctions.getUserNotificationParam("R", NID, GetUserID());
            wsRequest.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetUserNotification, QAListActivity.this), "", "", _KendoSort));

            wsRequest.SetUploadJsonResponce(true);

            wsResponce.AddRequest(wsRequest);
            wsResponce.StartInBackGround();
        }
        // Closed on both branches, whether or not a notification was found.
        UDB.close();

    }

    /**
     * A Q&A push for this same session, compared case-insensitively as "Meeting/Session", reloads
     * in the background. Any other key goes to the base class.
     */
    @Override
    protected void openOrRefreshQnA(String module_key) {
        if (module_key.equalsIgnoreCase(Meeting + "/" + Session)) {
            callWS(true);
        } else {
            super.openOrRefreshQnA(module_key);
        }
    }

    @Override
    public void updateAnalytics() {
        AnalyticsDB ADB = new AnalyticsDB(this);
        ADB.InsertAnalytics("EVENT", "SESSION", Meeting, Session, "CLICK", "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", "", "", APP_All_Questions);
        ADB.close();
    }

    /**
     * Owns its own list instance, so the rows shown stay the same until setQuestions replaces its
     * contents.
     */
    class QuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<Question> questions;

        public QuestionAdapter() {
            this.questions = new ArrayList<>();
        }

        /**
         * Clears and refills the same list, then redraws every row. A null argument would throw
         * from addAll.
         */
        public void setQuestions(ArrayList<Question> questions) {
            this.questions.clear();
            this.questions.addAll(questions);
            notifyDataSetChanged();
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Every row uses the same question layout, so the view type is ignored.
            return new QuestionHolder(LayoutInflater.from(QAListActivity.this).inflate(R.layout.list_item_question, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            ((QuestionHolder) viewHolder).bind(i);
        }

        @Override
        public int getItemCount() {
            return questions.size();
        }

        class QuestionHolder extends RecyclerView.ViewHolder {
            TextView txtQuestion, txtAskBY, txtVote;
            ImageView imgAnswered, imgVote;
            TextViewPlus btnAnswered;
            /**
             * Both colors start as black; bind chooses between them by answered state for
             * speakers.
             */
            int textColorSecondary = Color.BLACK;
            int textColorPrimary = Color.BLACK;

            public QuestionHolder(View itemView) {
                super(itemView);
                txtQuestion = (TextView) itemView.findViewById(R.id.txtQuestion);
                txtAskBY = (TextView) itemView.findViewById(R.id.txtAskBY);
                btnAnswered = (TextViewPlus) itemView.findViewById(R.id.btnAnswered);
                txtVote = (TextView) itemView.findViewById(R.id.txtVote);


                imgAnswered = (ImageView) itemView.findViewById(R.id.imgAnswered);
                imgVote = (ImageView) itemView.findViewById(R.id.imgVote);

                txtQuestion.setTag("donotchangefont");
                txtAskBY.setTag("donotchangefont");
                txtVote.setTag("donotchangefont");
                btnAnswered.setTag("donotchangefont");
                btnAnswered.setText(APP_Answered);
                // Gives the "answered" label its pill-shaped background from
                // createDefaultItemBackground.
                ViewCompat.setBackground(btnAnswered, createDefaultItemBackground());
            }

            /**
             * Speakers see a tappable answered marker and a grey, fixed vote icon. Other users see
             * an "answered" label only on answered questions, and a vote icon tinted with the
             * brand color once they have voted.
             */
            void bind(int pos) {
                Question question = questions.get(pos);
                txtQuestion.setText(question.QUESTION);
                txtQuestion.setTextColor(textColorPrimary);
                if (isSpeaker) {
                    imgAnswered.setVisibility(View.VISIBLE);
                    btnAnswered.setVisibility(View.GONE);
                    if (question.IS_ANSWERED) {
                        txtQuestion.setTextColor(textColorSecondary);
                    } else {
                        txtQuestion.setTextColor(textColorPrimary);
                    }
                    if (question.IS_ANSWERED) {
                        imgAnswered.setImageDrawable(GetDrawable(R.drawable.ic_mark_answered));
                    } else {
                        imgAnswered.setImageDrawable(GetDrawable(R.drawable.ic_mark_unanswered, brandcolor));
                    }
                    Drawable whiteDrawable = QAListActivity.this.GetDrawable(R.drawable.ic_liked_qa, ContextCompat.getColor(QAListActivity.this, R.color.label_color));
                    imgVote.setImageDrawable(whiteDrawable);


                } else {
                    imgAnswered.setVisibility(View.GONE);
                    if (question.IS_ANSWERED) {
                        btnAnswered.setVisibility(View.VISIBLE);
                    } else {
                        btnAnswered.setVisibility(View.GONE);
                    }
                    if (question.VOTING_STATUS == false) {
                        Drawable whiteDrawable = QAListActivity.this.GetDrawable(R.drawable.ic_like_qa);
                        imgVote.setImageDrawable(whiteDrawable);
                    } else {
                        Drawable whiteDrawable1 = QAListActivity.this.GetDrawableMutate(R.drawable.ic_liked_qa, brandcolor);
                        imgVote.setImageDrawable(whiteDrawable1);
                    }
                }

                // Picks the time pattern from the device's 24-hour setting, for example "14:30" or
                // "02:30 PM"; the 12-hour text is upper-cased below.
                String pattern;
                if (is24HourFormat()) {
                    pattern = "HH:mm";
                } else {
                    pattern = "hh:mm a";
                }
                // Joins the local date and local time of GMT_DATE with " at ", then greys the
                // whole prefix through a span.
                String dateTime = CommonFunctions.getLocalDate(getCurrentDateFormat(), question.GMT_DATE) + " at " + CommonFunctions.getLocalDate(pattern, question.GMT_DATE).toUpperCase();
                SpannableStringBuilder finalString = new SpannableStringBuilder();
                finalString.append(dateTime);
                finalString.setSpan(new ForegroundColorSpan(getColor(R.color.label_color)), 0, finalString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (CommonFunctions.HasValue(question.USER_NAME)) {
                    String askedBy = " by " + question.USER_NAME;
                    SpannableStringBuilder askedByText = new SpannableStringBuilder(askedBy);
                    // Offset 3 splits " by Ann" (length 7) into " by", which is greyed, and "
                    // Ann", which is black and semibold. The trailing space is part of the styled
                    // name.
                    askedByText.setSpan(new CustomTypefaceSpan("", FontHelper.getInstance(QAListActivity.this).getTypeface(Font.SemiBold)), 3, askedBy.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    askedByText.setSpan(new ForegroundColorSpan(getColor(R.color.label_color)), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    askedByText.setSpan(new ForegroundColorSpan(Color.BLACK), 3, askedBy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    finalString.append(askedByText);
                }
                if (CommonFunctions.HasValue(question.SPEAKER_NAME)) {
                    // The same offset 3 splits "\nTo: Bo" into "\nTo", which is greyed, and ":
                    // Bo", which is black and semibold, so the colon takes the name style.
                    String speaker = "\nTo: " + question.SPEAKER_NAME;
                    SpannableStringBuilder speakerText = new SpannableStringBuilder(speaker);
                    speakerText.setSpan(new CustomTypefaceSpan("", FontHelper.getInstance(QAListActivity.this).getTypeface(Font.SemiBold)), 3, speaker.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    speakerText.setSpan(new ForegroundColorSpan(Color.BLACK), 3, speaker.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    speakerText.setSpan(new ForegroundColorSpan(getColor(R.color.label_color)), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    finalString.append(speakerText);
                }
                // Wraps the builder in an immutable SpannedString before handing it to the
                // TextView.
                txtAskBY.setText(new SpannedString(finalString));

                // The singular form is used only when the count string is exactly "1"; for example
                // "0" and "12" both get " Votes".
                if (question.TOTAL_VOTES.equalsIgnoreCase("1")) {
                    txtVote.setText(question.TOTAL_VOTES + " Vote");
                } else {
                    txtVote.setText(question.TOTAL_VOTES + " Votes");
                }

                // The question is tagged on the view and listeners are re-created on each bind, so
                // a recycled row acts on the item bound last.
                imgAnswered.setTag(question);
                imgAnswered.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Question q = (Question) view.getTag();
                        // Acts only on unanswered questions. The flag is set before the request so
                        // that getSubmitAnswerParam sends "1".
                        if (!q.IS_ANSWERED) {
                            q.IS_ANSWERED = true;
                            callWSAnswered(q);
                        }
                    }
                });
                imgVote.setTag(question);
                imgVote.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Question q = (Question) view.getTag();
                        // Only non-speakers can vote. The local state flips before sending, so the
                        // request carries the new vote state.
                        if (!isSpeaker) {
                            q.VOTING_STATUS = !q.VOTING_STATUS;
                            callWSVote(q);
                        }
                    }
                });
            }
        }
    }

    /**
     * A corner size of 0.5 of the shape's size gives fully rounded ends. The pill has a light fill
     * and a 0.5dp stroke converted to pixels.
     */
    private Drawable createDefaultItemBackground() {
        ShapeAppearanceModel model = new ShapeAppearanceModel().toBuilder().setAllCornerSizes(new RelativeCornerSize(0.5f)).build();
        MaterialShapeDrawable shapeDrawable = new MaterialShapeDrawable(model);
        shapeDrawable.setFillColor(ColorStateList.valueOf(0xfff4f5fa));
        shapeDrawable.setStroke(CommonFunctions.convertDpToPixel(0.5f, this), 0xffcdd6de);
        return shapeDrawable;
    }
}
