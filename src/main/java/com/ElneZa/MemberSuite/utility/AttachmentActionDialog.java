/*
 * Bottom sheet offering up to three attachment sources (gallery, camera and files), each shown
 * only when newInstance was given a label for it. newInstance keeps the listener in a field and
 * puts the labels in the arguments bundle. onViewCreated then wires each row to its listener
 * callback and reveals the labelled rows with an icon. Every choice dismisses the sheet, and
 * onDismiss reports back to the same listener.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ElneZa.MemberSuite.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class AttachmentActionDialog extends BottomSheetDialogFragment {

    public static final String TAG = "AttachmentActionDialog";

    private TextViewPlus txt_gallery;
    private TextViewPlus txt_camera;
    private TextViewPlus txt_files;
    /**
     * Held only in this field; only the labels go into the arguments bundle.
     */
    private ItemClickListener mListener;


    /**
     * An instance method that fills this fragment and returns it. Empty labels are left out of the
     * bundle, so their rows are never revealed.
     */
    public AttachmentActionDialog newInstance(String gallery, String camera, String files, ItemClickListener listener) {

        mListener = listener;
        Bundle args = new Bundle();

        if (CommonFunctions.HasValue(gallery)) {
            args.putString("GALLERY", gallery);
        }
        if (CommonFunctions.HasValue(camera)) {
            args.putString("CAMERA", camera);
        }
        if (CommonFunctions.HasValue(files)) {
            args.putString("FILES", files);
        }

        setArguments(args);
        return this;

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.bottom_sheet_feed, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout ids txt_edit, txt_delete and txt_report back the gallery, camera and files
        // rows.
        txt_gallery = view.findViewById(R.id.txt_edit);
        txt_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() leads to onDismiss, so the listener's onDismiss follows each choice as
                // well.
                if (mListener != null) mListener.onGalleryClick();
                dismiss();
            }
        });
        txt_camera= view.findViewById(R.id.txt_delete);
        txt_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onCameraClick();
                dismiss();
            }
        });
        txt_files = view.findViewById(R.id.txt_report);
        txt_files.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onFilesClick();
                dismiss();
            }
        });

        Bundle arg = getArguments();
        if (arg != null) {
            if (arg.containsKey("GALLERY")) {
                // A row is given its icon in the text_label color, its label text and visibility
                // only when its key is in the arguments.
                txt_gallery.setCompoundDrawablesRelativeWithIntrinsicBounds(Constants.HomeInstance.GetDrawable(R.drawable.ic_baseline_photo_library_24, getResources().getColor(R.color.text_label)), null, null, null);
                txt_gallery.setText(arg.getString("GALLERY"));
                txt_gallery.setVisibility(View.VISIBLE);
            }
            if (arg.containsKey("CAMERA")) {
                txt_camera.setCompoundDrawablesRelativeWithIntrinsicBounds(Constants.HomeInstance.GetDrawable(R.drawable.ic_baseline_photo_camera_24, getResources().getColor(R.color.text_label)), null, null, null);
                txt_camera.setText(arg.getString("CAMERA"));
                txt_camera.setVisibility(View.VISIBLE);
            }
            if (arg.containsKey("FILES")) {
                txt_files.setCompoundDrawablesRelativeWithIntrinsicBounds(Constants.HomeInstance.GetDrawable(R.drawable.ic_baseline_insert_drive_file_24, getResources().getColor(R.color.text_label)), null, null, null);
                txt_files.setText(arg.getString("FILES"));
                txt_files.setVisibility(View.VISIBLE);
            }
        }

    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Fires on every close, both after a row choice and when the sheet is cancelled.
        if (mListener != null) mListener.onDismiss();
    }

    public interface ItemClickListener {
        void onGalleryClick();

        void onCameraClick();

        void onFilesClick();

        void onDismiss();
    }


}
