package com.ElneZa.MemberSuite.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Expiry date field in the form MM/YY: the slash is put in once the year is typed. Valid for a
 * month 01-12 of a year from the current month to twenty years ahead. It may instead be filled from
 * a month and year picker.
 */
public class ExpirationDateEditText extends ErrorEditText implements View.OnClickListener {

    private static final int MAX_YEARS_AHEAD = 20;
    private boolean mFormatting = false;
    private boolean mUseDialog = false;
    private Activity mActivity;

    public ExpirationDateEditText(Context context) {
        super(context);
        init();
    }

    public ExpirationDateEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExpirationDateEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // A date keyboard: a number one would filter the slash out.
        setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
    }

    /**
     * With useDialog the field takes no typing and a click opens the month and year picker.
     */
    public void useDialogForExpirationDateEntry(Activity activity, boolean useDialog) {
        mActivity = activity;
        mUseDialog = useDialog;
        setFocusable(!useDialog);
        setOnClickListener(useDialog ? this : null);
    }

    @Override
    public void onClick(View v) {
        if (!mUseDialog || mActivity == null) {
            return;
        }
        int year = Calendar.getInstance().get(Calendar.YEAR);
        final NumberPicker month = new NumberPicker(mActivity);
        month.setMinValue(1);
        month.setMaxValue(12);
        final NumberPicker yearPicker = new NumberPicker(mActivity);
        yearPicker.setMinValue(year);
        yearPicker.setMaxValue(year + MAX_YEARS_AHEAD);
        LinearLayout layout = new LinearLayout(mActivity);
        layout.setGravity(Gravity.CENTER);
        layout.addView(month);
        layout.addView(yearPicker);
        new AlertDialog.Builder(mActivity).setView(layout)
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        setText(String.format("%02d/%02d", month.getValue(), yearPicker.getValue() % 100)))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (!mFormatting) {
            String digits = editable.toString().replaceAll("\\D", "");
            if (digits.length() == 1 && digits.charAt(0) > '1') {
                digits = "0" + digits;
            }
            String formatted = digits.length() > 2 ? digits.substring(0, 2) + "/" + digits.substring(2) : digits;
            if (!formatted.equals(editable.toString())) {
                mFormatting = true;
                editable.replace(0, editable.length(), formatted);
                mFormatting = false;
            }
        }
        super.afterTextChanged(editable);
    }

    /** The two digits of the month, or "" when not typed yet. */
    public String getMonth() {
        String text = getText() == null ? "" : getText().toString();
        return text.length() >= 2 ? text.substring(0, 2) : "";
    }

    /** The digits after the slash, as typed (two). */
    public String getYear() {
        String text = getText() == null ? "" : getText().toString();
        int slash = text.indexOf('/');
        return slash >= 0 ? text.substring(slash + 1) : "";
    }

    @Override
    protected boolean isFull() {
        return getText() != null && getText().length() >= 5;
    }

    @Override
    public boolean isValid() {
        String month = getMonth();
        String year = getYear();
        if (!month.matches("\\d{2}") || !year.matches("\\d{2}")) {
            return false;
        }
        int m = Integer.parseInt(month);
        if (m < 1 || m > 12) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        int y = now.get(Calendar.YEAR) / 100 * 100 + Integer.parseInt(year);
        int currentYear = now.get(Calendar.YEAR);
        if (y < currentYear || y > currentYear + MAX_YEARS_AHEAD) {
            return false;
        }
        return y > currentYear || m >= now.get(Calendar.MONTH) + 1;
    }
}
