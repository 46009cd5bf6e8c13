/*
 * Renders event sub-sessions as a vertical timeline, where each row can host a nested RecyclerView
 * run by another instance of this adapter, so a tree of sub-sessions is drawn as indented
 * timelines. The nesting depth is passed down through expand_index. Depth 0 rows get a colored
 * hook marker, a bold title, begin and end times and an add-to-schedule button. Deeper rows get a
 * gray small marker, a growing indent and only a begin time. The view type from getItemViewType
 * sets up each holder's line, and bind fills the row, builds or refreshes the child adapter and
 * wires clicks to the listener that all nested adapters share.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.EventSessionDB;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.EventSessions;
import com.ElneZa.MemberSuite.bean.EventSubSessions;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.ElneZa.MemberSuite.utility.TimelineView;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;

import java.util.ArrayList;
import java.util.Date;

public class SubSessionTimelineAdapter extends RecyclerView.Adapter<SubSessionTimelineAdapter.SubSessionHolder> {

    private Context mContext;
    OnSubSessionClickListner clickListner;
    /**
     * Nesting depth of this list: 0 for the top timeline, and each child adapter gets its parent's
     * value plus one.
     */
    int expand_index;
    ArrayList<EventSubSessions> subSessionList = new ArrayList<>();
    private int lastExpandPos = -1;
    /**
     * Pixel sizes computed once in the constructor and used to indent the timeline of nested rows.
     */
    int brandColor, childMargin = 0, marginDevider = 0;
    private NewEventInfo event;
    private int timeline_color;
    /**
     * Passed unchanged to every child adapter; at depth 0 it stops the main line being set and
     * allows the single-child collapse in bind.
     */
    boolean fromSubSession;
    private final String APP_SCHEDULE;
    private final String APP_SCHEDULED;

    /**
     * The list reference is kept as given, not copied; only update makes a fresh copy.
     */
    public SubSessionTimelineAdapter(Context mContext, NewEventInfo event, ArrayList<EventSubSessions> subSessionList,
                                     int expand_index, OnSubSessionClickListner clickListner, int brandColor, boolean fromSubSession, int timeline_color) {

        this.mContext = mContext;
        this.event = event;
        this.subSessionList = subSessionList;
        this.expand_index = expand_index;
        this.clickListner = clickListner;
        this.brandColor = brandColor;
        this.timeline_color = timeline_color;
        this.fromSubSession = fromSubSession;

        // Both schedule messages are looked up once per adapter from the application-wide message
        // source.
        APP_SCHEDULE = BaseActivity.getMessage(MosaicApplication.getInstance(),"APP_SCHEDULE");
        APP_SCHEDULED = BaseActivity.getMessage(MosaicApplication.getInstance(),"APP_SCHEDULED");

        // Converted with the system resources' density, so the indent is the same for every
        // context; for example, depth 2 gives 10dp + 2 × 16dp = 42dp of left margin.
        marginDevider = (int) CommonFunctions.dp2px(Resources.getSystem(), 10f);
        childMargin = (int) CommonFunctions.dp2px(Resources.getSystem(), 16f);


    }

    /**
     * Replaces the kept list with a new one holding the given items. Passing null leaves the list
     * empty.
     */
    public void update(ArrayList<EventSubSessions> subSessionList) {
        this.subSessionList = new ArrayList<>();
        if (subSessionList != null)
            this.subSessionList.addAll(subSessionList);
        // A full refresh is used because the whole backing list is replaced.
        notifyDataSetChanged();
    }

    @Override
    public SubSessionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new SubSessionHolder(inflater.inflate(R.layout.item_sub_sessoion_timeline_list, parent, false), viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull SubSessionHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return subSessionList.size();
    }

    /**
     * The view type depends on the row's position and the item count, so the first and last rows
     * can draw their line differently.
     */
    @Override
    public int getItemViewType(int position) {
        return TimelineView.getTimeLineViewType(position, getItemCount());
    }

    /**
     * Holds one timeline row; its look is fixed in the constructor from the adapter's depth and
     * the view type, while bind only changes content.
     */
    protected class SubSessionHolder extends RecyclerView.ViewHolder {

        TextViewPlus subSessionName, subSessionDate;
        ImageView img_arrow;
        RecyclerView rvSubSession;
        SubSessionTimelineAdapter subSessionTimelineAdapter;
        TimelineView timelineView;
        ImageView img_add_session;
        boolean isExpanded = true;


        public SubSessionHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            subSessionName = itemView.findViewById(R.id.txt_sub_session_title);
            subSessionDate = itemView.findViewById(R.id.txt_sub_session_date);
            img_arrow = itemView.findViewById(R.id.img_arrow);
            timelineView = itemView.findViewById(R.id.timeline);
            img_add_session = itemView.findViewById(R.id.img_add_session);

            // The line is set up from the view type before the depth-specific colors and marker
            // are applied on top of it.
            timelineView.initLine(viewType);
            // Nested rows use one fixed slate color for lines and marker with a plain marker;
            // marginDevider plus childMargin times the depth gives the indent.
            if (expand_index > 0) {
                timelineView.setMarkerColor(0xFFBCBCBC);
                ConstraintLayout.LayoutParams linearLayoutParams = (ConstraintLayout.LayoutParams) timelineView.getLayoutParams();
                linearLayoutParams.setMargins(marginDevider + (childMargin * expand_index), 0, 0, 0);
                timelineView.setLayoutParams(linearLayoutParams);

                timelineView.setStartLineColor(0xFF647787, viewType);
                timelineView.setEndLineColor(0xFF647787, viewType);
                timelineView.isCustomMarker(false);
                timelineView.setMarker(GetDrawable(mContext, R.drawable.marker, 0xFF647787));
                timelineView.setMarkerSize(CommonFunctions.convertDpToPixel(5f, mContext));
                timelineView.setMarkerColor(0xFF647787);
                subSessionName.setTextColor(mContext.getResources().getColor(R.color.label_color));

                subSessionName.setCustomFont(mContext, mContext.getString(R.string.regular));
                subSessionName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                subSessionDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);

            } else {
                // The top level uses only the base margin and the caller's timeline_color for
                // lines and the hook marker.
                ConstraintLayout.LayoutParams linearLayoutParams = (ConstraintLayout.LayoutParams) timelineView.getLayoutParams();
                linearLayoutParams.setMargins(marginDevider, 0, 0, 0);
                timelineView.setLayoutParams(linearLayoutParams);

                if(!fromSubSession)
                timelineView.setMainLine(true);

                timelineView.setMarkerColor(timeline_color);
                timelineView.setStartLineColor(timeline_color, viewType);
                timelineView.setEndLineColor(timeline_color, viewType);
                timelineView.isCustomMarker(true);
                timelineView.setMarker(GetDrawable(mContext, R.drawable.ic_hook, timeline_color));
                subSessionName.setTextColor(mContext.getResources().getColor(R.color.text_eval));
                subSessionName.setCustomFont(mContext, mContext.getString(R.string.semi_bold));
                subSessionName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                subSessionDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            }
            // The child list is prepared even for rows with no children, so bind can attach an
            // adapter later without further setup.
            rvSubSession = itemView.findViewById(R.id.rv_sub_session);
            rvSubSession.setHasFixedSize(true);
            rvSubSession.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false));

        }

        /**
         * Child adapters are created lazily per holder and reused when the holder is rebound to
         * another item.
         */
        void bind(int pos) {
            EventSubSessions eventSubSessions = subSessionList.get(pos);


            subSessionName.setText(eventSubSessions.TITLE);

            // Nested rows pass null as the end time, so only top-level rows format a real end time
            // on the second line.
            String timeStr = getBeginEndDateTime(eventSubSessions.BEGIN_DATE_TIME,expand_index>0?null:eventSubSessions.END_DATE_TIME);
            SpannableString spannableString = new SpannableString(timeStr);
            ForegroundColorSpan blackSpan = new ForegroundColorSpan(itemView.getContext().getResources().getColor(R.color.session_end_time));
            // The span runs from the first line break to the end, so the second line (the end
            // time) takes the session_end_time color and the begin time keeps the default color.
            spannableString.setSpan(blackSpan, timeStr.indexOf("\n"), timeStr.length(), 0);

            subSessionDate.setText(spannableString);



            // A row shows its children only when it has at least one; isExpanded starts true and
            // is not changed in this class.
            if (eventSubSessions.getEventSubSessions().size() > 0 && isExpanded) {

                // The first bind with children creates a child adapter one level deeper, passing
                // the same listener, colors and flag.
                if (subSessionTimelineAdapter == null) {
                    subSessionTimelineAdapter = new SubSessionTimelineAdapter(mContext, event, eventSubSessions.getEventSubSessions(), (expand_index + 1), clickListner, brandColor, fromSubSession, timeline_color);
                    rvSubSession.setAdapter(subSessionTimelineAdapter);
                } else {
                    // On later binds the existing child adapter just gets the new list.
                    subSessionTimelineAdapter.update(eventSubSessions.getEventSubSessions());
                }
                img_arrow.setSelected(true);
                // Inside a sub-session screen, a single child collapses the line with a fixed
                // type; otherwise the holder's own view type is used.
                if(fromSubSession && eventSubSessions.getEventSubSessions().size() == 1){
                    timelineView.setExpanded(false,3);
                }else
                timelineView.setExpanded(true, getItemViewType());
                rvSubSession.setVisibility(View.VISIBLE);

            } else {
                // With no children the child adapter is detached and dropped, so the next bind
                // with children builds a fresh one.
                img_arrow.setSelected(false);
                rvSubSession.setAdapter(null);
                subSessionTimelineAdapter = null;
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListner != null) {
                        clickListner.onSubSessionClick(eventSubSessions);
                    }
                }
            });

            // Only top-level rows show the add button, though its icon and click handler are set
            // at every depth.
            img_add_session.setVisibility(expand_index>0?View.GONE:View.VISIBLE);
            setAddToSessionButton(eventSubSessions.STATUS);
            img_add_session.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListner != null) {
                        // The full session is read from the local database by the sub-session's
                        // SESSION key, and the database is closed before the callback runs.
                        EventSessionDB db = new EventSessionDB(MosaicApplication.getInstance());
                        EventSessions eventSession = db.FetchSession(eventSubSessions.SESSION);
                        db.close();
                        clickListner.onSubSessionAdd(img_add_session,eventSession);
                        // The status is copied after the callback, so any status change the
                        // listener makes on the session object is kept on the sub-session for the
                        // next bind.
                        eventSubSessions.STATUS = eventSession.STATUS;
                    }
                }
            });
        }

        private void setAddToSessionButton(final String STATUS) {
            // Any non-empty status other than "D" (in any case) shows the in-schedule icon; an
            // empty status or "D" shows the add icon, and both are tinted with brandColor.
            if (CommonFunctions.HasValue(STATUS) && !STATUS.equalsIgnoreCase("D")) {
                img_add_session.setImageDrawable(GetDrawable(img_add_session.getContext(), R.drawable.ic_my_session, brandColor));
            }
            else {
                img_add_session.setImageDrawable(GetDrawable(img_add_session.getContext(), R.drawable.ic_add_session, brandColor));
            }
        }

        /**
         * Builds a white pill-shaped background with a thin outline for the add-to-schedule button.
         *
         * @param isMySession whether the session is already in the user's schedule
         * @return the background drawable
         */
        private MaterialShapeDrawable getAddToSessionDrawable(boolean isMySession) {
            ShapeAppearanceModel shapeAppearanceModel = new ShapeAppearanceModel()
                    .toBuilder()
                    .setAllCornerSizes(ShapeAppearanceModel.PILL)
                    .build();
            MaterialShapeDrawable shapeDrawable = new MaterialShapeDrawable(shapeAppearanceModel);

            // Both variants are white; the in-schedule one has 10dp left padding and the other
            // 5dp, with the same top, right and bottom padding.
            if (isMySession) {
                shapeDrawable.setPadding((int) CommonFunctions.dp2px(Resources.getSystem(), 10f), (int) CommonFunctions.dp2px(Resources.getSystem(), 5f), (int) CommonFunctions.dp2px(Resources.getSystem(), 10f), (int) CommonFunctions.dp2px(Resources.getSystem(), 5f));
                shapeDrawable.setFillColor(ColorStateList.valueOf(Color.WHITE));
            } else {
                shapeDrawable.setPadding((int) CommonFunctions.dp2px(Resources.getSystem(), 5f), (int) CommonFunctions.dp2px(Resources.getSystem(), 5f), (int) CommonFunctions.dp2px(Resources.getSystem(), 10f), (int) CommonFunctions.dp2px(Resources.getSystem(), 5f));
                shapeDrawable.setFillColor(ColorStateList.valueOf(Color.WHITE));
            }
            // A 0.5dp light gray outline is drawn around the pill in both cases.
            shapeDrawable.setStroke(CommonFunctions.convertDpToPixel(0.5f, MosaicApplication.getInstance()), 0xFFCDD6DE);
            return shapeDrawable;
        }
    }

    /**
     * Both dates are formatted with the app's hour format and upper-cased, then joined with a line
     * break that the span in bind relies on.
     */
    public String getBeginEndDateTime(Date begin, Date end) {
        String sessionStartDate = CommonFunctions.convertStringToUpperCase(CommonFunctions.convertDateToString(getCurrentHourFormat(), begin));
        String sessionStartTime = CommonFunctions.convertStringToUpperCase(CommonFunctions.convertDateToString(getCurrentHourFormat(), end));
        return sessionStartDate + "\n" + sessionStartTime;
    }


    public String getCurrentDateFormat() {
        return AppSharedPref.getAppDateFormat();
    }

    public String getCurrentHourFormat() {
        return AppSharedPref.getAppHourFormat();
    }

    /**
     * The drawable is mutated before tinting so that the color filter does not carry over to other
     * users of the same resource; SRC_IN keeps the shape's alpha and replaces its color.
     */
    public Drawable GetDrawable(Context c, int Recource, int brandcolor) {
        Drawable img = AppCompatResources.getDrawable(c, Recource).mutate();
        img.setColorFilter(brandcolor, PorterDuff.Mode.SRC_IN);
        return img;
    }

    /**
     * Callbacks shared by all nesting levels: a click on a row passes its sub-session, and the add
     * button passes the button together with the parent session loaded from the database.
     */
    public interface OnSubSessionClickListner {
        void onSubSessionClick(EventSubSessions eventSubSessions);

        void onSubSessionAdd(ImageView img_add_session, EventSessions eventSessions);
    }


}
