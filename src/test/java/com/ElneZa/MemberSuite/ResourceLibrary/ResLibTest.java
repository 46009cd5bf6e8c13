package com.ElneZa.MemberSuite.ResourceLibrary;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.MemberTest;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.DatabaseController;
import com.ElneZa.MemberSuite.utility.MainFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the resource library and handout tests: jdoe signed in, the organisation's settings
 * stored, the main window open with the screen on its stack, as the module menu opens it.
 */
public abstract class ResLibTest extends MemberTest {

    protected HomeScreen home;

    /** Signs in, opens the main window and the screen on its stack, as the module menu does. */
    protected void open(MainFragment screen) {
        signIn();
        loadOrgSettings();
        show(screen);
    }

    /** Opens the main window with screen on its stack. */
    protected void show(MainFragment screen) {
        home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        home.mTabStacker.push(screen);
        waitFor(() -> screen.getView() != null);
    }

    /** Posts one GetData request as the app does and stores the reply in db. */
    static void post(String name, String where, String param, MainDB db) {
        final boolean[] done = {false};
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", new RunnableResponse() {
            @Override
            public void run() {
                done[0] = true;
            }
        }, WSResponce.METHOD_POST);
        request.AddParameters("request body", CommonFunctions.getRequestBody(name, where, param));
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(db);
        WSResponce responce = new WSResponce(RuntimeEnvironment.getApplication());
        responce.AddRequest(request);
        responce.StartInBackGround();
        waitFor(() -> done[0]);
    }

    /** Stores the organisation's settings (GetOrgDetail) as CommonActivity.startDrawingOrg does after GetOrgInfo. */
    static void loadOrgSettings() {
        DatabaseController db = new DatabaseController(RuntimeEnvironment.getApplication());
        db.ChangeEndTag("ITEM");
        db.Org_ID = "1";
        db.UpdateOnly = true;
        post("GetOrgDetail", "", "", db);
    }

    /** The first shown TextView under root whose text contains text, or null. */
    static TextView find(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text))
            return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    protected boolean shows(String text) {
        return find(home.getWindow().getDecorView(), text) != null;
    }

    /** Clicks the row (the parent chain up to a clickable view) that shows text. */
    protected void tap(String text) {
        View v = find(home.getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

}
