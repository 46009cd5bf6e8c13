/*
 * Runs a batch of WSRequest calls one after another, either on a single worker thread
 * (StartInThread) or inside an AsyncTask (after SetCallInSync(true)), while showing a plain
 * progress dialog or a circular percentage dialog and holding a partial wake lock. Builder-style
 * setters fill the request list and options before Start, StartInBackGround or StartDownloadFiles
 * is called. Each request's own RunnableResponse is posted to the main looper as soon as that
 * request finishes. After the last one, the shared callback is posted, the wake lock and dialogs
 * are released and an offline alert may be shown. The counter called, the request list and showMsg
 * are shared between the caller, the worker thread and the progress Runnable; the class also
 * downloads listed files into the cache and reads localized texts from ResourceMessagesDB.
 */
package com.ElneZa.MemberSuite.InternetCall;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.ResourceMessagesDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.ResourceMessages;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.DonutProgress;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class WSResponce {
    /**
     * Method-type names passed through to WSRequest; this class itself does not branch on them.
     */
    public static String METHOD_POST = "POST";
    public static String METHOD_GET  = "GET";
    public static String METHOD_SOAP = "SOAP";
    public static String METHOD_DELETE = "DELETE";
    public static String METHOD_PATCH = "PATCH";
    public static WSRequest currentReq;
    private Context c;
    /**
     * Requests run in insertion order; index 0 is the one the SetNeedStringResponce and
     * SetdatabaseObj setters touch.
     */
    private List<WSRequest> req = new ArrayList<>();
    /**
     * URLs for StartDownloadFiles; each one is saved under its last path segment.
     */
    private List<String> files = new ArrayList<>();
    /**
     * Shared completion callback: it receives every non-empty response, so it ends up holding the
     * last one, and it is posted once after all requests or run directly after downloads.
     */
    private RunnableResponse performResponce;
    /**
     * Evaluated before any constructor body has set c; both constructors read the message again
     * once c is known.
     */
    private String Loadingmessage = getMessage("APP_Loading_dots");
    /**
     * Copied into showMsg when a run starts; only a true value lets the offline alert appear.
     */
    boolean showNetNotavalableMessage = false;
    private boolean inbackground = false;
    private boolean inSync = false;
    private int gravity = Gravity.CENTER;
    private PowerManager.WakeLock wl;
    private ProgressDialog pc = null;

    /**
     * Number of requests completed; it also serves as the index of the next request in callNextReq
     * and is not reset anywhere in this class.
     */
    private int called = 0;

    private boolean showCircleProgressBar = false;
    private boolean showProgressDialog = true;
    private Dialog dialog;
    private DonutProgress donutProgress;
    float percentage = 0;
    /**
     * Evaluated while req is still empty, so it starts at 0; StartInThread and doInBackground set
     * the real count before any division.
     */
    int reqCount = GetReqCount();
    Handler mhHandler = new Handler(Looper.getMainLooper());
    /**
     * Offline-alert flag for the current run; it is cleared as soon as a request has no callback
     * or succeeds, so the alert needs every request to carry a callback and none of them to
     * succeed.
     */
    boolean showMsg = showNetNotavalableMessage;

    /**
     * Averages progress over all requests and re-posts itself to the main looper until the average
     * reaches 100 or every request is done, so it runs repeatedly on the UI thread while the batch
     * is in flight.
     */
    Runnable updateProgress = new Runnable() {
        @Override
        public void run() {
            try {
                percentage = 0;
                for(WSRequest req:req){
                    // String-response requests report their own Percentage; the others report
                    // through the parser of their database object, and those without one add
                    // nothing.
                    if(req.NeedStringResponce) {
                        percentage += req.Percentage;
                    }else{
                        if(req.databaseObj != null &&req.databaseObj.xmlResponse != null)
                            percentage += req.databaseObj.xmlResponse.Percentage;
                    }
                }
                // Example: two requests at 40 and 60 give (40 + 60) / 2 = 50, shown as the loading
                // text followed by 50%.
                percentage = Math.abs(percentage / reqCount);

                if (donutProgress != null)
                    donutProgress.setProgress(Math.round(percentage));
                // Throws if showDialog has not bound the text view, and the catch then ends the
                // loop without re-posting.
                loadingTextWithPercentage.setText(getLoadingMessage() + Math.round(percentage) + "%");
                // The exact != 100 test depends on the average landing exactly on 100; otherwise
                // the loop stops only when called reaches reqCount.
                if (percentage != 100 && called != reqCount)
                    mhHandler.post(updateProgress);
            }catch (Exception e){}
        }
    };
    private TextView loadingTextWithPercentage;
    private GetResponseTh getResponseTh;

    /**
     * Gets the wake lock only when a context is given, so later wl checks see null for a null
     * context; the loading text is fetched again because the field initializer ran before c was
     * set.
     */
    public WSResponce(Context c) {
        if (c != null) {
            this.c = c;
            PowerManager pm = (PowerManager) c
                    .getSystemService(Context.POWER_SERVICE);
            wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "mosaic:wakelocktag");
        }
        Loadingmessage = getMessage("APP_Loading_dots");
    }

    /**
     * Single-request form carrying only the UserName, Password and Language headers plus the given
     * parameters; c is stored after the wake lock is created.
     */
    public WSResponce(String URL, String FileName,
                      String[] ParmsID, String[] ParamValues,
                      RunnableResponse performResponce, String methodType, Context c) {
        if (c != null) {
            PowerManager pm = (PowerManager) c
                    .getSystemService(Context.POWER_SERVICE);
            wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "mosaic:wakelocktag");
        }
        WSRequest request = new WSRequest(URL, FileName, performResponce, methodType);
        request.SetHeaders(new String[]{"UserName", "Password", "Language"}, new String[]{"FRA", "YOUR_PASSWORD", AppSharedPref.getAppLanguage()});
        request.SetParameters(ParmsID, ParamValues);
        req.add(request);
        this.c = c;
        Loadingmessage = getMessage("APP_Loading_dots");
    }

    public int GetReqCount() {
        return req.size();
    }

    /**
     * Applies only to the first request and does nothing on an empty list; requests added later
     * are unaffected.
     */
    public WSResponce SetNeedStringResponce(boolean NeedStringResponce) {
        if (req.size() > 0)
            req.get(0).SetNeedStringResponce(NeedStringResponce);

        return this;
    }

    public WSResponce SetdatabaseObj(MainDB databaseObj) {
        if (req.size() > 0)
            req.get(0).SetdatabaseObj(databaseObj);
        return this;
    }

    public WSResponce SetGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    /**
     * Stamps the standard header set before queueing: JSON content type, current user ID, app
     * language, a fixed version value and the OTP login flag as 1 or 0. Headers therefore reflect
     * state at the moment of adding, not at Start.
     */
    public WSResponce AddRequest(WSRequest reqobj) {
        reqobj.SetHeaders(new String[]{"UserName", "Password", "Content-Type", "UserID", "Language", "Version", "OtpLogin"},
                new String[]{"FRA", "YOUR_PASSWORD", "application/json", MainDB.GetUserID(), AppSharedPref.getAppLanguage(), "18.6", AppSharedPref.getIS_LOGIN_OTP() ? "1" : "0"});
        req.add(reqobj);
        return this;
    }

    /**
     * Queues the request with whatever headers it already carries.
     */
    public WSResponce AddRequestWihthoutHeader(WSRequest reqobj) {
        req.add(reqobj);
        return this;
    }

    public WSResponce AddDownloadFile(String file) {
        files.add(file);
        return this;
    }

    public WSResponce SetRunnableResponce(RunnableResponse performResponce) {
        this.performResponce = performResponce;
        return this;
    }

    public WSResponce SetLoadingMessage(String Loadingmessage) {
        this.Loadingmessage = Loadingmessage;
        return this;
    }

    public WSResponce SetShowNetNotavalableMessage(Boolean showNetNotavalableMessage) {
        this.showNetNotavalableMessage = showNetNotavalableMessage;
        return this;
    }

    public WSResponce showCircleProgressBar(Boolean showCircleProgressBar) {
        this.showCircleProgressBar = showCircleProgressBar;
        return this;
    }

    /**
     * Unlike the other setters this returns nothing, so it cannot be chained.
     */
    public void showProgressDialog(Boolean showProgressDialog) {
        this.showProgressDialog = showProgressDialog;
    }


    /**
     * true routes Start to the AsyncTask path; false, the default, uses the single worker thread.
     */
    public WSResponce SetCallInSync(Boolean CallInSync) {
        this.inSync = CallInSync;
        return this;
    }

    public void Start() {
        if (inSync) {
            CallWebservice rt = new CallWebservice();
            rt.execute(req);
        } else
            StartInThread();

    }

    /**
     * Builds the non-cancelable, 250 dp wide circular dialog and binds donutProgress and the text
     * view that updateProgress writes to. It must run on the UI thread and before the progress
     * loop, so that the loop has views to update.
     */
    public void showDialog() {

        dialog = new Dialog(c);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.circle_progress_bar);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = CommonFunctions.convertDpToPixel(250, c);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        donutProgress = (DonutProgress) dialog.findViewById(R.id.donut_progress);
        loadingTextWithPercentage = (TextView) dialog.findViewById(R.id.loadingText);
        loadingTextWithPercentage.setText(getLoadingMessage());
        dialog.show();
    }


    /**
     * Only the outer onPreExecute reads inbackground; the AsyncTask path still shows the circular
     * dialog when showCircleProgressBar is set.
     */
    public void StartInBackGround() {
        inbackground = true;
        Start();
    }


    /**
     * Called from StartInThread on the caller's thread. The wake lock is taken only in the
     * ProgressDialog branch, which is why every release checks isHeld first.
     */
    public void onPreExecute() {

        try {
            if (!inbackground) {
                if (showCircleProgressBar) {
                    showDialog();
                } else if (c != null && showProgressDialog) {
                    if (wl != null)
                        wl.acquire();

                    pc = new ProgressDialog(c);
                    pc.setMessage(Loadingmessage);
                    pc.setIndeterminate(false);
                    pc.getWindow().setGravity(gravity);
                    pc.setCancelable(false);
                    pc.setCanceledOnTouchOutside(false);
                    pc.setProgressStyle(android.R.attr.progressBarStyleSmallTitle);
                    pc.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Everything before callNextReq runs on the caller's thread, and the first request then runs
     * on a new worker thread. The catch covers only this synchronous part; for example, an empty
     * list makes req.get(0) throw. It then does the same cleanup as the final step of postExec and
     * posts the shared callback once.
     */
    public  void StartInThread() {
        try {
            showMsg = showNetNotavalableMessage;
            onPreExecute();
            reqCount = GetReqCount();
            ShowProgress();
            callNextReq();
        } catch (Exception e) {
            e.printStackTrace();
            if (performResponce != null)
                mhHandler.post(performResponce);
            if (c != null) {
                if (wl != null && wl.isHeld())
                    wl.release();
                if (pc != null) {
                    pc.dismiss();
                }
                if (dialog != null) {
                    showCircleProgressBar = false;
                    mhHandler.removeCallbacks(updateProgress);
                    dialog.dismiss();
                }

                if (showMsg && !CommonFunctions.checkNetworkRechability(c))
                    ShowAlert(getMessage("internetUnavailable"), getMessage("alertTitle"));

            }
        }
    }

    /**
     * The first call creates and starts GetResponseTh, whose run performs the request and then
     * calls postExec. Later calls come from postExec on that same worker thread. A Thread can only
     * be started once, so the existing object is given the next request and executeReq and
     * postExec are called directly, recursing once per request until called equals the list size.
     */
    private void callNextReq() {
        WSRequest reqObj = req.get(called);
        if (CommonFunctions.HasValue(reqObj.Loadingmessage))
            Loadingmessage = reqObj.Loadingmessage;

        if(getResponseTh == null){
            getResponseTh = new GetResponseTh(reqObj,new Handler(Looper.getMainLooper()));
            getResponseTh.start();
        }else{
            getResponseTh.updateRequestObj(reqObj);
            getResponseTh.executeReq();
            postExec();
        }
    }
    /**
     * Integer division: with 1 of 3 done this gives 100 / 3 = 33. A zero reqCount throws
     * ArithmeticException here, which StartInThread catches. The posted updateProgress then
     * recomputes the real average.
     */
    void ShowProgress(){
        if(showCircleProgressBar){
            percentage = (called * 100) / reqCount;
            mhHandler.post(updateProgress);
        }
    }

    /**
     * Runs on the worker thread after each request. When called reaches the list size it posts the
     * shared callback, releases the wake lock, dismisses whichever dialog was shown and stops the
     * progress loop; otherwise it starts the next request.
     */
    void postExec() {
        try {

            called++;
            if (called == req.size()) {

                if (performResponce != null)
                    mhHandler.post(performResponce);
                if (c != null) {
                    if (wl != null && wl.isHeld())
                        wl.release();
                    if (pc != null)
                        pc.dismiss();

                    if (dialog != null) {
                        showCircleProgressBar = false;
                        mhHandler.removeCallbacks(updateProgress);
                        dialog.dismiss();
                    }


                    // The alert appears only if no request succeeded, each one had a callback, and
                    // the device reports no network.
                    if (showMsg && !CommonFunctions.checkNetworkRechability(c))
                        ShowAlert(getMessage("internetUnavailable"), getMessage("alertTitle"));

                }
            } else
                callNextReq();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Runs the whole list inside one AsyncTask. Its own showMsg and pc shadow the outer fields, so
     * this path uses only this task's ProgressDialog and flag.
     */
    private class CallWebservice extends AsyncTask<List<WSRequest>, String, String> {

        boolean showMsg = showNetNotavalableMessage;
        ProgressDialog pc = null;

        @Override
        protected String doInBackground(List<WSRequest>... params) {

            try {
                // doInBackground ignores its argument and iterates the req field directly.
                reqCount = GetReqCount();
                ShowProgress();
                for (WSRequest reqObj : req) {
                    if (CommonFunctions.HasValue(reqObj.Loadingmessage))
                        Loadingmessage = reqObj.Loadingmessage;
                    // Called directly rather than through publishProgress, so it runs on the
                    // background thread; that is why it switches to the UI thread itself.
                    onProgressUpdate(Loadingmessage);
                    WSRequest.Index = WSRequest.Index + 5;
                    GetResponce(reqObj);
                    // Same showMsg rule as GetResponseTh.executeReq: a request without a callback,
                    // or one that succeeded, rules out the alert.
                    if (reqObj.performResponse == null)
                        showMsg = false;
                    if (showMsg && reqObj.performResponse != null && reqObj.performResponse.isSuccess) {
                        showMsg = false;
                    }
                    if (reqObj.performResponse != null)
                        mhHandler.post(reqObj.performResponse);

                    // Counts completions, so the progress loop, which stops once called equals
                    // reqCount, ends after the last request.
                    called++;
                }
                // Runs once after the loop; unlike the outer postExec it does no counting or
                // chaining.
                postExec();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            try {
                if (showCircleProgressBar) {
                    showDialog();
                } else if (!inbackground && c != null) {

                    if (wl != null)
                        wl.acquire();

                    pc = new ProgressDialog(c);
                    pc.setMessage(Loadingmessage);
                    pc.setIndeterminate(false);
                    pc.getWindow().setGravity(gravity);
                    pc.setCancelable(false);
                    pc.setCanceledOnTouchOutside(false);
                    pc.setProgressStyle(android.R.attr.progressBarStyleSmallTitle);
                    pc.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPreExecute();

        }

        @Override
        protected void onProgressUpdate(final String... values) {
            try {
                if (c != null && c instanceof Activity)
                    ((Activity) c).runOnUiThread(new Runnable() {
                        public void run() {
                            if (pc != null) {
                                if (!pc.isShowing())
                                    pc.show();
                                pc.setMessage(values[0]);
                            }
                        }
                    });

            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onProgressUpdate(values);
        }


        /**
         * Final cleanup on the background thread: it posts the shared callback, releases the wake
         * lock and closes the dialogs. The progress Runnable is not removed here; it stops
         * re-posting because called already equals reqCount.
         */
        void postExec() {
            try {
                if (performResponce != null)
                    mhHandler.post(performResponce);
                if (c != null) {
                    if (wl != null && wl.isHeld())
                        wl.release();
                    if (pc != null)
                        pc.dismiss();

                    if (dialog != null) {
                        showCircleProgressBar = false;
                        dialog.dismiss();
                    }
                    if (showMsg && !CommonFunctions.checkNetworkRechability(c))
                        ShowAlert(getMessage("internetUnavailable"), getMessage("alertTitle"));
                    else if (!showMsg) {
                        CommonFunctions.checkNetworkRechability(c);
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
                // Even after a failure the circular dialog is closed, so it does not stay on
                // screen.
                if(dialog != null) {
                    showCircleProgressBar = false;
                    dialog.dismiss();
                }
            }
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }

    }

    /**
     * Starts only when a context exists and the network is reachable; otherwise nothing runs and
     * the shared callback is not called. The wake lock taken here is released in onPostExecute.
     */
    public void StartDownloadFiles() {

        if (c != null && CommonFunctions.checkNetworkRechability(c)) {
            wl.acquire();
            DownloadFilesTask rt = new DownloadFilesTask();
            rt.execute(files.toArray(new String[files.size()]));
        }
    }

    /**
     * Casts c to Activity to reach the UI thread, so c must be an Activity whenever an alert is
     * shown.
     */
    public void ShowAlert(final String Message, final String Title) {

        if (c != null)
            ((Activity) c).runOnUiThread(new Runnable() {
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(c);
                    builder.setTitle(Title);
                    builder.setCancelable(false);
                    builder.setMessage(Message);
                    builder.setNeutralButton(getMessage("APP_OK"), null);
                    builder.show();
                }
            });

    }

    public void ShowToast(final String Message) {
        Toast.makeText(c, Message, Toast.LENGTH_LONG).show();
    }

    /**
     * Runs the request synchronously on the current thread. A non-empty response is handed to both
     * the request's callback and the shared callback and marks both successful. A response without
     * a value leaves their fields untouched, so the shared callback keeps the last successful
     * response.
     */
    public void GetResponce(WSRequest reqObj) {
        String response = reqObj.excuteRequest(c);
        if (CommonFunctions.HasValue(response)) {
            if (reqObj.performResponse != null) {
                reqObj.performResponse.SetResponce(response);
                reqObj.performResponse.SetSuccess(true);
            }
            if (performResponce != null) {
                performResponce.SetResponce(response);
                performResponce.SetSuccess(true);
            }
        }
    }

    private class DownloadFilesTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... sUrl) {
            try {
                if (c != null) {
                    for (String str : files) {

                        InputStream input = null;
                        OutputStream output = null;
                        HttpURLConnection connection = null;

                        try {
                            URL url = new URL(str);
                            connection = (HttpURLConnection) url.openConnection();
                            connection.setReadTimeout(30000);
                            connection.setConnectTimeout(30000);
                            connection.connect();
                            // Non-200 statuses are either followed once (301, 302 or 303, to the
                            // Location header) or end the task; the redirected connection is then
                            // read directly.
                            int response = connection.getResponseCode();
                            // expect HTTP 200 OK, so we don't mistakenly save error report
                            // instead of the file
                            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {

                                boolean redirect = false;

                                if (response == HttpURLConnection.HTTP_MOVED_TEMP
                                        || response == HttpURLConnection.HTTP_MOVED_PERM
                                        || response == HttpURLConnection.HTTP_SEE_OTHER)
                                    redirect = true;

                                if (redirect) {

                                    String newUrl = connection.getHeaderField("Location");
                                    connection.disconnect();

                                    connection = (HttpURLConnection) new URL(newUrl).openConnection();
                                    connection.setReadTimeout(30000);
                                    connection.setConnectTimeout(30000);
                                    connection.connect();
                                } else {
                                    return "Server returned HTTP " + connection.getResponseCode()
                                            + " " + connection.getResponseMessage();
                                }
                            }

                            // download the file
                            input = connection.getInputStream();
                            // The cache file takes the text after the last slash, so a URL ending
                            // in /media/logo.png is written as logo.png, and two URLs with the
                            // same last segment write the same file.
                            output = new FileOutputStream(
                                    CommonFunctions.GetCatcheFilePath(str.substring(str.lastIndexOf("/") + 1), c));
                            // Copies in 4 KB chunks until read returns -1 at the end of the
                            // stream.
                            byte data[] = new byte[4096];
                            int count;
                            while ((count = input.read(data)) != -1) {
                                output.write(data, 0, count);
                            }
                        } catch (Exception e) {
                        } finally {
                            // Streams are closed and the connection dropped whether the copy
                            // finished or threw.
                            try {
                                if (output != null)
                                    output.close();
                                if (input != null)
                                    input.close();
                            } catch (IOException ignored) {
                            }

                            if (connection != null)
                                connection.disconnect();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            if (wl != null && wl.isHeld())
                wl.release();

            if (performResponce != null)
                performResponce.run();
            super.onPostExecute(result);
        }
    }

    /**
     * Returns RESOURCE_TEXT from the looked-up message; when no row is found, it is whatever a
     * fresh ResourceMessages holds.
     */
    public String getMessage(String Code) {
        return getResourceMessage(Code).RESOURCE_TEXT;
    }

    /**
     * Reads with the current context; errors while reading the cursor are swallowed, and the
     * cursor is then passed to cursorDeactivate even if reading failed.
     */
    public ResourceMessages getResourceMessage(String Code) {

        ResourceMessagesDB messagesDB = new ResourceMessagesDB(c);
        Cursor cursor = messagesDB.FetchResourceMessages(Code);
        ResourceMessages obj = new ResourceMessages();
        try {
            if (cursor != null && cursor.getCount() > 0) {
                obj.RESOURCE_CODE = MainDB.getString(cursor, "RESOURCE_CODE");
                obj.RESOURCE_TEXT = MainDB.getString(cursor, "RESOURCE_TEXT");
            }
        } catch (Exception e) {

        }
        messagesDB.cursorDeactivate(cursor);

        return obj;
    }

    /**
     * The regex matches a backslash followed by n, so stored text with a literal backslash-n gets
     * a real line break; null is returned unchanged.
     */
    public String replaceAll(String s) {
        if(s != null)
        return s.replaceAll("\\\\n", "\n");
        else
            return s;
    }


    /**
     * True when the current event's EVENT entry exists and at least one of SESSION, EXHIBITORS or
     * SPEAKERS does; for event code E1 the keys read are E1_EVENT, E1_SESSION and so on.
     */
    public boolean isDataDownloaded(){
        return (CommonFunctions.HasValue(getFromPref("SESSION")) ||
                CommonFunctions.HasValue(getFromPref("EXHIBITORS")) ||
                CommonFunctions.HasValue(getFromPref("SPEAKERS"))) &&
                CommonFunctions.HasValue(getFromPref("EVENT"));
    }
    public String GetEventCode() {
        return AppSharedPref.getString("EventCode", "");
    }

    /**
     * Preference keys are scoped per event by prefixing the stored event code and an underscore.
     */
    public String getFromPref(String Tag) {
        return AppSharedPref.getString(GetEventCode() + "_" + Tag, "");
    }


    /**
     * Picks the update text once data for the event exists, otherwise the first-download text, and
     * converts literal backslash-n sequences into line breaks.
     */
    private String getLoadingMessage() {
        return replaceAll(isDataDownloaded() ? getMessage("APP_Event_Update"): getMessage("APP_Downloading_Data"));
    }
    /**
     * Single worker thread for the non-AsyncTask path; it holds the current request and a
     * main-looper handler used to post each request's callback.
     */
    class GetResponseTh extends Thread{

        WSRequest reqObj;
        Handler mhHandler;

        public GetResponseTh(WSRequest reqObj,Handler mhHandler){
            this.reqObj = reqObj;
            this.mhHandler = mhHandler;
        }
        public void updateRequestObj(WSRequest reqObj){
            this.reqObj = reqObj;
        }
        public void updateHandler(Handler mhHandler){
            this.mhHandler = mhHandler;
        }

        @Override
        public void run() {
            // After executeReq, postExec may chain through every remaining request on this thread
            // before run returns.
            executeReq();
            postExec();
            super.run();
        }

        /**
         * Used by the first run and by every later chained request. It clears showMsg when a
         * request has no callback or succeeded, then posts that request's callback to the main
         * thread.
         */
        public void executeReq(){
            GetResponce(reqObj);
            if (reqObj.performResponse == null)
                showMsg = false;
            if (showMsg && reqObj.performResponse != null && reqObj.performResponse.isSuccess) {
                showMsg = false;
            }
            if (reqObj.performResponse != null)
                mhHandler.post(reqObj.performResponse);
        }


    }
}
