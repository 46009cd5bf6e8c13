/*
 * Renders a single news-feed card and handles every tap on it. The constructor stores the post and
 * organisation settings and builds the network and download callbacks, then bindData() inflates
 * the card layout, reads localized labels and fills the views from feedInfo. Cards whose POST_TYPE
 * is POST show like, comment, view, bookmark and share controls and check access before opening
 * anything; any other type is drawn as a sponsored card that opens its link directly. Like and
 * bookmark requests refetch the post on success, and the reply replaces feedInfo, is saved to
 * NewsFeedDB and redraws the card through updateData(). Download links are fetched into a cache
 * file that pdfDownloadHandler then opens or shares.
 */
package com.ElneZa.MemberSuite.News;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import com.ElneZa.MemberSuite.AppAnalytic;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.NewsFeedDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.LoadWebview;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.ResourceLibrary.PdfViewerActivity;
import com.ElneZa.MemberSuite.bean.NewsFeedInfo;
import com.ElneZa.MemberSuite.bean.OrganizationInfo;
import com.ElneZa.MemberSuite.media.VideoStreamingActivity;
import com.ElneZa.MemberSuite.parser.NewsFeedPostParser;
import com.ElneZa.MemberSuite.repositories.NewsRepository;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.EventInitialPosition;
import com.ElneZa.MemberSuite.utility.FileProvider;
import com.ElneZa.MemberSuite.utility.FileType;
import com.ElneZa.MemberSuite.utility.FileTypeIcon;
import com.ElneZa.MemberSuite.utility.MainFragment;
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
 * One binder serves one card: the views it finds are held in fields, so a new binder and a new
 * bindData() call are needed for each post shown.
 */
public class NewsViewBinder {
    private final String TAG = "NewsViewBinder";
    /**
     * Module key passed in by the caller; it selects the NewsFeedDB store, picks which static
     * selection field openNewsDetail() fills ("NEWS1" or any other value), and is sent with
     * refetch requests.
     */
    String MODULE = "";
    /**
     * Current post for the card; click handlers read this field when they fire, so after
     * runNewsFeed swaps in a refreshed post every listener acts on the new data.
     */
    protected NewsFeedInfo feedInfo;
    /**
     * Set only while a share of a DOWNLOAD post waits for its file; when it is non-null the
     * download handler shares the file instead of opening it, and shareNewsInfo() clears it
     * afterwards.
     */
    protected NewsFeedInfo shareNewsInfo;
    /**
     * Width in pixels available to card images: screen width minus the 20dp taken by the card's
     * 10dp side margins; filled in initializeView(), so it is zero until bindData() runs.
     */
    private int screenWidth;
    private View view;
    private Context context;
    private MainFragment mainFragment;
    private OrganizationInfo organizationInfo;
    private RequestManager imageLoader;
    /**
     * Localized labels read once in initializeView(); updateData() builds the count and link texts
     * from them, so they must be loaded before it runs.
     */
    private String APP_Comment, APP_Comments, APP_Like, APP_Likes, APP_View, APP_Views, APP_Go_To_Events,
            APP_Tag_Pinned, APP_Sponsored, APP_NewsOnlyDate;
    private String APP_click_link;
    private String APP_click_video;
    private String APP_click_audio;
    private String APP_click_download;

    public MaterialCardView card_feed_item;
    public MaterialCardView card_attachment;
    public RelativeLayout ll_like_comment;
    public LinearLayout ll_layout;
    public LinearLayout llLike, llComment;
    public View divider_content;
    public FlexboxLayout tagViewBox;
    public TextView txtTitle;
    public TextView txtShortDesc;
    public TextView txt_like, txt_share, txt_details, txt_sponsored;
    public ImageView imgProfile, imgVideo;
    private ImageView img_org_news, img_attachment;
    public ImageView imgLike;
    public TextView txt_pinned;
    public TextView txtFeedOrg;
    public TextView txtDuration;
    public TextView txtLikeCount;
    public TextView txtViewCount;
    public TextView txtCommentCount;
    public ImageView imgComment;
    public ImageView img_views;
    public ImageView imgBookmark;
    public ImageView imgContent;
    public TextView txtAttachment;
    public ImageView img_share;
    public LinearLayout ll_share;
    public TextView txt_event_link;
    public ImageView img_event_link_open;
    public ImageView img_event_link;
    public MaterialCardView card_event_link;
    /**
     * Web-service callbacks: runLike and runBookmark process the toggle replies, and runNewsFeed
     * takes the refreshed post that both of them request.
     */
    private RunnableResponse runLike, runBookmark, runNewsFeed;
    /**
     * Receives the message that NewsRepository.downloadFile() posts when a download finishes; the
     * message must carry the cached file name under "file_name".
     */
    private Handler pdfDownloadHandler;

    /**
     * Last post opened in detail view, kept in a static field for the module "NEWS1";
     * selectedNewsFeedInfo2 holds it for every other module. Both outlive the binder.
     */
    public static NewsFeedInfo selectedNewsFeedInfo;
    public static NewsFeedInfo selectedNewsFeedInfo2;


    /**
     * The context is cast to both BaseActivity and HomeScreen in many places, so it must be an
     * instance of both. Nothing is inflated here; views exist only after bindData().
     */
    public NewsViewBinder(Context context, MainFragment mainFragment, NewsFeedInfo newsFeedInfo, OrganizationInfo organizationInfo, String MODULE) {
        this.context = context;
        this.mainFragment = mainFragment;
        this.feedInfo = newsFeedInfo;
        this.organizationInfo = organizationInfo;
        this.MODULE = MODULE;
        // Like reply handler: on success it flips the local liked flag and adjusts the count, e.g.
        // 4 likes and liked becomes 3 and unliked, then asks the server for the post again.
        runLike = new RunnableResponse() {
            @Override
            public void run() {

                // Success means the ERROR_MESSAGE field of the XML reply equals "success",
                // ignoring case; any other reply leaves the post and the card unchanged with no
                // message.
                if (CommonFunctions.HasValue(Response) && CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE").equalsIgnoreCase("success")) {
                    if (feedInfo.isIS_LIKED()) {
                        feedInfo.setIS_LIKED(false);
                        int count = feedInfo.getTOTAL_LIKES();
                        feedInfo.setTOTAL_LIKES(count - 1);
                    } else {
                        feedInfo.setIS_LIKED(true);
                        int count = feedInfo.getTOTAL_LIKES();
                        feedInfo.setTOTAL_LIKES(count + 1);
                    }
                    // The card is not redrawn here; only the refetched post, applied in
                    // runNewsFeed, updates the views, and it replaces the counts that were just
                    // adjusted.
                    getNewsFeedPosts(feedInfo.getPOST_ID(), feedInfo.getCHAPTER_CODE());
                }

            }

        };
        // Bookmark reply handler: flips IS_BOOKMARKED on success and refetches the post; a reply
        // that is present but not "success" shows the bookmark-failure alert.
        runBookmark = new RunnableResponse() {
            @Override
            public void run() {

                if (CommonFunctions.HasValue(Response)) {
                    if (CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE").equalsIgnoreCase("success")) {
                        if (feedInfo.isIS_BOOKMARKED()) {
                            feedInfo.setIS_BOOKMARKED(false);
                        } else {
                            feedInfo.setIS_BOOKMARKED(true);
                        }
                        getNewsFeedPosts(feedInfo.getPOST_ID(), feedInfo.getCHAPTER_CODE());
                    } else {
                        ((BaseActivity) NewsViewBinder.this.context).ShowAlert(CommonActivity.getMessage(NewsViewBinder.this.context, "APP_Bookmark_Fail"));
                    }
                }

            }

        };
        // Applies a refetched post: parses the reply, saves the first post to NewsFeedDB for this
        // MODULE, makes it the current feedInfo and redraws the card.
        runNewsFeed = new RunnableResponse() {
            @Override
            public void run() {

                // Unlike the toggle callbacks, a reply that contains ERROR_MESSAGE anywhere is
                // treated as a failure and ignored here.
                if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                    NewsFeedPostParser parser = new NewsFeedPostParser(Response);
                    // Only the first parsed post is used, since the request filters on a single
                    // POST_ID; an empty or null list leaves the card as it is.
                    ArrayList<NewsFeedInfo> list = (ArrayList) parser.GetList();
                    if (list != null && list.size() > 0) {
                        NewsFeedInfo newFeedInfo = list.get(0);
                        NewsFeedDB newsFeedDB = new NewsFeedDB(NewsViewBinder.this.context, NewsViewBinder.this.MODULE);
                        // The database is closed right after the update so each reply opens and
                        // releases its own connection.
                        newsFeedDB.updateNewsPost(newFeedInfo);
                        newsFeedDB.close();
                        NewsViewBinder.this.feedInfo = newFeedInfo;
                        updateData();
                    }
                }

            }

        };
        // Opens or shares the file once it has been downloaded to the cache
        pdfDownloadHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The file is looked up in the cache by name; when it no longer exists the message
                // is dropped without opening or sharing anything.
                if (msg != null && msg.getData() != null) {
                    String fileName = msg.getData().getString("file_name", "");
                    File catchedFile = CommonFunctions.GetCatcheFilePathWithoutUpdate(fileName, context);
                    if (catchedFile.exists()) {
                        String extension = CommonFunctions.getFileExtensionFromUrl(Uri.fromFile(catchedFile).toString());
                        // A content Uri from the "com.fra.provider" authority is handed to other
                        // activities, with read permission granted on the intent, instead of a raw
                        // file path.
                        Uri uri = FileProvider.getUriForFile(context, "com.fra.provider", catchedFile);

                        // A pending share from the share button takes priority: the file is
                        // attached to the share intent and not opened.
                        if (shareNewsInfo != null) {
                            shareNewsInfo(shareNewsInfo, uri);
                        } else {
                            // The mime type comes from the file extension first and falls back to
                            // one derived from the post's link URL when the extension gives none.
                            String mimeType = "";
                            if (extension != null) {
                                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                                if (!CommonFunctions.HasValue(mimeType)) {
                                    mimeType = CommonFunctions.getMimeType(feedInfo.getLINK_URL());
                                }
                            }
                            // A pdf extension or any mime type containing "pdf" opens the in-app
                            // PdfViewerActivity; every other file goes to an external ACTION_VIEW
                            // handler.
                            if ((CommonFunctions.HasValue(extension) && extension.equalsIgnoreCase("pdf")) || (CommonFunctions.HasValue(mimeType) && mimeType.contains("pdf"))) {
                                Intent intent = new Intent(context, PdfViewerActivity.class);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.putExtra("uri", uri);
                                intent.putExtra("header", fileName);
                                context.startActivity(intent);
                            } else {
                                // If no external app accepts the file, startActivity throws and
                                // the post's link URL is opened in the in-app web view instead.
                                try {
                                    Intent install = new Intent(Intent.ACTION_VIEW);
                                    install.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    install.setDataAndType(uri, mimeType);
                                    context.startActivity(install);
                                } catch (Exception e) {
                                    AndroidLog.e("News", "Error: " + e.getMessage());
                                    if (feedInfo != null) {
                                        openURLInWebView(feedInfo.getLINK_URL(), "");
                                    }
                                }
                            }
                        }
                    }

                } else if (msg.what == 1) {
                    ((BaseActivity) context).ShowAlert(CommonActivity.getMessage(context, "APP_General_Error"));
                }

            }
        };
    }

    /**
     * Entry point for callers: initializeView() must run before updateData() because updateData()
     * writes to the views and labels it sets up. Returns the inflated card.
     */
    public View bindData() {
        initializeView();
        updateData();
        return view;
    }

    /**
     * Inflates the card, looks up each view, applies brand colours, sets the organisation-wide
     * visibility of like, comment, bookmark and share, and attaches the listeners that do not
     * depend on the post type.
     */
    private void initializeView() {

        AndroidLog.e(TAG, "initializeView");
        // Screen width minus 20dp, matching the 10dp left and right card margins set below; image
        // heights in updateData() are computed from this width.
        screenWidth = CommonFunctions.getScreenWidth((HomeScreen) context) - CommonFunctions.convertDpToPixel(20, context);

        // Labels are resolved through CommonActivity.getMessage with fixed keys; APP_NewsOnlyDate
        // is not shown but compared with "1" to choose the date format.
        APP_Comment = CommonActivity.getMessage(context, "APP_Comment");
        APP_Comments = CommonActivity.getMessage(context, "APP_Comments");
        APP_Like = CommonActivity.getMessage(context, "APP_Like");
        APP_Likes = CommonActivity.getMessage(context, "APP_Likes");
        APP_View = CommonActivity.getMessage(context, "APP_View");
        APP_Views = CommonActivity.getMessage(context, "APP_Views");
        APP_Go_To_Events = CommonActivity.getMessage(context, "APP_Go_To_Events");
        APP_Tag_Pinned = CommonActivity.getMessage(context, "APP_Tag_Pinned");
        APP_Sponsored = CommonActivity.getMessage(context, "APP_Sponsored");
        APP_NewsOnlyDate = CommonActivity.getMessage(context, "APP_NewsOnlyDate");
        APP_click_download = CommonActivity.getMessage(context, "APP_click_download");
        APP_click_link = CommonActivity.getMessage(context, "APP_click_link");
        APP_click_video = CommonActivity.getMessage(context, "APP_click_video");
        APP_click_audio = CommonActivity.getMessage(context, "APP_click_audio");

        imageLoader = Glide.with(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the caller must attach the returned view itself.
        view = inflater.inflate(R.layout.card_news_feeds, null, false);

        tagViewBox = view.findViewById(R.id.tag_view_box);
        tagViewBox.setFlexWrap(FlexWrap.WRAP);

        img_org_news = view.findViewById(R.id.img_org_news);
        txtFeedOrg = view.findViewById(R.id.txt_feed_org);
        // The marker string "donotchangefont" is stored as the view tag on most text views of the
        // card.
        txtFeedOrg.setTag("donotchangefont");

        txtDuration = view.findViewById(R.id.txt_duration);
        txtDuration.setTag("donotchangefont");

        txt_pinned = view.findViewById(R.id.txt_pinned);
        txt_pinned.setTag("donotchangefont");
        ViewCompat.setBackground(txt_pinned, mainFragment.GetDrawable(R.drawable.img_pinned, MainFragment.brandcolor));

        txt_sponsored = view.findViewById(R.id.txt_sponsored);
        txt_sponsored.setTag("donotchangefont");
        ViewCompat.setBackground(txt_sponsored, mainFragment.GetDrawable(R.drawable.img_pinned, MainFragment.brandcolor));

        txt_event_link = view.findViewById(R.id.txt_event_link);
        txt_event_link.setTag("donotchangefont");
        txt_event_link.setTextColor(MainFragment.brandcolor);

        txtTitle = view.findViewById(R.id.txt_title);
        txtTitle.setTag("donotchangefont");

        txtShortDesc = view.findViewById(R.id.txt_short_desc);
        txtShortDesc.setTag("donotchangefont");

        txt_like = view.findViewById(R.id.txt_like);
        txt_like.setText(CommonActivity.getMessage(context, "APP_Like"));
        txt_like.setTag("donotchangefont");

        txt_share = view.findViewById(R.id.txt_share);
        txt_share.setText(CommonActivity.getMessage(context, "APP_Share"));
        txt_share.setTag("donotchangefont");

        txt_details = view.findViewById(R.id.txt_details);
        txt_details.setText(CommonActivity.getMessage(context, "APP_Details"));
        txt_details.setTag("donotchangefont");


        txtLikeCount = view.findViewById(R.id.txt_like_count);
        txtLikeCount.setTag("donotchangefont");
        txtViewCount = view.findViewById(R.id.txt_view_count);
        txtViewCount.setTag("donotchangefont");
        txtCommentCount = view.findViewById(R.id.txt_comment_count);
        txtCommentCount.setTag("donotchangefont");


        imgProfile = view.findViewById(R.id.img_profile);

        imgLike = view.findViewById(R.id.img_like);
        imgBookmark = view.findViewById(R.id.img_bookmark);

        imgComment = view.findViewById(R.id.img_comment);

        imgContent = view.findViewById(R.id.img_content);
        imgVideo = view.findViewById(R.id.imgVideo);

        img_event_link_open = view.findViewById(R.id.img_event_link_open);

        img_event_link = view.findViewById(R.id.img_event_link);

        img_share = view.findViewById(R.id.img_share);
        ll_share = view.findViewById(R.id.ll_share);
        img_share.setImageResource(R.drawable.ic_share_forum);

        card_feed_item = view.findViewById(R.id.card_feed_item);
        // The card's layout params are cast to ConstraintLayout params, so in card_news_feeds the
        // card must sit directly inside a ConstraintLayout.
        ConstraintLayout.LayoutParams parms2 = (ConstraintLayout.LayoutParams) card_feed_item.getLayoutParams();
        parms2.setMargins(CommonFunctions.convertDpToPixel(10, context),
                CommonFunctions.convertDpToPixel(10, context),
                CommonFunctions.convertDpToPixel(10, context),
                CommonFunctions.convertDpToPixel(10, context));
        card_feed_item.setLayoutParams(parms2);
        card_feed_item.setCardElevation(CommonFunctions.convertDpToPixel(5, context));

        card_attachment = view.findViewById(R.id.card_attachment);


        card_event_link = view.findViewById(R.id.card_event_link);
        // Event-link card: DOWNLOAD links are fetched, VIDEO and AUDIO links are played, and any
        // other or missing link type opens the link; each of those paths repeats the access check.
        card_event_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (feedInfo != null) {
                    if (CommonFunctions.HasValue(feedInfo.getLINK_TYPE())) {
                        if (feedInfo.getLINK_TYPE().equalsIgnoreCase("DOWNLOAD")) {
                            performDownload(feedInfo);
                        } else if (feedInfo.getLINK_TYPE().equalsIgnoreCase("VIDEO") || feedInfo.getLINK_TYPE().equalsIgnoreCase("AUDIO")) {
                            playVideo();
                        } else {
                            performLink(feedInfo);
                        }
                    } else {
                        performLink(feedInfo);
                    }
                }
            }
        });


        divider_content = view.findViewById(R.id.divider_content);

        ll_like_comment = view.findViewById(R.id.ll_like_comment);

        ll_layout = view.findViewById(R.id.ll_layout);

        llLike = view.findViewById(R.id.ll_like);
        // Sends "0" to unlike when the post is already liked and "1" to like it; analytics are
        // recorded only for a new like, before the server has replied.
        llLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (feedInfo != null) {
                    if (feedInfo.isIS_LIKED()) {
                        postLike("0", feedInfo.getPOST_ID());
                    } else {
                        postLike("1", feedInfo.getPOST_ID());
                        updateLikeAnalytics(feedInfo);
                    }
                }
            }
        });

        // Organisation switches control which actions appear; updateData() applies them again for
        // POST cards and hides everything when all four are off.
        if (organizationInfo.NEWS_ALLOW_COMMENT) {
            txtCommentCount.setVisibility(View.VISIBLE);
        } else {
            txtCommentCount.setVisibility(View.GONE);
        }

        if (organizationInfo.NEWS_ALLOW_LIKE) {
            llLike.setVisibility(View.VISIBLE);
            txtLikeCount.setVisibility(View.VISIBLE);
        } else {
            llLike.setVisibility(View.GONE);
            txtLikeCount.setVisibility(View.GONE);
        }

        if (organizationInfo.NEWS_ALLOW_BOOKMARK) {
            imgBookmark.setVisibility(View.VISIBLE);
        } else {
            imgBookmark.setVisibility(View.GONE);
        }

        if (organizationInfo.NEWS_ALLOW_SHARE) {
            ll_share.setVisibility(View.VISIBLE);
        } else {
            ll_share.setVisibility(View.GONE);
        }

        // Same toggle pattern as like: "0" removes the bookmark, "1" adds it and writes a BOOKMARK
        // analytics row at once.
        imgBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (feedInfo != null) {
                    if (feedInfo.isIS_BOOKMARKED()) {
                        postBookmark("0", feedInfo.getPOST_ID());
                    } else {
                        postBookmark("1", feedInfo.getPOST_ID());
                        updateBookmarkAnalytics(feedInfo);
                    }
                }

            }
        });

        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (feedInfo != null) {
                    // Access rule also used by the detail, download, link and video paths: a
                    // SECURITY_LEVEL above 0 needs a logged-in user, and every level must then
                    // pass HomeScreen.checkUserMembership.
                    if (feedInfo.getSECURITY_LEVEL() > 0 && !CommonFunctions.HasValue(MainDB.GetUserID())) {
                        ((HomeScreen) context).ShowAlert(CommonActivity.getMessage(context, "APP_News_Access_WithoutLogin"));
                        return;
                    } else if (!((HomeScreen) context).checkUserMembership(feedInfo.getSECURITY_LEVEL())) {
                        ((HomeScreen) context).ShowAlert(CommonActivity.getMessage(context, "APP_News_Access_Denied"));
                        return;
                    }

                    // Download posts share the file itself, so the post is parked in shareNewsInfo
                    // and the download handler finishes the share; other posts share text straight
                    // away.
                    if (CommonFunctions.HasValue(feedInfo.getLINK_TYPE()) && feedInfo.getLINK_TYPE().equalsIgnoreCase("DOWNLOAD")) {
                        shareNewsInfo = feedInfo;
                        new NewsRepository().downloadFile(context, MainDB.GetUserID(), feedInfo, pdfDownloadHandler);
                    } else {
                        shareNewsInfo(feedInfo, null);
                    }
                }
            }
        });

        txtAttachment = view.findViewById(R.id.txt_attachment_title);
        txtAttachment.setTag("donotchangefont");
        txtAttachment.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        img_attachment = view.findViewById(R.id.img_attachment);
        // The attachment card opens the attachment URL in the activity's own web view, with no
        // access check.
        card_attachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (feedInfo != null) {
                    ((BaseActivity) context).openURLInWebView(feedInfo.getATTACHMENT_URL(), "");
                }

            }
        });

        mainFragment.GetDrawable(R.drawable.ic_sponsored, context.getResources().getColor(R.color.feed_duration_color));

        AndroidLog.e(TAG, "initializeView End");
    }

    /**
     * Fills the card from feedInfo. POST cards get source, date, counts, action icons, image,
     * attachment and link cards, plus click handlers that check access; other post types get the
     * sponsored layout. Returns without change when there is no post.
     */
    protected void updateData() {
        AndroidLog.e(TAG, "updateData");

        if (feedInfo == null) {
            return;
        }
        // Hidden first so a card reused for a post without a source name does not keep the
        // previous label.
        txtFeedOrg.setVisibility(View.GONE);
        // getPOST_TYPE() must not be null; any value other than "POST", in any case, takes the
        // sponsored branch.
        if (feedInfo.getPOST_TYPE().equalsIgnoreCase("POST")) {

            if (CommonFunctions.HasValue(feedInfo.getSOURCE_NAME())) {
                txtFeedOrg.setVisibility(View.VISIBLE);
                img_org_news.setVisibility(View.VISIBLE);
                txtFeedOrg.setText(CommonFunctions.HasValue(feedInfo.getSOURCE_NAME()) ? feedInfo.getSOURCE_NAME() : "");
                txtFeedOrg.setTag(R.id.UserId, feedInfo.getCHAPTER_CODE());
                txtFeedOrg.setTag(R.id.UserName, feedInfo.getSOURCE_NAME());
                txtFeedOrg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            } else {
                txtFeedOrg.setVisibility(View.GONE);
                img_org_news.setVisibility(View.GONE);
            }

            // CREATED_ON must follow yyyy-MM-dd'T'HH:mm:ss; it is converted to a local date and
            // described relative to the current time.
            Date dateCreated = CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", feedInfo.getCREATED_ON());
            Date dateCurrent = new Date();

            String dateDisplay = "";
            // With the label APP_NewsOnlyDate equal to "1" only the date is shown; otherwise
            // getReadableDate() is used, which subclasses can override.
            if (CommonFunctions.HasValue(APP_NewsOnlyDate) && APP_NewsOnlyDate.equalsIgnoreCase("1"))
                dateDisplay = CommonFunctions.getReadableDateWOTime(dateCreated, dateCurrent);
            else
                dateDisplay = getReadableDate(dateCreated, dateCurrent);

            txtDuration.setText(dateDisplay);

            tagViewBox.setVisibility(View.GONE);


            txtTitle.setText(CommonFunctions.HasValue(feedInfo.getTITLE()) ? feedInfo.getTITLE() : "");
            txtTitle.setVisibility(View.VISIBLE);

            if (CommonFunctions.HasValue(feedInfo.getSHORT_DESCRIPTION())) {
                txtShortDesc.setText(feedInfo.getSHORT_DESCRIPTION());
                txtShortDesc.setVisibility(View.VISIBLE);

            } else {
                txtShortDesc.setVisibility(View.GONE);
                txtShortDesc.setOnClickListener(null);
            }

            // With comments, likes, bookmarks and sharing all disabled the whole action area is
            // hidden and the card gets 20 pixels of bottom padding to replace it.
            if (!organizationInfo.NEWS_ALLOW_COMMENT && !organizationInfo.NEWS_ALLOW_LIKE && !organizationInfo.NEWS_ALLOW_BOOKMARK && !organizationInfo.NEWS_ALLOW_SHARE) {
                divider_content.setVisibility(View.GONE);
                llLike.setVisibility(View.GONE);
                ll_layout.setVisibility(View.GONE);
                ll_share.setVisibility(View.GONE);
                txtViewCount.setVisibility(View.GONE);
                card_feed_item.setContentPadding(0, 0, 0, 20);
            } else {
                divider_content.setVisibility(View.VISIBLE);
                ll_layout.setVisibility(View.VISIBLE);
                txtViewCount.setVisibility(View.VISIBLE);
                card_feed_item.setContentPadding(0, 0, 0, 0);

                // Label rule: 1 gives "1 Like", 5 gives "5 Likes", and 0 or a negative count keeps
                // the bare label, which is then hidden by the check below.
                String totalLikes = APP_Like;
                if (feedInfo.getTOTAL_LIKES() == 1) {
                    totalLikes = feedInfo.getTOTAL_LIKES() + " " + APP_Like;
                } else if (feedInfo.getTOTAL_LIKES() > 1) {
                    totalLikes = feedInfo.getTOTAL_LIKES() + " " + APP_Likes;
                }
                if (organizationInfo.NEWS_ALLOW_LIKE && (feedInfo.getTOTAL_LIKES() == 1 || feedInfo.getTOTAL_LIKES() > 1)) {
                    txtLikeCount.setText(totalLikes);
                    txtLikeCount.setVisibility(View.VISIBLE);
                } else {
                    txtLikeCount.setVisibility(View.GONE);
                }


                // Abbreviate large view counts with "m" / "k" suffixes
                DecimalFormat df = new DecimalFormat("#.#");
                // At most one fractional digit, so an exact quotient of 5 formats as "5" with no
                // trailing ".0".
                df.setMaximumFractionDigits(1);
                String totalViews = APP_Views;
                // Thresholds are strict: 2,000,000 views give "2m Views", 5,000 give "5k Views",
                // but exactly 1,000 fails "> 1" and is shown in full as "1000 Views".
                if ((Math.abs((feedInfo.getTOTAL_VIEWS() / 1000000))) > 1) {
                    totalViews = df.format((float) (feedInfo.getTOTAL_VIEWS() / 1000000)) + "m";
                    txtViewCount.setText(totalViews + " " + APP_Views);
                } else if ((Math.abs((feedInfo.getTOTAL_VIEWS() / 1000))) > 1) {
                    totalViews = df.format((float) (feedInfo.getTOTAL_VIEWS() / 1000)) + "k";
                    txtViewCount.setText(totalViews + " " + APP_Views);
                } else {
                    totalViews = "";
                    txtViewCount.setText(String.valueOf(feedInfo.getTOTAL_VIEWS()) + " " + APP_Views);
                }


                if (!CommonFunctions.HasValue(totalViews) && !CommonFunctions.HasValue(String.valueOf(feedInfo.getTOTAL_VIEWS())))
                    txtViewCount.setVisibility(View.GONE);
                else
                    txtViewCount.setVisibility(View.VISIBLE);

                // Same singular/plural rule as likes, applied to comments and shown only when
                // comments are enabled and the count is at least 1.
                String totalComments = APP_Comment;
                if (feedInfo.getTOTAL_COMMENTS() == 1) {
                    totalComments = feedInfo.getTOTAL_COMMENTS() + " " + APP_Comment;
                } else if (feedInfo.getTOTAL_COMMENTS() > 1) {
                    totalComments = feedInfo.getTOTAL_COMMENTS() + " " + APP_Comments;
                }
                if (organizationInfo.NEWS_ALLOW_COMMENT && (feedInfo.getTOTAL_COMMENTS() == 1 || feedInfo.getTOTAL_COMMENTS() > 1)) {
                    txtCommentCount.setText(totalComments);
                    txtCommentCount.setVisibility(View.VISIBLE);
                } else {
                    txtCommentCount.setVisibility(View.GONE);
                }

                if (organizationInfo.NEWS_ALLOW_BOOKMARK) {
                    imgBookmark.setVisibility(View.VISIBLE);
                } else {
                    imgBookmark.setVisibility(View.GONE);
                }

                if (organizationInfo.NEWS_ALLOW_SHARE) {
                    ll_share.setVisibility(View.VISIBLE);
                } else {
                    ll_share.setVisibility(View.GONE);
                }
            }


            // mutate() gives this card its own drawable state, so the brand tint is not shared
            // with other users of the same resource; the unliked state reloads the plain resource.
            if (feedInfo.isIS_LIKED()) {
                imgLike.setImageDrawable(mainFragment.GetDrawable(R.drawable.ic_like_forum, MainFragment.brandcolor).mutate());
            } else {
                imgLike.setImageResource(R.drawable.ic_like_forum);
            }

            if (feedInfo.isIS_BOOKMARKED()) {
                imgBookmark.setImageDrawable(mainFragment.GetDrawable(R.drawable.ic_bookmark_forum_set, MainFragment.brandcolor).mutate());
            } else {
                imgBookmark.setImageResource(R.drawable.ic_bookmark_item);
            }

            if (feedInfo.isIS_PINNED()) {
                txt_pinned.setText(APP_Tag_Pinned);
                txt_pinned.setVisibility(View.VISIBLE);
            } else {
                txt_pinned.setVisibility(View.GONE);
            }

            txt_sponsored.setVisibility(View.GONE);

            llLike.setTag(0);
            imgBookmark.setTag(0);
            ll_share.setTag(0);
            imgProfile.setTag(R.id.UserId, feedInfo.getCHAPTER_CODE());
            imgProfile.setTag(R.id.UserName, feedInfo.getCHAPTER_NAME());

            // The image slot is sized before loading when the post gives dimensions, so the card
            // does not jump when the image arrives.
            if (CommonFunctions.HasValue(feedInfo.getATTACHEMNT())) {
                imgContent.setVisibility(View.VISIBLE);
                if (CommonFunctions.HasValue(feedInfo.getATTACHMENT_SIZE())) {

                    String imgSize = feedInfo.getATTACHMENT_SIZE();

                    // split() takes a regular expression, so the pipe is escaped; "1200|800"
                    // yields width 1200 and height 800. The value must hold two integers or
                    // parsing throws.
                    String[] imgValue = imgSize.split("\\|");
                    int widthVal = Integer.parseInt(imgValue[0]);
                    int heightVal = Integer.parseInt(imgValue[1]);
                    ConstraintLayout.LayoutParams parms = (ConstraintLayout.LayoutParams) imgContent.getLayoutParams();

                    int imgHeight = CommonFunctions.calculateImageHeight(widthVal, heightVal, screenWidth);

                    parms.height = imgHeight;
                    imgContent.setLayoutParams(parms);
                }

                // Both branches load the same attachment URL; only the play overlay differs, shown
                // for VIDEO and AUDIO links.
                String img_url = feedInfo.getATTACHEMNT();
                if (CommonFunctions.HasValue(feedInfo.getLINK_TYPE()) && (feedInfo.getLINK_TYPE().equalsIgnoreCase("VIDEO") || feedInfo.getLINK_TYPE().equalsIgnoreCase("AUDIO"))) {
                    img_url = feedInfo.getATTACHEMNT();
                    imgVideo.setVisibility(View.VISIBLE);
                } else {
                    img_url = feedInfo.getATTACHEMNT();
                    imgVideo.setVisibility(View.GONE);
                }
                // The listener draws the image itself; the loader's own request options still
                // apply when loading fails.
                imageLoader.load(img_url).apply(CommonFunctions.getGlideRequestOptions(context)).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {

                        // Returning false lets Glide handle a failed load itself.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                        // Loading a Drawable into an ImageView gives a DrawableImageViewTarget,
                        // which is how the listener reaches the ImageView.
                        ImageView view = ((DrawableImageViewTarget) target).getView();
                        Bitmap bmap = CommonFunctions.createBitmapFromDrawable(resource);
                        view.setScaleType(ImageView.ScaleType.FIT_XY);
                        int imgHeight = 0;


                        int widthVal = 0;
                        int heightVal = 0;

                        // Declared dimensions win over the decoded bitmap's size, keeping the
                        // height decision consistent with the one made before loading.
                        if (CommonFunctions.HasValue(feedInfo.getATTACHMENT_SIZE())) {

                            String imgSize = feedInfo.getATTACHMENT_SIZE();

                            String[] imgValue = imgSize.split("\\|");
                            widthVal = Integer.parseInt(imgValue[0]);
                            heightVal = Integer.parseInt(imgValue[1]);
                        } else {
                            widthVal = bmap.getWidth();
                            heightVal = bmap.getHeight();
                        }
                        ConstraintLayout.LayoutParams parms = (ConstraintLayout.LayoutParams) view.getLayoutParams();

                        // Portrait or square images, e.g. 800x1200, get a fixed 200dp slot and are
                        // letterboxed with FIT_CENTER; landscape images keep FIT_XY and a height
                        // derived from the card width.
                        if (heightVal >= widthVal) {
                            imgHeight = CommonFunctions.convertDpToPixel(200, context);
                            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        } else {
                            // A landscape bitmap narrower than the card is scaled up to full card
                            // width first, so FIT_XY does not stretch a small bitmap.
                            if (widthVal < screenWidth)
                                bmap = CommonFunctions.fullWidthImage(bmap, screenWidth);
                            imgHeight = CommonFunctions.calculateImageHeight(widthVal, heightVal, screenWidth);
                        }

                        parms.height = imgHeight;

                        // Corners are rounded by 10dp on the bitmap itself before it is set.
                        view.setImageBitmap(CommonFunctions.getRoundedCornerBitmap(bmap, CommonFunctions.convertDpToPixel(10, context)));

                        view.setLayoutParams(parms);
                        // Returning true tells Glide the resource was handled, so it does not
                        // replace the rounded bitmap with the raw drawable.
                        return true;
                    }
                }).into(imgContent);
            } else {
                imgContent.setVisibility(View.GONE);
                imgVideo.setVisibility(View.GONE);
            }

            imgContent.setTag(0);
            // Image tap: VIDEO and AUDIO links play, posts flagged OPEN_URL follow their link, and
            // all others open the detail screen; each target runs its own access check.
            imgContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (feedInfo != null) {
                        if (CommonFunctions.HasValue(feedInfo.getLINK_TYPE()) && (feedInfo.getLINK_TYPE().equalsIgnoreCase("VIDEO") || feedInfo.getLINK_TYPE().equalsIgnoreCase("AUDIO"))) {
                            playVideo();
                        } else {
                            if (feedInfo.isOPEN_URL()) {
                                performLink(feedInfo);
                            } else {
                                openNewsDetail();
                            }
                        }
                    }
                }
            });
            ll_layout.setTag(0);
            // The action row area repeats the image's tap routing, so both lead to the same place.
            ll_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (feedInfo != null) {
                        if (CommonFunctions.HasValue(feedInfo.getLINK_TYPE()) && (feedInfo.getLINK_TYPE().equalsIgnoreCase("VIDEO") || feedInfo.getLINK_TYPE().equalsIgnoreCase("AUDIO"))) {
                            playVideo();
                        } else {
                            if (feedInfo.isOPEN_URL()) {
                                performLink(feedInfo);
                            } else {
                                openNewsDetail();
                            }
                        }
                    }
                }
            });

            // The attachment card appears only when the post has an attachment URL; its icon
            // depends on the URL's file extension.
            if (CommonFunctions.HasValue(feedInfo.getATTACHMENT_URL())) {
                card_attachment.setVisibility(View.VISIBLE);
                card_attachment.setTag(0);
                txtAttachment.setText(feedInfo.getATTACHMENT_TITLE());
                txtAttachment.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

                int fileIconColor = -1;
                String fileExtension = "";

                if (CommonFunctions.HasValue(feedInfo.getATTACHMENT_URL())) {

                    fileExtension = CommonFunctions.getFileExtension(feedInfo.getATTACHMENT_URL());
                }
                AndroidLog.i(TAG, feedInfo.getATTACHMENT_TITLE() + " file extension: " + fileExtension);

                // The value FileTypeIcon returns for the extension is used directly as an image
                // resource id.
                fileIconColor = FileTypeIcon.getColor(fileExtension);
                img_attachment.setImageResource(fileIconColor);

            } else {
                card_attachment.setVisibility(View.GONE);
            }


            // Link card text and icon depend on the link's form: URLs starting with "http" (https
            // included) are labelled by link type, anything else is presented as an event link.
            if (CommonFunctions.HasValue(feedInfo.getLINK_URL())) {
                card_event_link.setVisibility(View.VISIBLE);
                card_event_link.setTag(0);
                // An http link with no link type, or with an unlisted one, falls back to the
                // generic link icon and text.
                if (feedInfo.getLINK_URL().startsWith("http")) {
                    img_event_link_open.setVisibility(View.GONE);
                    if (CommonFunctions.HasValue(feedInfo.getLINK_TYPE())) {
                        if (feedInfo.getLINK_TYPE().equalsIgnoreCase("DOWNLOAD")) {
                            img_event_link.setImageDrawable(mainFragment.GetDrawable(R.drawable.ic_download_news));
                            txt_event_link.setText(APP_click_download);
                        } else if (feedInfo.getLINK_TYPE().equalsIgnoreCase("VIDEO")) {
                            img_event_link.setImageDrawable(mainFragment.GetDrawable(R.drawable.ic_play_news));
                            txt_event_link.setText(APP_click_video);
                        } else if (feedInfo.getLINK_TYPE().equalsIgnoreCase("AUDIO")) {
                            img_event_link.setImageDrawable(mainFragment.GetDrawable(R.drawable.ic_audio_news));
                            txt_event_link.setText(APP_click_audio);
                        } else {
                            img_event_link.setImageDrawable(mainFragment.GetDrawable(R.drawable.ic_link_news));
                            txt_event_link.setText(APP_click_link);
                        }
                    } else {
                        img_event_link.setImageDrawable(mainFragment.GetDrawable(R.drawable.ic_link_news));
                        txt_event_link.setText(APP_click_link);
                    }
                    txt_event_link.setTextColor(MainFragment.brandcolor);
                } else {
                    // Event links get the link colour, an event icon, a visible open icon, no
                    // underline and the "go to events" label.
                    txt_event_link.setTextColor(context.getResources().getColor(R.color.link_color));
                    img_event_link.setImageDrawable(mainFragment.GetDrawable(R.drawable.ic_event, MainFragment.brandcolor));
                    img_event_link_open.setImageDrawable(mainFragment.GetDrawable(R.drawable.ic_open_link, MainFragment.brandcolor));
                    img_event_link_open.setVisibility(View.VISIBLE);
                    txt_event_link.setPaintFlags(0);
                    txt_event_link.setText(APP_Go_To_Events);
                }
            } else {
                card_event_link.setVisibility(View.GONE);
            }


            // Whole-card tap: after the access check, OPEN_URL posts go through openLinkUrl(),
            // which also records sponsor and click analytics, and the rest open the detail screen.
            card_feed_item.setTag(0);
            card_feed_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (feedInfo.getSECURITY_LEVEL() > 0 && !CommonFunctions.HasValue(MainDB.GetUserID())) {
                        ((BaseActivity) context).ShowAlert(CommonActivity.getMessage(context, "APP_News_Access_WithoutLogin"));
                        return;
                    } else if (!((HomeScreen) context).checkUserMembership(feedInfo.getSECURITY_LEVEL())) {
                        ((BaseActivity) context).ShowAlert(CommonActivity.getMessage(context, "APP_News_Access_Denied"));
                        return;
                    }

                    if (feedInfo.isOPEN_URL()) {
                        openLinkUrl();
                    } else {
                        openNewsDetail();
                    }

                }
            });
        } else {
            // Sponsored layout: the like, comment and view area is hidden, the sponsored label is
            // shown instead of the pinned one, and taps lead straight to the link without access
            // checks.
            divider_content.setVisibility(View.GONE);
            llLike.setVisibility(View.GONE);
            ll_layout.setVisibility(View.GONE);
            txtViewCount.setVisibility(View.GONE);
            imgVideo.setVisibility(View.GONE);

            txt_sponsored.setText(APP_Sponsored);
            txt_sponsored.setVisibility(View.VISIBLE);
            txt_pinned.setVisibility(View.GONE);
            ll_like_comment.setVisibility(View.GONE);

            if (CommonFunctions.HasValue(feedInfo.getATTACHEMNT())) {
                imgContent.setVisibility(View.VISIBLE);
                if (CommonFunctions.HasValue(feedInfo.getATTACHMENT_SIZE())) {
                    String imgSize = feedInfo.getATTACHMENT_SIZE();

                    String[] imgValue = imgSize.split("\\|");
                    int widthVal = Integer.parseInt(imgValue[0]);
                    int heightVal = Integer.parseInt(imgValue[1]);
                    ConstraintLayout.LayoutParams parms = (ConstraintLayout.LayoutParams) imgContent.getLayoutParams();
                    // The slot width here is the screen width minus 20 pixels, not the 20dp
                    // deducted in screenWidth.
                    int imgHeight = CommonFunctions.calculateImageHeight(widthVal, heightVal, CommonFunctions.getScreenWidth((HomeScreen) context) - 20);
                    parms.height = imgHeight;
                    imgContent.setLayoutParams(parms);
                }
                String img_url = feedInfo.getATTACHEMNT();
                if (CommonFunctions.HasValue(feedInfo.getLINK_TYPE()) && (feedInfo.getLINK_TYPE().equalsIgnoreCase("VIDEO") || feedInfo.getLINK_TYPE().equalsIgnoreCase("AUDIO"))) {
                    img_url = feedInfo.getATTACHEMNT();
                    imgVideo.setVisibility(View.VISIBLE);
                } else {
                    img_url = feedInfo.getATTACHEMNT();
                    imgVideo.setVisibility(View.GONE);
                }
                // Loads the sponsored image and positions the label once the image is known.
                imageLoader.load(img_url).apply(CommonFunctions.getGlideRequestOptions(context)).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {

                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                        ImageView view = ((DrawableImageViewTarget) target).getView();

                        Bitmap bmap = CommonFunctions.createBitmapFromDrawable(resource);
                        // With known dimensions the slot height was already set above. Without them
                        // the slot becomes 200dp for landscape and 400dp for portrait or square
                        // images. Either way the rounded bitmap is applied here.
                        if (CommonFunctions.HasValue(feedInfo.getATTACHMENT_SIZE())) {
                            view.setImageBitmap(CommonFunctions.getRoundedCornerBitmap(bmap, CommonFunctions.convertDpToPixel(10, context)));
                        } else {
                            int width = bmap.getWidth();
                            int height = bmap.getHeight();
                            ConstraintLayout.LayoutParams parms = (ConstraintLayout.LayoutParams) view.getLayoutParams();
                            if (width > height) {
                                parms.height = CommonFunctions.convertDpToPixel(200, context);
                            } else {
                                parms.height = CommonFunctions.convertDpToPixel(400, context);
                            }
                            view.setLayoutParams(parms);
                            view.setImageBitmap(CommonFunctions.getRoundedCornerBitmap(bmap, CommonFunctions.convertDpToPixel(10, context)));
                        }
                        // Place the sponsored label above the loaded image
                        TextView text_spon = (TextView) ((ConstraintLayout) view.getParent()).getViewById(R.id.txt_sponsored);
                        // The image's parent must be a ConstraintLayout holding txt_sponsored; the
                        // label is tied to the parent top and above the image, with 10px side
                        // margins and a 15dp top margin.
                        ConstraintLayout.LayoutParams parms = (ConstraintLayout.LayoutParams) text_spon.getLayoutParams();
                        parms.bottomToTop = view.getId();
                        parms.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                        parms.setMargins(10, CommonFunctions.convertDpToPixel(15, context), 10, CommonFunctions.convertDpToPixel(0, context));
                        text_spon.setLayoutParams(parms);
                        text_spon.requestLayout();
                        return true;
                    }
                }).into(imgContent);
            } else {
                // Without an image the label is re-anchored to the title: the bottom constraint is
                // removed and the label is aligned to the title's top with a 10dp left margin.
                imgContent.setVisibility(View.GONE);
                ConstraintLayout.LayoutParams parms = (ConstraintLayout.LayoutParams) txt_sponsored.getLayoutParams();
                parms.bottomToTop = ConstraintLayout.LayoutParams.UNSET;
                parms.topToTop = txtTitle.getId();
                parms.setMargins(CommonFunctions.convertDpToPixel(10, context), 0, 0, 0);
                txt_sponsored.setLayoutParams(parms);
            }
            // Sponsored image tap: VIDEO and AUDIO links play (playVideo has its own access
            // check); anything else opens the link with no access check.
            imgContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (feedInfo != null) {
                        if (CommonFunctions.HasValue(feedInfo.getLINK_TYPE()) && (feedInfo.getLINK_TYPE().equalsIgnoreCase("VIDEO") || feedInfo.getLINK_TYPE().equalsIgnoreCase("AUDIO"))) {
                            playVideo();
                        } else {
                            openLinkUrl();
                        }
                    }
                }
            });

            txtTitle.setText(CommonFunctions.HasValue(feedInfo.getTITLE()) ? feedInfo.getTITLE() : "");
            txtTitle.setVisibility(View.VISIBLE);

            if (CommonFunctions.HasValue(feedInfo.getSHORT_DESCRIPTION())) {
                txtShortDesc.setText(feedInfo.getSHORT_DESCRIPTION());
                txtShortDesc.setVisibility(View.VISIBLE);
                txtShortDesc.setPadding(0, 0, 0, CommonFunctions.convertDpToPixel(10, context));
            } else {
                // INVISIBLE keeps the description's space in the layout, unlike the POST branch,
                // which uses GONE.
                txtShortDesc.setVisibility(View.INVISIBLE);
                txtShortDesc.setPadding(0, 0, 0, 0);
            }

            // The chapter logo appears only when a URL is present, with a profile placeholder
            // while loading; the profile tap is cleared for sponsored cards.
            if (CommonFunctions.HasValue(feedInfo.getCHAPTER_LOGO())) {
                imgProfile.setVisibility(View.VISIBLE);
                imageLoader.load(feedInfo.getCHAPTER_LOGO()).placeholder(mainFragment.GetDrawable(R.drawable.icon_profile)).into(imgProfile);
            } else {
                imgProfile.setVisibility(View.GONE);
            }
            imgProfile.setOnClickListener(null);

            // Any tap on a sponsored card goes to openLinkUrl(), which does nothing when the post
            // has no link.
            card_feed_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openLinkUrl();
                }
            });
        }

        AndroidLog.e(TAG, "updateData end");
    }

    /**
     * Applies the access check, records the post in the static selection field for its module,
     * then shows the detail fragment titled with the chapter name, or the "Details" label when
     * there is none.
     */
    private void openNewsDetail() {

        if (feedInfo.getSECURITY_LEVEL() > 0 && !CommonFunctions.HasValue(MainDB.GetUserID())) {
            ((BaseActivity) context).ShowAlert(CommonActivity.getMessage(context, "APP_News_Access_WithoutLogin"));
            return;
        } else if (!((HomeScreen) context).checkUserMembership(feedInfo.getSECURITY_LEVEL())) {
            ((BaseActivity) context).ShowAlert(CommonActivity.getMessage(context, "APP_News_Access_Denied"));
            return;
        }
        if (MODULE.equalsIgnoreCase("NEWS1")) {
            selectedNewsFeedInfo = feedInfo;
        } else {
            selectedNewsFeedInfo2 = feedInfo;
        }
        // The detail fragment comes from ClientMappingProxyClass and receives the post, false, an
        // empty string and MODULE.
        mainFragment.ShowDetailView(ClientMappingProxyClass.getNewsFeedDetailFragment().newInstance(feedInfo, false, "", MODULE), CommonFunctions.HasValue(feedInfo.getCHAPTER_NAME()) ? feedInfo.getCHAPTER_NAME() : CommonActivity.getMessage(context, "APP_Details"), true);
    }

    /**
     * Opens the post's link in the web view and records a sponsor ad click and a local CLICK row;
     * nothing happens and nothing is recorded when the link is empty.
     */
    private void openLinkUrl() {
        if (CommonFunctions.HasValue(feedInfo.getLINK_URL())) {
            new AppAnalytic(context).SendAdClickAnalytic("SPONSOR", "", "NEWS_FEED", feedInfo.getPOST_ID(), "", "", false, false);
            updateClickAnalytics(feedInfo);
            openURLInWebView(feedInfo.getLINK_URL(), "");
        }
    }

    /**
     * Plays a media link after the access check and a CLICK analytics row. Any resolved file type,
     * including image, opens VideoStreamingActivity; only unknown types fall back to the web view.
     */
    private void playVideo() {
        if (CommonFunctions.HasValue(feedInfo.getLINK_URL())) {
            if (feedInfo.getSECURITY_LEVEL() > 0 && !CommonFunctions.HasValue(MainDB.GetUserID())) {
                ((BaseActivity) context).ShowAlert(CommonActivity.getMessage(context, "APP_News_Access_WithoutLogin"));
                return;
            } else if (!((HomeScreen) context).checkUserMembership(feedInfo.getSECURITY_LEVEL())) {
                ((BaseActivity) context).ShowAlert(CommonActivity.getMessage(context, "APP_News_Access_Denied"));
                return;
            }

            updateClickAnalytics(feedInfo);

            // When getFileType reports unknown, the mime type is tried first, and only when there
            // is none the extension, e.g. mime "video/mp4" gives VIDEO_TYPE and extension "png"
            // gives IMAGE_TYPE.
            String mime = CommonFunctions.getMimeType(feedInfo.getLINK_URL());
            String extension = CommonFunctions.getFileExtension(feedInfo.getLINK_URL());
            int fileType = CommonFunctions.getFileType(feedInfo.getLINK_URL());
            // Fall back to the mime type or extension when the file type is unknown
            if (fileType == FileType.UNKNOWN_TYPE) {
                if (CommonFunctions.HasValue(mime)) {
                    if (mime.contains("jpeg") || mime.contains("png")) {
                        fileType = FileType.IMAGE_TYPE;
                    } else if (mime.contains("video/mp4")) {
                        fileType = FileType.VIDEO_TYPE;
                    }
                } else if (CommonFunctions.HasValue(extension)) {
                    if (extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("png")) {
                        fileType = FileType.IMAGE_TYPE;
                    } else if (extension.equalsIgnoreCase("mp4")) {
                        fileType = FileType.VIDEO_TYPE;
                    }
                }
            }
            if (fileType == FileType.UNKNOWN_TYPE) {
                this.openURLInWebView(this.feedInfo.getLINK_URL(), "");
            } else {
                Intent intent = new Intent(this.context, VideoStreamingActivity.class);
                intent.putExtra("video_url", this.feedInfo.getLINK_URL());
                context.startActivity(intent);
            }
        }
    }

    /**
     * Picks one of three background images from the subject's first character and loads it,
     * circle-cropped, into the given ImageView; a null ImageView is ignored.
     */
    public void showRandomBg(ImageView imgImage, String subject) {
        if (imgImage == null)
            return;
        // Empty or missing subjects use "#". Only uppercase letters and "?" are kept, so "apple"
        // starts with "a" and also maps to "#".
        String initial = "#";
        if (CommonFunctions.HasValue(subject)) {
            subject = subject.trim();
            initial = subject.substring(0, 1);
        }
        if (!"?ABCDEFGHIJKLMNOPQRSTUVWXYZ".contains(initial)) {
            initial = "#";
        }
        Bitmap originalBitmap = null;
        // The code looked up for the character selects event_bg_1 for 1, event_bg_2 for 2 and
        // event_bg_3 for any other value.
        int code = EventInitialPosition.CODE.get(initial);
        if (code == 1) {
            originalBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.event_bg_1);
        } else if (code == 2) {
            originalBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.event_bg_2);
        } else {
            originalBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.event_bg_3);
        }

        int width = CommonFunctions.getScreenWidth((HomeScreen) context);

        // Backgrounds narrower than the screen are widened to the full screen width before
        // loading.
        if (originalBitmap.getWidth() < width) {
            originalBitmap = CommonFunctions.fullWidthImage(originalBitmap, width);
        }
        Glide.with(context).load(originalBitmap).placeholder(R.drawable.ic_default_user).circleCrop().into(imgImage);
    }

    /**
     * Opens a URL in the LoadWebview activity, adding a header only when one is given; a null
     * context or empty URL does nothing.
     */
    public void openURLInWebView(String URL, String Header) {
        if (context == null)
            return;

        if (CommonFunctions.HasValue(URL)) {
            // URLs that contain the I_M_I_S_I_D token need a logged-in user, so without one the
            // login screen starts instead of the web view.
            if (URL.contains("I_M_I_S_I_D") && !CommonFunctions.HasValue(MainDB.GetUserID())) {
                ((HomeScreen) context).startLoginActivityForResult();
            } else {
                Intent intent = new Intent(context, LoadWebview.class);
                intent.putExtra("Data", URL);
                if (CommonFunctions.HasValue(Header)) {
                    intent.putExtra("HeaderText", Header);
                }
                context.startActivity(intent);
            }
        }
    }

    /**
     * Sends a GetData post-details request for the post in the background with no callback, so no
     * reply is handled here; unlike the other requests it uses StartInBackGround().
     */
    private void markAsRead(String POST_ID) {
        WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/GetData", "", null, WSResponce.METHOD_POST);
        WSResponce wsResponce = new WSResponce(context);
        String filter = CommonFunctions.getFeedCommentPostParam(POST_ID);
        wsRequest.AddParameters("request body", CommonFunctions.getRequestBody(context.getString(R.string.GetNewsFeedPostDetails, context), "", filter));
        wsRequest.SetUploadJsonResponce(true);
        wsResponce.AddRequest(wsRequest);
        wsResponce.StartInBackGround();
    }


    /**
     * Posts a like ("1") or unlike ("0") for the post and routes the reply to runLike; a user who
     * is not logged in is sent to login and nothing is sent.
     */
    private void postLike(String param, String POST_ID) {

        if (CommonFunctions.HasValue(MainDB.GetUserID())) {
            WSResponce wsResponce = new WSResponce(context);
            String key = "request body";
            WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runLike, WSResponce.METHOD_POST);
            String filter = CommonFunctions.getNewFeedLikeParam(POST_ID, MainDB.GetUserID(), param);
            wsRequest.AddParameters(key, CommonFunctions.getRequestBody(context.getString(R.string.GetNewsFeedPostLike), "", "", filter));
            wsRequest.SetUploadJsonResponce(true);
            wsResponce.AddRequest(wsRequest);
            wsResponce.Start();
        } else {
            ((BaseActivity) context).startLoginActivityForResult();
        }
    }

    /**
     * Same request shape as postLike, built with the bookmark parameters, with the reply handled
     * by runBookmark; login is required here too.
     */
    private void postBookmark(String param, String POST_ID) {

        if (CommonFunctions.HasValue(MainDB.GetUserID())) {
            WSResponce wsResponce = new WSResponce(context);
            String key = "request body";
            WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runBookmark, WSResponce.METHOD_POST);
            String filter = CommonFunctions.getNewFeedBookMarkParam(POST_ID, MainDB.GetUserID(), param);
            wsRequest.AddParameters(key, CommonFunctions.getRequestBody(context.getString(R.string.GetNewsFeedPostLike), "", "", filter));
            wsRequest.SetUploadJsonResponce(true);
            wsResponce.AddRequest(wsRequest);
            wsResponce.Start();
        } else {
            ((BaseActivity) context).startLoginActivityForResult();
        }
    }

    /**
     * Requests one post by its id, filtered as "POST_ID=<id>", with the module's post parameters
     * and the literal arguments "1" and "20"; the reply goes to runNewsFeed.
     */
    private void getNewsFeedPosts(String post, String chapter) {
        WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/GetData", "", runNewsFeed, WSResponce.METHOD_POST);
        String filter = "POST_ID=" + post;
        WSResponce wsResponce = new WSResponce(context);
        wsRequest.AddParameters("request body", CommonFunctions.getRequestBody(context.getString(R.string.GetNewsFeedPosts), filter, CommonFunctions.getNewsFeedPostParam("", "", MODULE), "1", "20"));
        wsRequest.SetUploadJsonResponce(true);
        wsResponce.AddRequest(wsRequest);
        wsResponce.Start();
    }

    /**
     * Relative date text for POST cards; subclasses can override it, while the date-only option
     * bypasses it.
     */
    protected String getReadableDate(Date dateCreated, Date serverDate) {

        return CommonFunctions.getReadableDate(dateCreated, serverDate);
    }

    /**
     * Downloads the link file after the access check. Without storage permission it only requests
     * the permission, so the user must tap again once it is granted.
     */
    private void performDownload(NewsFeedInfo feedInfo) {
        if (feedInfo.getSECURITY_LEVEL() > 0 && !CommonFunctions.HasValue(MainDB.GetUserID())) {
            ((BaseActivity) context).ShowAlert(CommonActivity.getMessage(context, "APP_News_Access_WithoutLogin"));
            return;
        } else if (!((HomeScreen) context).checkUserMembership(feedInfo.getSECURITY_LEVEL())) {
            ((BaseActivity) context).ShowAlert(CommonActivity.getMessage(context, "APP_News_Access_Denied"));
            return;
        }
        if (!CommonActivity.isStorageGranted()) {
            mainFragment.requestStoragePermission();
        } else {
            // The download handler later opens the cached file; shareNewsInfo is not set on this
            // path, so the file is opened, not shared, unless a share is still pending.
            new NewsRepository().downloadFile(context, MainDB.GetUserID(), feedInfo, pdfDownloadHandler);
        }
    }

    /**
     * Builds a plain-text share: title, then the description if present, then the link for
     * non-download http links, then the organisation's share message, each separated by a blank
     * line.
     */
    private void shareNewsInfo(NewsFeedInfo feedInfo, Uri uri) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);

        intent.putExtra(Intent.EXTRA_SUBJECT, feedInfo.getTITLE());
        String message = feedInfo.getTITLE();
        if (CommonFunctions.HasValue(feedInfo.getSHORT_DESCRIPTION()))
            message += "\n\n" + feedInfo.getSHORT_DESCRIPTION();

        // For download posts the link is omitted from the text, since the downloaded file is
        // attached as a stream when a Uri is given.
        boolean isDownload = CommonFunctions.HasValue(feedInfo.getLINK_TYPE()) && feedInfo.getLINK_TYPE().equalsIgnoreCase("DOWNLOAD");
        if (!isDownload && CommonFunctions.HasValue(feedInfo.getLINK_URL()) && feedInfo.getLINK_URL().startsWith("http")) {
            message += "\n\n" + feedInfo.getLINK_URL();
        }

        // The ShareAppMessage label has its {ORG_NAME} and {URL} placeholders filled from the
        // organisation settings held by HomeScreen; an empty result adds nothing.
        String shareAppMessage = CommonActivity.getMessage(context, "ShareAppMessage").replace("{ORG_NAME}", ((HomeScreen) context).getOrg("ORG_NAME_MASTER")).replace("{URL}", ((HomeScreen) context).getOrg("APP_SHARE_URL"));
        if (CommonFunctions.HasValue(shareAppMessage))
            message = message + "\n\n" + shareAppMessage;

        if (uri != null)
            intent.putExtra(Intent.EXTRA_STREAM, uri);

        intent.putExtra(Intent.EXTRA_TEXT, message);
        intent.setType("text/plain");
        context.startActivity(Intent.createChooser(intent, "Share via"));
        // Cleared after each share so later downloads of the same card open the file instead of
        // sharing it again.
        shareNewsInfo = null;
    }

    /**
     * Follows the post link after the access check and a sponsor ad click record; http links open
     * in the web view and other values are resolved by HomeScreen.
     */
    private void performLink(NewsFeedInfo feedInfo) {
        if (CommonFunctions.HasValue(feedInfo.getLINK_URL())) {
            if (feedInfo.getSECURITY_LEVEL() > 0 && !CommonFunctions.HasValue(MainDB.GetUserID())) {
                ((BaseActivity) context).ShowAlert(CommonActivity.getMessage(context, "APP_News_Access_WithoutLogin"));
                return;
            } else if (!((HomeScreen) context).checkUserMembership(feedInfo.getSECURITY_LEVEL())) {
                ((BaseActivity) context).ShowAlert(CommonActivity.getMessage(context, "APP_News_Access_Denied"));
                return;
            }

            new AppAnalytic(context).SendAdClickAnalytic("SPONSOR", "", "NEWS_FEED", feedInfo.getPOST_ID(), "", "", false, false);
            if (CommonFunctions.HasValue(feedInfo.getLINK_URL()))
                if (feedInfo.getLINK_URL().startsWith("http"))
                    openURLInWebView(feedInfo.getLINK_URL(), "");
                else {
                    // Non-http links are event codes
                    Constants.selected_source = AppSharedPref.getSelectedMenu();
                    ((HomeScreen) context).getEventInfoFromServer(feedInfo.getLINK_URL(), false, true);
                }
        }
    }

    /**
     * Stores a local LIKE row keyed by the post id with the post title, the selected menu and the
     * current GMT time; a null post writes empty title and id.
     */
    private void updateLikeAnalytics(NewsFeedInfo feedInfo) {
        String title = "";
        String subscribedCode = "";
        String data1 = "";
        if (feedInfo != null) {
            title = feedInfo.getTITLE();
            subscribedCode = feedInfo.getPOST_ID();
        }

        AnalyticsDB analyticsDB = new AnalyticsDB(context);
        analyticsDB.InsertAnalytics(AppSharedPref.getSelectedMenu(), "", "", "", "LIKE", subscribedCode, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", "", title, data1);
        analyticsDB.close();
    }

    /**
     * Same row layout as the like record, tagged BOOKMARK; it is written when the bookmark is
     * requested, before the server replies.
     */
    private void updateBookmarkAnalytics(NewsFeedInfo feedInfo) {
        String title = "";
        String subscribedCode = "";
        String data1 = "";
        if (feedInfo != null) {
            title = feedInfo.getTITLE();
            subscribedCode = feedInfo.getPOST_ID();
        }

        AnalyticsDB analyticsDB = new AnalyticsDB(context);
        analyticsDB.InsertAnalytics(AppSharedPref.getSelectedMenu(), "", "", "", "BOOKMARK", subscribedCode, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", "", title, data1);
        analyticsDB.close();
    }

    /**
     * Stores a CLICK row that also repeats the selected menu in a later column and labels the last
     * one "NEWS DETAIL"; called from the link and video paths.
     */
    private void updateClickAnalytics(NewsFeedInfo feedInfo) {
        String title = "";
        String subscribedCode = "";
        if (feedInfo != null) {
            title = feedInfo.getTITLE();
            subscribedCode = feedInfo.getPOST_ID();
        }

        AnalyticsDB analyticsDB = new AnalyticsDB(context);
        analyticsDB.InsertAnalytics(AppSharedPref.getSelectedMenu(), "", "", "", "CLICK", subscribedCode, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", AppSharedPref.getSelectedMenu(), "", title, "NEWS DETAIL");
        analyticsDB.close();
    }

}
