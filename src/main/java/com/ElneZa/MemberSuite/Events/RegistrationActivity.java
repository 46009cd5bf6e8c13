/*
 * Shows an event's registration options as a list, lets the user put one into the server-side
 * cart, and then moves on to program selection, a badge screen or checkout. On its first start
 * with a logged-in user it clears the cart, then runs a chain of web calls where each callback
 * starts the next: session prices, then registration options, then the user cart, each saved into
 * a local database. The cart callback rebuilds the list from UserSessionPriceDB, records the
 * purchased and in-cart options, the bill balance and the cart id, and recomputes the total that
 * the Next button checks. Picking a row builds cart XML in manageCartItem, and a successful update
 * reloads the cart. Results from later screens under request code 1010 are passed back to this
 * screen's caller.
 */
package com.ElneZa.MemberSuite.Events;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MeetRegOptionsDB;
import com.ElneZa.MemberSuite.Databases.UserCartDB;
import com.ElneZa.MemberSuite.Databases.UserSessionPriceDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.bean.RegistrationBean;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.DividerItemDecoration;
import com.ElneZa.MemberSuite.utility.MaterialButtonPlus;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

import java.util.ArrayList;

public class RegistrationActivity extends BaseActivity {

	private final String TAG = RegistrationActivity.class.getSimpleName();
	/**
	 * Event details read once in onCreate from the base activity.
	 */
	private NewEventInfo eventInfo;
	private TextViewPlus txtRegItems, txtRegDesc, txtTotalLabel;
	private RecyclerView recycler_view;
	private ItemRecyclerViewAdapter adapter;
	/**
	 * Rows shown in the list. This is null until the cart callback loads them from
	 * UserSessionPriceDB, and the adapter is handed the same reference.
	 */
	private ArrayList<RegistrationBean> alRegItems;

	/**
	 * Localized messages and values from the server. MEETING_CODE comes from the launching intent
	 * and goes into every GetData request. CART_ID and BILL_BALANCE are filled by the cart
	 * callback.
	 */
	private String Title_Registration, APP_EmptyCart, APP_NagetiveAmount,
			APP_Currency, MEETING_CODE, CART_ID, BILL_BALANCE;
	/**
	 * lastRegItemSelected is the last row flagged as in the cart, and purchasedRegItem is the last
	 * purchased registration option with an ordered quantity above zero. Both are reset on each
	 * cart reload and decide which cart lines manageCartItem sends.
	 */
	private RegistrationBean lastRegItemSelected, purchasedRegItem;
	/**
	 * Makes the cart clear run on the first onStart only, so returning from a later screen just
	 * refreshes prices without emptying the cart.
	 */
	private boolean isFirstTime = true;
	private MaterialButtonPlus btn_next;
	/**
	 * Bill balance plus the price total from UserSessionPriceDB, recomputed after each cart load.
	 * A negative value blocks Next with an alert.
	 */
	private float totalPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		UseActivityAnimation = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration_activity);
		Title_Registration = getMessage(this, "Title_Registration");
		updateAnalytics();
		setHeader(Title_Registration);
		// Clears the payment-done flag so a payment from an earlier visit does not carry over into
		// this registration.
		AppSharedPref.putBoolean(AppSharedPref.REG_PAYMENT_DONE, false);

		// Get intent
		if (getIntent() != null) {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null && bundle.containsKey("MEETING_CODE")) {
				// The meeting code is only set when the extra is present, and otherwise stays null
				// for the web requests.
				MEETING_CODE = getIntent().getExtras().getString("MEETING_CODE");
			}
		}

		// Get message
		APP_EmptyCart = getMessage(this, "APP_EmptyCart");
		APP_NagetiveAmount = getMessage(this, "APP_NagetiveAmount");
		APP_Currency = getMessage(this, "APP_Currency");
		// Reset here as well as at the field, so a newly created activity always clears the cart
		// on its first onStart.
		isFirstTime = true;
		eventInfo = getEventInfo();

		// Back button
		findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
		findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				onBackPressed();
			}
		});

		// Text view titles
		txtRegItems = (TextViewPlus) findViewById(R.id.txtRegItems);
		txtRegItems.setTag("donotchangefont");
		txtRegItems.setText(getMessage(this, "APP_Registration"));
		txtRegItems.setVisibility(View.VISIBLE);

		txtRegDesc = (TextViewPlus) findViewById(R.id.txtRegDesc);
		txtRegDesc.setVisibility(View.GONE);

		// Next button
		btn_next = (MaterialButtonPlus) findViewById(R.id.btn_next);
		btn_next.setTag("donotchangefont");
		btn_next.setText(getMessage(this, "Btn_Next"));
		ViewCompat.setBackgroundTintList(btn_next, ColorStateList.valueOf(getResources().getColor(R.color.btn_option_2)));
		btn_next.setOnClickListener(clickListener);
		// Runs before any data is loaded. With nothing selected yet, the button starts dimmed and
		// not clickable.
		updateNextButton();

		// Icon
		GetDrawable(R.drawable.ic_next_reg,
				getResources().getColor(R.color.grey_bottom_actions));

		GetDrawable(R.drawable.ic_back_reg, Constants.Eventbrandcolor);

		//Recycler view
		recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
		LinearLayoutManager layoutManager = new LinearLayoutManager(
				getApplicationContext());
		recycler_view.setLayoutManager(layoutManager);
		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
				this, GetDrawable(R.drawable.divider),
				10f, 10f);
		recycler_view.addItemDecoration(dividerItemDecoration);
		recycler_view.setItemAnimator(new DefaultItemAnimator());
		// alRegItems is still null here, so the list starts empty. getItemCount returns 0 for
		// null, and runCart later swaps in the loaded list through updateList.
		adapter = new ItemRecyclerViewAdapter(this, alRegItems);
		recycler_view.setAdapter(adapter);
	}

	/**
	 * Pushes the header below the status bar and lifts the root layout above the navigation bar,
	 * using margins kept in AppSharedPref. The casts assume the header sits in a LinearLayout and
	 * the root in a FrameLayout.
	 */
	@Override
	public void updateStatusBar() {

		RelativeLayout rl = (RelativeLayout) findViewById(R.id.headerId);
		LinearLayout.LayoutParams rlp = (LinearLayout.LayoutParams) rl.getLayoutParams();
		rlp.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
		rl.setLayoutParams(rlp);

		/*
		 * Bottom margin for the navigation bar
		 */
		LinearLayout rl_root = (LinearLayout) findViewById(R.id.rootView);
		FrameLayout.LayoutParams rlp_root = (FrameLayout.LayoutParams) rl_root.getLayoutParams();
		rlp_root.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
		rl_root.setLayoutParams(rlp_root);
	}

	/**
	 * Chooses how the data chain begins. On the first start with a user id, the cart is cleared
	 * first and runCartStatus then fetches session prices. On later starts, or with no user id,
	 * prices are fetched directly.
	 */
	@Override
	public void onStart() {
		if (isCreated) {
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
		isCreated = false;
		super.onStart();
		changeFontSize(this);
		if (isFirstTime && CommonFunctions.HasValue(GetUserID())) {
			updateCartStatus("CART_CLEAR");
		} else {
			getSessionPrice();
		}
		isFirstTime = false;
	}

	/**
	 * Passes when the local cart has at least one row or the bill balance is above zero. For
	 * example, 0 cart rows with BILL_BALANCE "0" fails and shows the empty-cart alert, while 0
	 * rows with "12.00" passes.
	 */
	private boolean checkValidation() {
		boolean isValid = true;
		UserCartDB db = new UserCartDB(this);
		int count = db.getDataCount();
		db.close();
		if (count <= 0 && (BILL_BALANCE == null || !(Float.parseFloat(BILL_BALANCE) > 0))) {
			isValid = false;
		}
		if (!isValid) {
			ShowAlert(APP_EmptyCart);
		}
		return isValid;
	}

	/**
	 * Handles Next. With no in-cart option it asks the user to choose one. If programs exist for
	 * the chosen product it opens program selection. Otherwise a negative total shows the amount
	 * in an alert, and a valid cart opens the badge screen when the option asks for one, or
	 * checkout if not. Every forward screen uses request 1010.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view == btn_next) {
				if (lastRegItemSelected != null) {
					// Programs exist for the selected option: open program selection
					UserSessionPriceDB db1 = new UserSessionPriceDB(RegistrationActivity.this);
					String PRODUCT_CODE = lastRegItemSelected.getPRODUCT_CODE();
					ArrayList<RegistrationBean> alSelProgItems = db1.fetchDataProgram1("", PRODUCT_CODE);
					db1.close();
					if (alSelProgItems != null && alSelProgItems.size() > 0) {
						Intent rPIntent = new Intent(RegistrationActivity.this, RegProgramActivity1.class);
						rPIntent.putExtra("SELECTED_BEAN", lastRegItemSelected != null ? lastRegItemSelected : purchasedRegItem);
						startActivityForResult(rPIntent, 1010);
					} else if (totalPrice < 0) {
						String err_msg = "";
						if (CommonFunctions.HasValue(APP_NagetiveAmount)) {
							// Fills the {AMOUNT} placeholder with the raw float. For example, a
							// total of -14.5 gives "-14.5". If the message is missing, an empty
							// alert is shown.
							err_msg = APP_NagetiveAmount.replace("{AMOUNT}", Float
									.toString(totalPrice));
						}
						ShowAlert(err_msg);
					} else if (checkValidation()) {
						Intent intent;
						if (lastRegItemSelected.isDISPLAY_BADGE_IN_PURCHASE()) {
							intent = new Intent(RegistrationActivity.this, RegBadgeActivity.class);
						} else {
							intent = new Intent(RegistrationActivity.this, CheckoutActivity.class);
						}
						intent.putExtra("SELECTED_BEAN", lastRegItemSelected);
						startActivityForResult(intent, 1010);
					}
				} else {
					ShowAlert(getMessage(RegistrationActivity.this, "APP_SelRegistration"));
				}
			}
		}
	};

	/*
	 * Web service calling
	 */

	private RunnableResponse runCartStatus = new RunnableResponse() {
		@Override
		public void run() {
			super.run();
			getSessionPrice();
		}
	};

	/**
	 * Builds the single-item XML for a cart status change such as CART_CLEAR. It uses the base
	 * activity's event code rather than MEETING_CODE, leaves BILL_AMOUNT empty and sets DISCOUNT
	 * to 0. CREATED_FROM is "<android id>|Android", or just "|Android" when no id is available.
	 */
	private void updateCartStatus(String ORDER_STATUS) {
		String XML = "<ROOT>";
		XML += "<ITEM><ID>" + CommonFunctions.decodeSpecialChars(GetUserID())
				+ "</ID>";
		XML += "<MEETING>" + CommonFunctions.decodeSpecialChars(GetEventCode())
				+ "</MEETING>";
		XML += "<BILL_AMOUNT></BILL_AMOUNT>";
		XML += "<DISCOUNT>0</DISCOUNT>";
		XML += "<ORDER_STATUS>"
				+ CommonFunctions.decodeSpecialChars(ORDER_STATUS)
				+ "</ORDER_STATUS>";
		String android_id = CommonFunctions.getANDROID_ID(this);
		XML += "<CREATED_FROM>"
				+ CommonFunctions.decodeSpecialChars((CommonFunctions.HasValue(android_id) ? android_id
						: "") + "|Android") + "</CREATED_FROM>";
		XML += "<APP_NAME>MOSAIC365</APP_NAME>";
		XML += "</ITEM></ROOT>";
		updateUserCartStatus(XML, ORDER_STATUS);
	}

	/**
	 * Posts the status XML to InsertUpdateRecord with runCartStatus as the callback. When offline
	 * it shows the retry dialog instead.
	 */
	private void updateUserCartStatus(String XML_PARAM, String FOR_CODE) {
		if (CommonFunctions.checkNetworkRechability(this)) {
			runCartUpdate.object = FOR_CODE;
			WSResponce responce = new WSResponce(RegistrationActivity.this);
			WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runCartStatus, WSResponce.METHOD_POST);

			String _function = getString(R.string.GetUserCart);
			String jsonStr = CommonFunctions.getRequestBody(_function, "", "", XML_PARAM);

			request.AddParameters("request body", jsonStr);
			request.SetUploadJsonResponce(true);
			request.SetReadResponse(true);
			responce.AddRequest(request);
			responce.Start();
		} else {
			RetryDialog(getMessage(this, "internetUnavailable"), "CART_UPDATE_STATUS");
		}
	}

	/**
	 * Shows a warning with Retry and Cancel. Retry reruns the price fetch for "SESS_PRICE" and the
	 * cart fetch for "CART". For any other code, including "CART_UPDATE", both buttons only
	 * dismiss the dialog.
	 */
	private void RetryDialog(String sMsg, final String WSFor) {
		showAlertWithTwoButton(getMessage(RegistrationActivity.this,
						"APP_Warning_dots"), sMsg, getMessage(this, "APP_Retry"),
				getMessage(this, "APP_Cancel"),
				new CustomDialog.AlertTwoButtonListener() {

					@Override
					public void onPositiveButtonClick(Dialog dialog) {
						dialog.dismiss();
						if (CommonFunctions.HasValue(WSFor)) {
							if (WSFor.equalsIgnoreCase("SESS_PRICE")) {
								getSessionPrice();
							} else if (WSFor.equalsIgnoreCase("CART")) {
								getUserCart();
							} else if (WSFor.equalsIgnoreCase("CART_UPDATE")) {
								// No retry action for cart updates
							}
						}
					}

					@Override
					public void onNegativeButtonClick(Dialog dialog) {
						dialog.dismiss();
					}
				});
	}

	/*
	 * Get session price
	 */

	private RunnableResponse runSessionPrice = new RunnableResponse() {

		@Override
		public void run() {
			super.run();
			if (CommonFunctions.HasValue(Response)) {
				if (!Response.contains("ERROR_MESSAGE")) {
					getMeetRegOption();
				}
			}
		}
	};

	private void getSessionPrice() {
		if (CommonFunctions.checkNetworkRechability(this)) {
			WSResponce responce = new WSResponce(RegistrationActivity.this);
			WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "",
					runSessionPrice, WSResponce.METHOD_POST);

			// DeleteAllBeforeInsert makes the stored prices a full replacement of the previous
			// load rather than a merge.
			UserSessionPriceDB db = new UserSessionPriceDB(this);
			db.DeleteAllBeforeInsert = true;
			request.SetdatabaseObj(db);

			String _function = getString(R.string.GetUserSessionPrice);
			String XMLJson = CommonFunctions.getUserSessionPriceParam(MEETING_CODE);
			String jsonStr = CommonFunctions.getRequestBody(_function, "", XMLJson);

			request.AddParameters("request body", jsonStr);
			request.SetUploadJsonResponce(true);
			request.SetReadResponse(true);
			responce.AddRequest(request);
			responce.Start();
		} else {
			RetryDialog(getMessage(this, "internetUnavailable"), "SESS_PRICE");
		}
	}

	/*
	 * Get registration options
	 */

	private RunnableResponse runMeetRegOption = new RunnableResponse() {
		@Override
		public void run() {
			super.run();
			if (CommonFunctions.HasValue(Response)) {
				String _errorCode = CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE");
				if (!Response.contains("ERROR_MESSAGE") || _errorCode.equalsIgnoreCase("00")) {
					getUserCart();
				}
			}
		}
	};

	private void getMeetRegOption() {
		if (CommonFunctions.checkNetworkRechability(this)) {
			WSResponce responce = new WSResponce(RegistrationActivity.this);
			WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", runMeetRegOption, WSResponce.METHOD_POST);

			MeetRegOptionsDB db = new MeetRegOptionsDB(this);
			db.DeleteAllBeforeInsert = true;
			request.SetdatabaseObj(db);

			String _function = getString(R.string.MeetRegOptions);
			String XMLJson = CommonFunctions.getMeetRegOption(MEETING_CODE);
			String jsonStr = CommonFunctions.getRequestBody(_function, "", XMLJson);

			request.AddParameters("request body", jsonStr);
			request.SetUploadJsonResponce(true);
			request.SetReadResponse(true);
			responce.AddRequest(request);
			responce.Start();
		} else {
			// Offline retry uses "SESS_PRICE", so Retry restarts the whole chain from session
			// prices rather than from this step.
			RetryDialog(getMessage(this, "internetUnavailable"), "SESS_PRICE");
		}
	}

	/*
	 * Get user cart
	 */

	private RunnableResponse runCart = new RunnableResponse() {

		@Override
		public void run() {
			super.run();

			if (alRegItems != null) {
				alRegItems.clear();
			}

			purchasedRegItem = null;
			lastRegItemSelected = null;
			UserSessionPriceDB db = new UserSessionPriceDB(RegistrationActivity.this);
			alRegItems = db.fetchData();
			db.close();
			if (alRegItems != null && alRegItems.size() > 0) {
				// The bill balance is read from the first row only, which assumes every row
				// carries the same balance.
				BILL_BALANCE = alRegItems.get(0).getBILL_BALANCE();
				// Check if already purchased
				for (RegistrationBean rBean : alRegItems) {
					// A purchased option only counts when its ordered quantity has a value and
					// parses above zero. For example, a purchased option with T_QUANTITY_ORDERED
					// "0" leaves purchasedRegItem null.
					if (rBean.isIS_PURCHASED() && rBean.isIS_REG_OPTION() && CommonFunctions.HasValue(rBean.getT_QUANTITY_ORDERED()) && Integer.parseInt(rBean.getT_QUANTITY_ORDERED()) > 0) {
						purchasedRegItem = rBean;
					}
					if (rBean.isIN_CART()) {
						lastRegItemSelected = rBean;
					}
				}
			}

			/*
			 * Get cart id
			 */
			UserCartDB dbC = new UserCartDB(RegistrationActivity.this);
			CART_ID = dbC.getCART_ID();
			dbC.close();

			if (adapter != null) {
				adapter.updateList(alRegItems);
				adapter.notifyDataSetChanged();
			}
			// Computed after BILL_BALANCE is refreshed above, because the total starts from that
			// balance.
			calculateTotalPrice();

			// Waits one second before acting on the loaded rows. With rows present, it updates the
			// Next button. With none, it opens program selection directly, and cancelling that
			// screen finishes this one in onActivityResult.
			Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (alRegItems != null && alRegItems.size() > 0) {
						updateNextButton();
					} else {
						// No registration options: go straight to program selection
						Intent intent = new Intent(RegistrationActivity.this,
								RegProgramActivity1.class);
						intent.putExtra("SELECTED_BEAN", lastRegItemSelected != null ? lastRegItemSelected : purchasedRegItem);
						startActivityForResult(intent, 1010);
					}
				}
			};
			handler.sendEmptyMessageDelayed(0, 1000);
		}
	};

	private void getUserCart() {
		if (CommonFunctions.checkNetworkRechability(this)) {
			WSResponce responce = new WSResponce(RegistrationActivity.this);
			WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", runCart, WSResponce.METHOD_POST);

			// Like the other fetches, the cart table is cleared before insert, so getDataCount and
			// getCART_ID reflect only this response.
			UserCartDB db = new UserCartDB(this);
			db.DeleteAllBeforeInsert = true;
			request.SetdatabaseObj(db);

			String _function = getString(R.string.GetUserCart);
			String XMLJson = CommonFunctions.getUserCartParam(MEETING_CODE);
			String jsonStr = CommonFunctions.getRequestBody(_function, "", XMLJson);

			request.AddParameters("request body", jsonStr);
			request.SetUploadJsonResponce(true);
			request.SetReadResponse(true);
			responce.AddRequest(request);
			responce.Start();
		} else {
			RetryDialog(getMessage(this, "internetUnavailable"), "CART");
		}
	}

	/*
	 * Private methods
	 */

	private void calculateTotalPrice() {
		totalPrice = 0;
		if (CommonFunctions.HasValue(BILL_BALANCE)) {
			totalPrice = Float.parseFloat(BILL_BALANCE);
		}

		UserSessionPriceDB db = new UserSessionPriceDB(this);
		float totalPriceFromDB = db.getTotalPrice();
		totalPrice += totalPriceFromDB;
		db.close();
	}

	/**
	 * Enables Next at full opacity when the price table has selected items and either the in-cart
	 * option has programs or the cart has rows. Otherwise the button is dimmed to half opacity and
	 * made unclickable. The brand color is applied in every case.
	 */
	private void updateNextButton() {
		// Check session price DB
		UserSessionPriceDB db = new UserSessionPriceDB(RegistrationActivity.this);
		ArrayList<RegistrationBean> al = db.getSelectedRegItems();
		db.close();
		if (al != null && al.size() > 0) {
			String PRODUCT_CODE = "";
			if (lastRegItemSelected != null) {
				PRODUCT_CODE = lastRegItemSelected.getPRODUCT_CODE();
			}

			// Check if any program already selected for a reg option
			UserSessionPriceDB db1 = new UserSessionPriceDB(RegistrationActivity.this);
			// With no in-cart option the product code is an empty string, so this lookup runs with
			// "" as the product.
			ArrayList<RegistrationBean> alSelProgItems = db1.fetchDataProgram1("", PRODUCT_CODE);
			db1.close();
			if (alSelProgItems != null && alSelProgItems.size() > 0) {
				if (btn_next != null) {
					btn_next.setAlpha(1f);
					btn_next.setBackgroundColor(Constants.Eventbrandcolor);
					btn_next.setClickable(true);
				}
			} else {
				// Check Cart DB
				UserCartDB dbC1 = new UserCartDB(RegistrationActivity.this);
				int count = dbC1.getDataCount();
				dbC1.close();
				if (count > 0) {
					if (btn_next != null) {
						btn_next.setAlpha(1f);
						btn_next.setBackgroundColor(Constants.Eventbrandcolor);
						btn_next.setClickable(true);
					}
				} else {
					if (btn_next != null) {
						btn_next.setAlpha(.5f);
						btn_next.setBackgroundColor(Constants.Eventbrandcolor);
						btn_next.setClickable(false);
					}
				}
			}
		} else {
			if (btn_next != null) {
				btn_next.setAlpha(.5f);
				btn_next.setBackgroundColor(Constants.Eventbrandcolor);
				btn_next.setClickable(false);
			}
		}
	}

	/**
	 * Handles the reply to a cart change. The ERROR_MESSAGE field equal to "success" reloads the
	 * cart. Any other value is used as a message key for the alert, and "SP_RegistrationModified"
	 * closes this screen through RegChangedDialog.
	 */
	private RunnableResponse runCartUpdate = new RunnableResponse() {
		@Override
		public void run() {
			if (CommonFunctions.HasValue(Response)) {
				String _messageCode = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
				if (_messageCode.equalsIgnoreCase("success")) {
					getUserCart();
				} else {
					String _alertMsg = CommonActivity.getMessage(RegistrationActivity.this, _messageCode);
					if (_messageCode.equalsIgnoreCase("SP_RegistrationModified")) {
						RegChangedDialog(_alertMsg);
					} else {
						ShowAlert(_alertMsg);
					}
				}
			}
		}
	};

	/**
	 * Builds the cart XML for switching to selectedBean, using quantity "1" to add, "0" to drop
	 * and a negative quantity to cancel. If a different option was purchased, it is cancelled with
	 * its ordered quantity negated (for example "1" becomes "-1") and the new option is added with
	 * "1". If the purchased option itself is picked, it and any other in-cart option are sent with
	 * "0". With no purchase, an option already in the cart or already purchased gets "0", a new
	 * one gets "1", and a different previous selection gets "0".
	 */
	private void manageCartItem(RegistrationBean selectedBean) {
		String xmlItem = "";
		if (purchasedRegItem != null) {
			// Cancel the purchased item and add the newly selected one
			if (!purchasedRegItem.getPRODUCT_CODE().equalsIgnoreCase(selectedBean.getPRODUCT_CODE())) {
				xmlItem = "<ROOT>";
				xmlItem += CommonFunctions.getUserCartXML(purchasedRegItem, "-" + purchasedRegItem.getQUANTITY_ORDERED(), CART_ID, RegistrationActivity.this);
				xmlItem += CommonFunctions.getUserCartXML(selectedBean, "1", CART_ID, RegistrationActivity.this);
			} else {
				// Purchased option selected again
				xmlItem = "<ROOT>";
				xmlItem += CommonFunctions.getUserCartXML(selectedBean, "0", CART_ID, RegistrationActivity.this);
				if (lastRegItemSelected != null && !lastRegItemSelected.getPRODUCT_CODE().equalsIgnoreCase(selectedBean.getPRODUCT_CODE())) {
					xmlItem += CommonFunctions.getUserCartXML(lastRegItemSelected, "0", CART_ID, RegistrationActivity.this);
				}
			}
		} else {
			// Nothing purchased yet
			if (selectedBean.isIN_CART()) {
				xmlItem = "<ROOT>";
				xmlItem += CommonFunctions.getUserCartXML(selectedBean, "0", CART_ID, RegistrationActivity.this);
			} else if (selectedBean.isIS_PURCHASED()) {
				xmlItem = "<ROOT>";
				xmlItem += CommonFunctions.getUserCartXML(selectedBean, "0", CART_ID, RegistrationActivity.this);

			} else {
				xmlItem = "<ROOT>";
				xmlItem += CommonFunctions.getUserCartXML(selectedBean, "1", CART_ID, RegistrationActivity.this);
			}
			if (lastRegItemSelected != null && !lastRegItemSelected.getPRODUCT_CODE().equalsIgnoreCase(selectedBean.getPRODUCT_CODE())) {
				xmlItem += CommonFunctions.getUserCartXML(lastRegItemSelected, "0", CART_ID, RegistrationActivity.this);
			}
		}
		// The ROOT element is opened in every branch above, so closing it here always gives a
		// complete document.
		xmlItem += "</ROOT>";
		updateUserCart(xmlItem);
	}

	/**
	 * Posts the item XML to InsertUpdateRecord and routes the reply to runCartUpdate. When offline
	 * it shows a retry dialog whose Retry does nothing.
	 */
	private void updateUserCart(String XML_PARAM) {
		if (CommonFunctions.checkNetworkRechability(this)) {
			WSResponce responce = new WSResponce(RegistrationActivity.this);
			WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runCartUpdate, WSResponce.METHOD_POST);

			String _function = getString(R.string.GetUserCart);
			String jsonStr = CommonFunctions.getRequestBody(_function, "", "", XML_PARAM);

			request.AddParameters("request body", jsonStr);
			request.SetUploadJsonResponce(true);
			request.SetReadResponse(true);
			responce.AddRequest(request);
			responce.Start();
		} else {
			RetryDialog(getMessage(this, "internetUnavailable"), "CART_UPDATE");
		}
	}

	/**
	 * Binds registration rows to the list. The bean is stored in each row's tags so the click
	 * handlers in ItemViewHolder can read it back.
	 */
	public class ItemRecyclerViewAdapter extends
			RecyclerView.Adapter<RecyclerView.ViewHolder> {

		private Context context;
		private ArrayList<RegistrationBean> arrayList;
		private String APP_To;

		public ItemRecyclerViewAdapter(Context context,
									   ArrayList<RegistrationBean> arrayList) {
			this.context = context;
			this.arrayList = arrayList;
			// The localized "to" word is read once here and lower-cased when the date range is
			// built.
			APP_To = CommonActivity.getMessage(context, "APP_To");
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
														  int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.reg_item_row_layout, parent, false);
			return new ItemViewHolder(view);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			RegistrationBean bean = arrayList.get(position);
			ItemViewHolder itemViewHolder = ((ItemViewHolder) holder);
			itemViewHolder.rootView.setTag(bean);
			itemViewHolder.imgInfo.setTag(bean);
			itemViewHolder.txtTitle.setText(bean.getTITLE());
			// When either date is missing, the duration text is left as it is.
			if (bean.getBEGIN_DATE() == null || bean.getEND_DATE() == null) {
			} else {
				// A range of zero days or less fits on one line, such as "EEE, date - START to
				// END" with only the times repeated. Longer ranges put the full end date and time
				// on a second line.
				if (CommonFunctions.daysBetween(bean.getBEGIN_DATE(), bean.getEND_DATE()) <= 0) {

					String beginText = CommonFunctions.convertDateToString("EEE, "
							+ getCurrentDateFormat(), bean.getBEGIN_DATE())
							+ " - "
							+ CommonFunctions.convertDateToString(
							getCurrentHourFormat(), bean.getBEGIN_DATE())
							.toUpperCase();

					String durationText = beginText + " " + APP_To.toLowerCase() + " "
							+ CommonFunctions.convertDateToString(
							getCurrentHourFormat(), bean.getEND_DATE())
							.toUpperCase();
					itemViewHolder.txtDuration.setText(durationText);

				} else {
					String durationText = CommonFunctions.convertDateToString("EEE, "
							+ getCurrentDateFormat(), bean.getBEGIN_DATE())
							+ " - "
							+ CommonFunctions.convertDateToString(
							getCurrentHourFormat(), bean.getBEGIN_DATE())
							.toUpperCase() + " " + APP_To.toLowerCase() + "\n"
							+ CommonFunctions.convertDateToString("EEE, "
							+ getCurrentDateFormat(), bean.getEND_DATE())
							+ " - "
							+ CommonFunctions.convertDateToString(
							getCurrentHourFormat(), bean.getEND_DATE())
							.toUpperCase();

					itemViewHolder.txtDuration.setText(durationText);

				}
			}

			// The list price is shown by default, or 0 when PRICE is empty. For a purchased
			// registration option, the amount actually paid is shown instead.
			float price = 0;
			if (CommonFunctions.HasValue(bean.getPRICE())) {
				price = Float.parseFloat(bean.getPRICE());
			}

			if(bean.isIS_PURCHASED() && bean.isIS_REG_OPTION()) {
				price = Float.parseFloat(bean.getPAID_AMOUNT());
			}

			if (bean.isIN_CART()) {
				itemViewHolder.imgRegSelected.setImageDrawable(GetDrawable(
						R.drawable.ic_bullet_selected, Constants.Eventbrandcolor));

				itemViewHolder.imgInfo.setImageDrawable(GetDrawable(
						R.drawable.ic_reg_info, Constants.Eventbrandcolor).mutate());

			} else {
				// A purchased option that is not in the cart shows its price negated. For example,
				// a paid amount of 150 appears as "-150.00" in red, matching the negative quantity
				// manageCartItem sends when leaving that option.
				if (bean.isIS_PURCHASED() && Float.parseFloat(bean.getPRICE()) > 0) {
					price = -1 * price;
				}
				itemViewHolder.imgRegSelected
						.setImageDrawable(GetDrawable(R.drawable.ic_bullet_unselected));

				itemViewHolder.imgInfo.setImageDrawable(GetDrawable(
						R.drawable.ic_reg_info, getResources().getColor(R.color.transparent)).mutate());
			}
			// The price text is only set when the row has a PRICE value, so a row without one
			// shows no amount, even a paid amount.
			if (CommonFunctions.HasValue(bean.getPRICE())) {
				itemViewHolder.txtPrice.setText(APP_Currency + String.format("%.2f", price));
			}

			if (price < 0) {
				itemViewHolder.txtPrice.setTextColor(getResources().getColor(
						R.color.red));
			} else {
				itemViewHolder.txtPrice.setTextColor(getResources().getColor(
						R.color.profile_name));
			}
		}

		@Override
		public int getItemCount() {
			return (arrayList != null && arrayList.size() > 0) ? arrayList
					.size() : 0;
		}

		/**
		 * Replaces the adapter's list reference. The caller must call notifyDataSetChanged
		 * afterwards, as runCart does.
		 */
		public void updateList(ArrayList<RegistrationBean> alRegItems) {
			this.arrayList = alRegItems;
		}

		/**
		 * Holds the row views, keeps their fonts fixed through the "donotchangefont" tag, and
		 * wires the two click actions to the bean stored in each tag.
		 */
		class ItemViewHolder extends RecyclerView.ViewHolder {

			private TextView txtTitle, txtDuration, txtPrice;
			private ImageView imgRegSelected, imgInfo;
			private View rootView;

			public ItemViewHolder(View view) {
				super(view);
				txtTitle = (TextView) view.findViewById(R.id.txtTitle);
				txtTitle.setTag("donotchangefont");
				txtDuration = (TextView) view.findViewById(R.id.txtDuration);
				txtDuration.setTag("donotchangefont");
				txtPrice = (TextView) view.findViewById(R.id.txtPrice);
				txtPrice.setTag("donotchangefont");
				imgInfo = (ImageView) view.findViewById(R.id.imgInfo);
				// Opens the option's detail screen only when the bean has a description. If the
				// user confirms there, onActivityResult passes the returned bean to
				// manageCartItem.
				imgInfo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						RegistrationBean bean = null;
						if (v.getTag() != null) {
							bean = (RegistrationBean) v.getTag();
						}
						if (bean != null) {
							if (CommonFunctions.HasValue(bean.getDESCRIPTION())) {
								Intent rSIAIntent = new Intent(RegistrationActivity.this,
										RegSessionInfoActivity.class);
								rSIAIntent.putExtra("SELECTED_BEAN", bean);
								startActivityForResult(rSIAIntent, Constants.REG_SESSION_INFO_REQUEST);
							}
						}
					}
				});
				imgRegSelected = (ImageView) view
						.findViewById(R.id.imgRegSelected);
				rootView = view.findViewById(R.id.root_view_reg_item);
				// Tapping a row that is already in the cart does nothing. Any other row starts a
				// cart change for that option.
				rootView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						RegistrationBean bean = (RegistrationBean) v.getTag();
						if (!bean.isIN_CART()) {
							manageCartItem(bean);
						}
					}
				});
			}
		}

	}

	/*
	 * Parent callback
	 */

	private void RegChangedDialog(final String sMsg) {
		ShowAlertSingleButton(getMessage(this, "alertTitle"), sMsg,
				getMessage(this, "APP_OK"),
				new CustomDialog.AlertButtonListener() {

					@Override
					public void onPositiveButtonClick(Dialog dialog) {
						dialog.dismiss();
						Intent intent = new Intent();
						intent.putExtra("ERROR", sMsg);
						setResult(RESULT_OK, intent);
						finish();
					}
				});
	}

	/**
	 * Routes results from child screens. A confirmed info screen adds that option to the cart.
	 * Success from any 1010 screen is passed up unchanged and closes this one. A cancelled 1010
	 * screen only closes this one when there are no rows, which happens when program selection was
	 * opened automatically.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == Constants.REG_SESSION_INFO_REQUEST) {
				if (data != null && data.hasExtra("SELECTED_BEAN")) {
					manageCartItem((RegistrationBean) data.getSerializableExtra("SELECTED_BEAN"));
				}
			} else if (requestCode == 1010) {
				setResult(RESULT_OK, data);
				finish();
			}
		} else {
			if (requestCode == 1010) {
				if (alRegItems == null || alRegItems.size() <= 0) {
					finish();
				}
			}
		}
	}

	/**
	 * Records a registration click for the current event with a GMT timestamp, the selected source
	 * when one is set, and the screen title. It is called from onCreate after the title is loaded.
	 */
	@Override
	public void updateAnalytics() {
		AnalyticsDB db = new AnalyticsDB(this);
		db.InsertAnalytics("EVENT", "REGISTRATION", GetEventCode(), "", "CLICK", "",
				CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "",
				"", "", Title_Registration);
		db.close();
	}
}
