package com.ElneZa.MemberSuite.utility;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.LogInActivity;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.ShowWebViewActivity;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.bean.UserInfo;

import java.util.Calendar;

/**
 * Base of the app's screens (HomeScreen and the stand-alone activities): header text, alerts,
 * login start, keyboard, analytics and the module the user is in.
 */
public class BaseActivity extends CommonActivity {
    /**
     * The module the user is in (numbers as MainMenuDB.cursorToObj gives them), its title and name.
     */
    public static int CurrentModule = 0;
    public static String CurrentModuleTitle = "";
    public static String CurrentModuleName = "";

    public boolean isCreated = false;
    public boolean UseActivityAnimation = true;
    public boolean refresh = true;
    public boolean ShowAds = true;
    public boolean isSUCCESS_RESULT = false;
    public Uri outputFileUri;
    public String SubCode = "";
    public String App_Unit_Price = "";

    public interface OnCompletelistner {
        void onComplete();

        void onFail();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;
        if (ChangeOri && ChangeOrientation)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * The visit is recorded once the screen's onCreate has set up its labels.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        updateAnalytics();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        updateStatusBar();
    }

    /**
     * Subclasses place their header below the status bar here.
     */
    public void updateStatusBar() {
    }

    /**
     * Subclasses record their screen visit here.
     */
    public void updateAnalytics() {
    }

    public void trackView(String screenName) {
        MosaicApplication.getInstance().trackScreenView(screenName);
    }


    public void setHeader(String header) {
        TextView txtHeader = findViewById(R.id.txtHeader);
        if (txtHeader != null) txtHeader.setText(header);
    }

    /**
     * Normal text size (tablet or phone) for the text views under view, but those tagged
     * "donotchangefont".
     */
    public void changeFontSize(View view) {
        if (view instanceof TextView && !"donotchangefont".equals(view.getTag()))
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.NormalTabletFontSize : Constants.NormalFontSize);
        else if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                changeFontSize(((android.view.ViewGroup) view).getChildAt(i));
    }

    /**
     * A one pixel high light grey separator line.
     */
    public View addVerticleLine(Context c) {
        View line = new View(c);
        line.setLayoutParams(new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, 1));
        line.setBackgroundColor(android.graphics.Color.LTGRAY);
        return line;
    }

    /**
     * Header text size of the screen: the tablet or phone size of Constants.
     */
    public void changeFontSize(Context context) {
        TextView txtHeader = findViewById(R.id.txtHeader);
        if (txtHeader != null)
            txtHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize : Constants.FontSize);
    }

    public String GetUserID() {
        return AppSharedPref.getUserID();
    }

    public UserInfo getLoggedInUser() {
        return MosaicApplication.getInstance().getLoggedInUser();
    }

    public boolean isConnectLicenced() {
        return MainDB.isConnectLicenced();
    }

    public boolean isHigherLogicLicenced() {
        return isModuleLicenced("HL_CONNECT");
    }

    public boolean isYMLicenced() {
        return isModuleLicenced("YM_CONNECT");
    }

    private boolean isModuleLicenced(String module) {
        com.ElneZa.MemberSuite.Databases.MainMenuDB db = new com.ElneZa.MemberSuite.Databases.MainMenuDB(this);
        boolean licenced = db.isModuleLicenced(module);
        db.close();
        return licenced;
    }

    public boolean isSpecificFooterVisible(String menuItemTag) {
        return MainDB.isSpecificFooterVisible(menuItemTag);
    }

    /**
     * The event the user has selected, or null.
     */
    public NewEventInfo getEventInfo() {
        NewEventInfoParser db = new NewEventInfoParser(this);
        NewEventInfo info = db.getEventFromMeetingCode(GetEventCode());
        db.close();
        return info;
    }

    public boolean is24HourFormat() {
        return getCurrentHourFormat().contains("H");
    }

    public boolean checkNetworkRechability() {
        return CommonFunctions.checkNetworkRechability(this);
    }

    public boolean checkNetworkRechability(Context context) {
        return CommonFunctions.checkNetworkRechability(context);
    }

    public void ShowAlert(String message) {
        ShowAlertSingleButton(null, message, getMessage(this, "APP_OK"), new CustomDialog.AlertButtonListener() {
            @Override
            public void onPositiveButtonClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    public void ShowAlertSingleButton(String message, String button) {
        ShowAlertSingleButton(null, message, button, new CustomDialog.AlertButtonListener() {
            @Override
            public void onPositiveButtonClick(Dialog dialog) {
                dialog.dismiss();
                onNeutralButtonClick();
            }
        });
    }

    /**
     * Told when the button of an alert from ShowAlertSingleButton(message, button) is pressed.
     */
    public void onNeutralButtonClick() {
    }

    /**
     * A question with Yes and No; the answer calls onYesButtonClick or onNoButtonClick.
     */
    public void ShowAlertWithYesNoButton(String message) {
        showAlertWithTwoButton(null, message, getMessage(this, "APP_Yes"), getMessage(this, "APP_No"),
                new CustomDialog.AlertTwoButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        onYesButtonClick();
                    }

                    @Override
                    public void onNegativeButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        onNoButtonClick();
                    }
                });
    }

    public void onYesButtonClick() {
    }

    public void onNoButtonClick() {
    }

    /**
     * Wipes the web views' cookies (on logout and before a sign-in page).
     */
    public void clearCookies(Context context) {
        android.webkit.CookieManager.getInstance().removeAllCookies(null);
        android.webkit.CookieManager.getInstance().flush();
    }

    /**
     * A picture picked from the gallery (Constants.RESULT_LOAD_IMAGE).
     */
    public void onImageSelected(android.net.Uri uri) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.RESULT_LOAD_IMAGE && resultCode == RESULT_OK && data != null) {
            onImageSelected(data.getData());
        }
    }

    public void ShowAlertSingleButton(String title, String message, String button, CustomDialog.AlertButtonListener listener) {
        new CustomDialog().showAlert(this, title, message, button, listener);
    }

    public void showAlertWithTwoButton(String message, CustomDialog.AlertTwoButtonListener listener) {
        showAlertWithTwoButton(null, message, getMessage(this, "APP_Yes"), getMessage(this, "APP_No"), listener);
    }

    public void showAlertWithTwoButton(String title, String message, String positive, String negative, CustomDialog.AlertTwoButtonListener listener) {
        new CustomDialog().showAlertWithTwoButton(this, title, message, positive, negative, listener);
    }

    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view == null) view = getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && editText != null) imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Opens the login screen; its result (Constants.Login) comes back to onActivityResult.
     */
    public void startLoginActivityForResult() {
        startActivityForResult(new Intent(this, LogInActivity.class), Constants.Login);
    }

    /**
     * Shows a page in the app's web view screen.
     */
    public void openURLInWebView(String url, String header) {
        if (!CommonFunctions.HasValue(url)) return;
        startActivity(new Intent(this, com.ElneZa.MemberSuite.LoadWebview.class)
                .putExtra("Data", url).putExtra("HeaderText", header));
    }

    /**
     * True when the day stored under key is not today (or none is stored).
     */
    public boolean isNextDay(String key) {
        // Kept as text: the screens also clear these keys with putString(key, "").
        return !String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_YEAR)).equals(AppSharedPref.getString(key, ""));
    }

    public void storeCurrentDay(String key) {
        AppSharedPref.putString(key, String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_YEAR)));
    }

    /**
     * Ends the session after the server refused the user: the stored user is cleared.
     */
    public void logoutOnError() {
        MosaicApplication.getInstance().trackLogoutApp(GetUserID(), "");
        AppSharedPref.putString(AppSharedPref.UserID, "");
    }

    /**
     * Asks the web service for the user's OAuth token; the reply (a "string" field) goes to
     * response.
     */
    public void GetTokenInfo(Context context, RunnableResponse response) {
        WSResponce responce = new WSResponce(context);
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", response, WSResponce.METHOD_POST);
        request.AddParameters("request body", CommonFunctions.getRequestBody("GetOAuthToken", "",
                CommonFunctions.getLoginParam(MainDB.GetUserID(), "", "")));
        request.SetUploadJsonResponce(true);
        responce.AddRequest(request);
        responce.StartInBackGround();
    }

    /**
     * Refreshes the stored SSO profile of the user, then runs response.
     */
    public void GetProfileInfoForSSO(Context context, boolean showLoading, RunnableResponse response) {
        com.ElneZa.MemberSuite.Databases.ProfileInfoForSSOdB db = new com.ElneZa.MemberSuite.Databases.ProfileInfoForSSOdB(context);
        db.DeleteAllBeforeInsert = true;
        WSResponce responce = new WSResponce(context);
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", response, WSResponce.METHOD_POST);
        request.AddParameters("request body", CommonFunctions.getRequestBody("GetProfileInfoForSSO", "",
                CommonFunctions.getLoginParam(MainDB.GetUserID(), "", "")));
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(db);
        responce.AddRequest(request);
        if (showLoading) responce.Start();
        else responce.StartInBackGround();
    }

    public void ShowAcessDeniedAlert(String message) {
        ShowAlert(message);
    }

    public void AddPointForAnimation(String points) {
        AddPointForAnimation(points, null);
    }

    /**
     * Game points the user earned: shown briefly.
     */
    public void AddPointForAnimation(String points, OnCompletelistner listener) {
        if (CommonFunctions.HasValue(points)) {
            new CustomToast().showToast(this, "+" + points);
            if (listener != null) listener.onComplete();
        } else if (listener != null) listener.onFail();
    }

    /**
     * The request for the user's Higher Logic (or YM) contacts after AFTER_CONTACT_KEY ("" : from
     * the first).
     */
    protected WSRequest getHLContactReq(String AFTER_CONTACT_KEY, RunnableResponse runnableResponse) {
        com.ElneZa.MemberSuite.Databases.HigherLogicContactsDB db = new com.ElneZa.MemberSuite.Databases.HigherLogicContactsDB(this);
        if (!CommonFunctions.HasValue(AFTER_CONTACT_KEY))
            db.DeleteAllBeforeInsert = true;
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetDataConnect", "", runnableResponse, WSResponce.METHOD_POST);
        String contactKey = CommonFunctions.getContactsReqParam(isYMLicenced() ? "YM" : "HL", AFTER_CONTACT_KEY);
        request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.ConnectMyContacts), "", contactKey));
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(db);
        request.SetReadResponse(true);
        return request;
    }

    public void ShowAlert(String title, String message) {
        ShowAlertSingleButton(title, message, getMessage(this, "APP_OK"), new CustomDialog.AlertButtonListener() {
            @Override
            public void onPositiveButtonClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Told which item of showPopUpWindow's list was chosen.
     */
    public void onMenuClick(int menuId) {
    }

    /**
     * Told which entry of a popup menu was chosen.
     */
    public interface OnMenuClickListener {
        void onMenuClick(int menuId);
    }

    /**
     * A popup list of actions under v (entries in the map's order: view id to message code); the
     * chosen id goes to onMenuClick.
     */
    public void showPopUpWindow(View v, java.util.LinkedHashMap<Integer, String> items) {
        showPopUpWindow(this, v, items, this::onMenuClick);
    }

    public static void showPopUpWindow(Context context, View anchor, java.util.LinkedHashMap<Integer, String> items,
                                       final OnMenuClickListener listener) {
        if (context == null || items == null) return;
        final android.widget.LinearLayout list = (android.widget.LinearLayout) android.view.LayoutInflater.from(context)
                .inflate(R.layout.popup_menu, null, false);
        java.util.Map<Integer, View> rows = new java.util.HashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.put(list.getChildAt(i).getId(), list.getChildAt(i));
        list.removeAllViews();
        final android.widget.PopupWindow popup = new android.widget.PopupWindow(list,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(android.graphics.Color.WHITE));
        for (final java.util.Map.Entry<Integer, String> item : items.entrySet()) {
            TextView row = (TextView) rows.get(item.getKey());
            if (row == null) {
                row = new TextViewPlus(context);
                row.setId(item.getKey());
                int pad = CommonFunctions.convertDpToPixel(12, context);
                row.setPadding(pad, pad, pad, pad);
            }
            row.setText(getMessage(context, item.getValue()));
            row.setVisibility(View.VISIBLE);
            row.setOnClickListener(view -> {
                popup.dismiss();
                if (listener != null) listener.onMenuClick(item.getKey());
            });
            list.addView(row);
        }
        popup.showAsDropDown(anchor);
    }

    /**
     * Lets the user choose where an attachment comes from: the gallery, the camera or, when
     * documents is not null, any file (result 127).
     */
    public void openAttachmentPicker(String gallery, String camera, String documents) {
        final java.util.List<String> options = new java.util.ArrayList<>();
        options.add(gallery);
        options.add(camera);
        if (documents != null)
            options.add(documents);
        new android.app.AlertDialog.Builder(this).setItems(options.toArray(new String[0]), (dialog, which) -> {
            if (which == 0)
                performGalleryAction();
            else if (which == 1)
                performCameraAction();
            else
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
                        .addCategory(Intent.CATEGORY_OPENABLE), Constants.FILE_REQUEST);
        }).show();
    }

    /**
     * Picks a picture from the gallery; onImageSelected gets it.
     */
    public void launchImagePicker() {
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), Constants.RESULT_LOAD_IMAGE);
    }

    /**
     * Picks a picture, to be copied into a new file of the app (outputFileUri).
     */
    public void performGalleryAction() {
        outputFileUri = FileProvider.getUriForFile(this, getPackageName() + ".provider",
                new java.io.File(getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), "" + System.currentTimeMillis()));
        launchImagePicker();
    }

    /**
     * Takes a photo into a new file of the app (outputFileUri, result 123), after asking for the
     * camera permission (request 2) when it is missing.
     */
    public void performCameraAction() {
        if (!CommonActivity.isCameraGranted()) {
            androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 2);
            return;
        }
        outputFileUri = FileProvider.getUriForFile(this, getPackageName() + ".provider",
                new java.io.File(getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), "" + System.currentTimeMillis()));
        startActivityForResult(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                .putExtra(android.provider.MediaStore.EXTRA_OUTPUT, outputFileUri), Constants.CAMERA_REQUEST);
    }

    /**
     * A Q&A notification whose key is "meeting/session" opens the questions of that session.
     */
    protected void openOrRefreshQnA(String module_key) {
        String[] key = module_key == null ? new String[0] : module_key.split("/");
        if (key.length == 2)
            startActivity(new Intent(this, com.ElneZa.MemberSuite.Events.QAListActivity.class)
                    .putExtra("MEETING", key[0]).putExtra("SESSION", key[1]));
    }
}
