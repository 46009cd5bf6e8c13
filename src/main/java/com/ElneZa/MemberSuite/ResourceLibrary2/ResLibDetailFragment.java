/*
 * Shows the detail screen for one resource-library item. The item arrives as one of three
 * payloads: a library resource, an event handout document or an event session recording.
 * onCreateView unpacks the argument bundle and wires the views, onViewCreated binds the matching
 * payload after a short delay, and one shared click listener routes taps to favoriting, access
 * checks, downloading or playback. Library resources pass a target-group or purchase check and are
 * then opened in a web view, image viewer, video player, PDF viewer or external app, or downloaded
 * first through DownloadTask, whose completion callback opens the file. Every network call stores
 * its Retrofit call in callObject, so a 401 can fetch a new token and replay that call through the
 * TokenListener callbacks.
 */
package com.ElneZa.MemberSuite.ResourceLibrary2;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.InternetCall.DownloadTask;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.ResourceLibrary.PdfViewerActivity;
import com.ElneZa.MemberSuite.bean.ErrorInfo;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.bean.reslib.CategoryImageObj;
import com.ElneZa.MemberSuite.bean.reslib.EventDocLibData;
import com.ElneZa.MemberSuite.bean.reslib.EventRecLibData;
import com.ElneZa.MemberSuite.bean.reslib.FavoriteBean;
import com.ElneZa.MemberSuite.bean.reslib.RecAccessibleReqBean;
import com.ElneZa.MemberSuite.bean.reslib.RecAccessibleResBean;
import com.ElneZa.MemberSuite.bean.reslib.ReportReqBean;
import com.ElneZa.MemberSuite.bean.reslib.ResLibCatData;
import com.ElneZa.MemberSuite.bean.reslib.ResLibData;
import com.ElneZa.MemberSuite.bean.reslib.ResTagData;
import com.ElneZa.MemberSuite.bean.reslib.RetrofitCallObject;
import com.ElneZa.MemberSuite.bean.reslib.SingleResLibBean;
import com.ElneZa.MemberSuite.media.VideoStreamingActivity;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.repositories.ResourceLibRepository;
import com.ElneZa.MemberSuite.repositories.TokenRepository;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.CustomToast;
import com.ElneZa.MemberSuite.utility.FileProvider;
import com.ElneZa.MemberSuite.utility.FileType;
import com.ElneZa.MemberSuite.utility.FileTypeIcon;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MaterialButtonPlus;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.ElneZa.MemberSuite.utility.htmltext.ImageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.card.MaterialCardView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own DownloadTask listener, receiving onCompleted when a file finishes, and as its
 * own TokenListener, receiving the refreshed-token or token-error result after any 401 response.
 */
public class ResLibDetailFragment extends MainFragment implements DownloadTask.DownloadTaskListner, TokenRepository.TokenListener {

    private final String TAG = ResLibDetailFragment.class.getSimpleName();

    private TextViewPlus txt_details, txt_file_name, txt_date, txt_title, txt_author;
    private ImageView img_favorite, img_download, img_lock, img_file, img_res;
    private View view, divider_img;
    private MaterialButtonPlus btnPurchaseStatus;
    private FlexboxLayout tagViewBox;
    /**
     * Only one of resLibData, eventDocLibData and eventRecLibData is set from the arguments, and
     * every bind and click path checks them in that order. purchaseResourceObj is read only by
     * getPurchasedResourcesData, for the id to refetch.
     */
    private ResLibData resLibData, purchaseResourceObj;
    private EventDocLibData eventDocLibData;
    private EventRecLibData eventRecLibData;
    /**
     * Ids of resources already recorded as downloaded or viewed. showDownloadStatus tints the
     * download icon when the current id is in this list, and the open paths append to it.
     */
    private List<String> downloadedResIds;
    private boolean downloadFile = false;
    /**
     * Starts as 5 but is replaced in onCreateView with 5 dp converted to pixels, which becomes the
     * top and bottom padding of each tag chip.
     */
    private int dp_5 = 5;
    private String basePath, APP_Purchase_now, APP_Purchased, APP_Purshase_alert;
    private String APP_Purshase_alert_detail;
    /**
     * Set from the stored user record. An admin skips the server target-group check and the
     * purchase requirement in performOnClickImage.
     */
    boolean IS_ADMIN = false;
    /**
     * Shared by checkRecordingAccessible and checkTargetGroup. Each replaces it, and the callbacks
     * dismiss it only if it is still showing.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds only the most recently started request, so onTokenReceived replays whichever call was
     * assigned last.
     */
    private RetrofitCallObject callObject;
    private RequestManager imageLoader;


    /**
     * Stores the resource under the "res_detail" key on this same instance and returns it, so it
     * is called on a freshly constructed fragment rather than statically. Each overload calls
     * setArguments with a new Bundle, so calling a second overload replaces the first payload.
     */
    public ResLibDetailFragment newInstance(ResLibData resLibData) {

        Bundle args = new Bundle();
        args.putSerializable("res_detail", resLibData);
        setArguments(args);

        return this;
    }

    /**
     * Same pattern for an event handout, stored under the "event_doc_detail" key.
     */
    public ResLibDetailFragment newInstance(EventDocLibData resLibData) {

        Bundle args = new Bundle();
        args.putSerializable("event_doc_detail", resLibData);
        setArguments(args);

        return this;
    }

    /**
     * Same pattern for a session recording, stored under the "event_rec_detail" key.
     */
    public ResLibDetailFragment newInstance(EventRecLibData resLibData) {

        Bundle args = new Bundle();
        args.putSerializable("event_rec_detail", resLibData);
        setArguments(args);

        return this;
    }


    /**
     * Inflates the layout, unpacks the payload, loads localized purchase strings, records an
     * analytics click, resolves admin status and wires the views. Binding the data is deferred to
     * onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_res_lib_detail, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        trackView(AppSharedPref.getSelectedMenu() + " -  Details");

        Bundle bundle = getArguments();

        if (bundle != null) {
            // The keys are tested in a fixed order, so a bundle holding several of them binds only
            // the first match: res_detail, then event_doc_detail, then event_rec_detail.
            if (bundle.containsKey("res_detail")) {
                resLibData = (ResLibData) bundle.getSerializable("res_detail");
            } else if (bundle.containsKey("event_doc_detail")) {
                eventDocLibData = (EventDocLibData) bundle.getSerializable("event_doc_detail");
            }else if(bundle.containsKey("event_rec_detail")){
                eventRecLibData = (EventRecLibData) bundle.getSerializable("event_rec_detail");
            }
        }

        // The ads flag is cleared and the bottom navigation hidden while this screen is shown.
        // getHomeInstance may return null, so the hide call is guarded.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        if (getHomeInstance() != null) {
            getHomeInstance().hideBottomNavigation();
        }

        // Prefix joined to every relative thumbnail path, resource path and handout URL in this
        // class.
        basePath = AppSharedPref.getResLibBasePath();

        //langauge
        APP_Purchase_now = getMessage(getContext(), "APP_Purchase_now");
        APP_Purchased = getMessage(getContext(), "APP_Purchased");
        APP_Purshase_alert = getMessage(getContext(), "APP_Purshase_alert");
        APP_Purshase_alert_detail = getMessage(getContext(), "APP_Purshase_alert_detail");

        imageLoader = Glide.with(getContext());
        // Must run after the bundle is unpacked, because updateAnalytics reads whichever payload
        // field is now set to get its id and title.
        updateAnalytics();
        dp_5 = CommonFunctions.convertDpToPixel(5, getContext());
        // The parser is closed right after the lookup. A missing user record leaves IS_ADMIN
        // false.
        UserInfoParser uParse = new UserInfoParser(getContext());
        UserInfo usrInfo = uParse.getUserFromID(GetUserID());
        uParse.close();
        if (usrInfo != null && usrInfo.IS_ADMIN) {
            IS_ADMIN = true;
        }

        img_res = (ImageView) view.findViewById(R.id.img_res);
        img_file = (ImageView) view.findViewById(R.id.img_file);
        img_lock = (ImageView) view.findViewById(R.id.img_lock);
        img_download = (ImageView) view.findViewById(R.id.img_download);
        // img_download, img_favorite, txt_file_name and btnPurchaseStatus share clickListener,
        // which tells them apart by object identity.
        img_download.setOnClickListener(clickListener);
        img_favorite = (ImageView) view.findViewById(R.id.img_favorite);
        img_favorite.setOnClickListener(clickListener);
        divider_img = view.findViewById(R.id.divider_img);

        txt_title = (TextViewPlus) view.findViewById(R.id.txt_title);
        txt_title.setTag("donotchangefont");
        txt_date = (TextViewPlus) view.findViewById(R.id.txt_date);
        txt_date.setTag("donotchangefont");
        txt_author = (TextViewPlus) view.findViewById(R.id.txt_author);
        txt_author.setTag("donotchangefont");
        txt_details = (TextViewPlus) view.findViewById(R.id.txt_details);
        txt_details.setTag("donotchangefont");
        txt_file_name = (TextViewPlus) view.findViewById(R.id.txt_file_name);
        txt_file_name.setTag("donotchangefont");
        txt_file_name.setOnClickListener(clickListener);
        tagViewBox = view.findViewById(R.id.tagViewBox);
        tagViewBox.setFlexWrap(FlexWrap.WRAP);
        btnPurchaseStatus = view.findViewById(R.id.btnPurchaseStatus);
        btnPurchaseStatus.setTag("donotchangefont");
        btnPurchaseStatus.setOnClickListener(clickListener);

        // A fresh list is handed to the repository's getDownloadedIds together with the context.
        // showDownloadStatus later tests the current id against this list.
        downloadedResIds = new ArrayList<>();
        new ResourceLibRepository().getDownloadedIds(getContext(), downloadedResIds);

        return view;
    }


    /**
     * Binding runs from a Handler message posted 200 ms later rather than directly here. The
     * message content is ignored; only the payload fields decide which bind method runs.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The no-argument Handler uses the looper of the calling thread, which is the main thread
        // in onViewCreated, so the bind methods touch views on the UI thread.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (resLibData != null) {
                    bindData();
                } else if (eventDocLibData != null) {
                    bindEventDocData();
                }else if(eventRecLibData != null){
                    bindEventRecData();
                }
            }
        };
        handler.sendEmptyMessageDelayed(0, 200);
    }

    /**
     * Fills every view from resLibData, hides the optional rows whose value is empty, sets the
     * favorite, download and purchase state, then loads a thumbnail.
     */
    private void bindData() {

        // Unlike the other rows, txt_title is never hidden; when the title is empty it keeps
        // whatever text the layout holds.
        if (CommonFunctions.HasValue(resLibData.getResourceTitle())) {
            txt_title.setText(resLibData.getResourceTitle());
        }
        if (CommonFunctions.HasValue(resLibData.getResourceDetail())) {
            txt_details.setText(resLibData.getResourceDetail());
            txt_details.setVisibility(View.VISIBLE);
            divider_img.setVisibility(View.VISIBLE);
        } else {
            txt_details.setVisibility(View.GONE);
            divider_img.setVisibility(View.GONE);
        }
        if (CommonFunctions.HasValue(resLibData.getResourceReleaseDate())) {
            txt_date.setText(CommonFunctions.convertDateResLib(resLibData.getResourceReleaseDate()));
            txt_date.setVisibility(View.VISIBLE);
        } else {
            txt_date.setVisibility(View.GONE);
        }

        if (CommonFunctions.HasValue(resLibData.getAuthor())) {
            txt_author.setText(resLibData.getAuthor());
            txt_author.setVisibility(View.VISIBLE);
        } else {
            txt_author.setVisibility(View.GONE);
        }

        // A resource with no file name but with an external link shows its title as the clickable
        // file label. With neither value, the label is left unchanged.
        if (CommonFunctions.HasValue(resLibData.getFileName())) {
            txt_file_name.setText(resLibData.getFileName());
        } else if (CommonFunctions.HasValue(resLibData.getExternalResourceLink())) {
            txt_file_name.setText(resLibData.getResourceTitle());
        }

        // FileTypeIcon.getColor maps an extension to a drawable resource, and an empty string is
        // passed when there is no file name. For "report.pdf" it gets whatever getFileExtension
        // returns for that name.
        if (CommonFunctions.HasValue(resLibData.getFileName())) {
            String ext = CommonFunctions.getFileExtension(resLibData.getFileName());
            img_file.setImageResource(FileTypeIcon.getColor(ext));
        } else {
            img_file.setImageResource(FileTypeIcon.getColor(""));
        }

        showFavoriteStatus();
        showDownloadStatus();
        showPurchaseStatus();

        // For library resources the lock is always hidden and the download and favorite icons are
        // always shown, after the status methods above have set their drawables.
        img_lock.setVisibility(View.GONE);
        img_download.setVisibility(View.VISIBLE);
        img_favorite.setVisibility(View.VISIBLE);

        if (resLibData.getTagList() == null || resLibData.getTagList().size() <= 0) {
            tagViewBox.setVisibility(View.GONE);
        } else {
            tagViewBox.setVisibility(View.VISIBLE);
            // Existing chips are removed first, so re-binding after a refetch does not duplicate
            // the tags.
            tagViewBox.removeAllViews();
            showTags(resLibData.getTagList(), tagViewBox);
        }

        ResLibCatData categoryData = null;
        CategoryImageObj catImgObj = null;
        // Only the first category is consulted for a fallback thumbnail.
        if (resLibData.getCategoryList() != null && resLibData.getCategoryList().size() > 0) {
            categoryData = resLibData.getCategoryList().get(0);
            if (categoryData != null && categoryData.getCategoryImageObj() != null) {
                catImgObj = categoryData.getCategoryImageObj();
            }
        }

        // Thumbnail precedence is the resource thumbnail, then the first category's thumbnail,
        // otherwise null, which leaves the placeholder showing. For example, a blank resource
        // thumbnail with category thumbnail "cat/x.png" gives basePath + "cat/x.png".
        String imgPath = null;
        if (CommonFunctions.HasValue(resLibData.getThumbnailPath())) {
            imgPath = basePath + resLibData.getThumbnailPath();
        } else if (catImgObj != null && CommonFunctions.HasValue(catImgObj.getThumbnailPath())) {
            imgPath = basePath + catImgObj.getThumbnailPath();
        }

        // The image is center-cropped, then its corners are rounded by 10 dp converted to pixels.
        imageLoader.load(imgPath)
                .transform(new CenterCrop(), new RoundedCorners(CommonFunctions.convertDpToPixel(10, getContext())))
                .placeholder(R.drawable.img_res_placeholder_list)
                .into(img_res);
    }


    /**
     * Binds an event handout. Its title doubles as the file label, the description and author are
     * hidden, and the creation date is shown as given, without the date conversion used for
     * library resources.
     */
    private void bindEventDocData() {

        if (CommonFunctions.HasValue(eventDocLibData.getTitle())) {
            txt_title.setText(eventDocLibData.getTitle());
        }

        // This hides divider_desc, whereas bindData toggles divider_img.
        txt_details.setVisibility(View.GONE);
        view.findViewById(R.id.divider_desc).setVisibility(View.GONE);

        if (CommonFunctions.HasValue(eventDocLibData.getCrDate())) {
            txt_date.setText(eventDocLibData.getCrDate());
        }

        txt_author.setVisibility(View.GONE);

        if (CommonFunctions.HasValue(eventDocLibData.getTitle())) {
            txt_file_name.setText(eventDocLibData.getTitle());
        }

        if (CommonFunctions.HasValue(eventDocLibData.getHandoutURL())) {
            String ext = CommonFunctions.getFileExtension(eventDocLibData.getHandoutURL());
            img_file.setImageResource(FileTypeIcon.getColor(ext));
        } else {
            img_file.setImageResource(FileTypeIcon.getColor(""));
        }

        // Download, favorite and tag views are hidden for handouts, so the file label is the
        // visible way into the click listener.
        img_lock.setVisibility(View.GONE);
        img_download.setVisibility(View.GONE);
        img_favorite.setVisibility(View.GONE);
        tagViewBox.setVisibility(View.GONE);

        // The large image shows the file-type icon for the handout URL's extension rather than a
        // loaded thumbnail.
        if (CommonFunctions.HasValue(eventDocLibData.getHandoutURL())) {
            String ext = CommonFunctions.getFileExtension(eventDocLibData.getHandoutURL());
            img_res.setImageResource(FileTypeIcon.getColor(ext));
        } else {
            img_res.setImageResource(FileTypeIcon.getColor(""));
        }

    }

    /**
     * Binds a session recording the same way as a handout. The title comes from the session title,
     * and the file-type icon comes from the extension of the video guid.
     */
    private void bindEventRecData() {

        if (CommonFunctions.HasValue(eventRecLibData.getSessionTitle())) {
            txt_title.setText(eventRecLibData.getSessionTitle());
        }

        txt_details.setVisibility(View.GONE);
        view.findViewById(R.id.divider_desc).setVisibility(View.GONE);

        if (CommonFunctions.HasValue(eventRecLibData.getCreatedDate())) {
            txt_date.setText(eventRecLibData.getCreatedDate());
        }

        txt_author.setVisibility(View.GONE);

        if (CommonFunctions.HasValue(eventRecLibData.getSessionTitle())) {
            txt_file_name.setText(eventRecLibData.getSessionTitle());
        }

        if (CommonFunctions.HasValue(eventRecLibData.getVideoGuid())) {
            String ext = CommonFunctions.getFileExtension(eventRecLibData.getVideoGuid());
            img_file.setImageResource(FileTypeIcon.getColor(ext));
        } else {
            img_file.setImageResource(FileTypeIcon.getColor(""));
        }

        img_lock.setVisibility(View.GONE);
        img_download.setVisibility(View.GONE);
        img_favorite.setVisibility(View.GONE);
        tagViewBox.setVisibility(View.GONE);

        // Only the recording's own thumbnail is tried. A blank one leaves imgPath null, so the
        // placeholder stays.
        String imgPath = null;
        if (CommonFunctions.HasValue(eventRecLibData.getThumbnailPath())) {
            imgPath = basePath + eventRecLibData.getThumbnailPath();
        }

        imageLoader.load(imgPath)
                .transform(new CenterCrop(), new RoundedCorners(CommonFunctions.convertDpToPixel(10, getContext())))
                .placeholder(R.drawable.img_res_placeholder_list)
                .into(img_res);
    }


    /**
     * Shows a brand-tinted star when the resource is a favorite and the plain favorite icon
     * otherwise. mutate gives this drawable its own state, so the tint does not spread to other
     * uses of the same drawable.
     */
    private void showFavoriteStatus() {

        if (resLibData.isResourceFavorite()) {
            img_favorite.setImageDrawable(GetDrawable(R.drawable.ic_star_2, brandcolor).mutate());
        } else {
            img_favorite.setImageResource(R.drawable.ic_favorite);
        }
    }

    /**
     * Tints the download icon when this resource id is already in downloadedResIds. It is called
     * again after each open or download adds the id.
     */
    private void showDownloadStatus() {

        if (downloadedResIds != null && downloadedResIds.contains(resLibData.getId())) {
            img_download.setImageDrawable(GetDrawable(R.drawable.ic_download, brandcolor).mutate());
        } else {
            img_download.setImageResource(R.drawable.ic_download);
        }
    }

    /**
     * The purchase button is always hidden for library resources, although it remains one of the
     * click listener's targets.
     */
    private void showPurchaseStatus() {
        btnPurchaseStatus.setVisibility(View.GONE);
    }


    /**
     * Asks the server whether the signed-in user may watch a recording. It then streams the
     * returned URL in VideoStreamingActivity or shows an access-denied alert.
     */
    private void checkRecordingAccessible(RecAccessibleReqBean recAccessibleReqBean) {

        // Starts the login flow when no user id is stored.
        if (!CommonFunctions.HasValue(GetUserID())) {
            startLoginActivityForResult();
        }

        // A non-cancelable dialog blocks the screen until the response or the failure callback
        // dismisses it.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getMessage(getContext(), "APP_Loading_dots"));
        progressDialog.setIndeterminate(false);
        progressDialog.getWindow().setGravity(Gravity.CENTER);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(android.R.attr.progressBarStyleSmallTitle);
        progressDialog.show();

        callObject = new ResourceLibRepository().retrieveRecAccessibleData(recAccessibleReqBean, new Callback<RecAccessibleResBean>() {
            @Override
            public void onResponse(Call<RecAccessibleResBean> call, Response<RecAccessibleResBean> response) {

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Playback starts only on status 200 with a body whose accessible flag is true. A
                // 200 with a null body or a false flag shows access denied, and exceptions while
                // reading the body are swallowed.
                if (response != null) {
                    if (response.code() == Constants.ERROR_CODE_200) {

                        try {
                            RecAccessibleResBean resBean = response.body();

                            if(resBean != null && resBean.isRecordingAccessible()){
                                String url = resBean.getRecordingUrl();
                                Intent in = new Intent(getContext(), VideoStreamingActivity.class);
                                in.putExtra("video_url", url);
                                startActivity(in);
                            }else {
                                ShowAlert(getMessage(getContext(), "APP_Res_access_denied"));
                            }

                        } catch (Exception e) {
                        }
                    } else if (response.code() == Constants.ERROR_CODE_401) {

                        // A 401 requests a new token with this fragment as listener.
                        // onTokenReceived then replays callObject, which is this request unless a
                        // newer one has replaced it.
                        new TokenRepository().retrieveToken(getContext(), ResLibDetailFragment.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<RecAccessibleResBean> call, Throwable t) {

                // A network failure only logs and dismisses the dialog; the user sees no alert.
                AndroidLog.e(TAG, "Error on verify target group");
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Sends a usage report for the current resource, marked as a download when isDownload is true
     * and as a view otherwise, with its id, file name, title and a date.
     */
    private void updateReportStatus(boolean isDownload) {

        ReportReqBean reportReqBean = new ReportReqBean();
        if (isDownload) {
            reportReqBean.setDownload(true);
        } else {
            reportReqBean.setView(true);
        }

        reportReqBean.setResourceLibraryDetailsID(resLibData.getId());
        reportReqBean.setFileName(resLibData.getFileName());
        reportReqBean.setResourceTitle(resLibData.getResourceTitle());
        // The edited date is expected as epoch milliseconds in text and is converted to a local
        // date string. A non-numeric value throws inside the try, is logged, and leaves the date
        // empty. Without an edited date the uploaded date is sent as stored, and with neither an
        // empty string is sent.
        String date = "";
        if (CommonFunctions.HasValue(resLibData.getResourceEditedDate())) {
            try {
                date = CommonFunctions.getLocalDateFromMillis(Long.parseLong(resLibData.getResourceEditedDate()));
            } catch (Exception e) {
                AndroidLog.e(TAG, "" + e.getMessage());
            }
        } else if (CommonFunctions.HasValue(resLibData.getResourceUploadedDate())) {
            date = resLibData.getResourceUploadedDate();
        }

        reportReqBean.setResourceEditedDate(date);

        // Success is only logged. A 401 triggers the token refresh that replays callObject.
        callObject = new ResourceLibRepository().updateReportStatus(reportReqBean, new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {

                if (response != null) {
                    if (response.code() == Constants.ERROR_CODE_200) {

                        AndroidLog.e(TAG, "Status updated successfully");
                    } else if (response.code() == Constants.ERROR_CODE_401) {

                        new TokenRepository().retrieveToken(getContext(), ResLibDetailFragment.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {

                AndroidLog.e(TAG, "Error on updating status");
            }
        });
    }


    /**
     * Inflates one tag_view_event chip per tag and adds it to the flexbox, which wraps chips onto
     * new lines because of FlexWrap.WRAP. The tag name is also stored as the card's view tag. An
     * empty list adds nothing.
     */
    private void showTags(List<ResTagData> tagslist, FlexboxLayout tagViewBox) {

        for (int i = 0; i < tagslist.size(); i++) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.tag_view_event, null);
            MaterialCardView card_view = view.findViewById(R.id.card_view);

            LinearLayout ll_tag_root = (LinearLayout) view.findViewById(R.id.ll_tag_root);
            ll_tag_root.setPadding(0, dp_5, 0, dp_5);

            TextView txtTag = (TextView) view.findViewById(R.id.txtTag);
            txtTag.setTag("donotchangefont");
            String tagTxt = tagslist.get(i).getTagName();
            txtTag.setText(tagTxt);
            card_view.setTag(tagTxt);


            tagViewBox.addView(view);
        }
    }

    /**
     * Decides whether the current library resource needs a server access check before
     * performOnClickImage. Paid resources go straight through with access granted, because the
     * purchase rules are applied there. Resources targeting "All" in any letter case, and admins,
     * also skip the check. Otherwise the server verifies the target group ids and its reply sets
     * the access flag.
     */
    private void checkTargetGroup(ResLibData selectedResLib) {

        if (!CommonFunctions.HasValue(GetUserID())) {
            startLoginActivityForResult();
        }

        String targetGrpIds = selectedResLib.getTargetGroupIds();

        if (selectedResLib.isPaidResource()) {
            performOnClickImage(true);
            return;
        }
        if ((CommonFunctions.HasValue(targetGrpIds) && targetGrpIds.equalsIgnoreCase("All")) || IS_ADMIN) {
            // open to all groups or admin user, so no verification call is needed
            performOnClickImage(true);
            return;
        }

        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getMessage(getContext(), "APP_Loading_dots"));
        progressDialog.setIndeterminate(false);
        progressDialog.getWindow().setGravity(Gravity.CENTER);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(android.R.attr.progressBarStyleSmallTitle);
        progressDialog.show();

        callObject = new ResourceLibRepository().verifyTargetGroup(targetGrpIds, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (response != null) {
                    if (response.code() == Constants.ERROR_CODE_200) {

                        try {
                            // A null body is treated as an empty string. Only a body equal to
                            // "true", ignoring case, grants access. Any other 200 body passes
                            // false, which performOnClickImage turns into an access-denied alert
                            // for free resources.
                            String res = (response.body() != null ? response.body().string() : "");
                            if (CommonFunctions.HasValue(res) && res.equalsIgnoreCase("true")) {
                                AndroidLog.e(TAG, "target group verified......");
                                performOnClickImage(true);
                            } else {
                                AndroidLog.e(TAG, "-----target group verification failed----");
                                performOnClickImage(false);
                            }

                        } catch (Exception e) {
                        }
                    } else if (response.code() == Constants.ERROR_CODE_401) {

                        // A 401 fetches a new token and replays callObject, repeating this
                        // verification if it is still the latest call.
                        new TokenRepository().retrieveToken(getContext(), ResLibDetailFragment.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                AndroidLog.e(TAG, "Error on verify target group");
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Applies the login, access and purchase rules, then picks how to open the resource. A free
     * resource with isAccessible false shows access denied. A paid resource whose complimentary
     * flag is "true" passes whatever its purchased flag says, and so does any resource opened by
     * an admin. Any other paid resource needs its purchased flag to equal "true", otherwise the
     * purchase alert is shown.
     */
    private void performOnClickImage(boolean isAccessible) {
        if (!CommonFunctions.HasValue(GetUserID())) {
            startLoginActivityForResult();
            return;
        }

        // The complimentary flag counts only on paid resources, and only when it equals "true",
        // ignoring case.
        boolean isComplementaryEnabled = resLibData.isPaidResource() && CommonFunctions.HasValue(resLibData.getComplimentryUser()) && resLibData.getComplimentryUser().equalsIgnoreCase("true");

        if (isComplementaryEnabled || !resLibData.isPaidResource() || IS_ADMIN) {
            if (!isAccessible && !resLibData.isPaidResource()) {
                ShowAlert(getMessage(getContext(), "APP_Res_access_denied"));
                return;
            }
        } else if (resLibData.isPaidResource()) {
            boolean filePurchased = (CommonFunctions.HasValue(resLibData.getAmsResourcePurchased()) && resLibData.getAmsResourcePurchased().equalsIgnoreCase("true"));
            if (filePurchased) {
                //allow rest of the flow
            } else {
                showPurchaseAlert(resLibData);
                return;
            }
        }


        // A resource whose id is still a key in the global DownloadingFiles map is refused with an
        // already-downloading alert, so the same file is not fetched twice at once.
        if (Constants.DownloadingFiles.get(resLibData.getId()) != null) {
            ShowAlert(getMessage(getContext(), "APP_File_AlreadyDwld"));
            return;
        }

        // SubCode is an inherited field, set here before any open or download path runs.
        SubCode = getSubCodeValue(resLibData, resLibData.getId());

        // The repository maps the full remote URL to a local File. The variable stays null when
        // the resource path is empty.
        File file = null;
        if (CommonFunctions.HasValue(resLibData.getResourcePath())) {
            file = new ResourceLibRepository().getResourceFile(getContext(), AppSharedPref.getResLibBasePath() + resLibData.getResourcePath());
        }

        // When getFileType returns UNKNOWN_TYPE, detection falls back in steps. A MIME type
        // containing jpeg or png means image, and one containing video/mp4 means video. Only when
        // no MIME type is found is the extension compared, where jpeg or png means image and mp4
        // means video. For example, "clip.MP4" with no MIME type becomes VIDEO_TYPE through the
        // case-insensitive extension test.
        int fileType = FileType.UNKNOWN_TYPE;
        if (CommonFunctions.HasValue(resLibData.getFileName())) {
            String mimeType = CommonFunctions.getMimeType(resLibData.getFileName());
            String ext = CommonFunctions.getFileExtension(resLibData.getFileName());
            fileType = CommonFunctions.getFileType(resLibData.getFileName());
            if (fileType == FileType.UNKNOWN_TYPE) {
                if (CommonFunctions.HasValue(mimeType)) {
                    if (mimeType.contains("jpeg") || mimeType.contains("png")) {
                        fileType = FileType.IMAGE_TYPE;
                    } else if (mimeType.contains("video/mp4")) {
                        fileType = FileType.VIDEO_TYPE;
                    }
                } else if (CommonFunctions.HasValue(ext)) {
                    if (ext.equalsIgnoreCase("jpeg") || ext.equalsIgnoreCase("png")) {
                        fileType = FileType.IMAGE_TYPE;
                    } else if (ext.equalsIgnoreCase("mp4")) {
                        fileType = FileType.VIDEO_TYPE;
                    }
                }
            }
        }

        // The branch order decides the result: an external link wins first, then images, then an
        // existing local copy, then streamable media, and only then a download. Links and images
        // are recorded as downloaded and reported as views without any file being fetched.
        if (CommonFunctions.HasValue(resLibData.getExternalResourceLink())) {
            downloadFile = false;
            new ResourceLibRepository().insertResourceDownloaded(getContext(), resLibData);
            downloadedResIds.add(resLibData.getId());
            updateReportStatus(false);
            openURLInWebView(resLibData.getExternalResourceLink(), resLibData.getResourceTitle());
            showDownloadStatus();
        } else if (fileType == FileType.IMAGE_TYPE) {
            downloadFile = false;
            new ResourceLibRepository().insertResourceDownloaded(getContext(), resLibData);
            downloadedResIds.add(resLibData.getId());
            updateReportStatus(false);
            // The image is enlarged from its remote URL, not from a local file.
            ImageUtils.enlargeImage(getContext(), AppSharedPref.getResLibBasePath() + resLibData.getResourcePath(), resLibData.getResourceTitle());
            showDownloadStatus();
        } else if (file.exists()) {
            updateReportStatus(false);
            openFileInApp(file);
        } else if (fileType == FileType.VIDEO_TYPE || fileType == FileType.AUDIO_TYPE) {
            if (CommonFunctions.HasValue(resLibData.getResourcePath())) {
                CustomDialog dialog = new CustomDialog();
                dialog.showAlertWithThreeButton(getContext(), "",
                        getMessage(getContext(), "alertMediaFile"),
                        getMessage(getContext(), "APP_Preview"),
                        getMessage(getContext(), "APP_Download"),
                        getMessage(getContext(), "APP_Cancel"),
                        new CustomDialog.AlertTwoButtonListener() {
                            @Override
                            public void onPositiveButtonClick(Dialog dialog) {
                                dialog.dismiss();

                                // The preview streams the full remote URL, built from the base
                                // path plus the resource path.
                                String path = AppSharedPref.getResLibBasePath() + resLibData.getResourcePath();
                                try {
                                    Intent in = new Intent(getContext(), VideoStreamingActivity.class);
                                    in.putExtra("video_url", path);
                                    startActivity(in);
                                } catch (ActivityNotFoundException e) {
                                    ShowAlert(getMessage(getContext(), "APP_No_app_found"));
                                }
                            }

                            @Override
                            public void onNegativeButtonClick(Dialog dialog) {
                                dialog.dismiss();
                                DownloadFile();
                            }
                        });
            }
        }
        else {
            // Every remaining type goes through the login check and then openDocument with the
            // document flag set.
            performDownloadFile();
        }
    }


    /**
     * Opens a handout from its local copy if one exists. Otherwise it downloads the handout when
     * isFileTypeDoc is true, or only warns when offline. The click listener passes true.
     */
    private void openEventDocument(boolean isFileTypeDoc) {

        File file = new ResourceLibRepository().getResourceFile(getContext(), AppSharedPref.getResLibBasePath() + eventDocLibData.getHandoutURL());

        if (file.exists()) {
            openFileInApp(file);
        } else {
            if (isFileTypeDoc) {
                DownloadFile();
            } else if (!CommonFunctions.checkNetworkRechability(getContext())) {
                ShowAlert(getMessage(getContext(), "internetUnavailable"));
            }
        }
    }

    /**
     * Shows the localized purchase-alert detail text; the resource argument does not change the
     * message.
     */
    private void showPurchaseAlert(ResLibData selectedResLib) {
        ShowAlert(APP_Purshase_alert_detail);
    }

    /**
     * Sends the user to login when no user id is stored; otherwise it opens or downloads the
     * resource as a document.
     */
    private void performDownloadFile() {
        if (!CommonFunctions.HasValue(GetUserID())) {
            startLoginActivityForResult();
            return;
        }

        openDocument(true);
    }

    /**
     * Opens a local file with the viewer that matches the payload. For library resources, an
     * external link opens the web view even though the file exists, and video or audio types play
     * the local path in VideoStreamingActivity. Handouts have no resLibData, so their type stays
     * UNKNOWN_TYPE and they take the generic path.
     */
    void openFileInApp(File file) {

        if (file.exists()) {

            int fileType = FileType.UNKNOWN_TYPE;
            if (resLibData != null) {
                fileType = CommonFunctions.getFileType(resLibData.getFileName());
            }
            if (resLibData != null && CommonFunctions.HasValue(resLibData.getExternalResourceLink())) {
                openURLInWebView(resLibData.getExternalResourceLink(), resLibData.getResourceTitle());
            } else if (fileType == FileType.VIDEO_TYPE || fileType == FileType.AUDIO_TYPE) {
                try {
                    Intent in = new Intent(getContext(), VideoStreamingActivity.class);
                    in.putExtra("video_url", file.getAbsolutePath());
                    startActivity(in);
                } catch (ActivityNotFoundException e) {
                    ShowAlert(getMessage(getContext(), "APP_No_app_found"));
                }
            } else {
                try {
                    // The MIME type is looked up from the file URI's extension through
                    // MimeTypeMap, which returns null for an extension it does not know.
                    String url = Uri.fromFile(file).toString();
                    String extension = CommonFunctions.getFileExtensionFromUrl(url);
                    String type = "";
                    if (extension != null) {
                        type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    }

                    Intent intent = new Intent(Intent.ACTION_VIEW);


                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The view intent carries a content URI from the FileProvider together with
                    // FLAG_GRANT_READ_URI_PERMISSION, so the receiving app can read the file.
                    Uri uriForFile = FileProvider.getUriForFile(
                            getHomeInstance(), "com.fra.provider", file);

                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(uriForFile, type);
                    // PDFs open in the in-app PdfViewerActivity and return before the generic
                    // intent is sent. The share icon follows the resource's AvailableForDownload
                    // flag equal to "true", and it is always shown for handouts.
                    if (CommonFunctions.HasValue(extension) && extension.equalsIgnoreCase("pdf")) {
                        String title = "";
                        boolean isShowShareIcon = false;
                        if (resLibData != null) {
                            title = resLibData.getResourceTitle();
                            boolean canShare = (CommonFunctions.HasValue(resLibData.getAvailableForDownload()) && resLibData.getAvailableForDownload().equalsIgnoreCase("true"));
                            isShowShareIcon = canShare;
                        } else if (eventDocLibData != null) {
                            title = eventDocLibData.getTitle();
                            isShowShareIcon = true;
                        }

                        Intent in = new Intent(getContext(), PdfViewerActivity.class);
                        in.putExtra("uri", uriForFile);
                        in.putExtra("header", title);
                        in.putExtra("isShowShareIcon", isShowShareIcon);
                        startActivity(in);

                        return;
                    }
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {

                    // When no app handles the view intent, the resource's external link or the
                    // handout URL opens in the web view, titled with the inherited Header.
                    if(resLibData != null)
                        openURLInWebView(resLibData.getExternalResourceLink(), Header);
                    else if(eventDocLibData != null)
                        openURLInWebView(eventDocLibData.getHandoutURL(), Header);
                }
            }
        } else {
            // A missing file shows the file-not-found alert instead.
            ShowAlert(getMessage(getContext(), "fileNotFound"));
        }
    }


    /**
     * Opens the library resource's local copy if it exists, and reports a view. Otherwise, with
     * isFileTypeDoc true, it offers preview or download for a resource with an external link, or
     * starts a download directly. With isFileTypeDoc false it only warns when offline.
     */
    private void openDocument(boolean isFileTypeDoc) {

        File file = new ResourceLibRepository().getResourceFile(getContext(), AppSharedPref.getResLibBasePath() + resLibData.getResourcePath());

        if (file.exists()) {
            updateReportStatus(false);
            openFileInApp(file);
        } else {
            if (isFileTypeDoc) {
                if (CommonFunctions.HasValue(resLibData.getExternalResourceLink())) {

                    CustomDialog dialog = new CustomDialog();
                    dialog.showAlertWithThreeButton(getContext(), "",
                            getMessage(getContext(), "alertMediaFile"),
                            getMessage(getContext(), "APP_Preview"),
                            getMessage(getContext(), "APP_Download"),
                            getMessage(getContext(), "APP_Cancel"),
                            new CustomDialog.AlertTwoButtonListener() {
                                @Override
                                public void onPositiveButtonClick(Dialog dialog) {
                                    dialog.dismiss();

                                    try {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        String sourceString = resLibData.getExternalResourceLink().replace(" ", "%20");
                                        intent.setDataAndType(Uri.parse(sourceString), "video/*");
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException e) {
                                        ShowAlert(getMessage(getContext(), "APP_No_app_found"));
                                    }
                                }

                                @Override
                                public void onNegativeButtonClick(Dialog dialog) {
                                    dialog.dismiss();
                                    DownloadFile();
                                }
                            });
                } else {
                    DownloadFile();
                }
            } else if (!CommonFunctions.checkNetworkRechability(getContext())) {
                ShowAlert(getMessage(getContext(), "internetUnavailable"));
            }
        }
    }

    /**
     * Checks connectivity before every download and shows an alert instead when offline.
     */
    private void DownloadFile() {
        if (!CommonFunctions.checkNetworkRechability(getContext())) {
            ShowAlert(getMessage(getContext(), "internetUnavailable"));
        } else {
            download();
        }
    }

    /**
     * Downloads the resource path or handout URL, joined to the base path, into the local file the
     * repository maps it to. The task's listener is this fragment, so onCompleted opens the file.
     * When neither payload is set, the path is empty and the base path alone is requested.
     */
    private void download() {

        String filePath = "";

        if (resLibData != null) {
            filePath = resLibData.getResourcePath();
        } else if (eventDocLibData != null) {
            filePath = eventDocLibData.getHandoutURL();
        }

        File file = new ResourceLibRepository().getResourceFile(getContext(), AppSharedPref.getResLibBasePath() + filePath);

        DownloadTask currentTask = new DownloadTask(getContext(), file, 0, 1);
        currentTask.SetListner(this);
        currentTask.execute(AppSharedPref.getResLibBasePath() + filePath);
    }


    //refresh data of purchased files
    private void getPurchasedResourcesData() {

        // Refetches the resource by id when online, so its purchase flags are current. The result
        // arrives in purchasedResCallback.
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            callObject = new ResourceLibRepository().getResourceDataForId(purchaseResourceObj.getId(), purchasedResCallback);
        } else {
            ShowAlert(getMessage(getContext(), "internetUnavailable"));
        }
    }


    /**
     * Replaces resLibData with the refetched object, then re-binds the screen. Its AMS id, URL and
     * purchased flag are copied into the shared ResourceLibFragment2_1.resLibDataDetail, each only
     * when it has a value, so list and detail screens agree.
     */
    private Callback<SingleResLibBean> purchasedResCallback = new Callback<SingleResLibBean>() {
        @Override
        public void onResponse(Call<SingleResLibBean> call, Response<SingleResLibBean> response) {
            if (response != null) {
                if (response.body() != null) {

                    SingleResLibBean resData = response.body();
                    if (resData != null && resData.getData() != null) {
                        AndroidLog.e(TAG, "Resources count : " + resData.getTotalCount());
                        ResLibData newData = resData.getData();
                        if (newData != null) {
                            // updating new data object
                            resLibData = newData;
                            if (ResourceLibFragment2_1.resLibDataDetail != null) {
                                if (CommonFunctions.HasValue(resLibData.getAmsResourceId())) {
                                    ResourceLibFragment2_1.resLibDataDetail.setAmsResourceId(resLibData.getAmsResourceId());
                                }
                                if (CommonFunctions.HasValue(resLibData.getAmsResourceUrl())) {
                                    ResourceLibFragment2_1.resLibDataDetail.setAmsResourceUrl(resLibData.getAmsResourceUrl());
                                }
                                if (CommonFunctions.HasValue(resLibData.getAmsResourcePurchased())) {
                                    ResourceLibFragment2_1.resLibDataDetail.setAmsResourcePurchased(resLibData.getAmsResourcePurchased());
                                }
                            }

                            bindData();
                        }
                    }
                } else if (response.code() == Constants.ERROR_CODE_401) {

                    // This branch is reached only when the body is null, which is what Retrofit
                    // returns for non-2xx responses such as 401.
                    new TokenRepository().retrieveToken(getContext(), ResLibDetailFragment.this);
                }
            }
        }

        @Override
        public void onFailure(Call<SingleResLibBean> call, Throwable t) {

        }
    };

    /**
     * Called when DownloadTask has saved the file. A library resource is recorded as downloaded,
     * its icon refreshed and a download report sent, and then the file opens. A handout only
     * opens.
     */
    @Override
    public void onCompleted(File file) {

        downloadFile = false;
        if (resLibData != null) {
            new ResourceLibRepository().insertResourceDownloaded(getContext(), resLibData);
            downloadedResIds.add(resLibData.getId());
            showDownloadStatus();
            updateReportStatus(true);
        }
        openFileInApp(file);
    }

    @Override
    public void onTokenReceived(String token) {
        // Replays the last stored request now that a new token is available.
        new ResourceLibRepository().executePendingReq(callObject);
    }

    /**
     * Handles a failed token refresh by its error code. "21" logs out through the home activity
     * and, if a message exists, shows it with an OK button that leads to login. "02" shows the
     * message as a toast, and "03" shows it in a dialog. Any other or empty code does nothing.
     */
    @Override
    public void onTokenError(ErrorInfo errorInfo) {
        String errCode = errorInfo.getERROR_CODE();
        String errMsg = errorInfo.getERROR_MESSAGE();
        if (CommonFunctions.HasValue(errCode) && errCode.equalsIgnoreCase("21")) {

            getHomeInstance().logoutOnError();
            getHomeInstance().onLoginLogoutReturn(Constants.Logout);
            getHomeInstance().mf.PerformLogout();
            if (CommonFunctions.HasValue(errMsg)) {
                CustomDialog dialog = new CustomDialog();
                dialog.showAlert(getContext(), "", errMsg, getMessage(getContext(), "APP_OK"), new CustomDialog.AlertButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        startLoginActivityForResult();
                    }
                });
            }
        } else if (CommonFunctions.HasValue(errCode) && errCode.equalsIgnoreCase("02")) {
            if (CommonFunctions.HasValue(errMsg)) {
                CustomToast toast = new CustomToast();
                toast.showToast(getContext(), errMsg);
            }
        } else if (CommonFunctions.HasValue(errCode) && errCode.equalsIgnoreCase("03")) {
            if (CommonFunctions.HasValue(errMsg)) {
                CustomDialog dialog = new CustomDialog();
                dialog.showAlert(getContext(), "", errMsg, getMessage(getContext(), "APP_OK"), new CustomDialog.AlertButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
            }
        }
    }


    @Override
    public void performOncreate() {

    }


    /**
     * Records one CLICK event for the opened item, with its id, its title and the current GMT time
     * in the given pattern. Handouts use the handout id and recordings use the vod id. With no
     * payload, both id and title stay empty.
     */
    @Override
    public void updateAnalytics() {

        String id = "";
        String title = "";

        if (resLibData != null) {
            id = resLibData.getId();
            title = resLibData.getResourceTitle();
        } else if (eventDocLibData != null) {
            id = eventDocLibData.getHandoutId();
            title = eventDocLibData.getTitle();
        } else if (eventRecLibData != null) {
            id = eventRecLibData.getVodId();
            title = eventRecLibData.getSessionTitle();
        }

        AnalyticsDB db = new AnalyticsDB(getContext());
        db.InsertAnalytics(AppSharedPref.getSelectedMenu(), "", "", "", "CLICK", id, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", "", title, title);
        db.close();
    }

    /**
     * Routes taps by view identity. The download icon, the file label and the purchase button
     * share one path, which branches on the payload type.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v == img_favorite) {

                if (CommonFunctions.checkNetworkRechability(getContext())) {

                    FavoriteBean favoriteBean = new FavoriteBean();
                    // Requests the opposite of the current favorite flag. The local flag flips
                    // only when the server answers 200.
                    favoriteBean.setFavorite(!resLibData.isResourceFavorite());
                    favoriteBean.setResourceId(resLibData.getId());
                    AndroidLog.e(TAG, "Fav action initiated----");
                    callObject = new ResourceLibRepository().updateFavorite(favoriteBean, updateFavoriteCallback);
                } else {
                    ShowAlert(getMessage(getContext(), "internetUnavailable"));
                }

            } else if (v == img_download || v == txt_file_name || v == btnPurchaseStatus) {

                // Without storage permission, the permission is requested and the tap ends here;
                // the user taps again after granting it.
                if (!CommonActivity.isStorageGranted()) {
                    requestStoragePermission();
                    return;
                }

                if (resLibData != null) {
                    checkTargetGroup(resLibData);
                } else if (eventDocLibData != null) {

                    if (eventDocLibData.isAllowed()) {
                        openEventDocument(true);
                    } else {
                        ShowAlert(getMessage(getContext(), "APP_Res_access_denied"));
                    }

                } else if (eventRecLibData != null) {

                    // The recording access check sends the event, session and vod ids together.
                    RecAccessibleReqBean recAccessibleReqBean = new RecAccessibleReqBean();
                    recAccessibleReqBean.setEventId(eventRecLibData.getEventId());
                    recAccessibleReqBean.setSessionId(eventRecLibData.getSessionId());
                    recAccessibleReqBean.setVodId(eventRecLibData.getVodId());
                    checkRecordingAccessible(recAccessibleReqBean);
                }
            }
        }
    };

    /**
     * On 200, flips the local favorite flag, refreshes the star, and mirrors the new value into
     * the shared ResourceLibFragment2_1.resLibDataDetail and the local database. A 401 refreshes
     * the token and replays the call. A network failure changes nothing.
     */
    private Callback<Void> updateFavoriteCallback = new Callback<Void>() {
        @Override
        public void onResponse(Call<Void> call, Response<Void> response) {

            AndroidLog.e(TAG, "Fav action response----1");
            if (response != null) {
                if (response.code() == Constants.ERROR_CODE_200) {

                    resLibData.setResourceFavorite(!resLibData.isResourceFavorite());
                    AndroidLog.e(TAG, "Fav action response----2");
                    showFavoriteStatus();
                    AndroidLog.e(TAG, "Fav action response----3");
                    if (ResourceLibFragment2_1.resLibDataDetail != null) {
                        ResourceLibFragment2_1.resLibDataDetail.setResourceFavorite(resLibData.isResourceFavorite());
                    }
                    new ResourceLibRepository().updateFavoriteStatusDB(getContext(), resLibData.getId(), resLibData.isResourceFavorite());
                    AndroidLog.e(TAG, "Fav action response----4");
                } else if (response.code() == Constants.ERROR_CODE_401) {

                    new TokenRepository().retrieveToken(getContext(), ResLibDetailFragment.this);
                }
            }
        }

        @Override
        public void onFailure(Call<Void> call, Throwable t) {
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Other request codes are ignored.
        if (requestCode == 7010) {
            // make search bar invisible
            getHomeInstance().findViewById(R.id.imgSearch).setVisibility(View.GONE);
            setHeader(Header);
            // reload the resource data to refresh its purchase status flags
            getPurchasedResourcesData();
        }
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onError() {

    }

    @Override
    public void oncancel() {

    }
}
