/*
 * Adds an event-type multi-select field and a "my branch" checkbox to the event filter screen.
 * onCreate wires both views, restores their state from AppSharedPref and, unless categories are
 * already loaded, calls getCategory, which either posts a web-service request handled by the
 * Category callback or reads CategoryEventDB. The resulting CategoryList feeds the selection
 * dialog in addCategoryFilter, whose OK button writes a comma-joined list of event types into the
 * text field and CurrentCategoryDesc. The overridden reset, store and changed-check hooks keep the
 * two extra fields in step with the base filter's preference keys "EventMyBranch" and "EventType".
 */
package com.ElneZa.MemberSuite.Events;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.StateSet;
import android.util.TypedValue;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.CategoryEventDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomCheckBox;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class EventFilterActivityProxy extends EventFilterActivity{
    protected TextViewPlus txtEventType;
    protected CustomCheckBox chkMyBranch;
    private View view;
    private ArrayList<CategoryItem> CategoryList = new ArrayList<CategoryItem>();

    /**
     * One parsed category row, holding the text of the matching XML child elements of an ITEM
     * element.
     */
    public static class CategoryItem {
        public String ROW_NUM, TOTAL_COUNT, EVENT_TYPE;
        boolean isSelected;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chkMyBranch = (CustomCheckBox) findViewById(R.id.chkMyBranch);
        chkMyBranch.setText(getMessage(this,"APP_MyBranch"));
        chkMyBranch.setTag("donotchangefont");
        // Any change to the checkbox, including the setChecked calls in onCreate and
        // resetToDefault, re-runs changeButtonActions.
        chkMyBranch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                changeButtonActions();
            }
        });
        // ColorStateList pairs states and colors by index, so unchecked maps to uncheck_color and
        // checked maps to the brand color.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked}, // unchecked
                new int[]{android.R.attr.state_checked},  // checked
        };
        int[] colors = new int[]{ getResources().getColor(R.color.uncheck_color),Constants.brandcolor};
        ColorStateList myColorStateList = new ColorStateList(states, colors);
        chkMyBranch.setButtonTintList(myColorStateList);
        // This fires the listener above before the Current* fields are restored, so
        // changeButtonActions runs again at the end of onCreate with the restored values.
        chkMyBranch.setChecked(AppSharedPref.getBoolean("EventMyBranch",false));
        txtEventType = (TextViewPlus) findViewById(R.id.txtEventType);
        txtEventType.setTag("donotchangefont");
        txtEventType.setHint(getMessage(this,"APP_Event_Type"));
        txtEventType.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                addCategoryFilter();
            }
        });
        txtEventType.setText(AppSharedPref.getString("EventType",""));
        changeFontSize(this);
        setHeader(getMessage(this,"APP_Search_Filter"));
        if (!WScalled)
            getCategory();

        // Restores the last saved filter values; these are the keys storeInSharedPrefNew and
        // resetToDefault write.
        CurrentName=AppSharedPref.getString("EventTitle","");
        CurrentCategory=AppSharedPref.getString("EventCategory","");
        CurrentCategoryDesc=AppSharedPref.getString("EventType","");
        isMyChapterOnly=AppSharedPref.getBoolean("EventMyBranch",false);
        changeButtonActions();
    }
    /**
     * Set to true once categories have come from the database or a response has been parsed, so a
     * later onCreate skips the fetch.
     */
    private boolean WScalled = false;
    /**
     * Runs when the web-service call completes; with an empty response, nothing changes and
     * WScalled stays false.
     */
    RunnableResponse Category = new RunnableResponse() {

        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {

                // Parsing and the list swap happen on the UI thread so CategoryList is not changed
                // while an adapter reads it.
                runOnUiThread(new Runnable() {
                    public void run() {
                        ArrayList<CategoryItem> tmpList = new ArrayList<CategoryItem>();
                        try {
                            WScalled = true;
                            XmlPullParser parser = Xml.newPullParser();
                            parser.setInput(new StringReader(Response));
                            int eventType = parser.getEventType();
                            // Placeholder target, so child tags seen before any ITEM are written
                            // to an object that is never added to the list.
                            CategoryItem singleRow = new CategoryItem();

                            while (eventType != XmlPullParser.END_DOCUMENT) {
                                if (eventType == XmlPullParser.START_TAG) {
                                    // Each ITEM start tag begins a new row, and the ROW_NUM,
                                    // TOTAL_COUNT and EVENT_TYPE tags that follow fill that most
                                    // recent row.
                                    if ("ITEM".equals(parser.getName())) {
                                        singleRow = new CategoryItem();
                                        tmpList.add(singleRow);
                                    }
                                    if ("ROW_NUM".equals(parser.getName())) {
                                        singleRow.ROW_NUM = parser.nextText();
                                    }
                                    if ("TOTAL_COUNT".equals(parser.getName())) {
                                        singleRow.TOTAL_COUNT = parser.nextText();
                                    }
                                    if ("EVENT_TYPE".equals(parser.getName())) {
                                        singleRow.EVENT_TYPE = parser.nextText();
                                    }
                                }
                                eventType = parser.next();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs even after a parse exception, so any rows parsed before the failure
                        // still replace the old list.
                        CategoryList.clear();
                        CategoryList.addAll(tmpList);
                    }
                });
            }
        }
    };

    private void getCategory() {
        WSResponce myWebService = new WSResponce(this);
        boolean tobecall = false;

        // The web request is only built when the table count is zero or less; otherwise cached
        // rows are copied into CategoryList directly.
        CategoryEventDB db = new CategoryEventDB(MosaicApplication.getInstance());
        db.DeleteAll();
        if (db.GetCount() <= 0) {
            // Sets the database's DeleteAllBeforeInsert flag before the request is queued.
            db.DeleteAllBeforeInsert = true;
            WSRequest myWSrequest = new WSRequest(Constants.WSUrl + "/GetData", "", null,
                    WSResponce.METHOD_POST);
            myWSrequest.AddParameters("request body", CommonFunctions.getRequestBody("DIS_EVENT_TYPE_FILTER", "", ""));
            myWSrequest.SetUploadJsonResponce(true);
            myWebService.AddRequest(myWSrequest);
            tobecall = true;
        }  else
        {
            CategoryList.clear();
            CategoryList.addAll(db.FromDatabase());
            db.close();
        }
        if (tobecall) {
            myWebService.SetRunnableResponce(Category);
            myWebService.Start();
        } else
            WScalled = true;
    }



    /**
     * Single-choice variant: it sets only the text field and leaves CurrentCategoryDesc unchanged.
     */
    public void addCategoryFilterOld() {
        //Convert list to EVENT_TYPE to be displayed in items
        final String[] list = new String[CategoryList.size()];
        for(int i = 0; i < CategoryList.size(); i++){
            list[i] = CategoryList.get(i).EVENT_TYPE;
        }
        //Set builder for creating alert dialog
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("Select Event Type");
        builder.setItems(list, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int index) {
                //Set the text on the event type field
                txtEventType.setText(list[index]);
                changeButtonActions();
            }
        });
        //Create the dialog and show
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Parallel to CategoryList by index and rebuilt each time the dialog opens; the OK button and
     * the row clicks both read or write it.
     */
    private boolean[] selected = null;
    /**
     * CurrentCategoryDesc holds the comma-joined event types last confirmed in the dialog and is
     * what preselects rows on the next open.
     */
    private String selectedDesc = "",CurrentName="",CurrentCategory="",CurrentCategoryDesc="";
    private boolean isMyChapterOnly=true;
    /**
     * Does nothing while CategoryList is empty, so the field does not respond until categories
     * have loaded.
     */
    private void addCategoryFilter() {
        if (CategoryList.size() > 0) {
            selected = new boolean[CategoryList.size()];
            // Matching ignores case. For example, "Gala,Workshop" against the list [Workshop,
            // Dinner, Gala] gives selected = [true, false, true].
            if (CommonFunctions.HasValue(CurrentCategoryDesc)) {
                String[] tmpCat = CurrentCategoryDesc.split(",");
                for (String tst : tmpCat) {
                    for (int i = 0; i < CategoryList.size(); i++) {
                        if (tst.equalsIgnoreCase(CategoryList.get(i).EVENT_TYPE)) {
                            selected[i] = true;
                        }
                    }
                }
            }
            //Set builder for creating alert dialog
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            builder.setTitle(getMessage(this, "APP_Sel_Area_Focus"));
            ArrayAdapter<CategoryItem> adapter = new ArrayAdapter<CategoryItem>(
                    getBaseContext(),
                    android.R.layout.select_dialog_multichoice,
                    CategoryList) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    CheckedTextView tv = ((CheckedTextView) view.findViewById(android.R.id.text1));
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    // Shows EVENT_TYPE instead of the default ArrayAdapter text, which would come
                    // from the item's toString.
                    tv.setText(CategoryList.get(position).EVENT_TYPE);

                    Drawable ic_checked = GetDrawableMutate(R.drawable.ic_checked,Constants.brandcolor);
                    Drawable ic_unchecked = GetDrawable(R.drawable.ic_unchecked).mutate();
                    StateListDrawable SelectorOfDrawables = new StateListDrawable();
                    // StateListDrawable uses the first state that matches, so the checked entry
                    // must come before the wildcard, or every row would show the unchecked icon.
                    SelectorOfDrawables.addState(new int[]{android.R.attr.state_checked}, ic_checked);
                    SelectorOfDrawables.addState(StateSet.WILD_CARD, ic_unchecked);
                    tv.setCheckMarkDrawable(SelectorOfDrawables);

                    return view;
                }
            };
            builder.setAdapter(adapter, null);

            builder.setPositiveButton(
                    getMessage(this, "APP_OK"),
                    new DialogInterface.OnClickListener() {
                        // Joins the checked rows in list order. For example, selected = [true,
                        // false, true] over [Workshop, Dinner, Gala] gives "Workshop,Gala".
                        public void onClick(DialogInterface dialog, int id) {
                            // Retrieve currently selected items
                            String st = "";
                            String st1 = "";
                            for (int i = 0; i < selected.length; i++) {
                                if (selected[i]) {
                                    if (CommonFunctions.HasValue(st)) {
                                        st = st + ",";
                                    }
                                    if (CommonFunctions.HasValue(st1)) {
                                        st1 = st1 + ",";
                                    }
                                    st = st + CategoryList.get(i).EVENT_TYPE;
                                    st1 = st1 + CategoryList.get(i).EVENT_TYPE;
                                }
                            }
                            // st and st1 are built the same way, so the stored description,
                            // selectedDesc and the visible text all hold the same string.
                            CurrentCategoryDesc = st;
                            selectedDesc = st1;
                            txtEventType.setText(st1);
                            changeButtonActions();
                        }
                    });
            builder.setNegativeButton(
                    getMessage(this, "APP_Cancel"),
                    null);
            AlertDialog dialog = builder.create();
            // The dialog's list is given a plain multichoice adapter over the same CategoryList,
            // so the selected indices still line up with it.
            ListView listView = dialog.getListView();
            ArrayAdapter<CategoryItem> dataAdapter = new ArrayAdapter<CategoryItem>(getBaseContext(),
                    android.R.layout.select_dialog_multichoice, CategoryList);

            listView.setAdapter(dataAdapter);

            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> adapterView,
                                        View view, int position, long id) {

                    CheckedTextView cb = (CheckedTextView) view;
                    // Records each tap's new checked state into selected, which is all the OK
                    // button reads.
                    selected[position] = cb.isChecked();
                }
            });
            listView.setDivider(null); // no divider line between rows
            listView.setDividerHeight(-1);

            // Checks are reapplied after the list is shown, so rows preselected from
            // CurrentCategoryDesc appear checked when the dialog opens.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                public void onShow(DialogInterface dialog) {
                    ListView lView = ((AlertDialog) dialog).getListView();
                    for (int i = 0; i < selected.length; i++) {
                        lView.setItemChecked(i, selected[i]);
                    }
                }
            });
            dialog.show();
        }
    }
    @Override
    public void onStart() {
        // The slide transition is applied only on the first start after creation; clearing
        // isCreated stops it on later starts.
        if (isCreated) {
            overridePendingTransition(R.anim.push_left_in,
                    R.anim.push_right_out);
        }
        isCreated = false;
        super.onStart();
    }
    boolean isEnable = false;
    @Override
    protected void resetToDefault() {
        // Clears the base filters first, then blanks both extra fields and their saved preferences
        // so onCreate restores nothing next time.
        super.resetToDefault();
        isMyEventOnly=false;
        // If the box was checked, this fires its listener, so changeButtonActions may run twice
        // here.
        chkMyBranch.setChecked(false);
        txtEventType.setText("");
        CurrentCategoryDesc = "";
        AppSharedPref.putString("EventType","");
        AppSharedPref.putBoolean("EventMyBranch",false);
        changeButtonActions();
    }
    @Override
    protected void storeInSharedPrefNew() {
        super.storeInSharedPrefNew();
        AppSharedPref.putBoolean("EventMyBranch",chkMyBranch.isChecked());
        // Saves the visible comma-joined text, which onCreate reloads both into the field and into
        // CurrentCategoryDesc.
        AppSharedPref.putString("EventType",txtEventType.getText().toString());
    }

    @Override
    protected boolean isFilterValueUpdated() {
        // The null checks let this run safely before onCreate has assigned the views.
        if (chkMyBranch != null) {
            // Either extra field being set counts as an active filter, and this check comes before
            // the base class's own checks.
            if (chkMyBranch.isChecked()) {
                return true;
            }
        }
        if (txtEventType != null ) {
            if (CommonFunctions.HasValue(txtEventType.getText().toString())) {
                return true;
            }
        }
        return super.isFilterValueUpdated();
    }

}
