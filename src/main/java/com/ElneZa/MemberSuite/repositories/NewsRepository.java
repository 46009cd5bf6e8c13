/*
 * Downloads the file linked from a news feed item into the app's cache and reports the resulting
 * file name to a caller-supplied Handler. downloadFile must be called first, because it stores the
 * context, user ID, feed item and Handler in fields that every later step and callback reads. The
 * direct path hands the URL to a DownloadTask, whose onCompleted callback posts a message. The
 * web-service path chains two requests: runPdfAPI copies endpoint settings into static Constants
 * and calls getPDF. runPdfDownload then parses the reply, writes the file on a background thread
 * and posts the same "file_name" message.
 */
package com.ElneZa.MemberSuite.repositories;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.MimeTypeMap;

import com.ElneZa.MemberSuite.InternetCall.DownloadTask;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.NewsFeedInfo;
import com.ElneZa.MemberSuite.bean.NewsPDFInfo;
import com.ElneZa.MemberSuite.parser.NewsPDFDownloadParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;

import java.io.File;

/**
 * One instance holds the state of a single download, so a second downloadFile call overwrites the
 * fields that pending callbacks from the first call still read.
 */
public class NewsRepository implements DownloadTask.DownloadTaskListner {
    private Context context;
    private String TAG = "NewsRepository";
    private Handler pdfHandler;
    private String userID;
    private NewsFeedInfo feedInfo;
    private NewsPDFInfo pdfInfo;

    public  void downloadFile(Context context, String userID, NewsFeedInfo feedInfo, Handler pdfHandler) {
        this.context = context;
        this.userID = userID;
        this.pdfHandler = pdfHandler;
        this.feedInfo = feedInfo;

        // Both branches call downloadNormalFile, so SECURITY_LEVEL does not change which path
        // runs.
        if (feedInfo != null && feedInfo.getSECURITY_LEVEL() > 0) {
            downloadNormalFile();
        } else {
            downloadNormalFile();
        }
    }

    private void downloadNormalFile() {
        // fileNameOnly keeps only the last path segment of the name taken from the URL, so the
        // cache file lands directly in the cache directory.
        String fileName = fileNameOnly(CommonFunctions.getFileNameFromURL(feedInfo.getLINK_URL()));
        String extension = CommonFunctions.getFileExtensionFromUrl(feedInfo.getLINK_URL());
        if (extension != null) {
            String ext = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            // The fallback runs only when Android knows no MIME type for the URL's extension; if
            // getMimeType then reports something containing "pdf", a name like "report" becomes
            // "report.pdf".
            if (!CommonFunctions.HasValue(ext)) {
                String mimeType = CommonFunctions.getMimeType(feedInfo.getLINK_URL());
                if (CommonFunctions.HasValue(mimeType)) {
                    if (mimeType.contains("pdf")) {
                        fileName = fileName + ".pdf";
                    }
                }
            }
        }

        File file = CommonFunctions.GetCatcheFilePathWithoutUpdate(fileName, context);
        // The task reports back through this class's DownloadTaskListner methods; onCompleted is
        // the one that notifies the Handler.
        DownloadTask dt = new DownloadTask(context, file, 0);
        dt.SetListner(this);
        dt.execute(feedInfo.getLINK_URL());
    }

    @Deprecated
    private void getPDF_API() {
        WSResponce wsResponce = new WSResponce(context);

        WSRequest request = new WSRequest(Constants.WSUrl + "/" + "GetData", "",
                runPdfAPI, WSResponce.METHOD_POST);
        String requestBody = CommonFunctions.getRequestBody(context.getString(R.string.GetPDF_API_CNG),
                "", "");
        request.AddParameters("request body", requestBody);
        request.SetUploadJsonResponce(true);
        request.SetReadResponse(true);
        wsResponce.AddRequest(request);
        wsResponce.Start();
    }

    private void getPDF(String POST_ID) {
        // Without a user ID the context is cast to BaseActivity to start login, so callers must
        // pass a BaseActivity as the context.
        if (CommonFunctions.HasValue(userID)) {
            WSResponce wsResponce = new WSResponce(context);

            // The URL, username and password come from Constants fields filled by runPdfAPI, so
            // this request depends on that response arriving first.
            WSRequest request = new WSRequest(Constants.API_URL_PDF, "",
                    runPdfDownload, WSResponce.METHOD_POST);
            String requestBody = CommonFunctions.getPDFDownloadParam(POST_ID, Constants.USERNAME_PDF,
                    Constants.PASSWORD_PDF);
            request.AddParameters("request body", requestBody);
            request.SetUploadJsonResponce(false);
            request.SetReadResponse(true);
            request.SetAddSOAP_Header(false);
            wsResponce.AddRequestWihthoutHeader(request);
            wsResponce.Start();
        } else {
            ((BaseActivity) context).startLoginActivityForResult();
        }
    }

    private RunnableResponse runPdfAPI = new RunnableResponse() {
        @Override
        public void run() {
            // A non-empty response containing "ERROR_MESSAGE" stops here without sending any
            // message to pdfHandler.
            if (CommonFunctions.HasValue(Response)) {
                if (!Response.contains("ERROR_MESSAGE")) {
                    // These values are written to static fields, so they are shared by every
                    // instance and remain set for later downloads.
                    Constants.API_URL_PDF = CommonFunctions.GetFieldFromXML(Response, "API_URL");
                    Constants.USERNAME_PDF = CommonFunctions.GetFieldFromXML(Response, "USERNAME");
                    Constants.PASSWORD_PDF = CommonFunctions.GetFieldFromXML(Response, "PASSWORD");
                    Constants.RESPONSE_OBJECT_PDF = CommonFunctions.GetFieldFromXML(Response, "RESPONSE_OBJECT");
                    if (CommonFunctions.HasValue(Constants.API_URL_PDF)) {
                        getPDF(feedInfo.getEXT_ID());
                    }
                }
            }
        }
    };

    private RunnableResponse runPdfDownload = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                Response = Response.replace("xsi:type=\"xsd:string\"", "");
                // The element name is built from RESPONSE_OBJECT_PDF plus "Result"; for example, a
                // value "GetFile" looks up "GetFileResult".
                String strResult = CommonFunctions.GetFieldFromXML(Response, "" + Constants.RESPONSE_OBJECT_PDF + "Result");
                NewsPDFDownloadParser parser = new NewsPDFDownloadParser(strResult);
                pdfInfo = parser.GetList();
                if (pdfInfo != null) {
                    final String pdfFileName = fileNameOnly(pdfInfo.getFileName());
                    if (CommonFunctions.HasValue(pdfFileName)) {
                        // The file is written on a new thread rather than inside the response
                        // callback; the Handler then delivers the message on its own thread.
                        new Thread() {
                            public void run() {
                                CommonFunctions.stringtopdf(pdfInfo.getFileData(), pdfFileName, context);
                                AndroidLog.e(TAG, "file created successfully...");
                                Message message = new Message();
                                Bundle bundle = new Bundle();
                                bundle.putString("file_name", pdfFileName);
                                message.setData(bundle);
                                pdfHandler.sendMessage(message);
                            }
                        }.start();
                    }
                }
            } else {
                // An empty response posts an empty message with what 0, while success posts a
                // Bundle carrying "file_name".
                pdfHandler.sendEmptyMessage(0);
            }
        }
    };

    /**
     * Returns null for null. Otherwise File.getName yields the last segment, so "a/b/c.pdf" gives
     * "c.pdf", and "." or ".." give an empty string.
     */
    private static String fileNameOnly(String name) {
        if (name == null) {
            return null;
        }
        String baseName = new File(name).getName();
        if (baseName.equals(".") || baseName.equals("..")) {
            return "";
        }
        return baseName;
    }

    @Override
    public void onCompleted(File file) {
        AndroidLog.e(TAG, "file downloaded successfully...");
        Message message = new Message();
        Bundle bundle = new Bundle();
        // The same "file_name" key is used on the web-service path, so one Handler can treat both
        // kinds of result the same way.
        bundle.putString("file_name", file.getName());
        message.setData(bundle);
        pdfHandler.sendMessage(message);
    }

    @Override
    public void onError() {

    }

    @Override
    public void oncancel() {

    }

    @Override
    public void onDismiss() {

    }
}
