/*
 * Loads one vote, quiz or poll question from the web service, shows its options as tappable cards
 * and posts the chosen option id back. onCreateView reads survey_id and que_id from the arguments,
 * caches message strings, hooks the activity's submit view and calls getVoteDetail. The
 * runVoteList callback fills votingDetailBean, and showQueDetails then decides the closed state
 * and builds one row per option with setOptions. A card tap stores its id in SelectedAns, and
 * submit runs saveQuestionAnswers, whose runSaveQue shows a success dialog or the error panel. For
 * timed votes, a Timer posts updateRemainingTimeRunnable through mHandler every second until the
 * deadline passes or onDestroy cancels it.
 */
package com.ElneZa.MemberSuite.voting;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.VotingDetailBean;
import com.ElneZa.MemberSuite.parser.VoteDetailParser;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.google.android.material.card.MaterialCardView;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class VotingDetailFragment extends MainFragment implements View.OnClickListener {


    /**
     * Puts the arguments on this same instance and returns it rather than building a new fragment,
     * so it must run before onCreateView, which reads the "survey_id" and "que_id" keys.
     */
    public VotingDetailFragment newInstance(String surveyID, String queID) {

        Bundle args = new Bundle();
        args.putString("survey_id", surveyID);
        args.putString("que_id", queID);
        this.setArguments(args);

        return this;
    }

    private LayoutInflater inflater;

    private TextViewPlus txt_question, txtSubmit;
    private TextViewPlus txt_title_error_2, txt_title_error;
    private TextViewPlus txt_survey_period;
    private ProgressBar progress_vote;
    private View view_error;

    private final String TAG = "VotingListFragment";
    private VotingDetailBean votingDetailBean;
    private String survey_id, que_id;
    private LinearLayout radGP;
    /**
     * Letters that label option rows by position; setOptions gives rows past the 26th an empty
     * label.
     */
    private String[] sections = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
            "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private View v;
    /**
     * Holds the choice id of the tapped card. It is empty until a tap and set to null after a
     * successful save. votingEnableDisable enables submit only while it has a value.
     */
    private String SelectedAns = "";

    /**
     * True when the detail carries a non-empty ANSWER; setOptions then marks the option whose id
     * matches it.
     */
    private boolean ShowAnswers;
    /**
     * maxSec is the progress bar maximum in milliseconds (see getMaxTimeSec), and timer ticks
     * compute progress against it.
     */
    private int TIME_LIMIT_VALUE, maxSec;
    private Timer tmr;
    /**
     * Set by showQueDetails and again by timer ticks once the deadline passes; the enable and
     * disable logic reads it.
     */
    private boolean isVotingClosed = false;
    /**
     * A Handler built without a Looper binds to the thread that creates the fragment, so Timer
     * ticks from the background thread are handed to it before views are touched.
     */
    private Handler mHandler = new Handler();
    private String APP_Voting_close,APP_Voting_Open,APP_Vote_Unpublished,APP_Something_Wrong,APP_Error_Voting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {

        this.inflater = inflater;
        // Inflated without a parent, so the layout params are set on the next line.
        v = inflater.inflate(R.layout.fragment_vote_detail, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ChangeFontSize = false;
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        trackView(AppSharedPref.getSelectedMenu() + " Details");

        if (getArguments() != null) {
            if (getArguments().containsKey("survey_id")) {
                survey_id = getArguments().getString("survey_id");
            }

            if (getArguments().containsKey("que_id")) {
                que_id = getArguments().getString("que_id");
            }
        }

        // Runs after que_id is read, because the analytics row includes it.
        updateAnalytics();

        if (getHomeInstance() != null) {
            getHomeInstance().hideBottomNavigation();
        }

        // Message texts are fetched once here, so timer ticks and callbacks reuse them.
        APP_Voting_close=getMessage(getContext(),"APP_Voting_close");
        APP_Voting_Open=getMessage(getContext(),"APP_Voting_Open");
        APP_Error_Voting=getMessage(getContext(),"APP_Error_Voting");
        APP_Something_Wrong=getMessage(getContext(),"APP_Something_Wrong");
        APP_Vote_Unpublished=getMessage(getContext(),"APP_Vote_Unpublished");

        txt_survey_period = v.findViewById(R.id.txt_time_limit);
        txt_question = v.findViewById(R.id.txt_question);

        // The submit view belongs to the activity, not this layout. onDestroy re-enables it so it
        // is not left dimmed on later screens.
        txtSubmit = getActivity().findViewById(R.id.imgSave);
        txtSubmit.setVisibility(View.VISIBLE);
        txtSubmit.setOnClickListener(this);
        txtSubmit.setText(getMessage(getContext(), "APP_Submit"));

        radGP = v.findViewById(R.id.radGP);

        progress_vote = v.findViewById(R.id.progress_vote);
        progress_vote.setProgressTintList(ColorStateList.valueOf(getResources().getColor(R.color.text_red)));

        view_error = v.findViewById(R.id.view_error);
        txt_title_error = v.findViewById(R.id.txt_title_error);
        txt_title_error.setTag("donotchangefont");
        txt_title_error_2 = v.findViewById(R.id.txt_title_error_2);
        txt_title_error_2.setTag("donotchangefont");

        // Runs last, after every view is looked up, because the response callback writes into
        // them.
        getVoteDetail();

        return v;
    }

    @Override
    public void performOncreate() {

    }

    /**
     * This is used to show top right menus (Submit button)
     */
    @Override
    public void ShowButtons() {
        super.ShowButtons();
        // txtSubmit is null if this is called before onCreateView.
        if (txtSubmit != null) {
            txtSubmit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Getting vote/quiz/poll detail
     */
    private void getVoteDetail() {
        // Without a network only an alert is shown, and nothing is loaded.
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", runVoteList, WSResponce.METHOD_POST);
            WSResponce responce = new WSResponce(getContext());

            String strBody = "";
            // Builds the query from both ids and wraps it in a body with the GetVoteDetail
            // resource string. runVoteList receives the reply while a progress dialog shows.
            String strQuery = CommonFunctions.getSurveyQueDetailParam(survey_id, que_id);
            strBody = CommonFunctions.getRequestBody(getResourceString(R.string.GetVoteDetail, this), "", strQuery);

            request.AddParameters("request body", strBody);

            request.SetUploadJsonResponce(true);
            request.SetReadResponse(true);
            responce.AddRequest(request);
            responce.showProgressDialog(true);
            responce.Start();
        } else {
            ShowAlert(getMessage(getContext(), "internetUnavailable"));
        }
    }

    private RunnableResponse runVoteList = new RunnableResponse() {

        @Override
        public void run() {

            // Any reply that is empty or contains the text ERROR_MESSAGE anywhere counts as
            // failure. That field is then extracted and shown as it is.
            if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {

                VoteDetailParser parser = new VoteDetailParser(Response);
                votingDetailBean = parser.getDetail();

                // ShowAnswers must be set before showQueDetails, because setOptions reads it while
                // building rows.
                if (votingDetailBean != null && CommonFunctions.HasValue(votingDetailBean.getANSWER())) {
                    ShowAnswers = true;
                } else {
                    ShowAnswers = false;
                }

                showQueDetails();
            } else {
                String msg = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                ShowAlert(msg);
            }
        }
    };

    /**
     * Saving vote/quiz/poll result.
     */
    private void saveQuestionAnswers() {
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runSaveQue, WSResponce.METHOD_POST);
            WSResponce responce = new WSResponce(getContext());

            String strBody = "";
            // Sends the selected choice id together with the survey, user and question ids.
            String strQuery = CommonFunctions.getSaveSurveyQueParam(survey_id, GetUserID(), que_id, SelectedAns);
            strBody = CommonFunctions.getRequestBody(getResourceString(R.string.SaveVoteQue, this), "", "", strQuery);
            request.AddParameters("request body", strBody);
            request.SetUploadJsonResponce(true);
            request.SetReadResponse(true);
            responce.AddRequest(request);
            responce.showProgressDialog(true);
            responce.Start();
        } else {
            ShowAlert(getMessage(getContext(), "internetUnavailable"));
        }
    }

    private RunnableResponse runSaveQue = new RunnableResponse() {

        @Override
        public void run() {

            if (CommonFunctions.HasValue(Response)) {

                // Success only when the RESPONSE field contains "SUCCESS". Otherwise a server
                // ERROR_MESSAGE is used as a key for getMessage, and the generic error panel is
                // the fallback.
                if (CommonFunctions.GetFieldFromXML(Response, "RESPONSE").contains("SUCCESS")) {

                    // Clearing the answer means a later votingEnableDisable would leave submit
                    // disabled.
                    SelectedAns = null;
                    CustomDialog customDialog = new CustomDialog();
                    customDialog.showVoteSuccessAlert(getContext(), getMessage(getContext(), "APP_Vote_Success"), getMessage(getContext(), "APP_GoBack"),
                            new CustomDialog.AlertButtonListener() {
                                @Override
                                public void onPositiveButtonClick(Dialog dialog) {
                                    dialog.dismiss();
                                    // The dialog's only button closes it and leaves this screen.
                                    onBackPressed();
                                }
                            });

                } else {
                    String msg = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");

                    if (CommonFunctions.HasValue(msg)) {
                        ShowAlert(getMessage(getContext(), msg));
                    } else {
                        showError();
                    }
                }
            } else {
                showError();
            }
        }
    };

    /**
     * Show vote/quiz Layout ui
     */
    private void showQueDetails() {
        if (votingDetailBean != null) {

            if (txt_question != null) {
                txt_question.setText(votingDetailBean.getQUESTION());
            }

            // The deadline is parsed with a pattern that has no zone. If it or the true time is
            // null, the date check is skipped and only IS_CLOSED decides.
            Date lastDate = CommonFunctions.convertStringToDate("yyyy-MM-dd'T'HH:mm:ss", votingDetailBean.getLAST_DATE_OF_ANSWER_GMT());
            Date curDate = CommonFunctions.getTrueTime();

            // An unpublished vote always counts as closed. A published one closes on IS_CLOSED or
            // once the current time is past the last date.
            if (votingDetailBean.isIS_PUBLISHED()) {
                if (votingDetailBean.isIS_CLOSED() || (lastDate != null && curDate != null && curDate.after(lastDate))) {
                    isVotingClosed = true;
                } else {
                    isVotingClosed = false;
                }
            } else {
                isVotingClosed = true;
            }


            // On first load radGP has no rows yet, so the walk inside this call finds nothing to
            // wire; the walk after the rows are added does that.
            votingEnableDisable();

            // The live countdown runs only with the time-limit flag and a last date. Otherwise a
            // fixed label shows closed, unpublished or open.
            if (votingDetailBean.isHAS_TIME_LIMIT() && CommonFunctions.HasValue(votingDetailBean.getLAST_DATE_OF_ANSWER_GMT())) {

                // maxSec must be set before the timer starts, because the first tick runs at once
                // and computes progress from it.
                maxSec = getMaxTimeSec();
                if (progress_vote != null)
                    progress_vote.setMax(maxSec);

                this.TIME_LIMIT_VALUE = (int) votingDetailBean.getTIME_LIMIT_VALUE();
                startUpdateTimer();
            } else {
                if (isVotingClosed) {
                    if (votingDetailBean.isIS_PUBLISHED())
                        txt_survey_period.setText(APP_Voting_close);
                    else
                        txt_survey_period.setText(APP_Vote_Unpublished);

                } else
                    txt_survey_period.setText(APP_Voting_Open);
            }

            if (CommonFunctions.HasValue(votingDetailBean.getCHOICE_VALUES()) && CommonFunctions.HasValue(votingDetailBean.getCHOICE_IDS())) {

                // Values and ids are pipe-separated and matched by index. Empty values are skipped
                // without using a letter: "Yes||No" with "7|8|9" gives A=Yes with id 7 and B=No
                // with id 9. A value with no id at its index is dropped.
                String[] options = votingDetailBean.getCHOICE_VALUES().split("\\|", 0);
                String[] tagValues = votingDetailBean.getCHOICE_IDS().split("\\|");

                int pos = 0;

                for (int i = 0; i < options.length; i++) {

                    if (CommonFunctions.HasValue(options[i]) && tagValues.length > i) {
                        setOptions(pos, options[i], tagValues[i]);
                        pos = pos + 1;
                    }
                }

                // Wires the card click listeners now that the rows exist.
                enabledDisableAnswers(radGP);
            }
        }
    }

    /**
     * Disabling the vote Layout
     */
    private void votingEnableDisable() {
        // When closed or CAN_ANSWER is false, submit is disabled and dimmed. Otherwise it is
        // enabled only if an answer is already selected.
        if (isVotingClosed || !votingDetailBean.isCAN_ANSWER()) {
            //To disable submit button
            if (txtSubmit != null) {
                txtSubmit.setEnabled(false);
                txtSubmit.setAlpha(0.5F);
            }

            enabledDisableAnswers(radGP);

            // Untimed closed votes show a full bar; for timed votes the timer ticks set the
            // progress.
            if (!(votingDetailBean.isHAS_TIME_LIMIT()) && isVotingClosed && progress_vote != null) {
                progress_vote.setProgress(progress_vote.getMax());
            }

        } else {
            if (txtSubmit != null) {

                if (CommonFunctions.HasValue(SelectedAns)) {
                    txtSubmit.setEnabled(true);
                    txtSubmit.setAlpha(1.0F);
                } else {
                    txtSubmit.setEnabled(false);
                    txtSubmit.setAlpha(0.5F);
                }
            }

            enabledDisableAnswers(radGP);
        }
    }

    /**
     * @param Pos     0=A 1..B
     * @param Options Answer option
     * @param Tag     Answer option id
     */
    private void setOptions(int Pos, String Options, String Tag) {
        // Inflated without a parent, so params are set here before the row is appended to radGP.
        View rowView = inflater.inflate(R.layout.option_item, null);
        rowView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView txtOption = rowView.findViewById(R.id.txtOption);
        TextView txtLabel = rowView.findViewById(R.id.Label);
        txtLabel.setText(sections.length > Pos ? sections[Pos] : "");
        txtOption.setText(Options);
        // This tag is the choice id that onClick copies into SelectedAns.
        txtOption.setTag(Tag);

        ImageView imgChk = rowView.findViewById(R.id.img_chk_game);

        if (ShowAnswers && getContext() != null) {

            // The answer is compared to the option id ignoring case. The matching card gets a
            // brand-coloured check and a 2dp brand stroke.
            if (CommonFunctions.HasValue(votingDetailBean.getANSWER()) && Tag.equalsIgnoreCase(votingDetailBean.getANSWER())) {
                imgChk.setVisibility(View.VISIBLE);
                imgChk.setImageDrawable(GetDrawableMutate(R.drawable.ic_check_game, brandcolor));

                MaterialCardView cardQueOption = rowView.findViewById(R.id.card_que_option);
                cardQueOption.setTag(Tag);
                cardQueOption.setStrokeWidth(CommonFunctions.convertDpToPixel(2, getContext()));
                cardQueOption.setStrokeColor(brandcolor);
                cardQueOption.invalidate();

            } else {
                // Non-matching options hide their check mark only when answering is impossible;
                // otherwise the layout's default stays.
                if (isVotingClosed || !votingDetailBean.isCAN_ANSWER()) {
                    imgChk.setVisibility(View.GONE);
                }
            }
        } else {
            if (isVotingClosed || !votingDetailBean.isCAN_ANSWER()) {
                imgChk.setVisibility(View.GONE);
            }
        }

        radGP.addView(rowView);
    }

    /**
     * Recursively enables the answer cards and sets their click listener,
     * or disables them when voting is closed or answering is not allowed.
     *
     * @param grp view group to walk
     */
    private void enabledDisableAnswers(ViewGroup grp) {
        // Recurses first, then acts on grp itself, not the child, whenever grp has a ViewGroup
        // child. A card with such a child is enabled and clickable while voting is open. Any other
        // group, radGP included, is disabled. Groups holding only leaf views are left untouched.
        for (int i = 0; i < grp.getChildCount(); i++) {
            if (grp.getChildAt(i) instanceof ViewGroup) {
                enabledDisableAnswers((ViewGroup) grp.getChildAt(i));

                if (!isVotingClosed && votingDetailBean.isCAN_ANSWER() && grp instanceof MaterialCardView) {
                    grp.setOnClickListener(this);
                    grp.setEnabled(true);
                } else {
                    grp.setEnabled(false);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The shared submit view saves. Any other click comes from an option card, since only
        // cards get this listener.
        if (view == txtSubmit) {
            saveQuestionAnswers();
        } else {
            // Resets every row to unselected: transparent background, default icon, default
            // divider colour and grey stroke.
            for (int i = 0; i < radGP.getChildCount(); i++) {
                if (radGP.getChildAt(i) instanceof ViewGroup) {

                    radGP.getChildAt(i).setSelected(false);
                    radGP.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);

                    ImageView imgQue = radGP.getChildAt(i).findViewById(R.id.img_chk_game);
                    imgQue.setImageResource(R.drawable.ic_quiz_shape);

                    View viewDivider = radGP.getChildAt(i).findViewById(R.id.divider_answer);
                    viewDivider.setBackgroundColor(getResources().getColor(R.color.quiz_opt_divider_color));

                    MaterialCardView cardQueOption = radGP.getChildAt(i).findViewById(R.id.card_que_option);
                    cardQueOption.setStrokeWidth(CommonFunctions.convertDpToPixel(2, getContext()));
                    cardQueOption.setStrokeColor(getResources().getColor(R.color.uncheck_color));
                    cardQueOption.invalidate();
                }
            }

            TextView txtOption = view.findViewById(R.id.txtOption);
            // The clicked card's txtOption tag becomes the answer, or "" when it has no tag.
            SelectedAns = txtOption.getTag() != null ? (txtOption.getTag().toString()) : "";

            view.setSelected(true);

            View viewDivider = view.findViewById(R.id.divider_answer);
            viewDivider.setBackgroundColor(brandcolor);

            ImageView imgQue = view.findViewById(R.id.img_chk_game);
            imgQue.setImageDrawable(GetDrawableMutate(R.drawable.ic_check_game, brandcolor));

            MaterialCardView cardQueOption = view.findViewById(R.id.card_que_option);
            cardQueOption.setStrokeWidth(CommonFunctions.convertDpToPixel(2, getContext()));
            cardQueOption.setStrokeColor(brandcolor);

            // Submit is enabled directly, since card clicks are wired only while voting is open.
            txtSubmit.setEnabled(true);
            txtSubmit.setAlpha(1.0F);
        }
    }

    /**
     * start timer
     */
    private void startUpdateTimer() {
        // Ticks start at once and repeat every 1000 ms on the Timer's own thread. Each call makes
        // a new Timer, and tmr keeps only the latest.
        tmr = new Timer();
        tmr.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(updateRemainingTimeRunnable);
            }
        }, 0, 1000);
    }

    /**
     * Get current time and passed to set status of vote
     */
    private Runnable updateRemainingTimeRunnable = new Runnable() {
        @Override
        public void run() {
            long currentTime = 0;

            // When the true time is unavailable the tick is skipped.
            Date trueTime = CommonFunctions.getTrueTime();

            if (trueTime != null) {
                currentTime = trueTime.getTime();
                updateTimeRemaining(currentTime);
            }
        }
    };

    /**
     * Updates the remaining time label and the progress bar.
     *
     * @param currentTime current time in milliseconds
     */
    public void updateTimeRemaining(long currentTime) {

        long timeDiff = 0;

        // The deadline is reparsed on each tick. An unparsable date gives 0, so timeDiff turns
        // negative and the closed branch runs.
        Date lastDate = CommonFunctions.convertStringToDate("yyyy-MM-dd'T'HH:mm:ss", votingDetailBean.getLAST_DATE_OF_ANSWER_GMT());
        long vLastDate = lastDate != null ? (lastDate.getTime()) : 0;
        timeDiff = vLastDate - currentTime;

        // For example, 77 hours left gives diffInDays 3 and " 3 day left", and 5 hours gives " 5
        // hour left". A day count of 1 falls to the hour branch only above 60 minutes.
        if (!votingDetailBean.isIS_CLOSED() && timeDiff > 0) {

            String txtLimit = "";
            long diffSeconds = timeDiff / 1000;
            long diffMinutes = timeDiff / (60 * 1000);
            long diffHours = timeDiff / (60 * 60 * 1000);
            int diffInDays = (int) (diffHours / 24);

            int TotalInt = -1;

            if (diffInDays > 1) {
                // 2 or Days left ( 3 Days left )
                txtLimit = " " + diffInDays + " day left";

                // Here progress is maxSec minus the day count, while the other branches subtract
                // milliseconds.
                TotalInt = maxSec - diffInDays; // Assign as Days

            } else if (diffHours > 1 && diffMinutes > 60) {
                // 2+ hour left
                txtLimit = " " + diffHours + " hour left";
            } else if (diffMinutes > 1 || diffSeconds > 60) {
                //2 minutes left

                long secondsInMilli = 1000;
                long minutesInMilli = secondsInMilli * 60;

                // For example, timeDiff 150000 gives 2 whole minutes and a remainder of 30000 ms,
                // which becomes 30 s, so the text reads " 2 min 30 sec left". A remainder under
                // one second reads " 2 min left".
                long elapsedMinutes = timeDiff / minutesInMilli;
                long elapsedSeconds = timeDiff - (elapsedMinutes * minutesInMilli);

                if (elapsedSeconds > 0) {
                    elapsedSeconds = elapsedSeconds / 1000;
                }

                txtLimit = " " + diffMinutes + " min " + (elapsedSeconds > 0 ? elapsedSeconds + " sec left" : "left");

            } else {
                //below 60 sec
                txtLimit = " " + diffSeconds + " sec left";
            }

            // Not counted in days: progress from the remaining milliseconds
            if (TotalInt == -1) {
                // For example, a 10 MIN limit gives maxSec 600000; with 150000 ms left the
                // progress is 450000, so the bar fills as the deadline nears.
                TotalInt = (int) (maxSec - (timeDiff));
            }

            if (progress_vote != null) {
                progress_vote.setProgress(TotalInt);
            }

            if (txt_survey_period != null)
                txt_survey_period.setText(txtLimit);

        } else if (timeDiff < 0) {
            // Past the deadline the vote is marked closed, the bar is filled and the timer stops.
            if (txt_survey_period != null)
                txt_survey_period.setText(APP_Voting_close);
            isVotingClosed = true;

            if (progress_vote != null) {
                progress_vote.setProgress(maxSec);
            }

            if (tmr != null) {
                tmr.cancel();
            }
        } else {
            // Reached when IS_CLOSED is set or timeDiff is exactly 0; it does the same as the
            // past-deadline case.
            if (txt_survey_period != null)
                txt_survey_period.setText(APP_Voting_close);
            isVotingClosed = true;

            if (progress_vote != null) {
                progress_vote.setProgress(maxSec);
            }

            if (tmr != null) {
                tmr.cancel();
            }
        }
    }

    /**
     * Converts the limit to milliseconds: SEC multiplies by 1000, MIN by 60000, any other unit is
     * used as is, and no unit gives 0. For example, 5 MIN gives 300000.
     */
    private int getMaxTimeSec() {
        maxSec = 0;

        long VoteLimit = votingDetailBean.getTIME_LIMIT_VALUE();

        if (CommonFunctions.HasValue(votingDetailBean.getTIME_LIMIT_UNIT())) {
            if (votingDetailBean.getTIME_LIMIT_UNIT().equalsIgnoreCase("SEC")) {
                maxSec = (int) (VoteLimit * 1000); // MAX in ms
            } else if (votingDetailBean.getTIME_LIMIT_UNIT().equalsIgnoreCase("MIN")) {
                maxSec = (int) (VoteLimit * 60 * 1000);
            } else {
                maxSec = (int) (VoteLimit);
            }
        }

        return maxSec;
    }

    /**
     * Shows the error panel with cached texts; its close icon hides it again.
     */
    private void showError() {
        if (view_error != null) {
            view_error.setVisibility(View.VISIBLE);
        }

        ImageView imgClose = v.findViewById(R.id.img_close);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view_error != null) {
                    view_error.setVisibility(View.GONE);
                }
            }
        });

        txt_title_error.setText(APP_Something_Wrong);
        txt_title_error_2.setText(APP_Error_Voting);
    }

    /**
     * Cancels the timer so no more ticks post, and restores the shared submit view and the bottom
     * navigation hidden in onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tmr != null) {
            tmr.cancel();
        }

        if (txtSubmit != null) {
            txtSubmit.setEnabled(true);
            txtSubmit.setAlpha(1.0F);
        }

        if (getHomeInstance() != null) {
            getHomeInstance().showBottomNavigation();
        }

    }

    @Override
    public void updateAnalytics() {
        // Records one CLICK row with the menu, que_id and the current GMT time, then closes the
        // database.
        AnalyticsDB db = new AnalyticsDB(getContext());
        db.InsertAnalytics(AppSharedPref.getSelectedMenu(), "", "", "", "CLICK", que_id, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", "", "", Header);
        db.close();
    }

}
