/*
 * Scans a code with the camera, or takes one typed into the "enter code" tab, and saves it to the
 * local UserScanedQRCode store before sending it to the web service as XML. The scan path runs
 * from the detector processor, which needs several matching frames, through showAlertBeforeSubmit,
 * which drops repeats, to Submit. Submit may first validate the attendee for a session. It can
 * then ask for a comment before WSFromSubmit and CallWebService post the code, and runSave handles
 * the reply. Codes that stay stored while offline are sent later in bulk through SynchronizeData
 * and runSync. The fields QR_TEXT, GMT_DATE and SUB_CODE carry the current code across these
 * asynchronous steps, and deleteStoredData both removes its stored row and clears them.
 */
package com.ElneZa.MemberSuite.VisionBarcodeReader;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.UserScanedQRCode;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.SmartScan.LeadRetrievalListActivity;
import com.ElneZa.MemberSuite.VisionBarcodeReader.Camera.CameraSource;
import com.ElneZa.MemberSuite.bean.QRSessionList;
import com.ElneZa.MemberSuite.bean.UserQrCodes;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.CustomEditText;
import com.ElneZa.MemberSuite.utility.CustomTabLayout;
import com.ElneZa.MemberSuite.utility.TransparentView;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.circularreveal.CircularRevealFrameLayout;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.tabs.TabLayout;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * One activity serves both the smart-scan and game modules; isFromSmartScan picks the module tag.
 * The single onClick switch handles the flash, camera flip, sync and lead-retrieval views and the
 * comment dialog's buttons.
 */
public class ScanBarcodeActivity_16 extends BaseActivity implements View.OnClickListener {

    /**
     * Number of extra consecutive detections of the same value needed before a scan is submitted.
     * The first frame only records the value with the counter at 0, and each later matching frame
     * adds one. A code must therefore appear in six frames in a row, and the sixth one submits it.
     */
    static final int CONFIRM_VALUE = 5;
    /**
     * Request code matched in onRequestPermissionsResult; results with any other code are passed
     * to the superclass.
     */
    private static final int RC_HANDLE_CAMERA_PERM = 2;
    private SurfaceView cameraPreview;
    private ImageView img_flash, img_flip_camera;
    private TextView txtInstruct, txtScannedCode, txt_qr_code;
    protected TextView txt_lead_retrival, txt_sync;
    private CustomEditText edt_qr_code;
    /**
     * True only when the launching intent carries a "sessionList" extra, and then sessionList is
     * read from that extra, so sessionList is non-null whenever this flag is set.
     */
    private boolean fromSessionList = false;
    private QRSessionList sessionList;
    /**
     * QR_TEXT holds the code being processed, from Submit until deleteStoredData clears it.
     * GMT_DATE is stamped in Submit, and together with QR_TEXT, the module and SUB_CODE it
     * identifies the stored row. SUB_CODE is only ever "" in this class.
     */
    private String Points = "", QR_TEXT = "", GMT_DATE = "", SUB_CODE = "";
    /**
     * Every stored row and request is tagged with one of these two values, chosen by
     * isFromSmartScan.
     */
    private final String MODULE = "SMART_SCAN", MODULE_GAME = "GAME";
    private String Header = "";
    private AlertDialog alertDialog;
    private CameraSource cameraSource;
    /**
     * The last submitted camera value and its time in whole seconds, used by showAlertBeforeSubmit
     * to ignore the same code scanned again within the configured delay.
     */
    private String lastQrCode = "";
    private long lastScanTime = 0;
    /**
     * Candidate value and its run length for the detector's frame-confirmation count; only the
     * detector processor updates them.
     */
    String currentBarcode = null;
    int confirmCounter = 0;
    /**
     * Camera facing given to the CameraSource builder; the flip button toggles it and rebuilds the
     * source, because the facing is fixed when the source is built.
     */
    int mFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private CircularRevealFrameLayout card_lead_retrival, card_sync;
    private Dialog dialog;
    private EditText eComment;

    private TransparentView view_rectangle;
    private LinearLayout ll_tab;
    private CustomTabLayout tabLayout;
    /**
     * 0 is the scan tab and 1 the enter-code tab; detections are ignored unless this is 0.
     */
    private int currentTab = 0;
    private MaterialCardView card_enter_code;
    /**
     * isFlashOn mirrors whether the torch is on. isFlashAvailable is replaced in onCreate by the
     * device's flash feature check.
     */
    private boolean isFlashOn = false, isFlashAvailable = true;
    /**
     * onCreate overwrites this initial true with whether the intent has an "isFromSmartScan"
     * extra, so it is false when the extra is absent.
     */
    protected boolean isFromSmartScan = true;

    /**
     * Handles the reply to a single-code save from WSFromSubmit. The stored row is removed on any
     * non-empty reply, because the server has seen the code. An ERROR_CODE of "01" is the failure
     * path, and any other code goes on to onScanSuccess with the RESPONSE field. A message
     * containing "|" is passed whole to AddPointForAnimation, and only the text before the first
     * pipe becomes the alert key; for example "ABC|5" shows "ABC". A code that starts with "http"
     * offers to open the link instead of an alert.
     */
    RunnableResponse runSave = new RunnableResponse() {

        @Override
        public void run() {
            Points = "";
            log(Response);

            if (CommonFunctions.HasValue(Response)) {

                String sResponce = CommonFunctions.GetFieldFromXML(Response, "RESPONSE");
                final String ERROR_MESSAGE = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");

                String ERROR_CODE = CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE");
                // Copied before deleteStoredData, which sets QR_TEXT to "", so the callbacks below
                // still see the scanned text when they run later.
                final String qr_TEXT = QR_TEXT;

                // Must run while QR_TEXT and GMT_DATE still hold this scan's values, because those
                // values select the row to delete.
                deleteStoredData();

                if (ERROR_CODE.equals("01")) {
                    // With a pipe, the alert waits for the points animation, and both completion
                    // and failure lead to the same URL-or-alert outcome.
                    if (ERROR_MESSAGE.contains("|"))
                        AddPointForAnimation(ERROR_MESSAGE, new OnCompletelistner() {
                            @Override
                            public void onComplete() {

                                if (qr_TEXT.toLowerCase().startsWith("http")) {
                                    openScannedURL(qr_TEXT);
                                } else {
                                    String alertMess = ERROR_MESSAGE;
                                    if (CommonFunctions.HasValue(alertMess))
                                        alertMess = alertMess.split("\\|")[0];
                                    else
                                        alertMess = "QRScanFail";

                                    ShowAlertSingleButton(getMessage(getApplicationContext(), alertMess), getMessage(getApplicationContext(), "APP_OK"));
                                }
                            }

                            @Override
                            public void onFail() {

                                if (qr_TEXT.toLowerCase().startsWith("http")) {
                                    openScannedURL(qr_TEXT);
                                } else {
                                    String alertMess = ERROR_MESSAGE;
                                    if (CommonFunctions.HasValue(alertMess))
                                        alertMess = alertMess.split("\\|")[0];
                                    else
                                        alertMess = "QRScanFail";

                                    ShowAlertSingleButton(getMessage(getApplicationContext(), alertMess), getMessage(getApplicationContext(), "APP_OK"));
                                }
                            }
                        });
                    else {
                        if (qr_TEXT.toLowerCase().startsWith("http")) {
                            openScannedURL(qr_TEXT);
                        } else {
                            // Without a pipe the whole message is used as the key; an empty
                            // message falls back to "QRScanFail".
                            String alertMess = ERROR_MESSAGE;
                            if (!CommonFunctions.HasValue(alertMess))
                                alertMess = "QRScanFail";

                            ShowAlertSingleButton(getMessage(getApplicationContext(), alertMess), getMessage(getApplicationContext(), "APP_OK"));
                        }
                    }
                } else {
                    onScanSuccess(qr_TEXT, sResponce);
                }


            } else {
                // An empty reply is shown as a failed scan, and the stored row is kept so a later
                // sync can resend it.
                ShowAlertSingleButton(getMessage(getApplicationContext(), "QRScanFail"), getMessage(ScanBarcodeActivity_16.this, "APP_OK"));
            }
        }
    };

    /**
     * Handles the attendee validation that Submit sends for a non-complimentary session. Here
     * ERROR_CODE "1", not "01", marks failure: a link is offered or the MESSAGE is shown, and the
     * stored row is dropped. Otherwise a MESSAGE other than "SUCCESS" asks a yes/no question. Yes
     * continues the save through onYesButtonClick, and no drops the row and restarts the camera
     * through onNoButtonClick. "SUCCESS", in any case, continues directly. An empty reply does
     * nothing and leaves the row stored.
     */
    RunnableResponse attendeeCheckIn = new RunnableResponse() {

        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {

                String ERROR_MESSAGE = CommonFunctions.GetFieldFromXML(Response, "MESSAGE");
                String ERROR_CODE = CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE");

                if (ERROR_CODE.equals("1")) {
                    if (QR_TEXT.toLowerCase().startsWith("http")) {
                        openScannedURL(QR_TEXT);
                    } else
                        ShowAlertSingleButton(getMessage(getApplicationContext(), ERROR_MESSAGE), getMessage(ScanBarcodeActivity_16.this, "APP_OK"));

                    deleteStoredData();
                } else {
                    if (!ERROR_MESSAGE.equalsIgnoreCase("SUCCESS")) {
                        ShowAlertWithYesNoButton(getMessage(getApplicationContext(), ERROR_MESSAGE));
                    } else {
                        showDialogIfNeeded();
                    }
                }

            }
        }
    };

    /**
     * Handles the bulk upload from SynchronizeData. Every stored code for the active module is
     * deleted and the sync card hidden as soon as any non-empty reply arrives, before its error
     * code is read. The alert text is chosen as in runSave and onScanSuccess, but it is always
     * shown with ShowAlert and never offers to open a link.
     */
    RunnableResponse runSync = new RunnableResponse() {

        @Override
        public void run() {
            Points = "";
            if (CommonFunctions.HasValue(Response)) {

                String sResponce = CommonFunctions.GetFieldFromXML(Response, "RESPONSE");
                final String ERROR_MESSAGE = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");

                String ERROR_CODE = CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE");
                String alertMessage;
                final UserScanedQRCode userScanedQRCode = new UserScanedQRCode(ScanBarcodeActivity_16.this);
                userScanedQRCode.DeleteLoggedInQRCode(isFromSmartScan ? MODULE : MODULE_GAME);
                userScanedQRCode.close();

                card_sync.setVisibility(View.GONE);
                if (ERROR_CODE.equals("01")) {
                    if (CommonFunctions.HasValue(ERROR_MESSAGE)) {

                        if (ERROR_MESSAGE.contains("|")) {
                            alertMessage = ERROR_MESSAGE.split("\\|")[0];
                        } else {
                            alertMessage = ERROR_MESSAGE;
                        }
                    } else {
                        alertMessage = "QRScanFail";
                    }


                    // ERROR_MESSAGE is only read after the HasValue check above has filled
                    // alertMessage, and a piped message still goes whole to the points animation.
                    if (ERROR_MESSAGE.contains("|"))
                        AddPointForAnimation(ERROR_MESSAGE, new OnCompletelistner() {
                            @Override
                            public void onComplete() {
                                ShowAlert(getMessage(getApplicationContext(), alertMessage));
                            }

                            @Override
                            public void onFail() {
                                ShowAlert(getMessage(getApplicationContext(), alertMessage));
                            }
                        });
                    else
                        ShowAlert(getMessage(getApplicationContext(), alertMessage));
                } else {
                    // A RESPONSE starting with "success" in any case shows the "QRUpdated" key,
                    // even if it also carries a pipe. For example "Success|5" shows "QRUpdated"
                    // but still animates with "Success|5", while "Saved|3" shows "Saved".
                    if (CommonFunctions.convertStringToLowerCase(sResponce).startsWith(
                            "success")) {
                        alertMessage = "QRUpdated";
                    }
                    else if (sResponce.contains("|")) {
                        alertMessage = sResponce.split("\\|")[0];
                    } else {
                        alertMessage = sResponce;
                    }

                    if (sResponce.contains("|"))
                        AddPointForAnimation(sResponce, new OnCompletelistner() {
                            @Override
                            public void onComplete() {
                                ShowAlert(getMessage(getApplicationContext(), alertMessage));
                            }

                            @Override
                            public void onFail() {
                                ShowAlert(getMessage(getApplicationContext(), alertMessage));
                            }
                        });
                    else
                        ShowAlert(getMessage(getApplicationContext(), alertMessage));
                }


            } else {
                ShowAlert(getMessage(getApplicationContext(), "QRScanFail"));
            }
        }
    };

    /**
     * Reads the mode flags from the intent, binds and labels the views with getMessage keys,
     * builds the two tabs, and starts the camera set-up only when the camera permission is already
     * granted.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_barcode_16);

        // Only the presence of these extras matters, not their values.
        fromSessionList = getIntent().hasExtra("sessionList");

        isFromSmartScan = getIntent().hasExtra("isFromSmartScan");

        if (fromSessionList)
            sessionList = (QRSessionList) getIntent().getSerializableExtra("sessionList");

        // Title passed to openURLInWebView when a scanned link is opened.
        Header = getIntent().getStringExtra("Header");

        cameraPreview = findViewById(R.id.camera_preview);

        isFlashAvailable = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

        txtScannedCode = findViewById(R.id.txtScannedCode);
        txtScannedCode.setTag("donotchangefont");
        txtScannedCode.setText(getMessage(ScanBarcodeActivity_16.this, "APP_ScanQRCode"));

        txtInstruct = findViewById(R.id.txtInstruct);
        txtInstruct.setTag("donotchangefont");
        txtInstruct.setText(getMessage(ScanBarcodeActivity_16.this, "APP_camera_instr"));

        txt_qr_code = findViewById(R.id.txt_qr_code);
        txt_qr_code.setTag("donotchangefont");
        txt_qr_code.setText(getMessage(ScanBarcodeActivity_16.this, "APP_Tap_QR_Code"));

        card_lead_retrival = findViewById(R.id.card_lead_retrival);
        txt_lead_retrival = findViewById(R.id.txt_lead_retrival);
        txt_lead_retrival.setTag("donotchangefont");
        txt_lead_retrival.setText(getMessage(ScanBarcodeActivity_16.this, "APP_LeadRetrieval"));
        txt_lead_retrival.setOnClickListener(ScanBarcodeActivity_16.this);

        // The lead-retrieval shortcut appears only for exhibitors in smart-scan mode.
        if (isSpecificFooterVisible("IS_EXHIBITOR") && isFromSmartScan) {
            card_lead_retrival.setVisibility(View.VISIBLE);
        } else {
            card_lead_retrival.setVisibility(View.GONE);
        }

        card_sync = findViewById(R.id.card_sync);
        txt_sync = findViewById(R.id.txt_sync);
        txt_sync.setTag("donotchangefont");
        txt_sync.setText(getMessage(ScanBarcodeActivity_16.this, "APP_Sync"));
        txt_sync.setOnClickListener(ScanBarcodeActivity_16.this);

        ViewCompat.setBackground(card_lead_retrival, createRoundCorderBackground(Color.WHITE));
        ViewCompat.setBackground(card_sync, createRoundCorderBackground(Color.WHITE));

        // The sync card is shown only while the store holds codes for the active module that have
        // not yet been uploaded.
        final UserScanedQRCode userScanedQRCode = new UserScanedQRCode(ScanBarcodeActivity_16.this);
        if (userScanedQRCode.GetCount(isFromSmartScan ? MODULE : MODULE_GAME) == 0)
            card_sync.setVisibility(View.GONE);
        else
            card_sync.setVisibility(View.VISIBLE);
        userScanedQRCode.close();

        edt_qr_code = findViewById(R.id.edt_qr_code);
        edt_qr_code.setTag("donotchangefont");
        edt_qr_code.setHint(getMessage(ScanBarcodeActivity_16.this, "APP_hint_Enter_QR"));
        // The Done and Go keyboard actions send the typed text through the same Submit path as a
        // camera scan. Other actions return false so the default editor handling still runs.
        edt_qr_code.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                boolean handled = false;
                if (i == EditorInfo.IME_ACTION_DONE
                        || i == EditorInfo.IME_ACTION_GO) {
                    QR_TEXT = edt_qr_code.getText().toString();
                    Submit();
                    handled = true;
                }
                return handled;
            }
        });

        img_flash = findViewById(R.id.img_flash);
        img_flash.setOnClickListener(ScanBarcodeActivity_16.this);

        img_flip_camera = findViewById(R.id.img_flip_camera);
        img_flip_camera.setOnClickListener(ScanBarcodeActivity_16.this);

        // The flash toggle is offered only for the back camera on hardware that reports a flash.
        if (mFacing == Camera.CameraInfo.CAMERA_FACING_BACK && isFlashAvailable) {
            img_flash.setVisibility(View.VISIBLE);
        } else {
            img_flash.setVisibility(View.GONE);
        }

        ll_tab = findViewById(R.id.ll_tab);
        view_rectangle = findViewById(R.id.view_rectangle);
        card_enter_code = findViewById(R.id.card_enter_code);

        // The tab strip is built in code: index 0 is "scan" and index 1 is "enter code". With
        // currentTab at 0 the scan tab starts selected, and each selection updates currentTab
        // before onTabChanged reads it.
        tabLayout = new CustomTabLayout(ll_tab.getContext());
        ll_tab.addView(tabLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        tabLayout.addTab(getMessage(ScanBarcodeActivity_16.this, "APP_Scan_Code"), currentTab == 0);
        tabLayout.addTab(getMessage(ScanBarcodeActivity_16.this, "APP_Enter_Code"), currentTab == 1);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentTab = tab.getPosition();
                onTabChanged();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        int color = getResources().getColor(R.color.quiz_camera_tab_bg);
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.BL_TR, new int[]{color, color});
        gradient.setOrientation(GradientDrawable.Orientation.TL_BR);
        gradient.setCornerRadius(CommonFunctions.convertDpToPixel(5, ScanBarcodeActivity_16.this));

        // Same pill background as the lead-retrieval and sync cards, filled with the tab colour.
        ViewCompat.setBackground(tabLayout, createRoundCorderBackground(color));
        ChangeHeaderColor();
        setHeader(getMessage(ScanBarcodeActivity_16.this, "APP_ScanQRCode"));
        final ImageView img_back = findViewById(R.id.img_back);
        // Back arrow drawn with a white tint; tapping it hides the keyboard before finishing.
        img_back.setImageDrawable(GetDrawableMutate(R.drawable.ic_back, getResources().getColor(R.color.white)));

        img_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                hideKeyboard();
                finish();
            }
        });

        // When permission is granted, createCameraSource registers the surface callback that
        // starts the camera once the preview surface exists. Otherwise onRequestPermissionsResult
        // takes over after the user answers.
        int rc = ActivityCompat.checkSelfPermission(ScanBarcodeActivity_16.this, Manifest.permission.CAMERA);
        if (rc == PackageManager.PERMISSION_GRANTED) {
            createCameraSource();
        } else {
            requestCameraPermission();
        }
    }

    /**
     * Pushes the header below the status bar and lifts the main layout above the navigation bar.
     * The casts require the header to sit in a ConstraintLayout and topLayout in a FrameLayout, or
     * a ClassCastException is thrown.
     */
    @Override
    public void updateStatusBar() {
        ConstraintLayout appBarLayout = findViewById(R.id.headerId);
        {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) appBarLayout.getLayoutParams();
            layoutParams.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
            appBarLayout.setLayoutParams(layoutParams);
        }

        ConstraintLayout mainLayout = findViewById(R.id.topLayout);
        {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
            mainLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Switches between scan and manual entry. The scan tab redraws the viewfinder rectangle over
     * the transparent preview, hides and empties the entry card, restores the flash and flip icons
     * and restarts the camera. The entry tab stops the camera, covers the preview with a solid
     * colour, shows the entry card and opens the keyboard.
     */
    private void onTabChanged() {

        if (currentTab == 0) {

            hideKeyboard();
            view_rectangle.showHideRect(true);
            view_rectangle.drawRect(true);
            view_rectangle.invalidate();
            view_rectangle.setBackgroundColor(Color.TRANSPARENT);

            card_enter_code.setVisibility(View.GONE);
            edt_qr_code.setText("");

            if (mFacing == Camera.CameraInfo.CAMERA_FACING_BACK && isFlashAvailable) {
                img_flash.setVisibility(View.VISIBLE);
            }
            img_flip_camera.setVisibility(View.VISIBLE);
            txtScannedCode.setText(getMessage(ScanBarcodeActivity_16.this, "APP_ScanQRCode"));
            txtInstruct.setText(getMessage(ScanBarcodeActivity_16.this, "APP_camera_instr"));

            if (CommonActivity.isCameraGranted()) {
                startCameraSource();
            }
        } else {

            if (CommonActivity.isCameraGranted()) {
                stopCameraSource();
            }

            view_rectangle.showHideRect(false);
            view_rectangle.drawRect(false);
            view_rectangle.invalidate();
            view_rectangle.setBackgroundColor(ContextCompat.getColor(this, R.color.smart_scan_bg_color));

            card_enter_code.setVisibility(View.VISIBLE);

            // INVISIBLE, not GONE, so the flash icon keeps its place in the layout.
            img_flash.setVisibility(View.INVISIBLE);
            img_flip_camera.setVisibility(View.GONE);
            txtScannedCode.setText(getMessage(ScanBarcodeActivity_16.this, "APP_hint_Enter_QR"));
            txtInstruct.setText(getMessage(ScanBarcodeActivity_16.this, "APP_Valid_QR_Code"));

            // performClick still reaches onClick while the icon is invisible, so the torch is
            // switched off and isFlashOn reset before leaving the scan tab.
            if (isFlashOn) {
                img_flash.performClick();
            }

            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // SHOW_FORCED opens the keyboard even though no touch on the field asked for it.
            imm.toggleSoftInputFromWindow(edt_qr_code.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
            edt_qr_code.requestFocus();
        }
    }

    /**
     * When the permission is missing, the system request is made at once and the method returns,
     * so the tap-to-request listener below is only set when the permission is already held.
     */
    private void requestCameraPermission() {
        Log.w("test", "Camera permission is not granted. Requesting permission");

        final String[] permissions = new String[]{Manifest.permission.CAMERA};

        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissions, RC_HANDLE_CAMERA_PERM);
            return;
        }

        final ScanBarcodeActivity_16 thisActivity = this;

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityCompat.requestPermissions(thisActivity, permissions,
                        RC_HANDLE_CAMERA_PERM);
            }
        };


        findViewById(R.id.topLayout).setOnClickListener(listener);
    }

    /**
     * Builds a BarcodeDetector with the Mobile Vision default formats and a CameraSource asking
     * for 15 fps and continuous-picture focus. It starts and stops the source as the preview
     * surface is created and destroyed, and attaches the processor that confirms and submits
     * codes. The flip button and permission grant call it again to rebuild the source.
     */
    private void createCameraSource() {
        BarcodeDetector barcodeDetector =
                new BarcodeDetector.Builder(ScanBarcodeActivity_16.this)
                        .build();

        cameraSource = new CameraSource.Builder(ScanBarcodeActivity_16.this, barcodeDetector)
                .setFacing(mFacing)
                .setRequestedFps(15.0f)
                .setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)
                .build();

        cameraPreview.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceDestroyed(SurfaceHolder arg0) {
                stopCameraSource();
            }

            @Override
            public void surfaceCreated(SurfaceHolder arg0) {
                // The focus listener is set up only once the surface exists, because tap-to-focus
                // needs the camera the source opens in start.
                startCameraSource();
                initCameraFocusListener();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                       int height) {
                initCameraFocusListener();
            }
        });

        barcodeDetector.setProcessor(
                new Detector.Processor<Barcode>() {
                    @Override
                    public void release() {

                    }

                    @Override
                    public void receiveDetections(Detector.Detections<Barcode> detections) {

                        if (currentTab == 0) {
                            final SparseArray<Barcode> barcodes = detections.getDetectedItems();

                            if (barcodes.size() > 0) {

                                // Only the first detected item is considered, so with several
                                // codes in view each frame's first item drives the count.
                                final Barcode thisCode = barcodes.valueAt(0);
                                // For example, values A, A, B, B, B, B, B, B leave the counter at
                                // 1 after the second A. B then resets it to 0 and counts up to 5
                                // on the sixth B, which submits B and sets the counter back to 0.
                                if (currentBarcode != null && currentBarcode.equals(thisCode.displayValue)) {

                                    confirmCounter++;

                                    if (confirmCounter >= CONFIRM_VALUE) {
                                        confirmCounter = 0;

                                        showAlertBeforeSubmit(thisCode);
                                    }
                                } else {
                                    currentBarcode = thisCode.displayValue;
                                    confirmCounter = 0;
                                }
                            }
                        }
                    }
                }
        );
    }

    /**
     * Does nothing without camera permission or before createCameraSource has run. After starting,
     * it syncs the flash icon and isFlashOn with the source's current flash mode, because a
     * rebuilt or restarted source may not match the old state. An IOException or RuntimeException
     * from start ends the screen through openZxingScanningLib.
     */
    private void startCameraSource() {

        if (!CommonActivity.isCameraGranted()) {
            return;
        }

        if (cameraSource != null) {
            try {
                cameraSource.start(cameraPreview.getHolder());

                if (CommonFunctions.HasValue(cameraSource.getFlashMode()) && cameraSource.getFlashMode().equalsIgnoreCase(Camera.Parameters.FLASH_MODE_TORCH)) {
                    img_flash.setImageResource(R.drawable.ic_flash_off);
                    isFlashOn = true;
                } else {
                    isFlashOn = false;
                    img_flash.setImageResource(R.drawable.ic_flash_on);
                }
            } catch (IOException e) {
                openZxingScanningLib();
            } catch (RuntimeException e) {
                e.printStackTrace();
                openZxingScanningLib();
            }
        }
    }

    /**
     * Each touch on the preview requests auto-focus on that spot. Returning false leaves the event
     * unconsumed.
     */
    private void initCameraFocusListener() {
        cameraPreview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                cameraFocus(event, cameraSource, Camera.Parameters.FOCUS_MODE_AUTO);
                return false;
            }
        });
    }

    /**
     * Focuses on the touched spot and reports whether the parameters were applied; callers ignore
     * the result. The touch is turned into a small rectangle, mapped into the camera's -1000..1000
     * area space and given the maximum weight of 1000. The Camera is then found by reflection and
     * set to the given focus mode with that area, and an auto-focus pass is started. It returns
     * false when no Camera field exists, the camera is null, or access or the parameter calls
     * throw.
     */
    private boolean cameraFocus(MotionEvent pEvent, CameraSource cameraSource, String focusMode) {
        Field[] declaredFields = CameraSource.class.getDeclaredFields();

        // getPointerId(0) followed by findPointerIndex resolves back to index 0, so only the first
        // pointer's position is used.
        float x = pEvent.getX(pEvent.findPointerIndex(pEvent.getPointerId(0)));
        float y = pEvent.getY(pEvent.findPointerIndex(pEvent.getPointerId(0)));
        float touchMajor = pEvent.getTouchMajor();
        float touchMinor = pEvent.getTouchMinor();

        // Devices that report a zero touch size get a 4 by 7 pixel rectangle instead, so the area
        // is never empty.
        touchMajor = touchMajor != 0.0f ? touchMajor : 4;
        touchMinor = touchMinor != 0.0f ? touchMinor : 7;

        AndroidLog.appendLog("Touch Crash", "TouchMajor: " + pEvent.getTouchMajor() + " TouchMinor: " + pEvent.getTouchMinor());

        Rect touchRect = new Rect(
                (int) (x - touchMajor / 2),
                (int) (y - touchMinor / 2),
                (int) (x + touchMajor / 2),
                (int) (y + touchMinor / 2));

        // Map the touch rectangle to the camera's -1000..1000 focus coordinate space
        Rect focusArea = new Rect();
        // Integer arithmetic that truncates. For example, with a 1000 by 2000 preview and a 4 by 7
        // touch at (500, 1000), the touch rectangle (498, 996, 502, 1003) maps to left -4, top -4,
        // right 4 and bottom 3.
        int focusLeft = touchRect.left * 2000 / cameraPreview.getWidth() - 1000;
        int focusTop = touchRect.top * 2000 / cameraPreview.getHeight() - 1000;
        int focusRight = touchRect.right * 2000 / cameraPreview.getWidth() - 1000;
        int focusBottom = touchRect.bottom * 2000 / cameraPreview.getHeight() - 1000;

        AndroidLog.appendLog("Touch Crash", "Left: " + focusLeft + " Top: " + focusTop + " Right: " + focusRight + " Bottom: " + focusBottom);

        // Only left and top are raised to -1000 and only right and bottom lowered to 1000, which
        // holds touches near the edges inside the valid range.
        focusArea.set(focusLeft < -1000 ? -1000 : focusLeft,
                focusTop < -1000 ? -1000 : focusTop,
                focusRight > 1000 ? 1000 : focusRight,
                focusBottom > 1000 ? 1000 : focusBottom);

        ArrayList<Camera.Area> objects = new ArrayList<>();
        Camera.Area area = new Camera.Area(focusArea, 1000);
        objects.add(area);

        // The Camera instance is private inside CameraSource, so reach it through reflection
        for (Field f : declaredFields) {
            if (f.getType() == Camera.class) {
                f.setAccessible(true);

                try {
                    Camera camera = (Camera) f.get(cameraSource);
                    if (camera != null) {
                        final Camera.Parameters params = camera.getParameters();
                        params.setFocusMode(focusMode);
                        params.setFocusAreas(objects);

                        // Picks the supported picture size with the greatest width, starting from
                        // the first entry, so it relies on the list being non-empty.
                        List<Camera.Size> sizes = params.getSupportedPictureSizes();
                        Camera.Size size = sizes.get(0);
                        for (int i = 0; i < sizes.size(); i++) {
                            if (sizes.get(i).width > size.width)
                                size = sizes.get(i);
                        }
                        params.setPictureSize(size.width, size.height);

                        camera.setParameters(params);

                        // The callback ignores the focus result; the detector simply keeps reading
                        // frames.
                        camera.autoFocus(new Camera.AutoFocusCallback() {
                            @Override
                            public void onAutoFocus(boolean success, Camera camera) {

                            }
                        });

                        return true;
                    } else
                        return false;

                } catch (IllegalAccessException | RuntimeException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }

        return false;
    }

    /**
     * Ends the screen with result code 404 for the launching activity to act on.
     */
    private void openZxingScanningLib() {
        setResult(404);
        finish();
    }

    private void stopCameraSource() {
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }

    /**
     * Runs on the UI thread. It skips the submit when the same value was submitted less than the
     * configured delay ago, counted in whole seconds from "APP_Scanned_DelayTime". A value that
     * cannot be parsed leaves the delay at 0, which never suppresses anything. For example, with a
     * delay of 5 and code X sent at second 100, X at 103 is dropped and X at 105 is submitted. A
     * different code is always submitted. Dropped scans do not refresh lastScanTime.
     */
    private void showAlertBeforeSubmit(final Barcode thisCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                long delayTime = 0;
                try {
                    delayTime = Long.valueOf(getMessage(ScanBarcodeActivity_16.this, "APP_Scanned_DelayTime"));
                } catch (Exception e) {
                }
                long getCurrentTime = System.currentTimeMillis() / 1000;
                if (CommonFunctions.HasValue(lastQrCode) && lastQrCode.equals(thisCode.displayValue) && getCurrentTime - lastScanTime < delayTime)
                    return;

                lastScanTime = System.currentTimeMillis() / 1000;
                lastQrCode = thisCode.displayValue;

                QR_TEXT = thisCode.displayValue;
                Submit();
            }
        });
    }

    /**
     * On a grant, the source is created and started directly, because a surface that already
     * exists will not report surfaceCreated to the newly added callback. A denial or an empty
     * result array shows the permission dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        if (requestCode != RC_HANDLE_CAMERA_PERM) {
            Log.d("test", "Got unexpected permission result: " + requestCode);
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.d("test", "Camera permission granted - initialize the camera source");
            // we have permission, so create the camerasource
            if (CommonActivity.isCameraGranted()) {
                createCameraSource();
                startCameraSource();
                initCameraFocusListener();
            }
            return;
        }

        Log.e("test", "Permission not granted: results len = " + grantResults.length +
                " Result code = " + (grantResults.length > 0 ? grantResults[0] : "(empty)"));

        showPermissionDialog(ScanBarcodeActivity_16.this, getMessage(ScanBarcodeActivity_16.this, "APP_Camera_Permisson"));
    }

    /**
     * Saves the current code after any comment step. The stored row is first updated with the
     * comment, taken from the last comment dialog if one was built. Online, a one-item list is
     * posted with runSave as the handler. Offline, the row stays stored for a later sync and the
     * sync card is revealed.
     */
    void WSFromSubmit() {
        String sUser_comment = "";
        if (eComment != null)
            sUser_comment = eComment.getText().toString();

        final UserScanedQRCode userScanedQRCode = new UserScanedQRCode(ScanBarcodeActivity_16.this);
        userScanedQRCode.Update(QR_TEXT, isFromSmartScan ? MODULE : MODULE_GAME, GMT_DATE, sUser_comment, "");
        userScanedQRCode.close();

        if (CommonFunctions.checkNetworkRechability(ScanBarcodeActivity_16.this)) {
            UserQrCodes userQrCodes = new UserQrCodes();
            userQrCodes.Module = isFromSmartScan ? MODULE : MODULE_GAME;
            userQrCodes.GMT_DATE = GMT_DATE;
            userQrCodes.SCANNER_ID = GetUserID();
            userQrCodes.ITEM_CODE = GetEventCode();
            userQrCodes.QR_TEXT = QR_TEXT;
            userQrCodes.SUB_CODE = SUB_CODE;
            userQrCodes.UD_FIELD1 = sUser_comment;

            List<UserQrCodes> userQrCodesList = new ArrayList<>();
            userQrCodesList.add(userQrCodes);
            CallWebService(userQrCodesList, runSave);
        } else {
            card_sync.setVisibility(View.VISIBLE);
            ShowAlert(getMessage(getApplicationContext(), "QRInternet"));
        }
    }

    /**
     * Chooses the alert for a successful save. A reply starting with "success" in any case shows
     * "QRUpdated"; otherwise the text before the first pipe, or the whole reply, is used as the
     * key. A piped reply runs the points animation first. A scanned link is offered for opening
     * instead of the alert.
     */
    protected void onScanSuccess(final String qr_TEXT, String response) {
        final String alertMessage;
        if (CommonFunctions.convertStringToLowerCase(response).startsWith(
                "success")) {
            alertMessage = "QRUpdated";
        }
        else if (response.contains("|")) {
            alertMessage = response.split("\\|")[0];
        } else {
            alertMessage = response;
        }

        if (response.contains("|"))
            AddPointForAnimation(response, new OnCompletelistner() {
                @Override
                public void onComplete() {
                    if (qr_TEXT.toLowerCase().startsWith("http")) {
                        openScannedURL(qr_TEXT);
                    } else {
                        ShowAlertSingleButton(getMessage(getApplicationContext(), alertMessage), getMessage(ScanBarcodeActivity_16.this, "APP_OK"));
                    }
                }

                @Override
                public void onFail() {
                    if (qr_TEXT.toLowerCase().startsWith("http")) {
                        openScannedURL(qr_TEXT);
                    } else {
                        ShowAlertSingleButton(getMessage(getApplicationContext(), alertMessage), getMessage(ScanBarcodeActivity_16.this, "APP_OK"));
                    }
                }
            });
        else if (qr_TEXT.toLowerCase().startsWith("http")) {
            openScannedURL(qr_TEXT);
        } else {
            ShowAlertSingleButton(getMessage(getApplicationContext(), alertMessage), getMessage(ScanBarcodeActivity_16.this, "APP_OK"));
        }
    }

    /**
     * The "[LINK]" placeholder in the "APP_ScanUrlAlert" text is replaced by the scanned text.
     * Confirming opens it in the web view titled with Header, and declining just closes the
     * dialog.
     */
    protected void openScannedURL(final String qr_TEXT) {
        showAlertWithTwoButton(getMessage(this, "APP_ScanUrlAlert").replace("[LINK]", qr_TEXT), new CustomDialog.AlertTwoButtonListener() {
            @Override
            public void onPositiveButtonClick(Dialog dialog) {
                dialog.dismiss();
                openURLInWebView(qr_TEXT, Header);
            }

            @Override
            public void onNegativeButtonClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds one XML document by string concatenation, with a DIS_SCAN_BULK element per code, and
     * posts it to the GetData endpoint with the InsertScanInfoBulk request body. The given handler
     * receives the reply. An empty list still sends "<XML></XML>". Only the QR text and comment
     * are escaped, so the other values are inserted as they are.
     */
    public void CallWebService(List<UserQrCodes> userQrCodesList, RunnableResponse run) {

        String xml = "<XML>";
        for (UserQrCodes userQrCodes : userQrCodesList) {

            String qrText = userQrCodes.QR_TEXT;
            // The QR text is first passed through decodeSpecialChars and then HTML-encoded, so
            // characters such as "&" or "<" cannot break the element.
            qrText = escapeXmlText(CommonFunctions.decodeSpecialChars(qrText));

            xml += "<DIS_SCAN_BULK>";
            {
                xml += "<SCANNER_ID>" + userQrCodes.SCANNER_ID + "</SCANNER_ID>";
                xml += "<MODULE>" + userQrCodes.Module + "</MODULE>";
                xml += "<ITEM_CODE>" + userQrCodes.ITEM_CODE + "</ITEM_CODE>";
                xml += "<QR_TEXT>" + qrText + "</QR_TEXT>";
                String device_id = "";
                if (getApplicationContext() != null) {
                    device_id = CommonFunctions.getANDROID_ID(getApplicationContext());
                }
                // Sent as the device ID followed by "|Android", or just "|Android" when no ID is
                // available.
                xml += "<SCAN_DEVICE>" + (CommonFunctions.HasValue(device_id) ? device_id : "") + "|Android" + "</SCAN_DEVICE>";
                xml += "<GMT_DATE>" + userQrCodes.GMT_DATE + "</GMT_DATE>";
                // In session mode every item, including codes being synced, carries the session's
                // QR_CODE as SUB_CODE instead of its own.
                if (fromSessionList)
                    xml += "<SUB_CODE>" + sessionList.QR_CODE + "</SUB_CODE>";
                else
                    xml += "<SUB_CODE>" + userQrCodes.SUB_CODE + "</SUB_CODE>";

                xml += "<UD_FIELD1>" + escapeXmlText(userQrCodes.UD_FIELD1) + "</UD_FIELD1>";
            }
            xml += "</DIS_SCAN_BULK>";
        }
        xml += "</XML>";

        log(xml);
        WSResponce wsResponce = new WSResponce(ScanBarcodeActivity_16.this);
        WSRequest saveRequest = new WSRequest(Constants.WSUrl + "/GetData", "", run,
                WSResponce.METHOD_POST);

        String parameters_add = CommonFunctions.getInsertScanInfoParam(xml);
        saveRequest.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.InsertScanInfoBulk, ScanBarcodeActivity_16.this), "", parameters_add));
        saveRequest.SetUploadJsonResponce(true);
        wsResponce.AddRequest(saveRequest);
        wsResponce.SetShowNetNotavalableMessage(true);
        wsResponce.Start();
    }

    /**
     * TextUtils.htmlEncode turns "&", "<", ">", '"' and "'" into entities; for example "A&B"
     * becomes "A&amp;B". A null value stays null and is later written as the text "null".
     */
    private static String escapeXmlText(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * The neutral button of a base-class alert resumes scanning.
     */
    @Override
    public void onNeutralButtonClick() {
        super.onNeutralButtonClick();
        startCameraSource();
    }

    /**
     * Central submit step for both tabs. An empty code shows the "InsertOrScanQrCode" alert and
     * restarts the camera when dismissed. Otherwise the code is timestamped in GMT and stored
     * before any network call, so it survives a failed or offline send. A non-complimentary
     * session then validates the attendee first, with attendeeCheckIn continuing the flow; every
     * other case goes straight to showDialogIfNeeded.
     */
    void Submit() {

        hideKeyboard();

        if (!CommonFunctions.HasValue(QR_TEXT)) {
            new CustomDialog().showAlert(ScanBarcodeActivity_16.this, null, getMessage(ScanBarcodeActivity_16.this, "InsertOrScanQrCode"), getMessage(ScanBarcodeActivity_16.this, "APP_OK"), new CustomDialog.AlertButtonListener() {
                @Override
                public void onPositiveButtonClick(Dialog dialog) {
                    dialog.dismiss();
                    startCameraSource();
                }
            });

            return;
        }

        GMT_DATE = CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss");
        final UserScanedQRCode userScanedQRCode = new UserScanedQRCode(ScanBarcodeActivity_16.this);
        userScanedQRCode.Insert(QR_TEXT, isFromSmartScan ? MODULE : MODULE_GAME, GMT_DATE, SUB_CODE);
        userScanedQRCode.close();

        if (fromSessionList && !sessionList.COMPLIMENTARY) {
            WSResponce wsResponce = new WSResponce(ScanBarcodeActivity_16.this);
            WSRequest saveRequest = new WSRequest(Constants.WSUrl + "/GetData", "", attendeeCheckIn,
                    WSResponce.METHOD_POST);

            String parameters_add = CommonFunctions.getSchedulerChkParam(GetEventCode(), sessionList.SUB_CODE, QR_TEXT);
            saveRequest.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.ValidateAttendee), "", parameters_add));
            saveRequest.SetUploadJsonResponce(true);
            wsResponce.AddRequest(saveRequest);
            wsResponce.Start();

        } else {
            showDialogIfNeeded();
        }
    }

    /**
     * Exhibitors go through the comment dialog, and everyone else saves at once.
     */
    private void showDialogIfNeeded() {
        if (isSpecificFooterVisible("IS_EXHIBITOR")) {
            showDialog();
        } else
            WSFromSubmit();
    }

    /**
     * Shows the comment dialog unless isNeedToShowNoteDialog says it is not needed, in which case
     * the code is saved directly. The dialog cannot be cancelled by touching outside or by Back,
     * so it only closes through its Submit or Cancel buttons, which go to onClick.
     */
    public void showDialog() {

        if (!isNeedToShowNoteDialog()) {
            WSFromSubmit();
            return;
        }

        dialog = new Dialog(ScanBarcodeActivity_16.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.scan_comment_alert);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        eComment = dialog.findViewById(R.id.scanComment);

        final TextView txtSuccess = dialog.findViewById(R.id.scanSuccess);
        final TextView scan_Alert_title = dialog.findViewById(R.id.txtAlertTitle);
        scan_Alert_title.setBackgroundColor(Constants.Eventbrandcolor);

        Button ok = dialog.findViewById(R.id.ok);
        ok.setText(getMessage(this, "APP_Submit"));
        ok.setOnClickListener(this);
        Button cancel = dialog.findViewById(R.id.cancel);
        cancel.setText(getMessage(this, "APP_Cancel"));
        cancel.setOnClickListener(this);

        scan_Alert_title.setText(getMessage(ScanBarcodeActivity_16.this, "smartScanAlertTitle"));
        eComment.setHint(getMessage(ScanBarcodeActivity_16.this, "smartScanAlertTitle"));
        txtSuccess.setText(getMessage(ScanBarcodeActivity_16.this, "smartScanAddComment"));

        dialog.show();
    }

    /**
     * Removes the stored row matching the current code, module, timestamp and SUB_CODE, then
     * clears QR_TEXT and GMT_DATE. The delete must come first, because those values identify the
     * row.
     */
    private void deleteStoredData() {
        final UserScanedQRCode userScanedQRCode = new UserScanedQRCode(ScanBarcodeActivity_16.this);
        userScanedQRCode.Delete(QR_TEXT, isFromSmartScan ? MODULE : MODULE_GAME, GMT_DATE, SUB_CODE);

        QR_TEXT = "";
        GMT_DATE = "";
        userScanedQRCode.close();
    }

    /**
     * "Yes" to the attendee-check question continues the save with the same stored code.
     */
    @Override
    public void onYesButtonClick() {
        showDialogIfNeeded();
        super.onYesButtonClick();
    }

    /**
     * "No" drops the stored code and resumes scanning.
     */
    @Override
    public void onNoButtonClick() {
        deleteStoredData();
        startCameraSource();
        super.onNoButtonClick();
    }

    /**
     * The comment dialog's Cancel discards the stored code and closes the whole screen. Flash
     * toggles the torch only for a back-facing source. Flip swaps the facing, or picks the back
     * camera when no source exists yet, resets the flash state and rebuilds the source. The
     * dialog's OK saves the code, but only while the dialog is showing, so a repeated tap cannot
     * submit twice.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                deleteStoredData();
                hideKeyboard(eComment);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                finish();
                break;
            case R.id.img_flash:
                if (isFlashAvailable)
                    if (cameraSource != null) {
                        if (cameraSource.getCameraFacing() == Camera.CameraInfo.CAMERA_FACING_BACK) {
                            if (isFlashOn) {
                                isFlashOn = false;
                                cameraSource.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                                img_flash.setImageResource(R.drawable.ic_flash_on);
                            } else {
                                isFlashOn = true;
                                cameraSource.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                                img_flash.setImageResource(R.drawable.ic_flash_off);
                            }
                        }
                    }

                break;
            case R.id.img_flip_camera:
                if (cameraSource != null) {

                    if (cameraSource.getCameraFacing() == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        mFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
                    } else {
                        mFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
                    }
                } else {
                    mFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
                }

                if (mFacing == Camera.CameraInfo.CAMERA_FACING_BACK && isFlashAvailable) {
                    img_flash.setVisibility(View.VISIBLE);
                    img_flash.setImageResource(R.drawable.ic_flash_on);
                    isFlashOn = false;
                } else
                    img_flash.setVisibility(View.GONE);

                // Stop, create and start in this order, because the facing can only be set when a
                // new source is built and the old one must let go of the camera first.
                stopCameraSource();
                createCameraSource();
                startCameraSource();

                break;
            case R.id.ok:

                if (dialog.isShowing()) {
                    dialog.dismiss();
                    WSFromSubmit();
                }
                break;
            case R.id.txt_lead_retrival:
                startActivity(new Intent(ScanBarcodeActivity_16.this, LeadRetrievalListActivity.class));
                break;
            case R.id.txt_sync:
                SynchronizeData();
                break;
        }
    }

    /**
     * Uploads every stored code for the active module in one request handled by runSync. Offline,
     * it offers a retry dialog instead, so nothing is read from the store.
     */
    void SynchronizeData() {
        if (!CommonFunctions.checkNetworkRechability(ScanBarcodeActivity_16.this)) {
            RetryAlert(getMessage(ScanBarcodeActivity_16.this, "internetUnavailable"));
            return;
        }

        final UserScanedQRCode userScanedQRCode = new UserScanedQRCode(ScanBarcodeActivity_16.this);
        List<UserQrCodes> userQrCodesList = userScanedQRCode.getQRScanned(isFromSmartScan ? MODULE : MODULE_GAME);
        userScanedQRCode.close();

        CallWebService(userQrCodesList, runSync);
    }

    /**
     * Retry calls SynchronizeData again, which re-checks the network; Cancel just closes the
     * dialog.
     */
    private void RetryAlert(String sMsg) {
        new CustomDialog().showAlertWithTwoButton(ScanBarcodeActivity_16.this, null, sMsg,
                getMessage(ScanBarcodeActivity_16.this, "APP_Retry"),
                getMessage(ScanBarcodeActivity_16.this, "APP_Cancel"),
                new CustomDialog.AlertTwoButtonListener() {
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

    /**
     * Builds a fill with pill-shaped corners, so the ends are fully rounded whatever the view's
     * height, wrapped in an InsetDrawable with zero insets.
     */
    protected final Drawable createRoundCorderBackground(int backgroundColor) {
        ShapeAppearanceModel shapeAppearanceModel = new ShapeAppearanceModel()
                .toBuilder()
                .setAllCornerSizes(ShapeAppearanceModel.PILL)
                .build();

        MaterialShapeDrawable shapeDrawable = new MaterialShapeDrawable(shapeAppearanceModel);
        shapeDrawable.setFillColor(ColorStateList.valueOf(backgroundColor));

        return new InsetDrawable(shapeDrawable, 0, 0, 0, 0);
    }

    /**
     * Returning true means exhibitors are always asked for a comment; because it is protected, a
     * subclass can return false to skip the dialog.
     */
    protected boolean isNeedToShowNoteDialog() {
        return true;
    }
}
