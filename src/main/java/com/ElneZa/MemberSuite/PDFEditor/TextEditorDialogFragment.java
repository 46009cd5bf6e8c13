/*
 * Shows a full-screen dialog where the user types text and picks its color, size, bold/italic
 * style and a font family read from /system/fonts, then hands the result to a TextEditor callback
 * when Done is pressed. show() packs the starting text and color into fragment arguments,
 * onViewCreated reads them back and wires every button. Style lives in the fields fontstyle,
 * boldFlag and italicFlag, and also in the AppSharedPref keys fontFamily, fontFormat and
 * fontStyle, which outlast the dialog. The next dialog uses those keys to restore the last family
 * and format. The caller must attach a listener through setOnTextEditorListener, or Done only
 * closes the dialog.
 */
package com.ElneZa.MemberSuite.PDFEditor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.io.File;
import java.util.ArrayList;

/**
 * Dialog state is split: the flags track what is on in this session, while fontFormat holds a
 * single style and fontStyle holds a non-empty marker only while bold and italic are both on.
 */
public class TextEditorDialogFragment extends DialogFragment {
    public static final String TAG = "TextEditorDialogFragment";
    public static final String EXTRA_INPUT_TEXT = "extra_input_text";
    public static final String EXTRA_COLOR_CODE = "extra_color_code";
    private AlertDialog alertType;
    private AlertDialog alertFont;
    private EditText mAddTextEditText;
    private InputMethodManager mInputMethodManager;
    private int mColorCode;
    private TextEditor mTextEditor;
    private TextView mAddTextDoneTextView;
    /**
     * Typeface style passed to onDone, using Typeface.NORMAL, BOLD and ITALIC (0, 1, 2); enabling
     * a button sets it to that button's value, and disabling one recomputes it from the other
     * flag.
     */
    private int fontstyle = Typeface.NORMAL;
    /**
     * Size reported to onDone when no size is picked from the list; it is not applied to the
     * EditText at startup.
     */
    private int fontSize = 40;

    private ImageView img_bold, img_italic, img_text, img_font;
    /**
     * Both flags use 0 for off and 1 for on, and they start at 0 for every new fragment whatever
     * style the shared preferences restore.
     */
    private int boldFlag = 0, italicFlag = 0;

    /**
     * Receives the typed text, the color int, the chosen size and the current fontstyle value.
     */
    public interface TextEditor {
        void onDone(String inputText, int colorCode, int fontSize, int fontStyle);
    }

    /**
     * Arguments carry the text and color so onViewCreated can read them; the returned fragment
     * lets the caller attach its listener.
     */
    public static TextEditorDialogFragment show(@NonNull FragmentActivity appCompatActivity,
                                                @NonNull String inputText,
                                                @ColorInt int colorCode) {
        Bundle args = new Bundle();
        args.putString(EXTRA_INPUT_TEXT, inputText);
        args.putInt(EXTRA_COLOR_CODE, colorCode);
        TextEditorDialogFragment fragment = new TextEditorDialogFragment();
        fragment.setArguments(args);
        fragment.show(appCompatActivity.getSupportFragmentManager(), TAG);
        return fragment;
    }

    /**
     * Opens with empty text and the app's black color.
     */
    public static TextEditorDialogFragment show(@NonNull FragmentActivity appCompatActivity) {
        return show(appCompatActivity, "",
                ContextCompat.getColor(appCompatActivity, R.color.black));
    }

    /**
     * Sizing is done after super.onStart so the dialog window exists; the transparent background
     * leaves only the inflated layout visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.add_text_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAddTextEditText = view.findViewById(R.id.add_text_edit_text);
        mInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mAddTextDoneTextView = view.findViewById(R.id.add_text_done_tv);

        img_bold = view.findViewById(R.id.img_bold);
        img_italic = view.findViewById(R.id.img_italic);
        img_text = view.findViewById(R.id.img_text);
        img_font = view.findViewById(R.id.img_font);

        // Restores the family saved by an earlier dialog; the file path is rebuilt as
        // /system/fonts/ plus the name plus .ttf, matching how the font picker stores names.
        if(CommonFunctions.HasValue(AppSharedPref.getString("fontFamily"))){
            mAddTextEditText.setTypeface(Typeface.createFromFile("/system/fonts/"+AppSharedPref.getString("fontFamily")+".ttf"));
        }
        // Reapplies the saved format on top of the family; any non-empty value other than Bold or
        // Italic falls to bold-italic, and nothing is applied when no family is saved.
        if(CommonFunctions.HasValue(AppSharedPref.getString("fontFormat")) && CommonFunctions.HasValue(AppSharedPref.getString("fontFamily"))){
            if(AppSharedPref.getString("fontFormat").equalsIgnoreCase("Bold")) {
                mAddTextEditText.setTypeface(Typeface.createFromFile("/system/fonts/"+AppSharedPref.getString("fontFamily")+".ttf"),Typeface.BOLD);
            }
            else if(AppSharedPref.getString("fontFormat").equalsIgnoreCase("Italic")){
                mAddTextEditText.setTypeface(Typeface.createFromFile("/system/fonts/"+AppSharedPref.getString("fontFamily")+".ttf"),Typeface.ITALIC);
            }
            else {
                mAddTextEditText.setTypeface(Typeface.createFromFile("/system/fonts/"+AppSharedPref.getString("fontFamily")+".ttf"),Typeface.BOLD_ITALIC);
            }
        }
        // Clears the combined-style marker so this session's toggle logic starts in step with both
        // flags off.
        AppSharedPref.putString("fontStyle","");

        img_font.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps only .ttf files whose names contain neither Bold nor Italic, minus the
                // extension; for example Sample.ttf becomes Sample and SampleBold.ttf is skipped.
                ArrayList<String> arrayList = new ArrayList<String>();

                // List the system fonts without separate bold/italic variants
                File folder = new File("/system/fonts/");
                for (File file : folder.listFiles()) {
                    String filename = file.getName();
                    if (filename.endsWith(".ttf") && !filename.contains("Bold") && !filename.contains("Italic")) {
                        arrayList.add(filename.subSequence(0, filename.lastIndexOf(".ttf")).toString());
                    }
                }

                // Fixed array so the item listener can map the tapped position back to a family
                // name.
                final String[] finalMStringArray = arrayList.toArray(new String[arrayList.size()]);
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setItems(finalMStringArray, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int position) {
                        // Saved so the next dialog restores this family.
                        AppSharedPref.putString("fontFamily",finalMStringArray[position]);
                        // Reapplies the current single style to the new family; fontstyle 1 or 2
                        // is passed directly as Typeface.BOLD or ITALIC.
                        if(fontstyle == 0)
                            mAddTextEditText.setTypeface(Typeface.createFromFile("/system/fonts/" + finalMStringArray[position] + ".ttf"));
                        else if(fontstyle == 1)
                            mAddTextEditText.setTypeface(Typeface.createFromFile("/system/fonts/" + finalMStringArray[position] + ".ttf"), fontstyle);
                        else if(fontstyle == 2)
                            mAddTextEditText.setTypeface(Typeface.createFromFile("/system/fonts/" + finalMStringArray[position] + ".ttf"), fontstyle);

                        // A set marker means both buttons are on, so bold-italic overrides the
                        // single style chosen above.
                        if(CommonFunctions.HasValue(AppSharedPref.getString("fontStyle"))) {
                            mAddTextEditText.setTypeface(Typeface.createFromFile("/system/fonts/" + finalMStringArray[position] + ".ttf"), Typeface.BOLD_ITALIC);
                        }
                    }
                });
                builder.setNeutralButton(MainDB.getMessage(getContext(), "APP_Cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                // A new list dialog is built on every tap, so it reflects the folder's current
                // contents.
                alertType = builder.create();
                alertType.show();
            }
        });

        img_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFontSizes();
            }
        });

        img_bold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no style is active, bold is applied alone and saved as the format;
                // otherwise italic is already on, so the two are combined and the marker is set.
                if (boldFlag == 0) {
                    if(fontstyle == 0) {
                        mAddTextEditText.setTypeface(mAddTextEditText.getTypeface(), Typeface.BOLD);
                        AppSharedPref.putString("fontFormat","Bold");
                    }
                    else {
                        mAddTextEditText.setTypeface(mAddTextEditText.getTypeface(), Typeface.BOLD_ITALIC);
                        AppSharedPref.putString("fontStyle","BOLD_ITALIC");
                    }
                    fontstyle = 1;
                    boldFlag = 1;
                } else {
                    // Turning bold off leaves italic as the style if it is still on.
                    fontstyle = italicFlag == 1 ? Typeface.ITALIC : Typeface.NORMAL;
                    boldFlag = 0;
                    // A set marker means italic is still on, so the text drops back to italic only
                    // and the saved format becomes Italic.
                    if(CommonFunctions.HasValue(AppSharedPref.getString("fontStyle"))) {
                        mAddTextEditText.setTypeface(mAddTextEditText.getTypeface(), Typeface.ITALIC);
                        AppSharedPref.putString("fontStyle","");
                        AppSharedPref.putString("fontFormat","Italic");
                    }
                    else {
                        // With no style left, the text resets to the default typeface and then
                        // picks up the saved family again, so it shows the family without any
                        // style.
                        AppSharedPref.putString("fontFormat","");
                        mAddTextEditText.setTypeface(null, Typeface.NORMAL);
                        if (CommonFunctions.HasValue(AppSharedPref.getString("fontFamily"))) {
                            Typeface typeface = Typeface.createFromFile("/system/fonts/"+AppSharedPref.getString("fontFamily") + ".ttf");
                            mAddTextEditText.setTypeface(typeface);
                        }
                    }
                }
            }
        });

        img_italic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the bold handler: italic alone when no style is active, otherwise
                // bold-italic with the marker set.
                if (italicFlag == 0) {
                    if(fontstyle == 0) {
                        mAddTextEditText.setTypeface(mAddTextEditText.getTypeface(), Typeface.ITALIC);
                        AppSharedPref.putString("fontFormat","Italic");
                    }
                    else {
                        mAddTextEditText.setTypeface(mAddTextEditText.getTypeface(), Typeface.BOLD_ITALIC);
                        AppSharedPref.putString("fontStyle","BOLD_ITALIC");
                    }
                    fontstyle = 2;
                    italicFlag = 1;
                } else {
                    // Turning italic off leaves bold as the style if it is still on.
                    fontstyle = boldFlag == 1 ? Typeface.BOLD : Typeface.NORMAL;
                    italicFlag = 0;
                    // A set marker means bold is still on, so the text drops back to bold only and
                    // the saved format becomes Bold.
                    if(CommonFunctions.HasValue(AppSharedPref.getString("fontStyle"))) {
                        mAddTextEditText.setTypeface(mAddTextEditText.getTypeface(), Typeface.BOLD);
                        AppSharedPref.putString("fontStyle","");
                        AppSharedPref.putString("fontFormat","Bold");
                    }
                    else {
                        // No style remains, so the saved format is cleared and the plain family is
                        // restored as in the bold handler.
                        AppSharedPref.putString("fontFormat","");
                        mAddTextEditText.setTypeface(null, Typeface.NORMAL);
                        if (CommonFunctions.HasValue(AppSharedPref.getString("fontFamily"))) {
                            Typeface typeface = Typeface.createFromFile("/system/fonts/"+AppSharedPref.getString("fontFamily") + ".ttf");
                            mAddTextEditText.setTypeface(typeface);
                        }
                    }
                }
            }
        });

        // Horizontal color strip; a tap recolors the text and keeps the color in mColorCode for
        // onDone.
        RecyclerView addTextColorPickerRecyclerView = view.findViewById(R.id.add_text_color_picker_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        addTextColorPickerRecyclerView.setLayoutManager(layoutManager);
        addTextColorPickerRecyclerView.setHasFixedSize(true);
        ColorPickerAdapter colorPickerAdapter = new ColorPickerAdapter(getActivity());
        colorPickerAdapter.setOnColorPickerClickListener(new ColorPickerAdapter.OnColorPickerClickListener() {
            @Override
            public void onColorPickerClickListener(int colorCode) {
                mColorCode = colorCode;
                mAddTextEditText.setTextColor(colorCode);
            }
        });
        addTextColorPickerRecyclerView.setAdapter(colorPickerAdapter);
        // getArguments() is only filled when the fragment comes from show(); the color from the
        // arguments is the starting value until a swatch is tapped.
        mAddTextEditText.setText(getArguments().getString(EXTRA_INPUT_TEXT));
        mColorCode = getArguments().getInt(EXTRA_COLOR_CODE);
        mAddTextEditText.setTextColor(mColorCode);
        // Forces the soft keyboard open so the user can type at once.
        mInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        mAddTextDoneTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hide Keyboard
                mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

                // Text is read after dismiss, which still works because the EditText reference is
                // held in a field; empty text or a missing listener means no callback.
                dismiss();
                String inputText = mAddTextEditText.getText().toString();
                if (!TextUtils.isEmpty(inputText) && mTextEditor != null) {
                    mTextEditor.onDone(inputText, mColorCode, fontSize, fontstyle);
                }
            }
        });
    }

    /**
     * Builds the size list once and caches it in alertFont, so later taps reuse the same dialog.
     */
    public void setFontSizes() {
        if (alertFont == null) {
            // Sizes 8 to 50 in steps of 2
            final String[] values = new String[22];
            int j = 0;
            for (int i = 8; i <= 50; i = i + 2) {
                values[j] = "" + i;
                j++;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setItems(values, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int position) {
                    // The label is parsed back to a number; picking "24" sets fontSize to 24 and
                    // the EditText size to 24 sp.
                    fontSize = Integer.parseInt(values[position]);
                    Log.e("textsize", values[position]);
                    mAddTextEditText.setTextSize(Integer.parseInt(values[position]));
                }
            });

            builder.setNeutralButton(MainDB.getMessage(getContext(), "APP_Cancel"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            alertFont = builder.create();
        }
        // Checking isShowing keeps a second tap from showing the cached dialog again while it is
        // already open.
        if (alertFont != null && !alertFont.isShowing())
            alertFont.show();

    }

    /**
     * Must be called before Done is pressed; the fragment returned by show() makes this possible
     * right after showing.
     */
    public void setOnTextEditorListener(TextEditor textEditor) {
        mTextEditor = textEditor;
    }
}
