/*
 * Shows one news post in full and lets the user like, bookmark, share and comment on it, and open
 * its link, media or attachments. The post arrives serialized in the fragment arguments.
 * onCreateView binds the views and calls showData, which fills the header, tags, counts and image,
 * then asks the server for the post's rows; startDrawing hands those rows to showComments, which
 * splits them into the post body, attachments and comment views. Each write action sends a
 * background request whose RunnableResponse either reloads the post through getNewsFeedPosts and
 * runNewsFeed, or just calls showData again. Shared fields such as feedInfo, feedComments,
 * LIKE_POST_ID, shareNewsInfo and isReadMore carry state between these callbacks. Downloads come
 * back through pdfDownloadHandler, which either shares the cached file or opens it.
 */
package com.ElneZa.MemberSuite.News;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.ElneZa.MemberSuite.AppAnalytic;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.NewsFeedDB;
import com.ElneZa.MemberSuite.Home.DashboardT1_New;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.ResourceLibrary.PdfViewerActivity;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.FeedCommentInfo;
import com.ElneZa.MemberSuite.bean.NewsFeedInfo;
import com.ElneZa.MemberSuite.bean.OrganizationInfo;
import com.ElneZa.MemberSuite.media.VideoStreamingActivity;
import com.ElneZa.MemberSuite.parser.FeedCommentsParser;
import com.ElneZa.MemberSuite.parser.NewsFeedPostParser;
import com.ElneZa.MemberSuite.repositories.NewsRepository;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.ApplicationWebViewClient;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomTextInputLayout;
import com.ElneZa.MemberSuite.utility.EventInitialPosition;
import com.ElneZa.MemberSuite.utility.EventTagsDialog;
import com.ElneZa.MemberSuite.utility.FileProvider;
import com.ElneZa.MemberSuite.utility.FileType;
import com.ElneZa.MemberSuite.utility.FileTypeIcon;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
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
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.card.MaterialCardView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Detail screen for a single NewsFeedInfo. It relies on the base fragment for brandcolor,
 * isTablet, GetUserID, getMessage, GetDrawable and the header and navigation helpers. Its host
 * context is cast to HomeScreen or BaseActivity in several places, so it only works inside that
 * activity.
 */
public class NewsFeedDetailFragment extends BaseEventDetailFragment {
    private static final String TAG = NewsFeedDetailFragment.class.getSimpleName();
    public LinearLayout LLDescription;
    public ImageView btnPost;
    protected MaterialCardView card_event_link;
    protected View divider_bottom;
    protected View divider_comment_post;
    protected View divider_content;
    protected EditText etComment;
    /**
     * Rows with POST_TYPE ATTACHMENT taken from the last comments response. It stays null until
     * the first response, and showComments rebuilds it before showAttachments draws it.
     */
    private ArrayList<FeedCommentInfo> feedAttachments;
    /**
     * The whole parsed response from getCommentsData: the POST row, ATTACHMENT rows and comment
     * rows together. It is cleared after a successful comment or like so that getCommentInfo never
     * matches rows from before the change.
     */
    private ArrayList<FeedCommentInfo> feedComments;
    /**
     * The post being shown. It starts from the fragment arguments, runNewsFeed replaces it after a
     * reload, and performBack writes it back to NewsFeedDB.
     */
    public NewsFeedInfo feedInfo;
    protected RequestManager imageLoader;
    public ImageView imgBookmark;
    public ImageView imgComment;
    public ImageView imgContent;
    public ImageView imgLike;
    public ImageView imgProfile;
    public ImageView imgVideo;
    public ImageView img_event_link;
    public ImageView img_event_link_open;
    public ImageView img_news_org;
    public ImageView img_share;
    public ImageView img_views;
    public LinearLayout llAttachments;
    public LinearLayout llBookmark;
    public LinearLayout llCommentContent;
    public LinearLayout llLike;
    public LinearLayout ll_bookmark;
    public LinearLayout ll_comment;
    public LinearLayout ll_layout;
    protected RelativeLayout ll_like_comment;
    public LinearLayout ll_share;
    protected OrganizationInfo organizationInfo;
    /**
     * Target width in pixels for the attachment image and the fallback avatar, computed once in
     * onCreateView.
     */
    private int screenWidth;
    private NestedScrollView scrollView;
    /**
     * Non-null only while a DOWNLOAD item is being fetched for sharing. pdfDownloadHandler checks
     * it to choose between sharing and opening the file, and shareNewsInfo() resets it to null.
     */
    public NewsFeedInfo shareNewsInfo;
    public FlexboxLayout tagViewBox;
    protected CustomTextInputLayout til_comment;
    public TextView txtCommentCount;
    public TextView txtDuration;
    public TextView txtLikeCount;
    public TextView txtShortDesc;
    public TextView txtTitle;
    public TextView txtUserName;
    public TextView txtViewCount;
    public TextView txt_bookmark;
    public TextView txt_comment;
    public TextView txt_event_link;
    public TextView txt_feed_org;
    public TextView txt_like;
    public TextView txt_readMore;
    public TextView txt_share;
    protected WebView wvDescription;
    /**
     * Request to focus the comment box and raise the keyboard. It comes from the arguments or from
     * the comment button, and the delayed handler in showKeyboard() clears it so the keyboard
     * opens only once per request.
     */
    protected boolean showKeyboard = false;
    /**
     * Read by onShowKeyboard to decide whether the bottom reply box is hidden while the keyboard
     * is up.
     */
    private boolean hasFocusReply = false;
    /**
     * Module key passed to the post reload request and to NewsFeedDB. It stays empty unless the
     * four-argument newInstance was used.
     */
    String MODULE = "";
    /**
     * True means the description is collapsed to 100dp; false means it wraps its content.
     * onCreateView sets it to false, so the description starts expanded.
     */
    private boolean isReadMore = true;
    private int ScrollX = 0;
    private int ScrollY = 0;
    protected String TITLE;
    protected String APP_Go_To_Events;
    protected String APP_NewsOnlyDate;
    private String APP_click_audio;
    private String APP_click_download;
    private String APP_click_link;
    private String APP_click_video;
    /**
     * One listener for btnPost, llLike, ll_bookmark and ll_share. The view is identified by
     * reference comparison, so it must only be set on those four views.
     */
    protected View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == NewsFeedDetailFragment.this.btnPost) {
                // Only non-blank text is sent. The keyboard is hidden before the request starts.
                if (CommonFunctions.HasValue(NewsFeedDetailFragment.this.etComment.getText().toString().trim())) {
                    NewsFeedDetailFragment.this.HideKeyBoard();
                    NewsFeedDetailFragment.this.postComment();
                }
            } else if (v == NewsFeedDetailFragment.this.llLike) {
                // Sends "0" to remove an existing like and "1" to add one. feedInfo is not flipped
                // here; runLike reloads the post to get the new like state and count. Analytics
                // are recorded only for a new like.
                if (NewsFeedDetailFragment.this.feedInfo.isIS_LIKED()) {
                    NewsFeedDetailFragment newsFeedDetailFragment = NewsFeedDetailFragment.this;
                    newsFeedDetailFragment.postLike("0", newsFeedDetailFragment.feedInfo.getPOST_ID());
                } else {
                    NewsFeedDetailFragment newsFeedDetailFragment = NewsFeedDetailFragment.this;
                    newsFeedDetailFragment.postLike("1", newsFeedDetailFragment.feedInfo.getPOST_ID());
                    newsFeedDetailFragment.updateLikeAnalytics(newsFeedDetailFragment.feedInfo);
                }
            } else if (v == NewsFeedDetailFragment.this.ll_bookmark) {
                // Same toggle for bookmarks. Here runBookmark flips the local flag itself, because
                // no reload follows. Analytics are recorded only when a bookmark is added.
                if (NewsFeedDetailFragment.this.feedInfo.isIS_BOOKMARKED()) {
                    NewsFeedDetailFragment newsFeedDetailFragment = NewsFeedDetailFragment.this;
                    newsFeedDetailFragment.postBookmark("0", newsFeedDetailFragment.feedInfo.getPOST_ID());
                } else {
                    NewsFeedDetailFragment newsFeedDetailFragment = NewsFeedDetailFragment.this;
                    newsFeedDetailFragment.postBookmark("1", newsFeedDetailFragment.feedInfo.getPOST_ID());
                    newsFeedDetailFragment.updateBookmarkAnalytics(newsFeedDetailFragment.feedInfo);
                }
            } else if (v == NewsFeedDetailFragment.this.ll_share) {
                // Posts with SECURITY_LEVEL above zero require a signed-in user, and then
                // HomeScreen.checkUserMembership must allow that level. The same two checks guard
                // performLink and performDownload.
                if (NewsFeedDetailFragment.this.feedInfo.getSECURITY_LEVEL() > 0 && !CommonFunctions.HasValue(NewsFeedDetailFragment.this.GetUserID())) {
                    NewsFeedDetailFragment newsFeedDetailFragment = NewsFeedDetailFragment.this;
                    newsFeedDetailFragment.ShowAlert(newsFeedDetailFragment.getMessage(newsFeedDetailFragment.getContext(), "APP_News_Access_WithoutLogin"));
                } else if (!((HomeScreen) NewsFeedDetailFragment.this.getContext()).checkUserMembership(NewsFeedDetailFragment.this.feedInfo.getSECURITY_LEVEL())) {
                    ((HomeScreen) NewsFeedDetailFragment.this.getContext()).ShowAlert(NewsFeedDetailFragment.this.getMessage(NewsFeedDetailFragment.this.getContext(), "APP_News_Access_Denied"));
                } else if (CommonFunctions.HasValue(NewsFeedDetailFragment.this.feedInfo.getLINK_TYPE()) && NewsFeedDetailFragment.this.feedInfo.getLINK_TYPE().equalsIgnoreCase("DOWNLOAD")) {
                    // the file is downloaded first and shared from the download handler
                    NewsFeedDetailFragment.this.shareNewsInfo = NewsFeedDetailFragment.this.feedInfo;
                    new NewsRepository().downloadFile(NewsFeedDetailFragment.this.getContext(), NewsFeedDetailFragment.this.GetUserID(), NewsFeedDetailFragment.this.feedInfo, NewsFeedDetailFragment.this.pdfDownloadHandler);
                } else {
                    // Posts that are not downloads are shared as text only, so the uri argument is
                    // null.
                    NewsFeedDetailFragment newsFeedDetailFragment = NewsFeedDetailFragment.this;
                    newsFeedDetailFragment.shareNewsInfo(newsFeedDetailFragment.feedInfo, null);
                }
            }
        }
    };
    /**
     * Response to postComment and postReply. On success it clears the cached rows and the input
     * box, then reloads the post. runNewsFeed calls showData, which requests the comments again,
     * so the new comment appears. An empty response shows nothing, and any other non-success
     * response shows the failure alert.
     */
    private RunnableResponse run = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                if (CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE").equalsIgnoreCase("success")) {
                    if (NewsFeedDetailFragment.this.feedComments != null) {
                        NewsFeedDetailFragment.this.feedComments.clear();
                    }
                    if (NewsFeedDetailFragment.this.etComment != null) {
                        NewsFeedDetailFragment.this.etComment.setText("");
                    }
                    NewsFeedDetailFragment newsFeedDetailFragment = NewsFeedDetailFragment.this;
                    // The CHAPTER_CODE argument is passed along, but the request itself only
                    // filters on POST_ID.
                    newsFeedDetailFragment.getNewsFeedPosts(newsFeedDetailFragment.feedInfo.getPOST_ID(), NewsFeedDetailFragment.this.feedInfo.getCHAPTER_CODE());
                    return;
                }
                NewsFeedDetailFragment newsFeedDetailFragment = NewsFeedDetailFragment.this;
                newsFeedDetailFragment.ShowAlert(newsFeedDetailFragment.getMessage(newsFeedDetailFragment.getContext(), "APP_Comment_Fail"));
            }
        }
    };
    private String LIKE_POST_ID = null;
    /**
     * Response to postLike, for the post or for a comment. LIKE_POST_ID, stored by postLike, tells
     * the two apart. It is reset to null on every outcome, so a later response cannot reuse an old
     * id.
     */
    private RunnableResponse runLike = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                if (CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE").equalsIgnoreCase("success")) {
                    if (NewsFeedDetailFragment.this.feedComments != null) {
                        NewsFeedDetailFragment.this.feedComments.clear();
                    }
                    // a like on the post itself reloads the post, a like on a comment only redraws
                    if (NewsFeedDetailFragment.this.feedInfo != null && CommonFunctions.HasValue(NewsFeedDetailFragment.this.feedInfo.getPOST_ID()) && CommonFunctions.HasValue(NewsFeedDetailFragment.this.LIKE_POST_ID) && NewsFeedDetailFragment.this.LIKE_POST_ID.equalsIgnoreCase(NewsFeedDetailFragment.this.feedInfo.getPOST_ID())) {
                        NewsFeedDetailFragment newsFeedDetailFragment = NewsFeedDetailFragment.this;
                        newsFeedDetailFragment.getNewsFeedPosts(newsFeedDetailFragment.feedInfo.getPOST_ID(), NewsFeedDetailFragment.this.feedInfo.getCHAPTER_CODE());
                    } else {
                        // A like on a comment redraws with showData. showData ends with
                        // getCommentsData, so the comment's new like state and count come back
                        // from the server.
                        NewsFeedDetailFragment.this.showData();
                    }
                }
            }
            NewsFeedDetailFragment.this.LIKE_POST_ID = null;
        }
    };
    /**
     * Response to getNewsFeedPosts. Any response that contains the text ERROR_MESSAGE counts as a
     * failure. Only the first parsed post is used. On failure or an empty list the old feedInfo
     * stays and nothing is redrawn.
     */
    private RunnableResponse runNewsFeed = new RunnableResponse() {
        @Override
        public void run() {
            ArrayList<NewsFeedInfo> newsFeedArray;
            if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE") && (newsFeedArray = (ArrayList) new NewsFeedPostParser(Response).GetList()) != null && newsFeedArray.size() > 0) {
                NewsFeedDetailFragment.this.feedInfo = newsFeedArray.get(0);
                NewsFeedDetailFragment.this.showData();
            }
        }
    };
    /**
     * Response to postBookmark. On success the local bookmark flag is flipped to match the server.
     * An empty response does nothing, and any other non-success response shows the failure alert.
     */
    private RunnableResponse runBookmark = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                if (CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE").equalsIgnoreCase("success")) {
                    if (NewsFeedDetailFragment.this.feedInfo.isIS_BOOKMARKED()) {
                        NewsFeedDetailFragment.this.feedInfo.setIS_BOOKMARKED(false);
                    } else {
                        NewsFeedDetailFragment.this.feedInfo.setIS_BOOKMARKED(true);
                    }
                    // When the static DashboardT1_New.IS_BOOKMARKED flag is set, the screen closes
                    // instead of redrawing. Otherwise showData repaints the bookmark icon.
                    if (DashboardT1_New.IS_BOOKMARKED) {
                        NewsFeedDetailFragment.this.onBackPressed();
                        return;
                    } else {
                        NewsFeedDetailFragment.this.showData();
                        return;
                    }
                }
                NewsFeedDetailFragment newsFeedDetailFragment = NewsFeedDetailFragment.this;
                newsFeedDetailFragment.ShowAlert(newsFeedDetailFragment.getMessage(newsFeedDetailFragment.getContext(), "APP_Bookmark_Fail"));
            }
        }
    };
    /**
     * Response to getCommentsData. A usable response replaces feedComments and is drawn. Response
     * is emptied afterwards either way. A pending keyboard request is then served, so the keyboard
     * opens after the comments have been laid out. Exceptions are only logged.
     */
    private RunnableResponse startDrawing = new RunnableResponse() {
        @Override
        public void run() {
            try {
                if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                    FeedCommentsParser parser = new FeedCommentsParser(Response);
                    NewsFeedDetailFragment.this.feedComments = (ArrayList) parser.GetList();
                    NewsFeedDetailFragment.this.showComments();
                }
                Response = "";
                if (NewsFeedDetailFragment.this.showKeyboard) {
                    NewsFeedDetailFragment.this.showKeyboard();
                }
            } catch (Exception e) {
                AndroidLog.e(NewsFeedDetailFragment.TAG, "" + e.getMessage());
            }
        }
    };
    /**
     * Receives the result of NewsRepository.downloadFile as a file_name in the message bundle and
     * looks the file up in the app's cache. If the file is missing, nothing happens.
     */
    private Handler pdfDownloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null && msg.getData() != null) {
                Bundle bundle = msg.getData();
                String fileName = bundle.getString("file_name", "");
                File fileToOpen = CommonFunctions.GetCatcheFilePathWithoutUpdate(fileName, MainDB.context);
                // When the file exists: a pending share sends it with the share sheet; a PDF opens
                // in PdfViewerActivity; anything else goes to ACTION_VIEW, falling back to the
                // post's LINK_URL in the in-app web view if starting the activity throws.
                if (fileToOpen.exists()) {
                    Uri fileUri = Uri.fromFile(fileToOpen);
                    String fileExtension = CommonFunctions.getFileExtensionFromUrl(fileUri.toString());
                    // The file is exposed through a FileProvider content URI, and the intents
                    // below add FLAG_GRANT_READ_URI_PERMISSION so the receiving activity can read
                    // it.
                    Uri uri = FileProvider.getUriForFile(NewsFeedDetailFragment.this.getHomeInstance(), "com.fra.provider", fileToOpen);
                    if (NewsFeedDetailFragment.this.shareNewsInfo != null) {
                        NewsFeedDetailFragment newsFeedDetailFragment = NewsFeedDetailFragment.this;
                        newsFeedDetailFragment.shareNewsInfo(newsFeedDetailFragment.shareNewsInfo, uri);
                        return;
                    }
                    String mimeType = "";
                    // The MIME type comes from the file extension first and from the post's
                    // LINK_URL second. For a cached file named report.pdf, the extension is pdf
                    // and the viewer branch below is taken.
                    if (fileExtension != null) {
                        mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
                        if (!CommonFunctions.HasValue(mimeType)) {
                            mimeType = CommonFunctions.getMimeType(NewsFeedDetailFragment.this.feedInfo.getLINK_URL());
                        }
                    }
                    // A file counts as PDF if either its extension is pdf or its MIME type
                    // contains pdf, so a file without a usable extension can still be recognised
                    // from the link.
                    if ((CommonFunctions.HasValue(fileExtension) && fileExtension.equalsIgnoreCase("pdf")) || (CommonFunctions.HasValue(mimeType) && mimeType.contains("pdf"))) {
                        Intent intent = new Intent(NewsFeedDetailFragment.this.getContext(), PdfViewerActivity.class);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.putExtra("uri", uri);
                        intent.putExtra("header", fileName);
                        NewsFeedDetailFragment.this.startActivity(intent);
                        return;
                    }
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(uri, mimeType);
                        NewsFeedDetailFragment.this.startActivity(intent);
                        return;
                    } catch (Exception e) {
                        AndroidLog.e("News", "Error: " + e.getMessage());
                        if (NewsFeedDetailFragment.this.feedInfo != null) {
                            NewsFeedDetailFragment newsFeedDetailFragment = NewsFeedDetailFragment.this;
                            newsFeedDetailFragment.openURLInWebView(newsFeedDetailFragment.feedInfo.getLINK_URL());
                            return;
                        }
                        return;
                    }
                }
                return;
            }
            // Reached only when the message has no data bundle. A message with what == 1 then
            // shows the general error alert.
            if (msg.what == 1) {
                NewsFeedDetailFragment newsFeedDetailFragment = NewsFeedDetailFragment.this;
                newsFeedDetailFragment.ShowAlert(newsFeedDetailFragment.getMessage(newsFeedDetailFragment.getContext(), "APP_General_Error"));
            }
        }
    };

    /**
     * An instance method that stores the post, the keyboard flag and the header title as arguments
     * on this fragment and returns it. Call it on a fresh instance before it is attached;
     * onCreateView reads these keys back.
     */
    public NewsFeedDetailFragment newInstance(NewsFeedInfo feedInfo, boolean showKeyboard, String header) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("feed_detail", feedInfo);
        bundle.putBoolean("showKeyboard", showKeyboard);
        bundle.putString("TITLE", header);
        setArguments(bundle);
        return this;
    }

    /**
     * Same as the three-argument form, plus the MODULE key used for reloading the post and for
     * NewsFeedDB.
     */
    public NewsFeedDetailFragment newInstance(NewsFeedInfo feedInfo, boolean showKeyboard, String header, String MODULE) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("feed_detail", feedInfo);
        bundle.putBoolean("showKeyboard", showKeyboard);
        bundle.putString("TITLE", header);
        bundle.putString("MODULE", MODULE);
        setArguments(bundle);
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // organizationInfo is read once here. onCreateView and showData use its NEWS_ALLOW_* flags
        // without a null check, so it must be set before the view is built.
        super.onCreate(savedInstanceState);
        this.organizationInfo = getCurrentOrganisazion();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vw = inflater.inflate(R.layout.activity_news_feed_detail, null);
        // ADJUST_RESIZE lets the window shrink when the keyboard appears, which keeps the comment
        // box visible.
        getContext().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        vw.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Records a screen view named after the selected menu, for example "News Details" when the
        // menu is News.
        trackView(AppSharedPref.getSelectedMenu() + " Details");
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        if (getHomeInstance() != null) {
            getHomeInstance().attachKeyboardListeners();
            getHomeInstance().hideBottomNavigation();
        }
        // On tablets the side detail pane is hidden and the list pane is shown again, with widths
        // reset, because this fragment takes the whole content area.
        if (isTablet) {
            is5050View = false;
            HomeScreen.LLTabDetail.setVisibility(View.GONE);
            getHomeInstance().ResetListDetailWidth();
            HomeScreen.LLTabList.setVisibility(View.VISIBLE);
        }
        Drawable articleDrawable = GetDrawable(R.drawable.icon_profile);
        articleDrawable.setColorFilter(null);
        this.imageLoader = Glide.with(getContext());
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("feed_detail")) {
                this.feedInfo = (NewsFeedInfo) bundle.getSerializable("feed_detail");
            }
            if (bundle.containsKey("showKeyboard")) {
                this.showKeyboard = bundle.getBoolean("showKeyboard");
            }
            if (bundle.containsKey("TITLE")) {
                this.TITLE = bundle.getString("TITLE");
            }
            if (bundle.containsKey("MODULE")) {
                this.MODULE = bundle.getString("MODULE");
            }
        }
        // Runs after the arguments are read, because updateAnalytics logs feedInfo's title and
        // post id.
        updateAnalytics();
        changeFontSize(getContext());
        if (CommonFunctions.HasValue(this.TITLE)) {
            setHeader(this.TITLE);
        } else {
            setHeader(getMessage(getContext(), "APP_Feed_Detail"));
        }
        // Screen width minus a 20dp margin. For example, a 1080px-wide screen at density 3 gives
        // 1080 - 60 = 1020px.
        this.screenWidth = CommonFunctions.getScreenWidth((HomeScreen) getContext()) - CommonFunctions.convertDpToPixel(20.0f, getContext());
        this.APP_Go_To_Events = getMessage(getContext(), "APP_Go_To_Events");
        this.APP_NewsOnlyDate = getMessage(getContext(), "APP_NewsOnlyDate");
        this.APP_click_download = getMessage(getContext(), "APP_click_download");
        this.APP_click_link = getMessage(getContext(), "APP_click_link");
        this.APP_click_video = getMessage(getContext(), "APP_click_video");
        this.APP_click_audio = getMessage(getContext(), "APP_click_audio");
        this.txtUserName = (TextView) vw.findViewById(R.id.txt_feed_org);
        this.txtUserName.setTag("donotchangefont");
        // The tags read here are set in showData to CHAPTER_CODE and SOURCE_NAME. showUserProfile
        // does nothing in this class, so a subclass must override it for the tap to have an
        // effect.
        this.txtUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ID = v.getTag(R.id.UserId) != null ? v.getTag(R.id.UserId).toString() : "";
                String Title = v.getTag(R.id.UserName) != null ? v.getTag(R.id.UserName).toString() : "";
                NewsFeedDetailFragment.this.showUserProfile(ID, Title);
            }
        });
        this.txtDuration = (TextView) vw.findViewById(R.id.txt_duration);
        this.txtDuration.setTag("donotchangefont");
        this.txtTitle = (TextView) vw.findViewById(R.id.txt_title);
        this.txtTitle.setTag("donotchangefont");
        this.txt_feed_org = (TextView) vw.findViewById(R.id.txt_feed_org_value);
        this.txt_feed_org.setTag("donotchangefont");
        this.card_event_link = (MaterialCardView) vw.findViewById(R.id.card_event_link);
        // Routes a tap on the link card by LINK_TYPE: DOWNLOAD downloads the file, VIDEO and AUDIO
        // reuse the play button's logic, and any other type or no type opens the link or event.
        this.card_event_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NewsFeedDetailFragment.this.feedInfo != null) {
                    if (CommonFunctions.HasValue(NewsFeedDetailFragment.this.feedInfo.getLINK_TYPE())) {
                        if (NewsFeedDetailFragment.this.feedInfo.getLINK_TYPE().equalsIgnoreCase("DOWNLOAD")) {
                            NewsFeedDetailFragment newsFeedDetailFragment = NewsFeedDetailFragment.this;
                            newsFeedDetailFragment.performDownload(newsFeedDetailFragment.feedInfo);
                        } else if (NewsFeedDetailFragment.this.feedInfo.getLINK_TYPE().equalsIgnoreCase("VIDEO") || NewsFeedDetailFragment.this.feedInfo.getLINK_TYPE().equalsIgnoreCase("AUDIO")) {
                            NewsFeedDetailFragment.this.imgVideo.performClick();
                        } else {
                            NewsFeedDetailFragment newsFeedDetailFragment = NewsFeedDetailFragment.this;
                            newsFeedDetailFragment.performLink(newsFeedDetailFragment.feedInfo);
                        }
                    } else {
                        NewsFeedDetailFragment newsFeedDetailFragment = NewsFeedDetailFragment.this;
                        newsFeedDetailFragment.performLink(newsFeedDetailFragment.feedInfo);
                    }
                }
            }
        });
        this.img_event_link = (ImageView) vw.findViewById(R.id.img_event_link);
        this.img_event_link.setImageDrawable(GetDrawable(R.drawable.ic_link));
        this.img_event_link_open = (ImageView) vw.findViewById(R.id.img_event_link_open);
        this.img_event_link_open.setImageDrawable(GetDrawable(R.drawable.ic_open_link, brandcolor));
        this.txt_event_link = (TextView) vw.findViewById(R.id.txt_event_link);
        this.txt_event_link.setTag("donotchangefont");
        this.txt_like = (TextView) vw.findViewById(R.id.txt_like);
        this.txt_like.setText(getMessage(getContext(), "APP_Like"));
        this.txt_like.setTag("donotchangefont");
        this.txt_comment = (TextView) vw.findViewById(R.id.txt_comment);
        this.txt_comment.setText(getMessage(getContext(), "APP_CommentText"));
        this.txt_comment.setTag("donotchangefont");
        this.txt_share = (TextView) vw.findViewById(R.id.txt_share);
        this.txt_share.setText(getMessage(getContext(), "APP_Share"));
        this.txt_share.setTag("donotchangefont");
        this.txt_bookmark = (TextView) vw.findViewById(R.id.txt_bookmark);
        this.txt_bookmark.setText(getMessage(getContext(), "APP_BookMark"));
        this.txt_bookmark.setTag("donotchangefont");
        this.txtLikeCount = (TextView) vw.findViewById(R.id.txt_like_count);
        this.txtLikeCount.setTag("donotchangefont");
        this.txtViewCount = (TextView) vw.findViewById(R.id.txt_view_count);
        this.txtViewCount.setTag("donotchangefont");
        this.txtCommentCount = (TextView) vw.findViewById(R.id.txt_comment_count);
        this.txtCommentCount.setTag("donotchangefont");
        this.txtShortDesc = (TextView) vw.findViewById(R.id.txt_short_desc);
        this.txtShortDesc.setTag("donotchangefont");
        this.wvDescription = (WebView) vw.findViewById(R.id.wvDescription);
        this.LLDescription = (LinearLayout) vw.findViewById(R.id.LLDescription);
        this.txt_readMore = (TextView) vw.findViewById(R.id.txt_readMore);
        this.txt_readMore.setTag("donotchangefont");
        // The toggle starts in the expanded state: it is labelled with the read-less text, it is
        // hidden, and isReadMore is false.
        SpannableString spannableString = new SpannableString(getMessage(getContext(), "APP_Readless"));
        this.txt_readMore.setText(spannableString);
        this.txt_readMore.setTextColor(brandcolor);
        this.txt_readMore.setVisibility(View.GONE);
        this.isReadMore = false;
        // Switches between the expanded description (WRAP_CONTENT) and the collapsed one (100dp).
        // dp2px uses the system density; at density 2.75, 100dp is 275px.
        this.txt_readMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NewsFeedDetailFragment.this.isReadMore) {
                    NewsFeedDetailFragment.this.isReadMore = false;
                    NewsFeedDetailFragment.this.txt_readMore.setText(new SpannableString(NewsFeedDetailFragment.this.getMessage(NewsFeedDetailFragment.this.getContext(), "APP_Readless")));
                    ViewGroup.LayoutParams params = NewsFeedDetailFragment.this.LLDescription.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    NewsFeedDetailFragment.this.LLDescription.setLayoutParams(params);
                } else {
                    NewsFeedDetailFragment.this.isReadMore = true;
                    NewsFeedDetailFragment.this.txt_readMore.setText(new SpannableString(NewsFeedDetailFragment.this.getMessage(NewsFeedDetailFragment.this.getContext(), "APP_Readmore")));
                    ViewGroup.LayoutParams params = NewsFeedDetailFragment.this.LLDescription.getLayoutParams();
                    params.height = (int) CommonFunctions.dp2px(Resources.getSystem(), 100.0f);
                    NewsFeedDetailFragment.this.LLDescription.setLayoutParams(params);
                }
            }
        });
        // The web view is set up before any caption is loaded. showComments calls this again
        // before each load.
        initWebView();
        this.llCommentContent = (LinearLayout) vw.findViewById(R.id.ll_comment_content);
        this.ll_layout = (LinearLayout) vw.findViewById(R.id.ll_layout);
        this.llLike = (LinearLayout) vw.findViewById(R.id.ll_like);
        this.llLike.setOnClickListener(this.clickListener);
        // Initial visibility follows the organisation flags. showData later refines the count
        // labels by the actual totals.
        if (this.organizationInfo.NEWS_ALLOW_LIKE) {
            this.llLike.setVisibility(View.VISIBLE);
            this.txtLikeCount.setVisibility(View.VISIBLE);
        } else {
            this.llLike.setVisibility(View.GONE);
            this.txtLikeCount.setVisibility(View.GONE);
        }
        this.ll_comment = (LinearLayout) vw.findViewById(R.id.ll_comment);
        if (this.organizationInfo.NEWS_ALLOW_COMMENT) {
            this.ll_comment.setVisibility(View.VISIBLE);
            this.txtCommentCount.setVisibility(View.VISIBLE);
        } else {
            this.ll_comment.setVisibility(View.GONE);
            this.txtCommentCount.setVisibility(View.GONE);
        }
        // Sets the request flag first, because showKeyboard() only acts if the flag is still true
        // when its one-second delay ends.
        this.ll_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsFeedDetailFragment.this.showKeyboard = true;
                NewsFeedDetailFragment.this.showKeyboard();
            }
        });
        this.llAttachments = (LinearLayout) vw.findViewById(R.id.llAttachments);
        this.imgProfile = (ImageView) vw.findViewById(R.id.img_profile);
        this.imgProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String UserId = v.getTag(R.id.UserId) != null ? v.getTag(R.id.UserId).toString() : "";
                String UserName = v.getTag(R.id.UserName) != null ? v.getTag(R.id.UserName).toString() : "";
                NewsFeedDetailFragment.this.showUserProfile(UserId, UserName);
            }
        });
        this.imgLike = (ImageView) vw.findViewById(R.id.img_like);
        this.img_news_org = (ImageView) vw.findViewById(R.id.img_org_news);
        this.imgBookmark = (ImageView) vw.findViewById(R.id.imgbookmark);
        this.ll_bookmark = (LinearLayout) vw.findViewById(R.id.ll_bookmark);
        this.ll_bookmark.setOnClickListener(this.clickListener);
        if (this.organizationInfo.NEWS_ALLOW_BOOKMARK) {
            this.ll_bookmark.setVisibility(View.VISIBLE);
        } else {
            this.ll_bookmark.setVisibility(View.GONE);
        }
        this.img_share = (ImageView) vw.findViewById(R.id.img_share);
        this.ll_share = (LinearLayout) vw.findViewById(R.id.ll_share);
        this.img_share.setImageDrawable(GetDrawable(R.drawable.ic_share_forum));
        this.ll_share.setOnClickListener(this.clickListener);
        if (this.organizationInfo.NEWS_ALLOW_SHARE) {
            this.ll_share.setVisibility(View.VISIBLE);
        } else {
            this.ll_share.setVisibility(View.GONE);
        }
        this.imgComment = (ImageView) vw.findViewById(R.id.img_comment);
        this.imgContent = (ImageView) vw.findViewById(R.id.img_content);
        this.imgVideo = (ImageView) vw.findViewById(R.id.imgVideo);
        // Decides how to play LINK_URL. If getFileType cannot classify it, the MIME type is
        // checked, or the extension only when no MIME type is found. For example, clip.mp4 with no
        // MIME type becomes VIDEO_TYPE. Any type other than unknown, images included, is passed to
        // VideoStreamingActivity as video_url; an unknown type opens in the web view.
        this.imgVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonFunctions.HasValue(NewsFeedDetailFragment.this.feedInfo.getLINK_URL())) {
                    String mimetype = CommonFunctions.getMimeType(NewsFeedDetailFragment.this.feedInfo.getLINK_URL());
                    String extension = CommonFunctions.getFileExtension(NewsFeedDetailFragment.this.feedInfo.getLINK_URL());
                    int type = CommonFunctions.getFileType(NewsFeedDetailFragment.this.feedInfo.getLINK_URL());
                    // fall back to the mime type or extension when the file type is unknown
                    if (type == FileType.UNKNOWN_TYPE) {
                        if (CommonFunctions.HasValue(mimetype)) {
                            if (mimetype.contains("jpeg") || mimetype.contains("png")) {
                                type = FileType.IMAGE_TYPE;
                            } else if (mimetype.contains("video/mp4")) {
                                type = FileType.VIDEO_TYPE;
                            }
                        } else if (CommonFunctions.HasValue(extension)) {
                            if (extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("png")) {
                                type = FileType.IMAGE_TYPE;
                            } else if (extension.equalsIgnoreCase("mp4")) {
                                type = FileType.VIDEO_TYPE;
                            }
                        }
                    }
                    if (type == FileType.UNKNOWN_TYPE) {
                        NewsFeedDetailFragment newsFeedDetailFragment = NewsFeedDetailFragment.this;
                        newsFeedDetailFragment.openURLInWebView(newsFeedDetailFragment.feedInfo.getLINK_URL());
                        return;
                    }
                    Intent intent = new Intent(NewsFeedDetailFragment.this.getContext(), VideoStreamingActivity.class);
                    intent.putExtra("video_url", NewsFeedDetailFragment.this.feedInfo.getLINK_URL());
                    NewsFeedDetailFragment.this.startActivity(intent);
                }
            }
        });
        this.tagViewBox = (FlexboxLayout) vw.findViewById(R.id.tag_view_box);
        this.tagViewBox.setFlexWrap(FlexWrap.WRAP);
        this.til_comment = (CustomTextInputLayout) vw.findViewById(R.id.til_comment);
        this.til_comment.setHelperTextEnabled(false);
        this.divider_comment_post = vw.findViewById(R.id.divider_comment_post);
        this.divider_bottom = vw.findViewById(R.id.divider_bottom);
        this.divider_content = vw.findViewById(R.id.divider_content);
        this.etComment = (EditText) vw.findViewById(R.id.edit_comment);
        this.etComment.setHint(getMessage(getContext(), "APP_Share_Comment"));
        // Focusing the comment box while signed out starts the login flow.
        this.etComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !CommonFunctions.HasValue(NewsFeedDetailFragment.this.GetUserID())) {
                    NewsFeedDetailFragment.this.startLoginActivityForResult();
                }
            }
        });
        this.etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Text typed while signed out is cleared and login starts. Clearing the text fires
                // this listener again with empty text; the length check stops that call from
                // starting login a second time.
                if (!CommonFunctions.HasValue(NewsFeedDetailFragment.this.GetUserID())) {
                    if (text.toString().trim().length() > 0) {
                        NewsFeedDetailFragment.this.etComment.setText("");
                        NewsFeedDetailFragment.this.startLoginActivityForResult();
                        return;
                    }
                    return;
                }
                // The send icon takes the brand colour only while there is non-blank text to post.
                if (text.toString().trim().length() > 0) {
                    NewsFeedDetailFragment.this.btnPost.setImageDrawable(NewsFeedDetailFragment.this.GetDrawable(R.drawable.ic_send_new, MainFragment.brandcolor));
                } else {
                    NewsFeedDetailFragment.this.btnPost.setImageDrawable(NewsFeedDetailFragment.this.GetDrawable(R.drawable.ic_send_new));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable text) {
            }
        });
        this.btnPost = (ImageView) vw.findViewById(R.id.btn_post);
        this.btnPost.setOnClickListener(this.clickListener);
        // When comments are turned off, the compose row (divider, input and send button) is
        // hidden.
        if (!this.organizationInfo.NEWS_ALLOW_COMMENT) {
            hideCommentPost();
        }
        // Runs last, because showData touches nearly every view bound above.
        showData();
        return vw;
    }

    @Override
    public void updateAnalytics() {
        String title = "";
        NewsFeedInfo newsFeedInfo = this.feedInfo;
        if (newsFeedInfo != null) {
            title = newsFeedInfo.getTITLE();
        }
        String PostID = "";
        if (newsFeedInfo != null) {
            PostID = newsFeedInfo.getPOST_ID();
        }
        AnalyticsDB analyticsDB = new AnalyticsDB(getContext());
        analyticsDB.InsertAnalytics(AppSharedPref.getSelectedMenu(), "", "", "", "CLICK", PostID, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", AppSharedPref.getSelectedMenu(), "", title, "NEWS DETAIL");
        analyticsDB.close();
    }

    /**
     * Logs a SHARE row. feedInfo must not be null, because its post id is read directly.
     */
    private void updateShareAnalytics(NewsFeedInfo feedInfo) {
        AnalyticsDB analyticsDB = new AnalyticsDB(getContext());
        analyticsDB.InsertAnalytics(AppSharedPref.getSelectedMenu(), "", "", "", "SHARE", feedInfo.getPOST_ID(), CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", "", "", "NEWS DETAIL");
        analyticsDB.close();
    }

    /**
     * Logs a LIKE row, called only when a like is added. A null post is logged with an empty title
     * and post id.
     */
    private void updateLikeAnalytics(NewsFeedInfo feedInfo) {
        String title = "";
        if (feedInfo != null) {
            title = feedInfo.getTITLE();
        }
        String PostID = "";
        if (feedInfo != null) {
            PostID = feedInfo.getPOST_ID();
        }
        AnalyticsDB analyticsDB = new AnalyticsDB(getContext());
        analyticsDB.InsertAnalytics(AppSharedPref.getSelectedMenu(), "", "", "", "LIKE", PostID, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", "", title, "");
        analyticsDB.close();
    }

    /**
     * Logs a BOOKMARK row, called only when a bookmark is added. A null post is logged with empty
     * values.
     */
    private void updateBookmarkAnalytics(NewsFeedInfo feedInfo) {
        String title = "";
        if (feedInfo != null) {
            title = feedInfo.getTITLE();
        }
        String PostID = "";
        if (feedInfo != null) {
            PostID = feedInfo.getPOST_ID();
        }
        AnalyticsDB analyticsDB = new AnalyticsDB(getContext());
        analyticsDB.InsertAnalytics(AppSharedPref.getSelectedMenu(), "", "", "", "BOOKMARK", PostID, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", "", title, "");
        analyticsDB.close();
    }

    protected void hideCommentPost() {
        this.divider_comment_post.setVisibility(View.GONE);
        this.btnPost.setVisibility(View.GONE);
        this.til_comment.setVisibility(View.GONE);
    }

    /**
     * Posts a top-level comment. The post id is passed as both the main and the parent id, so the
     * comment attaches to the post itself. The response goes to run. A signed-out user is sent to
     * login instead.
     */
    private void postComment() {
        if (CommonFunctions.HasValue(GetUserID())) {
            WSResponce wsResponce = new WSResponce(getContext());
            WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", this.run, WSResponce.METHOD_POST);
            String strResult = this.etComment.getText().toString();
            String strParam = CommonFunctions.getFeedCommentParam("", this.feedInfo.getPOST_ID(), this.feedInfo.getPOST_ID(), "", strResult, "", "", "", GetUserID(), "COMMENT");
            request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetNewsFeedPostDetails), "", "", strParam));
            request.SetUploadJsonResponce(true);
            wsResponce.AddRequest(request);
            wsResponce.StartInBackGround();
            return;
        }
        startLoginActivityForResult();
    }

    /**
     * Posts a reply. If the target is a COMMENT, the reply hangs under it; otherwise it hangs
     * under the target's parent. Either way every reply sits one level below a comment, inside the
     * thread given by MAIN_POST_ID.
     */
    private void postReply(FeedCommentInfo commentInfo, String strComment) {
        String strPostID;
        if (CommonFunctions.HasValue(GetUserID())) {
            WSResponce wsResponce = new WSResponce(getContext());
            WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", this.run, WSResponce.METHOD_POST);
            String strMainPostID = commentInfo.getMAIN_POST_ID();
            if (commentInfo.getPOST_TYPE().equalsIgnoreCase("COMMENT")) {
                strPostID = commentInfo.getPOST_ID();
            } else {
                strPostID = commentInfo.getPARENT_POST_ID();
            }
            String strParam = CommonFunctions.getFeedCommentParam("", strMainPostID, strPostID, "", strComment, "", "", "", GetUserID(), "REPLY");
            request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetNewsFeedPostDetails), "", "", strParam));
            request.SetUploadJsonResponce(true);
            wsResponce.AddRequest(request);
            wsResponce.StartInBackGround();
            return;
        }
        startLoginActivityForResult();
    }

    /**
     * LIKE_POST_ID is stored before sending so runLike can tell whether the post or a comment was
     * liked. No progress dialog is shown, so liking does not block the screen.
     */
    private void postLike(String IsLike, String POST_ID) {
        if (CommonFunctions.HasValue(GetUserID())) {
            this.LIKE_POST_ID = POST_ID;
            WSResponce wsResponce = new WSResponce(getContext());
            WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", this.runLike, WSResponce.METHOD_POST);
            String strParam = CommonFunctions.getNewFeedLikeParam(POST_ID, GetUserID(), IsLike);
            request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetNewsFeedPostLike), "", "", strParam));
            request.SetUploadJsonResponce(true);
            wsResponce.AddRequest(request);
            wsResponce.showProgressDialog(false);
            wsResponce.StartInBackGround();
            return;
        }
        startLoginActivityForResult();
    }

    /**
     * Fetches the post again, filtered by POST_ID, and passes the result to runNewsFeed, which
     * replaces feedInfo and redraws.
     */
    private void getNewsFeedPosts(String POST_ID, String CHAPTER_CODE) {
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", this.runNewsFeed, WSResponce.METHOD_POST);
        String param = "POST_ID=" + POST_ID;
        WSResponce wsResponce = new WSResponce(getContext());
        String strResult = CommonFunctions.getNewsFeedPostParam("", "", this.MODULE);
        request.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetNewsFeedPosts, this), param, strResult, "1", "20"));
        request.SetUploadJsonResponce(true);
        wsResponce.AddRequest(request);
        wsResponce.showProgressDialog(false);
        wsResponce.StartInBackGround();
    }

    /**
     * Sends the bookmark toggle with the bookmark parameters, using the same request name as the
     * like call. The response goes to runBookmark.
     */
    private void postBookmark(String IsBookmark, String POST_ID) {
        if (CommonFunctions.HasValue(GetUserID())) {
            WSResponce wsResponce = new WSResponce(getContext());
            WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", this.runBookmark, WSResponce.METHOD_POST);
            String strParam = CommonFunctions.getNewFeedBookMarkParam(POST_ID, GetUserID(), IsBookmark);
            request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetNewsFeedPostLike), "", "", strParam));
            request.SetUploadJsonResponce(true);
            wsResponce.AddRequest(request);
            wsResponce.StartInBackGround();
            return;
        }
        startLoginActivityForResult();
    }

    /**
     * Repaints the whole post from feedInfo and does nothing when feedInfo is null. It always ends
     * by requesting the comments, so every redraw also triggers a network call and a redraw of the
     * comment list.
     */
    protected void showData() {
        String userName;
        if (this.feedInfo != null) {
            TextView textView = this.txtUserName;
            if (CommonFunctions.HasValue(this.feedInfo.getSOURCE_NAME())) {
                userName = this.feedInfo.getSOURCE_NAME();
            } else {
                userName = "";
            }
            textView.setText(userName);
            this.txtUserName.setTag(R.id.UserId, this.feedInfo.getCHAPTER_CODE());
            this.txtUserName.setTag(R.id.UserName, this.feedInfo.getSOURCE_NAME());
            // The link card appears only when LINK_URL has a value. An http link gets an icon and
            // label for its LINK_TYPE in the brand colour; any other value gets the events label
            // and the open-link arrow.
            if (CommonFunctions.HasValue(this.feedInfo.getLINK_URL())) {
                this.card_event_link.setVisibility(View.VISIBLE);
                // web links open directly, any other value is an event id
                if (this.feedInfo.getLINK_URL().startsWith("http")) {
                    this.img_event_link_open.setVisibility(View.GONE);
                    if (CommonFunctions.HasValue(this.feedInfo.getLINK_TYPE())) {
                        if (this.feedInfo.getLINK_TYPE().equalsIgnoreCase("DOWNLOAD")) {
                            this.img_event_link.setImageDrawable(GetDrawable(R.drawable.ic_download_news));
                            this.txt_event_link.setText(this.APP_click_download);
                        } else if (this.feedInfo.getLINK_TYPE().equalsIgnoreCase("VIDEO")) {
                            this.img_event_link.setImageDrawable(GetDrawable(R.drawable.ic_play_news));
                            this.txt_event_link.setText(this.APP_click_video);
                        } else if (this.feedInfo.getLINK_TYPE().equalsIgnoreCase("AUDIO")) {
                            this.img_event_link.setImageDrawable(GetDrawable(R.drawable.ic_audio_news));
                            this.txt_event_link.setText(this.APP_click_audio);
                        } else {
                            this.img_event_link.setImageDrawable(GetDrawable(R.drawable.ic_link_news));
                            this.txt_event_link.setText(this.APP_click_link);
                        }
                    } else {
                        this.img_event_link.setImageDrawable(GetDrawable(R.drawable.ic_link_news));
                        this.txt_event_link.setText(this.APP_click_link);
                    }
                    this.txt_event_link.setTextColor(brandcolor);
                } else {
                    this.txt_event_link.setTextColor(getResources().getColor(R.color.link_color));
                    this.img_event_link.setImageDrawable(GetDrawable(R.drawable.ic_event, brandcolor));
                    this.img_event_link_open.setImageDrawable(GetDrawable(R.drawable.ic_open_link, brandcolor));
                    this.img_event_link_open.setVisibility(View.VISIBLE);
                    this.txt_event_link.setText(this.APP_Go_To_Events);
                }
            } else {
                this.card_event_link.setVisibility(View.GONE);
            }
            Date date_start = CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", this.feedInfo.getCREATED_ON());
            Date date_now = new Date();
            String time;
            // The APP_NewsOnlyDate message set to "1" shows only the date. Otherwise
            // getReadableDate is used, which subclasses can override.
            if (CommonFunctions.HasValue(this.APP_NewsOnlyDate) && this.APP_NewsOnlyDate.equalsIgnoreCase("1")) {
                time = CommonFunctions.getReadableDateWOTime(date_start, date_now);
            } else {
                time = getReadableDate(date_start, date_now);
            }
            this.txtDuration.setText(time);
            this.tagViewBox.removeAllViews();
            if (CommonFunctions.HasValue(this.feedInfo.getTAGS())) {
                // Builds at most three chips from the comma-separated TAGS. For "a,b,c,d,e" the
                // chips are a, b and "+3 more", and the loop stops there. With exactly three tags
                // the third chip is also replaced by "+1 more".
                final String[] arrSelectedTag = this.feedInfo.getTAGS().split(",");
                if (arrSelectedTag != null && arrSelectedTag.length > 0) {
                    this.tagViewBox.setVisibility(View.GONE);
                    for (int i = 0; i < arrSelectedTag.length; i++) {
                        String tag = arrSelectedTag[i];
                        View view = LayoutInflater.from(getContext()).inflate(R.layout.tag_view_event, null, false);
                        MaterialCardView cardView = (MaterialCardView) view.findViewById(R.id.card_view);
                        view.setTag(tag);
                        TextViewPlus txtTag = (TextViewPlus) view.findViewById(R.id.txtTag);
                        txtTag.setTag("donotchangefont");
                        txtTag.setCustomFont(getContext(), getContext().getString(R.string.regular));
                        txtTag.setText(tag);
                        // Every chip carries the full tag string, so the "more" chip can pass it
                        // to EventTagsDialog.
                        cardView.setTag(R.id.selected, this.feedInfo.getTAGS());
                        this.tagViewBox.addView(view);
                        // the third tag becomes a "+N more" chip that opens the full list
                        if (i > 1) {
                            txtTag.setText("+" + (arrSelectedTag.length - 2) + " " + getMessage(getContext(), "App_more_tags"));
                            txtTag.setCustomFont(getContext(), getContext().getString(R.string.regular));
                            cardView.setTag("more_tag");
                            // Only the "more" chip gets a listener. It opens the complete tag list
                            // in a dialog, and tapping a tag just closes it.
                            cardView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String selectedTag;
                                    if (v.getTag() != null) {
                                        String strTag = CommonFunctions.HasValue(v.getTag().toString()) ? v.getTag().toString() : "";
                                        AndroidLog.e("", "selected tag: " + strTag);
                                        if (strTag.equalsIgnoreCase("more_tag")) {
                                            if (v.getTag(R.id.selected) == null) {
                                                selectedTag = "";
                                            } else {
                                                selectedTag = CommonFunctions.HasValue(v.getTag(R.id.selected).toString()) ? v.getTag(R.id.selected).toString() : "";
                                            }
                                            EventTagsDialog tagDialog = new EventTagsDialog();
                                            tagDialog.showTags(NewsFeedDetailFragment.this.getContext(), NewsFeedDetailFragment.this.getMessage(NewsFeedDetailFragment.this.getContext(), "APP_All_Tags"), selectedTag, strTag, MainFragment.brandcolor, new EventTagsDialog.AlertTagClickListener() {
                                                @Override
                                                public void onTagClick(Dialog dialog, String tag, String tagTitle) {
                                                    dialog.dismiss();
                                                }
                                            });
                                        }
                                    }
                                }
                            });
                            break;
                        }
                    }
                }
            }
            this.txtTitle.setText(CommonFunctions.HasValue(this.feedInfo.getTITLE()) ? this.feedInfo.getTITLE() : "");
            this.txtShortDesc.setVisibility(View.GONE);
            if (CommonFunctions.HasValue(this.feedInfo.getSOURCE_NAME())) {
                this.txt_feed_org.setText(this.feedInfo.getSOURCE_NAME());
                this.txt_feed_org.setVisibility(View.VISIBLE);
                this.img_news_org.setVisibility(View.VISIBLE);
            } else {
                this.txt_feed_org.setVisibility(View.GONE);
                this.img_news_org.setVisibility(View.GONE);
            }
            // The action row and its dividers appear only if at least one of comment, like,
            // bookmark or share is allowed.
            if (this.organizationInfo.NEWS_ALLOW_COMMENT || this.organizationInfo.NEWS_ALLOW_LIKE || this.organizationInfo.NEWS_ALLOW_BOOKMARK || this.organizationInfo.NEWS_ALLOW_SHARE) {
                this.divider_bottom.setVisibility(View.VISIBLE);
                this.divider_content.setVisibility(View.VISIBLE);
                this.ll_layout.setVisibility(View.VISIBLE);
                String strLike = getMessage(getContext(), "APP_Like");
                // A count of 1 uses the singular label and a count above 1 the plural. When the
                // count is 0 the label is hidden.
                if (this.feedInfo.getTOTAL_LIKES() == 1) {
                    strLike = this.feedInfo.getTOTAL_LIKES() + " " + getMessage(getContext(), "APP_Like");
                } else if (this.feedInfo.getTOTAL_LIKES() > 1) {
                    strLike = this.feedInfo.getTOTAL_LIKES() + " " + getMessage(getContext(), "APP_Likes");
                }
                if (this.organizationInfo.NEWS_ALLOW_LIKE && (this.feedInfo.getTOTAL_LIKES() == 1 || this.feedInfo.getTOTAL_LIKES() > 1)) {
                    this.txtLikeCount.setText(strLike);
                    this.txtLikeCount.setVisibility(View.VISIBLE);
                } else {
                    this.txtLikeCount.setVisibility(View.GONE);
                }
                // Views of 2,000,000 or more are shown in millions and views from 2,000 in
                // thousands, with one decimal at most. For example, 2,345,678 gives "2.3m", 2,500
                // gives "2.5k", 1,500 gives "1500", and 1,500,000 gives "1500k", because it
                // divides to 1 million, which is not greater than 1.
                DecimalFormat format = new DecimalFormat("#.#");
                format.setMaximumFractionDigits(1);
                String strViews = getMessage(getContext(), "APP_Views");
                int views = this.feedInfo.getTOTAL_VIEWS() / 1000000;
                if (Math.abs(views) > 1) {
                    String strText = format.format(this.feedInfo.getTOTAL_VIEWS() / 1000000f) + "m";
                    this.txtViewCount.setText(strText + " " + strViews);
                } else {
                    int viewsInThousands = this.feedInfo.getTOTAL_VIEWS() / 1000;
                    if (Math.abs(viewsInThousands) > 1) {
                        String strText = format.format(this.feedInfo.getTOTAL_VIEWS() / 1000f) + "k";
                        this.txtViewCount.setText(strText + " " + strViews);
                    } else {
                        this.txtViewCount.setText(String.valueOf(this.feedInfo.getTOTAL_VIEWS()) + " " + strViews);
                    }
                }
                if (this.feedInfo.getTOTAL_VIEWS() > 0) {
                    this.txtViewCount.setVisibility(View.VISIBLE);
                } else {
                    this.txtViewCount.setVisibility(View.GONE);
                }
                String strComment = getMessage(getContext(), "APP_Comment");
                if (this.feedInfo.getTOTAL_COMMENTS() == 1) {
                    strComment = this.feedInfo.getTOTAL_COMMENTS() + " " + getMessage(getContext(), "APP_Comment");
                } else if (this.feedInfo.getTOTAL_COMMENTS() > 1) {
                    strComment = this.feedInfo.getTOTAL_COMMENTS() + " " + getMessage(getContext(), "APP_Comments");
                }
                // A post with no comments hides both the comment count and the comment button,
                // even when commenting is allowed.
                if (this.organizationInfo.NEWS_ALLOW_COMMENT && (this.feedInfo.getTOTAL_COMMENTS() == 1 || this.feedInfo.getTOTAL_COMMENTS() > 1)) {
                    this.txtCommentCount.setText(strComment);
                    this.txtCommentCount.setVisibility(View.VISIBLE);
                    this.ll_comment.setVisibility(View.VISIBLE);
                } else {
                    this.txtCommentCount.setVisibility(View.GONE);
                    this.ll_comment.setVisibility(View.GONE);
                }
                if (this.organizationInfo.NEWS_ALLOW_BOOKMARK) {
                    this.ll_bookmark.setVisibility(View.VISIBLE);
                } else {
                    this.ll_bookmark.setVisibility(View.GONE);
                }
                if (this.organizationInfo.NEWS_ALLOW_SHARE) {
                    this.ll_share.setVisibility(View.VISIBLE);
                } else {
                    this.ll_share.setVisibility(View.GONE);
                }
            } else {
                this.divider_bottom.setVisibility(View.GONE);
                this.llLike.setVisibility(View.GONE);
                this.divider_content.setVisibility(View.GONE);
                this.ll_comment.setVisibility(View.GONE);
                this.ll_layout.setVisibility(View.GONE);
            }
            // Liked and bookmarked states use brand-tinted icons. The mutate calls keep the tint
            // from reaching other users of the same drawable.
            if (this.feedInfo.isIS_LIKED()) {
                this.imgLike.setImageDrawable(GetDrawableMutate(R.drawable.ic_like_forum, brandcolor));
            } else {
                this.imgLike.setImageResource(R.drawable.ic_like_forum);
            }
            if (this.feedInfo.isIS_BOOKMARKED()) {
                this.imgBookmark.setImageDrawable(GetDrawable(R.drawable.ic_bookmark_forum_set, brandcolor).mutate());
            } else {
                this.imgBookmark.setImageResource(R.drawable.ic_bookmark_item);
            }
            this.imgProfile.setTag(R.id.UserId, this.feedInfo.getCHAPTER_CODE());
            this.imgProfile.setTag(R.id.UserName, this.feedInfo.getSOURCE_NAME());
            // Shows the chapter logo when there is one; otherwise showRandomBg draws a
            // letter-based background from the source name.
            if (CommonFunctions.HasValue(this.feedInfo.getCHAPTER_LOGO())) {
                this.imageLoader.load(this.feedInfo.getCHAPTER_LOGO()).into(this.imgProfile);
            } else {
                showRandomBg(this.imgProfile, this.feedInfo.getSOURCE_NAME());
            }
            if (CommonFunctions.HasValue(this.feedInfo.getATTACHEMNT())) {
                this.imgContent.setVisibility(View.VISIBLE);
                // The image view is sized before loading so the layout does not jump. Both parts
                // of the size string must parse as integers, or parseInt throws.
                if (CommonFunctions.HasValue(this.feedInfo.getATTACHMENT_SIZE())) {
                    // size is given as "width|height"
                    String strSize = this.feedInfo.getATTACHMENT_SIZE();
                    String[] arrSize = strSize.split("\\|");
                    int width = Integer.parseInt(arrSize[0]);
                    int height = Integer.parseInt(arrSize[1]);
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) this.imgContent.getLayoutParams();
                    int convertHeight = CommonFunctions.calculateImageHeight(width, height, this.screenWidth);
                    params.height = convertHeight;
                    this.imgContent.setLayoutParams(params);
                }
                String Url = this.feedInfo.getATTACHEMNT();
                if (CommonFunctions.HasValue(this.feedInfo.getLINK_TYPE()) && (this.feedInfo.getLINK_TYPE().equalsIgnoreCase("VIDEO") || this.feedInfo.getLINK_TYPE().equalsIgnoreCase("AUDIO"))) {
                    this.imgVideo.setVisibility(View.VISIBLE);
                } else {
                    this.imgVideo.setVisibility(View.GONE);
                }
                // The listener returns true after setting the bitmap itself, so Glide does not
                // also place the drawable. Returning false from onLoadFailed leaves Glide's own
                // failure handling in place. The target cast holds because this load goes into an
                // ImageView as a Drawable.
                this.imageLoader.load(Url).apply(CommonFunctions.getGlideRequestOptions(getContext())).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        int newHeight;
                        ImageView image = ((DrawableImageViewTarget) target).getView();
                        Bitmap imageBitmap = CommonFunctions.createBitmapFromDrawable(resource);
                        image.setScaleType(ImageView.ScaleType.FIT_XY);
                        int width = imageBitmap.getWidth();
                        int height = imageBitmap.getHeight();
                        if (CommonFunctions.HasValue(NewsFeedDetailFragment.this.feedInfo.getATTACHMENT_SIZE())) {
                            String strSize = NewsFeedDetailFragment.this.feedInfo.getATTACHMENT_SIZE();
                            String[] arrSize = strSize.split("\\|");
                            width = Integer.parseInt(arrSize[0]);
                            height = Integer.parseInt(arrSize[1]);
                        }
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) image.getLayoutParams();
                        // landscape images fill the width, others get a fixed height
                        if (height < width) {
                            if (width < NewsFeedDetailFragment.this.screenWidth) {
                                imageBitmap = CommonFunctions.fullWidthImage(imageBitmap, NewsFeedDetailFragment.this.screenWidth);
                            }
                            newHeight = CommonFunctions.calculateImageHeight(width, height, NewsFeedDetailFragment.this.screenWidth);
                        } else {
                            newHeight = CommonFunctions.convertDpToPixel(200.0f, NewsFeedDetailFragment.this.getContext());
                            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        }
                        params.height = newHeight;
                        Bitmap roundedBitmap = CommonFunctions.getRoundedCornerBitmap(imageBitmap, CommonFunctions.convertDpToPixel(10.0f, NewsFeedDetailFragment.this.getContext()));
                        image.setImageBitmap(roundedBitmap);
                        image.setLayoutParams(params);
                        return true;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }
                }).into(this.imgContent);
            } else {
                this.imgContent.setVisibility(View.GONE);
            }
            // Comments are requested on every showData, including after likes and bookmarks.
            getCommentsData(this.feedInfo.getPOST_ID());
        }
    }

    /**
     * Asks for the POST, COMMENT and ATTACHMENT rows of this post in one request and passes them
     * to startDrawing.
     */
    public void getCommentsData(String POST_ID) {
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", this.startDrawing, WSResponce.METHOD_POST);
        WSResponce wsResponce = new WSResponce(getContext());
        String strParam = CommonFunctions.getFeedCommentPostParam(POST_ID);
        request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetNewsFeedPostDetails, getContext()), "POST_TYPE=COMMENT|POST|ATTACHMENT", strParam));
        request.SetUploadJsonResponce(true);
        wsResponce.AddRequest(request);
        wsResponce.StartInBackGround();
    }

    /**
     * Waits one second so the view and the comments can settle, then focuses the comment box and
     * shows the keyboard on the UI thread. The flag is checked again and cleared when the delay
     * ends, so a request already served elsewhere does nothing.
     */
    private void showKeyboard() {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (NewsFeedDetailFragment.this.showKeyboard) {
                    NewsFeedDetailFragment.this.etComment.post(new Runnable() {
                        @Override
                        public void run() {
                            NewsFeedDetailFragment.this.etComment.requestFocus();
                            InputMethodManager imm = (InputMethodManager) NewsFeedDetailFragment.this.getContext().getSystemService("input_method");
                            imm.showSoftInput(NewsFeedDetailFragment.this.etComment, InputMethodManager.SHOW_IMPLICIT);
                        }
                    });
                    NewsFeedDetailFragment.this.showKeyboard = false;
                }
            }
        };
        handler.sendEmptyMessageDelayed(0, 1000L);
    }

    /**
     * Redraws the comment area from feedComments and leaves the old views in place when the list
     * is empty. Rows are routed by POST_TYPE: ATTACHMENT rows are collected, the POST row supplies
     * the caption and the authoritative comment total, and all other rows become comment views
     * when comments are allowed.
     */
    private void showComments() {
        ArrayList<FeedCommentInfo> comments = this.feedComments;
        if (comments != null && comments.size() > 0) {
            this.llCommentContent.removeAllViews();
            if (this.feedComments.size() == 1) {
                this.feedComments.get(0).getPOST_TYPE().equalsIgnoreCase("POST");
            }
            if (this.feedAttachments == null) {
                this.feedAttachments = new ArrayList<>();
            } else {
                this.feedAttachments.clear();
            }
            for (int i = 0; i < this.feedComments.size(); i++) {
                FeedCommentInfo feedInfo = this.feedComments.get(i);
                if (feedInfo.getPOST_TYPE().equalsIgnoreCase("ATTACHMENT")) {
                    this.feedAttachments.add(feedInfo);
                } else if (feedInfo.getPOST_TYPE().equalsIgnoreCase("POST")) {
                    this.feedInfo.setTOTAL_COMMENTS(feedInfo.getTOTAL_COMMENTS());
                    if (CommonFunctions.HasValue(feedInfo.getCAPTION())) {
                        this.wvDescription.setVisibility(View.VISIBLE);
                        this.LLDescription.setVisibility(View.VISIBLE);
                        initWebView();
                        Resources resources = getResources();
                        // The alpha byte is dropped so the colour can be written into the HTML.
                        // For example, 0xFF666666 becomes 0x666666 and then "#666666".
                        int color = resources.getColor(R.color.txt_shortdesc_color) & 0xffffff;
                        String strColor = "#" + Integer.toHexString(color);
                        String data = CommonFunctions.getHtmlData(getContext(), strColor, feedInfo.getCAPTION());
                        // The style keeps inline images within the web view's width so they do not
                        // force horizontal scrolling.
                        String head = "<style>img{display: inline;height: auto;max-width: 100%;}</style>";
                        this.wvDescription.loadDataWithBaseURL(null, head + data, "text/html", "utf-8", null);
                    } else {
                        this.wvDescription.setVisibility(View.GONE);
                        this.txt_readMore.setVisibility(View.GONE);
                        this.LLDescription.setVisibility(View.GONE);
                    }
                } else if (this.organizationInfo.NEWS_ALLOW_COMMENT) {
                    addCommentView(feedInfo, false);
                }
            }
            String strComment = getMessage(getContext(), "APP_Comment");
            if (this.feedInfo.getTOTAL_COMMENTS() == 1) {
                strComment = this.feedInfo.getTOTAL_COMMENTS() + " " + getMessage(getContext(), "APP_Comment");
            } else if (this.feedInfo.getTOTAL_COMMENTS() > 1) {
                strComment = this.feedInfo.getTOTAL_COMMENTS() + " " + getMessage(getContext(), "APP_Comments");
            }
            this.txtCommentCount.setText(strComment);
            showAttachments();
        }
    }

    /**
     * JavaScript is enabled and this fragment is exposed as "Android", which lets the script
     * injected in onPageFinished call getWebViewHeight. Zoom works by gesture only, without
     * on-screen controls.
     */
    private void initWebView() {
        WebSettings webSettings = this.wvDescription.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultFontSize(16);
        this.wvDescription.addJavascriptInterface(this, "Android");
        this.wvDescription.setWebViewClient(new ApplicationWebViewClient(GetUserID(), false) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(final WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after layout. When the description is collapsed, the box is capped at
                // 100dp, but only if the web view is taller than that.
                NewsFeedDetailFragment.this.LLDescription.post(new Runnable() {
                    @Override
                    public void run() {
                        if (NewsFeedDetailFragment.this.isReadMore) {
                            int webViewHeight = view.getHeight();
                            int px100 = (int) CommonFunctions.dp2px(Resources.getSystem(), 100.0f);
                            if (px100 < webViewHeight) {
                                NewsFeedDetailFragment.this.LLDescription.getLayoutParams().height = px100;
                            }
                        }
                    }
                });
                // reports the content height back through getWebViewHeight
                view.loadUrl("javascript:(function(){ document.body.style.padding = 0; document.body.style.margin = 0;Android.getWebViewHeight(document.body.scrollHeight);})();");
            }
        });
    }

    @JavascriptInterface
    public void getWebViewHeight(final int height) {
        this.LLDescription.post(new Runnable() {
            @Override
            public void run() {
                NewsFeedDetailFragment.this.wvDescription.pageUp(true);
                int px100 = (int) CommonFunctions.dp2px(Resources.getSystem(), 100.0f);
                int heightPx = (int) CommonFunctions.dp2px(Resources.getSystem(), height);
                if (px100 < heightPx && NewsFeedDetailFragment.this.isReadMore) {
                    NewsFeedDetailFragment.this.LLDescription.getLayoutParams().height = px100;
                    NewsFeedDetailFragment.this.txt_readMore.setVisibility(View.GONE);
                } else if (px100 < heightPx) {
                    NewsFeedDetailFragment.this.LLDescription.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    NewsFeedDetailFragment.this.txt_readMore.setVisibility(View.GONE);
                } else {
                    NewsFeedDetailFragment.this.LLDescription.getLayoutParams().height = px100;
                    NewsFeedDetailFragment.this.txt_readMore.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Draws one card per attachment row, with an icon chosen by file extension. The URL is stored
     * in the card's tag, and a tap opens it in the host BaseActivity's web view with the
     * attachment message as the title.
     */
    private void showAttachments() {
        this.llAttachments.removeAllViews();
        ArrayList<FeedCommentInfo> attachments = this.feedAttachments;
        if (attachments != null && attachments.size() > 0) {
            for (final FeedCommentInfo attachmentInfo : this.feedAttachments) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.attachment_news_item, null, false);
                TextView txt_attachment_title = (TextView) view.findViewById(R.id.txt_attachment_title);
                txt_attachment_title.setText(attachmentInfo.getMESSAGE());
                txt_attachment_title.setTag(attachmentInfo.getATTACHEMNT());
                ImageView img_attachment = (ImageView) view.findViewById(R.id.img_attachment);
                String extension = "";
                if (CommonFunctions.HasValue(attachmentInfo.getATTACHEMNT())) {
                    extension = CommonFunctions.getFileExtension(attachmentInfo.getATTACHEMNT());
                }
                AndroidLog.i(TAG, attachmentInfo.getMESSAGE() + " file extension: " + extension);
                img_attachment.setImageResource(FileTypeIcon.getColor(extension));
                MaterialCardView card_attachment = (MaterialCardView) view.findViewById(R.id.card_attachment);
                card_attachment.setTag(attachmentInfo.getATTACHEMNT());
                card_attachment.setVisibility(View.VISIBLE);
                card_attachment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String strUrl = v.getTag().toString();
                        ((BaseActivity) NewsFeedDetailFragment.this.getContext()).openURLInWebView(strUrl, attachmentInfo.getMESSAGE());
                    }
                });
                this.llAttachments.addView(view);
            }
            this.llAttachments.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies the same access checks as sharing, then records a SPONSOR click analytic. An http
     * LINK_URL opens in the web view. Any other value is treated as an event id and loaded through
     * HomeScreen, after Constants.selected_source is set to the current menu.
     */
    private void performLink(NewsFeedInfo feedInfo) {
        if (feedInfo.getSECURITY_LEVEL() > 0 && !CommonFunctions.HasValue(GetUserID())) {
            ShowAlert(getMessage(getContext(), "APP_News_Access_WithoutLogin"));
        } else if (!((HomeScreen) getContext()).checkUserMembership(feedInfo.getSECURITY_LEVEL())) {
            ShowAlert(getMessage(getContext(), "APP_News_Access_Denied"));
        } else {
            AppAnalytic appAnalytic = new AppAnalytic(MainDB.context);
            appAnalytic.SendAdClickAnalytic("SPONSOR", "", "", feedInfo.getPOST_ID(), "", "", false, false);
            if (CommonFunctions.HasValue(feedInfo.getLINK_URL())) {
                if (feedInfo.getLINK_URL().startsWith("http")) {
                    openURLInWebView(feedInfo.getLINK_URL(), "");
                } else {
                    Constants.selected_source = AppSharedPref.getSelectedMenu();
                    getHomeInstance().getEventInfoFromServer(feedInfo.getLINK_URL(), false, true);
                }
            }
        }
    }

    /**
     * Applies the same access checks, then requires storage permission. Without the permission
     * only the request is made and no download starts. With it, the file is fetched and
     * pdfDownloadHandler opens it, since shareNewsInfo is null on this path.
     */
    private void performDownload(NewsFeedInfo feedInfo) {
        if (feedInfo.getSECURITY_LEVEL() > 0 && !CommonFunctions.HasValue(GetUserID())) {
            ShowAlert(getMessage(getContext(), "APP_News_Access_WithoutLogin"));
        } else if (!((HomeScreen) getContext()).checkUserMembership(feedInfo.getSECURITY_LEVEL())) {
            ShowAlert(getMessage(getContext(), "APP_News_Access_Denied"));
        } else if (!CommonActivity.isStorageGranted()) {
            requestStoragePermission();
        } else {
            new NewsRepository().downloadFile(getContext(), GetUserID(), feedInfo, this.pdfDownloadHandler);
        }
    }

    /**
     * Builds the share text from the title, the short description, the web link (not for
     * downloads) and the app share message with {ORG_NAME} and {URL} filled in, each separated by
     * a blank line. When a uri is given it is attached as EXTRA_STREAM; the type stays text/plain.
     * shareNewsInfo is cleared afterwards so the next download opens the file instead of sharing
     * it.
     */
    private void shareNewsInfo(NewsFeedInfo feedInfo, Uri uri) {
        boolean isShareLinkAndFile;
        String strMessage;
        updateShareAnalytics(feedInfo);
        Intent share = new Intent();
        share.setAction("android.intent.action.SEND");
        share.putExtra("android.intent.extra.SUBJECT", feedInfo.getTITLE());
        String strContent = feedInfo.getTITLE();
        if (CommonFunctions.HasValue(feedInfo.getSHORT_DESCRIPTION())) {
            strContent = strContent + "\n\n" + feedInfo.getSHORT_DESCRIPTION();
        }
        // web links are added to the text unless the news item is a download
        if ((CommonFunctions.HasValue(feedInfo.getLINK_TYPE()) && feedInfo.getLINK_TYPE().equalsIgnoreCase("DOWNLOAD")) || !CommonFunctions.HasValue(feedInfo.getLINK_URL()) || !feedInfo.getLINK_URL().startsWith("http")) {
            isShareLinkAndFile = false;
        } else {
            isShareLinkAndFile = true;
        }
        if (!isShareLinkAndFile) {
            strMessage = strContent;
        } else {
            strMessage = strContent + "\n\n" + feedInfo.getLINK_URL();
        }
        String menuShareMessage = getMessage(getContext(), "ShareAppMessage");
        menuShareMessage = menuShareMessage.replace("{ORG_NAME}", ((HomeScreen) getContext()).getOrg("ORG_NAME_MASTER"));
        menuShareMessage = menuShareMessage.replace("{URL}", ((HomeScreen) getContext()).getOrg("APP_SHARE_URL"));
        if (CommonFunctions.HasValue(menuShareMessage)) {
            strMessage = strMessage + "\n\n" + menuShareMessage;
        }
        if (uri != null) {
            share.putExtra("android.intent.extra.STREAM", uri);
        }
        share.putExtra("android.intent.extra.TEXT", strMessage);
        share.setType("text/plain");
        getContext().startActivity(Intent.createChooser(share, "Share via"));
        this.shareNewsInfo = null;
    }

    /**
     * Inflates one comment row and appends it to llCommentContent. The avatar is a round letter
     * drawable made from the first character of the user name, or "#" when the name is empty. The
     * letter serves as the placeholder and error image for a real picture, and is used alone when
     * the picture URL ends in no-image-person.png.
     */
    private void addCommentView(final FeedCommentInfo feedCommentInfo, boolean showLine) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_comment_feed, null, false);
        ImageView img_profile = (ImageView) view.findViewById(R.id.img_profile);
        LinearLayout llCommentMain = (LinearLayout) view.findViewById(R.id.llCommentMain);
        feedCommentInfo.getMAIN_POST_ID().equalsIgnoreCase(feedCommentInfo.getPARENT_POST_ID());
        String imgUrl = feedCommentInfo.getUSER_PICTURE();
        String commentContent = "";
        if (CommonFunctions.HasValue(feedCommentInfo.getUSER_NAME())) {
            commentContent = feedCommentInfo.getUSER_NAME();
        }
        String alphabet = "#";
        if (CommonFunctions.HasValue(commentContent)) {
            alphabet = commentContent.trim().substring(0, 1);
        }
        int typefaceColor = MemberInitialColor.getColor(alphabet);
        TextDrawable drawable = TextDrawable.builder().beginConfig().useFont(FontHelper.getInstance(MainDB.context).getTypeface(Font.Regular)).endConfig().buildRound(alphabet, typefaceColor);
        if (CommonFunctions.HasValue(imgUrl) && !imgUrl.endsWith("/no-image-person.png")) {
            this.imageLoader.load(imgUrl).placeholder(drawable).error(drawable).circleCrop().into(img_profile);
        } else {
            img_profile.setImageDrawable(drawable);
        }
        TextView txt_feed_user = (TextView) view.findViewById(R.id.txt_feed_user);
        txt_feed_user.setTag("donotchangefont");
        txt_feed_user.setTextColor(brandcolor);
        txt_feed_user.setText(feedCommentInfo.getUSER_NAME());
        TextView txt_like_count = (TextView) view.findViewById(R.id.txt_like_count);
        txt_like_count.setTag("donotchangefont");
        String strLike = getMessage(getContext(), "APP_Like");
        if (feedCommentInfo.getTOTAL_LIKES() == 1) {
            strLike = feedCommentInfo.getTOTAL_LIKES() + " " + getMessage(getContext(), "APP_Like");
        } else if (feedCommentInfo.getTOTAL_LIKES() > 1) {
            strLike = feedCommentInfo.getTOTAL_LIKES() + " " + getMessage(getContext(), "APP_Likes");
        }
        // A comment's like and reply counts follow the same rule as the post's: singular at 1,
        // plural above 1, hidden at 0.
        if (feedCommentInfo.getTOTAL_LIKES() == 1 || feedCommentInfo.getTOTAL_LIKES() > 1) {
            txt_like_count.setText(strLike);
            txt_like_count.setVisibility(View.VISIBLE);
        } else {
            txt_like_count.setVisibility(View.GONE);
        }
        TextView txt_comment_count = (TextView) view.findViewById(R.id.txt_comment_count);
        txt_comment_count.setTag("donotchangefont");
        String strComment = getMessage(getContext(), "APP_Reply");
        if (feedCommentInfo.getTOTAL_COMMENTS() == 1) {
            strComment = feedCommentInfo.getTOTAL_COMMENTS() + " " + getMessage(getContext(), "APP_Reply");
        } else if (feedCommentInfo.getTOTAL_COMMENTS() > 1) {
            strComment = feedCommentInfo.getTOTAL_COMMENTS() + " " + getMessage(getContext(), "APP_Replies");
        }
        if (feedCommentInfo.getTOTAL_COMMENTS() == 1 || feedCommentInfo.getTOTAL_COMMENTS() > 1) {
            txt_comment_count.setText(strComment);
            txt_comment_count.setVisibility(View.VISIBLE);
        } else {
            txt_comment_count.setVisibility(View.GONE);
        }
        // Captions that contain HTML tags go into a transparent WebView. Plain captions use
        // HtmlTextView with remote image loading.
        if (CommonFunctions.hasHTMLTags(feedCommentInfo.getCAPTION())) {
            WebView wv_comment = (WebView) view.findViewById(R.id.wv_comment);
            wv_comment.setBackgroundColor(Color.TRANSPARENT);
            wv_comment.setWebViewClient(new ApplicationWebViewClient(GetUserENID(), false));
            String strHtml = CommonFunctions.getHTMLString(getContext(), feedCommentInfo.getCAPTION());
            wv_comment.loadDataWithBaseURL(null, strHtml, "text/html", "utf-8", "about:blank");
            wv_comment.setVisibility(View.VISIBLE);
        } else {
            HtmlTextView tv_comment = (HtmlTextView) view.findViewById(R.id.tv_comment);
            tv_comment.setTag("donotchangefont");
            tv_comment.setHtml(feedCommentInfo.getCAPTION(), new HtmlHttpImageGetter(tv_comment));
            tv_comment.setVisibility(View.VISIBLE);
        }
        LinearLayout ll_comment = (LinearLayout) view.findViewById(R.id.ll_comment);
        ll_comment.setTag(feedCommentInfo.getPOST_ID());
        // The row's tag holds the comment's POST_ID. A tap looks up the full FeedCommentInfo in
        // feedComments, which gives null if it is no longer there, and opens
        // NewsCommentDetailFragment for it.
        ll_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    String COMMENT_POST_ID = CommonFunctions.HasValue(v.getTag().toString()) ? v.getTag().toString() : "";
                    FeedCommentInfo comment = NewsFeedDetailFragment.this.getCommentInfo(COMMENT_POST_ID);
                    NewsFeedDetailFragment newsFeedDetailFragment = NewsFeedDetailFragment.this;
                    String strTitle = newsFeedDetailFragment.getMessage(newsFeedDetailFragment.getContext(), "APP_Comment_Detail");
                    newsFeedDetailFragment.ShowDetailView(new NewsCommentDetailFragment().newInstance(newsFeedDetailFragment.feedInfo.getPOST_ID(), comment, strTitle), strTitle, true);
                }
            }
        });
        TextView txt_user_desig = (TextView) view.findViewById(R.id.txt_user_desig);
        txt_user_desig.setTag("donotchangefont");
        if (CommonFunctions.HasValue(feedCommentInfo.getTITLE())) {
            txt_user_desig.setText(feedCommentInfo.getTITLE());
            txt_user_desig.setVisibility(View.VISIBLE);
        } else {
            txt_user_desig.setVisibility(View.GONE);
        }
        TextView tv_user_company = (TextView) view.findViewById(R.id.txt_user_company);
        tv_user_company.setTag("donotchangefont");
        if (CommonFunctions.HasValue(feedCommentInfo.getCOMPANY())) {
            tv_user_company.setText(feedCommentInfo.getCOMPANY());
            tv_user_company.setVisibility(View.VISIBLE);
        } else {
            tv_user_company.setVisibility(View.GONE);
        }
        TextView tv_comment_time = (TextView) view.findViewById(R.id.tv_comment_time);
        tv_comment_time.setTag("donotchangefont");
        Date date_start = CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", feedCommentInfo.getCREATED_ON());
        Date date_now = new Date();
        String time = CommonFunctions.dateBetween(date_start, date_now, false);
        tv_comment_time.setText(time);
        LinearLayout ll_like = (LinearLayout) view.findViewById(R.id.ll_like);
        // Likes the comment by its own POST_ID. That id differs from the post's, so runLike takes
        // the redraw path instead of reloading the post.
        ll_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feedCommentInfo.isIS_LIKED()) {
                    NewsFeedDetailFragment.this.postLike("0", feedCommentInfo.getPOST_ID());
                } else {
                    NewsFeedDetailFragment.this.postLike("1", feedCommentInfo.getPOST_ID());
                }
            }
        });
        if (this.organizationInfo.NEWS_ALLOW_LIKE) {
            ll_like.setVisibility(View.VISIBLE);
            this.txtLikeCount.setVisibility(View.VISIBLE);
        } else {
            ll_like.setVisibility(View.GONE);
            this.txtLikeCount.setVisibility(View.GONE);
        }
        ImageView img_like = (ImageView) view.findViewById(R.id.img_like);
        if (feedCommentInfo.isIS_LIKED()) {
            img_like.setImageDrawable(GetDrawableMutate(R.drawable.ic_like_forum, brandcolor));
        } else {
            img_like.setImageResource(R.drawable.ic_like_forum);
        }
        this.llCommentContent.addView(view);
    }

    /**
     * Scales a bitmap resource to its own width minus 4dp and tints it with SRC_IN. drawId must
     * refer to a bitmap resource, because the drawable is cast to BitmapDrawable.
     */
    private void setImgActions(ImageView imgView, int drawId, int color) {
        Bitmap originalImage = ((BitmapDrawable) getResources().getDrawable(drawId)).getBitmap();
        Bitmap scaledImage = CommonFunctions.fullWidthImage(originalImage, originalImage.getWidth() - CommonFunctions.convertDpToPixel(4.0f, getContext()));
        Drawable drawable = new BitmapDrawable(getResources(), scaledImage);
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        imgView.setImageDrawable(drawable.mutate());
    }

    /**
     * Gives a view a 5dp rounded background in the brand colour when enabled and in btn_disable
     * when not, and sets its enabled state to match.
     */
    private void SetBackground(boolean isEnable, View v) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        Resources resources = getResources();
        int color = resources.getColor(R.color.btn_disable);
        if (isEnable) {
            color = brandcolor;
        }
        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadius(CommonFunctions.convertDpToPixel(5.0f, getContext()));
        v.setBackground(gradientDrawable);
        v.setEnabled(isEnable);
    }

    private void SetBackgroundRounded(View v) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        Resources resources = getResources();
        int color = resources.getColor(R.color.feed_list_bg);
        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadius(CommonFunctions.convertDpToPixel(5.0f, getContext()));
        v.setBackground(gradientDrawable);
    }

    /**
     * Linear, case-insensitive search of feedComments by POST_ID. Returns null when the list is
     * null or no row matches.
     */
    private FeedCommentInfo getCommentInfo(String COMMENT_POST_ID) {
        if (this.feedComments == null) {
            return null;
        }
        for (int i = 0; i < this.feedComments.size(); i++) {
            if (this.feedComments.get(i).getPOST_ID().equalsIgnoreCase(COMMENT_POST_ID)) {
                return this.feedComments.get(i);
            }
        }
        return null;
    }

    /**
     * Walks up the reply chain to the top-level comment. For reply R2 under reply R1 under comment
     * C1, where C1's PARENT_POST_ID equals its MAIN_POST_ID, it returns C1. The id must exist in
     * feedComments. Returns null when the list is null or a parent is missing.
     */
    private FeedCommentInfo getMainParentInfo(String COMMENT_POST_ID) {
        if (this.feedComments == null) {
            return null;
        }
        FeedCommentInfo feedInfo = getCommentInfo(COMMENT_POST_ID);
        for (int i = 0; i < this.feedComments.size(); i++) {
            if (feedInfo.getPARENT_POST_ID().equalsIgnoreCase(this.feedComments.get(i).getPOST_ID())) {
                if (this.feedComments.get(i).getPARENT_POST_ID().equalsIgnoreCase(this.feedComments.get(i).getMAIN_POST_ID())) {
                    return this.feedComments.get(i);
                }
                return getMainParentInfo(this.feedComments.get(i).getPOST_ID());
            }
        }
        return null;
    }

    @Override
    public boolean performBack() {
        DashboardT1_New.selectedNewsFeedInfo = this.feedInfo;
        NewsFeedDB db = new NewsFeedDB(getContext(), this.MODULE);
        db.updateNewsPost(this.feedInfo);
        db.close();
        return super.performBack();
    }

    @Override
    public void onShowKeyboard(int keyboardHeight) {
        AndroidLog.e(TAG, "-------onShowKeyboard-----");
        if (this.hasFocusReply) {
            LinearLayout llReplyBox = (LinearLayout) getView().findViewById(R.id.llBottomComment);
            if (llReplyBox != null) {
                llReplyBox.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onHideKeyboard() {
        AndroidLog.e(TAG, "-------onHideKeyboard-----");
        if (getView() != null) {
            LinearLayout llReplyBox = (LinearLayout) getView().findViewById(R.id.llBottomComment);
            if (llReplyBox != null) {
                llReplyBox.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void PerformLogout() {
        onBackPressed();
        super.PerformLogout();
    }

    /**
     * Does nothing here. Subclasses override it to open a profile for the chapter code and name
     * set as tags in showData.
     */
    protected void showUserProfile(String USER_ID, String UserName) {
    }

    /**
     * Draws one of three stock backgrounds, cropped to a circle. The choice comes from the first
     * character of text. Only uppercase A-Z and "?" are kept; anything else, including lowercase
     * letters, becomes "#". For example, "news" uses "#" and "Board" uses "B".
     * EventInitialPosition.CODE must have an entry for every kept character, or the unboxing
     * throws.
     */
    public void showRandomBg(ImageView imgView, String text) {
        if (imgView == null) {
            return;
        }
        String alphabet = "#";
        if (CommonFunctions.HasValue(text)) {
            alphabet = text.trim().substring(0, 1);
        }
        String source_filter = "?ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        if (!source_filter.contains(alphabet)) {
            alphabet = "#";
        }
        Bitmap icon = null;
        int value = EventInitialPosition.CODE.get(alphabet).intValue();
        if (value == 1) {
            icon = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.event_bg_1);
        } else if (value == 2) {
            icon = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.event_bg_2);
        } else {
            icon = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.event_bg_3);
        }
        if (icon.getWidth() < this.screenWidth) {
            icon = CommonFunctions.fullWidthImage(icon, this.screenWidth);
        }
        Glide.with(getContext()).load(icon).placeholder(R.drawable.ic_default_user).circleCrop().into(imgView);
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        if (reason == TabStacker.PresentReason.BACK) {
            setHeader(this.Header);
            updateAnalytics();
            getCommentsData(this.feedInfo.getPOST_ID());
        }
    }

    /**
     * Hook for the relative date shown under the title. Subclasses can replace the format.
     */
    protected String getReadableDate(Date date_start, Date date_now) {
        return CommonFunctions.getReadableDate(date_start, date_now);
    }
}
