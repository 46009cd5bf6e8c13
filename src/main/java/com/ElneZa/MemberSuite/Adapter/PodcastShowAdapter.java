/*
 * Lists podcast shows in a RecyclerView, with one sponsorship banner row at position 0 when
 * sponsorshipData is non-null. The banner uses the same position offset as the episode list. Each
 * show row binds its title, puts the summary text in the publisher field, and loads the logo with
 * rounded corners. Card taps pass the show from the card's tag to
 * ItemClickListener.showFeedDetail. The constructor casts the context to HomeScreen, so any other
 * context type throws ClassCastException.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bannerad.BannerAdItemView;
import com.ElneZa.MemberSuite.bean.GetSponsorshipData;
import com.ElneZa.MemberSuite.bean.PodcastShowInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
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
import java.util.List;

public class PodcastShowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  // View types: the sponsorship banner sits at position 0 when present
  private static final int TYPE_HEADER = 0;
  private static final int TYPE_ITEM = 1;
  public int selectedPos = RecyclerView.NO_POSITION;
  protected ItemClickListener listener;
  private int screen_width;
  private Context mContext;
  private List<PodcastShowInfo> showInfoList;
  private RequestManager imageLoader;
  private String Module,SubModule,SubCode,Search;
  /**
   * Non-null adds the banner row at position 0, provided the show list is not empty.
   */
  private GetSponsorshipData sponsorshipData;
  /**
   * Only stores the values and triggers no redraw, so the banner takes effect on the next bind or
   * notify call.
   */
  public void setSponsorshipData(GetSponsorshipData sIData, String module, String subModule, String subCode){
    sponsorshipData=sIData;
    Module=module;
    SubModule=subModule;
    SubCode=subCode;
  }

  /**
   * Copies the shows into a new ArrayList, so later changes to the caller's list do not change the
   * rows.
   */
  public PodcastShowAdapter(Context mContext, List<PodcastShowInfo> showInfoList, ItemClickListener listener) {
    this.mContext = mContext;
    this.showInfoList = new ArrayList<>();
    this.showInfoList.addAll(showInfoList);
    this.listener = listener;
    imageLoader = Glide.with(mContext);
    // The cast requires mContext to be a HomeScreen.
    screen_width = CommonFunctions.getScreenWidth((HomeScreen) mContext);
  }
  public void setSearchText(String search){
    Search=search;

  }
  /**
   * Replaces the list with a copy of items and rebinds every row. An empty list makes getItemCount
   * return 0, which also removes the banner.
   */
  public void updateList(ArrayList<PodcastShowInfo> items) {
    this.showInfoList = new ArrayList<>();
    this.showInfoList.addAll(items);
    notifyDataSetChanged();
  }


  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder viewHolder;
    // Any view type other than TYPE_ITEM gets the banner layout.
    if (viewType == TYPE_ITEM) {
      View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_podcast_show, parent, false);
      viewHolder = new MyViewHolder(v);
    }
    else  {
      View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner_ad, parent, false);
      viewHolder = new BannerAdViewHolder(v);
    }

    return viewHolder;
  }


  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder holder1, int position) {
    if (getItemViewType(position) == TYPE_HEADER) {
      // A new BannerAdItemView is built on each bind to load the banner image from the stored
      // sponsorship data and codes.
      BannerAdItemView bannerAdItemView=new BannerAdItemView(mContext, sponsorshipData,Module,SubModule,SubCode,false);
      BannerAdViewHolder holder = (BannerAdViewHolder) holder1;
      bannerAdItemView.getBannerImage(holder.img_banner);
    }
    else {
      MyViewHolder holder = null;
      int currentPosition = position;
      if (sponsorshipData!=null){
        // Skips the banner row. For example, position 1 becomes showInfoList index 0.
        currentPosition = position-1;
        holder = (MyViewHolder) holder1;
      }
      else {
        holder = (MyViewHolder) holder1;
      }

      PodcastShowInfo showInfo = showInfoList.get(currentPosition);
      holder.txt_show_title.setText(showInfo.getTITLE());
      // The summary is shown in the publisher text view. INVISIBLE keeps its space when empty, so
      // the row height stays the same.
      if (CommonFunctions.HasValue(showInfo.getSUMMARY())) {
        holder.txt_show_publisher.setVisibility(View.VISIBLE);
        holder.txt_show_publisher.setText(showInfo.getSUMMARY());
      } else {
        holder.txt_show_publisher.setVisibility(View.INVISIBLE);
      }
      if (CommonFunctions.HasValue(showInfo.getLOGO())) {


        CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(mContext);
        circularProgressDrawable.setStrokeWidth(4f);
        circularProgressDrawable.setCenterRadius(20f);
        circularProgressDrawable.start();
        RequestBuilder<Bitmap> asBitmapRequest = imageLoader.asBitmap();

        // Loads the logo as a Bitmap so the listener can replace it with a rounded copy with a
        // 10dp radius.
        asBitmapRequest.placeholder(circularProgressDrawable).load(showInfo.getLOGO()).listener(new RequestListener<Bitmap>() {

          @Override
          public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Bitmap> target, boolean b) {
            return false;
          }

          @Override
          public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
            // Guards the cast so a null target skips the manual set. The method still returns
            // true, so Glide does not set the bitmap either.
            if (target!=null)
            ((BitmapImageViewTarget) target).getView().
              setImageBitmap(CommonFunctions.getRoundedCornerBitmap(resource, CommonFunctions.convertDpToPixel(10F,mContext)));
            return true;
          }

        }).into(holder.img_show);
        holder.img_show.setVisibility(View.VISIBLE);

      } else {
        // Hidden with INVISIBLE so the layout keeps the image slot.
        holder.img_show.setVisibility(View.INVISIBLE);
      }
      holder.card_show_item.setTag(showInfo);
      // The listener reads the show from the tag, so a recycled card reports its current row. A
      // null tag is ignored.
      holder.card_show_item.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (view.getTag() != null) {
            PodcastShowInfo showInfo = (PodcastShowInfo) view.getTag();
            listener.showFeedDetail(showInfo);
          }
        }
      });
    }

  }


  @Override
  public int getItemCount() {
    // Returns 0 for an empty list even with a banner. Otherwise the size plus one for the banner,
    // so three shows with a banner give 4.
    return (showInfoList != null && showInfoList.size()>0) ? showInfoList.size() + ((sponsorshipData!=null)?1:0) : 0;
  }


  @Override
  public int getItemViewType(int position) {
    if (sponsorshipData!=null && position == 0)
      return TYPE_HEADER;
    return TYPE_ITEM;
  }
  public interface ItemClickListener {

    void showFeedDetail(PodcastShowInfo showInfo);
  }

  /**
   * Looks up the row views once. Click handling is attached during binding, not here.
   */
  public class MyViewHolder extends RecyclerView.ViewHolder {
    public TextView txt_show_title, txt_show_publisher;
    public ImageView img_show;
    public MaterialCardView card_show_item;
    public View divider_content;

    public MyViewHolder(View view) {
      super(view);
      card_show_item = view.findViewById(R.id.card_show_item);
      txt_show_title = view.findViewById(R.id.txt_show_title);
      txt_show_title.setTag("donotchangefont");
      txt_show_publisher = view.findViewById(R.id.txt_show_publisher);
      txt_show_publisher.setTag("donotchangefont");
      img_show = view.findViewById(R.id.img_show);

    }
  }
}
