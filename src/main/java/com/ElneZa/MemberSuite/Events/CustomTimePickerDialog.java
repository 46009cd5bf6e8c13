/*
 * Time picker that offers only whole and half hours and keeps the choice inside a start/end range.
 * The minute spinner is cut to two positions showing 00 and 30, so the dialog works with a minute
 * index of 0 or 1 and converts to and from real minutes in the constructor and at the OK button.
 * SetStartEndTime must be called before the user changes the time, because onTimeChanged clamps
 * against those calendars, which otherwise hold the time of construction.
 */
package com.ElneZa.MemberSuite.Events;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CustomTimePickerDialog extends TimePickerDialog {

	private static final int TIME_PICKER_INTERVAL = 30;

	private final OnTimeSetListener callback;
	private TimePicker timePicker;
	boolean IsForDuration = false;
	private Calendar start, end;

	public CustomTimePickerDialog(Context context, int theme,
			OnTimeSetListener callBack, int hourOfDay, int minute,
			boolean is24HourView) {
		// Passes the spinner index, not minutes: 45 becomes 1 and 29 becomes 0.
		super(context, theme, callBack, hourOfDay, minute / TIME_PICKER_INTERVAL,
				is24HourView);
		start = Calendar.getInstance();
		end = Calendar.getInstance();
		callback = callBack;
	}

	public void SetStartEndTime(Date Start, Date End) {
		this.start.setTime(Start);
		this.end.setTime(End);
	}

	public void SetIsForDuration(boolean IsForDuration) {
		this.IsForDuration = IsForDuration;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// timePicker stays null if the lookup in onAttachedToWindow failed, and then no time is
		// reported.
		if (which == DialogInterface.BUTTON_POSITIVE && callback != null && timePicker != null) {
			timePicker.clearFocus();
			// Turns the index back into minutes: 1 becomes 30.
			callback.onTimeSet(timePicker, timePicker.getCurrentHour(),
					timePicker.getCurrentMinute() * TIME_PICKER_INTERVAL);
		}
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		// endminit is 1 when end has any minutes, to match the spinner index; startminit stays in
		// real minutes.
		int starthour = start.get(Calendar.HOUR_OF_DAY), endhour = end
				.get(Calendar.HOUR_OF_DAY), startminit = start
				.get(Calendar.MINUTE), endminit = end.get(Calendar.MINUTE) > 0 ? 1
				: 0;
		// A time before the start snaps to the start. At or past the end hour, the hour becomes
		// endhour and the index is capped at endminit. Example: with range 9:00-17:30, choosing 18
		// with index 1 gives 17:30.
		if (hourOfDay > starthour || (hourOfDay == starthour && minute > startminit)) {
			if (hourOfDay < endhour) {
			} else {
				hourOfDay = endhour;
				if (minute >= endminit) {
					minute = endminit;
				}
			}
		} else {
			hourOfDay = starthour;
			minute = startminit;
		}
		// Any non-zero minute is shown as index 1, that is 30.
		updateTime(hourOfDay, minute > 0 ? 1 : 0);
	}

	@Override
	protected void onStop() {
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		try {
			// Finds the platform's internal ids for the picker and its minute spinner by
			// reflection; a failure is only logged.
			Class<?> classForID = Class.forName("com.android.internal.R$id");
			Field timePickerField = classForID.getField("timePicker");
			timePicker = (TimePicker) findViewById(timePickerField.getInt(null));
			timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
			timePicker.setOnTimeChangedListener(this);
			Field field = classForID.getField("minute");
			NumberPicker mMinuteSpinner = (NumberPicker) timePicker
					.findViewById(field.getInt(null));
			mMinuteSpinner.setMinValue(0);
			// Two positions, 0 and 1, labelled "00" and "30" below.
			mMinuteSpinner.setMaxValue((60 / TIME_PICKER_INTERVAL) - 1);
			List<String> displayedValues = new ArrayList<>();
			for (int i = 0; i < 60; i += TIME_PICKER_INTERVAL) {
				displayedValues.add(String.format("%02d", i));
			}
			mMinuteSpinner.setDisplayedValues(displayedValues
					.toArray(new String[0]));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
