/*
 * Shows a payment confirmation after an event or membership payment. onCreate reads an optional
 * transaction message and membership flag from the launching intent, records a screen view and an
 * analytics row, then fills the two labels. The close button and back both return RESULT_OK and
 * finish.
 */
package com.ElneZa.MemberSuite.Events;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

public class PaymentSuccessActivity extends BaseActivity {

	private TextViewPlus txt_payment_done, txt_trans_success;
	private ImageView img_close;
	private String msg_trans;
	/**
	 * Defaults to an event payment when the intent carries no membership extra.
	 */
	private boolean IS_MEMBERSHIP = false;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_success);

		if (getIntent() != null) {
			msg_trans = getIntent().getStringExtra("msg_trans");
			if (getIntent().hasExtra("IS_MEMBERSHIP")) {
				IS_MEMBERSHIP = getIntent().getBooleanExtra("IS_MEMBERSHIP", false);

			}
		}

		// The screen name is fixed for memberships; for events, the current event code is
		// appended.
		if(IS_MEMBERSHIP)
			trackView("Membership-Payment-Success");
		else
		trackView("Event-Payment-Success - "+GetEventCode());

		updateAnalytics();
		txt_payment_done = (TextViewPlus) findViewById(R.id.txt_payment_done);

		// With a transaction message, the header reads Pay_Done and the body shows the message.
		// Without one, the header is Thank_You and the body is a generic confirmation.
		if (CommonFunctions.HasValue(msg_trans)) {
			txt_payment_done.setText(getMessage(this, "APP_Pay_Done"));

		}
		else{
			txt_payment_done.setText(getMessage(this, "APP_Thank_You"));

		}


		txt_trans_success = (TextViewPlus) findViewById(R.id.txt_trans_success);
		if (CommonFunctions.HasValue(msg_trans)) {
			txt_trans_success.setText(msg_trans);
			
		}
		else
		{
			txt_trans_success.setText(getMessage(this, "APP_ConfirmationPayment"));
		}

			img_close = (ImageView) findViewById(R.id.img_close);

		img_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
				
			}
		});

		ImageView img_pay = (ImageView) findViewById(R.id.img_pay);

		img_pay.setImageDrawable(GetDrawable(R.drawable.ic_pay_success, Constants.brandcolor));

	}

	@Override
	public void onStart() {
		super.onStart();





	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		// Returns the same result as the close button, so the caller sees OK either way.
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * Inserts one CLICK row tagged PAYMENT SUCCESS with a GMT timestamp. Membership rows leave the
	 * subtype and code empty, while event rows use REGISTRATION and the event code. The selected
	 * source is used, or "" when unset, and the database is closed afterward.
	 */
	@Override
	public void updateAnalytics() {
		AnalyticsDB AnalyticsDB = new AnalyticsDB(this);
		AnalyticsDB.InsertAnalytics(IS_MEMBERSHIP? "MEMBERSHIP":"EVENT", IS_MEMBERSHIP? "":"REGISTRATION", IS_MEMBERSHIP? "":GetEventCode(), "", "CLICK", "",
				CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "",
				(CommonFunctions.HasValue(Constants.selected_source)?Constants.selected_source:""),
				"", "","PAYMENT SUCCESS");
		AnalyticsDB.close();
	}

}
