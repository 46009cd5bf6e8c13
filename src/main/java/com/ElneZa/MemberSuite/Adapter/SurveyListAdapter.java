/*
 * Shows a list of surveys in a RecyclerView, with an optional sponsorship banner as the first row.
 * Localized labels are read once in the constructor, and each survey row is bound from its
 * SurveyBean in onBindViewHolder. When sponsorship data is set, getItemCount adds one row,
 * getItemViewType gives position 0 the banner type, and onBindViewHolder and the read-more handler
 * shift survey indexes by one so they line up. Card and button clicks reach the ItemClickListener
 * through the SurveyBean stored in each view's tag. The read-more toggle flips a flag on the bean
 * and refreshes only that row.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bannerad.BannerAdItemView;
import com.ElneZa.MemberSuite.bean.GetSponsorshipData;
import com.ElneZa.MemberSuite.bean.SurveyBean;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MaterialButtonPlus;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SurveyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These localized labels are fetched once in the constructor through CommonActivity.getMessage
     * and reused on every bind.
     */
    private String App_Expires_Colon, App_View_Details, App_Enroll_Now, APP_Coming_Soon, APP_Unanswered_label,APP_Readmore,APP_Readless,App_Review,APP_Tab_Incorrect;
    private GetSponsorshipData sponsorshipData;
    private String Module, SubModule, SubCode;

    /**
     * Non-null sponsorship data adds a banner row at position 0, and the three module codes are
     * passed on to BannerAdItemView. This method does not notify the adapter, so the banner
     * appears only at the next refresh.
     */
    public void setSponsorshipData(GetSponsorshipData sponsorshipData, String Module, String SubModule, String SubCode) {
        this.sponsorshipData = sponsorshipData;
        this.Module = Module;
        this.SubModule = SubModule;
        this.SubCode = SubCode;
    }


    /**
     * The list is replaced by a fresh copy. A null argument leaves an empty list, and getItemCount
     * then returns 0, which hides the banner as well.
     */
    public void updateList(ArrayList<SurveyBean> surveys) {
        surveyBeanList = new ArrayList<>();
        if (surveys != null)
            surveyBeanList.addAll((surveys));
        notifyDataSetChanged();
    }

    /**
     * A tap on a card calls showSurveyDetail, and a tap on the enroll button calls enrollSurvey,
     * each with the SurveyBean bound to that row.
     */
    public interface ItemClickListener {
        public void showSurveyDetail(SurveyBean surveyBean);

        public void enrollSurvey(SurveyBean surveyBean);
    }

    private List<SurveyBean> surveyBeanList;
    protected ItemClickListener listener;

    private Context mContext;


    /**
     * The caller's list is copied, so later changes to it are not seen. surveys must not be
     * null, because ArrayList.addAll throws NullPointerException on null.
     */
    public SurveyListAdapter(Context mContext, List<SurveyBean> surveys, ItemClickListener listener) {
        this.mContext = mContext;
        this.surveyBeanList = new ArrayList<>();
        this.surveyBeanList.addAll(surveys);
        this.listener = listener;
        App_Expires_Colon = CommonActivity.getMessage(mContext, "App_Expires_Colon");
        App_View_Details = CommonActivity.getMessage(mContext, "App_View_Details");
        App_Enroll_Now = CommonActivity.getMessage(mContext, "App_Enroll_Now");
        APP_Coming_Soon = CommonActivity.getMessage(mContext, "APP_Coming_Soon");
        APP_Unanswered_label = CommonActivity.getMessage(mContext, "APP_Unanswered_label");
        APP_Readmore = CommonActivity.getMessage(mContext, "APP_Readmore");
        APP_Readless = CommonActivity.getMessage(mContext, "APP_Readless");
        App_Review=CommonActivity.getMessage(mContext, "App_Review");
        APP_Tab_Incorrect=CommonActivity.getMessage(mContext, "APP_Tab_Incorrect");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // View type 0 is the banner, which getItemViewType returns only for position 0 when
        // sponsorship data is set. Any other type gets a survey card.
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner_ad, parent, false);
            viewHolder = new BannerAdViewHolder(v);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_survey_list, parent, false);
            viewHolder = new MyViewHolder(itemView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int dynamicPos) {
        if (getItemViewType(dynamicPos) == 0) {
            // A new BannerAdItemView is built on each bind and loads the image into the holder's
            // img_banner.
            new BannerAdItemView(mContext, sponsorshipData, Module, SubModule, SubCode,false)
                    .getBannerImage(((BannerAdViewHolder) holder).img_banner);
        } else {
            // The banner occupies the first row when sponsorship data is present
            int position = dynamicPos;
            if (sponsorshipData != null)
                position = dynamicPos - 1;
            // For example, with a banner and five surveys, adapter position 3 maps to survey index
            // 2.
            SurveyBean surveyBean = surveyBeanList.get(position);
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            myViewHolder.txt_survey_title.setText(surveyBean.getTITLE());

            if (CommonFunctions.HasValue(surveyBean.getDESCRIPTION())) {
                myViewHolder.txt_survey_desc.setText(surveyBean.getDESCRIPTION());
                myViewHolder.txt_survey_desc.setVisibility(View.VISIBLE);
                // Only descriptions longer than 80 characters get the read-more toggle. An
                // 81-character description shows it, and an 80-character one hides it.
                if (surveyBean.getDESCRIPTION().length() > 80) {
                    myViewHolder.txt_readMore.setTextColor(MainFragment.brandcolor);
                    myViewHolder.txt_readMore.setVisibility(View.VISIBLE);
                    // When isReadMore() is false, the whole text is shown with the read-less
                    // label. When it is true, the text is cut to two lines with an ending ellipsis
                    // and the read-more label.
                    if (!surveyBean.isReadMore()) {
                        myViewHolder.txt_readMore.setText(APP_Readless);
                        myViewHolder.txt_survey_desc.setMaxLines(Integer.MAX_VALUE);
                        myViewHolder.txt_survey_desc.setEllipsize(null);
                    } else {
                        myViewHolder.txt_survey_desc.setMaxLines(2);
                        myViewHolder.txt_survey_desc.setEllipsize(TextUtils.TruncateAt.END);
                        myViewHolder.txt_readMore.setText(APP_Readmore);
                    }
                } else {
                    myViewHolder.txt_readMore.setVisibility(View.GONE);
                }
            } else {
                myViewHolder.txt_readMore.setVisibility(View.GONE);
                myViewHolder.txt_survey_desc.setVisibility(View.GONE);
            }
            // The list index is stored under the R.id.selected key, separate from the plain tag
            // set in the holder's constructor, so the click handler below can find the bean again.
            myViewHolder.txt_readMore.setTag(R.id.selected, position);

            // The GMT end-date string is parsed with this pattern and formatted against the
            // current time by CommonFunctions.getReadableDateWOTime.
            Date endDate = CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", surveyBean.getEND_DATE_GMT());
            Date curDate = new Date();
            String strEndDate = CommonFunctions.getReadableDateWOTime(endDate, curDate);
            myViewHolder.txt_survey_date.setText(strEndDate);

            // The enroll button is shown only for surveys that allow enrollment and are not yet
            // enrolled. Otherwise the button is hidden and a status label takes its place.
            if (surveyBean.isENROLLMENT_ENABLED() && !surveyBean.isENROLLED()) {
                myViewHolder.btn_detail.setBackgroundTintList(ColorStateList.valueOf(MainFragment.brandcolor));
                myViewHolder.btn_detail.setTextColor(mContext.getResources().getColor(R.color.white));
                myViewHolder.btn_detail.setText(App_Enroll_Now);
                myViewHolder.btn_detail.setStrokeWidth(0);
                myViewHolder.btn_detail.setVisibility(View.VISIBLE);
                myViewHolder.txt_unanswered.setVisibility(View.GONE);
            } else {
                myViewHolder.btn_detail.setVisibility(View.GONE);
                myViewHolder.txt_unanswered.setVisibility(View.VISIBLE);
                // The label follows a fixed order: unanswered count, then incorrect count, then
                // the review label. For example, 3 unanswered and 1 incorrect shows "3 " followed
                // by the unanswered label. With no released questions, the coming-soon label is
                // shown.
                if (surveyBean.getTOTAL_RELEASED_QUESTIONS() > 0) {
                    if (surveyBean.getTOTAL_UNANSWERED() > 0) {
                        String str = surveyBean.getTOTAL_UNANSWERED() + " " + APP_Unanswered_label;
                        myViewHolder.txt_unanswered.setText(str);
                        myViewHolder.txt_unanswered.setTextColor(MainFragment.brandcolor);
                    } else if(surveyBean.getTOTAL_INCORRECT_ANSWERED() > 0){
                        String str = surveyBean.getTOTAL_INCORRECT_ANSWERED() + " " + APP_Tab_Incorrect;
                        myViewHolder.txt_unanswered.setText(str);
                        myViewHolder.txt_unanswered.setTextColor(mContext.getResources().getColor(R.color.text_red));
                    }
                    else{
                        myViewHolder.txt_unanswered.setText(App_Review);
                        myViewHolder.txt_unanswered.setTextColor(MainFragment.brandcolor);

                    }
                } else {
                    myViewHolder.txt_unanswered.setText(APP_Coming_Soon);
                    myViewHolder.txt_unanswered.setTextColor(mContext.getResources().getColor(R.color.label_color));
                }
            }
            // The click handlers set up in MyViewHolder read these tags to know which survey was
            // tapped.
            myViewHolder.btn_detail.setTag(surveyBean);
            myViewHolder.card_survey_item.setTag(surveyBean);

            // The listener is set again on each bind. It reads the index from the keyed tag and
            // falls back to 0 if the tag is missing.
            myViewHolder.txt_readMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int selectedPos = 0;
                    if (view.getTag(R.id.selected) != null) {
                        selectedPos = (int) view.getTag(R.id.selected);
                    }
                    SurveyBean survey = surveyBeanList.get(selectedPos);
                    // The bean's flag is flipped, and only that row is redrawn. The index gets 1
                    // added when the banner takes position 0.
                    if (survey.isReadMore())
                        survey.setReadMore(false);
                    else survey.setReadMore(true);
                    surveyBeanList.set(selectedPos, survey);
                    if (sponsorshipData != null)
                        notifyItemChanged(selectedPos + 1);
                    else
                        notifyItemChanged(selectedPos);
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        // An empty or null list gives 0 rows even with sponsorship data. Otherwise the count is
        // the list size plus 1 for the banner, so 5 surveys with a banner give 6.
        int bannerPos = 0;
        int count = 0;
        if (surveyBeanList != null && surveyBeanList.size() > 0) {
            if (sponsorshipData != null)
                bannerPos = 1;
            count = surveyBeanList.size() + bannerPos;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is a survey row except position 0 when sponsorship data is present.
        int viewType = 1;
        if (sponsorshipData != null && position == 0)
            viewType = 0;
        return viewType;
    }


    /**
     * The child views are looked up once per holder and marked with the "donotchangefont" string
     * tag.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_survey_title, txt_survey_desc, txt_survey_expire, txt_survey_date, txt_unanswered, txt_readMore;
        public MaterialCardView card_survey_item;
        private MaterialButtonPlus btn_detail;
        public View divider_content;

        public MyViewHolder(View view) {
            super(view);
            card_survey_item = (MaterialCardView) view.findViewById(R.id.card_survey_item);
            txt_survey_title = (TextView) view.findViewById(R.id.txt_survey_title);
            txt_survey_title.setTag("donotchangefont");
            txt_survey_desc = (TextView) view.findViewById(R.id.txt_survey_desc);
            txt_survey_desc.setTag("donotchangefont");
            txt_survey_expire = (TextView) view.findViewById(R.id.txt_survey_expire);
            // The expires label is the same for every row, so it is set once here and not on each
            // bind.
            txt_survey_expire.setText(App_Expires_Colon);
            txt_survey_expire.setTag("donotchangefont");
            txt_survey_date = (TextView) view.findViewById(R.id.txt_survey_date);
            txt_survey_date.setTag("donotchangefont");
            txt_readMore = (TextView) view.findViewById(R.id.txt_readMore);
            txt_readMore.setTag("donotchangefont");
            txt_unanswered = (TextView) view.findViewById(R.id.txt_unanswered);
            txt_unanswered.setTag("donotchangefont");
            btn_detail = (MaterialButtonPlus) view.findViewById(R.id.btn_detail);
            // onBindViewHolder replaces this string tag with the bound SurveyBean, which the click
            // handler below reads back.
            btn_detail.setTag("donotchangefont");
            btn_detail.setVisibility(View.VISIBLE);
            // Both handlers cast the view's tag to the SurveyBean set during binding and pass it
            // to the listener.
            btn_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getTag() != null) {
                        SurveyBean surveyBean = (SurveyBean) view.getTag();
                        listener.enrollSurvey(surveyBean);
                    }
                }
            });
            card_survey_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getTag() != null) {
                        SurveyBean surveyBean = (SurveyBean) view.getTag();
                        listener.showSurveyDetail(surveyBean);
                    }
                }
            });
        }
    }


}
