/*
 * Shows a registration step where the user must confirm a list of statements before moving on,
 * with the statements built as a bullet list from a local validation table. onCreate styles the
 * header, texts and buttons and reads the incoming RegistrationBean. It then counts the table's
 * rows: if there are any, showData draws the list at once; otherwise getValidationData posts a web
 * request whose callback, performResponce, redraws the list from the same table. Next opens
 * RegProgramActivity1 only while the checkbox is checked, passing the bean along. A RESULT_OK from
 * that screen is handed back to this screen's caller, and this screen closes.
 */
package com.ElneZa.MemberSuite.Events;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ElneZa.MemberSuite.Databases.FirepacValidationDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.FirepacValidationBean;
import com.ElneZa.MemberSuite.bean.RegistrationBean;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

import java.util.ArrayList;

public class ShowFirepacContributionActivity extends BaseActivity {
    private final String TAG = ShowFirepacContributionActivity.class.getSimpleName();
    private TextViewPlus txtRegItems,txtRegDesc, txtBack, txtNext;
    private LinearLayout llContent, llBack, llNext;
    private CheckBox chkConfirm;
    /**
     * Comes from the "SELECTED_BEAN" extra and is forwarded unchanged to the next screen; it stays
     * null when the extra is absent.
     */
    private RegistrationBean registrationBean;

    @Override
    public void onStart() {
        // isCreated is inherited from BaseActivity; true picks the push_left_in/push_right_out
        // pair, false picks push_right_in/push_left_out, and resetting it makes later starts use
        // the second pair until something sets it again.
        if (isCreated) {
            overridePendingTransition(com.ElneZa.MemberSuite.R.anim.push_left_in, com.ElneZa.MemberSuite.R.anim.push_right_out);
        } else {
            overridePendingTransition(com.ElneZa.MemberSuite.R.anim.push_right_in, com.ElneZa.MemberSuite.R.anim.push_left_out);
        }
        isCreated = false;
        super.onStart();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.ElneZa.MemberSuite.R.layout.show_firepac_contribution_activity);
        changeFontSize(ShowFirepacContributionActivity.this);

        setHeader(getMessage(ShowFirepacContributionActivity.this, "Title_Registration"));

        if (getIntent() != null && getIntent().hasExtra("SELECTED_BEAN")) {
            registrationBean = (RegistrationBean) getIntent().getSerializableExtra("SELECTED_BEAN");
        }

        findViewById(com.ElneZa.MemberSuite.R.id.llBackButton).setVisibility(View.VISIBLE);
        findViewById(com.ElneZa.MemberSuite.R.id.llBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        txtRegItems = findViewById(com.ElneZa.MemberSuite.R.id.txtRegItems);
        txtRegItems.setTag("donotchangefont");
        // The title is 4 sp larger than the other labels, so a FontSize of 14 gives 18 sp, or
        // TabletFontSize + 4 on tablets.
        txtRegItems.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? (Constants.TabletFontSize + 4) : Constants.FontSize + 4);
        txtRegItems.setTextColor(getResources().getColor(R.color.textColor));
        txtRegItems.setText(getMessage(ShowFirepacContributionActivity.this, "APP_FIREPAC_TITLE"));

        txtRegDesc = findViewById(R.id.txtRegDesc);
        txtRegDesc.setTag("donotchangefont");
        txtRegDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize : Constants.FontSize);
        txtRegDesc.setTextColor(getResources().getColor(R.color.textColor));
        txtRegDesc.setText(getMessage(ShowFirepacContributionActivity.this, "FIREPAC_SubTitle"));

        txtBack = findViewById(com.ElneZa.MemberSuite.R.id.txtBackBtn);
        txtBack.setTag("donotchangefont");
        txtBack.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize : Constants.FontSize);
        txtBack.setTextColor(Constants.Eventbrandcolor);
        txtBack.setText(getMessage(ShowFirepacContributionActivity.this, "Btn_Back"));

        txtNext = findViewById(com.ElneZa.MemberSuite.R.id.txtNextBtn);
        txtNext.setTag("donotchangefont");
        txtNext.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize : Constants.FontSize);
        txtNext.setTextColor(getResources().getColor(R.color.grey_bottom_actions));
        txtNext.setText(getMessage(ShowFirepacContributionActivity.this, "Btn_Next"));

        llBack = findViewById(R.id.llBack);
        llBack.setOnClickListener(clickListener);
        llNext = findViewById(R.id.llNext);
        llNext.setOnClickListener(clickListener);
        llContent = findViewById(R.id.llContent);

        // The listener only swaps the checkbox's left icon; the Next handler reads isChecked
        // itself, so the two stay in step without shared state.
        chkConfirm = findViewById(R.id.chkConfirm);
        chkConfirm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                updateCheckbox(b);
            }
        });

        // Both buttons start enabled with brand-coloured styling; Next is not disabled while
        // unchecked, because the click handler does the gating.
        SetBackground(true, llNext);
        SetBackgroundBorder(true, llBack);
        GetDrawable(R.drawable.ic_next_reg, getResources().getColor(R.color.grey_bottom_actions));
        GetDrawable(R.drawable.ic_back_reg, Constants.Eventbrandcolor);

        // The count is read and the database closed before branching; showData and
        // getValidationData each open their own instance.
        FirepacValidationDB firepacValidationDB = new FirepacValidationDB(ShowFirepacContributionActivity.this);
        int firepacCount = firepacValidationDB.GetCount();
        firepacValidationDB.close();

        // Use cached validation data if present, otherwise fetch it first
        if (firepacCount > 0) {
            showData();
        } else {
            getValidationData();
        }


    }

    /**
     * Callback handed to the web request; it reads nothing from the response and only rebuilds the
     * list from FirepacValidationDB.
     */
    private final RunnableResponse performResponce = new RunnableResponse() {

        @Override
        public void run() {
            showData();
        }
    };


    /**
     * Queues a single POST to Constants.WSUrl + "/GetData", with a body built from the
     * GetValidationCodes string and the "USFIREPACKVALIDATION" code parameter, and attaches a
     * FirepacValidationDB and performResponce to the request.
     */
    private void getValidationData() {

        FirepacValidationDB databaseObjPerform = new FirepacValidationDB(ShowFirepacContributionActivity.this);

        WSResponce wsReq = new WSResponce(ShowFirepacContributionActivity.this);

        WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/GetData", "",
                performResponce, WSResponce.METHOD_POST);

        String value=CommonFunctions.getValidationCodeParam("USFIREPACKVALIDATION");

        wsRequest.AddParameters("request body", CommonFunctions.getRequestBody(getString( R.string.GetValidationCodes), "", value));

        wsRequest.SetUploadJsonResponce(true);

        wsRequest.SetdatabaseObj(databaseObjPerform);

        wsReq.AddRequest(wsRequest);

        // Starts the queued request; performResponce is the handler registered for its completion.
        wsReq.Start();
    }

    /**
     * Reads every validation row and adds one bullet row per "||"-separated piece of each
     * DESCRIPTION; a null or empty result leaves llContent as it was.
     */
    private void showData() {

        FirepacValidationDB databaseObj = new FirepacValidationDB(ShowFirepacContributionActivity.this);

        ArrayList<FirepacValidationBean> firepacValidationBeans = databaseObj.getValidationData();

        databaseObj.close();

        if (firepacValidationBeans != null && firepacValidationBeans.size() > 0) {

            if (llContent != null) {

                // Clearing first means a second call, for example after the web response, replaces
                // the rows instead of adding duplicates.
                if (llContent.getChildCount() > 0)
                    llContent.removeAllViews();

                for (int i = 0; i < firepacValidationBeans.size(); i++) {

                    String text=firepacValidationBeans.get(i).getDESCRIPTION();
                    if(CommonFunctions.HasValue(text)){
                        // Each description holds several bullet points separated by "||"
                        String[] descArr=text .split("\\|\\|");
                        // split never returns null and always returns at least one element, so
                        // this check passes for any text that gets here.
                        if(descArr!=null && descArr.length>0){
                            for(int j=0;j<descArr.length;j++){

                                // Each bullet is a horizontal row holding a dot image and a text
                                // view, inset 10 dp on the left and 5 dp from the row above.
                                LinearLayout llEvents = new LinearLayout(ShowFirepacContributionActivity.this);
                                llEvents.setOrientation(LinearLayout.HORIZONTAL);
                                LinearLayout.LayoutParams llEventsParam = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.FILL_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                                llEventsParam.gravity = Gravity.TOP;
                                llEventsParam.setMargins(CommonFunctions.convertDpToPixel(10,
                                        ShowFirepacContributionActivity.this), CommonFunctions.convertDpToPixel(5,
                                        ShowFirepacContributionActivity.this), 0,0);
                                llEvents.setLayoutParams(llEventsParam);

                                ImageView itemLoc = new ImageView(
                                        ShowFirepacContributionActivity.this);
                                LinearLayout.LayoutParams itemLocParam = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                                itemLocParam.gravity = Gravity.TOP;
                                // The 5 dp right margin keeps the dot apart from the text, and the
                                // 5 dp top margin moves it down next to the text's first line.
                                itemLocParam.setMargins(0, CommonFunctions.convertDpToPixel(5,
                                        ShowFirepacContributionActivity.this), CommonFunctions.convertDpToPixel(5,
                                        ShowFirepacContributionActivity.this), 0);
                                itemLoc.setLayoutParams(itemLocParam);
                                itemLoc.setImageResource(R.drawable.dot_medium);
                                llEvents.addView(itemLoc);

                                TextViewPlus txtEvents = new TextViewPlus(
                                        ShowFirepacContributionActivity.this);
                                txtEvents.setCustomFont(ShowFirepacContributionActivity.this, getString(R.string.regular));
                                LinearLayout.LayoutParams txtEventsParam = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.FILL_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                                txtEventsParam.gravity = Gravity.TOP;
                                txtEvents.setLayoutParams(txtEventsParam);
                                txtEvents.setTag("donotchangefont");
                                // Unlike the labels in onCreate, bullet text always uses the phone
                                // size Constants.FontSize, even on tablets.
                                txtEvents.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);
                                txtEvents.setTextColor(getResources().getColor(R.color.textColor));
                                txtEvents.setText(descArr[j]);
                                txtEvents.setGravity(Gravity.TOP);
                                llEvents.addView(txtEvents);

                                llContent.addView(llEvents);

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shared by llBack and llNext; it tells them apart by reference equality with the stored
     * views.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (v == llBack) {
                // Back closes this screen without setting a result.
                finish();

            } else if (v == llNext) {
                // With the box unchecked, the FIREPAC_Validation message is shown and the user
                // stays on this screen.
                if(chkConfirm.isChecked()) {
                    Intent regProgramActivity = new Intent(ShowFirepacContributionActivity.this, RegProgramActivity1.class);
                    regProgramActivity.putExtra("SELECTED_BEAN", registrationBean);
                    // Request code 1010 is the one onActivityResult waits for.
                    startActivityForResult(regProgramActivity, 1010);
                } else {
                    ShowAlert(CommonActivity.getMessage(ShowFirepacContributionActivity.this, "FIREPAC_Validation"));
                }

            }
        }

    };

    /**
     * Fills the view with a 5 dp rounded rectangle: brand colour and enabled for true, grey
     * #999999 and disabled for false.
     */
    private void SetBackground(boolean IsChkOut, View v) {
        Drawable shape = null;
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable
                .setColor(IsChkOut ? Constants.Eventbrandcolor : Color
                        .parseColor("#999999"));
        gradientDrawable.setCornerRadius(CommonFunctions.convertDpToPixel(5,
                ShowFirepacContributionActivity.this));
        shape = gradientDrawable;
        v.setBackground(shape);
        v.setEnabled(IsChkOut);
    }

    /**
     * White rounded background with a 2-pixel outline (setStroke takes pixels), in the brand
     * colour and enabled for true, grey and disabled for false.
     */
    private void SetBackgroundBorder(boolean IsBack, View v) {
        Drawable shape = null;
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#FFFFFF"));
        gradientDrawable
                .setStroke(2, IsBack ? Constants.Eventbrandcolor : Color
                        .parseColor("#999999"));
        gradientDrawable.setCornerRadius(CommonFunctions.convertDpToPixel(5,
                ShowFirepacContributionActivity.this));
        shape = gradientDrawable;
        v.setBackground(shape);
        v.setEnabled(IsBack);
    }

    /**
     * Only the left compound drawable is set; the top, right and bottom positions are cleared to
     * null on each change.
     */
    private void updateCheckbox(boolean isSelected) {

        if (isSelected) {
            chkConfirm.setCompoundDrawablesWithIntrinsicBounds(
                    GetDrawable(R.drawable.checked,getResources().getColor(R.color.textColor)), null, null, null);
        } else {
            chkConfirm.setCompoundDrawablesWithIntrinsicBounds(
                    GetDrawable(R.drawable.unchecked,getResources().getColor(R.color.textColor)), null, null, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result from request 1010 is passed on; a cancel leaves this screen open so
        // the user comes back to the confirmation step.
        if (requestCode == 1010) {

            if (resultCode == RESULT_OK) {

                setResult(RESULT_OK,data);

                finish();

            }

        }
    }

}
