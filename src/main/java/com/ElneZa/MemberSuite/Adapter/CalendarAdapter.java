/*
 * Lays out one month as a grid of day cells. The constructor moves the given Calendar to day 1 and
 * calls refreshDays, which fills days with blank cells for the weekdays before the 1st and then
 * the day numbers; getCount and getView read that array. getView sizes each cell as a square from
 * the screen size. It puts a dot on dates listed in EventsDate, highlights today when it has no
 * event and colors Sundays red.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CalendarAdapter extends BaseAdapter {
    static final int FIRST_DAY_OF_WEEK = 0;
    public String[] days;
    private Activity mContext;
    private Calendar month;
    private Calendar selectedDate;
    private ArrayList<String> items;

    //dates that have events
    private ArrayList<String> EventsDate;

    public CalendarAdapter(Activity c, Calendar monthCalendar, ArrayList<String> EventsDate) {
        CalendarAdapter.this.month = monthCalendar;
        selectedDate = Calendar.getInstance();
        mContext = c;
        // Day 1 lets refreshDays read which weekday the month starts on; only the reference is
        // kept, so this set also changes the caller's Calendar.
        CalendarAdapter.this.month.set(Calendar.DAY_OF_MONTH, 1);
        this.items = new ArrayList<String>();
        this.EventsDate = EventsDate;
        refreshDays();
    }

    public void setItems(ArrayList<String> items) {
        this.items = items;
    }

    public int getCount() {
        return days.length;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    // create a new view for each item referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        TextView dayView;
        if (convertView == null) { // if it's not recycled, initialize some attributes
            LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.calendar_item, null);

        }
        // These casts require the adapter's Activity to be a HomeScreen; any other Activity throws
        // ClassCastException here.
        int ScreenWidth = CommonFunctions.getScreenWidth((HomeScreen) mContext);
        int ScreenHeight = CommonFunctions.getScreenHeight((HomeScreen) mContext);
        if (!CommonFunctions.isTablet(mContext)) {
            // Phones split the full width into seven square cells, e.g. 1080 px wide gives 154 px
            // cells by integer division.
            int h = ScreenWidth / 7;
            v.setLayoutParams(new AbsListView.LayoutParams(h, h));
        } else {
            // Tablets take 250 dp off the shorter screen side before dividing by seven, so a 1600
            // px side with 250 dp worth 500 px would give 157 px cells.
            int h = (Math.min(ScreenWidth, ScreenHeight) - CommonFunctions.convertDpToPixel(250, mContext)) / 7;
            v.setLayoutParams(new AbsListView.LayoutParams(h, h));
        }

        dayView = (TextView) v.findViewById(R.id.date);
        dayView.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonFunctions.isTablet(mContext)?Constants.TabletFontSize:Constants.FontSize);
        // Reset first because a recycled view may still carry the dot or highlight from the cell
        // it showed before.
        dayView.setBackgroundColor(Color.TRANSPARENT);

        // disable empty days from the beginning
        if (days[position].equals("")) {
            dayView.setClickable(false);
            dayView.setFocusable(false);
        } else {
            Calendar tmp = Calendar.getInstance();
            tmp.setTime(CalendarAdapter.this.month.getTime());
            // Non-empty entries are always day numbers written by refreshDays, so parseInt gets a
            // value from 1 to the month's last day.
            tmp.set(Calendar.DAY_OF_MONTH, Integer.parseInt(days[position]));
            Date date = tmp.getTime();
            // EventsDate entries must use this exact zero-padded month/day/year pattern, or the
            // contains check below will not match them.
            String dateString = CommonFunctions.convertDateToString("MM/dd/yyyy", date);
            // mark dates with events
            if (EventsDate.contains(dateString)) {
                dayView.setBackgroundResource(R.drawable.dot_unsel);
                if (CalendarAdapter.this.month.get(Calendar.YEAR) == selectedDate.get(Calendar.YEAR) && CalendarAdapter.this.month.get(Calendar.MONTH) == selectedDate.get(Calendar.MONTH)) {
                    if (days[position].equals("" + selectedDate.get(Calendar.DAY_OF_MONTH))) {
                    }
                }
            } else if (CalendarAdapter.this.month.get(Calendar.YEAR) == selectedDate.get(Calendar.YEAR) && CalendarAdapter.this.month.get(Calendar.MONTH) == selectedDate.get(Calendar.MONTH)) {
                if (days[position].equals("" + selectedDate.get(Calendar.DAY_OF_MONTH))) {
                    dayView.setBackgroundResource(R.drawable.item_background);
                }
            }

            if (tmp.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                dayView.setTextColor(mContext.getResources().getColor(R.color.red));
            }

        }
        dayView.setText(days[position]);

        String day = days[position];
        if (day.length() == 1) {
            day = "0" + day;
        }
        String month = CalendarAdapter.this.month.get(Calendar.MONTH) + 1 + "";
        if (month.length() == 1) {
            month = "0" + month;
        }

        return v;
    }

    public void refreshDays() {
        // clear items
        items.clear();

        int lastDay = CalendarAdapter.this.month.getActualMaximum(Calendar.DAY_OF_MONTH);
        int firstDay = CalendarAdapter.this.month.get(Calendar.DAY_OF_WEEK);
        // figure size of the array
        if (firstDay == 1) {
            days = new String[lastDay + (FIRST_DAY_OF_WEEK * 6)];
        } else {
            // Example: a 31-day month starting on Wednesday (firstDay 4) gives 34 cells, three
            // blanks then 31 days.
            days = new String[lastDay + firstDay - 1];
        }

        int j = FIRST_DAY_OF_WEEK;


        // populate empty days before first real day
        if (firstDay > 1) {
            // Blanks indices 0 to firstDay-1; the decrement below starts day 1 at index
            // firstDay-1, so firstDay-1 blanks remain, e.g. firstDay 4 leaves indices 0 to 2 blank
            // and puts day 1 at index 3.
            for (j = 0; j < firstDay - FIRST_DAY_OF_WEEK; j++) {
                days[j] = "";
            }
        } else {
            for (j = 0; j < FIRST_DAY_OF_WEEK * 6; j++) {
                days[j] = "";
            }
            // For a Sunday start with FIRST_DAY_OF_WEEK 0 no blanks are written and j becomes 1,
            // so after the decrement day 1 lands at index 0.
            j = FIRST_DAY_OF_WEEK * 6 + 1;
        }
        j = j - 1;
        int dayNumber = 1;
        // populate days
        for (int i = j; i < days.length; i++) {
            days[i] = "" + dayNumber;
            dayNumber++;
        }
    }
}
