/*
 * Builds one feed-post card view from a FeedInfo and sends like and bookmark toggles for that post
 * to the forum web service. bindData has initializeView inflate the layout, look up the child
 * views and attach the click handlers, then calls updateData, which reads the current FeedInfo to
 * set texts, icons, visibility and view tags. A like or bookmark tap posts a request, and its
 * response runnable flips the flag on the same FeedInfo object and calls updateData again, so the
 * card is redrawn from the changed state. initializeView must run before updateData, because
 * updateData uses only the views that initializeView stored.
 */
package com.ElneZa.MemberSuite.Connect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.FeedInfo;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.card.MaterialCardView;

import java.util.Date;

public class FeedViewBinder {
    private static final String TAG = "FeedViewBinder";

    private Context context;

    protected FeedInfo feedInfo;

    protected TextView txtUserName, txtUserDesig, txtUserCompany, txtDuration, txtContent,
            txtLikeCount, txtCommentCount, txt_total_participants, txtContent2;

    protected TextView txt_forum_title, txt_new_post, txt_post_count;

    private ImageView imgProfile, imgContent, imgLike, imgComment, img_share, imgBookmark, img_participants;

    private View view, divider_content;

    private RequestManager imageLoader;

    /**
     * Localized labels read in initializeView; updateData combines them with the like and comment
     * counts to build the count texts.
     */
    private String APP_LIKE, APP_LIKES, APP_Reply, APP_Replies, APP_Comment, APP_Comments, APP_Posts;

    private LinearLayout llLike, llComment, ll_post_count;

    private RelativeLayout llLikeComment;

    private MaterialCardView card_feed_item, card_participants;

    /**
     * Read once in the constructor and used only for HL posts, as the text in front of the forum
     * title.
     */
    private String APP_New_Post_In, APP_Replied_On;

    private MainFragment mainFragment;

    /**
     * Static and shared by every binder: a card tap stores its FeedInfo here, so the field holds
     * whichever card was tapped last.
     */
    public static FeedInfo selectedFeedInfo;

    /**
     * Only stores its arguments and reads two labels; no views exist until bindData runs, so
     * clicks and responses can only happen after it.
     */
    public FeedViewBinder(Context context, MainFragment mainFragment, FeedInfo feedInfo) {
        this.context = context;
        this.mainFragment = mainFragment;
        this.feedInfo = feedInfo;
        APP_New_Post_In = CommonActivity.getMessage(context, "APP_New_Post_In");
        APP_Replied_On = CommonActivity.getMessage(context, "APP_Replied_On");
    }

    /**
     * Each call inflates a new view, replaces the view fields with its children and returns it to
     * the caller.
     */
    public View bindData() {
        initializeView();
        updateData();
        return view;
    }

    private void initializeView() {
        APP_LIKE = CommonActivity.getMessage(context, "APP_Like");
        APP_LIKES = CommonActivity.getMessage(context, "APP_Likes");
        APP_Reply = CommonActivity.getMessage(context, "APP_Reply");
        APP_Comment = CommonActivity.getMessage(context, "APP_Comment");
        APP_Comments = CommonActivity.getMessage(context, "APP_Comments");
        APP_Replies = CommonActivity.getMessage(context, "APP_Replies");
        APP_Posts = CommonActivity.getMessage(context, "APP_Posts");

        imageLoader = Glide.with(context);

        // Inflated with a null parent and attachToRoot false, so the caller is the one that places
        // the returned view in a container.
        view = LayoutInflater.from(context).inflate(R.layout.item_feeds, null, false);

        card_feed_item = view.findViewById(R.id.card_feed_item);
        card_feed_item.setElevation(0);
        card_feed_item.setStrokeColor(context.getResources().getColor(R.color.divider_color));
        card_feed_item.setStrokeWidth(CommonFunctions.convertDpToPixel(1, context));

        card_participants = view.findViewById(R.id.card_participants);

        txtUserName = view.findViewById(R.id.txt_feed_user);
        // These text views get the same plain string tag; later setTag(int, Object) calls keep it,
        // but the plain setTag in updateData overwrites it on txt_forum_title.
        txtUserName.setTag("donotchangefont");
        txtDuration = view.findViewById(R.id.txt_duration);
        txtDuration.setTag("donotchangefont");
        txtUserDesig = view.findViewById(R.id.txt_user_desig);
        txtUserDesig.setTag("donotchangefont");
        txtUserCompany = view.findViewById(R.id.txt_user_company);
        txtUserCompany.setTag("donotchangefont");

        txt_forum_title = view.findViewById(R.id.txt_forum_title);
        txt_forum_title.setTag("donotchangefont");
        txt_new_post = view.findViewById(R.id.txt_new_post);
        txt_new_post.setTag("donotchangefont");
        txt_post_count = view.findViewById(R.id.txt_post_count);
        txt_post_count.setTag("donotchangefont");
        txtContent = view.findViewById(R.id.txt_content);
        txtContent.setTag("donotchangefont");
        txtLikeCount = view.findViewById(R.id.txt_like_count);
        txtLikeCount.setTag("donotchangefont");
        txtCommentCount = view.findViewById(R.id.txt_comment_count);
        txtCommentCount.setTag("donotchangefont");
        txt_total_participants = view.findViewById(R.id.txt_total_participants);
        txt_total_participants.setTag("donotchangefont");

        txtContent2 = view.findViewById(R.id.txt_content_2);
        divider_content = view.findViewById(R.id.divider_content);

        imgProfile = view.findViewById(R.id.img_profile);
        imgLike = view.findViewById(R.id.img_like);
        imgComment = view.findViewById(R.id.img_like);

        imgContent = view.findViewById(R.id.img_content);

        imgBookmark = view.findViewById(R.id.img_bookmark);
        imgBookmark.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Sends "0" to remove an existing bookmark and "1" to add one; the local flag does
                // not change here, only in runBookmark once the server reports success.
                if (null != feedInfo) {

                    if (feedInfo.isIS_BOOKMARKED()) {
                        postBookmark("0", feedInfo.getPOST_ID(), feedInfo.getPOST_TYPE());
                    } else {
                        postBookmark("1", feedInfo.getPOST_ID(), feedInfo.getPOST_TYPE());
                    }
                }
            }
        });

        img_share = view.findViewById(R.id.img_share);
        img_share.setImageDrawable(mainFragment.GetDrawable(R.drawable.ic_share_forum));
        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole FeedInfo goes to the fragment, which decides what to share.
                mainFragment.shareFeedPost(feedInfo);
            }
        });

        img_participants = view.findViewById(R.id.img_participants);
        img_participants.setImageDrawable(mainFragment.GetDrawable(R.drawable.ic_participants, MainFragment.brandcolor));

        llLike = view.findViewById(R.id.ll_like);
        llLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the bookmark: "0" unlikes an already liked post and "1" likes it,
                // with the count and icon updated only after the response.
                if (null != feedInfo) {
                    if (feedInfo.isIS_LIKED()) {
                        postLike("0", feedInfo.getPOST_ID(), feedInfo.getPOST_TYPE());
                    } else {
                        postLike("1", feedInfo.getPOST_ID(), feedInfo.getPOST_TYPE());
                    }
                }
            }
        });

        llComment = view.findViewById(R.id.ll_comment);
        llLikeComment = view.findViewById(R.id.ll_like_comment);
        ll_post_count = view.findViewById(R.id.ll_post_count);
    }

    /**
     * Called once from bindData and again from runLike and runBookmark, each time reading feedInfo
     * and rewriting the same views.
     */
    protected void updateData() {
        int selectedPos = 0;

        boolean isYM = false;
        // Both source checks ignore case; a missing source makes both false, so the post gets the
        // default layout without the HL or YM changes.
        boolean isHL = CommonFunctions.HasValue(feedInfo.getSOURCE()) && feedInfo.getSOURCE().equalsIgnoreCase("HL");

        isYM = CommonFunctions.HasValue(feedInfo.getSOURCE()) && feedInfo.getSOURCE().equalsIgnoreCase("YM");

        // HL posts hide the like count, like icon and bookmark and show the comment block with its
        // margins cleared to zero.
        if (isHL) {
            txtLikeCount.setVisibility(View.GONE);
            imgLike.setVisibility(View.GONE);
            imgBookmark.setVisibility(View.GONE);

            llComment.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llComment.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            llComment.setLayoutParams(layoutParams);
        }

        if (isYM) {
            imgBookmark.setVisibility(View.GONE);
        }

        if (feedInfo.isIS_PUBLIC()) {
            img_participants.setVisibility(View.GONE);
        } else {
            img_participants.setVisibility(View.VISIBLE);
        }

        txtUserName.setText(feedInfo.getUSER_NAME());
        txtUserName.setTag(R.id.UserId, feedInfo.getUSER_ID());
        txtUserName.setTag(R.id.UserName, feedInfo.getUSER_NAME());

        // CREATED_ON is parsed with the pattern yyyy-MM-dd'T'HH:mm:ss and compared with the
        // current time to produce the elapsed-time text.
        String strDuration = CommonFunctions.dateBetween(CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", feedInfo.getCREATED_ON()), new Date(), false);
        txtDuration.setText(strDuration);

        if (CommonFunctions.HasValue(feedInfo.getTITLE())) {
            String title = feedInfo.getTITLE();

            txtUserDesig.setText(title);
            txtUserDesig.setVisibility(View.VISIBLE);
        } else {
            txtUserDesig.setVisibility(View.GONE);
        }

        if (CommonFunctions.HasValue(feedInfo.getMESSAGE())) {
            txtContent.setVisibility(View.VISIBLE);
            String c = feedInfo.getMESSAGE();
            // HTML messages are turned into plain text by fromHtml(...).toString(), which drops
            // markup, so "<b>Hi</b>" is shown as "Hi".
            if (CommonFunctions.hasHTMLTags(feedInfo.getMESSAGE())) {
                c = HtmlCompat.fromHtml(feedInfo.getMESSAGE(), HtmlCompat.FROM_HTML_MODE_LEGACY).toString();
            }
            txtContent.setText(c);
        } else {
            txtContent.setVisibility(View.GONE);
        }

        if (CommonFunctions.HasValue(feedInfo.getPOST_TITLE())) {

            txt_forum_title.setVisibility(View.VISIBLE);
            String title = feedInfo.getPOST_TITLE();

            // For HL the prefix depends on the comment count: 2 comments give APP_Replied_On, 0
            // gives APP_New_Post_In; the title is limited to 11 ems instead of 15, leaving room
            // for the prefix.
            if (isHL) {
                String replyString;
                if (feedInfo.getTOTAL_COMMENTS() > 0) {
                    replyString = APP_Replied_On;
                } else {
                    replyString = APP_New_Post_In;
                }

                txt_new_post.setText(replyString);
                txt_new_post.setVisibility(View.VISIBLE);
                txt_forum_title.setMaxEms(11);
                txt_forum_title.setText(title);
            } else {
                txt_forum_title.setText(title);
                txt_new_post.setVisibility(View.GONE);
                txt_forum_title.setMaxEms(15);
            }
        } else {
            ll_post_count.setVisibility(View.GONE);
        }

        // On public posts the forum title is disabled; on other posts it is enabled.
        if (feedInfo.isIS_PUBLIC()) {
            txt_forum_title.setEnabled(false);
        } else {
            txt_forum_title.setEnabled(true);
        }

        txtCommentCount.setVisibility(View.VISIBLE);
        // The title's plain tag holds the community key for HL and the feed page id otherwise, and
        // R.id.source holds the source, so code reading these tags can tell which kind of id it
        // holds.
        if (isHL)
            txt_forum_title.setTag(feedInfo.getCOMMUNITY_KEY());
        else
            txt_forum_title.setTag(feedInfo.getFEED_PAGE_ID());

        txt_forum_title.setTag(R.id.source, feedInfo.getSOURCE());

        // Worked example: 0 likes shows the bare APP_LIKE label, 1 gives "1 " plus APP_LIKE, and 5
        // gives "5 " plus APP_LIKES; a negative count also shows the bare label.
        String strLikeText = APP_LIKE;
        if (feedInfo.getTOTAL_LIKES() == 1) {
            strLikeText = feedInfo.getTOTAL_LIKES() + " " + APP_LIKE;
        } else if (feedInfo.getTOTAL_LIKES() > 1) {
            strLikeText = feedInfo.getTOTAL_LIKES() + " " + APP_LIKES;
        }
        txtLikeCount.setText(strLikeText);

        // Same pattern as the likes, except that HL posts use the reply labels instead of the
        // comment labels, e.g. 3 HL replies give "3 " plus APP_Replies.
        String strCommentText = isHL ? APP_Reply : APP_Comment;
        if (feedInfo.getTOTAL_COMMENTS() == 1) {
            strCommentText = feedInfo.getTOTAL_COMMENTS() + " " + (isHL ? APP_Reply : APP_Comment);
        } else if (feedInfo.getTOTAL_COMMENTS() > 1) {
            strCommentText = feedInfo.getTOTAL_COMMENTS() + " " + (isHL ? APP_Replies : APP_Comments);
        }
        txtCommentCount.setText(strCommentText);

        // A liked post shows the like icon tinted with the brand color; otherwise the plain
        // resource is shown.
        if (feedInfo.isIS_LIKED()) {
            imgLike.setImageDrawable(mainFragment.GetDrawable(R.drawable.ic_like_forum, MainFragment.brandcolor));
        } else {
            imgLike.setImageResource(R.drawable.ic_like_forum);
        }

        // selectedPos is set to 0 at the start of this method, so these three tags hold 0.
        llLike.setTag(R.id.SelectedPos, selectedPos);

        img_share.setTag(R.id.SelectedPos, selectedPos);

        imgBookmark.setTag(R.id.SelectedPos, selectedPos);
        if (feedInfo.isIS_BOOKMARKED()) {
            // mutate() gives this drawable its own state, so tinting it does not change other
            // drawables loaded from the same resource.
            imgBookmark.setImageDrawable(mainFragment.GetDrawable(R.drawable.ic_bookmark_forum_set, MainFragment.brandcolor).mutate());
        } else {
            imgBookmark.setImageResource(R.drawable.ic_bookmark_item);
        }

        imgProfile.setTag(R.id.UserId, feedInfo.getUSER_ID());
        imgProfile.setTag(R.id.UserName, feedInfo.getUSER_NAME());

        String userName = null;
        if (CommonFunctions.HasValue(feedInfo.getUSER_NAME())) {
            userName = feedInfo.getUSER_NAME();
        }
        // The avatar initial is "#" when there is no name, otherwise the first character of the
        // trimmed name, so "  anna" gives "a".
        String data = "#";
        if (CommonFunctions.HasValue(userName)) {
            data = userName.trim().substring(0, 1);
        }

        // Round drawable showing the initial, with a color that MemberInitialColor picks from that
        // initial; it serves as the placeholder and error image and as the avatar when there is no
        // picture.
        TextDrawable drawable = TextDrawable.builder().beginConfig().useFont(FontHelper.getInstance(context).getTypeface(Font.Regular)).endConfig().buildRound(data, MemberInitialColor.getColor(data));

        // userId stays -1 when the id is missing or not numeric; 0 loads the picture without
        // cropping, and any other value, -1 included, crops it to a circle.
        int userId = -1;
        try {
            if (CommonFunctions.HasValue(feedInfo.getUSER_ID())) {
                userId = Integer.parseInt(feedInfo.getUSER_ID());
            }
        } catch (Exception e) {
            // a non-numeric user id keeps -1
        }
        // A picture URL ending in "/no-image-person.png" is treated like a missing picture, so the
        // initial drawable is shown instead.
        if (CommonFunctions.HasValue(feedInfo.getUSER_PICTURE()) && !feedInfo.getUSER_PICTURE().endsWith("/no-image-person.png")) {
            if (userId == 0) {
                imageLoader.load(feedInfo.getUSER_PICTURE()).placeholder(drawable).error(drawable).into(imgProfile);
            } else {
                imageLoader.load(feedInfo.getUSER_PICTURE()).placeholder(drawable).error(drawable).circleCrop().into(imgProfile);
            }
        } else {
            imgProfile.setImageDrawable(drawable);
        }

        // divider_content is made visible only in the else branch, when there is no attachment or
        // its type is not IMAGE.
        if (CommonFunctions.HasValue(feedInfo.getATTACHEMNT()) && feedInfo.getATTACHMENT_TYPE().equalsIgnoreCase("IMAGE")) {
            imgContent.setVisibility(View.GONE);
        } else {
            imgContent.setVisibility(View.GONE);
            divider_content.setVisibility(View.VISIBLE);
        }

        // The listener is replaced each time updateData runs; a tap stores feedInfo in the static
        // selectedFeedInfo, then opens the detail fragment with the post title and source.
        card_feed_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = feedInfo.getPOST_TITLE();
                selectedFeedInfo = feedInfo;
                mainFragment.ShowDetailView(ClientMappingProxyClass.getFeedDetailFragment().newInstance(feedInfo, false, title, feedInfo.getSOURCE()), CommonActivity.getMessage(context, "APP_Feed_Detail"), true);
            }
        });

        // The participants card gets the same id and source tags as the forum title, by the same
        // HL rule.
        if (isHL) {
            card_participants.setTag(feedInfo.getCOMMUNITY_KEY());
        } else {
            card_participants.setTag(feedInfo.getFEED_PAGE_ID());
        }

        card_participants.setTag(R.id.source, feedInfo.getSOURCE());

        card_participants.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Builds the bookmark JSON with the current user id from MainDB and wraps it in a request body
     * named by the GetFeedPostBookmark string. It then posts it to WSUrl + "/InsertUpdateForum",
     * and runBookmark receives the response.
     */
    protected void postBookmark(String isBookmark, String POST_ID, String POST_TYPE) {
        WSResponce WSR = new WSResponce(context);

        WSRequest Request = new WSRequest(Constants.WSUrl + "/InsertUpdateForum", "", runBookmark, WSResponce.METHOD_POST);


        String strJsonInfo = "";

        strJsonInfo = CommonFunctions.getFeedBookMarkParam(POST_ID, MainDB.GetUserID(), isBookmark, POST_TYPE, "");

        Request.AddParameters("request body", CommonFunctions.getRequestBody(context.getString(R.string.GetFeedPostBookmark), "", "", strJsonInfo));
        Request.SetUploadJsonResponce(true);
        WSR.AddRequest(Request);

        WSR.Start();
    }

    /**
     * The source comes from feedInfo, not from a parameter; for YM the last two arguments are "0"
     * and the post id, and for any other source both are empty strings.
     */
    protected void postLike(String isLike, String POST_ID, String POST_TYPE) {
        WSResponce WSR = new WSResponce(context);

        WSRequest Request = new WSRequest(Constants.WSUrl + "/InsertUpdateForum", "", runLike, WSResponce.METHOD_POST);


        String strJsonInfo = "";

        String source = feedInfo.getSOURCE();

        strJsonInfo = CommonFunctions.getFeedLikeParam(POST_ID, MainDB.GetUserID(), isLike, POST_TYPE, source, CommonFunctions.HasValue(source) && source.equalsIgnoreCase("YM") ? "0" : "", CommonFunctions.HasValue(source) && source.equalsIgnoreCase("YM") ? POST_ID : "");

        Request.AddParameters("request body", CommonFunctions.getRequestBody(context.getString(R.string.GetFeedPostLike), "", "", strJsonInfo));
        Request.SetUploadJsonResponce(true);
        WSR.AddRequest(Request);

        WSR.Start();
    }

    protected RunnableResponse runBookmark = new RunnableResponse() {
        @Override
        public void run() {

            // Only a non-empty response whose ERROR_MESSAGE field equals "success", ignoring case,
            // changes the state; any other answer leaves the flag and the card as they were.
            if (CommonFunctions.HasValue(Response) && CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE").equalsIgnoreCase("success")) {

                // The stored flag is flipped instead of using the value that was sent, so the
                // result follows the local state when the response arrives.
                if (feedInfo.isIS_BOOKMARKED()) {
                    feedInfo.setIS_BOOKMARKED(false);
                } else {
                    feedInfo.setIS_BOOKMARKED(true);
                }
                updateData();

            }
        }
    };

    protected RunnableResponse runLike = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response) && CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE").equalsIgnoreCase("success")) {

                // The count is adjusted locally by one rather than read from the response: a liked
                // post with 3 likes becomes unliked with 2, and an unliked post with 3 becomes
                // liked with 4.
                if (feedInfo.isIS_LIKED()) {
                    feedInfo.setIS_LIKED(false);
                    int total_like = feedInfo.getTOTAL_LIKES();
                    feedInfo.setTOTAL_LIKES(total_like - 1);
                } else {
                    feedInfo.setIS_LIKED(true);
                    int total_like = feedInfo.getTOTAL_LIKES();
                    feedInfo.setTOTAL_LIKES(total_like + 1);
                }
                updateData();

            }
        }
    };
}
