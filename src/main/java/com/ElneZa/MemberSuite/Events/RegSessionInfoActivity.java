/*
 * Shows the details of one registration item passed in as SELECTED_BEAN: title, a time range that
 * can carry a bold track prefix, description, track and price. Text sizes are derived from the
 * phone or tablet base size. Tapping the selection image returns the same bean with RESULT_OK, and
 * the close image finishes without a result.
 */
package com.ElneZa.MemberSuite.Events;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.RegistrationBean;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

public class RegSessionInfoActivity extends BaseActivity {
	private final String TAG = "RegSessionInfoActivity";
	private String APP_To, APP_Currency;
	private TextViewPlus txtTitle, txtDuration, txtTracksTitle, txtTracksValue, txtPrice, txtDesc;
	private ImageView imgClose, imgRegSelected;
	private RegistrationBean registrationBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		UseActivityAnimation = false;
		// isTablet is set before super.onCreate and chooses between Constants.TabletFontSize and
		// Constants.FontSize for every size below.
		isTablet = CommonFunctions.isTablet(RegSessionInfoActivity.this);
		// Android requires window features to be requested before content is added, so this must
		// come before setContentView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg_session_info_activity);

		if (getIntent() != null && getIntent().hasExtra("SELECTED_BEAN"))
			registrationBean = (RegistrationBean) getIntent().getSerializableExtra("SELECTED_BEAN");

		imgClose = findViewById(R.id.imgClose);
		imgClose.setOnClickListener(clickListener);

		imgRegSelected = findViewById(R.id.imgRegSelected);
		imgRegSelected.setOnClickListener(clickListener);

		txtTitle = findViewById(R.id.txtTitle);
		// Sizes are offsets from the base size: title and track texts get +2 sp, the duration line
		// −2 sp, price and description the base size. With a base of 14, the title is 16 sp and
		// the duration 12 sp.
		txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, (isTablet ? Constants.TabletFontSize : Constants.FontSize) + 2);

		txtDuration = findViewById(R.id.txtDuration);
		txtDuration.setTextSize(TypedValue.COMPLEX_UNIT_SP, (isTablet ? Constants.TabletFontSize : Constants.FontSize) - 2);

		txtPrice = findViewById(R.id.txtPrice);
		txtPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, (isTablet ? Constants.TabletFontSize : Constants.FontSize));

		txtDesc = findViewById(R.id.txtDesc);
		txtDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, (isTablet ? Constants.TabletFontSize : Constants.FontSize));

		txtTracksTitle = findViewById(R.id.txtTracksTitle);
		txtTracksTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, (isTablet ? Constants.TabletFontSize : Constants.FontSize) + 2);
		txtTracksTitle.setText(getMessage(RegSessionInfoActivity.this,"APP_Track_colon"));

		txtTracksValue = findViewById(R.id.txtTrackValue);
		txtTracksValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, (isTablet ? Constants.TabletFontSize : Constants.FontSize) + 2);

		txtTitle.setText(registrationBean.getTITLE());
		APP_To = getMessage(RegSessionInfoActivity.this,"APP_To");
		APP_Currency = getMessage(RegSessionInfoActivity.this,"APP_Currency");
		// The range is built only when both dates exist. The begin date uses the date format plus
		// the hour format, and the end date uses only the hour format, joined by the lowercased
		// "APP_To" message.
		if (registrationBean.getBEGIN_DATE() != null && registrationBean
				.getEND_DATE() != null) {
			String date = CommonFunctions.convertDateToString(getCurrentDateFormat()
					+ " - " + getCurrentHourFormat(), registrationBean.getBEGIN_DATE())
					+ " " +
					APP_To.toLowerCase() +
					" " +
					CommonFunctions.convertDateToString(getCurrentHourFormat(),
							registrationBean.getEND_DATE());

			if (CommonFunctions.HasValue(registrationBean.getTRACKS())) {
				// Track name prefix (including " - ") is shown in bold
				date = registrationBean.getTRACKS() + " - " + date;
				SpannableString ss1 = new SpannableString(date);
				StyleSpan boldItalicSpan = new StyleSpan(Typeface.BOLD);
				// The span covers the track name plus the 3 characters of " - ". For the track
				// "Main", characters 0–6 ("Main - ") are bold, and the time range after them stays
				// plain.
				ss1.setSpan(boldItalicSpan, 0, registrationBean.getTRACKS().length() + 3, 0);

				txtDuration.setText(ss1);
			}
			else
				txtDuration.setText(date);
		}

		if (CommonFunctions.HasValue(registrationBean.getDESCRIPTION()))
			txtDesc.setText(registrationBean.getDESCRIPTION());

		if (CommonFunctions.HasValue(registrationBean.getTRACKS())) {
			txtTracksValue.setText(registrationBean.getTRACKS());
			txtTracksValue.setVisibility(View.VISIBLE);
			txtTracksTitle.setVisibility(View.VISIBLE);
		} else {
			txtTracksValue.setVisibility(View.GONE);
			txtTracksTitle.setVisibility(View.GONE);
		}

		float price = CommonFunctions.HasValue(registrationBean.getPRICE()) ? Float.parseFloat(registrationBean.getPRICE()) : 0;
		if (registrationBean.isIN_CART())
			imgRegSelected.setImageDrawable(GetDrawable(R.drawable.ic_reg_selected,
					Constants.brandcolor).mutate());
		else {
			// Only an item that is not in the cart, is purchased and has a positive price is
			// negated. For example, PRICE "25" becomes −25, shown as the currency message followed
			// by " -25.00".
			if (registrationBean.isIS_PURCHASED() && price > 0) {
				price = -1 * price;
			}

			imgRegSelected.setImageDrawable(GetDrawable(R.drawable.ic_reg_unselected));
		}

		if (CommonFunctions.HasValue(registrationBean.getPRICE()))
			txtPrice.setText(APP_Currency + " " + String.format("%.2f", price));
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view == imgClose) {
				finish();
			} else if (view == imgRegSelected) {
				// Returns the unchanged bean as received; this screen only passes the selection
				// back to its caller.
				Intent intent = new Intent();
				intent.putExtra("SELECTED_BEAN", registrationBean);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	};

	@Override
	public void updateStatusBar() {
		LinearLayout rootView = findViewById(R.id.rootView);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootView.getLayoutParams();
		// The top margin clears the status bar and the bottom margin clears the navigation bar.
		// The cast assumes the root's parent is a FrameLayout.
		params.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, AppSharedPref.getNavigationBarMargin());
		rootView.setLayoutParams(params);
	}
}
