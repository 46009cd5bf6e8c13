/*
 * Builds and shows full-width modal dialogs from alert layouts: each method creates a new Dialog
 * with the CustomDialog style and no title bar, blocks back-press and outside-tap cancelling,
 * fills in the title, message and buttons, and shows it. Most methods color their buttons with the
 * event brand color when AppSharedPref holds an event code, and with Constants.brandcolor
 * otherwise; filled buttons take it as background, outlined ones as text and stroke. Clicks hand
 * the Dialog to AlertButtonListener or AlertTwoButtonListener callbacks, which must dismiss it,
 * because no callback-backed button here dismisses on its own.
 */
package com.ElneZa.MemberSuite.utility;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.google.android.material.button.MaterialButton;

/**
 * Holds no fields, so one instance can show any number of dialogs.
 */
public class CustomDialog {

    /**
     * Two-button alert: the positive button is filled with the brand color and the negative one is
     * outlined in it, and each click passes the still-open dialog to the matching listener method.
     */
    public void showAlertWithTwoButton(Context context, String title, String message,
                                       String positive, String negative,
                                       final AlertTwoButtonListener alertTwoButtonListener) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_two_button);
        // With both cancel paths off, the dialog leaves the screen only when a listener dismisses
        // it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Widens the dialog window to the full width and lets its height wrap the content instead
        // of the dialog's default size.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView txt_alert_title = (TextView) dialog.findViewById(R.id.txt_alert_title);
        // A title that CommonFunctions.HasValue rejects removes the title view with GONE, so it
        // takes no space above the message.
        if (CommonFunctions.HasValue(title)) {
            txt_alert_title.setText(title);
        } else {
            txt_alert_title.setVisibility(View.GONE);
        }

        TextView txt_alert_message = (TextView) dialog.findViewById(R.id.txt_alert_message);
        txt_alert_message.setText(message);

        MaterialButton btn_positive = (MaterialButton) dialog.findViewById(R.id.btn_positive);
        btn_positive.setText(positive);

        // With an event code stored, GetEventBrandColor supplies the event color; with none, the
        // default app brand color is used.
        if (CommonFunctions.HasValue(GetEventCode())) {
            btn_positive.setBackgroundColor(GetEventBrandColor(context));
        } else {
            btn_positive.setBackgroundColor(Constants.brandcolor);
        }
        btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener gets the dialog so it can dismiss it; nothing else in this method
                // closes it.
                alertTwoButtonListener.onPositiveButtonClick(dialog);
            }
        });
        MaterialButton btn_negative = (MaterialButton) dialog.findViewById(R.id.btn_negative);
        btn_negative.setText(negative);
        if (CommonFunctions.HasValue(GetEventCode())) {
            btn_negative.setTextColor(GetEventBrandColor(context));
            // The negative button is outlined: the brand color goes to its text and its stroke,
            // and GetEventBrandColor is called separately for each.
            btn_negative.setStrokeColor(ColorStateList.valueOf(GetEventBrandColor(context)));
        } else {
            btn_negative.setTextColor(Constants.brandcolor);
            btn_negative.setStrokeColor(ColorStateList.valueOf(Constants.brandcolor));
        }
        btn_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertTwoButtonListener.onNegativeButtonClick(dialog);
            }
        });
        // Shown only after every view is set up, so the dialog appears with its final texts,
        // colors and listeners.
        dialog.show();
    }

    /**
     * Same two-button alert as showAlertWithTwoButton, but the buttons are stacked vertically in
     * ll_buttons, with margins set in code.
     */
    public void showAlertWithTwoButtonVertical(Context context, String title, String message,
                                               String positive, String negative,
                                               final AlertTwoButtonListener alertTwoButtonListener) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_two_button);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout ll_buttons = (LinearLayout) dialog.findViewById(R.id.ll_buttons);
        // Overrides the layout's orientation so the positive and negative buttons sit one above
        // the other.
        ll_buttons.setOrientation(LinearLayout.VERTICAL);

        TextView txt_alert_title = (TextView) dialog.findViewById(R.id.txt_alert_title);
        if (CommonFunctions.HasValue(title)) {
            txt_alert_title.setText(title);
        } else {
            txt_alert_title.setVisibility(View.GONE);
        }

        TextView txt_alert_message = (TextView) dialog.findViewById(R.id.txt_alert_message);
        txt_alert_message.setText(message);

        // 10dp converted to pixels for the screen density. Both buttons get it as side margins;
        // the positive button also gets it as a bottom margin and the negative one as a top
        // margin.
        int margin = CommonFunctions.convertDpToPixel(10, context);

        MaterialButton btn_positive = (MaterialButton) dialog.findViewById(R.id.btn_positive);
        // The cast requires the button's parent to be a LinearLayout, otherwise a
        // ClassCastException is thrown. The changed params are set back on the button so the new
        // margins take effect in layout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btn_positive.getLayoutParams();
        layoutParams.setMargins(margin, 0, margin, margin);
        btn_positive.setLayoutParams(layoutParams);
        btn_positive.setText(positive);

        if (CommonFunctions.HasValue(GetEventCode())) {
            btn_positive.setBackgroundColor(GetEventBrandColor(context));
        } else {
            btn_positive.setBackgroundColor(Constants.brandcolor);
        }
        btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertTwoButtonListener.onPositiveButtonClick(dialog);
            }
        });
        MaterialButton btn_negative = (MaterialButton) dialog.findViewById(R.id.btn_negative);
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) btn_negative.getLayoutParams();
        layoutParams1.setMargins(margin, margin, margin, 0);
        btn_negative.setLayoutParams(layoutParams1);
        btn_negative.setText(negative);
        if (CommonFunctions.HasValue(GetEventCode())) {
            btn_negative.setTextColor(GetEventBrandColor(context));
            btn_negative.setStrokeColor(ColorStateList.valueOf(GetEventBrandColor(context)));
        } else {
            btn_negative.setTextColor(Constants.brandcolor);
            btn_negative.setStrokeColor(ColorStateList.valueOf(Constants.brandcolor));
        }
        btn_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertTwoButtonListener.onNegativeButtonClick(dialog);
            }
        });
        dialog.show();
    }

    /**
     * Single-button alert; unlike the other variants, the message gets newline conversion and
     * scrolling, and the button color lookup is written inline.
     */
    public void showAlert(Context context, String title, String message, String positive,
                          final AlertButtonListener alertButtonListener) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_single_button);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView txt_alert_title = (TextView) dialog.findViewById(R.id.txt_alert_title);
        if (CommonFunctions.HasValue(title)) {
            txt_alert_title.setText(title);
            txt_alert_title.setVisibility(View.VISIBLE);
        } else {
            txt_alert_title.setVisibility(View.GONE);
        }

        TextView txt_alert_message = (TextView) dialog.findViewById(R.id.txt_alert_message);
        // The regex matches a literal backslash followed by n, so a message holding "Line
        // one\nLine two" with a real backslash shows on two lines. A null message makes replaceAll
        // throw a NullPointerException.
        txt_alert_message.setText(message.replaceAll("\\\\n","\n"));
        // Lets a message taller than the view scroll inside it.
        txt_alert_message.setMovementMethod(ScrollingMovementMethod.getInstance());

        MaterialButton btn_positive = (MaterialButton) dialog.findViewById(R.id.btn_positive);
        btn_positive.setText(positive);

        if (CommonFunctions.HasValue(GetEventCode())) {
            // A value of -1 marks an unresolved event color. In that case the stored EVENT_COLOR
            // of the event code is parsed with Constants.brandcolor passed as the fallback, the
            // same lookup GetEventBrandColor performs.
            if(Constants.Eventbrandcolor == -1) {
                NewEventInfoParser event = new NewEventInfoParser(context);
                btn_positive.setBackgroundColor(CommonFunctions.GetColor(event.getString(GetEventCode(), "EVENT_COLOR"), Constants.brandcolor));
            }
            else {
                btn_positive.setBackgroundColor(Constants.Eventbrandcolor);
            }
        } else {
            btn_positive.setBackgroundColor(Constants.brandcolor);
        }
        btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertButtonListener.onPositiveButtonClick(dialog);
            }
        });
        dialog.show();
    }

    /**
     * Instruction popup with an HTML message. No brand color is applied: the title and button text
     * are black, and a missing title is made INVISIBLE so its space is kept.
     */
    public void showInstructionPopup(Context context, String title, String message, String positive,
                          final AlertButtonListener alertButtonListener) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_single_button);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView txt_alert_title = (TextView) dialog.findViewById(R.id.txt_alert_title);
        if (CommonFunctions.HasValue(title)) {
            txt_alert_title.setText(title);
            txt_alert_title.setTextColor(context.getResources().getColor(R.color.black));
        } else {
            txt_alert_title.setVisibility(View.INVISIBLE);
        }

        TextView txt_alert_message = (TextView) dialog.findViewById(R.id.txt_alert_message);
        txt_alert_message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // LinkMovementMethod makes the link spans produced from the HTML tappable, and
        // FROM_HTML_MODE_COMPACT separates block elements with single line breaks.
        txt_alert_message.setMovementMethod(LinkMovementMethod.getInstance());
        txt_alert_message.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT));

        MaterialButton btn_positive = (MaterialButton) dialog.findViewById(R.id.btn_positive);
        btn_positive.setText(positive);
        btn_positive.setTextColor(context.getResources().getColor(R.color.black));

        btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertButtonListener.onPositiveButtonClick(dialog);
            }
        });
        dialog.show();
    }

    /**
     * Two-button alert with a checkbox. The checkbox state reaches the caller only through
     * checkedChangeListener, because the button callbacks receive just the dialog.
     */
    public void showAlertWithTwoButtonCheckbox(Context context, String title, String message, String checkText,
                                               String positive, String negative,
                                               final AlertTwoButtonListener alertTwoButtonListener, final CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_two_button);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView txt_alert_title = (TextView) dialog.findViewById(R.id.txt_alert_title);
        if (CommonFunctions.HasValue(title)) {
            txt_alert_title.setText(title);
        } else {
            txt_alert_title.setVisibility(View.GONE);
        }

        TextView txt_alert_message = (TextView) dialog.findViewById(R.id.txt_alert_message);
        txt_alert_message.setText(message);

        CustomCheckBox cb_never_ask = (CustomCheckBox) dialog.findViewById(R.id.cb_never_ask);
        cb_never_ask.setText(checkText);
        cb_never_ask.setOnCheckedChangeListener(checkedChangeListener);
        // Only this method and showAlertWithCheckbox touch cb_never_ask; the other methods using
        // these layouts leave it as the layout defines it.
        cb_never_ask.setVisibility(View.VISIBLE);

        // The checked icon is tinted black through GetDrawableMutate, and the unchecked icon is
        // mutated too, so neither change reaches other users of the same drawable resource.
        Drawable checked = GetDrawableMutate(context, R.drawable.ic_checked, ContextCompat.getColor(context, R.color.black));
        Drawable unchecked = GetDrawable(context, R.drawable.ic_unchecked).mutate();

        // Order matters here. StateListDrawable uses the first entry whose state matches, and
        // WILD_CARD matches every state, so the checked entry must be added first or the unchecked
        // icon would always show.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, checked);
        stateListDrawable.addState(StateSet.WILD_CARD, unchecked);
        // Places the state drawable at the start of the checkbox at its intrinsic size, where it
        // switches with the check state.
        cb_never_ask.setCompoundDrawablesWithIntrinsicBounds(stateListDrawable, null, null, null);

        MaterialButton btn_positive = (MaterialButton) dialog.findViewById(R.id.btn_positive);
        btn_positive.setText(positive);
        if (CommonFunctions.HasValue(GetEventCode())) {
            btn_positive.setBackgroundColor(GetEventBrandColor(context));
        } else {
            btn_positive.setBackgroundColor(Constants.brandcolor);
        }
        btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertTwoButtonListener.onPositiveButtonClick(dialog);
            }
        });
        MaterialButton btn_negative = (MaterialButton) dialog.findViewById(R.id.btn_negative);
        btn_negative.setText(negative);
        if (CommonFunctions.HasValue(GetEventCode())) {
            btn_negative.setTextColor(GetEventBrandColor(context));
            btn_negative.setStrokeColor(ColorStateList.valueOf(GetEventBrandColor(context)));
        } else {
            btn_negative.setTextColor(Constants.brandcolor);
            btn_negative.setStrokeColor(ColorStateList.valueOf(Constants.brandcolor));
        }
        btn_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertTwoButtonListener.onNegativeButtonClick(dialog);
            }
        });
        dialog.show();
    }

    /**
     * Single-button alert with a checkbox. The positive button gets no brand color and keeps the
     * one from the layout, and a missing title is made INVISIBLE, keeping its space.
     */
    public void showAlertWithCheckbox(Context context, String title, String message, String checkText, String positive,
                                               final AlertButtonListener alertButtonListener, final CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_single_button);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView txt_alert_title = (TextView) dialog.findViewById(R.id.txt_alert_title);
        if (CommonFunctions.HasValue(title)) {
            txt_alert_title.setText(title);
        } else {
            txt_alert_title.setVisibility(View.INVISIBLE);
        }

        TextView txt_alert_message = (TextView) dialog.findViewById(R.id.txt_alert_message);
        txt_alert_message.setText(message);

        CustomCheckBox cb_never_ask = (CustomCheckBox) dialog.findViewById(R.id.cb_never_ask);
        cb_never_ask.setText(checkText);
        cb_never_ask.setOnCheckedChangeListener(checkedChangeListener);
        cb_never_ask.setVisibility(View.VISIBLE);

        Drawable checked = GetDrawableMutate(context, R.drawable.ic_checked, ContextCompat.getColor(context, R.color.black));
        Drawable unchecked = GetDrawable(context, R.drawable.ic_unchecked).mutate();

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, checked);
        stateListDrawable.addState(StateSet.WILD_CARD, unchecked);
        cb_never_ask.setCompoundDrawablesWithIntrinsicBounds(stateListDrawable, null, null, null);

        MaterialButton btn_positive = (MaterialButton) dialog.findViewById(R.id.btn_positive);
        btn_positive.setText(positive);

        btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertButtonListener.onPositiveButtonClick(dialog);
            }
        });
        dialog.show();
    }

    /**
     * Three-button alert mapped onto AlertTwoButtonListener: button one calls
     * onPositiveButtonClick, button two calls onNegativeButtonClick, and button three, outlined
     * like the negative buttons elsewhere, has no callback.
     */
    public void showAlertWithThreeButton(Context context, String title, String message,
                                         String one, String two, String three,
                                         final AlertTwoButtonListener alertTwoButtonListener) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_three_button);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView txt_alert_title = (TextView) dialog.findViewById(R.id.txt_alert_title);
        if (CommonFunctions.HasValue(title)) {
            txt_alert_title.setText(title);
        } else {
            txt_alert_title.setVisibility(View.GONE);
        }

        TextView txt_alert_message = (TextView) dialog.findViewById(R.id.txt_alert_message);
        txt_alert_message.setText(message);

        MaterialButton btn_one = (MaterialButton) dialog.findViewById(R.id.btn_one);
        btn_one.setText(one);
        if (CommonFunctions.HasValue(GetEventCode())) {
            btn_one.setBackgroundColor(GetEventBrandColor(context));
        } else {
            btn_one.setBackgroundColor(Constants.brandcolor);
        }
        btn_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertTwoButtonListener.onPositiveButtonClick(dialog);
            }
        });
        MaterialButton btn_two = (MaterialButton) dialog.findViewById(R.id.btn_two);
        btn_two.setText(two);
        if (CommonFunctions.HasValue(GetEventCode())) {
            btn_two.setBackgroundColor(GetEventBrandColor(context));
        } else {
            btn_two.setBackgroundColor(Constants.brandcolor);
        }
        btn_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertTwoButtonListener.onNegativeButtonClick(dialog);
            }
        });
        MaterialButton btn_three = (MaterialButton) dialog.findViewById(R.id.btn_three);
        btn_three.setText(three);
        if (CommonFunctions.HasValue(GetEventCode())) {
            btn_three.setTextColor(GetEventBrandColor(context));
            btn_three.setStrokeColor(ColorStateList.valueOf(GetEventBrandColor(context)));
        } else {
            btn_three.setTextColor(Constants.brandcolor);
            btn_three.setStrokeColor(ColorStateList.valueOf(Constants.brandcolor));
        }
        btn_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The only button in this class that dismisses the dialog itself; the caller is
                // not notified when it is pressed.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Success alert built from alert_vote_success with only a title and a brand-colored button; no
     * message text is set.
     */
    public void showVoteSuccessAlert(Context context,String title, String positive,
                          final AlertButtonListener alertButtonListener) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_vote_success);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView txt_alert_title = (TextView) dialog.findViewById(R.id.txt_alert_title);
        if (CommonFunctions.HasValue(title)) {
            txt_alert_title.setText(title);
            txt_alert_title.setVisibility(View.VISIBLE);
        } else {
            txt_alert_title.setVisibility(View.GONE);
        }
        MaterialButton btn_positive = (MaterialButton) dialog.findViewById(R.id.btn_positive);
        btn_positive.setText(positive);

        if (CommonFunctions.HasValue(GetEventCode())) {
            btn_positive.setBackgroundColor(GetEventBrandColor(context));
        } else {
            btn_positive.setBackgroundColor(Constants.brandcolor);
        }
        btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertButtonListener.onPositiveButtonClick(dialog);
            }
        });
        dialog.show();
    }

    // interface to have events after button click
    public interface AlertTwoButtonListener {
        /**
         * Fired by the positive button, or by button one of the three-button alert.
         */
        void onPositiveButtonClick(Dialog dialog);

        /**
         * Fired by the negative button, or by button two of the three-button alert.
         */
        void onNegativeButtonClick(Dialog dialog);
    }

    /**
     * Callback for the single-button alerts. Like AlertTwoButtonListener, it receives the open
     * dialog and is responsible for dismissing it.
     */
    public interface AlertButtonListener {
        void onPositiveButtonClick(Dialog dialog);
    }

    /**
     * Mutates the drawable before tinting so the SRC_IN color filter applies only to this copy,
     * not to other drawables sharing the resource's state. SRC_IN keeps the drawable's alpha and
     * replaces its color.
     */
    public Drawable GetDrawableMutate(Context ctx, int Recource, int brandcolor) {
        Drawable drawable = GetDrawable(ctx, Recource).mutate();
        drawable.setColorFilter(brandcolor, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    /**
     * AppCompatResources also inflates vector drawables on older platform versions. A null result
     * would make the callers' mutate() throw.
     */
    public Drawable GetDrawable(Context ctx, int Recource) {
        return AppCompatResources.getDrawable(ctx, Recource);
    }

    /**
     * The event brand color; while it is still the unresolved -1, the stored EVENT_COLOR of the
     * event code, with the app brand color as fallback, as showAlert takes it.
     */
    private int GetEventBrandColor(Context context) {
        // The looked-up color is not stored back into Constants.Eventbrandcolor, so every call
        // made while that value is -1 builds a new NewEventInfoParser.
        if (Constants.Eventbrandcolor != -1) return Constants.Eventbrandcolor;
        NewEventInfoParser event = new NewEventInfoParser(context);
        return CommonFunctions.GetColor(event.getString(GetEventCode(), "EVENT_COLOR"), Constants.brandcolor);
    }

    /**
     * Reads the saved EventCode and defaults to the empty string when none is stored; the dialog
     * methods use it to choose between the event and app brand colors.
     */
    public String GetEventCode() {
        return AppSharedPref.getString("EventCode", "");
    }
}
