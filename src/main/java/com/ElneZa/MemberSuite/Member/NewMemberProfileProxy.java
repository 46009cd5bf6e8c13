/*
 * Shows a member profile that, for the duplicate-directory module, reads the member record from a
 * local member-locator database and requests fresh data with a POST to the GetDataConnect web
 * service. Other modules fall through to the parent's behaviour. initializeConnect first sets
 * isMyProfile, then calls initializeUserInfo to fill UserConn, and then either fetches the person
 * info or shows the record already held. The contact list gains a branch row for this module, and
 * getLabelTextView recolours each row and puts a short prefix before phone numbers.
 */
package com.ElneZa.MemberSuite.member;

import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;

import com.ElneZa.MemberSuite.Databases.MemberLocatorLRDB;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.NewMemberProfile;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;

public class NewMemberProfileProxy extends NewMemberProfile{

    /**
     * Module name that switches each override below onto the member-locator path; it is compared
     * ignoring case.
     */
    public static final String DUP_DIRECTORY_MODULE = "DUP_MEMBER_LOCATOR";

    /**
     * Despite its name this sets the arguments on the current object and returns that same object,
     * so no new fragment is created; the five values are stored under the keys shown.
     */
    public NewMemberProfileProxy newInstance(String member_id, boolean isCompany, String module, String mapPins, String LOCAL_NUMBER) {

          final Bundle args = new Bundle();
          args.putString("ID", member_id);
          args.putBoolean("isCompany", isCompany);
          args.putString("module", module);
          args.putString("mapPins", mapPins);
          args.putString("LOCAL_NUMBER", LOCAL_NUMBER);
          setArguments(args);

          return this;
      }

    @Override
    protected void initializeUserInfo(String module) {
        // Module must be non-null here, because equalsIgnoreCase is called on it.
        if (module.equalsIgnoreCase(DUP_DIRECTORY_MODULE)) {
            // The record comes from the local member-locator store by MemberID, and the database
            // is closed once it has been read.
            MemberLocatorLRDB db = new MemberLocatorLRDB(getContext());
            UserConn = db.getFromID(MemberID);
            db.close();
        } else {
            super.initializeUserInfo(module);
        }
    }

    @Override
    public void initializeConnect() {

        try {

            // MemberID must be non-null, since equals is called on it; the result marks whether
            // the profile is the signed-in user's own.
            isMyProfile = MemberID.equals(GetUserID());

            // This must run before the test below, because that test reads UserConn; the test's
            // first part amounts to "UserConn is non-null and has an ID".
            initializeUserInfo(module);

            //-----------------------------------------------------------------------
            //	Fetch the person info when the network is reachable and either
            //	the record is missing for a module that needs it, or the call
            //	comes from the member locator or a group member list.
            //-----------------------------------------------------------------------
            if((!((this.UserConn != null && (this.UserConn == null  ||  CommonFunctions.HasValue(this.UserConn.ID)))           ||
                    	(!this.module.equalsIgnoreCase("LEFT_CONNECT") 		&&
                    !this.module.equalsIgnoreCase("EVENT_CONNECT")  	&&
                    !this.module.equalsIgnoreCase("HIGHER_LOGIC_MODULE")  &&
                    !this.module.equalsIgnoreCase("HIGHER_LOGIC_LIBRARY") && !this.module.equalsIgnoreCase("GROUP_MEMBER")&&
                    !this.module.equalsIgnoreCase("NEWS_MODULE"))) ||
                    module.equalsIgnoreCase(DUP_DIRECTORY_MODULE) || module.equalsIgnoreCase("MEMBER_LOCATOR") ||
                    module.equalsIgnoreCase("GROUP_MEMBER"))
                    && CommonFunctions.checkNetworkRechability(getContext()))
            {
                // Example: module NEWS_MODULE with a held record that has an ID skips the fetch,
                // while module MEMBER_LOCATOR or GROUP_MEMBER fetches whenever the network is
                // reachable, even if a record is held.
                getPersonInfo(MemberID);
            }
            //-----------------------------------------------------------------------
            //	Otherwise simply display the information already known.
            //-----------------------------------------------------------------------
            else
            {
                // When offline and no record with an ID is held, nothing is shown.
                if(this.UserConn != null && CommonFunctions.HasValue(this.UserConn.ID))
                    showData();
            }
        }catch (Exception e){
            // Any failure in this setup is printed and logged but not rethrown, so the screen
            // stays as it was.
            e.printStackTrace();
            log("new mem profile catch: "+ e.getMessage());
        }
    }

    @Override
    protected void getPersonInfo(String personID) {
        if (this.module.equalsIgnoreCase(DUP_DIRECTORY_MODULE)) {
            // The reply is handled by runnablePersonInfo, which is the same callback the parent's
            // profile screen uses.
            WSRequest request =
                    new WSRequest(Constants.WSUrl+"/GetDataConnect","",runnablePersonInfo	,WSResponce.METHOD_POST);
            WSResponce responce = new WSResponce(getContext());

            //-----------------------------------------------------------------------
            // Determine our connection type
            //-----------------------------------------------------------------------
            String conn_to = "MOSAIC";
            if(module.equalsIgnoreCase("HIGHER_LOGIC_MODULE")		||
                    module.equalsIgnoreCase("HIGHER_LOGIC_LIBRARY"))	{
                if(!isHigherLogic){
                    if(this.isYM){
                        conn_to="YM";
                    }
                }else
                    conn_to ="HL";
            } else if (module.equalsIgnoreCase("GROUP_MEMBER") && isHigherLogic)
                conn_to = "HL";
            // The request parameter is built from the person ID and the connection type, which
            // stays MOSAIC unless one of the module checks above changes it.
            String param = CommonFunctions.getPersonInfoParam(personID,conn_to);
            request.AddParameters("request body",
                    CommonFunctions.getRequestBody(getResourceString(R.string.GetPersonInfoSecondary, this),"",param));

            request.SetUploadJsonResponce(true);
            responce.AddRequest(request);
            // The request is also kept in the static WSResponce.currentReq before it starts, so
            // that state is shared by every screen using WSResponce.
            WSResponce.currentReq = request;
            responce.Start();
        }else
            super.getPersonInfo(personID);
    }

    @Override
    protected void addPhones() {

        // The base phone rows are added first, so the branch row always appears after them.
        super.addPhones();

        if(UserConn == null)
            return;

        if(module.equalsIgnoreCase(DUP_DIRECTORY_MODULE)){

                    // The member's BRANCH is added under the App_Branch label.
                    addviewIfValue(llContactFields, getMessage(getContext(),"App_Branch"), UserConn.BRANCH);
        }

    }

    @Override
    protected View getLabelTextView(String label, String text) {
        // The parent builds the row and fills txtText and imgItem, which this method then restyles
        // for the same row.
        View lay = super.getLabelTextView(label, text);
        txtText.setTextColor(brandcolor);
        // A row with an empty label also gets the branch icon.
        if(label.equals(getMessage(getContext(),"App_Branch"))  ||  label.equals(""))
            imgItem.setImageResource(R.drawable.ic_branch);


        if(module.equalsIgnoreCase(DUP_DIRECTORY_MODULE)) {
            // Only the home, work and cell rows are rewritten, and only for the
            // duplicate-directory module.
            if (label.equals(getMessage(getContext(), "APP_Homephone"))
                    || label.equals(getMessage(getContext(), "APP_Workphone"))
                    || label.equals(getMessage(getContext(), "APP_CELLPHONE"))) {
                String c;
                if (label.equals(getMessage(getContext(), "APP_Homephone")))
                    c = "";
                else if (label.equals(getMessage(getContext(), "APP_Workphone")))
                    c = getMessage(getContext(), "APP_Work");
                else if (label.equals(getMessage(getContext(), "APP_CELLPHONE")))
                    c = getMessage(getContext(), "APP_Cell");
                else
                    c = "";
                // Example: a work row with text 555-1234 becomes the APP_Work message, a space,
                // then 555-1234; a home row becomes " 555-1234", with a leading space.
                SpannableString phoneText = new SpannableString(c + " " + text);
                txtText.setText(phoneText);
            }
        }
        return lay;
    }

}
