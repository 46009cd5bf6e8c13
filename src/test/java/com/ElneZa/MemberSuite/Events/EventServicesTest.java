package com.ElneZa.MemberSuite.Events;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.AppTest;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the event services tests: the app pointed at the stand-in server's organisation
 * service, and the steps the app takes before these screens (sign-in, the chosen event, the
 * event's records fetched into the local tables) done with the app's own requests.
 */
public abstract class EventServicesTest extends AppTest {
    static final String EVENT = "ANNUAL27";

    @Before
    public void pointAtService() {
        Constants.WSUrl = server.getServiceUrl();
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Posts one request as the app does (getRequestBody) and stores the reply in db, if given. */
    static String post(String method, String name, String where, String param, MainDB db) {
        final String[] reply = {null};
        RunnableResponse done = new RunnableResponse() {
            @Override
            public void run() {
                if (reply[0] == null || reply[0].isEmpty()) reply[0] = Response == null ? "" : Response;
            }
        };
        WSRequest request = new WSRequest(Constants.WSUrl + "/" + method, "", done, WSResponce.METHOD_POST);
        request.AddParameters("request body", CommonFunctions.getRequestBody(name, where, param));
        request.SetUploadJsonResponce(true);
        if (db != null) request.SetdatabaseObj(db);
        WSResponce responce = new WSResponce(app());
        responce.AddRequest(request);
        responce.SetRunnableResponce(done);
        responce.StartInBackGround();
        waitFor(() -> reply[0] != null);
        return reply[0];
    }

    /** Signs in as the stand-in's member jdoe the way LogInActivity stores a login. */
    static void signIn() {
        String reply = post("LoginAuth", "", "", CommonFunctions.getLoginParam("", "jdoe", "demo1234"), null);
        UserInfoParser parser = new UserInfoParser(app());
        parser.SetResponse(reply);
        parser.InsertRecodsFromResponce();
        AppSharedPref.putString(AppSharedPref.UserID, parser.getString("ID"));
        parser.close();
    }

    /** Fetches the event into the events table and makes it the chosen event, as HomeScreen.goNxt does. */
    static void chooseEvent(String meetingCode) {
        post("GetData", "GetEvents", "MEETING_CODE=" + meetingCode, "", ClientMappingProxyClass.getNewEventInfoParser(app()));
        AppSharedPref.putString("EventCode", meetingCode);
    }

    /** The texts of the TextViews under view. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }
}
