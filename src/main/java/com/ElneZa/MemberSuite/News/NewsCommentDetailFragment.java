/*
 * Shows one comment from a news feed post together with its replies and attachments, and lets the
 * signed-in user reply to it and like it. onCreateView reads the arguments, wires the views and
 * calls getCommentsData. Its response goes to startDrawing, which parses the list into
 * feedComments and calls showComments; that method groups attachments, swaps in the server's copy
 * of the main comment, inflates one row per reply, and then calls showData to fill the header.
 * Posting a reply (clickListener → postComment → run) and liking (postLike → likeResponse) each
 * change mainCommentInfo locally and then refetch through getCommentsData. The shared state is
 * mainCommentInfo, feedComments and mapAttachmentComments.
 */
package com.ElneZa.MemberSuite.News;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.UserProfileActivity;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.FeedCommentInfo;
import com.ElneZa.MemberSuite.bean.OrganizationInfo;
import com.ElneZa.MemberSuite.parser.FeedCommentsParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.ApplicationWebViewClient;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomTextInputLayout;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.ElneZa.MemberSuite.utility.htmltext.HtmlHttpImageGetter;
import com.ElneZa.MemberSuite.utility.htmltext.HtmlTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import static com.ElneZa.MemberSuite.utility.CommonFunctions.GetFieldFromXML;
import static com.ElneZa.MemberSuite.utility.CommonFunctions.HasValue;

/**
 * Also serves as the swipe-to-refresh listener; onRefresh refetches the whole thread for the same
 * feed_post_id.
 */
public class NewsCommentDetailFragment extends BaseEventDetailFragment implements
        SwipeRefreshLayout.OnRefreshListener {

    private final String TAG = "NewsCommentDetailFragment";
    /**
     * Set at first from the "feed_comment_info" argument. showComments replaces it with the
     * matching server entry, and run and likeResponse change its counts in place. getCommentsData
     * dereferences it, so it must be non-null before the first fetch.
     */
    private FeedCommentInfo mainCommentInfo;
    private OrganizationInfo organizationInfo;
    /**
     * Reset on each showComments pass but never filled there.
     */
    private ArrayList<FeedCommentInfo> feedCommentsParents;
    private String TITLE, feed_post_id;
    private String APP_Comment_Detail;
    private RequestManager imageLoader;

    public ImageView btnPost;
    private EditText etComment;
    public LinearLayout llAttachments, ll_comment, ll_like,llCommentContent;
    public TextView txtDuration, txtUserDesig,
            txtUserCompany, txtLikeCount, txtCommentCount, txtUserName;
    private ImageView img_like,img_profile;
    private WebView wv_comment;
    private HtmlTextView tvComment;
    private CustomTextInputLayout til_comment;

    MySwipeRefreshLayout swipeContainer;
    /**
     * Latest parsed thread, in server order. run and likeResponse clear it on success just before
     * refetching.
     */
    private ArrayList<FeedCommentInfo> feedComments;
    /**
     * Attachment entries keyed by their PARENT_POST_ID. showComments rebuilds it on each pass, and
     * showData and addCommentView look up the rows they render by POST_ID.
     */
    private HashMap<String, ArrayList<FeedCommentInfo>> mapAttachmentComments = new HashMap<>();

    public NewsCommentDetailFragment() {
    }

    /**
     * Stores the arguments on this same instance and returns it, so callers write new
     * NewsCommentDetailFragment().newInstance(...). The keys must match the ones onCreateView
     * reads, and the comment object travels as a Serializable.
     */
    public NewsCommentDetailFragment newInstance(String feed_post_id,FeedCommentInfo feed_comment_info,String TITLE) {
        Bundle args = new Bundle();
        args.putSerializable("feed_comment_info", feed_comment_info);
        args.putString("TITLE", TITLE);
        args.putString("feed_post_id", feed_post_id);
        setArguments(args);
        return this;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so organizationInfo is ready when initializeViews
        // reads NEWS_ALLOW_LIKE.
        organizationInfo = getCurrentOrganisazion();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_comment_details, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Turns the ad flag off while this screen is showing. onTabFragmentPresented does the same
        // again on back navigation.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        // On tablets the detail pane is hidden and the list pane restored, so this fragment fills
        // the list area instead of a 50/50 split.
        if (isTablet) {
            HomeScreen.LLTabDetail.setVisibility(View.GONE);
            is5050View = false;
            getHomeInstance().ResetListDetailWidth();
            HomeScreen.LLTabList.setVisibility(View.VISIBLE);
        }

        // A single Glide request manager tied to this context is shared by the header avatar, the
        // reply avatars and the attachment thumbnails.
        imageLoader = Glide.with(getContext());
        final Bundle bundle = this.getArguments();
        // Each key is optional. A missing feed_comment_info leaves mainCommentInfo null, which
        // getCommentsData cannot handle.
        if (bundle != null) {
            if (bundle.containsKey("feed_comment_info")) {
                mainCommentInfo = (FeedCommentInfo) bundle.getSerializable("feed_comment_info");
            }
            if (bundle.containsKey("TITLE")) {
                TITLE = bundle.getString("TITLE");
            }
            if (bundle.containsKey("feed_post_id")) {
                feed_post_id = bundle.getString("feed_post_id");
            }
        }
        // Fetched before updateAnalytics because that method passes this text as its last
        // analytics field.
        APP_Comment_Detail = getMessage(getContext(), "APP_Comment_Detail");
        updateAnalytics();
        changeFontSize(getContext());

        // A blank or absent TITLE argument falls back to the localised comment-detail heading.
        if (HasValue(TITLE)) {
            setHeader(TITLE);
        } else {
            setHeader(APP_Comment_Detail);
        }
        // The views must exist before the fetch, because showComments writes into
        // llCommentContent. swipeContainer is assigned before getCommentsData so the refresh
        // spinner starts at once.
        initializeViews(view);
        swipeContainer = view.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorSchemeColors(brandcolor);
        getCommentsData(feed_post_id);
        return view;
    }

    @Override
    public void updateAnalytics() {
        // Both fields stay empty strings when no comment argument arrived, so the analytics row is
        // still written with the event type CLICK and a GMT timestamp.
        String post_id = "",category_name = "";
        if (mainCommentInfo != null) {
            category_name = mainCommentInfo.getCAPTION();
        }
        if (mainCommentInfo != null) {
            post_id = mainCommentInfo.getPOST_ID();
        }
        AnalyticsDB analyticsDB = new AnalyticsDB(getContext());
        // The database helper is opened for this single insert and closed right after it.
        analyticsDB.InsertAnalytics(AppSharedPref.getSelectedMenu(), "", "", "", "CLICK", post_id, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", "", category_name, APP_Comment_Detail);
        analyticsDB.close();
    }

    private void initializeViews(View v){
        img_profile = v.findViewById(R.id.img_profile);
        // The user id and name come from view tags that showData sets. Before data arrives the
        // tags are null, so both values fall back to empty strings.
        img_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String UserId = "", UserName = "";
                if (v.getTag(R.id.UserId)!=null && HasValue(v.getTag(R.id.UserId).toString())) {
                    UserId = v.getTag(R.id.UserId).toString();
                }
                if (v.getTag(R.id.UserName)!=null && HasValue(v.getTag(R.id.UserName).toString())) {
                    UserName = v.getTag(R.id.UserName).toString();
                }
                showUserProfile(UserId, UserName,"");
            }
        });
        txtUserName = v.findViewById(R.id.txt_feed_user);
        txtUserName.setTag("donotchangefont");
        // Same profile navigation as the avatar, driven by the same pair of tags that showData
        // writes onto this view.
        txtUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String UserId = "", UserName = "";
                if (v.getTag(R.id.UserId)!=null && HasValue(v.getTag(R.id.UserId).toString())) {
                    UserId = v.getTag(R.id.UserId).toString();
                }
                if (v.getTag(R.id.UserName)!=null && HasValue(v.getTag(R.id.UserName).toString())) {
                    UserName = v.getTag(R.id.UserName).toString();
                }
                showUserProfile(UserId, UserName,"");
            }
        });
        txtDuration = v.findViewById(R.id.tv_comment_time);
        txtDuration.setTag("donotchangefont");

        txtUserDesig = v.findViewById(R.id.txt_user_desig);
        txtUserDesig.setTag("donotchangefont");

        txtUserCompany = v.findViewById(R.id.txt_user_company);
        txtUserCompany.setTag("donotchangefont");

        txtLikeCount = v.findViewById(R.id.txt_like_count);
        txtLikeCount.setTag("donotchangefont");

        txtCommentCount = v.findViewById(R.id.txt_comment_count);
        txtCommentCount.setTag("donotchangefont");

        tvComment = v.findViewById(R.id.tv_comment);
        tvComment.setTag("donotchangefont");

        wv_comment = v.findViewById(R.id.wv_comment);
        wv_comment.setBackgroundColor(Color.TRANSPARENT);

        llAttachments = v.findViewById(R.id.ll_attachments);
        img_like = v.findViewById(R.id.img_like);
        ll_like = v.findViewById(R.id.ll_like);
        // The flag sent is the opposite of the current state: "0" unlikes a liked comment and "1"
        // likes it. The check reads whatever mainCommentInfo is now, which after a fetch is the
        // server's copy.
        ll_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mainCommentInfo.isIS_LIKED()) {
                    postLike("0",mainCommentInfo.getPOST_ID());
                } else {
                    postLike("1",mainCommentInfo.getPOST_ID());
                }
            }
        });
        // Organisation setting. When likes are disabled the whole like control is removed from the
        // header.
        if (organizationInfo.NEWS_ALLOW_LIKE) {
            ll_like.setVisibility(View.VISIBLE);
        } else {
            ll_like.setVisibility(View.GONE);
        }

        ll_comment = v.findViewById(R.id.ll_comment);
        llCommentContent = v.findViewById(R.id.ll_comment_content);
        btnPost = v.findViewById(R.id.btn_post);
        btnPost.setOnClickListener(clickListener);

        til_comment = v.findViewById(R.id.til_comment);
        til_comment.setHelperTextEnabled(false);

        etComment = v.findViewById(R.id.edit_comment);
        etComment.setHint(getMessage(getContext(), "APP_Reply_here"));
        // Focusing the reply box while signed out sends the user to login instead of letting them
        // type.
        etComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !HasValue(GetUserID())) {
                    startLoginActivityForResult();
                }
            }
        });
        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Signed out: any non-blank input is wiped and login opens. The setText("") call
                // fires this callback again with empty text, and that pass does nothing because
                // the trimmed length is 0.
                if (!HasValue(GetUserID())) {
                    if (s.toString().trim().length() > 0) {
                        etComment.setText("");
                        startLoginActivityForResult();
                    }
                } else {
                    // Signed in: the send icon is tinted with the brand colour only while the
                    // trimmed text is non-blank. Whitespace alone keeps the plain icon.
                    if (s.toString().trim().length() > 0) {
                        btnPost.setImageDrawable(GetDrawable(R.drawable.ic_send_new, brandcolor));
                    } else {
                        btnPost.setImageDrawable(GetDrawable(R.drawable.ic_send_new));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }
    /****************************Web Services**************************/
    public void getCommentsData(String POST_ID) {
        // Shows the spinner on every fetch. startDrawing hides it again whatever the outcome.
        if (swipeContainer != null) {
            swipeContainer.setRefreshing(true);
        }
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", startDrawing,
                WSResponce.METHOD_POST);
        WSResponce responce = new WSResponce(getContext());

        // POST_ID (feed_post_id) feeds only the feed-comment parameter. The parent filter uses the
        // main comment's id for both fields, e.g. id 42 gives "PARENT_POST_ID=42||POST_ID=42".
        String feedCommentPostParam = CommonFunctions.getFeedCommentPostParam(POST_ID);
        String parentParams = "PARENT_POST_ID=" + mainCommentInfo.getPOST_ID() + "||POST_ID=" + mainCommentInfo.getPOST_ID();
        String body= CommonFunctions.getRequestBody(getString(R.string.GetNewsFeedPostDetails,getContext()),parentParams,feedCommentPostParam);
        request.AddParameters("request body", body);
        request.SetUploadJsonResponce(true);
        responce.AddRequest(request);
        responce.Start();
    }
    /**
     * Handles the GetData response. A performRun result of "21" skips all processing, and a
     * response containing ERROR_MESSAGE leaves the current screen as it is.
     */
    private RunnableResponse startDrawing = new RunnableResponse() {
        @Override
        public void run() {
            if (swipeContainer != null) {
                swipeContainer.setRefreshing(false);
            }
            if (!super.performRun(getContext()).equals("21")) {
                try {
                    if (HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                        FeedCommentsParser feedCommentsParser = new FeedCommentsParser(Response);
                        // The parsed entries are copied into a fresh ArrayList, which later
                        // clear() calls empty without going back through the parser.
                        feedComments = new ArrayList<>(feedCommentsParser.GetList());
                        showComments();
                    }
                    // Cleared after a parse so the callback object does not carry the old payload
                    // into its next run.
                    Response = "";
                } catch (Exception ex) {
                    // A parse or render failure is only logged; the spinner has already stopped
                    // and the previous views stay.
                    AndroidLog.e(TAG, "" + ex.getMessage());
                }
            }
        }
    };

    /**
     * Handles the reply-post response. Only an ERROR_MESSAGE field equal to "success", in any
     * case, counts as success; any other value shows the failure alert, and an empty response does
     * nothing.
     */
    RunnableResponse run = new RunnableResponse() {
        @Override
        public void run() {
            if (!super.performRun(getContext()).equals("21")) {
                if (HasValue(Response)) {
                    final String MESSAGE = GetFieldFromXML(Response, "ERROR_MESSAGE");
                    if (MESSAGE.equalsIgnoreCase("success")) {
                        if (feedComments != null) {
                            feedComments.clear();
                        }
                        if (etComment != null) {
                            etComment.setText("");
                        }
                        // The reply count is bumped locally, e.g. 3 becomes 4, before the refetch.
                        // If the server's copy of the main comment comes back, showComments
                        // replaces this object and its count wins.
                        int comments = mainCommentInfo.getTOTAL_COMMENTS();
                        mainCommentInfo.setTOTAL_COMMENTS(comments + 1);
                        getCommentsData(feed_post_id);

                    } else {
                        ShowAlert(getMessage(getContext(), "APP_Comment_Fail"));
                    }
                }
            }
        }
    };

    /**
     * Sends the reply as a "REPLY" record whose main post is the comment's MAIN_POST_ID and whose
     * parent is the comment's own POST_ID. The caption is sent untrimmed, as typed.
     */
    private void postComment() {
        if (HasValue(GetUserID())) {
            WSResponce responce = new WSResponce(getContext());
            WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", run,
                    WSResponce.METHOD_POST);
            final String CAPTION = etComment.getText().toString();
            String feedCommentParam = CommonFunctions.getFeedCommentParam("", mainCommentInfo.getMAIN_POST_ID(), mainCommentInfo.getPOST_ID(), "", CAPTION, "", "", "", GetUserID(), "REPLY");

            String body=CommonFunctions.getRequestBody(getString(R.string.GetNewsFeedPostDetails),"","",feedCommentParam);
            request.AddParameters("request body", body);
            request.SetUploadJsonResponce(true);
            responce.AddRequest(request);
            responce.Start();
        } else {
            // A signed-out tap opens login instead, mirroring the guards on the input box.
            startLoginActivityForResult();
        }
    }

    /**
     * Works for the header comment and for reply rows alike, with POST_ID choosing the target.
     * Each request gets its own callback from likeResponse.
     */
    private void postLike(String IS_LIKED, String POST_ID) {
        WSResponce responce = new WSResponce(getContext());
        WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", likeResponse(POST_ID),
                WSResponce.METHOD_POST);
        String newFeedLikeParam=CommonFunctions.getNewFeedLikeParam(POST_ID,GetUserID(),IS_LIKED);

        String body=CommonFunctions.getRequestBody(getString(R.string.GetNewsFeedPostLike),"","",newFeedLikeParam);
        request.AddParameters("request body", body);
        request.SetUploadJsonResponce(true);
        responce.AddRequest(request);
        responce.Start();
    }

    /**
     * A factory, so each pending like remembers the post id it was sent for, even when several
     * likes are in flight.
     */
    private RunnableResponse likeResponse(final String likedPostId) {
        return new RunnableResponse() {
        @Override
        public void run() {
            if (!super.performRun(getContext()).equals("21")) {
                if (HasValue(Response)) {
                    final String MESSAGE = GetFieldFromXML(Response, "ERROR_MESSAGE");
                    if (MESSAGE.equalsIgnoreCase("success")) {
                        if (feedComments != null) {
                            feedComments.clear();
                        }
                        // Like state and count change locally only for the main comment; reply
                        // rows get their state from the refetch. Each like request checks the
                        // post id it was sent with.
                        if (mainCommentInfo.getPOST_ID().equalsIgnoreCase(likedPostId)) {
                            // The local toggle mirrors the flag that was sent, e.g. liked with 5
                            // likes becomes unliked with 4, until the refetch arrives.
                            if (mainCommentInfo.isIS_LIKED()) {
                                mainCommentInfo.setIS_LIKED(false);
                                int likes=mainCommentInfo.getTOTAL_LIKES();
                                mainCommentInfo.setTOTAL_LIKES(likes - 1);
                            } else {
                                mainCommentInfo.setIS_LIKED(true);
                                int likes=mainCommentInfo.getTOTAL_LIKES();
                                mainCommentInfo.setTOTAL_LIKES(likes + 1);
                            }
                        }
                        getCommentsData(feed_post_id);
                    }
                }
            }
        }
        };
    }
    /****************************Web Services**************************/
    /***********************************Making Up Screen*********************************/
    private void showComments() {
        if (feedComments != null && feedComments.size() > 0) {
            llCommentContent.removeAllViews();
            if (feedCommentsParents == null) {
                feedCommentsParents = new ArrayList<>();
            } else {
                feedCommentsParents.clear();
            }
            mapAttachmentComments.clear();
            for (int e = 0; e < feedComments.size(); e++) {
                FeedCommentInfo feedComment = feedComments.get(e);
                // Attachments are grouped by PARENT_POST_ID in list order, e.g. two attachments
                // with parent 42 give map entry 42 → [first, second]. A reply row only shows
                // attachments that appear before it in the list, because the row is built inside
                // this same loop.
                if (feedComment.getPOST_TYPE().equalsIgnoreCase("ATTACHMENT")) {
                    ArrayList<FeedCommentInfo> alAttachment = mapAttachmentComments.get(feedComment.getPARENT_POST_ID());
                    if (alAttachment == null) {
                        alAttachment = new ArrayList<>();
                    }
                    alAttachment.add(feedComment);
                    mapAttachmentComments.put(feedComment.getPARENT_POST_ID(), alAttachment);
                } else if (!feedComment.getPOST_TYPE().equalsIgnoreCase("POST")) {
                    // The main comment is recognised when it is top level (MAIN_POST_ID equals
                    // PARENT_POST_ID) and has the same POST_ID as the current one. Swapping in the
                    // server's copy means its like and reply counts override the local counts set
                    // by run and likeResponse.
                    if (feedComment.getMAIN_POST_ID().equalsIgnoreCase(feedComment.getPARENT_POST_ID()) && feedComment.getPOST_ID().equalsIgnoreCase(mainCommentInfo.getPOST_ID())) {
                        mainCommentInfo = feedComment;
                    } else {
                        addCommentView(feedComment,false);
                    }
                }
            }

            // showData runs after the loop, so the header sees every attachment in the map and the
            // latest server copy of the comment.
            if (mainCommentInfo != null) {
                showData();
            }
        }
    }
    /**
     * Fills the header views from mainCommentInfo. Because the avatar and name tags are rewritten
     * here, the profile click handlers always follow the latest copy.
     */
    private void showData() {
        String picture_Url = mainCommentInfo.getUSER_PICTURE();
        String user_name = HasValue(mainCommentInfo.getUSER_NAME()) ? mainCommentInfo.getUSER_NAME() : null;
        String name_Initials;
        // The initial is the first character of the trimmed name, e.g. "  Ana" gives "A". A
        // missing name gives "#", and the same character picks the circle colour.
        if(HasValue(user_name))
            name_Initials = user_name.trim().substring(0, 1);
        else
            name_Initials = "#";        TextDrawable drawable = TextDrawable.builder().beginConfig().useFont(FontHelper.getInstance(MainDB.context).getTypeface(Font.Regular)).endConfig().buildRound(name_Initials, MemberInitialColor.getColor(name_Initials));
        // The generic placeholder URL is treated as no picture, so the initials circle shows.
        // Otherwise Glide loads the photo circle-cropped, using the initials as placeholder and
        // error image.
        if (HasValue(picture_Url) && !picture_Url.endsWith("/no-image-person.png")) {
            imageLoader.load(picture_Url).placeholder(drawable).error(drawable).circleCrop().into(img_profile);
        } else {
            img_profile.setImageDrawable(drawable);
        }

        txtUserName.setText(HasValue(mainCommentInfo.getUSER_NAME()) ? mainCommentInfo.getUSER_NAME() : "");
        txtUserName.setTag(R.id.UserId, mainCommentInfo.getUSER_ID());
        txtUserName.setTag(R.id.UserName, mainCommentInfo.getUSER_NAME());
        img_profile.setTag(R.id.UserId, mainCommentInfo.getUSER_ID());
        img_profile.setTag(R.id.UserName, mainCommentInfo.getUSER_NAME());

        // 0 likes shows just the "Like" text, 1 shows "1 " plus the singular text, and 2 or more
        // shows the count plus the plural text, e.g. "3 " + APP_Likes.
        String like = getMessage(getContext(), "APP_Like");
        if (mainCommentInfo.getTOTAL_LIKES() == 1) {
            like = mainCommentInfo.getTOTAL_LIKES() + " " + getMessage(getContext(), "APP_Like");
        } else if (mainCommentInfo.getTOTAL_LIKES() > 1) {
            like = mainCommentInfo.getTOTAL_LIKES() + " " + getMessage(getContext(), "APP_Likes");
        }
        txtLikeCount.setText(like);

        // Same singular/plural rule for replies, based on TOTAL_COMMENTS, which run may have
        // raised locally.
        String commentsCount = getMessage(getContext(), "APP_Reply");
        if (mainCommentInfo.getTOTAL_COMMENTS() == 1) {
            commentsCount = mainCommentInfo.getTOTAL_COMMENTS() + " " + getMessage(getContext(), "APP_Reply");
        } else if (mainCommentInfo.getTOTAL_COMMENTS() > 1) {
            commentsCount = mainCommentInfo.getTOTAL_COMMENTS() + " " + getMessage(getContext(), "APP_Replies");
        }
        txtCommentCount.setText(commentsCount);
        // A caption with HTML tags goes into the WebView, loaded with a null base URL. Plain
        // captions are rendered by HtmlTextView with an image getter for inline images.
        if (CommonFunctions.hasHTMLTags(mainCommentInfo.getCAPTION())) {
            String HTML = CommonFunctions.getHTMLString(getContext(), mainCommentInfo.getCAPTION());
            wv_comment.loadDataWithBaseURL(null, HTML, "text/html", "utf-8", "about:blank");
            wv_comment.setVisibility(View.VISIBLE);
        } else {
            tvComment.setHtml(mainCommentInfo.getCAPTION(), new HtmlHttpImageGetter(tvComment));
            tvComment.setVisibility(View.VISIBLE);
        }

        if (HasValue(mainCommentInfo.getTITLE())) {
            txtUserDesig.setText(mainCommentInfo.getTITLE());
            txtUserDesig.setVisibility(View.VISIBLE);
        } else {
            txtUserDesig.setVisibility(View.GONE);
        }
        if (HasValue(mainCommentInfo.getCOMPANY())) {
            txtUserCompany.setText(mainCommentInfo.getCOMPANY());
            txtUserCompany.setVisibility(View.VISIBLE);
        } else {
            txtUserCompany.setVisibility(View.GONE);
        }
        // CREATED_ON is parsed with the pattern given here and shown relative to the current time.
        Date startDate = CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", mainCommentInfo.getCREATED_ON());
        String dateDuration = CommonFunctions.getReadableDate(startDate, new Date());
        txtDuration.setText(dateDuration);
        if (mainCommentInfo.isIS_LIKED()) {
            img_like.setImageDrawable(GetDrawableMutate(R.drawable.ic_like_forum, brandcolor));
        } else {
            img_like.setImageResource(R.drawable.ic_like_forum);
        }

        // Header attachments are those whose PARENT_POST_ID equals the main comment's POST_ID.
        // addAttachment empties the container first, so repeated refreshes do not stack
        // duplicates.
        if (mapAttachmentComments != null && mapAttachmentComments.containsKey(mainCommentInfo.getPOST_ID())) {
            ArrayList<FeedCommentInfo> alAttachments = mapAttachmentComments.get(mainCommentInfo.getPOST_ID());
            if (alAttachments != null && alAttachments.size() > 0) {
                llAttachments.setVisibility(View.VISIBLE);
                addAttachment(llAttachments, alAttachments);
            }
        }
    }
    /**
     * Inflates one reply row and appends it to llCommentContent, so rows appear in server order.
     * The row repeats the header's avatar, name, like label, caption, title, company and time
     * rules.
     */
    private void addCommentView(final FeedCommentInfo feedCommentInfo,boolean isReply) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.item_comment_feed, null, false);
        ImageView img_profile = view.findViewById(R.id.img_profile);
        final String picture_Url = feedCommentInfo.getUSER_PICTURE();
        String user_name = HasValue(feedCommentInfo.getUSER_NAME()) ? feedCommentInfo.getUSER_NAME() : null;
        String name_Initials;
        if(HasValue(user_name))
            name_Initials = user_name.trim().substring(0, 1);
        else
            name_Initials = "#";
        TextDrawable drawable = TextDrawable.builder().beginConfig().useFont(FontHelper.getInstance(MainDB.context).getTypeface(Font.Regular)).endConfig().buildRound(name_Initials, MemberInitialColor.getColor(name_Initials));
        if (HasValue(picture_Url) && !picture_Url.endsWith("/no-image-person.png")) {
            imageLoader.load(picture_Url).placeholder(drawable).error(drawable).circleCrop().into(img_profile);
        } else {
            img_profile.setImageDrawable(drawable);
        }
        TextView txtUserName = view.findViewById(R.id.txt_feed_user);
        txtUserName.setTag("donotchangefont");
        txtUserName.setText(feedCommentInfo.getUSER_NAME());

        TextView txtLikeCount = view.findViewById(R.id.txt_like_count);
        txtLikeCount.setTag("donotchangefont");
        String like = getMessage(getContext(), "APP_Like");
        if (feedCommentInfo.getTOTAL_LIKES() == 1) {
            like = feedCommentInfo.getTOTAL_LIKES() + " " + getMessage(getContext(), "APP_Like");
        } else if (feedCommentInfo.getTOTAL_LIKES() > 1) {
            like = feedCommentInfo.getTOTAL_LIKES() + " " + getMessage(getContext(), "APP_Likes");
        }
        txtLikeCount.setText(like);

        TextView txtCommentCount = view.findViewById(R.id.txt_comment_count);
        txtCommentCount.setTag("donotchangefont");

        if (CommonFunctions.hasHTMLTags(feedCommentInfo.getCAPTION())) {
            // Unlike the header, a reply's WebView gets an ApplicationWebViewClient built with the
            // signed-in user's EN id.
            WebView wv_comment = view.findViewById(R.id.wv_comment);
            wv_comment.setBackgroundColor(Color.TRANSPARENT);
            final String USER_EN_ID = GetUserENID();

            wv_comment.setWebViewClient(new ApplicationWebViewClient(USER_EN_ID, false));
            String HTML = CommonFunctions.getHTMLString(getContext(), feedCommentInfo.getCAPTION());
            wv_comment.loadDataWithBaseURL(null, HTML, "text/html", "utf-8", "about:blank");
            wv_comment.setVisibility(View.VISIBLE);
        } else {
            HtmlTextView tvComment = view.findViewById(R.id.tv_comment);
            tvComment.setTag("donotchangefont");
            tvComment.setHtml(feedCommentInfo.getCAPTION(), new HtmlHttpImageGetter(tvComment));
            tvComment.setVisibility(View.VISIBLE);
        }

        LinearLayout ll_comment = view.findViewById(R.id.ll_comment);
        // The row's reply bar is tagged with its post id but hidden, so replies cannot be answered
        // from this screen.
        ll_comment.setTag(feedCommentInfo.getPOST_ID());
        ll_comment.setVisibility(View.GONE);
        TextView txtUserDesig = view.findViewById(R.id.txt_user_desig);
        txtUserDesig.setTag("donotchangefont");
        if (HasValue(feedCommentInfo.getTITLE())) {
            txtUserDesig.setText(feedCommentInfo.getTITLE());
            txtUserDesig.setVisibility(View.VISIBLE);
        } else {
            txtUserDesig.setVisibility(View.GONE);
        }

        TextView txtUserCompany = view.findViewById(R.id.txt_user_company);
        txtUserCompany.setTag("donotchangefont");
        if (HasValue(feedCommentInfo.getCOMPANY())) {
            txtUserCompany.setText(feedCommentInfo.getCOMPANY());
            txtUserCompany.setVisibility(View.VISIBLE);
        } else {
            txtUserCompany.setVisibility(View.GONE);
        }

        TextView tvDuration = view.findViewById(R.id.tv_comment_time);
        tvDuration.setTag("donotchangefont");

        Date startDate = CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", feedCommentInfo.getCREATED_ON());
        String dateDuration = CommonFunctions.getReadableDate(startDate, new Date());
        tvDuration.setText(dateDuration);

        LinearLayout ll_like = view.findViewById(R.id.ll_like);
        // Captures this row's entry. Its like state changes only when the refetch rebuilds the
        // row, because likeResponse toggles only the main comment.
        ll_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (feedCommentInfo.isIS_LIKED()) {
                    postLike("0", feedCommentInfo.getPOST_ID());
                } else {
                    postLike("1", feedCommentInfo.getPOST_ID());
                }
            }
        });
        LinearLayout ll_like_comment = view.findViewById(R.id.ll_like_comment);
        // With likes disabled the row's divider is hidden along with the like bar.
        if (organizationInfo.NEWS_ALLOW_LIKE) {
            ll_like_comment.setVisibility(View.VISIBLE);
        } else {
            ll_like_comment.setVisibility(View.GONE);
            view.findViewById(R.id.divider_content).setVisibility(View.GONE);
        }

        ImageView imgLike = view.findViewById(R.id.img_like);
        if (feedCommentInfo.isIS_LIKED()) {
            imgLike.setImageDrawable(GetDrawableMutate(R.drawable.ic_like_forum, brandcolor));
        } else {
            imgLike.setImageResource(R.drawable.ic_like_forum);
        }

        // The lookup uses the reply's POST_ID, so only attachments grouped earlier in the
        // showComments loop appear here.
        if (mapAttachmentComments != null && mapAttachmentComments.containsKey(feedCommentInfo.getPOST_ID())) {
            ArrayList<FeedCommentInfo> alAttachments = mapAttachmentComments.get(feedCommentInfo.getPOST_ID());
            if (alAttachments != null && alAttachments.size() > 0) {
                LinearLayout llAttachments = view.findViewById(R.id.ll_attachments);
                llAttachments.setVisibility(View.VISIBLE);
                addAttachment(llAttachments, alAttachments);

            }
        }


        llCommentContent.addView(view);
    }
    /**
     * Rebuilds the inner item list of the given attachments block. Each attachment becomes a
     * tappable brand-coloured label with an optional 25dp thumbnail.
     */
    private void addAttachment(LinearLayout llAttachments, ArrayList<FeedCommentInfo> alAttachments) {
        LinearLayout ll_attachments_items = llAttachments.findViewById(R.id.ll_attachments_items);
        if (ll_attachments_items.getChildCount() > 0) {
            ll_attachments_items.removeAllViews();
        }
        for (FeedCommentInfo feedAttachment : alAttachments) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View view = inflater.inflate(R.layout.attachment_item, null, false);

            // The heading lives in the outer block, not in the inflated item, so it is set on
            // every pass to the same localised text.
            TextViewPlus txt_attachment_title = llAttachments.findViewById(R.id.txt_attachment_title);
            txt_attachment_title.setTag("donotchangefont");
            txt_attachment_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);
            txt_attachment_title.setText(getMessage(getContext(), "APP_Attachments"));

            TextViewPlus txtAttachment = view.findViewById(R.id.txtAttachment);
            txtAttachment.setTag("donotchangefont");
            txtAttachment.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);
            txtAttachment.setTextColor(brandcolor);
            txtAttachment.setText(HasValue(feedAttachment.getMESSAGE()) ? feedAttachment.getMESSAGE() : "");
            // The attachment link is kept in the view tag, and the click handler reads it from
            // there.
            txtAttachment.setTag(feedAttachment.getATTACHEMNT());
            txtAttachment.setSingleLine(false);
            txtAttachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null) {
                        // A blank tag is passed on as an empty URL. The cast requires the hosting
                        // context to be a BaseActivity.
                        String link_Url = HasValue(v.getTag().toString()) ? v.getTag().toString() : "";
                        ((BaseActivity) getContext()).openURLInWebView(link_Url, "");
                    }
                }
            });

            ImageView imgAttachment = view.findViewById(R.id.imgAttachment);
            LinearLayout.LayoutParams imgLayoutParams = (LinearLayout.LayoutParams) imgAttachment.getLayoutParams();
            // Width and height are both forced to 25dp in pixels, whatever the item layout says.
            imgLayoutParams.height = imgLayoutParams.width = CommonFunctions.convertDpToPixel(25, getContext());
            imgAttachment.setLayoutParams(imgLayoutParams);
            String imageUrl = feedAttachment.getIMAGE_THUMBNAIL_PATH();
            // Without a thumbnail path the image view is removed, leaving just the text label.
            if (HasValue(imageUrl)) {
                imageLoader.load(imageUrl).placeholder(GetDrawable(R.drawable.icon_profile)).into(imgAttachment);
                imgAttachment.setVisibility(View.VISIBLE);
            } else {
                imgAttachment.setVisibility(View.GONE);
            }

            ll_attachments_items.addView(view);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the send button is handled. Blank or whitespace-only text is ignored silently;
            // otherwise the keyboard is hidden and the network checked before postComment runs.
            if (v == btnPost) {
                if (HasValue(etComment.getText().toString().trim())) {
                    HideKeyBoard();
                    if (CommonFunctions.checkNetworkRechability(getContext())) {
                        postComment();
                    } else {
                        ShowAlert(getMessage(getContext(), "internetUnavailable"));
                    }
                }
            }
        }
    };
    /***********************************Making Up Screen*********************************/

    private FeedCommentInfo getMainParentInfo(String POST_ID) {
        // Walks up the reply chain to the nearest top-level ancestor. For C→B→A, where A's
        // PARENT_POST_ID equals its MAIN_POST_ID, calling with C recurses with B and returns A. It
        // returns null when no parent is found, and POST_ID must already be in feedComments
        // because its entry is dereferenced directly.
        if (feedComments != null) {
            FeedCommentInfo feedCommentInfo = getCommentInfo(POST_ID);
            for (int e = 0; e < feedComments.size(); e++) {
                if (feedCommentInfo.getPARENT_POST_ID().equalsIgnoreCase(feedComments.get(e).getPOST_ID())) {
                    if (feedComments.get(e).getPARENT_POST_ID().equalsIgnoreCase(feedComments.get(e).getMAIN_POST_ID())) {
                        return feedComments.get(e);
                    } else {
                        return getMainParentInfo(feedComments.get(e).getPOST_ID());
                    }
                }
            }
        }
        return null;
    }

    private FeedCommentInfo getCommentInfo(String POST_ID) {
        // Linear, case-insensitive search that returns the first match, or null.
        if (feedComments != null) {
            for (int e = 0; e < feedComments.size(); e++) {
                if (feedComments.get(e).getPOST_ID().equalsIgnoreCase(POST_ID)) {
                    return feedComments.get(e);
                }
            }
        }
        return null;
    }

    @Override
    public void PerformLoginLogout() {
        final String USER_ID = GetUserID();
        HasValue(USER_ID);
    }
    private void showUserProfile(final String USER_ID, final String USER_NAME,final String LOGIN_USER_ID) {
        String profileType;
        // The match is case-insensitive. Viewing your own profile opens the account activity,
        // while anyone else's opens the member-profile fragment in "NEWS_MODULE" mode.
        if(GetUserID().equalsIgnoreCase(USER_ID))
            profileType = "LOGGED_IN_USER";
        else
            profileType = "NEWS_MODULE";

                if (profileType.equalsIgnoreCase("LOGGED_IN_USER")) {
                    // Started with the Logout request code, so its result comes back through
                    // onActivityResult.
                    startActivityForResult(new Intent(getContext(), UserProfileActivity.class).putExtra("HeaderText", getMessage(getContext(), "APP_Profile")), Constants.Logout);
                } else {
                    ShowDetailView(ClientMappingProxyClass.getNewMemberProfile().newInstance(USER_ID, false, profileType), getMessage(getContext(), "APP_Profile"), true);
                }



    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only login and logout results reach super and PerformLoginLogout; any other request code
        // is ignored here.
        if (requestCode == Constants.Login || requestCode == Constants.Logout) {
            super.onActivityResult(requestCode, resultCode, data);
            PerformLoginLogout();
        }
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        // Returning to this screen by back navigation turns the ad flag off again, since the
        // screen that was on top may have changed it.
        if (reason == TabStacker.PresentReason.BACK) {
            AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        }
    }

    @Override
    public void onRefresh() {
        // Swipe to refresh reloads the full thread through the same path as the first load.
        getCommentsData(feed_post_id);
    }
}
