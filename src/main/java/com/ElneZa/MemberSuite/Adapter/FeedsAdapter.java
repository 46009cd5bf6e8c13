/*
 * Shows a scrollable feed whose rows are built from FeedInfo items. An optional sponsorship banner
 * takes position 0 and shifts every other row by one. POST, EVENT and FORUM items are drawn as
 * full feed cards, and any other POST_TYPE is drawn as a sponsored ad tile. Like and bookmark taps
 * store the row's list index in selectedPos and post a request to the InsertUpdateForum service.
 * The callback for that request flips the item's local state only when the service reports
 * success, then refreshes the whole list. Detail, share, participants and ad taps go straight to
 * the ItemClickListener.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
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

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.text.HtmlCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.Databases.ConnectAttendeesDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bannerad.BannerAdItemView;
import com.ElneZa.MemberSuite.bean.FeedInfo;
import com.ElneZa.MemberSuite.bean.GetSponsorshipData;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.SearchListner;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Each view holder sets its click handlers once. Every bind stores the row's list index or keys as
 * view tags, so a recycled holder always acts on the item it currently shows.
 */
public class FeedsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Index into feedInfoList, not an adapter position, of the row last used for a like, bookmark
     * or share tap. It is -1 until the first tap and is read when a like or bookmark request is
     * built.
     */
    public int selectedPos=-1;
    /**
     * Receives every navigation and result event from the rows: detail, share, ad, participants
     * and bookmark results.
     */
    protected FeedsAdapter.ItemClickListener listener;
    private Context mContext;
    /**
     * The adapter's own list; the constructor and updateList fill it from a copy. The like and
     * bookmark callbacks change its items in place.
     */
    private List<FeedInfo> feedInfoList;
    private UserInfo userInfo;
    /**
     * When true, the participants card is hidden, the forum title strip is skipped and image
     * attachments are shown inline in each card.
     */
    private boolean isFromEvent=false;
    /**
     * When non-null, getItemCount adds one banner row at position 0 and every feed position maps
     * to list index position - 1.
     */
    private GetSponsorshipData sponsorshipData;
    private RequestManager imageLoader;
    /**
     * Target width for landscape attachment images, fixed once in the constructor. Example: a 1080
     * px wide screen at density 3 gives 1080 - 60 = 1020 px.
     */
    private int screenWidth;
    private String Module,SubModule,SubCode;
    /**
     * Localized labels, looked up once in the constructor so that binding does no message lookups.
     */
    private String APP_Sponsored,APP_LIKE,APP_LIKES,APP_Reply,APP_Comment,APP_Comments,APP_Replies,APP_New_Post_In,APP_Replied_On,APP_Posts;
    /**
     * Sent with every bookmark request, whatever the row's own SOURCE is.
     */
    protected String FORUM_SOURCE;
    /**
     * Tint used for the set like and bookmark icons and for the participants icon.
     */
    private int brandColor;
    private SearchListner searchListner;
    /**
     * Text placed in the search box when a SearchHeaderViewHolder is constructed.
     */
    private String Search;

    /**
     * The context must be a HomeScreen, because it is cast to one for the screen width; any other
     * Activity throws ClassCastException here. The caller's list is copied, so later adds to or
     * removals from it do not reach the adapter.
     */
    public FeedsAdapter(Context mContext, List<FeedInfo> feedInfoList, FeedsAdapter.ItemClickListener listener,
                        SearchListner searchListner, boolean isFromEvent, String FORUM_SOURCE,int brandColor) {
        this.mContext = mContext;
        this.feedInfoList = new ArrayList<>();
        this.feedInfoList.addAll(feedInfoList);
        this.listener = listener;
        this.searchListner=searchListner;
        this.isFromEvent=isFromEvent;
        this.FORUM_SOURCE=FORUM_SOURCE;
        this.brandColor=brandColor;
        GetDrawable(R.drawable.icon_profile).setColorFilter(null);
        // Glide requests made through this manager follow the lifecycle of the given context.
        imageLoader = Glide.with(mContext);
        // Subtracting 20 dp leaves room for the card margins when landscape images are stretched
        // to full width.
        screenWidth = CommonFunctions.getScreenWidth((HomeScreen) mContext) - CommonFunctions.convertDpToPixel(20, mContext);

        APP_Sponsored= CommonActivity.getMessage(mContext,"APP_Sponsored");
        APP_LIKE= CommonActivity.getMessage(mContext,"APP_Like");
        APP_LIKES= CommonActivity.getMessage(mContext,"APP_Likes");
        APP_Reply=CommonActivity.getMessage(mContext,"APP_Reply");
        APP_Comment= CommonActivity.getMessage(mContext,"APP_Comment");
        APP_Comments= CommonActivity.getMessage(mContext,"APP_Comments");
        APP_Replies= CommonActivity.getMessage(mContext,"APP_Replies");
        APP_New_Post_In= CommonActivity.getMessage(mContext,"APP_New_Post_In");
        APP_Replied_On= CommonActivity.getMessage(mContext,"APP_Replied_On");
        APP_Posts= CommonActivity.getMessage(mContext,"APP_Posts");

    }

    /**
     * Changes the item count and the position-to-index shift, but does not notify the
     * RecyclerView. Call updateList or notifyDataSetChanged afterwards. Module, SubModule and
     * SubCode are passed on to each BannerAdItemView.
     */
    public void setSponsorshipData(GetSponsorshipData sponsorshipData,String Module,String SubModule,String SubCode) {
        this.sponsorshipData = sponsorshipData;
        this.Module=Module;
        this.SubModule=SubModule;
        this.SubCode=SubCode;
    }

    /**
     * Read only when a search header holder is constructed, so it must be set before that holder
     * is created.
     */
    public void setSearchText(String Search){
        this.Search=Search;
    }

    private boolean showUserHeader =false;
    /**
     * When enabled, loads the attendee record for USER_ID from ConnectAttendeesDB and closes the
     * database right after the single lookup. When disabled, userInfo keeps whatever it held
     * before.
     */
    public void setShowUserHeader(boolean showUserHeader, String USER_ID) {
        this.showUserHeader = showUserHeader;
        if (showUserHeader){
            ConnectAttendeesDB attendeesDB=new ConnectAttendeesDB(mContext);
            userInfo=attendeesDB.getFromID(USER_ID);
            attendeesDB.close();
        }
    }

    /**
     * Swaps in a copy of the new items and redraws every row. selectedPos is left unchanged, so it
     * only refers to the new list after the next tap.
     */
    public void updateList(ArrayList<FeedInfo> feeds) {
        this.feedInfoList = new ArrayList<>();
        this.feedInfoList.addAll(feeds);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feeds, parent, false);
                holder = new FeedsAdapter.MyViewHolder(view);
                break;
            case 1:
                View bannerImg = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner_ad, parent, false);
                holder = new BannerAdViewHolder(bannerImg);
                break;
            case 2:
                View adView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_unit_feeds, parent, false);
                holder = new FeedsAdapter.AdUnitHolder(adView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The view type is read from the holder, so each branch can safely cast to the holder
        // class that onCreateViewHolder built for that type.
        switch (holder.getItemViewType()) {
            case 0:
                // the banner occupies position 0, so list indexes are shifted by one
                int index = position;
                if (sponsorshipData != null) {
                    // Example: with a banner, adapter position 3 shows feedInfoList.get(2).
                    index = position - 1;
                }

                FeedInfo feedInfo = feedInfoList.get(index);

                boolean isHighLight=false,isYoutube=false;

                // SOURCE "HL" marks a highlight and "YM" a YouTube item; the match ignores case.
                // HasValue is checked first so that a missing source matches neither.
                if (CommonFunctions.HasValue(feedInfo.getSOURCE()) && feedInfo.getSOURCE().equalsIgnoreCase("HL")){
                    isHighLight=true;
                }
                if (CommonFunctions.HasValue(feedInfo.getSOURCE()) && feedInfo.getSOURCE().equalsIgnoreCase("YM")){
                    isYoutube=true;
                }
                // Highlights have no like or bookmark controls, only the comment row with its
                // margins set to zero. Because holders are recycled, the else branch must make the
                // like and bookmark views visible again.
                if (isHighLight) {
                    ((MyViewHolder) holder).txtLikeCount.setVisibility(View.GONE);
                    ((MyViewHolder) holder).imgLike.setVisibility(View.GONE);
                    ((MyViewHolder) holder).imgBookmark.setVisibility(View.GONE);
                    ((MyViewHolder) holder).llComment.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams commentParams = (RelativeLayout.LayoutParams) ((MyViewHolder) holder).llComment.getLayoutParams();
                    commentParams.setMargins(0, 0, 0, 0);
                    ((MyViewHolder) holder).llComment.setLayoutParams(commentParams);
                } else {
                    ((MyViewHolder) holder).txtLikeCount.setVisibility(View.VISIBLE);
                    ((MyViewHolder) holder).imgLike.setVisibility(View.VISIBLE);
                    ((MyViewHolder) holder).imgBookmark.setVisibility(View.VISIBLE);
                }

                // Applied after the reset above, so a YouTube row never shows a bookmark even
                // though the else branch just made it visible.
                if (isYoutube){
                    ((MyViewHolder) holder).imgBookmark.setVisibility(View.GONE);
                }
                // Only non-public feeds show the participants icon.
                if (feedInfo.isIS_PUBLIC()) {
                    ((MyViewHolder) holder).img_participants.setVisibility(View.GONE);
                } else {
                    ((MyViewHolder) holder).img_participants.setVisibility(View.VISIBLE);
                }
                // The name and both tags are always written, even when cleared to empty or null,
                // so a recycled holder never keeps the previous row's user.
                if (CommonFunctions.HasValue(feedInfo.getUSER_NAME())) {
                    ((MyViewHolder) holder).txtUserName.setText(feedInfo.getUSER_NAME());
                    ((MyViewHolder) holder).txtUserName.setTag(R.id.UserId,feedInfo.getUSER_ID());
                    ((MyViewHolder) holder).txtUserName.setTag(R.id.UserName,feedInfo.getUSER_NAME());
                } else {
                    ((MyViewHolder) holder).txtUserName.setText("");
                    ((MyViewHolder) holder).txtUserName.setTag(R.id.UserId,null);
                    ((MyViewHolder) holder).txtUserName.setTag(R.id.UserName,null);
                }

                // CREATED_ON is parsed with the pattern yyyy-MM-dd'T'HH:mm:ss and shown as the
                // time elapsed up to now.
                String time = CommonFunctions.dateBetween(CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", feedInfo.getCREATED_ON()), new Date(), false);
                ((MyViewHolder) holder).txtDuration.setText(time);

                if (CommonFunctions.HasValue(feedInfo.getTITLE())) {
                    String title = feedInfo.getTITLE();
                    ((MyViewHolder) holder).txtUserDesig.setText(title);
                    ((MyViewHolder) holder).txtUserDesig.setVisibility(View.VISIBLE);
                } else
                    ((MyViewHolder) holder).txtUserDesig.setVisibility(View.GONE);

                if (CommonFunctions.HasValue(feedInfo.getMESSAGE())) {
                    ((MyViewHolder) holder).txtContent.setVisibility(View.VISIBLE);
                    String Message = feedInfo.getMESSAGE();
                    // Messages that contain HTML are converted, and toString drops all spans, so
                    // only the plain text reaches the TextView.
                    if (CommonFunctions.hasHTMLTags(feedInfo.getMESSAGE()))
                        Message = HtmlCompat.fromHtml(feedInfo.getMESSAGE(), HtmlCompat.FROM_HTML_MODE_LEGACY).toString();
                    ((MyViewHolder) holder).txtContent.setText(Message);
                } else {
                    ((MyViewHolder) holder).txtContent.setVisibility(View.GONE);
                }

                // The forum strip appears only outside the event context and only when the item
                // names a post title.
                if (!isFromEvent && CommonFunctions.HasValue(feedInfo.getPOST_TITLE())) {
                    String title = feedInfo.getPOST_TITLE();
                    if (isHighLight) {
                        // Example: a highlight with 2 comments shows the APP_Replied_On label, and
                        // one with 0 comments shows APP_New_Post_In.
                        String new_post = feedInfo.getTOTAL_COMMENTS()>0 ? APP_Replied_On: APP_New_Post_In;
                        ((MyViewHolder) holder).txt_new_post.setText(new_post);
                        ((MyViewHolder) holder).txt_new_post.setVisibility(View.VISIBLE);
                        ((MyViewHolder) holder).txt_forum_title.setMaxEms(11);

                        if (feedInfo.isIS_PUBLIC()){

                            ((MyViewHolder) holder).txt_forum_title.setText(title);
                        }
                        else {

                            ((MyViewHolder) holder).txt_forum_title.setText(title);
                        }

                    } else {
                        ((MyViewHolder) holder).txt_forum_title.setText(title);
                        ((MyViewHolder) holder).txt_forum_title.setMaxEms(15);
                        ((MyViewHolder) holder).txt_new_post.setVisibility(View.GONE);
                    }
                    ((MyViewHolder) holder).ll_post_count.setVisibility(View.VISIBLE);
                } else {
                    ((MyViewHolder) holder).ll_post_count.setVisibility(View.GONE);
                }

                // Public feeds disable the title view, so it cannot be tapped.
                if (feedInfo.isIS_PUBLIC()){
                    ((MyViewHolder) holder).txt_forum_title.setEnabled(false);
                }else {
                    ((MyViewHolder) holder).txt_forum_title.setEnabled(true);
                }



                ((MyViewHolder) holder).txtCommentCount.setVisibility(View.VISIBLE);
                // Highlights identify their group by COMMUNITY_KEY and other items by
                // FEED_PAGE_ID. The source is stored alongside under R.id.source.
                if (isHighLight) {
                    ((MyViewHolder) holder).txt_forum_title.setTag(feedInfo.getCOMMUNITY_KEY());
                } else {
                    ((MyViewHolder) holder).txt_forum_title.setTag(feedInfo.getFEED_PAGE_ID());
                }
                ((MyViewHolder) holder).txt_forum_title.setTag(R.id.source,feedInfo.getSOURCE());
                // Example: 0 likes shows the bare APP_Like label, 1 shows "1 " + APP_Like and 5
                // shows "5 " + APP_Likes. A negative count also falls back to the bare label.
                String likeans = APP_LIKE;

                if (feedInfo.getTOTAL_LIKES()==1){
                    likeans = feedInfo.getTOTAL_LIKES() + " "+APP_LIKE;
                }
                else if (feedInfo.getTOTAL_LIKES()>1){
                    likeans = feedInfo.getTOTAL_LIKES() + " "+APP_LIKES;
                }

                ((MyViewHolder) holder).txtLikeCount.setText(likeans);
                // Built the same way as the like label, using the Reply and Replies words for
                // highlights and the Comment words for other items.
                String commentans = isHighLight ? APP_Reply : APP_Comment;

                if (feedInfo.getTOTAL_COMMENTS()==1){
                    commentans = feedInfo.getTOTAL_COMMENTS() + " "+(isHighLight ? APP_Reply : APP_Comment);
                }
                else if (feedInfo.getTOTAL_COMMENTS()>1){
                    commentans = feedInfo.getTOTAL_COMMENTS() + " "+(isHighLight ? APP_Replies : APP_Comments);
                }

                ((MyViewHolder) holder).txtCommentCount.setText(commentans);

                // Both branches set the image so that a recycled holder never shows the previous
                // row's like state. The tinted copy is mutated in GetDrawable, so the tint stays
                // on this view.
                if (feedInfo.isIS_LIKED()) {
                    ((MyViewHolder) holder).imgLike.setImageDrawable(GetDrawable(R.drawable.ic_like_forum_set, brandColor));
                } else {
                    ((MyViewHolder) holder).imgLike.setImageResource(R.drawable.ic_like_forum);
                }
                ((MyViewHolder) holder).llLike.setTag(R.id.SelectedPos, index);
                ((MyViewHolder) holder).img_share.setTag(R.id.SelectedPos, index);
                ((MyViewHolder)holder).imgBookmark.setTag(R.id.SelectedPos,index);

                if (feedInfo.isIS_BOOKMARKED()){
                    ((MyViewHolder)holder).imgBookmark.setImageDrawable(GetDrawable(R.drawable.ic_bookmark_forum_set, brandColor).mutate());
                }
                else {
                    ((MyViewHolder)holder).imgBookmark.setImageResource(R.drawable.ic_bookmark_item);
                }

                ((MyViewHolder) holder).imgProfile.setTag(R.id.UserId,feedInfo.getUSER_ID());
                ((MyViewHolder) holder).imgProfile.setTag(R.id.UserName,feedInfo.getUSER_NAME());

                // The avatar letter is the first character of the trimmed name, or "#" when there
                // is no name. Example: "  Maria" gives "M".
                String name = null;
                if (CommonFunctions.HasValue(feedInfo.getUSER_NAME())) {
                    name = feedInfo.getUSER_NAME();
                }
                String user_Name = "#";
                if (CommonFunctions.HasValue(name)) {
                    user_Name = name.trim().substring(0, 1);
                }

                // A round letter drawable, colored by MemberInitialColor from the same letter, is
                // used as the placeholder, the error image and the fallback avatar.
                TextDrawable drawable1 = TextDrawable.builder()
                        .beginConfig()
                        .useFont(FontHelper.getInstance(MainDB.context).getTypeface(Font.Regular))
                        .endConfig()
                        .buildRound(user_Name, MemberInitialColor.getColor(user_Name));

                // Pictures whose URL ends with /no-image-person.png are treated as having no
                // picture and show the letter avatar instead.
                if (CommonFunctions.HasValue(feedInfo.getUSER_PICTURE()) && !feedInfo.getUSER_PICTURE().endsWith("/no-image-person.png")) {
                    int Id = -1;
                    try {
                        if (CommonFunctions.HasValue(feedInfo.getUSER_ID())) {
                            // A USER_ID that is missing or not numeric leaves Id at -1. So only an
                            // id of exactly 0 skips the circle crop: "0" loads uncropped, while
                            // "42" or "abc" is cropped.
                            Id = Integer.parseInt(feedInfo.getUSER_ID());
                        }
                    } catch (Exception e) {
                    }
                    if (Id == 0) {
                        imageLoader.load(feedInfo.getUSER_PICTURE()).placeholder(drawable1).error(drawable1).into(((MyViewHolder) holder).imgProfile);
                    } else {
                        imageLoader.load(feedInfo.getUSER_PICTURE()).placeholder(drawable1).error(drawable1).circleCrop().into(((MyViewHolder) holder).imgProfile);
                    }
                } else {
                    ((MyViewHolder) holder).imgProfile.setImageDrawable(drawable1);
                }

                // Inline images are shown only in the event context, and only when the attachment
                // type is IMAGE in any case.
                if (isFromEvent && CommonFunctions.HasValue(feedInfo.getATTACHEMNT()) && feedInfo.getATTACHMENT_TYPE().equalsIgnoreCase("IMAGE")) {
                    ((MyViewHolder) holder).imgContent.setVisibility(View.VISIBLE);
                    if (CommonFunctions.HasValue(feedInfo.getATTACHMENT_SIZE())) {
                        // ATTACHMENT_SIZE holds "width|height", for example "800|600". The view
                        // height is set before loading so that the row does not change size when
                        // the image arrives.
                        String[] size = feedInfo.getATTACHMENT_SIZE().split("\\|");
                        int width = Integer.parseInt(size[0]);
                        int height = Integer.parseInt(size[1]);
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) ((MyViewHolder) holder).imgContent.getLayoutParams();
                        // This pre-size subtracts 20 pixels from the screen width, while the
                        // listener below uses screenWidth, which subtracts 20 dp.
                        params.height = CommonFunctions.calculateImageHeight(width, height, CommonFunctions.getScreenWidth((HomeScreen)mContext)-20);
                        ((MyViewHolder) holder).imgContent.setLayoutParams(params);
                    }

                    imageLoader.load(feedInfo.getATTACHEMNT())
                            .apply(CommonFunctions.getGlideRequestOptions(mContext))
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    if (target != null) {
                                        // Glide's into(ImageView) gives a DrawableImageViewTarget
                                        // for Drawable loads, which is what makes this cast hold.
                                        ImageView image = ((DrawableImageViewTarget) target).getView();
                                        Bitmap bitmap = CommonFunctions.createBitmapFromDrawable(resource);

                                        image.setScaleType(ImageView.ScaleType.FIT_XY);

                                        // The declared size is preferred over the decoded bitmap
                                        // size, because Glide may have scaled the bitmap while
                                        // decoding.
                                        int imageWidth = 0;
                                        int imageHeight = 0;
                                        if (feedInfo != null && CommonFunctions.HasValue(feedInfo.getATTACHMENT_SIZE())) {
                                            String[] size = feedInfo.getATTACHMENT_SIZE().split("\\|");
                                            imageWidth = Integer.parseInt(size[0]);
                                            imageHeight = Integer.parseInt(size[1]);
                                        } else {
                                            imageWidth = bitmap.getWidth();
                                            imageHeight = bitmap.getHeight();
                                        }
                                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) image.getLayoutParams();

                                        // Portrait or square images get a fixed 200 dp height and
                                        // are fitted inside it. Example: 600|800 takes this
                                        // branch. Landscape images such as 800|600 are widened to
                                        // screenWidth if narrower, given a height from their
                                        // aspect ratio, and get rounded bottom corners of 10 dp.
                                        if (imageHeight >= imageWidth) {
                                            params.height = CommonFunctions.convertDpToPixel(200, mContext);
                                            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                        } else {
                                            if (imageWidth < screenWidth) {
                                                bitmap = CommonFunctions.fullWidthImage(bitmap, screenWidth);
                                            }
                                            params.height = CommonFunctions.calculateImageHeight(imageWidth, imageHeight, screenWidth);
                                            bitmap = CommonFunctions.getBottomRoundedCornerBitmap(bitmap, CommonFunctions.convertDpToPixel(10, mContext));
                                        }
                                        image.setLayoutParams(params);
                                        image.setImageBitmap(bitmap);
                                    }
                                    // the bitmap has been set here, so Glide must not set the resource itself
                                    return true;
                                }

                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    // Returning false lets Glide show the error drawable or clear
                                    // the target as usual.
                                    return false;
                                }
                            })
                            .into(((MyViewHolder) holder).imgContent);
                } else {
                    ((MyViewHolder) holder).imgContent.setVisibility(View.GONE);
                }

                ((MyViewHolder) holder).card_feed_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the detail view for this item; false means the comment composer is
                        // not opened.
                        listener.showFeedDetail(feedInfo, false);
                    }
                });

                // Uses the same key rule as the forum title, so the participants tap receives the
                // COMMUNITY_KEY for highlights and the FEED_PAGE_ID otherwise.
                if (isHighLight) {
                    ((MyViewHolder) holder).card_participants.setTag(feedInfo.getCOMMUNITY_KEY());
                }else {
                    ((MyViewHolder) holder).card_participants.setTag(feedInfo.getFEED_PAGE_ID());
                }
                ((MyViewHolder) holder).card_participants.setTag(R.id.source,feedInfo.getSOURCE());
                ((MyViewHolder) holder).card_participants.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Missing tags are passed to the listener as empty strings, never as null.
                        String feedPageId = view.getTag()!=null?view.getTag().toString():"";
                        String source = view.getTag(R.id.source)!=null?view.getTag(R.id.source).toString():"";
                        listener.showParticipants(feedPageId,source);
                    }
                });
                break;
            case 1:
                // A new BannerAdItemView is built on every bind, using the module values stored by
                // setSponsorshipData.
                BannerAdItemView bannerAdItemView = new BannerAdItemView(mContext, sponsorshipData, Module, SubModule, SubCode,false);
                bannerAdItemView.getBannerImage(((BannerAdViewHolder)holder).img_banner);
                break;

            case 2:
                // Uses the same position-to-index shift as the feed card branch.
                int index2 = position;
                if (sponsorshipData != null) {
                    index2 = position - 1;
                }
                ((AdUnitHolder) holder).txt_sponsored.setText(APP_Sponsored);
                FeedInfo feedInfo2 = feedInfoList.get(index2);
                ((AdUnitHolder) holder).img_sponsor.setTag(feedInfo2.getAD_URL());
                ((AdUnitHolder) holder).img_sponsor.setTag(R.id.img_selected, feedInfo2.getPOST_ID());

                // The tags set above carry the ad URL and POST_ID, which the AdUnitHolder click
                // handler reads.
                imageLoader.load(feedInfo2.getAD_IMAGE()).into(((AdUnitHolder) holder).img_sponsor);
                break;
        }
    }

    public Drawable GetDrawable(int Recource, int brandcolor) {
        // mutate gives this drawable its own state, so the color filter does not tint other uses
        // of the same resource. SRC_IN keeps the icon's shape and replaces its color with the
        // brand color.
        Drawable drawable = mContext.getResources().getDrawable(Recource).mutate();
        drawable.setColorFilter(brandcolor, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    /**
     * Loads with the context theme on API 21 and above, without it on older versions, and returns
     * null when there is no context.
     */
    public Drawable GetDrawable(int Recource) {
        if (mContext != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return mContext.getResources().getDrawable(Recource, mContext.getTheme());
        } else if (mContext != null) {
            return mContext.getResources().getDrawable(Recource);
        } else {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        // An empty or null list gives 0 rows even when a banner is set. Otherwise the count is the
        // list size plus 1 for the banner. Example: 5 feeds with a banner give 6.
        return feedInfoList != null && feedInfoList.size() > 0 ? feedInfoList.size() + (sponsorshipData != null ? 1 : 0) : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Example with a banner: position 0 gives type 1, and position 1 checks list index 0,
        // giving type 0 for POST, EVENT or FORUM (any case) and type 2 for any other POST_TYPE.
        int index = position;
        if (sponsorshipData != null) {
            index = position - 1;
        }
        if (sponsorshipData!=null && position == 0) {
            return 1;
        } else if (feedInfoList != null && feedInfoList.size() > index && (feedInfoList.get(index).getPOST_TYPE().equalsIgnoreCase("POST") ||
                feedInfoList.get(index).getPOST_TYPE().equalsIgnoreCase("EVENT") ||
                feedInfoList.get(index).getPOST_TYPE().equalsIgnoreCase("FORUM"))) {
            return 0;
        } else {
            return 2;
        }
    }

    /**
     * Changes the local like state only when the reply's ERROR_MESSAGE field equals "success" (any
     * case). Each toggle moves TOTAL_LIKES by exactly one. Each request gets its own callback,
     * holding the index of the row it was sent for, since selectedPos moves with every click.
     */
    private RunnableResponse runLike(final int likePos) {
        return new RunnableResponse() {
            @Override
            public void run() {
                // The reply is parsed for an ERROR_MESSAGE field, so a reply that is empty or
                // missing the field leaves the item unchanged.
                if (CommonFunctions.HasValue(Response) && CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE").equalsIgnoreCase("success")) {
                    if (feedInfoList != null && feedInfoList.size() > likePos) {
                        FeedInfo feedInfo = feedInfoList.get(likePos);
                        // Example: a liked post with 3 likes becomes unliked with 2, and an
                        // unliked one with 3 becomes liked with 4.
                        if (feedInfo.isIS_LIKED()){
                            feedInfo.setIS_LIKED(false);
                            feedInfo.setTOTAL_LIKES(feedInfo.getTOTAL_LIKES()-1);
                        }
                        else {
                            feedInfo.setIS_LIKED(true);
                            feedInfo.setTOTAL_LIKES(feedInfo.getTOTAL_LIKES()+1);
                        }

                        feedInfoList.set(likePos, feedInfo);
                        // A full refresh is used because likePos is a list index, and with a
                        // banner the row's adapter position is likePos + 1.
                        notifyDataSetChanged();
                    }
                }
            }
        };
    }
    /**
     * Same success check as runLike, with its own callback per request too. It only flips
     * IS_BOOKMARKED, with no counter, then reports the updated item to the listener.
     */
    protected RunnableResponse runBookmark(final int bookmarkPos) {
        return new RunnableResponse() {
            @Override
            public void run() {
                if (CommonFunctions.HasValue(Response) && CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE").equalsIgnoreCase("success")) {
                    if (feedInfoList != null && feedInfoList.size() > bookmarkPos) {
                        FeedInfo feedInfo = feedInfoList.get(bookmarkPos);
                        if (feedInfo.isIS_BOOKMARKED()){
                            feedInfo.setIS_BOOKMARKED(false);
                        }
                        else {
                            feedInfo.setIS_BOOKMARKED(true);
                        }
                        feedInfoList.set(bookmarkPos, feedInfo);
                        notifyDataSetChanged();

                        // The listener is told only after the list has been refreshed, and only
                        // when the service reported success.
                        listener.onBookmarkResult(feedInfo);
                    }
                }
            }
        };
    }

    private void postLike(String isLike, String POST_ID, String POST_TYPE, String LIKE_ID, String Source) {
        // Without a signed-in user no request is sent; the login screen is opened instead, which
        // needs mContext to be a BaseActivity.
        if (CommonFunctions.HasValue(MainDB.GetUserID())) {
            WSResponce WS = new WSResponce(mContext);
            // runLike captures selectedPos now, so the reply updates the row that was tapped even
            // if selectedPos changes before it arrives.
            WSRequest webRequest = new WSRequest(Constants.WSUrl + "/InsertUpdateForum", "", runLike(selectedPos), WSResponce.METHOD_POST);
            // Only YouTube ("YM") items send the two extra values, "0" and the item's LIKE_ID; all
            // other sources send empty strings for both.
            String Parameters = CommonFunctions.getFeedLikeParam(POST_ID, MainDB.GetUserID(), isLike, POST_TYPE, Source,CommonFunctions.HasValue(Source) && Source.equalsIgnoreCase("YM")?"0":"",CommonFunctions.HasValue(Source) && Source.equalsIgnoreCase("YM")?LIKE_ID:"");
            webRequest.AddParameters("request body", CommonFunctions.getRequestBody(mContext.getString(R.string.GetFeedPostLike), "", "", Parameters));
            webRequest.SetUploadJsonResponce(true);
            WS.AddRequest(webRequest);
            WS.Start();
        } else {
            ((BaseActivity) mContext).startLoginActivityForResult();
        }
    }

    /**
     * Unlike postLike, this sends the request without checking for a signed-in user. The callback
     * is built from selectedPos at call time.
     */
    protected void postBookmark(String isBookMark, String POST_ID, String POST_TYPE) {
        WSResponce WS = new WSResponce(mContext);
        WSRequest webRequest = new WSRequest(Constants.WSUrl + "/InsertUpdateForum", "", runBookmark(selectedPos), WSResponce.METHOD_POST);
        String Parameters = CommonFunctions.getFeedBookMarkParam(POST_ID, MainDB.GetUserID(), isBookMark, POST_TYPE,FORUM_SOURCE);
        webRequest.AddParameters("request body", CommonFunctions.getRequestBody(mContext.getString(R.string.GetFeedPostBookmark), "", "", Parameters));
        webRequest.SetUploadJsonResponce(true);
        WS.AddRequest(webRequest);
        WS.Start();
    }

    /**
     * Loads the resource the same way as the one-argument GetDrawable, and also returns null
     * without a context.
     */
    public Drawable GetDrawableMutate(int drawable, int brandColor) {
        if (mContext != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return mContext.getResources().getDrawable(drawable, mContext.getTheme());
        } else if (mContext != null) {
            return mContext.getResources().getDrawable(drawable);
        }
        return null;
    }

    /**
     * Implemented by the screen that hosts the feed, which does all navigation the rows ask for.
     */
    public interface ItemClickListener {
        void showFeedDetail(FeedInfo feedInfo, boolean isWriteComment);

        void sharePost(FeedInfo aModal);

        void openAD(String url, String POST_ID);

        void showParticipants(String PostId,String Source);

        void onBookmarkResult(FeedInfo feedInfo);

        void openUserProfile(String userId, String userName);
    }

    public class ProfileViewHolder extends RecyclerView.ViewHolder {
        public TextView txtUserName, txtCompany;
        public ImageView imgProfile;

        /**
         * Looks up the name, company and picture views and marks both text views with the tag
         * "donotchangefont".
         */
        public ProfileViewHolder(View itemView) {
            super(itemView);
            txtUserName = (TextView) itemView.findViewById(R.id.txtFeedUser);
            txtUserName.setTag("donotchangefont");
            txtUserName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            txtCompany = (TextView) itemView.findViewById(R.id.txtDesignation);
            txtCompany.setTag("donotchangefont");
            imgProfile = (ImageView) itemView.findViewById(R.id.imgProfile);
            imgProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtUserName, txtDuration, txtContent, txtContent2, txtCommentCount, txtLikeCount, txtUserDesig, txtUserCompany,txt_forum_title,txt_new_post,txt_total_participants,txt_post_count;
        public ImageView imgProfile, imgComment, imgContent,imgBookmark, imgLike, img_share,img_participants;
        public LinearLayout llLike, llComment,ll_post_count;
        public MaterialCardView card_feed_item,card_participants;
        public View divider_content;

        public RelativeLayout llLikeComment;

        /**
         * Each click handler reads the row's list index from view tags at click time, so a holder
         * reused for another row acts on that row's item.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            card_feed_item=(MaterialCardView) itemView.findViewById(R.id.card_feed_item);
            card_participants=(MaterialCardView) itemView.findViewById(R.id.card_participants);
            // isFromEvent is read when the holder is built, so every card this adapter creates
            // keeps the participants card hidden for its whole life.
            if (isFromEvent){
                card_participants.setVisibility(View.GONE);
            }
            txtUserName = (TextView) itemView.findViewById(R.id.txt_feed_user);
            txtUserName.setTag("donotchangefont");
            txtDuration = (TextView) itemView.findViewById(R.id.txt_duration);
            txtDuration.setTag("donotchangefont");
            txtUserDesig = (TextView) itemView.findViewById(R.id.txt_user_desig);
            txtUserDesig.setTag("donotchangefont");
            txtUserCompany = (TextView) itemView.findViewById(R.id.txt_user_company);
            txtUserCompany.setTag("donotchangefont");
            txt_forum_title= (TextView) itemView.findViewById(R.id.txt_forum_title);
            txt_forum_title.setTag("donotchangefont");
            txt_new_post =(TextView) itemView.findViewById(R.id.txt_new_post);
            txt_new_post.setTag("donotchangefont");
            txt_post_count =(TextView) itemView.findViewById(R.id.txt_post_count);
            txt_post_count.setTag("donotchangefont");
            txtContent = (TextView) itemView.findViewById(R.id.txt_content);
            txtContent.setTag("donotchangefont");
            txtLikeCount = (TextView) itemView.findViewById(R.id.txt_like_count);
            txtLikeCount.setTag("donotchangefont");
            txtCommentCount = (TextView) itemView.findViewById(R.id.txt_comment_count);
            txtCommentCount.setTag("donotchangefont");
            txt_total_participants=(TextView) itemView.findViewById(R.id.txt_total_participants);
            txt_total_participants.setTag("donotchangefont");
            txtContent2 = (TextView) itemView.findViewById(R.id.txt_content_2);
            divider_content = itemView.findViewById(R.id.divider_content);
            imgProfile = (ImageView) itemView.findViewById(R.id.img_profile);
            imgLike = (ImageView) itemView.findViewById(R.id.img_like);
            imgComment = (ImageView) itemView.findViewById(R.id.img_like);
            imgContent = (ImageView) itemView.findViewById(R.id.img_content);
            imgBookmark=(ImageView) itemView.findViewById(R.id.img_bookmark);
            imgBookmark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends "0" to remove a bookmark that is set and "1" to add one; the callback
                    // flips the local flag only if the service agrees.
                    selectedPos=(int)v.getTag(R.id.SelectedPos);
                    FeedInfo feedInfo=feedInfoList.get(selectedPos);
                    if (feedInfo!=null){
                        if (feedInfo.isIS_BOOKMARKED()){
                            postBookmark("0",feedInfo.getPOST_ID(),feedInfo.getPOST_TYPE());
                        }
                        else {
                            postBookmark("1",feedInfo.getPOST_ID(),feedInfo.getPOST_TYPE());
                        }
                    }
                }
            });
            img_share = (ImageView) itemView.findViewById(R.id.img_share);
            img_share.setImageDrawable(GetDrawable(R.drawable.ic_share_forum));
            img_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Does nothing until a bind has stored an index tag, and checks the index
                    // against the current list size before sharing.
                    if (v.getTag(R.id.SelectedPos) != null) {
                        selectedPos = (int) v.getTag(R.id.SelectedPos);
                        if (feedInfoList != null && feedInfoList.size() > selectedPos) {
                            FeedInfo feedInfo = feedInfoList.get(selectedPos);
                            listener.sharePost(feedInfo);
                        }
                    }
                }
            });
            img_participants = (ImageView) itemView.findViewById(R.id.img_participants);
            // Tinted once here, because the icon does not change between rows.
            img_participants.setImageDrawable(GetDrawable(R.drawable.ic_participants,brandColor));

            llLike = (LinearLayout) itemView.findViewById(R.id.ll_like);
            llLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends "0" to unlike a liked post and "1" to like an unliked one, after the
                    // same tag and size checks as the share handler.
                    if (view.getTag(R.id.SelectedPos) != null) {
                        selectedPos = (int) view.getTag(R.id.SelectedPos);
                        if (feedInfoList != null && feedInfoList.size() > selectedPos) {
                            FeedInfo feedInfo = feedInfoList.get(selectedPos);
                            if (feedInfo != null) {
                                if (feedInfo.isIS_LIKED()) {
                                    postLike("0", feedInfo.getPOST_ID(), feedInfo.getPOST_TYPE(),feedInfo.getLIKE_ID(),feedInfo.getSOURCE());
                                } else {
                                    postLike("1", feedInfo.getPOST_ID(), feedInfo.getPOST_TYPE(),feedInfo.getLIKE_ID(),feedInfo.getSOURCE());
                                }
                            }
                        }
                    }
                }
            });
            llComment = (LinearLayout) itemView.findViewById(R.id.ll_comment);
            llLikeComment = (RelativeLayout) itemView.findViewById(R.id.ll_like_comment);
            ll_post_count = (LinearLayout)itemView.findViewById(R.id.ll_post_count);
        }
    }

    public class AdUnitHolder extends RecyclerView.ViewHolder {
        public TextView txt_sponsored;
        public ImageView img_sponsor;

        /**
         * The sponsored badge background is tinted with MainFragment.brandcolor, which is a shared
         * color, not this adapter's brandColor.
         */
        public AdUnitHolder(View itemView) {
            super(itemView);
            txt_sponsored = (TextView) itemView.findViewById(R.id.txt_sponsored);
            txt_sponsored.setTag("donotchangefont");
            ViewCompat.setBackground(txt_sponsored, GetDrawable(R.drawable.img_pinned, MainFragment.brandcolor));
            img_sponsor = (ImageView) itemView.findViewById(R.id.img_sponsor);
            img_sponsor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tap targets come from the tags set in onBindViewHolder; missing tags become
                    // empty strings.
                    String url = view.getTag() != null ? view.getTag().toString() : "";
                    String POST_ID = view.getTag(R.id.img_selected) != null ? view.getTag(R.id.img_selected).toString() : "";
                    listener.openAD(url, POST_ID);
                }
            });
        }
    }

    private class SearchHeaderViewHolder extends RecyclerView.ViewHolder {
        private EditText et_search;
        private ImageView imgSearch;
        private ImageView imgClose;
        private boolean isSearched=false;
        /**
         * The box is filled from Search when the holder is built, and the close icon shows only if
         * that text is non-empty.
         */
        public SearchHeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            et_search = itemView.findViewById(R.id.et_search);
            imgClose = itemView.findViewById(R.id.imgClose);
            imgSearch = itemView.findViewById(R.id.imgSearch);
            if (CommonFunctions.HasValue(Search)){
                et_search.setText(Search);
                imgClose.setVisibility(View.VISIBLE);
            }else {
                imgClose.setVisibility(View.GONE);
            }
            imgSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PerformSearch();
                }
            });
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing resets the search flag and reports an empty query with true as the
                    // second argument; a submitted search reports false instead.
                    isSearched=false;
                    et_search.setText("");
                    if (searchListner!=null) {
                        searchListner.onSearch(et_search.getText().toString(),true);
                    }
                }
            });
            et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                    // Search, Done and Go submit the query and consume the event. Any other action
                    // returns false, so the default editor handling still runs.
                    switch (actionId) {
                        case EditorInfo.IME_ACTION_SEARCH:
                        case EditorInfo.IME_ACTION_DONE:
                        case EditorInfo.IME_ACTION_GO:
                            PerformSearch();
                            return true;
                        default:
                            break;
                    }
                    return false;
                }
            });
            et_search.setHint(MainDB.getMessage(mContext, "APP_Search"));
            et_search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The close icon appears when the first character is typed. It is hidden again
                    // on empty text only if no search was submitted, so after a search it stays
                    // visible until the close tap.
                    if (editable.toString().length() == 1) {
                        imgClose.setVisibility(View.VISIBLE);
                    } else if (editable.toString().length() == 0 && !isSearched) {
                        imgClose.setVisibility(View.GONE);
                    }
                }
            });
        }

        /**
         * Asks the input method to hide the keyboard with both flags, then moves focus from the
         * box to the close icon. Any exception is only printed.
         */
        void HideKeyBord(){
            try {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                    imm.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                et_search.clearFocus();
                imgClose.requestFocus();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

        /**
         * Marks the box as searched even when it is empty. An empty box shows a toast instead of
         * searching; otherwise the trimmed text is reported. The keyboard is hidden in both cases.
         */
        void PerformSearch() {
            isSearched=true;
            if (CommonFunctions.HasValue(et_search.getText().toString())) {
                HideKeyBord();
                if (searchListner != null) {
                    searchListner.onSearch(et_search.getText().toString().trim(),false);
                }
            } else {
                Toast.makeText(mContext, MainDB.getMessage(mContext, "enterSomething"), Toast.LENGTH_SHORT).show();
            }
            HideKeyBord();
        }
    }
}
