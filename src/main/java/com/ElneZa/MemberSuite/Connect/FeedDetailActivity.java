/*
 * Shows one feed post passed in the launching intent and lets the user like it, comment on it, and
 * like or reply to its comments through a web service. onCreate binds and sizes the views, then
 * calls showData, which fills the post header and calls getCommentsData; its callback startDrawing
 * parses the reply into feedComments, and showComments rebuilds the comment rows, each top-level
 * comment followed by its replies. postComment and postReply share the run callback, postLike uses
 * runLike, and each success calls showData again, which refetches the comments. LIKE_POST_ID
 * carries the liked ID from postLike to runLike, so a second like sent before the first response
 * overwrites it.
 */
package com.ElneZa.MemberSuite.Connect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.FeedCommentInfo;
import com.ElneZa.MemberSuite.bean.FeedInfo;
import com.ElneZa.MemberSuite.parser.FeedCommentsParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Keeps the shown post in feedInfo and the last fetched comments in feedComments;
 * feedCommentsParents and mapChildComments are rebuilt from feedComments on every showComments
 * call.
 */
public class FeedDetailActivity extends BaseActivity {
    private static final String TAG= FeedDetailActivity.class.getSimpleName();

    public TextView txtUserName, txtDuration, txtContent, txtLike, txtComment, txtLikeCount, txtCommentCount, txtContent2;
    public ImageView imgProfile, imgLike, imgComment, imgContent;
    public LinearLayout llLike, llCommentContent;
    private EditText etComment;
    public Button btnPost;
    private FeedInfo feedInfo;
    private RequestManager imageLoader;

    private ArrayList<FeedCommentInfo> feedComments, feedCommentsParents;
    /**
     * Maps a comment ID to the replies drawn under it; cleared and refilled in showComments before
     * any row is added.
     */
    private HashMap<String, ArrayList<FeedCommentInfo>> mapChildComments=new HashMap<>();

    /**
     * Set by postLike and read by runLike to tell whether the like was for the post itself or for
     * a comment; reset to null after each like response.
     */
    private String LIKE_POST_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_detail);

        // Clears any color filter on the drawable GetDrawable returns for the profile icon, before
        // it is used below as a placeholder.
        GetDrawable(R.drawable.icon_profile).setColorFilter(null);

        imageLoader= Glide.with(this);

        // Without the "feed_detail" extra, feedInfo stays null, and showData then leaves the views
        // unfilled and fetches no comments.
        if (getIntent().getExtras()!=null){
            Bundle bundle=getIntent().getExtras();
            if (bundle.containsKey("feed_detail")){
                feedInfo= (FeedInfo) bundle.getSerializable("feed_detail");
            }
        }

        changeFontSize(FeedDetailActivity.this);
        setHeader(getMessage(this, "APP_Feed_Detail"));
        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        txtUserName= (TextView) findViewById(R.id.txtFeedUser);
        // Sizes are relative to Constants.FontSize: names are two sp larger and time or action
        // labels two sp smaller, so with a FontSize of 14 the user name is 16 sp and the duration
        // 12 sp.
        txtUserName.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize+2);
        txtDuration= (TextView) findViewById(R.id.txtDuration);
        txtDuration.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize-2);
        txtContent= (TextView) findViewById(R.id.txtContent);
        txtContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);
        txtLike= (TextView) findViewById(R.id.txtLike);
        txtLike.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize-2);
        txtLike.setText(getMessage(FeedDetailActivity.this, "APP_Like"));
        txtComment= (TextView) findViewById(R.id.txtComment);
        txtComment.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize-2);
        txtComment.setText(getMessage(FeedDetailActivity.this, "APP_Comment"));
        txtLikeCount= (TextView) findViewById(R.id.txtLikeCount);
        txtLikeCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);
        txtCommentCount= (TextView) findViewById(R.id.txtCommentCount);
        txtCommentCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);
        txtContent2= (TextView) findViewById(R.id.txtContent2);
        txtContent2.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);

        llCommentContent= (LinearLayout) findViewById(R.id.llCommentContent);

        llLike= (LinearLayout) findViewById(R.id.llLike);
        llLike.setOnClickListener(clickListener);
        imgProfile= (ImageView) findViewById(R.id.imgProfile);
        imgLike= (ImageView) findViewById(R.id.imgLike);
        imgComment= (ImageView) findViewById(R.id.imgComment);
        imgContent= (ImageView) findViewById(R.id.imgContent);

        etComment= (EditText) findViewById(R.id.etComment);
        etComment.setHint(getMessage(FeedDetailActivity.this, "APP_Share_Comment"));

        btnPost= (Button) findViewById(R.id.btnPost);
        if (btnPost!=null)
            SetBackground(true, btnPost);
        // clickListener is a field initializer, so it already exists when onCreate runs and can be
        // attached here.
        btnPost.setOnClickListener(clickListener);

        // Fills the header and starts the first comment fetch; everything shown later comes from
        // showData and its callbacks.
        showData();
    }

    /**
     * Shared by the post button and the like row; it tells them apart by comparing the clicked
     * view with the stored fields.
     */
    private View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v==btnPost){
                // Blank or whitespace-only text is ignored, so no empty comment is sent.
                if (CommonFunctions.HasValue(etComment.getText().toString().trim()))
                    postComment();
            }else if (v==llLike){
                // The current like state picks the flag: a liked post sends "0" to unlike,
                // otherwise "1" to like; the state itself only changes in runLike.
                if (feedInfo.isIS_LIKED()){
                    postLike("0", feedInfo.getPOST_ID());
                }else {
                    postLike("1", feedInfo.getPOST_ID());
                }
            }
        }
    };

    private void postComment(){
        WSResponce Responce=new WSResponce(FeedDetailActivity.this);
        // Uses the run callback, which on success clears the comment box, raises the comment count
        // and redraws.
        WSRequest UserRequest=new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", run, WSResponce.METHOD_POST);

        // The post ID fills both ID slots; postReply fills the same slots with the comment's main
        // post ID and its parent, so a top-level comment is one whose two IDs match, which is the
        // test showComments and addCommentView use.
        String body=CommonFunctions.getFeedCommentParam(feedInfo.getFEED_PAGE_ID(), feedInfo.getPOST_ID(), feedInfo.getPOST_ID(), "", etComment.getText().toString(),
                "", "", "", GetUserID(), "COMMENT");

        UserRequest.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetFeedPostComments), "", "", body));
        UserRequest.SetUploadJsonResponce(true);
        Responce.AddRequest(UserRequest);
        Responce.Start();
    }

    /**
     * Sends a reply to commentInfo, which comes from getCommentInfo using the reply field's tag.
     */
    private void postReply(FeedCommentInfo commentInfo, String reply){
        WSResponce Responce=new WSResponce(FeedDetailActivity.this);
        WSRequest UserRequest=new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", run, WSResponce.METHOD_POST);

        // Replying to a COMMENT attaches to that comment; replying to a reply attaches to the
        // reply's own parent. For a reply R whose parent is comment C, a new reply to R gets
        // parent C, so replies stay one level below a top-level comment.
        String body=CommonFunctions.getFeedCommentParam(feedInfo.getFEED_PAGE_ID(), commentInfo.getMAIN_POST_ID(),
                (commentInfo.getPOST_TYPE().equalsIgnoreCase("COMMENT") ? commentInfo.getPOST_ID() : commentInfo.getPARENT_POST_ID()),
                "", reply, "", "", "", GetUserID(), "REPLY");

        // The reply goes through the same run callback as a comment, so a successful reply also
        // raises the post's TOTAL_COMMENTS.
        UserRequest.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetFeedPostComments), "", "", body));
        UserRequest.SetUploadJsonResponce(true);
        Responce.AddRequest(UserRequest);
        Responce.Start();
    }

    /**
     * Handles likes for both the post and its comments; postID says which one, and like is "1" to
     * like or "0" to unlike.
     */
    private void postLike(String like, String postID){
        // Stored before the request starts, so runLike can compare it when the response arrives.
        LIKE_POST_ID=postID;

        WSResponce Responce=new WSResponce(FeedDetailActivity.this);
        WSRequest UserRequest=new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runLike, WSResponce.METHOD_POST);

        String body=CommonFunctions.getNewFeedLikeParam(postID, GetUserID(), like);

        UserRequest.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetFeedPostLike), "", "", body));
        UserRequest.SetUploadJsonResponce(true);
        Responce.AddRequest(UserRequest);
        Responce.Start();
    }

    /**
     * On an empty response nothing happens and no alert is shown; only a non-empty response whose
     * ERROR_MESSAGE field is not "success" raises the failure alert.
     */
    RunnableResponse run=new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)){
                String errorMsg=CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                if (errorMsg.equalsIgnoreCase("success")){
                    // Drops the old comment list; showData then fetches and redraws it from the
                    // server.
                    if (feedComments!=null)
                    feedComments.clear();

                    if (etComment!=null)
                        etComment.setText("");

                    // Counts the new entry locally rather than reading it back, so 3 comments
                    // become 4 at once on screen.
                    int count=feedInfo.getTOTAL_COMMENTS();
                    feedInfo.setTOTAL_COMMENTS(count+1);

                    showData();

                }else {
                    ShowAlert(CommonActivity.getMessage(FeedDetailActivity.this, "APP_Comment_Fail"));
                }
            }
        }
    };

    /**
     * On success it updates feedInfo only when the like was for the post; a comment like changes
     * no local state and shows up through the comment refetch in showData.
     */
    private RunnableResponse runLike=new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)){
                String errorMsg=CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                if (errorMsg.equalsIgnoreCase("success")){
                    if (feedComments!=null)
                        feedComments.clear();

                    // Flips the post's like state and adjusts the count by one, so a liked post
                    // with 5 likes becomes unliked with 4.
                    if (feedInfo.getPOST_ID().equalsIgnoreCase(LIKE_POST_ID)){
                        if (feedInfo.isIS_LIKED()){
                            feedInfo.setIS_LIKED(false);
                            int like=feedInfo.getTOTAL_LIKES();
                            feedInfo.setTOTAL_LIKES(like-1);
                        }else {
                            feedInfo.setIS_LIKED(true);
                            int like=feedInfo.getTOTAL_LIKES();
                            feedInfo.setTOTAL_LIKES(like+1);
                        }
                    }

                    showData();

                }
            }
            // Cleared whether or not the request succeeded, so a stale ID never matches a later
            // response.
            LIKE_POST_ID=null;
        }
    };

    /**
     * Renders feedInfo into the header views and then always refetches the comments, which is how
     * every successful post, reply or like refreshes the list.
     */
    private void showData(){
        if (feedInfo!=null){
            txtUserName.setText(feedInfo.getUSER_NAME());
            // CREATED_ON is parsed with this pattern and compared with the current time to give
            // the duration text.
            Date postDate=CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", feedInfo.getCREATED_ON());
            Date currentDate=new Date();
            String duration=CommonFunctions.getReadableDate(postDate, currentDate);
            txtDuration.setText(duration);
            txtContent2.setText(feedInfo.getCAPTION());
            txtContent.setText(feedInfo.getMESSAGE());
            // Zero likes hides the label; 1 reads "1 " plus the APP_Like text and 2 or more use
            // APP_Likes. Comments follow the same rule below.
            if (feedInfo.getTOTAL_LIKES()>0){
                txtLikeCount.setVisibility(View.VISIBLE);
                String likeName=(feedInfo.getTOTAL_LIKES()>1 ? getMessage(FeedDetailActivity.this, "APP_Likes") : getMessage(FeedDetailActivity.this, "APP_Like"));
                txtLikeCount.setText(feedInfo.getTOTAL_LIKES() + " " + likeName);
            }else {
                txtLikeCount.setVisibility(View.GONE);
            }

            if (feedInfo.getTOTAL_COMMENTS()>0){
                txtCommentCount.setVisibility(View.VISIBLE);
                String commentName=(feedInfo.getTOTAL_COMMENTS()>1 ? getMessage(FeedDetailActivity.this, "APP_Comments") : getMessage(FeedDetailActivity.this, "APP_Comment"));
                txtCommentCount.setText(feedInfo.getTOTAL_COMMENTS() + " " + commentName);
            }else {
                txtCommentCount.setVisibility(View.GONE);
            }

            // The like icon is tinted with MainFragment.brandcolor in both states; only the
            // drawable chosen differs.
            if (feedInfo.isIS_LIKED())
                imgLike.setImageDrawable(GetDrawable(R.drawable.ic_like_selected, MainFragment.brandcolor));
            else
                imgLike.setImageDrawable(GetDrawable(R.drawable.ic_like, MainFragment.brandcolor));

            imgComment.setImageDrawable(GetDrawable(R.drawable.ic_comment, MainFragment.brandcolor));

            // A missing picture URL shows the default profile icon instead of starting a Glide
            // load.
            if (CommonFunctions.HasValue(feedInfo.getUSER_PICTURE())){
                imageLoader.load(feedInfo.getUSER_PICTURE())
                        .placeholder(GetDrawable(R.drawable.icon_profile))
                        .into(imgProfile);
            }else {
                imgProfile.setImageDrawable(GetDrawable(R.drawable.icon_profile));
            }

            // The listener below takes over display of the loaded attachment and sizes the image
            // view itself.
            if (CommonFunctions.HasValue(feedInfo.getATTACHEMNT())){
                imageLoader
                        .load(feedInfo.getATTACHEMNT())
                        .apply(CommonFunctions.getGlideRequestOptions(FeedDetailActivity.this))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Returning false lets Glide handle the failure as usual,
                                // including any error image set in the request options.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Relies on the target being the DrawableImageViewTarget that
                                // into(imgContent) creates for a Drawable load.
                                ImageView img = ((DrawableImageViewTarget) target).getView();
                                Bitmap bitmap= CommonFunctions.createBitmapFromDrawable(resource);
                                // When ATTACHMENT_SIZE has a value the bitmap is scaled to the
                                // screen width; otherwise the view gets a fixed height by
                                // orientation.
                                if (CommonFunctions.HasValue(feedInfo.getATTACHMENT_SIZE())){
                                    img.setImageBitmap(CommonFunctions.fullWidthImage(bitmap, CommonFunctions.getScreenWidth(FeedDetailActivity.this)));
                                }else {
                                    int bitmapWidth=bitmap.getWidth();
                                    int bitmapHeight=bitmap.getHeight();

                                    // Landscape images get a shorter frame than portrait ones
                                    RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams) img.getLayoutParams();
                                    // Strictly wider images get a 200 dp frame; portrait and
                                    // square images, where width equals height, get 400 dp.
                                    if (bitmapWidth>bitmapHeight){
                                        params.height=CommonFunctions.convertDpToPixel(200, FeedDetailActivity.this);
                                        img.setLayoutParams(params);
                                    }else {
                                        params.height=CommonFunctions.convertDpToPixel(400, FeedDetailActivity.this);
                                        img.setLayoutParams(params);
                                    }
                                    img.setImageBitmap(bitmap);
                                }

                                // Returning true tells Glide the resource was handled, so it does
                                // not set the drawable again over the bitmap set above.
                                return true;
                            }
                        })
                        .into(imgContent);
            }else {
                // With no attachment the content image shows the brand-tinted profile icon.
                imgContent.setImageDrawable(GetDrawable(R.drawable.icon_profile, MainFragment.brandcolor));
            }

            getCommentsData(feedInfo.getPOST_ID());
        }
    }

    /**
     * Posts to the GetData endpoint; the startDrawing callback parses the result and rebuilds the
     * comment rows.
     */
    public void getCommentsData(String postID){
        WSRequest UserRequest = new WSRequest(Constants.WSUrl + "/GetData", "", startDrawing, WSResponce.METHOD_POST);
        WSResponce Responce = new WSResponce(FeedDetailActivity.this);
        String body=CommonFunctions.getFeedCommentPostParam(postID);
        UserRequest.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetFeedPostComments, FeedDetailActivity.this), "", body));
        UserRequest.SetUploadJsonResponce(true);
        Responce.AddRequest(UserRequest);
        Responce.Start();
    }

    private RunnableResponse startDrawing=new RunnableResponse() {
        @Override
        public void run() {
            try{
                // Any response containing the text "ERROR_MESSAGE" is treated as an error and
                // ignored, leaving the previous comment rows on screen. Exceptions from parsing or
                // drawing are logged, not rethrown.
                if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")){
                    FeedCommentsParser parser=new FeedCommentsParser(Response);
                    feedComments= (ArrayList<FeedCommentInfo>) parser.GetList();
                    showComments();
                }
                // Clears the stored response after handling it.
                Response = "";
            }
            catch (Exception ex) {
                AndroidLog.e(TAG, ex.getMessage() + "");
            }
        }
    };

    /**
     * Rebuilds every comment row from feedComments. An empty or missing list returns early and
     * leaves the existing rows in place.
     */
    private void showComments(){
        if (feedComments!=null && feedComments.size()>0){
            llCommentContent.removeAllViews();
            if (feedCommentsParents==null)
                feedCommentsParents=new ArrayList<>();
            else
                feedCommentsParents.clear();

            // Cleared along with the parent list so replies from an earlier fetch are not drawn
            // twice.
            mapChildComments.clear();

            // Split top-level comments from replies, grouping replies by their parent
            for (int i = 0; i < feedComments.size(); i++) {
                FeedCommentInfo feedCommentInfo=feedComments.get(i);
                // A comment whose main post ID equals its parent ID is top-level; every other
                // entry is a reply.
                if (feedCommentInfo.getMAIN_POST_ID().equalsIgnoreCase(feedCommentInfo.getPARENT_POST_ID())){
                    feedCommentsParents.add(feedCommentInfo);
                }else {
                    // Finds the reply's top-level ancestor, reads the group stored under that
                    // ancestor's ID, and stores the list under the reply's direct parent ID. For
                    // one-level replies, as postReply creates, both IDs are the same comment.
                    FeedCommentInfo mainParent=getMainParentInfo(feedCommentInfo.getPOST_ID());
                    ArrayList<FeedCommentInfo> data=mapChildComments.get(mainParent.getPOST_ID());
                    if (data==null){
                        data=new ArrayList<>();
                    }
                    data.add(feedCommentInfo);
                    mapChildComments.put(feedCommentInfo.getPARENT_POST_ID(), data);
                }
            }

            // Draws in feed order: each top-level comment, then its grouped replies directly below
            // it.
            for (int i = 0; i < feedCommentsParents.size(); i++) {
                FeedCommentInfo feedCommentInfo=feedCommentsParents.get(i);
                addCommentView(feedCommentInfo);
                showChildComment(feedCommentInfo);
            }
        }
    }

    /**
     * Adds rows only for replies grouped under this comment's ID; a comment with no entry in the
     * map adds nothing.
     */
    private void showChildComment(FeedCommentInfo feedCommentInfo){
        if (mapChildComments.containsKey(feedCommentInfo.getPOST_ID())){
            ArrayList<FeedCommentInfo> data=mapChildComments.get(feedCommentInfo.getPOST_ID());
            if (data!=null && data.size()>0){
                for (int i = 0; i < data.size(); i++) {
                    addCommentView(data.get(i));
                }
            }
        }
    }

    private void addCommentView(final FeedCommentInfo feedCommentInfo){
        // Inflates a fresh row for every comment, so each row has its own listeners bound to its
        // own FeedCommentInfo.
        View view= LayoutInflater.from(FeedDetailActivity.this).inflate(R.layout.comments_list_layout, null, false);

        ImageView imgUser= (ImageView) view.findViewById(R.id.imgUser);
        LinearLayout llCommentMain= (LinearLayout) view.findViewById(R.id.llCommentMain);

        // Replies are indented
        if (!feedCommentInfo.getMAIN_POST_ID().equalsIgnoreCase(feedCommentInfo.getPARENT_POST_ID())){
            LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) llCommentMain.getLayoutParams();
            params.setMargins(CommonFunctions.convertDpToPixel(50, FeedDetailActivity.this), 0, 3, 0);
            llCommentMain.setLayoutParams(params);
        }

        if (CommonFunctions.HasValue(feedCommentInfo.getUSER_PICTURE())){
            imageLoader.load(feedCommentInfo.getUSER_PICTURE())
                    .placeholder(GetDrawable(R.drawable.icon_profile))
                    .into(imgUser);
        }else {
            imgUser.setImageDrawable(GetDrawable(R.drawable.icon_profile));
        }

        TextView tvUserName= (TextView) view.findViewById(R.id.tvUserName);
        tvUserName.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize+2);
        tvUserName.setText(feedCommentInfo.getUSER_NAME());

        TextView tvLikeCount= (TextView) view.findViewById(R.id.tvLikeCount);
        tvLikeCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize-2);
        // With zero likes the count text is not set and keeps whatever the layout gives it.
        if (feedCommentInfo.getTOTAL_LIKES()>0){
            String likeText=(feedCommentInfo.getTOTAL_LIKES()>1 ? getMessage(FeedDetailActivity.this, "APP_Likes") : getMessage(FeedDetailActivity.this, "APP_Like"));
            tvLikeCount.setText(feedCommentInfo.getTOTAL_LIKES() + " " + likeText);
        }

        TextView tvComment= (TextView) view.findViewById(R.id.tvComment);
        tvComment.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);
        tvComment.setText(feedCommentInfo.getCAPTION());

        TextView tvCommentTime= (TextView) view.findViewById(R.id.tvCommentTime);
        tvCommentTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize-2);
        Date postDate=CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", feedCommentInfo.getCREATED_ON());
        Date currentDate=new Date();
        String duration=CommonFunctions.getReadableDate(postDate, currentDate);
        tvCommentTime.setText(duration);

        TextView tvLike= (TextView) view.findViewById(R.id.tvLike);
        tvLike.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize-2);
        tvLike.setText(getMessage(FeedDetailActivity.this, "APP_Like"));

        // A liked comment shows its Like label in the brand color; otherwise it uses the normal
        // text color.
        if (feedCommentInfo.isIS_LIKED()){
            tvLike.setTextColor(MainFragment.brandcolor);
        }else {
            tvLike.setTextColor(getResources().getColor(R.color.textColor));
        }

        tvLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the post: "1" to like, "0" to unlike, sent with this comment's
                // post ID.
                if (feedCommentInfo.isIS_LIKED()){
                    postLike("0", feedCommentInfo.getPOST_ID());
                }else {
                    postLike("1", feedCommentInfo.getPOST_ID());
                }
            }
        });

        TextView tvReply= (TextView) view.findViewById(R.id.tvReply);
        tvReply.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize-2);
        tvReply.setText(getMessage(FeedDetailActivity.this, "APP_Reply"));
        // The tag holds the comment's post ID; the click handler uses it to find the matching
        // reply field.
        tvReply.setTag(feedCommentInfo.getPOST_ID());

        tvReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scans every row in llCommentContent for the reply field tagged with this
                // comment's ID, focuses it and asks for the soft keyboard. Every row comes from
                // addCommentView, so each one has a tagged etReply.
                String tag=v.getTag().toString();
                if (llCommentContent!=null && llCommentContent.getChildCount()>0){
                    for (int i = 0; i < llCommentContent.getChildCount(); i++) {
                        View mainView=llCommentContent.getChildAt(i);
                        final EditText etReply= (EditText) mainView.findViewById(R.id.etReply);
                        if (tag.equalsIgnoreCase(etReply.getTag().toString())){
                            etReply.requestFocus();
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(etReply, InputMethodManager.SHOW_IMPLICIT);
                            break;
                        }
                    }
                }
            }
        });

        final EditText etReply= (EditText) view.findViewById(R.id.etReply);
        etReply.setHint(getMessage(FeedDetailActivity.this,"APP_WriteReply"));
        etReply.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);
        // The same post ID as tvReply's tag, so the reply click can find this field and the editor
        // action can look up the comment.
        etReply.setTag(feedCommentInfo.getPOST_ID());

        etReply.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME Done action submits. It is consumed even when the text is blank, in
                // which case nothing is sent. The text is not cleared here; the row is rebuilt
                // when the comments reload after a successful reply.
                if (actionId==EditorInfo.IME_ACTION_DONE){
                    String tag=v.getTag().toString();
                    if (CommonFunctions.HasValue(v.getText().toString().trim())){
                        // Looks the comment up by its tag in feedComments, so the reply uses the
                        // comment's current main and parent IDs.
                        FeedCommentInfo commentInfo=getCommentInfo(tag);
                        postReply(commentInfo, v.getText().toString().trim());
                    }
                    return true;
                }
                return false;
            }
        });

        // Gives the row's content area a rounded background.
        SetBackgroundRounded(view.findViewById(R.id.llContent));

        // Rows are appended, so the order of addCommentView calls is the order on screen.
        llCommentContent.addView(view);
    }

    /**
     * Styles a button as enabled with the brand color or disabled in grey, with 5 dp corners, and
     * enables or disables it to match.
     */
    private void SetBackground(boolean IsEnable, View v) {

        GradientDrawable gradientDrawable = new GradientDrawable();
        if (IsEnable)
            gradientDrawable.setColor(MainFragment.brandcolor);// Changes this drawbale
        else
            gradientDrawable.setColor(Color.parseColor("#999999"));// Changes this drawbale to use a single color instead of a gradient
        gradientDrawable.setCornerRadius(CommonFunctions.convertDpToPixel(5f, FeedDetailActivity.this));
        v.setBackground(gradientDrawable);
        v.setEnabled(IsEnable);
    }

    /**
     * Applies the feed list background color with 5 dp corners; unlike SetBackground it does not
     * change the enabled state.
     */
    private void SetBackgroundRounded(View v) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(getResources().getColor(R.color.feed_list_bg));// Changes this drawbale
        gradientDrawable.setCornerRadius(CommonFunctions.convertDpToPixel(5f, FeedDetailActivity.this));
        v.setBackground(gradientDrawable);
    }

    /**
     * Linear search, ignoring case, for the first comment whose post ID matches; returns null if
     * the list is null or nothing matches.
     */
    private FeedCommentInfo getCommentInfo(String postID){
        FeedCommentInfo result=null;
        if (feedComments!=null){
            for (int i = 0; i < feedComments.size(); i++) {
                if (feedComments.get(i).getPOST_ID().equalsIgnoreCase(postID)){
                    result=feedComments.get(i);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Climbs parent links until it reaches a top-level comment, recursing once per level. For
     * reply R2 with parent R1, whose parent is top-level comment C, it finds R1, sees R1 is not
     * top-level, recurses on R1, finds C and returns C. It returns null when the parent is not in
     * the list.
     */
    private FeedCommentInfo getMainParentInfo(String postID){
        FeedCommentInfo result=null;
        if (feedComments!=null){
            FeedCommentInfo commentInfo=getCommentInfo(postID);
            // Walk up the parent chain until reaching a top-level comment
            for (int i = 0; i < feedComments.size(); i++) {
                if (commentInfo.getPARENT_POST_ID().equalsIgnoreCase(feedComments.get(i).getPOST_ID())){
                    if (feedComments.get(i).getPARENT_POST_ID().equalsIgnoreCase(feedComments.get(i).getMAIN_POST_ID()))
                        result=feedComments.get(i);
                    else
                        result=getMainParentInfo(feedComments.get(i).getPOST_ID());
                    break;
                }
            }
        }
        return result;
    }
}
