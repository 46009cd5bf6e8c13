/*
 * Feeds a RecyclerView with board activity rows, each showing a date, a description and a points
 * value, optionally led by one sponsorship banner row. Whether the banner exists depends only on
 * whether sponsorshipData is non-null. getItemViewType, getItemCount and onBindViewHolder all read
 * that field, so the banner takes adapter position 0 and every data row shifts down by one.
 * Descriptions start clamped to three lines, a toggle label under each row expands or collapses
 * them, and a check after layout decides whether that toggle is shown.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bannerad.BannerAdItemView;
import com.ElneZa.MemberSuite.bean.GetSponsorshipData;
import com.ElneZa.MemberSuite.bean.MyBoardBean;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

import java.util.ArrayList;
import java.util.Date;

public class MyBoardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<MyBoardBean> arrayList;
    private GetSponsorshipData sponsorshipData;
    /**
     * Localized toggle labels, read once in the constructor; the click listener and the bind code
     * compare against these exact strings.
     */
    String APP_Readmore;
    String APP_Readless;
    private String Module;
    private String SubModule;
    private String SubCode;

    /**
     * Turns the banner row on with non-null data or off with null. It does not notify the adapter,
     * so the row count and positions the RecyclerView already holds stay as they were until the
     * caller refreshes it.
     */
    public void setSponsorshipData(GetSponsorshipData sponsorshipData, String Module, String SubModule, String SubCode) {
        this.sponsorshipData = sponsorshipData;
        this.Module = Module;
        this.SubModule = SubModule;
        this.SubCode = SubCode;
    }

    public MyBoardAdapter(Context context, ArrayList<MyBoardBean> arrayList) {
        this.context = context;
        this.arrayList = arrayList;

        // Read here, before any holder exists, because MyBoardViewHolder tags its toggle with
        // APP_Readmore in its own constructor.
        APP_Readmore = CommonActivity.getMessage(context, "APP_Readmore");
        APP_Readless = CommonActivity.getMessage(context, "APP_Readless");
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_banner_ad, parent, false);
            viewHolder = new BannerAdViewHolder(view);
        } else {
            viewHolder = new MyBoardViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.myboard_item, parent, false));
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            BannerAdViewHolder hol = (BannerAdViewHolder) holder;
            // A new BannerAdItemView is built on every bind of the banner row, using the module
            // codes stored by setSponsorshipData.
            BannerAdItemView bannerAdItemView = new BannerAdItemView(context, sponsorshipData, Module, SubModule, SubCode, false);
            bannerAdItemView.getBannerImage(hol.img_banner);
        } else {
            // Maps adapter position to list index: with a banner, adapter position 3 reads
            // arrayList index 2; without one, the index is the position itself.
            if (sponsorshipData != null) {
                position = position - 1;
            }
            MyBoardViewHolder MyBoardViewHolder = (MyBoardViewHolder) holder;
            // An index at or beyond the list size yields a null bean, and the text setters below
            // are then skipped.
            MyBoardBean bean = arrayList != null && arrayList.size() > position ? arrayList.get(position) : null;
            if (bean != null) {
                // A value of "-1" is treated like a missing date and clears the label; otherwise
                // the GMT string is parsed with the yyyy-MM-dd'T'HH:mm:ss pattern and worded
                // relative to the current time.
                if (CommonFunctions.HasValue(bean.getACTIVITY_DATE_GMT())
                        && !bean.getACTIVITY_DATE_GMT().equalsIgnoreCase("-1")
                ) {
                    if (CommonFunctions.HasValue(bean.getACTIVITY_DATE_GMT())) {
                        String activitydate = CommonFunctions.getReadableDate(CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", bean.getACTIVITY_DATE_GMT()), new Date());
                        MyBoardViewHolder.txtDate.setText(activitydate);
                    }

                } else {
                    MyBoardViewHolder.txtDate.setText("");
                }

                {
                    MyBoardViewHolder.txtPoints.setHint(CommonActivity.getMessage(context, "APP_Points"));
                    MyBoardViewHolder.txtDesc.setText(CommonFunctions.HasValue(bean.getDESCRIPTION()) ? bean.getDESCRIPTION() : "");
                    // The description is also kept under the contents_text_view key, a slot
                    // separate from the plain tag set in the holder, so neither overwrites the
                    // other.
                    MyBoardViewHolder.txtDesc.setTag(R.id.contents_text_view, CommonFunctions.HasValue(bean.getDESCRIPTION()) ? bean.getDESCRIPTION() : "");
                    MyBoardViewHolder.txtPoints.setText(CommonFunctions.HasValue(bean.getPOINTS()) ? bean.getPOINTS() : "");
                }

            }

            // Each bind starts the row collapsed; the read-more label then comes from the tag that
            // the click listener keeps on this holder, not from the bound item.
            MyBoardViewHolder.txtDesc.setMaxLines(3);
            // Writing APP_Readmore to the tag just before reading it back means the label after
            // every bind is the read-more text, matching the three-line clamp above.
            MyBoardViewHolder.txtReadMore.setTag(R.id.img_selected, APP_Readmore);
            String selectedstatus = MyBoardViewHolder.txtReadMore.getTag(R.id.img_selected) != null ? MyBoardViewHolder.txtReadMore.getTag(R.id.img_selected).toString() : "";
            MyBoardViewHolder.txtReadMore.setText(selectedstatus);

            // Posting defers the check until the text set above has been laid out, when
            // getLayout() can be read. The toggle stays visible if the laid-out text differs from
            // the full text or if the tag holds the read-less label; otherwise it is hidden.
            MyBoardViewHolder.txtDesc.post(new RunnableResponse() {
                @Override
                public void run() {
                    super.run();
                    String merchandizingselectedstatus = MyBoardViewHolder.txtReadMore.getTag(R.id.img_selected) != null ? MyBoardViewHolder.txtReadMore.getTag(R.id.img_selected).toString() : "";

                    if (!MyBoardViewHolder.txtDesc.getLayout().getText().toString().equalsIgnoreCase(
                            MyBoardViewHolder.txtDesc.getText().toString()) || merchandizingselectedstatus.equalsIgnoreCase(APP_Readless))
                        MyBoardViewHolder.txtReadMore.setVisibility(View.VISIBLE);
                    else MyBoardViewHolder.txtReadMore.setVisibility(View.GONE);
                }
            });


        }
    }


    @Override
    public int getItemCount() {
        // A null or empty list yields zero rows, so no banner shows even when sponsorshipData is
        // set; a list of 5 with a banner gives 6 rows.
        int rowsCount = 0;
        if (arrayList != null && arrayList.size() > 0) {
            rowsCount = arrayList.size();
            if (sponsorshipData != null) rowsCount = rowsCount + 1;
        }
        return rowsCount;
    }


    protected class MyBoardViewHolder extends RecyclerView.ViewHolder {
        protected TextViewPlus txtDate, txtDesc, txtPoints;
        protected ImageView imgImage;
        protected TextViewPlus txtReadMore;

        public MyBoardViewHolder(View viewRoot) {
            super(viewRoot);
            txtDate = viewRoot.findViewById(R.id.txtDate);
            txtDesc = viewRoot.findViewById(R.id.txtDesc);
            txtPoints = viewRoot.findViewById(R.id.txtPoints);
            imgImage = viewRoot.findViewById(R.id.imgImage);
            txtReadMore = viewRoot.findViewById(R.id.txtReadMore);
            imgImage.setVisibility(View.GONE);
            viewRoot.setBackgroundColor(Color.TRANSPARENT);

            txtDate.setTag("donotchangefont");
            txtDesc.setTag("donotchangefont");
            txtReadMore.setTag("donotchangefont");
            txtPoints.setTag("donotchangefont");

            // The keyed tag records the toggle state as the current label text, which the posted
            // visibility check reads back.
            txtReadMore.setTag(R.id.img_selected, APP_Readmore);
            txtReadMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Exactly 3 max lines means collapsed; any other value, including
                    // Integer.MAX_VALUE after expanding, counts as expanded and collapses back to
                    // 3.
                    if (txtDesc.getMaxLines() == 3) {
                        txtDesc.setMaxLines(Integer.MAX_VALUE);
                        txtReadMore.setText(APP_Readless);
                        txtReadMore.setTag(R.id.img_selected, APP_Readless);
                    } else {
                        txtDesc.setMaxLines(3);
                        txtReadMore.setText(APP_Readmore);
                        txtReadMore.setTag(R.id.img_selected, APP_Readmore);
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the banner and exists only at position 0 while sponsorship data is set; every
        // other position is type 1, a board row.
        if (position == 0 && sponsorshipData != null)
            return 0;
        return 1;
    }

}
