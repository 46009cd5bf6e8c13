/*
 * Screen for entering a member search term. It prefills the field from the term stored under
 * "SearchMember" in shared preferences and shows a clear icon while the field has text. Search
 * saves a term of at least three characters and finishes with RESULT_OK. Back finishes without
 * saving, and the close icon only empties the field.
 */
package com.ElneZa.MemberSuite.Directory;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;

public class DirectoryFilter extends BaseActivity implements View.OnClickListener {

    private ImageView imgClose;
    private EditText etSearchMember;
    /**
     * Preference key shared by the prefill read and the save on Search.
     */
    private final String SP_TAG = "SearchMember";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            // The window resizes when the keyboard opens, so the layout shrinks instead of being
            // covered.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        setContentView(R.layout.directory_filter);
        initializeview();
    }

    private void initializeview() {
        setHeader(getMessage(DirectoryFilter.this, "APP_Search_Filter"));
        changeFontSize(this);
        imgClose = findViewById(R.id.imgClose);
        etSearchMember = findViewById(R.id.et_search);

        TextView txtSearchMember = findViewById(R.id.txtSearchMember);
        TextView txtSave = findViewById(R.id.txtSave);
        TextView back = findViewById(R.id.back);
        etSearchMember.setHint(getMessage(this, "APP_Search_Member"));
        // The empty default makes a missing key behave like no saved term.
        if (CommonFunctions.HasValue(AppSharedPref.getString(SP_TAG, ""))) {
            etSearchMember.setText(AppSharedPref.getString(SP_TAG, ""));
            // Places the cursor at the end of the restored text.
            etSearchMember.setSelection(etSearchMember.getText().length());
            imgClose.setVisibility(View.VISIBLE);
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // The keyboard is forced open only when a saved term was restored.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }

        txtSearchMember.setText(getMessage(DirectoryFilter.this, "APP_Search_Member"));
        txtSave.setText(getMessage(DirectoryFilter.this, "APP_Search"));
        imgClose.setOnClickListener(this);
        txtSave.setOnClickListener(this);
        back.setOnClickListener(this);
        etSearchMember.addTextChangedListener(this.textWatcher);
        txtSave.setBackgroundColor(Constants.brandcolor);
        back.setVisibility(View.VISIBLE);
        if (findViewById(R.id.llBackButton) != null) {
            findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        }
    }

    TextWatcher textWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Runs on every edit, including clearing through imgClose, so the icon hides as soon
            // as the field is empty.
            if (etSearchMember.getText().length() > 0) {
                imgClose.setVisibility(View.VISIBLE);
            } else {
                imgClose.setVisibility(View.GONE);
            }
        }

    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtSave:
                // A term under three characters, such as "ab", shows an alert and keeps the screen
                // open without saving; "abc" is saved.
                if (etSearchMember.getText().length() >= 3) {
                    AppSharedPref.putString(SP_TAG, etSearchMember.getText().toString());
                } else {
                    ShowAlert(getMessage(this, "minCharSearch"));
                    return;
                }
                hideKeyboard();
                // RESULT_OK tells the caller a new term was saved; the back path finishes with the
                // default canceled result.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.imgClose:
                etSearchMember.setText("");
                break;
            case R.id.back:
                hideKeyboard();
                finish();

        }
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden after super.onBackPressed has begun finishing the activity.
        super.onBackPressed();
        hideKeyboard();
    }
}
