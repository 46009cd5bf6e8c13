/*
 * Shows one forum or event comment with its replies and attachments, and lets the user reply
 * (optionally anonymously or with uploaded files), like, report, edit or delete. onCreateView
 * reads the arguments, works out the feed source and licence mode, builds the views and calls
 * getCommentsData, whose startDrawing callback parses the thread into feedComments. showComments
 * then files attachment entries under their parent post, swaps in the server's copy of the main
 * comment, adds a row per reply and calls showData for the header. Each action posts to
 * InsertUpdateForum, and its callback usually reloads the thread through getCommentsData. The
 * static WSResponce.currentReq holds the last request so onActivityResult can resend it, and
 * selected_comment_info decides whether a menu action targets a long-pressed reply or the main
 * comment.
 */
package com.ElneZa.MemberSuite.Connect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.CircularProgressDrawable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.DownloadTask;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.UserProfileActivity;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.FeedCommentInfo;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.parser.FeedCommentsParser;
import com.ElneZa.MemberSuite.utility.ActionBottomDialogFragment;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.ApplicationWebViewClient;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.CustomTextInputLayout;
import com.ElneZa.MemberSuite.utility.FileProvider;
import com.ElneZa.MemberSuite.utility.FileTypeIcon;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.ElneZa.MemberSuite.utility.htmltext.HtmlHttpImageGetter;
import com.ElneZa.MemberSuite.utility.htmltext.HtmlTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import static com.ElneZa.MemberSuite.InternetCall.WSResponce.currentReq;
import static com.ElneZa.MemberSuite.utility.CommonFunctions.*;
import static com.ElneZa.MemberSuite.utility.Constants.WSUrl;

/**
 * Also acts as the DownloadTask listener (onCompleted opens the downloaded file), the
 * anonymous-checkbox listener and the pull-to-refresh listener, so these callbacks all run on this
 * fragment's state.
 */
public class FeedCommentDetailFragment extends BaseEventDetailFragment implements DownloadTask.DownloadTaskListner, CompoundButton.OnCheckedChangeListener, SwipeRefreshLayout.OnRefreshListener {
    private final String TAG = "FeedCommentDetailFragment";
    private RequestManager imageLoader;
    public TextView txtUserName, txtDuration, txtUserDesig, txtUserCompany;
    private View divider_comment_post;
    public LinearLayout llCommentContent, ll_attachments_comment_edit;
    public TextView txtLikeCount, txtCommentCount, txtLike, txtComment;
    public ImageView btnPost, img_attachment;
    public LinearLayout ll_like, ll_comment;
    public LinearLayout llAttachments;
    private EditText etComment;
    private ImageView img_like, img_profile, imgSort;
    /**
     * Passed to getCommentsData on every reload, where it becomes the POST_ID of the filter
     * parameter, and sent as PAGE_ID to the edit screen.
     */
    private String feed_post_id;
    /**
     * Set by postLike to the id being liked; runLike compares it with the main comment's POST_ID
     * to decide whether to flip the header's like state locally, then resets it to null.
     */
    protected String LIKE_POST_ID;

    /**
     * In this class it is assigned only in onCreateView's event branch, so forum threads keep the
     * empty default. The value is sent with every request, and when it equals YM (any case)
     * postLike also sends the parent post and like ids.
     */
    protected String FEED_SOURCE = "";
    private String TITLE;
    /**
     * isHigherLogic is computed only when FROM_EVENT is false, so event threads keep it false. It
     * chooses the reply parameter builder, the profile id that is compared, the menu options, the
     * anonymous checkbox and whether Report sends a request.
     */
    private boolean isHigherLogic = false, FROM_EVENT = false;
    private WebView wv_comment;
    private HtmlTextView tvComment;
    /**
     * Reply picked by a long-press. When it is null, edit, report and delete act on
     * mainCommentInfo instead. onDismiss and runReport set it back to null.
     */
    protected FeedCommentInfo selected_comment_info;
    /**
     * Copy of the long-pressed reply taken when Delete is chosen, so the target does not depend on
     * selected_comment_info, which onDismiss clears. A null value means the main comment is being
     * deleted.
     */
    private FeedCommentInfo selected_comment_info_delete;
    private String APP_Comment_Detail;
    private CustomTextInputLayout til_comment;
    MySwipeRefreshLayout swipeContainer;
    private String SOURCE;
    /**
     * Remembered by performDownloadAttachment so that onCompleted can hand the original URL to
     * openFile together with the downloaded file.
     */
    private String selected_attachment_url;
    /**
     * Files already uploaded for the reply being written. runAttachment adds to it,
     * removeAttachment removes from it, postComment sends it on the non-isHigherLogic path, and
     * the success callback empties it.
     */
    ArrayList<FeedCommentInfo> feedAttachments;
    /**
     * Flat list of every entry the server returned for the thread: the main comment, replies,
     * attachments and possibly POST entries. startDrawing replaces it on each load.
     */
    private ArrayList<FeedCommentInfo> feedComments;
    private ArrayList<FeedCommentInfo> feedCommentsParents;
    /**
     * Built in showComments by grouping ATTACHMENT entries under their PARENT_POST_ID, so looking
     * up a comment's POST_ID returns that comment's files. It is cleared and refilled on every
     * load.
     */
    private HashMap<String, ArrayList<FeedCommentInfo>> mapAttachmentComments = new HashMap<>();
    /**
     * Mirrors the checkbox through onCheckedChanged. postComment reads it to pick the anonymous
     * request name, and unchecking the box after a post resets it through the same listener.
     */
    private boolean isAnonymousPostEnabled = false;
    private CheckBox checkbox_anonymousPost;
    private String APP_Allow_Anonymous;
    private ProgressDialog progressDialog;

    /**
     * Instance method, not a static factory: it stores the arguments on an existing fragment and
     * returns that same object. It must run before the fragment is shown, because onCreateView
     * reads these exact keys back.
     */
    public FeedCommentDetailFragment newInstance(String feed_post_id, FeedCommentInfo feedCommentInfo, String TITLE, boolean FROM_EVENT, String SOURCE) {
        Bundle args = new Bundle();
        args.putSerializable("feed_comment_info", feedCommentInfo);
        args.putString("TITLE", TITLE);
        args.putString("feed_post_id", feed_post_id);
        args.putBoolean("FROM_EVENT", FROM_EVENT);
        args.putString("SOURCE", SOURCE);
        setArguments(args);
        return this;
    }

    /**
     * Starts as the comment passed in the arguments. showComments replaces it with the server's
     * matching entry, and the like and reply callbacks change its counts locally until the next
     * reload.
     */
    protected FeedCommentInfo mainCommentInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so full-size layout params are set explicitly;
        // otherwise the root would have no params from a container.
        View mainView = inflater.inflate(R.layout.fragment_feed_comment_detail, null);
        mainView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Clears the showAdds preference flag while this screen is open. onTabFragmentPresented
        // clears it again when the user returns with BACK.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        // On tablets this screen takes the list pane: the detail pane is hidden, the widths are
        // reset and the list pane is shown. Each HomeScreen pane is null-checked before use.
        if (isTablet) {
            is5050View = false;
            if (HomeScreen.LLTabDetail != null)
                HomeScreen.LLTabDetail.setVisibility(View.GONE);
            if (getHomeInstance() != null)
                getHomeInstance().ResetListDetailWidth();
            if (HomeScreen.LLTabList != null)
                HomeScreen.LLTabList.setVisibility(View.VISIBLE);
        }

        // Glide is bound only when a context exists; later image loads use imageLoader without
        // checking it.
        if (this.getContext() != null)
            imageLoader = Glide.with(this.getContext());

        // A key that is missing leaves the field's default value: FROM_EVENT false, FEED_SOURCE
        // empty, and mainCommentInfo, TITLE, feed_post_id and SOURCE null.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            if (bundle.containsKey("feed_comment_info"))
                mainCommentInfo = (FeedCommentInfo) bundle.getSerializable("feed_comment_info");
            if (bundle.containsKey("TITLE")) {
                TITLE = bundle.getString("TITLE");
            }
            if (bundle.containsKey("feed_post_id"))
                feed_post_id = bundle.getString("feed_post_id");
            if (bundle.containsKey("FROM_EVENT"))
                FROM_EVENT = bundle.getBoolean("FROM_EVENT");
            if (bundle.containsKey("SOURCE"))
                SOURCE = bundle.getString("SOURCE");
        }
        changeFontSize(this.getContext());

        // Forum threads only look up the licence flag. Event threads take FEED_SOURCE from the
        // event info and fall back to the SOURCE argument; for example, an event source of "" with
        // SOURCE "YM" gives FEED_SOURCE "YM".
        if (!FROM_EVENT) {
            isHigherLogic = isHigherLogicLicenced();
        } else {
            /* Getting Event Info */
            NewEventInfo eventInfo = getEventInfo();
            FEED_SOURCE = (eventInfo != null) ? eventInfo.FEED_SOURCE : "";
            if (!HasValue(FEED_SOURCE)) {
                if (HasValue(SOURCE))
                    FEED_SOURCE = SOURCE;
            }
            /* End Event Info */
        }
        // The header shows the TITLE argument when it is present, otherwise the localized
        // comment-detail label, which updateAnalytics also records.
        APP_Comment_Detail = getMessage(getContext(), "APP_Comment_Detail");
        if (HasValue(TITLE))
            setHeader(TITLE);
        else
            setHeader(APP_Comment_Detail);
        // Runs before any server data arrives, so it logs the POST_ID and caption of the comment
        // passed in the arguments.
        updateAnalytics();

        //SHOW VIEW
        initializeViews(mainView);

        // swipeContainer must be looked up before getCommentsData runs, because that method turns
        // its spinner on straight away.
        swipeContainer = mainView.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorSchemeColors(brandcolor);

        // This divider is shown or hidden only by showEditCommentAttachment, depending on whether
        // any pending attachments exist.
        divider_comment_post = mainView.findViewById(R.id.divider_comment_post);

        // Starts the first load. The header and the reply rows stay empty until startDrawing
        // receives and parses the response.
        getCommentsData(feed_post_id);
        return mainView;
    }

    /**
     * Binds the header widgets, the like and menu buttons, the attachment picker and the reply
     * box. The plain string tag donotchangefont lives in the view's unkeyed tag slot, so it does
     * not clash with the keyed UserId, UserName and LoginUserId tags that showData sets later.
     */
    private void initializeViews(View mainView) {
        img_profile = (ImageView) mainView.findViewById(R.id.img_profile);
        // Reads the keyed tags written by showData. If the user taps before the data arrives, the
        // tags are null and empty strings go to showUserProfile.
        img_profile.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String USER_ID = "";
                if (v.getTag(R.id.UserId) != null)
                    USER_ID = v.getTag(R.id.UserId).toString();
                String USER_NAME = "";
                if (v.getTag(R.id.UserName) != null)
                    USER_NAME = v.getTag(R.id.UserName).toString();
                // In isHigherLogic mode showUserProfile compares the login user id rather than the
                // member id, so that id is read from its own tag.
                if (isHigherLogic) {
                    String LOGIN_USER_ID = "";
                    if (v.getTag(R.id.LoginUserId) != null)
                        LOGIN_USER_ID = v.getTag(R.id.LoginUserId).toString();
                    showUserProfile(USER_ID, USER_NAME, LOGIN_USER_ID);
                } else
                    showUserProfile(USER_ID, USER_NAME, "");
            }
        });

        txtUserName = (TextView) mainView.findViewById(R.id.txt_feed_user);
        txtUserName.setTag("donotchangefont");
        txtUserName.setTextColor(brandcolor);
        // Same profile navigation as the avatar, using the tags that showData puts on the name
        // view.
        txtUserName.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String USER_ID = "";
                if (v.getTag(R.id.UserId) != null)
                    USER_ID = v.getTag(R.id.UserId).toString();
                String USER_NAME = "";
                if (v.getTag(R.id.UserName) != null)
                    USER_NAME = v.getTag(R.id.UserName).toString();
                if (isHigherLogic) {
                    String LOGIN_USER_ID = "";
                    if (v.getTag(R.id.LoginUserId) != null)
                        LOGIN_USER_ID = v.getTag(R.id.LoginUserId).toString();
                    showUserProfile(USER_ID, USER_NAME, LOGIN_USER_ID);
                } else
                    showUserProfile(USER_ID, USER_NAME, "");
            }
        });
        txtDuration = (TextView) mainView.findViewById(R.id.tv_comment_time);
        txtDuration.setTag("donotchangefont");
        txtUserDesig = (TextView) mainView.findViewById(R.id.txt_user_desig);
        txtUserDesig.setTag("donotchangefont");
        txtUserCompany = (TextView) mainView.findViewById(R.id.txt_user_company);
        txtUserCompany.setTag("donotchangefont");
        txtLikeCount = (TextView) mainView.findViewById(R.id.txt_like_count);
        txtLikeCount.setTag("donotchangefont");
        txtCommentCount = (TextView) mainView.findViewById(R.id.txt_comment_count);
        txtCommentCount.setTag("donotchangefont");
        txtLike = (TextView) mainView.findViewById(R.id.txt_like);
        txtLike.setTag("donotchangefont");
        txtComment = (TextView) mainView.findViewById(R.id.txt_comment);
        txtComment.setTag("donotchangefont");
        tvComment = (HtmlTextView) mainView.findViewById(R.id.tv_comment);
        tvComment.setTag("donotchangefont");

        // A transparent background lets the layout behind show through the HTML caption.
        wv_comment = (WebView) mainView.findViewById(R.id.wv_comment);
        wv_comment.setBackgroundColor(Color.TRANSPARENT);

        llAttachments = (LinearLayout) mainView.findViewById(R.id.ll_attachments);
        ll_attachments_comment_edit = (LinearLayout) mainView.findViewById(R.id.ll_attachments_comment_edit);

        img_like = (ImageView) mainView.findViewById(R.id.img_like);
        // imgSort belongs to HomeScreen's header, not to this layout. It is repurposed as this
        // screen's overflow-menu button when the home activity is available.
        imgSort = getHomeInstance()!=null?getHomeInstance().findViewById(R.id.imgSort):null;
        if (imgSort != null) {
            imgSort.setImageResource(R.drawable.ic_more_header);
            imgSort.setOnClickListener(clickListener);
        }

        ll_like = (LinearLayout) mainView.findViewById(R.id.ll_like);
        // Sends "0" to remove a like when the main comment is already liked and "1" to add one.
        // POST_TYPE is always empty from this button.
        ll_like.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mainCommentInfo != null) {
                    if (mainCommentInfo.isIS_LIKED()) {
                        postLike("0", mainCommentInfo.getPOST_ID(), "", mainCommentInfo.getPARENT_POST_ID(), mainCommentInfo.getLIKE_ID());
                    } else {
                        postLike("1", mainCommentInfo.getPOST_ID(), "", mainCommentInfo.getPARENT_POST_ID(), mainCommentInfo.getLIKE_ID());
                    }
                }
            }
        });

        ll_comment = (LinearLayout) mainView.findViewById(R.id.ll_comment);

        llCommentContent = (LinearLayout) mainView.findViewById(R.id.ll_comment_content);

        btnPost = (ImageView) mainView.findViewById(R.id.btn_post);
        btnPost.setOnClickListener(clickListener);

        til_comment = (CustomTextInputLayout) mainView.findViewById(R.id.til_comment);
        til_comment.setHelperTextEnabled(false);
        img_attachment = (ImageView) mainView.findViewById(R.id.btn_attachment);
        // File attachments are offered only for non-event threads outside isHigherLogic mode. The
        // text field's custom end icon is enabled but hidden, and the separate img_attachment
        // button opens the picker, whose results come back through onActivityResult or
        // onImageSelected.
        if (!isHigherLogic && !FROM_EVENT) {
            til_comment.setEndIconActivated(true);
            til_comment.setEndIconMode(CustomTextInputLayout.END_ICON_CUSTOM);
            til_comment.setEndIconVisible(false);
            img_attachment.setVisibility(View.VISIBLE);
            img_attachment.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    openAttachmentPicker();
                }
            });
        }

        checkbox_anonymousPost = (CheckBox) mainView.findViewById(R.id.checkbox_anonymousPost);
        checkbox_anonymousPost.setText(getMessage(getContext(), "APP_Anonymous_Post"));
        checkbox_anonymousPost.setOnCheckedChangeListener(this);

        APP_Allow_Anonymous = getMessage(getContext(), "APP_Allow_Anonymous");
        // The anonymous option is hidden for event codes and outside isHigherLogic mode. Otherwise
        // it is made visible only when APP_Allow_Anonymous is "1"; any other value leaves the
        // visibility set by the layout.
        if (HasValue(GetEventCode()) || !isHigherLogic) {
            checkbox_anonymousPost.setVisibility(View.GONE);
        } else {
            if (HasValue(APP_Allow_Anonymous) && APP_Allow_Anonymous.equalsIgnoreCase("1"))
                checkbox_anonymousPost.setVisibility(View.VISIBLE);
        }

        etComment = (EditText) mainView.findViewById(R.id.edit_comment);
        etComment.setHint(getMessage(getContext(), "APP_Reply_here"));
        // Posted so that focus and the soft keyboard are requested after the view is attached.
        // Taking focus also fires the focus listener below, so a signed-out user is sent to login
        // as soon as the screen opens.
        etComment.post(new Runnable() {
            @Override
            public void run() {
                etComment.requestFocus();
                if(getContext() != null)
                {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(etComment, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
        etComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!HasValue(GetUserID()))
                        startLoginActivityForResult();
                }
            }
        });

        // Only onTextChanged is used: the send icon is tinted with the brand colour while the
        // trimmed text is non-empty and goes back to the plain icon when it is blank.
        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().length() > 0)
                    btnPost.setImageDrawable(GetDrawable(R.drawable.ic_send_new, MainFragment.brandcolor));
                else
                    btnPost.setImageDrawable(GetDrawable(R.drawable.ic_send_new));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * After the base class has updated its event buttons, this shows the header button again and
     * points it back at this fragment's menu listener.
     */
    public void toggleEventButtons() {
        super.toggleEventButtons();
        imgSort.setVisibility(View.VISIBLE);
        imgSort.setOnClickListener(clickListener);
    }

    /**
     * Shared by the send button and the header menu button; the clicked view is told apart by
     * reference.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @SuppressLint("RestrictedApi")
        public void onClick(View v) {
            if (v == btnPost) {
                // Blank or whitespace-only text does nothing. For text, the keyboard is hidden
                // first, and then a missing network shows an alert instead of posting.
                if (HasValue(etComment.getText().toString().trim())) {
                    HideKeyBoard();
                    if (checkNetworkRechability(getContext())) {
                        postComment();
                    } else {
                        ShowAlert(getMessage(getContext(), "internetUnavailable"));
                    }
                }
            } else if (v == imgSort) {
                // The author of the main comment gets Edit and Delete, outside isHigherLogic mode.
                // Everyone else gets a single entry that reads Undo Report when the comment is
                // already flagged and Report otherwise.
                if (!isHigherLogic && mainCommentInfo.getUSER_ID().equals(GetUserID())) {
                    ActionBottomDialogFragment addPhotoBottomDialogFragment = new ActionBottomDialogFragment()
                            .newInstance(getMessage(getContext(), "APP_Edit"), getMessage(getContext(), "APP_Delete"), actionItemClickListener);
                    if (getContext() != null)
                        addPhotoBottomDialogFragment.show(getContext().getSupportFragmentManager(),
                                ActionBottomDialogFragment.TAG);
                } else {
                    ActionBottomDialogFragment addPhotoBottomDialogFragment = new ActionBottomDialogFragment()
                            .newInstance(
                                    (mainCommentInfo != null && mainCommentInfo.isIS_FLAGGED()) ? getMessage(getContext(), "APP_Undo_Report") : getMessage(getContext(), "APP_Report"),
                                    actionItemClickListener);
                    if (getContext() != null)
                        addPhotoBottomDialogFragment.show(getContext().getSupportFragmentManager(),
                                ActionBottomDialogFragment.TAG);
                }
            }
        }
    };

    /**
     * Both the main-comment and reply like buttons use this. The parent post id and like id are
     * sent only for YM feeds; for example, FEED_SOURCE "ym" matches because the comparison ignores
     * case.
     */
    protected void postLike(String isLike, String POST_ID, String POST_TYPE, String PARENT_POST_ID, String LIKE_ID) {
        LIKE_POST_ID = POST_ID;
        WSResponce wsResponce = new WSResponce(getContext());
        WSRequest wsRequest = new WSRequest(WSUrl + "/InsertUpdateForum", "", runLike, WSResponce.METHOD_POST);
        String request_body = getFeedLikeParam(POST_ID, GetUserID(), isLike, POST_TYPE, FEED_SOURCE, (HasValue(FEED_SOURCE) && FEED_SOURCE.equalsIgnoreCase("YM")) ? PARENT_POST_ID : "", (HasValue(FEED_SOURCE) && FEED_SOURCE.equalsIgnoreCase("YM")) ? LIKE_ID : "");
        wsRequest.AddParameters("request body", getRequestBody(getString(R.string.GetFeedPostLike), "", "", request_body));
        wsRequest.SetUploadJsonResponce(true);
        wsResponce.AddRequest(wsRequest);
        // The request is stored in the static slot so onActivityResult can resend it for
        // REQ_HL_TOKEN. The callbacks clear the slot once a response gets past the error-code
        // check.
        currentReq = wsRequest;
        wsResponce.Start();
    }

    /**
     * The flag value is the opposite of the target's current state: "1" reports an unflagged
     * comment and "0" undoes a flagged one. The target is the long-pressed reply if one is set,
     * otherwise the main comment.
     */
    protected void postReport(String POST_ID) {
        WSResponce wsResponce = new WSResponce(getContext());
        WSRequest wsRequest = new WSRequest(WSUrl + "/InsertUpdateForum", "", runReport, WSResponce.METHOD_POST);
        String request_body = getFeedReportParam(POST_ID, (selected_comment_info != null) ? (!selected_comment_info.isIS_FLAGGED() ? "1" : "0") : (!mainCommentInfo.isIS_FLAGGED() ? "1" : "0"), FEED_SOURCE);
        wsRequest.AddParameters("request body", getRequestBody(getString(R.string.GetFeedPostReport), "", "", request_body));
        wsRequest.SetUploadJsonResponce(true);
        wsResponce.AddRequest(wsRequest);
        currentReq = wsRequest;
        wsResponce.Start();
    }

    /**
     * Deletes the given post; runDelete decides whether to reload the list or leave the screen,
     * based on selected_comment_info_delete.
     */
    protected void postDelete(String POST_ID) {
        WSResponce wsResponce = new WSResponce(getContext());
        WSRequest wsRequest = new WSRequest(WSUrl + "/InsertUpdateForum", "", runDelete, WSResponce.METHOD_POST);
        String request_body = getFeedDeleteParam(POST_ID, "", FEED_SOURCE);
        wsRequest.AddParameters("request body", getRequestBody(getString(R.string.GetFeedPostDelete), "", "", request_body));
        wsRequest.SetUploadJsonResponce(true);
        wsResponce.AddRequest(wsRequest);
        currentReq = wsRequest;
        wsResponce.Start();
    }

    /**
     * The reply goes to the main comment's POST_ID. Two parameter builders are used: isHigherLogic
     * mode sends the main post id and message, and the other mode sends the page id, the EVENT or
     * FORUM type, the pending attachments and the feed source.
     */
    private void postComment() {
        WSResponce wsResponce = new WSResponce(getContext());
        WSRequest wsRequest = new WSRequest(WSUrl + "/InsertUpdateForum", "", run, WSResponce.METHOD_POST);
        String comment_post = etComment.getText().toString();
        String request_body = "";
        // Inside this branch isHigherLogic is true, so the first argument always evaluates to ""
        // and the fourth to the main comment's MESSAGE when one exists.
        if (isHigherLogic)
            request_body = getFeedCommentParam((!isHigherLogic && mainCommentInfo != null) ? mainCommentInfo.getFEED_PAGE_ID() : "", (mainCommentInfo != null) ? mainCommentInfo.getMAIN_POST_ID() : "", (mainCommentInfo != null) ? mainCommentInfo.getPOST_ID() : "", (isHigherLogic && mainCommentInfo != null) ? mainCommentInfo.getMESSAGE() : "",
                    comment_post, "", "", "", GetUserID(), "REPLY");
        else
            request_body = getFeedReplyDiscourseParam((mainCommentInfo != null) ? mainCommentInfo.getFEED_PAGE_ID() : "", (mainCommentInfo != null) ? mainCommentInfo.getPOST_ID() : "", FROM_EVENT ? "EVENT" : "FORUM", (mainCommentInfo != null) ? mainCommentInfo.getMESSAGE() : "",
                    comment_post, "REPLY", feedAttachments, FEED_SOURCE);

        // Anonymous replies are wrapped with the postReplyAnonymous request name. The box is
        // unchecked right away, which through onCheckedChanged resets isAnonymousPostEnabled, so
        // the next reply is not anonymous unless the box is ticked again.
        if (isAnonymousPostEnabled) {
            request_body = getRequestBody(getString(R.string.postReplyAnonymous), "", "", request_body);
            checkbox_anonymousPost.setChecked(false);
        } else
            request_body = getRequestBody(getString(R.string.GetFeedPostComments, getContext()), "", "", request_body);

        wsRequest.AddParameters("request body", request_body);
        wsRequest.SetUploadJsonResponce(true);
        wsResponce.AddRequest(wsRequest);
        currentReq = wsRequest;
        wsResponce.Start();
    }

    /**
     * Sends no request. It shows a non-cancellable progress dialog, then a Handler message three
     * seconds later closes it and shows the report confirmation, for a post or a comment depending
     * on isPost.
     */
    private void showDummyReportHL(final boolean isPost) {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getMessage(getContext(), "APP_Loading_dots"));
        progressDialog.setIndeterminate(false);
        progressDialog.getWindow().setGravity(Gravity.CENTER);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(android.R.attr.progressBarStyleSmallTitle);
        progressDialog.show();
        // The Handler is created with no looper argument, so it is tied to the calling thread's
        // looper; here that is the UI thread, because the menu callback calls this method.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The confirmation appears only if the progress dialog is still showing when the
                // delayed message arrives.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.hide();
                    progressDialog.cancel();
                    String message = isPost ? getMessage(getContext(), "APP_Report_Post") : getMessage(getContext(), "APP_Report_Comment");
                    CustomDialog cd = new CustomDialog();
                    cd.showAlert(getContext(), null, message, getMessage(getContext(), "APP_OK"), new CustomDialog.AlertButtonListener() {
                        @Override
                        public void onPositiveButtonClick(final Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        };
        // 3 * 1000 ms gives a fixed 3000 ms wait before the confirmation.
        handler.sendEmptyMessageDelayed(0, 3 * 1000);
    }

    /**
     * Turns the pull-to-refresh spinner on instead of a progress dialog, and startDrawing turns it
     * off. The id filter repeats the main comment's POST_ID; for example, POST_ID 57 gives
     * "PARENT_POST_ID=57||POST_ID=57", while the separate filter parameter carries the POST_ID
     * argument.
     */
    public void getCommentsData(String POST_ID) {
        swipeContainer.setRefreshing(true);
        WSRequest wsRequest = new WSRequest(WSUrl + "/GetDataForum", "", startDrawing, WSResponce.METHOD_POST);
        WSResponce wsResponce = new WSResponce(getContext());
        String filter_param = getFeedCommentPostParam(POST_ID, FEED_SOURCE);
        String POST_ID_COMMENT = (mainCommentInfo != null) ? mainCommentInfo.getPOST_ID() : "";
        String commentId = "PARENT_POST_ID=" + POST_ID_COMMENT + "||POST_ID=" + POST_ID_COMMENT;
        String request_body = getRequestBody(getString(R.string.GetFeedPostComments, getContext()), commentId, filter_param);
        wsRequest.AddParameters("request body", request_body);
        wsRequest.SetUploadJsonResponce(true);

        wsResponce.AddRequest(wsRequest);
        wsResponce.showProgressDialog(false);
        currentReq = wsRequest;
        wsResponce.Start();
    }

    /**
     * The file name is parked on runAttachment.object so that the callback can label the uploaded
     * entry and delete the temporary file. This call does not set currentReq.
     */
    private void uploadAttachment(String filePath, String fileName) {
        try {
            runAttachment.object = fileName;
            WSResponce wsResponce = new WSResponce(getContext());
            WSRequest wsRequest = new WSRequest(WSUrl + "/UploadAttachments", "", runAttachment, WSResponce.METHOD_POST);
            File file = new File(filePath);
            String fileExtenstion = getFileExtension(fileName);
            boolean isImage = false;
            String mimeType = getMimeType(fileName);
            AndroidLog.e(TAG, "mime type: " + mimeType);
            // A file is treated as an image when its MIME type contains jpeg or png. The extension
            // is checked only when no MIME type is found, and then it must be exactly jpeg or png,
            // ignoring case.
            if (HasValue(mimeType)) {
                if (mimeType.contains("jpeg") || mimeType.contains("png")) {
                    isImage = true;
                }
            } else if (HasValue(fileExtenstion)) {
                if (fileExtenstion.equalsIgnoreCase("jpeg") || fileExtenstion.equalsIgnoreCase("png")) {
                    isImage = true;
                }
            }

            String base64 = "";
            // Images are resized to a width taken from APP_IMAGE_SIZE, or 1024 when that is empty,
            // and the width is stored in the static WSRequest.FileWidth. A non-numeric value makes
            // parseInt throw, and the generic catch below then skips the upload.
            if (isImage) {
                String Image_Reduce_size = getMessage(getContext(), "APP_IMAGE_SIZE");
                if (HasValue(Image_Reduce_size)) {
                    WSRequest.FileWidth = Integer.parseInt(Image_Reduce_size);
                } else {
                    WSRequest.FileWidth = 1024;
                }
                base64 = GetFileBase64With_W_H(file, WSRequest.FileWidth)[0];
            } else {
                base64 = GetFileBase64(file);
            }
            // The encoded file is sent as a string that starts with data:base64, under the Forum
            // category.
            String request_body = getUploadAttachmentParam("Forum", "data:base64," + base64, fileName);
            wsRequest.AddParameters("request body", request_body);
            wsRequest.SetUploadJsonResponce(true);
            wsResponce.AddRequest(wsRequest);
            wsResponce.Start();
        } catch (OutOfMemoryError error) {
            AndroidLog.e(TAG, "" + error.getMessage());
            CustomDialog cd = new CustomDialog();
            cd.showAlert(getContext(), "", getMessage(getContext(), "App_Attachment_Limit"), getMessage(getContext(), "APP_OK"), new CustomDialog.AlertButtonListener() {
                @Override
                public void onPositiveButtonClick(final Dialog dialog) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            AndroidLog.e(TAG, "" + e.getMessage());
        }
    }

    /**
     * Callback for getCommentsData. The spinner is stopped first so it also stops when error code
     * 21 or 22 makes the callback return early.
     */
    private RunnableResponse startDrawing = new RunnableResponse() {
        public void run() {
            if (swipeContainer != null)
                swipeContainer.setRefreshing(false);
            String errorCode = super.performRun(getContext());
            if (errorCode.equals("21") || errorCode.equals("22"))
                return;
            WSResponce.currentReq = null;
            try {
                if (HasValue(Response)) {
                    // A response that contains ERROR_MESSAGE is not parsed, so the views from the
                    // previous load stay on screen.
                    if (!Response.contains("ERROR_MESSAGE")) {
                        FeedCommentsParser commentsParser = new FeedCommentsParser(Response);
                        feedComments = (ArrayList<FeedCommentInfo>) commentsParser.GetList();
                        showComments();
                    }
                }
                // Response is cleared after handling so this RunnableResponse instance does not
                // parse the same text again on its next run.
                Response = "";
            } catch (Exception e) {
                AndroidLog.e(TAG, "" + e.getMessage());
            }
        }
    };

    /**
     * An empty or null list changes nothing on screen. Otherwise the reply rows are rebuilt from
     * scratch and the attachment map is refilled.
     */
    private void showComments() {
        if (feedComments != null && feedComments.size() > 0) {
            llCommentContent.removeAllViews();
            if (feedCommentsParents == null)
                feedCommentsParents = new ArrayList<>();
            else
                feedCommentsParents.clear();
            if (mapAttachmentComments != null)
                mapAttachmentComments.clear();

            for (int i = 0; i < feedComments.size(); i++) {

                FeedCommentInfo feedCommentInfo = feedComments.get(i);
                // Entries are sorted by type: ATTACHMENT entries go into the map; any other
                // non-empty type except POST is either the main comment or a reply row; POST
                // entries and entries with an empty type are skipped.
                if (HasValue(feedCommentInfo.getPOST_TYPE()) && feedCommentInfo.getPOST_TYPE().equalsIgnoreCase("ATTACHMENT")) {
                    if (mapAttachmentComments != null) {
                        ArrayList<FeedCommentInfo> alAttachments = mapAttachmentComments.get(feedCommentInfo.getPARENT_POST_ID());
                        if (alAttachments == null)
                            alAttachments = new ArrayList<>();
                        alAttachments.add(feedCommentInfo);
                        mapAttachmentComments.put(feedCommentInfo.getPARENT_POST_ID(), alAttachments);
                    }
                } else if ((HasValue(feedCommentInfo.getPOST_TYPE()) && !feedCommentInfo.getPOST_TYPE().equalsIgnoreCase("POST"))) {
                    // The server's copy replaces the main comment when its MAIN_POST_ID equals its
                    // PARENT_POST_ID and its POST_ID matches the current main comment, so fresh
                    // counts and like state reach the header.
                    if (HasValue(feedCommentInfo.getMAIN_POST_ID()) && feedCommentInfo.getMAIN_POST_ID().equalsIgnoreCase(feedCommentInfo.getPARENT_POST_ID()) && HasValue(feedCommentInfo.getPOST_ID()) && feedCommentInfo.getPOST_ID().equalsIgnoreCase(mainCommentInfo.getPOST_ID())) {
                        mainCommentInfo = feedCommentInfo;
                    } else {
                        // The bottom divider is left off only when the reply is the last entry of
                        // feedComments as a whole, not the last reply row.
                        addCommentView(feedCommentInfo, !(i == feedComments.size() - 1));
                    }
                }
            }
            // The header is filled after the loop, so every attachment entry is in the map by the
            // time showData looks up the main comment's files.
            if (mainCommentInfo != null)
                showData();
        }
    }


    /**
     * Fills the header from mainCommentInfo: avatar, name tags for profile navigation, like and
     * reply counts, caption, title, relative time, like icon and attachments.
     */
    private void showData() {
        if (mainCommentInfo == null)
            return;
        String postUrl = mainCommentInfo.getUSER_PICTURE();

        String userName = HasValue(mainCommentInfo.getUSER_NAME()) ? mainCommentInfo.getUSER_NAME() : null;
        // The fallback avatar is a round letter drawable made from the first character of the
        // trimmed name, or "#" when there is no name; for example, "  Ana" gives "A", with a
        // colour chosen for that letter.
        String initial = HasValue(userName) ? userName.trim().substring(0, 1) : "#";
        TextDrawable myDrawable = TextDrawable.builder().beginConfig()
                .useFont(FontHelper.getInstance(MainDB.context).getTypeface(com.ElneZa.MemberSuite.utility.Font.Regular))
                .endConfig().buildRound(initial, MemberInitialColor.getColor(initial));

        // A remote picture is loaded unless the URL is empty or ends with the no-image-person
        // placeholder. A USER_ID of 0 loads the image uncropped; any other id, including an
        // unparsable one that stays -1, is circle-cropped.
        if (HasValue(postUrl) && !postUrl.endsWith("/no-image-person.png")) {
            int id = -1;
            try {
                if (HasValue(mainCommentInfo.getUSER_ID()))
                    id = Integer.parseInt(mainCommentInfo.getUSER_ID());
            } catch (Exception e) {
            }
            if (id == 0) {
                imageLoader
                        .load(postUrl)
                        .placeholder(myDrawable)
                        .error(myDrawable)
                        .into(img_profile);
            } else {
                imageLoader
                        .load(postUrl)
                        .placeholder(myDrawable)
                        .error(myDrawable)
                        .circleCrop()
                        .into(img_profile);
            }
        } else {
            img_profile.setImageDrawable(myDrawable);
        }

        txtUserName.setText(mainCommentInfo.getUSER_NAME());
        // These keyed tags feed the name and avatar click listeners. LoginUserId is written only
        // in isHigherLogic mode when a value is present; otherwise the earlier tag, if any, is
        // kept.
        txtUserName.setTag(R.id.UserId, mainCommentInfo.getUSER_ID());
        if (isHigherLogic && HasValue(mainCommentInfo.getLOGIN_USER_ID()))
            txtUserName.setTag(R.id.LoginUserId, mainCommentInfo.getLOGIN_USER_ID());
        txtUserName.setTag(R.id.UserName, mainCommentInfo.getUSER_NAME());

        img_profile.setTag(R.id.UserId, mainCommentInfo.getUSER_ID());
        if (isHigherLogic && HasValue(mainCommentInfo.getLOGIN_USER_ID()))
            img_profile.setTag(R.id.LoginUserId, mainCommentInfo.getLOGIN_USER_ID());
        img_profile.setTag(R.id.UserName, mainCommentInfo.getUSER_NAME());

        // Count labels use the singular word for 0 and 1 and the plural above 1; for example, 0
        // gives "0 Like", 1 gives "1 Like" and 3 gives "3 Likes". The same strings are also set on
        // txtLike and txtComment.
        String likeText = "0 " + getMessage(getContext(), "APP_Like");
        if (mainCommentInfo.getTOTAL_LIKES() == 1) {
            likeText = mainCommentInfo.getTOTAL_LIKES() + " " + getMessage(getContext(), "APP_Like");
        } else if (mainCommentInfo.getTOTAL_LIKES() > 1) {
            likeText = mainCommentInfo.getTOTAL_LIKES() + " " + getMessage(getContext(), "APP_Likes");
        }
        txtLikeCount.setText(likeText);

        String replyText = "0 " + getMessage(getContext(), "APP_Reply");
        if (mainCommentInfo.getTOTAL_COMMENTS() == 1) {
            replyText = mainCommentInfo.getTOTAL_COMMENTS() + " " + getMessage(getContext(), "APP_Reply");
        } else if (mainCommentInfo.getTOTAL_COMMENTS() > 1)
            replyText = mainCommentInfo.getTOTAL_COMMENTS() + " " + getMessage(getContext(), "APP_Replies");
        txtCommentCount.setText(replyText);

        txtLike.setText(likeText);
        txtComment.setText(replyText);

        // A caption containing HTML tags goes to the WebView after getHTMLStringBold; plain
        // captions are rendered by the HtmlTextView. Nothing is shown when the caption is empty.
        if (HasValue(mainCommentInfo.getCAPTION())) {
            if (hasHTMLTags(mainCommentInfo.getCAPTION())) {
                String changed_html = getHTMLStringBold(getContext(), mainCommentInfo.getCAPTION());
                wv_comment.loadDataWithBaseURL(null, changed_html, "text/html", "utf-8", "about:blank");
                wv_comment.setVisibility(View.VISIBLE);
            } else {
                tvComment.setHtml(mainCommentInfo.getCAPTION(), new HtmlHttpImageGetter(tvComment));
                tvComment.setVisibility(View.VISIBLE);
            }
        }

        if (HasValue(mainCommentInfo.getTITLE())) {
            txtUserDesig.setText(mainCommentInfo.getTITLE());
            txtUserDesig.setVisibility(View.VISIBLE);
        } else
            txtUserDesig.setVisibility(View.GONE);

        // CREATED_ON is parsed with the yyyy-MM-dd'T'HH:mm:ss pattern and shown as the time
        // elapsed up to now.
        String date = dateBetween(convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", mainCommentInfo.getCREATED_ON()), new Date(), false);
        txtDuration.setText(date);

        if (mainCommentInfo.isIS_LIKED())
            img_like.setImageDrawable(GetDrawableMutate(R.drawable.ic_like_forum, brandcolor));
        else
            img_like.setImageResource(R.drawable.ic_like_forum);
        // Old attachment views are replaced with a wrapping Flexbox. It is filled in a posted
        // Runnable because addAttachment sizes its cells from the container's measured width,
        // which is still 0 before layout.
        if (mapAttachmentComments != null && mapAttachmentComments.containsKey(mainCommentInfo.getPOST_ID())) {
            ArrayList<FeedCommentInfo> alAttachments = mapAttachmentComments.get(mainCommentInfo.getPOST_ID());
            if (alAttachments != null && alAttachments.size() > 0) {
                if (llAttachments.getChildCount() > 0)
                    llAttachments.removeAllViews();
                llAttachments.setVisibility(View.VISIBLE);
                FlexboxLayout flexboxLayout = new FlexboxLayout(getContext());
                flexboxLayout.setFlexWrap(FlexWrap.WRAP);
                llAttachments.addView(flexboxLayout);
                flexboxLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        addAttachment(flexboxLayout, alAttachments);
                    }
                });
            }
        } else if (llAttachments.getChildCount() > 0) {
            llAttachments.removeAllViews();
            llAttachments.setVisibility(View.GONE);
        } else {
            llAttachments.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one reply row and appends it to llCommentContent. Long-pressing the caption selects
     * the reply for the action menu, and the row's like button sends a like for this reply.
     */
    private void addCommentView(final FeedCommentInfo feedCommentInfo, boolean isDividerRequired) {

        LayoutInflater li = LayoutInflater.from(getContext());
        // The row is inflated without a parent and attached only at the end of this method, after
        // all fields are filled.
        View v = li.inflate(R.layout.item_comment_feed, null, false);
        if (isDividerRequired)
            v.findViewById(R.id.divider_bottom).setVisibility(View.VISIBLE);
        else
            v.findViewById(R.id.divider_bottom).setVisibility(View.GONE);
        ImageView img_profile = (ImageView) v.findViewById(R.id.img_profile);
        String postUrl = feedCommentInfo.getUSER_PICTURE();
        String userName = HasValue(feedCommentInfo.getUSER_NAME()) ? feedCommentInfo.getUSER_NAME() : null;
        String initial = HasValue(userName) ? userName.trim().substring(0, 1) : "#";
        TextDrawable myDrawable = TextDrawable.builder().beginConfig()
                .useFont(FontHelper.getInstance(MainDB.context).getTypeface(com.ElneZa.MemberSuite.utility.Font.Regular))
                .endConfig()
                .buildRound(initial, MemberInitialColor.getColor(initial));
        if (HasValue(postUrl) && !postUrl.endsWith("/no-image-person.png")) {
            int id = -1;
            try {
                if (HasValue(feedCommentInfo.getUSER_ID()))
                    id = Integer.parseInt(feedCommentInfo.getUSER_ID());
            } catch (Exception e) {
            }
            if (id == 0) {
                imageLoader
                        .load(postUrl)
                        .placeholder(myDrawable)
                        .error(myDrawable)
                        .into(img_profile);
            } else {
                imageLoader
                        .load(postUrl)
                        .placeholder(myDrawable)
                        .error(myDrawable)
                        .circleCrop()
                        .into(img_profile);
            }
        } else {
            img_profile.setImageDrawable(myDrawable);
        }

        TextView txtUserName = (TextView) v.findViewById(R.id.txt_feed_user);
        txtUserName.setTag("donotchangefont");
        txtUserName.setTextColor(brandcolor);
        if (HasValue(feedCommentInfo.getUSER_NAME()))
            txtUserName.setText(feedCommentInfo.getUSER_NAME());

        TextView txtLikeCount = (TextView) v.findViewById(R.id.txt_like_count);
        txtLikeCount.setTag("donotchangefont");
        // Unlike the header, a reply with no likes shows the bare label without a number; 1 gives
        // "1 Like" and 2 gives "2 Likes".
        String likeText = getMessage(getContext(), "APP_Like");
        if (feedCommentInfo.getTOTAL_LIKES() == 1) {
            likeText = feedCommentInfo.getTOTAL_LIKES() + " " + getMessage(getContext(), "APP_Like");
        } else if (feedCommentInfo.getTOTAL_LIKES() > 1) {
            likeText = feedCommentInfo.getTOTAL_LIKES() + " " + getMessage(getContext(), "APP_Likes");
        }
        txtLikeCount.setText(likeText);

        TextView txtCommentCount = (TextView) v.findViewById(R.id.txt_comment_count);
        txtCommentCount.setTag("donotchangefont");

        if (HasValue(feedCommentInfo.getCAPTION())) {
            if (hasHTMLTags(feedCommentInfo.getCAPTION())) {
                WebView wv_comment = (WebView) v.findViewById(R.id.wv_comment);
                wv_comment.setBackgroundColor(Color.TRANSPARENT);
                // Reply HTML uses ApplicationWebViewClient built with the user's ENID; the header
                // WebView is given no client here.
                wv_comment.setWebViewClient(new ApplicationWebViewClient(GetUserENID(), false));
                String changed_html = getHTMLString(getContext(), feedCommentInfo.getCAPTION());
                wv_comment.loadDataWithBaseURL(null, changed_html, "text/html", "utf-8", "about:blank");
                wv_comment.setVisibility(View.VISIBLE);
                wv_comment.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // The long-press stores the reply first, so that the menu callbacks and
                        // postReport act on this reply rather than on the main comment.
                        selected_comment_info = feedCommentInfo;
                        // The author of a reply gets Edit and Delete outside isHigherLogic mode;
                        // everyone else gets Report, or Undo Report when the reply is already
                        // flagged. The returned true consumes the long-press.
                        if (!isHigherLogic && HasValue(selected_comment_info.getUSER_ID()) && selected_comment_info.getUSER_ID().equals(GetUserID())) {
                            ActionBottomDialogFragment addPhotoBottomDialogFragment = new ActionBottomDialogFragment()
                                    .newInstance(getMessage(getContext(), "APP_Edit"), getMessage(getContext(), "APP_Delete"), actionItemClickListener);
                            addPhotoBottomDialogFragment.show(getContext().getSupportFragmentManager(),
                                    ActionBottomDialogFragment.TAG);
                        } else {
                            ActionBottomDialogFragment addPhotoBottomDialogFragment = new ActionBottomDialogFragment()
                                    .newInstance(
                                            (selected_comment_info != null && selected_comment_info.isIS_FLAGGED()) ? getMessage(getContext(), "APP_Undo_Report") : getMessage(getContext(), "APP_Report"),
                                            actionItemClickListener);
                            addPhotoBottomDialogFragment.show(getContext().getSupportFragmentManager(),
                                    ActionBottomDialogFragment.TAG);
                        }
                        return true;
                    }
                });
            } else {
                // Plain captions use the HtmlTextView with an image getter for inline images, and
                // offer the same long-press menu as the WebView branch.
                HtmlTextView tvComment = (HtmlTextView) v.findViewById(R.id.tv_comment);
                tvComment.setTag("donotchangefont");
                tvComment.setHtml(feedCommentInfo.getCAPTION(), new HtmlHttpImageGetter(tvComment));
                tvComment.setVisibility(View.VISIBLE);
                tvComment.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        selected_comment_info = feedCommentInfo;
                        if (!isHigherLogic && HasValue(selected_comment_info.getUSER_ID()) && selected_comment_info.getUSER_ID().equals(GetUserID())) {
                            ActionBottomDialogFragment addPhotoBottomDialogFragment = new ActionBottomDialogFragment()
                                    .newInstance(getMessage(getContext(), "APP_Edit"), getMessage(getContext(), "APP_Delete"), actionItemClickListener);
                            if (getContext() != null)
                                addPhotoBottomDialogFragment.show(getContext().getSupportFragmentManager(),
                                        ActionBottomDialogFragment.TAG);
                        } else {
                            ActionBottomDialogFragment addPhotoBottomDialogFragment = new ActionBottomDialogFragment()
                                    .newInstance(
                                            (selected_comment_info != null && selected_comment_info.isIS_FLAGGED()) ? getMessage(getContext(), "APP_Undo_Report") : getMessage(getContext(), "APP_Report"),
                                            actionItemClickListener);
                            if (getContext() != null)
                                addPhotoBottomDialogFragment.show(getContext().getSupportFragmentManager(),
                                        ActionBottomDialogFragment.TAG);
                        }
                        return true;
                    }
                });
            }
        }
        // Each reply's nested comment area is tagged with its POST_ID and hidden, so this screen
        // shows one level of replies.
        LinearLayout ll_comment = (LinearLayout) v.findViewById(R.id.ll_comment);
        ll_comment.setTag(feedCommentInfo.getPOST_ID());
        ll_comment.setVisibility(View.GONE);

        TextView txtUserDesig = (TextView) v.findViewById(R.id.txt_user_desig);
        txtUserDesig.setTag("donotchangefont");
        if (HasValue(feedCommentInfo.getTITLE())) {
            txtUserDesig.setText(feedCommentInfo.getTITLE());
            txtUserDesig.setVisibility(View.VISIBLE);
        } else
            txtUserDesig.setVisibility(View.GONE);
        TextView txtUserCompany = (TextView) v.findViewById(R.id.txt_user_company);
        txtUserCompany.setTag("donotchangefont");
        TextView tvCommentTime = (TextView) v.findViewById(R.id.tv_comment_time);
        tvCommentTime.setTag("donotchangefont");

        String dateInString = dateBetween(convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", feedCommentInfo.getCREATED_ON()), new Date(), false);
        tvCommentTime.setText(dateInString);

        LinearLayout ll_like = (LinearLayout) v.findViewById(R.id.ll_like);
        // Toggles the like for this reply from its IS_LIKED state. runLike changes only the main
        // comment locally, so the reply's new state appears after the reload.
        ll_like.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (feedCommentInfo != null) {
                    if (feedCommentInfo.isIS_LIKED()) {
                        postLike("0", feedCommentInfo.getPOST_ID(), "", feedCommentInfo.getPARENT_POST_ID(), feedCommentInfo.getLIKE_ID());
                    } else {
                        postLike("1", feedCommentInfo.getPOST_ID(), "", feedCommentInfo.getPARENT_POST_ID(), feedCommentInfo.getLIKE_ID());
                    }
                }
            }
        });

        ImageView img_like = (ImageView) v.findViewById(R.id.img_like);
        if (feedCommentInfo.isIS_LIKED())
            img_like.setImageDrawable(GetDrawableMutate(R.drawable.ic_like_forum, brandcolor));
        else
            img_like.setImageResource(R.drawable.ic_like_forum);

        // For a reply with files, the item's own title and item list are hidden and a vertical
        // container is filled after layout, for the same measured-width reason as in showData.
        if (mapAttachmentComments != null && mapAttachmentComments.containsKey(feedCommentInfo.getPOST_ID())) {
            ArrayList<FeedCommentInfo> alAttachments = mapAttachmentComments.get(feedCommentInfo.getPOST_ID());
            if (alAttachments != null && alAttachments.size() > 0) {
                TextView txt_attachment_title = v.findViewById(R.id.txt_attachment_title);
                txt_attachment_title.setVisibility(View.GONE);
                LinearLayout ll_attachments_items = v.findViewById(R.id.ll_attachments_items);
                ll_attachments_items.setVisibility(View.GONE);
                LinearLayout ll_attachments = v.findViewById(R.id.ll_attachments);
                ll_attachments.setVisibility(View.VISIBLE);
                final LinearLayout attachmentContainer = new LinearLayout(getContext());
                attachmentContainer.setOrientation(LinearLayout.VERTICAL);
                ll_attachments.addView(attachmentContainer);
                attachmentContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        addAttachment(attachmentContainer, alAttachments);
                    }
                });
            }
        }
        llCommentContent.addView(v);
    }

    /**
     * Images go into a 4-column grid whose cell width is a quarter of the container's measured
     * width on phones and a sixth on tablets; for example, 1080 px gives 270 px or 180 px. Other
     * files are added below the grid as titled icon rows.
     */
    private void addAttachment(ViewGroup group, ArrayList<FeedCommentInfo> alAttachments) {
        GridLayout gridLayout = new GridLayout(getContext());
        gridLayout.setColumnCount(4);
        int width;
        if (isTablet) {
            width = group.getMeasuredWidth() / 6;
        } else {
            width = group.getMeasuredWidth() / 4;
        }
        group.addView(gridLayout);
        for (final FeedCommentInfo info : alAttachments) {
            String fileExtension = "";
            if (HasValue(info.getMESSAGE()))
                fileExtension = getFileExtension(info.getMESSAGE());
            // The type is taken from the extension of the MESSAGE field, which holds the file
            // name; the URL itself sits in ATTACHEMNT and becomes the view's tag for the tap
            // handler.
            if (FileTypeIcon.isImageFile(fileExtension)) {
                LayoutInflater li = LayoutInflater.from(getContext());
                View view = li.inflate(R.layout.image_attachment_forum_item, null, false);
                ImageView img_attachment = (ImageView) view.findViewById(R.id.img_attachment);
                AndroidLog.i(TAG, info.getMESSAGE() + " file extension: " + fileExtension);
                img_attachment.setImageResource(FileTypeIcon.getColor(fileExtension));
                view.setTag(info.getATTACHEMNT());

                CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(view.getContext());
                circularProgressDrawable.setStrokeWidth(4f);
                circularProgressDrawable.setCenterRadius(20f);
                circularProgressDrawable.start();

                // Glide requests a square thumbnail of the cell width, shows a spinning
                // placeholder while loading and the no_img drawable on failure.
                imageLoader
                        .load(info.getATTACHEMNT())
                        .centerCrop()
                        .override(width)
                        .error(R.drawable.no_img)

                        .placeholder(circularProgressDrawable)
                        .into(img_attachment);
                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        String attachment = v.getTag().toString();
                        performDownloadAttachment(attachment);
                    }
                });

                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                params.width = width;
                params.height = GridLayout.LayoutParams.MATCH_PARENT;
                gridLayout.addView(view, params);
            } else {
                LayoutInflater li = LayoutInflater.from(getContext());
                View view = li.inflate(R.layout.attachment_forum_item, group, false);
                ImageView img_attachment = (ImageView) view.findViewById(R.id.img_attachment);
                AndroidLog.i(TAG, info.getMESSAGE() + " file extension: " + fileExtension);
                img_attachment.setImageResource(FileTypeIcon.getColor(fileExtension));
                view.setTag(info.getATTACHEMNT());
                img_attachment.setVisibility(View.VISIBLE);
                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (v.getTag() != null) {
                            String attachment = v.getTag().toString();
                            performDownloadAttachment(attachment);
                        }
                    }
                });
                TextViewPlus txt_attachment_title = (TextViewPlus) view.findViewById(R.id.txt_attachment_title);
                txt_attachment_title.setText(info.getMESSAGE());
                txt_attachment_title.setVisibility(View.VISIBLE);
                group.addView(view);
            }
        }
    }

    /**
     * Opens the local copy when a file with the URL's name already exists. Otherwise it alerts
     * when offline, or downloads through DownloadTask and remembers the URL for onCompleted.
     */
    private void performDownloadAttachment(String attachment) {
        if (getContext() != null) {
            File file = getInternalFilePath(getFileName(attachment), getContext());
            if (file.exists()) {
                openFile(file, attachment);
            } else {
                if (!checkNetworkRechability(getContext()))
                    ShowAlert(getMessage(getContext(), "internetUnavailable"));
                else {
                    selected_attachment_url = attachment;
                    DownloadTask task = new DownloadTask(getContext(), file, 0);
                    task.SetListner(this);
                    task.execute(attachment);
                }
            }
        }
    }

    /* Walks up the parent chain to the reply directly under the main post. */
    private FeedCommentInfo getMainParentInfo(String POST_ID) {
        if (feedComments != null) {
            FeedCommentInfo commentInfo = getCommentInfo(POST_ID);
            for (int i = 0; i < feedComments.size(); i++) {
                if (commentInfo != null && commentInfo.getPARENT_POST_ID().equalsIgnoreCase(feedComments.get(i).getPOST_ID())) {
                    if (feedComments.get(i).getPARENT_POST_ID().equalsIgnoreCase(feedComments.get(i).getMAIN_POST_ID()))
                        return feedComments.get(i);
                    else
                        return getMainParentInfo(feedComments.get(i).getPOST_ID());
                }
            }
        }
        return null;
    }

    private FeedCommentInfo getCommentInfo(String POST_ID) {
        if (feedComments != null) {
            for (int i = 0; i < feedComments.size(); i++) {
                if (feedComments.get(i).getPOST_ID().equalsIgnoreCase(POST_ID))
                    return feedComments.get(i);
            }
        }
        return null;
    }

    /**
     * Callback for postComment. On success the thread cache, text box and pending attachments are
     * cleared, the main reply count goes up by one locally, and the thread is reloaded. Any other
     * message shows the comment-failure alert.
     */
    RunnableResponse run = new RunnableResponse() {
        public void run() {
            String errorCode = super.performRun(getContext());
            if (errorCode.equals("21") || errorCode.equals("22"))
                return;
            WSResponce.currentReq = null;
            if (HasValue(Response)) {
                String resMSG = GetFieldFromXML(Response, "ERROR_MESSAGE");
                if (resMSG.equalsIgnoreCase("success")) {
                    if (feedComments != null)
                        feedComments.clear();
                    if (etComment != null)
                        etComment.setText("");
                    // The chips are redrawn only when the list exists; emptying it first makes
                    // showEditCommentAttachment remove the chips and hide the divider.
                    if (feedAttachments != null) {
                        feedAttachments.clear();
                        showEditCommentAttachment();
                    }
                    if (mainCommentInfo != null) {
                        int comments = mainCommentInfo.getTOTAL_COMMENTS();
                        mainCommentInfo.setTOTAL_COMMENTS(comments + 1);
                    }
                    getCommentsData(feed_post_id);
                } else {
                    ShowAlert(getMessage(getContext(), "APP_Comment_Fail"));
                }
            }
        }
    };

    /**
     * Callback for postLike. Only the main comment's state is flipped locally; for example, 4
     * likes while not liked becomes liked with 5. Replies get their new state from the reload.
     */
    protected RunnableResponse runLike = new RunnableResponse() {
        public void run() {
            String errorCode = super.performRun(getContext());
            if (errorCode.equals("21") || errorCode.equals("22"))
                return;
            WSResponce.currentReq = null;
            if (HasValue(Response)) {
                String resMSG = GetFieldFromXML(Response, "ERROR_MESSAGE");
                if (resMSG.equalsIgnoreCase("success")) {
                    if (feedComments != null)
                        feedComments.clear();
                    if (mainCommentInfo != null && HasValue(LIKE_POST_ID) && LIKE_POST_ID.equalsIgnoreCase(mainCommentInfo.getPOST_ID())) {
                        if (mainCommentInfo.isIS_LIKED()) {
                            mainCommentInfo.setIS_LIKED(false);
                            int likes = mainCommentInfo.getTOTAL_LIKES();
                            mainCommentInfo.setTOTAL_LIKES(likes - 1);
                        } else {
                            mainCommentInfo.setIS_LIKED(true);
                            int likes = mainCommentInfo.getTOTAL_LIKES();
                            mainCommentInfo.setTOTAL_LIKES(likes + 1);
                        }
                    }
                    getCommentsData(feed_post_id);
                }
            }
            // LIKE_POST_ID is cleared after any handled response, including failures, but not when
            // error code 21 or 22 returned early above.
            LIKE_POST_ID = null;
        }
    };


    /**
     * Rebuilds the chips for pending uploads from feedAttachments. The divider and container are
     * shown only when at least one file is pending; with none, the container is just left empty.
     */
    private void showEditCommentAttachment() {
        ll_attachments_comment_edit.removeAllViews();
        divider_comment_post.setVisibility(View.GONE);
        if (feedAttachments != null && feedAttachments.size() > 0) {
            for (FeedCommentInfo feedCommentInfo : feedAttachments) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.attachment_create_post_item, null, false);
                TextView txt_attachment_title = (TextView) view.findViewById(R.id.txt_attachment_title);
                txt_attachment_title.setText(feedCommentInfo.getMESSAGE());
                txt_attachment_title.setTag(feedCommentInfo.getATTACHEMNT());

                ImageView img_attachment = (ImageView) view.findViewById(R.id.img_attachment);
                String fileExtension = getFileExtension(feedCommentInfo.getATTACHEMNT());
                AndroidLog.i(TAG, feedCommentInfo.getMESSAGE() + " file extension: " + fileExtension);
                img_attachment.setImageResource(FileTypeIcon.getColor(fileExtension));

                ImageView img_remove = (ImageView) view.findViewById(R.id.img_remove);
                // The remove button is keyed by file name, so removeAttachment drops the first
                // pending file whose MESSAGE exactly matches; with two files of the same name, the
                // earlier one goes first.
                img_remove.setTag(feedCommentInfo.getMESSAGE());
                img_remove.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (v.getTag() != null) {
                            String title = v.getTag().toString();
                            removeAttachment(title);
                        }
                    }
                });
                ll_attachments_comment_edit.addView(view);
            }
            divider_comment_post.setVisibility(View.VISIBLE);
            ll_attachments_comment_edit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes at most one entry and redraws only if something was actually removed.
     */
    private void removeAttachment(String title) {
        if (feedAttachments != null && feedAttachments.size() > 0) {
            boolean isRemove = false;
            for (int i = 0; i < feedAttachments.size(); i++) {
                if (HasValue(feedAttachments.get(i).getMESSAGE()) && feedAttachments.get(i).getMESSAGE().equals(title)) {
                    feedAttachments.remove(i);
                    isRemove = true;
                    break;
                }
            }
            if (isRemove) {
                showEditCommentAttachment();
            }
        }
    }

    /**
     * Callback for uploadAttachment. It reads the server's ATTACHMENT value, records it with the
     * parked file name and the upper-cased extension as type, shows it as a chip and deletes the
     * temporary local file. uploadAttachment never set currentReq, so it is not cleared here.
     */
    private RunnableResponse runAttachment = new RunnableResponse() {
        public void run() {
            String errorCode = super.performRun(getContext());
            if (errorCode.equals("21") || errorCode.equals("22"))
                return;
            if (HasValue(Response)) {
                String attachment = GetFieldFromXML(Response, "ATTACHMENT");
                if (feedAttachments == null)
                    feedAttachments = new ArrayList<>();

                String fileExtension = getFileExtension(runAttachment.object.toString());
                AndroidLog.i(TAG, runAttachment.object.toString() + " file extension: " + fileExtension);
                FeedCommentInfo feedCommentInfo = new FeedCommentInfo();
                feedCommentInfo.setMESSAGE(runAttachment.object.toString());
                feedCommentInfo.setATTACHEMNT(attachment);
                feedCommentInfo.setATTACHMENT_TYPE(fileExtension.toUpperCase());

                feedAttachments.add(feedCommentInfo);
                showEditCommentAttachment();
                deleteTempFile(runAttachment.object.toString(), getContext());
            }
        }
    };

    protected RunnableResponse runReport = new RunnableResponse() {
        public void run() {
            // The message is chosen before performRun, using the flag state from before the
            // toggle: a flagged comment gets the undo text. selected_comment_info is reset here
            // whatever the server answers.
            String message = "";
            if (selected_comment_info != null) {
                if (selected_comment_info.isIS_FLAGGED())
                    message = getMessage(getContext(), "APP_UndoReport_Comment");
                else
                    message = getMessage(getContext(), "APP_Report_Comment");
                selected_comment_info = null;
            } else if (mainCommentInfo != null) {
                if (mainCommentInfo.isIS_FLAGGED())
                    message = getMessage(getContext(), "APP_UndoReport_Comment");
                else
                    message = getMessage(getContext(), "APP_Report_Comment");
            }
            String errorCode = super.performRun(getContext());
            if (errorCode.equals("21") || errorCode.equals("22"))
                return;
            WSResponce.currentReq = null;
            if (HasValue(Response)) {
                String resMSG = GetFieldFromXML(Response, "ERROR_MESSAGE");
                // On success the cache is cleared and a confirmation is shown; the thread is
                // reloaded only when the user taps OK.
                if (resMSG.equalsIgnoreCase("success")) {
                    if (feedComments != null)
                        feedComments.clear();
                    CustomDialog cd = new CustomDialog();
                    cd.showAlert(getContext(), null, message, getMessage(getContext(), "APP_OK"), new CustomDialog.AlertButtonListener() {
                        @Override
                        public void onPositiveButtonClick(final Dialog dialog) {
                            dialog.dismiss();
                            getCommentsData(feed_post_id);
                        }
                    });

                }
            }
        }
    };

    /**
     * Handles the server response for deleting a comment.
     */
    protected RunnableResponse runDelete = new RunnableResponse() {
        public void run() {
            String errorCode = super.performRun(getContext());
            if (errorCode.equals("21") || errorCode.equals("22"))
                return;
            WSResponce.currentReq = null;
            if (HasValue(Response)) {
                String resMSG = GetFieldFromXML(Response, "ERROR_MESSAGE");
                if (resMSG.equalsIgnoreCase("success")) {
                    // After a reply is deleted, OK reloads the thread. After the main comment is
                    // deleted, OK leaves the screen with onBackPressed, since there is nothing
                    // left to show.
                    if (selected_comment_info_delete != null) {
                        CustomDialog cd = new CustomDialog();
                        cd.showAlert(getContext(), null,
                                getMessage(getContext(), "APP_Post_Delete_Success"),
                                getMessage(getContext(), "APP_OK"),
                                new CustomDialog.AlertButtonListener() {
                                    @Override
                                    public void onPositiveButtonClick(final Dialog dialog) {
                                        dialog.dismiss();
                                        getCommentsData(feed_post_id);
                                    }
                                });
                    } else {
                        CustomDialog cd = new CustomDialog();
                        cd.showAlert(getContext(), null,
                                getMessage(getContext(), "APP_Post_Delete_Success"),
                                getMessage(getContext(), "APP_OK"),
                                new CustomDialog.AlertButtonListener() {
                                    @Override
                                    public void onPositiveButtonClick(final Dialog dialog) {
                                        dialog.dismiss();
                                        onBackPressed();
                                    }
                                });
                    }
                }
            }
            // The delete target is reset once the response is handled, so a later Delete from the
            // header menu targets the main comment.
            if (selected_comment_info_delete != null) {
                selected_comment_info_delete = null;
            }
        }
    };

    /**
     * Receives the bottom-sheet choices. Each action targets selected_comment_info when it is set,
     * otherwise mainCommentInfo.
     */
    private ActionBottomDialogFragment.ItemClickListener actionItemClickListener = new ActionBottomDialogFragment.ItemClickListener() {
        // Opens the editor with request code 102, passing this thread's page id, the chosen
        // comment, the event flag, the feed source and, when known, that comment's attachments;
        // onActivityResult reloads on RESULT_OK.
        public void onEditClick() {
            if (selected_comment_info != null) {
                Intent intent = new Intent(getContext(), EditFeedCommentActivity.class);
                intent.putExtra("PAGE_ID", feed_post_id);
                intent.putExtra("selected_post", selected_comment_info);
                intent.putExtra("FROM_EVENT", FROM_EVENT);
                intent.putExtra("SOURCE", FEED_SOURCE);
                if (mapAttachmentComments != null && mapAttachmentComments.containsKey(selected_comment_info.getPOST_ID()))
                    intent.putExtra("post_attachments", mapAttachmentComments.get(selected_comment_info.getPOST_ID()));
                startActivityForResult(intent, 102);
            } else {
                Intent intent = new Intent(getContext(), EditFeedCommentActivity.class);
                intent.putExtra("PAGE_ID", feed_post_id);
                intent.putExtra("selected_post", mainCommentInfo);
                intent.putExtra("FROM_EVENT", FROM_EVENT);
                intent.putExtra("SOURCE", FEED_SOURCE);
                if (mapAttachmentComments != null && mapAttachmentComments.containsKey(mainCommentInfo.getPOST_ID()))
                    intent.putExtra("post_attachments", mapAttachmentComments.get(mainCommentInfo.getPOST_ID()));
                startActivityForResult(intent, 102);
            }
        }

        public void onDeleteClick() {
            // A copy of the target is taken before the confirm dialog, so a later clear of
            // selected_comment_info does not change what gets deleted.
            selected_comment_info_delete = selected_comment_info;
            String message = getMessage(getContext(), "APP_Comment_Delete_Confirm");
            CustomDialog cd = new CustomDialog();
            cd.showAlertWithTwoButton(getContext(), null, message, getMessage(getContext(), "APP_Yes"), getMessage(getContext(), "APP_No"), new CustomDialog.AlertTwoButtonListener() {
                @Override
                public void onPositiveButtonClick(final Dialog dialog) {
                    dialog.dismiss();
                    postDelete((selected_comment_info_delete != null) ? selected_comment_info_delete.getPOST_ID() : mainCommentInfo.getPOST_ID());
                }

                @Override
                public void onNegativeButtonClick(final Dialog dialog) {
                    dialog.dismiss();
                    return;
                }
            });
        }

        // In isHigherLogic mode Report only runs showDummyReportHL with the comment message and
        // sends nothing; otherwise the reply or main comment is posted for a flag toggle.
        public void onReportClick() {
            if (isHigherLogic) {
                showDummyReportHL(false);
            } else {
                if (selected_comment_info != null) {
                    postReport(selected_comment_info.getPOST_ID());
                } else if (mainCommentInfo != null) {
                    postReport(mainCommentInfo.getPOST_ID());
                }
            }
        }

        @Override
        public void onDismiss() {
            // Clearing the selection on dismiss means the next header-menu action applies to the
            // main comment, not a reply that was long-pressed earlier.
            if (selected_comment_info != null)
                selected_comment_info = null;
        }
    };

    /**
     * Decides whose profile is opened: in isHigherLogic mode the login user id is compared with
     * the current user, otherwise the member id. Your own id opens UserProfileActivity with the
     * Logout request code; other ids open a member profile with EVENT_CONNECT or LEFT_CONNECT as
     * the view type.
     */
    private void showUserProfile(String USER_ID, String USER_NAME, String LOGIN_USER_ID) {
        String USER_CODE = USER_ID;
        if (isHigherLogic)
            USER_CODE = LOGIN_USER_ID;
        String VIEW_TYPE = "";
        if (GetUserID().equalsIgnoreCase(USER_CODE)) {
            VIEW_TYPE = "LOGGED_IN_USER";
        } else {
            String APP_Event_Attendees_Search = FROM_EVENT ? "EVENT_CONNECT" : "LEFT_CONNECT";
            VIEW_TYPE = APP_Event_Attendees_Search;
        }

        if (VIEW_TYPE.equalsIgnoreCase("LOGGED_IN_USER")) {
            Intent intent = new Intent(getContext(), UserProfileActivity.class);
            intent.putExtra("HeaderText", getMessage(getContext(), "APP_Profile"));
            startActivityForResult(intent, Constants.Logout);
        } else {
            // The member profile is always opened with USER_ID, even when LOGIN_USER_ID was used
            // for the comparison above.
            ShowDetailView(ClientMappingProxyClass.getNewMemberProfile().newInstance(USER_ID, false, VIEW_TYPE), getMessage(getContext(), "APP_Profile"), true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Login and logout results go to the base class first; then PerformLoginLogout leaves the
        // screen if no user is signed in.
        if (requestCode == Constants.Login || requestCode == Constants.Logout) {
            super.onActivityResult(requestCode, resultCode, data);
            PerformLoginLogout();
        } else if (requestCode == Constants.CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
            String path = "";
            if(getContext() != null){
                path = FileProvider.getFileForUri(getContext(), getContext().getPackageName() + ".provider", outputFileUri).getAbsolutePath();
            }else{
                path = outputFileUri.getPath();
            }
            if (HasValue(path) && getContext() != null) {
                uploadAttachment(path, getFileName(outputFileUri, getContext()));
            }
        } else if (requestCode == Constants.FILE_REQUEST && resultCode == Activity.RESULT_OK) {
            try {
                if (data != null) {
                    final Uri uri = data.getData();
                    if (getContext() != null) {
                        String fileName = getFileName(uri, getContext());
                        File file = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName);
                        copyToTempFile(uri, file, getContext());
                        Uri rUri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".provider", file);
                        String  path = getFilePath(rUri, getContext());
                        uploadAttachment(path, fileName);
                    }
                }
            } catch (Exception e) {
            }
        } else if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            getCommentsData(feed_post_id);
        } else if (requestCode == Constants.REQ_HL_TOKEN && resultCode == Activity.RESULT_OK && currentReq != null) {
            WSResponce wsResponce = new WSResponce(getContext());
            wsResponce.AddRequest(currentReq);
            wsResponce.Start();
        }
    }

    /**
     * Runs only when no user id is stored: on the Group tab the stack is popped to its root, on
     * any other tab one screen is popped.
     */
    public void PerformLoginLogout() {
        if (!HasValue(GetUserID())) {
            if (getHomeInstance() != null && getHomeInstance().mTabStacker != null) {
                if (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("Group")) {

                    getHomeInstance().mTabStacker.popToTop(true);
                } else {
                    getHomeInstance().mTabStacker.pop(1, true);
                }
            }
        }
    }

    /**
     * Decodes the chosen image, writes it to outputFileUri with getImageUri, copies the EXIF data
     * from the source and uploads the new file. File errors are printed, and the upload is skipped
     * when no path was obtained.
     */
    @Override
    public void onImageSelected(Uri path) {
        super.onImageSelected(path);
        if(path != null){
            Bitmap	bitmap=null;
            String uri = "";
            try {
                if(getContext() != null){
                    bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), path);
                    getImageUri(bitmap, outputFileUri, getContext());
                    AndroidLog.d(TAG, getFilePath(outputFileUri, getContext()));
                    uri = getFilePath(outputFileUri, getContext());
                    saveExifdata(path, uri, getContext());
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if(HasValue(uri) && getContext() != null)
                uploadAttachment(uri, getFileName(outputFileUri, getContext()));
        }
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        // Returning to this screen with BACK clears the flag again and logs another analytics
        // entry.
        if (reason == TabStacker.PresentReason.BACK) {
            AppSharedPref.putBoolean(AppSharedPref.showAdds, false);

            updateAnalytics();
        }
    }

    /**
     * Called by DownloadTask when a download finishes; the URL remembered in
     * performDownloadAttachment is passed along to openFile.
     */
    @Override
    public void onCompleted(File file) {
        openFile(file, selected_attachment_url);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.checkbox_anonymousPost) {
            // Setting the state the box already has does not fire this listener again. The flag
            // read by postComment is updated, and the checkbox drawables are refreshed.
            buttonView.setChecked(isChecked);
            isAnonymousPostEnabled = isChecked;
            setCompoundDrawables(checkbox_anonymousPost, checkbox_anonymousPost.isChecked());
        }

    }

    /**
     * Pull-to-refresh reloads the thread; startDrawing turns the spinner off.
     */
    @Override
    public void onRefresh() {
        getCommentsData(feed_post_id);
    }

    @Override
    public void updateAnalytics() {
        // Logs a FORUM / FORUM DETAILS click row with the main comment's POST_ID, a GMT timestamp,
        // its caption and the header label, then closes the database.
        String postedText = (mainCommentInfo != null) ? mainCommentInfo.getCAPTION() : "";
        AnalyticsDB analyticsDB = new AnalyticsDB(getContext());
        analyticsDB.InsertAnalytics("FORUM", "FORUM DETAILS", "", "", "CLICK", mainCommentInfo.getPOST_ID(), getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", "", postedText, APP_Comment_Detail);
        analyticsDB.close();
    }
}
