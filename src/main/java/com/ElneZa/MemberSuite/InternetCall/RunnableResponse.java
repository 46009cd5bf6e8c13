/*
 * Carries a network response (text, stream, headers and success flag) together with a
 * caller-chosen id and object, and turns error codes in the text into app-wide reactions.
 * performRun parses Response with ErrorCodeParser, then acts by code: "21" logs out and prompts a
 * login, "22" opens the token screen, "02" shows a toast and "03" shows a single alert. It returns
 * the code, or "" when none is found. The three static flags are shared by every instance, so they
 * gate token screens and dialogs across all responses.
 */
package com.ElneZa.MemberSuite.InternetCall;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.ElneZa.MemberSuite.Connect.HLTokenActivity;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.bean.ErrorInfo;
import com.ElneZa.MemberSuite.parser.ErrorCodeParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.CustomToast;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class RunnableResponse implements Runnable {
    protected String Response = "";
    protected InputStream InputStream = null;
    protected Map<String, List<String>> headers = null;
    protected boolean isSuccess;
    private final String TAG = "RunnableResponse";
    public int id;
    public Object object = false;
    private Context mContext;
    /**
     * isFirstTime forces the next parsed result to code "22". isTokenScreenStarted and
     * isDialogVisible stop a second token screen or "03" dialog from opening; nothing in this
     * class resets isTokenScreenStarted.
     */
    public static boolean isFirstTime = false, isTokenScreenStarted = false, isDialogVisible = false;

    public RunnableResponse() {
    }

    /**
     * id and object are only stored here, for the code that handles this response.
     */
    public RunnableResponse(int id , Object object) {
        this.id = id;
        this.object = object;

    }
    public void SetResponce(java.io.InputStream Response) {
        InputStream = Response;
    }

    public void SetResponce(String Response) {
        this.Response = Response;

    }

    public void SetSuccess(boolean success) {
        isSuccess = success;
    }

    /**
     * The body is empty, so running a plain instance has no effect.
     */
    @Override
    public void run() {

    }

    /**
     * The Context must be a BaseActivity or a HomeScreen for the casts below; a failed cast or
     * parse is logged and yields "".
     */
    public String performRun(Context mContext) {
        AndroidLog.e(TAG, "Runnable Responce-----------" + this.Response);
        try {
            ErrorInfo info = new ErrorCodeParser(Response).GetErrorInfo();

            // Replaces whatever code the server returned, once, then clears the flag.
            if(isFirstTime){
                info.setERROR_CODE("22");
                isFirstTime = false;
            }

            if (info != null && info.getERROR_CODE() != null) {
                // For this session-ending code the activity logs out, a HomeScreen also updates
                // its own state, and an alert then leads to the login screen.
                if (info.getERROR_CODE().equals("21")) {
                    if(mContext != null){
                        ((BaseActivity) mContext).logoutOnError();
                        if (mContext instanceof HomeScreen) {
                            ((HomeScreen) mContext).onLoginLogoutReturn(Constants.Logout);
                            ((HomeScreen) mContext).mf.PerformLogout();
                        }
                    }
                    showAlert(mContext, info.getERROR_MESSAGE());
                } else if(info.getERROR_CODE().equals("22")){
                    // Only the first "22" launches HLTokenActivity; its result comes back under
                    // REQ_HL_TOKEN.
                    if(!isTokenScreenStarted) {
                        isTokenScreenStarted = true;
                        Intent intent = new Intent(mContext, HLTokenActivity.class);
                        if (mContext instanceof HomeScreen) {
                            ((HomeScreen) mContext).startActivityForResult(intent, Constants.REQ_HL_TOKEN);
                        } else {
                            ((BaseActivity) mContext).startActivityForResult(intent, Constants.REQ_HL_TOKEN);
                        }
                    }
                } else if (info.getERROR_CODE().equals("02")) {
                    CustomToast t = new CustomToast();
                    t.showToast(mContext, info.getERROR_MESSAGE());
                }else if(info.getERROR_CODE().equals("03")){
                    // The flag is cleared only when the dialog's OK button is pressed.
                    if(!isDialogVisible) {
                        isDialogVisible = true;
                        CustomDialog cd = new CustomDialog();
                        cd.showAlert(mContext, "", info.getERROR_MESSAGE(),
                                ((BaseActivity) mContext).getMessage(mContext, "APP_OK"), new CustomDialog.AlertButtonListener() {

                                    @Override
                                    public void onPositiveButtonClick(Dialog dialog) {
                                        isDialogVisible = false;
                                        dialog.dismiss();
                                    }
                                });
                    }
                }

                // Every parsed code is returned, including codes that have no handling above.
                return info.getERROR_CODE();

            }

        } catch (Exception ex) {
            AndroidLog.e(TAG, "" + ex.getMessage());
        }
        return "";
    }

    /**
     * Shows message with an OK button; the click dismisses the dialog and starts the login
     * activity for a result.
     */
    private void showAlert(final Context context, String message) {
        CustomDialog cd = new CustomDialog();
        cd.showAlert(context, "", message,
                ((BaseActivity) context).getMessage(context, "APP_OK"), new CustomDialog.AlertButtonListener() {

                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();

                        if (mContext instanceof HomeScreen) {
                            ((HomeScreen) context).startLoginActivityForResult();
                        } else
                            ((BaseActivity) context).startLoginActivityForResult();
                    }
                });
    }
}
