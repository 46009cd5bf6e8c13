/*
 * Handles the email one-time-code login step for the address passed in the "email" extra. Each of
 * five single-character fields has an OTPTextWatcher that calls textChanged, and submit becomes
 * clickable only when all five fields hold text. Submitting joins the digits and posts them to
 * AuthenticateUserByEmail, and resend posts the same call with an empty code. Both use the shared
 * runOTP callback, whose object field tells the two cases apart. If a verified reply lists more
 * than one profile, the user picks one in LoginSelectProfileActivity. Otherwise the single profile
 * is logged in through LoginAuth, and this activity returns RESULT_OK with the chosen ID.
 */
package com.ElneZa.MemberSuite.Member;

import android.content.Intent;
import android.os.Bundle;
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
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.ErrorCodeParser;
import com.ElneZa.MemberSuite.parser.LoginProfileParser;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomInputEditText;
import com.ElneZa.MemberSuite.utility.CustomTextInputLayout;
import com.ElneZa.MemberSuite.utility.OTPTextWatcher;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;

public class LoginOTPActivity extends BaseActivity {
	private final String  TAG="LoginOTPActivity";
	private TextViewPlus txt_resend;
	protected CustomInputEditText edit_digit_1;
	protected CustomInputEditText edit_digit_2;
	protected CustomInputEditText edit_digit_3;
	protected CustomInputEditText edit_digit_4;
	protected CustomInputEditText edit_digit_5;
	protected MaterialButton btn_submit;
	/**
	 * Stays null when the launching intent has no "email" extra. It is then shown and sent as
	 * null.
	 */
	private String email;
	private String APP_Enter_OTP_Title;
	private CustomTextInputLayout til_digit_1;
	private CustomTextInputLayout til_digit_2;
	private CustomTextInputLayout til_digit_3;
	private CustomTextInputLayout til_digit_4;
	private CustomTextInputLayout til_digit_5;
	private ImageView img_back;
	private TextViewPlus txt_Title_1;
	private TextViewPlus txt_Title_2;
	private TextViewPlus txt_Title_3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login_otp);
		trackView("Login-OTP-Enter");

		if (getIntent() != null && getIntent().hasExtra("email")) {

			email = getIntent().getStringExtra("email");

		}


		// Set before textChanged runs so that the submit button's enabled colour is available.
		Constants.brandcolor = getBrandColor();
		// Must be read before updateAnalytics and initializeViewsAndSetListeners, since both use
		// it.
		APP_Enter_OTP_Title = getMessage(this, "APP_Enter_OTP_Title");
		updateAnalytics();
		initializeViewsAndSetListeners();

		changeFontSize(this);
		// Called last because setOnClickListener makes the button clickable. This call turns it
		// off again while the fields are empty.
		textChanged();
	}

	@Override
	public void updateStatusBar() {

		ConstraintLayout main_content = findViewById(R.id.rootView);
		// The cast requires the root view's parent to supply FrameLayout layout parameters, or it
		// throws ClassCastException.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) main_content.getLayoutParams();
		// Adds a bottom margin of the stored navigation bar size so the content sits above the
		// system bar.
		params.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
		main_content.setLayoutParams(params);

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
		img_back.setImageDrawable(GetDrawableMutate(R.drawable.ic_back, getResources().getColor(R.color.black)));
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		txt_Title_1 = findViewById(R.id.txt_Title_1);
		txt_Title_1.setText(APP_Enter_OTP_Title);
		txt_Title_1.setTag("donotchangefont");

		txt_Title_2 = findViewById(R.id.txt_Title_2);
		txt_Title_2.setText(getMessage(this, "APP_Enter_5digit_OTP"));
		txt_Title_2.setTag("donotchangefont");

		txt_Title_3 = findViewById(R.id.txt_Title_3);
		txt_Title_3.setText(email);
		txt_Title_3.setTag("donotchangefont");

		txt_resend = findViewById(R.id.txt_resend);
		txt_resend.setText(getMessage(this, "APP_Resent_OTP"));
		txt_resend.setTag("donotchangefont");
		txt_resend.setOnClickListener(clickListener);

		edit_digit_1 = findViewById(R.id.edit_digit_1);
		// The first digit field takes focus so typing can start right away.
		edit_digit_1.requestFocus();
		edit_digit_1.addTextChangedListener(new OTPTextWatcher(edit_digit_1, validateListener));


		edit_digit_2 = findViewById(R.id.edit_digit_2);
		edit_digit_2.addTextChangedListener(new OTPTextWatcher(edit_digit_2, validateListener));

		edit_digit_3 = findViewById(R.id.edit_digit_3);
		edit_digit_3.addTextChangedListener(new OTPTextWatcher(edit_digit_3, validateListener));

		edit_digit_4 = findViewById(R.id.edit_digit_4);
		edit_digit_4.addTextChangedListener(new OTPTextWatcher(edit_digit_4, validateListener));

		edit_digit_5 = findViewById(R.id.edit_digit_5);
		edit_digit_5.addTextChangedListener(new OTPTextWatcher(edit_digit_5, validateListener));

		til_digit_1 = findViewById(R.id.til_digit_1);
		til_digit_1.setErrorTextEnabled(false);
		til_digit_1.setHelperTextEnabled(false);

		til_digit_2 = findViewById(R.id.til_digit_2);
		til_digit_2.setErrorTextEnabled(false);
		til_digit_2.setHelperTextEnabled(false);

		til_digit_3 = findViewById(R.id.til_digit_3);
		til_digit_3.setErrorTextEnabled(false);
		til_digit_3.setHelperTextEnabled(false);

		til_digit_4 = findViewById(R.id.til_digit_4);
		til_digit_4.setErrorTextEnabled(false);
		til_digit_4.setHelperTextEnabled(false);

		til_digit_5 = findViewById(R.id.til_digit_5);
		til_digit_5.setErrorTextEnabled(false);
		til_digit_5.setHelperTextEnabled(false);

		btn_submit = findViewById(R.id.btn_submit);
		btn_submit.setTag("donotchangefont");
		btn_submit.setText(getMessage(this, "APP_Submit"));
		// Starts in the unchecked colour. textChanged later switches it to the brand colour when
		// the code is complete.
		btn_submit.setBackgroundColor(getResources().getColor(R.color.uncheck_color, null));

		btn_submit.setOnClickListener(clickListener);

	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Both buttons share this listener, which compares the clicked view by identity.
			if (v == btn_submit) {

				// Only submit checks the network first. Without a connection it shows an alert and
				// sends nothing.
				if (CommonFunctions.checkNetworkRechability(LoginOTPActivity.this)) {

					String enteredOTP = "";
					String digit1 = "";
					if (edit_digit_1 != null && edit_digit_1.getText() != null) {

						digit1 = edit_digit_1.getText().toString().trim();
					}

					String digit2 = "";
					if (edit_digit_2 != null && edit_digit_2.getText() != null) {

						digit2 = edit_digit_2.getText().toString().trim();
					}

					String digit3 = "";
					if (edit_digit_3 != null && edit_digit_3.getText() != null) {

						digit3 = edit_digit_3.getText().toString().trim();
					}

					String digit4 = "";
					if (edit_digit_4 != null && edit_digit_4.getText() != null) {

						digit4 = edit_digit_4.getText().toString().trim();
					}

					String digit5 = "";
					if (edit_digit_5 != null && edit_digit_5.getText() != null) {

						digit5 = edit_digit_5.getText().toString().trim();
					}

					// Example: fields "1", "2", "3", "4", "5" give "12345". A field that is empty
					// after trimming just shortens the string.
					enteredOTP = digit1 + digit2 + digit3 + digit4 + digit5;
					sendOTP(email, enteredOTP, false);

				} else {

					ShowAlert(getMessage(LoginOTPActivity.this, "internetUnavailable"));
				}
			} else if (v == txt_resend) {

				// A resend uses the same endpoint with an empty code, and the resend flag decides
				// how runOTP reads the reply.
				sendOTP(email, "", true);
			}
		}

	};

	private OTPTextWatcher.ValidateListener validateListener = new OTPTextWatcher.ValidateListener() {

		@Override
		public void validate() {
			textChanged();
		}

	};


	protected void textChanged() {

		String digit1 = "";
		if (edit_digit_1 != null && edit_digit_1.getText() != null) {

			digit1 = edit_digit_1.getText().toString();
		}

		String digit2 = "";
		if (edit_digit_2 != null && edit_digit_2.getText() != null) {

			digit2 = edit_digit_2.getText().toString();
		}

		String digit3 = "";
		if (edit_digit_3 != null && edit_digit_3.getText() != null) {

			digit3 = edit_digit_3.getText().toString();
		}

		String digit4 = "";
		if (edit_digit_4 != null && edit_digit_4.getText() != null) {

			digit4 = edit_digit_4.getText().toString();
		}

		String digit5 = "";
		if (edit_digit_5 != null && edit_digit_5.getText() != null) {

			digit5 = edit_digit_5.getText().toString();
		}

		// Every one of the five fields must hold text, without trimming, for submit to be enabled.
		if (CommonFunctions.HasValue(digit1) && CommonFunctions.HasValue(digit2) && CommonFunctions.HasValue(digit3) && CommonFunctions.HasValue(digit4) && CommonFunctions.HasValue(digit5)) {

			if (btn_submit != null) {

				btn_submit.setBackgroundColor(Constants.brandcolor);
				btn_submit.setClickable(true);

			}

			// Once the last digit is in, the keyboard is hidden so the submit button is visible.
			hideKeyboard();

		} else {

			if (btn_submit != null) {

				btn_submit.setBackgroundColor(getResources().getColor(R.color.uncheck_color));
				btn_submit.setAlpha(.9f);
				// Disabling clicks, not just changing the colour, is what stops an incomplete code
				// from being submitted.
				btn_submit.setClickable(false);
			}

		}
	}

	private RunnableResponse runOTP = new RunnableResponse() {


		@Override
		public void run() {

			if (CommonFunctions.HasValue(Response)) {
				ErrorCodeParser errorParser = new ErrorCodeParser(Response);
				final ErrorInfo errorInfo = errorParser.GetErrorInfo();

				// The flag stored by the latest sendOTP call decides which branch reads this
				// reply, because one callback serves both submit and resend.
				if ((boolean) runOTP.object) {

					if (errorInfo != null && CommonFunctions.HasValue(errorInfo.getERROR_CODE())) {

						// Code 04 maps to a local message, and 01 shows the server's own message.
						// Any other non-empty code is treated as a successful resend. With no
						// code, nothing is shown.
						if (errorInfo.getERROR_CODE().equalsIgnoreCase("04")) {
							ShowAlert(getMessage(LoginOTPActivity.this, "APP_No_Email_Exists"));
						} else if (errorInfo.getERROR_CODE().equalsIgnoreCase("01")) {
							ShowAlert(errorInfo.getERROR_MESSAGE());
						} else {
							ShowAlert(getMessage(LoginOTPActivity.this, "APP_OTP_SENT_SUCCESS"));
						}
					}

				} else {

					// An empty error message means the code was accepted, and the same reply
					// carries the profile list.
					if (errorInfo != null && !CommonFunctions.HasValue(errorInfo.getERROR_MESSAGE())) {
						String profilesXmlData = Response;
						ArrayList<UserInfo> list = (ArrayList<UserInfo>)(new LoginProfileParser(profilesXmlData).GetList());
						// An empty or missing list ends the flow silently.
						if(list!=null && list.size()>0) {
							if(list.size()>1) {

								// show popup to choose profile
								Intent i = new Intent(LoginOTPActivity.this,LoginSelectProfileActivity.class);
								// The whole reply is passed on so the picker can parse the
								// profiles itself.
								i.putExtra("profiles_data", Response);
								startActivityForResult(i, START_SELECT_PROFILE);

							}
							else {

								//if one profile then login with that profile
								UserInfo otherMemberInfo = list.get(0);
								loginUserWithID(otherMemberInfo.ID);
							}
						}


					} else {
						if (errorInfo != null) {

							ShowAlert(errorInfo.getERROR_MESSAGE());
						}
					}
				}
			}
		}

	};

	private void sendOTP(String username, String otp, boolean isResend) {

		// The flag is stored on the shared callback before the request starts, so that runOTP can
		// read it when the reply arrives.
		runOTP.object = isResend;

		WSRequest webRequest = new WSRequest(Constants.WSUrl + "/AuthenticateUserByEmail", "", runOTP, WSResponce.METHOD_POST);
		WSResponce webRequestManager = new WSResponce(this);

		String Params = CommonFunctions.getOTPReqParam(username, otp);

		webRequest.AddParameters("request body", CommonFunctions.getRequestBody("", "", Params));
		webRequest.SetUploadJsonResponce(true);
		webRequestManager.AddRequest(webRequest);
		webRequestManager.showProgressDialog(true);
		webRequestManager.Start();
	}


	/**
	 * The request code that onActivityResult matches for the profile picker's result.
	 */
	private final int START_SELECT_PROFILE = 6030;

	protected RunnableResponse startDrawingLogin = new RunnableResponse() {

		@Override
		public void run() {

			// Any reply containing "ERROR_MESSAGE" is treated as a failure and leaves the screen
			// open without an alert.
			if(CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE"))
			{
				UserInfoParser userInfoParser=new UserInfoParser(LoginOTPActivity.this);
				userInfoParser.SetResponse(Response);
				userInfoParser.InsertRecodsFromResponce();
				// The ID is taken from the parsed record and used both to look up the user and to
				// store the logged-in user.
				String ID = userInfoParser.getString("ID");
				UserInfo userInfo = userInfoParser.getUserFromID(ID);
				userInfoParser.close();

				AppSharedPref.putString(AppSharedPref.UserID,ID);
				AppSharedPref.setLOGIN_OTP(true);
				Intent i = new Intent();
				i.putExtra("selected_id",userInfo.ID);
				// The caller gets RESULT_OK with the chosen ID under "selected_id", the same extra
				// key the picker path passes through.
				setResult(RESULT_OK,i);
				finish();

			}

		}
	};

	public void loginUserWithID(String userID) {
		if (checkNetworkRechability()) {

			startDrawingLogin.object = userID;
			WSResponce webRequestManager = new WSResponce(this);
			WSRequest webRequest = new WSRequest(Constants.WSUrl + "/" + getString(R.string.LoginAuth), "", startDrawingLogin, WSResponce.METHOD_POST);

			String Params = CommonFunctions.getLoginParam(userID, "", "");

			webRequest.AddParameters("request body", CommonFunctions.getRequestBody("", "", Params));
			webRequest.SetUploadJsonResponce(true);
			webRequestManager.AddRequest(webRequest);
			webRequestManager.showProgressDialog(true);
			webRequestManager.Start();
		} else
			ShowAlert(getMessage(this, "internetUnavailable"));
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent Data) {
		super.onActivityResult(requestCode, resultCode, Data);
		// Only an OK result from the picker is forwarded and closes this screen. A cancel keeps
		// the user on the code entry.
		if(requestCode==START_SELECT_PROFILE)
		{
			if(resultCode == RESULT_OK)
			{
				setResult(resultCode,Data);
				finish();
			}
		}
	}

	@Override
	public void updateAnalytics() {
		AnalyticsDB db = new AnalyticsDB(this);
		// Records a LOGIN CLICK row stamped with the current GMT time in the given pattern and
		// labelled with the screen title.
		db.InsertAnalytics("LOGIN","","","","CLICK","", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"),"","","","",APP_Enter_OTP_Title);
		db.close();
	}

}
