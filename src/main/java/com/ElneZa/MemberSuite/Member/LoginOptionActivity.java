/*
 * Shows an email field and sends the address to the AuthenticateUserByEmail endpoint. When the
 * parsed reply carries an error code other than "04" or "01", it opens LoginOTPActivity with that
 * email. A RESULT_OK from that activity is handed back unchanged to this activity's caller, and
 * this screen then finishes. The onCreate order matters: the brand color and the
 * APP_login_with_OTP message are loaded before updateAnalytics and the view setup use them.
 * textChanged runs last so the submit button starts in the right state.
 */
package com.ElneZa.MemberSuite.Member;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.ErrorInfo;
import com.ElneZa.MemberSuite.parser.ErrorCodeParser;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomInputEditText;
import com.ElneZa.MemberSuite.utility.CustomTextInputLayout;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.google.android.material.button.MaterialButton;

public class LoginOptionActivity extends BaseActivity {

    private final String TAG = LoginOptionActivity.class.getSimpleName();
    protected MaterialButton btn_submit;
    protected CustomInputEditText edit_email;
    private CustomTextInputLayout til_email;
    private ImageView img_back;
    private TextViewPlus txt_Title_1, txt_Title_2;
    private String APP_login_with_OTP;

    public LoginOptionActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_option);

        trackView("Login-OTP");

        // textChanged reads Constants.brandcolor to color an enabled button, so it is set before
        // the views exist and before the first textChanged call.
        Constants.brandcolor = getBrandColor();
        // Loaded before updateAnalytics, which logs this text as its last field, and before
        // initializeViewsAndSetListeners, which shows it as the first title.
        APP_login_with_OTP = getMessage(LoginOptionActivity.this, "APP_login_with_OTP");

        updateAnalytics();
        initializeViewsAndSetListeners();

        changeFontSize(LoginOptionActivity.this);
        // Sets the button state for the starting text. With an empty field the button stays grey
        // and cannot be clicked.
        textChanged();
    }

    @Override
    public void updateStatusBar() {
        // Gives the root layout a bottom margin equal to the stored navigation bar margin. The
        // cast requires the root's parent to be a FrameLayout.
        ConstraintLayout rootView = findViewById(R.id.rootView);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        params.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
        rootView.setLayoutParams(params);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    protected void initializeViewsAndSetListeners() {

        img_back = findViewById(R.id.img_back);
        img_back.setImageDrawable((GetDrawableMutate(R.drawable.ic_back, getResources().getColor(R.color.black))));
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        txt_Title_1 = findViewById(R.id.txt_Title_1);
        txt_Title_1.setText(APP_login_with_OTP);
        txt_Title_1.setTag("donotchangefont");

        txt_Title_2 = findViewById(R.id.txt_Title_2);
        txt_Title_2.setText(getMessage(LoginOptionActivity.this, "APP_Enter_OTP"));
        txt_Title_2.setTag("donotchangefont");

        edit_email = findViewById(R.id.edit_email);
        til_email = findViewById(R.id.til_email);
        edit_email.setEnabled(true);
        edit_email.requestFocus();
        edit_email.setHint(getMessage(LoginOptionActivity.this, "APP_enter_email_hint"));
        til_email.setErrorTextEnabled(false);
        til_email.setHelperTextEnabled(false);
        edit_email.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String email = edit_email.getText().toString();
                if (email.length() > 0 && email.contains(" ")) {
                    edit_email.setText(edit_email.getText().toString().replaceAll(" ", ""));
                    edit_email.setSelection(edit_email.getText().length());
                }
                textChanged();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setTag("donotchangefont");
        btn_submit.setText(getMessage(LoginOptionActivity.this, "APP_Submit"));
        // The button starts grey. The textChanged call at the end of onCreate then decides its
        // real color and clickability.
        btn_submit.setBackgroundColor(getResources().getColor(R.color.uncheck_color, null));
        btn_submit.setOnClickListener(clickListener);
    }

    protected void textChanged() {
        // Empty or whitespace-only text and addresses that fail isEmailValid both get a grey,
        // 0.9-alpha, unclickable button. Only a valid address gets the brand color and becomes
        // clickable. The trim is used only for the emptiness test; validity is checked on the
        // untrimmed text.
        if (edit_email.getText().toString().trim().length() > 0) {
            if (CommonFunctions.isEmailValid(edit_email.getText().toString())) {
                btn_submit.setBackgroundColor(Constants.brandcolor);
                btn_submit.setClickable(true);
            } else {
                btn_submit.setBackgroundColor(getResources().getColor(R.color.uncheck_color));
                btn_submit.setAlpha((float) 0.9);
                btn_submit.setClickable(false);
            }
        } else {
            btn_submit.setBackgroundColor(getResources().getColor(R.color.uncheck_color));
            btn_submit.setAlpha((float) 0.9);
            btn_submit.setClickable(false);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btn_submit) {
                // The network check comes before any request is built, so with no connection the
                // user only sees an alert.
                if (CommonFunctions.checkNetworkRechability(LoginOptionActivity.this)) {
                    String email = edit_email.getText().toString();
                    sendOTP(email);
                } else {
                    ShowAlert(CommonActivity.getMessage(LoginOptionActivity.this, "internetUnavailable"));
                }
            }
        }
    };

    //region WEB SERVICE CALLING
    private void sendOTP(String email) {
        // Builds a POST whose JSON body comes from getOTPReqParam(email, ""). The reply is
        // delivered to runOTP, and a progress dialog shows while the request runs.
        WSRequest ws = new WSRequest(Constants.WSUrl + "/AuthenticateUserByEmail", "", runOTP, WSResponce.METHOD_POST);
        WSResponce req = new WSResponce(LoginOptionActivity.this);
        ws.AddParameters("request body", CommonFunctions.getRequestBody("", "", CommonFunctions.getOTPReqParam(email, "")));
        ws.SetUploadJsonResponce(true);
        req.AddRequest(ws);
        req.showProgressDialog(true);
        req.Start();
    }

    private RunnableResponse runOTP = new RunnableResponse() {
        @Override
        public void run() {
            // Nothing happens if the reply is empty, yields no ErrorInfo, or has no error code.
            // Code "04" shows the localized no-such-email message, and "01" shows the server's own
            // message. Any other code counts as success.
            if (CommonFunctions.HasValue(Response)) {
                ErrorInfo errorInfo = new ErrorCodeParser(Response).GetErrorInfo();
                if (errorInfo != null && CommonFunctions.HasValue(errorInfo.getERROR_CODE())) {
                    if (errorInfo.getERROR_CODE().equalsIgnoreCase("04")) {
                        ShowAlert(CommonActivity.getMessage(LoginOptionActivity.this, "APP_No_Email_Exists"));
                    } else if (errorInfo.getERROR_CODE().equalsIgnoreCase("01")) {
                        ShowAlert(errorInfo.getERROR_MESSAGE());
                    } else {
                        // The email is read again from the field at the time of the reply, not
                        // taken from the value that was sent.
                        String email = edit_email.getText().toString();
                        Intent i = new Intent(LoginOptionActivity.this, LoginOTPActivity.class);
                        i.putExtra("email", email);
                        startActivityForResult(i, Constants.LOGIN_OTP_REQUEST);
                    }
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful OTP result is passed on. If the user cancels, this screen stays open
        // so another address can be tried.
        if (requestCode == Constants.LOGIN_OTP_REQUEST && resultCode == RESULT_OK) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public void updateAnalytics() {
        // Writes one LOGIN/CLICK row stamped with the current GMT time in yyyy-MM-dd'T'HH:mm:ss
        // form, then closes the database at once.
        AnalyticsDB analyticsDB = new AnalyticsDB(LoginOptionActivity.this);
        analyticsDB.InsertAnalytics("LOGIN", "", "", "", "CLICK", "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", "", "", APP_login_with_OTP);
        analyticsDB.close();
    }

}
