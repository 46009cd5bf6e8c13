/*
 * Wraps the resource-library REST calls and the local table of downloaded resources. Each network
 * method builds the API service from the shared Retrofit instance, sends the request
 * asynchronously with the stored resource-library token, and returns a RetrofitCallObject holding
 * the call type, the callback and the arguments it used. Passing that record back to
 * executePendingReq sends the same request again. Database work runs through the Room DAO on new
 * worker threads or an AsyncTask, and callers that pass a Handler learn of completion through an
 * empty message. getResourceFile and createFilePath place downloaded files under the app's
 * DownloadedFiles folder.
 */
package com.ElneZa.MemberSuite.repositories;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MosaicRoomDatabase;
import com.ElneZa.MemberSuite.Databases.reslib.ResLibDao;
import com.ElneZa.MemberSuite.InternetCall.MosaicAPIService;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.reslib.EventDocLibBean;
import com.ElneZa.MemberSuite.bean.reslib.EventRecLibBean;
import com.ElneZa.MemberSuite.bean.reslib.FavoriteBean;
import com.ElneZa.MemberSuite.bean.reslib.ModuleTrackReqBean;
import com.ElneZa.MemberSuite.bean.reslib.RecAccessibleReqBean;
import com.ElneZa.MemberSuite.bean.reslib.RecAccessibleResBean;
import com.ElneZa.MemberSuite.bean.reslib.ReportReqBean;
import com.ElneZa.MemberSuite.bean.reslib.ResLibBean;
import com.ElneZa.MemberSuite.bean.reslib.ResLibCategoryBean;
import com.ElneZa.MemberSuite.bean.reslib.ResLibData;
import com.ElneZa.MemberSuite.bean.reslib.ResLibEventReqDataBean;
import com.ElneZa.MemberSuite.bean.reslib.ResLibEventsBean;
import com.ElneZa.MemberSuite.bean.reslib.ResLibReqDataBean;
import com.ElneZa.MemberSuite.bean.reslib.ResLibSessionBean;
import com.ElneZa.MemberSuite.bean.reslib.ResLibSettingsBean;
import com.ElneZa.MemberSuite.bean.reslib.ResSubCatData;
import com.ElneZa.MemberSuite.bean.reslib.RetrofitCallObject;
import com.ElneZa.MemberSuite.bean.reslib.SingleResLibBean;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

public class ResourceLibRepository {
    /**
     * Log tag, also used by the inner insert task, which reaches it through the enclosing
     * instance.
     */
    private final String TAG = "ResourceLibRepository";

    /**
     * Needs no argument but the token, so the returned record carries only the call type and
     * callback, and a replay through executePendingReq is enough to resend it.
     */
    public RetrofitCallObject retrieveSettings(Callback<ResLibSettingsBean> callback){
        MosaicAPIService service = MosaicApplication.getRetrofitInstance().create(MosaicAPIService.class);
        // The token is read on every call, so a replayed request uses whatever token is stored at
        // replay time, not the one from the first attempt.
        Call<ResLibSettingsBean> call = service.getResSettings(AppSharedPref.getResLibToken());
        // enqueue returns at once; the callback runs later with the response or the failure, after
        // this method has already returned its record.
        call.enqueue(callback);
        RetrofitCallObject object = new RetrofitCallObject();
        object.setCallType(MosaicAPIService.CALL_TYPE.SETTINGS);
        object.setCallback(callback);
        return object;
    }

    /**
     * Resends a request from a record made by one of this class's network methods, choosing the
     * method by call type and reading back the arguments that method stored on the record. Each
     * cast is unchecked and relies on the record pairing its call type with the callback type the
     * original method was given. Call types with no case here, such as SESSION_DETAIL, do nothing.
     */
    public void executePendingReq(RetrofitCallObject pendingObj) {
        switch (pendingObj.getCallType()) {
            case SETTINGS:
                retrieveSettings((Callback<ResLibSettingsBean>) pendingObj.getCallback());
                break;
            case MAIN_CAT:
                retrieveMainCategories((Callback<ResLibCategoryBean>) pendingObj.getCallback());
                break;
            case SUB_CAT:
                // The category id comes from catId, which only retrieveSubCategories sets.
                retrieveSubCategories(pendingObj.getCatId() ,(Callback<List<ResSubCatData>>) pendingObj.getCallback());
                break;
            case RESOURCES:
                retrieveResourcesData(pendingObj.getResLibReqDataBean(),(Callback<ResLibBean>) pendingObj.getCallback());
                break;
            case RESOURCES_EVENT_DOC:
                retrieveEventDocData(pendingObj.getResLibEventReqDataBean(),(Callback<EventDocLibBean>) pendingObj.getCallback());
                break;
            case RESOURCES_EVENT_REC:
                retrieveEventRecData(pendingObj.getResLibEventReqDataBean(),(Callback<EventRecLibBean>) pendingObj.getCallback());
                break;
            case SINGLE_RESOURCE:
                getResourceDataForId(pendingObj.getResId(),(Callback<SingleResLibBean>) pendingObj.getCallback());
                break;
            case FAV_STATUS:
                updateFavorite(pendingObj.getFavoriteBean(),(Callback<Void>) pendingObj.getCallback());
                break;
            case UPDATE_REPORT:
                updateReportStatus(pendingObj.getReportReqBean(),(Callback<Void>) pendingObj.getCallback());
                break;
            case TRACK_MODULE:
                updateModuleTrack(pendingObj.getModuleTrackReqBean(),(Callback<Void>) pendingObj.getCallback());
                break;
            case VERIFY_TARGET_GROUP:
                verifyTargetGroup(pendingObj.getTargetGroups(),(Callback<ResponseBody>) pendingObj.getCallback());
                break;
            case REC_ACCESSIBLE:
                retrieveRecAccessibleData(pendingObj.getRecAccessibleReqBean(),(Callback<RecAccessibleResBean>) pendingObj.getCallback());
                break;
            case RES_EVENTS:
                retrieveResLibEvents((Callback<ResLibEventsBean>) pendingObj.getCallback());
                break;
            case RES_SESSIONS:
                retrieveResLibSessions(pendingObj.getEventId(),(Callback<ResLibSessionBean>) pendingObj.getCallback());
                break;
        }
    }

    /**
     * Like retrieveSettings, only the type and callback are kept because the request takes no
     * other argument.
     */
    public RetrofitCallObject retrieveMainCategories(Callback<ResLibCategoryBean> callback){
        MosaicAPIService service = MosaicApplication.getRetrofitInstance().create(MosaicAPIService.class);
        Call<ResLibCategoryBean> call = service.getResCategories(AppSharedPref.getResLibToken());
        call.enqueue(callback);
        RetrofitCallObject object = new RetrofitCallObject();
        object.setCallType(MosaicAPIService.CALL_TYPE.MAIN_CAT);
        object.setCallback(callback);
        return object;
    }

    public RetrofitCallObject retrieveResLibEvents(Callback<ResLibEventsBean> callback){
        MosaicAPIService service = MosaicApplication.getRetrofitInstance().create(MosaicAPIService.class);
        Call<ResLibEventsBean> call = service.getResLibEvents(AppSharedPref.getResLibToken());
        call.enqueue(callback);
        RetrofitCallObject object = new RetrofitCallObject();
        object.setCallType(MosaicAPIService.CALL_TYPE.RES_EVENTS);
        object.setCallback(callback);
        return object;
    }

    /**
     * The event id is saved on the record so a replay asks for the sessions of the same event.
     */
    public RetrofitCallObject retrieveResLibSessions(String eventId,Callback<ResLibSessionBean> callback){
        MosaicAPIService service = MosaicApplication.getRetrofitInstance().create(MosaicAPIService.class);
        Call<ResLibSessionBean> call = service.getResLibSessions(AppSharedPref.getResLibToken(), eventId);
        call.enqueue(callback);
        RetrofitCallObject object = new RetrofitCallObject();
        object.setEventId(eventId);
        object.setCallType(MosaicAPIService.CALL_TYPE.RES_SESSIONS);
        object.setCallback(callback);
        return object;
    }

    /**
     * id is sent as the category to list children for and stored as catId, which is where
     * executePendingReq reads it back.
     */
    public RetrofitCallObject retrieveSubCategories(String id, Callback<List<ResSubCatData>> callback){
        MosaicAPIService service = MosaicApplication.getRetrofitInstance().create(MosaicAPIService.class);
        Call<List<ResSubCatData>> call = service.getResSubCategories(AppSharedPref.getResLibToken(), id);
        call.enqueue(callback);
        RetrofitCallObject object = new RetrofitCallObject();
        object.setCallType(MosaicAPIService.CALL_TYPE.SUB_CAT);
        object.setCallback(callback);
        object.setCatId(id);
        return object;
    }

    public RetrofitCallObject retrieveResourcesData(ResLibReqDataBean resLibReqDataBean,Callback<ResLibBean> callback){
        Retrofit client = MosaicApplication.getRetrofitInstance();
        // When the bean is null no request is sent and the callback is never invoked, yet a
        // RESOURCES record with a null bean is still returned, so replaying it also sends nothing.
        if(resLibReqDataBean != null) {
            MosaicAPIService service = client.create(MosaicAPIService.class);
            Call<ResLibBean> call;
            // Category, subcategory, search text, sort direction and field, page, limit and the
            // favourite and my-resource flags are all taken from the bean and passed positionally.
            call = service.getCategoryResourcesData(AppSharedPref.getResLibToken(), resLibReqDataBean.getCategoryId(),
                    resLibReqDataBean.getSubCategoryId(), resLibReqDataBean.getSearchText(), resLibReqDataBean.getAscDesc(),
                    resLibReqDataBean.getSortBy(), resLibReqDataBean.getPage(), resLibReqDataBean.getLimit(), resLibReqDataBean.isFavorite(),
                    resLibReqDataBean.isMyResource());
            call.enqueue(callback);
        }
        RetrofitCallObject object = new RetrofitCallObject();
        object.setCallType(MosaicAPIService.CALL_TYPE.RESOURCES);
        object.setCallback(callback);
        object.setResLibReqDataBean(resLibReqDataBean);
        return object;
    }

    /**
     * The bean must be non-null, because its event, session, resource type, paging and search
     * fields are read before anything is sent.
     */
    public RetrofitCallObject retrieveEventDocData(ResLibEventReqDataBean resLibEventReqDataBean, Callback<EventDocLibBean> callback){
        MosaicAPIService service = MosaicApplication.getRetrofitInstance().create(MosaicAPIService.class);
        Call<EventDocLibBean> call = service.getEventDocData(AppSharedPref.getResLibToken(), resLibEventReqDataBean.getEventId(),
                resLibEventReqDataBean.getSessionId(), resLibEventReqDataBean.getEventResourceType(),
                resLibEventReqDataBean.getPageSize(), resLibEventReqDataBean.getPageIndex(), resLibEventReqDataBean.getSearchText());
        call.enqueue(callback);
        RetrofitCallObject object = new RetrofitCallObject();
        object.setCallType(MosaicAPIService.CALL_TYPE.RESOURCES_EVENT_DOC);
        object.setCallback(callback);
        object.setResLibEventReqDataBean(resLibEventReqDataBean);
        return object;
    }

    /**
     * Takes the same bean fields as retrieveEventDocData but calls getEventRecData and records
     * RESOURCES_EVENT_REC, so a replay comes back to this method.
     */
    public RetrofitCallObject retrieveEventRecData(ResLibEventReqDataBean resLibEventReqDataBean, Callback<EventRecLibBean> callback){
        MosaicAPIService service = MosaicApplication.getRetrofitInstance().create(MosaicAPIService.class);
        Call<EventRecLibBean> call = service.getEventRecData(AppSharedPref.getResLibToken(), resLibEventReqDataBean.getEventId(),
                resLibEventReqDataBean.getSessionId(), resLibEventReqDataBean.getEventResourceType(),
                resLibEventReqDataBean.getPageSize(), resLibEventReqDataBean.getPageIndex(), resLibEventReqDataBean.getSearchText());
        call.enqueue(callback);
        RetrofitCallObject object = new RetrofitCallObject();
        object.setCallType(MosaicAPIService.CALL_TYPE.RESOURCES_EVENT_REC);
        object.setCallback(callback);
        object.setResLibEventReqDataBean(resLibEventReqDataBean);
        return object;
    }

    /**
     * Reads the event, session and vod ids from the bean, which must be non-null, and keeps the
     * bean on the record for a replay.
     */
    public RetrofitCallObject retrieveRecAccessibleData(RecAccessibleReqBean recAccessibleReqBean,Callback<RecAccessibleResBean> callback){
        MosaicAPIService service = MosaicApplication.getRetrofitInstance().create(MosaicAPIService.class);
        Call<RecAccessibleResBean> call = service.getRecordingAccessible(AppSharedPref.getResLibToken(), recAccessibleReqBean.getEventId(),
                recAccessibleReqBean.getSessionId(), recAccessibleReqBean.getVodId());
        call.enqueue(callback);
        RetrofitCallObject object = new RetrofitCallObject();
        object.setCallType(MosaicAPIService.CALL_TYPE.REC_ACCESSIBLE);
        object.setCallback(callback);
        object.setRecAccessibleReqBean(recAccessibleReqBean);
        return object;
    }

    /**
     * The resource id is stored as resId so executePendingReq can ask for the same single resource
     * again.
     */
    public RetrofitCallObject getResourceDataForId(String resId,Callback<SingleResLibBean> callback){
        MosaicAPIService service = MosaicApplication.getRetrofitInstance().create(MosaicAPIService.class);
        Call<SingleResLibBean> call = service.getResourceDataForId(AppSharedPref.getResLibToken(), resId);
        call.enqueue(callback);
        RetrofitCallObject object = new RetrofitCallObject();
        object.setCallType(MosaicAPIService.CALL_TYPE.SINGLE_RESOURCE);
        object.setResId(resId);
        object.setCallback(callback);
        return object;
    }

    /**
     * Sends the favourite change to the server only; the local row is changed separately through
     * updateFavoriteStatusDB.
     */
    public RetrofitCallObject updateFavorite(FavoriteBean favoriteBean,Callback<Void> callback){
        MosaicAPIService service = MosaicApplication.getRetrofitInstance().create(MosaicAPIService.class);
        Call<Void> call = service.updateFavoriteStatus(AppSharedPref.getResLibToken(), favoriteBean);
        call.enqueue(callback);
        RetrofitCallObject object = new RetrofitCallObject();
        object.setCallType(MosaicAPIService.CALL_TYPE.FAV_STATUS);
        object.setCallback(callback);
        object.setFavoriteBean(favoriteBean);
        return object;
    }

    /**
     * Hands the row to InsertResourcesAsyncTask so the replace runs off the calling thread; the
     * method returns before the write ends and gives no completion signal.
     */
    public void insertResourceDownloaded(Context context,ResLibData resModel){
        MosaicRoomDatabase database = MosaicRoomDatabase.getInstance(context);
        new InsertResourcesAsyncTask(database.resLibDao()).execute(resModel);
    }

    /**
     * Deletes the rows whose ids are listed on a new thread, then sends an empty message with what
     * 0 so the caller can refresh once the delete has finished. Files on disk are not touched
     * here.
     */
    public void deleteResources(final Context context, final Handler handlerDeleteDownloaded, final List<String> ids){
        new Thread(new Runnable() {
            @Override
            public void run() {
                final MosaicRoomDatabase database = MosaicRoomDatabase.getInstance(context);
                database.resLibDao().deleteResources(ids);
                handlerDeleteDownloaded.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * Appends every stored row to the caller's list on a worker thread without clearing it first,
     * then sends what 0 to the handler. The message is sent even when the table is empty, so the
     * handler may see an unchanged list; because the rows are added before the message, code in
     * the handler sees them.
     */
    public void getDownloadedRes(final Context context, final Handler handler, final ArrayList<ResLibData> downloadedResList){
        new Thread(new Runnable() {
            @Override
            public void run() {
                final MosaicRoomDatabase database = MosaicRoomDatabase.getInstance(context);
                List<ResLibData> resLibDataList = database.resLibDao().getAllDownloadedResources();
                if(resLibDataList != null && resLibDataList.size() > 0){
                    downloadedResList.addAll(resLibDataList);
                }
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    public void deleteAllDownloadedResources(final Context context){
        // Deletes the downloaded files and then clears the table, off the calling thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                final MosaicRoomDatabase database = MosaicRoomDatabase.getInstance(context);
                // Rows are read before the table is cleared so their file paths are still known.
                List<ResLibData> resLibDataList = database.resLibDao().getAllDownloadedResources();
                if(resLibDataList != null && resLibDataList.size() > 0){
                    for (ResLibData selectedResourceObj : resLibDataList){
                        // Rows with no path have no file to remove; the full path is the stored
                        // base path joined to the row's relative path, then reduced by
                        // getResourceFile to a file in the download folder.
                        if(CommonFunctions.HasValue(selectedResourceObj.getResourcePath())){
                            ResourceLibRepository repo = new ResourceLibRepository();
                            File mFile = repo.getResourceFile(context,AppSharedPref.getResLibBasePath() + selectedResourceObj.getResourcePath());
                            if(mFile.exists()){
                                mFile.delete();
                            }
                        }
                    }
                    // The table is cleared only when at least one row was found; an empty table is
                    // left as it is.
                    database.resLibDao().deleteAllDownloadedResources();
                }
            }
        }).start();
    }

    /**
     * Reads the downloaded ids on a background thread, then empties the list and refills it on
     * the main thread. No message is sent when it finishes.
     */
    public void getDownloadedIds(final Context context, final List<String> downloadedResList){
        new Thread(new Runnable() {
            @Override
            public void run() {
                final MosaicRoomDatabase database = MosaicRoomDatabase.getInstance(context);
                final List<String> resLibDataList = database.resLibDao().getDownloadedResourcesId();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Both the clear and the refill run in one main-thread task, so
                        // main-thread code reading the list sees either the old ids or the new
                        // ones, never a half-filled list.
                        if(downloadedResList != null && downloadedResList.size() > 0){
                            downloadedResList.clear();
                        }
                        if(resLibDataList != null && resLibDataList.size() > 0){
                            downloadedResList.addAll(resLibDataList);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Changes only the local row's favourite flag on a worker thread; no server call is made and
     * nothing reports when the update ends.
     */
    public void updateFavoriteStatusDB(final Context context, final String id, final boolean isFavorite){
        new Thread(new Runnable() {
            @Override
            public void run() {
                final MosaicRoomDatabase database = MosaicRoomDatabase.getInstance(context);
                database.resLibDao().updateFavoriteStatus(id,isFavorite);
            }
        }).start();
    }

    /**
     * Sends the report bean as the request body and keeps it on the record for a replay; the Void
     * callback gets no response body.
     */
    public RetrofitCallObject updateReportStatus(ReportReqBean reportReqBean,Callback<Void> callback){
        MosaicAPIService service = MosaicApplication.getRetrofitInstance().create(MosaicAPIService.class);
        Call<Void> call = service.updateDownloadStatusReport(AppSharedPref.getResLibToken(), reportReqBean);
        call.enqueue(callback);
        RetrofitCallObject object = new RetrofitCallObject();
        object.setCallType(MosaicAPIService.CALL_TYPE.UPDATE_REPORT);
        object.setCallback(callback);
        object.setReportReqBean(reportReqBean);
        return object;
    }

    /**
     * Same pattern as updateReportStatus, with the module-track bean as the body and TRACK_MODULE
     * as the call type.
     */
    public RetrofitCallObject updateModuleTrack(ModuleTrackReqBean moduleTrackReqBean,Callback<Void> callback){
        MosaicAPIService service = MosaicApplication.getRetrofitInstance().create(MosaicAPIService.class);
        Call<Void> call = service.updateModuleTrack(AppSharedPref.getResLibToken(), moduleTrackReqBean);
        call.enqueue(callback);
        RetrofitCallObject object = new RetrofitCallObject();
        object.setCallType(MosaicAPIService.CALL_TYPE.TRACK_MODULE);
        object.setCallback(callback);
        object.setModuleTrackReqBean(moduleTrackReqBean);
        return object;
    }

    /**
     * targetGroups is sent as one string, and the raw ResponseBody is handed to the callback for
     * the caller to read.
     */
    public RetrofitCallObject verifyTargetGroup(String targetGroups,Callback<ResponseBody> callback){
        MosaicAPIService service = MosaicApplication.getRetrofitInstance().create(MosaicAPIService.class);
        Call<ResponseBody> call = service.verifyTargetGroup(AppSharedPref.getResLibToken(), targetGroups);
        call.enqueue(callback);
        RetrofitCallObject object = new RetrofitCallObject();
        object.setCallType(MosaicAPIService.CALL_TYPE.VERIFY_TARGET_GROUP);
        object.setCallback(callback);
        object.setTargetGroups(targetGroups);
        return object;
    }

    /**
     * Splits the path at its last separator, using backslash whenever the path contains one and
     * forward slash otherwise. For example docs\a\b.pdf gives the name b.pdf and the folder
     * docs\a\, and x/y/z.pdf gives z.pdf and x/y/. With no separator lastIndexOf returns -1, so
     * the name is the whole path and the folder is empty.
     */
    public File getResourceFile(Context context, String ResPath) {
        String fileName,folderPath;
        if (ResPath.contains("\\"))
        {
            fileName = ResPath.substring(ResPath.lastIndexOf("\\") + 1);
            folderPath = ResPath.substring(0, ResPath.lastIndexOf("\\")+1) ;
        }
        else
        {
            fileName = ResPath.substring(ResPath.lastIndexOf("/") + 1);
            folderPath = ResPath.substring(0, ResPath.lastIndexOf("/")+1) ;
        }
        return createFilePath(context,fileName,folderPath);
    }

    /**
     * Picks a base directory by falling back in turn: the internal files directory, then on
     * Android 10 (Q) and later the app's own external Downloads directory, or before it the public
     * Downloads directory, then the download cache directory. If the last choice still does not
     * exist, it is created.
     */
    public File createFilePath(Context context, String filename, String filePath) {
        File file = context.getFilesDir();
        if(!file.exists()){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                file = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            }else {
                file = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS);
            }
        }
        if(!file.exists()){
            file = Environment.getDownloadCacheDirectory();
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        filePath.replace("\\","/");
        // The result is always filename inside app_name/DownloadedFiles under the chosen base;
        // mkdirs creates the folder on first use and does nothing once it exists.
        file = new File(file + "/" + context.getString(R.string.app_name) +"/DownloadedFiles/");
        file.mkdirs();
        return new File(file, filename);
    }

    /**
     * Replaces one downloaded-resource row off the main thread. Only the first argument is used;
     * any existing row with the same id is deleted before the insert, so the table keeps at most
     * one row per id. Any exception is logged and dropped, so the caller never learns of a
     * failure.
     */
    private class InsertResourcesAsyncTask extends AsyncTask<ResLibData, Void, Void> {
        private ResLibDao dao;

        public InsertResourcesAsyncTask(ResLibDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(ResLibData... model) {
            try {
                List<ResLibData> resLibDataList = dao.getAllDownloadedResources();
                if(model[0] != null) {
                    ArrayList<String> ids = new ArrayList<>();
                    ids.add(model[0].getId());
                    dao.deleteResources(ids);
                    dao.insertResource(model[0]);
                }
                // The row count is read again after the write and logged only for diagnostics.
                resLibDataList = dao.getAllDownloadedResources();
                if(resLibDataList != null){
                    AndroidLog.e(TAG,"Downloaded Res count from DB: " + resLibDataList.size());
                }else {
                    AndroidLog.e(TAG,"Downloaded Res size zero");
                }
            }catch (Exception e){
                AndroidLog.e(TAG, "" + e.getMessage());
            }
            return null;
        }
    }
}
