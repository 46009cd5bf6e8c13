package com.ElneZa.MemberSuite.GameZone;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.AppTest;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.ResourceMessagesDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the engagement tests (game zone, surveys, voting, smart scan): the app pointed at the
 * stand-in server, the member jdoe signed in, the event ANNUAL27 chosen and its texts fetched, all
 * with the app's own requests.
 */
public abstract class EngageTest extends AppTest {
    public static final String EVENT = "ANNUAL27";

    @Before
    public void signInAndChooseEvent() {
        Constants.WSUrl = server.getServiceUrl();
        post("GetData", "GetResources", "", "", new ResourceMessagesDB(app()));
        String reply = post("LoginAuth", "", "", CommonFunctions.getLoginParam("", "jdoe", "demo1234"), null);
        UserInfoParser parser = new UserInfoParser(app());
        parser.SetResponse(reply);
        parser.InsertRecodsFromResponce();
        AppSharedPref.putString(AppSharedPref.UserID, parser.getString("ID"));
        parser.close();
        post("GetData", "GetEvents", "MEETING_CODE=" + EVENT, "", ClientMappingProxyClass.getNewEventInfoParser(app()));
        AppSharedPref.putString("EventCode", EVENT);
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Posts one request as the app does (getRequestBody) and stores the reply in db, if given. */
    public static String post(String method, String name, String where, String param, MainDB db) {
        final String[] reply = {null};
        WSRequest request = new WSRequest(Constants.WSUrl + "/" + method, "", new RunnableResponse() {
            @Override
            public void run() {
                reply[0] = Response == null ? "" : Response;
            }
        }, WSResponce.METHOD_POST);
        request.AddParameters("request body", CommonFunctions.getRequestBody(name, where, param));
        request.SetUploadJsonResponce(true);
        if (db != null) request.SetdatabaseObj(db);
        WSResponce responce = new WSResponce(app());
        responce.AddRequest(request);
        responce.StartInBackGround();
        waitFor(() -> reply[0] != null);
        return reply[0];
    }

    /** The home screen with fragment opened on it, as the dashboards and lists open a screen. */
    public static HomeScreen open(MainFragment fragment) {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        home.mTabStacker.push(fragment);
        waitFor(() -> fragment.getView() != null);
        return home;
    }

    /** Whether the dialog shown last (the CustomDialog alerts) shows text. */
    public static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text);
    }

    /** The texts of the TextViews under view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }
}
