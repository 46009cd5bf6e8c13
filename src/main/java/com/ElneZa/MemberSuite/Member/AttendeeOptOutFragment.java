/*
 * Shows the attendee opt-out setting for the current event as a switch, seeded from the locally
 * stored event record that getEventInfo returns. When the user changes the switch, updateOptOut
 * posts the new state to InsertUpdateRecord. On a "success" reply, retrieveEventInfo fetches the
 * event details again, and startDrawing writes them to local storage and re-reads them. The switch
 * then matches what was stored. The listener only sends a request when the switch differs from
 * eventInfo.OPT_OUT_LIST, so syncing the switch from stored data does not start another request.
 */
package com.ElneZa.MemberSuite.Member;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.google.android.material.switchmaterial.SwitchMaterial;

public class AttendeeOptOutFragment extends BaseEventDetailFragment {

    private final String TAG="AttendeeOptOutFragment";
    private TextViewPlus txt_opt_out;
    private SwitchMaterial switch_optout;
    private NewEventInfo eventInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_attendee_optout, null);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        AppSharedPref.putBoolean(AppSharedPref.showAdds,false);
        ChangeFontSize=false;


        // Loaded before onViewCreated so that setOptoutSwitch, the last step there, already has
        // the stored flag.
        eventInfo = getEventInfo();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        txt_opt_out = view.findViewById(R.id.txt_opt_out);
        txt_opt_out.setTag("donotchangefont");
        txt_opt_out.setText(getMessage(getContext(), "App_Optout_Attendee"));
        txt_opt_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forwards a tap on the label to the switch, which runs the same listener and may
                // send an update.
                switch_optout.performClick();
            }
        });

        switch_optout = view.findViewById(R.id.switch_optout);
        switch_optout.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                // Setting the state the switch already has does not fire the listener again. This
                // branch only recolours the track: brand colour when on, a fixed colour when off.
                if (isChecked) {
                    switch_optout.setChecked(true);
                    switch_optout.setTrackTintList(ColorStateList.valueOf(MainFragment.brandcolor));
                } else {
                    switch_optout.setChecked(false);
                    switch_optout.setTrackTintList(ColorStateList.valueOf(Color.parseColor("#28787880")));
                }

                // Example: the stored flag is false and the user turns the switch on, so true !=
                // false and a request is sent. When setOptoutSwitch applies a stored true, the
                // values are equal and nothing is sent.
                if (eventInfo !=null && eventInfo.OPT_OUT_LIST != isChecked) {
                    updateOptOut();
                }
            }
        });

        setOptoutSwitch();
    }

    private void setOptoutSwitch() {

        if(eventInfo!=null)
            switch_optout.setChecked(eventInfo.OPT_OUT_LIST);
    }

    private void updateOptOut() {

        WSResponce webRequestManager = new WSResponce(getContext());
        WSRequest webRequest = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runOptOut, WSResponce.METHOD_POST);

        // The switch's current state goes to the server as "1" for on or "0" for off.
        String Params=CommonFunctions.getUpdateOptOutParam(GetUserID(),GetEventCode(),(switch_optout.isChecked())?"1":"0","0");

        webRequest.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.UpdateOptOutAttendee),"","",Params));
        webRequest.SetUploadJsonResponce(true);
        webRequestManager.AddRequest(webRequest);
        webRequestManager.Start();
    }

    private RunnableResponse runOptOut = new RunnableResponse() {
        @Override
        public void run() {
            String errCode=super.performRun(getContext());
            // For codes 21 or 22 the callback stops here, and the shared currentReq is left as it
            // is.
            if(errCode.equals("21") || errCode.equals("22"))
                return;

            WSResponce.currentReq=null;
            if(CommonFunctions.HasValue(Response))
            {
                String ErrorMRG= CommonFunctions.GetFieldFromXML(Response,"ERROR_MESSAGE");
                // Any reply other than "success" (case-insensitive) is shown to the user as it
                // came back, and no refresh is made.
                if(ErrorMRG.equalsIgnoreCase("success")) {
                    retrieveEventInfo();
                }
                else
                {
                    ShowAlert(ErrorMRG);
                }
            }
        }
    };

    private void retrieveEventInfo() {

        WSResponce webRequestManager = new WSResponce(getContext());
        WSRequest webRequest = new WSRequest(Constants.WSUrl + "/GetData", "", startDrawing, WSResponce.METHOD_POST);

        String Params=CommonFunctions.getMeetingParam(GetEventCode());
        webRequest.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetEventDetail,this),"",Params));
        webRequest.SetUploadJsonResponce(true);
        webRequestManager.AddRequest(webRequest);
        webRequestManager.Start();
    }

    private RunnableResponse startDrawing = new RunnableResponse() {

        @Override
        public void run() {


            // The local record is updated only when the fetch succeeded.
            if(isSuccess)
            {

                Constants.IsWSCalled=true;
                NewEventInfoParser eventinfoParser=new NewEventInfoParser(getContext());
                eventinfoParser.SetResponse(Response);
                eventinfoParser.UpdateOnly=true;
                eventinfoParser.InsertRecodsFromResponce();
                eventinfoParser.close();
            }

            // This runs on failure too. The switch is then reset to the stored value, which
            // matches eventInfo, so the listener sends no new request.
            eventInfo = getEventInfo();
            setOptoutSwitch();
        }
    };
}
