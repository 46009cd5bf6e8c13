package com.ElneZa.MemberSuite.Events;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.AppTest;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the event tests: the app pointed at the stand-in server's organisation service, the
 * member signed in, and the event ANNUAL27 opened from the Events tab as a user opens it; the
 * screens are then reached from the event dashboard's tiles.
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

    /** Fetches the event and makes it the chosen one, as HomeScreen.goNxt does (for the screens nothing opens yet). */
    static void chooseEvent(String meetingCode) {
        post("GetData", "GetEvents", "MEETING_CODE=" + meetingCode, "", ClientMappingProxyClass.getNewEventInfoParser(app()));
        AppSharedPref.putString("EventCode", meetingCode);
    }

    /**
     * The start as a user makes it: the app, the member jdoe signed in (as LogInActivity stores a
     * login), the Events tab, the event's card, its splash, then its dashboard once the event's
     * sync has ended.
     */
    protected HomeScreen openEvent() {
        ShadowAlarmManager.setCanScheduleExactAlarms(true);   // the user allows the reminders' alarms
        HomeScreen home = startHome();
        UserInfoParser parser = new UserInfoParser(app());
        parser.SetResponse(post("LoginAuth", "", "", CommonFunctions.getLoginParam("", "jdoe", "demo1234"), null));
        parser.InsertRecodsFromResponce();
        AppSharedPref.putString(AppSharedPref.UserID, parser.getString("ID"));
        parser.close();
        openEventCard(home, "Annual Conference 2027");
        return home;
    }

    /** The header's back button. */
    protected static void back(HomeScreen home) {
        home.findViewById(R.id.llBackButton).performClick();
        advance(200);
        waitFor(() -> false, 300);
    }

    /** Selects the tab with the title of a TabLayout under root. */
    protected static void selectTab(View root, String title) {
        View v = findText(root, title);
        while (!(v.getParent().getParent() instanceof TabLayout)) v = (View) v.getParent();
        v.performClick();
        advance(200);
        waitFor(() -> false, 300);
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
