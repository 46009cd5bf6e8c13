/*
 * Feeds a RecyclerView with a list of session polls, optionally preceded by one sponsor banner
 * row. The constructor looks up the status and button texts once by key through
 * CommonActivity.getMessage. A poll's POLL_STATUS is compared case-insensitively against those
 * same texts both when a row is bound and when a button is clicked, so binding and click handling
 * must agree on each status. onBindViewHolder stores the poll bean as the tag of both buttons and
 * the card. The click handlers read that tag back and call one ItemClickListener callback, chosen
 * by isSpeaker and the status.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bannerad.BannerAdItemView;
import com.ElneZa.MemberSuite.bean.GetSponsorshipData;
import com.ElneZa.MemberSuite.bean.SessionSurveyBean;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MaterialButtonPlus;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.List;

public class SessionPollListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Fixed at construction; it selects which buttons and callbacks each row offers: end, open and
     * view result for speakers, or start and view result for others.
     */
    private boolean isSpeaker;
    private List<SessionSurveyBean> surveyBeanList;
    protected ItemClickListener listener;
    /**
     * When non-null, getItemCount and getItemViewType add a banner row at position 0, and
     * onBindViewHolder shifts every poll index down by one.
     */
    private GetSponsorshipData sponsorshipData;
    private String Module,SubModule,SubCode;

    /**
     * This does not call notifyDataSetChanged, so the banner row appears only after the next
     * refresh, such as a call to updateList.
     */
    public void setSponsorshipData(GetSponsorshipData sponsorshipData,String Module,String SubModule,String SubCode) {
        this.sponsorshipData = sponsorshipData;
        this.Module=Module;
        this.SubModule=SubModule;
        this.SubCode=SubCode;
    }

    /**
     * The three status texts serve both as the values POLL_STATUS is matched against and as the
     * text shown in the status badge.
     */
    private String APP_Poll_Open, APP_Poll_Upcoming, APP_Poll_Closed;
    private String APP_Open_Poll,APP_End_Poll,APP_Poll_View_Result,APP_Start_Poll;
    /**
     * Copies into a new list, so later changes to polls do not reach the adapter. A null list
     * clears every row.
     */
    public void updateList(ArrayList<SessionSurveyBean> polls) {

        surveyBeanList = new ArrayList<>();
        if(polls!=null)
            surveyBeanList.addAll(polls);

        // A full refresh is used because the row count may change.
        notifyDataSetChanged();

    }

    /**
     * polls must not be null, because ArrayList.addAll throws a NullPointerException on
     * null.
     */
    public SessionPollListAdapter(Context mContext, boolean isSpeaker, List<SessionSurveyBean> polls, ItemClickListener listener) {
        this.mContext = mContext;
        this.isSpeaker = isSpeaker;
        surveyBeanList=new ArrayList<>();
        surveyBeanList.addAll(polls);
        this.listener=listener;
        // Each text is looked up only once here, so a text that changes later is not picked up by
        // this adapter instance.
        APP_Poll_Open= CommonActivity.getMessage(mContext, "APP_Poll_Open");
        APP_Poll_Upcoming= CommonActivity.getMessage(mContext, "APP_Poll_Upcoming");
        APP_Poll_Closed= CommonActivity.getMessage(mContext, "APP_Poll_Closed");
        APP_Open_Poll= CommonActivity.getMessage(mContext, "APP_Open_Poll");
        APP_End_Poll= CommonActivity.getMessage(mContext, "APP_End_Poll");
        APP_Poll_View_Result= CommonActivity.getMessage(mContext, "APP_Poll_View_Result");
        APP_Start_Poll= CommonActivity.getMessage(mContext, "APP_Start_Poll");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;RecyclerView.ViewHolder viewHolder;
        // View type 0 gets the banner layout and any other value gets a poll row; getItemViewType
        // returns only 0 or 1.
        switch (viewType){
            case 0:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner_ad, parent, false);
                viewHolder = new BannerAdViewHolder(itemView);
                break;
            default:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_session_poll_list, parent, false);
                viewHolder = new MyViewHolder(itemView);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if(getItemViewType(position)==0){
            // Each time the banner row is bound, a new BannerAdItemView is built from the
            // sponsorship data and codes given to setSponsorshipData, and it fills the holder's
            // img_banner view.
            BannerAdItemView bannerAdItemView=new BannerAdItemView(mContext,sponsorshipData,Module,SubModule,SubCode,false);
            bannerAdItemView.getBannerImage(((BannerAdViewHolder)holder).img_banner);
        }else {
            // the banner takes the first row when sponsorship data is set
            int pos=position;
            if (sponsorshipData != null)
                pos=pos-1;
            SessionSurveyBean SurveyBean = surveyBeanList.get(pos);
            MyViewHolder myViewHolder=(MyViewHolder)holder;
            myViewHolder.txt_survey_title.setText(SurveyBean.getSURVEY_TITLE());

            // These bean tags replace the "donotchangefont" tags set in MyViewHolder, and the
            // click listeners read them back to find the clicked poll.
            myViewHolder.btn_poll_1.setTag(SurveyBean);
            myViewHolder.btn_poll_2.setTag(SurveyBean);
            myViewHolder.card_survey_item.setTag(SurveyBean);

            updateStatus(myViewHolder.txt_status,SurveyBean.getPOLL_STATUS());

            // For speakers, a closed poll shows View Result on the first button unless it has a
            // SURVEY_URL, in which case both buttons are hidden. An open poll shows End Poll
            // active and Open Poll greyed. Any other status, including upcoming or empty, shows
            // End Poll greyed and Open Poll active.
            if(isSpeaker){
                if (CommonFunctions.HasValue(SurveyBean.getPOLL_STATUS()) && SurveyBean.getPOLL_STATUS().equalsIgnoreCase(APP_Poll_Closed)) {
                    if(CommonFunctions.HasValue(SurveyBean.getSURVEY_URL())){
                        myViewHolder.btn_poll_1.setVisibility(View.GONE);
                    }else {
                        myViewHolder.btn_poll_1.setText(APP_Poll_View_Result);
                        // Every visible button gets its text, colours and visibility set on each
                        // bind, because holders are reused and would otherwise keep the previous
                        // poll's look.
                        myViewHolder.btn_poll_1.setBackgroundColor(MainFragment.brandcolor);
                        myViewHolder.btn_poll_1.setTextColor(mContext.getColor(R.color.white));
                        myViewHolder.btn_poll_1.setVisibility(View.VISIBLE);
                    }
                    myViewHolder.btn_poll_2.setVisibility(View.GONE);
                } else if (CommonFunctions.HasValue(SurveyBean.getPOLL_STATUS()) && SurveyBean.getPOLL_STATUS().equalsIgnoreCase(APP_Poll_Open)) {
                    myViewHolder.btn_poll_1.setText(APP_End_Poll);
                    myViewHolder.btn_poll_1.setBackgroundColor(MainFragment.brandcolor);
                    myViewHolder.btn_poll_1.setTextColor(mContext.getColor(R.color.white));
                    myViewHolder.btn_poll_1.setVisibility(View.VISIBLE);

                    myViewHolder.btn_poll_2.setText(APP_Open_Poll);
                    // The button only looks greyed and stays clickable, but btn_poll_2's handler
                    // calls nothing for an open poll.
                    myViewHolder.btn_poll_2.setBackgroundTintList(ColorStateList.valueOf(mContext.getColor(R.color.session_poll_disabled)));
                    myViewHolder.btn_poll_2.setTextColor(mContext.getColor(R.color.btn_disable));
                    myViewHolder.btn_poll_2.setVisibility(View.VISIBLE);
                } else {
                    myViewHolder.btn_poll_1.setText(APP_End_Poll);
                    // Clicking this greyed End Poll reaches no callback, since the first button's
                    // handler acts only on a closed or open status.
                    myViewHolder.btn_poll_1.setBackgroundTintList(ColorStateList.valueOf(mContext.getColor(R.color.session_poll_disabled)));
                    myViewHolder.btn_poll_1.setTextColor(mContext.getColor(R.color.btn_disable));
                    myViewHolder.btn_poll_1.setVisibility(View.VISIBLE);

                    myViewHolder.btn_poll_2.setText(APP_Open_Poll);
                    myViewHolder.btn_poll_2.setBackgroundColor(MainFragment.brandcolor);
                    myViewHolder.btn_poll_2.setTextColor(mContext.getColor(R.color.white));
                    myViewHolder.btn_poll_2.setVisibility(View.VISIBLE);
                }
            }else {
                // Non-speakers use only the first button: View Result for a closed poll without a
                // SURVEY_URL, Start Poll for an open one, and a greyed Start Poll otherwise. Every
                // branch hides the second button.
                if (CommonFunctions.HasValue(SurveyBean.getPOLL_STATUS()) && SurveyBean.getPOLL_STATUS().equalsIgnoreCase(APP_Poll_Closed)) {
                    if(CommonFunctions.HasValue(SurveyBean.getSURVEY_URL())){
                        myViewHolder.btn_poll_1.setVisibility(View.GONE);
                        myViewHolder.btn_poll_2.setVisibility(View.GONE);
                    }else {
                        myViewHolder.btn_poll_1.setText(APP_Poll_View_Result);
                        myViewHolder.btn_poll_1.setBackgroundColor(MainFragment.brandcolor);
                        myViewHolder.btn_poll_1.setTextColor(mContext.getColor(R.color.white));
                        myViewHolder.btn_poll_1.setVisibility(View.VISIBLE);
                        myViewHolder.btn_poll_2.setVisibility(View.GONE);
                    }
                } else if (CommonFunctions.HasValue(SurveyBean.getPOLL_STATUS()) && SurveyBean.getPOLL_STATUS().equalsIgnoreCase(APP_Poll_Open)) {
                    myViewHolder.btn_poll_1.setText(APP_Start_Poll);
                    myViewHolder.btn_poll_1.setBackgroundColor(MainFragment.brandcolor);
                    myViewHolder.btn_poll_1.setTextColor(mContext.getColor(R.color.white));
                    myViewHolder.btn_poll_1.setVisibility(View.VISIBLE);
                    myViewHolder.btn_poll_2.setVisibility(View.GONE);
                } else {
                    myViewHolder.btn_poll_1.setText(APP_Start_Poll);
                    myViewHolder.btn_poll_1.setBackgroundTintList(ColorStateList.valueOf(mContext.getColor(R.color.session_poll_disabled)));
                    myViewHolder.btn_poll_1.setTextColor(mContext.getColor(R.color.btn_disable));
                    myViewHolder.btn_poll_1.setVisibility(View.VISIBLE);
                    myViewHolder.btn_poll_2.setVisibility(View.GONE);
                }
            }

        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0 even when sponsorship data is set, so the banner never
        // shows on its own; for example, 4 polls plus sponsorship give 5 rows.
        int size=0;
        if (surveyBeanList!=null &&  surveyBeanList.size() > 0) {
            size= size + surveyBeanList.size();
            if (sponsorshipData != null)
                size=size+1;
        }
        return size;
    }
    @Override
    public int getItemViewType(int position) {
        if (sponsorshipData != null && position==0) {
            return 0;
        }
        return 1;
    }

    /**
     * A status that has a value but matches none of the three texts is still made visible, keeping
     * whatever text and tint the reused view already had; a null or empty status hides the badge.
     */
    private void updateStatus(TextView txtStatus, String Status){

        if (CommonFunctions.HasValue(Status)) {
            if (Status.equalsIgnoreCase(APP_Poll_Open)) {
                txtStatus.setText(APP_Poll_Open);
                txtStatus.setBackgroundTintList(ColorStateList.valueOf(mContext.getColor(R.color.session_poll_open)));
            } else if (Status.equalsIgnoreCase(APP_Poll_Upcoming)) {
                txtStatus.setText(APP_Poll_Upcoming);
                txtStatus.setBackgroundTintList(ColorStateList.valueOf(mContext.getColor(R.color.session_poll_upcoming)));
            } else if (Status.equalsIgnoreCase(APP_Poll_Closed)) {
                txtStatus.setText(APP_Poll_Closed);
                txtStatus.setBackgroundTintList(ColorStateList.valueOf(mContext.getColor(R.color.session_poll_closed)));
            }
            txtStatus.setVisibility(View.VISIBLE);
        } else {
            txtStatus.setVisibility(View.GONE);
        }
    }

    /**
     * The two click listeners are attached once, when the holder is created, and read the current
     * poll from the clicked button's tag, so they follow the holder through every rebind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_survey_title, txt_status;
        public View divider_content;
        private MaterialButtonPlus btn_poll_1, btn_poll_2;

        public MaterialCardView card_survey_item;
        public MyViewHolder(View view) {
            super(view);

            card_survey_item = (MaterialCardView) view.findViewById(R.id.card_survey_item);

            txt_status = (TextView) view.findViewById(R.id.txt_status);
            txt_status.setTag("donotchangefont");
            txt_survey_title = (TextView) view.findViewById(R.id.txt_survey_title);
            txt_survey_title.setTag("donotchangefont");

            btn_poll_1 = (MaterialButtonPlus) view.findViewById(R.id.btn_poll_1);
            // For both buttons, onBindViewHolder later replaces this tag with the poll bean, which
            // the click handlers rely on.
            btn_poll_1.setTag("donotchangefont");
            btn_poll_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null) {
                        SessionSurveyBean surveyBean = (SessionSurveyBean) v.getTag();
                        
                        // For speakers, closed calls viewPollResult and open calls endPoll; for
                        // others, closed calls viewPollResult and open calls startPoll. Any other
                        // status calls nothing.
                        if (isSpeaker) {
                            if (CommonFunctions.HasValue(surveyBean.getPOLL_STATUS()) && surveyBean.getPOLL_STATUS().equalsIgnoreCase(APP_Poll_Closed)) {
                                listener.viewPollResult(surveyBean);
                                
                            }else if (CommonFunctions.HasValue(surveyBean.getPOLL_STATUS()) && surveyBean.getPOLL_STATUS().equalsIgnoreCase(APP_Poll_Open)) {
                                listener.endPoll(surveyBean);
                            }

                        } else {
                            if (CommonFunctions.HasValue(surveyBean.getPOLL_STATUS()) && surveyBean.getPOLL_STATUS().equalsIgnoreCase(APP_Poll_Closed)) {
                                listener.viewPollResult(surveyBean);
                            }else if (CommonFunctions.HasValue(surveyBean.getPOLL_STATUS()) && surveyBean.getPOLL_STATUS().equalsIgnoreCase(APP_Poll_Open)) {
                                listener.startPoll(surveyBean);
                            }
                        }


                    }
                }
            });

            btn_poll_2 = (MaterialButtonPlus) view.findViewById(R.id.btn_poll_2);
            btn_poll_2.setTag("donotchangefont");
            btn_poll_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null) {
                        SessionSurveyBean surveyBean = (SessionSurveyBean) v.getTag();
                        
                        // Only speakers get callbacks here: closed calls viewPollResult and
                        // upcoming calls openPoll. Binding hides this button for non-speakers.
                        if (isSpeaker) {
                            if (CommonFunctions.HasValue(surveyBean.getPOLL_STATUS()) && surveyBean.getPOLL_STATUS().equalsIgnoreCase(APP_Poll_Closed)) {
                                listener.viewPollResult(surveyBean);
                                
                            }else if (CommonFunctions.HasValue(surveyBean.getPOLL_STATUS()) && surveyBean.getPOLL_STATUS().equalsIgnoreCase(APP_Poll_Upcoming)) {
                                listener.openPoll(surveyBean);
                            }
                        }
                    }
                }
            });
        }

    }

    /**
     * These callbacks are passed to the constructor, and each receives the poll bean taken from
     * the clicked button's tag.
     */
    public interface ItemClickListener {
        public void viewPollResult(SessionSurveyBean surveyBean);
        public void startPoll(SessionSurveyBean surveyBean);
        public void endPoll(SessionSurveyBean surveyBean);
        public void openPoll(SessionSurveyBean surveyBean);
    }
}
