/*
 * Shows either a web address or an HTML string (the Data argument) in a video-capable WebView
 * fragment, with back, forward, refresh and stop/close buttons and an overflow popup menu. The
 * newInstance overloads store the arguments, onCreateView reads them into fields, and
 * onViewCreated then takes one of two routes: it fetches SSO settings first (getSSODetails, then
 * startDrawing, then possibly getDigitelSSODetails or an SSO sign-in activity), or it goes
 * straight to initView. Every one of these routes ends in initView, which sets up the WebView,
 * fills the user, event and session placeholders in Data and loads it. Downloads go through
 * DownloadTask and are opened by openFileInApp. The shared fields Data, FileUrl, FileName,
 * ContentType and the two upload callbacks carry state between WebView callbacks, network
 * responses and onActivityResult. Permission grants and SSO results call initView again, so it
 * must tolerate running more than once.
 */
package com.ElneZa.MemberSuite;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.PermissionRequest;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ElneZa.MemberSuite.InternetCall.DownloadTask;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.ResourceLibrary.PdfViewerActivity;
import com.ElneZa.MemberSuite.bean.OrganizationInfo;
import com.ElneZa.MemberSuite.bean.SSOSettingsDetail;
import com.ElneZa.MemberSuite.parser.SSOSettingsDetailParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.ApplicationWebViewClient;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.CustomToast;
import com.ElneZa.MemberSuite.utility.FileProvider;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.SSOSignInActivity;
import com.ElneZa.MemberSuite.utility.VideoEnabledWebChromeClient;
import com.ElneZa.MemberSuite.utility.VideoEnabledWebView;

import java.io.File;

public class ShowWebViewActivity extends MainFragment implements DownloadTask.DownloadTaskListner, View.OnClickListener {
    /**
     * Request code for the single-Uri file chooser path; onActivityResult delivers its result to
     * mUploadMessage.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;
    public static final int USER_DESKTOP = 1;
    public static final int USER_MOBILE = 0;
    private final String TAG = ShowWebViewActivity.class.getSimpleName();
    View linearLayout1;
    RelativeLayout videoLayout;
    /**
     * Data is rewritten in place by placeholder substitution, OAuth token insertion and the SSO
     * URL response. FileUrl, FileName and ContentType describe the most recent download and are
     * read later by openFileInApp.
     */
    private String ContentType, FileUrl, FileName, Data;
    private VideoEnabledWebView webView1;
    private ProgressBar pbar;
    private ImageView imgMoreHeader;
    private TextView imgBrowser;
    private ImageView imgBrd, imgFrd, imgRef, imgClose;
    /**
     * Recreated on every imgMoreHeader click and dismissed by any toolbar or menu action.
     */
    private PopupWindow pwMore;
    private OrganizationInfo organizationInfo;
    boolean forHelp;
    boolean isHandout;
    /**
     * Set only from the arguments; when true, initView asks for microphone permission before it
     * loads anything.
     */
    private boolean IS_VIRTUAL_SESSION = false;
    /**
     * Held from a legacy openFileChooser call until onActivityResult hands over the picked Uri,
     * then cleared.
     */
    private ValueCallback<Uri> mUploadMessage;

    /**
     * Request code for the onShowFileChooser path, whose result goes to uploadMessage.
     */
    public final static int REQUEST_SELECT_FILE = 100;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns off the app-wide ads flag in shared preferences as soon as this fragment is
        // created.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
    }

    /**
     * The newInstance overloads fill this instance's arguments and return this instead of creating
     * a new fragment. The shorter forms default forHelp to false and SubCode to an empty string.
     */
    public ShowWebViewActivity newInstance(String Data, String Header) {
        return newInstance(false, Data, Header, "");
    }

    public ShowWebViewActivity newInstance(String Data, String Header, String SubCode) {
        return newInstance(false, Data, Header, SubCode);
    }

    public ShowWebViewActivity newInstance(String Data, String Header, String SubCode, boolean IS_VIRTUAL_SESSION) {
        return newInstance(false, Data, Header, SubCode, IS_VIRTUAL_SESSION);
    }

    public ShowWebViewActivity newInstance(Boolean forHelp, String Data, String Header) {
        return newInstance(forHelp, Data, Header, "");
    }

    /**
     * IS_VIRTUAL_SESSION is not stored here, so containsKey fails in onCreateView and the field
     * stays false.
     */
    public ShowWebViewActivity newInstance(Boolean forHelp, String Data, String Header, String SubCode) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("forHelp", forHelp);
        bundle.putString("Data", Data);
        bundle.putString("Header", Header);
        bundle.putString("SubCode", SubCode);
        setArguments(bundle);
        return this;
    }

    public ShowWebViewActivity newInstance(Boolean forHelp, String Data, String Header, String SubCode, boolean IS_VIRTUAL_SESSION) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("forHelp", forHelp);
        bundle.putString("Data", Data);
        bundle.putString("Header", Header);
        bundle.putString("SubCode", SubCode);
        bundle.putBoolean("IS_VIRTUAL_SESSION", IS_VIRTUAL_SESSION);
        setArguments(bundle);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads the arguments, inflates the layout, wires the four toolbar buttons and restores
        // the WebView history if a saved state exists. Loading waits until onViewCreated.
        super.onCreateView(inflater, container, savedInstanceState);
        if (getActivity() != null && getActivity().getWindow() != null) {
            // Resize mode shrinks the page above the soft keyboard, so focused form fields in the
            // page stay visible.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        Bundle arguments = getArguments();
        if (arguments != null) {
            Data = arguments.getString("Data");
            Header = arguments.getString("Header");
            forHelp = arguments.getBoolean("forHelp");
            // SubCode later replaces the session placeholder inside Data.
            SubCode = getValueIfNotNull(arguments.getString("SubCode"));
            if (arguments.containsKey("IS_VIRTUAL_SESSION")) {
                IS_VIRTUAL_SESSION = arguments.getBoolean("IS_VIRTUAL_SESSION", false);
            }
        }

        View rootView = inflater.inflate(R.layout.webview_show, null);
        imgBrd = (ImageView) rootView.findViewById(R.id.imgBrd);
        imgFrd = (ImageView) rootView.findViewById(R.id.imgFrd);
        imgRef = (ImageView) rootView.findViewById(R.id.imgRef);
        imgClose = (ImageView) rootView.findViewById(R.id.imgClose);

        // Only close starts enabled; onProgressChanged updates the buttons as pages load.
        updateBackBtn(false);
        updateForwardBtn(false);
        updateRefBtn(false);
        updateCloseBtn(true);

        imgBrd.setOnClickListener(this);
        imgFrd.setOnClickListener(this);
        imgRef.setOnClickListener(this);
        imgClose.setOnClickListener(this);

        webView1 = (VideoEnabledWebView) rootView.findViewById(R.id.webView1);
        if (savedInstanceState != null) {
            // Brings back the WebView's back/forward history saved by onSaveInstanceState.
            webView1.restoreState(savedInstanceState);
        }
        pbar = (ProgressBar) rootView.findViewById(R.id.pbar);
        pbar.setVisibility(View.GONE);
        // Phones use the inherited setHeader(String); tablets use the local version below, which
        // truncates by orientation.
        if (CommonFunctions.HasValue(Header)) {
            if (!isTablet) {
                setHeader(Header);
            } else {
                setHeader();
            }
        }
        organizationInfo = getCurrentOrganisazion();

        linearLayout1 = rootView.findViewById(R.id.linearLayout1);
        videoLayout = (RelativeLayout) rootView.findViewById(R.id.videoLayout);

        return rootView;

    }


    //Set the header title according to the screen orientation.
    private void setHeader() {
        setHeader = false;
        if (getActivity() != null) {
            // Truncation rule: in portrait the limit is 13. A 19-character header such as
            // "Conference Schedule" keeps its first 11 characters plus "..", giving "Conference
            // ..", while a 12-character header is shown unchanged. In landscape the limit is 48.
            int maxCharLimit = 48;
            if (getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                maxCharLimit = 13;
            }
            TextView txtHeader = (TextView) getActivity().findViewById(R.id.txtHeader);
            if (txtHeader != null) {
                if (Header.length() < maxCharLimit) {
                    txtHeader.setText(Header);
                } else {
                    txtHeader.setText(Header.substring(0, maxCharLimit - 2) + "..");
                }
                txtHeader.invalidate();
                txtHeader.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Runs the truncation again because the character limit depends on the new orientation.
        super.onConfigurationChanged(newConfig);
        setHeader();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reads the organisation again in case it was still null when onCreateView ran.
        if (organizationInfo == null) {
            organizationInfo = getCurrentOrganisazion();
        }

        // The SSO route is taken only when all of these hold: the organisation has third-party SSO
        // enabled, Data is a valid URL, a user ID exists, and CommonFunctions.isSSOcheck accepts
        // Data. Otherwise the page loads directly.
        if (organizationInfo != null && organizationInfo.THIRD_PARTY_SSO_ENABLED && isValidURL(Data) && CommonFunctions.HasValue(GetUserID()) && CommonFunctions.isSSOcheck(Data)) {
            getSSODetails();
        } else {
            initView();
        }

    }

    private void initView() {
        if (CommonFunctions.HasValue(Data)) {

            if (isValidURL(Data)) {
                // Wide viewport plus overview mode fits desktop-width pages to the screen.
                // Built-in zoom stays on while the on-screen zoom controls are hidden.
                webView1.getSettings().setJavaScriptEnabled(true);

                webView1.getSettings().setLoadWithOverviewMode(true);
                webView1.getSettings().setUseWideViewPort(true);

                webView1.getSettings().setBuiltInZoomControls(true);
                webView1.getSettings().setDisplayZoomControls(false);
                webView1.setScrollbarFadingEnabled(true);
                webView1.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                webView1.getSettings().setSupportMultipleWindows(false);
                webView1.getSettings().setDomStorageEnabled(true);
                webView1.getSettings().setAllowContentAccess(true);
                webView1.getSettings().setAllowFileAccess(true);
                webView1.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                webView1.getSettings().setMediaPlaybackRequiresUserGesture(false);

                // Returns before any listener is attached or anything loads.
                // PerformMicrophonePermissionGrant calls initView again once the permission is
                // granted, and that call applies every setting afresh.
                if (    IS_VIRTUAL_SESSION && !CommonActivity.isMicrophoneGranted()) {
                    requestMicrophonePermission();
                    return;
                }

                webView1.setDownloadListener(new DownloadListener() {
                    @Override
                    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

                        //// check storage permission
                        if (!CommonActivity.isStorageGranted()) {
                            requestStoragePermission();
                            return;
                        }

                        FileUrl = url;
                        FileName = "";
                        ContentType = mimetype;
                        try {
                            // Takes the text after the last "=" in Content-Disposition and strips
                            // the quotes, so attachment; filename="report.pdf" gives report.pdf. A
                            // null header throws, and the catch falls back to the last path
                            // segment of the URL.
                            FileName = contentDisposition.substring(contentDisposition.lastIndexOf("=") + 1);
                            FileName = FileName.replace("\"", "");
                        } catch (Exception e) {
                            FileName = url.substring(url.lastIndexOf("/") + 1);
                            e.printStackTrace();
                        }
                        // Strips any directory part before the name is checked or used as a cache
                        // file name.
                        FileName = baseFileName(FileName);

                        // Runs only when no usable name is left: it first asks
                        // URLUtil.guessFileName, then falls back to the URL's last segment.
                        if (isValidURL(url) && !CommonFunctions.HasValue(FileName)) {
                            if (!CommonFunctions.HasValue(FileName)) {
                                FileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
                            }
                            if (!CommonFunctions.HasValue(FileName)) {
                                FileName = url.substring(url.lastIndexOf("/") + 1);
                            }
                        }

                        FileName = baseFileName(FileName);
                        if (CommonFunctions.HasValue(FileName)) {
                            // Cache reuse: a cached file with the same name and exactly
                            // contentLength bytes opens at once. Otherwise the stale copy is
                            // deleted and DownloadTask fetches into f, then calls onCompleted on
                            // this fragment.
                            File f = CommonFunctions.GetCatcheFilePathWithoutUpdate(FileName, getContext());

                            if (f.exists() && contentLength == f.length()) {
                                openFileInApp(f);
                            } else {
                                if (f.exists()) {
                                    f.delete();
                                }
                                DownloadTask dt = new DownloadTask(getContext(), f, contentLength, userAgent);
                                dt.SetListner(ShowWebViewActivity.this);
                                dt.execute(url);
                            }

                        }
                    }
                });
                // linearLayout1 holds the normal content and videoLayout receives full-screen
                // video, which is what the fullscreen callback toggles between.
                VideoEnabledWebChromeClient webClient = new VideoEnabledWebChromeClient(linearLayout1,
                        videoLayout, null, webView1) {
                    // The legacy openFileChooser overloads all store the single-Uri callback and
                    // open an image-only content picker under FILECHOOSER_RESULTCODE.
                    protected void openFileChooser(ValueCallback uploadMsg,
                                                   String acceptType) {
                        mUploadMessage = uploadMsg;
                        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                        i.addCategory(Intent.CATEGORY_OPENABLE);
                        i.setType("image/*");
                        startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
                    }

                    @Override
                    public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback,
                                                     WebChromeClient.FileChooserParams fileChooserParams) {

                        // Only one chooser may be pending. Any earlier callback gets null first so
                        // its page is not left waiting forever.
                        if (uploadMessage != null) {
                            uploadMessage.onReceiveValue(null);
                            uploadMessage = null;
                        }

                        uploadMessage = filePathCallback;

                        // createIntent builds the picker from the page's accepted types. If no
                        // activity can handle it, the callback is dropped and false is returned,
                        // so the WebView treats the chooser as not shown.
                        Intent intent = fileChooserParams.createIntent();
                        try {
                            startActivityForResult(intent, REQUEST_SELECT_FILE);
                        } catch (ActivityNotFoundException e) {
                            uploadMessage = null;
                            Toast.makeText(getContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                            return false;
                        }
                        return true;
                    }

                    @Override
                    public void openFileChooser(
                            ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                        mUploadMessage = uploadMsg;
                        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                        i.addCategory(Intent.CATEGORY_OPENABLE);
                        i.setType("image/*");
                        startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
                    }

                    public void openFileChooser(
                            ValueCallback<Uri> uploadMsg) {
                        mUploadMessage = uploadMsg;
                        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                        i.addCategory(Intent.CATEGORY_OPENABLE);
                        i.setType("image/*");
                        startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
                    }


                    @Override
                    public void onProgressChanged(WebView view, int progress) {
                        // While a page loads, refresh is disabled and close is enabled so it acts
                        // as stop. At 100 the bar hides, back and forward follow the history,
                        // refresh is enabled and close is disabled.
                        updateRefBtn(false);
                        updateCloseBtn(true);
                        if (progress == 100) {
                            pbar.setVisibility(View.GONE);
                            if (view.canGoBack()) {
                                updateBackBtn(true);
                            } else {
                                updateBackBtn(false);
                            }
                            if (view.canGoForward()) {
                                updateForwardBtn(true);
                            } else {
                                updateForwardBtn(false);
                            }
                            updateRefBtn(true);
                            updateCloseBtn(false);
                        } else {
                            pbar.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onPermissionRequest(PermissionRequest request) {
                        AndroidLog.e(TAG, "onPermissionRequest : " + request.toString());
                        request.grant(request.getResources());
                    }

                };

                webClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
                    @Override
                    public void toggledFullscreen(boolean fullscreen) {
                        // Hide the header and keep the screen on while a video plays in full screen.
                        Activity activity = getContext();
                        LinearLayout header = null;
                        if (getContext() != null) {
                            header = (LinearLayout) getContext().findViewById(R.id.LLHeader);
                        }
                        if (fullscreen) {
                            if (header != null)
                                header.setVisibility(View.GONE);
                            if (activity != null && activity.getWindow() != null) {
                                WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
                                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                                attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

                                activity.getWindow().setAttributes(attrs);
                                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

                            }
                        } else {
                            if (header != null)
                                header.setVisibility(View.VISIBLE);
                            if (activity != null && activity.getWindow() != null) {
                                WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
                                attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                                attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                                activity.getWindow().setAttributes(attrs);
                                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

                            }
                        }
                    }
                });

                // Placeholder filling: [ENID] and U_S_E_R_I_D both take GetUserENID(), I_M_I_S_I_D
                // takes GetUserID(), E_V_E_N_T_I_D takes GetEventCode() and S_E_S_S_I_O_N_I_D
                // takes SubCode. For example, ...?u=U_S_E_R_I_D&s=S_E_S_S_I_O_N_I_D with ENID 42
                // and SubCode A1 becomes ...?u=42&s=A1. Because Data is overwritten, a later
                // initView run finds no placeholders left.
                Data = Data.replace("[ENID]", "" + GetUserENID());

                webView1.setWebChromeClient(webClient);

                Data = Data.replace("U_S_E_R_I_D", "" + GetUserENID());
                Data = Data.replace("I_M_I_S_I_D", "" + GetUserID());
                Data = Data.replace("E_V_E_N_T_I_D", "" + GetEventCode());
                Data = Data.replace("S_E_S_S_I_O_N_I_D", "" + SubCode);
                // The mapping step receives the already substituted string, so it sees real IDs
                // rather than placeholders.
                Data = ClientMappingProxyClass.getURL(Data);

                webView1.setWebViewClient(new ApplicationWebViewClient(GetUserENID(), true));
                // File-scheme cookies are accepted globally, and third-party cookies are accepted
                // for this WebView only.
                CookieManager cookiemanager = CookieManager.getInstance();
                CookieManager.setAcceptFileSchemeCookies(true);
                cookiemanager.setAcceptThirdPartyCookies(webView1, true);

                // Records the final substituted URL, not the raw argument.
                MosaicApplication.getInstance().trackLinkOpen(Data);

                // A URL carrying [OAUTH_TOKEN] needs an asynchronous token fetch first, so loading
                // moves to loadWebviewUrl.
                if (Data.contains("[OAUTH_TOKEN]")) {
                    loadWebviewUrl();
                } else {
                    webView1.loadUrl(Data);
                }
            } else {
                if (isStartingWithNeededFields(Data)) {
                    //To Start Phone Call or Mail Intent
                    webView1.setWebViewClient(new ApplicationWebViewClient(GetUserENID(), false, Data));
                    webView1.loadDataWithBaseURL(null, "", "text/html", "utf-8", "about:blank");
                    finish();
                } else {
                    webView1.setWebViewClient(new ApplicationWebViewClient(GetUserENID(), false));
                    webView1.getSettings().setJavaScriptEnabled(true);
                    webView1.getSettings().setBuiltInZoomControls(true);
                    // Data here is markup, not an address; about:blank serves as its history URL.
                    webView1.loadDataWithBaseURL(null, Data, "text/html", "utf-8", "about:blank");
                    if (getActivity() != null) {
                        getActivity().findViewById(R.id.RlButtom).setVisibility(View.GONE);
                    }
                }
            }
        } else {
            if (getActivity() != null)
                getActivity().findViewById(R.id.RlButtom).setVisibility(View.GONE);
        }
    }

    /**
     * The token is fetched asynchronously and read from the "string" element of the reply. It is
     * substituted unless it equals the localized token error text. The page loads in every
     * callback outcome, so a failed fetch loads with the placeholder still present. With no user
     * ID, this opens the login screen and loads nothing.
     */
    protected void loadWebviewUrl() {
        if (Data.contains("[OAUTH_TOKEN]")) {
            if (CommonFunctions.HasValue(GetUserID())) {
                BaseActivity baseActivity = new BaseActivity();
                baseActivity.GetTokenInfo(getContext(), new RunnableResponse() {
                    @Override
                    public void run() {
                        if (isSuccess) {
                            String token = CommonFunctions.GetFieldFromXML(Response, "string");
                            AndroidLog.d("OAUTHtoken", token);
                            if (!token.equalsIgnoreCase(getMessage(getContext(), "APP_OAuthToken_error"))) {
                                Data = Data.replace("[OAUTH_TOKEN]", token);
                            }
                        }
                        if (webView1 != null)
                            webView1.loadUrl(Data);
                    }
                });
            } else {
                startLoginActivityForResult();
            }
        } else {
            if (webView1 != null)
                webView1.loadUrl(Data);
        }
    }

    protected void loadWebviewUrlSPE() {
        // Sets an empty cookie for Data, refreshes the profile for SSO when the user is signed in,
        // then writes the user's cookies through getCookieOfUser before loading. Each callback
        // checks webView1, because the fragment may be destroyed while the request runs.
        CookieManager cookie = CookieManager.getInstance();
        cookie.setCookie(Data, "");
        if (CommonFunctions.HasValue(GetUserID())) {
            BaseActivity baseActivity = new BaseActivity();
            baseActivity.GetProfileInfoForSSO(getContext(), false, new RunnableResponse() {
                @Override
                public void run() {
                    ApplicationWebViewClient.getCookieOfUser(cookie, Data);
                    if (webView1 != null)
                        webView1.loadUrl(Data);
                }
            });
        } else {
            ApplicationWebViewClient.getCookieOfUser(cookie, Data);
            if (webView1 != null)
                webView1.loadUrl(Data);
        }
    }

    @Override
    public void performOncreate() {

    }

    @Override
    public void PerformLoginLogout() {
        // After login or logout, the current page gets the new user's cookies and reloads. This
        // happens only when SSO is enabled and the view exists.
        super.PerformLoginLogout();
        if (webView1 != null && ClientMappingProxyClass.isSSOEnable()) {
            CookieManager cookie = CookieManager.getInstance();
            ApplicationWebViewClient.getCookieOfUser(cookie, webView1.getUrl());
            webView1.reload();
        }
    }

    @Override
    public void PerformStoragePermissionGrant() {
        // Storage permission was requested from the download listener; rerunning initView sets up
        // the WebView again and reloads Data.
        super.PerformStoragePermissionGrant();
        initView();
    }

    @Override
    public void PerformMicrophonePermissionGrant() {
        // Pairs with the early return in initView for virtual sessions.
        super.PerformMicrophonePermissionGrant();
        initView();
    }

    /**
     * The prefix check is case-sensitive, so "TEL:" does not match and would be rendered as HTML
     * instead.
     */
    public boolean isStartingWithNeededFields(String url) {
        return url.startsWith("tel:") || url.startsWith("mailto:") || url.startsWith("dismap://");
    }

    /**
     * Keeps only the text after the last '/' or '\\'; for example, a\\b/report.pdf gives
     * report.pdf. A bare "." or ".." becomes empty so later HasValue checks treat it as missing.
     * Null passes through unchanged.
     */
    private static String baseFileName(String name) {
        if (name == null) {
            return null;
        }
        String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        if (base.equals(".") || base.equals("..")) {
            return "";
        }
        return base;
    }

    @Override
    public void onStop() {
        super.onStop();
        hideButtons(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView1 != null) {
            // Pauses the WebView's timers, media and script work while the fragment is hidden.
            webView1.onPause();
        }
    }

    @Override
    public void onResume() {
        // The back button appears when the tab stack holds more than one fragment; otherwise the
        // home screen hides it.
        super.onResume();
        if (webView1 != null) {
            webView1.onResume();
        }
        hideButtons(false);
        if (getHomeInstance() != null && getHomeInstance().mTabStacker != null) {
            if (getHomeInstance().mTabStacker.getCurrentTabSize() > 1) {
                ShowBackButtonInBoth();
            } else {
                getHomeInstance().HideBackButton();
            }
        }
    }

    public void hideButtons(boolean ishide) {
        Bundle arg = getArguments();
        if (arg != null) {
            String data = arg.getString("Data");

            if (CommonFunctions.HasValue(data)) {
                isValidURL(data);
            }
        }

    }


    /**
     * Each item takes the id of the matching toolbar button, so onClick handles it through the
     * same case, and a divider follows each item.
     */
    void AddMenuItem(String Message, int ID, int padd, LinearLayout.LayoutParams param, ViewGroup LLPw) {
        TextView txtForMenu = CommonFunctions.getCoustomTextviewRegular(getContext());
        txtForMenu.setText(Message);
        txtForMenu.setPadding(padd, padd, padd, padd);
        txtForMenu.setTextColor(Color.WHITE);
        txtForMenu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

        txtForMenu.setId(ID);
        txtForMenu.setOnClickListener(this);
        txtForMenu.setLayoutParams(param);
        LLPw.addView(txtForMenu);
        LLPw.addView(addVerticleLine());
    }

    @Override
    public void onClick(View v) {
        // Toolbar buttons and popup items share these ids. Each action also dismisses any open
        // popup.
        switch (v.getId()) {
            case R.id.imgBrd:
                webView1.goBack();
                if (pwMore != null)
                    pwMore.dismiss();
                break;

            case R.id.imgFrd:
                webView1.goForward();
                if (pwMore != null)
                    pwMore.dismiss();
                break;

            case R.id.imgRef:
                // Reloads the current page; if the WebView has no URL yet, for example before the
                // first load commits, it loads Data again.
                if (CommonFunctions.HasValue(webView1.getUrl())) {
                    webView1.reload();
                } else {
                    webView1.loadUrl(Data);
                }
                if (pwMore != null)
                    pwMore.dismiss();
                break;

            case R.id.imgClose:
                // While the progress bar shows, this stops loading. Otherwise it reloads Data,
                // which returns to the starting page, for example before any load has begun.
                if (pbar.getVisibility() == View.VISIBLE) {
                    webView1.stopLoading();
                } else {
                    webView1.loadUrl(Data);
                }
                if (pwMore != null)
                    pwMore.dismiss();
                break;

            case R.id.imgBrowser:
                // Opens the substituted Data in an external app that handles ACTION_VIEW.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(Data));
                startActivity(i);
                if (pwMore != null)
                    pwMore.dismiss();
                break;


            case R.id.imgMoreHeader:


                // The popup is rebuilt on each click. Back and forward appear only when history
                // allows them; refresh always appears.
                LinearLayout LLPw = new LinearLayout(getContext());
                pwMore = new PopupWindow();

                int padd = CommonFunctions.convertDpToPixel(10, getContext());

                LinearLayout.LayoutParams txtParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                if (webView1.canGoBack()) {
                    AddMenuItem(getMessage(getContext(), "APP_Back"), R.id.imgBrd, padd, txtParam, LLPw);
                }
                if (webView1.canGoForward()) {
                    AddMenuItem(getMessage(getContext(), "APP_Forward"), R.id.imgFrd, padd, txtParam, LLPw);
                }
                AddMenuItem(getMessage(getContext(), "APP_Refresh"), R.id.imgRef, padd, txtParam, LLPw);

                // The last child is the divider after the final item, hidden so the menu does not
                // end with a line.
                if (LLPw.getChildCount() > 0) {
                    LLPw.getChildAt(LLPw.getChildCount() - 1).setVisibility(View.GONE);
                }

                LLPw.setOrientation(LinearLayout.VERTICAL);
                pwMore.setContentView(LLPw);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    if (getContext() != null) {
                        pwMore.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.popup, null));
                    }
                } else {
                    if (getContext() != null) {
                        pwMore.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.popup));
                    }
                }

                pwMore.setOutsideTouchable(false);
                pwMore.setFocusable(true);
                pwMore.setWidth(CommonFunctions.convertDpToPixel(250, getContext()));
                pwMore.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                Rect rt = CommonFunctions.locateView(v);

                // Aligns the popup's right edge with the anchor's right edge, just below it. For
                // example, with an anchor at left 900, width 100 and a 250dp popup equal to 750px
                // at 3x density, x = 1000 - 750 = 250.
                pwMore.showAtLocation(v, Gravity.TOP | Gravity.LEFT, (rt.left + rt.width()) - CommonFunctions.convertDpToPixel(250, getContext()), rt.top + rt.height());
                break;
        }
    }

    @Override
    public boolean performBack() {
        // Stops any pending load before the base class handles navigation away.
        if (webView1 != null) {
            webView1.stopLoading();
        }
        return super.performBack();
    }

    @Override
    public void onDestroy() {
        // Stops and destroys the WebView before super runs. The field is not cleared, so later
        // calls would reach a destroyed view.
        if (webView1 != null) {
            webView1.stopLoading();
            webView1.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void StartAds() {
        super.StartAds();
    }

    /**
     * Called by DownloadTask when a file finishes downloading into the cache.
     */
    @Override
    public void onCompleted(final File f) {
        openFileInApp(f);

    }

    void openFileInApp(final File f) {
        // Nothing happens if the file is missing.
        if (f.exists()) {
            String extension = CommonFunctions.getFileExtensionFromUrl(Uri.fromFile(f).toString());
            // On phones, when the downloaded file is the page itself (Data equals FileUrl) and it
            // can be opened or is a PDF, the fragment is popped first. Otherwise the user would
            // come back to an empty page. Data containing hlauthtoken is popped the same way.
            if (Data.equals(FileUrl) && !isTablet && (CommonFunctions.canOpenFile(getContext(), ContentType, f) || (CommonFunctions.HasValue(extension) && extension.equalsIgnoreCase("pdf")))) {
                onBackPressed();
            } else if (Data.contains("hlauthtoken")) {
                onBackPressed();
            }

            Intent intent = null;
            // PDFs open in the in-app PdfViewerActivity with a content Uri, the header and no
            // share icon. Every other type goes to an ACTION_VIEW intent using the MIME type from
            // the download.
            if (CommonFunctions.HasValue(extension) && extension.equalsIgnoreCase("pdf")) {
                intent = new Intent(getContext(), PdfViewerActivity.class);
                Uri uriForFile = FileProvider.getUriForFile(getHomeInstance(), "com.fra.provider", f);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra("uri", uriForFile);
                intent.putExtra("header", Header);
                intent.putExtra("isShowShareIcon", false);
            } else {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Uri uriForFile = FileProvider.getUriForFile(getHomeInstance(), "com.fra.provider", f);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uriForFile, ContentType);
            }

            // If no activity can be started for the file, the remote FileUrl is loaded into an
            // online document viewer inside this WebView instead.
            CommonActivity.handler.startDelayActivity(intent, getContext(), new CommonActivity.OnHandletLIstner() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailure() {
                    webView1.loadUrl("https://docs.google.com/viewer?embedded=true&overridemobile=true&url=" + FileUrl);
                }
            });
        }
    }

    @Override
    public void onError() {

    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void oncancel() {

    }

    /**
     * The four update helpers disable the button and show it at half opacity, or enable it at full
     * opacity.
     */
    private void updateForwardBtn(boolean isenabled) {
        imgFrd.setEnabled(isenabled);
        if (isenabled) {
            imgFrd.setAlpha(1f);
        } else {
            imgFrd.setAlpha(0.5f);
        }

    }

    private void updateCloseBtn(boolean isenabled) {
        imgClose.setEnabled(isenabled);

        if (isenabled) {
            imgClose.setAlpha(1f);
        } else {
            imgClose.setAlpha(0.5f);
        }
    }

    private void updateRefBtn(boolean isenabled) {
        imgRef.setEnabled(isenabled);
        if (isenabled) {
            imgRef.setAlpha(1f);
        } else {
            imgRef.setAlpha(0.5f);
        }
    }

    private void updateBackBtn(boolean isenabled) {
        imgBrd.setEnabled(isenabled);

        if (isenabled) {
            imgBrd.setAlpha(1f);
        } else {
            imgBrd.setAlpha(0.5f);
        }

    }


    /**
     * Set by onShowFileChooser and answered in onActivityResult. Holding at most one pending
     * callback is required by the cancellation step there.
     */
    public ValueCallback<Uri[]> uploadMessage;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Three request codes are handled here; any other code goes to the base class.
        if (requestCode == REQUEST_SELECT_FILE) {
            if (uploadMessage == null)
                return;
            // parseResult yields null when the picker was cancelled, which tells the page nothing
            // was chosen.
            uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            uploadMessage = null;
        } else if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage) {
                return;
            }
            Uri result = null;
            // The single-Uri path sends null unless the result is RESULT_OK with data.
            if (intent != null && resultCode == Activity.RESULT_OK) {
                result = intent.getData();
            }
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (requestCode == Constants.REQ_SSO_SIGN_IN) {
            if (resultCode == Activity.RESULT_OK) {
                initView();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                String errorCode = "";
                if (intent != null && intent.hasExtra("error_code")) {
                    errorCode = intent.getStringExtra("error_code");
                }
                // For code 21, the app logs out on the home screen, shows the returned message,
                // and opens login when the user presses OK. intent cannot be null here, because a
                // non-empty errorCode came from it.
                if (CommonFunctions.HasValue(errorCode) && errorCode.equalsIgnoreCase("21")) {
                    if (getHomeInstance() != null && getContext() instanceof HomeScreen) {
                        getHomeInstance().logoutOnError();
                        getHomeInstance().onLoginLogoutReturn(Constants.Logout);
                        if (getHomeInstance().mf != null) {
                            getHomeInstance().mf.PerformLogout();
                        }
                    }
                    String errorMessage = intent.getStringExtra("error_message");
                    if (CommonFunctions.HasValue(errorMessage)) {
                        new CustomDialog().showAlert(getContext(), "", errorMessage, getMessage(getContext(), "APP_OK"), new CustomDialog.AlertButtonListener() {
                            @Override
                            public void onPositiveButtonClick(Dialog builder) {
                                builder.dismiss();
                                startLoginActivityForResult();
                            }
                        });
                    }
                } else if (CommonFunctions.HasValue(errorCode) && errorCode.equalsIgnoreCase("02")) {
                    String errorMessage = intent.getStringExtra("error_message");
                    if (CommonFunctions.HasValue(errorMessage)) {
                        new CustomToast().showToast(getContext(), errorMessage);
                    }
                } else if (CommonFunctions.HasValue(errorCode) && errorCode.equalsIgnoreCase("03")) {
                    String errorMessage = intent.getStringExtra("error_message");
                    if (CommonFunctions.HasValue(errorMessage)) {
                        new CustomDialog().showAlert(getContext(), "", errorMessage, getMessage(getContext(), "APP_OK"), new CustomDialog.AlertButtonListener() {
                            @Override
                            public void onPositiveButtonClick(Dialog builder) {
                                builder.dismiss();
                            }
                        });
                    }
                } else {
                    new CustomToast().showErrorToast(getContext(), getMessage(getContext(), "APP_SSO_Fail"));
                }
                initView();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        //Save the fragment's state here
        if (webView1 != null) {
            // Saves the WebView history into the same bundle that onCreateView and
            // onViewStateRestored read back.
            webView1.saveState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (webView1 != null) {
            webView1.restoreState(savedInstanceState);
        }
    }

    @Override
    public View onSaveTabFragmentInstance(Bundle outState) {
        // The tab-stack save and restore keep WebView history when this fragment is swapped out
        // within a tab.
        if (webView1 != null) {
            webView1.saveState(outState);
        }
        return super.onSaveTabFragmentInstance(outState);
    }

    @Override
    public void onRestoreTabFragmentInstance(Bundle savedInstanceState) {
        super.onRestoreTabFragmentInstance(savedInstanceState);
        if (webView1 != null) {
            webView1.restoreState(savedInstanceState);
        }
    }

    private void resetMobileOrientation(String data) {
        // On phones only, web YouTube links and iframe snippets unlock the orientation so video
        // can rotate.
        if (!isTablet && getContext() != null && CommonFunctions.HasValue(data)) {
            if ((data.startsWith("http") && data.contains("youtube.com")) || data.startsWith("<iframe")) {
                getContext().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }
    }

    /**
     * canGoBack and GoBack let the host route a back press through the WebView history before
     * leaving the fragment.
     */
    public boolean canGoBack() {
        if (webView1 != null) {
            return webView1.canGoBack();
        }

        return false;
    }

    public void GoBack() {
        if (webView1 != null) {
            webView1.goBack();
        }
    }


    private void getSSODetails() {
        // POSTs the GetSSOSettings request to GetData without a progress dialog; the reply is
        // handled by startDrawing.
        WSRequest req = new WSRequest(Constants.WSUrl + "/GetData", "", startDrawing, WSResponce.METHOD_POST);
        WSResponce task = new WSResponce(getContext());
        req.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetSSOSettings, this), "", ""));
        req.SetUploadJsonResponce(true);
        task.AddRequest(req);
        task.showProgressDialog(false);
        task.Start();
    }

    private SSOSettingsDetail ssoInfo;


    /**
     * Picks the first SSO entry whose DOMAIN_URL d appears in Data as //d or .d. So d matches its
     * own host and its subdomains, but not a host that merely ends in the same letters without a
     * dot. Any error response, empty reply or parse failure falls back to a plain initView.
     */
    private RunnableResponse startDrawing = new RunnableResponse() {
        @Override
        public void run() {
            super.performRun(getContext());
            if (CommonFunctions.HasValue(Response)) {
                if (!Response.contains("ERROR_MESSAGE")) {
                    try {
                        SSOSettingsDetailParser parser = new SSOSettingsDetailParser(Response);

                        for (SSOSettingsDetail item : parser.getSSODetails()) {
                            String domainName = "//" + item.getDOMAIN_URL();
                            String subDomainName = "." + item.getDOMAIN_URL();
                            if (CommonFunctions.HasValue(item.getDOMAIN_URL()) && (Data.contains(domainName) || Data.contains(subDomainName))) {
                                ssoInfo = item;
                                break;
                            }
                        }

                        // A Data value with a detectable MIME type is a file link and skips SSO.
                        // ssoInfo is a field, so a match from an earlier response stays set.
                        String mimtype = CommonFunctions.getMimeType(Data);
                        if (ssoInfo == null || CommonFunctions.HasValue(mimtype)) {
                            initView();
                        } else {
                            // Entries with this fixed third-party name go through
                            // getDigitelSSODetails. All others launch SSOSignInActivity from the
                            // host activity, and the result is handled in onActivityResult under
                            // REQ_SSO_SIGN_IN.
                            if (CommonFunctions.HasValue(ssoInfo.getTHIRD_PARTY_NAME()) && ssoInfo.getTHIRD_PARTY_NAME().equalsIgnoreCase("Digitell")) {
                                getDigitelSSODetails();
                            } else {
                                Intent intent = new Intent(getContext(), SSOSignInActivity.class);
                                intent.putExtra("sso_detail", ssoInfo);
                                intent.putExtra("url", Data);
                                getContext().startActivityForResult(intent, Constants.REQ_SSO_SIGN_IN);
                            }
                        }
                    } catch (Exception e) {
                        AndroidLog.e(TAG, "Error: " + e.getMessage());
                        initView();
                    }
                } else {
                    initView();
                }
            } else {
                initView();
            }
        }
    };

    private void getDigitelSSODetails() {
        // The request parameters are built from the current Data, before any replacement by the
        // response.
        WSRequest req = new WSRequest(Constants.WSUrl + getContext().getString(R.string.GetDigitelSSO), "", digitelSSOResponse, WSResponce.METHOD_POST);
        WSResponce task = new WSResponce(getContext());
        req.AddParameters("request body", CommonFunctions.getRequestBody("", "", CommonFunctions.getDigitelSSOParam(Data)));
        req.SetUploadJsonResponce(true);
        task.AddRequest(req);
        task.showProgressDialog(false);
        task.Start();
    }

    private RunnableResponse digitelSSOResponse = new RunnableResponse() {
        @Override
        public void run() {
            super.run();
            // A URL element in the reply replaces Data. Otherwise the localized default is used,
            // unless the lookup just returned its own key, which means no text is configured. If
            // neither applies, Data is unchanged, and initView always runs.
            if (CommonFunctions.HasValue(Response)) {
                String url = CommonFunctions.GetFieldFromXML(Response, "URL");
                ShowWebViewActivity.this.log(url);
                String DigitelDefaulUrl = getMessage(getContext(), "App_DigitelDefaulUrl");

                if (CommonFunctions.HasValue(url)) {
                    Data = url;
                } else if (CommonFunctions.HasValue(DigitelDefaulUrl) && !DigitelDefaulUrl.equals("App_DigitelDefaulUrl")) {
                    Data = DigitelDefaulUrl;
                }
            }

            initView();
        }
    };

}
