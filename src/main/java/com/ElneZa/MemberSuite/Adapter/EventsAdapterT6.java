/*
 * Binds a list of event records to dashboard cards in a RecyclerView. Each bind builds a styled
 * date badge from the begin and end dates, adds a time range for single-day events that are not at
 * midnight, and joins city, state and country into one address line. That address goes into one of
 * two address views, chosen by the date layout picked earlier in the same bind. Tapping a card
 * passes that row's record to the ItemClickListener given to the constructor.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.List;

public class EventsAdapterT6 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<NewEventInfo> eventList;
    private String APP_Tag_Pinned;
    private Context mContext;
    private ItemClickListener listener;

    public EventsAdapterT6(Context context, List<NewEventInfo> eventList,ItemClickListener listener) {
        this.mContext = context;
        this.eventList = eventList;
        this.listener = listener;
        // Looked up once per adapter, not once per row.
        APP_Tag_Pinned = CommonActivity.getMessage(mContext,"APP_Tag_Pinned");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The parent must be passed to inflate with false, so the card gets its layout params
        // without being attached twice; RecyclerView attaches it.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.events_item_dashboard_t6, parent, false);
        return new EventsAdapterT6.EventViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NewEventInfo data = eventList.get(position);
        final EventViewHolder eventViewHolder = (EventViewHolder) holder;

        eventViewHolder.txt_title.setText(data.TITLE);

        if (CommonFunctions.HasValue(data.SHORT_DESCRIPTION)) {
            eventViewHolder.txt_short_desc.setText(data.SHORT_DESCRIPTION);
            eventViewHolder.txt_short_desc.setVisibility(View.VISIBLE);
        } else {
            eventViewHolder.txt_short_desc.setVisibility(View.GONE);
        }
        SpannableString ss = null;
        String eventDateTime = "";
        String eventTime = "";
        // The date badge has three layouts: same month (stacked month over day or day range),
        // different months (one line), or begin date only; when BEGIN_DATE is null no badge text
        // is built and ss stays null.
        if (data.BEGIN_DATE != null && data.END_DATE != null) {
            String endMonth = "", beginMonth = "", endDate = "", beginDate = "", BeginTime = "", EndTime = "";
            beginMonth = CommonFunctions.convertDateToString("MMM", data.BEGIN_DATE);
            endMonth = CommonFunctions.convertDateToString("MMM", data.END_DATE);
            beginDate = CommonFunctions.convertDateToString("dd", data.BEGIN_DATE);
            endDate = CommonFunctions.convertDateToString("dd", data.END_DATE);
            BeginTime = CommonFunctions.convertDateToString(AppSharedPref.getAppHourFormat(), data.BEGIN_DATE);
            EndTime = CommonFunctions.convertDateToString(AppSharedPref.getAppHourFormat(), data.END_DATE);
            // Same-month events show txt_event_address_1 and pin ll_time to the top; the address
            // step below reads this visibility, so it must run after this block.
            if (beginMonth.equalsIgnoreCase(endMonth)) {
                eventViewHolder.txt_event_address_1.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) eventViewHolder.ll_time.getLayoutParams();
                params.gravity = Gravity.TOP;
                eventViewHolder.ll_time.setLayoutParams(params);
                if (beginDate.equalsIgnoreCase(endDate)) {
                    // Example: a month text of MAR and day 05 gives "MAR\n05", with "05" bold at
                    // 1.5x size.
                    eventDateTime = beginMonth.toUpperCase() + "\n" + beginDate;

                    ss = new SpannableString(eventDateTime);
                    // Making day and date of event as bold text
                    ss.setSpan(new StyleSpan(Typeface.BOLD), eventDateTime.indexOf(beginDate), (eventDateTime.indexOf(beginDate) + beginDate.length()), 0);
                    ss.setSpan(
                            new RelativeSizeSpan(1.5f), eventDateTime.indexOf(beginDate), (eventDateTime.indexOf(beginDate) + beginDate.length()), 0);
                } else {
                    // Example: MAR, 05 and 08 give "MAR\n05-08"; the span covers the whole "05-08"
                    // range, so its length is that of beginDate + "-" + endDate.
                    eventDateTime = beginMonth.toUpperCase() + "\n" + beginDate + "-" + endDate;

                    ss = new SpannableString(eventDateTime);
                    // Making day and date of event as bold text

                    ss.setSpan(new StyleSpan(Typeface.BOLD), eventDateTime.indexOf(beginDate), (eventDateTime.indexOf(beginDate) + (beginDate + "-" + endDate).length()), 0);
                    ss.setSpan(
                            new RelativeSizeSpan(1.5f), eventDateTime.indexOf(beginDate), (eventDateTime.indexOf(beginDate) + (beginDate + "-" + endDate).length()), 0);

                }
            } else {
                eventViewHolder.txt_event_address_1.setVisibility(View.GONE);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) eventViewHolder.ll_time.getLayoutParams();
                params.gravity = Gravity.CENTER_VERTICAL;
                eventViewHolder.ll_time.setLayoutParams(params);

                // Example: MAR 30 to APR 02 gives "MAR 30 - APR 02", with each day number styled
                // separately below.
                eventDateTime = beginMonth.toUpperCase() + " " + beginDate + " - " + endMonth.toUpperCase() + " " + endDate;

                ss = new SpannableString(eventDateTime);
                // Making day and date of event as bold text
                ss.setSpan(new StyleSpan(Typeface.BOLD), eventDateTime.indexOf(beginDate), (eventDateTime.indexOf(beginDate) + beginDate.length()), 0);
                ss.setSpan(
                        new RelativeSizeSpan(1.5f), eventDateTime.indexOf(beginDate), (eventDateTime.indexOf(beginDate) + beginDate.length()), 0);
                ss.setSpan(new StyleSpan(Typeface.BOLD), eventDateTime.indexOf(endDate), (eventDateTime.indexOf(endDate) + endDate.length()), 0);
                ss.setSpan(
                        new RelativeSizeSpan(1.5f), eventDateTime.indexOf(endDate), (eventDateTime.indexOf(endDate) + endDate.length()), 0);

            }
            // Both the 12-hour "12:00 AM" and 24-hour "00:00" forms are checked because the
            // pattern comes from AppSharedPref.getAppHourFormat(). The range is skipped only when
            // both times are midnight; e.g. 12:00 AM to 12:00 AM shows no time, while 09:00 to
            // 12:00 AM still does.
            if (
                    !(BeginTime.equalsIgnoreCase("12:00 AM") || BeginTime.equalsIgnoreCase("00:00")) ||
                            !(EndTime.equalsIgnoreCase("12:00 AM") || EndTime.equalsIgnoreCase("00:00"))
            ) {
                // A time range is shown only for an event that starts and ends on the same month
                // and day; multi-day events show just the date badge.
                if (beginMonth.equalsIgnoreCase(endMonth) && beginDate.equalsIgnoreCase(endDate)) {

                    eventTime = BeginTime + " - " + EndTime;

                }
            }
        } else if (data.BEGIN_DATE != null) {
            String beginMonth = "", beginDate = "";

            beginMonth = CommonFunctions.convertDateToString("MMM", data.BEGIN_DATE);
            beginDate = CommonFunctions.convertDateToString("dd", data.BEGIN_DATE);

            eventDateTime = beginMonth.toUpperCase() + " " + beginDate;
            ss = new SpannableString(eventDateTime);
            // Making day and date of event as bold text
            ss.setSpan(new StyleSpan(Typeface.BOLD), eventDateTime.indexOf(beginDate), (eventDateTime.indexOf(beginDate) + beginDate.length()), 0);
            ss.setSpan(
                    new RelativeSizeSpan(1.5f), eventDateTime.indexOf(beginDate), (eventDateTime.indexOf(beginDate) + beginDate.length()), 0);

            // With no end date, the time is just the begin time, shown even when it is midnight.
            eventTime = CommonFunctions.convertDateToString(AppSharedPref.getAppHourFormat(), data.BEGIN_DATE);
        }

        // When no badge was built, ss is null, so the date view gets null text and eventDateTime
        // becomes empty.
        if (eventViewHolder.txt_event_date != null) {
            eventDateTime = ss != null ? ss.toString() : "";
            eventViewHolder.txt_event_date.setText(ss);
            eventViewHolder.txt_event_date.setVisibility(View.VISIBLE);
        } else {
            eventDateTime = "";
        }

        // The time view is hidden when eventTime has no value, which covers multi-day events and
        // same-day events at midnight to midnight.
        if (CommonFunctions.HasValue(eventTime)) {
            String eventDateTimeForMail = "";
            eventDateTimeForMail = eventDateTime;
            if (CommonFunctions.HasValue(eventDateTimeForMail)) {
                eventDateTimeForMail = eventDateTimeForMail + " " + eventTime;
            }

            eventViewHolder.txt_event_time.setText(eventTime);
            eventViewHolder.txt_event_time.setVisibility(View.VISIBLE);
        } else {
            eventViewHolder.txt_event_time.setVisibility(View.GONE);
        }

        String Address = "";
        Address = bindAddress(Address, data);
        // Exactly one of the two address views shows the text: txt_event_address_1 when the
        // same-month layout made it visible, otherwise txt_event_address.
        if (CommonFunctions.HasValue(Address)) {
            eventViewHolder.txt_event_address_1.setText(Address);
            eventViewHolder.txt_event_address.setText(Address);
            if (eventViewHolder.txt_event_address_1.getVisibility() != View.VISIBLE)
                eventViewHolder.txt_event_address.setVisibility(View.VISIBLE);
            else {
                eventViewHolder.txt_event_address.setVisibility(View.GONE);
            }
        } else {
            eventViewHolder.txt_event_address.setVisibility(View.GONE);
            // With no address, txt_event_address_1 gets the empty text but keeps whatever
            // visibility the date step gave it.
            eventViewHolder.txt_event_address_1.setText(Address);
        }
        // The listener is called with the record bound to this row when the card is tapped, so the
        // listener must be non-null by then.
        NewEventInfo eventInfo = data;
        eventViewHolder.card_event.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.showEventDetail(eventInfo);
            }
        });
    }

    /**
     * Joins CITY, STATE_PROVINCE and COUNTRY with ", ", skipping any part without a value, so no
     * separator is left at either end. Example: CITY "Austin", no STATE_PROVINCE, COUNTRY "US"
     * gives "Austin, US"; all three missing gives "".
     */
    protected String bindAddress(String Address, NewEventInfo data) {
        String str = "";
        if (CommonFunctions.HasValue(data.CITY)) {
            str = str + data.CITY;
        }
        if (CommonFunctions.HasValue(data.STATE_PROVINCE)) {
            if (CommonFunctions.HasValue(str)) {
                str = str + ", ";
            }
            str = str + data.STATE_PROVINCE;
        }

        if (CommonFunctions.HasValue(data.COUNTRY)) {
            if (CommonFunctions.HasValue(str)) {
                str = str + ", ";
            }
            str = str + data.COUNTRY;
        }
        return str;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return eventList != null ? eventList.size() : 0;
    }

    /**
     * Only the list reference is replaced; later counts and binds read from the new list.
     */
    public void updateList(ArrayList<NewEventInfo> eventList) {
        this.eventList = eventList;
    }

    /**
     * Holds the card views of one row, found once when the holder is created and reused each time
     * a row is bound.
     */
    public class EventViewHolder extends RecyclerView.ViewHolder {
        private TextView txt_title, txt_short_desc, txt_time_remaining, txt_pinned, txt_event_date, txt_event_time, txt_event_address, txt_event_address_1;
        private LinearLayout ll_Date, ll_time;
        private MaterialCardView card_event;

        public EventViewHolder(View itemView) {
            super(itemView);
            // Tints the pinned drawable with Constants.brandcolor via GetDrawable.
            Drawable drawable = GetDrawable(R.drawable.img_pinned, Constants.brandcolor);
            txt_title = itemView.findViewById(R.id.txt_title);
            // Each text view gets the same "donotchangefont" tag, set once here rather than on
            // every bind.
            txt_title.setTag("donotchangefont");
            txt_short_desc = itemView.findViewById(R.id.txt_short_desc);
            txt_short_desc.setTag("donotchangefont");
            txt_time_remaining = itemView.findViewById(R.id.txt_time_remaining);
            txt_time_remaining.setTag("donotchangefont");
            txt_pinned = itemView.findViewById(R.id.txt_pinned);
            txt_pinned.setTag("donotchangefont");
            txt_event_date = itemView.findViewById(R.id.txt_event_date);
            txt_event_date.setTag("donotchangefont");
            // The date text color is set once per holder from MainFragment.brandcolor, so it
            // applies to every row bound to this holder.
            txt_event_date.setTextColor(MainFragment.brandcolor);

            txt_event_time = itemView.findViewById(R.id.txt_event_time);
            txt_event_time.setTag("donotchangefont");
            txt_event_address = itemView.findViewById(R.id.txt_event_address);
            txt_event_address.setTag("donotchangefont");
            txt_event_address_1 = itemView.findViewById(R.id.txt_event_address_1);
            txt_event_address_1.setTag("donotchangefont");

            ll_Date = itemView.findViewById(R.id.ll_Date);
            ll_time = itemView.findViewById(R.id.ll_time);
            card_event = itemView.findViewById(R.id.card_event);
        }
    }

    /**
     * mutate() gives this drawable its own state, so the SRC_IN color filter tints only this copy
     * and not other users of the same resource. SRC_IN keeps the drawable's shape and replaces its
     * colors with brandcolor.
     */
    public Drawable GetDrawable(int Recource,int brandcolor) {
        Drawable drawable = AppCompatResources.getDrawable(mContext, Recource).mutate();
        drawable.setColorFilter(brandcolor, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    /**
     * Implemented by the screen that owns the list; it receives the tapped card's event record.
     */
    public interface ItemClickListener {
        void showEventDetail(NewEventInfo data);
    }
}
