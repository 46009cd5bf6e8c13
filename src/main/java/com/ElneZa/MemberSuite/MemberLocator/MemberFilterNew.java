/*
 * Shows a member-directory filter screen where the user picks name, city, state, country,
 * organization, categories and a "my chapter only" option, and returns RESULT_OK after saving the
 * choices. Startup reads settings messages, builds the views, loads saved values from
 * AppSharedPref and defaults from MemberFilterViewModel, and fills the category chips once the
 * view model has finished retrieving them. Text watchers, chip and checkbox listeners and the
 * country, state and organization pickers keep the Current* fields up to date. After each change,
 * changeButtonActions calls isFilterValueUpdated to enable or dim the Apply and Reset controls.
 * Apply goes through storeInSharedPrefNew to the view model, and Reset goes through
 * resetToDefault.
 */
package com.ElneZa.MemberSuite.MemberLocator;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.bean.ValidationCodeBean;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomCheckBox;
import com.ElneZa.MemberSuite.utility.CustomEditText;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.ElneZa.MemberSuite.viewmodels.MemberFilterViewModel;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.ArrayList;
import java.util.List;

public class MemberFilterNew extends BaseActivity {

    protected CustomEditText edtName, edtCity, edtState;
    protected TextViewPlus txtCountry, txt_org, txtCategory, txtSearchBy, txtChapter;
    protected CustomEditText edtCompany;
    protected ChipGroup chipGroupCategory;
    /**
     * Category display names, kept parallel to arrayCode: index i in one list matches index i in
     * the other and in selected.
     */
    protected List<String> array = new ArrayList<>();
    protected List<String> arrayCode = new ArrayList<>();
    private List<String> markerCode = new ArrayList<>();
    /**
     * One flag per category, set up in setCategory and toggled by the chip listeners;
     * storeInSharedPrefNew reads it to build the saved code list.
     */
    protected boolean[] selected = null;
    protected MaterialButton btnApply;
    protected TextView txtCancel;
    private ImageView imgClose;
    protected MemberFilterViewModel memberFilterViewModel;
    private String APP_Search_Filter;
    private AlertDialog alertState, alertCountry;
    private NestedScrollView nestedScrollViewCategory;
    private SwitchMaterial switchBlock;
    private CustomCheckBox chkChapter;
    private String APP_ChapterEnable;
    private UserInfo loggedInUser;
    private String App_Chapter_Filter_Enable;
    private boolean WScalled = false;
    protected String CurrentName = "";
    protected String CurrentCity = "";
    protected String CurrentState = "";
    protected String CurrentCountry = "";
    protected String CurrentCategory = "";
    protected String CurrentCategoryDesc = "";
    protected String CurrentAddress = "";
    protected String CurrentOrgCode = "";
    protected String CurrentOrgDesc = "";
    /**
     * isCategoryChanged becomes true only when a chip is checked and is never set back to false,
     * so one check keeps Apply enabled even after the chip is unchecked again.
     */
    protected boolean isMyChapterOnly = false, isCategoryChanged = false;
    private String USA[] = new String[]{"US", "USA", "United States", "United States of America"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The three settings messages are read before initialiseViewNew because the header text
        // and the chapter-checkbox rules there depend on them.
        super.onCreate(savedInstanceState);
        trackView("Directory-Filter");
        updateAnalytics();
        loggedInUser = getLoggedInUser();
        APP_Search_Filter = getMessage(MemberFilterNew.this, "APP_Search_Filter");
        APP_ChapterEnable = getMessage(MemberFilterNew.this, "APP_ChapterEnable");
        App_Chapter_Filter_Enable = getMessage(MemberFilterNew.this, "App_Chapter_Filter_Enable");
        // The view model is created directly by a NewInstanceFactory rather than scoped to the
        // activity, then handed this activity through init before any of its getters are used.
        memberFilterViewModel = new ViewModelProvider.NewInstanceFactory().create(MemberFilterViewModel.class);
        memberFilterViewModel.init(MemberFilterNew.this);
        initialiseViewNew();
    }

    @Override
    public void updateStatusBar() {
        // Pushes the header down by the stored status-bar margin and lifts the root layout by the
        // navigation-bar margin, so the content sits clear of both system bars.
        RelativeLayout topView = (RelativeLayout) findViewById(R.id.headerId);
        LinearLayout.LayoutParams topParams = (LinearLayout.LayoutParams) topView.getLayoutParams();
        topParams.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
        topView.setLayoutParams(topParams);
        topView.setLayoutParams(topParams);
        LinearLayout root = findViewById(R.id.rootView);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) root.getLayoutParams();
        params.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
        root.setLayoutParams(params);
    }

    /**
     * Shared by Apply, Reset, Close and the organization field. changeButtonActions detaches it
     * from Apply and Reset while nothing is set, so those taps do nothing then.
     */
    protected View.OnClickListener clickListenerNew = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideKeyboard();
            // Apply saves and finishes with RESULT_OK. Close finishes without setting a result, so
            // nothing is saved. The organization field opens OrgFilterActivity with request code
            // 505, which onActivityResult handles.
            if (v == btnApply) {
                storeInSharedPrefNew();
                setResult(RESULT_OK);
                finish();
            } else if (v == txtCancel) {
                resetToDefault();
            } else if (v == imgClose) {
                finish();
            } else if (v == txt_org) {
                Intent intentMD = new Intent(MemberFilterNew.this, OrgFilterActivity.class);
                startActivityForResult(intentMD, 505);
            }
        }
    };

    protected void initialiseViewNew() {
        setContentView(R.layout.member_filter_new);
        TextViewPlus txtHTitle = findViewById(R.id.txtHeader);
        setHeader(APP_Search_Filter);
        txtHTitle.setTextSize(18);
        txtHTitle.setTag("donotchangefont");
        ChangeHeaderColor();
        txtCancel = (TextView) findViewById(R.id.imgSave);
        txtCancel.setVisibility(View.VISIBLE);
        txtCancel.setText(getMessage(MemberFilterNew.this, "APP_Reset"));
        txtCancel.setTextSize(18);
        txtCancel.setTag("donotchangefont");
        txtCancel.setOnClickListener(clickListenerNew);
        imgClose = (ImageView) findViewById(R.id.imgCLear);
        imgClose.setImageResource(R.drawable.ic_close_white_24dp);
        imgClose.setVisibility(View.VISIBLE);
        imgClose.setOnClickListener(clickListenerNew);

        btnApply = findViewById(R.id.btnApply);
        ViewCompat.setBackgroundTintList(btnApply, ColorStateList.valueOf(Constants.brandcolor));
        btnApply.setText(getMessage(MemberFilterNew.this, "APP_Dir_Search_with_Filter"));
        btnApply.setTag("donotchangefont");
        btnApply.setOnClickListener(clickListenerNew);


        // Restores the values saved by an earlier Apply. Empty strings mean nothing was saved.
        CurrentName = AppSharedPref.getString("MemTitle", "");
        CurrentCity = AppSharedPref.getString("MemCity", "");
        CurrentState = AppSharedPref.getString("MemState", "");
        CurrentCountry = AppSharedPref.getString("MemCountry", "");
        CurrentCategory = AppSharedPref.getString("MemCategory", "");
        CurrentCategoryDesc = AppSharedPref.getString("MemCategoryDesc", "");
        CurrentAddress = AppSharedPref.getString("MemAddress", "");

        // Chapter-only is forced on when the chapter feature is "1", the chapter filter is "1" and
        // the user has a chapter with MY_CHAPTER_ITEMS. If the feature is on without that, the
        // saved flag is used. If the feature is off, the saved flag is removed and the option
        // stays off.
        if (CommonFunctions.HasValue(APP_ChapterEnable) && APP_ChapterEnable.equals("1")) {
            if (CommonFunctions.HasValue(App_Chapter_Filter_Enable) && App_Chapter_Filter_Enable.equalsIgnoreCase("1")) {
                if (loggedInUser != null && CommonFunctions.HasValue(loggedInUser.CHAPTER) && loggedInUser.MY_CHAPTER_ITEMS) {
                    isMyChapterOnly = true;
                } else {
                    isMyChapterOnly = AppSharedPref.getBoolean("MemChapterOnly", false);
                }
            } else {
                isMyChapterOnly = AppSharedPref.getBoolean("MemChapterOnly", false);
            }
        } else {
            AppSharedPref.remove("MemChapterOnly");
            isMyChapterOnly = false;
        }


        // While retrieval is still running, the chips are built in the observer once it reports
        // false. Otherwise the category lists are already there and are used at once.
        if (memberFilterViewModel.isRetrieving() == null || (memberFilterViewModel.isRetrieving().getValue() != null && memberFilterViewModel.isRetrieving().getValue())) {
            memberFilterViewModel.isRetrieving().observe(MemberFilterNew.this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean isRetrieving) {
                    if (!isRetrieving) {
                        array = memberFilterViewModel.getCategories().getValue();
                        arrayCode = memberFilterViewModel.getCategoryCodes().getValue();
                        markerCode = memberFilterViewModel.getMarkerCodes().getValue();
                        setCategory();
                    }
                }
            });
        } else {
            array = memberFilterViewModel.getCategories().getValue();
            arrayCode = memberFilterViewModel.getCategoryCodes().getValue();
            markerCode = memberFilterViewModel.getMarkerCodes().getValue();
            setCategory();
        }

        edtName = findViewById(R.id.edtName);
        edtName.setTag("donotchangefont");
        edtCity = findViewById(R.id.edtCity);
        edtCity.setTag("donotchangefont");
        edtState = findViewById(R.id.edtState);
        edtState.setTag("donotchangefont");
        edtCompany = findViewById(R.id.edtCompany);
        edtCompany.setTag("donotchangefont");
        edtCompany.setHint(getMessage(MemberFilterNew.this, "APP_Company"));

        txtCategory = (TextViewPlus) findViewById(R.id.txtCategory);
        txtCategory.setTag("donotchangefont");
        txtCategory.setText(getMessage(MemberFilterNew.this, "APP_Category"));
        chipGroupCategory = (ChipGroup) findViewById(R.id.chipGroupCategory);
        chipGroupCategory.setTag("donotchangefont");
        txt_org = findViewById(R.id.txtOrganization);
        txt_org.setTag("donotchangefont");
        txt_org.setHint(getMessage(this, "APP_Hint_Organisatiion"));
        txt_org.setOnClickListener(clickListenerNew);
        txtSearchBy = findViewById(R.id.txtSearchBy);
        txtSearchBy.setTag("donotchangefont");
        txtSearchBy.setText(getMessage(this, "App_MemberFilter_Searchby"));
        txtCountry = findViewById(R.id.txtCountry);
        txtCountry.setTag("donotchangefont");
        chkChapter = findViewById(R.id.chkChapter);
        chkChapter.setTag("donotchangefont");
        chkChapter.setText(getMessage(MemberFilterNew.this, "APP_My_Chapter"));

        chkChapter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isMyChapterOnly = isChecked;
                changeButtonActions();
            }
        });
        // First state is unchecked, which uses the label colour. Second state is checked, which
        // uses the brand colour.
        ColorStateList colorStates = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_checked}, // unchecked
                        new int[]{android.R.attr.state_checked},  // checked
                },
                new int[]{
                        getResources().getColor(R.color.label_color),
                        // the color when checkbox is unchecked
                        Constants.brandcolor
                        // the color when checkbox is checked
                }
        );
        chkChapter.setButtonTintList(colorStates);
        changeFontSize(MemberFilterNew.this);

        // The checkbox is shown only when the chapter feature is on and the user has a chapter.
        // When chapter-only is forced, it is shown checked, disabled and dimmed to 0.3 so it
        // cannot be turned off.
        if (CommonFunctions.HasValue(APP_ChapterEnable) && APP_ChapterEnable.equals("1") && loggedInUser != null && CommonFunctions.HasValue(loggedInUser.CHAPTER)) {
            chkChapter.setVisibility(View.VISIBLE);
            chkChapter.setChecked(isMyChapterOnly);
            if (CommonFunctions.HasValue(App_Chapter_Filter_Enable) && App_Chapter_Filter_Enable.equalsIgnoreCase("1")
                    && loggedInUser != null && loggedInUser.MY_CHAPTER_ITEMS) {
                chkChapter.setEnabled(false);
                chkChapter.setAlpha(0.3f);
            } else {
                chkChapter.setEnabled(true);
            }
        } else {
            chkChapter.setVisibility(View.GONE);
        }

        // Listeners are attached before the fields are filled, so the text watchers copy the
        // default city, state and name into the Current* fields and re-run changeButtonActions.
        Actions();
        setName();
        setCity();
        setState();
        setCountry();

        // The organization starts from the view model's default code and description, not from the
        // AppSharedPref values read above.
        ValidationCodeBean defOrg = memberFilterViewModel.getDefaultOrg();
        CurrentOrgCode = defOrg.getCODE();
        CurrentOrgDesc = defOrg.getDESCRIPTION();
        setOrganization(CurrentOrgDesc);

        // Sets the first enabled or dimmed state of Apply and Reset from the values just loaded.
        changeButtonActions();
    }

    /**
     * Rebuilds the category chips from array, arrayCode and CurrentCategory, and is called again
     * by resetToDefault.
     */
    private void setCategory() {
        // Once the chip group has been looked up, this hides the category title, divider and chips
        // and returns without building any chips.
        if (chipGroupCategory != null) {
            txtCategory.setVisibility(View.GONE);
            findViewById(R.id.divider).setVisibility(View.GONE);
            chipGroupCategory.setVisibility(View.GONE);
            return;
        }

        if (chipGroupCategory == null) {
            if (array.size() > 0)
                selected = new boolean[array.size()];
            else
                selected = new boolean[0];
        } else {
            // Starts every flag as false and clears old chips so a rebuild does not duplicate
            // them.
            selected = new boolean[array.size()];
            chipGroupCategory.clearCheck();
            chipGroupCategory.removeAllViews();
        }

        // When the APP_Category_ML message is empty, the whole category section is hidden and no
        // chips are made.
        if (!isCategoryNeeded()) {
            chipGroupCategory.setVisibility(View.GONE);
            txtCategory.setVisibility(View.GONE);
            findViewById(R.id.divider).setVisibility(View.GONE);
            return;
        }
        // Saved codes are pipe-separated and matched to arrayCode without regard to case. For
        // example, "A|c" against codes [a, b, C] marks indexes 0 and 2.
        if (CommonFunctions.HasValue(CurrentCategory)) {
            String arraySel[] = CurrentCategory.split("\\|");

            for (int i = 0; i < arraySel.length; i++) {
                for (int j = 0; j < arrayCode.size(); j++) {
                    if (arraySel[i].equalsIgnoreCase(arrayCode.get(j))) {
                        selected[j] = true;
                    }
                }
            }
        }
        for (int i = 0; i < array.size(); i++) {
            final int finalPosition = i;
            final Chip chip = new Chip(MemberFilterNew.this);
            ChipDrawable drawable = ChipDrawable.createFromResource(MemberFilterNew.this, R.xml.member_filter_chip);
            // Pre-selected chips get the brand-colour fill, no stroke, white text and no icon. The
            // others keep the drawable from the XML resource with grey text and the icon shown.
            if (selected[i]) {
                drawable.setChipBackgroundColor(ColorStateList.valueOf(Constants.brandcolor));
                drawable.setChipStrokeWidthResource(R.dimen.dp_0);
                drawable.setChipStrokeColor(null);
                chip.setTextColor(Color.parseColor("#ffffffff"));
                chip.setChipDrawable(drawable);
                chip.setChecked(true);
                chip.setChipIconVisible(false);
            } else {
                chip.setTextColor(Color.parseColor("#647787"));
                chip.setChipDrawable(drawable);
                chip.setChipIconVisible(true);
            }
            chip.setText(array.get(i));

            // finalPosition ties each chip to its slot in selected. The listener records the new
            // state, restyles the chip to match, and rechecks the buttons.
            chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    selected[finalPosition] = isChecked;
                    ChipDrawable drawable = (ChipDrawable) chip.getChipDrawable();
                    if (isChecked) {
                        drawable.setChipBackgroundColor(ColorStateList.valueOf(Constants.brandcolor));
                        drawable.setChipStrokeWidthResource(R.dimen.dp_0);
                        drawable.setChipStrokeColor(null);
                        chip.setTextColor(Color.parseColor("#ffffffff"));
                        isCategoryChanged = true;
                        chip.setChipIconVisible(false);
                    } else {
                        drawable.setChipBackgroundColor(ColorStateList.valueOf(Color.WHITE));
                        drawable.setChipStrokeWidthResource(R.dimen.dp_1);
                        drawable.setChipStrokeColor(ColorStateList.valueOf(Color.parseColor("#1e000000")));
                        chip.setTextColor(Color.parseColor("#647787"));
                        chip.setChipIconVisible(true);
                    }
                    changeButtonActions();
                }
            });
            // Replaces the fixed text colours set above with a state list built from white and the
            // grey.
            chip.setTextColor(CommonFunctions.getColorStateListChecked(Color.WHITE, Color.parseColor("#647787")));
            chipGroupCategory.addView(chip);
        }
    }

    private void setCountry() {
        // Applies the view model's default country through setCountry(String), so the state
        // field's input mode is set to match it.
        String defVal = memberFilterViewModel.getDefaultCountry();
        setCountry(defVal);
    }

    private void setState() {
        String defVal = memberFilterViewModel.getDefaultState();
        edtState.setText(defVal);
    }

    private void setCity() {
        edtCity.setHint(getMessage(MemberFilterNew.this, "APP_City"));
        String defVal = memberFilterViewModel.getDefaultCity();
        edtCity.setText(defVal);
    }

    private void setName() {
        // A missing saved name shows as an empty field, not as text.
        edtName.setText(CommonFunctions.HasValue(CurrentName) ? CurrentName : "");
        String messageTitle = getMessage(MemberFilterNew.this, "APP_Dir_Search_Name_hint");
        edtName.setHint(CommonFunctions.HasValue(messageTitle) ? messageTitle : getMessage(MemberFilterNew.this, "APP_Dir_Search_Name_hint"));
    }

    /**
     * Reads the previous country before overwriting it. Switching from one non-empty country to
     * another clears state and city, because they may not belong to the new country.
     */
    void setCountry(String Country) {
        String strCountry = txtCountry.getText().toString();
        txtCountry.setText(Country);

        if (CommonFunctions.HasValue(strCountry) && !strCountry.equalsIgnoreCase(Country)) {
            edtState.setText("");
            edtCity.setText("");
        }
        // When the view model knows states for this country, typing in the state field is turned
        // off and the value comes only from the ShowStates list. Otherwise the state is typed
        // freely.
        if (getStateCount() > 0) {
            edtState.setInputType(InputType.TYPE_NULL);
        } else {
            edtState.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    private void setOrganization(String strOrg) {
        txt_org.setText(strOrg);
        changeButtonActions();
    }

    public void Actions() {
        txtCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowCountries();

            }
        });


        // A tap opens the state list only when the selected country has states. In TYPE_NULL mode
        // this tap is the only way to fill the field.
        edtState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int stateCount = getStateCount();

                if (stateCount > 0)
                    ShowStates();
            }
        });

        edtState.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text changes, including those made in code, are copied into the Current* field
                // right away so the button state follows every edit.
                CurrentState = s.toString();

                changeButtonActions();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edtCity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CurrentCity = s.toString();

                changeButtonActions();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        edtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CurrentName = s.toString();
                changeButtonActions();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private int getStateCount() {
        String country = getCountry();

        return memberFilterViewModel.getStateCount(country);
    }

    /**
     * Maps the country text shown on screen to the key the view model uses for state lookups.
     */
    private String getCountry() {
        String country = txtCountry.getText().toString().trim();

        return memberFilterViewModel.getCountryForStates(country);
    }

    @Override
    public void ShowStates() {
        // The state dialog is built once and then reused. Choosing a new country or resetting sets
        // alertState to null so the next tap builds a list for the new country.
        if (alertState == null) {
            final String country = getCountry();

            final String[] listState = memberFilterViewModel.getStates(country);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setItems(listState, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The 'which' argument contains the index position
                    // of the selected item

                    edtState.setText(listState[which]);
                }
            });

            alertState = builder.create();
        }

        // The isShowing check stops a second tap from showing the same dialog again.
        if (alertState != null && !alertState.isShowing()) {
            alertState.show();
        }
    }

    @Override
    public void ShowCountries() {

        // The country dialog is cached for the whole life of the activity because the country list
        // does not depend on other choices.
        if (alertCountry == null) {
            final String list[] = memberFilterViewModel.getCountries();

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setItems(list, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The 'which' argument contains the index position
                    // of the selected item
                    setCountry(list[which]);
                    // Drops the cached state dialog so it is rebuilt for the chosen country.
                    alertState = null;
                    CurrentCountry = list[which];
                    changeButtonActions();

                }
            });

            alertCountry = builder.create();
        }

        if (alertCountry != null && !alertCountry.isShowing()) {
            alertCountry.show();
        }
    }


    /**
     * Clears the in-memory filter, resets the saved preferences and member-directory data through
     * the view model, then refills every field from the view model's defaults.
     */
    protected void resetToDefault() {
        CurrentAddress = "";
        CurrentCategory = "";
        CurrentCategoryDesc = "";
        CurrentName = "";
        CurrentOrgCode = "";
        CurrentOrgDesc = "";
        memberFilterViewModel.resetMemberFilterPref();
        memberFilterViewModel.clearMemberDirData();
        // When chapter-only is forced by settings and the user's chapter items, reset keeps it on
        // and saves it, so a forced filter cannot be cleared. Otherwise it goes back to off.
        if (CommonFunctions.HasValue(App_Chapter_Filter_Enable) && App_Chapter_Filter_Enable.equalsIgnoreCase("1") && loggedInUser != null && loggedInUser.MY_CHAPTER_ITEMS) {
            isMyChapterOnly = true;
            AppSharedPref.putBoolean("MemChapterOnly", true);
        } else {
            isMyChapterOnly = false;
        }

        edtCity.setText("");
        edtState.setText("");
        txtCountry.setText("");
        edtCity.clearFocus();
        edtState.clearFocus();

        // Only users with a chapter have a visible checkbox to sync.
        if (loggedInUser != null && CommonFunctions.HasValue(loggedInUser.CHAPTER))
            chkChapter.setChecked(isMyChapterOnly);

        setName();
        setCategory();
        setCity();
        setState();
        setCountry();
        // The country may have changed back to its default, so the state list must be rebuilt next
        // time.
        alertState = null;
        setOrganization(CurrentOrgDesc);
    }

    /**
     * Reads the trimmed field values and builds the selected category codes and descriptions, then
     * hands everything to the view model to store.
     */
    protected void storeInSharedPrefNew() {

        String strName = edtName.getText().toString().trim();
        String strCity = edtCity.getText().toString().trim();
        String strState = edtState.getText().toString().trim();
        String strCountry = txtCountry.getText().toString().trim();

        // Uses only city, state and country; the other parts of the address are empty.
        CurrentAddress = CommonFunctions.FormatAddress("", "", edtCity.getText().toString().trim(), edtState.getText()
                .toString(), "", txtCountry.getText().toString());

        String filterCategory = "";
        String filterCategoryDesc = "";
        if (selected != null) {
            // Codes are joined with "|" and descriptions with ",". For example, selected [true,
            // false, true] with codes [X, Y, Z] and names [Alpha, Beta, Gamma] gives "X|Z" and
            // "Alpha,Gamma".
            for (int i = 0; i < selected.length; i++) {
                if (selected[i]) {
                    if (CommonFunctions.HasValue(filterCategory))
                        filterCategory = filterCategory + "|";
                    if (CommonFunctions.HasValue(filterCategoryDesc))
                        filterCategoryDesc = filterCategoryDesc + ",";
                    filterCategory = filterCategory + arrayCode.get(i);
                    filterCategoryDesc = filterCategoryDesc + array.get(i);
                }
            }
        }

        // CurrentCategory takes the new code list only when it differs, ignoring case, from the
        // saved one. When they match, it keeps its current value.
        if (!AppSharedPref.getString("MemCategory", "").equalsIgnoreCase(filterCategory)) {
            CurrentCategory = filterCategory;
        }
        CurrentCategoryDesc = filterCategoryDesc;

        memberFilterViewModel.storeFilterOptions(strName, strCity, strState, strCountry, isMyChapterOnly, CurrentAddress, CurrentCategory, filterCategoryDesc, CurrentOrgCode, CurrentOrgDesc);
    }

    @Override
    public void onStart() {
        // isCreated is set to false after the check, so the slide-in transition plays only on the
        // first start and not when the activity comes back to the front.
        if (isCreated) {
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        }
        isCreated = false;
        super.onStart();
    }


    /**
     * Categories are offered only when the APP_Category_ML message has a value.
     */
    protected boolean isCategoryNeeded() {
        return CommonFunctions.HasValue(getMessage(MemberFilterNew.this, "APP_Category_ML"));
    }

    protected boolean isFilterValueUpdated() {
        boolean enableButton = true;

        // True when chapter-only is forced by settings and the user's chapter data, which is the
        // same condition that locks the checkbox.
        boolean isChapterFilterApplied = CommonFunctions.HasValue(App_Chapter_Filter_Enable) && App_Chapter_Filter_Enable.equalsIgnoreCase("1")
                && loggedInUser != null && CommonFunctions.HasValue(loggedInUser.CHAPTER) && loggedInUser.MY_CHAPTER_ITEMS;
        // Apply and Reset are dimmed only when name, saved category, country, state, city and
        // organization are all empty, no chip was ever checked, and chapter-only is either off or
        // forced. A forced chapter filter on its own therefore does not count as a user choice.
        if (!CommonFunctions.HasValue(CurrentName) && !CommonFunctions.HasValue(CurrentCategory) && !isCategoryChanged && !CommonFunctions.HasValue(txtCountry.getText().toString().trim()) &&
                !CommonFunctions.HasValue(edtState.getText().toString().trim()) && !CommonFunctions.HasValue(edtCity.getText().toString().trim()) && !CommonFunctions.HasValue(txt_org.getText().toString().trim())
                && (isMyChapterOnly && isChapterFilterApplied || !isMyChapterOnly)) {
            enableButton = false;
        }
        return enableButton;
    }


    /**
     * Removing the click listeners, not just dimming, is what makes the dimmed Apply and Reset do
     * nothing.
     */
    protected void changeButtonActions() {
        boolean canAEnable = isFilterValueUpdated();
        if (canAEnable) {
            btnApply.setAlpha(1);
            btnApply.setOnClickListener(clickListenerNew);
            txtCancel.setAlpha(1.0f);
            txtCancel.setOnClickListener(clickListenerNew);
        } else {
            btnApply.setAlpha(0.3f);
            btnApply.setOnClickListener(null);
            txtCancel.setAlpha(0.3f);
            txtCancel.setOnClickListener(null);

        }
    }

    @Override
    public void updateAnalytics() {
        // Records one MEMBER DIRECTORY click entry with the current GMT time in ISO-style format,
        // then closes the database.
        AnalyticsDB analyticsDB = new AnalyticsDB(this);
        analyticsDB.InsertAnalytics("MEMBER DIRECTORY", "", "", "", "CLICK", "",
                CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", "", "", APP_Search_Filter);
        analyticsDB.close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 505 is the request code used when the organization field opens OrgFilterActivity. If the
        // user cancels, the current organization stays as it is.
        if (requestCode == 505 && resultCode == RESULT_OK) {
            CurrentOrgCode = data.getStringExtra("org_code");
            CurrentOrgDesc = data.getStringExtra("org_desc");
            setOrganization(CurrentOrgDesc);
            changeButtonActions();
        }
    }
}
