/*
 * A bottom sheet offering edit, delete and report actions. One of the newInstance methods, called
 * on an existing instance, stores the listener and puts the labels in the arguments bundle.
 * onViewCreated then tints each row's icon, wires its click to the listener followed by dismiss,
 * and sets visible only the rows whose labels were supplied. Any dismissal reports onDismiss to
 * the listener.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ElneZa.MemberSuite.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class ActionBottomDialogFragment extends BottomSheetDialogFragment {

    public static final String TAG = "ActionBottomDialogFragment";
    private TextViewPlus txt_edit, txt_delete, txt_report;
    private ItemClickListener mListener;

    /**
     * Despite its name this is an instance method that returns this; the listener is held in a
     * field, not in the bundle.
     */
    public ActionBottomDialogFragment newInstance(String edit, String delete, ItemClickListener listener) {
        mListener = listener;
        Bundle args = new Bundle();
        args.putString("EDIT", edit);
        args.putString("DELETE", delete);
        setArguments(args);
        return this;
    }

    /**
     * Supplies only REPORT, so of the three rows only the report row is set visible.
     */
    public ActionBottomDialogFragment newInstance(String report, ItemClickListener listener) {
        mListener = listener;
        Bundle args = new Bundle();
        args.putString("REPORT", report);
        setArguments(args);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_sheet_feed, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        txt_edit = view.findViewById(R.id.txt_edit);
        // All three icons use the one text_label colour; the tinting is done by
        // Constants.HomeInstance.GetDrawable, so that instance must be non-null before the view is
        // created.
        int brandcolor = getResources().getColor(R.color.text_label);
        txt_edit.setCompoundDrawablesRelativeWithIntrinsicBounds(Constants.HomeInstance.GetDrawable(R.drawable.ic_edit_menu, brandcolor), null, null, null);
        txt_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, while the sheet is still showing; dismiss then
                // leads to onDismiss, so a tap produces two callbacks in that order.
                if (mListener != null) mListener.onEditClick();
                ActionBottomDialogFragment.this.dismiss();
            }
        });

        txt_delete = view.findViewById(R.id.txt_delete);
        txt_delete.setCompoundDrawablesRelativeWithIntrinsicBounds(Constants.HomeInstance.GetDrawable(R.drawable.ic_delete_menu, brandcolor), null, null, null);
        txt_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onDeleteClick();
                ActionBottomDialogFragment.this.dismiss();
            }
        });

        txt_report = view.findViewById(R.id.txt_report);
        txt_report.setCompoundDrawablesRelativeWithIntrinsicBounds(Constants.HomeInstance.GetDrawable(R.drawable.ic_report_on, brandcolor), null, null, null);
        txt_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onReportClick();
                ActionBottomDialogFragment.this.dismiss();
            }
        });

        // Arguments are read after the listeners are wired, so a row made visible here is already
        // clickable.
        Bundle mArgs = getArguments();
        if (mArgs != null) {
            // Edit needs a label that HasValue accepts as well as the key, whereas delete and
            // report are shown on the key alone, even with a null label.
            if (mArgs.containsKey("EDIT") && CommonFunctions.HasValue(mArgs.getString("EDIT"))) {
                txt_edit.setText(mArgs.getString("EDIT"));
                txt_edit.setVisibility(View.VISIBLE);
            }
            if (mArgs.containsKey("DELETE")) {
                txt_delete.setText(mArgs.getString("DELETE"));
                txt_delete.setVisibility(View.VISIBLE);
            }
            if (mArgs.containsKey("REPORT")) {
                txt_report.setText(mArgs.getString("REPORT"));
                txt_report.setVisibility(View.VISIBLE);
            }
        }
    }

    public interface ItemClickListener {
        void onEditClick();
        void onDeleteClick();
        void onReportClick();
        void onDismiss();
    }

    /**
     * Runs for every dismissal, including the taps above and swipes or taps outside the sheet.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mListener != null) mListener.onDismiss();
    }
}
