/*
 * Drives SSO sign-in inside a WebView by checking each finished page and logging in when needed.
 * When a page on DOMAIN_URL finishes without a redirect, it checks for a login either by a named
 * cookie or by JavaScript that looks for text in a page control. It reports success through
 * TokenListener, or else loads LOGIN_URL. When LOGIN_URL finishes, it fills in the Base64-decoded
 * credentials, clicks submit, and reports failure after 30 seconds unless a success came first.
 * The flags isRedirected, doLogin, isInjected and isSuccess carry state between these callbacks.
 * The two-argument constructor leaves ssoSettingsDetail null, so only the link handling in
 * shouldOverrideUrlLoading takes effect.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ScrollView;
import android.widget.Toast;

import org.json.JSONObject;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.ResourceMessagesDB;
import com.ElneZa.MemberSuite.LoadWebview;
import com.ElneZa.MemberSuite.bean.ResourceMessages;
import com.ElneZa.MemberSuite.bean.SSOSettingsDetail;

public class SSOSignInWebViewClient extends WebViewClient {

	/**
	 * Gets true when a login is detected, and false when the timeout after submitting credentials
	 * runs out.
	 */
	public static interface TokenListener{
		void onTokenReceived(boolean isFound);
	}

	private TokenListener tokenListener;
	private SSOSettingsDetail ssoSettingsDetail;
	/**
	 * UserID replaces the [ENID] and U_S_E_R_I_D placeholders in links opened outside the view;
	 * only the two-argument constructor sets it.
	 */
	String UserID = "", Data = "";
	boolean LoadWithinView;
	int scrollX = 0, scrollY = 0;
	ScrollView scrollView;
	private String LOGGED_IN_USER_NAME, LOGGED_IN_USER_PASSWORD;
	private boolean isValidCredentials = false;
	/**
	 * isInjected limits credential injection to once per client; doLogin blocks the domain check
	 * while the login page loads; isRedirected lets onPageFinished skip pages that redirected;
	 * isSuccess is read by the failure timeout.
	 */
	private boolean isInjected = false, doLogin = false, isRedirected = false, isSuccess = false;

	public SSOSignInWebViewClient(String UserID, boolean LoadWithinView) {
		this.UserID = UserID;
		this.LoadWithinView = LoadWithinView;
	}

	public SSOSignInWebViewClient(boolean LoadWithinView, SSOSettingsDetail ssoSettingsDetail, String LOGGED_IN_USER_NAME,
								  String LOGGED_IN_USER_PASSWORD, boolean isValidCredentials, TokenListener tokenListener) {
		this.LoadWithinView = LoadWithinView;
		this.ssoSettingsDetail = ssoSettingsDetail;
		this.tokenListener = tokenListener;
		this.isValidCredentials = isValidCredentials;
		this.LOGGED_IN_USER_NAME = LOGGED_IN_USER_NAME;
		this.LOGGED_IN_USER_PASSWORD = LOGGED_IN_USER_PASSWORD;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		try {
			// Cleared again in onPageStarted, so it stays true at onPageFinished only if a
			// redirect came after the page started.
			isRedirected = true;
			// check if scheme need for open in View or InApp Browser or intent for other apps
			if ((url.startsWith("http:") || url.startsWith("https:")) && !LoadWithinView) {
				url = url.replace("[ENID]", "" + UserID);
				url = url.replace("U_S_E_R_I_D", "" + UserID);
				Intent i = new Intent(view.getContext(), LoadWebview.class);
				i.putExtra("Data", url);
				view.getContext().startActivity(i);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (LoadWithinView) {
			if (url.startsWith("http:") || url.startsWith("https:")) {
				view.loadUrl(url);
				return false;
			}
			// Otherwise allow the OS to handle it
			else {
				// Links that are not http(s) are parsed as intent URIs. Component and selector are
				// cleared and BROWSABLE is added, so only apps that accept browsable links can
				// open them. A failure is logged, and the link is still consumed.
				try {
					Intent i = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					i.setData(Uri.parse(url));
					i.addCategory(Intent.CATEGORY_BROWSABLE);
					i.setComponent(null);
					i.setSelector(null);
					view.getContext().startActivity(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
		}
		return true;
	}

	public String getMessage(Context c, String Code) {
		// Reads RESOURCE_TEXT from the resource message table; it is left unset when no row
		// matches or the read fails.
		return getResourceMessage(c, Code).RESOURCE_TEXT;
	}

	public ResourceMessages getResourceMessage(Context c, String Code) {
		ResourceMessagesDB resourceMessagesDB = new ResourceMessagesDB(c);
		Cursor rsMessage = resourceMessagesDB.FetchResourceMessages(Code);
		ResourceMessages rm = new ResourceMessages();
		try {
			if ((rsMessage != null) && (rsMessage.getCount() > 0)) {
				rm.RESOURCE_CODE = MainDB.getString(rsMessage, "RESOURCE_CODE");
				rm.RESOURCE_TEXT = MainDB.getString(rsMessage, "RESOURCE_TEXT");
			}

		} catch (Exception e) {
		}
		// The cursor is released whether or not a row was read.
		resourceMessagesDB.cursorDeactivate(rsMessage);
		return rm;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		isRedirected = false;
	}

	private WebView webView;
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		// Null when built by the two-argument constructor, so link handling is all that client
		// does.
		if(ssoSettingsDetail == null) {
			return;
		}

		if(scrollView != null) {
			scrollView.post(new Runnable() {
				@Override
				public void run() {
					scrollView.scrollTo(scrollX, scrollY);
				}
			});
		}
		webView = view;
		if(isRedirected) {
			return;
		}

		// An empty DOMAIN_URL leaves "" here, and url.contains("") is true for every url, so every
		// finished page runs the login check.
		String DomainURL = "";
		if(CommonFunctions.HasValue(ssoSettingsDetail.getDOMAIN_URL() )) {
			DomainURL = ssoSettingsDetail.getDOMAIN_URL() ;
		}
		if (url.contains(DomainURL) && !doLogin) {

			if(ssoSettingsDetail.isVALIDATE_USING_COOKIE()) {
				// A zero-delay Handler message runs the cookie check on this thread after
				// onPageFinished returns.
				Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);

						String cookie = CookieManager.getInstance().getCookie(url);
						String hlAuthToken = null;
						if (cookie != null) {
							// Finds the first cookie segment containing COOKIE_NAME= and drops
							// that prefix; for example, with COOKIE_NAME sid, the segment "
							// sid=abc" gives " abc".
							String[] cookiesList = cookie.split(";");
							for (String tmp : cookiesList) {
								if (tmp.contains(ssoSettingsDetail.getCOOKIE_NAME() + "=")) {
									hlAuthToken = tmp.replaceFirst(ssoSettingsDetail.getCOOKIE_NAME() + "=", "");
									break;
								}
							}
						}
						AndroidLog.e("Cookiemanager", "HLAuthToken: " + (CommonFunctions.HasValue(hlAuthToken) ? "present" : "absent"));

						if (CommonFunctions.HasValue(hlAuthToken)) {
							isSuccess = true;
							tokenListener.onTokenReceived(true);
						} else {
							doLogin();
						}
					}
				};
				handler.sendEmptyMessageDelayed(0, 0);
			} else {
				String LoginSuccess = "";
				// A JavaScript expression that is true when the LOGIN_CONTROL_ID element's value
				// or innerHTML contains LOGIN_CONTROL_CONTAINS; double quotes in that text are
				// escaped.
				LoginSuccess = "(document.getElementById(\"" +ssoSettingsDetail.getLOGIN_CONTROL_ID() + "\").value != undefined && document.getElementById(\"" + ssoSettingsDetail.getLOGIN_CONTROL_ID() + "\").value.indexOf(\"" + ssoSettingsDetail.getLOGIN_CONTROL_CONTAINS().replace("\"", "\\\"") + "\") >= 0)";
				LoginSuccess+=" || ";
				LoginSuccess += "(document.getElementById(\"" +ssoSettingsDetail.getLOGIN_CONTROL_ID() + "\").innerHTML.indexOf(\"" + ssoSettingsDetail.getLOGIN_CONTROL_CONTAINS().replace("\"", "\\\"") + "\") >= 0)";

				webView.evaluateJavascript(LoginSuccess, new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String s) {
						AndroidLog.e("SSO SignIn", "onReceiveValue: "+s);
						// Only the result string true counts as a login; any other result calls
						// doLogin.
						if(s.equals("true")) {
							isSuccess = true;
							tokenListener.onTokenReceived(true);
						} else {
							doLogin();
						}
					}
				});
			}
		} else if (!isInjected && url.equals(ssoSettingsDetail.getLOGIN_URL())) {
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// The stored credentials are Base64 and are decoded only here, just before
					// injection.
					String UserName = CommonFunctions.convertBase64ToString(LOGGED_IN_USER_NAME);
					String Password = CommonFunctions.convertBase64ToString(LOGGED_IN_USER_PASSWORD);
					// credentials are quoted as JS string literals so special characters can't break the script
					String value = "javascript:document.getElementById('"+ssoSettingsDetail.getPASSWORD_CONTROL_ID()+"').value = "+JSONObject.quote(Password)+";document.getElementById('"+ssoSettingsDetail.getUSERNAME_CONTROL_ID()+"').value = "+JSONObject.quote(UserName)+";document.getElementById('"+ssoSettingsDetail.getSUBMIT_CONTROL_ID()+"').click()";
					webView.evaluateJavascript(value, new ValueCallback<String>() {
						@Override
						public void onReceiveValue(String s) {
							// report a failed login if no token was found within 30 seconds
							doLogin = false;
							isSuccess = false;
							Handler handler = new Handler(){
								@Override
								public void handleMessage(Message msg) {
									super.handleMessage(msg);
									if(isSuccess) {
										return;
									}
									tokenListener.onTokenReceived(false);
								}
							};
							handler.sendEmptyMessageDelayed(0, 30000);
						}
					});
				}
			};
			handler.sendEmptyMessageDelayed(0, 0);

			// Set right away, not in the Handler, so a second finish of the login page before the
			// Handler runs cannot inject again.
			isInjected = true;
		}
	}

	/**
	 * Loads LOGIN_URL only with valid credentials and a non-empty login url; otherwise it shows
	 * the invalidCredentials message, and the listener is not called. webView has been set in
	 * onPageFinished before any call reaches here.
	 */
	private void doLogin() {
		if(isValidCredentials && ssoSettingsDetail != null && CommonFunctions.HasValue(ssoSettingsDetail.getLOGIN_URL())) {
			doLogin = true;
			webView.loadUrl(ssoSettingsDetail.getLOGIN_URL());
		} else {
			Toast.makeText(webView.getContext(), getMessage(webView.getContext(), "invalidCredentials"), Toast.LENGTH_LONG).show();
		}
	}
}
