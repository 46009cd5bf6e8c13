package com.ElneZa.MemberSuite.SmartScan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.GameZone.EngageTest;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.VisionBarcodeReader.Camera.CameraSource;
import com.ElneZa.MemberSuite.VisionBarcodeReader.ScanBarcodeActivity_16;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

/** Smart scan from the event's Lead Retrieval tile: a badge seen by the camera stored as a lead with its note and listed, a lead's detail over the list; the staff's check-in session list. */
@RunWith(RobolectricTestRunner.class)
public class SmartScanTest extends EngageTest {
    private static final int W = 320, H = 240;

    /** An NV21 camera frame showing the QR code of text. */
    private static byte[] qrFrame(String text) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, W, H);
        byte[] frame = new byte[W * H * 3 / 2];
        for (int y = 0; y < H; y++)
            for (int x = 0; x < W; x++) frame[y * W + x] = (byte) (code.get(x, y) ? 0 : 255);
        for (int i = W * H; i < frame.length; i++) frame[i] = (byte) 128;
        return frame;
    }

    private static Camera openCamera(ScanBarcodeActivity_16 scan) throws Exception {
        SurfaceView preview = scan.findViewById(R.id.camera_preview);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) callback.surfaceCreated(holder);
        Field source = ScanBarcodeActivity_16.class.getDeclaredField("cameraSource");
        source.setAccessible(true);
        for (Field f : CameraSource.class.getDeclaredFields())
            if (f.getType() == Camera.class) {
                f.setAccessible(true);
                return (Camera) f.get(source.get(scan));
            }
        return null;
    }

    /** Opens ANNUAL27's Lead Retrieval tile as the exhibitor jdoe and the camera scanner it starts. */
    private ScanBarcodeActivity_16 openScanner() {
        shadowOf((Application) app()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        openEvent("jdoe", "demo1234");
        tile("Lead Retrieval");
        return started(ScanBarcodeActivity_16.class);
    }

    /** The scanner's link to the exhibitor's lead list, and the list it starts. */
    private static LeadRetrievalListActivity openLeadList(ScanBarcodeActivity_16 scan) {
        scan.findViewById(R.id.txt_lead_retrival).performClick();
        return Robolectric.buildActivity(LeadRetrievalListActivity.class, shadowOf(scan).getNextStartedActivity()).setup().get();
    }

    @Test
    public void scannedBadgeIsStoredAsALeadWithItsNoteAndListed() throws Exception {
        ScanBarcodeActivity_16 scan = openScanner();
        Camera camera = openCamera(scan);
        Camera.Parameters size = camera.getParameters();
        size.setPreviewSize(W, H);
        camera.setParameters(size);
        byte[] frame = qrFrame("1002");
        // An exhibitor adds a note to the lead before it is sent.
        assertTrue(waitFor(() -> {
            shadowOf(camera).invokePreviewCallback(frame);
            waitFor(() -> false, 50);
            return dialogShows("Add a note to this lead");
        }));
        Dialog note = ShadowDialog.getLatestDialog();
        ((EditText) note.findViewById(R.id.scanComment)).setText("Wants a demo");
        note.findViewById(R.id.ok).performClick();

        assertTrue(waitFor(() -> !server.rows("InsertScanInfoBulk").isEmpty()));
        Map<String, String> lead = server.rows("InsertScanInfoBulk").get(0);
        assertEquals("1002", lead.get("QR_TEXT"));
        assertEquals("SMART_SCAN", lead.get("MODULE"));
        assertEquals(EVENT, lead.get("ITEM_CODE"));
        assertEquals(AppSharedPref.getUserID(), lead.get("SCANNER_ID"));
        assertEquals("Wants a demo", lead.get("UD_FIELD1"));

        // The exhibitor's lead list: the stored scan, joined to the member it names.
        LeadRetrievalListActivity leads = openLeadList(scan);
        assertTrue(waitFor(() -> texts(leads.findViewById(R.id.LLTabList)).contains("Sam Lee")));
    }

    @Test
    public void backOnTheLeadListLeavesIt() {
        LeadRetrievalListActivity leads = openLeadList(openScanner());
        leads.findViewById(R.id.llBackButton).performClick();
        assertTrue(leads.isFinishing());
    }

    @Test
    public void aTappedLeadShowsItsDetailOverTheListAndBackReturnsToIt() throws Exception {
        useDataCopy("InsertScanInfoBulk.txt", rows -> rows + "\nSCAN_ID=1\nSCANNER_ID=1001\nMODULE=SMART_SCAN\nITEM_CODE=" + EVENT + "\nQR_TEXT=1002\n");
        LeadRetrievalListActivity leads = openLeadList(openScanner());
        View list = leads.findViewById(R.id.LLTabList);
        click(list, "Sam Lee");
        assertTrue(waitFor(() -> texts(list).contains("sam.lee@rpa.example")));
        leads.findViewById(R.id.llBackButton).performClick();
        assertFalse(leads.isFinishing());
        assertTrue(until(() -> texts(list).contains("Sam Lee") && !texts(list).contains("sam.lee@rpa.example")));
    }

    @Test
    public void aNoteChangedOfflineWhileTheEarlierOneUploadsIsSentOnceBackOnline() throws Exception {
        useDataCopy("InsertScanInfoBulk.txt", rows -> rows + "\nSCAN_ID=1\nSCANNER_ID=1001\nMODULE=SMART_SCAN\nITEM_CODE=" + EVENT + "\nQR_TEXT=1002\n");
        ScanBarcodeActivity_16 scan = openScanner();
        scan.findViewById(R.id.txt_lead_retrival).performClick();
        ActivityController<LeadRetrievalListActivity> leads = Robolectric.buildActivity(LeadRetrievalListActivity.class, shadowOf(scan).getNextStartedActivity()).setup();
        click(leads.get().findViewById(R.id.LLTabList), "Sam Lee");
        assertTrue(waitFor(() -> leads.get().findViewById(R.id.txtNote) != null));
        EditText note = leads.get().findViewById(R.id.txtNote);
        // The exhibitor notes the lead and leaves the app: the note goes out.
        note.setText("Call in May");
        leads.pause();
        // Offline before its reply is read, the exhibitor comes back and changes the note.
        ConnectivityManager connectivity = app().getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        leads.resume().postResume();
        note.setText("Call in June");
        leads.pause();
        waitFor(() -> false, 300);
        // Back online, the lead list sends the note still pending.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        openLeadList(scan);
        assertTrue(waitFor(() -> server.rows("InsertLeadScan").stream().anyMatch(r -> "Call in June".equals(r.get("NOTES")))));
    }

    @Test
    public void leadListShowsItsTitleAndSearch() {
        LeadRetrievalListActivity leads = openLeadList(openScanner());
        assertEquals(MainDB.getMessage(app(), "APP_LeadRetrieval"), ((TextView) leads.findViewById(R.id.txtHeader)).getText().toString());
        // the title and Back read on the header's gradient
        assertTrue(readableOnHeader(leads, R.id.txtHeader, R.id.back));
        assertTrue(leads.findViewById(R.id.imgSearch).isShown());
        leads.findViewById(R.id.imgSearch).performClick();
        assertTrue(leads.findViewById(R.id.et_search).isShown());
    }

    @Test
    public void staffChooseCheckInAndSeeTheSessionsToScanFor() {
        openEvent("admin", "admin1234");
        tile("Lead Retrieval");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Check-In");
        assertTrue(topShows("Workshop: Flood Modelling"));
    }
}
