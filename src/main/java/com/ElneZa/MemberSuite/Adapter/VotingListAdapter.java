/*
 * Lists voting questions in a RecyclerView, with one sponsorship banner row first when sponsorship
 * data is set, and keeps countdowns ticking on open time-limited votes. onBindViewHolder sets each
 * card's status text, alpha and admin button label from its published, closed, submitted and
 * time-limit flags against the current true time. Open time-limited rows put their position key in
 * lstHolders and their holder in mapHolder. A Timer started by the constructor posts
 * updateRemainingTimeRunnable every second until endTimer is called, and that runnable refreshes
 * the text of each registered holder. Card and admin-button clicks go to ItemClickListener with
 * the bound bean.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bannerad.BannerAdItemView;
import com.ElneZa.MemberSuite.bean.GetSponsorshipData;
import com.ElneZa.MemberSuite.bean.VotingListBean;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.MaterialButtonPlus;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VotingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This is the adapter's own copy, so later changes to the caller's list do not affect it until
     * updateList is called.
     */
    private List<VotingListBean> votingListBeans;
    private GetSponsorshipData sponsorshipData;
    private Context mContext;
    private int brandColor;
    /**
     * Half alpha dims closed votes for non-admin users. Every other state uses full alpha.
     */
    private float disableAlpha = 0.5f,enableAlpha=1.0f;
    private Timer tmr;
    protected ItemClickListener listener;
    /**
     * The Handler is tied to the looper of the thread that builds the adapter. Timer ticks are
     * posted through it so views are only touched on that thread.
     */
    private Handler mHandler=new Handler();
    /**
     * Holds the position strings of rows whose countdown is live. Every add, remove and timer
     * iteration synchronizes on this list.
     */
    private final List<String> lstHolders;
    /**
     * Maps a position string to the holder last bound at that position, so the timer can reach
     * that row's views.
     */
    private HashMap<String,MyViewHolder> mapHolder;
    /**
     * These localized labels are fetched once here rather than on every bind or tick.
     */
    private String APP_Enable_Voting,APP_Disable_Voting,APP_Reset_Voting,APP_Voting_close,APP_Voting_Open,APP_Start_Voting,APP_Remaining_Time,APP_Vote_Time,APP_Voting_Submitted;
    private String Module,SubModule,SubCode;
    public interface ItemClickListener {
         void showSurveyDetail(VotingListBean votingListBean);
         void enableDisableVote(VotingListBean votingListBean);
    }

    /**
     * Creating the adapter starts the one-second timer at once, so the owner must call endTimer
     * when the list goes away.
     */
    public VotingListAdapter(Context mContext, int brandColor, List<VotingListBean> votingList, ItemClickListener itemClickListener) {
        this.mContext = mContext;
        this.brandColor = brandColor;
        this.votingListBeans = new ArrayList<>();
        this.votingListBeans.addAll(votingList);
        this.listener = itemClickListener;
        lstHolders = new ArrayList<>();
        mapHolder =new HashMap<>();
        APP_Enable_Voting = BaseActivity.getMessage(MosaicApplication.getInstance(), "APP_Enable_Voting");
        APP_Start_Voting = BaseActivity.getMessage(MosaicApplication.getInstance(), "APP_Start_Voting");
        APP_Disable_Voting = BaseActivity.getMessage(MosaicApplication.getInstance(), "APP_Disable_Voting");
        APP_Reset_Voting = BaseActivity.getMessage(MosaicApplication.getInstance(), "APP_Reset_Voting");
        APP_Voting_close = BaseActivity.getMessage(MosaicApplication.getInstance(), "APP_Voting_close");
        APP_Voting_Open= BaseActivity.getMessage(MosaicApplication.getInstance(), "APP_Voting_Open");
        APP_Remaining_Time = BaseActivity.getMessage(MosaicApplication.getInstance(), "APP_Remaining_Time");
        APP_Vote_Time = BaseActivity.getMessage(MosaicApplication.getInstance(), "APP_Vote_Time");
        APP_Voting_Submitted = BaseActivity.getMessage(MosaicApplication.getInstance(), "APP_Voting_Submitted");

        startUpdateTimer();
    }

    /**
     * A non-null sponsorship adds the banner at position 0 and shifts every vote down by one. This
     * method does not notify the RecyclerView of the change.
     */
    public void setSponsorshipData(GetSponsorshipData sponsorshipData,String Module,String SubModule,String SubCode) {
        this.sponsorshipData = sponsorshipData;
        this.Module = Module;
        this.SubModule = SubModule;
        this.SubCode = SubCode;
    }

    /**
     * The first run comes after 1 s, then one every 1000 ms. TimerTask runs on the Timer's own
     * thread, so it only posts the update to mHandler.
     */
    private void startUpdateTimer() {
        tmr = new Timer();
        tmr.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(updateRemainingTimeRunnable);
            }
        }, 1000,1000);
    }

    /**
     * Cancelling stops further ticks, but a runnable already posted to mHandler still runs.
     */
    public void endTimer(){
        AndroidLog.e("VotingAdapter","----endTimer----");
        if(tmr!=null) {
            tmr.cancel();
        }
    }

    /**
     * The unit maps SEC to sec and MIN to min, and any other value falls through to day. Example:
     * value 5 with unit MIN gives APP_Vote_Time + " 5 min", and the brand colour covers " 5 min",
     * including its leading space.
     */
    private SpannableString getTimeValue(VotingListBean votingListBean) {
        String str_limit_time;

        if(votingListBean.getTIME_LIMIT_UNIT().equalsIgnoreCase("SEC")){
            str_limit_time = votingListBean.getTIME_LIMIT_VALUE()+" sec";
        }
        else if(votingListBean.getTIME_LIMIT_UNIT().equalsIgnoreCase("MIN")){
            str_limit_time = votingListBean.getTIME_LIMIT_VALUE()+" min";
        }
        else{
            str_limit_time = votingListBean.getTIME_LIMIT_VALUE()+" day";
        }

        String vote_time = APP_Vote_Time +" "+str_limit_time;

        SpannableString ssVote = new SpannableString(vote_time);
        ssVote.setSpan(new ForegroundColorSpan(brandColor), APP_Vote_Time.length(), ssVote.length(), 0);

        return  ssVote;
    }

    /**
     * A null list leaves the adapter empty. Both registries are cleared because the position keys
     * they hold no longer match the new rows.
     */
    public void updateList(ArrayList<VotingListBean> votingList) {
        this.votingListBeans = new ArrayList<>();
        if (votingList != null) {
            this.votingListBeans.addAll(votingList);
        }
        if(lstHolders != null) {
            this.lstHolders.clear();
        }
        if(mapHolder != null) {
            this.mapHolder.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // View type 0 is the banner row and every other row is a vote card, as getItemViewType
        // decides.
        if(viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_banner_ad, parent, false);
            viewHolder = new BannerAdViewHolder(view);
        }
        else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_vote_list, parent, false);
            viewHolder = new MyViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderView, int position) {

        if (getItemViewType(position) == 0) {
            new BannerAdItemView(mContext,sponsorshipData,Module,SubModule,SubCode,false).getBannerImage(((BannerAdViewHolder) holderView).img_banner);

        } else {

            // With a banner at position 0 each vote sits one row lower. Example: with sponsorship
            // data, position 3 reads index 2.
            int index = ((sponsorshipData != null) ? position - 1 : position);
            VotingListBean votingListBean = votingListBeans.get(index);

            String survey_no = "#" + votingListBean.getQUESTION_NUM();

            MyViewHolder myViewHolder = (MyViewHolder) holderView;

            myViewHolder.txt_survey_no.setText(survey_no);

            myViewHolder.txt_survey_title.setText(votingListBean.getTITLE());

            if (CommonFunctions.HasValue(votingListBean.getQUESTION())) {
                myViewHolder.txt_survey_desc.setText(votingListBean.getQUESTION());
                myViewHolder.txt_survey_desc.setVisibility(View.VISIBLE);
            } else {
                myViewHolder.txt_survey_desc.setVisibility(View.GONE);
            }

            if(votingListBean.isIS_ADMIN()) {
                myViewHolder.btn_enable.setVisibility(View.VISIBLE);
                // The bean is stored as the button's tag so its click handler can pass this vote
                // to the listener.
                myViewHolder.btn_enable.setTag(votingListBean);
            }
            else {
                myViewHolder.btn_enable.setVisibility(View.GONE);
            }

            java.util.Date dt_last_date = CommonFunctions.convertStringToDate("yyyy-MM-dd'T'HH:mm:ss", votingListBean.getLAST_DATE_OF_ANSWER_GMT());

            java.util.Date current_date=CommonFunctions.getTrueTime();

            if(votingListBean.isIS_PUBLISHED())
            {
                // A published vote counts as over when it is flagged closed or when its parsed
                // deadline exists and is earlier than the true time. A null deadline alone never
                // closes it.
                if(votingListBean.isIS_CLOSED() || (dt_last_date!=null && current_date.after(dt_last_date))) {

                    if(votingListBean.isIS_ADMIN()) {
                        myViewHolder.btn_enable.setText(APP_Reset_Voting);

                        if(!votingListBean.isHAS_TIME_LIMIT())
                        {
                            myViewHolder.txt_survey_period.setText(APP_Voting_close);
                            myViewHolder.item_root.setAlpha(enableAlpha);
                        }
                        else
                        {
                            myViewHolder.txt_survey_period.setText(getTimeValue(votingListBean));
                            myViewHolder.item_root.setAlpha(enableAlpha);
                        }
                    }
                    else {
                        myViewHolder.txt_survey_period.setText(APP_Voting_close);
                        myViewHolder.item_root.setAlpha(disableAlpha);
                    }

                    // Finished rows leave the countdown list so the timer stops rewriting their
                    // text. The size check only skips the remove when the list is empty.
                    synchronized (lstHolders) {
                        if (lstHolders.size() > 0) {
                            lstHolders.remove(Integer.toString(position));
                        }
                    }
                }
                else {
                    // Open votes with no time limit get static text here. Time-limited ones get
                    // their countdown text from updateTimeRemaining further down.
                    if(!votingListBean.isHAS_TIME_LIMIT())
                    {
                        if(votingListBean.isIS_SUBMITTED())
                            myViewHolder.txt_survey_period.setText(APP_Voting_Submitted);
                        else {
                            SpannableString ssOpen = new SpannableString(APP_Voting_Open);
                            ssOpen.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_time_remaining)), 0, ssOpen.length(), 0);

                            myViewHolder.txt_survey_period.setText(ssOpen);
                        }
                    }

                    myViewHolder.item_root.setAlpha(enableAlpha);

                    if (votingListBean.isIS_ADMIN())
                        myViewHolder.btn_enable.setText(APP_Disable_Voting);

                    // Open time-limited rows register their position so the timer refreshes them
                    // every second.
                    if (votingListBean.isHAS_TIME_LIMIT()) {
                        synchronized (lstHolders) {
                            lstHolders.add(Integer.toString(position));
                        }
                    }
                }

            }
            else {

                // Unpublished votes are never dimmed. Admins see the Enable label, and
                // time-limited votes show their configured length.
                myViewHolder.item_root.setAlpha(enableAlpha);

                if(votingListBean.isIS_ADMIN()) {
                    myViewHolder.btn_enable.setText(APP_Enable_Voting);

                    if(!votingListBean.isHAS_TIME_LIMIT())
                        myViewHolder.txt_survey_period.setText(APP_Voting_close);
                    else
                    {
                        myViewHolder.txt_survey_period.setText(getTimeValue(votingListBean));
                    }
                }
                else
                    myViewHolder.txt_survey_period.setText(APP_Voting_close);

                synchronized (lstHolders) {
                    if (lstHolders.size() > 0) {
                        lstHolders.remove(Integer.toString(position));
                    }
                }
            }

            myViewHolder.card_survey_item.setTag(votingListBean);
            myViewHolder.votingListBean = votingListBean;
            // Any holder bound later at the same position replaces this entry.
            mapHolder.put(Integer.toString(position),myViewHolder);

            // The countdown is filled in straight away rather than left blank until the next timer
            // tick, for rows registered above that have a deadline string.
            if (votingListBean.isHAS_TIME_LIMIT()) {
                if (CommonFunctions.HasValue(votingListBean.getLAST_DATE_OF_ANSWER_GMT()) && lstHolders.contains(Integer.toString(position))) {
                    myViewHolder.updateTimeRemaining(CommonFunctions.getTrueTime().getTime(), Integer.toString(position));
                }
            }
        }
    }

    /**
     * Every row in one tick is measured against the same true time. A key whose holder no longer
     * carries a time-limited bean is skipped.
     */
    private Runnable updateRemainingTimeRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (lstHolders) {
                long currentTime = CommonFunctions.getTrueTime().getTime();
                Iterator <String> iterator = lstHolders.iterator();
                while(iterator.hasNext()) {
                    String valKey = iterator.next();
                    MyViewHolder myViewHolder =mapHolder.get(valKey);
                    if(myViewHolder.votingListBean !=null && myViewHolder.votingListBean.isHAS_TIME_LIMIT()) {
                        myViewHolder.updateTimeRemaining(currentTime, valKey);
                    }
                }
            }
        }
    };
    @Override
    public int getItemCount() {
        // With no votes the list is empty and even the banner is hidden. Otherwise the count is
        // the number of votes plus one when a banner is shown.
        return (votingListBeans.size() > 0) ? votingListBeans.size() + ((sponsorshipData != null) ? 1 : 0) : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (sponsorshipData != null && position == 0) {
            return 0;
        } else
            return 1;
    }

    /**
     * The holder keeps the bean it last showed so the timer can recompute that row's countdown
     * without the list.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ConstraintLayout item_root;
        public TextView txt_survey_title, txt_survey_desc, txt_survey_no, txt_survey_period;
        public MaterialCardView card_survey_item;
        private MaterialButtonPlus btn_enable;
        public View divider_desc;
        public VotingListBean votingListBean;

        public MyViewHolder(View view) {

            super(view);

            item_root=view.findViewById(R.id.item_root);
            card_survey_item = view.findViewById(R.id.card_survey_item);
            txt_survey_title = view.findViewById(R.id.txt_survey_title);
            txt_survey_title.setTag("donotchangefont");

            txt_survey_desc = view.findViewById(R.id.txt_survey_desc);
            txt_survey_desc.setTag("donotchangefont");

            txt_survey_no = view.findViewById(R.id.txt_survey_no);
            txt_survey_no.setTag("donotchangefont");

            txt_survey_period= view.findViewById(R.id.txt_survey_period);
            txt_survey_period.setTag("donotchangefont");

            divider_desc = view.findViewById(R.id.divider_desc);

            btn_enable = view.findViewById(R.id.btn_enable);
            btn_enable.setTag("donotchangefont");
            btn_enable.setTextColor(brandColor);
            btn_enable.setStrokeColor(ColorStateList.valueOf(brandColor));
            // The listener receives the bean that onBindViewHolder stored as the view's tag, so it
            // always matches the row as last bound.
            btn_enable.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VotingListBean votingListBean= ((VotingListBean) v.getTag());
                        listener.enableDisableVote(votingListBean);
                    }
                });

                card_survey_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VotingListBean votingListBean = ((VotingListBean) v.getTag());
                    listener.showSurveyDetail(votingListBean);
                }
            });
        }

        /**
         * The remaining time is split into whole seconds, minutes, hours and days. The largest
         * unit whose strict threshold is passed is used: 47 hours gives hr 47 but day 1, so it
         * shows " 47 hour". Example: 90,000 ms gives sec 90 and min 1, which fails min > 1 but
         * passes sec > 60. It leaves remaining_sec = 30000 ms, shown as " 1 min 30 sec left" to
         * non-admins.
         */
        public void updateTimeRemaining(long currentTime,String position) {

            java.util.Date dt_last_date = CommonFunctions.convertStringToDate("yyyy-MM-dd'T'HH:mm:ss", votingListBean.getLAST_DATE_OF_ANSWER_GMT());

            long last_time=0;
            // A missing or unparsed deadline leaves last_time at 0, so the remaining time comes
            // out negative and the countdown branch is skipped.
            if(dt_last_date!=null)
                last_time=dt_last_date.getTime();

            long time_remaining=last_time- currentTime;

            long sec,min,hr,day;
            // Admins get the APP_Remaining_Time prefix and no "left" suffix. The colour span
            // starts after the prefix, so only the time part is coloured.
            String txtRemaining="",vote_remaining=(votingListBean.isIS_ADMIN() ? APP_Remaining_Time : "");

            if (!votingListBean.isIS_CLOSED() && time_remaining > 0) {

                sec = time_remaining / 1000;
                min = time_remaining / (60 * 1000);
                hr = time_remaining / (60 * 60 * 1000);
                day = hr / 24;

                if (day > 1 && hr > 24) {
                    txtRemaining = " " + day + " day " + (votingListBean.isIS_ADMIN() ? "" : "left");
                } else if (hr > 1 && min > 60) {
                    txtRemaining = " " + hr + " hour " + (votingListBean.isIS_ADMIN() ? "" : "left");
                } else if (min > 1 || sec > 60) {

                    long remaining_sec=time_remaining-(min * 60 * 1000);

                    if(remaining_sec>0)
                    {
                        remaining_sec=remaining_sec/1000;
                    }
                    txtRemaining = " " + min + " min " + (remaining_sec>0 ? (remaining_sec+" sec ") : "")+(votingListBean.isIS_ADMIN() ? "" : "left");
                } else {
                    txtRemaining = " " + sec + " sec "+ (votingListBean.isIS_ADMIN() ? "" : "left");
                }

                SpannableString ssVote = new SpannableString(vote_remaining+""+txtRemaining);
                ssVote.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_time_remaining)), vote_remaining.length(), ssVote.length(), 0);

                txt_survey_period.setText(ssVote);

            } else {
                // An expired row that is still registered gets closed text, or for admins its
                // limit and the matching Enable or Reset label. Non-admin rows are also dimmed.
                // The row stays in lstHolders until it is bound again, so this runs on each tick.
                if (time_remaining < 0 && lstHolders.contains(position)) {
                    if(votingListBean.isIS_ADMIN()) {
                        txt_survey_period.setText(getTimeValue(votingListBean));

                        if (!votingListBean.isIS_PUBLISHED())
                            btn_enable.setText(APP_Enable_Voting);
                        else
                            btn_enable.setText(APP_Reset_Voting);
                    }
                    else {
                        txt_survey_period.setText(APP_Voting_close);
                        item_root.setAlpha(disableAlpha);
                    }
                }
                else {
                    if(votingListBean.isIS_ADMIN())
                    {
                        txt_survey_period.setText(getTimeValue(votingListBean));
                        if(!votingListBean.isIS_PUBLISHED())
                             btn_enable.setText(APP_Enable_Voting);
                        else
                            btn_enable.setText(APP_Reset_Voting);
                    }
                    else
                        txt_survey_period.setText(APP_Voting_close);
                }
            }
        }
    }
}
