/*
 * Scans barcodes from the back camera, accepts a value only after it is detected in several
 * consecutive frames, and then either opens it in a web view (if it contains "http") or records it
 * and posts it to the web service. Control runs from onCreate through the permission check to
 * createCameraSource, whose SurfaceHolder callbacks start and stop the camera and whose detector
 * processor hands confirmed values to showAlertBeforeSubmit, then Submit, then the optional
 * attendee check and comment dialog, then WSFromSubmit and CallWebService. The fields QR_TEXT,
 * GMT_DATE and SUB_CODE carry the scan in progress across these asynchronous callbacks and are the
 * key used to update or delete its stored UserScanedQRCode record. deleteStoredData clears QR_TEXT
 * and GMT_DATE, so any step that still needs them must run before it. Scans that could not be sent
 * stay stored under MODULE and are uploaded later in bulk by SynchronizeData.
 */
package com.ElneZa.MemberSuite.VisionBarcodeReader;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.UserScanedQRCode;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.VisionBarcodeReader.Camera.CameraSource;
import com.ElneZa.MemberSuite.bean.QRSessionList;
import com.ElneZa.MemberSuite.bean.UserQrCodes;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener so the comment dialog's ok and cancel buttons and the txtSync
 * view all route through the single onClick switch.
 */
public class ScanBarcodeActivity extends BaseActivity implements View.OnClickListener {
    private CameraSource cameraSource;
    private SurfaceView cameraPreview;
    /**
     * Request code sent with the camera permission request; onRequestPermissionsResult handles
     * only results carrying this code.
     */
    private static final int RC_HANDLE_CAMERA_PERM = 2;
    private AlertDialog alertDialog;
    private EditText eComment;
    private Dialog dialog;
    private QRSessionList sessionList;
    /**
     * Number of repeated matches needed: the first frame with a value sets currentBarcode with the
     * counter at 0, and each later identical frame adds one, so the sixth consecutive identical
     * frame submits and resets the counter to 0.
     */
    static final int CONFIRM_VALUE = 5;
    /**
     * Set only when the intent carries a "sessionList" extra; it makes Submit validate the
     * attendee first and makes CallWebService send sessionList.QR_CODE as SUB_CODE.
     */
    private boolean fromSessionList = false;
    /**
     * Points holds the RESPONSE field of the last reply; QR_TEXT, GMT_DATE and SUB_CODE describe
     * the scan currently being processed.
     */
    private String Points = "", QR_TEXT = "", GMT_DATE = "", SUB_CODE = "", Header = "";
    /**
     * Tag written on every stored and sent record; SynchronizeData reads pending records back by
     * this same value.
     */
    private final String MODULE = "SMART_SCAN";
    private TextView txtScannedCode, txtInstruct;


    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_barcode);
        // The session is read only when the extra is present; otherwise sessionList stays null and
        // fromSessionList stays false, which keeps the later code off it.
        if (getIntent().hasExtra("sessionList")) {
            fromSessionList = true;
            sessionList = (QRSessionList) getIntent().getSerializableExtra("sessionList");
        }
        // Header is kept to title the web view that Submit opens for URL codes.
        Header = getIntent().getStringExtra("Header");
        cameraPreview = (SurfaceView) findViewById(R.id.camera_preview);
        txtScannedCode = (TextView) findViewById(R.id.txtScannedCode);
        txtScannedCode.setText(getMessage(ScanBarcodeActivity.this, "APP_Scanning_Dots"));
        txtInstruct = (TextView) findViewById(R.id.txtInstruct);
        txtInstruct.setText(getMessage(ScanBarcodeActivity.this, "APP_Tap_To_Focus"));
        changeFontSize(this);
        ChangeHeaderColor();
        setHeader(getMessage(ScanBarcodeActivity.this, "APP_ScanQRCode"));
        TextView back = (TextView) findViewById(R.id.back);
        back.setText(getMessage(this, "APP_Back"));
        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Check for the camera permission before accessing the camera.  If the
        // permission is not granted yet, request permission.
        int rc = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        // With permission already granted the camera source is built now; otherwise it is built
        // later from onRequestPermissionsResult once the user grants access.
        if (rc == PackageManager.PERMISSION_GRANTED) {
            createCameraSource();
        } else {
            requestCameraPermission();
        }
    }

    /**
     * Applies top and bottom margins taken from AppSharedPref, moving the header down by the
     * status bar margin and raising the bottom layout by the navigation bar margin.
     */
    @Override
    public void updateStatusBar() {
        RelativeLayout headerLay = findViewById(R.id.headerId);
        RelativeLayout.LayoutParams headerParam = (RelativeLayout.LayoutParams) headerLay.getLayoutParams();
        headerParam.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
        headerLay.setLayoutParams(headerParam);

        LinearLayout bottomLay = findViewById(R.id.topLayout);
        FrameLayout.LayoutParams bottomParam = (FrameLayout.LayoutParams) bottomLay.getLayoutParams();
        bottomParam.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
        bottomLay.setLayoutParams(bottomParam);
    }

    /**
     * Handles the requesting of the camera permission. If a rationale should
     * be shown, the request is sent when the user taps the layout; otherwise
     * it is sent right away.
     */
    private void requestCameraPermission() {
        Log.w("test", "Camera permission is not granted. Requesting permission");

        final String[] permissions = new String[]{Manifest.permission.CAMERA};

        // When no rationale is needed the system prompt is shown at once; otherwise the prompt
        // waits until the user taps the layout.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this, permissions, RC_HANDLE_CAMERA_PERM);
            return;
        }

        final Activity thisActivity = this;

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityCompat.requestPermissions(thisActivity, permissions,
                        RC_HANDLE_CAMERA_PERM);
            }
        };

        // This replaces any click listener already set on topLayout, and the permission request
        // fires on every tap there until it is granted.
        findViewById(R.id.topLayout).setOnClickListener(listener);
    }

    @SuppressLint("MissingPermission")
    private void createCameraSource() {
        // No formats are set on the builder, so the detector uses its default formats.
        BarcodeDetector barcodeDetector = new BarcodeDetector.Builder(this).build();
        //Create the camera source for the back camera
        cameraSource = new CameraSource.Builder(this, barcodeDetector)
                .setFacing(Camera.CameraInfo.CAMERA_FACING_BACK)
                .setRequestedFps(15.0f)
                .setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)
                .build();

        // Add call back to SurfaceView and check if camera permission is granted.
        // If permission is granted we can start our cameraSource and pass it to surfaceView
        cameraPreview.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Stopping here and starting again in surfaceCreated lets the camera follow the
                // preview surface as the activity goes to the background and comes back.
                stopCameraSource();
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                startCameraSource();
                // Tap-to-focus is attached only once a surface exists, because cameraFocus scales
                // taps by the preview's width and height and needs the running camera.
                initCameraFocusListener();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }
        });

        // Set the detector for code scanning
        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {
            }

            @Override
            public void receiveDetections(final Detector.Detections<Barcode> detections) {
                // When several codes are in frame only the one at valueAt(0) is considered, so the
                // order of the detected items decides which code counts.
                final SparseArray<Barcode> barcodes = detections.getDetectedItems();
                //QR Code Scanned
                if (barcodes.size() > 0) {
                    Barcode barcode = barcodes.valueAt(0);

                    //The same code must be detected several times in a row before it is submitted
                    if (currentBarcode != null && currentBarcode.equals(barcode.displayValue)) {
                        // Submission keeps repeating while the same code stays in view: after each
                        // submit the counter restarts at 0, so another call follows five frames
                        // later and only showAlertBeforeSubmit's delay check holds it back.
                        confirmCounter++;
                        if (confirmCounter >= CONFIRM_VALUE) {
                            confirmCounter = 0;
                            showAlertBeforeSubmit(barcode);
                        }
                    } else {
                        // A different value restarts the count, so two codes that alternate in
                        // frame never reach CONFIRM_VALUE.
                        currentBarcode = barcode.displayValue;
                        confirmCounter = 0;
                    }
                }
            }
        });
    }

    /**
     * Checks the permission again because this method is also called from onNeutralButtonClick and
     * onNoButtonClick, not only from the surface callback.
     */
    private void startCameraSource() {
        int rc = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (rc != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        if (cameraSource != null) {
            try {
                // If the camera cannot be opened, the activity finishes with result code 404
                // through openZxingScanningLib instead of staying open without a preview.
                cameraSource.start(cameraPreview.getHolder());
            } catch (IOException | RuntimeException e) {
                openZxingScanningLib();
            }
        }
    }

    private void initCameraFocusListener() {
        cameraPreview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                //When ever user is performing tap action we will focus to the tap location
                cameraFocus(event, cameraSource, Camera.Parameters.FOCUS_MODE_AUTO);
                // Returning false leaves the touch event unconsumed; the focus attempt's own
                // result is ignored.
                return false;
            }
        });
    }

    /**
     * Turns a tap into a small focus rectangle, maps it into the camera's focus coordinates, and
     * sets it on the Camera held inside the CameraSource; returns true only when autofocus was
     * started.
     */
    private boolean cameraFocus(MotionEvent event, CameraSource cameraSource, String focusMode) {
        // The android.hardware.Camera is found by reflection, taking the first field of
        // CameraSource whose declared type is Camera.
        Field[] declaredFields = CameraSource.class.getDeclaredFields();

        int pointerIndex = event.findPointerIndex(event.getPointerId(0));
        float x = event.getX(pointerIndex);
        float y = event.getY(pointerIndex);
        // When the device reports a touch size of zero, fixed sizes of 4 by 7 pixels are used so
        // the rectangle is never empty.
        float majorAxisSize = (event.getTouchMajor() != 0 ? event.getTouchMajor() : 4);
        float minorAxisSize = (event.getTouchMinor() != 0 ? event.getTouchMinor() : 7);
        AndroidLog.appendLog("Touch Crash", "TouchMajor: " + event.getTouchMajor() + " TouchMinor: " + event.getTouchMinor());
        // For a 1000x2000 preview tapped at (500, 1000) with the fallback sizes, the rectangle is
        // (498, 996, 502, 1003) after truncation to int.
        Rect touchRect = new Rect(
                (int) (x - majorAxisSize / 2),
                (int) (y - minorAxisSize / 2),
                (int) (x + majorAxisSize / 2),
                (int) (y + minorAxisSize / 2));

        /**
         * Transform the tapped rectangle from view coordinates to the camera's
         * focus coordinate space, which runs from -1000 to 1000 on both axes.
         */
        final Rect targetFocusRect = new Rect(
                touchRect.left * 2000 / cameraPreview.getWidth() - 1000,
                touchRect.top * 2000 / cameraPreview.getHeight() - 1000,
                touchRect.right * 2000 / cameraPreview.getWidth() - 1000,
                touchRect.bottom * 2000 / cameraPreview.getHeight() - 1000);
        // Continuing the example, integer math gives left 498*2000/1000-1000 = -4, top -4, right 4
        // and bottom 3, a small area around the centre at (0, 0).
        AndroidLog.appendLog("Touch Crash", "Left: " + targetFocusRect.left + " Top: " + targetFocusRect.top + " Right: " + targetFocusRect.right + " Bottom: " + targetFocusRect.bottom);
        // Only the side that can overflow is clamped: a tap at x=0 gives left -2 and
        // -2*2000/1000-1000 = -1004, which becomes -1000.
        if (targetFocusRect.left < -1000) {
            targetFocusRect.left = -1000;
        }
        if (targetFocusRect.top < -1000) {
            targetFocusRect.top = -1000;
        }
        if (targetFocusRect.right > 1000) {
            targetFocusRect.right = 1000;
        }
        if (targetFocusRect.bottom > 1000) {
            targetFocusRect.bottom = 1000;
        }
        final List<Camera.Area> focusList = new ArrayList<Camera.Area>();
        // Weight 1000 is the highest Camera.Area weight; with a single area it only marks it as
        // the one to use.
        Camera.Area focusArea = new Camera.Area(targetFocusRect, 1000);
        focusList.add(focusArea);

        for (Field field : declaredFields) {
            if (field.getType() == Camera.class) {
                field.setAccessible(true);
                try {
                    Camera camera = (Camera) field.get(cameraSource);
                    if (camera != null) {
                        Camera.Parameters params = camera.getParameters();
                        // Focus mode switches from the builder's continuous mode to auto for this
                        // camera, so each tap triggers a one-off focus on the new area.
                        params.setFocusMode(focusMode);
                        params.setFocusAreas(focusList);
                        camera.setParameters(params);

                        camera.autoFocus(new Camera.AutoFocusCallback() {
                            @Override
                            public void onAutoFocus(boolean success, Camera camera) {
                            }
                        });
                        // The autofocus callback is empty; true means only that focusing was
                        // requested, not that it succeeded.
                        return true;
                    }
                    // Returns false as soon as the first Camera field is null, without looking at
                    // any other field.
                    return false;
                } catch (IllegalAccessException | RuntimeException e) {
                    // Reflection and camera parameter failures are printed and turned into false
                    // instead of reaching the touch listener.
                    e.printStackTrace();
                    return false;
                }
            }
        }
        return false;
    }

    private void openZxingScanningLib() {
        // Result code 404 tells the launching screen that in-app camera scanning could not start;
        // the activity then closes.
        setResult(404);
        finish();

    }

    private void stopCameraSource() {
        if (null != cameraSource) {
            cameraSource.stop();
        }
    }

    /**
     * Times here are whole seconds (milliseconds divided by 1000), matching the delay read from
     * APP_Scanned_DelayTime.
     */
    private long lastScanTime = 0;
    private String lastQrCode = "";

    /**
     * Process BarCode after getting detection
     *
     * @param barcode
     */
    private void showAlertBeforeSubmit(final Barcode barcode) {
        // Runs on the UI thread because it updates txtScannedCode and may open dialogs or start
        // network requests.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                long Delaytime = 0;
                try {
                    // If the message is missing or not a number, Delaytime stays 0, and since the
                    // elapsed time is never negative no repeat is suppressed.
                    Delaytime = Long.valueOf(getMessage(ScanBarcodeActivity.this, "APP_Scanned_DelayTime"));
                } catch (Exception e) {
                }
                long currentTimeinMilliSec = System.currentTimeMillis() / 1000;
                // With a delay of 10, the same code accepted at second 100 is ignored at 105 (5 <
                // 10) and accepted again at 111; ignored scans do not move lastScanTime, so the
                // window counts from the last accepted scan.
                if (CommonFunctions.HasValue(lastQrCode) && lastQrCode.equals(barcode.displayValue) && ((currentTimeinMilliSec - lastScanTime) < Delaytime)) {

                } else {
                    lastScanTime = System.currentTimeMillis() / 1000;
                    lastQrCode = barcode.displayValue;
                    txtScannedCode.setText(getMessage(ScanBarcodeActivity.this, "APP_Scanned_Code") + " " + barcode.displayValue);
                    // QR_TEXT must be set before Submit, which reads it and then stores it as the
                    // key of the scan record.
                    QR_TEXT = barcode.displayValue;
                    Submit();
                }
            }
        });
    }

    /**
     * Touched only from the detector callback; currentBarcode starts null so the first detection
     * always takes the reset branch.
     */
    String currentBarcode = null;
    int confirmCounter = 0;


    /**
     * Callback for the result from requesting permissions. This method
     * is invoked for every call on {@link #requestPermissions(String[], int)}.
     * <p>
     * <strong>Note:</strong> It is possible that the permissions request interaction
     * with the user is interrupted. In this case you will receive empty permissions
     * and results arrays which should be treated as a cancellation.
     * </p>
     *
     * @param requestCode  The request code passed in {@link #requestPermissions(String[], int)}.
     * @param permissions  The requested permissions. Never null.
     * @param grantResults The grant results for the corresponding permissions
     *                     which is either {@link PackageManager#PERMISSION_GRANTED}
     *                     or {@link PackageManager#PERMISSION_DENIED}. Never null.
     * @see #requestPermissions(String[], int)
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Results for other request codes go to the base class without touching the camera.
        if (requestCode != RC_HANDLE_CAMERA_PERM) {
            Log.d("test", "Got unexpected permission result: " + requestCode);
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // An empty result array counts as a denial, like an interrupted request.
        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.d("test", "Camera permission granted - initialize the camera source");
            createCameraSource();
            // A surface that already exists gets no surfaceCreated call for the callback added
            // just now, so the camera and focus listener are started directly here.
            if (cameraPreview.getHolder().getSurface().isValid()) {
                startCameraSource();
                initCameraFocusListener();
            }
            return;
        }

        Log.e("test", "Permission not granted: results len = " + grantResults.length +
                " Result code = " + (grantResults.length > 0 ? grantResults[0] : "(empty)"));

        // Denial leaves the activity without a camera source and shows the permission message
        // dialog.
        showPermissionDialog(this, getMessage(this, "APP_Camera_Permisson"));
    }

    /**
     * After Submit Button Click
     */
    void WSFromSubmit() {
        String strComment = "";
        if (eComment != null) {
            strComment = eComment.getText().toString();
        }
        // The comment is saved into the stored record before the network check, so an offline scan
        // keeps it for a later SynchronizeData upload.
        UserScanedQRCode usc = new UserScanedQRCode(this);
        usc.Update(QR_TEXT, MODULE, GMT_DATE, strComment, "");
        usc.close();
        if (CommonFunctions.checkNetworkRechability(this)) {
            UserQrCodes userQrCode = new UserQrCodes();
            userQrCode.Module = MODULE;
            userQrCode.GMT_DATE = GMT_DATE;
            userQrCode.SCANNER_ID = GetUserID();
            userQrCode.ITEM_CODE = GetEventCode();
            userQrCode.QR_TEXT = QR_TEXT;
            userQrCode.SUB_CODE = SUB_CODE;
            userQrCode.UD_FIELD1 = strComment;

            List<UserQrCodes> lstQrCodes = new ArrayList<>();
            lstQrCodes.add(userQrCode);
            // Sends a one-record list and hands the reply to runSave.
            CallWebService(lstQrCodes, runSave);
        } else {
            // When offline the stored record is left in place, so it can still be uploaded by
            // SynchronizeData.
            ShowAlert(getMessage(getApplicationContext(), "QRInternet"));
        }
    }


    protected void onScanSuccess(String QR_text, String Points) {
        // The animation receives the whole RESPONSE string, including its "success|" prefix.
        AddPointForAnimation(Points);
        ShowAlertSingleButton(getMessage(ScanBarcodeActivity.this, "QRUpdated"), "");
    }

    protected void showResponseMessage(String QR_text, String Points) {
        // The pipes are removed and the rest is used as a message key, so a reply of "A|B" looks
        // up the key "AB".
        ShowAlertSingleButton(getMessage(ScanBarcodeActivity.this, Points.replace("|", "")), "");
    }

    RunnableResponse runSave = new RunnableResponse() {
        @Override
        public void run() {
            // Points is cleared first so an empty reply cannot reuse the previous scan's response.
            Points = "";
            log(Response);
            boolean pValue = false;
            // QR_TEXT is captured before deleteStoredData clears it, so the handlers still receive
            // the scanned value.
            String QR_text = QR_TEXT;
            if (CommonFunctions.HasValue(Response)) {
                Points = CommonFunctions.GetFieldFromXML(Response, "RESPONSE");
                // The reply counts as success only if RESPONSE starts with "success|" in any
                // letter case.
                pValue = CommonFunctions.convertStringToLowerCase(Points).startsWith("success|");
                // Any non-empty reply deletes the stored record, success or not; only an empty
                // reply keeps it for a later sync.
                deleteStoredData();
            }
            if (pValue) {
                onScanSuccess(QR_text, Points);
            } else if (CommonFunctions.HasValue(Points)) {
                showResponseMessage(QR_text, Points);
            } else {
                ShowAlertSingleButton(getMessage(getApplicationContext(), "QRScanFail"), "");
            }

        }
    };

    /**
     * Handles the attendee check sent by Submit: ERROR_CODE "1" shows the message and discards the
     * record, another non-SUCCESS message asks yes or no, and SUCCESS continues to
     * showDialogIfNeeded. An empty reply does nothing.
     */
    RunnableResponse attendeeCheckIn = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                String message = CommonFunctions.GetFieldFromXML(Response, "MESSAGE");
                String error_code = CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE");
                if (error_code.equals("1")) {
                    ShowAlertSingleButton(getMessage(getApplicationContext(), message), "");
                    deleteStoredData();
                } else if (!message.equalsIgnoreCase("SUCCESS")) {
                    // The answer arrives in onYesButtonClick, which continues the submission, or
                    // onNoButtonClick, which discards the record and restarts the camera.
                    ShowAlertWithYesNoButton(getMessage(getApplicationContext(), message));
                } else {
                    showDialogIfNeeded();
                }
            }
        }

    };

    /**
     * Builds one DIS_SCAN_BULK element per record by string concatenation inside a single XML root
     * and posts it; runSaveLocal receives the reply.
     */
    public void CallWebService(List<UserQrCodes> lstUserQRCode, RunnableResponse runSaveLocal) {
        String xmlInsertReq = "<XML>";
        for (UserQrCodes userQrCode : lstUserQRCode) {
            // Only the QR text goes through decodeSpecialChars; the other values are inserted as
            // they are.
            String strQR = CommonFunctions.decodeSpecialChars(userQrCode.QR_TEXT);
            xmlInsertReq += "<DIS_SCAN_BULK>";
            xmlInsertReq += "<SCANNER_ID>" + userQrCode.SCANNER_ID + "</SCANNER_ID>";
            xmlInsertReq += "<MODULE>" + userQrCode.Module + "</MODULE>";
            xmlInsertReq += "<ITEM_CODE>" + userQrCode.ITEM_CODE + "</ITEM_CODE>";
            xmlInsertReq += "<QR_TEXT>" + strQR + "</QR_TEXT>";
            String version = "";
            if (getApplicationContext() != null) {
                version = CommonFunctions.getANDROID_ID(getApplicationContext());
            }
            // The device field is the ANDROID_ID followed by "|Android", or just "|Android" when
            // no ID is available.
            xmlInsertReq += "<SCAN_DEVICE>" + (CommonFunctions.HasValue(version) ? version : "") + "|Android</SCAN_DEVICE>";
            xmlInsertReq += "<GMT_DATE>" + userQrCode.GMT_DATE + "</GMT_DATE>";
            // With a session list, every record gets sessionList.QR_CODE as SUB_CODE, including
            // records loaded by SynchronizeData.
            if (fromSessionList) {
                xmlInsertReq += "<SUB_CODE>" + sessionList.QR_CODE + "</SUB_CODE>";
            } else {
                xmlInsertReq += "<SUB_CODE>" + userQrCode.SUB_CODE + "</SUB_CODE>";
            }
            xmlInsertReq += "<UD_FIELD1>" + userQrCode.UD_FIELD1 + "</UD_FIELD1>";
            xmlInsertReq += "</DIS_SCAN_BULK>";
        }
        xmlInsertReq += "</XML>";
        log(xmlInsertReq);
        WSResponce wsRes = new WSResponce(this);
        // Every request goes to the same "/GetData" endpoint; the operation is named by the
        // InsertScanInfoBulk string inside the request body.
        WSRequest wsReq = new WSRequest(Constants.WSUrl + "/GetData", "", runSaveLocal, WSResponce.METHOD_POST);
        String insertScanParam = CommonFunctions.getInsertScanInfoParam(xmlInsertReq);
        wsReq.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.InsertScanInfoBulk, this), "", insertScanParam));
        wsReq.SetUploadJsonResponce(true);
        wsRes.AddRequest(wsReq);
        wsRes.SetShowNetNotavalableMessage(true);
        wsRes.Start();
    }


    @Override
    public void onNeutralButtonClick() {
        super.onNeutralButtonClick();
        // After the base handling of the single-button alert, the camera source is started again.
        startCameraSource();
    }

    void Submit() {
        // An empty QR_TEXT, for example after deleteStoredData has run, is rejected with a prompt
        // instead of being stored.
        if (!CommonFunctions.HasValue(QR_TEXT)) {
            ShowAlertSingleButton(getMessage(ScanBarcodeActivity.this, "InsertOrScanQrCode"), "");
            return;
        }
        // Any text containing "http" is opened in the web view under Header and is neither stored
        // nor sent.
        if (QR_TEXT.contains("http")) {
            openURLInWebView(QR_TEXT, Header);
        } else {
            // The timestamp, together with QR_TEXT, MODULE and SUB_CODE, is the key that
            // WSFromSubmit updates and deleteStoredData removes.
            GMT_DATE = CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss");
            UserScanedQRCode us = new UserScanedQRCode(ScanBarcodeActivity.this);
            us.Insert(QR_TEXT, MODULE, GMT_DATE, SUB_CODE);
            us.close();
            // Attendees of a non-complimentary session are validated first; attendeeCheckIn
            // decides whether the scan goes on.
            if (fromSessionList && !sessionList.COMPLIMENTARY) {
                WSResponce wsRes = new WSResponce(this);
                WSRequest wsReq = new WSRequest(Constants.WSUrl + "/GetData", "", attendeeCheckIn, WSResponce.METHOD_POST);
                String schedulerChkParam = CommonFunctions.getSchedulerChkParam(GetEventCode(), sessionList.SUB_CODE, QR_TEXT);
                wsReq.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.ValidateAttendee), "", schedulerChkParam));
                wsReq.SetUploadJsonResponce(true);
                wsRes.AddRequest(wsReq);
                wsRes.Start();
            } else {
                showDialogIfNeeded();
            }
        }
    }

    private void showDialogIfNeeded() {
        // When the IS_EXHIBITOR footer is visible the user is asked for a comment first; otherwise
        // the scan is sent at once.
        if (isSpecificFooterVisible("IS_EXHIBITOR")) {
            showDialog();
        } else {
            WSFromSubmit();
        }
    }

    /**
     * The dialog cannot be cancelled by back or outside taps, so it closes only through the ok or
     * cancel buttons handled in onClick.
     */
    public void showDialog() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.scan_comment_alert);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // eComment is kept as a field because WSFromSubmit reads the comment after the dialog has
        // been dismissed.
        eComment = (EditText) dialog.findViewById(R.id.scanComment);
        TextView scanSuccess = (TextView) dialog.findViewById(R.id.scanSuccess);
        TextView txtAlertTitle = (TextView) dialog.findViewById(R.id.txtAlertTitle);
        txtAlertTitle.setBackgroundColor(Constants.Eventbrandcolor);
        Button btnOk = (Button) dialog.findViewById(R.id.ok);
        btnOk.setText(getMessage(this, "APP_Submit"));
        btnOk.setOnClickListener(this);
        Button btnCancel = (Button) dialog.findViewById(R.id.cancel);
        btnCancel.setText(getMessage(this, "APP_Cancel"));
        btnCancel.setOnClickListener(this);
        txtAlertTitle.setText(getMessage(ScanBarcodeActivity.this, "smartScanAlertTitle"));
        eComment.setHint(getMessage(ScanBarcodeActivity.this, "smartScanAlertTitle"));
        scanSuccess.setText(getMessage(ScanBarcodeActivity.this, "smartScanAddComment"));
        dialog.show();
    }

    private void deleteStoredData() {
        UserScanedQRCode userScanedQRCode = new UserScanedQRCode(this);
        // Deletes by the same four values used in Submit's Insert, so it must run before QR_TEXT
        // and GMT_DATE are cleared below.
        userScanedQRCode.Delete(QR_TEXT, MODULE, GMT_DATE, SUB_CODE);
        QR_TEXT = "";
        GMT_DATE = "";
        userScanedQRCode.close();
    }

    @Override
    public void onYesButtonClick() {
        // Continues the submission even though the attendee check returned a message other than
        // SUCCESS.
        showDialogIfNeeded();
        super.onYesButtonClick();
    }

    @Override
    public void onNoButtonClick() {
        // Discards the stored record and resumes scanning instead of submitting.
        deleteStoredData();
        startCameraSource();
        super.onNoButtonClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                // Submits only while the dialog is showing, so a second tap after dismissal does
                // not send the scan again.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    WSFromSubmit();
                }
                break;
            case R.id.cancel:
                // Cancel discards the stored scan and closes the whole activity, not just the
                // dialog.
                deleteStoredData();
                hideKeyboard(eComment);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                finish();
                break;
            case R.id.txtSync:
                // Starts a bulk upload of every stored record for this module.
                SynchronizeData();
                break;
            default:
                break;
        }
    }

    void SynchronizeData() {
        // When offline nothing is read from the store; RetryAlert lets the user try again.
        if (!CommonFunctions.checkNetworkRechability(this)) {
            RetryAlert(getMessage(this, "internetUnavailable"));
            return;
        }
        UserScanedQRCode scanedQRCode = new UserScanedQRCode(this);
        List<UserQrCodes> lstUserQRCode = scanedQRCode.getQRScanned(MODULE);
        scanedQRCode.close();
        // The whole list goes in one request; an empty list still posts an empty XML root.
        CallWebService(lstUserQRCode, runSync);
    }

    /**
     * Handles the bulk upload reply; messages are chosen from Points in the same way as in
     * runSave.
     */
    RunnableResponse runSync = new RunnableResponse() {
        @Override
        public void run() {
            Points = "";
            boolean pValue = false;
            if (CommonFunctions.HasValue(Response)) {
                Points = CommonFunctions.GetFieldFromXML(Response, "RESPONSE");
                pValue = CommonFunctions.convertStringToLowerCase(Points).startsWith("success|");
                UserScanedQRCode db = new UserScanedQRCode(ScanBarcodeActivity.this);
                // Any non-empty reply deletes the stored SMART_SCAN records, whether or not the
                // reply reports success.
                db.DeleteLoggedInQRCode("SMART_SCAN");
                db.close();
            }
            if (pValue) {
                AddPointForAnimation(Points);
                ShowAlert(getMessage(ScanBarcodeActivity.this, "QRUpdated"));
            } else if (CommonFunctions.HasValue(Points)) {
                ShowAlert(getMessage(ScanBarcodeActivity.this, Points.replace("|", "")));
            } else {
                ShowAlert(getMessage(ScanBarcodeActivity.this, "QRScanFail"));
            }
        }
    };

    private void RetryAlert(String sMsg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getMessage(this, "APP_Warning_dots"));
        builder.setMessage(sMsg);
        builder.setPositiveButton(getMessage(this, "APP_Retry"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Retry calls SynchronizeData again, which shows another RetryAlert if the device
                // is still offline.
                SynchronizeData();
            }
        });
        builder.setNegativeButton(getMessage(this, "APP_Cancel"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

}
