/*
 * Adds a zip-code field to the member filter screen and keeps its text in shared preferences under
 * "MemZip". initialiseViewNew binds the field, restores the saved zip and reads the "Directory"
 * setting; when that setting is "2" it shows the zip field, hides the organization and country
 * views, fixes the country to "USA" and sets the state field to TYPE_NULL. Edits to the zip call
 * changeButtonActions. isFilterValueUpdated compares the typed zip with the saved one,
 * storeInSharedPrefNew saves it and resetToDefault clears it. Each override calls its super method
 * first, so the base filter fields are handled as well.
 */
package com.ElneZa.MemberSuite.memberlocator;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.MemberLocator.MemberFilterNew;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.CustomEditText;


public class MemberFilterNewProxy extends MemberFilterNew {
    /**
     * Bound in initialiseViewNew; isFilterValueUpdated binds it itself if it is still null when
     * called.
     */
    private CustomEditText zipCode;
    /**
     * Directory mode read from the "Directory" preference; only "2" switches to the zip-code
     * layout, and the empty default keeps the base layout.
     */
    protected String CurrentDirectory = "";

    /**
     * This method is used to inisialize field outlet
     *
     */
    @Override
    protected void initialiseViewNew() {
        // The super call comes first so the base views used below (txt_org, txtCountry, edtState)
        // are bound before they are touched.
        super.initialiseViewNew();
        CurrentDirectory = AppSharedPref.getString("Directory","");

        zipCode = (CustomEditText) findViewById(R.id.edtZip_Code);
        // The listener is added after this restore, so restoring the saved zip does not fire
        // changeButtonActions.
        zipCode.setText(AppSharedPref.getString("MemZip",""));
        zipCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                changeButtonActions();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
        if(CurrentDirectory.equalsIgnoreCase("2")){
            zipCode.setVisibility(View.VISIBLE);
            txt_org.setVisibility(View.GONE);

            txtCountry.setVisibility(View.GONE);
            // The country is fixed to "USA" while hidden, so in this mode the filter carries USA
            // even though the user can neither see nor change it.
            txtCountry.setText("USA");
            String CurrentCountry = txtCountry.getText().toString();

            if(CommonFunctions.HasValue(CurrentCountry)&&(!CurrentCountry.equalsIgnoreCase(CurrentCountry)))
            {
                edtState.setText("");
                edtCity.setText("");
            }
            // TYPE_NULL means the state field opens no soft keyboard for typing.
            edtState.setInputType(InputType.TYPE_NULL);

        }
    }

    @Override
    protected void resetToDefault() {
        super.resetToDefault();
        // The saved zip and the field are both cleared, so isFilterValueUpdated sees them as equal
        // again; the country goes back to "USA" whatever the directory mode.
        AppSharedPref.putString("MemZip","");
        zipCode.setText("");
        txtCountry.setText("USA");
    }

    @Override
    protected boolean isFilterValueUpdated() {
        if (zipCode == null) {
            zipCode = (CustomEditText) findViewById(R.id.edtZip_Code);
        }
        // Example: saved zip "" and field "12345" gives true even when no base filter field
        // changed.
        return (super.isFilterValueUpdated() || (!zipCode.getText().toString().equals(AppSharedPref.getString("MemZip", ""))));
    }

    @Override
    protected void storeInSharedPrefNew() {
        super.storeInSharedPrefNew();
        // The typed zip becomes the new baseline read by isFilterValueUpdated and by the next
        // initialiseViewNew.
        AppSharedPref.putString("MemZip", zipCode.getText().toString());

    }
}
