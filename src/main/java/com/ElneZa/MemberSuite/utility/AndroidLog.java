package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * This is a wrapper class for android logging. It provides methods similar
 * to the android.util.Log package
 *
 */
public class AndroidLog {
    /**
     * Built once from Globals when the class loads. Call setPrefix after Globals.FOLDER_NAME or
     * APP_NAME change, or logs keep the old prefixes.
     */
    public static String MSG_PREFIX = "[" + Globals.FOLDER_NAME + "] ";
    public static String TAG_PREFIX = "[" + Globals.APP_NAME + "] ";

    public static void setPrefix() {
        MSG_PREFIX = "[" + Globals.FOLDER_NAME + "] ";
        TAG_PREFIX = "[" + Globals.APP_NAME + "] ";
    }

    /**
     * Does nothing unless Globals.DEBUG is set. Logs toString, the cause's message and the
     * message, then one line per stack frame as "class - method - line".
     */
    public static void printStackTrace(String TAG, Exception e) {
        if (Globals.DEBUG) {
            if (e != null) {
                if (e.getStackTrace() != null) {
                    StringBuilder buff = new StringBuilder();

                    StackTraceElement[] arr = e.getStackTrace();

                    if (e.toString() != null)
                        e(TAG, "------ " + e.toString() + " -----");
                    if (e.getCause() != null)
                        e(TAG, "------ " + e.getCause().getMessage() + " -----");
                    if (e.getMessage() != null)
                        e(TAG, "------ " + e.getMessage() + " -----");

                    for (StackTraceElement element : arr) {
                        buff.append(element.getClassName()).append(" - ").append(element.getMethodName()).append(" - ").append(element.getLineNumber());
                        e(TAG, buff.toString());
                        // Reset after every frame so each log line holds exactly one frame.
                        buff = new StringBuilder();
                    }
                }
            }
        }
    }

    /**
     * Send a VERBOSE log message.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void v(String tag, String msg) {
        // Like every logging method here, this is a no-op unless Globals.DEBUG is set.
        if (Globals.DEBUG) {
            Log.v(TAG_PREFIX + tag, MSG_PREFIX + msg);
        }
    }

    /**
     * Send a DEBUG log message.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void d(String tag, String msg) {
        if (Globals.DEBUG) {
            Log.d(TAG_PREFIX + tag, MSG_PREFIX + msg);
        }
    }

    /**
     * Send a INFO log message.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void i(String tag, String msg) {
        if (Globals.DEBUG) {
            Log.i(TAG_PREFIX + tag, MSG_PREFIX + msg);
        }
    }

    /**
     * Send a WARN log message.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void w(String tag, String msg) {
        if (Globals.DEBUG) {
            Log.w(TAG_PREFIX + tag, MSG_PREFIX + msg);
        }
    }

    /**
     * Send an ERROR log message.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void e(String tag, String msg) {
        if (Globals.DEBUG) {
            Log.e(TAG_PREFIX + tag, MSG_PREFIX + msg);
        }
    }

    /**
     * Send a VERBOSE log message and log the exception.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    public static void v(String tag, String msg, Throwable tr) {
        if (Globals.DEBUG) {
            Log.v(TAG_PREFIX + tag, MSG_PREFIX + msg, tr);
        }
    }

    /**
     * Send a DEBUG log message and log the exception.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    public static void d(String tag, String msg, Throwable tr) {
        if (Globals.DEBUG) {
            Log.d(TAG_PREFIX + tag, MSG_PREFIX + msg, tr);
        }
    }

    /**
     * Send an INFO log message and log the exception.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    public static void i(String tag, String msg, Throwable tr) {
        if (Globals.DEBUG) {
            Log.i(TAG_PREFIX + tag, MSG_PREFIX + msg, tr);
        }
    }

    /**
     * Send a WARN log message and log the exception.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    public static void w(String tag, String msg, Throwable tr) {
        if (Globals.DEBUG) {
            Log.w(TAG_PREFIX + tag, MSG_PREFIX + msg, tr);
        }
    }

    /**
     * Send an ERROR log message and log the exception.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    public static void e(String tag, String msg, Throwable tr) {
        if (Globals.DEBUG) {
            Log.e(TAG_PREFIX + tag, MSG_PREFIX + msg, tr);
        }
    }
/*Writing logs to a file*/
    /**
     * Append a log message to file.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param text The message you would like logged.
     * @param ex Exception
     */
    synchronized public static void appendLog(String tag, String text,Exception ex) {
        // ex must not be null, since its message is read without a check.
        appendLog(TAG_PREFIX + tag, Globals.FOLDER_NAME + " : "+ text +"  "+ex.getMessage());
    }

    /**
     * Append a log message to file.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param text The message you would like logged.
     */
    synchronized public static void appendLog(String tag, String text) {
        // Writes to logcat and to a file, but only with DEBUG set. The file is written only while
        // external storage is mounted.
        if (Globals.DEBUG) {
            Log.e(TAG_PREFIX + tag, MSG_PREFIX + " : " + text);
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                //Create log file in app folder
                File logDir = new File(Globals.FOLDER_MAIN_DIR, Globals.FOLDER_NAME + "/V" + Globals.APP_VERSION);
                if (!logDir.exists()) {
                    logDir.mkdirs();
                }
                // The file name starts with a space. deleteLogfile and shareLogFile build the same
                // name, so all three must change together.
                File logFile = new File(logDir + "/ Log.txt");

                if (!logFile.exists()) {
                    try {
                        logFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    //BufferedWriter for performance, true to set append to file flag
                    BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
                    // Line format: "yyyy-MM-dd HH:mm:ss tag = text" ending in CRLF.
                    buf.append(getDate() + " " + tag + " = " + text + "\r\n");
                    buf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same file logic as appendLog, but writes to GPSLocationLogs.txt and sends nothing to logcat.
     */
    synchronized public static void appendLog_Location(String tag, String text) {
        if (Globals.DEBUG) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                //Create log file in app folder
                File logDir = new File(Globals.FOLDER_MAIN_DIR, Globals.FOLDER_NAME + "/V" + Globals.APP_VERSION);
                if (!logDir.exists()) {
                    logDir.mkdirs();
                }
                File logFile = new File(logDir + "/GPSLocationLogs.txt");
                if (!logFile.exists()) {
                    try {
                        logFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    //BufferedWriter for performance, true to set append to file flag
                    BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
                    buf.append(getDate() + " " + tag + " = " + text + "\r\n");
                    buf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A new SimpleDateFormat on each call avoids sharing that non-thread-safe class. Uses the
     * device's default time zone.
     */
    static String getDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Ignores DEBUG and removes only the current version's log file. Older version folders are
     * left alone.
     */
    public static void deleteLogfile() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File logDir = new File(Globals.FOLDER_MAIN_DIR, Globals.FOLDER_NAME + "/V" + Globals.APP_VERSION);
            if (logDir.exists()) {
                File logFile = new File(logDir + "/ Log.txt");
                if (logFile.exists())
                    logFile.delete();
            }
        }
    }

    /**
     * Offers the current version's log file through a share chooser. If storage is unmounted or
     * the file is missing, nothing happens.
     */
    public static void shareLogFile (Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File logDir = new File(Globals.FOLDER_MAIN_DIR, Globals.FOLDER_NAME + "/V" + Globals.APP_VERSION);
            if (logDir.exists()) {
                File file = new File(logDir + "/ Log.txt");
                if (file.exists()) {
                    Intent email = new Intent(Intent.ACTION_SEND_MULTIPLE, Uri.parse("mailto:"));
                    email.putExtra(Intent.EXTRA_SUBJECT, "Log File");
                    email.putExtra(Intent.EXTRA_TEXT, "PFA log file");
                    Uri uri = FileProvider.getUriForFile(context, "com.fra.provider",file);
                    // Lets the receiving app read the content URI without holding storage
                    // permission.
                    email.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    ArrayList<Uri> uris = new ArrayList<Uri>();
                    uris.add(uri);
                    email.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    email.setType("text/plain");
                    context.startActivity(Intent.createChooser(email, "Share via"));
                }
            }
        }
    }
}
