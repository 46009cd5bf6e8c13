/*
 * Lays out one day of entries as a scrollable hour grid. GetView inflates the grid, SetWeekSet
 * takes the entries, RebindView draws one labelled row per hour, and RefreshView turns each entry
 * into a positioned TextView. Vertical positions come from Row_height, which is measured from the
 * first hour row after layout and stored as half a row, so getMatginTop can map an hour value to
 * pixels. Overlapping entries get a column index and share the width equally. The entry lists and
 * sizes are shared by these methods and by the background task.
 */
package com.ElneZa.MemberSuite.Events;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.ScrollRooms;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

@SuppressWarnings("deprecation")
public class CalendarView {
	private Context context;
	private ScrollRooms HsItems;
	private LinearLayout LLList, LLListItems;
	/**
	 * Row_height is half the pixel height of one hour row; Row_Width is the entry area's width,
	 * read from HsItems on each refresh. Both stay 0 until layout has run.
	 */
	private double Row_height = 0, Row_Width = 0;
	/**
	 * weekDataPassed holds the entries as given to SetWeekSet; weekDatas holds the positioned
	 * entries the background task builds from them.
	 */
	public ArrayList<WeekSets> weekDatas = new ArrayList<WeekSets>(),
			weekDataPassed = new ArrayList<WeekSets>();
	private RelativeLayout relativeLayoutSunday;
	private OnClickListener listner;
	/**
	 * Visible hour range; the end is exclusive for rows, so 0..24 gives 24 rows.
	 */
	private int AvailStarttime = 0, AvailEndtime = 24;
	/**
	 * Fill colours for busy entries in columns 1 and up, used in turn; column 0 uses brandcolor.
	 */
	int[] colors = new int[] { Color.MAGENTA, Color.YELLOW, Color.BLUE,
			Color.RED, Color.GREEN, Color.CYAN };
	int brandcolor;

	public CalendarView(Context context, int color) {
		this.context = context;
		brandcolor = color;
	}

	public View GetView() {
		final  View view = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.calendarview, null);
		LLListItems = (LinearLayout) view.findViewById(R.id.LLListItems);
		relativeLayoutSunday = (RelativeLayout) view
				.findViewById(R.id.relativeLayoutSunday);
		LLList = (LinearLayout) view.findViewById(R.id.LLList);
		// Runs after layout, so the first hour row has a real height. If there is no row yet, the
		// exception is swallowed and SetWeekSet measures the row later.
		LLList.post(new Runnable() {
			
			@Override
			public void run() {
				if (Row_height == 0) {
					try {
						Row_height = LLList.getChildAt(0).getHeight();
						// Halved so that getMatginTop's 2 * hours * Row_height equals hours times
						// the full row height.
						Row_height = Row_height / 2;
						RefreshView();
					} catch (Exception e) {
					}
				}
			}
		});
		HsItems = (ScrollRooms) view.findViewById(R.id.HsItems);
		return view;
	}

	public void SetClickListner(OnClickListener listner) {
		this.listner = listner;
	}

	void SetWeekSet(final ArrayList<WeekSets> weekDatas) {
		// Stores the caller's list itself, not a copy.
		weekDataPassed = weekDatas;
		// Rows must exist before RefreshView so that the row height can be measured.
		RebindView();
		RefreshView();
		// On the first call the rows are not laid out yet, so the height is measured after the
		// next layout pass and the entries are drawn again.
		if (Row_height == 0)
			LLList.post(new Runnable() {

				@Override
				public void run() {
					if (Row_height == 0 && LLList.getChildCount() > 0) {
						Row_height = LLList.getChildAt(0).getHeight() / 2.0;
						RefreshView();
					}
				}
			});
	}

	void RebindView() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LLList.removeAllViews();
		// Labels use a 12-hour clock: 0 gives "12 AM", 12 gives "12 PM", 13 gives "1 PM".
		for (int i = AvailStarttime; i < AvailEndtime; i++) {
			final View viewitme = inflater.inflate(R.layout.appointment_item,
					null);
			final LinearLayout LLColor = (LinearLayout) viewitme
					.findViewById(R.id.LLAppointment);
			// A thin grey vertical line at the start of each row.
			LLColor.addView(addLine());
			TextView textView = (TextView) viewitme
					.findViewById(R.id.textView12am);
			if (i >= 12) {
				textView.setText((i % 12 == 0 ? "12" : i % 12) + " PM");
			} else {
				textView.setText((i % 12 == 0 ? "12" : i % 12) + " AM");
			}
			LLList.addView(viewitme);
		}
	}

	@SuppressLint("NewApi")
	void RefreshView() {
		try {
			LLListItems.removeAllViews();
			// The content height spans the whole range: with Row_height 50 and hours 0-24 it is
			// 2*24*50 = 2400 px.
			HsItems.getLayoutParams().height = getMatginTop(AvailEndtime);
			Row_Width = HsItems.getWidth();
			final LinearLayout layout = new LinearLayout(context);
			layout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			LLListItems.addView(layout);
			// Entry positions are computed off the UI thread; the views are added in
			// onPostExecute.
			new LoadViewsInToWeekView().execute("");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Columns needed = highest overlap index + 1. Entry 0 always has index 0, so the loop starts
	 * at 1; an empty or one-item list gives 1.
	 */
	int GetColumns() {
		int Total = 0;
		for (int i = 1; i < weekDataPassed.size(); i++) {
			int CurrIndex = GetWeekSetIndex(i);
			if (CurrIndex > Total)
				Total = CurrIndex;
		}
		return Math.max(Total + 1, 1);
	}

	/**
	 * Counts earlier entries in list order whose start..end span contains this entry's start.
	 * Example: A 9-11, B 10-12, C 10:30-11 gives A 0, B 1, C 2. A later-listed entry that starts
	 * earlier gets no offset.
	 */
	int GetWeekSetIndex(int Curr) {
		int Index = 0;
		for (int i = 0; i < Curr; i++) {
			if (getWeekSetStartTIme(weekDataPassed.get(Curr)) >= getWeekSetStartTIme(weekDataPassed
					.get(i))
					&& getWeekSetStartTIme(weekDataPassed.get(Curr)) < getWeekSetEndTIme(weekDataPassed
							.get(i)))
				Index++;
		}
		return Index;
	}

	double getWeekSetStartTIme(WeekSets WO) {
		return GetDoubleTime(WO.Start);
	}

	double getWeekSetEndTIme(WeekSets WO) {
		return GetDoubleTime(WO.End);
	}

	/**
	 * Hour of day plus minutes as a fraction; the date and seconds are ignored. 9:45 gives 9.75.
	 */
	double GetDoubleTime(Date Time) {
		final Calendar myCal = Calendar.getInstance();
		myCal.setTime(Time);
		double starthour = myCal.get(Calendar.HOUR_OF_DAY);
		if (myCal.get(Calendar.MINUTE) > 0) {
			starthour += (float) myCal.get(Calendar.MINUTE) / 60;
		}
		return starthour;
	}

	public class LoadViewsInToWeekView extends AsyncTask<String, Void, String> {

		protected void onPreExecute() {

		}

		protected String doInBackground(String... param) {
			// Replaced on each run, then rebuilt from weekDataPassed with overlap indexes.
			weekDatas = new ArrayList<WeekSets>();
			for (int i = 0; i < weekDataPassed.size(); i++) {
				WeekSets WO = weekDataPassed.get(i);
				addWeekData(WO.Start, WO.End, GetWeekSetIndex(i), WO.isFree,
						WO.Text, WO.Tag);
			}
			return null;
		}

		protected void onPostExecute(String result) {
			// Runs on the UI thread and drops the old entry views before adding the new ones.
			relativeLayoutSunday.removeAllViews();
			for (int i = 0; i < weekDatas.size(); i++) {
				final WeekSets WO = weekDatas.get(i);
				relativeLayoutSunday.addView(getButtonToLayout(WO));
			}
		}

	}

	/**
	 * Width is Row_Width split by GetColumns, the left margin is that width times the entry's
	 * column, and top and height come from getWeekObj. Example: Row_Width 600 with 3 columns and
	 * index 2 gives width 200 at x = 400.
	 */
	public TextView getButtonToLayout(WeekSets WO) {
		final int Margin_dp = 3;
		int Margin_Pixel = CommonFunctions.convertDpToPixel(
				((float) Margin_dp / 2), context);
		int buttonheight = WO.buttonHight;
		final int width = (int) (Row_Width / GetColumns());
		RelativeLayout.LayoutParams layoutparam = new RelativeLayout.LayoutParams(
				width, buttonheight);
		layoutparam.setMargins(width * WO.index, WO.topMargin, 0, 0);
		TextView Textview = CommonFunctions.getCoustomTextviewRegular(context);
		Textview.setPadding(Margin_Pixel * 2, 0, Margin_Pixel * 2,
				Margin_Pixel * 2);
		// Only enabled entries get text, tag and click listener; the tag lets the listener tell
		// entries apart.
		if (WO.isEnabled) {
			Textview.setTag(WO.Tag);
			Textview.setText(WO.Text);
			Textview.setGravity(Gravity.CENTER);
			if (listner != null)
				Textview.setOnClickListener(listner);
			if (WO.isFree) {
				Textview.setBackgroundColor(Color.TRANSPARENT);
			} else {
				// Busy entries are narrowed by half the 3 dp margin, so neighbouring columns show
				// a gap.
				layoutparam = new RelativeLayout.LayoutParams(width
						- Margin_Pixel, buttonheight);
				layoutparam.setMargins(width * WO.index, WO.topMargin, 0, 0);
				// Column n above 0 uses colors[(n-1) % 6], so column 7 wraps back to MAGENTA.
				Textview.setBackground(getShape(WO.index==0?brandcolor:colors[(WO.index - 1)
						% colors.length]));
			}
		} else {
			// Disabled spans are drawn in translucent grey.
			Textview.setBackgroundColor(Color.parseColor("#70787878"));
		}
		Textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		Textview.setLayoutParams(layoutparam);
		return Textview;
	}

	/**
	 * Converts an hour value to a pixel offset from the top of the range: 9.5 with Row_height 50
	 * gives 2*9.5*50 = 950.
	 */
	public int getMatginTop(double Margin) {
		return (int) (2 * (Margin - AvailStarttime) * Row_height);
	}

	void addWeekData(Date start, Date end, int Index, boolean isFree,
			String Text, Object Tag) {
		double starthour = GetDoubleTime(start), endhour = GetDoubleTime(end);
		// An end at midnight counts as the end of the day, so an entry ending at 00:00 still has a
		// positive length.
		if (endhour == 0)
			endhour = 24;
		// Entries of zero or negative length are dropped.
		if (endhour - starthour > 0) {
			WeekSets WO = getWeekObj(starthour, endhour);
			WO.Start = start;
			WO.End = end;
			WO.index = Index;
			WO.isFree = isFree;
			WO.Text = Text;
			WO.Tag = Tag;
			weekDatas.add(WO);
		}
	}

	WeekSets getWeekObj(double starthour, double endhour) {
		int topmargin = getMatginTop(starthour);
		// Height is the difference of two truncated offsets, so back-to-back entries meet without
		// a gap.
		int height = getMatginTop(endhour) - getMatginTop(starthour);
		WeekSets item = new WeekSets();
		item.topMargin = topmargin;
		item.buttonHight = height;
		return item;
	}

	/**
	 * Marks the time outside start..end in one column as disabled. Unlike GetDoubleTime, any
	 * minutes round up to the half hour (9:15 becomes 9.5). A block is added only where there is
	 * time before the start or after the end.
	 */
	void addDisableView(Date start, Date end, int Index) {
		Calendar startCal = Calendar.getInstance();
		Calendar EndCal = Calendar.getInstance();
		startCal.setTime(start);
		EndCal.setTime(end);
		double starthour = startCal.get(Calendar.HOUR_OF_DAY), endhour = EndCal
				.get(Calendar.HOUR_OF_DAY);
		if (startCal.get(Calendar.MINUTE) > 0) {
			starthour += 0.5;
		}
		if (EndCal.get(Calendar.MINUTE) > 0) {
			endhour += 0.5;
		} else if (endhour == 0)
			endhour = 24;
		if ((starthour - AvailStarttime) > 0) {
			WeekSets WO = getWeekObj(AvailStarttime, starthour);
			WO.index = Index;
			WO.isEnabled = false;
			weekDatas.add(WO);
		}
		if ((AvailEndtime - endhour) > 0) {
			WeekSets WO = getWeekObj(endhour, AvailEndtime);
			WO.index = Index;
			WO.isEnabled = false;
			weekDatas.add(WO);
		}
	}

	// Make Line
	public View addLine() {
		final LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(new LinearLayout.LayoutParams(
				CommonFunctions.convertDpToPixel(1.5f, context),
				LinearLayout.LayoutParams.MATCH_PARENT));
		layout.setBackgroundColor(Color.GRAY);
		return layout;
	}

	/**
	 * Rounded rectangle with a 2 dp radius on all four corners (eight values, x and y for each)
	 * and a 1 dp black border.
	 */
	GradientDrawable getShape(int color) {
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setShape(GradientDrawable.RECTANGLE);
		int Corner_Pixel = CommonFunctions.convertDpToPixel(2, context);
		int stroke_pix = CommonFunctions.convertDpToPixel(1, context);
		gradientDrawable.setCornerRadii(new float[] { Corner_Pixel,
				Corner_Pixel, Corner_Pixel, Corner_Pixel, Corner_Pixel,
				Corner_Pixel, Corner_Pixel, Corner_Pixel });
		gradientDrawable.setColor(color); // Changes this drawbale to use a
											// single color instead of a
											// gradient
		gradientDrawable.setStroke(stroke_pix, Color.BLACK);
		return gradientDrawable;
	}

}
