/*
 * Extends the profile editor with a fax field, eight yes/no mailing preferences, a service-status
 * picker, a branch picker and a free-text bio, and adds them to the XML fragment sent when the
 * profile is saved. initializeViewsAndSetListeners fills these views from User and sends two
 * GetData requests. Their callbacks parse the returned ITEM lists into statusList and branchList.
 * Tapping either picker shows its list in a dialog and stores the chosen description as the view's
 * text and its code as the view's tag. initializeConnect and showConnectPref set up and load the
 * privacy, connect and preference checkboxes, and enableFields greys the preference boxes out or
 * restores them. getEditProfileParams reads every bound view without null checks, so it depends on
 * initializeViewsAndSetListeners having run first.
 */
package com.ElneZa.MemberSuite.member;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.EditUserProfileActivity;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomInputEditText;
import com.ElneZa.MemberSuite.utility.CustomTextInputLayout;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Overrides hooks of EditUserProfileActivity. onCreate, getEditProfileParams, onCheckedChanged and
 * initializeViewsAndSetListeners call the parent version first and add to it. initializeConnect,
 * showConnectPref and enableFields replace the parent version without calling it.
 */
public class EditUserProfileActivityProxy extends EditUserProfileActivity {
    /**
     * The eight preference boxes. Each is sent as a 1 or 0 flag by getEditProfileParams. They are
     * bound, with this activity as listener, both in initializeViewsAndSetListeners and again in
     * initializeConnect.
     */
    private CheckBox cbNoMAG, cbOnWatch, cbNewsByte, cbOptLeg, cbOtpBranch, cbNoLable, cbNoCalander, cbmembercard;
    private TextView  tvBIO, tvBranch,tvServiceStatus, txt_fax;
    private EditText edtBIO, edtBranch, edtServiceStatus;
    private CustomTextInputLayout til_Bio, til_branch,til_serviceStatus, til_fax;
    private CustomInputEditText edit_fax;

    private TextView txtDemographic;
    /**
     * Service-status choices. The ServiceStatusList callback replaces this list as a whole each
     * time it runs, and the list stays empty until the first reply arrives.
     */
    private List<DropDown> statusList = new ArrayList<>();
    /**
     * Branch choices. The branch_list callback replaces this list in the same way.
     */
    private List<DropDown> branchList = new ArrayList<>();
    /**
     * The last dialog built by either picker; openDropdown and openDropdown2 both write and read
     * this one field.
     */
    private AlertDialog alertOtherDD;
    /**
     * Points at statusList or branchList, whichever picker was opened last. Assignment only
     * aliases the list, so no copy is made.
     */
    private List<DropDown> openDropdownList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    /**
     * Appends this screen's elements after the parent's fragment in a fixed order: FAX, the eight
     * flags, SERVICE_STATUS_CODE, BRANCH_OF_SERVICE, then BIO. Each step builds a new string from
     * the previous one, so moving a line changes the element order the server receives.
     */
    @Override
    protected String getEditProfileParams() {
        String editProfileParams = super.getEditProfileParams();

      // Only the fax value goes through CommonFunctions.decodeSpecialChars. Branch is inserted
      // as entered and bio is escaped with TextUtils.htmlEncode.
      String appFax =     editProfileParams + "<FAX>"
                     + CommonFunctions.decodeSpecialChars(edit_fax.getText().toString())
                    + "</FAX>";



            // Each box maps to "1" when checked and "0" otherwise. With only cbNoMAG checked, the
            // flags read <NO_MAG>1</NO_MAG><ON_WATCH>0</ON_WATCH> and so on, down to
            // <EXCLUDE_MBR_CARD>0</EXCLUDE_MBR_CARD>.
            String NO_MAGvalue = cbNoMAG.isChecked() ? "1" : "0";
            String ON_WATCHvalue = cbOnWatch.isChecked() ? "1" : "0";
            String NEWS_BYTEvalue = cbNewsByte.isChecked() ? "1" : "0";
            String OPTIN_LEGvalue = cbOptLeg.isChecked() ? "1" : "0";
            String OPTIN_BRANCHvalue = cbOtpBranch.isChecked() ? "1" : "0";
            String NO_LABELSvalue = cbNoLable.isChecked() ? "1" : "0";
            String NO_CALENDARvalue = cbNoCalander.isChecked() ? "1" : "0";
            String EXCLUDE_MBR_CARDvalue = cbmembercard.isChecked() ? "1" : "0";

            String code = "", SERVICE_STATUS_CODE = "";
            // The tag holds the code chosen in the picker or matched from the server list, while
            // the visible text is only the description. The code therefore comes from the tag,
            // falling back to User.SERVICE_STATUS_CODE when no tag is set.
            if (edtServiceStatus.getTag() != null)
                code = edtServiceStatus.getTag().toString();
            else
                code = User.SERVICE_STATUS_CODE;
            SERVICE_STATUS_CODE = code;

            String BRANCH_OF_SERVICE = "";
            // Unlike service status, branch sends the text shown in the field, not the code kept
            // in edtBranch's tag.
            if (edtBranch.getText() != null)
                BRANCH_OF_SERVICE = edtBranch.getText().toString().toString();
            else
                BRANCH_OF_SERVICE = User.BRANCH_OF_SERVICE;

            String BIO = "";
            // htmlEncode turns characters such as < and & into entities. A bio of "A & B" is sent
            // as "A &amp; B" and does not break the surrounding XML.
            if (edtBIO.getText() != null)
                BIO = TextUtils.htmlEncode(edtBIO.getText().toString());
            else
                BIO = User.BIO;

            String NO_MAG = appFax + "<NO_MAG>" + NO_MAGvalue + "</NO_MAG>";
            String ON_WATCH = NO_MAG + "<ON_WATCH>" + ON_WATCHvalue + "</ON_WATCH>";
            String NEWS_BYTE = ON_WATCH + "<NEWS_BYTE>" + NEWS_BYTEvalue + "</NEWS_BYTE>";
            String OPTIN_LEG = NEWS_BYTE + "<OPTIN_LEG>" + OPTIN_LEGvalue + "</OPTIN_LEG>";
            String OPTIN_BRANCH = OPTIN_LEG + "<OPTIN_BRANCH>" + OPTIN_BRANCHvalue + "</OPTIN_BRANCH>";
            String NO_LABELS = OPTIN_BRANCH + "<NO_LABELS>" + NO_LABELSvalue + "</NO_LABELS>";
            String NO_CALENDAR = NO_LABELS + "<NO_CALENDAR>" + NO_CALENDARvalue + "</NO_CALENDAR>";
            String EXCLUDE_MBR_CARD = NO_CALENDAR + "<EXCLUDE_MBR_CARD>" + EXCLUDE_MBR_CARDvalue + "</EXCLUDE_MBR_CARD>";
            String SERVICE_STATUS_CODEPara = EXCLUDE_MBR_CARD + "<SERVICE_STATUS_CODE>" + SERVICE_STATUS_CODE + "</SERVICE_STATUS_CODE>";
            String BRANCH_OF_SERVICEP = SERVICE_STATUS_CODEPara + "<BRANCH_OF_SERVICE>" + BRANCH_OF_SERVICE + "</BRANCH_OF_SERVICE>";
            // The result replaces editProfileParams, so the return value holds the parent's
            // fragment followed by every element added above.
            editProfileParams = BRANCH_OF_SERVICEP + "<BIO>" + BIO + "</BIO>";


        return editProfileParams;
    }
    /**
     * Runs the parent's handling first. For the eight preference boxes it then redraws the box's
     * icon to match the new state. setChecked with the state the box already has does not fire the
     * listener again, so this does not recurse. Any other button id matches none of the branches,
     * and only the parent's handling applies.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        super.onCheckedChanged(buttonView,isChecked);
        if (buttonView.getId() == R.id.cbNoMAG) {
            cbNoMAG.setChecked(isChecked);
            setCompoundDrawables(buttonView, isChecked);
        }
        if (buttonView.getId() == R.id.cbOnWatch) {
            cbOnWatch.setChecked(isChecked);
            setCompoundDrawables(buttonView, isChecked);
        }
        if (buttonView.getId() == R.id.cbNewsByte) {
            cbNewsByte.setChecked(isChecked);
            setCompoundDrawables(buttonView, isChecked);
        }
        if (buttonView.getId() == R.id.cbOptLeg) {
            cbOptLeg.setChecked(isChecked);
            setCompoundDrawables(buttonView, isChecked);
        }
        if (buttonView.getId() == R.id.cbOtpBranch) {
            cbOtpBranch.setChecked(isChecked);
            setCompoundDrawables(buttonView, isChecked);
        }
        if (buttonView.getId() == R.id.cbNoLable) {
            cbNoLable.setChecked(isChecked);
            setCompoundDrawables(buttonView, isChecked);
        }
        if (buttonView.getId() == R.id.cbNoCalander) {
            cbNoCalander.setChecked(isChecked);
            setCompoundDrawables(buttonView, isChecked);
        }
        if (buttonView.getId() == R.id.cbmembercard) {
            cbmembercard.setChecked(isChecked);
            setCompoundDrawables(buttonView, isChecked);
        }
    }
    /**
     * Binds this screen's views after the parent binds its own, fills them from User, hooks up the
     * two pickers and sends the two code-list requests. The order matters: edtServiceStatus and
     * edtBranch get their User text and tag before the requests start. The callbacks overwrite
     * text and tag only when a server code matches, so a later User fill would undo that match.
     */
    @Override
    protected void initializeViewsAndSetListeners() {
        super.initializeViewsAndSetListeners();

        til_Bio = (CustomTextInputLayout) findViewById(R.id.til_Bio);
        til_fax = (CustomTextInputLayout) findViewById(R.id.til_fax);
        til_branch = (CustomTextInputLayout) findViewById(R.id.til_branch);
        til_serviceStatus = (CustomTextInputLayout) findViewById(R.id.til_serviceStatus);


        til_Bio.setHelperTextEnabled(false);
        til_Bio.setErrorTextEnabled(false);
        til_fax.setHelperTextEnabled(false);
        til_fax.setErrorTextEnabled(false);
        til_branch.setHelperTextEnabled(false);
        til_branch.setErrorTextEnabled(false);
        til_serviceStatus.setHelperTextEnabled(false);
        til_serviceStatus.setErrorTextEnabled(false);



        txt_fax = (TextView) findViewById(R.id.txt_fax);
        edit_fax = (CustomInputEditText) findViewById(R.id.edit_fax);
        txtDemographic = (TextView) findViewById(R.id.txtDemographic);
        // Labels come from getMessage by key rather than from string resources, so their wording
        // follows those message keys.
        txtDemographic.setText(getMessage(this, "APP_Demographics"));

        txt_fax.setText(getMessage(this,"APP_Fax"));
        edit_fax.setText(User.FAX);



        // These boxes are bound again in initializeConnect. Both places register this activity as
        // listener, so onCheckedChanged redraws their icons whenever they toggle.
        cbNoMAG = (CheckBox) findViewById(R.id.cbNoMAG);
        cbNoMAG.setOnCheckedChangeListener(this);
        cbOnWatch = (CheckBox) findViewById(R.id.cbOnWatch);
        cbOnWatch.setOnCheckedChangeListener(this);
        cbNewsByte = (CheckBox) findViewById(R.id.cbNewsByte);
        cbNewsByte.setOnCheckedChangeListener(this);
        cbOptLeg = (CheckBox) findViewById(R.id.cbOptLeg);
        cbOptLeg.setOnCheckedChangeListener(this);
        cbOtpBranch = (CheckBox) findViewById(R.id.cbOtpBranch);
        cbOtpBranch.setOnCheckedChangeListener(this);
        cbNoLable = (CheckBox) findViewById(R.id.cbNoLable);
        cbNoLable.setOnCheckedChangeListener(this);
        cbNoCalander = (CheckBox) findViewById(R.id.cbNoCalander);
        cbNoCalander.setOnCheckedChangeListener(this);
        cbmembercard = (CheckBox) findViewById(R.id.cbmembercard);
        cbmembercard.setOnCheckedChangeListener(this);


        edtBIO       = (EditText) findViewById(R.id.edtBIO);
        edtServiceStatus     = (EditText) findViewById(R.id.edtServiceStatus);
        edtBranch    = (EditText) findViewById(R.id.edtBranch);

        tvServiceStatus      = (TextView) findViewById(R.id.tvServiceStatus);

        tvServiceStatus.setText(getMessage(this, "APP_ServiceStatus"));


        tvBIO    = (TextView) findViewById(R.id.tvBIO);
        tvBIO.setText(getMessage(this, "APP_BIO_CR"));

        tvBranch = (TextView) findViewById(R.id.tvBranch);
        tvBranch.setText(getMessage(this, "App_Branch"));


        // The text holds the description to show and the tag holds the code. Branch and service
        // status start from User and are replaced by the server's description when a listed code
        // matches.
        edtBIO.setText(User.BIO);
        edtServiceStatus.setText(User.SERVICE_STATUS);
        edtServiceStatus.setTag(User.SERVICE_STATUS_CODE);
        edtBranch.setText(User.BRANCH_OF_SERVICE);
        edtBranch.setTag(User.BRANCH_CODE);

        edtServiceStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDropdown(0, edtServiceStatus);
            }
        });

        edtBranch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDropdown2(0, edtBranch);
            }
        });

        // One WSResponce carries both requests and is started once in the background. Each
        // WSRequest names the callback that receives its reply.
        WSResponce dropDownWS =  new WSResponce(EditUserProfileActivityProxy.this);

        WSRequest r_ServiceStatus = new WSRequest(
                Constants.WSUrl + "/GetData", "", ServiceStatusList, WSResponce.METHOD_POST);


        // The code type given to getValidationCodeParam is what tells the two requests apart:
        // Service_Status feeds statusList, and FUNC_TITLE feeds branchList.
        String statusCodeType = "Service_Status";
        String validationCodesParam = CommonFunctions.getValidationCodeParam(statusCodeType);
        r_ServiceStatus.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetValidationCodes), "", validationCodesParam));
        r_ServiceStatus.SetUploadJsonResponce(true);
        dropDownWS.AddRequest(r_ServiceStatus);


        WSRequest r = new WSRequest(
                Constants.WSUrl + "/GetData", "", branch_list, WSResponce.METHOD_POST);

        String branchCodeType = "FUNC_TITLE";

        String V_Param = CommonFunctions.getValidationCodeParam(branchCodeType);
        r.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetValidationCodes), "", V_Param));
        r.SetUploadJsonResponce(true);
        dropDownWS.AddRequest(r);
        dropDownWS.StartInBackGround();






    }

    /**
     * Parses the service-status reply into statusList. As a side effect, it sets edtServiceStatus
     * to the item whose code matches User.SERVICE_STATUS_CODE. Response is the reply text the
     * callback reads.
     */
    RunnableResponse ServiceStatusList = new RunnableResponse() {
        @Override
        public void run() {
            List<DropDown> dropDownList = getDropDownList(Response, edtServiceStatus, User.SERVICE_STATUS_CODE);
            statusList = dropDownList;

        }
    };

    /**
     * Same as the status callback but for the branch reply, matched against User.BRANCH_CODE
     * rather than against the branch text.
     */
    RunnableResponse branch_list = new RunnableResponse() {
        @Override
        public void run() {
            List<DropDown> dropDownList = getDropDownList(Response, edtBranch, User.BRANCH_CODE);
            branchList = dropDownList;

        }
    };

    /**
     * Reads a reply of ITEM elements, each with CODE and DESCRIPTION children, into a list in
     * document order. It writes the description and code of a matching item into etText. For
     * <ITEM><CODE>A</CODE><DESCRIPTION>Active</DESCRIPTION></ITEM> with codeToCompare "a", the
     * list gets {A, Active} and etText shows Active with tag A, because the match ignores case.
     * When CommonFunctions.HasValue rejects the reply, an empty list comes back.
     */
    List<DropDown> getDropDownList(String response, EditText etText, String codeToCompare) {
        List<DropDown> dropDownList = new ArrayList<>();
        if(CommonFunctions.HasValue(response)) {
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(new StringReader(response));
                int eventType = parser.getEventType();
                // This blank placeholder keeps dropDown non-null, so a CODE or DESCRIPTION that
                // appears before the first ITEM fills the placeholder instead of throwing.
                DropDown dropDown = new DropDown();
                dropDown.CODE = "";
                dropDown.DESC = "";
                // Start tags and the start-document event go to the else branch. End tags and text
                // go to the first branch, where only the end of an ITEM has any effect.
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    try {
                        if (eventType != XmlPullParser.START_DOCUMENT &&
                                eventType != XmlPullParser.START_TAG) {
                            if (eventType == XmlPullParser.END_TAG && "ITEM".equals(parser.getName()) && dropDown != null) {
                                // Items missing a code or a description are dropped. Duplicates
                                // are kept, and if several items match codeToCompare, the last one
                                // decides etText's text and tag.
                                if(CommonFunctions.HasValue(dropDown.CODE) && CommonFunctions.HasValue(dropDown.DESC)) {
                                    dropDownList.add(dropDown);
                                    if(dropDown.CODE.equalsIgnoreCase(codeToCompare)) {
                                        etText.setText(dropDown.DESC);
                                        etText.setTag(dropDown.CODE);
                                    }
                                }
                            }
                        } else {
                            if ("ITEM".equals(parser.getName())) {
                                dropDown = new DropDown();
                            }
                            if ("DESCRIPTION".equals(parser.getName())) {
                                // nextText reads the element's text and leaves the parser on its
                                // end tag, so the parser.next call below moves past it. A
                                // DESCRIPTION or CODE with child elements makes nextText throw,
                                // and the inner catch skips that event.
                                dropDown.DESC = parser.nextText();
                            }
                            if ("CODE".equals(parser.getName())) {
                                dropDown.CODE = parser.nextText();
                            }
                        }
                    } catch (Exception ignored) {
                        // a failing event is skipped and parsing goes on
                    }
                    // next itself sits outside the inner try. A failure there ends the loop
                    // through the outer catch, and the method still returns the items collected so
                    // far from the return at the end.
                    eventType = parser.next();
                }
                return dropDownList;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dropDownList;
    }


    /**
     * Shows statusList as a list dialog. Choosing an entry writes its description as et's text and
     * its code as et's tag, and getEditProfileParams later sends that tag.
     */
    void openDropdown(int which, final EditText et) {
        // With an empty list no dialog is built. A new Service_Status request refills
        // statusList through ServiceStatusList, and the choices appear on a later tap.
        openDropdownList = statusList;
        if (openDropdownList.size() >= 1) {

            final AlertDialog.Builder builder = new AlertDialog.Builder(
                    this);


            // key and item are parallel arrays: index i holds the code and the description of the
            // same list entry, so the index the dialog passes back finds both. For a list [{A,
            // Active}, {R, Retired}], tapping the second row sets the text Retired and the tag R.
            final String[] key = new String[openDropdownList.size()];
            final String[] item = new String[openDropdownList.size()];

            for (int i = 0; i < openDropdownList.size(); i++) {
                key[i] = openDropdownList.get(i).CODE;
                item[i] = openDropdownList.get(i).DESC;
                Log.e("DropDown Arraylist", item[i]);
            }

            builder.setItems(item, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    et.setText(item[which]);
                    et.setTag(key[which]);

                }
            });

            alertOtherDD = builder.create();
            alertOtherDD.show();
        }else{
            WSRequest r_ServiceStatus = new WSRequest(Constants.WSUrl + "/GetData", "", ServiceStatusList, WSResponce.METHOD_POST);
            WSResponce dropDownWS =  new WSResponce(EditUserProfileActivityProxy.this);
            String statusCodeType = "Service_Status";
            String validationCodesParam = CommonFunctions.getValidationCodeParam(statusCodeType);
            r_ServiceStatus.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetValidationCodes), "", validationCodesParam));
            r_ServiceStatus.SetUploadJsonResponce(true);
            dropDownWS.AddRequest(r_ServiceStatus);
            dropDownWS.Start();
        }
        // alertOtherDD is shared with openDropdown2. After the list branch the new dialog is
        // already showing, so this check only acts when the list was empty and a dialog from an
        // earlier tap of either picker is still held.
        if(alertOtherDD != null && !alertOtherDD.isShowing()) {
            alertOtherDD.show();
        }
    }

    /**
     * Branch counterpart of openDropdown, reading branchList. When that list is empty, it sends a
     * new FUNC_TITLE request, and the branch_list callback refills branchList and may reset
     * edtBranch to the item matching User.BRANCH_CODE.
     */
    void openDropdown2(int which, final EditText et) {
        openDropdownList = branchList;
        if (openDropdownList.size() >= 1) {

            final AlertDialog.Builder builder = new AlertDialog.Builder(
                    this);


            final String[] key = new String[openDropdownList.size()];
            final String[] item = new String[openDropdownList.size()];

            for (int i = 0; i < openDropdownList.size(); i++) {
                key[i] = openDropdownList.get(i).CODE;
                item[i] = openDropdownList.get(i).DESC;
                Log.e("DropDown Arraylist", item[i]);
            }

            builder.setItems(item, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The text gets the description and the tag gets the code.
                    // getEditProfileParams sends the text for branch, so the description is what
                    // goes into BRANCH_OF_SERVICE.
                    et.setText(item[which]);
                    et.setTag(key[which]);

                }
            });

            alertOtherDD = builder.create();
            alertOtherDD.show();
        }else{
            WSRequest r = new WSRequest(Constants.WSUrl + "/GetData", "", branch_list, WSResponce.METHOD_POST);
            WSResponce dropDownWS =  new WSResponce(EditUserProfileActivityProxy.this);
            String branchCodeType = "FUNC_TITLE";

            String V_Param = CommonFunctions.getValidationCodeParam(branchCodeType);
            r.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetValidationCodes), "", V_Param));
            r.SetUploadJsonResponce(true);
            dropDownWS.AddRequest(r);
            dropDownWS.Start();
        }
        if(alertOtherDD != null && !alertOtherDD.isShowing()) {
            alertOtherDD.show();
        }
    }

    /**
     * Binds the connect checkboxes and the eight preference boxes. Only when isConnectLicenced is
     * true does it show the privacy and connect sections, label every box, load their stored
     * states and clear the ed flags. When that check is false, the boxes are bound and the
     * preference boxes get this activity as listener, but none get labels or stored states here.
     */
    @Override
    protected void initializeConnect() {
        Savedclicked = false;

        chk_opt_out               = (CheckBox) findViewById(R.id.chk_opt_out);
        chk_suppress_home_phone  = (CheckBox) findViewById(R.id.chk_suppress_home_phone);
        chk_suppress_work_phone  = (CheckBox) findViewById(R.id.chk_suppress_work_phone);
        chk_suppress_mobile_phone = (CheckBox) findViewById(R.id.chk_suppress_mobile_phone);
        chk_suppress_home_add = (CheckBox) findViewById(R.id.chk_suppress_home_add);
        chk_suppress_work_add = (CheckBox) findViewById(R.id.chk_suppress_work_add);
        chk_suppress_other_add = (CheckBox) findViewById(R.id.chk_suppress_other_add);
        chk_suppress_email        = (CheckBox) findViewById(R.id.chk_suppress_email);
        chk_do_not_disturb        = (CheckBox) findViewById(R.id.chk_do_not_disturb);
        chk_allow_members        = (CheckBox) findViewById(R.id.chk_allow_members);

        // findViewById returns the same views as in initializeViewsAndSetListeners, so this block
        // only repeats those assignments and listener registrations.
        cbNoMAG     = (CheckBox) findViewById(R.id.cbNoMAG);
        cbNoMAG.setOnCheckedChangeListener(this);
        cbOnWatch     = (CheckBox) findViewById(R.id.cbOnWatch);
        cbOnWatch.setOnCheckedChangeListener(this);
        cbNewsByte     = (CheckBox) findViewById(R.id.cbNewsByte);
        cbNewsByte.setOnCheckedChangeListener(this);

        cbOptLeg        = (CheckBox) findViewById(R.id.cbOptLeg);
        cbOptLeg.setOnCheckedChangeListener(this);

        cbOtpBranch        = (CheckBox) findViewById(R.id.cbOtpBranch);
        cbOtpBranch.setOnCheckedChangeListener(this);

        cbNoLable        = (CheckBox) findViewById(R.id.cbNoLable);
        cbNoLable.setOnCheckedChangeListener(this);

        cbNoCalander        = (CheckBox) findViewById(R.id.cbNoCalander);
        cbNoCalander.setOnCheckedChangeListener(this);

        cbmembercard        = (CheckBox) findViewById(R.id.cbmembercard);
        cbmembercard.setOnCheckedChangeListener(this);


        if (isConnectLicenced()) {
            TextView txt_preferences_privacy = (TextView) findViewById(R.id.txt_preferences_privacy);
            txt_preferences_privacy.setTag("donotchangefont");
            txt_preferences_privacy.setText(getMessage(this, "APP_Privacy_Colon"));
            txt_preferences_privacy.setVisibility(View.VISIBLE);

            LinearLayout ll_preferences_privacy = (LinearLayout) findViewById(R.id.ll_preferences_privacy);
            ll_preferences_privacy.setTag("donotchangefont");
            ll_preferences_privacy.setVisibility(View.VISIBLE);


            // Set header "Connect:"
            TextView txt_preferences_connect = (TextView) findViewById(R.id.txt_preferences_connect);
            txt_preferences_connect.setTag("donotchangefont");
            txt_preferences_connect.setText(getMessage(this, "APP_Connect_Colon"));
            txt_preferences_connect.setVisibility(View.VISIBLE);

            LinearLayout ll_preferences_connect = (LinearLayout) findViewById(R.id.ll_preferences_connect);
            ll_preferences_connect.setTag("donotchangefont");
            ll_preferences_connect.setVisibility(View.VISIBLE);

            App_ShowContactPhone = getMessage(this,"App_ShowContactPhone");
            // A phone suppression box needs two switches. App_ShowContactPhone must equal "1", and
            // then the box's own APP_SPRES key must equal "1", with case ignored. Any other value,
            // or one HasValue rejects, hides the box with GONE.
            if (CommonFunctions.HasValue(App_ShowContactPhone) && App_ShowContactPhone.equalsIgnoreCase("1")) {

                APP_SPRES_HOME_PHONE = getMessage(this, "APP_SPRES_HOME_PHONE");
                if(CommonFunctions.HasValue(APP_SPRES_HOME_PHONE) && APP_SPRES_HOME_PHONE.equalsIgnoreCase("1"))
                {
                    chk_suppress_home_phone.setVisibility(View.VISIBLE);
                }
                else {
                    chk_suppress_home_phone.setVisibility(View.GONE);
                }
                APP_SPRES_WORK_PHONE = getMessage(this, "APP_SPRES_WORK_PHONE");
                if(CommonFunctions.HasValue(APP_SPRES_WORK_PHONE) && APP_SPRES_WORK_PHONE.equalsIgnoreCase("1"))
                {
                    chk_suppress_work_phone.setVisibility(View.VISIBLE);
                }
                else {
                    chk_suppress_work_phone.setVisibility(View.GONE);
                }
                APP_SPRES_MOBILE_PHONE = getMessage(this, "APP_SPRES_MOBILE_PHONE");
                if(CommonFunctions.HasValue(APP_SPRES_MOBILE_PHONE) && APP_SPRES_MOBILE_PHONE.equalsIgnoreCase("1"))
                {
                    chk_suppress_mobile_phone.setVisibility(View.VISIBLE);
                }
                else {
                    chk_suppress_mobile_phone.setVisibility(View.GONE);
                }
            }
            else {
                chk_suppress_home_phone.setVisibility(View.GONE);
                chk_suppress_work_phone.setVisibility(View.GONE);
                chk_suppress_mobile_phone.setVisibility(View.GONE);
            }

            App_ShowAddress = getMessage(this,"App_ShowAddress");
            // Only the home address box follows App_ShowAddress. The work and other address boxes
            // are bound above, but their visibility is not set here.
            if (CommonFunctions.HasValue(App_ShowAddress) && App_ShowAddress.equalsIgnoreCase("1")) {
                APP_SPRES_HOME_ADD = getMessage(this, "APP_SPRES_HOME_ADD");
                if(CommonFunctions.HasValue(APP_SPRES_HOME_ADD) && APP_SPRES_HOME_ADD.equalsIgnoreCase("1"))
                {
                    chk_suppress_home_add.setVisibility(View.VISIBLE);
                }
                else {
                    chk_suppress_home_add.setVisibility(View.GONE);
                }
            }
            else {
                chk_suppress_home_add.setVisibility(View.GONE);
            }
            // Listeners go on every connect box, including hidden ones. A GONE box still receives
            // its stored state in showConnectPref.
            chk_suppress_email.setOnCheckedChangeListener(this);

            chk_allow_members.setOnCheckedChangeListener(this);
            chk_do_not_disturb.setOnCheckedChangeListener(this);
            chk_suppress_home_add.setOnCheckedChangeListener(this);
            chk_opt_out.setOnCheckedChangeListener(this);
            chk_suppress_home_phone.setOnCheckedChangeListener(this);
            chk_suppress_work_phone.setOnCheckedChangeListener(this);
            chk_suppress_mobile_phone.setOnCheckedChangeListener(this);

            chk_opt_out.setText(getMessage(getBaseContext(), "optOut"));
            chk_suppress_home_phone.setText(getMessage(getBaseContext(), "APP_EDIT_HOME_PHONE"));
            chk_suppress_work_phone.setText(getMessage(getBaseContext(), "APP_EDIT_WORK_PHONE"));
            chk_suppress_home_add.setText(getMessage(getBaseContext(), "APP_EDIT_ADDRESS"));
            chk_suppress_mobile_phone.setText(getMessage(getBaseContext(), "APP_EDIT_MOBILE_PHONE"));
            chk_suppress_email.setText(getMessage(getBaseContext(), "supressEmail"));
            chk_allow_members.setText(getMessage(getBaseContext(), "allowMemReq"));
            chk_do_not_disturb.setText(getMessage(getBaseContext(), "doNotDist"));



        // These labels, like everything down to the closing brace of the if, are set only when
        // isConnectLicenced is true.
        cbNoMAG.setText(getMessage(getBaseContext(), "APP_PREF_NO_MAG"));
            cbOnWatch.setText(getMessage(getBaseContext(), "APP_PREF_ON_WATCH"));
            cbNewsByte.setText(getMessage(getBaseContext(), "APP_PREF_NEWS_BYTE"));
            cbOptLeg.setText(getMessage(getBaseContext(), "APP_PREF_OPTIN_LEG"));
            cbOtpBranch.setText(getMessage(getBaseContext(), "APP_PREF_OPTIN_BRANCH"));
            cbNoLable.setText(getMessage(getBaseContext(), "APP_PREF_NO_LABELS"));
            cbNoCalander.setText(getMessage(getBaseContext(), "APP_PREF_NO_CALENDAR"));
            cbmembercard.setText(getMessage(getBaseContext(), "APP_unsubsribe_membercard"));


            // Runs after labels and listeners are in place, so the setChecked calls inside it
            // reach onCheckedChanged for any box whose state changes.
            showConnectPref();


            // The ed flags are cleared after showConnectPref has loaded the stored states.
            // edcheckvalue is cleared once more by the delayed handler there, after the opt-out
            // box is set.
            edcheckvalue = false;
            edSuppressHomePhoneValue = false;
            edSuppressWorkPhoneValue = false;
            edSuppressHomeAddValue = false;
            edSupressemailvalue = false;
            edAllowMembersvalue = false;
            edDoNotDisturbvalue = false;

            // Do-not-disturb is hidden last, after its label, listener and stored state have
            // already been set above.
            chk_do_not_disturb.setVisibility(View.GONE);
        }
    }

    /**
     * First draws each connect box's icon from its current state, then loads every box from User.
     * A box whose loaded state differs fires onCheckedChanged, and for the eight preference boxes
     * that redraws the icon to match the loaded value.
     */
    @Override
    protected void showConnectPref() {
        setCompoundDrawables(chk_opt_out, chk_opt_out.isChecked());
        setCompoundDrawables(chk_suppress_home_phone, chk_suppress_home_phone.isChecked());
        setCompoundDrawables(chk_suppress_work_phone, chk_suppress_work_phone.isChecked());
        setCompoundDrawables(chk_suppress_home_add, chk_suppress_home_add.isChecked());
        setCompoundDrawables(chk_suppress_mobile_phone, chk_suppress_mobile_phone.isChecked());
        setCompoundDrawables(chk_suppress_email, chk_suppress_email.isChecked());

        setCompoundDrawables(chk_allow_members, chk_allow_members.isChecked());
        setCompoundDrawables(chk_do_not_disturb, chk_do_not_disturb.isChecked());

        chk_suppress_home_phone.setChecked(User.SUPPRESS_HOME_PHONE);
        chk_suppress_work_phone.setChecked(User.SUPPRESS_WORK_PHONE);
        chk_suppress_home_add.setChecked(User.SUPPRESS_ADDRESS1);
        chk_suppress_mobile_phone.setChecked(User.SUPPRESS_MOBILE_PHONE);
        chk_suppress_email.setChecked(User.cSUPPRESS_EMAIL);

        chk_allow_members.setChecked(User.cCONNECT_THRO_REQUEST);
        chk_do_not_disturb.setChecked(User.CDO_NOT_DISTURB);

        cbNoMAG.setChecked(User.NO_MAG);
        cbOnWatch.setChecked(User.ON_WATCH);
        cbNewsByte.setChecked(User.NEWS_BYTE);

        cbOptLeg.setChecked(User.OPTIN_LEG);
        cbOtpBranch.setChecked(User.OPTIN_BRANCH);
        cbNoLable.setChecked(User.NO_LABELS);
        cbNoCalander.setChecked(User.NO_CALENDAR);

        cbmembercard.setChecked(User.EXCLUDE_MBR_CARD);



        // new Handler() binds to the calling thread's looper, so handleMessage runs on that same
        // thread once the delay has passed.
        Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // restore the opt-out state after the layout has settled
                chk_opt_out.setChecked(User.cOPT_OUT);
                // edcheckvalue is cleared after setChecked, not before, so it is false once the
                // restore has run, whatever the listener did during it.
                edcheckvalue = false;
            }
        };

        // The opt-out box is set 500 ms after the other boxes were loaded.
        handler.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * Turns editing on or off for the members box, the do-not-disturb box and the eight preference
     * boxes, and restyles them. Enabled boxes get black text and a brand-colored checked icon.
     * Disabled boxes get nonEditable text and both icons in that color. The opt-out and
     * suppression boxes are not touched.
     */
    @Override
    protected void enableFields(boolean isSelected) {
        chk_allow_members.setEnabled(isSelected);
        chk_do_not_disturb.setEnabled(isSelected);
        cbNoMAG.setEnabled(isSelected);
        cbOnWatch.setEnabled(isSelected);
        cbNewsByte.setEnabled(isSelected);
        cbOptLeg.setEnabled(isSelected);
        cbOtpBranch.setEnabled(isSelected);
        cbNoLable.setEnabled(isSelected);
        cbNoCalander.setEnabled(isSelected);
        cbmembercard.setEnabled(isSelected);

        if (isSelected) {

            chk_allow_members.setTextColor(this.getResources().getColor(R.color.black));
            chk_do_not_disturb.setTextColor(this.getResources().getColor(R.color.black));

            cbNoMAG.setTextColor(this.getResources().getColor(R.color.black));
            cbOnWatch.setTextColor(this.getResources().getColor(R.color.black));
            cbNewsByte.setTextColor(this.getResources().getColor(R.color.black));

            cbOptLeg.setTextColor(this.getResources().getColor(R.color.black));
            cbOtpBranch.setTextColor(this.getResources().getColor(R.color.black));
            cbNoLable.setTextColor(this.getResources().getColor(R.color.black));
            cbNoCalander.setTextColor(this.getResources().getColor(R.color.black));
            cbmembercard.setTextColor(this.getResources().getColor(R.color.black));

            // One checked and one unchecked Drawable are shared by all ten boxes, and each box
            // picks one by its state at the time of this call. For the eight preference boxes, a
            // later toggle is redrawn through onCheckedChanged, not here.
            Drawable checked = GetDrawableMutate(R.drawable.ic_checked, Constants.brandcolor);

            // mutate gives this drawable its own state, so changing it does not reach other
            // drawables loaded from ic_unchecked.
            Drawable unchecked = GetDrawable(R.drawable.ic_unchecked).mutate();
            chk_allow_members.setCompoundDrawablesWithIntrinsicBounds(chk_allow_members.isChecked() ? checked : unchecked, null, null, null);
            chk_do_not_disturb.setCompoundDrawablesWithIntrinsicBounds(chk_do_not_disturb.isChecked() ? checked : unchecked, null, null, null);
            cbNoMAG.setCompoundDrawablesWithIntrinsicBounds(cbNoMAG.isChecked() ? checked : unchecked, null, null, null);
            cbOnWatch.setCompoundDrawablesWithIntrinsicBounds(cbOnWatch.isChecked() ? checked : unchecked, null, null, null);
            cbNewsByte.setCompoundDrawablesWithIntrinsicBounds(cbNewsByte.isChecked() ? checked : unchecked, null, null, null);
            cbOptLeg.setCompoundDrawablesWithIntrinsicBounds(cbOptLeg.isChecked() ? checked : unchecked, null, null, null);
            cbOtpBranch.setCompoundDrawablesWithIntrinsicBounds(cbOtpBranch.isChecked() ? checked : unchecked, null, null, null);
            cbNoLable.setCompoundDrawablesWithIntrinsicBounds(cbNoLable.isChecked() ? checked : unchecked, null, null, null);
            cbNoCalander.setCompoundDrawablesWithIntrinsicBounds(cbNoCalander.isChecked() ? checked : unchecked, null, null, null);

            cbmembercard.setCompoundDrawablesWithIntrinsicBounds(cbmembercard.isChecked() ? checked : unchecked, null, null, null);
        } else {
            chk_allow_members.setTextColor(this.getResources().getColor(R.color.nonEditable));
            chk_do_not_disturb.setTextColor(this.getResources().getColor(R.color.nonEditable));

            cbNoMAG.setTextColor(this.getResources().getColor(R.color.nonEditable));
            cbOnWatch.setTextColor(this.getResources().getColor(R.color.nonEditable));
            cbNewsByte.setTextColor(this.getResources().getColor(R.color.nonEditable));

            cbOptLeg.setTextColor(this.getResources().getColor(R.color.nonEditable));
            cbOtpBranch.setTextColor(this.getResources().getColor(R.color.nonEditable));
            cbNoLable.setTextColor(this.getResources().getColor(R.color.nonEditable));
            cbNoCalander.setTextColor(this.getResources().getColor(R.color.nonEditable));
            cbmembercard.setTextColor(this.getResources().getColor(R.color.nonEditable));

            // Both icons get the nonEditable color, so no brand color appears on a disabled box,
            // checked or not.
            Drawable checked = GetDrawableMutate(R.drawable.ic_checked,getResources().getColor(R.color.nonEditable));
            Drawable unchecked = GetDrawableMutate(R.drawable.ic_unchecked,getResources().getColor(R.color.nonEditable));

            chk_allow_members.setCompoundDrawablesWithIntrinsicBounds(chk_allow_members.isChecked() ? checked : unchecked, null, null, null);
            chk_do_not_disturb.setCompoundDrawablesWithIntrinsicBounds(chk_do_not_disturb.isChecked() ? checked : unchecked, null, null, null);
            cbNoMAG.setCompoundDrawablesWithIntrinsicBounds(cbNoMAG.isChecked() ? checked : unchecked, null, null, null);
            cbOnWatch.setCompoundDrawablesWithIntrinsicBounds(cbOnWatch.isChecked() ? checked : unchecked, null, null, null);
            cbNewsByte.setCompoundDrawablesWithIntrinsicBounds(cbNewsByte.isChecked() ? checked : unchecked, null, null, null);
            cbOptLeg.setCompoundDrawablesWithIntrinsicBounds(cbOptLeg.isChecked() ? checked : unchecked, null, null, null);
            cbOtpBranch.setCompoundDrawablesWithIntrinsicBounds(cbOtpBranch.isChecked() ? checked : unchecked, null, null, null);
            cbNoLable.setCompoundDrawablesWithIntrinsicBounds(cbNoLable.isChecked() ? checked : unchecked, null, null, null);
            cbNoCalander.setCompoundDrawablesWithIntrinsicBounds(cbNoCalander.isChecked() ? checked : unchecked, null, null, null);

            cbmembercard.setCompoundDrawablesWithIntrinsicBounds(cbmembercard.isChecked() ? checked : unchecked, null, null, null);
        }
    }



    /**
     * Holds one parsed ITEM: DESC is the text shown in the picker and in the field, and CODE is
     * the value stored in the view's tag. Entries in statusList and branchList have both fields
     * accepted by HasValue, per the check in getDropDownList.
     */
    class DropDown {
        String DESC;
        String CODE;
    }

}
