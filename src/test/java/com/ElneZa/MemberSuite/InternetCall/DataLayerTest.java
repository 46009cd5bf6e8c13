package com.ElneZa.MemberSuite.InternetCall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ElneZa.MemberSuite.AppTest;
import com.ElneZa.MemberSuite.Databases.MainMenuDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.OrganzationController;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.DatabaseController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The data layer: requests through WSRequest into the app's tables. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private String post(String url, String body, MainDB db) {
        WSRequest request = new WSRequest(url, "", null, WSResponce.METHOD_POST);
        request.AddParameters("request body", body);
        request.SetUploadJsonResponce(true);
        if (db != null) request.SetdatabaseObj(db);
        return request.excuteRequest(context);
    }

    private int menuRows(String where) {
        MainMenuDB db = new MainMenuDB(context);
        post(server.getServiceUrl() + "/GetData", CommonFunctions.getRequestBody("GetMainMenu", where, ""), db);
        int count = db.GetCount();
        db.close();
        return count;
    }

    @Test
    public void orgInfoIsStoredAndCounted() {
        String reply = post(Constants.WsMainURL + "/GetOrgInfo", CommonFunctions.getOrgInfoParam(Constants.Org_Group, "18.6"), null);
        DatabaseController db = new DatabaseController(context);
        db.ChangeEndTag("ITEM");
        db.SetResponse(reply);
        db.InsertRecodsFromResponce();
        db.close();
        assertEquals(1, new OrganzationController().GetOrgCount("select * from tblOrganization", context));
    }

    @Test
    public void getDataStoresOnlyMatchingRowsAndInsertedRecordsComeBack() {
        assertEquals(1, menuRows("MENU_NAME='NEWS'"));
        post(server.getServiceUrl() + "/InsertUpdateRecord", CommonFunctions.getRequestBody("GetMainMenu", "",
                "<ROOT><ITEM><MENU_NAME>GUIDE</MENU_NAME><MENU_TEXT>Guide</MENU_TEXT></ITEM></ROOT>"), null);
        assertEquals(2, menuRows("MENU_NAME='GUIDE'"));
    }

    @Test
    public void serverErrorAndUnreachableServerEndWithoutACrash() {
        server.setErrorMode(true);
        assertTrue(post(server.getServiceUrl() + "/GetData", CommonFunctions.getRequestBody("GetMainMenu", "", ""), new MainMenuDB(context))
                .startsWith("Server returned HTTP 500"));
        assertEquals(0, new MainMenuDB(context).GetCount());
        String url = server.getServiceUrl();
        server.stop();
        post(url + "/GetData", CommonFunctions.getRequestBody("GetMainMenu", "", ""), new MainMenuDB(context));
        assertEquals(0, new MainMenuDB(context).GetCount());
    }

    @Test
    public void getCarriesItsParametersInTheQuery() {
        WSRequest request = new WSRequest(server.getApiUrl() + "resources/categories", "", null, WSResponce.METHOD_GET);
        request.AddParameters("categoryName", "Webinar Recordings");
        String reply = request.excuteRequest(context);
        assertTrue(reply, reply.contains("Webinar Recordings") && !reply.contains("Standards"));
    }
}
