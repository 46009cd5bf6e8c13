/*
 * Obtains a token by logging in through a web page, then saves it on the server, and returns
 * RESULT_OK only when the save reply reports success. onCreate shows a modal progress dialog, sets
 * up the WebView and clears cookies. getUserDetails then posts a request whose reply reaches
 * startDrawing. startDrawing hands the parsed login details to an HLTokenWebViewClient and loads
 * the login URL, and its TokenListener passes a non-empty token to updateTokenDetails, whose reply
 * reaches runUpdateToken. Each failing branch shown finishes with RESULT_CANCELED, and the error
 * branch of startDrawing adds error_code and error_message extras.
 */
package com.ElneZa.MemberSuite.Connect;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.ErrorInfo;
import com.ElneZa.MemberSuite.bean.UserLoginDetailsHL;
import com.ElneZa.MemberSuite.parser.ErrorCodeParser;
import com.ElneZa.MemberSuite.parser.HLUserLoginDetailParser;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.HLTokenWebViewClient;

public class HLTokenActivity extends BaseActivity {

    private final String TAG = HLTokenActivity.class.getSimpleName();
    /**
     * Shown from onCreate until a reply ends the flow; it is dismissed in the error branch of
     * startDrawing, in runUpdateToken and again in onDestroy.
     */
    private ProgressDialog progressDialog;
    /**
     * Bound in onCreate before getUserDetails starts the request, so it exists when startDrawing
     * replaces its client and loads the login page.
     */
    private WebView wv_token;


    /**
     * Handles the login-details reply. An empty reply, or details that parse to null, finishes
     * the screen with RESULT_CANCELED.
     */
    private RunnableResponse startDrawing = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                ErrorCodeParser errorCodeParser = new ErrorCodeParser(Response);
                ErrorInfo errorInfo = errorCodeParser.GetErrorInfo();
                // A plain substring test on the raw reply text, not a parsed field: any reply
                // containing ERROR_MESSAGE goes to the error branch.
                if (!Response.contains("ERROR_MESSAGE")) {
                    UserLoginDetailsHL userLoginDetailsHL = new HLUserLoginDetailParser(Response).getUserDetails();
                    if (userLoginDetailsHL != null) {
                        // The client receives the landing URL, the page element IDs for user name,
                        // password and submit, the stored user name and password, and the token
                        // cookie name, and it reports back through the TokenListener below.
                        wv_token.setWebViewClient(new HLTokenWebViewClient(true,
                                userLoginDetailsHL.getLANDING_URL(),
                                userLoginDetailsHL.getLOGIN_USER_NAME_ID(),
                                userLoginDetailsHL.getLOGIN_PASSWORD_ID(),
                                userLoginDetailsHL.getLOGIN_SUBMIT_ID(),
                                userLoginDetailsHL.getLOGGED_IN_USER_NAME(),
                                userLoginDetailsHL.getLOGGED_IN_USER_PASSWORD(),
                                userLoginDetailsHL.getTOKEN_COOKIE_NAME(),
                                new HLTokenWebViewClient.TokenListener() {
                                    @Override
                                    public void onTokenReceived(String token) {
                                        // An empty token cancels the screen without an extras
                                        // Intent, unlike the ERROR_MESSAGE branch.
                                        if (CommonFunctions.HasValue(token)) {
                                            updateTokenDetails(token);
                                        } else {
                                            setResult(RESULT_CANCELED);
                                            finish();
                                        }
                                    }
                                }));
                        // The load starts only after the client is set, so the client receives the
                        // callbacks for this first page.
                        wv_token.loadUrl(userLoginDetailsHL.getLOGIN_URL());
                    } else {
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                }
                else{
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    // The caller gets the server's code and message in the result Intent under
                    // error_code and error_message.
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("error_code",errorInfo.getERROR_CODE());
                    returnIntent.putExtra("error_message",errorInfo.getERROR_MESSAGE());
                    setResult(RESULT_CANCELED,returnIntent);
                    finish();
                }
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    };




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this line has to stay ahead
        // of it.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        setContentView(R.layout.activity_hl_token);
        // Together with the non-cancelable dialog, this keeps a stray touch from ending the flow
        // early.
        setFinishOnTouchOutside(false);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getMessage(this, "APP_Loading_dots"));
        progressDialog.setIndeterminate(false);
        progressDialog.getWindow().setGravity(Gravity.CENTER);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(android.R.attr.progressBarStyleSmallTitle);
        progressDialog.show();

        wv_token = (WebView) findViewById(R.id.wv_token);
        // Scale 1 together with the overview mode and wide viewport settings below lets the page
        // open zoomed out to fit the WebView width.
        wv_token.setInitialScale(1);
        wv_token.getSettings().setJavaScriptEnabled(true);

        wv_token.getSettings().setLoadWithOverviewMode(true);
        wv_token.getSettings().setUseWideViewPort(true);
        wv_token.getSettings().setBuiltInZoomControls(true);
        wv_token.getSettings().setDisplayZoomControls(false);
        wv_token.setScrollbarFadingEnabled(true);
        wv_token.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv_token.getSettings().setSupportMultipleWindows(false);
        wv_token.getSettings().setDomStorageEnabled(true);
        // Runs before any page loads, so the login starts without cookies left from an earlier
        // session; removeAllCookies gets no callback and flush writes the cleared store out.
        clearCookies(this);
        getUserDetails();
    }

    private void getUserDetails() {

        // The reply is delivered to startDrawing, and the request body is built from the
        // GetLoginDetailHL string resource.
        WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/GetDataForum", "", startDrawing, WSResponce.METHOD_POST);

        WSResponce wsResponce = new WSResponce(this);
        wsRequest.AddParameters("request body", CommonFunctions.getRequestBody(this.getString(R.string.GetLoginDetailHL, this), "", ""));

        wsRequest.SetUploadJsonResponce(true);
        wsResponce.AddRequest(wsRequest);
        // The WSResponce dialog is turned off because the activity's own progressDialog, shown in
        // onCreate, already covers the wait.
        wsResponce.showProgressDialog(false);
        wsResponce.Start();

    }

    private RunnableResponse runUpdateToken = new RunnableResponse() {
        @Override
        public void run() {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

            if (CommonFunctions.HasValue(Response)) {
                String errorMesg = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                if (errorMesg.equalsIgnoreCase("success")) {
                    // Any ERROR_MESSAGE other than "success" (case ignored) counts as failure.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    };


    /**
     * Sends the token, wrapped by getUpdateTokenParam, to InsertUpdateForum; runUpdateToken then
     * decides between RESULT_OK and RESULT_CANCELED from the reply.
     */
    private void updateTokenDetails(String token) {
        WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/InsertUpdateForum", "", runUpdateToken,
                WSResponce.METHOD_POST);
        WSResponce wsResponce = new WSResponce(this);
        String tokenParam = CommonFunctions.getUpdateTokenParam(token);
        wsRequest.AddParameters("request body", CommonFunctions.getRequestBody(this.getString(R.string.UpdateTokenHL, this), "", "", tokenParam));
        wsRequest.SetUploadJsonResponce(true);
        wsResponce.AddRequest(wsRequest);
        wsResponce.showProgressDialog(false);
        wsResponce.Start();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        // Clears the static flag shared through RunnableResponse when this screen is destroyed,
        // whatever result it ended with.
        RunnableResponse.isTokenScreenStarted = false;
    }

    /**
     * Overrides the BaseActivity hook and wipes every cookie in the app-wide CookieManager, not
     * only those of this WebView.
     */
    @Override
    public void clearCookies(Context context) {
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();

    }


}
