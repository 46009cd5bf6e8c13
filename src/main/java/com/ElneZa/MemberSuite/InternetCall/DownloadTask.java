/*
 * Downloads one URL to a local file on the AsyncTask background thread while a progress dialog,
 * and optionally a status-bar notification, track it. onPreExecute builds the dialog and
 * notification and takes a partial wake lock. doInBackground follows redirects, streams the body
 * to filePath and publishes percentages, which SetProgress shows. onPostExecute or onCancelled
 * then tears the UI down and reports to the listener; a null result means success and any other
 * string is an error text. The dialog's cancel button goes through Cancel, which deletes the
 * partial file and releases the wake lock.
 */
package com.ElneZa.MemberSuite.InternetCall;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.webkit.CookieManager;

import androidx.core.app.NotificationCompat;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.ResourceMessagesDB;
import com.ElneZa.MemberSuite.bean.ResourceMessages;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends AsyncTask<String, Integer, String> {
    private Context context;
    private File filePath;
    private long contentLength;

    private PowerManager.WakeLock mWakeLock;
    private ProgressDialog mProgressDialog;
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;
    /**
     * Notification id; 0, the default left by the constructors without it, means no notification
     * is built or updated.
     */
    private int UniqueID;
    private DownloadTaskListner listner;
    private String userAgent;

    public void SetListner(DownloadTaskListner listner)
    {
        this.listner=listner;
    }
    /**
     * onError, onCompleted and oncancel are called from onPostExecute and Cancel, both on the main
     * thread.
     */
    public interface  DownloadTaskListner
    {
        public void onError();
        public void onCompleted(File filePath);
        public void oncancel();
        public void onDismiss();
    }
    /**
     * A contentLength of 0 makes the download fall back to the server's Content-Length; -1 makes
     * the dialog use a non-horizontal style.
     */
    public DownloadTask(Context context, File filePath, long contentLength,int UniqueID) {
        this.context = context;
        this.filePath = filePath;
        this.contentLength = contentLength;
        this.UniqueID = UniqueID;
    }
    public DownloadTask(Context context, File filePath, long contentLength) {
        this.context = context;
        this.filePath = filePath;
        this.contentLength = contentLength;
    }
    /**
     * userAgent, when it has a value, is sent as the User-Agent header; this constructor leaves
     * UniqueID at 0, so no notification is shown.
     */
    public DownloadTask(Context context, File filePath, long contentLength,String userAgent) {
        this.context = context;
        this.filePath = filePath;
        this.contentLength = contentLength;
        this.userAgent = userAgent;
    }
    @Override
    protected String doInBackground(String... sUrl) {
        return  DownloadFile( sUrl[0]);
    }
    /**
     * Returns null on success, or an error text: an HTTP status line, or the text of any exception
     * thrown along the way.
     */
    private String DownloadFile(String Url) {
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        try {
            // Only spaces are percent-encoded, e.g. "a b.pdf" becomes "a%20b.pdf", before the
            // string is parsed into a URL.
            Url=Url.replace(" ","%20");
            URL url = new URL(Url);
            connection = (HttpURLConnection) url.openConnection();


            // Reuses the WebView cookie store, so the download carries the same cookies the in-app
            // browser holds for this URL.
            if (CommonFunctions.HasValue(CookieManager.getInstance().getCookie(Url)))
                connection.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(Url));

            if (CommonFunctions.HasValue(userAgent))
                connection.setRequestProperty("User-Agent", userAgent);

            connection.connect();
            int Result=connection.getResponseCode();
            // Only 302, 301 and 303 count as redirects; any other non-200 status falls through to
            // the error return below.
            boolean Redirect=connection.getResponseCode() != HttpURLConnection.HTTP_OK;
            if (Redirect) {
                Redirect=(Result==HttpURLConnection.HTTP_MOVED_TEMP
                || Result==HttpURLConnection.HTTP_MOVED_PERM
                || Result==HttpURLConnection.HTTP_SEE_OTHER);
            }
            // Follows the Location header with a recursive call and returns its result; the
            // finally block still closes this connection.
            if (Redirect) {
                String newUrl = connection.getHeaderField("Location");
                return DownloadFile(newUrl);
            }

            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return "Server returned HTTP " + connection.getResponseCode() + " "+ connection.getResponseMessage();

            // this will be useful to display download percentage
            // might be -1: server did not report the length



            long fileLength = contentLength;
            // 0 means the caller did not know the size, so the server's Content-Length is used;
            // that can be -1 if the server does not report it.
            if (fileLength == 0)
                fileLength = connection.getContentLength();
            // download the file
            input = connection.getInputStream();
            output = new FileOutputStream(filePath);

            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // On cancel the partial file is deleted and null is returned; AsyncTask then calls
                // onCancelled rather than onPostExecute.
                if (isCancelled()) {
                    input.close();
                    filePath.delete();
                    return null;
                }
                // Percent is computed from the bytes read so far: 2048 of 8192 bytes gives
                // 2048*100/8192 = 25. With an unknown length (0 or less), nothing is published.
                total += count;
                // publishing the progress....
                if (fileLength > 0) // only if total length is known
                    publishProgress((int) (total * 100 / fileLength));
                output.write(data, 0, count);
            }
        }
        catch (Exception e)
        { return e.toString(); }
        finally {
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
        // Reached after the whole body has been written, which signals success.
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // take CPU lock to prevent CPU from going off if the user presses the power button during download
        mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The builder exists only with a non-zero id, matching the id check in SetProgress.
        if (UniqueID!=0)
        {
            mBuilder = new NotificationCompat.Builder(context);
            mBuilder.setContentTitle(DownloadTask.this.getMessage(context,"APP_Downloading_file")).setContentText(DownloadTask.this.getMessage(context,"APP_Download_prog"))
                    .setSmallIcon(android.R.drawable.stat_sys_download);
            Constants.DownloadingFiles.put(UniqueID,true);
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running with the screen off; it is released in
        // onPostExecute or Cancel.
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        mWakeLock.acquire();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(replaceAll(getMessage(context,"APP_Download_File")));
        mProgressDialog.setCanceledOnTouchOutside(false);
        // The dialog starts indeterminate; the SetProgress(0) call below switches it to a 0–100
        // bar once it is showing.
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setButton(getMessage(context,"APP_Cancel"), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Cancel();
            }
        });


        // A known length, meaning anything but -1, selects a horizontal bar.
        if (contentLength!=-1)
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        else
            mProgressDialog.setProgressStyle(android.R.attr.progressBarStyleSmallTitle);
        mProgressDialog.setCancelable(true);

        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
            public void onCancel(DialogInterface dialog)
            {
            }
        });
        mProgressDialog.show();
        SetProgress(0);
    }
    public String getMessage(Context c, String Code)
    {
        return getResourceMessage(c, Code).RESOURCE_TEXT;
    }
    /**
     * Reads the row for Code; with no row or a failed read, an empty ResourceMessages is returned.
     * The cursor is handed back to the helper in either case.
     */
    public ResourceMessages getResourceMessage(Context c, String Code) {
        ResourceMessagesDB bd= new ResourceMessagesDB(c);
        Cursor cr=bd.FetchResourceMessages(Code);
        ResourceMessages message=new ResourceMessages();

        try {
            if (cr!=null) {
                if (cr.getCount()>0) {
                    message.RESOURCE_CODE = MainDB.getString(cr,"RESOURCE_CODE");
                    message.RESOURCE_TEXT = MainDB.getString(cr,"RESOURCE_TEXT");
                }
            }
        }
        catch(Exception ex) {

        }
        bd.cursorDeactivate(cr);
        return message;
    }
    /**
     * Runs on the main thread, from the dialog button or from SetProgress. The listener is told
     * first, then cancel(true) interrupts the background read. All steps share one try, so an
     * exception at any step skips the steps after it.
     */
    private void Cancel()
    {
        try {
            if (listner != null)
                listner.oncancel();
            cancel(true);

            filePath.delete();
            mNotifyManager.cancel(UniqueID);
            Constants.DownloadingFiles.remove( UniqueID);
            mWakeLock.release();
        }
        catch (Exception ex)
        {

        }
    }
    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        SetProgress(progress[0]);

    }
    /**
     * Sets both the dialog and the notification to Progress out of 100.
     */
    void SetProgress(int Progress)
    {

        boolean destroyed=false;
        try
        {
            // A context that is not an Activity throws here, which leaves destroyed false.
            destroyed= ((Activity)context).isDestroyed();
        }
        catch (Exception ex)
        {
        }
        try {
            // A destroyed Activity cancels the whole download instead of updating the UI.
            if (destroyed)
                Cancel();
            else {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.setIndeterminate(false);
                    mProgressDialog.setMax(100);

                    mProgressDialog.setProgress(Progress);
                }
                if (UniqueID != 0) {
                    mBuilder.setProgress(100, Progress, false);
                    mNotifyManager.notify(UniqueID, mBuilder.build());
                }
            }
        }
        catch (Exception ex)
        {

        }

    }
    @Override
    protected void onPostExecute(String result) {

        try {
            mNotifyManager.cancel(UniqueID);
            Constants.DownloadingFiles.remove(UniqueID);
            // Any non-null result, including an exception text, only triggers onError; the text
            // itself is not passed on.
            if (result != null) {
                if (listner != null)
                    listner.onError();
            } else {
                if (listner != null)
                    listner.onCompleted(filePath);
            }
            try {
                if (mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
            }
            catch (Exception ignored)
            {
            }

            mWakeLock.release();

        }
        catch (Exception ex)
        {

        }
    }

    /**
     * Runs instead of onPostExecute after cancel(true). When Cancel started the cancellation, it
     * has already handled the listener, file and wake lock.
     */
    @Override
    protected void onCancelled() {
        try {
            if (mProgressDialog.isShowing())
                mProgressDialog.dismiss();
        }
        catch (Exception ex)
        {}
        mNotifyManager.cancel(UniqueID);
        super.onCancelled();


    }
    public String replaceAll(String str)
    {
        // The regex matches a literal backslash followed by n, so stored messages written with
        // "\n" escapes display real line breaks.
        return str.replaceAll("\\\\n", "\n");
    }
}
