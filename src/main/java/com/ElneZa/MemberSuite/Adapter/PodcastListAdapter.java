/*
 * Shows podcast episodes in a RecyclerView, with one sponsorship banner row at position 0 whenever
 * sponsorshipData is non-null. getItemViewType and getItemCount both count that banner slot, and
 * onBindViewHolder subtracts one from the adapter position to index episodeInfoList when the
 * banner is present. Each episode row stores its PodcastEpisodeInfo in view tags during binding.
 * The click listeners, created once per holder, read those tags back to call ItemClickListener, so
 * every bind must refresh the tags on recycled views. updatePlayingEpisode and updateList replace
 * state and then redraw every row with notifyDataSetChanged.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bannerad.BannerAdItemView;
import com.ElneZa.MemberSuite.bean.GetSponsorshipData;
import com.ElneZa.MemberSuite.bean.PodcastEpisodeInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PodcastListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  // View types: the sponsorship banner sits at position 0 when present
  private static final int TYPE_HEADER = 0;
  private static final int TYPE_ITEM = 1;
  private Context mContext;
  private List<PodcastEpisodeInfo> episodeInfoList;
  private ItemClickListener itemClickListener;
  private RequestManager imageLoader;
  /**
   * The episode whose row shows the pause icon. Rows are matched by EPISODE_ID, ignoring case, and
   * null means every row shows play.
   */
  private PodcastEpisodeInfo playingEpisodeInfo;
  /**
   * Read only in the MyViewHolder constructor, where true hides the delete button on each holder
   * created.
   */
  private boolean isFavorite;
  /**
   * Non-null adds the banner row at position 0 and shifts every episode down by one position.
   */
  private GetSponsorshipData sponsorshipData;
  private String SubCode;
  private String SubModule;
  private String Module;
  /**
   * Only stores the values and triggers no redraw, so the banner appears on the next bind or
   * notify call.
   */
  public void setSponsorshipData(GetSponsorshipData sIData, String module, String subModule, String subCode){
    sponsorshipData=sIData;
    Module=module;
    SubModule=subModule;
    SubCode=subCode;
  }
  /**
   * Copies the entries into a new ArrayList, so later adds or removes on the caller's list do not
   * change the rows. A null list throws at addAll.
   */
  public PodcastListAdapter(Context context, boolean isFavorite, List<PodcastEpisodeInfo> episodeInfoList, ItemClickListener itemListener) {
    this.mContext = context;
    this. isFavorite=isFavorite;
    this.episodeInfoList = new ArrayList<>();
    this.episodeInfoList.addAll(episodeInfoList);
    itemClickListener = itemListener;
     // Glide request manager tied to the context, reused for every logo load in onBindViewHolder.
     imageLoader = Glide.with(mContext);
  }
  public void updatePlayingEpisode(PodcastEpisodeInfo podcastEpisodeInfo){
    playingEpisodeInfo=podcastEpisodeInfo;
    // A full redraw is needed because both the previously playing row and the new one must swap
    // icons, and their positions are not tracked.
    notifyDataSetChanged();
  }

  /**
   * Replaces the whole list with a copy of items and rebinds every row. The banner state is
   * unchanged.
   */
  public void updateList(ArrayList<PodcastEpisodeInfo> items) {
    this.episodeInfoList = new ArrayList<>();
    this.episodeInfoList.addAll(items);
    notifyDataSetChanged();
  }


  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder viewHolder;

    // Any view type other than TYPE_ITEM gets the banner layout, so TYPE_HEADER maps here.
    if (viewType == TYPE_ITEM) {
      View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_podcast, parent, false);
      viewHolder = new MyViewHolder(v);
    }
    else  {
      View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner_ad, parent, false);
      viewHolder = new BannerAdViewHolder(v);
    }

    return viewHolder;
  }


  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder holder1, @SuppressLint("RecyclerView") int position) {
    if (getItemViewType(position) == TYPE_HEADER) {
      // A new BannerAdItemView is built on each bind from the stored sponsorship data and module
      // codes, then fills the holder's banner image.
      BannerAdItemView bannerAdItemView=new BannerAdItemView(mContext, sponsorshipData,Module,SubModule,SubCode,false);
      BannerAdViewHolder holder = (BannerAdViewHolder) holder1;
      bannerAdItemView.getBannerImage(holder.img_banner);
    }
    else {
      MyViewHolder holder = null;
      // Converts the adapter position to a list index. With a banner, position 1 becomes index 0.
      // Without one, the position is used as is.
      int currentPosition = position;
      if (sponsorshipData!=null){
        currentPosition = position-1;
        holder = (MyViewHolder) holder1;
      }
      else {
        holder = (MyViewHolder) holder1;
      }
      PodcastEpisodeInfo episodeInfo = episodeInfoList.get(currentPosition);
      holder.txt_pod_title.setText(episodeInfo.getTITLE());
      // VISIBLE must be set again in the true branch because a recycled holder may have been GONE
      // from an earlier row. GONE collapses the summary's space.
      if (CommonFunctions.HasValue(episodeInfo.getSUMMARY())) {
        holder.txt_pod_summary.setVisibility(View.VISIBLE);
        holder.txt_pod_summary.setText(episodeInfo.getSUMMARY());
      } else
        holder.txt_pod_summary.setVisibility(View.GONE);

      if (CommonFunctions.HasValue(episodeInfo.getFILE_DURATION())) {
        holder.txt_pod_duration.setVisibility(View.VISIBLE);
        holder.txt_pod_duration.setText(episodeInfo.getFILE_DURATION());
      } else
        holder.txt_pod_duration.setVisibility(View.GONE);
      // Parses PUB_DATE_GMT with the given pattern, then formats it relative to the current moment
      // into a date-only string.
      Date localDate = CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", episodeInfo.getPUB_DATE_GMT());
      String readableDate = CommonFunctions.getReadableDateWOTime(localDate, new Date());
      holder.txt_date.setText(readableDate);
      if (CommonFunctions.HasValue(episodeInfo.getLOGO())) {

        // Spinner drawn as the placeholder until the bitmap arrives. The stroke is 4 and the
        // center radius is 20, in pixels.
        CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(mContext);
        circularProgressDrawable.setStrokeWidth(4f);
        circularProgressDrawable.setCenterRadius(20f);
        circularProgressDrawable.start();
        RequestBuilder<Bitmap> asBitmapRequest = imageLoader.asBitmap();

        // Loads the logo as a Bitmap so the listener can round its corners before display.
        asBitmapRequest.placeholder(circularProgressDrawable).load(episodeInfo.getLOGO()).listener(new RequestListener<Bitmap>() {
          @Override
          public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Bitmap> target, boolean b) {
            // Returning false lets Glide apply its own failure handling to the target.
            return false;
          }

          @Override
          public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
            ((BitmapImageViewTarget) target).getView().
              setImageBitmap(CommonFunctions.getRoundedCornerBitmap(resource, CommonFunctions.convertDpToPixel(10F,mContext)));

            // Returning true tells Glide not to set the resource itself. The rounded bitmap set
            // just above is what shows, and without that call the placeholder would stay.
            return true;
          }
        }).into(holder.img_show);

        holder.img_show.setVisibility(View.VISIBLE);
      } else {
        // INVISIBLE rather than GONE keeps the image's space, so rows with and without logos stay
        // aligned.
        holder.img_show.setVisibility(View.INVISIBLE);
      }

      // The episode goes under the R.id.selected key because the plain tag holds the playing flag.
      // The img_play click listener reads both.
      holder.img_play.setTag(R.id.selected,episodeInfo);
      if (playingEpisodeInfo!=null && episodeInfo.getEPISODE_ID().equalsIgnoreCase(playingEpisodeInfo.getEPISODE_ID())){
        holder.img_play.setImageDrawable(GetDrawable(R.drawable.ic_pause_pod, MainFragment.brandcolor).mutate());
        // The pause icon uses even 9dp padding. The play icon below uses 11dp start and 8dp end,
        // shifting its triangle right.
        int padding=CommonFunctions.convertDpToPixel(9F,mContext);
        holder.img_play.setPadding(padding,padding,padding,padding);
        // Boolean tag read by the img_play click listener and passed to onPlay. True means this
        // row's episode is the playing one.
        holder.img_play.setTag(true);
      }
      else {
        holder.img_play.setImageDrawable(GetDrawable(R.drawable.ic_play_pod, MainFragment.brandcolor).mutate());
        int padding=CommonFunctions.convertDpToPixel(9F,mContext);
        int paddingstart=CommonFunctions.convertDpToPixel(11F,mContext);
        int paddingend=CommonFunctions.convertDpToPixel(8F,mContext);
        holder.img_play.setPadding(paddingstart,padding,paddingend,padding);

        holder.img_play.setTag(false);
      }



      holder.img_bookmark.setTag(episodeInfo);
      if (episodeInfo.isBOOKMARKED()) {
        // A bookmarked episode gets the filled icon tinted with the brand color. An unbookmarked
        // one gets the plain resource with no tint.
        holder.img_bookmark.setImageDrawable(GetDrawable(R.drawable.ic_bookmark_forum_set, MainFragment.brandcolor).mutate());
      }
      else holder.img_bookmark.setImageResource(R.drawable.ic_bookmark_forum);

      // The delete and share listeners read the episode from these tags, so both must be reset on
      // every bind.
      holder.img_delete.setTag(episodeInfo);
      holder.img_share.setTag(episodeInfo);


      holder.card_podcast_item.setTag(episodeInfo);
      // The listener reads the episode from the card's tag rather than capturing it, so the
      // recycled card always reports the current row.
      holder.card_podcast_item.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          PodcastEpisodeInfo episodeInfo1 = (PodcastEpisodeInfo) view.getTag();
          itemClickListener.showFeedDetail(episodeInfo1);
        }
      });


    }

  }

  @Override
  public int getItemCount() {
    // The list size plus one for the banner. Five episodes with a banner give 6. An empty list
    // with a banner gives 1, the banner alone.
    return (episodeInfoList != null) ?episodeInfoList.size() + ((sponsorshipData!=null)?1:0) : 0;
  }



  @Override
  public int getItemViewType(int position) {
    // Only position 0 can be the header, and only while sponsorshipData is non-null.
    if (sponsorshipData!=null && position == 0)
      return TYPE_HEADER;
    return TYPE_ITEM;
  }
  /**
   * mutate gives this drawable its own state, so the color filter does not tint other users of the
   * same resource. SRC_IN replaces the color and keeps the alpha.
   */
  public Drawable GetDrawable(final int Recource, final int color) {
    Drawable drawable = GetDrawable(Recource).mutate();
    drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    return drawable;
  }

  public Drawable GetDrawable(int Recource) {
    // AppCompatResources is used so vector drawables also load on older platform versions.
    return AppCompatResources.getDrawable(mContext, Recource);
  }



  /**
   * Callbacks for one episode row. showFeedDetail fires on a card tap, onPlay on the play button
   * with the row's playing flag, and onBookmark, onShare and onDelete on their buttons.
   */
  public interface ItemClickListener {

    void showFeedDetail(PodcastEpisodeInfo episodeInfo);
    void onPlay(PodcastEpisodeInfo episodeInfo, boolean isPLaying);
    void onBookmark(PodcastEpisodeInfo episodeInfo);
    void onShare(PodcastEpisodeInfo episodeInfo);
    void onDelete(PodcastEpisodeInfo episodeInfo);
  }

  /**
   * An inner class so its constructor can read isFavorite, itemClickListener and GetDrawable from
   * the adapter. Listeners are attached once here and rely on tags set during binding.
   */
  public class MyViewHolder extends RecyclerView.ViewHolder {
    public TextView txt_pod_title, txt_pod_duration, txt_date, txt_pod_summary;
    public ImageView img_show, img_play, img_bookmark, img_delete, img_share;
    public MaterialCardView card_podcast_item;

    public MyViewHolder(View view) {
      super(view);
      card_podcast_item = view.findViewById(R.id.card_podcast_item);
      txt_date = view.findViewById(R.id.txt_date);
      txt_date.setTag("donotchangefont");
      txt_pod_duration = view.findViewById(R.id.txt_pod_duration);
      txt_pod_duration.setTag("donotchangefont");
      txt_pod_title = view.findViewById(R.id.txt_pod_title);
      txt_pod_title.setTag("donotchangefont");
      txt_pod_summary = view.findViewById(R.id.txt_pod_summary);
      txt_pod_summary.setTag("donotchangefont");
      img_show = view.findViewById(R.id.img_show);
      img_play = view.findViewById(R.id.img_play);
      // Tinted play icon shown before the first bind sets the real state.
      img_play.setImageDrawable(GetDrawable(R.drawable.ic_play_pod, MainFragment.brandcolor).mutate());
      img_play.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Unboxes the Boolean tag set during binding. It throws if the view was never bound.
          boolean isPlaying= (boolean) view.getTag();
          PodcastEpisodeInfo episodeInfo= (PodcastEpisodeInfo) view.getTag(R.id.selected);
          itemClickListener.onPlay(episodeInfo,isPlaying);
        }
      });
      img_share = view.findViewById(R.id.img_share);
      img_share.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          PodcastEpisodeInfo episodeInfo= (PodcastEpisodeInfo) view.getTag();
          itemClickListener.onShare(episodeInfo);
        }
      });
      img_bookmark = view.findViewById(R.id.img_bookmark);
      img_bookmark.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          PodcastEpisodeInfo episodeInfo= (PodcastEpisodeInfo) view.getTag();
          itemClickListener.onBookmark(episodeInfo);
        }
      });
      img_delete = view.findViewById(R.id.img_delete);
      // The delete button is hidden for favorite lists and shown otherwise. This is decided once
      // per holder, not per bind.
      if (isFavorite)
        img_delete.setVisibility(View.GONE);
      else
        img_delete.setVisibility(View.VISIBLE);
      img_delete.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          PodcastEpisodeInfo episodeInfo= (PodcastEpisodeInfo) view.getTag();
          itemClickListener.onDelete(episodeInfo);
        }
      });
    }
  }
}
