/*
 * Records QR codes for the GAME module, either typed in or returned by a scanner activity, and
 * stores each one locally before uploading it. Submit stamps the code with a GMT time and inserts
 * it, then either asks for a comment in a dialog or calls WSFromSubmit directly. WSFromSubmit
 * uploads that one scan through CallWebService with runSave as the callback. When offline, the row
 * stays stored and Sync appears; SynchronizeData later sends all stored rows in one bulk request
 * handled by runSync. QR_TEXT and GMT_DATE carry the current scan from Submit to runSave, which
 * uses them to delete the matching row.
 */
package com.ElneZa.MemberSuite.GameZone;

import static com.ElneZa.MemberSuite.utility.CommonFunctions.GetFieldFromXML;
import static com.ElneZa.MemberSuite.utility.CommonFunctions.HasValue;
import static com.ElneZa.MemberSuite.utility.CommonFunctions.convertStringToLowerCase;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.UserScanedQRCode;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserQrCodes;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.MainFragment;

import java.util.ArrayList;
import java.util.List;

public class QrCode extends MainFragment implements View.OnClickListener {

    /**
     * Module key used for every local table query and written into each uploaded scan, so stored
     * and uploaded rows stay grouped under it.
     */
    private final String MODULE = "GAME";
    private EditText etQrCode;
    private EditText eComment;
    private TextView txtSync;
    private Dialog dialog;
    /**
     * Points holds the last server RESPONSE field. QR_TEXT, GMT_DATE and SUB_CODE describe the
     * scan in flight and are passed together when its local row is inserted and deleted.
     */
    private String Points = "",QR_TEXT="",GMT_DATE = "",SUB_CODE="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Clears the shared showAdds flag before the base setup runs. Resize mode lets the layout
        // shrink above the soft keyboard, so the code field and buttons stay reachable.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        if (getActivity() != null) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.game_qrcode, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The header title is stored before the base onCreateView runs and is applied to the
        // header bar in onViewCreated.
        Header = getMessage(getContext(), "APP_QrZone");
        super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHeader(Header);
        ChangeFontSize = false;
        etQrCode = (EditText) view.findViewById(R.id.etQrCode);
        TextView txtScanQr = (TextView) view.findViewById(R.id.imgQRCode);
        TextView txtSubmit = (TextView) view.findViewById(R.id.txtSave);
        txtSync = (TextView) view.findViewById(R.id.txtSync);
        TextView txtOR = (TextView) view.findViewById(R.id.txtOr);

        // Tablets get the normal tablet size plus 5 sp and phones get the normal size; the same
        // value is applied to all five controls.
        float fontSize = isTablet ? Constants.NormalTabletFontSize + 5 : Constants.NormalFontSize;
        txtScanQr.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        txtSubmit.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        txtSync.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        etQrCode.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        txtOR.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);

        txtSubmit.setText(getMessage(getContext(), "APP_Submit"));
        txtOR.setText(getMessage(getContext(), "APP_OR"));
        txtScanQr.setText(getMessage(getContext(), "APP_ScanQRCode"));
        etQrCode.setHint(getMessage(getContext(), "APP_hint_Enter_QR"));
        txtSync.setText(getMessage(getContext(), "APP_Sync"));

        txtScanQr.setOnClickListener(this);
        txtSubmit.setOnClickListener(this);
        txtSync.setOnClickListener(this);

        txtScanQr.setBackgroundColor(brandcolor);
        txtSubmit.setBackgroundColor(brandcolor);
        txtSync.setBackgroundColor(brandcolor);

        // Sync is only offered while locally stored scans are pending upload
        UserScanedQRCode dbQRCode = new UserScanedQRCode(getContext());
        if (dbQRCode.GetCount(MODULE) == 0){
            txtSync.setVisibility(View.GONE);
        }else{
            txtSync.setVisibility(View.VISIBLE);
        }
        // Visibility is set once per view creation. Later, WSFromSubmit shows Sync when it cannot
        // upload, and runSync hides it after a reply.
        dbQRCode.close();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A scan result carries its text in the value extra and is submitted at once. Result code
        // 404 from the scanner falls back to the older scan activity. Only a successful Logout
        // result is passed on to the base class, and all other results are dropped here.
        if (requestCode == Constants.ScanQR && resultCode == Activity.RESULT_OK) {
            QR_TEXT = data.getStringExtra("value");
            Submit();
        }else if(requestCode == Constants.ScanQR && resultCode == 404){
            openOldQRCodeScanActivity();
        }else if (requestCode == Constants.Logout && resultCode == Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void PerformLogin() {
        super.PerformLogin();
    }

    @Override
    public void PerformLogout() {
        // Leaves the QR tab for the previous bottom tab, using the same rule as a back press,
        // before the base logout runs.
        performBack();
        super.PerformLogout();
    }

    @Override
    public boolean performBack() {
        // When the QR zone or its scan list is the current tab, back switches to the bottom tab
        // saved under cuttentBottomTab (defaulting to TAB_MORE) and reports the press as handled.
        // Otherwise the base class decides.
        if (getHomeInstance() != null && getHomeInstance().mTabStacker != null &&
                (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("QRZone")
                        || getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("ScanList")
                )) {
            String bottomTab = AppSharedPref.getString("cuttentBottomTab", getHomeInstance().TAB_MORE);
            getHomeInstance().mTabStacker.switchToTab(bottomTab);
            return true;
        }
        return super.performBack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgQRCode:
                openQRCodeScanActivity(null);
                break;
            case R.id.txtSync:
                SynchronizeData();
                break;
            case R.id.txtSave:
                // Typed text goes through the same Submit path as a scanned value.
                QR_TEXT = etQrCode.getText().toString();
                Submit();
                break;
            case R.id.ok:
                // The OK button lives in the comment dialog built by showDialog. Confirming
                // dismisses the dialog, clears the input and starts the upload, which reads the
                // comment from eComment.
                if (dialog.isShowing()){
                    dialog.dismiss();
                    etQrCode.setText("");
                    WSFromSubmit();
                }
                break;
        }
    }

    void WSFromSubmit() {
        // The comment stays empty unless the comment dialog has been built at least once, because
        // eComment is only set there.
        String comment = "";
        if (eComment != null){
            comment = eComment.getText().toString();
        }
        UserScanedQRCode db = new UserScanedQRCode(getContext());
        // Writes the comment to the local copy of the scan before any upload is tried.
        db.Update(QR_TEXT, MODULE, GMT_DATE, comment, "");
        db.close();
        // When offline, the scan stays stored and the Sync button is shown, so the scan can go up
        // later with the bulk upload.
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            UserQrCodes codes = new UserQrCodes();
            codes.Module = MODULE;
            codes.GMT_DATE = GMT_DATE;
            codes.SCANNER_ID = GetUserID();
            codes.ITEM_CODE = GetEventCode();
            codes.QR_TEXT = QR_TEXT;
            codes.SUB_CODE = SUB_CODE;
            codes.UD_FIELD1 = comment;
            ArrayList<UserQrCodes> Qrcodes = new ArrayList<>();
            Qrcodes.add(codes);
            CallWebService(Qrcodes, runSave);
        }else {
            txtSync.setVisibility(View.VISIBLE);
            ShowAlert(getMessage(getContext(), "QRInternet"));
        }
    }

    void Submit(){
        // Empty input stops here with an alert and focus on the field, and nothing is stored.
        if (!HasValue(QR_TEXT)) {
            ShowAlert(getMessage(getContext(), "InsertOrScanQrCode"));
            etQrCode.requestFocus();
            return;
        }
        // The time is taken once per scan, to the second, in GMT. The same string is later passed
        // to runSave's Delete, so it must stay untouched until that reply arrives.
        GMT_DATE = CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss");
        UserScanedQRCode db = new UserScanedQRCode(getContext());
        db.Insert(QR_TEXT, MODULE, GMT_DATE, SUB_CODE);
        db.close();
        etQrCode.setText("");
        showDialogIfNeeded();
    }

    private void showDialogIfNeeded() {
        // Users who see the IS_EXHIBITOR footer are asked for a comment first, and the upload
        // waits for the dialog's OK. Everyone else uploads immediately.
        if (isSpecificFooterVisible("IS_EXHIBITOR")){
            showDialog();
        }else {
            WSFromSubmit();
        }
    }

    public void showDialog() {
        // The dialog has no title and cannot be cancelled, so the only way out is the OK button,
        // which leads to the upload. The fragment itself is the click listener and handles it
        // under R.id.ok in onClick.
        dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.scan_comment_alert);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        eComment = (EditText) dialog.findViewById(R.id.scanComment);
        TextView scanSuccess = (TextView) dialog.findViewById(R.id.scanSuccess);
        TextView txtAlertTitle = (TextView) dialog.findViewById(R.id.txtAlertTitle);
        txtAlertTitle.setBackgroundColor(brandcolor);
        Button ok = (Button) dialog.findViewById(R.id.ok);
        ok.setText(getMessage(getContext(), "APP_Submit"));
        ok.setOnClickListener(this);
        txtAlertTitle.setText(getMessage(getContext(),"smartScanAlertTitle"));
        eComment.setHint(getMessage(getContext(),"smartScanAlertTitle"));
        scanSuccess.setText(getMessage(getContext(),"smartScanAddComment"));
        dialog.show();
    }


    void SynchronizeData() {
        // When offline, a retry dialog is shown instead. When online, every stored scan for the
        // module is read and sent in a single bulk request.
        if (!CommonFunctions.checkNetworkRechability(getContext())) {
            RetryDialog(getMessage(getContext(), "internetUnavailable"));
        } else {
            UserScanedQRCode db = new UserScanedQRCode(getContext());
            List<UserQrCodes> qrList = db.getQRScanned(MODULE);
            db.close();
            CallWebService(qrList,runSync);
        }
    }

    /**
     * Handles the bulk sync reply. A reply counts as success only when its RESPONSE field,
     * lowercased, starts with success|; for example SUCCESS|25 passes, while an empty field fails.
     * Stored rows for the module are deleted and Sync is hidden as soon as any non-empty reply
     * arrives, before the success check.
     */
    RunnableResponse runSync = new RunnableResponse() {
        @Override
        public void run() {
            Points = "";
            boolean bSuccess = false;
            if (HasValue(Response)) {
                Points = GetFieldFromXML(Response,"RESPONSE");
                bSuccess = convertStringToLowerCase(Points).startsWith("success|");
                UserScanedQRCode db = new UserScanedQRCode(getContext());
                db.DeleteLoggedInQRCode(MODULE);
                db.close();
                txtSync.setVisibility(View.GONE);
            }
            if (bSuccess) {
                if (getHomeInstance() != null){
                    // On success, the RESPONSE text is passed to the home screen's point
                    // animation. The same QRUpdated alert follows whether the animation completes
                    // or fails.
                    getHomeInstance().AddPointForAnimation(Points, new BaseActivity.OnCompletelistner() {
                        @Override
                        public void onComplete() {
                            ShowAlert(getMessage(getContext(), "QRUpdated"));
                        }
                        @Override
                        public void onFail() {
                            ShowAlert(getMessage(getContext(), "QRUpdated"));
                        }
                    });
                }
            } else {
                if (HasValue(Points))
                    ShowAlert(getMessage(getContext(), Points.replace("|", "")));
                else
                    ShowAlert(getMessage(getContext(), "QRScanFail"));
            }
        }
    };

    /**
     * Handles the reply to a single upload with the same success rule as runSync. It deletes the
     * row identified by QR_TEXT, GMT_DATE and SUB_CODE, then clears QR_TEXT and GMT_DATE so the
     * next Submit starts fresh.
     */
    RunnableResponse runSave = new RunnableResponse() {
        @Override
        public void run() {
            Points = "";
            boolean bSuccess = false;
            if (HasValue(Response)) {
                Points = GetFieldFromXML(Response, "RESPONSE");
                bSuccess = convertStringToLowerCase(Points).startsWith("success|");
                UserScanedQRCode db = new UserScanedQRCode(getContext());
                db.Delete(QR_TEXT, MODULE,GMT_DATE, SUB_CODE);
                QR_TEXT = "";
                GMT_DATE = "";
                db.close();
            }
            if (bSuccess) {
                if (getHomeInstance() != null){
                    getHomeInstance().AddPointForAnimation(Points, new BaseActivity.OnCompletelistner() {
                        @Override
                        public void onComplete() {
                            ShowAlert(getMessage(getContext(), "QRUpdated"));
                        }
                        @Override
                        public void onFail()
                        {
                            ShowAlert(getMessage(getContext(), "QRUpdated"));
                        }
                    });
                }
            } else {
                // A failed reply such as Error|Dup is looked up as the message key ErrorDup after
                // its pipes are removed; an empty field shows QRScanFail instead.
                if (HasValue(Points))
                    ShowAlert(getMessage(getContext(), Points.replace("|", "")));
                else
                    ShowAlert(getMessage(getContext(), "QRScanFail"));
            }
        }
    };

    /**
     * Wraps all entries in one XML root, so two scans give
     * <XML><DIS_SCAN_BULK>…</DIS_SCAN_BULK><DIS_SCAN_BULK>…</DIS_SCAN_BULK></XML>, and an empty
     * list still posts <XML></XML>. The body is posted to the GetData endpoint inside the
     * InsertScanInfoBulk request, and run receives the reply.
     */
    public void CallWebService(List<UserQrCodes> qrList, RunnableResponse run) {
        // Builds one DIS_SCAN_BULK entry per scan for the bulk upload
        String body = "<XML>";
        for (UserQrCodes codes : qrList){
            body += "<DIS_SCAN_BULK>";
            body += "<SCANNER_ID>" + xmlText(codes.SCANNER_ID) + "</SCANNER_ID>";
            body += "<MODULE>" + xmlText(codes.Module) + "</MODULE>";
            body += "<ITEM_CODE>" + xmlText(codes.ITEM_CODE) + "</ITEM_CODE>";
            body += "<QR_TEXT>" + xmlText(codes.QR_TEXT) + "</QR_TEXT>";
            // Without a context or a device id, the entry carries only |Android; otherwise it
            // carries the id followed by |Android.
            String scanDevice = "";
            if (getContext() != null) {
                scanDevice = CommonFunctions.getANDROID_ID(getContext());
            }
            body += "<SCAN_DEVICE>" + (CommonFunctions.HasValue(scanDevice) ? xmlText(scanDevice) : "") + "|Android</SCAN_DEVICE>";
            body += "<GMT_DATE>" + xmlText(codes.GMT_DATE) + "</GMT_DATE>";
            body += "<UD_FIELD1>" + xmlText(codes.UD_FIELD1) + "</UD_FIELD1>";
            body += "</DIS_SCAN_BULK>";
        }
        body += "</XML>";
        log(body);
        WSResponce ws = new WSResponce(getContext());
        WSRequest req = new WSRequest(Constants.WSUrl + "/GetData", "", run, WSResponce.METHOD_POST);
        String insertScanInfoParam = CommonFunctions.getInsertScanInfoParam(body);
        req.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.InsertScanInfoBulk,this), "", insertScanInfoParam));
        req.SetUploadJsonResponce(true);
        ws.AddRequest(req);
        ws.SetShowNetNotavalableMessage(true);
        ws.Start();
    }

    /**
     * htmlEncode escapes ampersands, angle brackets and quotes, so scan text or comments cannot
     * open or close tags in the body. A null field becomes the text null because of
     * String.valueOf.
     */
    private static String xmlText(String value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Retry calls SynchronizeData again, which rechecks the network and may show this dialog once
     * more. Cancel only closes the dialog and leaves the stored scans for a later sync.
     */
    private void RetryDialog(String sMsg) {
        showAlertWithTwoButton(getMessage(getContext(), "APP_Warning_dots"), sMsg
                , getMessage(getContext(), "APP_Retry")
                , getMessage(getContext(), "APP_Cancel")
                , new CustomDialog.AlertTwoButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        SynchronizeData();
                    }

                    @Override
                    public void onNegativeButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    private void setBackground(EditText etQrCode) {
        GradientDrawable gd = new GradientDrawable();
        gd.setStroke(CommonFunctions.convertDpToPixel(1, getContext()), R.color.gametheme);
        gd.setColor(Color.WHITE);
        if (etQrCode != null)
            etQrCode.setBackground(gd);
    }

    @Override
    public void performOncreate() {

    }
}
