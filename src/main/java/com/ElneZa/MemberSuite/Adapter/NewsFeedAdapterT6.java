/*
 * Binds news-feed entries into cards from a single layout, turning each NewsFeedInfo into
 * organisation name, relative posting time, title, optional short description, logo and an
 * optional link strip. Entries whose POST_TYPE is not "POST" are drawn as sponsored cards that
 * hide the organisation, time, logo and link. Taps go to the ItemClickListener given at
 * construction. The card opens the feed detail, and the link strip opens the event detail after
 * looking the entry up again by the position stored in its tag. Icons are recoloured through the
 * two-argument GetDrawable, which tints a mutated copy.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.NewsFeedInfo;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewsFeedAdapterT6 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ItemClickListener listener;
    private List<NewsFeedInfo> newsFeedInfoList;
    private Context mContext;
    /**
     * Glide request manager created once from mContext and reused for every logo load.
     */
    private RequestManager imageLoader;
    private String APP_Sponsored_T6;
    private String APP_Go_To_Events;

    public NewsFeedAdapterT6(Context context, List<NewsFeedInfo> newsFeedInfoList, ItemClickListener listener) {
        this.mContext = context;

        this.newsFeedInfoList = newsFeedInfoList;
        this.listener = listener;

        GetDrawable(R.drawable.icon_profile).setColorFilter(null);
        imageLoader = Glide.with(mContext);

        APP_Sponsored_T6 = CommonActivity.getMessage(context, "APP_Sponsored_T6");
        APP_Go_To_Events = CommonActivity.getMessage(context, "APP_Go_To_Events");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.news_item_dashboard_t6, parent, false);
        viewHolder = new FeedViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NewsFeedInfo feedInfo = newsFeedInfoList.get(position);
        FeedViewHolder itemFeedViewHolder = (FeedViewHolder) holder;

        itemFeedViewHolder.txt_feed_org.setText(feedInfo.getCHAPTER_NAME());
        // The chapter code and name are stored as keyed tags under UserId and UserName on both the
        // name label and the logo, so they can be read back from the view itself.
        itemFeedViewHolder.txt_feed_org.setTag(R.id.UserId, feedInfo.getCHAPTER_CODE());
        itemFeedViewHolder.txt_feed_org.setTag(R.id.UserName, feedInfo.getCHAPTER_NAME());

        // CREATED_ON is parsed with the yyyy-MM-dd'T'HH:mm:ss pattern and worded relative to now
        // through the overridable getReadableDate below.
        String createdOn = getReadableDate(CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", feedInfo.getCREATED_ON()), new Date());
        itemFeedViewHolder.txt_duration.setText(createdOn);

        itemFeedViewHolder.txt_title.setText(feedInfo.getTITLE());
        itemFeedViewHolder.txt_title.setVisibility(View.VISIBLE);

        // Both branches set visibility explicitly because holders are recycled: a card that showed
        // a description must hide it again for an entry without one.
        if (CommonFunctions.HasValue(feedInfo.getSHORT_DESCRIPTION())) {
            itemFeedViewHolder.txt_short_desc.setText(feedInfo.getSHORT_DESCRIPTION());
            itemFeedViewHolder.txt_short_desc.setVisibility(View.VISIBLE);
        } else {
            itemFeedViewHolder.txt_short_desc.setVisibility(View.GONE);
            itemFeedViewHolder.txt_short_desc.setOnClickListener(null);
        }

        // Compared case-insensitively, so "post" also counts as a normal post; any other type gets
        // the sponsored badge text.
        if (!feedInfo.getPOST_TYPE().equalsIgnoreCase("POST")) {
            itemFeedViewHolder.txt_sponsored.setText(APP_Sponsored_T6);
            itemFeedViewHolder.txt_sponsored.setVisibility(View.VISIBLE);
            itemFeedViewHolder.txt_feed_org.setVisibility(View.GONE);
            itemFeedViewHolder.txt_duration.setVisibility(View.GONE);
            itemFeedViewHolder.img_profile.setVisibility(View.GONE);
            itemFeedViewHolder.card_event_link.setVisibility(View.GONE);
        } else {
            itemFeedViewHolder.txt_sponsored.setVisibility(View.GONE);
            itemFeedViewHolder.txt_feed_org.setVisibility(View.VISIBLE);
            itemFeedViewHolder.txt_duration.setVisibility(View.VISIBLE);
            itemFeedViewHolder.img_profile.setVisibility(View.VISIBLE);
            if (CommonFunctions.HasValue(feedInfo.getLINK_URL())) {
                itemFeedViewHolder.card_event_link.setVisibility(View.VISIBLE);
                // The adapter position is stored so the strip's click listener, created once per
                // holder, can find the entry this holder currently shows.
                itemFeedViewHolder.card_event_link.setTag(position);
                // A link starting with "http" is shown as its own URL text with a tinted link icon
                // and no open icon; any other value shows the fixed Go To Events label with an
                // event icon and an open icon.
                if (feedInfo.getLINK_URL().startsWith("http")) {
                    itemFeedViewHolder.img_event_link_open.setVisibility(View.GONE);
                    itemFeedViewHolder.img_event_link.setImageDrawable(GetDrawable(R.drawable.ic_link, MainFragment.brandcolor));
                    itemFeedViewHolder.txt_event_link.setTextColor(mContext.getResources().getColor(R.color.link_color));
                    itemFeedViewHolder.txt_event_link.setText(feedInfo.getLINK_URL());
                } else {
                    itemFeedViewHolder.txt_event_link.setTextColor(mContext.getResources().getColor(R.color.link_color));
                    itemFeedViewHolder.img_event_link.setImageDrawable(GetDrawable(R.drawable.ic_event, MainFragment.brandcolor));
                    itemFeedViewHolder.img_event_link_open.setImageDrawable(GetDrawable(R.drawable.ic_open_link, MainFragment.brandcolor));
                    itemFeedViewHolder.img_event_link_open.setVisibility(View.VISIBLE);
                    itemFeedViewHolder.txt_event_link.setText(APP_Go_To_Events);

                }
            } else {
                itemFeedViewHolder.card_event_link.setVisibility(View.GONE);
            }
        }
        itemFeedViewHolder.img_profile.setTag(R.id.UserId, feedInfo.getCHAPTER_CODE());
        itemFeedViewHolder.img_profile.setTag(R.id.UserName, feedInfo.getCHAPTER_NAME());

        // With a logo URL, Glide loads it and shows the profile icon until it arrives; without one
        // the icon is set directly, so a recycled holder does not keep a previous logo.
        if (CommonFunctions.HasValue(feedInfo.getCHAPTER_LOGO())) {
            itemFeedViewHolder.img_profile.setVisibility(View.VISIBLE);
            if (CommonFunctions.HasValue(feedInfo.getCHAPTER_LOGO())) {
                RequestBuilder requestBuilder = imageLoader.load(feedInfo.getCHAPTER_LOGO())
                        .placeholder(GetDrawable(R.drawable.icon_profile));
                requestBuilder.into(itemFeedViewHolder.img_profile);
            } else {
                itemFeedViewHolder.img_profile.setImageDrawable(GetDrawable(R.drawable.icon_profile));
            }
        } else {
            itemFeedViewHolder.img_profile.setImageDrawable(GetDrawable(R.drawable.icon_profile));
        }
        // A new listener is set on each bind so it captures this bind's feedInfo; it always passes
        // false as the share flag.
        itemFeedViewHolder.card_event.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.showFeedDetail(feedInfo, false);
            }
        });
    }

    @Override
    public int getItemCount() {
        return newsFeedInfoList != null ? newsFeedInfoList.size() : 0;
    }

    /**
     * Only swaps the reference and does not notify the adapter, so the RecyclerView reflects the
     * new list only after a notify call.
     */
    public void updateList(ArrayList<NewsFeedInfo> newsFeedInfoList) {
        this.newsFeedInfoList = newsFeedInfoList;
    }

    public class FeedViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_feed_org, txt_duration, txt_title, txt_short_desc, txt_sponsored, txt_event,
                txt_event_link;
        public ImageView img_profile, img_event_link_open, img_event_link;
        public MaterialCardView card_event, card_event_link;

        public FeedViewHolder(View view) {
            super(view);
            txt_feed_org = view.findViewById(R.id.txt_feed_org);
            // The plain tag used here is separate from the keyed tags written in onBindViewHolder,
            // so binding does not replace it.
            txt_feed_org.setTag("donotchangefont");
            txt_duration = view.findViewById(R.id.txt_duration);
            txt_duration.setTag("donotchangefont");
            txt_title = view.findViewById(R.id.txt_title);
            txt_title.setTag("donotchangefont");
            txt_short_desc = view.findViewById(R.id.txt_short_desc);
            txt_short_desc.setTag("donotchangefont");
            txt_sponsored = view.findViewById(R.id.txt_sponsored);
            txt_sponsored.setTag("donotchangefont");
            // The badge background and the event label colour read MainFragment.brandcolor when
            // the holder is created, so they keep the brand colour of that moment.
            ViewCompat.setBackground(txt_sponsored, GetDrawable(R.drawable.img_pinned,
                    MainFragment.brandcolor));

            txt_event = view.findViewById(R.id.txt_event);
            txt_event.setTag("donotchangefont");
            txt_event.setTextColor(MainFragment.brandcolor);
            txt_event.setPaintFlags(txt_sponsored.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            Drawable drawable = GetDrawable(R.drawable.ic_event, Constants.brandcolor);
            txt_event.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

            txt_event_link = view.findViewById(R.id.txt_event_link);
            txt_event_link.setTag("donotchangefont");
            txt_event_link.setTextColor(mContext.getResources().getColor(R.color.link_color));
            txt_event_link.setPaintFlags(txt_event_link.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            img_profile = view.findViewById(R.id.img_profile);
            img_event_link_open = view.findViewById(R.id.img_event_link_open);
            img_event_link = view.findViewById(R.id.img_event_link);
            card_event = view.findViewById(R.id.card_event);

            card_event_link = view.findViewById(R.id.card_event_link);
            // Set once per holder; it reads the position tag from the latest bind and looks that
            // index up in the current list.
            card_event_link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int) view.getTag();
                    NewsFeedInfo newsFeedInfo = newsFeedInfoList.get(position);

                    listener.showEventDetail(newsFeedInfo);
                }
            });
        }
    }

    public Drawable GetDrawable(int Recource) {
        return AppCompatResources.getDrawable(mContext, Recource);
    }

    /**
     * mutate() gives this drawable its own state, so the SRC_IN filter, which replaces the colour
     * while keeping the icon's alpha, does not tint other drawables loaded from the same resource.
     */
    public Drawable GetDrawable(int Recource, int brandcolor) {

        Drawable drawable = GetDrawable(Recource).mutate();
        drawable.setColorFilter(brandcolor, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    /**
     * Callbacks the host implements; this adapter calls showEventDetail from the link strip and
     * showFeedDetail from the card.
     */
    public interface ItemClickListener {
        void showEventDetail(NewsFeedInfo newsFeedInfo);

        void openUserProfile(String id, String name);

        void showFeedDetail(NewsFeedInfo newsFeedInfo, boolean isSharePost);
    }

    /**
     * Protected so a subclass can change how the posting time is worded; here it delegates to
     * CommonFunctions.
     */
    protected String getReadableDate(Date prevDate, Date currentDate) {
        return CommonFunctions.getReadableDate(prevDate, currentDate);
    }

}
