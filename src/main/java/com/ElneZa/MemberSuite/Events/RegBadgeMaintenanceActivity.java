/*
 * Lets the user edit five badge fields (first name, last name, company, city, state), prefilled
 * from intent extras, and returns them to the caller. onCreate reads the extras, wires the form
 * and calls refreshUserData. The save click checks that every field is filled and finishes with
 * RESULT_OK and the same five keys. onBackPressed compares the fields with the passed values and
 * asks before leaving if any differ. A separate path posts XML through updateData; its callback
 * runCartUpdate opens CheckoutActivity, and onActivityResult passes a successful checkout result
 * back to the caller.
 */
package com.ElneZa.MemberSuite.Events;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.RegistrationBean;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.CustomInputEditText;
import com.ElneZa.MemberSuite.utility.CustomTextInputLayout;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

public class RegBadgeMaintenanceActivity extends BaseActivity {
	private final String TAG = "RegBadgeMaintenanceActivity";

	/**
	 * APP_Edit_Badge holds the header text and is reused in updateAnalytics. The other five hold
	 * the incoming extras and stay null when an extra is absent; onBackPressed compares the fields
	 * against them.
	 */
	private String APP_Edit_Badge, FIRST_NAME, LAST_NAME, COMPANY, CITY, STATE;
	private TextViewPlus txtRegItems, txtRegDesc, txtSave;
	protected CustomInputEditText edit_first_name, edit_last_name, edit_company_name, edit_city, edit_state;
	protected CustomTextInputLayout til_first_name, til_last_name, til_company_name, til_city, til_state;
	private UserInfo User = null;
	private RegistrationBean selectedRegBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the value is already in place when the base class's
		// onCreate runs.
		UseActivityAnimation = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg_badge_maintenance_activity);

		ChangeHeaderColor();
		setHeader(APP_Edit_Badge = getMessage(this, "APP_Edit_Badge"));
		if (getIntent() != null && getIntent().getExtras() != null) {
			// Each key is read only if present, so a missing key leaves the matching field null
			// rather than overwriting it.
			if (getIntent().getExtras().containsKey("SELECTED_BEAN"))
				selectedRegBean = (RegistrationBean) getIntent().getSerializableExtra("SELECTED_BEAN");
			if (getIntent().getExtras().containsKey("FIRST_NAME"))
				FIRST_NAME = getIntent().getExtras().getString("FIRST_NAME");
			if (getIntent().getExtras().containsKey("LAST_NAME"))
				LAST_NAME = getIntent().getExtras().getString("LAST_NAME");
			if (getIntent().getExtras().containsKey("COMPANY"))
				COMPANY = getIntent().getExtras().getString("COMPANY");
			if (getIntent().getExtras().containsKey("CITY"))
				CITY = getIntent().getExtras().getString("CITY");
			if (getIntent().getExtras().containsKey("STATE"))
				STATE = getIntent().getExtras().getString("STATE");
		}

		trackView("Event-Badge-Edit - " + GetEventCode());
		updateAnalytics();

		findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
		findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});

		txtRegItems = (TextViewPlus)findViewById(R.id.txtRegItems);
		txtRegItems.setTag("donotchangefont");
		txtRegItems.setText(getMessage(this, "APP_BadgeInfo_Title"));

		txtRegDesc = (TextViewPlus)findViewById(R.id.txtRegDesc);
		txtRegDesc.setTag("donotchangefont");
		txtRegDesc.setText(getMessage(this, "APP_BadgeInfo_SubTitle"));

		txtSave = (TextViewPlus)findViewById(R.id.imgSave);
		txtSave.setCustomFont(this, getString(R.string.semi_bold));
		txtSave.setText(getMessage(this, "APP_Save"));
		txtSave.setVisibility(View.VISIBLE);
		txtSave.setOnClickListener(clickListener);

		edit_first_name = (CustomInputEditText)findViewById(R.id.edit_first_name);
		til_first_name = (CustomTextInputLayout)findViewById(R.id.til_first_name);
		edit_first_name.setEnabled(true);
		til_first_name.enableView(true);
		edit_first_name.setRequired(getMessage(this, "APP_Required"));
		edit_first_name.setHint(getMessage(this, "APP_Firstname"));

		edit_last_name = (CustomInputEditText)findViewById(R.id.edit_last_name);
		til_last_name = (CustomTextInputLayout)findViewById(R.id.til_last_name);
		edit_last_name.setEnabled(true);
		til_last_name.enableView(true);
		edit_last_name.setRequired(getMessage(this, "APP_Required"));
		edit_last_name.setHint(getMessage(this, "APP_Lastname"));

		edit_company_name = (CustomInputEditText)findViewById(R.id.edit_company_name);
		til_company_name = (CustomTextInputLayout)findViewById(R.id.til_company_name);
		edit_company_name.setEnabled(true);
		til_company_name.enableView(true);
		edit_company_name.setRequired(getMessage(this, "APP_Required"));
		edit_company_name.setHint(getMessage(this, "APP_Company"));

		edit_city = (CustomInputEditText)findViewById(R.id.edit_city);
		til_city = (CustomTextInputLayout)findViewById(R.id.til_city);
		edit_city.setEnabled(true);
		til_city.enableView(true);
		edit_city.setRequired(getMessage(this, "APP_Required"));
		edit_city.setHint(getMessage(this, "APP_City"));

		edit_state = (CustomInputEditText)findViewById(R.id.edit_state);
		til_state = (CustomTextInputLayout)findViewById(R.id.til_state);
		edit_state.setEnabled(true);
		til_state.enableView(true);
		edit_state.setRequired(getMessage(this, "APP_Required"));
		edit_state.setHint(getMessage(this, "APP_State"));

		refreshUserData();
	}

	@Override
	public void onStart() {
		super.onStart();
		changeFontSize(this);
	}

	@Override
	public void updateStatusBar() {
		RelativeLayout header = findViewById(R.id.headerId);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) header.getLayoutParams();
		lp.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
		header.setLayoutParams(lp);

		LinearLayout rootView = findViewById(R.id.rootView);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootView.getLayoutParams();
		params.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
		rootView.setLayoutParams(params);
	}

	/**
	 * Prefills only the fields whose passed value is non-empty and hides the end icon on those;
	 * empty or missing values leave the field and its icon untouched.
	 */
	private void refreshUserData() {
		if (CommonFunctions.HasValue(FIRST_NAME)) {
			edit_first_name.setText(FIRST_NAME);
			til_first_name.setEndIconVisible(false);
		}

		if (CommonFunctions.HasValue(LAST_NAME)) {
			edit_last_name.setText(LAST_NAME);
			til_last_name.setEndIconVisible(false);
		}

		if (CommonFunctions.HasValue(COMPANY)) {
			edit_company_name.setText(COMPANY);
			til_company_name.setEndIconVisible(false);
		}

		if (CommonFunctions.HasValue(CITY)) {
			edit_city.setText(CITY);
			til_city.setEndIconVisible(false);
		}

		if (CommonFunctions.HasValue(STATE)) {
			edit_state.setText(STATE);
			til_state.setEndIconVisible(false);
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Fields are checked in screen order, and the first empty one gets the error and
			// focus, then the method returns. For example, with first name filled and last name
			// empty, only the last-name error shows and nothing is returned to the caller.
			if (view == txtSave) {
				if (!CommonFunctions.HasValue(edit_first_name.getText().toString())) {
					edit_first_name.setErrorMessage(getMessage(RegBadgeMaintenanceActivity.this, "enterFName"));
					edit_first_name.requestFocus();
					return;
				}

				if (!CommonFunctions.HasValue(edit_last_name.getText().toString())) {
					edit_last_name.setErrorMessage(getMessage(RegBadgeMaintenanceActivity.this, "enterLName"));
					edit_last_name.requestFocus();
					return;
				}

				if (!CommonFunctions.HasValue(edit_company_name.getText().toString())) {
					edit_company_name.setErrorMessage(getMessage(RegBadgeMaintenanceActivity.this, "APP_Enter_Company"));
					edit_company_name.requestFocus();
					return;
				}

				if (!CommonFunctions.HasValue(edit_city.getText().toString())) {
					edit_city.setErrorMessage(getMessage(RegBadgeMaintenanceActivity.this, "APP_Enter_City"));
					edit_city.requestFocus();
					return;
				}

				if (!CommonFunctions.HasValue(edit_state.getText().toString())) {
					edit_state.setErrorMessage(getMessage(RegBadgeMaintenanceActivity.this, "APP_Enter_State"));
					edit_state.requestFocus();
					return;
				}

				// The result uses the same keys as the incoming extras, so the caller can read the
				// edited values back exactly as it sent them.
				Intent intent = new Intent();
				intent.putExtra("FIRST_NAME", edit_first_name.getText().toString());
				intent.putExtra("LAST_NAME", edit_last_name.getText().toString());
				intent.putExtra("COMPANY", edit_company_name.getText().toString());
				intent.putExtra("CITY", edit_city.getText().toString());
				intent.putExtra("STATE", edit_state.getText().toString());
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	};

	/**
	 * "Yes" discards the edits by finishing without setResult, so the caller gets no data; "No"
	 * only closes the dialog and keeps the form open.
	 */
	private void showBackConfirmAlert() {
		CustomDialog customDialog = new CustomDialog();
		customDialog.showAlertWithTwoButton(this, null,
				getMessage(this, "APP_EditProfile_Save"),
				getMessage(this, "APP_Yes"),
				getMessage(this, "APP_No"),
				new CustomDialog.AlertTwoButtonListener() {
					@Override
					public void onPositiveButtonClick(Dialog dialog) {
						dialog.dismiss();
						finish();
					}

					@Override
					public void onNegativeButtonClick(Dialog dialog) {
						dialog.dismiss();
					}
				});
	}

	/**
	 * Runs with the server reply in Response and does nothing if it is empty. Either ERROR_CODE
	 * "00" or ERROR_MESSAGE "success", compared without case, counts as success and opens checkout
	 * with the selected bean under request code 1010. Otherwise the server's error message is
	 * shown.
	 */
	private RunnableResponse runCartUpdate = new RunnableResponse() {
		@Override
		public void run() {
			if (CommonFunctions.HasValue(Response)) {
				String ERROR_MESSAGE = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
				String ERROR_CODE = CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE");
				if (ERROR_CODE.equalsIgnoreCase("00") || ERROR_MESSAGE.equalsIgnoreCase("success")) {
					Intent intent = new Intent(RegBadgeMaintenanceActivity.this, CheckoutActivity.class);
					intent.putExtra("SELECTED_BEAN", selectedRegBean);
					startActivityForResult(intent, 1010);
				} else
					ShowAlert(ERROR_MESSAGE);
			}
		}
	};

	/**
	 * Only sends when the network check passes. Otherwise it shows a retry dialog tagged
	 * "CART_UPDATE". The request is a POST to InsertUpdateRecord whose body wraps xmlParam, and
	 * its reply goes to runCartUpdate.
	 */
	private void updateData(String xmlParam) {
		if (CommonFunctions.checkNetworkRechability(RegBadgeMaintenanceActivity.this)) {
			WSResponce request = new WSResponce(RegBadgeMaintenanceActivity.this);
			WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runCartUpdate, WSResponce.METHOD_POST);
			wsRequest.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.SaveUserBadge), "", "", xmlParam));
			wsRequest.SetUploadJsonResponce(true);
			wsRequest.SetReadResponse(true);
			request.AddRequest(wsRequest);
			request.Start();
		} else
			RetryDialog(getMessage(RegBadgeMaintenanceActivity.this,"internetUnavailable"), "CART_UPDATE");
	}

	/**
	 * Shows a warning with Retry and Cancel buttons. Both dismiss the dialog; Retry then compares
	 * WSFor with the "CART_UPDATE" tag passed by updateData.
	 */
	private void RetryDialog(String sMsg, final String WSFor) {
		showAlertWithTwoButton(getMessage(RegBadgeMaintenanceActivity.this, "APP_Warning_dots"), sMsg,
				getMessage(RegBadgeMaintenanceActivity.this, "APP_Retry"),
				getMessage(RegBadgeMaintenanceActivity.this, "APP_Cancel"),
                new CustomDialog.AlertTwoButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        if (CommonFunctions.HasValue(WSFor)) {
                            if (WSFor.equalsIgnoreCase("CART_UPDATE")) {

							}
                        }
                    }

                    @Override
                    public void onNegativeButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the checkout started with code 1010 is forwarded. Its data
		// becomes this screen's result and the screen closes, so the caller receives the checkout
		// outcome directly.
		if (requestCode == 1010) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Ask for confirmation only when a field differs from the value passed in
		boolean ischange = false;
		// Values are trimmed and compared without case, so a passed "Ann" and a typed "ann " count
		// as unchanged. equalsIgnoreCase(null) is false, so when an extra was absent the field
		// always counts as changed, even if empty. The else-if chain stops at the first
		// difference.
		if (edit_first_name != null && edit_first_name.getText() != null &&
				!edit_first_name.getText().toString().trim().equalsIgnoreCase(FIRST_NAME)) {
			ischange = true;
		} else if (edit_last_name != null && edit_last_name.getText() != null &&
				!edit_last_name.getText().toString().trim().equalsIgnoreCase(LAST_NAME)) {
			ischange = true;
		} else if (edit_company_name != null && edit_company_name.getText() != null &&
				!edit_company_name.getText().toString().trim().equalsIgnoreCase(COMPANY)) {
			ischange = true;
		} else if (edit_city != null && edit_city.getText() != null &&
				!edit_city.getText().toString().trim().equalsIgnoreCase(CITY)) {
			ischange = true;
		} else if (edit_state != null && edit_state.getText() != null &&
				!edit_state.getText().toString().trim().equalsIgnoreCase(STATE)) {
			ischange = true;
		}

		if (ischange) {
			showBackConfirmAlert();
		} else
			finish();
	}

	@Override
	public void updateAnalytics() {
		// Logs one CLICK row with a GMT timestamp, the selected source or "" when none, and the
		// header text, then closes the database.
		AnalyticsDB datasource = new AnalyticsDB(this);
		datasource.InsertAnalytics("EVENT", "REGISTRATION", GetEventCode(),
				"", "CLICK", "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "",
				CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "", "", "", APP_Edit_Badge);
		datasource.close();
	}
}
