/*
 * Shows event sessions as a RecyclerView list, optionally led by one sponsorship banner row. The
 * adapter keeps its own copy of the sessions, filled at construction and replaced by update, which
 * rebinds every row. Once sponsorship data is set, the item count grows by one and position 0
 * becomes view type 5, which inflates the banner layout; every later position is shifted down by
 * one before indexing the session list. setSponsorshipData does not refresh the list itself, so
 * the banner appears only after the RecyclerView rebinds, for example after update. Session rows
 * show the title and begin/end times, dim past sessions, and pass taps to the optional listener.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bannerad.BannerAdItemView;
import com.ElneZa.MemberSuite.bean.EventSessions;
import com.ElneZa.MemberSuite.bean.GetSponsorshipData;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.SessionPeriodType;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.ElneZa.MemberSuite.utility.TimelineView;

import java.util.ArrayList;
import java.util.Date;

public class SessionLiveStreamingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    /**
     * The adapter's own list. The constructor and update copy element references into it, so later
     * changes to the caller's list do not reach the adapter. A null list passed to the constructor
     * makes addAll throw.
     */
    ArrayList<EventSessions> subSessionList = new ArrayList<>();
    OnLiveStreamSessionClickListner clickListner;
    int brandColor;
    /**
     * Reference instant for classifying every session as running, same-day, past and so on. It is
     * fixed at construction.
     */
    Date utcDate;
    boolean IS_LIVE_EVENT;

    private GetSponsorshipData sponsorshipData;
    private String Module, SubModule, SubCode;

    public SessionLiveStreamingAdapter(Context context, ArrayList<EventSessions> subSessionList, OnLiveStreamSessionClickListner clickListner, int brandColor, Date utcDate, boolean IS_LIVE_EVENT) {
        this.context = context;
        this.subSessionList.addAll(subSessionList);
        this.clickListner = clickListner;
        this.brandColor = brandColor;
        this.utcDate = utcDate;
        this.IS_LIVE_EVENT = IS_LIVE_EVENT;
    }

    /**
     * Stores the banner data and the module codes passed to BannerAdItemView. A non-null
     * sponsorshipData is what adds the banner row and shifts session positions.
     */
    public void setSponsorshipData(GetSponsorshipData sponsorshipData, String Module, String SubModule, String SubCode) {
        this.sponsorshipData = sponsorshipData;
        this.Module = Module;
        this.SubModule = SubModule;
        this.SubCode = SubCode;
    }

    /**
     * A null argument leaves the list empty rather than failing. The full notifyDataSetChanged is
     * needed because the whole list is swapped at once.
     */
    public void update(ArrayList<EventSessions> subSessionList) {
        this.subSessionList.clear();
        if (subSessionList != null) {
            this.subSessionList.addAll(subSessionList);
        }
        notifyDataSetChanged();
    }

    protected class SubSessionHolder extends RecyclerView.ViewHolder {
        FrameLayout session_root;
        TextViewPlus txt_session_title, txt_session_time;
        TimelineView timelineView;

        public SubSessionHolder(View itemView, int viewType) {
            super(itemView);
            session_root = itemView.findViewById(R.id.session_root);
            txt_session_title = itemView.findViewById(R.id.txt_session_title);
            txt_session_time = itemView.findViewById(R.id.txt_session_time);

            timelineView = itemView.findViewById(R.id.timeline);
            // Sets up a single-segment timeline with no marker drawn, using the default line color
            // at both ends. bind later recolors these for each row.
            timelineView.initLine(TimelineView.ONLYONE);
            timelineView.isCustomMarker(true);
            timelineView.setMainLine(true);
            timelineView.setShouldDrawMarker(false);
            timelineView.setStartLineColor(itemView.getContext().getResources().getColor(R.color.default_timeline_line_color), TimelineView.ONLYONE);
            timelineView.setEndLineColor(itemView.getContext().getResources().getColor(R.color.default_timeline_line_color), TimelineView.ONLYONE);
            // Sets the marker size to 1dp, converted to pixels for the device density.
            timelineView.setMarkerSize(CommonFunctions.convertDpToPixel(1f, itemView.getContext()));
            timelineView.setMarkerColor(itemView.getContext().getResources().getColor(R.color.default_timeline_line_color));
        }

        void bind(final int pos) {

            // pos is an index into subSessionList, already corrected for the banner row by
            // onBindViewHolder.
            final EventSessions eventSubSessions = subSessionList.get(pos);

            txt_session_title.setText(eventSubSessions.TITLE);
            txt_session_time.setText(getBeginEndDateTime(eventSubSessions.BEGIN_DATE_TIME, eventSubSessions.END_DATE_TIME));
            txt_session_title.setCustomFont(Font.SemiBold);

            // Every branch below uses this same default color. Only the alpha differs between
            // branches.
            final int color = itemView.getContext().getResources().getColor(R.color.default_timeline_line_color);

            Date startDate_ = eventSubSessions.BEGIN_DATE_TIME;
            Date endDate_ = eventSubSessions.END_DATE_TIME;

            // Sessions running now or on the same day get styled by their period type
            boolean isRunningNow = utcDate.after(startDate_) && utcDate.before(endDate_) ? true : false;
            // Classification runs when utcDate lies strictly between begin and end, or when both
            // dates format to the same "dd-MM-YYYY" string. A session beginning exactly at utcDate
            // is therefore caught only by the same-day test.
            if (isRunningNow || CommonFunctions.convertDateToString("dd-MM-YYYY", startDate_).equalsIgnoreCase(CommonFunctions.convertDateToString("dd-MM-YYYY", utcDate))) {

                SessionPeriodType sessionPeriodType = CommonFunctions.getSessionPeriodType(eventSubSessions, utcDate);
                // Only PAST rows are dimmed, to 30% opacity. Rows are recycled, so every other
                // branch must reset alpha to 1, or a reused row would stay faded.
                if (sessionPeriodType == SessionPeriodType.PAST) {
                    session_root.setAlpha(0.3f);

                    timelineView.setStartLineColor(color, TimelineView.ONLYONE);
                    timelineView.setEndLineColor(color, TimelineView.ONLYONE);
                    timelineView.setMarkerColor(color);
                } else if (sessionPeriodType == SessionPeriodType.CURRENT) {
                    session_root.setAlpha(1f);

                    timelineView.setStartLineColor(color, TimelineView.ONLYONE);
                    timelineView.setEndLineColor(color, TimelineView.ONLYONE);
                    timelineView.setMarkerColor(color);
                } else if (sessionPeriodType == SessionPeriodType.NEXT) {
                    session_root.setAlpha(1f);

                    timelineView.setStartLineColor(color, TimelineView.ONLYONE);
                    timelineView.setEndLineColor(color, TimelineView.ONLYONE);
                    timelineView.setMarkerColor(color);
                } else {
                    session_root.setAlpha(1f);

                    timelineView.setStartLineColor(color, TimelineView.ONLYONE);
                    timelineView.setEndLineColor(color, TimelineView.ONLYONE);
                    timelineView.setMarkerColor(color);
                }
            } else {
                // Sessions on other days are not classified and are always shown at full opacity.
                session_root.setAlpha(1f);

                timelineView.setStartLineColor(color, TimelineView.ONLYONE);
                timelineView.setEndLineColor(color, TimelineView.ONLYONE);
                timelineView.setMarkerColor(color);
            }

            // The listener captures the session bound at this moment. Rebinding a recycled row
            // replaces it, so taps report the row's current session.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener, taps are ignored.
                    if (clickListner != null)
                        clickListner.onSessionClick(eventSubSessions);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // View type 5 marks the banner row. Every other position delegates to TimelineView using
        // the total count, banner included.
        if (position == 0 && sponsorshipData != null)
            return 5;

        return TimelineView.getTimeLineViewType(position, getItemCount());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder view;
        // create a new view
        if (viewType == 5) {
            // The banner row inflates its own layout. All other view types share the session row
            // layout.
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner_ad, parent, false);
            view = new BannerAdViewHolder(layoutView);
        } else {
            view = new SessionLiveStreamingAdapter.SubSessionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_session_live_stream_list, parent, false), viewType);
        }
        return view;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final int viewType = getItemViewType(position);
        if (viewType == 5) {
            // A new BannerAdItemView is created on each bind to load the sponsor image into the
            // holder's banner view.
            new BannerAdItemView(context, sponsorshipData, Module, SubModule, SubCode, false).getBannerImage(((BannerAdViewHolder) holder).img_banner);
        } else {
            // With a banner, adapter position 3 maps to session index 2. Without one, positions
            // map directly.
            int posBanner = sponsorshipData != null ? position - 1 : position;
            ((SubSessionHolder) holder).bind(posBanner);
        }
    }

    @Override
    public int getItemCount() {
        int bannerSize = 0;
        if (sponsorshipData != null)
            bannerSize = 1;
        // For example, 4 sessions plus a banner gives 5 rows, and 0 sessions with a banner still
        // gives 1 row.
        return subSessionList.size() + bannerSize;
    }

    /**
     * Builds two lines: the begin time, then the end time. Each is formatted with the app's stored
     * hour pattern and upper-cased, so lower-case markers such as am/pm become AM/PM.
     */
    public String getBeginEndDateTime(Date beginDate, Date endDate) {
        String newDate = CommonFunctions.convertStringToUpperCase(CommonFunctions.convertDateToString(getCurrentHourFormat(), beginDate));
        newDate = newDate + "" + "\n";
        newDate = newDate + CommonFunctions.convertStringToUpperCase(CommonFunctions.convertDateToString(getCurrentHourFormat(), endDate));
        return newDate;
    }

    public String getCurrentDateFormat() {
        return AppSharedPref.getAppDateFormat();
    }

    public String getCurrentHourFormat() {
        return AppSharedPref.getAppHourFormat();
    }

    /**
     * Implemented by the screen that owns the list. It receives the tapped session object, not its
     * position.
     */
    public interface OnLiveStreamSessionClickListner {
        void onSessionClick(EventSessions eventSession);
    }
}
