/*
 * Runs a quiz for one game of an event. It reads the quiz id for the current game from the local
 * game database, asks the web service to validate that quiz, and only then downloads its questions
 * and shows them one at a time in a child Question fragment. Answers are stored on each
 * SurveyQuestions entry as the user presses Next. After a confirmation on the last question, all
 * answers go to the server in one XML batch, and the points in the reply are shown on a score
 * panel. From that panel the user can replay the questions in read-only review mode or leave; the
 * CurrentQue index, the Questions list and the ShowAns and OverQuiz flags are shared by all these
 * callbacks and also decide how back presses behave.
 */
package com.ElneZa.MemberSuite.GameZone;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.GameDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.SurveyQuestions;
import com.ElneZa.MemberSuite.parser.SurveyQuestionsParser;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MaterialButtonPlus;

import java.util.ArrayList;
import java.util.List;

public class QuizHome extends MainFragment {

    private TextView txtHeader, txtQuestion, txtNext;
    private MaterialButtonPlus txtSeeAns;
    private LinearLayout llBackButton;
    AppCompatImageView img_back;
    private TextView txtBackGame;
    private TextView txt_point_earned;
    private ConstraintLayout point_root;

    private ProgressBar progress_quiz;
    /**
     * Starts at -1 because SetNewQuestion pre-increments it before use, so its first call shows
     * index 0.
     */
    private int CurrentQue = -1;
    /**
     * Holds the quiz_id read from the game row in onViewCreated. It is sent in the validation
     * request, the question request and each saved answer as the survey id.
     */
    private String ID = "";
    /**
     * Raw RESPONSE field of the save reply, for example "Success|10"; the text after the first
     * pipe is shown as the points earned.
     */
    private String Points = "";

    /**
     * Replaced wholesale by runQue, and each entry's Answer is filled in as the user advances. An
     * empty list means performBack has no quiz to confirm leaving.
     */
    private List<SurveyQuestions> Questions = new ArrayList<>();
    /**
     * OverQuiz is set once the user quits or logs out. ShowAns switches to review mode, where Next
     * only advances. isAnyAnswerThere becomes true at the first non-empty stored answer and is
     * never reset to false.
     */
    private boolean OverQuiz, ShowAns, isAnyAnswerThere = false;

    /**
     * The currently shown Question fragment; the Next handler reads its selected choice before
     * SetNewQuestion replaces it.
     */
    private Question que;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        trackView("Event-Game Quiz - " + GetEventCode());

        View v = inflater
                .inflate(R.layout.fragment_quiz, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (getHomeInstance() != null) {
            getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
        }
        // Header is assigned before updateAnalytics so the analytics row records the quiz title in
        // its last column.
        Header = getMessage(getContext(), "APP_Quiz");
        txtHeader = getHomeInstance().findViewById(R.id.txtHeader);
        txtHeader.setText(Header);
        txtHeader.setTextColor(getResources().getColor(R.color.white));
        updateAnalytics();
        super.onCreateView(inflater, container, savedInstanceState);

        return v;
    }

    @Override
    public void changeTheme() {
        // Both lookups are null-checked, so a theme change before the views exist only recolours
        // what is already there.
        if (getContext() != null && getContext().findViewById(R.id.LLHeader) != null)
            getContext().findViewById(R.id.LLHeader).setBackgroundColor(getResources().getColor(R.color.quiz_header));
        if (txtHeader != null) txtHeader.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ChangeFontSize = false;
        GameDB db = new GameDB(getContext());
        // The cursor is released and the database closed right after the single quiz_id read.
        Cursor c = db.GetGame(GetGameID());
        ID = MainDB.getString(c, "quiz_id");
        db.cursorDeactivate(c);
        db.close();

        // Reset so a re-created view starts again from the first question.
        CurrentQue = -1;
        // Starts a two-step request chain: validation first, with runValidation as callback, which
        // fetches questions only on success. Without a network the user gets an alert and is sent
        // back.
        if (CommonFunctions.checkNetworkRechability(getContext())) {

            WSResponce wsResponce = new WSResponce(getContext());
            WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/GetData", "", runValidation,
                    WSResponce.METHOD_POST);


          // The validation body wraps the game id and quiz id in the QuizValidation request name.
          String surveyString = CommonFunctions.getQuizValidationParam(GetGameID(), ID);
            String strXML = CommonFunctions.getRequestBody(getString(R.string.QuizValidation),
                    "", surveyString);
            wsRequest.SetUploadJsonResponce(true);
            wsRequest.AddParameters("request body", strXML);
            wsResponce.AddRequest(wsRequest);

            wsResponce.SetShowNetNotavalableMessage(true);
            wsResponce.Start();
        } else {
            ShowAlert(getMessage(getContext(), "internetUnavailable"));
            super.performBack();
        }
        // These views are looked up on the host activity. Each text view here is tagged
        // donotchangefont, and ChangeFontSize was cleared above.
        if (getContext() != null) {
            txtQuestion = getContext().findViewById(R.id.txtQuestionNo);
            txtQuestion.setTag("donotchangefont");
            progress_quiz = getContext().findViewById(R.id.progress_quiz);
            progress_quiz.setProgressTintList(ColorStateList.valueOf(getResources().getColor(R.color.label_color)));
            point_root = getContext().findViewById(R.id.point_root);

            txt_point_earned = getContext().findViewById(R.id.txt_point_earned);
            txt_point_earned.setTag("donotchangefont");

            txtSeeAns = getContext().findViewById(R.id.txtSeeAns);
            txtSeeAns.setTag("donotchangefont");
            ViewCompat.setBackgroundTintList(txtSeeAns, ColorStateList.valueOf(brandcolor));
            txtSeeAns.setTextColor(getResources().getColor(R.color.white));
            txtBackGame = getContext().findViewById(R.id.txtBackGame);
            txtBackGame.setTag("donotchangefont");
            llBackButton = getHomeInstance().findViewById(R.id.llBackButton);
            llBackButton.setVisibility(View.VISIBLE);
            img_back = getHomeInstance().findViewById(R.id.img_back);
            img_back.setImageDrawable(GetDrawableMutate(R.drawable.ic_back, getResources().getColor(R.color.white)));
        }
    }

    /**
     * Reads ERROR_CODE and ERROR_MSG from the reply. Code "0" starts the GetSurvey request with
     * runQue as callback. Any other code shows the message looked up by ERROR_MSG and goes back.
     * An empty reply does nothing, which leaves the screen without questions.
     */
    RunnableResponse runValidation = new RunnableResponse() {

        @Override
        public void run() {
            String ERROR_CODE, ERROR_MSG;
            boolean Success = false;
            if (CommonFunctions.HasValue(Response)) {
                ERROR_CODE = CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE");
                ERROR_MSG = CommonFunctions.GetFieldFromXML(Response, "ERROR_MSG");
                Success = ERROR_CODE.equals("0");
                if (Success) {
                    WSResponce wsResponce = new WSResponce(getContext());
                    WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/GetData", "", runQue,
                            WSResponce.METHOD_POST);

                    // The survey parameters carry only the quiz id, with two empty leading values.
                    String surveyParam = CommonFunctions.getFeedbackParam("",
                            "", ID);
                    String strXML = CommonFunctions.getRequestBody(getString(R.string.GetSurvey), "",
                            surveyParam);
                    wsRequest.SetUploadJsonResponce(true);
                    wsRequest.AddParameters("request body", strXML);
                    wsResponce.AddRequest(wsRequest);

                    wsResponce.Start();
                } else {
                    ShowAlert(getMessage(getContext(), ERROR_MSG));
                    QuizHome.super.performBack();
                }
            }
        }
    };

    /**
     * A reply containing ERROR_MSG is treated as a quiz with no questions; otherwise the parser
     * builds the list. If the list ends up non-empty, the first question is shown, otherwise a
     * QuizNotExists alert appears. An empty reply keeps the previous list, which starts out empty.
     */
    RunnableResponse runQue = new RunnableResponse() {

        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                if (Response.contains("ERROR_MSG")) {
                    Questions = new ArrayList<>();
                } else {
                    SurveyQuestionsParser surveyreqpar = new SurveyQuestionsParser(Response);
                    Questions = surveyreqpar.GetList();
                }
                if (getContext() != null) {
                    txtNext = getContext().findViewById(R.id.txtNext);
                    txtNext.setVisibility(View.VISIBLE);
                    txtNext.setTextColor(getResources().getColor(R.color.white));

                    txtNext.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // In review mode Next just moves on and records nothing.
                            if (ShowAns) {
                                SetNewQuestion();
                            } else {
                                // A mandatory question with no selected choice blocks advancing.
                                if (!CommonFunctions.HasValue(que.getSelectedChoice()) && Questions.get(CurrentQue).MANDATORY) {
                                    ShowAlert(getMessage(getContext(), "QuestionMandatory"));
                                } else {
                                    // On the last question the answer is stored first. The quiz is
                                    // then submitted only if at least one question has a non-empty
                                    // answer; for example, three questions all skipped give the
                                    // APP_QuizQueCheck alert and no request.
                                    if (CurrentQue == Questions.size() - 1) {
                                        Questions.get(CurrentQue).Answer = que.getSelectedChoice() + "";
                                        if (!isAnyAnswerThere)
                                            isAnyAnswerThere = CommonFunctions.HasValue(Questions.get
                                                    (CurrentQue).Answer);
                                        if (!isAnyAnswerThere) {
                                            ShowAlert(getMessage(getContext(), "APP_QuizQueCheck"));
                                            return;
                                        }

                                        CustomDialog customDialog = new CustomDialog();
                                        // The labels are passed as APP_Cancel for the positive
                                        // button and APP_Yes for the negative one. So the
                                        // submission runs in onNegativeButtonClick, while the
                                        // positive button only closes the dialog.
                                        customDialog.showAlertWithTwoButton(getContext(), null,
                                                getMessage(getContext(), "QuizSubmit"), getMessage(getContext(), "APP_Cancel")
                                                , getMessage(getContext(), "APP_Yes"), new CustomDialog.AlertTwoButtonListener() {
                                                    @Override
                                                    public void onPositiveButtonClick(Dialog dialog) {
                                                        dialog.dismiss();
                                                    }

                                                    @Override
                                                    public void onNegativeButtonClick(Dialog dialog) {
                                                        dialog.dismiss();

                                                        // ITEM_CODE joins the event code and game id with a
                                                        // slash, for example event "E1" and game "7" give
                                                        // "E1/7".
                                                        String EventNo = GetEventCode() + "/" + GetGameID();
                                                        String UserNo = GetUserID();

                                                        // One ITEM is written per question, unanswered ones
                                                        // included, and all of them share the same survey
                                                        // id, user id and item code. Each value passes
                                                        // through decodeSpecialChars before it is placed
                                                        // between tags.
                                                        String answersXml = "<ROOT>";
                                                        for (int i = 0; i < Questions.size(); i++) {
                                                            SurveyQuestions ob = Questions.get(i);
                                                            answersXml += "<ITEM>";
                                                            answersXml += "<QUESTION_ID>" +
                                                                    CommonFunctions.decodeSpecialChars
                                                                            (Integer.toString(ob.QUESTION_ID))
                                                                    + "</QUESTION_ID>";
                                                            answersXml += "<SURVEY_ID>" +
                                                                    CommonFunctions.decodeSpecialChars(ID)
                                                                    + "</SURVEY_ID>";
                                                            answersXml += "<ID>" +
                                                                    CommonFunctions.decodeSpecialChars(UserNo)
                                                                    + "</ID>";
                                                            answersXml += "<ITEM_CODE>" +
                                                                    CommonFunctions.decodeSpecialChars(EventNo)
                                                                    + "</ITEM_CODE>";
                                                            answersXml += "<ANSWER>" +
                                                                    CommonFunctions.decodeSpecialChars(ob.Answer)
                                                                    + "</ANSWER>";
                                                            answersXml += "</ITEM>";
                                                        }


                                                        answersXml += "</ROOT>";

                                                        WSResponce wsResponce = new WSResponce(getContext());
                                                        // Answers go to InsertUpdateRecord under the
                                                        // SaveSurveyAns request name, and runSave handles
                                                        // the reply.
                                                        WSRequest wsRequest = new WSRequest(Constants.WSUrl +
                                                                "/InsertUpdateRecord", "", runSave,
                                                                WSResponce.METHOD_POST);
                                                        String strXML = CommonFunctions.getRequestBody(getString(R.string.SaveSurveyAns),
                                                                "", "", answersXml);
                                                        wsRequest.SetUploadJsonResponce(true);
                                                        wsRequest.AddParameters("request body", strXML);
                                                        wsResponce.AddRequest(wsRequest);

                                                        wsResponce.SetShowNetNotavalableMessage(true);
                                                        wsResponce.Start();
                                                    }
                                                });
                                    } else {
                                        // For a question that is not the last, the answer is
                                        // stored, the any-answer flag is updated and the next
                                        // question is shown without any server call.
                                        Questions.get(CurrentQue).Answer = que.getSelectedChoice() + "";
                                        if (!isAnyAnswerThere)
                                            isAnyAnswerThere = CommonFunctions.HasValue(Questions.get
                                                    (CurrentQue).Answer);
                                        SetNewQuestion();
                                    }
                                }
                            }
                        }
                    });
                    txtNext.setText(getMessage(getContext(), "APP_Next"));
                }
            }
            if (Questions != null && Questions.size() > 0) {
                SetNewQuestion();
            } else {
                ShowAlert(getMessage(getContext(), "QuizNotExists"));
            }
        }
    };

    /**
     * Success means the lower-cased RESPONSE field contains "success". On success the earned
     * points are shown on the score panel and ShowAnswers switches the screen to its end state. On
     * failure an alert appears and Next still reads Submit on the last question, so the
     * confirmation dialog can be opened again.
     */
    RunnableResponse runSave = new RunnableResponse() {

        @Override
        public void run() {
            if (progress_quiz != null) {
                progress_quiz.setVisibility(View.GONE);
            }
            boolean ERROR_CODE = false;
            if (CommonFunctions.HasValue(Response)) {
                Points = CommonFunctions.GetFieldFromXML(Response, "RESPONSE");
                ERROR_CODE = CommonFunctions.convertStringToLowerCase(Points).contains("success");
            }
            if (ERROR_CODE) {
                String index = null;
                // The points are the text after the first pipe; "Success|10" gives "10". A reply
                // without a pipe leaves index null.
                if (CommonFunctions.HasValue(Points) && Points.indexOf("|") != -1) {
                    index = Points.substring(Points.indexOf("|") + 1);
                }

                CommonFunctions.convertStringToLowerCase(index).replace("success", "");
                // A missing or empty points value is shown as "0".
                if (!CommonFunctions.HasValue(index))
                    index = "0";
                if (CommonFunctions.HasValue(index)) {
                    // The points, wrapped in newlines, replace {points} in the message. The span
                    // then enlarges three times the first place in the message where the points
                    // text appears, for example "10" in "You earned\n10\npoints".
                    String points_earned = getMessage(getContext(), "APP_Points_Earned").replace("{points}", "\n" + index + "\n");
                    int indexed = points_earned.indexOf(index);
                    int indexed_end = indexed + index.length();

                    Spannable spannable = new SpannableString(points_earned);
                    spannable.setSpan(new RelativeSizeSpan(3f), indexed, indexed_end, 0);
                    txt_point_earned.setText(spannable);
                    if (point_root != null)
                        point_root.setVisibility(View.VISIBLE);

                    Header = getMessage(getContext(), "APP_ScoreBoard");
                    setHeader(Header);

                    // The back arrow is hidden on the score screen, which leaves the review and
                    // back-to-game buttons as the ways out.
                    llBackButton.setVisibility(View.GONE);
                }
                ShowAnswers();
            } else {
                ShowAlert(getMessage(getContext(), "QuizSubmitFail"));
            }
        }
    };

    /**
     * Advances CurrentQue by one and redraws the counter, the progress bar, the question fragment
     * and the Next label. Callers must make sure CurrentQue + 1 is still a valid index into
     * Questions.
     */
    void SetNewQuestion() {
        // The increment happens inside the format call: with CurrentQue at -1 it becomes 0 and the
        // label shows position "1".
        String strCurrentQue = String.format("%01d", ++CurrentQue + 1);
        String strTotalque = String.format("%01d", Questions.size());

        if (progress_quiz != null) {
            progress_quiz.setMax(Questions.size());
            // With CurrentQue 2 and five questions the bar shows 3 of 5.
            progress_quiz.setProgress(CurrentQue + 1);
            if (progress_quiz.getVisibility() != View.VISIBLE) {
                progress_quiz.setVisibility(View.VISIBLE);
            }
        }

        String num_question = "Question " + getMessage(getContext(), "APP_Question_of");
        num_question = num_question.replace("{POS}", "" + strCurrentQue).replace("{TOTAL}", "" +
                strTotalque);
        Spannable spannable = new SpannableString(num_question);
        // The size and colour spans cover the text before the first slash of the label. If the
        // label has no slash, split returns the whole string and the spans cover all of it.
        spannable.setSpan(new RelativeSizeSpan(1.5f), 0, ("" + num_question.split("/")[0]).length(), 0);
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.label_color)), 0,
                ("" + num_question.split("/")[0]).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (txtQuestion != null) {
            txtQuestion.setText(spannable);
        }
        // ShowAns is handed to the fragment so it knows whether it is showing a question to answer
        // or one to review.
        que = new Question().newInstence(ShowAns, Questions.get(CurrentQue));
        LoadFragment(R.id.LlQuestions, que, true);
        // On the last question, Next is hidden in review mode and labelled Submit otherwise.
        if (CurrentQue == Questions.size() - 1) {
            if (ShowAns) {
                if (txtNext != null) {
                    txtNext.setVisibility(View.GONE);
                }
            } else {
                if (txtNext != null) {
                    txtNext.setText(getMessage(getContext(), "APP_Submit"));
                }
            }
        } else {
            if (txtNext != null) {
                txtNext.setText(getMessage(getContext(), "APP_Next"));
            }
        }
    }

    /**
     * Puts the screen in its end state: the counter and Next are hidden, the question container is
     * emptied, and the review and back-to-game buttons are shown. The first review press restarts
     * the questions in review mode and hides the review button. A press with ShowAns already set
     * just goes back.
     */
    void ShowAnswers() {
        if (txtNext != null) {
            txtNext.setVisibility(View.GONE);
        }
        if (txtQuestion != null) {
            txtQuestion.setVisibility(View.GONE);
        }
        if (getView() != null)
            ((ViewGroup) getView().findViewById(R.id.LlQuestions)).removeAllViews();

        if (txtSeeAns != null) {
            txtSeeAns.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ShowAns) {
                        QuizHome.super.performBack();
                    } else {
                        // Reset to -1 so SetNewQuestion opens the review at the first question.
                        CurrentQue = -1;
                        ShowAns = true;
                        if (txtQuestion != null) {
                            txtQuestion.setVisibility(View.VISIBLE);
                        }
                        if (txtNext != null) {
                            txtNext.setVisibility(View.VISIBLE);
                        }
                        if (point_root != null) {
                            point_root.setVisibility(View.GONE);
                        }
                        SetNewQuestion();
                        txtSeeAns.setVisibility(View.GONE);
                        txtBackGame.setVisibility(View.GONE);
                        llBackButton.setVisibility(View.VISIBLE);
                    }
                }
            });
            txtSeeAns.setText(getMessage(getContext(), "APP_Review_Ans"));
            txtSeeAns.setVisibility(View.VISIBLE);
            txtBackGame.setText(getMessage(getContext(), "APP_BackGameZone"));

            txtBackGame.setVisibility(View.VISIBLE);
            txtBackGame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QuizHome.super.performBack();
                }
            });
        }
    }

    @Override
    public void performOncreate() {
    }

    /**
     * Mid-quiz (not quit, questions loaded, not reviewing) a back press asks for confirmation and
     * is consumed. In review mode it goes back directly. In any other case it returns false and
     * leaves the press to the caller.
     */
    @Override
    public boolean performBack() {
        if (!OverQuiz && Questions.size() > 0 && !ShowAns) {
            CustomDialog customDialog = new CustomDialog();
            customDialog.showAlertWithTwoButton(getContext(), null, getMessage(getContext(),
                    "QuitQuiz"), getMessage(getContext(), "APP_Yes"),
                    getMessage(getContext(), "APP_No"), new CustomDialog.AlertTwoButtonListener() {
                        @Override
                        public void onPositiveButtonClick(Dialog dialog) {
                            dialog.dismiss();
                            // OverQuiz is set before leaving, so a later back press on this
                            // fragment skips the prompt.
                            OverQuiz = true;
                            if (txtNext != null) {
                                txtNext.setVisibility(View.GONE);
                            }
                            QuizHome.super.performBack();
                            // The header is reset to "GAME" after the base back navigation has
                            // run.
                            setHeader("GAME");
                        }

                        @Override
                        public void onNegativeButtonClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
            return true;
        } else {
            if (ShowAns) {
                super.performBack();
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public void PerformLogout() {
        // Marks the quiz over, leaves through the base back navigation without a prompt, resets
        // the header and then runs the base logout.
        OverQuiz = true;
        super.performBack();
        setHeader("GAME");
        super.PerformLogout();
    }
    @Override
    public void updateAnalytics() {
        // Writes one EVENT / GAME ZONE click row with the event code, a GMT timestamp in
        // yyyy-MM-dd'T'HH:mm:ss form, the selected source or an empty string, and Header in the
        // last column; the database is closed right after the insert.
        AnalyticsDB analyticsDB = new AnalyticsDB(getContext());
        analyticsDB.InsertAnalytics(
                "EVENT",
                "GAME ZONE",
                GetEventCode(),
                "",
                "CLICK",
                "",
                CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"),"",
                CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source:"",
                "",
                "",
                Header
        );
        analyticsDB.close();
    }
}
