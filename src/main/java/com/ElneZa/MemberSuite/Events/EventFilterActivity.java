/*
 * Lets the user build an event-list filter from city, state, country, region, chapter and a "my
 * events" checkbox, saves it through EventFilterViewModel and returns RESULT_OK to the caller.
 * onCreate wires the views, then the set* methods load each field's saved value from the view
 * model. Edits funnel into changeButtonActions, which enables the search and reset controls only
 * while isFilterValueUpdated finds some value set. The country, state and category pickers are
 * AlertDialogs built lazily and cached. Region choice goes through EventRegionActivity, whose
 * result makes the region text reload from the view model.
 */
package com.ElneZa.MemberSuite.Events;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.lifecycle.ViewModelProvider;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomCheckBox;
import com.ElneZa.MemberSuite.utility.CustomEditText;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.ElneZa.MemberSuite.viewmodels.EventFilterViewModel;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;
import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;

public class EventFilterActivity extends BaseActivity {
    private String TAG = "EventFilterActivity";
    /**
     * Localized labels fetched by key in onCreate; APP_ChapterEnable and App_Chapter_Filter_Enable
     * are not shown but compared with "1" as on/off switches.
     */
    protected String APP_Filter, APP_SortMyEvents, App_MemberFilter_Searchby, APP_City, APP_State, APP_Country, APP_Category, App_Chapter, APP_SortMyChapaters, App_Region, APP_ChapterEnable, APP_All_Chap_Events, App_Selected, App_Chapter_Filter_Enable;
    protected CustomEditText edtCity, edtState;
    protected TextViewPlus txtCountry, txtCategory, txtSearchBy, txtChapter, txtRegion;
    protected CustomCheckBox chkMyEvents;
    protected TextView txtCancel;
    protected MaterialButton btnSearch;
    protected ImageView imgFilter;
    protected AlertDialog alertCountry, alertCategory, alertRegion, alertState;
    protected EventFilterViewModel memberFilterViewModel;
    /**
     * Mirrors of the current selections, set by listeners and cleared in resetToDefault;
     * storeInSharedPrefNew reads the views and chips directly rather than these fields.
     */
    protected String CurrentCity = "", CurrentState = "", CurrentCountry = "", CurrentCategory = "", CurrentRegion = "", CurrentChapter = "";
    protected boolean isMyEventOnly = false;
    protected ChipGroup chipGroupChapter;
    protected ArrayList<String> chaptersList;
    /**
     * Becomes false in onCreate when chips must be locked; locked chips are disabled, and a
     * checked chip then no longer counts as a filter change.
     */
    private boolean isChapterClickable = true;
    protected ColorStateList colorStateList1;
    protected UserInfo userInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_filter);

        APP_Filter = getMessage(this, "APP_Filter");
        APP_SortMyEvents = getMessage(this, "APP_SortMyEvents");
        App_MemberFilter_Searchby = getMessage(this, "App_MemberFilter_Searchby");
        APP_City = getMessage(this, "APP_City");
        APP_State = getMessage(this, "APP_State");
        APP_Country = getMessage(this, "APP_Country");
        App_Chapter = getMessage(this, "App_Chapter");
        APP_SortMyChapaters = getMessage(this, "APP_SortMyChapaters");
        APP_All_Chap_Events = getMessage(this, "APP_All_Chap_Events");
        App_Region = getMessage(this, "App_Region");
        App_Selected = getMessage(this, "App_Selected");
        APP_Category = getMessage(this, "APP_Category");
        APP_ChapterEnable = getMessage(this, "APP_ChapterEnable");
        App_Chapter_Filter_Enable = getMessage(this, "App_Chapter_Filter_Enable");


        // set title
        setHeader(APP_Filter);
        // Tracking and the analytics insert run on every onCreate, including recreations of the
        // activity.
        trackView("Event-filter");
        // Insert Analytics
        updateAnalytics();
        userInfo = getLoggedInUser();
        /* CHECK FOR THE CHAPTER FILTER AND ALLOWED ITEM */

        if (CommonFunctions.HasValue(App_Chapter_Filter_Enable) && App_Chapter_Filter_Enable.equalsIgnoreCase("1")) {
            if (userInfo != null && CommonFunctions.HasValue(userInfo.CHAPTER)) {
                if (userInfo.MY_CHAPTER_ITEMS) {
                    isChapterClickable = false;
                }

            }
        }

        // Fixed two-entry list whose order is the chip order; its texts are matched against the
        // view model's default chapter to pick the chip that starts checked.
        chaptersList = new ArrayList<>();
        chaptersList.add(APP_All_Chap_Events);
        chaptersList.add(APP_SortMyChapaters);

        edtCity = findViewById(R.id.edtCity);
        edtCity.setTag("donotchangefont");
        edtCity.setHint(APP_City);
        edtCity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Programmatic setText calls in setCity and resetToDefault also fire this, so
                // CurrentCity and the buttons follow them too.
                CurrentCity = s.toString();
                changeButtonActions();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        edtState = findViewById(R.id.edtState);
        edtState.setTag("donotchangefont");
        edtState.setHint(APP_State);
        // A click opens the state picker only when the chosen country has states; otherwise the
        // field is typed into, as configured by setCountry(String).
        edtState.setOnClickListener(clickListener);
        edtState.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CurrentState = s.toString();
                changeButtonActions();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        txtCountry = findViewById(R.id.txtCountry);
        txtCountry.setTag("donotchangefont");
        txtCountry.setHint(APP_Country);
        txtCountry.setOnClickListener(clickListener);

        txtRegion = findViewById(R.id.txtRegion);
        txtRegion.setTag("donotchangefont");
        txtRegion.setHint(App_Region);
        txtRegion.setOnClickListener(clickListener);

        txtCategory = findViewById(R.id.txtCategory);
        txtCategory.setTag("donotchangefont");
        txtCategory.setHint(APP_Category);
        txtCategory.setOnClickListener(clickListener);
        txtCategory.setVisibility(View.GONE); //category filter is hidden

        txtSearchBy = findViewById(R.id.txtSearchBy);
        txtSearchBy.setTag("donotchangefont");
        txtSearchBy.setText(App_MemberFilter_Searchby);
        txtChapter = findViewById(R.id.txtChapter);
        txtChapter.setTag("donotchangefont");
        txtChapter.setText(App_Chapter);

        chkMyEvents = findViewById(R.id.chkMyEvents);
        chkMyEvents.setText(APP_SortMyEvents);
        chkMyEvents.setTag("donotchangefont");
        chkMyEvents.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                changeButtonActions();
            }
        });

        // ColorStateList uses the first spec that matches; the negated state_checked entry matches
        // an unchecked box, giving uncheck_color, and a checked box gets the brand color.
        colorStateList1 = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_checked},
                        new int[]{android.R.attr.state_checked}
                },
                new int[]{
                        getResources().getColor(R.color.uncheck_color),
                        Constants.brandcolor
                });
        chkMyEvents.setButtonTintList(colorStateList1);

        chipGroupChapter = findViewById(R.id.chipGroupChapter);

        // The header's imgSave view is reused as the Reset text button and imgCLear as the close
        // icon.
        txtCancel = findViewById(R.id.imgSave);
        txtCancel.setVisibility(View.VISIBLE);
        txtCancel.setText(getMessage(this, "APP_Reset"));
        txtCancel.setOnClickListener(clickListener);
        imgFilter = (ImageView) findViewById(R.id.imgCLear);
        imgFilter.setImageResource(R.drawable.ic_close_white_24dp);
        imgFilter.setVisibility(View.VISIBLE);
        imgFilter.setOnClickListener(clickListener);
        btnSearch = findViewById(R.id.btnSearch);
        ViewCompat.setBackgroundTintList(btnSearch, ColorStateList.valueOf(Constants.brandcolor));
        btnSearch.setText(getMessage(this, "APP_Dir_Search_with_Filter"));
        btnSearch.setOnClickListener(clickListener);
        changeFontSize(this);
        // NewInstanceFactory.create builds a fresh view model that the activity's ViewModelStore
        // does not hold, so a new one is made on each onCreate; init must run before the set*
        // calls below, which all read from it.
        memberFilterViewModel = new ViewModelProvider.NewInstanceFactory().create(EventFilterViewModel.class);
        memberFilterViewModel.init(this);

        // City and state are loaded before country; that is safe because setCountry(String) clears
        // them only when txtCountry already held a different non-empty country.
        setCity();
        setState();
        setRegion();
        setCountry();
        setChapters();
        setEventOnly();
        setCategory();
    }

    // listners on views
    protected View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == txtCountry) {
                ShowCountries();
            } else if (v == txtCategory) {
                ShowCategories();
            } else if (v == edtState) {
                // With no states for the country the click does nothing and the field takes typed
                // text.
                if (getStateCount() > 0) {
                    ShowStates();
                }
            } else if (v == txtRegion) {
                Intent intent = new Intent(EventFilterActivity.this, EventRegionActivity.class);
                // The chosen region is not read from this activity's result; onActivityResult
                // reloads it from the view model.
                startActivityForResult(intent, Constants.REQ_REGION_FILTER);
            } else if (v == btnSearch) {
                // Saving happens before finish; the close branch below returns the same RESULT_OK
                // without saving, so the caller cannot tell the two apart by result code.
                storeInSharedPrefNew();
                setResult(RESULT_OK);
                finish();
            } else if (v == txtCancel) {
                resetToDefault();
            } else if (v == imgFilter) {
                setResult(RESULT_OK);
                finish();
            }
        }

    };

    @Override
    public void ShowCountries() {
        // The dialog is built once and reused; if getCountries returns null nothing is built or
        // shown, and the next click tries again.
        if (alertCountry == null) {
            final String[] list = memberFilterViewModel.getCountries();
            if (list != null) {
                AlertDialog.Builder alertOption = new AlertDialog.Builder(this);
                alertOption.setItems(list, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setCountry(list[which]);
                        // Dropping the cached state dialog makes ShowStates rebuild it for the
                        // newly picked country on its next use.
                        alertState = null;
                        CurrentCountry = list[which];
                        changeButtonActions();
                    }
                });
                alertCountry = alertOption.create();
            }
        }
        if (alertCountry != null && !alertCountry.isShowing()) {
            alertCountry.show();
        }
    }

    @Override
    public void ShowCategories() {
        // Same lazy build-and-cache as the country dialog; the category view is hidden in
        // onCreate, so its click branch needs it made visible.
        if (alertCategory == null) {
            final String[] list = memberFilterViewModel.getCategories();
            if (list != null) {
                AlertDialog.Builder alertOption = new AlertDialog.Builder(this);
                alertOption.setItems(list, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setCategory(list[which]);
                        CurrentCategory = list[which];
                        changeButtonActions();
                    }
                });
                alertCategory = alertOption.create();
            }
        }
        if (alertCategory != null && !alertCategory.isShowing()) {
            alertCategory.show();
        }
    }

    @Override
    public void ShowStates() {
        // Built with the country mapped through getCountryForStates, and kept until a country is
        // picked from the country dialog.
        if (alertState == null) {
            String country = getCountry();
            final String[] listState = memberFilterViewModel.getStates(country);
            if (listState != null) {
                AlertDialog.Builder alertOption = new AlertDialog.Builder(this);
                alertOption.setItems(listState, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Setting the text fires edtState's TextWatcher, which records
                        // CurrentState and refreshes the buttons.
                        edtState.setText(listState[which]);
                    }
                });
                alertState = alertOption.create();
            }
        }
        if (alertState != null && !alertState.isShowing()) {
            alertState.show();
        }
    }

    public void ShowRegion() {
        if (alertRegion == null) {
            final String listRegion[] = memberFilterViewModel.getRegions();
            if (listRegion != null) {
                AlertDialog.Builder alertOption = new AlertDialog.Builder(this);
                alertOption.setItems(listRegion, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        txtRegion.setText(listRegion[which]);
                        changeButtonActions();
                    }
                });
                alertRegion = alertOption.create();
            }
        }
        if (alertRegion != null && !alertRegion.isShowing()) {
            alertRegion.show();
        }

    }

    protected void setChapters() {
        /*  CHAPTER CHIPS ARE SHOWN ONLY WHEN THE CHAPTER SETTING IS ENABLED
         *  AND THE USER HAS A CHAPTER; OTHERWISE THEY ARE HIDDEN */
        if (CommonFunctions.HasValue(APP_ChapterEnable) && APP_ChapterEnable.equals("1")) {

            if (CommonFunctions.HasValue(userInfo.CHAPTER)) {
                txtChapter.setVisibility(View.VISIBLE);
                chipGroupChapter.setVisibility(View.VISIBLE);
                // Clearing old chips first lets resetToDefault call this again without duplicating
                // them.
                chipGroupChapter.removeAllViews();
                // The default decides the initial check; if it equals the APP_SortMyChapaters
                // text, ignoring case, only the second chip starts checked, and if it matches
                // neither entry none is checked.
                CurrentChapter = memberFilterViewModel.getDefaultChapter(this, userInfo.CHAPTER, userInfo.MY_CHAPTER_ITEMS, APP_SortMyChapaters);

                for (int i = 0; i < chaptersList.size(); i++) {
                    Chip chip = new Chip(this);
                    if (!isChapterClickable) {
                        chip.setEnabled(false);
                    }
                    final int finalPosition1 = i;
                    //set the chip drawable
                    ChipDrawable drawable = ChipDrawable.createFromResource(this, R.xml.sponsor_chip);
                    if (chaptersList.get(i).equalsIgnoreCase(CurrentChapter)) {
                        //set the selected chip backgound color
                        drawable.setChipBackgroundColor(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(MainFragment.brandcolor, 0.1f)));
                        chip.setChipDrawable(drawable);
                        // This check happens before the listener below is attached, so the initial
                        // state does not run it.
                        chip.setChecked(true);
                    } else {
                        //set default chip drawable
                        chip.setChipDrawable(drawable);

                    }

                    //set chip text
                    chip.setText(chaptersList.get(i));
                    chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    chip.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.regular)));

                    //chip click listener
                    chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            ChipDrawable chipDrawable = (ChipDrawable) chip.getChipDrawable();

                            if (isChecked) {
                                //set selected chip backgound color
                                chipDrawable.setChipBackgroundColor(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(MainFragment.brandcolor, 0.1f)));
                                chip.setChecked(true);
                                if (chaptersList != null && chaptersList.size() > finalPosition1) {
                                    // Only checking updates CurrentChapter; unchecking leaves the
                                    // old value, and storeInSharedPrefNew rescans the chips
                                    // instead of using it.
                                    CurrentChapter = chaptersList.get(finalPosition1);

                                }
                            } else {
                                //set unselected chip background color
                                chip.setChecked(false);
                                chipDrawable.setChipBackgroundColor(getResources().getColorStateList(R.color.transparent));
                                chip.setChipDrawable(chipDrawable);
                            }
                            changeButtonActions();
                        }
                    });
                    //set chip text color
                    if (isChapterClickable) {
                        chip.setTextColor(CommonFunctions.getColorStateListChecked(MainFragment.brandcolor, Color.BLACK));

                    } else {
                        // Locked chips use text_disabled for both checked and unchecked states, so
                        // the text does not mark the selection.
                        chip.setTextColor(CommonFunctions.getColorStateListChecked(getResources().getColor(R.color.text_disabled), getResources().getColor(R.color.text_disabled)));

                    }

                    //add chip view to the chip group
                    chipGroupChapter.addView(chip);
                    chip.setTag(chaptersList.get(i));
                }
                // One refresh after all chips exist, since a chip checked by default counts as a
                // filter value when chips are clickable.
                changeButtonActions();

            } else {
                txtChapter.setVisibility(View.GONE);
                chipGroupChapter.setVisibility(View.GONE);
            }
        } else {
            txtChapter.setVisibility(View.GONE);
            chipGroupChapter.setVisibility(View.GONE);
        }


    }

    protected void setEventOnly() {
        if (chkMyEvents != null && memberFilterViewModel != null) {
            // CompoundButton.setChecked notifies the listener only when the value changes, and
            // that listener refreshes the buttons.
            chkMyEvents.setChecked(memberFilterViewModel.getEventOnly());
        }
    }

    protected void setCity() {
        if (edtCity != null) {
            edtCity.setHint(getMessage(this, "APP_City"));
            String cityString = "";
            if (memberFilterViewModel != null) {
                cityString = memberFilterViewModel.getDefaultCity();
            }
            // setText fires the city TextWatcher, so CurrentCity and the buttons follow the loaded
            // value.
            edtCity.setText(cityString);
        }
    }

    protected void setState() {
        if (edtState != null) {
            String stateString = "";
            if (memberFilterViewModel != null) {
                stateString = memberFilterViewModel.getDefaultState();
            }
            edtState.setText(stateString);
        }
    }

    protected void setRegion() {
        String regionString = "";
        if (memberFilterViewModel != null) {
            regionString = memberFilterViewModel.getDefaultRegion();
        }
        if (CommonFunctions.HasValue(regionString)) {
            // The saved region is pipe-separated and split takes a regex, hence the escape;
            // "East|West|North" splits into 3 parts and shows "3 " plus App_Selected, while a
            // single "East" shows unchanged.
            String[] regionList = regionString.split("\\|");
            String displayString = "";
            if (regionList != null) {
                if (regionList.length > 1) {
                    displayString = regionList.length + " " + App_Selected;

                    txtRegion.setText(displayString);
                } else {
                    txtRegion.setText(regionString);
                }
            }
        } else {
            txtRegion.setText("");

        }
        changeButtonActions();


    }

    protected void setCountry() {
        String defaultCountry = "";
        if (memberFilterViewModel != null) {
            defaultCountry = memberFilterViewModel.getDefaultCountry();
        }
        setCountry(defaultCountry);
        // Buttons refresh here only for a non-empty country; an empty one relies on the other set*
        // calls to refresh them.
        if (CommonFunctions.HasValue(defaultCountry)) {
            changeButtonActions();
        }
    }

    /**
     * Clears city and state only when the previous non-empty country differs ignoring case:
     * "France" to "Spain" clears them, but "France" to "france" or "" to "Spain" does not.
     */
    protected void setCountry(String Country) {
        String oldCountry = txtCountry.getText().toString();
        txtCountry.setText(Country);

        if (CommonFunctions.HasValue(oldCountry) && !oldCountry.equalsIgnoreCase(Country)) {
            edtState.setText("");
            edtCity.setText("");
        }

        // Runs after setText because getStateCount reads txtCountry; with states the field gets
        // TYPE_NULL so no keyboard opens and choices come from the state dialog, without states it
        // takes free text.
        if (getStateCount() > 0) {
            edtState.setInputType(InputType.TYPE_NULL);
        } else {
            edtState.setInputType(InputType.TYPE_CLASS_TEXT);
        }


    }

    protected void setCategory() {
        String defaultCategory = "";
        if (memberFilterViewModel != null) {
            defaultCategory = memberFilterViewModel.getDefaultCategory();
        }
        // The category view is hidden, yet its text still counts in isFilterValueUpdated and is
        // saved by storeInSharedPrefNew.
        if (CommonFunctions.HasValue(defaultCategory)) {
            txtCategory.setText(defaultCategory);
        } else {
            txtCategory.setText("");
        }
        changeButtonActions();
    }

    protected void setCategory(String category) {
        txtCategory.setText(category);
    }

    protected int getStateCount() {
        String Country = getCountry();
        return memberFilterViewModel.getStateCount(Country);
    }

    /**
     * Returns "" when there is no view model; otherwise the view model's mapping of the displayed,
     * trimmed country, which getStateCount and ShowStates then use.
     */
    protected String getCountry() {
        String Country = txtCountry.getText().toString().trim();
        if (memberFilterViewModel != null) {
            Country = memberFilterViewModel.getCountryForStates(Country);
        } else {
            Country = "";
        }
        return Country;
    }

    protected void storeInSharedPrefNew() {
        // Write the SharedPreference
        String city = edtCity.getText().toString().trim();
        String state = edtState.getText().toString().trim();
        String country = txtCountry.getText().toString().trim();
        String category = txtCategory.getText().toString().trim();
        // Region comes from the view model, not txtRegion, because txtRegion may show a count such
        // as "3 " plus App_Selected instead of the values.
        String region = memberFilterViewModel.getDefaultRegion();
        boolean onlyMyEvents = chkMyEvents.isChecked();

        CurrentChapter = "";

        // The last checked chip in order wins; with none checked the chapter is saved as "".
        for (int i = 0; i < chipGroupChapter.getChildCount(); i++) {
            Chip chip = (Chip) chipGroupChapter.getChildAt(i);
            if (chip.isChecked()) {
                CurrentChapter = chip.getText().toString();
            }
        }
        memberFilterViewModel.storeFilterOptions(city, state, region, country, onlyMyEvents, CurrentChapter, category);
    }

    protected void resetToDefault() {
        CurrentCity = "";
        CurrentState = "";
        CurrentCountry = "";
        CurrentRegion = "";
        CurrentChapter = "";
        CurrentCategory = "";
        isMyEventOnly = false;
        // The view model clears the stored filter, then the set* calls below reload whatever
        // defaults it reports afterwards.
        memberFilterViewModel.resetFilterPref();
        edtCity.setText("");
        edtState.setText("");
        txtRegion.setText("");
        // Emptying the country before setCountry() runs means setCountry(String) sees no old value
        // and keeps the city and state reloaded just before it.
        txtCountry.setText("");
        txtCategory.setText("");
        edtCity.clearFocus();
        edtState.clearFocus();
        // Only users with a chapter get the checkbox cleared here; setEventOnly below then sets it
        // from the view model for every user.
        if (userInfo != null) {
            if (CommonFunctions.HasValue(userInfo.CHAPTER)) {
                chkMyEvents.setChecked(isMyEventOnly);
            }
        }
        setCity();
        setRegion();
        setCity();
        setState();
        setCountry();
        setEventOnly();
        setChapters();
        setCategory();
    }

    /**
     * Dims both controls to 30% and removes their listeners while nothing is set, so taps are
     * ignored; both are re-attached as soon as any value appears.
     */
    protected void changeButtonActions() {

        if (isFilterValueUpdated()) {
            btnSearch.setAlpha(1f);
            btnSearch.setOnClickListener(clickListener);
            txtCancel.setAlpha(1f);
            txtCancel.setOnClickListener(clickListener);
        } else {
            btnSearch.setAlpha(0.3f);
            btnSearch.setOnClickListener(null);
            txtCancel.setAlpha(0.3f);
            txtCancel.setOnClickListener(null);
        }

    }

    protected boolean isFilterValueUpdated() {
        String selctedValue = "";
        boolean retValue;
        for (int i = 0; i < chipGroupChapter.getChildCount(); i++) {
            Chip chip = (Chip) chipGroupChapter.getChildAt(i);
            if (chip.isChecked()) {
                selctedValue = chip.getText().toString();
            }
        }
        boolean eventonly = false;
        if (memberFilterViewModel != null) {
            eventonly = memberFilterViewModel.getEventOnly();
        }
        // && binds tighter than ||, so the first term is "view model present and saved flag true".
        // Example: empty fields, saved flag false, box unchecked and no checked chip gives false;
        // checking the box then differs from the saved flag and gives true.
        if (memberFilterViewModel != null && memberFilterViewModel.getEventOnly()
                || chkMyEvents.isChecked() != eventonly
                || CommonFunctions.HasValue(txtCountry.getText().toString().trim())
                || CommonFunctions.HasValue(txtCategory.getText().toString().trim())
                || CommonFunctions.HasValue(txtRegion.getText().toString().trim())
                || CommonFunctions.HasValue(edtState.getText().toString().trim())
                || CommonFunctions.HasValue(edtCity.getText().toString().trim())
                || (isChapterClickable && CommonFunctions.HasValue(selctedValue))) {
            retValue = true;
        } else {
            retValue = false;
        }
        return retValue;
    }

    @Override
    public void updateStatusBar() {
        // The casts require the header's parent to be a LinearLayout and the root's parent a
        // FrameLayout, else ClassCastException; the header gets the status-bar margin on top and
        // the root the navigation-bar margin at the bottom.
        RelativeLayout headerLayout = findViewById(R.id.headerId);
        LinearLayout.LayoutParams headerLayoutParams = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
        headerLayoutParams.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
        headerLayout.setLayoutParams(headerLayoutParams);

        headerLayout.setLayoutParams(headerLayoutParams);
        LinearLayout rootView = findViewById(R.id.rootView);
        FrameLayout.LayoutParams rootViewLayoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        rootViewLayoutParams.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
        rootView.setLayoutParams(rootViewLayoutParams);
    }

    @Override
    public void updateAnalytics() {
        // Opens the database, writes one EVENT/CLICK row stamped with the current GMT time in
        // yyyy-MM-dd'T'HH:mm:ss form and labelled with APP_Filter, then closes it.
        AnalyticsDB AnalyticsDB = new AnalyticsDB(this);
        AnalyticsDB.InsertAnalytics("EVENT", "", "", "", "CLICK", "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", "", "", APP_Filter);
        AnalyticsDB.close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads the region text from the view model; the returned Intent is not read, so the
        // region activity's choice shows here only through what the view model reports.
        if (requestCode == Constants.REQ_REGION_FILTER && resultCode == RESULT_OK) {
//fetching region details
            setRegion();
        }
    }
}
