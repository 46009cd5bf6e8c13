package com.ElneZa.MemberSuite.Connect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;

/**
 * Writes a HigherLogic or YM connect message. Opened with RECEIVERID and DISPLAY_NAME it writes to
 * that member; with MESSAGE_KEY, SUBJECT and SENDER_ID it answers that message; with neither the
 * receiver is picked from the contacts (HLContactPickerActivity). The message goes out through
 * InsertUpdateConnect (ConnectMessageSend_HL) and the screen closes when the server answers "00".
 */
public class HLReplyMessage extends BaseActivity {

    private static final int PICK_CONTACT = 201;
    private String receiverId = "", messageKey = "";
    private TextView txtTo;
    private EditText edtSubject, edtMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hl_reply_message);
        setHeader(getMessage(this, "APP_Write_Message"));
        changeFontSize(this);

        Intent intent = getIntent();
        if (CommonFunctions.HasValue(intent.getStringExtra("SENDER_ID")))
            receiverId = intent.getStringExtra("SENDER_ID");
        else if (CommonFunctions.HasValue(intent.getStringExtra("RECEIVERID")))
            receiverId = intent.getStringExtra("RECEIVERID");
        if (CommonFunctions.HasValue(intent.getStringExtra("MESSAGE_KEY")))
            messageKey = intent.getStringExtra("MESSAGE_KEY");

        LinearLayout llBackButton = findViewById(R.id.llBackButton);
        llBackButton.setVisibility(View.VISIBLE);
        llBackButton.setOnClickListener(v -> onBackPressed());

        txtTo = findViewById(R.id.txtTo);
        edtSubject = findViewById(R.id.edt_subject);
        edtMessage = findViewById(R.id.edt_message);
        edtSubject.setHint(getMessage(this, "APP_Subject"));
        edtMessage.setHint(getMessage(this, "APP_Write_Message"));

        String displayName = intent.getStringExtra("DISPLAY_NAME");
        txtTo.setText(CommonFunctions.HasValue(displayName) ? displayName : getMessage(this, "APP_Select_Contact"));
        String subject = intent.getStringExtra("SUBJECT");
        if (CommonFunctions.HasValue(subject))
            edtSubject.setText(subject.startsWith("RE:") ? subject : "RE: " + subject);

        // Only a new message without a receiver picks one; a reply keeps the sender of the message.
        if (!CommonFunctions.HasValue(receiverId)) {
            txtTo.setOnClickListener(v -> startActivityForResult(new Intent(this, HLContactPickerActivity.class), PICK_CONTACT));
        }

        findViewById(R.id.imgSave).setOnClickListener(v -> sendMessage());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_CONTACT && resultCode == RESULT_OK && data != null) {
            UserInfo contact = (UserInfo) data.getSerializableExtra("selected_contact");
            if (contact != null) {
                receiverId = contact.ID;
                String name = CommonFunctions.HasValue(contact.FULL_NAME) ? contact.FULL_NAME
                        : (contact.FIRST_NAME + " " + contact.LAST_NAME).trim();
                txtTo.setText(name);
            }
        }
    }

    private void sendMessage() {
        String message = edtMessage.getText().toString().trim();
        if (!CommonFunctions.HasValue(receiverId)) {
            ShowAlert(getMessage(this, "APP_Select_Contact"));
            return;
        }
        if (!CommonFunctions.HasValue(message)) {
            ShowAlert(getMessage(this, "enterSomething"));
            return;
        }
        if (!checkNetworkRechability(this)) {
            ShowAlert(getMessage(this, "internetUnavailable"));
            return;
        }
        hideKeyboard();
        WSResponce responce = new WSResponce(this);
        WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateConnect", "", resSend, WSResponce.METHOD_POST);
        String params = CommonFunctions.getSendMessageHLParam(receiverId, edtSubject.getText().toString().trim(), message,
                messageKey, isYMLicenced() ? "YM" : "HL");
        request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.ConnectMessageSend_HL), "", "", params));
        request.SetUploadJsonResponce(true);
        responce.AddRequest(request);
        responce.SetShowNetNotavalableMessage(true);
        responce.Start();
    }

    private final RunnableResponse resSend = new RunnableResponse() {
        @Override
        public void run() {
            if (!CommonFunctions.HasValue(Response)) {
                ShowAlert(getMessage(HLReplyMessage.this, "msgNotDeliver"));
                return;
            }
            if (CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE").equalsIgnoreCase("00")) {
                setResult(RESULT_OK);
                finish();
            } else {
                String error = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                String text = getMessage(HLReplyMessage.this, error);
                ShowAlert(CommonFunctions.HasValue(text) ? text : error);
            }
        }
    };

    @Override
    public void updateStatusBar() {
        RelativeLayout headerLayout = findViewById(R.id.headerId);
        LinearLayout.LayoutParams headerLayoutParam = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
        headerLayoutParam.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
        headerLayout.setLayoutParams(headerLayoutParam);

        LinearLayout rootLayout = findViewById(R.id.rootView);
        FrameLayout.LayoutParams rootLayoutParam = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
        rootLayoutParam.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
        rootLayout.setLayoutParams(rootLayoutParam);
    }

    @Override
    public void updateAnalytics() {
        AnalyticsDB db = new AnalyticsDB(this);
        db.InsertAnalytics("FORUM", "FORUM MESSAGES", "", "", "CLICK", receiverId,
                CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", "", "", "SEND MESSAGE");
        db.close();
    }
}
