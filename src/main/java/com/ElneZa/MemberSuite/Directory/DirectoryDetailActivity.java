/*
 * Fragment that shows one directory member's details. After the view is created, it reads the ID
 * argument, loads the matching record through GetMemDirectoryDetailParser and turns it into a
 * UserInfo. It then fills a vertical container with one TextView for each field that has a value.
 * Address and phone rows get ids and long-click handling that open the address or call dialogs
 * using the same Member data; email and phone rows also get tap handlers. With no matching record,
 * the container is hidden.
 */
package com.ElneZa.MemberSuite.Directory;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.GetMemDirectoryDetailParser;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

public class DirectoryDetailActivity extends MainFragment implements View.OnLongClickListener {

    private View view;
    /**
     * Formatted while the rows are built and reused by the long-click dialogs, so onLongClick
     * depends on initializeViewsAndSetListeners having run first.
     */
    private String Address;
    private LinearLayout ExhibitorLayout;
    /**
     * Null when no record matches the ID; the long-click handlers read it, but they are attached
     * only when it is non-null.
     */
    private UserInfo Member;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class already sees the value during its own
        // creation.
        is5050View = true;
        super.onCreate(savedInstanceState);
    }

    /**
     * Sets arguments on this existing instance and returns it rather than creating a new fragment;
     * this class reads only the ID argument.
     */
    public DirectoryDetailActivity newInstance(String ID, String Search) {
        Bundle args = new Bundle();
        args.putString("ID", ID);
        args.putString("Search", Search);
        this.setArguments(args);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        trackView(AppSharedPref.getSelectedMenu() + " Details");
        // Inflated with a null parent, so layout params are set below to fill the space.
        view = inflater.inflate(R.layout.directorydetailitem, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Defaults to empty when no arguments were set; what that empty ID loads depends on
        // FetchFromID.
        String ID = "";
        if (getArguments() != null) {
            ID = getArguments().getString("ID");
        }
        GetMemDirectoryDetailParser DObj = new GetMemDirectoryDetailParser(getContext());
        Cursor cursor = DObj.FetchFromID(ID);
        Member = GetMemDirectoryDetailParser.UserCursorToObj(cursor);
        // The parser is closed only after the cursor has been turned into a UserInfo, since Member
        // must be built before the data source closes.
        DObj.close();
        // Rows are built before super.onViewCreated runs, so the base class sees the filled
        // layout.
        initializeViewsAndSetListeners();
        ShowBackButtonInMobile();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void performOncreate() {

    }

    public void initializeViewsAndSetListeners() {
        ExhibitorLayout = view.findViewById(R.id.ExhibitorLayout);
        // Cleared first so a second call does not add duplicate rows.
        ExhibitorLayout.removeAllViews();
        if (Member != null) {

            if (CommonFunctions.HasValue(Member.FULL_NAME)) {

                // The cast needs getTextView to return a TextViewPlus; the name is the only row
                // set in the semi-bold font.
                TextView name = getTextView(Member.FULL_NAME);
                ((TextViewPlus) name).setCustomFont(getContext(), view.getContext().getString(R.string.semi_bold));
                setTextColor(name, R.color.textColor);
                ExhibitorLayout.addView(name);
            }

            if (CommonFunctions.HasValue(Member.COMPANY)) {
                TextView txtCompany = getTextView(Member.COMPANY);
                setTextColor(txtCompany, R.color.textColor);
                ExhibitorLayout.addView(txtCompany);
            }

            Address = CommonFunctions.FormatAddress(Member.ADDRESS_1, Member.ADDRESS_2, Member.CITY, Member.STATE_PROVINCE, Member.ZIP, Member.COUNTRY);
            if (CommonFunctions.HasValue(Address)) {
                TextView txtAddress = getTextView(Address);
                // Row ids let onLongClick tell rows apart; the email row has an id but no matching
                // case there, so its long click falls through to false.
                txtAddress.setId(R.id.txtAddress);
                txtAddress.setOnLongClickListener(this);
                setTextColor(txtAddress, R.color.textColor);
                ExhibitorLayout.addView(txtAddress);
            }

            if (CommonFunctions.HasValue(Member.EMAIL)) {
                TextView txtEmail = getTextView(Member.EMAIL);
                txtEmail.setId(R.id.txtEmail);
                txtEmail.setOnLongClickListener(this);
                txtEmail.setOnClickListener(MakeEmail);
                ExhibitorLayout.addView(txtEmail);
            }

            if (CommonFunctions.HasValue(Member.WORK_PHONE)) {

                TextView txtPhone = getTextView(Member.WORK_PHONE);
                txtPhone.setId(R.id.txtPhone);
                txtPhone.setOnLongClickListener(this);
                ExhibitorLayout.addView(txtPhone);
                txtPhone.setOnClickListener(MakeCall);


            }

            if (CommonFunctions.HasValue(Member.HOME_PHONE)) {

                TextView txtHomePhone = getTextView(Member.HOME_PHONE);
                txtHomePhone.setId(R.id.txtHomePhone);
                txtHomePhone.setOnLongClickListener(this);
                ExhibitorLayout.addView(txtHomePhone);
                txtHomePhone.setOnClickListener(MakeCall);

            }
        } else {
            // With no member, the whole container is hidden instead of showing an empty list.
            ExhibitorLayout.setVisibility(View.GONE);
        }
    }

    TextView getTextView(String Text) {
        float dpValue = 10; // padding in dips
        // 10dp converted to pixels for the left, top and right padding; bottom padding stays 0.
        int p = CommonFunctions.convertDpToPixel(dpValue, view.getContext());

        TextView v = CommonFunctions.getCoustomTextviewRegular(getContext());
        v.setPadding(p, p, p, 0);
        v.setText(Text);
        // Default label colour; name, company and address override it with textColor, while email
        // and phone rows keep it.
        setTextColor(v, R.color.textLabel);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onLongClick(View v) {

        // The work and home phone rows both open the call dialog but pass different numbers; the
        // address dialog passes the work phone.
        switch (v.getId()) {

            case R.id.txtHomePhone: {
                showCallDialog(Member.FULL_NAME,
                        Member.COMPANY, Member.HOME_PHONE, Address,
                        Member.EMAIL);
                return true;
            }

            case R.id.txtAddress: {
                showAddressDialog(Member.FULL_NAME,
                        Member.COMPANY, Member.WORK_PHONE, Address,
                        Member.EMAIL);
                return true;
            }

            case R.id.txtPhone: {
                showCallDialog(Member.FULL_NAME,
                        Member.COMPANY, Member.WORK_PHONE, Address,
                        Member.EMAIL);
                return true;
            }

        }


        // Returning false leaves the long click unhandled, as for the email row.
        return false;
    }

    @Override
    public boolean performBack() {
        return false;
    }
}
