/*
 * Sends usage-analytics events to the web service. The public overloads lead either into
 * SendAnalyticDetails or straight into callAnalytics. SendAnalyticDetails works out the module
 * name and product code from the stored event code and from BaseActivity's current module state.
 * callAnalytics builds a POST request to InsertUpdateRecord and queues it on a WSResponce. The
 * Context given to the constructor supplies the class name used for the profile checks, and the
 * context for the request, the device ID and the request-name string. AppSharedPref must be
 * initialised first, because the event code and user ID are read from it.
 */
package com.ElneZa.MemberSuite;

import android.content.Context;
import android.util.Log;

import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;

public class AppAnalytic {
    /**
     * Context used to build the request and to read the Android ID and the InsertAnalytic string
     * resource.
     */
    Context Ctx;
    /**
     * Runtime class name of the constructing context. A name containing "UserProfile" forces the
     * module to "PROFILE" and keeps the caller's product code unchanged.
     */
    String ClassName = "";

    public AppAnalytic(Context C) {
        this.Ctx = C;
        ClassName = C.getClass().getName();
    }


    /**
     * Only overload that passes a callback; every other field is empty, so the module always comes
     * from getModuleName.
     */
    public void SendAnalytic(String AnalyticType, boolean ignoreModule,
                             RunnableResponse run) {
        SendAnalyticDetails(AnalyticType, "", "", "", "", "", ignoreModule, false, "", run);
    }


    public void SendAnalytic(String AnalyticType, String SubModule,
                             String Itemcode, String ProductCode, String SubCode) {
        SendAnalytic(AnalyticType, "", SubModule, Itemcode, ProductCode, SubCode, false, false, "");
    }

    public void SendAnalytic(String AnalyticType, String SubModule,
                             String Itemcode, String ProductCode, String SubCode,
                             boolean ignoreModule) {
        SendAnalytic(AnalyticType, "", SubModule, Itemcode, ProductCode, SubCode, ignoreModule, false, "");
    }

    public void SendAdClickAnalytic(String AnalyticType, String Module, String SubModule,
                                    String Itemcode, String ProductCode, String SubCode,
                                    boolean ignoreModule, boolean isLeftMenu) {
        SendAnalytic(AnalyticType, Module, SubModule, Itemcode, ProductCode, SubCode, ignoreModule, isLeftMenu, "");
    }


    public void SendAnalytic(String AnalyticType, String Module,
                             String SubModule, String Itemcode, String ProductCode,
                             String SubCode, boolean ignoreModule, boolean isLeftMenu, String DESCRIPTION) {
        SendAnalyticDetails(AnalyticType, Module, SubModule, Itemcode, ProductCode, SubCode, ignoreModule, isLeftMenu, DESCRIPTION, null);
    }

    /**
     * Bypasses SendAnalyticDetails: module and submodule are sent exactly as given, with no
     * event-code substitution and no log line.
     */
    public void SendAnalytic(String AnalyticType, String Module, String SubModule, String item_code) {
        String productCode = "";
        String subCode = "";
        String itemCode = item_code;
        String DESCRIPTION = "";
        callAnalytics(Module, SubModule, productCode, subCode, AnalyticType, itemCode, DESCRIPTION, null);
    }

    /**
     * Also goes straight to callAnalytics, so the caller must supply the final module and product
     * code.
     */
    public void SendAnalytic(String AnalyticType, String Module,
                             String SubModule, String Itemcode, String ProductCode,
                             String SubCode, String DESCRIPTION) {
        callAnalytics(Module, SubModule, ProductCode, SubCode, AnalyticType, Itemcode, DESCRIPTION, null);
    }


    /**
     * A non-empty module argument wins over the derived one. The derived one depends on the flags,
     * the stored event code and the current activity state.
     */
    public void SendAnalyticDetails(String AnalyticType, String module,
                                    String SubModule, String Itemcode, String ProductCode,
                                    String SubCode, boolean ignoreModule, boolean isLeftMenu, String DESCRIPTION, RunnableResponse run) {
        String Module = "";

        if (CommonFunctions.HasValue(module)) {
            Module = module;
        } else {
            Module = getModuleName(AnalyticType, ignoreModule, isLeftMenu);
        }

        // Example: with event code "E1", product "P9", neither flag set and a Home context, the
        // product sent is "E1". With isLeftMenu true it stays "P9".
        if (!CommonFunctions.HasValue(GetEventCode()) || ignoreModule || isLeftMenu || ClassName.contains("UserProfile")) {
            ProductCode = ProductCode;
        } else {
            ProductCode = GetEventCode();
        }

        // Left-menu events clear the submodule after the module is derived, so both the log line
        // and the request carry an empty one.
        if(isLeftMenu)
            SubModule = "";
        log("Send Analytic: - " + Module + "," + SubModule + "," + ProductCode + "," + SubCode + "," + AnalyticType + "," + Itemcode);
        // On an emulator the event is logged but never sent. callAnalytics repeats this check for
        // callers that reach it directly.
        if (CommonFunctions.isEmulator())
            return;
        callAnalytics(Module, SubModule, ProductCode, SubCode, AnalyticType, Itemcode, DESCRIPTION, run);
    }

    public void callAnalytics(String Module, String SubModule, String ProductCode, String SubCode, String AnalyticType, String Itemcode, String DESCRIPTION, RunnableResponse run) {

        if (CommonFunctions.isEmulator())
            return;
        WSResponce responce = new WSResponce(Ctx);
        // POST to Constants.WSUrl plus "/InsertUpdateRecord". The run callback, which may be null,
        // is handed to the request.
        WSRequest r = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", run, WSResponce.METHOD_POST);

        // The device field is the Android ID with "|Android" appended. The user ID is whatever
        // AppSharedPref holds, empty if nobody is stored.
        String analyticsParam= CommonFunctions.getAppAnalyticsParam(Module, SubModule, ProductCode, SubCode,
                AnalyticType, Itemcode, CommonFunctions.getANDROID_ID(Ctx) + "|Android",
                AppSharedPref.getUserID(), DESCRIPTION);

        r.AddParameters("request body",
                CommonFunctions.getRequestBody(Ctx.getString(R.string.InsertAnalytic), "", "",
                        analyticsParam));

        r.SetUploadJsonResponce(true);
        responce.AddRequest(r);
        responce.StartInBackGround();
    }

    /**
     * Precedence: ignoreModule gives "" outright. Otherwise a left-menu event gives "MENU", then a
     * stored event code or CurrentModule 3 gives "EVENT". Failing those, it uses the current
     * module title for SPONSOR events or the module name for other types, with each word
     * capitalised. The UserProfile check then overrides any of these with "PROFILE".
     */
    private String getModuleName(String AnalyticType, boolean ignoreModule, boolean isLeftMenu) {
        String module = "";
        if (!ignoreModule) {
            if (isLeftMenu) {
                module = "MENU";
            } else if (CommonFunctions.HasValue(GetEventCode()) || BaseActivity.CurrentModule==3) {
                module = "EVENT";
            } else {
                if ("SPONSOR".equalsIgnoreCase(AnalyticType)) {
                    module = CommonFunctions.capitalizeFirstLetterOfEachWord(BaseActivity.CurrentModuleTitle);
                } else {
                    module = CommonFunctions.capitalizeFirstLetterOfEachWord(BaseActivity.CurrentModuleName);
                }
            }

            if (ClassName.contains("UserProfile"))
                module = "PROFILE";
        }
        return module;
    }

    public void log(String s) {
        Log.d("test", s);
    }

    /**
     * Reads the "EventCode" preference, empty when unset; both getModuleName and
     * SendAnalyticDetails depend on it.
     */
    public static String GetEventCode() {
        return AppSharedPref.getString("EventCode", "");
    }

}
