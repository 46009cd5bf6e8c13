/*
 * Shows one survey question, lets the user pick answers and submit them, then reports whether the
 * answer was right. getQuestionDetail posts a request whose response, in runSurveyQues, fills
 * questionDetail; showQueDetails then renders the header, choices and attachments, and a second
 * request (getQuestionRefDetail) fills the reference bottom sheet. Choice taps build the
 * pipe-joined choice IDs in answers: a question of type "Text" keeps one ID, and any other type
 * keeps several. Submit sends answers through saveQuestionAnswers, and on success runSaveQue
 * clears answers and fetches the question again with the after-save flag, so the refreshed result
 * drives the submit state and the correct or incorrect alert. PDF attachments are cached in
 * internal storage and opened in a viewer, videos open in a streaming screen, and any other
 * attachment opens in the host activity's web view.
 */
package com.ElneZa.MemberSuite.surveys;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.InternetCall.DownloadTask;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.ResourceLibrary.PdfViewerActivity;
import com.ElneZa.MemberSuite.bean.QuestionChoiceBean;
import com.ElneZa.MemberSuite.bean.SurveyQueBean;
import com.ElneZa.MemberSuite.bean.SurveyQueReferenceBean;
import com.ElneZa.MemberSuite.bean.SurveyRefFilesBean;
import com.ElneZa.MemberSuite.media.VideoStreamingActivity;
import com.ElneZa.MemberSuite.parser.SurveyQueListParser;
import com.ElneZa.MemberSuite.parser.SurveyQueRefParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.ApplicationWebViewClient;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomBottomSheetBehaviour;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.FileProvider;
import com.ElneZa.MemberSuite.utility.FileTypeIcon;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.ShapeAppearanceModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Implements the download listener so that a PDF fetched by performDownloadAttachment comes back
 * through onCompleted and is opened from there.
 */
public class SurveyQueDetailFragment extends MainFragment implements DownloadTask.DownloadTaskListner {

    private final String TAG = "SurveyDetailFragment";
    /**
     * Row labels by position: choice 0 gets "A" and choice 25 gets "Z". A 27th or later choice
     * gets an empty label, because showChoices only reads this array while the index is in range.
     */
    private String[] sections = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private View v;
    /**
     * Read from the argument bundle in onCreateView. survey_id and que_id form the parameters of
     * every request this screen sends.
     */
    private String survey_id, que_id, total_que, que_no;
    private RequestManager imageLoader;
    private SurveyQueBean questionDetail;
    private TextViewPlus txtDone, txt_question, txtQuestionNo, txt_que_reference, txtSource, txt_readMore, txt_que_status;
    /**
     * Working copy of the question's choices. It is cleared and refilled on each render, so
     * showing the question again never appends duplicates.
     */
    private ArrayList<QuestionChoiceBean> choiceList;
    private LinearLayout LLHeader, ll_rdGroup, llQueAttachments, llRefAttachments, ll_bottom_sheet, ll_que_status;
    private ImageView img_que_logo, img_que_status, view_handle;
    private ProgressBar progress_quiz;
    private MaterialCardView bottom_sheet;
    private WebView wv_que_desc, wv_que_ref;
    private CustomBottomSheetBehaviour sheetBehavior;

    private SurveyQueReferenceBean surveyQueReferenceBean;
    /**
     * Pending selection as choice IDs joined by "|", for example "4|7". When it is null or empty
     * the submit button stays disabled. runSaveQue sets it back to null after a successful save.
     */
    private String answers;
    private String APP_Readmore, APP_Readless, APP_Correct_Answer, APP_Incorrect_Answer,
            APP_Correct_Alert, APP_Incorrect_Alert, APP_Done, App_Review, APP_Reattempt, APP_Question, APP_Review_Ref;
    private LayoutInflater inflater;
    private String selected_attachment_url;
    /**
     * Attachment tapped most recently. openAttachmentFile reads its name as the viewer header, so
     * it must be set before a PDF is opened.
     */
    private SurveyRefFilesBean selectedAttachment;

    /**
     * The question type is compared ignoring case. "Text" means a single choice, and any other
     * value, including an empty one, is handled as multiple choice.
     */
    private String QUE_TYPE_TEXT = "Text", QUE_TYPE_MTEXT = "M_Text";

    /**
     * Makes sure an already answered multi-choice question clears its old highlights only on the
     * first new tap. showQueDetails sets it back to false each time it renders an answered
     * question.
     */
    private boolean isMTextCleared = false;

    /**
     * Stores the arguments on this same instance and returns it. It has to run before the fragment
     * is shown, because onCreateView reads these keys and leaves any missing key null.
     */
    public SurveyQueDetailFragment newInstance(String survey_id, String que_id, String total_que, String que_no) {
        Bundle args = new Bundle();
        args.putString("survey_id", survey_id);
        args.putString("que_id", que_id);
        args.putString("total_que", total_que);
        args.putString("que_no", que_no);
        this.setArguments(args);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for showChoices, which inflates one row per choice long after this method returns.
        this.inflater = inflater;
        v = inflater.inflate(R.layout.fragment_survey_que_detail, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        trackView(AppSharedPref.getSelectedMenu() + "-Que-Details");
        Bundle bundle = getArguments();

        if (bundle != null) {
            if (bundle.containsKey("survey_id")) {
                survey_id = bundle.getString("survey_id");
            }
            if (bundle.containsKey("que_id")) {
                que_id = bundle.getString("que_id");
            }
            if (bundle.containsKey("total_que")) {
                total_que = bundle.getString("total_que");
            }

            if (bundle.containsKey("que_no")) {
                que_no = bundle.getString("que_no");
            }
        }
        ChangeFontSize = false;
        // sheetBehavior is still null at this point, so updateAnalytics skips the sheet check and
        // logs the plain Header screen name.
        updateAnalytics();
        imageLoader = Glide.with(getContext());
        APP_Readmore = getMessage(getContext(), "APP_Readmore");
        APP_Readless = getMessage(getContext(), "APP_Readless");
        APP_Correct_Answer = getMessage(getContext(), "APP_Correct_Answer");
        APP_Incorrect_Answer = getMessage(getContext(), "APP_Incorrect_Answer");
        APP_Correct_Alert = getMessage(getContext(), "APP_Correct_Alert");
        APP_Incorrect_Alert = getMessage(getContext(), "APP_Incorrect_Alert");
        APP_Done = getMessage(getContext(), "APP_Done");
        App_Review = getMessage(getContext(), "App_Review");
        APP_Reattempt = getMessage(getContext(), "APP_Reattempt");
        APP_Question = getMessage(getContext(), "APP_Question");
        APP_Review_Ref = getMessage(getContext(), "APP_Review_Ref");

        // The header and the submit button belong to the hosting activity's layout, not to v, so
        // they are looked up through the context.
        LLHeader = (LinearLayout) getContext().findViewById(R.id.LLHeader);
        txtDone = (TextViewPlus) getContext().findViewById(R.id.txtSubmit);
        txtDone.setCustomFont(getContext(), getString(R.string.semi_bold));
        txtDone.setOnClickListener(clickListener);
        // Submit starts disabled at half opacity. updateSubmitButton turns it on once answers
        // holds a value.
        txtDone.setEnabled(false);
        txtDone.setAlpha(0.5f);
        txtDone.setTextColor(getColor(R.color.mainheaderButtonColor));
        txtDone.setText(getMessage(getContext(), "APP_Submit"));

        txt_question = (TextViewPlus) v.findViewById(R.id.txt_question);
        txt_question.setTag("donotchangefont");
        txtQuestionNo = (TextViewPlus) v.findViewById(R.id.txtQuestionNo);
        txtQuestionNo.setTag("donotchangefont");
        txt_que_status = (TextViewPlus) v.findViewById(R.id.txt_que_status);
        txt_que_status.setTag("donotchangefont");
        txt_que_reference = (TextViewPlus) v.findViewById(R.id.txt_que_reference);
        txt_que_reference.setTag("donotchangefont");
        txt_que_reference.setTextColor(brandcolor);
        txt_que_reference.setText(APP_Review_Ref);
        // OR-ing in the underline flag keeps the paint flags that are already set, such as
        // antialiasing.
        txt_que_reference.setPaintFlags(txt_que_reference.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        txt_que_reference.setOnClickListener(clickListener);
        wv_que_desc = v.findViewById(R.id.wv_que_desc);
        WebSettings webSettings = wv_que_desc.getSettings();
        // Script is enabled so the HTML description can run inside the web view. Links go through
        // ApplicationWebViewClient.
        webSettings.setJavaScriptEnabled(true);
        wv_que_desc.setWebViewClient(new ApplicationWebViewClient(GetUserENID(), false));
        wv_que_ref = v.findViewById(R.id.wv_que_ref);
        webSettings = wv_que_ref.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        wv_que_ref.setWebViewClient(new ApplicationWebViewClient(GetUserENID(), false));
        ll_rdGroup = (LinearLayout) v.findViewById(R.id.ll_rdGroup);

        progress_quiz = (ProgressBar) v.findViewById(R.id.progress_quiz);
        progress_quiz.setProgressTintList(ColorStateList.valueOf(getResources().getColor(R.color.label_color)));

        ll_bottom_sheet = (LinearLayout) v.findViewById(R.id.bottom_sheet);
        bottom_sheet = v.findViewById(R.id.bottom_sheet_card);

        // 30dp converted to pixels. Only the two top corners of the sheet card are rounded, and
        // the bottom corners are set to zero.
        float cornerSize = CommonFunctions.convertDpToPixel(30, getContext());
        ShapeAppearanceModel shapeAppearanceModel = bottom_sheet.getShapeAppearanceModel().toBuilder()
                .setTopLeftCorner(CornerFamily.ROUNDED, cornerSize)
                .setTopRightCorner(CornerFamily.ROUNDED, cornerSize)
                .setBottomRightCornerSize(0)
                .setBottomLeftCornerSize(0)
                .build();
        bottom_sheet.setShapeAppearanceModel(shapeAppearanceModel);
        //Bottom sheet
        sheetBehavior = (CustomBottomSheetBehaviour) BottomSheetBehavior.from(ll_bottom_sheet);

        // A peek height of 0 hides the collapsed sheet completely. It appears only through the
        // reference link, the alert's review button or the handle.
        sheetBehavior.setPeekHeight(0);

        sheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int i) {

                // Each state change logs a view. While the sheet is expanded, updateAnalytics
                // reports the screen as "Reference details".
                updateAnalytics();
            }

            @Override
            public void onSlide(@NonNull View view, float v) {

            }
        });
        view_handle = (ImageView) v.findViewById(R.id.view_handle);
        view_handle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handle toggles the sheet: any state other than expanded opens it, and
                // expanded collapses it.
                if (sheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

                } else {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        });
        txtSource = (TextViewPlus) v.findViewById(R.id.txtSource);
        txtSource.setTag("donotchangefont");
        txtSource.setOnClickListener(clickListener);
        txt_readMore = (TextViewPlus) v.findViewById(R.id.txt_readMore);
        txt_readMore.setTag("donotchangefont");
        txt_readMore.setOnClickListener(clickListener);
        txt_readMore.setTextColor(brandcolor);
        txt_readMore.setText(APP_Readmore);
        // Stays hidden until showQueDetails finds a description to show.
        txt_readMore.setVisibility(View.GONE);

        ll_que_status = (LinearLayout) v.findViewById(R.id.ll_que_status);
        llRefAttachments = (LinearLayout) v.findViewById(R.id.llRefAttachments);
        llQueAttachments = (LinearLayout) v.findViewById(R.id.llQueAttachments);

        img_que_status = (ImageView) v.findViewById(R.id.img_que_status);
        img_que_logo = (ImageView) v.findViewById(R.id.img_que_logo);
        img_que_logo.setOnClickListener(clickListener);
        // The first load passes false, so no result alert appears before the user submits.
        getQuestionDetail(false);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        setHeader(Header);
    }

    @Override
    public void ShowButtons() {

        // Network reachability is checked each time this is called, so the submit button
        // disappears while the device is offline.
        if (txtDone != null) {
            if (CommonFunctions.checkNetworkRechability(getContext()))
                txtDone.setVisibility(View.VISIBLE);
            else
                txtDone.setVisibility(View.GONE);
        }
    }

    /**
     * Shared callback for every question-detail request. Its object field carries the after-save
     * flag, and Response holds the raw reply. A reply containing "ERROR_MESSAGE" anywhere is
     * ignored without any message, and only the first parsed bean is used.
     */
    private RunnableResponse runSurveyQues = new RunnableResponse() {
        @Override
        public void run() {

            boolean isAfterSave = false;
            if (runSurveyQues.object != null) {
                // The flag is stored as an Object and unboxed here. getQuestionDetail always sets
                // it before starting a request.
                isAfterSave = (boolean) runSurveyQues.object;
            }
            if (CommonFunctions.HasValue(Response)) {
                if (!Response.contains("ERROR_MESSAGE")) {
                    ArrayList<SurveyQueBean> detail = (ArrayList) new SurveyQueListParser(Response).getList();
                    if (detail != null && detail.size() > 0) {
                        questionDetail = detail.get(0);
                        if (questionDetail != null) {
                            showQueDetails();
                        }

                        // References are fetched again after every successful detail load, after a
                        // save as well, so the bottom sheet matches the current answer state.
                        getQuestionRefDetail();
                        // After a save, answers is already null, so the button turns disabled
                        // before the alert shows.
                        if (isAfterSave) {
                            updateSubmitButton();
                            showQueSubmitAlert();
                        }

                    }

                }
            }
        }
    };

    /**
     * Posts a GetData request for this survey and question. The flag is written into the shared
     * runnable before the request starts, so a later call replaces the flag that an earlier
     * pending request will read.
     */
    private void getQuestionDetail(boolean isAfterSave) {
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            String url = Constants.WSUrl + "/GetData";
            runSurveyQues.object = isAfterSave;
            WSRequest req = new WSRequest(url, "", runSurveyQues, WSResponce.METHOD_POST);
            WSResponce request = new WSResponce(getContext());
            String parametersXml = CommonFunctions.getSurveyQueDetailParam(survey_id, que_id);
            String requestBody = CommonFunctions.getRequestBody(getResourceString(R.string.GetSurveyQueDetail, this), "", parametersXml);

            req.AddParameters("request body", requestBody);
            req.SetUploadJsonResponce(true);
            req.SetReadResponse(true);
            // Records this request in the static currentReq field before it is queued and started.
            WSResponce.currentReq = req;
            request.AddRequest(req);

            request.showProgressDialog(true);
            request.Start();

        } else {
            // With no network the request is never built, and the error view inside this
            // fragment's layout is shown instead.
            AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_NETWORK, getMessage(getContext(), "internetUnavailable"));
        }
    }

    /**
     * Picks one of four alerts from the refreshed questionDetail. Correct with a reference offers
     * Review, which expands the sheet, or Done. Correct without a reference offers only Done.
     * Incorrect with attempts left offers Reattempt or Done, and incorrect with none left offers
     * only Done. Every Done leaves the screen through onBackPressed.
     */
    private void showQueSubmitAlert() {

        if (questionDetail.isIS_CORRECT()) {
            if (questionDetail != null && questionDetail.isIS_REFERENCE_AVAILABLE()) {
                new CustomDialog().showAlertWithTwoButton(getContext(), "", APP_Correct_Alert, App_Review, APP_Done, new CustomDialog.AlertTwoButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        if (questionDetail != null && questionDetail.isIS_REFERENCE_AVAILABLE()) {
                            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        }
                    }

                    @Override
                    public void onNegativeButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        onBackPressed();
                    }
                });

            } else {
                new CustomDialog().showAlert(getContext(), "", APP_Correct_Alert, APP_Done, new CustomDialog.AlertButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        onBackPressed();
                    }
                });
            }
        } else {
            // A limit of 0 means unlimited attempts. With a limit of 3, attempt 2 still offers
            // Reattempt, while attempt 3 shows only Done.
            if (questionDetail != null && (questionDetail.getMAX_ATTEMPTS() == 0 || questionDetail.getMAX_ATTEMPTS() > questionDetail.getATTEMPT())) {

                new CustomDialog().showAlertWithTwoButton(getContext(), "", APP_Incorrect_Alert, APP_Reattempt, APP_Done, new CustomDialog.AlertTwoButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        // Only dismisses the alert. showChoices attached the row listeners under
                        // the same attempts rule, so the user can select again right away.
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        onBackPressed();
                    }
                });

            } else {
                new CustomDialog().showAlert(getContext(), "", APP_Incorrect_Alert, APP_Done, new CustomDialog.AlertButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        onBackPressed();
                    }
                });
            }
        }
    }

    /**
     * Sends the same survey and question parameters under the reference request name. The reply
     * goes to runSurveyQuesRef, and no flag is passed.
     */
    private void getQuestionRefDetail() {
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            String url = Constants.WSUrl + "/GetData";
            WSRequest req = new WSRequest(url, "", runSurveyQuesRef, WSResponce.METHOD_POST);
            WSResponce request = new WSResponce(getContext());
            String parametersXml = CommonFunctions.getSurveyQueDetailParam(survey_id, que_id);
            String requestBody = CommonFunctions.getRequestBody(getResourceString(R.string.GetSurveyQueReference, this), "", parametersXml);

            req.AddParameters("request body", requestBody);
            req.SetUploadJsonResponce(true);
            req.SetReadResponse(true);
            WSResponce.currentReq = req;
            request.AddRequest(req);

            request.showProgressDialog(true);
            request.Start();

        } else {
            AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_NETWORK, getMessage(getContext(), "internetUnavailable"));
        }
    }

    /**
     * Renders questionDetail, which must already be set. Every optional part (number, logo,
     * source, description) is hidden when its value is empty, and the choices and attachments are
     * rebuilt at the end.
     */
    private void showQueDetails() {
        if (CommonFunctions.HasValue(questionDetail.getQUESTION_NUMBER())) {
            String queNo = APP_Question + " " + questionDetail.getQUESTION_NUMBER();
            txtQuestionNo.setText(queNo);
            if (progress_quiz != null) {
                // The maximum and the progress are both the question number, so "3" gives 3 of 3.
                // A value that is not numeric makes parseInt throw NumberFormatException.
                progress_quiz.setMax(Integer.parseInt(questionDetail.getQUESTION_NUMBER()));
                progress_quiz.setProgress(Integer.parseInt(questionDetail.getQUESTION_NUMBER()));
                if (progress_quiz.getVisibility() != View.VISIBLE) {
                    progress_quiz.setVisibility(View.VISIBLE);
                }
            }
        }

        txt_question.setText(questionDetail.getQUESTION());


        if (CommonFunctions.HasValue(questionDetail.getEXT_SOURCE_ICON())) {

            // Both callbacks return false so Glide still handles the result itself. A failed load
            // hides the logo instead of leaving an empty image.
            imageLoader.load(questionDetail.getEXT_SOURCE_ICON()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    img_que_logo.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).into(img_que_logo);

        } else {
            img_que_logo.setVisibility(View.GONE);
        }
        if (CommonFunctions.HasValue(questionDetail.getEXT_SOURCE_TITLE())) {
            txtSource.setText(questionDetail.getEXT_SOURCE_TITLE());
        } else
            txtSource.setVisibility(View.GONE);

        // Only the "read more" link is shown here. The web view's own visibility is switched by
        // the txt_readMore branch of clickListener.
        if (CommonFunctions.HasValue(questionDetail.getDESCRIPTION())) {
            txt_readMore.setVisibility(View.VISIBLE);
            // Posting queues the load on the view's message queue, so it runs after the current UI
            // work finishes.
            wv_que_desc.post(new Runnable() {
                public void run() {
                    wv_que_desc.loadDataWithBaseURL(null, CommonFunctions.getHTMLString(getContext(), questionDetail.getDESCRIPTION()), "text/html", "utf-8", "about:blank");
                }
            });
        } else {
            txt_readMore.setVisibility(View.GONE);
        }

        // For an unanswered question the status row is INVISIBLE, not GONE, so it keeps its space
        // in the layout.
        if (questionDetail.isIS_ANSWERED()) {

            // Reset so that the first tap after this render clears the highlights of the stored
            // answer.
            isMTextCleared = false;
            ll_que_status.setVisibility(View.VISIBLE);
            if (questionDetail.isIS_CORRECT()) {
                img_que_status.setImageResource(R.drawable.ic_correct_que);
                img_que_status.setVisibility(View.VISIBLE);
                txt_que_status.setText(APP_Correct_Answer);
                txt_que_status.setTextColor(getResources().getColor(R.color.quiz_header));

                if (questionDetail.isIS_REFERENCE_AVAILABLE()) {
                    txt_que_reference.setVisibility(View.VISIBLE);
                } else {
                    txt_que_reference.setVisibility(View.GONE);
                }
            } else {
                img_que_status.setImageResource(R.drawable.ic_incorrect_que);
                img_que_status.setVisibility(View.VISIBLE);
                txt_que_status.setText(APP_Incorrect_Answer);
                txt_que_status.setTextColor(getResources().getColor(R.color.text_red));

                // The reference link is shown only for correct answers. After a wrong answer the
                // sheet can still be opened with its handle.
                txt_que_reference.setVisibility(View.GONE);
            }
        } else {
            ll_que_status.setVisibility(View.INVISIBLE);
        }
        showChoices();
        showQueAttachments();
    }

    /**
     * Rebuilds one row per choice from scratch. It does nothing when the question has no choices,
     * and in that case any rows from before stay in place.
     */
    private void showChoices() {
        if (questionDetail.getChoiceList() != null && questionDetail.getChoiceList().size() > 0) {
            if (ll_rdGroup.getChildCount() > 0) {
                ll_rdGroup.removeAllViews();
            }

            if (choiceList != null && choiceList.size() > 0) {
                choiceList.clear();
            } else {
                choiceList = new ArrayList<>();
            }
            choiceList.addAll(questionDetail.getChoiceList());
            // No further attempts once a non-zero attempt limit has been reached
            boolean isNeedAttempt = true;
            // A limit of 2 with attempt 2 blocks any further attempt, and a limit of 0 never does.
            // The result decides both whether rows are clickable and whether correct choices are
            // revealed.
            if (questionDetail.getMAX_ATTEMPTS() != 0 && questionDetail.getMAX_ATTEMPTS() <= questionDetail.getATTEMPT()) {
                isNeedAttempt = false;
            }

            for (int i = 0; i < choiceList.size(); i++) {
                QuestionChoiceBean bean = choiceList.get(i);
                // Inflated without a parent, so the row gets no layout params from its container
                // and they are set explicitly on the next line.
                View optionView = inflater.inflate(R.layout.option_item, null);
                optionView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                TextView txtOption = (TextView) optionView.findViewById(R.id.txtOption);
                TextView Label = (TextView) optionView.findViewById(R.id.Label);

                String lbl = "";
                if (sections != null && sections.length > i) {
                    lbl = sections[i];
                }
                Label.setText(lbl);
                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) Label.getLayoutParams();
                params2.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                Label.setLayoutParams(params2);
                txtOption.setText(bean.getCHOICE());
                // The card's tag holds the whole bean, which clickListenerChoice reads. The text
                // view's tag holds only the choice ID.
                txtOption.setTag(bean.getCHOICE_ID());
                MaterialCardView card_que_option = optionView.findViewById(R.id.card_que_option);
                int stroke_width = CommonFunctions.convertDpToPixel(1, getContext());
                card_que_option.setStrokeWidth(stroke_width);
                card_que_option.setTag(bean);
                // Rows accept taps only when credits are not claimed and the question is
                // unanswered, or answered wrongly with attempts left. Other rows show the result
                // but cannot change it.
                if (!questionDetail.isHAS_CLAIMED_CREDITS()&&
                    (!questionDetail.isIS_ANSWERED() || (!questionDetail.isIS_CORRECT() && isNeedAttempt))) {
                    card_que_option.setOnClickListener(clickListenerChoice);
                }


                // The stored answer uses the same "|" format as answers. Each row whose ID appears
                // in it is styled by updateChoice, in the brand colour if the question was
                // answered correctly and in red if not.
                if (CommonFunctions.HasValue(questionDetail.getANSWER())) {
                    String[] answers = questionDetail.getANSWER().split("\\|");
                    for (String cid : answers) {
                        if (cid.equals(bean.getCHOICE_ID())) {
                            updateChoice(optionView);
                        }

                        // This check sits inside the answer loop, so it runs once for each stored
                        // ID with the same effect. Because it runs after updateChoice, a chosen
                        // row that is also correct ends up in the correct colour rather than red.
                        if (!isNeedAttempt && !questionDetail.isIS_CORRECT() && bean.isIS_CORRECT()) {
                            updateCorrectChoice(optionView);

                        }
                    }


                }
                ll_rdGroup.addView(optionView);


            }

        }

    }

    /**
     * All choice taps come here. An expired survey only shows an alert and leaves both the
     * selection and answers unchanged.
     */
    private View.OnClickListener clickListenerChoice = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (questionDetail.isIS_EXPIRED()) {
                ShowAlert(getMessage(getContext(), "APP_Survey_Expired"));

            } else {
                QuestionChoiceBean selectedChoice = (QuestionChoiceBean) v.getTag();
                // Single choice: every highlight is cleared and answers is replaced by this one
                // ID. Tapping the row that is already selected keeps it selected.
                if (questionDetail != null && CommonFunctions.HasValue(questionDetail.getQUESTION_TYPE()) && questionDetail.getQUESTION_TYPE().equalsIgnoreCase(QUE_TYPE_TEXT)) {
                    clearChoice();
                    answers = selectedChoice.getCHOICE_ID();
                } else {
                    // First tap on an already answered multi-choice question starts a fresh selection
                    if (questionDetail.isIS_ANSWERED() && !isMTextCleared) {
                        clearChoice();
                        isMTextCleared = true;
                    }
                    // Multi choice: IDs are appended with "|", so tapping 4 then 7 gives "4|7".
                    // Tapping a choice that is already selected removes its ID and its highlight.
                    ArrayList<String> ids = new ArrayList<>();
                    if (CommonFunctions.HasValue(answers)) {
                        ids.addAll(Arrays.asList(answers.split("\\|")));
                    }
                    // remove returns true only when the ID was already present. That branch
                    // restyles the row itself and returns early, skipping onChoiceSelected.
                    // Removing the last ID sets answers to null rather than an empty string.
                    if (ids.remove(selectedChoice.getCHOICE_ID())) {
                        answers = ids.isEmpty() ? null : TextUtils.join("|", ids);
                        updateSubmitButton();
                        ImageView img_chk_game = (ImageView) v.findViewById(R.id.img_chk_game);
                        img_chk_game.setImageResource(R.drawable.ic_quiz_shape);
                        ((MaterialCardView) v).setStrokeColor(getContext().getResources().getColor(R.color.uncheck_color));
                        return;
                    }
                    // New IDs go at the end, so answers keeps the order of the taps.
                    ids.add(selectedChoice.getCHOICE_ID());
                    answers = TextUtils.join("|", ids);
                }

                // Runs for both types, once answers has been updated, so the button state always
                // matches the new selection.
                updateSubmitButton();
                onChoiceSelected(v);

            }

        }
    };

    /**
     * Rebuilds the question's attachment list, adding one row for each entry that has a non-empty
     * value. Entries with an empty value are skipped silently.
     */
    private void showQueAttachments() {
        llQueAttachments.removeAllViews();
        if (questionDetail != null && questionDetail.getATTACHMENTS() != null) {
            for (final SurveyRefFilesBean bean : questionDetail.getATTACHMENTS()) {
                if (CommonFunctions.HasValue(bean.getValue())) {
                    View v = LayoutInflater.from(getContext()).inflate(R.layout.attachment_news_item, null, false);
                    TextViewPlus txt_attachment_title = (TextViewPlus) v.findViewById(R.id.txt_attachment_title);
                    txt_attachment_title.setText(bean.getName());
                    txt_attachment_title.setTag(bean.getValue());
                    txt_attachment_title.setPaintFlags(txt_attachment_title.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    txt_attachment_title.setTextColor(getColor(R.color.link_color));
                    MaterialCardView card_attachment = (MaterialCardView) v.findViewById(R.id.card_attachment);
                    card_attachment.setTag(bean);
                    card_attachment.setVisibility(View.VISIBLE);

                    card_attachment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The bean comes from the card's tag. It is also stored in
                            // selectedAttachment so the PDF viewer can show its name later.
                            SurveyRefFilesBean selected = (SurveyRefFilesBean) v.getTag();
                            selectedAttachment = selected;
                            String url = selected.getValue();
                            // The type is compared ignoring case. "PDF" goes through the download
                            // cache and "VIDEO" opens the streaming screen. Anything else,
                            // including an empty type, is opened by the host activity, which must
                            // be a BaseActivity or the cast throws.
                            if (CommonFunctions.HasValue(selected.getType()) && selected.getType().equalsIgnoreCase("PDF")) {
                                performDownloadAttachment(url);
                            } else if (CommonFunctions.HasValue(selected.getType()) && selected.getType().equalsIgnoreCase("VIDEO")) {
                                Intent intent = new Intent(getContext(), VideoStreamingActivity.class);
                                intent.putExtra("video_url", selected.getValue());
                                startActivity(intent);
                            } else {
                                ((BaseActivity) getContext()).openURLInWebView(url, selected.getName());
                            }

                        }
                    });

                    ImageView img_attachment = (ImageView) v.findViewById(R.id.img_attachment);
                    // The extension is taken from the attachment URL, and the resource ID
                    // FileTypeIcon returns for it becomes the row icon.
                    String ext = "";
                    if (CommonFunctions.HasValue(bean.getValue())) {
                        ext = CommonFunctions.getFileExtension(bean.getValue());
                    }
                    AndroidLog.i(TAG, bean.getType() + " file extension: " + ext);
                    img_attachment.setImageResource(FileTypeIcon.getColor(ext));
                    llQueAttachments.addView(v);
                }
            }
        }
    }

    /**
     * Callback for the reference request. A reply containing "ERROR_MESSAGE" is ignored, and only
     * the first parsed reference bean is kept.
     */
    private RunnableResponse runSurveyQuesRef = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                if (!Response.contains("ERROR_MESSAGE")) {
                    ArrayList<SurveyQueReferenceBean> detail = (ArrayList) new SurveyQueRefParser(Response).GetList();
                    if (detail != null && detail.size() > 0) {
                        surveyQueReferenceBean = detail.get(0);
                        if (surveyQueReferenceBean != null) {
                            showReferenceDetails();
                        }

                    }

                }
            }
        }
    };

    /**
     * Loads the reference HTML only when it has a value. Otherwise the web view keeps whatever it
     * showed before, while the attachment rows are rebuilt every time.
     */
    private void showReferenceDetails() {
        if (CommonFunctions.HasValue(surveyQueReferenceBean.getREFERENCE_DESCRIPTION())) {

            wv_que_ref.post(new Runnable() {
                public void run() {
                    wv_que_ref.loadDataWithBaseURL(null, CommonFunctions.getHTMLString(getContext(), surveyQueReferenceBean.getREFERENCE_DESCRIPTION()), "text/html", "utf-8", "about:blank");
                }
            });
        }
        showRefAttachments();
    }

    /**
     * Works like showQueAttachments, but reads the reference files and fills the list inside the
     * bottom sheet.
     */
    private void showRefAttachments() {
        llRefAttachments.removeAllViews();
        if (surveyQueReferenceBean != null && surveyQueReferenceBean.getREFERENCE_FILES() != null) {
            for (final SurveyRefFilesBean bean : surveyQueReferenceBean.getREFERENCE_FILES()) {
                if (CommonFunctions.HasValue(bean.getValue())) {
                    View v = LayoutInflater.from(getContext()).inflate(R.layout.attachment_news_item, null, false);
                    TextViewPlus txt_attachment_title = (TextViewPlus) v.findViewById(R.id.txt_attachment_title);
                    txt_attachment_title.setText(bean.getName());
                    txt_attachment_title.setTag(bean.getValue());
                    txt_attachment_title.setPaintFlags(txt_attachment_title.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    txt_attachment_title.setTextColor(getColor(R.color.link_color));
                    MaterialCardView card_attachment = (MaterialCardView) v.findViewById(R.id.card_attachment);
                    card_attachment.setTag(bean);
                    card_attachment.setVisibility(View.VISIBLE);

                    card_attachment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SurveyRefFilesBean selected = (SurveyRefFilesBean) v.getTag();
                            selectedAttachment = selected;
                            String url = selected.getValue();
                            if (CommonFunctions.HasValue(selected.getType()) && selected.getType().equalsIgnoreCase("PDF")) {
                                performDownloadAttachment(url);
                            } else if (CommonFunctions.HasValue(selected.getType()) && selected.getType().equalsIgnoreCase("VIDEO")) {
                                Intent intent = new Intent(getContext(), VideoStreamingActivity.class);
                                intent.putExtra("video_url", selected.getValue());
                                startActivity(intent);
                            } else {
                                ((BaseActivity) getContext()).openURLInWebView(url, selected.getName());
                            }

                        }
                    });

                    ImageView img_attachment = (ImageView) v.findViewById(R.id.img_attachment);
                    String ext = "";
                    if (CommonFunctions.HasValue(bean.getValue())) {
                        ext = CommonFunctions.getFileExtension(bean.getValue());
                    }
                    AndroidLog.i(TAG, bean.getType() + " file extension: " + ext);
                    img_attachment.setImageResource(FileTypeIcon.getColor(ext));
                    llRefAttachments.addView(v);
                }
            }
        }
    }

    /**
     * Enables submit only when answers has a value and the question is unanswered, has no limit
     * (0), or still has attempts left. For example, an answered question with limit 1 and attempt
     * 1 stays disabled whatever is selected.
     */
    private void updateSubmitButton() {
        if (CommonFunctions.HasValue(answers)) {
            if (!questionDetail.isIS_ANSWERED() || questionDetail.getMAX_ATTEMPTS() == 0 || questionDetail.getMAX_ATTEMPTS() > questionDetail.getATTEMPT()) {
                txtDone.setAlpha(1.0f);
                txtDone.setEnabled(true);
            } else {
                txtDone.setAlpha(0.5f);
                txtDone.setEnabled(false);
            }
        } else {
            txtDone.setAlpha(0.5f);
            txtDone.setEnabled(false);

        }
    }

    /**
     * Marks a row as selected with a check tinted in the brand colour and a brand-coloured border.
     */
    private void onChoiceSelected(View v) {
        ImageView img_chk_game = (ImageView) v.findViewById(R.id.img_chk_game);
        img_chk_game.setImageDrawable(GetDrawableMutate(R.drawable.ic_check_game, brandcolor));
        MaterialCardView card_que_option = v.findViewById(R.id.card_que_option);
        card_que_option.setStrokeColor(brandcolor);
    }

    /**
     * The colour depends on whether the whole question was answered correctly, not on this one
     * choice. Every stored choice of a wrong answer is shown in red.
     */
    private void updateChoice(View v) {
        ImageView img_chk_game = (ImageView) v.findViewById(R.id.img_chk_game);
        MaterialCardView card_que_option = v.findViewById(R.id.card_que_option);
        if (questionDetail.isIS_CORRECT()) {
            img_chk_game.setImageDrawable(GetDrawableMutate(R.drawable.ic_check_game, brandcolor));
            card_que_option.setStrokeColor(brandcolor);
        } else {
            img_chk_game.setImageResource(R.drawable.ic_quiz_wrong_ans);
            card_que_option.setStrokeColor(getResources().getColor(R.color.text_red));
        }

    }

    /**
     * Used only to reveal the right choices once a wrong answer has no attempts left.
     */
    private void updateCorrectChoice(View v) {
        ImageView img_chk_game = (ImageView) v.findViewById(R.id.img_chk_game);
        MaterialCardView card_que_option = v.findViewById(R.id.card_que_option);
        img_chk_game.setImageDrawable(GetDrawableMutate(R.drawable.ic_check_game, getResources().getColor(R.color.quiz_header)));
        card_que_option.setStrokeColor(getResources().getColor(R.color.quiz_header));

    }

    /**
     * Resets every row to the unchecked icon and border. It does not touch answers, so each caller
     * sets answers itself right after.
     */
    private void clearChoice() {
        for (int i = 0; i < ll_rdGroup.getChildCount(); i++) {
            View optionView = ll_rdGroup.getChildAt(i);
            ImageView img_chk_game = (ImageView) optionView.findViewById(R.id.img_chk_game);
            img_chk_game.setImageResource(R.drawable.ic_quiz_shape);
            MaterialCardView card_que_option = optionView.findViewById(R.id.card_que_option);
            card_que_option.setStrokeColor(getContext().getResources().getColor(R.color.uncheck_color));
            card_que_option.invalidate();
        }
    }

    /**
     * Shared by the submit button, the reference link, the source logo and title, and the
     * read-more link. The tapped view is matched by identity.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == txtDone) {
                saveQuestionAnswers();

            } else if (v == txt_que_reference) {
                if (questionDetail != null && questionDetail.isIS_REFERENCE_AVAILABLE()) {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }

            } else if (v == img_que_logo || v == txtSource) {

                // The logo and the source title open the same external link, and only when the
                // link has a value.
                if (CommonFunctions.HasValue(questionDetail.getEXT_SOURCE_LINK())) {
                    openURLInWebView(questionDetail.getEXT_SOURCE_LINK(), questionDetail.getEXT_SOURCE_TITLE());
                }

            } else if (v == txt_readMore) {
                // Toggles the description and swaps the link text between the "read more" and
                // "read less" messages.
                if (wv_que_desc.getVisibility() == View.VISIBLE) {
                    wv_que_desc.setVisibility(View.GONE);
                    txt_readMore.setText(APP_Readmore);
                } else {
                    wv_que_desc.setVisibility(View.VISIBLE);
                    txt_readMore.setText(APP_Readless);
                }
            }

        }
    };

    /**
     * Callback for the save request. Success is detected by "SUCCESS" appearing in the RESPONSE
     * field. On success it sets the static isQueAnswered flag on SurveyDetailFragment and reloads
     * the question with the after-save flag.
     */
    private RunnableResponse runSaveQue = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                String res = CommonFunctions.GetFieldFromXML(Response, "RESPONSE");

                if (res.contains("SUCCESS")) {
                    SurveyDetailFragment.isQueAnswered = true;
                    // Cleared before the reload so that updateSubmitButton disables submit until a
                    // new choice is made.
                    answers = null;
                    getQuestionDetail(true);
                } else {

                    // On failure answers is kept, so the user can press submit again with the same
                    // selection.
                    ShowAlert(getMessage(getContext(), "APP_Que_Submit_Error"));
                }

            } else {
                ShowAlert(getMessage(getContext(), "APP_Que_Submit_Error"));
            }
        }
    };

    /**
     * Posts the current answers string, for example "4|7", to InsertUpdateRecord along with the
     * survey, user and question IDs. Offline, it only shows an alert.
     */
    private void saveQuestionAnswers() {
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            String url = Constants.WSUrl + "/InsertUpdateRecord";
            WSRequest req = new WSRequest(url, "", runSaveQue, WSResponce.METHOD_POST);
            WSResponce request = new WSResponce(getContext());
            String parametersXml = CommonFunctions.getSaveSurveyQueParam(survey_id, GetUserID(), que_id, answers);
            String requestBody = CommonFunctions.getRequestBody(getResourceString(R.string.SaveSurveyQue, this), "", "", parametersXml);

            req.AddParameters("request body", requestBody);
            req.SetUploadJsonResponce(true);
            req.SetReadResponse(true);
            WSResponce.currentReq = req;
            request.AddRequest(req);

            request.showProgressDialog(true);
            request.Start();

        } else {
            ShowAlert(getMessage(getContext(), "internetUnavailable"));
        }
    }

    /**
     * A PDF is cached under its file name in internal storage. If that file exists it opens at
     * once without any network; otherwise it is downloaded to that path and opened in onCompleted.
     */
    private void performDownloadAttachment(String item_single_attachment) {


        File folder = CommonFunctions.getInternalFilePath(CommonFunctions.getFileName(item_single_attachment), getContext());
        if (folder.exists()) {
            openAttachmentFile(folder);
        } else {
            if (!CommonFunctions.checkNetworkRechability(getContext())) {
                ShowAlert(getMessage(getContext(), "internetUnavailable"));
            } else {

                selected_attachment_url = item_single_attachment;
                DownloadTask download_attachment_file = new DownloadTask(getContext(), folder, 0L);
                download_attachment_file.SetListner(SurveyQueDetailFragment.this);
                download_attachment_file.execute(item_single_attachment);
            }
        }
    }

    /**
     * Back first collapses an expanded reference sheet and stays on the screen. Otherwise it hides
     * the activity's submit button before the normal back handling leaves.
     */
    @Override
    public boolean performBack() {
        if (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            return true;
        } else {
            txtDone.setVisibility(View.GONE);
            return super.performBack();
        }

    }

    /**
     * Called when the download finishes. The file is opened the same way as a cached one.
     */
    @Override
    public void onCompleted(File file) {
        openAttachmentFile(file);
    }

    /**
     * Only files with a "pdf" extension are opened; any other file does nothing. The viewer gets a
     * content URI from FileProvider with read permission granted, plus the name of
     * selectedAttachment as its header.
     */
    private void openAttachmentFile(File file) {
        String link = Uri.fromFile(file).toString();
        String ext = CommonFunctions.getFileExtensionFromUrl(link);
        if (CommonFunctions.HasValue(ext) && ext.equalsIgnoreCase("pdf")) {
            Intent intent = new Intent(getContext(), PdfViewerActivity.class);
            Uri pdfPath = FileProvider.getUriForFile(getHomeInstance(), "com.fra.provider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra("uri", pdfPath);
            intent.putExtra("header", selectedAttachment.getName());
            startActivity(intent);
        }
    }

    /**
     * A failed download gives no feedback, and no file is opened.
     */
    @Override
    public void onError() {

    }

    @Override
    public void oncancel() {

    }

    /**
     * Writes one "CLICK" row with the question ID, a GMT timestamp and the selected source, or an
     * empty string when none is set. The screen name is Header, or "Reference details" while the
     * sheet is expanded, and the database is opened and closed on each call.
     */
    @Override
    public void updateAnalytics() {

        String screenName = Header;
        if (sheetBehavior != null && sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            screenName = "Reference details";
        }
        AnalyticsDB db = new AnalyticsDB(getContext());
        db.InsertAnalytics(AppSharedPref.getSelectedMenu(), "", "", "", "CLICK", que_id, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "", "", "", screenName);
        db.close();
    }

    @Override
    public void onDismiss() {

    }
    @Override
    public void performOncreate() {

    }
}
