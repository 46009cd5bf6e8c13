/*
 * Runs a web sign-in inside a small window with a WebView and reports the outcome to the caller as
 * an activity result. onCreate reads the SSO settings and start url from the intent, sets up the
 * WebView and cookies, then asks the web service for the user's auth details. The startDrawing
 * callback passes those details to an SSOSignInWebViewClient and loads the url. The client's
 * TokenListener ends the activity with RESULT_OK or RESULT_CANCELED. A service error ends it with
 * RESULT_CANCELED plus the error extras. One progress dialog, shown in onCreate, is shared by
 * every exit path, and each path dismisses it.
 */
package com.ElneZa.MemberSuite.utility;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.ErrorInfo;
import com.ElneZa.MemberSuite.bean.SSOAuthDetail;
import com.ElneZa.MemberSuite.bean.SSOSettingsDetail;
import com.ElneZa.MemberSuite.parser.ErrorCodeParser;
import com.ElneZa.MemberSuite.parser.SSOAuthDetailParser;

public class SSOSignInActivity extends BaseActivity {
	private String url;

    private WebView wv_token;
	private final String TAG = "SSOSignInActivity";

	private ProgressDialog progressDialog;

	private SSOSettingsDetail ssoSettingsDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this call has
		// to come first.
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

		if(getWindow() != null){
			// Wrap-content sizing makes the screen a small window, and the tap-outside rule below
			// relies on that.
			getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		setContentView(R.layout.activity_sso_signin);

		// Keeps a tap outside the window from closing the screen before a result is set.
		setFinishOnTouchOutside(false);
		// Both extras are optional. Without sso_detail, ssoSettingsDetail stays null and the web
		// view client's onPageFinished does nothing, so no token is ever reported.
		if (getIntent() != null) {
			if(getIntent().hasExtra("sso_detail")) {
				ssoSettingsDetail = (SSOSettingsDetail) getIntent().getSerializableExtra("sso_detail");
			}
			if(getIntent().hasExtra("url")) {
				url = getIntent().getStringExtra("url");
			}
		}

		progressDialog = new ProgressDialog(SSOSignInActivity.this);
		progressDialog.setMessage(getMessage(SSOSignInActivity.this, "APP_Loading_dots"));
		progressDialog.setIndeterminate(false);
		progressDialog.getWindow().setGravity(Gravity.CENTER);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setProgressStyle(android.R.attr.progressBarStyleSmallTitle);
		// The dialog is non-cancelable and stays up until one of the callback paths below
		// dismisses it.
		progressDialog.show();

        wv_token = findViewById(R.id.wv_token);
		// A scale of 1, together with overview mode and a wide viewport, zooms the page out to fit
		// its width on the screen.
		wv_token.setInitialScale(1);
		wv_token.getSettings().setJavaScriptEnabled(true);
		wv_token.getSettings().setLoadWithOverviewMode(true);
		wv_token.getSettings().setUseWideViewPort(true);
		wv_token.getSettings().setBuiltInZoomControls(true);
		wv_token.getSettings().setDisplayZoomControls(false);
		wv_token.setScrollbarFadingEnabled(true);
		//child webview
		wv_token.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		wv_token.getSettings().setSupportMultipleWindows(false);

		wv_token.getSettings().setDomStorageEnabled(true);
		// A fixed desktop browser user agent is sent with every page this view loads.
		wv_token.getSettings().setUserAgentString("Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.0.4) Gecko/20100101 Firefox/4.0");

		// Cookies are accepted, including third-party cookies from API 21 on, so the sign-in site
		// can set the cookie the client looks for and CookieSyncManager can sync it later.
		CookieManager cookieManager = CookieManager.getInstance();
		CookieManager.setAcceptFileSchemeCookies(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			cookieManager.setAcceptThirdPartyCookies(wv_token, true);
		}
		// Called last because its callback sets the web view client and loads the url, so the
		// WebView must already be set up.
		getSSOAuthDetails();
	}

	private void getSSOAuthDetails() {
		// Without a network connection an alert is shown and no request is sent.
		if(CommonFunctions.checkNetworkRechability(SSOSignInActivity.this)){
			String urlMethodName = "GetUserAuthentication";
			// POSTs to Constants.WSUrl + "/GetUserAuthentication"; startDrawing runs with the
			// response text.
			WSRequest wsRequest = new WSRequest(Constants.WSUrl+"/"+urlMethodName, "",
					startDrawing, WSResponce.METHOD_POST);

			WSResponce wsResponce = new WSResponce(this);
			wsRequest.AddParameters("request body", CommonFunctions.getRequestBody("", "", ""));
			wsRequest.SetUploadJsonResponce(true);
			wsResponce.AddRequest(wsRequest);
			// The service call's own dialog is turned off because this activity already shows one.
			wsResponce.showProgressDialog(false);
			wsResponce.Start();
		} else {
			ShowAlert(getMessage(this, "internetUnavailable"));
		}
	}

	@Override
	protected void onDestroy(){
		// Dismisses the dialog only when the activity is destroyed without finishing and the
		// dialog is still showing.
		if(!isFinishing() && progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Uses the Response text set by RunnableResponse. An empty response does nothing. A response
	 * containing ERROR_MESSAGE returns the error to the caller; any other response is parsed as
	 * SSOAuthDetail.
	 */
	private RunnableResponse startDrawing = new RunnableResponse() {
		@Override
		public void run() {
			if (CommonFunctions.HasValue(Response)) {
				ErrorCodeParser errorCodeParser = new ErrorCodeParser(Response);
				ErrorInfo errorInfo = errorCodeParser.GetErrorInfo();

				if(!Response.contains("ERROR_MESSAGE")) {
					SSOAuthDetailParser ssoAuthDetailParser = new SSOAuthDetailParser(Response);
					SSOAuthDetail ssoAuthDetail = ssoAuthDetailParser.getSSOAuthDetails();
					if(ssoAuthDetail != null) {
						// LoadWithinView is true, so every http(s) link stays in this WebView; the
						// username, password and validity flag come from the service.
						wv_token.setWebViewClient(new SSOSignInWebViewClient(true, ssoSettingsDetail, ssoAuthDetail.getLOGGED_IN_USER_NAME(), ssoAuthDetail.getLOGGED_IN_USER_PASSWORD(), ssoAuthDetail.isIS_VALID(), new SSOSignInWebViewClient.TokenListener() {
							@Override
							public void onTokenReceived(boolean isFound) {
									if(isFound) {
										if (!SSOSignInActivity.this.isFinishing() && progressDialog != null && progressDialog.isShowing()) {
											progressDialog.dismiss();
										}
										// Cookies are synced before RESULT_OK so the session
										// cookie is stored when the caller goes on.
										CookieSyncManager.getInstance().sync();
										setResult(RESULT_OK);
										finish();
									} else {
										if (!SSOSignInActivity.this.isFinishing() && progressDialog != null && progressDialog.isShowing()) {
											progressDialog.dismiss();
										}
										setResult(RESULT_CANCELED);
										finish();
									}
							}
						}));
						// Loaded after the client is set, so the client sees the first page load.
						wv_token.loadUrl(url);
					}
				} else {
					if (!SSOSignInActivity.this.isFinishing() && progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					// The caller gets the service's error code and message as the extras
					// error_code and error_message.
					Intent intent = new Intent();
					intent.putExtra("error_code", errorInfo.getERROR_CODE());
					intent.putExtra("error_message", errorInfo.getERROR_MESSAGE());
					setResult(RESULT_CANCELED, intent);
					finish();
				}
			}
		}
	};
}
