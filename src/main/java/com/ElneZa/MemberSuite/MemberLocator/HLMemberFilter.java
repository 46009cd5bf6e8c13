/*
 * An Android screen for editing a saved member search: a text field for the search term, plus a
 * "companies only" flag. Both values are loaded from AppSharedPref when the screen opens and held
 * in CurrentName and isMyChapterOnly while the user edits. The list's adapter writes into those
 * fields from its row listeners, and the buttons read them back. Search saves both values and
 * returns RESULT_OK, but only when the term has at least three characters. Reset saves cleared
 * values at once, and Back closes the screen without saving.
 */
package com.ElneZa.MemberSuite.MemberLocator;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.sliceview.Slice;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomEditText;
import com.ElneZa.MemberSuite.utility.CustomListView;

import java.util.ArrayList;
import java.util.List;

public class HLMemberFilter extends BaseActivity {

    private List<String> array = new ArrayList<String>();
    private List<String> arrayCode = new ArrayList<String>();
    private List<String> markerCode = new ArrayList<String>();
    private MemberFilterAdapter adapter;
    private boolean[] selected = null;
    private boolean WScalled = false;
    private String CurrentName = "";
    private boolean isMyChapterOnly = false;
    private View view;
    private CustomListView filterListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_filter);
        inisializeview();
    }

    /**
     * Offsets the layout from the system bars: the header moves down by the status-bar margin, and
     * the root view moves up by the navigation-bar margin. The casts assume the header's parent is
     * a LinearLayout and the root's parent is a FrameLayout; any other parent type throws
     * ClassCastException.
     */
    @Override
    public void updateStatusBar() {
        RelativeLayout headerId = (RelativeLayout) findViewById(R.id.headerId);
        LinearLayout.LayoutParams rlParams = (LinearLayout.LayoutParams) headerId.getLayoutParams();
        rlParams.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
        headerId.setLayoutParams(rlParams);

        LinearLayout rlParam = (LinearLayout) findViewById(R.id.rootView);
        FrameLayout.LayoutParams llParams = (FrameLayout.LayoutParams) rlParam.getLayoutParams();
        llParams.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
        rlParam.setLayoutParams(llParams);
    }

    private void inisializeview() {
        setHeader(getMessage(this, "APP_Search_Filter"));
        changeFontSize(this);
        filterListView = (CustomListView) findViewById(R.id.LlListView);
        filterListView.setDivider(null);
        TextView txtSearch = (TextView) findViewById(R.id.txtSearch);
        txtSearch.setText(getMessage(this, "APP_Search"));
        SetBackground(true, txtSearch);
        // Search accepts only a term of three or more characters. For example, "ab" shows the
        // minCharSearch alert and the screen stays open, while "abc" is saved and the screen
        // closes with RESULT_OK.
        txtSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the term is empty, the adapter is rebuilt so the field is redrawn.
                // CurrentName is still empty afterwards, so the alert branch below runs next.
                if(!CommonFunctions.HasValue(CurrentName)){
                    Rebind();
                }
               if(CommonFunctions.HasValue(CurrentName) && CurrentName.length() >= 3){
                   storeInSharedPref();
                   setResult(RESULT_OK);
                   finish();
               }else{
                   ShowAlert(getMessage(HLMemberFilter.this,"minCharSearch"));
               }
            }
        });
        TextView txtClear = (TextView) findViewById(R.id.txtClear);
        txtClear.setTextColor(Constants.brandcolor);
        txtClear.setText(getMessage(this, "APP_Reset_ALL"));
        // Reset writes the cleared values to preferences straight away, so they stay cleared even
        // if the user then leaves with Back. Rebind then redraws the row with an empty field.
        txtClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CurrentName= "";
                isMyChapterOnly= false;
                storeInSharedPref();
                Rebind();
            }
        });
        TextView tvBackButton = (TextView) findViewById(R.id.back);
        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        // Back finishes without calling storeInSharedPref, so any edits made since the last Search
        // or Reset are dropped.
        tvBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        // The saved values must be loaded before Rebind, because getView reads CurrentName and
        // isMyChapterOnly when it builds the row.
        CurrentName= AppSharedPref.getString("HL_MemTitle", "");
        isMyChapterOnly= AppSharedPref.getBoolean("HL_MemCompanyOnly", false);

        Rebind();
    }
    /**
     * Saves both filter values under the same keys that inisializeview reads them from on the next
     * launch.
     */
    private void storeInSharedPref() {
        AppSharedPref.putString("HL_MemTitle", CurrentName);
        AppSharedPref.putBoolean("HL_MemCompanyOnly", isMyChapterOnly);

    }
    /**
     * Builds a fresh adapter rather than notifying the old one, so every row is inflated again
     * from the current field values.
     */
    private void Rebind() {
        adapter = new MemberFilterAdapter();
        filterListView.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        // The transition plays only while the inherited isCreated flag is set. The flag is then
        // cleared, so later restarts skip the animation.
        if (isCreated)
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        isCreated = false;
        super.onStart();

    }

    private class MemberFilterAdapter extends BaseAdapter {

        String APP_Search;
        String APP_Search_Hint;

        public MemberFilterAdapter() {
            APP_Search = getMessage(HLMemberFilter.this, "APP_Search");
            APP_Search_Hint = getMessage(HLMemberFilter.this, "APP_Search_Hint");
        }

        /**
         * Reports a single row, so the list only ever asks getView for position 0, the
         * search-field row.
         */
        @Override
        public int getCount() {
            int count = 0;
            count = 1;
            return count;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view is inflated on every call and convertView is never reused. Because of
            // this, each listener below goes onto a fresh widget and never stacks on an older one.
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.member_filter_item_new, null);
            LinearLayout llRoundCorner = (LinearLayout) view.findViewById(R.id.llFrame);
            LinearLayout.LayoutParams frameParams = (LinearLayout.LayoutParams) llRoundCorner.getLayoutParams();
            Slice slice = new Slice(llRoundCorner);
            slice.setRadius(8);
            slice.showLeftTopRect(false);
            slice.showRightTopRect(false);
            slice.showRightBottomRect(false);
            slice.showLeftBottomRect(false);
            slice.showTopEdgeShadow(true);
            slice.showBottomEdgeShadow(true);
            CheckBox cbChapter = (CheckBox) view.findViewById(R.id.cbChapter);
            cbChapter.setVisibility(View.GONE);
            final ToggleButton tglButton = (ToggleButton) view.findViewById(R.id.tgButton);
            // Tints the toggle's background with the brand colour while it is checked and removes
            // the tint when it is unchecked. It also copies the state into isMyChapterOnly, which
            // storeInSharedPref later saves.
            tglButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (buttonView.getBackground() != null) {
                        if (isChecked) {

                            buttonView.getBackground().setColorFilter(Constants.brandcolor, PorterDuff.Mode.SRC_ATOP);
                        } else {
                            buttonView.getBackground().setColorFilter(null);
                        }
                    }
                    isMyChapterOnly = isChecked;
                }
            });
            TextView txtChk = (TextView) view.findViewById(R.id.txtChk);
            txtChk.setVisibility(View.GONE);
            txtChk.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize : Constants.FontSize);
            int sPadding = CommonFunctions.convertDpToPixel(5, HLMemberFilter.this);
            LinearLayout.LayoutParams chkparams = (LinearLayout.LayoutParams) txtChk.getLayoutParams();
            chkparams.setMargins(sPadding, 0, sPadding, 0);
            txtChk.setLayoutParams(chkparams);

            LinearLayout llContent = (LinearLayout) view.findViewById(R.id.llContent);
            llContent.setVisibility(View.VISIBLE);
            TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            TextView txtDesc = (TextView) view.findViewById(R.id.txtDesc);
            txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize : Constants.FontSize);
            txtDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize : Constants.FontSize);
            final CustomEditText edtName = (CustomEditText) view.findViewById(R.id.edtName);
            final ImageView imageView1 = (ImageView) view.findViewById(R.id.imageView1);
            imageView1.setVisibility(View.VISIBLE);
            View imgUser = view.findViewById(R.id.imgUser);
            imgUser.setVisibility(View.GONE);

            txtDesc.setVisibility(View.VISIBLE);
            edtName.setVisibility(View.GONE);

            switch (position) {
                case 0:
                    txtTitle.setText(CommonFunctions.HasValue(APP_Search) ? APP_Search : getMessage(HLMemberFilter.this, "APP_Search"));
                    txtDesc.setVisibility(View.GONE);
                    imageView1.setVisibility(View.GONE);
                    edtName.setVisibility(View.VISIBLE);
                    edtName.setText(CommonFunctions.HasValue(CurrentName) ? CurrentName : "");
                    edtName.setHint(CommonFunctions.HasValue(APP_Search_Hint) ? APP_Search_Hint : getMessage(HLMemberFilter.this, "APP_Search_Hint"));
                    // Copies every edit into CurrentName as the user types, so the Search handler
                    // sees the latest text without reading the field itself.
                    edtName.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                            CurrentName = s.toString();
                        }

                        @Override
                        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                        }

                        @Override
                        public void afterTextChanged(Editable arg0) {

                        }
                    });
                    edtName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(final View v, boolean hasFocus) {
                            if (hasFocus) {
                                // When the field gains focus and its text equals the hint string,
                                // either the cached copy or a freshly fetched one, the field is
                                // emptied so that text is not taken as a search term.
                                if ((CommonFunctions.HasValue(APP_Search_Hint) && APP_Search_Hint.equals(edtName.getText().toString())) || edtName.getText().toString().equals(getMessage(HLMemberFilter.this, "APP_Search_Hint"))) {

                                    edtName.setText("");
                                }
                            }
                        }
                    });
                    break;
                case 1:
                    tglButton.setVisibility(View.VISIBLE);
                    tglButton.setChecked(isMyChapterOnly);
                    txtChk.setText(getMessage(HLMemberFilter.this, "APP_Search_only_companies"));
                    txtChk.setVisibility(View.VISIBLE);
                    llContent.setVisibility(View.GONE);
                    txtDesc.setVisibility(View.GONE);
                    imageView1.setVisibility(View.GONE);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isMyChapterOnly) {
                                tglButton.setChecked(false);
                            } else {
                                tglButton.setChecked(true);
                            }
                        }
                    });
                    break;
            }
            return view;
        }
    }
    /**
     * Draws the rounded brand-coloured or grey background and enables or disables the view to
     * match. When isSearchEnabled is false, the view no longer receives clicks.
     */
    private void SetBackground(boolean isSearchEnabled, View view) {
        // Color based on search enabled
        int color = isSearchEnabled ? Constants.brandcolor : Color.parseColor("#999999");

        // Creating a gradient drawable
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadius(CommonFunctions.convertDpToPixel(5f, HLMemberFilter.this));

        // Setting the background and enabling state
        view.setBackground(gradientDrawable);
        view.setEnabled(isSearchEnabled);
    }
    @Override
    public void updateAnalytics() {
        super.updateAnalytics();
        AnalyticsDB analyticsDB = new AnalyticsDB(this);
        // Records a CLICK analytics row with the current GMT time and the selected source, or an
        // empty string if none is set. The database is closed straight after the insert.
        analyticsDB.InsertAnalytics("HL DIRECTORY", "", "", "", "CLICK", "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "", "", "", getMessage(this, "APP_Search_Filter"));
        analyticsDB.close();
    }

}
