/*
 * Shows one forum post with its comments and lets the user like, follow, bookmark, report, edit or
 * delete the post or a comment, and write new comments with attachments. onCreateView turns the
 * arguments into mode flags (higher-logic, YM, event) that choose the visible controls and request
 * formats, then calls showData. showData fetches the post and its comments together; startDrawing
 * parses the reply and showComments splits it into postCommentInfo, attachment lists keyed by
 * parent id, and comment rows. Each action sends a request whose callback updates local flags and
 * calls showData again. performBack copies the final counts into the shared feed list item.
 */
package com.ElneZa.MemberSuite.Connect;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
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
import com.ElneZa.MemberSuite.bean.FeedInfo;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.parser.FeedCommentsParser;
import com.ElneZa.MemberSuite.utility.ActionBottomDialogFragment;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.ApplicationWebViewClient;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.CustomTextInputLayout;
import com.ElneZa.MemberSuite.utility.FileProvider;
import com.ElneZa.MemberSuite.utility.FileTypeIcon;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MaterialButtonPlus;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.ElneZa.MemberSuite.utility.htmltext.HtmlHttpImageGetter;
import com.ElneZa.MemberSuite.utility.htmltext.HtmlTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class FeedDetailFragment extends BaseEventDetailFragment
        implements DownloadTask.DownloadTaskListner, SwipeRefreshLayout.OnRefreshListener, CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "FeedDetailFragment";
    private MySwipeRefreshLayout swipe_container;
    /**
     * Attachments uploaded for the comment being written. Each entry's MESSAGE holds the file's
     * display name and ATTACHEMNT the path returned by the upload. postComment sends this list
     * with a plain forum comment, and a successful comment empties it.
     */
    ArrayList<FeedCommentInfo> feedAttachments;
    /**
     * feedComments holds every item of the last fetch, including the post itself and attachment
     * items. feedCommentsParents holds only the items that are neither, in server order, and
     * showComments rebuilds it on every draw.
     */
    private ArrayList<FeedCommentInfo> feedComments, feedCommentsParents;
    /**
     * Attachment items from the last fetch, grouped by their PARENT_POST_ID, so the post header
     * and each comment row can look up their own files by POST_ID. showComments clears and refills
     * it; the edit screens also receive the matching list.
     */
    private HashMap<String, ArrayList<FeedCommentInfo>> mapAttachmentComments = new HashMap<>();
    private WebView wv_content, wv_content_2;
    private HtmlTextView tv_comment2;
    protected CustomTextInputLayout til_comment;
    private MaterialCardView card_participants;
    /**
     * Brand colour copied once in onCreateView and used for icon tints, the refresh spinner, user
     * names and the follow button.
     */
    private int currBrandColor;
    private EditText etComment;
    public ImageView btnPost;
    private boolean showKeyboard = false;
    private String TITLE, SOURCE, APP_Posts;
    /**
     * isReadMore_Desc is true while the post content is collapsed to 100 dp. The read-more toggle,
     * the caption web view's load callback and getWebViewContentHeight all read it to decide the
     * container height.
     */
    private boolean isHigherLogic = false, isReadMore_Desc = true, isReadMore_Abstract = true;
    /**
     * FROM_EVENT can come from the arguments and is also forced on when an event code is present.
     * isYM is set when the post's SOURCE is YM. Together with isHigherLogic these flags choose the
     * controls and the request formats.
     */
    private boolean FROM_EVENT = false, isYM = false;
    /**
     * Source sent with every request. It is only filled in event mode, from the event info or else
     * the SOURCE argument; outside events it stays empty.
     */
    protected String FEED_SOURCE = "";
    private FeedInfo feedInfo;
    private ProgressDialog progressDialog;
    private RequestManager imageLoader;
    /**
     * isAnonymousPostEnabled follows the anonymous checkbox and makes postComment use the
     * anonymous reply request. hasFocusReply is not read here.
     */
    private boolean hasFocusReply = false, isAnonymousPostEnabled = false;
    public ImageView imgLike, imgBookmark, imgComment, imgProfile, imgSort, imgContent;
    public TextView txtUserName, txtUserDesig, txtUserCompany, txtComment;
    public ImageView img_attachment, img_participants;

    /**
     * Post id that a pending like, follow or bookmark request targets. The matching callback only
     * flips the post's local flag when this id equals postCommentInfo's id, then clears it.
     */
    protected String LIKE_POST_ID, FOLLOW_POST_ID, BOOKMARK_POST_ID;
    public LinearLayout llCount, LL_Content;
    public LinearLayout ll_bookmark, ll_like, ll_comment, llCommentContent, llAttachments, ll_attachments_comment_edit;
    private CheckBox checkbox_anonymousPost;
    private ScrollView sv_feed_detail;
    public View divider_content;
    private String APP_Allow_Anonymous, APP_Readless, APP_Readmore;
    /**
     * Scroll target used after collapsing the content. Nothing in this class sets them to anything
     * but 0, so collapsing scrolls back to the top.
     */
    private int ScrollX = 0, ScrollY = 0;
    public TextView txtLikeCount, txtCommentCount, txtLike, txtDuration, txt_bookmark, txt_post_count, txt_total_participants, txt_readMore_content;
    private MaterialButtonPlus btn_follow;
    private RelativeLayout ll_participants_follow;
    private Map<String, String> childCommentsSelected;
    /**
     * URL of the attachment being downloaded, kept so onCompleted can open the finished file with
     * the right URL.
     */
    private String selected_attachment_url;
    /**
     * Copy of the comment chosen for deletion. It outlives the action sheet's onDismiss, which
     * clears selected_comment_info, so the confirmation callback and runDelete still see which
     * comment was meant.
     */
    private FeedCommentInfo selected_comment_info_delete;
    /**
     * Comment picked by a long press. While it is set, the action sheet callbacks and postReport
     * act on this comment instead of the post.
     */
    protected FeedCommentInfo selected_comment_info;

    /**
     * The item of type POST from the latest fetch. Its flags and counts drive the header, like,
     * follow, bookmark and menu controls and are what performBack copies back to the list.
     */
    protected FeedCommentInfo postCommentInfo;

    private View divider_comment_post;

    /**
     * Stores the post, the keyboard flag, the title and the source in this fragment's arguments
     * and returns this same instance, so callers chain it after the constructor. onCreateView
     * reads these keys back.
     */
    public FeedDetailFragment newInstance(FeedInfo feedlist, boolean showKeyboard, String TITLE, String SOURCE) {

        Bundle args = new Bundle();
        args.putSerializable("feed_detail", feedlist);
        args.putBoolean("showKeyboard", showKeyboard);
        args.putString("TITLE", TITLE);
        args.putString("SOURCE", SOURCE);
        setArguments(args);
        return this;
    }

    /**
     * Same as the four-argument form plus FROM_EVENT, which onCreateView uses for view tracking
     * and event mode.
     */
    public FeedDetailFragment newInstance(FeedInfo feedlist, boolean showKeyboard, String TITLE, String SOURCE, boolean FROM_EVENT) {

        Bundle args = new Bundle();
        args.putSerializable("feed_detail", feedlist);
        args.putBoolean("showKeyboard", showKeyboard);
        args.putString("TITLE", TITLE);
        args.putString("SOURCE", SOURCE);
        args.putBoolean("FROM_EVENT", FROM_EVENT);
        setArguments(args);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup containers, Bundle savedInstanceState) {

        // The layout is inflated without a parent, so explicit match-parent params are set on the
        // root.
        View rootView = inflater.inflate(R.layout.fragment_feed_detail, null);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // Resize mode makes the window shrink above the soft keyboard so the comment box at the
        // bottom stays visible while typing.
        if (getContext() != null) {
            getContext().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        // The home screen sends keyboard events to onShowKeyboard and onHideKeyboard here, and the
        // bottom navigation is hidden so the comment box sits at the screen bottom.
        if (getHomeInstance() != null) {
            getHomeInstance().attachKeyboardListeners();
            getHomeInstance().hideBottomNavigation();
        }

        // On tablets the detail pane is hidden and the list pane reset to full width before this
        // screen shows.
        if (isTablet) {
            is5050View = false;
            if (HomeScreen.LLTabDetail != null) HomeScreen.LLTabDetail.setVisibility(View.GONE);

            if (getHomeInstance() != null) getHomeInstance().ResetListDetailWidth();
            if (HomeScreen.LLTabList != null) HomeScreen.LLTabList.setVisibility(View.VISIBLE);
        }

        // clear color filter
        GetDrawable(R.drawable.icon_profile).setColorFilter(null);

        imageLoader = Glide.with(getContext());

        // get arguments
        Bundle arguments = getArguments();
        // Each key is optional; a missing key leaves the field default, for example feedInfo null
        // and showKeyboard false.
        if (arguments != null) {
            if (arguments.containsKey("feed_detail")) {
                feedInfo = (FeedInfo) arguments.getSerializable("feed_detail");
            }

            if (arguments.containsKey("showKeyboard")) {
                showKeyboard = arguments.getBoolean("showKeyboard");
            }

            if (arguments.containsKey("TITLE")) {
                TITLE = arguments.getString("TITLE");
            }

            if (arguments.containsKey("SOURCE")) {
                SOURCE = arguments.getString("SOURCE");
            }

            if (arguments.containsKey("FROM_EVENT")) {
                FROM_EVENT = arguments.getBoolean("FROM_EVENT");
            }

            // SOURCE "HL", in any case, switches on higher-logic mode, which changes profile ids,
            // reply wording, hidden controls and the comment request format.
            if (CommonFunctions.HasValue(SOURCE) && SOURCE.equalsIgnoreCase("HL")) {
                isHigherLogic = true;
            }
        }
        // Tracking runs before the event-code check below, so it depends only on the FROM_EVENT
        // argument.
        if (FROM_EVENT) {
            trackView("Event-Forums" + " - " + GetEventCode());
        } else {
            trackView(AppSharedPref.getSelectedMenu() + "  Details");
        }
        changeFontSize(getContext());
        currBrandColor = brandcolor;

        setHeader(getMessage(getContext(), "APP_Feed_Detail"));

        // Any event code makes this an event feed, even when the argument said otherwise.
        if (CommonFunctions.HasValue(GetEventCode())) {
            FROM_EVENT = true;
        }

        // Example: an event whose info has an empty FEED_SOURCE, opened with SOURCE "HL", ends
        // with FEED_SOURCE "HL". Outside events FEED_SOURCE stays empty.
        if (FROM_EVENT) {
            NewEventInfo eventInfo = getEventInfo();

            FEED_SOURCE = eventInfo != null ? eventInfo.FEED_SOURCE : "";
            if (!CommonFunctions.HasValue(FEED_SOURCE) && CommonFunctions.HasValue(SOURCE)) {
                FEED_SOURCE = SOURCE;
            }
        }
        if (feedInfo != null && CommonFunctions.HasValue(feedInfo.getSOURCE()) && feedInfo.getSOURCE().equalsIgnoreCase("YM")) {
            isYM = true;
        }

        // Logs one analytics row per opening. It reads feedInfo and the flags, so it must run
        // after the arguments are read.
        updateAnalytics();

        swipe_container = rootView.findViewById(R.id.swipe_container);
        // Pulling down calls onRefresh, which fetches the post and comments again.
        swipe_container.setOnRefreshListener(this);
        swipe_container.setColorSchemeColors(currBrandColor);

        txt_post_count = rootView.findViewById(R.id.txt_post_count);
        txt_post_count.setTag("donotchangefont");

        txtUserName = rootView.findViewById(R.id.txt_feed_user);
        txtUserName.setTextColor(currBrandColor);
        txtUserName.setTag("donotchangefont");
        // The name and the avatar share this behaviour. Both carry UserId and UserName tags set in
        // showPostComment, plus LoginUserId in higher-logic mode.
        txtUserName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String USER_ID = v.getTag(R.id.UserId).toString();
                String USERNAME = v.getTag(R.id.UserName).toString();

                if (isHigherLogic) {
                    Object loginUserIdTag = v.getTag(R.id.LoginUserId);
                    // The LoginUserId tag is only set when the post has one, so an absent tag
                    // becomes an empty id.
                    String LOGIN_USER_ID = loginUserIdTag != null ? loginUserIdTag.toString() : "";
                    showUserProfile(USER_ID, USERNAME, LOGIN_USER_ID);
                } else {
                    showUserProfile(USER_ID, USERNAME, "");
                }
            }
        });

        txtDuration = rootView.findViewById(R.id.txt_duration);
        txtDuration.setTag("donotchangefont");

        txtUserDesig = rootView.findViewById(R.id.txt_user_desig);
        txtUserDesig.setTag("donotchangefont");

        txtUserCompany = rootView.findViewById(R.id.txt_user_company);
        txtUserCompany.setTag("donotchangefont");

        divider_content = rootView.findViewById(R.id.divider_content);

        ll_participants_follow = rootView.findViewById(R.id.ll_participants_follow);

        card_participants = rootView.findViewById(R.id.card_participants);
        card_participants.setOnClickListener(clickListener);

        img_participants = rootView.findViewById(R.id.img_participants);

        btn_follow = rootView.findViewById(R.id.btn_follow);
        btn_follow.setTag("donotchangefont");

        btn_follow.setBackgroundTintList(ColorStateList.valueOf(currBrandColor));
        btn_follow.setTextColor(getResources().getColor(R.color.white));

        btn_follow.setText(getMessage(getContext(), "APP_Follow"));
        btn_follow.setOnClickListener(clickListener);

        // Follow is offered only for plain forum posts; higher-logic, event and YM posts hide it.
        if (isHigherLogic || FROM_EVENT || isYM) {
            btn_follow.setVisibility(View.GONE);
        } else {
            ll_participants_follow.setVisibility(View.VISIBLE);
            btn_follow.setVisibility(View.VISIBLE);
        }

        LL_Content = rootView.findViewById(R.id.LL_Content);
        isReadMore_Desc = true;

        APP_Readless = getMessage(getContext(), "APP_Readless");
        APP_Readmore = getMessage(getContext(), "APP_Readmore");
        APP_Posts = getMessage(getContext(), "APP_Posts");


        sv_feed_detail = rootView.findViewById(R.id.sv_feed_detail);

        txt_readMore_content = rootView.findViewById(R.id.txt_readMore_content);
        txt_readMore_content.setTag("donotchangefont");
        txt_readMore_content.setTextColor(brandcolor);
        txt_readMore_content.setText(APP_Readmore);
        txt_readMore_content.setVisibility(View.GONE);

        // Switches between the collapsed height of 100 dp and the full content height, swapping
        // the label between read-more and read-less.
        txt_readMore_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isReadMore_Desc) {
                    isReadMore_Desc = false;

                    txt_readMore_content.setText(APP_Readless);

                    // Expanding: WRAP_CONTENT lets the container grow to its full content.
                    LL_Content.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    ScrollY = 0;
                } else {
                    isReadMore_Desc = true;


                    txt_readMore_content.setText(APP_Readmore);

                    // Collapsing only clamps when the content is taller than the limit. Example:
                    // at density 3, 100 dp is 300 px, so a 900 px container becomes 300 px while a
                    // 250 px one keeps its height.
                    int cont_height = LL_Content.getHeight();

                    int content_maxH = (int) CommonFunctions.dp2px(Resources.getSystem(), 100);
                    if (content_maxH < cont_height) {
                        LL_Content.getLayoutParams().height = content_maxH;
                    }

                    // Posted so the scroll happens after the new height is laid out.
                    sv_feed_detail.post(new Runnable() {
                        @Override
                        public void run() {
                            sv_feed_detail.smoothScrollTo(ScrollX, ScrollY);
                        }
                    });
                }
            }
        });

        // JavaScript is on so page scripts in the post message run; link handling goes through
        // ApplicationWebViewClient with the user's id.
        wv_content = rootView.findViewById(R.id.wv_content);
        wv_content.getSettings().setJavaScriptEnabled(true);
        wv_content.setWebViewClient(new ApplicationWebViewClient(GetUserENID(), false));


        wv_content_2 = rootView.findViewById(R.id.wv_content_2);
        wv_content_2.getSettings().setJavaScriptEnabled(true);
        // The second web view holds an HTML caption. After it loads it scrolls back, strips body
        // padding and margin, reports the page height, and collapses the container if it is still
        // in read-more state.
        wv_content_2.setWebViewClient(new ApplicationWebViewClient(GetUserENID(), false) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                super.onPageFinished(view, url);
                if (sv_feed_detail != null) {
                    sv_feed_detail.post(new Runnable() {
                        @Override
                        public void run() {
                            sv_feed_detail.scrollTo(ScrollX, ScrollY);
                        }
                    });
                }


                // Zero padding and margin make scrollHeight match the visible text. The script
                // passes that height to getWebViewContentHeight through the Android script object.
                view.loadUrl("javascript:(function()" +

                        "{ document.body.style.padding = 0; document.body.style.margin = 0;" +
                        "Android.getWebViewContentHeight(document.body.scrollHeight);" +
                        "})();");
                // Posted so view.getHeight reflects the loaded page. Only the collapsed state
                // clamps, and in that state the toggle is shown whatever the height.
                LL_Content.post(new Runnable() {
                    @Override
                    public void run() {


                        if (isReadMore_Desc) {
                            int cont_height = view.getHeight();

                            int content_maxH = (int) CommonFunctions.dp2px(Resources.getSystem(), 100);
                            if (content_maxH < cont_height) {
                                LL_Content.getLayoutParams().height = content_maxH;


                            }
                            txt_readMore_content.setVisibility(View.VISIBLE);
                        }
                    }
                });

            }
        });

        tv_comment2 = rootView.findViewById(R.id.tv_comment2);
        tv_comment2.setTag("donotchangefont");

        txt_total_participants = rootView.findViewById(R.id.txt_total_participants);
        txt_total_participants.setTag("donotchangefont");

        txtLikeCount = rootView.findViewById(R.id.txt_like_count);
        txtLikeCount.setTag("donotchangefont");

        txtCommentCount = rootView.findViewById(R.id.txt_comment_count);
        txtCommentCount.setTag("donotchangefont");

        txtLike = rootView.findViewById(R.id.txt_like);
        txtLike.setTag("donotchangefont");

        txtComment = rootView.findViewById(R.id.txt_comment);
        txtComment.setTag("donotchangefont");

        txt_bookmark = rootView.findViewById(R.id.txt_bookmark);
        txt_bookmark.setTag("donotchangefont");
        txt_bookmark.setText(getMessage(getContext(), "APP_BookMark"));

        llCommentContent = rootView.findViewById(R.id.ll_comment_content);

        ll_like = rootView.findViewById(R.id.ll_like);
        ll_like.setOnClickListener(clickListener);

        ll_comment = rootView.findViewById(R.id.ll_comment);
        ll_comment.setOnClickListener(clickListener);

        ll_bookmark = rootView.findViewById(R.id.ll_bookmark);
        ll_bookmark.setOnClickListener(clickListener);

        llAttachments = rootView.findViewById(R.id.ll_attachments);

        ll_attachments_comment_edit = rootView.findViewById(R.id.ll_attachments_comment_edit);


        imgProfile = rootView.findViewById(R.id.img_profile);
        imgProfile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String USER_ID = v.getTag(R.id.UserId).toString();
                String USERNAME = v.getTag(R.id.UserName).toString();

                if (isHigherLogic) {
                    Object loginUserIdTag = v.getTag(R.id.LoginUserId);
                    String LOGIN_USER_ID = loginUserIdTag != null ? loginUserIdTag.toString() : "";
                    showUserProfile(USER_ID, USERNAME, LOGIN_USER_ID);
                } else {
                    showUserProfile(USER_ID, USERNAME, "");
                }
            }
        });

        // imgSort is the more-options icon in the home header, shared with other screens, so this
        // fragment points it at its own click listener.
        imgSort = getHomeInstance() != null ? getHomeInstance().findViewById(R.id.imgSort) : null;
        if (imgSort != null) {
            imgSort.setImageResource(R.drawable.ic_more_header);
            imgSort.setOnClickListener(clickListener);
        }

        imgLike = rootView.findViewById(R.id.img_like);
        imgBookmark = rootView.findViewById(R.id.img_bookmark);
        // Bookmarks are hidden for higher-logic and YM posts.
        if (isHigherLogic) {
            ll_bookmark.setVisibility(View.GONE);
        } else if (isYM) {
            ll_bookmark.setVisibility(View.GONE);
        }

        imgComment = rootView.findViewById(R.id.img_comment);
        imgContent = rootView.findViewById(R.id.img_content);

        checkbox_anonymousPost = (CheckBox) rootView.findViewById(R.id.checkbox_anonymousPost);
        checkbox_anonymousPost.setText(getMessage(getContext(), "APP_Anonymous_Post"));
        checkbox_anonymousPost.setOnCheckedChangeListener(this);

        APP_Allow_Anonymous = getMessage(getContext(), "APP_Allow_Anonymous");

        // The anonymous-post checkbox is offered only in higher-logic mode outside events, and
        // only when the APP_Allow_Anonymous message is "1"; in every other case it is hidden.
        if (!CommonFunctions.HasValue(GetEventCode()) && isHigherLogic) {
            if (CommonFunctions.HasValue(APP_Allow_Anonymous)
                    && APP_Allow_Anonymous.equalsIgnoreCase("1")) {
                checkbox_anonymousPost.setVisibility(View.VISIBLE);
            }
        } else {
            checkbox_anonymousPost.setVisibility(View.GONE);
        }

        til_comment = rootView.findViewById(R.id.til_comment);
        til_comment.setHelperTextEnabled(false);

        img_attachment = rootView.findViewById(R.id.btn_attachment);

        divider_comment_post = rootView.findViewById(R.id.divider_comment_post);

        // Only plain forum comments take attachments: the text field's end icon is turned off and
        // the separate attachment button opens the picker.
        if (!isHigherLogic && !FROM_EVENT && !isYM) {
            til_comment.setEndIconActivated(false);
            til_comment.setEndIconMode(TextInputLayout.END_ICON_CUSTOM);
            til_comment.setEndIconVisible(false);

            img_attachment.setVisibility(View.VISIBLE);
            img_attachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAttachmentPicker();
                }
            });
        }

        etComment = rootView.findViewById(R.id.edit_comment);
        // Higher-logic posts call their comments replies, which also sets the labels in
        // showPostComment.
        etComment.setHint(getMessage(getContext(), isHigherLogic ? "APP_Reply_here" : "APP_Write_Comment"));

        if (showKeyboard) {
            // Posted so focus and the keyboard request happen once the field is attached to the
            // window.
            etComment.post(new Runnable() {
                @Override
                public void run() {
                    etComment.requestFocus();

                    if (getContext() != null) {
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(etComment, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            });
        }

        // A signed-out user who focuses the comment box is sent to login first.
        etComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!CommonFunctions.HasValue(GetUserID())) {
                        startLoginActivityForResult();
                    }

                }
            }
        });

        // The send icon takes the brand tint once the text has any non-space character. btnPost is
        // looked up below; the watcher only reads it when the text changes.
        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().length() > 0) {
                    btnPost.setImageDrawable(GetDrawable(R.drawable.ic_send_new, currBrandColor));
                } else {
                    btnPost.setImageDrawable(GetDrawable(R.drawable.ic_send_new));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btnPost = rootView.findViewById(R.id.btn_post);
        btnPost.setOnClickListener(clickListener);

        // Starts the first fetch; all content and counts are filled in by the startDrawing
        // callback.
        showData();
        return rootView;
    }

    /**
     * Confirms leaving while an unsent comment is typed. The positive button calls the base
     * class's performBack directly, skipping this class's check so the dialog does not open again.
     */
    public void showAlert() {
        new CustomDialog().showAlertWithTwoButtonVertical(getContext(), null, getMessage(getContext(), "APP_Post_Alert"), getMessage(getContext(), "APP_Leave_Post"),
                getMessage(getContext(), "APP_Stay"), new CustomDialog.AlertTwoButtonListener() {

                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        FeedDetailFragment.super.performBack();
                    }

                    @Override
                    public void onNegativeButtonClick(Dialog dialog) {
                        dialog.dismiss();

                    }
                });
    }



    /**
     * Higher-logic report path. It sends no request: it shows a blocking progress dialog and, 3
     * seconds later, the report confirmation for a post or a comment.
     */
    private void showDummyReportHL(final boolean isPost) {

        // show progress
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getMessage(getContext(), "APP_Loading_dots"));
        progressDialog.setIndeterminate(false);
        progressDialog.getWindow().setGravity(Gravity.CENTER);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(android.R.attr.progressBarStyleSmallTitle);
        progressDialog.show();

        // The Handler runs on the thread that creates it, the UI thread here, and fires once after
        // 3000 ms. If the dialog was closed in the meantime, no message is shown.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.hide();
                    progressDialog.cancel();

                    String alertMessage = isPost ? getMessage(getContext(), "APP_Report_Post") : getMessage(getContext(), "APP_Report_Comment");
                    new CustomDialog().showAlert(getContext(), null,
                            alertMessage, getMessage(getContext(), "APP_OK"),
                            new CustomDialog.AlertButtonListener() {

                                @Override
                                public void onPositiveButtonClick(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                }
            }
        }.sendEmptyMessageDelayed(0, 3000);
    }

    /**
     * Runs whenever the header buttons are reset: turns the ads flag off, rechecks the
     * more-options icon and hides the header search and bookmark icons.
     */
    @Override
    public void toggleEventButtons() {
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        super.toggleEventButtons();
        showHideMoreOption();

        if (getHomeInstance() != null) {
            getHomeInstance().findViewById(R.id.imgSearch).setVisibility(View.GONE);
            getHomeInstance().findViewById(R.id.imgBookmark).setVisibility(View.GONE);
        }
    }

    /**
     * Acts only when this fragment is on top of the tab stack, since imgSort belongs to the shared
     * header. For a YM post written by someone else the icon is hidden; otherwise it is shown and
     * bound to this fragment.
     */
    private void showHideMoreOption() {
        if (getHomeInstance() != null && getHomeInstance().mTabStacker != null
                && getHomeInstance().mTabStacker.getCurrentTopFragment() != null
                && getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof FeedDetailFragment) {

            if (imgSort != null) {

                if (isYM) {
                    if (postCommentInfo != null
                            && !postCommentInfo.getUSER_ID().equals(GetUserID())) {
                        imgSort.setVisibility(View.GONE);
                        return;
                    }
                }
                imgSort.setVisibility(View.VISIBLE);
                imgSort.setOnClickListener(clickListener);
            }
        }
    }

    /**
     * Opens the user's own profile screen or another member's profile. Higher-logic posts compare
     * LOGIN_USER_ID with the current user; other posts compare USER_ID.
     */
    private void showUserProfile(String USER_ID, String USERNAME, String LOGIN_USER_ID) {

        final String selectedUserId = isHigherLogic ? LOGIN_USER_ID : USER_ID;
        // Example: a forum post from another member outside events with SOURCE null gives
        // LEFT_CONNECT; with SOURCE "YM" it gives HIGHER_LOGIC_MODULE.
        String fromType;
        if (GetUserID().equalsIgnoreCase(selectedUserId)) {
            fromType = "LOGGED_IN_USER";
        } else {
            if (FROM_EVENT) {
                fromType = "EVENT_CONNECT";
            } else {
                if (CommonFunctions.HasValue(SOURCE)
                        && (SOURCE.equalsIgnoreCase("HL")
                        || SOURCE.equalsIgnoreCase("YM"))) {
                    fromType = "HIGHER_LOGIC_MODULE";
                } else {
                    fromType = "LEFT_CONNECT";
                }
            }
        }

        // The own-profile screen is started with the Logout request code, so its result goes
        // through PerformLoginLogout in onActivityResult.
        if (fromType.equalsIgnoreCase("LOGGED_IN_USER")) {
            startActivityForResult(
                    new Intent(getContext(), UserProfileActivity.class)
                            .putExtra("HeaderText", getMessage(getContext(), "APP_Profile")), Constants.Logout);
        } else {
            // Other members are always opened by USER_ID, even in higher-logic mode where
            // LOGIN_USER_ID decided the branch.
            ShowDetailView(
                    ClientMappingProxyClass.getNewMemberProfile().newInstance(
                            USER_ID, false, fromType), getMessage(getContext(), "APP_Profile"), true);
        }
    }

    /**
     * One listener for the post's controls and the header icon; it tells them apart by object
     * identity.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == btnPost) {

                // Blank or space-only text is ignored. Otherwise the keyboard hides and the
                // comment is sent only when the network is reachable.
                if (etComment.getText() != null && CommonFunctions.HasValue(etComment.getText().toString().trim())) {
                    HideKeyBoard();
                    if (CommonFunctions.checkNetworkRechability(getContext())) {
                        postComment();
                    } else {
                        ShowAlert(getMessage(getContext(), "internetUnavailable"));
                    }
                }
            } else if (v == ll_like && postCommentInfo != null) {

                // Sends the opposite of the post's current like state; the top-level post uses "0"
                // as its parent id.
                if (postCommentInfo.isIS_LIKED())
                    postLike("0", postCommentInfo.getPOST_ID(), "", "0", postCommentInfo.getLIKE_ID(),postCommentInfo.getSOURCE());
                else
                    postLike("1", postCommentInfo.getPOST_ID(), "", "0", postCommentInfo.getLIKE_ID(),postCommentInfo.getSOURCE());
            } else if (v == ll_comment) {
                // Posted so a signed-in user's comment box gets focus and the keyboard after the
                // click; signed-out users are sent to login.
                etComment.post(new Runnable() {
                    @Override
                    public void run() {
                        if (CommonFunctions.HasValue(GetUserID())) {
                            etComment.requestFocus();
                            if (getContext() != null) {
                                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(etComment, InputMethodManager.SHOW_IMPLICIT);
                            }
                        } else {
                            startLoginActivityForResult();
                        }
                    }
                });
            } else if (v == card_participants) {
                // Participants: higher-logic communities list members by community key, other
                // feeds by feed page id.
                if (getHomeInstance() != null) {
                    getHomeInstance().removeKeyboardListeners();
                }

                if (isHigherLogic) {
                    ShowDetailView(new HLGroupMemberListFragment().newInstance(
                            feedInfo.getCOMMUNITY_KEY()), getMessage(getContext(), "APP_Participants"), true);
                } else {
                    ShowDetailView(new GroupMemberListFragment().newInstance(
                                    feedInfo.getFEED_PAGE_ID()),
                            getMessage(getContext(), "APP_Participants"), true);
                }
            } else if (v == btn_follow) {
                // The follow request flips the post's current follow state; with no loaded post it
                // sends follow.
                if (feedInfo != null) {
                    if (postCommentInfo != null && postCommentInfo.isIS_FOLLOWED())
                        postFollow("0", feedInfo.getPOST_ID());
                    else
                        postFollow("1", feedInfo.getPOST_ID());
                }
            } else if (v == imgSort) {

                // The author of a non-higher-logic post gets Edit and Delete, with an empty edit
                // label for YM. Everyone else gets Report, or Undo Report when the post is already
                // flagged.
                ActionBottomDialogFragment fragment;
                if (!isHigherLogic && postCommentInfo != null && CommonFunctions.HasValue(postCommentInfo.getUSER_ID()) && postCommentInfo.getUSER_ID().equals(GetUserID())) {
                    fragment = new ActionBottomDialogFragment().newInstance(isYM ? "" : getMessage(getContext(), "APP_Edit"), getMessage(getContext(), "APP_Delete"), actionItemClickListener);
                } else {
                    String message = (postCommentInfo != null && postCommentInfo.isIS_FLAGGED())
                            ? getMessage(getContext(), "APP_Undo_Report")
                            : getMessage(getContext(), "APP_Report");
                    fragment = new ActionBottomDialogFragment().newInstance(message, actionItemClickListener);
                }
                if (getContext() != null)
                    fragment.show(getContext().getSupportFragmentManager(), ActionBottomDialogFragment.TAG);

            } else if (v == imgBookmark || v == ll_bookmark) {
                // Bookmark also flips the current state, using the post type from the argument
                // feedInfo.
                if (feedInfo != null) {
                    if (postCommentInfo != null && postCommentInfo.isIS_BOOKMARKED())
                        postBookmark("0", feedInfo.getPOST_ID(), feedInfo.getPOST_TYPE());
                    else
                        postBookmark("1", feedInfo.getPOST_ID(), feedInfo.getPOST_TYPE());
                }
            }
        }
    };

    /**
     * Action sheet callbacks. A non-null selected_comment_info, set by a comment long press, means
     * the action is for that comment; null means it is for the post.
     */
    private ActionBottomDialogFragment.ItemClickListener actionItemClickListener = new ActionBottomDialogFragment.ItemClickListener() {
        @Override
        public void onEditClick() {
            // Comment edits use request code 102 and post edits 101; onActivityResult refreshes
            // after either. The existing attachments from mapAttachmentComments go along so the
            // edit screen can show them.
            if (selected_comment_info != null) {
                Intent intent = new Intent(getContext(), EditFeedCommentActivity.class);
                intent.putExtra("PAGE_ID", feedInfo.getFEED_PAGE_ID());
                intent.putExtra("selected_post", selected_comment_info);
                intent.putExtra("FROM_EVENT", FROM_EVENT);
                intent.putExtra("SOURCE", FEED_SOURCE);

                if (mapAttachmentComments != null && mapAttachmentComments.containsKey(selected_comment_info.getPOST_ID())) {
                    intent.putExtra("post_attachments", mapAttachmentComments.get(selected_comment_info.getPOST_ID()) );
                }

                startActivityForResult(intent, 102);
            } else {
                Intent intent = new Intent(getContext(), CreateFeedPostActivity.class);
                intent.putExtra("PAGE_ID", feedInfo.getFEED_PAGE_ID());
                intent.putExtra("selected_post", postCommentInfo);
                intent.putExtra("FROM_EVENT", FROM_EVENT);
                intent.putExtra("SOURCE", FEED_SOURCE);

                if (mapAttachmentComments != null && postCommentInfo != null && mapAttachmentComments.containsKey(postCommentInfo.getPOST_ID()) ) {
                    intent.putExtra("post_attachments", mapAttachmentComments.get(postCommentInfo.getPOST_ID()) );
                }

                startActivityForResult(intent, 101);
            }
        }

        @Override
        public void onDeleteClick() {
            // The chosen comment is copied before the confirmation opens, since onDismiss clears
            // selected_comment_info. YM deletes send the comment's parent post id, or "0" for the
            // post; other sources send an empty parent.
            if (selected_comment_info != null) {
                selected_comment_info_delete = selected_comment_info;
                new CustomDialog().showAlertWithTwoButton(
                        getContext(),
                        null,
                        getMessage(getContext(), "APP_Comment_Delete_Confirm"),
                        getMessage(getContext(), "APP_Yes"),
                        getMessage(getContext(), "APP_No"),
                        new CustomDialog.AlertTwoButtonListener() {

                            @Override
                            public void onPositiveButtonClick(Dialog dialog) {
                                dialog.dismiss();
                                FeedDetailFragment.this.postDelete(selected_comment_info_delete.getPOST_ID(), isYM ? selected_comment_info_delete.getPARENT_POST_ID() : "");
                            }

                            @Override
                            public void onNegativeButtonClick(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
            } else {
                new CustomDialog().showAlertWithTwoButton(
                        getContext(), null,
                        getMessage(getContext(), "APP_Post_Delete_Confirm"), getMessage(getContext(), "APP_Yes"),
                        getMessage(getContext(), "APP_No"),
                        new CustomDialog.AlertTwoButtonListener() {

                            @Override
                            public void onPositiveButtonClick(Dialog dialog) {
                                dialog.dismiss();
                                FeedDetailFragment.this.postDelete(postCommentInfo.getPOST_ID(), isYM ? "0" : "");
                            }

                            @Override
                            public void onNegativeButtonClick(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
            }
        }

        @Override
        public void onReportClick() {
            // Higher-logic reports only show the local confirmation; other sources send a report
            // toggle for the comment or the post.
            if (selected_comment_info != null) {
                if (isHigherLogic) {
                    showDummyReportHL(false);
                } else {
                    postReport(selected_comment_info.getPOST_ID());
                }
            } else {
                if ((postCommentInfo != null)) {
                    if (isHigherLogic) {
                        showDummyReportHL(true);
                    } else {
                        postReport(postCommentInfo.getPOST_ID());
                    }
                }
            }
        }

        @Override
        public void onDismiss() {
            // Clears the long-press selection when the sheet closes, so the next header action
            // targets the post again.
            if (selected_comment_info != null) {
                selected_comment_info = null;
            }
        }
    };

    /**
     * Reply to postComment. When performRun returns "21" or "22" it stops here without clearing
     * the shared current request. On success the input and pending attachments are cleared, the
     * post's comment count is raised by one locally, and the list is fetched again.
     */
    RunnableResponse run = new RunnableResponse() {

        @Override
        public void run() {
            String error = super.performRun(getContext());
            if (error.equals("21") || error.equals("22")) {
                return;
            }
            // Clears the shared request so a later token result does not replay this one.
            WSResponce.currentReq = null;
            if (CommonFunctions.HasValue(Response)) {

                if (CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE").equalsIgnoreCase("success")) {
                    if (feedComments != null) {
                        feedComments.clear();
                    }

                    if (etComment != null) {
                        etComment.setText("");
                    }

                    if (feedAttachments != null) {
                        feedAttachments.clear();
                        showEditCommentAttachment();
                    }

                    if (postCommentInfo != null) {
                        int val = postCommentInfo.getTOTAL_COMMENTS();
                        val++;
                        postCommentInfo.setTOTAL_COMMENTS(val);
                    }
                    showData();
                } else {
                    // show comment failed
                    ShowAlert(getMessage(getContext(), "APP_Comment_Fail"));
                }
            }
        }
    };

    /**
     * Reply to postLike. On success the post's like flag and count flip only when the request was
     * for the post itself; a comment like just refreshes. Example: liked with 5 likes becomes
     * unliked with 4.
     */
    protected RunnableResponse runLike = new RunnableResponse() {

        @Override
        public void run() {
            String error = super.performRun(getContext());
            if (error.equals("21") || error.equals("22")) {
                return;
            }
            WSResponce.currentReq = null;

            if (CommonFunctions.HasValue(Response)) {

                if (CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE").equalsIgnoreCase("success")) {
                    if (feedComments != null) {
                        feedComments.clear();
                    }

                    if (CommonFunctions.HasValue(LIKE_POST_ID) && postCommentInfo != null
                            && LIKE_POST_ID.equalsIgnoreCase(postCommentInfo.getPOST_ID())) {
                        if (postCommentInfo.isIS_LIKED()) {
                            postCommentInfo.setIS_LIKED(false);
                            int val = postCommentInfo.getTOTAL_LIKES();
                            postCommentInfo.setTOTAL_LIKES(--val);
                        } else {
                            postCommentInfo.setIS_LIKED(true);
                            int val = postCommentInfo.getTOTAL_LIKES();
                            postCommentInfo.setTOTAL_LIKES(++val);
                        }
                    }
                    showData();
                } else {
                    // show like failed
                    ShowAlert(getMessage(getContext(), "APP_Like_Fail"));
                }
            }

            // Cleared after any handled reply, so the next like starts without a stale id.
            LIKE_POST_ID = null;
        }
    };

    /**
     * Reply to postFollow. Same pattern as runLike but flips IS_FOLLOWED, shows no failure message
     * and also clears FOLLOW_POST_ID on the early return.
     */
    protected RunnableResponse runFollow = new RunnableResponse() {

        @Override
        public void run() {
            String error = super.performRun(getContext());
            if (error.equals("21") || error.equals("22")) {
                FOLLOW_POST_ID = null;
                return;
            }
            WSResponce.currentReq = null;

            if (CommonFunctions.HasValue(Response)) {

                if (CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE").equalsIgnoreCase("success")) {
                    if (feedComments != null) {
                        feedComments.clear();
                    }

                    if (CommonFunctions.HasValue(FOLLOW_POST_ID) && postCommentInfo != null
                            && FOLLOW_POST_ID.equalsIgnoreCase(postCommentInfo.getPOST_ID())) {
                        if (postCommentInfo.isIS_FOLLOWED()) {
                            postCommentInfo.setIS_FOLLOWED(false);
                        } else {
                            postCommentInfo.setIS_FOLLOWED(true);
                        }
                    }
                    showData();
                }
            }

            FOLLOW_POST_ID = null;
        }
    };

    /**
     * Reply to postBookmark. It flips IS_BOOKMARKED when BOOKMARK_POST_ID matches the post and
     * refreshes, with no failure message.
     */
    protected RunnableResponse runBookmark = new RunnableResponse() {

        @Override
        public void run() {
            String error = super.performRun(getContext());
            if (error.equals("21") || error.equals("22")) {
                BOOKMARK_POST_ID = null;
                return;
            }
            WSResponce.currentReq = null;

            if (CommonFunctions.HasValue(Response)) {

                if (CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE").equalsIgnoreCase("success")) {
                    if (feedComments != null) {
                        feedComments.clear();
                    }

                    if (CommonFunctions.HasValue(BOOKMARK_POST_ID) && postCommentInfo != null
                            && BOOKMARK_POST_ID.equalsIgnoreCase(postCommentInfo.getPOST_ID())) {
                        if (postCommentInfo.isIS_BOOKMARKED()) {
                            postCommentInfo.setIS_BOOKMARKED(false);
                        } else {
                            postCommentInfo.setIS_BOOKMARKED(true);
                        }
                    }
                    showData();
                }
            }

            BOOKMARK_POST_ID = null;
        }
    };

    /**
     * Reply to postDelete. After the success dialog, a deleted comment just refreshes the list; a
     * deleted post marks the shared list item deleted, ConnectFeedFragment's first, else
     * FeedViewBinder's, and leaves the screen. A failure reply shows nothing.
     */
    private RunnableResponse runDelete = new RunnableResponse() {

        @Override
        public void run() {
            String error = super.performRun(getContext());
            if (error.equals("21") || error.equals("22")) {
                return;
            }

            WSResponce.currentReq = null;
            if (CommonFunctions.HasValue(Response)) {
                if (CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE").equalsIgnoreCase("success")) {
                    new CustomDialog().showAlert(
                            getContext(), null,
                            getMessage(getContext(), "APP_Post_Delete_Success"),
                            getMessage(getContext(), "APP_OK"),
                            new CustomDialog.AlertButtonListener() {

                                @Override
                                public void onPositiveButtonClick(Dialog dialog) {

                                    dialog.dismiss();

                                    if (selected_comment_info_delete != null) {
                                        selected_comment_info_delete = null;
                                        showData();
                                    } else {
                                        if (ConnectFeedFragment.selectedFeedInfo != null) {
                                            ConnectFeedFragment.selectedFeedInfo.setIS_DELETED(true);
                                        } else if (FeedViewBinder.selectedFeedInfo != null) {
                                            FeedViewBinder.selectedFeedInfo.setIS_DELETED(true);
                                        }

                                        FeedDetailFragment.this.onBackPressed();
                                    }
                                }
                            });

                }
            }
        }
    };

    /**
     * Reply to postReport. The message is chosen from the flag state before the change: a
     * comment's flag is left alone locally, while the post's IS_FLAGGED is flipped. The list
     * refreshes once the dialog is dismissed.
     */
    protected RunnableResponse runReport = new RunnableResponse() {

        @Override
        public void run() {
            String error = super.performRun(getContext());
            if (error.equals("21") || error.equals("22")) {
                if (selected_comment_info != null) {
                    selected_comment_info = null;
                }
                return;
            }

            WSResponce.currentReq = null;
            if (CommonFunctions.HasValue(Response)) {
                if (CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE").equalsIgnoreCase("success")) {
                    if (feedComments != null) {
                        feedComments.clear();
                    }

                    String msg = "";

                    if (selected_comment_info != null) {
                        if (selected_comment_info.isIS_FLAGGED()) {
                            msg = getMessage(getContext(), "APP_UndoReport_Comment");
                        } else {
                            msg = getMessage(getContext(), "APP_Report_Comment");
                        }
                        selected_comment_info = null;
                    } else if (postCommentInfo != null) {

                        if (postCommentInfo.isIS_FLAGGED()) {
                            postCommentInfo.setIS_FLAGGED(false);
                            msg = getMessage(getContext(), "APP_UndoReport_Post");
                        } else {
                            postCommentInfo.setIS_FLAGGED(true);
                            msg = getMessage(getContext(), "APP_Report_Post");
                        }
                    }
                    new CustomDialog().showAlert(getContext(), null,
                            msg, getMessage(getContext(), "APP_OK"),
                            new CustomDialog.AlertButtonListener() {

                                @Override
                                public void onPositiveButtonClick(Dialog dialog) {
                                    dialog.dismiss();
                                    showData();
                                }
                            });

                }
            }
        }
    };

    /**
     * Builds the add-comment request from the typed text in one of three formats, then sends it to
     * InsertUpdateForum, with the reply handled by run.
     */
    private void postComment() {

        WSResponce wsResponce = new WSResponce(getContext());

        WSRequest req = new WSRequest(Constants.WSUrl + "/InsertUpdateForum", "", run, WSResponce.METHOD_POST);

        String commentText = "";

        if (etComment != null && etComment.getText() != null) {
            commentText = etComment.getText().toString();
        }

        String requestParam = "";
        String PostUrl;
        // Higher-logic replies pass the post id as both POST_ID and COMMENT_ID and the post's own
        // message as MESSAGE; the typed text goes as the reply body.
        if (isHigherLogic) {
            String USER_ID = GetUserID();
            String POST_ID = postCommentInfo != null ? postCommentInfo.getPOST_ID() : "";
            String COMMENT_ID = postCommentInfo != null ? postCommentInfo.getPOST_ID() : "";
            String MESSAGE = postCommentInfo != null ? postCommentInfo.getMESSAGE() : "";
            String CAPTION = "";
            String ATTACHEMNT = "";
            String IS_PUBLIC = "";
            String COMMUNITY_KEY = "";

            requestParam = CommonFunctions.getFeedCommentParam(IS_PUBLIC, POST_ID, COMMENT_ID, MESSAGE, commentText, ATTACHEMNT, CAPTION, COMMUNITY_KEY, USER_ID, "COMMENT");

        } else if (isYM) {
            // YM comments need only the post id from the arguments and the typed text.
            String POST_ID = feedInfo != null ?
                    feedInfo.getPOST_ID() : "";
            String MESSAGE = commentText;

            requestParam = CommonFunctions.getFeedCommentYMParam(POST_ID, MESSAGE);
        } else {

            // Plain forum and event comments name the feed page, EVENT or FORUM as the type, the
            // post's message, the typed text, any uploaded attachments and FEED_SOURCE.
            String FEED_PAGE_ID = postCommentInfo != null ? postCommentInfo.getFEED_PAGE_ID() : "";
            String FEED_TYPE = FROM_EVENT ? "EVENT" : "FORUM";
            String MESSAGE = postCommentInfo != null ? postCommentInfo.getMESSAGE() : "";
            String COMMENT = commentText;
            String POST_TYPE = "COMMENT";

            requestParam = CommonFunctions.getFeedCommentDiscourseParam(FEED_PAGE_ID, FEED_TYPE, MESSAGE, COMMENT, POST_TYPE, feedAttachments, FEED_SOURCE);
        }

        // Anonymous replies use a different request name with an empty app id and checksum.
        // Unchecking the box afterwards also clears isAnonymousPostEnabled through
        // onCheckedChanged, so each anonymous reply needs a fresh check.
        if (isAnonymousPostEnabled) {

            String appId = "";
            String checkSum = "";
            PostUrl = getString(R.string.postReplyAnonymous);
            req.AddParameters("request body", CommonFunctions.getRequestBody(PostUrl, checkSum, appId, requestParam));

            checkbox_anonymousPost.setChecked(false);
        } else {
            PostUrl = getString(R.string.GetFeedPostComments);
            req.AddParameters("request body", CommonFunctions.getRequestBody(PostUrl, "", "", requestParam));
        }

        // All request methods use the same send sequence: add the request, remember it as the
        // shared current request, then start.
        req.SetUploadJsonResponce(true);
        wsResponce.AddRequest(req);

        WSResponce.currentReq = req;
        wsResponce.Start();
    }

    /**
     * Sends a like ("1") or unlike ("0") for a post or comment and records its id for runLike.
     * Parent post and like ids are only sent for YM items; other sources send empty strings.
     */
    protected void postLike(String isLike, String POST_ID, String POST_TYPE, String PARENT_POST_ID, String LIKE_ID, String source) {
        this.LIKE_POST_ID = POST_ID;

        WSResponce wsResponce = new WSResponce(getContext());

        WSRequest req = new WSRequest(Constants.WSUrl + "/InsertUpdateForum", "", runLike, WSResponce.METHOD_POST);

        String USER_ID = GetUserID();

        String requestFeedLikeParam = CommonFunctions.getFeedLikeParam(POST_ID, USER_ID, isLike, POST_TYPE, FEED_SOURCE,
                CommonFunctions.HasValue(source) && source.equalsIgnoreCase("YM")?PARENT_POST_ID:""
             ,CommonFunctions.HasValue(source) && source.equalsIgnoreCase("YM")?LIKE_ID:"");

        req.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetFeedPostLike), "", "", requestFeedLikeParam));

        req.SetUploadJsonResponce(true);
        wsResponce.AddRequest(req);

        WSResponce.currentReq = req;
        wsResponce.Start();
    }

    /**
     * Sends a follow ("1") or unfollow ("0") for the post and records its id for runFollow.
     */
    protected void postFollow(String isFollow, String POST_ID) {
        this.FOLLOW_POST_ID = POST_ID;

        WSResponce wsResponce = new WSResponce(getContext());

        WSRequest req = new WSRequest(Constants.WSUrl + "/InsertUpdateForum", "", runFollow, WSResponce.METHOD_POST);

        String requestFeedFollowParam = CommonFunctions.getFeedFollowParam(POST_ID, isFollow, FEED_SOURCE);

        req.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetFeedPostFollow), "", "", requestFeedFollowParam));

        req.SetUploadJsonResponce(true);
        wsResponce.AddRequest(req);

        WSResponce.currentReq = req;
        wsResponce.Start();
    }

    /**
     * Sends a bookmark toggle for the post with its type and records its id for runBookmark.
     */
    protected void postBookmark(String isBookmark, String POST_ID, String POST_TYPE) {
        this.BOOKMARK_POST_ID = POST_ID;

        WSResponce wsResponce = new WSResponce(getContext());

        WSRequest req = new WSRequest(Constants.WSUrl + "/InsertUpdateForum", "", runBookmark, WSResponce.METHOD_POST);

        String USER_ID = GetUserID();

        String requestBookmarkParam = CommonFunctions.getFeedBookMarkParam(POST_ID, USER_ID, isBookmark, POST_TYPE, FEED_SOURCE);

        req.AddParameters("request body", CommonFunctions.getRequestBody(getContext().getString(R.string.GetFeedPostBookmark), "", "", requestBookmarkParam));

        req.SetUploadJsonResponce(true);
        wsResponce.AddRequest(req);

        WSResponce.currentReq = req;
        wsResponce.Start();
    }

    /**
     * Sends a delete for a post or a comment; runDelete decides between refreshing and leaving by
     * whether a comment was selected.
     */
    private void postDelete(String POST_ID, String PARENT_POST_ID) {

        WSResponce wsResponce = new WSResponce(getContext());

        WSRequest req = new WSRequest(Constants.WSUrl + "/InsertUpdateForum", "", runDelete, WSResponce.METHOD_POST);

        String requestDeleteParam = CommonFunctions.getFeedDeleteParam(POST_ID, PARENT_POST_ID, FEED_SOURCE);

        req.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetFeedPostDelete), "", "", requestDeleteParam));

        req.SetUploadJsonResponce(true);
        wsResponce.AddRequest(req);

        WSResponce.currentReq = req;
        wsResponce.Start();
    }

    /**
     * Sends a report toggle: "1" when the selected comment, or with none the post, is not yet
     * flagged, "0" when it is. With neither loaded the flag is empty.
     */
    protected void postReport(String POST_ID) {
        WSResponce wsResponce = new WSResponce(getContext());

        WSRequest req = new WSRequest(Constants.WSUrl + "/InsertUpdateForum", "", runReport, WSResponce.METHOD_POST);

        String isFlagged = "0";

        if (selected_comment_info != null) {
            isFlagged = selected_comment_info.isIS_FLAGGED() ? "0" : "1";
        } else if (postCommentInfo != null) {
            isFlagged = postCommentInfo.isIS_FLAGGED() ? "0" : "1";
        } else {
            isFlagged = "";
        }

        String requestReportParam = CommonFunctions.getFeedReportParam(POST_ID, isFlagged, FEED_SOURCE);

        req.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetFeedPostReport), "", "", requestReportParam));

        req.SetUploadJsonResponce(true);
        wsResponce.AddRequest(req);

        WSResponce.currentReq = req;
        wsResponce.Start();
    }

    /**
     * Redraw entry point used after every successful action: it refetches the post and comments
     * rather than editing views in place. Nothing happens without feedInfo.
     */
    protected void showData() {
        if (feedInfo != null) {
            txtLikeCount.setVisibility(View.VISIBLE);
            txtCommentCount.setVisibility(View.VISIBLE);

            getCommentsData(feedInfo.getPOST_ID());
        }
    }

    /**
     * Requests the post together with its comments and attachments. Only the pull-to-refresh
     * spinner shows progress; the request's own dialog is turned off.
     */
    public void getCommentsData(String POST_ID) {
        swipe_container.setRefreshing(true);
        WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/GetDataForum"
                , "", startDrawing, WSResponce.METHOD_POST);

        WSResponce wsResponce = new WSResponce(getContext());

        String requestParam = CommonFunctions.getFeedCommentPostParam(POST_ID, FEED_SOURCE);

        wsRequest.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetFeedPostComments, getContext()), "POST_TYPE=COMMENT|POST", requestParam));
        wsRequest.SetUploadJsonResponce(true);
        wsResponce.AddRequest(wsRequest);

        WSResponce.currentReq = wsRequest;
        wsResponce.showProgressDialog(false);
        wsResponce.Start();
    }

    /**
     * Reply to getCommentsData. The spinner stops first so it also stops on the early return.
     */
    private RunnableResponse startDrawing = new RunnableResponse() {

        @Override
        public void run() {
            if (swipe_container != null) {
                swipe_container.setRefreshing(false);
            }

            String error = super.performRun(getContext());
            if (error.equals("21") || error.equals("22")) {
                return;
            }

            WSResponce.currentReq = null;
            try {
                if (CommonFunctions.HasValue(Response)) {
                    // Any reply carrying an ERROR_MESSAGE field is treated as a removed post: the
                    // user is told and taken back.
                    if (Response.contains("ERROR_MESSAGE")) {
                        String postRemovedMessage = getMessage(getContext(), "APP_Post_deleted");

                        new CustomDialog().showAlert(getContext(),
                                ""
                                , postRemovedMessage,
                                getMessage(getContext(), "APP_OK"), new CustomDialog.AlertButtonListener() {

                                    @Override
                                    public void onPositiveButtonClick(Dialog dialog) {
                                        dialog.dismiss();
                                        onBackPressed();
                                    }
                                });
                    } else {
                        // A normal reply is parsed into feedComments and drawn; any exception
                        // during parsing or drawing is only logged.
                        FeedCommentsParser feedComment = new FeedCommentsParser(Response);
                        feedComments = (ArrayList<FeedCommentInfo>) feedComment.GetList();

                        showComments();
                    }
                }
                Response = "";
            } catch (Exception e) {
                AndroidLog.e(TAG, "" + e.getMessage());
            }
        }
    };

    /**
     * Reply to uploadAttachment. It adds an entry with the display name from object, the server's
     * ATTACHMENT path and the upper-cased extension, redraws the chips and deletes the temporary
     * copy. It does not check ERROR_MESSAGE.
     */
    private RunnableResponse runAttachment = new RunnableResponse() {

        @Override
        public void run() {
            String error = super.performRun(getContext());
            if (error.equals("21") || error.equals("22")) {
                return;
            }

            if (CommonFunctions.HasValue(Response)) {
                String ATTACHMENT_PATH = CommonFunctions.GetFieldFromXML(Response, "ATTACHMENT");

                if (feedAttachments == null) {
                    feedAttachments = new ArrayList<>();
                }

                String fileExtension = CommonFunctions.getFileExtension((String) runAttachment.object);
                AndroidLog.i(TAG, (String) runAttachment.object + " file extension: " + fileExtension);

                FeedCommentInfo infoAttachment = new FeedCommentInfo();
                infoAttachment.setMESSAGE((String) runAttachment.object);
                infoAttachment.setATTACHEMNT(ATTACHMENT_PATH);
                infoAttachment.setATTACHMENT_TYPE(fileExtension.toUpperCase());
                feedAttachments.add(infoAttachment);

                showEditCommentAttachment();

                // delete temporary file
                CommonFunctions.deleteTempFile((String) runAttachment.object, getContext());
            }
        }
    };

    /**
     * Encodes the file as Base64 and uploads it as a Forum attachment, with the reply going to
     * runAttachment. The name is stored in runAttachment.object first so the callback knows which
     * file finished.
     */
    private void uploadAttachment(String path, String name) {

        try {
            runAttachment.object = name;
            WSResponce wsResponce = new WSResponce(getContext());
            WSRequest req = new WSRequest(Constants.WSUrl + "/UploadAttachments", "", runAttachment, WSResponce.METHOD_POST);
            File mFile = new File(path);


            String fileExtension = CommonFunctions.getFileExtension(name);
            String mimeType = CommonFunctions.getMimeType(name);
            AndroidLog.e(TAG, "mime type: " + mimeType);
            boolean isImage = false;
            // A MIME type containing jpeg or png, or with no MIME type a jpeg or png extension,
            // counts as an image. Example: "a.png" with no MIME type is an image; "a.jpg" is one
            // only if the MIME lookup says jpeg.
            if (CommonFunctions.HasValue(mimeType)) {
                if (mimeType.contains("jpeg") || mimeType.contains("png")) {
                    isImage = true;
                }
            } else if (CommonFunctions.HasValue(fileExtension)) {
                if (fileExtension.equalsIgnoreCase("jpeg") || fileExtension.equalsIgnoreCase("png")) {
                    isImage = true;
                }
            }

            String data = "";
            // Images are scaled to the width in APP_IMAGE_SIZE, or 1024 when it is empty, before
            // encoding. A non-numeric value throws and lands in the generic catch with nothing
            // sent.
            if (isImage) {
                String S3Size = getMessage(getContext(), "APP_IMAGE_SIZE");
                if (CommonFunctions.HasValue(S3Size)) {
                    WSRequest.FileWidth = Integer.parseInt(S3Size);
                } else {
                    WSRequest.FileWidth = 1024;
                }

                data = CommonFunctions.GetFileBase64With_W_H(mFile, WSRequest.FileWidth)[0];
            } else {
                data = CommonFunctions.GetFileBase64(mFile);
            }

            String attachmentFeedType = "Forum";
            String requestUploadAttachmentParam = CommonFunctions.getUploadAttachmentParam(attachmentFeedType, "data:base64," + data, name);

            req.AddParameters("request body", requestUploadAttachmentParam);
            req.SetUploadJsonResponce(true);
            wsResponce.AddRequest(req);
            wsResponce.Start();

        } catch (OutOfMemoryError e) {
            // A file too large to encode in memory shows the attachment-limit alert instead of
            // crashing.
            AndroidLog.e(TAG, "" + e.getMessage());
            new CustomDialog().showAlert(getContext(), "",
                    getMessage(getContext(), "App_Attachment_Limit"),
                    getMessage(getContext(), "APP_OK"),
                    new CustomDialog.AlertButtonListener() {

                        @Override
                        public void onPositiveButtonClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
        } catch (Exception e) {
            AndroidLog.e(TAG, "" + e.getMessage());
        }
    }

    /**
     * Rebuilds the pending-attachment chips under the comment box from feedAttachments. With none
     * left, the container is emptied and the divider hidden.
     */
    private void showEditCommentAttachment() {

        ll_attachments_comment_edit.removeAllViews();
        divider_comment_post.setVisibility(View.GONE);

        if (feedAttachments != null && feedAttachments.size() > 0) {

            for (final FeedCommentInfo infoAttachment : feedAttachments) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View vItemAtt = inflater.inflate(R.layout.attachment_create_post_item, null, false);

                TextView txt_attachment_title = (TextView) vItemAtt.findViewById(R.id.txt_attachment_title);
                txt_attachment_title.setText(infoAttachment.getMESSAGE());
                txt_attachment_title.setTag(infoAttachment.getATTACHEMNT());

                ImageView img_attachment = (ImageView) vItemAtt.findViewById(R.id.img_attachment);
                String fileExtension = CommonFunctions.getFileExtension(infoAttachment.getATTACHEMNT());
                AndroidLog.i(TAG, infoAttachment.getMESSAGE() + " file extension: " + fileExtension);
                img_attachment.setImageResource(FileTypeIcon.getColor(fileExtension));

                ImageView img_remove = (ImageView) vItemAtt.findViewById(R.id.img_remove);
                // Each remove icon carries the display name; removeAttachment drops the first
                // entry with that name.
                img_remove.setTag(infoAttachment.getMESSAGE());
                img_remove.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String name = v.getTag().toString();
                        removeAttachment(name);
                    }
                });

                ll_attachments_comment_edit.addView(vItemAtt);
            }

            divider_comment_post.setVisibility(View.VISIBLE);
            ll_attachments_comment_edit.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Removes the first pending attachment whose MESSAGE equals name and redraws. With two files
     * of the same name, one tap removes only one.
     */
    private void removeAttachment(String name) {

        boolean isRemoved = false;
        if (feedAttachments != null && feedAttachments.size() > 0) {

            for (int i = 0; i < feedAttachments.size(); i++) {

                if (feedAttachments.get(i).getMESSAGE().equals(name)) {
                    feedAttachments.remove(i);
                    isRemoved = true;
                    break;
                }
            }
            if (isRemoved) {
                showEditCommentAttachment();
            }
        }
    }

    /**
     * Fills the post header from the POST item: post count, message, caption, author, avatar,
     * like, bookmark and follow states, counts, attachments and the inline image.
     */
    private void showPostComment(final FeedCommentInfo commentInfo) {

        // Example: TOTAL_POST 3 shows "3" followed by the APP_Posts text; 0 hides the line.
        if (feedInfo.getTOTAL_POST() > 0) {
            String postCount = "" + feedInfo.getTOTAL_POST() + " " + APP_Posts;
            txt_post_count.setText(postCount);
            txt_post_count.setVisibility(View.VISIBLE);
        } else {
            txt_post_count.setVisibility(View.GONE);
        }

        if (CommonFunctions.HasValue(commentInfo.getMESSAGE())) {

            // Posted so the load runs after the web view is laid out. The helper wraps the message
            // as bold HTML.
            wv_content.post(new Runnable() {
                @Override
                public void run() {
                    wv_content.loadDataWithBaseURL(null,
                            CommonFunctions.getHTMLStringBold(getContext(), commentInfo.getMESSAGE()), "text/html", "utf-8",
                            "about:blank");
                }
            });

            wv_content.setVisibility(View.VISIBLE);
        } else {
            wv_content.setVisibility(View.GONE);
        }

        // Captions with HTML tags go to the second web view with images capped to its width; plain
        // captions use the HtmlTextView. Either way the container is measured afterwards and
        // clamped to 100 dp if taller.
        if (CommonFunctions.HasValue(commentInfo.getCAPTION())) {
            if (CommonFunctions.hasHTMLTags(commentInfo.getCAPTION())) {
                String content = CommonFunctions.getHTMLString(getContext(),commentInfo.getCAPTION());

                wv_content_2.setVisibility(View.VISIBLE);

                wv_content_2.post(new Runnable() {
                    @Override
                    public void run() {
                        wv_content_2.loadDataWithBaseURL(null,
                                "<style>img{display: inline;height: auto;max-width: 100%;}</style>"
                                        + content,
                                "text/html", "utf-8",
                                "about:blank");
                    }
                });
            } else {
                tv_comment2.setHtml(commentInfo.getCAPTION(), new HtmlHttpImageGetter(tv_comment2));
                tv_comment2.setVisibility(View.VISIBLE);
            }

            LL_Content.post(new Runnable() {
                @Override
                public void run() {

                    int cont_height = LL_Content.getHeight();

                    int content_maxH = (int) CommonFunctions.dp2px(Resources.getSystem(), 100);

                    if (content_maxH < cont_height) {
                        LL_Content.getLayoutParams().height = content_maxH;
                        txt_readMore_content.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            // Without a caption the whole collapsible container and its toggle are hidden.
            txt_readMore_content.setVisibility(View.GONE);
            LL_Content.setVisibility(View.GONE);
        }

        // CREATED_ON is parsed with this pattern and shown as the time elapsed until now.
        String strDuration = CommonFunctions.dateBetween(CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", commentInfo.getCREATED_ON()), new Date(), false);
        txtDuration.setText(strDuration);

        if (CommonFunctions.HasValue(commentInfo.getTITLE())) {
            txtUserDesig.setText(commentInfo.getTITLE());
            txtUserDesig.setVisibility(View.VISIBLE);
        } else {
            txtUserDesig.setVisibility(View.GONE);
        }

        txtUserName.setText(commentInfo.getUSER_NAME());

        // Tags read by the name and avatar click handlers; LoginUserId is only set for
        // higher-logic posts that have one.
        txtUserName.setTag(R.id.UserId, commentInfo.getUSER_ID());

        if (isHigherLogic && CommonFunctions.HasValue(commentInfo.getLOGIN_USER_ID())) {
            txtUserName.setTag(R.id.LoginUserId, commentInfo.getLOGIN_USER_ID());
        }
        txtUserName.setTag(R.id.UserName, commentInfo.getUSER_NAME());

        imgProfile.setTag(R.id.UserId, commentInfo.getUSER_ID());

        if (isHigherLogic && CommonFunctions.HasValue(commentInfo.getLOGIN_USER_ID())) {
            imgProfile.setTag(R.id.LoginUserId, commentInfo.getLOGIN_USER_ID());
        }
        imgProfile.setTag(R.id.UserName, commentInfo.getUSER_NAME());

        String URL = commentInfo.getUSER_PICTURE();

        // The placeholder avatar is a round letter: the first letter of the trimmed name, or "#"
        // with no name, coloured by MemberInitialColor.
        String userName = CommonFunctions.HasValue(commentInfo.getUSER_NAME()) ? commentInfo.getUSER_NAME() : null;
        String initial = CommonFunctions.HasValue(userName) ? userName.trim().substring(0, 1) : "#";

        TextDrawable drawable = TextDrawable.builder().
                beginConfig()
                .useFont(FontHelper.getInstance(MainDB.context).getTypeface(Font.Regular))
                .endConfig()
                .buildRound(initial, MemberInitialColor.getColor(initial));


        // A real picture loads only when a URL exists and is not the generic no-image file. An id
        // that parses to 0 keeps the image unshaped; any other id, including a non-numeric one
        // left at -1, is cropped to a circle.
        if (CommonFunctions.HasValue(URL) && !URL.endsWith("/no-image-person.png")) {
            int profileId = -1;
            try {
                if (CommonFunctions.HasValue(commentInfo.getUSER_ID()))
                    profileId = Integer.parseInt(commentInfo.getUSER_ID());
            } catch (Exception e) {

            }
            if (profileId == 0) {
                imageLoader.load(URL).placeholder(drawable).error(drawable).into(imgProfile);
            } else {
                imageLoader.load(URL).placeholder(drawable).error(drawable).circleCrop().into(imgProfile);
            }
        } else {
            imgProfile.setImageDrawable(drawable);
        }

        if (commentInfo.isIS_LIKED()) {
            imgLike.setImageDrawable(GetDrawableMutate(R.drawable.ic_like_forum, currBrandColor));
        } else {
            imgLike.setImageResource(R.drawable.ic_like_forum);
        }

        // mutate gives this view its own drawable state, so the tint does not reach other uses of
        // the same resource.
        if (commentInfo.isIS_BOOKMARKED()) {
            imgBookmark.setImageDrawable(GetDrawable(R.drawable.ic_bookmark_forum_set, currBrandColor).mutate());
        } else {
            imgBookmark.setImageResource(R.drawable.ic_bookmark_item);
        }


        // Participants are shown only for non-public, non-event, non-YM posts.
        if (commentInfo.isIS_PUBLIC() || FROM_EVENT || isYM) {
            card_participants.setVisibility(View.GONE);
        } else {
            card_participants.setVisibility(View.VISIBLE);
            ll_participants_follow.setVisibility(View.VISIBLE);
        }

        // A followed post shows a grey Unfollow button with a divider-coloured outline; otherwise
        // a brand-coloured Follow outline button with a plus icon.
        if (commentInfo.isIS_FOLLOWED()) {

            btn_follow.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
            btn_follow.setTextColor(getResources().getColor(R.color.label_color_feed));
            btn_follow.setText(getMessage(getContext(), "APP_UnFollow"));

            btn_follow.setStrokeColor(ColorStateList.valueOf(getResources().getColor(R.color.divider_color)));
            btn_follow.setStrokeWidth(CommonFunctions.convertDpToPixel(1, getContext()));
            btn_follow.setIcon(null);

        } else {
            btn_follow.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
            btn_follow.setTextColor(currBrandColor);
            btn_follow.setIcon(GetDrawable(R.drawable.ic_plus_button, currBrandColor));
            btn_follow.setText(getMessage(getContext(), "APP_Follow"));

            btn_follow.setStrokeColor(ColorStateList.valueOf(currBrandColor));
            btn_follow.setStrokeWidth(CommonFunctions.convertDpToPixel(1, getContext()));

        }

        // Example: 0 likes gives "0 Like", 1 gives "1 Like", 5 gives "5 Likes", using the
        // localized words.
        String strLike = "0 " + getMessage(getContext(), "APP_Like");
        if (commentInfo.getTOTAL_LIKES() == 1) {
            strLike = commentInfo.getTOTAL_LIKES() + " " + getMessage(getContext(), "APP_Like");
        } else if (commentInfo.getTOTAL_LIKES() > 1) {
            strLike = commentInfo.getTOTAL_LIKES() + " " + getMessage(getContext(), "APP_Likes");
        }
        txtLikeCount.setText(strLike);
        txtLike.setText(getMessage(getContext(), "APP_Like"));

        txt_total_participants.setText(Integer.toString(commentInfo.getTOTAL_MEMBERS()));
        txt_total_participants.setVisibility(View.VISIBLE);

        // Same singular and plural rule for comments, with reply wording in higher-logic mode.
        String strComment = "0 " + (isHigherLogic ? getMessage(getContext(), "APP_Reply") : getMessage(getContext(), "APP_Comment"));
        if (commentInfo.getTOTAL_COMMENTS() == 1) {
            strComment = commentInfo.getTOTAL_COMMENTS() + " " + (isHigherLogic ? getMessage(getContext(), "APP_Reply") : getMessage(getContext(), "APP_Comment"));
        } else if (commentInfo.getTOTAL_COMMENTS() > 1) {
            strComment = commentInfo.getTOTAL_COMMENTS() + " " + (isHigherLogic ? getMessage(getContext(), "APP_Replies") : getMessage(getContext(), "APP_Comments"));
        }
        txtCommentCount.setText(strComment);
        txtComment.setText(isHigherLogic ? getMessage(getContext(), "APP_Reply") : getMessage(getContext(), "APP_Comment"));


        // Post attachments are drawn in a posted runnable because addAttachment sizes grid cells
        // from the container's measured width.
        if (mapAttachmentComments != null && mapAttachmentComments.containsKey(commentInfo.getPOST_ID())) {
            final ArrayList<FeedCommentInfo> alAttachments = mapAttachmentComments.get(commentInfo.getPOST_ID());

            if (alAttachments != null && alAttachments.size() > 0) {
                if (llAttachments.getChildCount() > 0)
                    llAttachments.removeAllViews();

                llAttachments.setVisibility(View.VISIBLE);

                llAttachments.post(new Runnable() {
                    @Override
                    public void run() {
                        addAttachment(llAttachments, alAttachments);
                    }
                });
            }

        } else {
            if (llAttachments.getChildCount() > 0)
                llAttachments.removeAllViews();

            llAttachments.setVisibility(View.GONE);
        }

        // The post's main attachment is shown inline as an image; without one the view is hidden.
        if (CommonFunctions.HasValue(commentInfo.getATTACHEMNT())) {

            imgContent.setVisibility(View.VISIBLE);

            // ATTACHMENT_SIZE is "width|height"; for example "800|600" gives 800 and 600. The view
            // is pre-sized to that ratio at the screen width minus 20 so the layout does not jump
            // while loading.
            if (CommonFunctions.HasValue(commentInfo.getATTACHMENT_SIZE())) {
                String[] WxH = commentInfo.getATTACHMENT_SIZE().split("\\|");
                int Width = 0, height = 0;
                if (WxH.length > 0) {
                    Width = Integer.parseInt(WxH[0]);
                }

                if (WxH.length > 1) {
                    height = Integer.parseInt(WxH[1]);
                }

                ConstraintLayout.LayoutParams imgLayoutPrams = (ConstraintLayout.LayoutParams) imgContent.getLayoutParams();
                int calculateImageHeight = CommonFunctions.calculateImageHeight(Width, height, CommonFunctions.getScreenWidth(getContext()) - 20);
                imgLayoutPrams.height = calculateImageHeight;
                imgContent.setLayoutParams(imgLayoutPrams);
            }

            imageLoader
                    .load(commentInfo.getATTACHEMNT())
                    .apply(CommonFunctions.getGlideRequestOptions(getContext()))
                    .listener(new RequestListener<Drawable>() {
                        // Returning true means Glide does not set the image itself; this listener
                        // sets it. With a known size the bitmap is scaled to full screen width;
                        // otherwise the view is 200 dp tall for landscape images and 400 dp for
                        // the rest, so 1200x800 gives 200 dp and 800x800 gives 400 dp.
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (target != null && getContext() != null) {
                                ImageView imageView = ((DrawableImageViewTarget) target).getView();

                                // Here we set the height of the imageview according
                                // to the bitmap height and width

                                Bitmap b = CommonFunctions.createBitmapFromDrawable(resource);
                                if (commentInfo != null && CommonFunctions.HasValue(commentInfo.getATTACHMENT_SIZE())) {
                                    imageView.setImageBitmap(CommonFunctions.fullWidthImage(b, CommonFunctions.getScreenWidth(getContext())));
                                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                } else {
                                    int currentBitmapWidth = b.getWidth();
                                    int currentBitmapHeight = b.getHeight();

                                    ConstraintLayout.LayoutParams ivLayoutParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();

                                    if (currentBitmapWidth > currentBitmapHeight) {
                                        ivLayoutParams.height = CommonFunctions.convertDpToPixel(200, getContext());
                                    } else {
                                        ivLayoutParams.height = CommonFunctions.convertDpToPixel(400, getContext());
                                    }

                                    imageView.setLayoutParams(ivLayoutParams);

                                    imageView.setImageBitmap(b);
                                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                }
                            }
                            return true;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false lets Glide handle the failure with the options it
                            // was given.
                            return false;
                        }
                    }).into(imgContent);
        } else {
            imgContent.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the caption page's body height from the script injected in wv_content_2's
     * onPageFinished. JavaScript interface calls do not arrive on the UI thread, so the layout
     * change is posted.
     */
    @JavascriptInterface
    public void getWebViewContentHeight(final int height) {
        LL_Content.post(new Runnable() {
            @Override
            public void run() {

                wv_content_2.pageUp(true);

                int content_maxH = (int) CommonFunctions.dp2px(Resources.getSystem(), 100);
                // Taller than 100 dp and collapsed: clamp and offer read-more. Taller but
                // expanded: full height, keeping the toggle for read-less. Not taller: full height
                // and no toggle.
                if (content_maxH < height && isReadMore_Desc) {

                    LL_Content.getLayoutParams().height = content_maxH;
                    txt_readMore_content.setVisibility(View.VISIBLE);
                } else if (content_maxH < height) {

                    LL_Content.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    txt_readMore_content.setVisibility(View.VISIBLE);

                } else {
                    LL_Content.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    txt_readMore_content.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Splits the fetched list and redraws it. A null or empty list leaves the previous views and
     * postCommentInfo as they were.
     */
    private void showComments() {

        if (feedComments != null && feedComments.size() > 0) {

            llCommentContent.removeAllViews();

            if (feedCommentsParents == null) {
                feedCommentsParents = new ArrayList<>();
            } else {
                feedCommentsParents.clear();
            }

            if (mapAttachmentComments != null) {
                mapAttachmentComments.clear();
            }

            for (int i = 0; i < feedComments.size(); i++) {
                FeedCommentInfo info = feedComments.get(i);

                // POST becomes postCommentInfo; ATTACHMENT items go under their parent's id;
                // anything else, including an item with no type, becomes a comment row.
                if (CommonFunctions.HasValue(info.getPOST_TYPE()) && info.getPOST_TYPE().equalsIgnoreCase("POST")) {
                    postCommentInfo = info;
                } else if (CommonFunctions.HasValue(info.getPOST_TYPE()) && info.getPOST_TYPE().equalsIgnoreCase("ATTACHMENT")
                        && mapAttachmentComments != null) {
                    ArrayList<FeedCommentInfo> alCommentAttachment = mapAttachmentComments.get(info.getPARENT_POST_ID());
                    alCommentAttachment = alCommentAttachment == null ? new ArrayList<FeedCommentInfo>() : alCommentAttachment;

                    alCommentAttachment.add(info);
                    mapAttachmentComments.put(info.getPARENT_POST_ID(), alCommentAttachment);
                } else {
                    feedCommentsParents.add(info);
                }
            }

            // The header is drawn only when a POST item came back; the more-options icon is
            // rechecked because the post's author decides it.
            if (postCommentInfo != null) {
                showPostComment(postCommentInfo);
                showHideMoreOption();
            }

            for (int i = 0; i < feedCommentsParents.size(); i++) {
                FeedCommentInfo info = feedCommentsParents.get(i);

                boolean showBottomDivider = true;
                // The last comment has no bottom divider.
                if (i == feedCommentsParents.size() - 1)
                    showBottomDivider = false;

                addCommentView(info, showBottomDivider);

            }
        }

    }

    /**
     * Inflates one comment row with avatar, name, like and reply counts, caption, time, like and
     * reply buttons and its attachments, then appends it to the comment list.
     */
    private void addCommentView(final FeedCommentInfo feedCommentInfo, boolean showBottomDivider) {

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View vWrapper = inflater.inflate(R.layout.item_comment_feed, null, false);

        ImageView imgProfile = (ImageView) vWrapper.findViewById(R.id.img_profile);

        if (showBottomDivider)
            vWrapper.findViewById(R.id.divider_bottom).setVisibility(View.VISIBLE);
        else
            vWrapper.findViewById(R.id.divider_bottom).setVisibility(View.GONE);

        LinearLayout llCommentMain = (LinearLayout) vWrapper.findViewById(R.id.llCommentMain);

        if (CommonFunctions.HasValue(feedCommentInfo.getMAIN_POST_ID()) && feedCommentInfo.getMAIN_POST_ID().equalsIgnoreCase(feedCommentInfo.getPARENT_POST_ID())) {

        } else {

        }

        String URL = feedCommentInfo.getUSER_PICTURE();

        String userName = CommonFunctions.HasValue(feedCommentInfo.getUSER_NAME()) ? feedCommentInfo.getUSER_NAME() : null;
        String initial = CommonFunctions.HasValue(userName) ? userName.trim().substring(0, 1) : "#";

        TextDrawable drawable = TextDrawable.builder().
                beginConfig()
                .useFont(FontHelper.getInstance(MainDB.context).getTypeface(Font.Regular))
                .endConfig()
                .buildRound(initial, MemberInitialColor.getColor(initial));

        if (CommonFunctions.HasValue(URL) && !URL.endsWith("/no-image-person.png")) {
            int profileId = -1;
            try {
                if (CommonFunctions.HasValue(feedCommentInfo.getUSER_ID()))
                    profileId = Integer.parseInt(feedCommentInfo.getUSER_ID());
            } catch (Exception e) {
            }


            if (profileId == 0) {
                imageLoader.load(URL).placeholder(drawable).error(drawable).into(imgProfile);
            } else {
                imageLoader.load(URL).placeholder(drawable).error(drawable).circleCrop().into(imgProfile);
            }
        } else {
            imgProfile.setImageDrawable(drawable);
        }

        TextView txtUser = (TextView) vWrapper.findViewById(R.id.txt_feed_user);
        txtUser.setTag("donotchangefont");
        txtUser.setTextColor(currBrandColor);
        if (CommonFunctions.HasValue(feedCommentInfo.getUSER_NAME()))
            txtUser.setText(feedCommentInfo.getUSER_NAME());


        TextView txtLikeCount = (TextView) vWrapper.findViewById(R.id.txt_like_count);
        txtLikeCount.setTag("donotchangefont");
        // Unlike the post header, zero likes or replies show only the label without a number.
        String strLike = getMessage(getContext(), "APP_Like");
        if (feedCommentInfo.getTOTAL_LIKES() == 1) {
            strLike = feedCommentInfo.getTOTAL_LIKES() + " " + getMessage(getContext(), "APP_Like");
        } else if (feedCommentInfo.getTOTAL_LIKES() > 1) {
            strLike = feedCommentInfo.getTOTAL_LIKES() + " " + getMessage(getContext(), "APP_Likes");
        }
        txtLikeCount.setText(strLike);

        TextView txtCommentCount = (TextView) vWrapper.findViewById(R.id.txt_comment_count);
        txtCommentCount.setTag("donotchangefont");
        String strComment = getMessage(getContext(), "APP_Reply");
        if (feedCommentInfo.getTOTAL_COMMENTS() == 1) {
            strComment = feedCommentInfo.getTOTAL_COMMENTS() + " " + getMessage(getContext(), "APP_Reply");
        } else if (feedCommentInfo.getTOTAL_COMMENTS() > 1) {
            strComment = feedCommentInfo.getTOTAL_COMMENTS() + " " + getMessage(getContext(), "APP_Replies");
        }
        txtCommentCount.setText(strComment);

        if (CommonFunctions.HasValue(feedCommentInfo.getCAPTION())) {

            // HTML captions use a web view and plain ones an HtmlTextView; both open the action
            // sheet on long press after recording this comment as selected.
            if (CommonFunctions.hasHTMLTags(feedCommentInfo.getCAPTION())) {
                WebView wv_comment = vWrapper.findViewById(R.id.wv_comment);

                String content = CommonFunctions.getHTMLString(getContext(), feedCommentInfo.getCAPTION());
                wv_comment.setBackgroundColor(Color.TRANSPARENT);
                wv_comment.setWebViewClient(new ApplicationWebViewClient(GetUserENID(), false));

                wv_comment.loadDataWithBaseURL(null,
                        content, "text/html", "utf-8",
                        "about:blank");
                wv_comment.setVisibility(View.VISIBLE);


                wv_comment.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View view) {
                        selected_comment_info = feedCommentInfo;
                        ActionBottomDialogFragment fragment;
                        // Non-higher-logic authors get Edit and Delete; everyone else gets Report
                        // or Undo Report.
                        if (!isHigherLogic && selected_comment_info.getUSER_ID().equals(GetUserID())) {
                            fragment = new ActionBottomDialogFragment().newInstance(getMessage(getContext(), "APP_Edit"), getMessage(getContext(), "APP_Delete"), actionItemClickListener);
                        } else {
                            String message = (selected_comment_info != null && selected_comment_info.isIS_FLAGGED())
                                    ? getMessage(getContext(), "APP_Undo_Report")
                                    : getMessage(getContext(), "APP_Report");
                            fragment = new ActionBottomDialogFragment().newInstance(message, actionItemClickListener);
                        }
                        fragment.show(getContext().getSupportFragmentManager(), ActionBottomDialogFragment.TAG);
                        return true;
                    }
                });
            } else {
                HtmlTextView val = vWrapper.findViewById(R.id.tv_comment);
                val.setTag("donotchangefont");
                val.setHtml(feedCommentInfo.getCAPTION(), new HtmlHttpImageGetter(val));
                val.setVisibility(View.VISIBLE);
                val.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        selected_comment_info = feedCommentInfo;

                        ActionBottomDialogFragment fragment;
                        // Higher-logic comments only offer reporting, even to their authors.
                        if (isHigherLogic) {
                            String message = (selected_comment_info != null && selected_comment_info.isIS_FLAGGED())
                                    ? getMessage(getContext(), "APP_Undo_Report")
                                    : getMessage(getContext(), "APP_Report");
                            fragment = new ActionBottomDialogFragment().newInstance(message, actionItemClickListener);
                        } else if (selected_comment_info != null && CommonFunctions.HasValue(selected_comment_info.getUSER_ID())
                                && selected_comment_info.getUSER_ID().equals(GetUserID())) {

                            fragment = new ActionBottomDialogFragment().newInstance(getMessage(getContext(), "APP_Edit"), getMessage(getContext(), "APP_Delete"), actionItemClickListener);
                        } else {
                            String message = (selected_comment_info != null && selected_comment_info.isIS_FLAGGED())
                                    ? getMessage(getContext(), "APP_Undo_Report")
                                    : getMessage(getContext(), "APP_Report");
                            fragment = new ActionBottomDialogFragment().newInstance(message, actionItemClickListener);
                        }
                        fragment.show(getContext().getSupportFragmentManager(), ActionBottomDialogFragment.TAG);
                        return true;
                    }
                });
            }

        }

        LinearLayout ll_comment = (LinearLayout) vWrapper.findViewById(R.id.ll_comment);
        // YM comments have no reply button. Elsewhere the button looks the comment up by the id in
        // its tag and opens its detail screen for signed-in users; signed-out users go to login.
        if (isYM) {
            ll_comment.setVisibility(View.GONE);
        } else {
            ll_comment.setTag(feedCommentInfo.getPOST_ID());
            ll_comment.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (v.getTag() != null) {
                        String postId = v.getTag().toString();

                        FeedCommentInfo commentInfo = getCommentInfo(postId);
                        String header = getMessage(getContext(), "APP_Comment_Detail");


                        if (CommonFunctions.HasValue(GetUserID()) && commentInfo != null) {

                            ShowDetailView(ClientMappingProxyClass.getFeedCommentDetailFragment().newInstance(
                                    feedInfo.getPOST_ID(),
                                    commentInfo,
                                    header, FROM_EVENT, FEED_SOURCE), header, true);

                        } else {
                            startLoginActivityForResult();
                        }
                    }
                }
            });
        }


        // The author's title is shown under the name only when present.
        TextView txt_user_desig = vWrapper.findViewById(R.id.txt_user_desig);
        txt_user_desig.setTag("donotchangefont");
        if (CommonFunctions.HasValue(feedCommentInfo.getTITLE())) {
            txt_user_desig.setText(feedCommentInfo.getTITLE());
            txt_user_desig.setVisibility(View.VISIBLE);
        } else {
            txt_user_desig.setVisibility(View.GONE);
        }

        TextView txt_user_company = vWrapper.findViewById(R.id.txt_user_company);
        txt_user_company.setTag("donotchangefont");

        TextView txt_time = vWrapper.findViewById(R.id.tv_comment_time);
        txt_time.setTag("donotchangefont");
        String strDuration = CommonFunctions.dateBetween(CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", feedCommentInfo.getCREATED_ON()), new Date(), false);
        txt_time.setText(strDuration);

        LinearLayout ll_like = (LinearLayout) vWrapper.findViewById(R.id.ll_like);
        ll_like.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Comment likes send the comment's parent id and like id; runLike then only
                // refreshes, since the id differs from the post's.
                if (feedCommentInfo.isIS_LIKED())
                    postLike("0", feedCommentInfo.getPOST_ID(), "", feedCommentInfo.getPARENT_POST_ID(), feedCommentInfo.getLIKE_ID(),feedCommentInfo.getSOURCE());
                else
                    postLike("1", feedCommentInfo.getPOST_ID(), "", feedCommentInfo.getPARENT_POST_ID(), feedCommentInfo.getLIKE_ID(),feedCommentInfo.getSOURCE());
            }
        });

        ImageView imgLike = (ImageView) vWrapper.findViewById(R.id.img_like);
        if (feedCommentInfo.isIS_LIKED()) {
            imgLike.setImageDrawable(GetDrawableMutate(R.drawable.ic_like_forum, currBrandColor));
        } else {
            imgLike.setImageResource(R.drawable.ic_like_forum);
        }


        // The row's own attachment title and items are hidden and a vertical container is added;
        // filling it is posted so its measured width is known.
        if (mapAttachmentComments != null && mapAttachmentComments.containsKey(feedCommentInfo.getPOST_ID())) {
            final ArrayList<FeedCommentInfo> alAttachments = mapAttachmentComments.get(feedCommentInfo.getPOST_ID());

            if (alAttachments != null && alAttachments.size() > 0) {

                vWrapper.findViewById(R.id.txt_attachment_title).setVisibility(View.GONE);
                vWrapper.findViewById(R.id.ll_attachments_items).setVisibility(View.GONE);

                LinearLayout layoutAttachment = (LinearLayout) vWrapper.findViewById(R.id.ll_attachments);
                layoutAttachment.setVisibility(View.VISIBLE);

                LinearLayout flexboxLayout = new LinearLayout(getContext());
                flexboxLayout.setOrientation(LinearLayout.VERTICAL);
                layoutAttachment.addView(flexboxLayout);

                flexboxLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        addAttachment(flexboxLayout, alAttachments);
                    }
                });
            }

        }


        llCommentContent.addView(vWrapper);
    }

    /**
     * Lays out attachments: image files go into one 4-column grid of thumbnails, other files are
     * appended below it as icon-and-name rows. Example: a 1080 px wide container gives 270 px
     * cells on a phone and 180 px on a tablet.
     */
    private void addAttachment(final ViewGroup flexboxLayout, ArrayList<FeedCommentInfo> alAttachments) {

        GridLayout gridLayout = new GridLayout(getContext());
        gridLayout.setColumnCount(4);

        int itemSize = isTablet ? flexboxLayout.getMeasuredWidth() / 6 : flexboxLayout.getMeasuredWidth() / 4;
        flexboxLayout.addView(gridLayout);
        for (final FeedCommentInfo obj : alAttachments) {

            // Entries without an attachment path are skipped; the file type comes from the
            // extension of the display name.
            if (CommonFunctions.HasValue(obj.getATTACHEMNT())) {

                String fileExtension = CommonFunctions.HasValue(obj.getMESSAGE()) ? CommonFunctions.getFileExtension(obj.getMESSAGE()) : "";

                if (FileTypeIcon.isImageFile(fileExtension)) {

                    LayoutInflater inflater = LayoutInflater.from(getContext());
                    View vItemAtt = inflater.inflate(R.layout.image_attachment_forum_item, null, false);

                    ImageView img_attachment = (ImageView) vItemAtt.findViewById(R.id.img_attachment);

                    AndroidLog.i(TAG, obj.getMESSAGE() + " file extension: " + fileExtension);
                    img_attachment.setImageResource(FileTypeIcon.getColor(fileExtension));

                    vItemAtt.setTag(obj.getATTACHEMNT());

                    CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(vItemAtt.getContext());
                    circularProgressDrawable.setStrokeWidth(4f);
                    circularProgressDrawable.setCenterRadius(20f);
                    circularProgressDrawable.start();

                    // Thumbnails are center-cropped to the cell size, with a spinner while loading
                    // and a fallback image on error.
                    imageLoader.load(obj.getATTACHEMNT()).centerCrop().override(itemSize).error(R.drawable.no_img)
                            .placeholder(circularProgressDrawable).into(img_attachment);

                    vItemAtt.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String attachmentUrl = v.getTag().toString();
                            performDownloadAttachment(attachmentUrl);
                        }
                    });

                    // Image cells are itemSize wide and fill the grid row's height.
                    GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                    params.width = itemSize;
                    params.height = GridLayout.LayoutParams.MATCH_PARENT;
                    gridLayout.addView(vItemAtt, params);

                } else {
                    LayoutInflater inflater = LayoutInflater.from(getContext());
                    View vItemAtt = inflater.inflate(R.layout.attachment_forum_item, null, false);

                    ImageView img_attachment = (ImageView) vItemAtt.findViewById(R.id.img_attachment);

                    AndroidLog.i(TAG, obj.getMESSAGE() + " file extension: " + fileExtension);
                    img_attachment.setImageResource(FileTypeIcon.getColor(fileExtension));

                    vItemAtt.setTag(obj.getATTACHEMNT());
                    vItemAtt.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String attachmentUrl = v.getTag().toString();
                            performDownloadAttachment(attachmentUrl);
                        }
                    });

                    TextViewPlus txt_attachment_title = (TextViewPlus) vItemAtt.findViewById(R.id.txt_attachment_title);
                    txt_attachment_title.setText(obj.getMESSAGE());

                    // Non-image rows go into the outer container, so they always appear below the
                    // grid whatever their order in the list.
                    flexboxLayout.addView(vItemAtt);
                }
            }
        }

    }

    /**
     * Opens a previously downloaded copy straight from internal storage. Otherwise, when online,
     * downloads to that same file and opens it in onCompleted; offline with no copy shows the
     * no-internet alert.
     */
    private void performDownloadAttachment(String attachmentUrl) {

        File file = CommonFunctions.getInternalFilePath(CommonFunctions.getFileName(attachmentUrl), getContext());

        if (file.exists()) {
            openFile(file, attachmentUrl);
        } else if (!CommonFunctions.checkNetworkRechability(getContext())) {
            ShowAlert(getMessage(getContext(), "internetUnavailable"));
        } else {
            selected_attachment_url = attachmentUrl;

            long fileSize = 0;
            DownloadTask downloadTask = new DownloadTask(getContext(), file, fileSize);
            downloadTask.SetListner(FeedDetailFragment.this);
            downloadTask.execute(attachmentUrl);
        }

    }

    /**
     * Download callback; opens the file with the URL remembered when the download started.
     */
    @Override
    public void onCompleted(File file) {
        openFile(file, selected_attachment_url);
    }

    /**
     * Finds the first fetched item whose POST_ID equals commentId, ignoring case; returns null
     * when there is none or before the first fetch.
     */
    private FeedCommentInfo getCommentInfo(String commentId) {

        FeedCommentInfo infoFeed = null;
        if (feedComments != null) {

            for (int i = 0; i < feedComments.size(); i++) {
                if (CommonFunctions.HasValue(feedComments.get(i).getPOST_ID()) && feedComments.get(i).getPOST_ID().equalsIgnoreCase(commentId)) {
                    return feedComments.get(i);
                }

            }
        }
        return infoFeed;
    }

    /**
     * Walks up PARENT_POST_ID links from a comment until it reaches an item whose own parent is
     * the main post, and returns that top-level comment; null when the comment is not in the list.
     */
    private FeedCommentInfo getMainParentInfo(String commentId) {

        FeedCommentInfo infoFeed = null;
        if (feedComments != null) {
            FeedCommentInfo commentInfo = getCommentInfo(commentId);

            for (int j = 0; j < feedComments.size(); j++) {


                if (commentInfo != null && commentInfo.getPARENT_POST_ID().equalsIgnoreCase(feedComments.get(j).getPOST_ID())) {

                    if (feedComments.get(j).getPARENT_POST_ID().equalsIgnoreCase(feedComments.get(j).getMAIN_POST_ID()))
                        return feedComments.get(j);
                    else
                        return getMainParentInfo(feedComments.get(j).getPOST_ID());

                }

            }
        }
        return infoFeed;
    }

    /**
     * Unsent text asks for confirmation and consumes the back press. Otherwise the loaded post's
     * counts and flags are copied into the shared list item, ConnectFeedFragment's first, so the
     * feed list shows them without reloading.
     */
    @Override
    public boolean performBack() {

        if (etComment.getText() != null && etComment.getText().toString().trim().length() > 0) {
            showAlert();
            return true;
        }

        if (postCommentInfo != null) {
            if (ConnectFeedFragment.selectedFeedInfo != null) {
                updateConnectFeedObj();
            } else if (FeedViewBinder.selectedFeedInfo != null) {
                updateFeedBinderObj();
            }
        }
        return super.performBack();
    }

    /**
     * Copies likes, comments, like and bookmark state, message and caption. The attachment is only
     * copied for event feeds, and there it is cleared when the post has none.
     */
    private void updateConnectFeedObj() {

        if (ConnectFeedFragment.selectedFeedInfo != null && postCommentInfo != null) {
            ConnectFeedFragment.selectedFeedInfo.setTOTAL_LIKES(postCommentInfo.getTOTAL_LIKES());
            ConnectFeedFragment.selectedFeedInfo.setTOTAL_COMMENTS(postCommentInfo.getTOTAL_COMMENTS());
            ConnectFeedFragment.selectedFeedInfo.setIS_LIKED(postCommentInfo.isIS_LIKED());
            ConnectFeedFragment.selectedFeedInfo.setIS_BOOKMARKED(postCommentInfo.isIS_BOOKMARKED());
            ConnectFeedFragment.selectedFeedInfo.setMESSAGE(postCommentInfo.getMESSAGE());

            if (FROM_EVENT) {
                if (CommonFunctions.HasValue(postCommentInfo.getATTACHEMNT()))
                    ConnectFeedFragment.selectedFeedInfo.setATTACHEMNT(postCommentInfo.getATTACHEMNT());
                else
                    ConnectFeedFragment.selectedFeedInfo.setATTACHEMNT(null);
            }

            ConnectFeedFragment.selectedFeedInfo.setMESSAGE(postCommentInfo.getMESSAGE());
            ConnectFeedFragment.selectedFeedInfo.setCAPTION(postCommentInfo.getCAPTION());
        }
    }

    /**
     * Same copy for the item shared through FeedViewBinder.
     */
    private void updateFeedBinderObj() {
        if (FeedViewBinder.selectedFeedInfo != null && postCommentInfo != null) {
            FeedViewBinder.selectedFeedInfo.setTOTAL_LIKES(postCommentInfo.getTOTAL_LIKES());
            FeedViewBinder.selectedFeedInfo.setTOTAL_COMMENTS(postCommentInfo.getTOTAL_COMMENTS());
            FeedViewBinder.selectedFeedInfo.setIS_LIKED(postCommentInfo.isIS_LIKED());
            FeedViewBinder.selectedFeedInfo.setIS_BOOKMARKED(postCommentInfo.isIS_BOOKMARKED());
            FeedViewBinder.selectedFeedInfo.setMESSAGE(postCommentInfo.getMESSAGE());

            if (FROM_EVENT) {
                if (CommonFunctions.HasValue(postCommentInfo.getATTACHEMNT()))
                    FeedViewBinder.selectedFeedInfo.setATTACHEMNT(postCommentInfo.getATTACHEMNT());
                else
                    FeedViewBinder.selectedFeedInfo.setATTACHEMNT(null);
            }

            FeedViewBinder.selectedFeedInfo.setMESSAGE(postCommentInfo.getMESSAGE());
            FeedViewBinder.selectedFeedInfo.setCAPTION(postCommentInfo.getCAPTION());

        }
    }


    @Override
    public void onShowKeyboard(int keyBoardHeight) {
        AndroidLog.e(TAG, "-------onShowKeyboard-----");
    }

    @Override
    public void onHideKeyboard() {
        AndroidLog.e(TAG, "-------onHideKeyboard-----");
    }

    /**
     * After a login or logout result, a signed-out user leaves this screen: the Group tab pops to
     * its root, other tabs pop one screen.
     */
    @Override
    public void PerformLoginLogout() {

        if (!CommonFunctions.HasValue(GetUserID())) {
            if (getHomeInstance() != null && getHomeInstance().mTabStacker != null) {
                if (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("Group"))
                    getHomeInstance().mTabStacker.popToTop(true);
                else
                    getHomeInstance().mTabStacker.pop(1, true);
            }
        }
    }

    /**
     * Coming back from a pushed screen such as a profile, comment detail or participants restores
     * the header, logs a view and refetches, since counts may have changed there.
     */
    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);

        if (reason == TabStacker.PresentReason.BACK) {
            AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
            setHeader(Header);
            updateAnalytics();

            if (feedInfo != null) {
                getCommentsData(feedInfo.getPOST_ID());
            }
        }
    }

    /**
     * Dispatches results: login and logout, camera and file picks for attachments, edits (101 for
     * the post, 102 for a comment) and the higher-logic token.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == Constants.Login || requestCode == Constants.Logout) {
            super.onActivityResult(requestCode, resultCode, data);

            PerformLoginLogout();
        } else if (requestCode == Constants.CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {

            // The camera image was written to outputFileUri; its real path is found through the
            // app's file provider and uploaded under its display name.
            Uri imageUri = outputFileUri;
            String uriString = FileProvider.getFileForUri(getContext(), getContext().getPackageName() + ".provider", outputFileUri).getAbsolutePath();

            if (CommonFunctions.HasValue(uriString) && getContext() != null) {
                uploadAttachment(uriString, CommonFunctions.getFileName(imageUri, getContext()));
            }
        } else if (requestCode == Constants.FILE_REQUEST && resultCode == Activity.RESULT_OK) {
            try {
                if (data != null && getContext() != null) {
                    Uri uri = data.getData();
                    String filePath;
                    File file;
                    String fileName;

                    // A picked file is first copied into the app's external Pictures folder under
                    // its display name, then uploaded from that copy; any exception is ignored.
                    fileName = CommonFunctions.getFileName(uri, getContext());
                    file = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName);
                    CommonFunctions.copyToTempFile(uri, file, getContext());
                    filePath = CommonFunctions.getFilePath(FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".provider", file), getContext());

                    uploadAttachment(filePath, fileName);
                }
            } catch (Exception e) {

            }
        } else if ((requestCode == 101
                || requestCode == 102)
                && resultCode == Activity.RESULT_OK) {


            // Clears the comment selection after a comment edit, then logs and refetches to show
            // the change.
            if (requestCode == 102 && selected_comment_info != null) {
                selected_comment_info = null;
            }
            updateAnalytics();
            showData();

        } else if (requestCode == Constants.REQ_HL_TOKEN && resultCode == Activity.RESULT_OK) {
            // Replays the last started request after a new higher-logic token arrives. It is still
            // set when its callback returned early with "21" or "22" or has not run yet.
            if (WSResponce.currentReq != null) {
                WSResponce wsResponce = new WSResponce(getContext());
                wsResponce.AddRequest(WSResponce.currentReq);

                wsResponce.Start();
            }
        }
    }

    /**
     * Gallery pick: the image is decoded, written to outputFileUri, given the source's EXIF data
     * and uploaded. If decoding or writing fails, imagePath stays empty and nothing is uploaded.
     */
    @Override
    public void onImageSelected(Uri uri) {
        super.onImageSelected(uri);

        if (uri != null) {
            String imagePath = "";
            try {
                Bitmap myBitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), uri);
                CommonFunctions.getImageUri(myBitmap, outputFileUri, getContext());
                AndroidLog.d(TAG, CommonFunctions.getFilePath(outputFileUri, getContext()));
                imagePath = CommonFunctions.getFilePath(outputFileUri, getContext());

                CommonFunctions.saveExifdata(uri, imagePath, getContext());
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (CommonFunctions.HasValue(imagePath) && getContext() != null) {
                uploadAttachment(imagePath, CommonFunctions.getFileName(outputFileUri, getContext()));
            }
        }

    }

    /**
     * Pull-to-refresh refetches the same post.
     */
    @Override
    public void onRefresh() {

        if (feedInfo != null) {
            getCommentsData(feedInfo.getPOST_ID());
        }
    }

    /**
     * Keeps isAnonymousPostEnabled in step with the checkbox; postComment reads it and unchecks
     * the box after an anonymous reply.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.checkbox_anonymousPost) {
            buttonView.setChecked(isChecked);
            isAnonymousPostEnabled = isChecked;
            setCompoundDrawables(checkbox_anonymousPost, checkbox_anonymousPost.isChecked());
        }
    }

    /**
     * Re-hides the header search icon each time the screen resumes.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (getHomeInstance() != null) {
            getHomeInstance().findViewById(R.id.imgSearch).setVisibility(View.GONE);
        }
    }

    /**
     * Inserts one CLICK row for this post into the local analytics database. In events SOURCE is
     * the selected event source; otherwise it is FORUM when the current tab is Communities and
     * NOTIFICATION for any other tab.
     */
    @Override
    public void updateAnalytics() {


        String DETAILS = feedInfo != null && CommonFunctions.HasValue(feedInfo.getMESSAGE()) ? feedInfo.getMESSAGE() : "";


        String SOURCE = (FROM_EVENT ? (CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "") :
                (getHomeInstance().mTabStacker != null
                        ?
                        (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("Communities") ? "FORUM" : "NOTIFICATION") : ""));

        String MODULE = "";
        String SUBMODULE = "";
        String EVENT_CODE = "";

        // Events log as EVENT and CONNECT with the event code; everything else logs as FORUM and
        // FORUM DETAILS.
        if (FROM_EVENT) {
            MODULE = "EVENT";
            EVENT_CODE = GetEventCode();
            SUBMODULE = "CONNECT";
        } else {
            MODULE = "FORUM";
            SUBMODULE = "FORUM DETAILS";
        }


        AnalyticsDB analyticsDB = new AnalyticsDB(getContext());

        String PostId = feedInfo.getPOST_ID();
        // The timestamp is taken in GMT with the same pattern used to parse post dates.
        String datetime = CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss");
        analyticsDB.InsertAnalytics(MODULE, SUBMODULE, EVENT_CODE, "", "CLICK", PostId, datetime, "", SOURCE, "", DETAILS, "FEED DETAIL");
        analyticsDB.close();
    }

}
