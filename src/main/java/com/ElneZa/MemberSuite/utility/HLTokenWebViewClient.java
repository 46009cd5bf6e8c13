/*
 * Routes WebView navigation and, when built with login settings, fills in a login form and reports
 * a token read from a cookie. shouldOverrideUrlLoading sets isRedirected and onPageStarted clears
 * it, so onPageFinished handles login only for a page that finished without a navigation override
 * since it started. The first such page gets a script that fills in and submits the credentials,
 * and a check scheduled 15 seconds later reads the token cookie. Each later page whose URL
 * contains LANDING_URL reads the cookie at once. isSuccess is shared by both paths, so once the
 * landing path finds a token, the delayed check reports nothing.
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

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.ResourceMessagesDB;
import com.ElneZa.MemberSuite.LoadWebview;
import com.ElneZa.MemberSuite.bean.ResourceMessages;

import org.json.JSONObject;

/**
 * This class will act as a token manager to get token from Authorize login page and return there value
 */
public class HLTokenWebViewClient extends WebViewClient {

    /**
     * Login settings, set only by the listener constructor; the UserID constructor leaves them
     * null.
     */
    private String LANDING_URL, LOGIN_USER_NAME_ID, LOGIN_PASSWORD_ID, LOGIN_SUBMIT_ID,
            LOGGED_IN_USER_NAME, LOGGED_IN_USER_PASSWORD, TOKEN_COOKIE_NAME;
    private WebView webView;
    boolean LoadWithinView;
    /**
     * Substituted into URL placeholders before the URL is handed to LoadWebview; stays empty when
     * the listener constructor is used.
     */
    String UserID = "";
    String Data = "";
    /**
     * When non-null, scrolled back to scrollX/scrollY after every page finishes loading.
     */
    ScrollView scrollView;
    int scrollX = 0, scrollY = 0;
    /**
     * Ensures the credential script is injected at most once for each client instance.
     */
    private boolean isInjected = false;
    private boolean isRedirected = false;
    private boolean isSuccess =false;
    /**
     * Stays null with the UserID constructor, and onPageFinished then skips all login handling.
     */
    private TokenListener tokenListener;

    public interface TokenListener {
        /**
         * Receives the trimmed cookie value, or an empty string when no matching cookie holds a
         * value.
         */
        void onTokenReceived(String token);
    }

    /**
     * @param UserID         Current user ID
     * @param LoadWithinView If set true then all url will load in the web view itself, otherwise http(s) urls are
     *                       opened in LoadWebview
     */
    public HLTokenWebViewClient(String UserID, boolean LoadWithinView) {
        this.UserID = UserID;
        this.LoadWithinView = LoadWithinView;
    }

    /**
     * get logged in user token
     *
     * @param LoadWithinView        If set true then all url will load in the web view itself, otherwise http(s) urls
     *                              are opened in LoadWebview
     * @param LANDING_URL           where the user get redirected after successful login
     * @param LOGIN_USER_NAME_ID    name field element id
     * @param LOGIN_PASSWORD_ID     password field element id
     * @param LOGIN_SUBMIT_ID       Submit button element id
     * @param LOGGED_IN_USER_NAME   name to login
     * @param LOGGED_IN_USER_PASSWORD password to login
     * @param TOKEN_COOKIE_NAME token cookie name to collect value from
     * @param tokenListener token listener interface to return result
     */
    public HLTokenWebViewClient(boolean LoadWithinView, String LANDING_URL, String LOGIN_USER_NAME_ID,
                                String LOGIN_PASSWORD_ID, String LOGIN_SUBMIT_ID, String LOGGED_IN_USER_NAME,
                                String LOGGED_IN_USER_PASSWORD, String TOKEN_COOKIE_NAME, TokenListener tokenListener) {
        this.LoadWithinView = LoadWithinView;
        this.LANDING_URL = LANDING_URL;
        this.LOGIN_USER_NAME_ID = LOGIN_USER_NAME_ID;
        this.LOGIN_PASSWORD_ID = LOGIN_PASSWORD_ID;
        this.LOGIN_SUBMIT_ID = LOGIN_SUBMIT_ID;
        this.LOGGED_IN_USER_NAME = LOGGED_IN_USER_NAME;
        this.LOGGED_IN_USER_PASSWORD = LOGGED_IN_USER_PASSWORD;
        this.TOKEN_COOKIE_NAME = TOKEN_COOKIE_NAME;
        this.tokenListener = tokenListener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            // Marks that a navigation was intercepted, so the onPageFinished that follows for the
            // current page returns before any login handling.
            isRedirected = true;
            if (url.startsWith("http:") || url.startsWith("https:")) {
                if (!LoadWithinView) {
                    url = url.replace("[ENID]", "" + UserID);
                    url = url.replace("U_S_E_R_I_D", "" + UserID);
                    Intent intent = new Intent(view.getContext(), LoadWebview.class);
                    intent.putExtra("Data", url);
                    view.getContext().startActivity(intent);
                    // Returning true stops this WebView from loading the URL, because LoadWebview
                    // shows it instead.
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With LoadWithinView false, every URL that reaches this point is consumed without
        // loading: non-http(s) schemes, and http(s) URLs whose launch threw an exception.
        if (!LoadWithinView) {
            return true;
        }

        if (!url.startsWith("http:") && !url.startsWith("https:")) {
            try {
                // Parses schemes such as intent: URIs; component and selector are cleared, so the
                // activity is resolved from the intent's data among browsable handlers. If parsing
                // or launching fails, the error is printed and the URL is still consumed.
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                intent.setData(Uri.parse(url));
                view.getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        // Loads the http(s) URL in this same view.
        view.loadUrl(url);
        return false;
    }

    public String getMessage(Context context, String Code) {
        // Returns the text of the message found for Code, or whatever ResourceMessages holds by
        // default when no row matches.
        return getResourceMessage(context, Code).RESOURCE_TEXT;
    }

    /**
     * Copies the code and text from the cursor only when it has rows, and ignores read errors. The
     * cursor is still passed to cursorDeactivate afterwards.
     */
    public ResourceMessages getResourceMessage(Context context, String Code) {
        ResourceMessagesDB db = new ResourceMessagesDB(context);
        Cursor cursor = db.FetchResourceMessages(Code);
        ResourceMessages message = new ResourceMessages();
        try {
            if (cursor != null && cursor.getCount() > 0) {
                message.RESOURCE_CODE = MainDB.getString(cursor, "RESOURCE_CODE");
                message.RESOURCE_TEXT = MainDB.getString(cursor, "RESOURCE_TEXT");
            }
        } catch (Exception ignored) {
        }
        db.cursorDeactivate(cursor);
        return message;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // A fresh page load clears the redirect mark left by an earlier override.
        isRedirected = false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        if(scrollView != null){
            // Posted so the scroll is applied after layout has caught up with the new content.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(scrollX,scrollY);
                }
            });
        }
        AndroidLog.e("HL Token", "isRedirected: "+isRedirected);
        if(isRedirected) {
            return;
        }
        // Without login settings (UserID constructor) there is no login or token to handle.
        if (tokenListener == null) {
            return;
        }

        if (!isInjected) {
            // Kept in a field so the script can run later from the handler below.
            webView = view;
            // Sending the message with zero delay runs the injection on a later turn of the
            // message loop, not inside this callback.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Credentials are held Base64-encoded and decoded only here, just before they
                    // go into the script.
                    String userName = CommonFunctions.convertBase64ToString(LOGGED_IN_USER_NAME);
                    String password = CommonFunctions.convertBase64ToString(LOGGED_IN_USER_PASSWORD);
                    // Credentials are quoted as JS string literals
                    String script = "javascript:document.getElementById('" + LOGIN_PASSWORD_ID + "').value = " + JSONObject.quote(password) +
                            ";document.getElementById('" + LOGIN_USER_NAME_ID + "').value = " + JSONObject.quote(userName) +
                            ";document.getElementById('" + LOGIN_SUBMIT_ID + "').click()";
                    webView.evaluateJavascript(script, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            // Arms the delayed check; the landing-page branch setting isSuccess
                            // before it fires suppresses it.
                            isSuccess = false;
                            //check for login
                            Handler allowChangeHandler = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    if(!isSuccess) {
                                        // Reads cookies for the login page URL passed to
                                        // onPageFinished, at the time the check fires.
                                        String cookie = CookieManager.getInstance().getCookie(url);
                                        String authToken = null;
                                        // The cookie string is "name=value" pairs joined by
                                        // semicolons. With TOKEN_COOKIE_NAME "TOK" and cookie
                                        // "a=1; TOK=xyz", the item " TOK=xyz" becomes " xyz", and
                                        // trim() later yields "xyz".
                                        String cookies[] = cookie != null ? cookie.split(";") : new String[0];
                                        for (String cookieItem : cookies) {
                                            if (cookieItem.contains(TOKEN_COOKIE_NAME)) {
                                                authToken = cookieItem.replaceFirst(TOKEN_COOKIE_NAME + "=", "");
                                                break;
                                            }
                                        }
                                        AndroidLog.e("Cookiemanager", "HLAuthToken found: " + CommonFunctions.HasValue(authToken));
                                        if (CommonFunctions.HasValue(authToken)) {
                                            isSuccess = true;
                                            tokenListener.onTokenReceived(authToken.trim());
                                        } else {
                                            tokenListener.onTokenReceived("");
                                        }
                                    }
                                }
                            };
                            // Waits 15000 ms (15 seconds) after the script runs, which gives the
                            // submitted login time to set the cookie.
                            allowChangeHandler.sendEmptyMessageDelayed(0, 15000);
                        }
                    });
                    // Set once the script has been sent, so later finished pages go to the
                    // landing-page branch.
                    isInjected = true;
                }
            }.sendEmptyMessageDelayed(0, 0);
        } else if (url.contains(LANDING_URL)) {
            //landing page
            String cookie = CookieManager.getInstance().getCookie(url);
            // Same cookie parsing as the delayed check, done right away on a page whose URL
            // contains LANDING_URL.
            String authToken = null;
            String cookies[] = cookie != null ? cookie.split(";") : new String[0];
            for (String cookieItem : cookies) {
                if (cookieItem.contains(TOKEN_COOKIE_NAME)) {
                    authToken = cookieItem.replaceFirst(TOKEN_COOKIE_NAME + "=", "");
                    break;
                }
            }
            AndroidLog.e("Cookiemanager", "HLAuthToken found: " + CommonFunctions.HasValue(authToken));
            if (CommonFunctions.HasValue(authToken)) {
                // Stops the pending delayed check from reporting a second time.
                isSuccess = true;
                tokenListener.onTokenReceived(authToken.trim());
            } else {
                // An empty string tells the listener that no token was found on this landing page.
                tokenListener.onTokenReceived("");
            }
        }
    }
}
