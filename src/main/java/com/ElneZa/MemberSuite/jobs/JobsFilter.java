/*
 * Lets the user pick a country and state to filter job listings, and saves the choice in
 * AppSharedPref for the screen that opened it. onCreate sets up the header and the Reset and
 * Search buttons, then InitialUI wires the touch handlers in Actions and restores the saved
 * country and state. Both fields are filled from dialogs built from CountriesDB and StatesDB. When
 * the chosen country has no states in StatesDB, the state field becomes plain text entry instead.
 * Search saves the fields through storeInSharedPref, marks the filter applied and closes with
 * RESULT_OK, while Reset All clears and saves the fields but leaves the screen open.
 */
package com.ElneZa.MemberSuite.jobs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.CountriesDB;
import com.ElneZa.MemberSuite.Databases.StatesDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.sliceview.Slice;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MyLocation;

public class JobsFilter extends BaseActivity
{
    private EditText etCountry, etState, etCity, etZipcode;
    /**
     * Both dialogs are built on first use and then reused. alertState is set back to null whenever
     * a country is picked, so the next state dialog lists that country's states.
     */
    private AlertDialog alertState, alertCountry;
    private LinearLayout linjobfilter;
    private double latitude, longitude;
    private TextView txtradiusStar,txtCountry, txtState, txtCity, txtOr, txtOr1, txtradius, txtZipCodeLoc, txtCurrentLocation;

    private MyLocation myLocation;
    private LinearLayout LLCurrentLocation, llCityStateCountry;

    private ProgressDialog dataLoadProgress;

    private int status = 0;
    private String APP_Select_State, APP_Search_Filter;

    @Override
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        setContentView(R.layout.jobfilter);
        changeFontSize(this);
        ChangeHeaderColor();

        APP_Select_State = getMessage(this,"APP_Select_State");

        APP_Search_Filter = getMessage(this,"APP_Search_Filter");

        setHeader(APP_Search_Filter);

        // This runs after APP_Search_Filter is loaded because the analytics row uses that message
        // as its label.
        updateAnalytics();

        TextView txtClear = (TextView) findViewById(R.id.txtjobClear);
        txtClear.setTextColor(Constants.brandcolor);
        txtClear.setText(getMessage(this, "APP_Reset_ALL"));

        txtClear.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                // SetCountry("") clears the state only if the country had text, so the state is
                // also cleared directly to cover an already empty country.
                SetCountry("");
                etState.setText("");
                etState.clearFocus();
                AppSharedPref.putString("jobCountry", "");
                AppSharedPref.putString("jobs_selected_tag", "");
                storeInSharedPref();
                AppSharedPref.putBoolean("isFilterApplied", false);
                // The screen stays open. Since the result is already set, leaving through Back
                // still returns RESULT_OK to the caller with isFilterApplied false.
                setResult(RESULT_OK);
            }
        });

        TextView txtSearch = (TextView) findViewById(R.id.txtjobSearch);
        txtSearch.setText(getMessage(this, "APP_Search"));
        // Passing true gives the button the brand colour fill and keeps it enabled.
        SetBackground(true, txtSearch);

        txtSearch.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                storeInSharedPref();
                AppSharedPref.putBoolean("isFilterApplied", true);
                setResult(RESULT_OK);
                finish();
            }
        });

        final TextView txtBack = (TextView)findViewById(R.id.back);
        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                finish();
            }
        });

        InitialUI();
    }


    @Override
    public void updateStatusBar() {
        RelativeLayout statusbarview = (RelativeLayout) findViewById(R.id.headerId);
        LinearLayout.LayoutParams statusBarParm = (LinearLayout.LayoutParams)statusbarview.getLayoutParams();
        // The header is pushed down by the status bar height and the root is lifted by the
        // navigation bar height. The casts require the header to sit in a LinearLayout and the
        // root in a FrameLayout.
        statusBarParm.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
        statusbarview.setLayoutParams(statusBarParm);

        LinearLayout rootView = (LinearLayout) findViewById(R.id.rootView);
        FrameLayout.LayoutParams rootViewParm = (FrameLayout.LayoutParams)rootView.getLayoutParams();
        rootViewParm.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
        rootView.setLayoutParams(rootViewParm);
    }

    /**
     * Stores the selected state and country filter in shared prefs.
     */
    private void storeInSharedPref()
    {
        // A state name is saved as its StatesDB code when one is found. A null code means no
        // match, so free text such as a region typed for a country without stored states is saved
        // as typed.
        if (CommonFunctions.HasValue(etState.getText().toString().trim()))
        {
            StatesDB stateDB = new StatesDB(this);
            String StateCode = stateDB.GetStateCode(etState.getText().toString());
            stateDB.close();
            AppSharedPref.putString("jobState", (StateCode == null) ? etState.getText().toString() : StateCode);
            AppSharedPref.putString("jobCountry", etCountry.getText().toString().trim());
            AppSharedPref.putString("jobFilterApplyed", "yes");
        }
        else
        {
            // Both branches save the country and the applied flag. An empty state field is saved
            // as an empty string.
            AppSharedPref.putString("jobFilterApplyed", "yes");
            AppSharedPref.putString("jobState", "");
            AppSharedPref.putString("jobCountry", etCountry.getText().toString().trim());
        }
    }

    public void InitialUI()
    {
        // etState must be found before Actions and SetCountry run, because both use it.
        etState = (EditText) findViewById(R.id.etState);

        linjobfilter = (LinearLayout)findViewById(R.id.linjobfilter);
        setRoundBackground(linjobfilter);

        etCountry = (EditText) findViewById(R.id.etCountry);
        etCountry.setHint(getMessage(getApplication(), "APP_Select_Country"));
        txtCountry = (TextView) findViewById(R.id.txtCountry);
        txtState = (TextView) findViewById(R.id.txtState);
        if (CommonFunctions.HasValue(APP_Select_State))
        {
            etState.setHint(APP_Select_State);
        }
        Actions();

        // SetCountry runs before the state is restored because it clears the state field on a
        // country change. The stored code is turned back into a name; a stored value with no
        // matching name is shown as typed.
        SetCountry(AppSharedPref.getString("jobCountry", ""));
        String StateCode = AppSharedPref.getString("jobState", "");
        StatesDB stateDB = new StatesDB(this);
        String State = stateDB.GetState(StateCode);
        stateDB.close();
        if (CommonFunctions.HasValue(State))
        {
            etState.setText(State);
        }
        else if (CommonFunctions.HasValue(StateCode))
        {
            etState.setText(StateCode);
        }
        txtCountry.setText(getMessage(this, "APP_Country"));
        txtState.setText(getMessage(this, "APP_State"));
        // SetCountry requests focus on the state field when it is free text. Clearing focus here
        // means the field is not focused when the screen opens.
        etState.clearFocus();
    }

    private void setRoundBackground(View view)
    {
        // Slice gives the filter panel a radius of 8 with top and bottom edge shadows, and all
        // four corner-rect options are turned off.
        final Slice slice = new Slice(view);
        slice.setRadius(8.0f);
        slice.showLeftTopRect(false);
        slice.showRightTopRect(false);
        slice.showRightBottomRect(false);
        slice.showLeftBottomRect(false);
        slice.showTopEdgeShadow(true);
        slice.showBottomEdgeShadow(true);
    }

    public void Actions()
    {
        // onTouch fires for every touch event, so the country count is read on each one. The
        // isShowing check in ShowCountries keeps a second event from showing the dialog twice.
        // Returning false lets the EditText handle the touch as usual.
        etCountry.setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CountriesDB countriesDB = new CountriesDB(JobsFilter.this);
                int count = countriesDB.GetCount();
                countriesDB.close();
                if (count > 0)
                    ShowCountries();
                else {
                    // With no countries stored yet, startGetCountryListThread is called with
                    // Constants.WSUrl and false, and no dialog is shown on this touch.
                    startGetCountryListThread(Constants.WSUrl, false);
                }
                return false;
            }
        });

        etState.setOnTouchListener(new OnTouchListener()
        {
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event)
            {
                // When the country has no states, nothing opens. SetCountry has already made the
                // field accept typed text.
                int statecount = getStateCount();
                if (statecount > 0)
                    ShowStates();
                return false;
            }
        });
    }

    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode)
        {
            // Request code 5 has three outcomes: an empty result array shows the dialog with the
            // message for an empty key; a grant clicks LLCurrentLocation if the layout has it and
            // returns without a dialog; a denial shows APP_Loc_Perm_Denied.
            case 5:
                String message = "";
                if (grantResults.length == 0)
                {
                    message = "";
                }
                else if (grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == 5)
                {
                    if (findViewById(R.id.LLCurrentLocation) != null)
                        findViewById(R.id.LLCurrentLocation).performClick();
                    return;
                }
                else
                {
                    message = "APP_Loc_Perm_Denied";
                }
                showPermissionDialog(this, getMessage(this, message));
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * These aliases are tried in array order by getCountry when the typed country has no states of
     * its own.
     */
    String[] USA = {"US", "USA", "United States", "United States of America"};
    private int getStateCount()
    {
        // The count uses the country resolved by getCountry, so a US alias with no rows can still
        // return the count stored under another alias.
        String Country = getCountry();
        StatesDB stateDB = new StatesDB(this);
        int count = stateDB.GetStateCount(Country);
        stateDB.close();
        return count;
    }

    private String getCountry()
    {
        String Country = etCountry.getText().toString().trim();
        StatesDB stateDB = new StatesDB(this);
        // For example, if "United States of America" has no states but isUnitedStates accepts it
        // and rows are stored under "US", the loop stops at index 0 and returns "US". If no alias
        // has rows, the typed text is returned unchanged.
        if (stateDB.GetStateCount(Country) == 0 && CommonFunctions.isUnitedStates(Country))
        {
            for (int i = 0; i < USA.length; i++)
            {
                int count = stateDB.GetStateCount(USA[i]);
                if (count > 0)
                {
                    Country = USA[i];
                    break;
                }
            }
        }
        stateDB.close();
        return Country;
    }

    public void ShowCountries()
    {

        // The country list is read once into the final array, so the item index passed to onClick
        // always matches the list the dialog shows.
        if (alertCountry == null)
        {
            CountriesDB countriesDB = new CountriesDB(this);
            final String[] list = countriesDB.GetCountries();
            countriesDB.close();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(list, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int item)
                {
                    SetCountry(list[item]);
                    // Dropping the cached state dialog forces ShowStates to rebuild it for the new
                    // country.
                    alertState = null;
                }
            });
            alertCountry = builder.create();
        }
        if (alertCountry != null && !alertCountry.isShowing())
            alertCountry.show();
    }

    void SetCountry(String Country)
    {
        String Previous = etCountry.getText().toString();
        etCountry.setText(Country);
        // The comparison ignores case, so changing "usa" to "USA" keeps the chosen state, while
        // any other change empties it.
        if (!Previous.equalsIgnoreCase(Country))
            etState.setText("");
        int count = getStateCount();
        if (count > 0)
        {
            // TYPE_NULL stops keyboard entry, so a state for a country with stored states can only
            // come from the dialog.
            etState.setInputType(InputType.TYPE_NULL);
        }
        else
        {
            etState.setInputType(InputType.TYPE_CLASS_TEXT);
            etState.requestFocus();
        }
    }

    public void ShowStates()
    {

        if (alertState == null)
        {
            // The list is built for the resolved country and cached until a new country is picked.
            // The name goes into the field, and storeInSharedPref turns it into a code when
            // saving.
            String Country = getCountry();
            StatesDB stateDB = new StatesDB(this);
            final String[] listState = stateDB.GetStates(Country);
            stateDB.close();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(listState, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int item)
                {
                    etState.setText(listState[item]);
                }
            });
            alertState = builder.create();
        }
        if (alertState != null && !alertState.isShowing())
            alertState.show();
    }

    @Override
    public void onStart()
    {
        // isCreated is inherited. The slide-in animation is applied only while it is false, and
        // before super.onStart.
        if (!isCreated)
        {
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }
        super.onStart();
    }

    private void SetBackground(boolean enabled, View textView)
    {
        GradientDrawable gd = new GradientDrawable();
        // The fill is the brand colour when enabled and grey otherwise, with 5 dp corners turned
        // into pixels for this screen.
        gd.setColor(enabled ? Constants.brandcolor : Color.parseColor("#999999"));
        gd.setCornerRadius(CommonFunctions.convertDpToPixel(5, this));
        textView.setBackground(gd);
        textView.setEnabled(enabled);
    }

    private void SetBackgroundBorder(boolean enabled, View textView)
    {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor("#FFFFFF")); // Changes this drawbale to use a single color instead of a gradient
        // The fill is white, and only the 2 px stroke changes colour between the brand colour and
        // grey.
        gd.setStroke(2, enabled ? Constants.brandcolor : Color.parseColor("#999999"));
        gd.setCornerRadius(CommonFunctions.convertDpToPixel(5, this));
        textView.setBackground(gd);
        textView.setEnabled(enabled);
    }

    public void updateAnalytics()
    {
        AnalyticsDB analyticsDB = new AnalyticsDB(this);
        // Records a CLICK for the selected menu with a GMT timestamp and APP_Search_Filter as the
        // label. The database is opened and closed on each call.
        analyticsDB.InsertAnalytics(AppSharedPref.getSelectedMenu(), "", "", "", "CLICK", "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", "", "", APP_Search_Filter);
        analyticsDB.close();
    }
}
