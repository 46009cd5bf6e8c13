/*
 * Fills a RecyclerView with news posts, sponsored cards and an optional leading banner ad, and
 * builds like, bookmark and comment requests for the web service. The rows come from an
 * adapter-owned copy of the posts. When sponsorship data is set, adapter position 0 becomes the
 * banner and every post moves one position later, so bind code subtracts one and stores the
 * resulting list index as the tag of each clickable view for its click handler. Like and bookmark
 * taps put the tapped index in selectedPos and post a request. The matching RunnableResponse
 * callback then updates the row, clears selectedPos and refetches the single post, which is saved
 * to NewsFeedDB and handed to the listener. Navigation, sharing, playback and downloads are passed
 * to the ItemClickListener.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.NewsFeedDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bannerad.BannerAdItemView;
import com.ElneZa.MemberSuite.bean.FeedInfo;
import com.ElneZa.MemberSuite.bean.GetSponsorshipData;
import com.ElneZa.MemberSuite.bean.NewsFeedInfo;
import com.ElneZa.MemberSuite.bean.OrganizationInfo;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.NewsFeedPostParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.EventInitialPosition;
import com.ElneZa.MemberSuite.utility.FileTypeIcon;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.SearchListner;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.card.MaterialCardView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewsFeedsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected RequestManager imageLoader;
    /**
     * Index into newsFeedInfoList of the post whose like, bookmark or comment request is pending.
     * A click handler sets it before posting, and each response callback reads it and then resets
     * it to -1, so it holds one pending row at a time.
     */
    public int selectedPos = -1;
    protected Context mContext;
    protected OrganizationInfo organizationInfo;
    protected View itemView = null;
    private SearchListner searchListner;
    /**
     * Adapter-owned list; the constructors and updateList copy elements into it rather than
     * keeping the caller's list, so later structural changes to the caller's list are not seen
     * here.
     */
    protected List<NewsFeedInfo> newsFeedInfoList;
    /**
     * Overwritten with the post most recently bound in a regular post row, so it does not identify
     * any particular visible row.
     */
    protected NewsFeedInfo feedInfo;
    /**
     * Text put into the search box when a SearchHeaderViewHolder is constructed; set through
     * setSearchText.
     */
    protected String Search;
    /**
     * Screen width minus 20 dp, in pixels, computed once in the constructor; used as the target
     * width when sizing and widening feed images.
     */
    private int screenWidth;
    protected String APP_Comment;
    protected String APP_Comments;
    protected String APP_Like;
    protected String APP_Likes;
    protected String APP_View;
    protected String APP_Views;
    protected String APP_Go_To_Events;
    protected String APP_Tag_Pinned;
    protected String APP_Sponsored;
    /**
     * Configuration message: the value "1" (any case) makes rows show only the date, and any other
     * value shows date and time through getReadableDate.
     */
    protected String APP_NewsOnlyDate;
    /**
     * Module code passed to NewsFeedDB and to the single-post refetch request; stays empty when
     * the five-argument constructor is used.
     */
    String MODULE = "";
    private String APP_click_download;
    private String APP_click_link;
    private String APP_click_video;
    private String APP_click_audio;
    protected ItemClickListener listener;
    /**
     * Module, submodule and code handed to BannerAdItemView together with the sponsorship data
     * when the banner row is bound.
     */
    private String Module, SubModule, SubCode;
    /**
     * When non-null, getItemCount adds one row and adapter position 0 becomes the banner (view
     * type 1), which moves every post down by one position.
     */
    private GetSponsorshipData sponsorshipData;
    /**
     * elapsedRealtime of the last accepted like tap, shared by all rows; a like tap within 1000 ms
     * of it is ignored.
     */
    private long lastClickTime = 0;
    /**
     * Handles the comment response. An ERROR_MESSAGE field equal to success adds one to the
     * pending row's comment count and redraws; any other value shows the comment failure alert. An
     * empty response changes nothing but still clears selectedPos.
     */
    private RunnableResponse runComment = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                // The response is XML, and only its ERROR_MESSAGE field is checked; the match with
                // success ignores case.
                if (CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE").equalsIgnoreCase("success")) {
                    // Relies on selectedPos already holding the commented row's list index,
                    // because postComment itself does not set it.
                    NewsFeedInfo info = newsFeedInfoList.get(selectedPos);
                    info.setTOTAL_COMMENTS(info.getTOTAL_COMMENTS() + 1);
                    newsFeedInfoList.set(selectedPos, info);
                    notifyDataSetChanged();
                } else {
                    ((BaseActivity) mContext).ShowAlert(CommonActivity.getMessage(mContext, "APP_Comment_Fail"));
                }
            }
            selectedPos = -1;
        }
    };
    private UserInfo userInfo;
    /**
     * On success, flips the pending row's liked flag and moves its like count one step in the same
     * direction. For example, a liked post with 5 likes becomes unliked with 4. A failed like
     * shows no alert here, unlike bookmark and comment.
     */
    private RunnableResponse runLike = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                if (CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE").equalsIgnoreCase("success")) {

                    NewsFeedInfo info = newsFeedInfoList.get(selectedPos);
                    if (info.isIS_LIKED()) {
                        info.setIS_LIKED(false);
                        info.setTOTAL_LIKES(info.getTOTAL_LIKES() - 1);
                    } else {
                        info.setIS_LIKED(true);
                        info.setTOTAL_LIKES(info.getTOTAL_LIKES() + 1);
                    }
                    newsFeedInfoList.set(selectedPos, info);
                    notifyDataSetChanged();

                    // Refetches this post so that runNewsFeed can store the server's copy in
                    // NewsFeedDB and pass it to the listener.
                    getNewsFeedPosts(info.getPOST_ID(), info.getCHAPTER_CODE());
                }
            }
            // Cleared whether or not the request succeeded, so the next tap starts from a fresh
            // index.
            selectedPos = -1;
        }
    };
    /**
     * Same flow as runLike, but for the bookmark flag, which is toggled without a counter; a
     * non-success response shows the bookmark failure alert instead.
     */
    private RunnableResponse runBookmark = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                if (CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE").equalsIgnoreCase("success")) {

                    NewsFeedInfo info = newsFeedInfoList.get(selectedPos);
                    if (info.isIS_BOOKMARKED()) {
                        info.setIS_BOOKMARKED(false);
                    } else {
                        info.setIS_BOOKMARKED(true);
                    }
                    newsFeedInfoList.set(selectedPos, info);
                    notifyDataSetChanged();

                    getNewsFeedPosts(info.getPOST_ID(), info.getCHAPTER_CODE());
                } else {
                    ((BaseActivity) mContext).ShowAlert(CommonActivity.getMessage(mContext, "APP_Bookmark_Fail"));
                }
            }
            selectedPos = -1;
        }
    };
    /**
     * Receives the single-post refetch. A response that is empty, or that contains the text
     * ERROR_MESSAGE anywhere, is ignored; otherwise only the first parsed post is used.
     */
    protected RunnableResponse runNewsFeed = new RunnableResponse() {
        @Override
        public void run() {

            if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                ArrayList<NewsFeedInfo> list = (ArrayList<NewsFeedInfo>) new NewsFeedPostParser(Response).GetList();
                if (list != null && list.size() > 0) {
                    NewsFeedInfo newsFeedInfo = list.get(0);
                    // The fresh post is written into the module's NewsFeedDB, and the database is
                    // closed, before the listener is told, so the stored copy is already in place
                    // when the listener runs.
                    NewsFeedDB feedDB = new NewsFeedDB(mContext, MODULE);
                    feedDB.updateNewsPost(newsFeedInfo);
                    feedDB.close();
                    // Reached after like refetches as well as bookmark ones, because runLike and
                    // runBookmark both go through getNewsFeedPosts.
                    listener.onBookmarkResult(newsFeedInfo);
                }
            }
        }
    };

    /**
     * Copies mlist (null gives an empty feed), keeps the listener and organization settings, and
     * leaves MODULE empty. The context must be a HomeScreen, because the screen width is read
     * through that cast, and organizationInfo must be non-null before any holder is created or
     * bound.
     */
    public NewsFeedsAdapter(Context context, List<NewsFeedInfo> mlist, OrganizationInfo info, ItemClickListener Listener, SearchListner searchListner) {
        mContext = context;
        newsFeedInfoList = new ArrayList<>();
        if (mlist != null) {
            newsFeedInfoList.addAll(mlist);
        }

        organizationInfo = info;
        listener = Listener;
        this.searchListner = searchListner;
        Drawable d = GetDrawable(R.drawable.icon_profile);
        d.setColorFilter(null);
        // If 20 dp converts to 60 px, a 1080 px screen gives screenWidth = 1080 - 60 = 1020.
        screenWidth = CommonFunctions.getScreenWidth((HomeScreen) context) - CommonFunctions.convertDpToPixel(20, context);
        imageLoader = Glide.with(mContext);

        // Localized labels are looked up once here and reused on every bind, so message changes
        // made after construction do not reach this adapter.
        APP_Comment = CommonActivity.getMessage(mContext, "APP_Comment");
        APP_Comments = CommonActivity.getMessage(mContext, "APP_Comments");
        APP_Like = CommonActivity.getMessage(mContext, "APP_Like");
        APP_Likes = CommonActivity.getMessage(mContext, "APP_Likes");
        APP_View = CommonActivity.getMessage(mContext, "APP_View");
        APP_Views = CommonActivity.getMessage(mContext, "APP_Views");
        APP_Go_To_Events = CommonActivity.getMessage(mContext, "APP_Go_To_Events");
        APP_Tag_Pinned = CommonActivity.getMessage(mContext, "APP_Tag_Pinned");
        APP_Sponsored = CommonActivity.getMessage(mContext, "APP_Sponsored");
        APP_NewsOnlyDate = CommonActivity.getMessage(mContext, "APP_NewsOnlyDate");

        APP_click_download = CommonActivity.getMessage(mContext, "APP_click_download");
        APP_click_link = CommonActivity.getMessage(mContext, "APP_click_link");
        APP_click_video = CommonActivity.getMessage(mContext, "APP_click_video");
        APP_click_audio = CommonActivity.getMessage(mContext, "APP_click_audio");
    }

    /**
     * Same setup as the other constructor, but also stores module, which is then passed to
     * NewsFeedDB and to the module parameter of the refetch request.
     */
    public NewsFeedsAdapter(Context context, List<NewsFeedInfo> mlist, OrganizationInfo info, ItemClickListener Listener, String
            module, SearchListner searchListner) {
        mContext = context;
        newsFeedInfoList = new ArrayList<>();
        if (mlist != null) {
            newsFeedInfoList.addAll(mlist);
        }
        organizationInfo = info;
        listener = Listener;
        this.searchListner = searchListner;
        MODULE = module;
        Drawable d = GetDrawable(R.drawable.icon_profile);
        d.setColorFilter(null);
        imageLoader = Glide.with(mContext);
        screenWidth = CommonFunctions.getScreenWidth((HomeScreen) context) - CommonFunctions.convertDpToPixel(20, context);
        APP_Comment = CommonActivity.getMessage(mContext, "APP_Comment");
        APP_Comments = CommonActivity.getMessage(mContext, "APP_Comments");
        APP_Like = CommonActivity.getMessage(mContext, "APP_Like");
        APP_Likes = CommonActivity.getMessage(mContext, "APP_Likes");
        APP_View = CommonActivity.getMessage(mContext, "APP_View");
        APP_Views = CommonActivity.getMessage(mContext, "APP_Views");
        APP_Go_To_Events = CommonActivity.getMessage(mContext, "APP_Go_To_Events");
        APP_Tag_Pinned = CommonActivity.getMessage(mContext, "APP_Tag_Pinned");
        APP_Sponsored = CommonActivity.getMessage(mContext, "APP_Sponsored");
        APP_NewsOnlyDate = CommonActivity.getMessage(mContext, "APP_NewsOnlyDate");

        APP_click_download = CommonActivity.getMessage(mContext, "APP_click_download");
        APP_click_link = CommonActivity.getMessage(mContext, "APP_click_link");
        APP_click_video = CommonActivity.getMessage(mContext, "APP_click_video");
        APP_click_audio = CommonActivity.getMessage(mContext, "APP_click_audio");
    }

    /**
     * Stores the banner's sponsorship data and labels. Non-null data inserts the banner row at
     * position 0 and moves every post position, and nothing here refreshes the adapter, so the
     * caller has to.
     */
    public void setSponsorshipData(GetSponsorshipData SponsorshipData, String Module, String SubModule, String SubCode) {
        sponsorshipData = SponsorshipData;
        this.Module = Module;
        this.SubModule = SubModule;
        this.SubCode = SubCode;
    }

    /**
     * Only read when a SearchHeaderViewHolder is constructed, so it has to be set before that
     * holder is created to take effect.
     */
    public void setSearchText(String Search) {
        this.Search = Search;
    }

    /**
     * Replaces the rows with a copy of mList, or empties them when mList is null. No notify call
     * is made, so the caller must trigger the redraw.
     */
    public void updateList(ArrayList<NewsFeedInfo> mList) {
        newsFeedInfoList.clear();
        if (mList != null) {
            newsFeedInfoList.addAll(mList);
        }
    }

    /**
     * Types 0 (post) and 2 (sponsored) share the card_news_feeds layout and MyViewHolder and
     * differ only in how onBindViewHolder fills them. Type 1 inflates the banner layout, and any
     * other type returns null. The itemView field is overwritten on every call.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {

            case 0: {
                itemView = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.card_news_feeds, parent, false);
                return new MyViewHolder(itemView);
            }
            case 1: {
                itemView = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.item_banner_ad, parent, false);
                return new BannerAdViewHolder(itemView);
            }
            case 2: {
                itemView = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.card_news_feeds, parent, false);
                return new MyViewHolder(itemView);
            }
            default:
                return null;
        }
    }

    /**
     * Fills a row according to its view type. For post and sponsored rows the adapter position is
     * first turned into a list index, one less while a banner is present. That index is stored as
     * the tag of the clickable views so the handlers set up in MyViewHolder can find the post in
     * newsFeedInfoList. Holders are recycled, so most visibilities, texts and listeners here are
     * set on both branches of their condition.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        int feedPos = position;
        switch (getItemViewType(position)) {
            case 0: {
                // For example, with a banner present, adapter position 3 maps to list index 2.
                if (sponsorshipData != null) {
                    feedPos = feedPos - 1;
                }
                final NewsFeedInfo info = newsFeedInfoList.get(feedPos);
                feedInfo = info;

                // The source name view carries the chapter code and name as view tags; its click
                // handler turns them into the openUserProfile arguments, using empty strings when
                // a tag is missing.
                if (CommonFunctions.HasValue(info.getSOURCE_NAME())) {
                    ((MyViewHolder) holder).txtFeedOrg.setText(info.getSOURCE_NAME());

                    ((MyViewHolder) holder).txtFeedOrg.setTag(R.id.UserId, info.getCHAPTER_CODE());
                    ((MyViewHolder) holder).txtFeedOrg.setTag(R.id.UserName, info.getCHAPTER_NAME());
                    ((MyViewHolder) holder).txtFeedOrg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String id = (v.getTag(R.id.UserId) != null) ? v.getTag(R.id.UserId).toString() : "";
                            String name = (v.getTag(R.id.UserName) != null) ? v.getTag(R.id.UserName).toString() : "";
                            listener.openUserProfile(id, name);
                        }
                    });
                    ((MyViewHolder) holder).txtFeedOrg.setVisibility(View.VISIBLE);
                    ((MyViewHolder) holder).img_org_news.setVisibility(View.VISIBLE);
                } else {
                    ((MyViewHolder) holder).txtFeedOrg.setVisibility(View.GONE);
                    ((MyViewHolder) holder).img_org_news.setVisibility(View.GONE);
                }
                // CREATED_ON is parsed with this pattern and compared with the current time to
                // build the duration label.
                Date dt = CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", info.getCREATED_ON());
                Date dtCurrent = new Date();

                String readableDate;
                if (CommonFunctions.HasValue(APP_NewsOnlyDate) && APP_NewsOnlyDate.equalsIgnoreCase("1")) {
                    readableDate = CommonFunctions.getReadableDateWOTime(dt, dtCurrent);
                } else {
                    readableDate = getReadableDate(dt, dtCurrent);

                }

                ((MyViewHolder) holder).txtDuration.setText(readableDate);

                ((MyViewHolder) holder).tagViewBox.removeAllViews();
                // Chips are rebuilt from scratch: the box was emptied just above, then one chip is
                // inflated per comma-separated tag up to the cut-off.
                if (CommonFunctions.HasValue(info.getTAGS())) {
                    // Tags are split on plain commas without trimming, so any spaces around a tag
                    // stay in the chip text.
                    String[] split = info.getTAGS().split(",");
                    if (split != null && split.length > 0) {
                        for (int i = 0; i < split.length; i++) {
                            String tag = split[i];
                            View inflate = LayoutInflater.from(mContext).inflate(R.layout.
                                    tag_view_event, null, false);

                            MaterialCardView cardViewTag = inflate.findViewById(R.id.card_view);
                            cardViewTag.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The chip's default tag holds its own text, or more_tag for
                                    // the overflow chip, and R.id.selected holds the post's whole
                                    // TAGS string; both are passed to onTagClicked.
                                    String Tag = view.getTag().toString();
                                    String Tags = view.getTag(R.id.selected).toString();
                                    listener.onTagClicked(Tag, Tags);
                                }
                            });

                            // The tags are set after the listener is attached because the listener
                            // reads them only at click time; the overflow chip's default tag is
                            // overwritten further down.
                            cardViewTag.setTag(tag);
                            cardViewTag.setTag(R.id.selected, info.getTAGS());
                            TextViewPlus txtTag = inflate.findViewById(R.id.txtTag);
                            txtTag.setTag("donotchangefont");
                            txtTag.setText(tag);

                            ((MyViewHolder) holder).tagViewBox.addView(inflate);

                            // only the first three tags are shown, the third becomes a "+N more" chip
                            if (i > 1) {
                                // For example, TAGS "a,b,c,d,e" gives chips a and b, then the
                                // third chip's text c is replaced by "+3" and the App_more_tags
                                // message, since 5 - 2 = 3.
                                txtTag.setText("+" + String.valueOf(split.length - 2) + " " + CommonActivity.getMessage(mContext, "App_more_tags"));
                                cardViewTag.setTag("more_tag");
                                break;
                            }
                        }
                    }
                    ((MyViewHolder) holder).tagViewBox.setVisibility(View.VISIBLE);
                } else {
                    ((MyViewHolder) holder).tagViewBox.setVisibility(View.GONE);
                }

                ((MyViewHolder) holder).txtTitle.setText(CommonFunctions.HasValue(info.getTITLE()) ? info.getTITLE() : "");
                ((MyViewHolder) holder).txtTitle.setVisibility(View.VISIBLE);

                ((MyViewHolder) holder).txtShortDesc.setPadding(0, 0, 0,
                        0);

                if (CommonFunctions.HasValue(info.getSHORT_DESCRIPTION())) {
                    ((MyViewHolder) holder).txtShortDesc.setText(info.getSHORT_DESCRIPTION());
                    ((MyViewHolder) holder).txtShortDesc.setVisibility(View.VISIBLE);
                } else {
                    ((MyViewHolder) holder).txtShortDesc.setVisibility(View.GONE);
                    ((MyViewHolder) holder).txtShortDesc.setOnClickListener(null);
                }

                // The action bar and its divider are shown when any of comment, like, bookmark or
                // share is allowed for the organization. Otherwise they are hidden and the card
                // gets 20 px of bottom content padding instead of none.
                if (((organizationInfo.NEWS_ALLOW_COMMENT
                        || organizationInfo.NEWS_ALLOW_LIKE
                        || organizationInfo.NEWS_ALLOW_BOOKMARK)) || organizationInfo.NEWS_ALLOW_SHARE) {
                    ((MyViewHolder) holder).divider_content.setVisibility(View.VISIBLE);
                    ((MyViewHolder) holder).ll_layout.setVisibility(View.VISIBLE);
                    ((MyViewHolder) holder).card_feed_item.setContentPadding(0, 0, 0, 0);

                    String likeText = APP_Like;
                    // For example, 1 like gives "1 " + APP_Like and 7 likes give "7 " + APP_Likes.
                    // With 0 likes the text stays the bare label, but the count view is hidden
                    // below.
                    if (info.getTOTAL_LIKES() == 1) {
                        likeText = info.getTOTAL_LIKES() + " " + APP_Like;
                    } else if (info.getTOTAL_LIKES() > 1) {
                        likeText = info.getTOTAL_LIKES() + " " + APP_Likes;
                    }
                    if (organizationInfo.NEWS_ALLOW_LIKE && (info.getTOTAL_LIKES() == 1 || info.getTOTAL_LIKES() > 1)) {
                        ((MyViewHolder) holder).txtLikeCount.setText(likeText);
                        ((MyViewHolder) holder).txtLikeCount.setVisibility(View.VISIBLE);
                    } else {
                        ((MyViewHolder) holder).txtLikeCount.setVisibility(View.GONE);
                    }

                    String ViewText;
                    // At most one decimal is shown. For example, 2,500,000 views print as "2.5m",
                    // 25,300 views fail the million test and print as "25.3k", and 900 views print
                    // as "900".
                    DecimalFormat df = new DecimalFormat("#.#");
                    df.setMaximumFractionDigits(1);
                    // Integer division truncates, so views is the whole number of millions (or of
                    // thousands in the branch below) before the > 1 test.
                    int views = Math.abs(info.getTOTAL_VIEWS() / 1000000);
                    if (views > 1) {
                        ViewText = df.format((float) info.getTOTAL_VIEWS() / 1000000) + "m";
                        ((MyViewHolder) holder).txtViewCount.setText(ViewText + " " + APP_Views);
                    } else
                    {
                        views = Math.abs(info.getTOTAL_VIEWS() / 1000);
                        if (views > 1) {
                            ViewText = df.format((float) info.getTOTAL_VIEWS() / 1000) + "k";
                            ((MyViewHolder) holder).txtViewCount.setText(ViewText + " " + APP_Views);
                        }else {
                            ((MyViewHolder) holder).txtViewCount.setText(String.valueOf(info.getTOTAL_VIEWS()) + " " + APP_Views);
                        }
                    }

                    // A total of zero or less hides the view-count text even though it was filled
                    // above.
                    if (info.getTOTAL_VIEWS() > 0) {
                        ((MyViewHolder) holder).txtViewCount.setVisibility(View.VISIBLE);
                    } else {
                        ((MyViewHolder) holder).txtViewCount.setVisibility(View.GONE);
                    }

                    // Comment wording follows the same one-versus-more rule as likes, and the
                    // count is only shown when comments are allowed.
                    String CommentText = APP_Comment;
                    if (info.getTOTAL_COMMENTS() == 1) {
                        CommentText = info.getTOTAL_COMMENTS() + " " + APP_Comment;
                    } else if (info.getTOTAL_COMMENTS() > 1) {
                        CommentText = info.getTOTAL_COMMENTS() + " " + APP_Comments;
                    }
                    if (organizationInfo.NEWS_ALLOW_COMMENT && (info.getTOTAL_COMMENTS() == 1 || info.getTOTAL_COMMENTS() > 1)) {
                        ((MyViewHolder) holder).txtCommentCount.setText(CommentText);
                        ((MyViewHolder) holder).txtCommentCount.setVisibility(View.VISIBLE);
                    } else {
                        ((MyViewHolder) holder).txtCommentCount.setVisibility(View.GONE);
                    }

                    if (organizationInfo.NEWS_ALLOW_BOOKMARK) {
                        ((MyViewHolder) holder).imgBookmark.setVisibility(View.VISIBLE);
                    } else {
                        ((MyViewHolder) holder).imgBookmark.setVisibility(View.GONE);
                    }

                    if (organizationInfo.NEWS_ALLOW_SHARE) {
                        ((MyViewHolder) holder).ll_share.setVisibility(View.VISIBLE);
                    } else {
                        ((MyViewHolder) holder).ll_share.setVisibility(View.GONE);
                    }
                } else {
                    ((MyViewHolder) holder).divider_content.setVisibility(View.GONE);
                    ((MyViewHolder) holder).llLike.setVisibility(View.GONE);
                    ((MyViewHolder) holder).ll_share.setVisibility(View.GONE);
                    ((MyViewHolder) holder).ll_layout.setVisibility(View.GONE);

                    ((MyViewHolder) holder).card_feed_item.setContentPadding(0, 0, 0, 20);
                }

                // The liked and bookmarked icons are tinted with the brand color on a mutated
                // copy, so the shared resource is not recoloured. The unset state reloads the
                // plain resource, which replaces any tinted icon left on a recycled holder.
                if (info.isIS_LIKED()) {
                    ((MyViewHolder) holder).imgLike.setImageDrawable(GetDrawable(R.drawable.ic_like_forum,
                            MainFragment.brandcolor).mutate());
                } else {
                    ((MyViewHolder) holder).imgLike.setImageResource(R.drawable.ic_like_forum);
                }

                if (info.isIS_BOOKMARKED()) {
                    ((MyViewHolder) holder).imgBookmark.setImageDrawable(GetDrawable(R.drawable.ic_bookmark_forum_set,
                            MainFragment.brandcolor).mutate());
                } else {
                    ((MyViewHolder) holder).imgBookmark.setImageResource(R.drawable.ic_bookmark_item);
                }


                if (info.isIS_PINNED()) {
                    ((MyViewHolder) holder).txt_pinned.setText(APP_Tag_Pinned);
                    ((MyViewHolder) holder).txt_pinned.setVisibility(View.VISIBLE);
                } else {
                    ((MyViewHolder) holder).txt_pinned.setVisibility(View.GONE);
                }
                ((MyViewHolder) holder).txt_sponsored.setVisibility(View.GONE);

                ((MyViewHolder) holder).llLike.setTag(feedPos);
                ((MyViewHolder) holder).imgBookmark.setTag(feedPos);
                ((MyViewHolder) holder).ll_share.setTag(feedPos);
                ((MyViewHolder) holder).imgProfile.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String id = (v.getTag(R.id.UserId) != null) ? v.getTag(R.id.UserId).toString() : "";
                        String name = (v.getTag(R.id.UserName) != null) ? v.getTag(R.id.UserName).toString() : "";
                        listener.openUserProfile(id, name);
                    }
                });

                // The image area is shown only when ATTACHEMNT is set. ATTACHMENT_SIZE, when
                // present, is "width|height" in pixels and sizes the view before the image
                // arrives.
                if (CommonFunctions.HasValue(info.getATTACHEMNT())) {
                    ((MyViewHolder) holder).imgContent.setVisibility(View.VISIBLE);
                    if (CommonFunctions.HasValue(info.getATTACHMENT_SIZE())) {
                        // "\\" + "|" builds the regex \|, a literal pipe, so "1200|800" splits
                        // into 1200 and 800. A value without two numeric parts throws from the
                        // array access or from parseInt.
                        String[] split = info.getATTACHMENT_SIZE().split("\\" + "|");
                        int width = Integer.parseInt(split[0]);
                        int height = Integer.parseInt(split[1]);

                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) ((MyViewHolder) holder).imgContent.getLayoutParams();
                        params.height = CommonFunctions.calculateImageHeight(width, height, screenWidth - 20);
                        ((MyViewHolder) holder).imgContent.setLayoutParams(params);
                    }
                    // Both branches load the same ATTACHEMNT URL; LINK_TYPE VIDEO or AUDIO only
                    // decides whether the play overlay is shown.
                    String link;
                    if (CommonFunctions.HasValue(info.getLINK_TYPE()) &&
                            (info.getLINK_TYPE().equalsIgnoreCase("VIDEO")
                                    || info.getLINK_TYPE().equalsIgnoreCase("AUDIO"))) {
                        link = info.getATTACHEMNT();
                        ((MyViewHolder) holder).imgVideo.setVisibility(View.VISIBLE);
                    } else {
                        link = info.getATTACHEMNT();
                        ((MyViewHolder) holder).imgVideo.setVisibility(View.GONE);
                    }

                    // The listener replaces Glide's own display step: it turns the result into a
                    // bitmap, picks a height and scale type, rounds the corners and sets the
                    // bitmap on the view itself.
                    imageLoader.load(link).apply(CommonFunctions.getGlideRequestOptions(mContext)).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false leaves a failed load to Glide's normal error
                            // handling.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // into(ImageView) on a Drawable request produces a
                            // DrawableImageViewTarget, so this cast reaches the ImageView being
                            // loaded.
                            ImageView picView = ((DrawableImageViewTarget) target).getView();
                            Bitmap bitmap = CommonFunctions.createBitmapFromDrawable(resource);
                            picView.setScaleType(ImageView.ScaleType.FIT_XY);
                            int width, height;
                            if (CommonFunctions.HasValue(info.getATTACHMENT_SIZE())) {
                                String[] split = info.getATTACHMENT_SIZE().split("\\|");
                                width = Integer.parseInt(split[0]);
                                height = Integer.parseInt(split[1]);
                            } else {
                                width = bitmap.getWidth();
                                height = bitmap.getHeight();
                            }

                            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) picView.getLayoutParams();
                            int imgHeight = 0;
                            // Portrait or square images get a fixed 200 dp height with FIT_CENTER;
                            // landscape images keep FIT_XY and a height scaled to screenWidth. For
                            // example, "800|800" takes the 200 dp branch and "1200|800" the
                            // landscape branch.
                            if (height >= width) {
                                imgHeight = CommonFunctions.convertDpToPixel(200, mContext);
                                picView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            } else {
                                if (width < screenWidth) {
                                    // A landscape bitmap narrower than screenWidth goes through
                                    // fullWidthImage before the corners are rounded; when
                                    // ATTACHMENT_SIZE is set, the comparison uses that declared
                                    // width rather than the bitmap's.
                                    bitmap = CommonFunctions.fullWidthImage(bitmap, screenWidth);
                                }
                                imgHeight = CommonFunctions.calculateImageHeight(width, height, screenWidth);
                            }
                            params.height = imgHeight;

                            Bitmap bitmap1 = CommonFunctions.getRoundedCornerBitmap(bitmap, CommonFunctions.convertDpToPixel(10, mContext));

                            picView.setImageBitmap(bitmap1);
                            picView.setLayoutParams(params);
                            // Returning true tells Glide the resource was handled, so it does not
                            // also put the original drawable over the rounded bitmap.
                            return true;
                        }
                    }).into(((MyViewHolder) holder).imgContent);
                } else {
                    ((MyViewHolder) holder).imgContent.setVisibility(View.GONE);
                    ((MyViewHolder) holder).imgVideo.setVisibility(View.GONE);
                }

                ((MyViewHolder) holder).imgContent.setTag(feedPos);
                ((MyViewHolder) holder).imgContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag holds the list index stored during bind; with no tag, the click
                        // does nothing.
                        if (v.getTag() != null) {
                            int pos = (int) v.getTag();
                            NewsFeedInfo info = newsFeedInfoList.get(pos);
                            if (CommonFunctions.HasValue(info.getLINK_TYPE()) &&
                                    (info.getLINK_TYPE().equalsIgnoreCase("VIDEO")
                                            || info.getLINK_TYPE().equalsIgnoreCase("AUDIO"))) {

                                // Playable posts open the player. Otherwise OPEN_URL decides
                                // between opening the link and showing the detail screen with
                                // showComment false.
                                listener.playVideo(info);
                            } else if (info.isOPEN_URL()) {
                                listener.performLink(info);
                            } else {
                                listener.showFeedDetail(info, false);
                            }
                        }
                    }
                });
                ((MyViewHolder) holder).ll_details.setTag(feedPos);
                ((MyViewHolder) holder).ll_details.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The details text follows the same OPEN_URL rule as the image, without
                        // the media check.
                        if (v.getTag() != null) {
                            int pos = (int) v.getTag();
                            NewsFeedInfo info = newsFeedInfoList.get(pos);
                            if (info.isOPEN_URL()) {
                                listener.performLink(info);
                            } else {
                                listener.showFeedDetail(info, false);
                            }
                        }
                    }
                });
                // The attachment chip shows the title and an icon that FileTypeIcon picks from the
                // URL's file extension. Its click handler in MyViewHolder checks access before
                // opening the URL.
                if (CommonFunctions.HasValue(info.getATTACHMENT_URL())) {
                    ((MyViewHolder) holder).card_attachment.setVisibility(View.VISIBLE);
                    ((MyViewHolder) holder).card_attachment.setCardBackgroundColor(Color.parseColor("#F4F5FA"));
                    ((MyViewHolder) holder).card_attachment.setTag(feedPos);
                    ((MyViewHolder) holder).txtAttachment.setText(info.getATTACHMENT_TITLE());
                    String filename = "";
                    if (CommonFunctions.HasValue(info.getATTACHMENT_URL())) {
                        filename = CommonFunctions.getFileExtension(info.getATTACHMENT_URL());
                    }
                    AndroidLog.i("test", info.getATTACHMENT_TITLE() + " file extension: " + filename);
                    ((MyViewHolder) holder).img_attachment.setImageResource(FileTypeIcon.getColor(filename));
                } else {
                    ((MyViewHolder) holder).card_attachment.setVisibility(View.GONE);
                }

                // The link card has two forms. A URL starting with http becomes a link, download,
                // video or audio entry whose icon and label depend on LINK_TYPE, in brand color.
                // Any other value is shown as a go-to-events entry with the open icon.
                if (CommonFunctions.HasValue(info.getLINK_URL())) {
                    ((MyViewHolder) holder).card_event_link.setVisibility(View.VISIBLE);
                    ((MyViewHolder) holder).card_event_link.setTag(feedPos);
                    // startsWith is case-sensitive, so a URL beginning "HTTP" takes the events
                    // branch.
                    if (info.getLINK_URL().startsWith("http")) {
                        ((MyViewHolder) holder).img_event_link_open.setVisibility(View.GONE);
                        if (CommonFunctions.HasValue(info.getLINK_TYPE())) {
                            // An empty or unrecognised LINK_TYPE falls back to the generic link
                            // icon and label.
                            if (info.getLINK_TYPE().equalsIgnoreCase("DOWNLOAD")) {

                                ((MyViewHolder) holder).img_event_link.setImageDrawable(GetDrawable(R.drawable.ic_download_news));
                                ((MyViewHolder) holder).txt_event_link.setText(APP_click_download);
                            } else if (info.getLINK_TYPE().equalsIgnoreCase("VIDEO")) {

                                ((MyViewHolder) holder).img_event_link.setImageDrawable(GetDrawable(R.drawable.ic_play_news));
                                ((MyViewHolder) holder).txt_event_link.setText(APP_click_video);
                            } else if (info.getLINK_TYPE().equalsIgnoreCase("AUDIO")) {
                                ((MyViewHolder) holder).img_event_link.setImageDrawable(GetDrawable(R.drawable.ic_audio_news));
                                ((MyViewHolder) holder).txt_event_link.setText(APP_click_audio);
                            } else {
                                ((MyViewHolder) holder).img_event_link.setImageDrawable(GetDrawable(R.drawable.ic_link_news));
                                ((MyViewHolder) holder).txt_event_link.setText(APP_click_link);
                            }
                        } else {
                            ((MyViewHolder) holder).img_event_link.setImageDrawable(GetDrawable(R.drawable.ic_link_news));
                            ((MyViewHolder) holder).txt_event_link.setText(APP_click_link);
                        }
                        ((MyViewHolder) holder).txt_event_link.setTextColor(MainFragment.brandcolor);
                    } else {
                        ((MyViewHolder) holder).txt_event_link.setTextColor(mContext.getResources().getColor(R.color.link_color));
                        ((MyViewHolder) holder).img_event_link.setImageDrawable(GetDrawable(R.drawable.ic_event, MainFragment.brandcolor));
                        ((MyViewHolder) holder).img_event_link_open.setImageDrawable(GetDrawable(R.drawable.ic_open_link, MainFragment.brandcolor));
                        ((MyViewHolder) holder).img_event_link_open.setVisibility(View.VISIBLE);
                        ((MyViewHolder) holder).txt_event_link.setPaintFlags(0);
                        ((MyViewHolder) holder).txt_event_link.setText(APP_Go_To_Events);
                    }
                } else {
                    ((MyViewHolder) holder).card_event_link.setVisibility(View.GONE);
                }
                ((MyViewHolder) holder).card_feed_item.setTag(feedPos);
                ((MyViewHolder) holder).card_feed_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps on the whole card follow the same OPEN_URL rule as the details
                        // text.
                        if (v.getTag() != null) {
                            int pos = (int) v.getTag();
                            NewsFeedInfo info = newsFeedInfoList.get(pos);
                            if (info.isOPEN_URL()) {
                                listener.performLink(info);
                            } else {
                                listener.showFeedDetail(info, false);
                            }
                        }
                    }
                });
                break;
            }
            // Banner row: a new BannerAdItemView is built on every bind from the sponsorship data
            // and labels given to setSponsorshipData, and it loads the banner into the holder's
            // image.
            case 1:
                BannerAdItemView adItemView = new BannerAdItemView(mContext, sponsorshipData, Module, SubModule, SubCode, false);
                adItemView.getBannerImage(((BannerAdViewHolder) holder).img_banner);
                break;
            // Sponsored row: it reuses the post layout but hides the source, action bar, view
            // count and pinned label, shows the sponsored label, and sends card and image taps to
            // performLink or the player.
            case 2: {
                // Same position-to-index shift as the post row.
                if (sponsorshipData != null) {
                    feedPos = feedPos - 1;
                }
                final NewsFeedInfo info = newsFeedInfoList.get(feedPos);
                ((MyViewHolder) holder).txtFeedOrg.setVisibility(View.GONE);
                ((MyViewHolder) holder).img_org_news.setVisibility(View.GONE);


                ((MyViewHolder) holder).divider_content.setVisibility(View.GONE);
                ((MyViewHolder) holder).ll_like_comment.setVisibility(View.GONE);
                ((MyViewHolder) holder).ll_layout.setVisibility(View.GONE);

                ((MyViewHolder) holder).txtViewCount.setVisibility(View.GONE);
                ((MyViewHolder) holder).imgVideo.setVisibility(View.GONE);

                ((MyViewHolder) holder).txt_sponsored.setText(APP_Sponsored);
                ((MyViewHolder) holder).txt_sponsored.setVisibility(View.VISIBLE);

                ((MyViewHolder) holder).txt_pinned.setVisibility(View.GONE);

                // Image handling mirrors the post row, except that only VIDEO shows the play
                // overlay; a tap on an AUDIO item still goes to playVideo below.
                if (CommonFunctions.HasValue(info.getATTACHEMNT())) {
                    ((MyViewHolder) holder).imgContent.setVisibility(View.VISIBLE);
                    if (CommonFunctions.HasValue(info.getATTACHMENT_SIZE())) {
                        String[] split = info.getATTACHMENT_SIZE().split("\\" + "|");
                        int width = Integer.parseInt(split[0]);
                        int height = Integer.parseInt(split[1]);

                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) ((MyViewHolder) holder).imgContent.getLayoutParams();
                        params.height = CommonFunctions.calculateImageHeight(width, height, screenWidth - 20);
                        ((MyViewHolder) holder).imgContent.setLayoutParams(params);
                    }
                    String link;
                    if (CommonFunctions.HasValue(info.getLINK_TYPE()) && info.getLINK_TYPE().equalsIgnoreCase("VIDEO")) {
                        link = info.getATTACHEMNT();
                        ((MyViewHolder) holder).imgVideo.setVisibility(View.VISIBLE);
                    } else {
                        link = info.getATTACHEMNT();
                        ((MyViewHolder) holder).imgVideo.setVisibility(View.GONE);
                    }

                    // Same sizing rules as the post row: 200 dp for portrait or square,
                    // screen-width scaling for landscape, and 10 dp rounded corners.
                    imageLoader.load(link).apply(CommonFunctions.getGlideRequestOptions(mContext)).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            ImageView picView = ((DrawableImageViewTarget) target).getView();
                            Bitmap bitmap = CommonFunctions.createBitmapFromDrawable(resource);
                            picView.setScaleType(ImageView.ScaleType.FIT_XY);
                            int width, height;
                            if (CommonFunctions.HasValue(info.getATTACHMENT_SIZE())) {
                                String[] split = info.getATTACHMENT_SIZE().split("\\|");
                                width = Integer.parseInt(split[0]);
                                height = Integer.parseInt(split[1]);
                            } else {
                                width = bitmap.getWidth();
                                height = bitmap.getHeight();
                            }

                            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) picView.getLayoutParams();
                            int imgHeight = 0;
                            if (height >= width) {
                                imgHeight = CommonFunctions.convertDpToPixel(200, mContext);
                                picView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            } else {
                                if (width < screenWidth) {
                                    bitmap = CommonFunctions.fullWidthImage(bitmap, screenWidth);
                                }
                                imgHeight = CommonFunctions.calculateImageHeight(width, height, screenWidth);
                            }
                            params.height = imgHeight;

                            Bitmap bitmap1 = CommonFunctions.getRoundedCornerBitmap(bitmap, CommonFunctions.convertDpToPixel(10, mContext));

                            picView.setImageBitmap(bitmap1);
                            picView.setLayoutParams(params);
                            return true;
                        }
                    }).into(((MyViewHolder) holder).imgContent);
                } else {
                    ((MyViewHolder) holder).imgContent.setVisibility(View.GONE);
                    // Without an image the sponsored label is re-anchored: a 10 dp left margin,
                    // its top aligned with the title's top, and its bottom-to-top constraint
                    // removed.
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) ((MyViewHolder) holder).txt_sponsored.getLayoutParams();
                    params.setMargins(CommonFunctions.convertDpToPixel(10, mContext),
                            0, 0, 0);
                    params.topToTop = ((MyViewHolder) holder).txtTitle.getId();
                    params.bottomToTop = ConstraintSet.UNSET;
                    ((MyViewHolder) holder).txt_sponsored.setLayoutParams(params);
                }

                ((MyViewHolder) holder).imgContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Here the card's own info is captured in the closure instead of being
                        // read from a tag.
                        if (CommonFunctions.HasValue(info.getLINK_TYPE()) &&
                                (info.getLINK_TYPE().equalsIgnoreCase("VIDEO")
                                        || info.getLINK_TYPE().equalsIgnoreCase("AUDIO"))) {

                            listener.playVideo(info);
                        } else {
                            listener.performLink(info);
                        }
                    }
                });

                ((MyViewHolder) holder).txtTitle.setText(CommonFunctions.HasValue(info.getTITLE()) ? info.getTITLE() : "");
                ((MyViewHolder) holder).txtTitle.setVisibility(View.VISIBLE);

                // With a description, the text gets 10 dp of bottom padding. Without one it is
                // made INVISIBLE rather than GONE, so its space stays in the layout.
                if (CommonFunctions.HasValue(info.getSHORT_DESCRIPTION())) {
                    ((MyViewHolder) holder).txtShortDesc.setText(info.getSHORT_DESCRIPTION());
                    ((MyViewHolder) holder).txtShortDesc.setVisibility(View.VISIBLE);
                    ((MyViewHolder) holder).txtShortDesc.setPadding(0, 0, 0,
                            CommonFunctions.convertDpToPixel(10, MainDB.context));
                } else {
                    ((MyViewHolder) holder).txtShortDesc.setVisibility(View.INVISIBLE);
                    ((MyViewHolder) holder).txtShortDesc.setPadding(0, 0, 0,
                            0);
                }
                // The chapter logo, when present, loads into the profile image with the default
                // profile icon as placeholder. The profile click is cleared so a handler left from
                // a recycled post row does not fire here.
                if (CommonFunctions.HasValue(info.getCHAPTER_LOGO())) {
                    ((MyViewHolder) holder).imgProfile.setVisibility(View.VISIBLE);
                    imageLoader.load(info.getCHAPTER_LOGO())
                            .placeholder(GetDrawable(R.drawable.icon_profile)).into(((MyViewHolder) holder).imgProfile);


                } else {
                    ((MyViewHolder) holder).imgProfile.setVisibility(View.GONE);
                }
                ((MyViewHolder) holder).imgProfile.setOnClickListener(null);
                ((MyViewHolder) holder).card_feed_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every tap on a sponsored card goes to performLink, whatever its OPEN_URL
                        // flag.
                        listener.performLink(info);
                    }
                });
                break;
            }
        }
    }


    /**
     * Returns a mutated copy tinted with SRC_IN, which paints every non-transparent pixel in
     * color; mutating keeps the tint off other users of the same resource.
     */
    public Drawable GetDrawable(int Recource, int color) {
        Drawable drawable = GetDrawable(Recource).mutate();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    /**
     * AppCompatResources also inflates vector drawables on older platform versions.
     */
    public Drawable GetDrawable(int Recource) {
        return AppCompatResources.getDrawable(mContext, Recource);
    }

    /**
     * An empty list gives 0 rows even when sponsorship data is set, so the banner appears only
     * alongside at least one post. For example, 10 posts plus sponsorship give 11 rows.
     */
    @Override
    public int getItemCount() {
        int count = 0;
        if (newsFeedInfoList.size() > 0) {
            count += newsFeedInfoList.size();
            if (sponsorshipData != null) {
                count += 1;
            }
        }
        return count;
    }


    /**
     * Position 0 is the banner when sponsorship data exists. Any other position maps to a list
     * index and is type 0 when POST_TYPE equals POST (any case), otherwise type 2; an index past
     * the end of the list also gives 2.
     */
    @Override
    public int getItemViewType(int position) {
        int feedPos = position;

        if (sponsorshipData != null) {
            feedPos = feedPos - 1;
        }
        if (position == 0 && sponsorshipData != null) {
            return 1;
        } else if (newsFeedInfoList != null && newsFeedInfoList.size() > feedPos) {
            if (newsFeedInfoList.get(feedPos).getPOST_TYPE().equalsIgnoreCase("POST")) {
                return 0;
            } else return 2;
        } else return 2;
    }

    /**
     * Paints a 5 dp rounded background: brand color and enabled when isFilled is true, grey and
     * disabled otherwise.
     */
    private void SetBackground(boolean isFilled, View v) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(isFilled ? MainFragment.brandcolor : Color.parseColor("#999999"));
        shape.setCornerRadius(CommonFunctions.convertDpToPixel(5, mContext));
        v.setBackground(shape);
        v.setEnabled(isFilled);
    }


    /**
     * Builds a COMMENT insert for the post with the current user ID and sends it to
     * InsertUpdateRecord. runComment applies the reply using selectedPos, so the row index must be
     * set before this call.
     */
    private void postComment(FeedInfo feedInfo, String comment) {

        WSResponce res = new WSResponce(mContext);

        WSRequest req = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "",
                runComment, WSResponce.METHOD_POST);

        // The post ID fills two argument slots of getFeedCommentParam, and the other unused slots
        // are empty strings.
        String jsonstr = CommonFunctions.getFeedCommentParam(feedInfo.getFEED_PAGE_ID(), feedInfo.getPOST_ID(),
                feedInfo.getPOST_ID(), "", comment, "", "", ""
                , MainDB.GetUserID(), "COMMENT");

        String strRequestBody = CommonFunctions.getRequestBody(mContext.getString(R.string.GetNewsFeedPostDetails), "", "", jsonstr);

        req.AddParameters("request body", strRequestBody);
        req.SetUploadJsonResponce(true);
        res.AddRequest(req);
        res.Start();
    }

    /**
     * isLike is "1" to like and "0" to unlike. With no stored user ID, no request is sent and the
     * login screen is opened for result instead. The request runs in the background without a
     * progress dialog, and runLike applies the result.
     */
    protected void postLike(String isLike, String postId) {
        if (CommonFunctions.HasValue(MainDB.GetUserID())) {
            WSResponce res = new WSResponce(mContext);
            WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "",
                    runLike, WSResponce.METHOD_POST);
            String jsonstr = CommonFunctions.getNewFeedLikeParam(postId, MainDB.GetUserID(), isLike);
            String strRequestBody = CommonFunctions.getRequestBody(mContext.getString(R.string.GetNewsFeedPostLike), "", "", jsonstr);

            request.AddParameters("request body", strRequestBody);
            request.SetUploadJsonResponce(true);
            res.AddRequest(request);
            res.showProgressDialog(false);
            res.StartInBackGround();
        } else
            ((BaseActivity) mContext).startLoginActivityForResult();
    }

    /**
     * Bookmark counterpart of postLike: "1" adds and "0" removes the current user's bookmark,
     * runBookmark applies the result, and a missing user ID opens login instead.
     */
    protected void postBookmark(String isLike, String postId) {
        if (CommonFunctions.HasValue(MainDB.GetUserID())) {
            WSResponce res = new WSResponce(mContext);
            WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "",
                    runBookmark, WSResponce.METHOD_POST);
            String jsonstr = CommonFunctions.getNewFeedBookMarkParam(postId, MainDB.GetUserID(), isLike);
            String strRequestBody = CommonFunctions.getRequestBody(mContext.getString(R.string.GetNewsFeedPostLike), "", "", jsonstr);

            request.AddParameters("request body", strRequestBody);
            request.SetUploadJsonResponce(true);
            res.AddRequest(request);
            res.Start();
        } else
            ((BaseActivity) mContext).startLoginActivityForResult();
    }

    /**
     * Asks GetData for one post, filtered by its ID, in the background without a progress dialog;
     * runNewsFeed stores and forwards the first post returned.
     */
    protected void getNewsFeedPosts(String postId, String chapterCode) {
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", runNewsFeed, WSResponce.METHOD_POST);
        // For example, post ID 42 gives the filter POST_ID=42.
        String searchByValue = "POST_ID=" + postId;

        WSResponce res = new WSResponce(mContext);

        String jsonStr = CommonFunctions.getNewsFeedPostParam("", "", MODULE);
        String strRequestBody = CommonFunctions.getRequestBody(mContext.getString(R.string.GetNewsFeedPosts),
                searchByValue, jsonStr, "1", "20");

        request.AddParameters("request body", strRequestBody);
        request.SetUploadJsonResponce(true);
        res.AddRequest(request);
        res.showProgressDialog(false);
        res.StartInBackGround();
    }

    /**
     * Loads one of three background images, chosen by the first letter of text, into imageView
     * with a circular crop; a null imageView returns at once.
     */
    public void showRandomBg(final ImageView imageView, String text) {
        if (imageView == null)
            return;
        String initial = "#";
        if (CommonFunctions.HasValue(text)) {
            // Only the first character of the trimmed text is used; text without a value keeps
            // "#".
            initial = text.trim().substring(0, 1);
        }
        // Only uppercase A to Z and ? are accepted, and anything else, including lowercase letters
        // and digits, becomes "#". For example, "Annual" maps to "A" and "annual" to "#".
        if (!"?ABCDEFGHIJKLMNOPQRSTUVWXYZ".contains(initial)) {
            initial = "#";
        }
        // The value from EventInitialPosition.CODE picks the image: 1 gives event_bg_1, 2 gives
        // event_bg_2 and any other value gives event_bg_3.
        int position = EventInitialPosition.CODE.get(initial);
        Bitmap bitmap;
        if (position == 1) {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.event_bg_1);
        } else if (position == 2) {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.event_bg_2);
        } else {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.event_bg_3);
        }
        // A decoded image narrower than screenWidth is widened before Glide crops it to a circle.
        if (bitmap.getWidth() < screenWidth) {
            bitmap = CommonFunctions.fullWidthImage(bitmap, screenWidth);
        }
        RequestBuilder builder = Glide.with(mContext).load(bitmap).
                placeholder(R.drawable.ic_default_user);
        ((RequestBuilder) builder.circleCrop()).into(imageView);
    }


    /**
     * Subclasses can override this to change the relative date text; post rows use it unless
     * APP_NewsOnlyDate is "1".
     */
    protected String getReadableDate(Date date, Date dateCurrent) {
        String createDate = CommonFunctions.getReadableDate(date, dateCurrent);
        return createDate;
    }

    /**
     * Records a LIKE analytics row with the selected menu, the post's ID and title and a GMT
     * timestamp; a null post gives an empty ID and title. The like tap calls it only when liking,
     * not when unliking.
     */
    private void updateLikeAnalytics(NewsFeedInfo newsFeedInfo) {
        String title = (newsFeedInfo != null) ? newsFeedInfo.getTITLE() : "";
        String entityCode = (newsFeedInfo != null) ? newsFeedInfo.getPOST_ID() : "";
        AnalyticsDB analyticsDB = new AnalyticsDB(mContext);
        analyticsDB.InsertAnalytics(AppSharedPref.getSelectedMenu(), "", "", "", "LIKE",
                entityCode, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "",
                "", title, "");
        analyticsDB.close();
    }

    /**
     * Bookmark counterpart of updateLikeAnalytics, called only when a bookmark is added.
     */
    private void updateBookmarkAnalytics(NewsFeedInfo newsFeedInfo) {
        String title = (newsFeedInfo != null) ? newsFeedInfo.getTITLE() : "";
        String entityCode = (newsFeedInfo != null) ? newsFeedInfo.getPOST_ID() : "";
        AnalyticsDB analyticsDB = new AnalyticsDB(mContext);
        analyticsDB.InsertAnalytics(AppSharedPref.getSelectedMenu(), "", "", "", "BOOKMARK",
                entityCode, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "",
                "", title, "");
        analyticsDB.close();
    }

    /**
     * Host callbacks. Row taps resolve to showFeedDetail, performLink, playVideo or
     * performDownload. Share, tag and profile taps, and the refreshed post after a like or
     * bookmark, are passed out through the other methods.
     */
    public interface ItemClickListener {
        void showFeedDetail(NewsFeedInfo info, boolean showComment);

        void performLink(NewsFeedInfo info);

        void shareNews(NewsFeedInfo info);

        void onBookmarkResult(NewsFeedInfo info);

        void openUserProfile(String id, String name);

        void onTagClicked(String tag, String FullTag);

        void playVideo(NewsFeedInfo info);

        void performDownload(NewsFeedInfo info);
    }

    /**
     * Search bar holder: it fills the box from Search and runs a search from the search icon or
     * from the keyboard's search, done or go action. Its clear button empties the box and reports
     * an empty search with the cleared flag true.
     */
    protected class SearchHeaderViewHolder extends RecyclerView.ViewHolder {
        protected EditText et_search;
        protected ImageView imgClose;
        /**
         * True once a search has been attempted, which keeps the clear button visible when the
         * text is deleted by hand; the clear button sets it back to false.
         */
        private boolean isSearched = false;
        private ImageView imgSearch;

        public SearchHeaderViewHolder(View itemView) {
            super(itemView);
            et_search = (EditText) itemView.findViewById(R.id.et_search);
            imgClose = (ImageView) itemView.findViewById(R.id.imgClose);
            imgSearch = (ImageView) itemView.findViewById(R.id.imgSearch);

            // Prefilled once per holder; the clear button shows only when Search has text.
            if (CommonFunctions.HasValue(Search)) {
                et_search.setText(Search);
                imgClose.setVisibility(View.VISIBLE);
            } else {
                imgClose.setVisibility(View.GONE);
            }

            imgSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PerformSearch();
                }
            });

            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // isSearched is reset before the text is cleared so that afterTextChanged,
                    // seeing length 0, hides the clear button.
                    isSearched = false;
                    et_search.setText("");
                    if (searchListner != null) {
                        searchListner.onSearch(et_search.getText().toString(), true);
                    }
                }
            });

            et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Returning true consumes the three submit actions; any other action is left
                    // to default handling.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH
                            || actionId == EditorInfo.IME_ACTION_DONE
                            || actionId == EditorInfo.IME_ACTION_GO) {
                        PerformSearch();
                        return true;
                    }
                    return false;
                }
            });

            et_search.setHint(MainDB.getMessage(mContext, "APP_Search"));
            // setting on text changed listener

            et_search.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable arg0) {
                    // The clear button appears when the text reaches exactly one character and
                    // hides at zero unless a search was run. Pasting several characters into an
                    // empty box skips the one-character check.
                    if (arg0.toString().length() == 1) {
                        imgClose.setVisibility(View.VISIBLE);
                    } else if (arg0.toString().length() == 0) {
                        if (!isSearched) {
                            imgClose.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence seq, int arg1, int arg2, int arg3) {
                }

                @Override
                public void onTextChanged(CharSequence seq, int arg1, int arg2, int arg3) {
                }
            });
        }

        /**
         * Hides the soft keyboard and moves focus from the search box to the clear button; any
         * exception is only printed.
         */
        void HideKeyBord() {
            try {
                InputMethodManager mgr = (InputMethodManager) mContext.getSystemService(mContext.INPUT_METHOD_SERVICE);
                if (mgr != null) {
                    // 0x01 and 0x02 are InputMethodManager's HIDE_IMPLICIT_ONLY and
                    // HIDE_NOT_ALWAYS flags, applied one after the other.
                    mgr.hideSoftInputFromWindow(et_search.getWindowToken(), 0x01);
                    mgr.hideSoftInputFromWindow(et_search.getWindowToken(), 0x02);
                }
                et_search.clearFocus();
                imgClose.requestFocus();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Marks the holder as searched, then either reports the trimmed text with the cleared flag
         * false or, for empty text, shows the enterSomething toast; the keyboard is hidden in both
         * cases.
         */
        void PerformSearch() {
            isSearched = true;
            if (CommonFunctions.HasValue(et_search.getText().toString())) {
                HideKeyBord();
                if (searchListner != null) {
                    searchListner.onSearch(et_search.getText().toString().trim(), false);
                }
            } else {
                Toast.makeText(mContext, MainDB.getMessage(mContext, "enterSomething"),
                        Toast.LENGTH_SHORT).show();
            }
            HideKeyBord();
        }
    }

    /**
     * Holds the user name, designation and profile image views of a user row.
     */
    public class ProfileViewHolder extends RecyclerView.ViewHolder {
        public TextView txtUserName, txtCompany;
        public ImageView imgProfile;

        public ProfileViewHolder(View view) {
            super(view);

            txtUserName = (TextView) view.findViewById(R.id.txtFeedUser);
            txtUserName.setTag("donotchangefont");
            txtUserName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                }
            });
            txtCompany = (TextView) view.findViewById(R.id.txtDesignation);
            txtCompany.setTag("donotchangefont");
            imgProfile = (ImageView) view.findViewById(R.id.imgProfile);

            imgProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                }

            });
        }
    }

    public class AdUnitHolder extends RecyclerView.ViewHolder {
        public TextView txtAdUnit;

        public AdUnitHolder(View view) {
            super(view);

        }
    }

    /**
     * Views of the post and sponsored cards. The constructor attaches the click handlers once, and
     * each handler reads its row's list index from the view tag written in onBindViewHolder.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtFeedOrg, txtDuration, txt_like, txt_share, txt_details, txt_pinned, txt_sponsored;
        public View divider_content;
        public TextView txtTitle, txtShortDesc, txtLikeCount, txtViewCount, txtCommentCount;
        public ImageView imgProfile, img_org_news, imgLike, imgBookmark, imgComment, imgContent, imgVideo, img_share, img_event_link_open, img_event_link;
        public LinearLayout llComment;
        LinearLayout ll_layout;
        public LinearLayout llLike;
        public MaterialCardView card_feed_item, card_attachment, card_event_link;
        public TextView txt_event_link, txtAttachment;
        public LinearLayout ll_share, ll_details;
        public RelativeLayout ll_like_comment;
        public FlexboxLayout tagViewBox;
        public ImageView img_views, img_attachment;

        /**
         * Reads organizationInfo and mContext from the adapter, so both must be set before any
         * holder is created.
         */
        public MyViewHolder(View view) {
            super(view);
            tagViewBox = (FlexboxLayout) view.findViewById(R.id.tag_view_box);
            // Tag chips wrap onto new lines instead of running past the card.
            tagViewBox.setFlexWrap(FlexWrap.WRAP);
            txtFeedOrg = (TextView) view.findViewById(R.id.txt_feed_org);
            txtFeedOrg.setTag("donotchangefont");
            txtDuration = (TextView) view.findViewById(R.id.txt_duration);
            txtDuration.setTag("donotchangefont");
            txt_like = (TextView) view.findViewById(R.id.txt_like);
            txt_like.setText(CommonActivity.getMessage(mContext, "APP_Like"));
            txt_like.setTag("donotchangefont");
            txt_share = (TextView) view.findViewById(R.id.txt_share);
            txt_share.setText(CommonActivity.getMessage(mContext, "APP_Share"));
            txt_share.setTag("donotchangefont");
            txt_details = (TextView) view.findViewById(R.id.txt_details);
            txt_details.setText(CommonActivity.getMessage(mContext, "APP_Details"));
            txt_details.setTag("donotchangefont");
            txt_pinned = (TextView) view.findViewById(R.id.txt_pinned);
            txt_pinned.setTag("donotchangefont");
            // The pinned and sponsored labels share the img_pinned background tinted with the
            // brand color, each on its own mutated drawable.
            ViewCompat.setBackground(txt_pinned, GetDrawable(R.drawable.img_pinned, MainFragment.brandcolor));

            txt_sponsored = (TextView) view.findViewById(R.id.txt_sponsored);
            txt_sponsored.setTag("donotchangefont");
            ViewCompat.setBackground(txt_sponsored, GetDrawable(R.drawable.img_pinned, MainFragment.brandcolor));

            txt_event_link = (TextView) view.findViewById(R.id.txt_event_link);
            txt_event_link.setTag("donotchangefont");
            txt_event_link.setTextColor(mContext.getResources().getColor(R.color.link_color));

            txtTitle = (TextView) view.findViewById(R.id.txt_title);
            txtTitle.setTag("donotchangefont");
            txtShortDesc = (TextView) view.findViewById(R.id.txt_short_desc);
            txtShortDesc.setTag("donotchangefont");
            txtLikeCount = (TextView) view.findViewById(R.id.txt_like_count);
            txtLikeCount.setTag("donotchangefont");
            txtViewCount = (TextView) view.findViewById(R.id.txt_view_count);
            txtViewCount.setTag("donotchangefont");
            txtCommentCount = (TextView) view.findViewById(R.id.txt_comment_count);
            txtCommentCount.setTag("donotchangefont");
            imgProfile = (ImageView) view.findViewById(R.id.img_profile);
            img_org_news = (ImageView) view.findViewById(R.id.img_org_news);
            imgLike = (ImageView) view.findViewById(R.id.img_like);
            imgBookmark = (ImageView) view.findViewById(R.id.img_bookmark);
            imgComment = (ImageView) view.findViewById(R.id.img_comment);
            imgContent = (ImageView) view.findViewById(R.id.img_content);
            imgVideo = (ImageView) view.findViewById(R.id.imgVideo);
            img_event_link_open = (ImageView) view.findViewById(R.id.img_event_link_open);
            img_event_link = (ImageView) view.findViewById(R.id.img_event_link);
            img_share = (ImageView) view.findViewById(R.id.img_share);
            img_share.setImageDrawable(GetDrawable(R.drawable.ic_share_forum));
            card_feed_item = (MaterialCardView) view.findViewById(R.id.card_feed_item);
            card_attachment = (MaterialCardView) view.findViewById(R.id.card_attachment);
            card_event_link = (MaterialCardView) view.findViewById(R.id.card_event_link);
            // Link card tap: DOWNLOAD goes to performDownload, VIDEO or AUDIO to playVideo, and
            // any other type, or none, to performLink. The index is checked against the list size
            // before use.
            card_event_link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int pos = (int) v.getTag();
                    if (newsFeedInfoList != null && newsFeedInfoList.size() > pos) {
                        NewsFeedInfo info = newsFeedInfoList.get(pos);
                        if (info != null) {
                            if (CommonFunctions.HasValue(info.getLINK_TYPE())) {
                                if (info.getLINK_TYPE().equalsIgnoreCase("DOWNLOAD")) {
                                    listener.performDownload(info);
                                } else if (info.getLINK_TYPE().equalsIgnoreCase("VIDEO")
                                        || info.getLINK_TYPE().equalsIgnoreCase("AUDIO")) {
                                    listener.playVideo(info);
                                } else {
                                    listener.performLink(info);
                                }
                            } else {
                                listener.performLink(info);
                            }
                        }
                    }
                }
            });
            divider_content = view.findViewById(R.id.divider_content);
            ll_like_comment = (RelativeLayout) view.findViewById(R.id.ll_like_comment);
            ll_share = (LinearLayout) view.findViewById(R.id.ll_share);
            ll_layout = view.findViewById(R.id.ll_layout);
            ll_details = (LinearLayout) view.findViewById(R.id.ll_details);
            llLike = (LinearLayout) view.findViewById(R.id.ll_like);

            // Like tap: puts the row index from the tag into selectedPos, then sends an unlike
            // ("0") for a liked post, or a like ("1") plus a LIKE analytics row otherwise.
            llLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ignore repeated taps within one second
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {

                    } else {
                        // The time is recorded before the request is sent, so a second tap within
                        // the next second does nothing even if the first request has not returned.
                        lastClickTime = SystemClock.elapsedRealtime();
                        selectedPos = (int) v.getTag();
                        NewsFeedInfo info = newsFeedInfoList.get(selectedPos);

                        if (info != null) {
                            if (info.isIS_LIKED()) {
                                postLike("0", info.getPOST_ID());
                            } else {
                                postLike("1", info.getPOST_ID());
                                updateLikeAnalytics(info);
                            }
                        }
                    }
                }
            });


            // Starting visibilities come from the organization flags; onBindViewHolder overrides
            // several of them for each row.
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

            // Bookmark tap: the same selectedPos hand-off as likes but without the one-second tap
            // filter; adding a bookmark also writes a BOOKMARK analytics row.
            imgBookmark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (v.getTag() != null) {
                        selectedPos = (int) v.getTag();
                        NewsFeedInfo info = newsFeedInfoList.get(selectedPos);
                        if (info != null) {
                            if (info.isIS_BOOKMARKED()) {
                                postBookmark("0", info.getPOST_ID());

                            } else {
                                postBookmark("1", info.getPOST_ID());
                                updateBookmarkAnalytics(info);
                            }
                        }
                    }
                }
            });

            // Share hands the row's post to shareNews; the adapter sends nothing itself.
            ll_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null) {
                        int pos = (int) v.getTag();
                        NewsFeedInfo info = newsFeedInfoList.get(pos);
                        if (info != null) {
                            listener.shareNews(info);
                        }
                    }
                }
            });

            txtAttachment = (TextView) view.findViewById(R.id.txt_attachment_title);
            txtAttachment.setTag("donotchangefont");
            // The underline flag is added on top of txt_event_link's current paint flags.
            txtAttachment.setPaintFlags(txt_event_link.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            img_attachment = (ImageView) view.findViewById(R.id.img_attachment);
            // Attachment tap checks access before opening. A post with SECURITY_LEVEL above 0
            // needs a logged-in user, and HomeScreen.checkUserMembership must then accept the
            // level; either failure shows an alert and returns. Otherwise ATTACHMENT_URL opens in
            // the in-app web view, which requires the context to be a HomeScreen.
            card_attachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null) {
                        int pos = (int) v.getTag();
                        if (newsFeedInfoList != null && newsFeedInfoList.size() > pos) {
                            NewsFeedInfo info = newsFeedInfoList.get(pos);
                            if (info != null) {
                                if (info.getSECURITY_LEVEL() > 0 && !CommonFunctions.HasValue(MainDB.GetUserID())) {
                                    ((HomeScreen) mContext).ShowAlert(CommonActivity.getMessage(mContext, "APP_News_Access_WithoutLogin"));
                                    return;
                                } else if (!((HomeScreen) mContext).checkUserMembership(info.getSECURITY_LEVEL())) {
                                    ((HomeScreen) mContext).ShowAlert(CommonActivity.getMessage(mContext, "APP_News_Access_Denied"));
                                    return;
                                }

                                ((BaseActivity) mContext).openURLInWebView(info.getATTACHMENT_URL(), "");
                            }
                        }
                    }
                }
            });
            Drawable drawable = GetDrawable(R.drawable.ic_sponsored, mContext.getResources().getColor(R.color.feed_duration_color));
        }
    }
}
