package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.ProfileInfoForSSOdB;
import com.ElneZa.MemberSuite.Databases.ResourceMessagesDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.LoadWebview;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.ProfileInfoForSSO;
import com.ElneZa.MemberSuite.bean.ResourceMessages;

import java.net.URISyntaxException;
import java.util.ArrayList;

public class ApplicationWebViewClient extends WebViewClient {

    protected String UserID = "";
    /**
     * When false, web links open in a new LoadWebview screen and any URL not handled earlier is
     * consumed without loading; when true, links load in this view.
     */
    protected boolean LoadWithinView = false;
    protected String Data = "";
    /**
     * Scroll offsets restored on scrollView after each page finishes; scrollView stays null with
     * the other constructors, which turns that step off.
     */
    int scrollX = 0, scrollY = 0;
    ScrollView scrollView;

    public ApplicationWebViewClient(String UserID, boolean LoadWithinView) {
        super();
        this.UserID = UserID;
        this.LoadWithinView = LoadWithinView;
    }


    public ApplicationWebViewClient(String UserID, boolean LoadWithinView, int scrollX, int scrollY, ScrollView scrollView) {
        super();
        this.UserID = UserID;
        this.LoadWithinView = LoadWithinView;
        this.scrollX = scrollX;
        this.scrollY = scrollY;
        this.scrollView = scrollView;
    }


    public ApplicationWebViewClient(String UserID, boolean LoadWithinView, String Data) {
        super();
        this.UserID = UserID;
        this.LoadWithinView = LoadWithinView;
        this.Data = Data;
    }


    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, String url) {
        try {


            if (url.startsWith("https://m.youtube.com/watch?v=") || url.startsWith("https://www.youtube.com/watch?v=")) {


                if (url.contains("&")) {
                    String[] url_parts = url.split("&");
                    url = url_parts[0];
                }


                if (CommonFunctions.isAppInstalled(view.getContext(), "com.google.android.youtube")) {
                    url = url.replace("https://www.youtube.com/watch?v=", "");


                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://" + url.replace("https://m.youtube.com/watch?v=", "")));
                    view.getContext().startActivity(intent);
                    // After the hand-off the hosting LoadWebview is finished, or on HomeScreen the
                    // top fragment is popped through its onBackPressed.
                    if (view.getContext() instanceof LoadWebview) {
                        ((LoadWebview) view.getContext()).finish();
                    } else if (view.getContext() instanceof HomeScreen) {
                        MainFragment fragment = (MainFragment) ((HomeScreen) view.getContext()).mTabStacker.getCurrentTopFragment();
                        fragment.onBackPressed();
                    }

                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    view.getContext().startActivity(intent);

                    if (view.getContext() instanceof HomeScreen) {
                        MainFragment fragment = (MainFragment) ((HomeScreen) view.getContext()).mTabStacker.getCurrentTopFragment();
                        fragment.onBackPressed();
                    }
                }
                return true;
            }

            if (isStartingWithNeededFields(url)) {
                performAction(view, url);

                return true;
            } else if ((url.startsWith("http:") || url.startsWith("https:")) && !LoadWithinView) {
                Intent newActivity = new Intent(view.getContext(), LoadWebview.class);
                newActivity.putExtra("Data", url);
                view.getContext().startActivity(newActivity);

                return true;
            } else if (url.startsWith("intent://")) {
                Context context = view.getContext();
                try {
                    // With the component and selector cleared and BROWSABLE required, the parsed
                    // intent can start only an activity that matches it implicitly as a browsable
                    // target.
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(intent);
                    } else {
                        // With no matching app, the browser_fallback_url extra is loaded in this
                        // view; without one, CommonFunctions.showApp is given the intent's target
                        // package.
                        String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                        if (fallbackUrl != null) {
                            view.loadUrl(fallbackUrl);
                        } else {
                            CommonFunctions.showApp(context, intent.getPackage());
                        }
                    }
                    return true;
                } catch (URISyntaxException e) {
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        // Outside in-view mode, every URL not handled above is consumed without loading.
        if (!LoadWithinView) {
            return true;
        }
        if (url.startsWith("http:") || url.startsWith("https:")) {
            // The [OAUTH_TOKEN] placeholder is filled asynchronously: GetTokenInfo fetches a token
            // and the "string" element is read from its XML response. The URL is then loaded with
            // that token unless it equals the APP_OAuthToken_error message. Without a stored user
            // ID, no token is fetched.
            if (url.contains("[OAUTH_TOKEN]")) {
                if (CommonFunctions.HasValue(MainDB.GetUserID())) {
                    String url2 = url;
                    BaseActivity base = new BaseActivity();
                    base.GetTokenInfo(view.getContext(), new RunnableResponse() {
                        @Override
                        public void run() {
                            String token = CommonFunctions.GetFieldFromXML(Response, "string");
                            if (!token.equalsIgnoreCase(getMessage(view.getContext(), "APP_OAuthToken_error"))) {
                                String tempUrl = url2.replace("[OAUTH_TOKEN]", token);
                                view.loadUrl(tempUrl);
                            }
                        }
                    });
                }


            } else {
                view.loadUrl(url);
            }
        } else {
            // Other schemes inside the view become an intent that carries the full URL as its
            // data. If starting it throws, the exception is printed and the link is still
            // consumed.
            try {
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

        // Reached for http(s) URLs in in-view mode; false lets the WebView continue the navigation
        // itself.
        return false;

    }

    /**
     * Must list exactly the schemes that performAction handles, because a true result here makes
     * the caller consume the URL.
     */
    public boolean isStartingWithNeededFields(String url) {
        if (url.startsWith("tel:") || url.startsWith("mailto:")
                || url.startsWith("dismap://")
        ) {
            return true;
        } else {
            return false;
        }
    }

    public void performAction(WebView view, String url) {
        if (url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            view.getContext().startActivity(intent);
        } else if (url.startsWith("mailto:")) {
            // MailTo splits the link into the To, Cc, subject and body values used for the chooser
            // intent.
            MailTo regEmail = MailTo.parse(url);
            send_email(regEmail.getTo(), regEmail.getCc(),
                    regEmail.getSubject(), regEmail.getBody(), view.getContext());
        } else if (url.startsWith("dismap://")) {
            try {
                url = url.replace("dismap://", "http://maps.google.com/maps?q=");
                url = url.replaceAll(" ", "%20");

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                view.getContext().startActivity(intent);

            } catch (Exception e) {
                // Retries with url as far as it had been rewritten before the failure.
                Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
                view.getContext().startActivity(intent);
            }
        }
    }

    public void send_email(String email_add, String email_cc, String sub,
                           String body, Context c) {
        System.out.println("Email address::::" + email_add);

        // Only the To address is always set. Cc and subject are added only when non-empty, and a
        // missing body becomes an empty string.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");

        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email_add});

        if (CommonFunctions.HasValue(email_cc)) {
            intent.putExtra(Intent.EXTRA_CC, new String[]{email_cc});
        }

        if (CommonFunctions.HasValue(sub)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, sub);
        }

        if (!CommonFunctions.HasValue(body)) {
            body = "";
        }

        intent.putExtra(
                Intent.EXTRA_TEXT,
                body);
        c.startActivity(Intent.createChooser(intent, getMessage(c, "APP_Send_mail_dots")));
    }

    /**
     * Looks up a localized text by its code in ResourceMessagesDB.
     */
    public String getMessage(Context c, String Code) {
        return getResourceMessage(c, Code).RESOURCE_TEXT;
    }

    /**
     * If the cursor is null or empty, or reading it fails, the ResourceMessages is returned as
     * newly constructed. After reading, the cursor is handed back through cursorDeactivate.
     */
    public ResourceMessages getResourceMessage(Context c, String Code) {
        ResourceMessagesDB rdb = new ResourceMessagesDB(c);
        Cursor cur = rdb.FetchResourceMessages(Code);
        ResourceMessages RM = new ResourceMessages();
        try {
            if (cur != null && cur.getCount() > 0) {
                RM.RESOURCE_CODE = MainDB.getString(cur, "RESOURCE_CODE");
                RM.RESOURCE_TEXT = MainDB.getString(cur, "RESOURCE_TEXT");
            }
        } catch (Exception e) {

        }
        rdb.cursorDeactivate(cur);
        return RM;
    }


    @Override
    public void onPageFinished(WebView view, String url) {
        // Undoes the image blocking set in onPageStarted, so network images load only after the
        // page itself has finished.
        view.getSettings().setBlockNetworkImage(false);
        super.onPageFinished(view, url);
        // The Data action runs on every page finish, not only the first.
        if (CommonFunctions.HasValue(Data)) {
            if (isStartingWithNeededFields(Data)) {
                performAction(view, Data);
            }
        }
        // Posted to the ScrollView's message queue, so the scroll runs after the current pass
        // instead of inside this callback.
        if (scrollView != null)
            scrollView.post(new Runnable() {
                @Override
                public void run() {

                    scrollView.scrollTo(scrollX, scrollY);
                }
            });
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        view.getSettings().setBlockNetworkImage(true);
        Context c=view.getContext();
        // In a LoadWebview screen, the imgCancel label reads Back when the view has history to
        // return to and Done otherwise.
        if (c instanceof LoadWebview) {
            TextView imgCancel = (((LoadWebview) c).findViewById(R.id.imgCancel));
            if (view.canGoBack()) {
                imgCancel.setText(getMessage(c, "APP_Back"));
            } else {
                imgCancel.setText(getMessage(c, "APP_Done"));
            }
        }
        super.onPageStarted(view, url, favicon);
    }


    /**
     * True once more than 15 minutes (15 * 60 * 1000 = 900000 ms) have passed since
     * COOKIE_REFRESH_TIME; a missing value reads as 0 and so gives true.
     */
    boolean isReshreshCookie() {
        long lastTime = AppSharedPref.getLong(AppSharedPref.COOKIE_REFRESH_TIME, (long) 0);
        long newTime = lastTime + (15 * 60 * 1000);
        if (System.currentTimeMillis() > newTime) {
            return true;
        }
        return false;
    }


    public static void clearCookies(String url) {

        // createInstance has to run before the CookieSyncManager.getInstance().sync() call at the
        // end.
        CookieSyncManager.createInstance(MosaicApplication.getInstance());
        CookieManager cookieManager = CookieManager.getInstance();

        String cookieString = cookieManager.getCookie(url);
        if (cookieString == null) {
            // cookie not found
            return;
        }

        // For example, "a=1; SID=2" gives the names a and SID. When SSO profiles are stored, only
        // cookies whose name matches a profile NAME are blanked; with no profiles, every cookie
        // for the URL is blanked.
        String[] cookies = cookieString.split(";");
        ProfileInfoForSSOdB db = new ProfileInfoForSSOdB(MosaicApplication.getInstance());
        ArrayList<ProfileInfoForSSO> profiles = db.GetProfileInfoForSSO();

        db.close();

        for (int i = 0; i < cookies.length; i++) {
            String[] cookieparts = cookies[i].split("=");
            if (profiles.size() > 0) {
                for (ProfileInfoForSSO p : profiles) {
                    if (p.NAME.equals(cookieparts[0].trim())) {
                        cookieManager.setCookie(url, cookieparts[0].trim() + "=;");
                        break;
                    }
                }
            } else {
                cookieManager.setCookie(url, cookieparts[0].trim() + "=;");
            }
        }

        // HLLogin is blanked in every case, whether or not it matched a profile.
        cookieManager.setCookie(url, "HLLogin=;");
        CookieSyncManager.getInstance().sync();

    }

    /**
     * Blanks the URL's cookies, then writes each stored SSO profile as NAME=VALUE, but only when
     * profiles exist and a user ID is stored. The return value is an empty string on every path;
     * the effect is the cookies set on cookieManager.
     */
    public static String getCookieOfUser(CookieManager cookieManager, String url) {
        clearCookies(url);
        ProfileInfoForSSOdB db = new ProfileInfoForSSOdB(MosaicApplication.getInstance());
        ArrayList<ProfileInfoForSSO> profiles = db.GetProfileInfoForSSO();
        db.close();

        if (profiles.size() > 0 && CommonFunctions.HasValue(MainDB.GetUserID())) {
            for (ProfileInfoForSSO p : profiles) {
                cookieManager.setCookie(url, p.NAME + "=" + p.VALUE + ";");
            }


        } else {
            return "";
        }


        return "";
    }


}
