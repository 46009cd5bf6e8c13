/*
 * Builds and drives one row of the resource library list for a single GetResLib record, which
 * every handler reads and updates in place. bindData inflates the row and paints its title,
 * description, thumbnail and favourite, new and downloaded icons. A tap on the row goes through
 * storage, login and in-progress checks, then either opens a URL resource in a web view or reaches
 * openDocument and DownloadFile. The class listens to DownloadTask, so a finished download is
 * recorded on the server and in local tables and then opened. The star posts a favourite toggle,
 * and callManageUserWS uploads pending favourites, then fetches server changes since the last
 * saved date.
 */
package com.ElneZa.MemberSuite.ResourceLibrary;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.GetFavDownloadResLibDB;
import com.ElneZa.MemberSuite.Databases.GetResLibDB;
import com.ElneZa.MemberSuite.Databases.ManageUserResDB;
import com.ElneZa.MemberSuite.InternetCall.DownloadTask;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.GetResLib;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.CustomToast;
import com.ElneZa.MemberSuite.utility.FileProvider;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.bumptech.glide.Glide;

import java.io.File;

public class ResourceViewBinder implements DownloadTask.DownloadTaskListner {
    private final Context context;
    private final MainFragment mainFragment;
    /**
     * The single record this row shows; the web-service callbacks change its FAVOURITE and
     * DOWNLOADED flags and then call updateData so the icons follow.
     */
    private final GetResLib selectedResourceObj;
    private ImageView imgImage;
    private TextView txtTitle;
    private TextView txtDesc;
    private ImageView imgDownload;
    private ImageView img_favorite;
    private View view;
    private View rootView;
    private View devider;
    private ImageView imgLock;
    private ImageView imgNew;
    /**
     * These two strings are passed as the column argument to updateStatus, so the favourite and
     * downloaded callbacks change different flags in the same tables.
     */
    private String FAVOURITE = "FAVOURITE";
    private String DOWNLOADED = "DOWNLOADED";

    public static boolean isResourceLibOpen;
    public static GetResLib openedResourceObj;

    /**
     * Only stores references, so bindData must run before anything that touches the views,
     * including the web-service callbacks, which call updateData.
     */
    public ResourceViewBinder(Context context, MainFragment mainFragment, GetResLib listData) {
        this.context = context;
        this.mainFragment = mainFragment;
        selectedResourceObj = listData;
    }

    /**
     * The order matters: updateData writes into the views that initializeView has just looked up,
     * and each call inflates a fresh row.
     */
    public View bindData() {
        initializeView();
        updateData();
        return view;
    }

    private void initializeView() {
        // Inflated with no parent, so the row is not attached here; the caller adds the returned
        // view to its own list.
        view = LayoutInflater.from(context).inflate(R.layout.item_list_res_lib_home, null, false);
        devider = view.findViewById(R.id.viewLine);
        txtTitle = (TextView) view.findViewById(R.id.txt_title);
        txtTitle.setTag("donotchangefont");
        txtDesc = (TextView) view.findViewById(R.id.txt_desc);
        txtDesc.setTag("donotchangefont");
        imgImage = (ImageView) view.findViewById(R.id.img_file);
        imgLock = view.findViewById(R.id.img_lock);
        img_favorite = (ImageView) view.findViewById(R.id.img_favorite);
        imgNew = view.findViewById(R.id.img_new);
        imgDownload = (ImageView) view.findViewById(R.id.img_download);

        // The star and the whole row get separate listeners, so a tap on the star toggles the
        // favourite without opening the resource.
        img_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performFavorite(selectedResourceObj);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(selectedResourceObj);
            }
        });
    }

    private void updateData() {
        GetResLib obj = selectedResourceObj;
        String title = obj.TITLE;
        // A missing thumbnail becomes an empty string before it is handed to Glide.
        String thumbnail = CommonFunctions.HasValue(obj.THUMBNAIL) ? obj.THUMBNAIL : "";
        boolean hasDesc = CommonFunctions.HasValue(obj.DESCRIPTION);

        // The description view is set to GONE rather than INVISIBLE, so an item without text takes
        // no space for it.
        if (hasDesc) {
            txtDesc.setText(obj.DESCRIPTION);
            txtDesc.setVisibility(View.VISIBLE);
        } else {
            txtDesc.setVisibility(View.GONE);
        }

        if (obj.FAVOURITE) {
            // The favourite icon is shown in the brand colour; mutate() gives this copy its own
            // state, so changes are not shared with other drawables loaded from the same resource.
            Drawable unwrappedDrawable = mainFragment.GetDrawable(R.drawable.ic_star_2, Constants.brandcolor);
            Drawable wrappedDrawable = unwrappedDrawable.mutate();
            img_favorite.setImageDrawable(wrappedDrawable);
        } else
            img_favorite.setImageResource(R.drawable.ic_favorite);

        txtTitle.setText(title);

        Glide.with(imgImage).load(thumbnail).into(imgImage);

        imgNew.setVisibility(obj.ISNEW ? View.VISIBLE : View.GONE);
        File f = obj.RESOURCE_PATH;

        // Downloaded and not downloaded use the same ic_download image and differ only by the
        // brand-colour tint.
        if (obj.DOWNLOADED) {
            Drawable unwrappedDrawable = mainFragment.GetDrawable(R.drawable.ic_download, Constants.brandcolor);
            Drawable wrappedDrawable = unwrappedDrawable.mutate();
            imgDownload.setImageDrawable(wrappedDrawable);
        } else
            imgDownload.setImageResource(R.drawable.ic_download);
    }

    /**
     * Without storage permission the click only asks for it and stops, so the user has to tap
     * again once it is granted.
     */
    private void onItemClick(GetResLib obj) {
        if (!CommonActivity.isStorageGranted()) {
            mainFragment.requestStoragePermission();
            return;
        }
        performOnClickImage(obj);
    }

    private void performOnClickImage(GetResLib obj) {
        // An empty user ID sends the user to login, and nothing is opened or logged until then.
        if (!CommonFunctions.HasValue(mainFragment.GetUserID())) {
            mainFragment.startLoginActivityForResult();
            return;
        }
        // The click is logged before the in-progress check, so a tap that only shows the "already
        // downloading" alert is still counted.
        updateDetailAnalytics(selectedResourceObj);

        // DownloadingFiles is looked up by the numeric resource ID; a non-null entry means a
        // download is running, so a second one is refused. A RESOURCE_ID that is not a whole
        // number makes parseInt throw here.
        if (Constants.DownloadingFiles.get(Integer.parseInt(selectedResourceObj.RESOURCE_ID)) != null) {
            mainFragment.ShowAlert(CommonActivity.getMessage(context, "APP_File_AlreadyDwld"));
        } else {
            mainFragment.SubCode = mainFragment.getSubCodeValue(selectedResourceObj, selectedResourceObj.RESOURCE_ID);
            File f = selectedResourceObj.RESOURCE_PATH;

            // URL resources are never downloaded: the server is told the item counts as
            // downloaded, ISNEW is cleared, the stored local path is emptied and the link opens in
            // the web view.
            if (selectedResourceObj.RESOURCE_TYPE.equalsIgnoreCase("URL")) {
                downloadFile = false;
                UpdateResourceStatus(DOWNLOADED);
                GetResLibDB db = new GetResLibDB(context);
                db.updateISNEW(selectedResourceObj.RESOURCE_ID);
                db.close();
                GetFavDownloadResLibDB dbFav = new GetFavDownloadResLibDB(context);
                dbFav.updateLocalFilePath(selectedResourceObj.RESOURCE_ID, "");
                dbFav.close();
                mainFragment.openURLInWebView(selectedResourceObj.RESOURCE_URL, selectedResourceObj.TITLE);
            } else if (selectedResourceObj.ISNEW && selectedResourceObj.DOWNLOADED) {
                mainFragment.showAlertWithTwoButton(CommonActivity.getMessage(context, "alertNewLibFile"), new CustomDialog.AlertTwoButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        downloadFile = true;
                        performDownloadFIle();
                    }

                    @Override
                    public void onNegativeButtonClick(Dialog dialog) {
                        // Declining reopens the previously saved copy from LOCAL_FILE_PATH, in the
                        // resource's own folder; if no row or no file is found, nothing is shown.
                        dialog.dismiss();
                        // open the previously downloaded copy if it still exists
                        File file = null;
                        GetFavDownloadResLibDB db = new GetFavDownloadResLibDB(context);
                        Cursor cursor = db.getResourceIdCursor(selectedResourceObj.RESOURCE_ID);
                        if (cursor != null && cursor.moveToFirst()) {
                            String filePath = GetFavDownloadResLibDB.getString(cursor, "LOCAL_FILE_PATH");
                            file = new File(selectedResourceObj.RESOURCE_PATH.getParentFile(), filePath);
                        }
                        db.close();
                        if (file != null && file.exists()) {
                            openFileInApp(file);
                        }
                    }
                });
            } else {
                performDownloadFIle();
            }
        }
    }

    /**
     * When true, openDocument ignores an existing local file and downloads again; the URL path and
     * onCompleted reset it to false.
     */
    protected boolean downloadFile = false;

    /**
     * Checks login again because it is also reached from the dialog callback, then always asks
     * openDocument to download.
     */
    void performDownloadFIle() {
        if (!CommonFunctions.HasValue(mainFragment.GetUserID())) {
            mainFragment.startLoginActivityForResult();
            return;
        }
        openDocument(true);
    }

    /**
     * The obj argument is not read: the toggle uses selectedResourceObj, sending "0" when it is
     * already a favourite and "1" when it is not.
     */
    private void performFavorite(GetResLib obj) {
        if (!CommonFunctions.HasValue(mainFragment.GetUserID())) {
            mainFragment.startLoginActivityForResult();
            return;
        }
        if (CommonFunctions.checkNetworkRechability(context))
            callFavoriteAction(selectedResourceObj, selectedResourceObj.FAVOURITE ? "0" : "1");
        else
            mainFragment.ShowAlert(CommonActivity.getMessage(context, "internetUnavailable"));
    }

    private void callFavoriteAction(GetResLib obj, String value) {
        // The requested value is kept on the callback object, so resFavorite can tell which state
        // the server accepted when the reply arrives.
        resFavorite.object = value;
        WSResponce wsResponce = new WSResponce(context);
        WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", resFavorite, WSResponce.METHOD_POST);
        // The body also carries the current downloaded flag as "1" or "0", so this update sends
        // both flags, not just the favourite.
        String body = CommonFunctions.getResourceUpdateParam(obj.RESOURCE_ID, value, obj.DOWNLOADED ? "1" : "0");
        request.AddParameters("request body", CommonFunctions.getRequestBody(context.getString(R.string.manageUserResources), "", "", body));
        request.SetUploadJsonResponce(true);
        wsResponce.AddRequest(request);
        wsResponce.Start();
    }

    private RunnableResponse resFavorite = new RunnableResponse() {

        @Override
        public void run() {
            // Runs when the favourite request returns; only an ERROR_MESSAGE of "success" changes
            // any state, and any other text is shown to the user as an alert.
            if (CommonFunctions.HasValue(Response)) {
                try {
                    String error = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                    if (error.equalsIgnoreCase("success")) {
                        // The object is updated before insertResource, so a newly inserted row
                        // already holds the new favourite value.
                        selectedResourceObj.FAVOURITE = resFavorite.object.toString().equals("1");
                        GetFavDownloadResLibDB manageUserResDB = new GetFavDownloadResLibDB(context);
                        int updateCount = manageUserResDB.updateStatus(selectedResourceObj.RESOURCE_ID, (String) resFavorite.object, FAVOURITE);
                        // updateStatus returns the number of rows it changed; zero means this
                        // resource has no row yet, so the whole record is inserted instead.
                        if (updateCount == 0) {
                            manageUserResDB.insertResource(selectedResourceObj);
                        }
                        manageUserResDB.close();
                        GetResLibDB getResLibDB = new GetResLibDB(context);
                        getResLibDB.updateStatus(selectedResourceObj.RESOURCE_ID, (String) resFavorite.object, FAVOURITE);
                        getResLibDB.close();
                        // Repaints the icons from the updated object without inflating the row
                        // again.
                        updateData();
                    } else {
                        mainFragment.ShowAlert(error);
                    }
                    Response = "";
                } catch (Exception e) {
                }
            }
        }
    };

    /**
     * Decision order: an existing local file opens directly unless downloadFile forces a fresh
     * copy. Otherwise audio and video get a preview/download choice, URL resources open in the web
     * view, and every other type is downloaded.
     */
    void openDocument(boolean isDownload) {
        File f = selectedResourceObj.RESOURCE_PATH;
        // All three conditions are needed: for example, a file on disk with DOWNLOADED false, or
        // with downloadFile true after the "new version" prompt, is downloaded again.
        if (f.exists() && selectedResourceObj.DOWNLOADED && !downloadFile) {
            openFileInApp(f);
        } else if (isDownload) {
            if (selectedResourceObj.RESOURCE_TYPE.equalsIgnoreCase("AUDIO") ||
                    selectedResourceObj.RESOURCE_TYPE.equalsIgnoreCase("VIDEO")) {
                CustomDialog customDialog = new CustomDialog();
                // The three labels are Preview, Download and Cancel; the listener below handles
                // the positive choice as a streamed preview and the negative one as a download.
                customDialog.showAlertWithThreeButton(context, "", CommonActivity.getMessage(context, "alertMediaFile"),
                        CommonActivity.getMessage(context, "APP_Preview"), CommonActivity.getMessage(context, "APP_Download"),
                        CommonActivity.getMessage(context, "APP_Cancel"), new CustomDialog.AlertTwoButtonListener() {
                            @Override
                            public void onPositiveButtonClick(Dialog dialog) {
                                dialog.dismiss();
                                String type = selectedResourceObj.RESOURCE_TYPE;
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    if (type.equalsIgnoreCase("AUDIO")) {
                                        // Spaces in the remote URL become %20 before parsing; the
                                        // item is streamed through ACTION_VIEW with a generic
                                        // audio or video type, so nothing is saved.
                                        intent.setDataAndType(Uri.parse(selectedResourceObj.RESOURCE_URL.replace(" ", "%20")), "audio/*");
                                    } else {
                                        intent.setDataAndType(Uri.parse(selectedResourceObj.RESOURCE_URL.replace(" ", "%20")), "video/*");
                                    }
                                    context.startActivity(intent);
                                } catch (ActivityNotFoundException anfe) {
                                    // A device with no app for this media type gets an alert
                                    // instead of a crash.
                                    mainFragment.ShowAlert(CommonActivity.getMessage(context, "APP_No_app_found"));
                                }

                            }

                            @Override
                            public void onNegativeButtonClick(Dialog dialog) {
                                dialog.dismiss();
                                DownloadFile();
                            }
                        });
            } else if (selectedResourceObj.RESOURCE_TYPE.equalsIgnoreCase("URL")) {
                // Same steps as the URL branch in performOnClickImage, but here the local path is
                // cleared in GetResLibDB and ISNEW in ManageUserResDB.
                downloadFile = false;
                UpdateResourceStatus(DOWNLOADED);
                GetResLibDB db = new GetResLibDB(context);
                db.updateLocalFilePath(selectedResourceObj.RESOURCE_ID, "");
                db.close();
                new ManageUserResDB(context).updateISNEW(selectedResourceObj.RESOURCE_ID);
                mainFragment.openURLInWebView(selectedResourceObj.RESOURCE_URL, selectedResourceObj.TITLE);
            } else {
                DownloadFile();
            }
        } else {
            // With isDownload false and no usable local file, nothing opens; only a missing
            // connection is reported.
            if (!CommonFunctions.checkNetworkRechability(context)) {
                mainFragment.ShowAlert(CommonActivity.getMessage(context, "internetUnavailable"));
            }
        }
    }

    /**
     * The Column argument is not read; every call reports the resource as downloaded by sending
     * "1".
     */
    public void UpdateResourceStatus(String Column) {
        callDownloadAction(selectedResourceObj, "1");
    }

    private void callDownloadAction(GetResLib obj, String value) {
        runDownloaded.object = value;
        WSResponce wsResponce = new WSResponce(context);
        WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runDownloaded, WSResponce.METHOD_POST);
        // The current favourite flag is sent along with the downloaded value, mirroring
        // callFavoriteAction with the two fields swapped.
        String body = CommonFunctions.getResourceUpdateParam(obj.RESOURCE_ID, obj.FAVOURITE ? "1" : "0", value);
        request.AddParameters("request body", CommonFunctions.getRequestBody(context.getString(R.string.manageUserResources), "", "", body));
        request.SetUploadJsonResponce(true);
        wsResponce.AddRequest(request);
        wsResponce.Start();
    }

    private RunnableResponse runDownloaded = new RunnableResponse() {

        @Override
        public void run() {
            // Unlike resFavorite, this callback calls super.run() first and has no try/catch
            // around the parsing.
            super.run();
            if (CommonFunctions.HasValue(Response)) {
                String error = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                if (error.equalsIgnoreCase("success")) {
                    // DOWNLOADED becomes true only when the stored value is "1", which is the only
                    // value UpdateResourceStatus sends.
                    selectedResourceObj.DOWNLOADED = runDownloaded.object.toString().equals("1");
                    GetFavDownloadResLibDB manageUserResDB = new GetFavDownloadResLibDB(context);
                    int updateCount = manageUserResDB.updateStatus(selectedResourceObj.RESOURCE_ID, (String) runDownloaded.object, DOWNLOADED);
                    // As in resFavorite, a zero update count means there is no local row yet, so
                    // the full record is inserted.
                    if (updateCount == 0) {
                        manageUserResDB.insertResource(selectedResourceObj);
                    }
                    manageUserResDB.close();
                    GetResLibDB getResLibDB = new GetResLibDB(context);
                    getResLibDB.updateStatus(selectedResourceObj.RESOURCE_ID, (String) runDownloaded.object, DOWNLOADED);
                    getResLibDB.close();
                    updateData();
                } else {
                    mainFragment.ShowAlert(error);
                }
                Response = "";
            }
        }
    };

    /**
     * With isGet false it uploads favourites not yet sent; with true it fetches the user's
     * records. Both stop early, closing the database, when offline or logged out.
     */
    void callManageUserWS(boolean isGet) {
        ManageUserResDB manageUserResDB = new ManageUserResDB(context);
        if (!CommonFunctions.checkNetworkRechability(context) || !CommonFunctions.HasValue(mainFragment.GetUserID())) {
            manageUserResDB.close();
            return;
        }
        String userId = manageUserResDB.getUserIdFromDB();
        // Rows saved under another user are deleted and the saved date is removed, so the next
        // fetch starts again from the default sentinel date and pulls everything.
        if (!userId.equalsIgnoreCase(mainFragment.GetUserID())) {
            manageUserResDB.DeleteUserRecords();
            AppSharedPref.remove("FEV_DOWN_LAST_UPDATED_DATE");
        }
        String lastUpdated = AppSharedPref.getString("FEV_DOWN_LAST_UPDATED_DATE", "1900-01-01");
        String body = "";
        if (!isGet) {
            body = manageUserResDB.FetchNotUploadedFavResForUser();
        }
        String Url = Constants.WSUrl + (isGet ? "/GetData" : "/InsertUpdateRecord");
        WSResponce wsResponce = new WSResponce(context);
        // The callback depends on the mode: startManageUserData saves the new watermark after a
        // fetch, and startManageUserRes marks uploaded rows and then starts the fetch.
        WSRequest request = new WSRequest(Url, "", isGet ? startManageUserData : startManageUserRes, WSResponce.METHOD_POST);
        String bodyParam = "";
        if (isGet) {
            String filterParam = "";
            // Only a saved date adds a filter: a stored value X gives "LAST_UPDATED>X", while the
            // sentinel default sends an empty filter and asks for all rows.
            if (!lastUpdated.equalsIgnoreCase("1900-01-01")) {
                filterParam = "LAST_UPDATED>" + lastUpdated;
            }
            bodyParam = CommonFunctions.getRequestBody(context.getString(R.string.manageUserResources), filterParam, "");
        } else {
            bodyParam = CommonFunctions.getRequestBody(context.getString(R.string.manageUserResources), "", "", body);
        }
        request.AddParameters("request body", bodyParam);
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(manageUserResDB);
        wsResponce.AddRequest(request);
        // Unlike the favourite and download calls, this request is started with StartInBackGround.
        wsResponce.StartInBackGround();
    }

    private RunnableResponse startManageUserData = new RunnableResponse() {

        @Override
        public void run() {
            try {
                if (isSuccess) {
                    // The newest LAST_UPDATED now in the local table becomes the watermark, so the
                    // next fetch asks only for rows changed after it.
                    AppSharedPref.putString("FEV_DOWN_LAST_UPDATED_DATE",
                            new ManageUserResDB(context).GetLastUpdatedDate());
                }
                Response = "";
            } catch (Exception e) {
            }
        }
    };

    private RunnableResponse startManageUserRes = new RunnableResponse() {

        @Override
        public void run() {
            try {
                if (isSuccess) {
                    // Rows are marked as uploaded only on success, but the fetch below runs either
                    // way, so a failed upload is retried on the next upload call.
                    new ManageUserResDB(context).updateUploadedOnServerField();
                }
                Response = "";
                // Chains the two modes: every upload reply triggers a fetch.
                callManageUserWS(true);
            } catch (Exception e) {
            }
        }
    };

    /**
     * Offline only shows an alert. On a non-Wi-Fi connection a FILE_SIZE above 10 needs
     * confirmation first, for example "12.5" asks and "8" downloads at once; a non-numeric
     * FILE_SIZE makes parseFloat throw.
     */
    void DownloadFile() {
        if (!CommonFunctions.checkNetworkRechability(context))
            mainFragment.ShowAlert(CommonActivity.getMessage(context, "internetUnavailable"));
        else {
            if (!CommonFunctions.checkWifiNetwork(context) && (Float.parseFloat(
                    selectedResourceObj.FILE_SIZE) > 10)) {
                mainFragment.showAlertWithTwoButton(CommonActivity.getMessage(context, "largeFileWithoutWifi"),
                        new CustomDialog.AlertTwoButtonListener() {
                            @Override
                            public void onPositiveButtonClick(Dialog dialog) {
                                dialog.dismiss();
                                download();
                            }

                            @Override
                            public void onNegativeButtonClick(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
            } else {
                download();
            }
        }
    }

    void download() {
        // The file is written to RESOURCE_PATH, the same location openDocument checks, and the
        // resource ID is handed to the task along with it.
        File file = selectedResourceObj.RESOURCE_PATH;
        DownloadTask downloadTask = new DownloadTask(context, file, 0,
                Integer.parseInt(this.selectedResourceObj.RESOURCE_ID));
        // Registering this binder as listener sends the result to onCompleted or onError below.
        downloadTask.SetListner(ResourceViewBinder.this);
        downloadTask.execute(selectedResourceObj.RESOURCE_URL);
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void oncancel() {

    }

    /**
     * Clears the re-download flag, reports the item as downloaded, and stores only the file name,
     * which the "keep old copy" choice later resolves against RESOURCE_PATH's folder. It then
     * clears ISNEW and opens the file.
     */
    @Override
    public void onCompleted(File f) {
        downloadFile = false;
        UpdateResourceStatus(DOWNLOADED);
        GetFavDownloadResLibDB db = new GetFavDownloadResLibDB(context);
        db.updateLocalFilePath(selectedResourceObj.RESOURCE_ID, f.getName());
        db.close();
        new GetResLibDB(context).updateISNEW(selectedResourceObj.RESOURCE_ID);
        openFileInApp(f);
    }

    /**
     * A failed download only shows a toast; no flag or table is changed.
     */
    @Override
    public void onError() {
        new CustomToast().showToast(context, CommonActivity.getMessage(context, "App_Error_dowloading"));
    }

    /**
     * Opens only a file that exists, otherwise it shows "fileNotFound". URL resources go to the
     * web view; other types are matched to a MIME type by file extension and sent to a viewer.
     */
    void openFileInApp(File f) {
        if (f.exists()) {
            if (selectedResourceObj.RESOURCE_TYPE.equalsIgnoreCase("URL")) {
                mainFragment.openURLInWebView(selectedResourceObj.RESOURCE_URL, selectedResourceObj.TITLE);
            } else {
                String mimType = "";
                try {
                    String extension = CommonFunctions.getFileExtensionFromUrl(Uri.fromFile(f).toString());
                    if (extension != null) {
                        // An extension MimeTypeMap does not know yields a null MIME type on the
                        // intent.
                        mimType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    }
                    Intent dataIntent = new Intent(Intent.ACTION_VIEW);
                    dataIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The file is handed over as a URI built by the app's FileProvider class under
                    // the "com.fra.provider" authority, and the read-permission flag lets the
                    // receiving app open it.
                    Uri fileName = FileProvider.getUriForFile(mainFragment.getHomeInstance(), "com.fra.provider", f);
                    dataIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    dataIntent.setDataAndType(fileName, mimType);

                    // PDFs open in the in-app viewer, everything else in an external app
                    if (CommonFunctions.HasValue(extension) && extension.equalsIgnoreCase("pdf")) {
                        // The in-app viewer gets the URI and the title as extras, so the generic
                        // dataIntent built above is only used for non-PDF files.
                        Intent pDFIntent = new Intent(context, PdfViewerActivity.class);
                        pDFIntent.putExtra("uri", fileName);
                        pDFIntent.putExtra("header", selectedResourceObj.TITLE);
                        context.startActivity(pDFIntent);
                    } else {
                        context.startActivity(dataIntent);
                    }
                } catch (ActivityNotFoundException activityException) {
                    // If no installed app can handle the file, the remote URL opens in the web
                    // view instead, with the fixed title "Header".
                    mainFragment.openURLInWebView(selectedResourceObj.RESOURCE_URL, "Header");
                }
            }
        } else {
            mainFragment.ShowAlert(CommonActivity.getMessage(context, "fileNotFound"));
        }
    }

    private void updateDetailAnalytics(GetResLib res) {
        AnalyticsDB analyticsDB = new AnalyticsDB(context);
        // Records one CLICK event for the resource: the selected menu, the resource ID, a GMT
        // timestamp in the shown pattern, the selected source or an empty string, and the title in
        // two fields.
        analyticsDB.InsertAnalytics(AppSharedPref.getSelectedMenu(), "", "", "", "CLICK", res.RESOURCE_ID,
                CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "",
                CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "", "",
                res.TITLE, res.TITLE);
        analyticsDB.close();
    }
}
