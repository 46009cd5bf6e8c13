/*
 * Builds and drives one resource-library list item: it inflates the row, fills its title, release
 * date, thumbnail, file-type icon, paid badge, favorite star, download mark and tags from a
 * ResLibData, and reacts to taps. Image, download-icon and badge taps go through a gate chain:
 * storage permission, login, target-group check (local or over the network), then purchase and
 * access rules in performOnClickImage. After that the resource is opened from an external link, as
 * an enlarged image, from a cached file, through a preview-or-download dialog for media, or by
 * starting a download. Favorite toggles, target-group checks and report updates all store their
 * Retrofit call in callObject, so a 401 can fetch a new token and replay the most recent call.
 * Successful opens and downloads record the id in the shared downloaded list and re-run updateData
 * after one second so the row's icons follow.
 */
package com.ElneZa.MemberSuite.ResourceLibrary2;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Home.DashboardT9Widgets;
import com.ElneZa.MemberSuite.InternetCall.DownloadTask;
import com.ElneZa.MemberSuite.LoadWebview;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.ResourceLibrary.PdfViewerActivity;
import com.ElneZa.MemberSuite.bean.ErrorInfo;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.bean.reslib.CategoryImageObj;
import com.ElneZa.MemberSuite.bean.reslib.FavoriteBean;
import com.ElneZa.MemberSuite.bean.reslib.ReportReqBean;
import com.ElneZa.MemberSuite.bean.reslib.ResLibCatData;
import com.ElneZa.MemberSuite.bean.reslib.ResLibData;
import com.ElneZa.MemberSuite.bean.reslib.ResTagData;
import com.ElneZa.MemberSuite.bean.reslib.RetrofitCallObject;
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
import com.ElneZa.MemberSuite.utility.htmltext.ImageUtils;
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
 * Acts as its own DownloadTask listener and token listener, so download results and refreshed
 * tokens come back into this same instance and use its resLibObj and callObject.
 */
public class ResourceLib2ViewBinder implements DownloadTask.DownloadTaskListner, TokenRepository.TokenListener {

    private final Context context;
    private final MainFragment mainFragment;
    private View itemView, rootView;
    private ImageView imgImage, imgLock, imgDownload, imgNew, img_favorite, imageCheck, img_res_icon;
    private TextView txtTitle, txtDesc;
    private View devider;
    private LinearLayout parent_layout;
    /**
     * The resource shown by this row; the favorite callback, openFileInApp, openDocument and
     * download read this field rather than a parameter.
     */
    ResLibData resLibObj;
    protected boolean downloadFile = false;
    private MaterialCardView card_res_grid;
    /**
     * Shared with the caller's list when one is given, so ids added here after an open or download
     * are seen by anything else holding the same list.
     */
    private List<String> downloadedResIds;
    private ProgressDialog progressDialog;
    /**
     * Static and set true on every item click; it is never reset in this class.
     */
    public static boolean isResourceLibOpen = false;
    /**
     * Refreshed from the user database on each updateData call, so the badge follows the logged-in
     * user at the time of binding.
     */
    private boolean IS_ADMIN = false;

    private String APP_Purchase_now,APP_Purchased,APP_Purshase_alert,APP_Paid_Resource,APP_Complimentary;
    private MaterialButtonPlus btnPurchaseStatus;
    /**
     * Holds only the most recently started request; onTokenReceived replays whatever this points
     * to, so a later request overwrites an earlier pending one.
     */
    private RetrofitCallObject callObject;
    private RequestManager imageLoader;
    private FlexboxLayout tagViewBox;

    /**
     * The view is not created here; bindData must be called to inflate and fill it.
     */
    public ResourceLib2ViewBinder(Context context, MainFragment mainFragment, RequestManager imageLoader, ResLibData resLib, List<String> downloadedResIds) {
        this.context = context;
        this.mainFragment = mainFragment;
        this.resLibObj = resLib;
        // A null list is replaced by an empty one so the later contains and add calls never need a
        // null check.
        if (downloadedResIds != null) {
            this.downloadedResIds = downloadedResIds;
        } else {
            this.downloadedResIds = new ArrayList<>();
        }
        this.imageLoader = imageLoader;
    }

    /**
     * Inflates a fresh view on each call, so calling it twice yields two separate views both bound
     * to the same listeners' state.
     */
    public View bindData() {
        initializeView();
        updateData();
        return itemView;
    }

    //initializing the view
    private void initializeView() {
        // Inflated with a null parent, so layout parameters from the root of the XML are not
        // applied until the caller adds the view to a container.
        itemView = LayoutInflater.from(context).inflate(R.layout.item_list_res_lib_2_home, null, false);
        rootView = itemView;

        // The thumbnail, the purchase badge and the download icon all start the same gated
        // open/download flow.
        imgImage = itemView.findViewById(R.id.img_res);
        imgImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                performItemDownload(resLibObj);
            }
        });

        imgLock = itemView.findViewById(R.id.img_lock);
        btnPurchaseStatus = itemView.findViewById(R.id.btnPurchaseStatus);
        btnPurchaseStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performItemDownload(resLibObj);
            }
        });
        parent_layout = itemView.findViewById(R.id.parent_layout);


        devider = itemView.findViewById(R.id.viewLine);
        txtTitle = itemView.findViewById(R.id.txt_title);
        txtTitle.setTag("donotchangefont");
        txtDesc = itemView.findViewById(R.id.txt_desc);
        txtDesc.setTag("donotchangefont");
        img_favorite = itemView.findViewById(R.id.img_favorite);

        imgNew = itemView.findViewById(R.id.img_new);
        imgDownload = itemView.findViewById(R.id.img_download);
        imgDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                performItemDownload(resLibObj);
            }
        });

        imageCheck = itemView.findViewById(R.id.img_check);
        img_res_icon = itemView.findViewById(R.id.img_res_icon);

        tagViewBox = itemView.findViewById(R.id.tagViewBox);
        // NOWRAP keeps all tag chips on one line; showTags limits the number of chips so they fit.
        tagViewBox.setFlexWrap(FlexWrap.NOWRAP);

        img_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                performFavorite(resLibObj);
            }
        });

        // A tap anywhere else on the row opens the detail screen instead of the resource itself.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick(resLibObj);
            }
        });
    }


    // Update the data as per values....
    private void updateData() {
        // Re-runs on every refresh, so the shared downloaded-id list is handed to the repository
        // before it is checked further down for this resource's id.
        ResourceLibRepository repository = new ResourceLibRepository();
        repository.getDownloadedIds(context, downloadedResIds);
        String title = resLibObj.getResourceTitle();
        String resLibPathbase = AppSharedPref.getResLibBasePath();

        APP_Purchase_now = CommonActivity.getMessage(context, "APP_Purchase_now");
        APP_Purchased = CommonActivity.getMessage(context, "APP_Purchased");
        APP_Purshase_alert = CommonActivity.getMessage(context, "APP_Purshase_alert");
        APP_Paid_Resource = CommonActivity.getMessage(context, "APP_Paid_Resource");
        APP_Complimentary = CommonActivity.getMessage(context, "APP_Complimentary");

        // A 10 dp corner radius converted to pixels for the thumbnail, e.g. 20 px on a screen with
        // a density of 2.
        int radius = CommonFunctions.convertDpToPixel(10, context);
        CategoryImageObj categoryImageObj = null;
        // Looked up from the user database on each refresh; admins see a neutral paid badge rather
        // than purchase state.
        IS_ADMIN = isCurrentUserAdmin();

        // Only the first category is consulted; its image is the fallback thumbnail when the
        // resource has none of its own.
        if (resLibObj.getCategoryList() != null && resLibObj.getCategoryList().size() > 0) {
            ResLibCatData catData = resLibObj.getCategoryList().get(0);
            if (catData != null) {
                if (catData.getCategoryImageObj() != null)
                    categoryImageObj = catData.getCategoryImageObj();

            }
        }

        // Stays empty when neither the resource nor its first category has a thumbnail path, in
        // which case only the placeholder is set on the image view.
        String pathStr = "";
        if (CommonFunctions.HasValue(resLibObj.getThumbnailPath())) {
            pathStr = resLibPathbase + resLibObj.getThumbnailPath();
        } else if (categoryImageObj != null) {
            if (CommonFunctions.HasValue(categoryImageObj.getThumbnailPath()))
                pathStr = resLibPathbase + categoryImageObj.getThumbnailPath();
        }
        String subTitle = "";

        txtTitle.setText(title);
        // The file-type icon comes from the file name's extension; an empty extension is passed
        // when there is no file name.
        if (CommonFunctions.HasValue(resLibObj.getFileName())) {
            String extension = CommonFunctions.getFileExtension(resLibObj.getFileName());
            img_res_icon.setImageResource(FileTypeIcon.getColor(extension));
        } else {
            img_res_icon.setImageResource(FileTypeIcon.getColor(""));
        }

        // The badge is shown only for paid resources; the branches below are checked in order, so
        // admin wins over complimentary, which wins over purchased.
        if(resLibObj.isPaidResource()){
            btnPurchaseStatus.setVisibility(View.VISIBLE);

            // Complimentary means the server sent the string "true" for the complimentary-user
            // field, compared without case; any other value, or none, is not complimentary.
            boolean isComplementaryResource = (resLibObj.isPaidResource() && CommonFunctions.HasValue(resLibObj.getComplimentryUser()) && resLibObj.getComplimentryUser().equalsIgnoreCase("true"));

            if (IS_ADMIN) {
                btnPurchaseStatus.setBackgroundTintList(ColorStateList.valueOf(Constants.brandcolor));
                btnPurchaseStatus.setText(APP_Paid_Resource);
            } else if(isComplementaryResource){
                btnPurchaseStatus.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.btn_purchased_res)));
                btnPurchaseStatus.setText(APP_Complimentary);
            }
            else if (CommonFunctions.HasValue(resLibObj.getAmsResourcePurchased()) && resLibObj.getAmsResourcePurchased().equalsIgnoreCase("true")) {
                btnPurchaseStatus.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.btn_purchased_res)));
                btnPurchaseStatus.setText(APP_Purchased);
            } else {
                btnPurchaseStatus.setBackgroundTintList(ColorStateList.valueOf(Constants.brandcolor));
                btnPurchaseStatus.setText(APP_Purchase_now);
            }
        }else{
            btnPurchaseStatus.setVisibility(View.GONE);
        }

        // Both transforms run in order: the image is cropped to fill the view first, then its
        // corners are rounded by the radius computed above.
        imageLoader.load(pathStr)
                .transform(new CenterCrop(), new RoundedCorners(radius))
                .placeholder(R.drawable.img_res_placeholder_list).into(imgImage);

        //sets the release date as subtitle for resource
        if (CommonFunctions.HasValue(resLibObj.getResourceReleaseDate())) {
            subTitle = CommonFunctions.convertDateResLib(resLibObj.getResourceReleaseDate());
            txtDesc.setText(subTitle);
            txtDesc.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the subtitle's space, so rows with and without a
            // release date keep the same height.
            txtDesc.setVisibility(View.INVISIBLE);
        }


        // A resource counts as downloaded when its id is in the shared list; the icon is then
        // tinted with the brand colour, and mutate keeps that tint from spreading to other uses of
        // the same drawable.
        if (this.downloadedResIds != null && this.downloadedResIds.contains(resLibObj.getId()))
            imgDownload.setImageDrawable(mainFragment.GetDrawable(R.drawable.ic_download, MainFragment.brandcolor).mutate());
        else
            imgDownload.setImageResource(R.drawable.ic_download);

        // The favorite star follows the local flag, which the favorite callback flips after a
        // successful server update before calling this method again.
        if (resLibObj.isResourceFavorite()) {
            img_favorite.setImageDrawable(mainFragment.GetDrawable(R.drawable.ic_star_2, MainFragment.brandcolor).mutate());
        } else {
            img_favorite.setImageResource(R.drawable.ic_favorite);
        }

        // The lock icon is hidden on every refresh regardless of paid or access state.
        imgLock.setVisibility(View.GONE);
        img_favorite.setVisibility(View.VISIBLE);
        imgDownload.setVisibility(View.VISIBLE);

        //implementation of tag View
        if (resLibObj.getTagList() != null && resLibObj.getTagList().size() > 0) {
            tagViewBox.setVisibility(View.VISIBLE);
            // Existing chips are cleared first because updateData runs again after favorites,
            // opens and downloads; without this, each refresh would append another set of tags.
            tagViewBox.removeAllViews();
            showTags(resLibObj.getTagList(), tagViewBox);
        } else {
            tagViewBox.setVisibility(View.GONE);
        }

    }

    //shows the first two tags followed by a "+N more" tag
    protected void showTags(List<ResTagData> tagslist, FlexboxLayout tagViewBox) {

        // Example with five tags: indexes 0 and 1 add normal chips, index 2 adds a third chip
        // whose text becomes "+3" plus the localized "more" word, then the loop stops. With three
        // tags the third chip reads "+1 ...", with one or two tags no "more" chip appears.
        for (int i = 0; i < tagslist.size(); i++) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.tag_view_event, null);
            MaterialCardView card_view = view.findViewById(R.id.card_view);
            TextView txtTag = view.findViewById(R.id.txtTag);
            txtTag.setTag("donotchangefont");
            txtTag.setSingleLine(true);
            txtTag.setEllipsize(TextUtils.TruncateAt.END);

            String tagdata = tagslist.get(i).getTagName();
            // Names longer than 8 characters are cut to 7 and given an ellipsis, e.g. "Education"
            // (9 characters) shows as "Educati..."; names of 8 or fewer are shown whole.
            if (CommonFunctions.HasValue(tagdata) && tagdata.length() > 8) {
                tagdata = tagdata.substring(0, 7);
                txtTag.setText(tagdata + "...");
            } else {
                txtTag.setText(tagdata);
            }

            // The card keeps the full tag name as its view tag even when the visible text is
            // shortened; the "more" chip's tag is replaced with "more_tag" below.
            card_view.setTag(tagslist.get(i).getTagName());
            tagViewBox.addView(view);

            if (i > 1) {
                // Size minus two, because two named chips were shown before this one.
                int count = tagslist.size() - 2;
                txtTag.setText("+" + String.valueOf(count) + " " + CommonActivity.getMessage(context, "App_more_tags"));
                card_view.setTag("more_tag");
                break;
            }
        }
    }


    //res lib item click handler
    public void onItemClick(ResLibData resLibObj) {
        // Details View
        DashboardT9Widgets.resLibData = resLibObj;
        // Sets the shared dashboard resource and the static open flag before handing the detail
        // fragment to the host.
        isResourceLibOpen = true;
        // newInstance is called on a freshly constructed fragment instance to build the fragment
        // that carries this resource.
        ResLibDetailFragment libDetailFragment = new ResLibDetailFragment().newInstance(resLibObj);
        mainFragment.ShowDetailView(libDetailFragment, CommonActivity.getMessage(context, "APP_Details"), true);
    }

    //performing favorite operation
    public void performFavorite(final ResLibData res) {
        // A user with no stored id is sent to login and nothing is sent to the server.
        String userId = AppSharedPref.getUserID();
        if (!CommonFunctions.HasValue(userId)) {
            mainFragment.startLoginActivityForResult();
            return;
        }

        if (CommonFunctions.checkNetworkRechability(context)) {
            FavoriteBean favBean = new FavoriteBean();
            // Requests the opposite of the current local state; the local flag itself is only
            // flipped in the callback after the server answers 200.
            favBean.setFavorite(!res.isResourceFavorite());
            favBean.setResourceId(res.getId());
            ResourceLibRepository resourceLibRepository = new ResourceLibRepository();
            // Stored so a 401 in the callback can replay this same request once a new token
            // arrives.
            callObject = resourceLibRepository.updateFavorite(favBean, updateFavoriteCallback);
        } else {
            mainFragment.ShowAlert(CommonActivity.getMessage(context, "internetUnavailable"));
        }
    }

    /**
     * Shared by every favorite request from this row; it always toggles the row's own resLibObj,
     * not the object passed to performFavorite.
     */
    private retrofit2.Callback<Void> updateFavoriteCallback = new retrofit2.Callback<Void>() {
        @Override
        public void onResponse(Call<Void> call, Response<Void> response) {
            if (response.code() == Constants.ERROR_CODE_200) {
                ResLibData res = ResourceLib2ViewBinder.this.resLibObj;
                // Flips the local flag, writes the new value to the local database, then redraws
                // the row so the star changes.
                res.setResourceFavorite(!ResourceLib2ViewBinder.this.resLibObj.isResourceFavorite());
                ResourceLibRepository dbRepo = new ResourceLibRepository();
                dbRepo.updateFavoriteStatusDB(context, res.getId(), res.isResourceFavorite());
                //update the data
                updateData();
            } else if (response.code() == Constants.ERROR_CODE_401) {
                // On 401 a new token is requested; onTokenReceived then re-executes callObject,
                // which is this favorite call unless another request has been stored since.
                new TokenRepository().retrieveToken(context, ResourceLib2ViewBinder.this);
            }
        }

        // Network failures are ignored: the star stays as it was and no message is shown.
        @Override
        public void onFailure(Call<Void> call, Throwable t) {
        }
    };

    //download handler
    public void performItemDownload(ResLibData resLibData) {
        // Without storage permission the request is only made; the user must tap again after
        // granting it, as nothing resumes the flow here.
        if (!CommonActivity.isStorageGranted()) {
            mainFragment.requestStoragePermission();
        } else {
            //check for target group match
            checkTargetGroup(resLibData);
        }
    }

    //check for target group of resource
    private void checkTargetGroup(final ResLibData resource) {

        // Login is checked here and again in performOnClickImage, so an anonymous user is stopped
        // before any network request.
        String userId = AppSharedPref.getUserID();
        if (!CommonFunctions.HasValue(userId)) {
            mainFragment.startLoginActivityForResult();
            return;
        }

        //get list of Target Group Ids for resource
        final String targetGroupIds = resource.getTargetGroupIds();

        //paid resources, target group All or admin users skip the target group verification
        if (resource.isPaidResource()){
            // Paid resources always pass the target-group step with true; access for them is
            // decided by the purchase rules in performOnClickImage.
            performOnClickImage(resource, true);
        }else if (CommonFunctions.HasValue(targetGroupIds) &&
                targetGroupIds.equalsIgnoreCase("All") || isCurrentUserAdmin()) {
            // Operator precedence groups this as (value present and equal to "All", case ignored)
            // or admin, so an admin skips the network check even when the group list is empty.
            performOnClickImage(resource, true);
        } else {
            // A non-cancelable spinner blocks the screen until the verification callback or
            // failure dismisses it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(CommonActivity.getMessage(context, "APP_Loading_dots"));
            progressDialog.setIndeterminate(false);
            progressDialog.getWindow().setGravity(Gravity.CENTER);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setProgressStyle(android.R.attr.progressBarStyleSmallTitle);
            progressDialog.show();

            ResourceLibRepository repo = new ResourceLibRepository();

            // The server answers with a plain body; only the text "true" (case ignored) grants
            // access, and any other body, including an empty one, leads to the access-denied path
            // for free resources.
            callObject = repo.verifyTargetGroup(targetGroupIds, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (response != null) {
                        if (response.code() == Constants.ERROR_CODE_200) {
                            try {
                                String result = "";
                                if (response.body() != null) {
                                    // Reading the body can throw; any exception here is caught and
                                    // ignored, so nothing opens and no message is shown.
                                    result = response.body().string();
                                }
                                if (CommonFunctions.HasValue(result) && result.equalsIgnoreCase("true")) {
                                    //user is in target group
                                    AndroidLog.e("ResourceLib2ViewBinder", "target group verified......");
                                    performOnClickImage(resource, true);
                                } else {
                                    //user is not in target group
                                    AndroidLog.e("ResourceLib2ViewBinder", "-----target group verification failed----");
                                    performOnClickImage(resource, false);
                                }
                            } catch (Exception e) {
                            }

                        } else if (response.code() == Constants.ERROR_CODE_401) {
                            // A 401 refreshes the token and then replays this verification through
                            // callObject; other status codes do nothing after the spinner is
                            // dismissed.
                            new TokenRepository().retrieveToken(context, ResourceLib2ViewBinder.this);
                        }
                    }

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // On a transport failure the spinner is dismissed and nothing else happens, so
                    // the user sees no error message.
                    AndroidLog.e("ResourceLib2ViewBinder", "Error on verify target group");
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            });
        }
    }

    //opens the resource after checking purchase and member access
    private void performOnClickImage(final ResLibData resource) {
        // Overload without the target-group flag: it uses the member security level and the AMS
        // purchase fields, and the rest of its flow reads the row's resLibObj field.
        boolean isComplementaryResource = false;

        String userId = AppSharedPref.getUserID();
        if (!CommonFunctions.HasValue(userId)) {
            mainFragment.startLoginActivityForResult();
            return;
        }

        // A security level of 7 or more is treated as a member here; only such users can get the
        // complimentary bypass.
        if (mainFragment.GetUserSecurity() >= 7){
            if (CommonFunctions.HasValue(resource.getComplimentaryPaidResource()) && resource.getComplimentaryPaidResource().equalsIgnoreCase("true")) {
                isComplementaryResource = true;
            }
        }

        // The purchase rules apply only when the resource has both an AMS URL and an AMS id and is
        // not complimentary; a purchased value of "true" falls through to opening.
        if (!isComplementaryResource && CommonFunctions.HasValue(resource.getAmsResourceUrl()) && CommonFunctions.HasValue(resource.getAmsResourceId())) {
            if (!CommonFunctions.HasValue(resource.getAmsResourcePurchased()) || !resource.getAmsResourcePurchased().equalsIgnoreCase("true")) {
                // With no security value, or "public", the purchase dialog is shown; "member"
                // first denies users below level 7 and offers purchase to the rest. Any other
                // security value falls through to opening.
                if(!CommonFunctions.HasValue(resource.getResourceSecurity())){
                    showPurchaseAlert(resource);
                    return;
                }else if(resource.getResourceSecurity().equalsIgnoreCase("member")){
                    if (mainFragment.GetUserSecurity() < 7) {
                        mainFragment.ShowAlert(CommonActivity.getMessage(context, "memberOnlyResource"));
                        return;
                    }else{
                        showPurchaseAlert(resource);
                        return;
                    }

                }else if(resource.getResourceSecurity().equalsIgnoreCase("public")){
                    showPurchaseAlert(resource);
                    return;
                }
            }
        } else {
            // Resources without AMS purchase data are limited only by member security: non-admins
            // below level 7 get the member-only alert.
            if (CommonFunctions.HasValue(resource.getResourceSecurity()) && resource.getResourceSecurity().equalsIgnoreCase("member")) {
                if (mainFragment.GetUserSecurity() < 7 && !isCurrentUserAdmin()) {
                    mainFragment.ShowAlert(CommonActivity.getMessage(context, "memberOnlyResource"));
                    return;
                }
            }
        }

        //update analytics
        updateDetailAnalytics(resource);

        // Show download message
        if (Constants.DownloadingFiles.get(resource.getId()) != null) {
            // Analytics were already recorded above, so a tap on a file that is still downloading
            // is counted but ends here with an alert.
            mainFragment.ShowAlert(CommonActivity.getMessage(context, "APP_File_AlreadyDwld"));
            return;
        }

        // The cached-file lookup and type detection mirror the two-argument overload below, but
        // read the row's resLibObj.
        File file = null;
        if (CommonFunctions.HasValue(resLibObj.getResourcePath())) {
            ResourceLibRepository resRepo = new ResourceLibRepository();
            String path = AppSharedPref.getResLibBasePath() + resLibObj.getResourcePath();
            file = resRepo.getResourceFile(context, path);
        }

        // Type is left unknown when there is no file name, which sends the resource to the
        // download branch unless it has an external link or a cached file exists.
        int type = FileType.UNKNOWN_TYPE;
        if (CommonFunctions.HasValue(resLibObj.getFileName())) {
            String Filename = resLibObj.getFileName();
            String mimeType = CommonFunctions.getMimeType(Filename);
            String extension = CommonFunctions.getFileExtension(Filename);
            type = CommonFunctions.getFileType(Filename);
            // Fallback when the helper cannot classify the name: the MIME type decides first, and
            // the extension is consulted only when no MIME type was found.
            if (type == FileType.UNKNOWN_TYPE) {
                //determine resource type by mime type
                if (CommonFunctions.HasValue(mimeType)) {
                    if (mimeType.contains("jpeg") || mimeType.contains("png"))
                        type = FileType.IMAGE_TYPE;
                    else if (mimeType.contains("video/mp4"))
                        type = FileType.VIDEO_TYPE;
                } else if (CommonFunctions.HasValue(extension)) {
                    //determine resource type by extension
                    if (extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("png"))
                        type = FileType.IMAGE_TYPE;
                    else if (extension.equalsIgnoreCase("mp4"))
                        type = FileType.VIDEO_TYPE;
                }
            }
        }

        //handle item click for different file types
        if (CommonFunctions.HasValue(resLibObj.getExternalResourceLink())) {
            // External links take priority over every other branch, even when a cached file
            // exists.
            downloadFile = false;
            ResourceLibRepository resRepo = new ResourceLibRepository();
            resRepo.insertResourceDownloaded(context, resLibObj);
            downloadedResIds.add(resLibObj.getId());

            //opening external URL
            mainFragment.openURLInWebView(resLibObj.getExternalResourceLink(), resLibObj.getResourceTitle());

            // A handler bound to the calling thread redraws the row one second later, after the
            // web view has been asked to open, so the download icon turns to its tinted form.
            Handler hander = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    updateData();
                }
            };

            // What is sent is the 1000 ms redraw; the message content is not used.
            hander.sendEmptyMessageDelayed(0, 1000);
        } else if (type == FileType.IMAGE_TYPE) {
            //open image resources
            downloadFile = false;
            ResourceLibRepository resRepo = new ResourceLibRepository();
            resRepo.insertResourceDownloaded(context, resLibObj);
            downloadedResIds.add(resLibObj.getId());
            ImageUtils.enlargeImage(context, AppSharedPref.getResLibBasePath() + resLibObj.getResourcePath(), resLibObj.getResourceTitle());

            Handler hander = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    updateData();
                }
            };
            hander.sendEmptyMessageDelayed(0, 1000);
        } else if (file != null && file.exists()) {
            //opening a file
            openFileInApp(file);
        } else if (type == FileType.VIDEO_TYPE || type == FileType.AUDIO_TYPE) {
            // Media without a resource path does nothing at all; with a path, Preview streams from
            // the server URL and Download starts a file download.
            if (CommonFunctions.HasValue(resLibObj.getResourcePath())) {
                CustomDialog customDialog = new CustomDialog();
                customDialog.showAlertWithThreeButton(context, "",
                        CommonActivity.getMessage(context, "alertMediaFile"),
                        CommonActivity.getMessage(context, "APP_Preview"),
                        CommonActivity.getMessage(context, "APP_Download"),
                        CommonActivity.getMessage(context, "APP_Cancel"),
                        new CustomDialog.AlertTwoButtonListener() {
                            @Override
                            public void onPositiveButtonClick(Dialog dialog) {
                                dialog.dismiss();
                                String url = AppSharedPref.getResLibBasePath() + resLibObj.getResourcePath();
                                try {
                                    Intent intent = new Intent(context, VideoStreamingActivity.class);
                                    intent.putExtra("video_url", url);
                                    context.startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    mainFragment.ShowAlert(CommonActivity.getMessage(context, "APP_No_app_found"));
                                }
                            }

                            @Override
                            public void onNegativeButtonClick(Dialog dialog) {
                                dialog.dismiss();
                                // The negative button is labelled Download, so it starts the
                                // download rather than closing the dialog only.
                                DownloadFile();
                            }
                        });
            }
        } else {
            // Any other resource with no cached copy is downloaded, after a login check.
            performDownloadFile();
        }

    }


    /**
     * Main open path, reached from checkTargetGroup with the target-group result; isTargetGroup
     * only matters for free resources, since paid ones always arrive with true.
     */
    private void performOnClickImage(final ResLibData resource, boolean isTargetGroup) {
        boolean isComplementaryResource = false;

        String userId = AppSharedPref.getUserID();
        if (!CommonFunctions.HasValue(userId)) {
            mainFragment.startLoginActivityForResult();
            return;
        }

        // Same complimentary rule as the badge in updateData: paid, and the complimentary-user
        // field is "true" ignoring case.
        if (resource.isPaidResource() && CommonFunctions.HasValue(resource.getComplimentryUser()) && resource.getComplimentryUser().equalsIgnoreCase("true")) {
            isComplementaryResource = true;
        }

        // Paid, not complimentary and not admin: only a purchased value of "true" continues;
        // anything else shows the purchase dialog and stops.
        if(!isComplementaryResource && resource.isPaidResource() && !isCurrentUserAdmin()){
            if(CommonFunctions.HasValue(resource.getAmsResourcePurchased()) && resource.getAmsResourcePurchased().equalsIgnoreCase("true")){
                // already purchased
            }else{
                showPurchaseAlert(resource);
                return;
            }
        }else{
            // Reached for free resources, complimentary ones and admins. Example: a free resource
            // whose group check answered anything but "true" arrives with false and is denied; a
            // complimentary paid resource is never denied here.
            if (!isTargetGroup && !resource.isPaidResource()) {
                mainFragment.ShowAlert(CommonActivity.getMessage(context, "APP_Res_access_denied"));
                return;
            }
        }

        //update analytics
        updateDetailAnalytics(resource);

        // Show download message
        if (Constants.DownloadingFiles.get(resource.getId()) != null) {
            // Analytics for the click were recorded just before this check, so a repeated tap on a
            // file that is still downloading is still counted before this alert stops the flow.
            mainFragment.ShowAlert(CommonActivity.getMessage(context, "APP_File_AlreadyDwld"));
            return;
        }

        // The host's SubCode is set for every resource that passes the access checks, before any
        // branch opens it.
        mainFragment.SubCode = mainFragment.getSubCodeValue(resource, resource.getId());

        // The local copy is looked up under the base path plus the resource path; file stays null
        // when the resource has no path.
        File file = null;
        if (CommonFunctions.HasValue(resource.getResourcePath())) {
            ResourceLibRepository resRepo = new ResourceLibRepository();
            String path = AppSharedPref.getResLibBasePath() + resource.getResourcePath();
            file = resRepo.getResourceFile(context, path);
        }

        // Example: "clip.mp4" that the helper cannot classify is checked by MIME type; if a MIME
        // type containing "video/mp4" is found it becomes VIDEO_TYPE and reaches the media dialog
        // below.
        int type = FileType.UNKNOWN_TYPE;
        if (CommonFunctions.HasValue(resource.getFileName())) {
            String Filename = resource.getFileName();
            String mimeType = CommonFunctions.getMimeType(Filename);
            String extension = CommonFunctions.getFileExtension(Filename);
            type = CommonFunctions.getFileType(Filename);
            // Only jpeg, png and mp4 are recognised by the fallback; other unknown names stay
            // UNKNOWN_TYPE and go to the download branch.
            if (type == FileType.UNKNOWN_TYPE) {
                //determine resource type by mime type
                if (CommonFunctions.HasValue(mimeType)) {
                    if (mimeType.contains("jpeg") || mimeType.contains("png"))
                        type = FileType.IMAGE_TYPE;
                    else if (mimeType.contains("video/mp4"))
                        type = FileType.VIDEO_TYPE;
                } else if (CommonFunctions.HasValue(extension)) {
                    //determine resource type by extension
                    if (extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("png"))
                        type = FileType.IMAGE_TYPE;
                    else if (extension.equalsIgnoreCase("mp4"))
                        type = FileType.VIDEO_TYPE;
                }
            }
        }

        //handle item click for different file types
        if (CommonFunctions.HasValue(resource.getExternalResourceLink())) {
            //handle external site link
            downloadFile = false;
            // The external link counts as downloaded locally as soon as it is opened, so the row
            // shows the tinted download icon after the delayed redraw.
            ResourceLibRepository resRepo = new ResourceLibRepository();
            resRepo.insertResourceDownloaded(context, resource);
            downloadedResIds.add(resource.getId());
            // A view report is sent for external links, images and cached files; the media dialog
            // and download branches send none from this method.
            updateReportStatus(false, resource);

            //opening external URL
            mainFragment.openURLInWebView(resource.getExternalResourceLink(), resource.getResourceTitle());

            // Same one-second redraw as the other open branches, so the new downloaded state shows
            // on the row.
            Handler hander = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    updateData();
                }
            };

            // The empty message only triggers the redraw in handleMessage.
            hander.sendEmptyMessageDelayed(0, 1000);
        } else if (type == FileType.IMAGE_TYPE) {
            //handle image
            downloadFile = false;
            ResourceLibRepository resRepo = new ResourceLibRepository();
            resRepo.insertResourceDownloaded(context, resource);
            downloadedResIds.add(resource.getId());
            // Images are always shown from the server URL through the enlarge helper, never from a
            // cached file, and are still marked as downloaded.
            updateReportStatus(false, resource);
            ImageUtils.enlargeImage(context, AppSharedPref.getResLibBasePath() +
                    resource.getResourcePath(), resource.getResourceTitle());

            Handler hander = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    updateData();
                }
            };
            // Delayed by a second, like the other branches, before the row is redrawn.
            hander.sendEmptyMessageDelayed(0, 1000);
        } else if (file != null && file.exists()) {
            //handle file exist
            updateReportStatus(false, resource);
            // A cached copy is opened directly without any network access.
            openFileInApp(file);
        } else if (type == FileType.VIDEO_TYPE || type == FileType.AUDIO_TYPE) {
            // Media with no resource path falls through silently: no dialog and no download.
            if (CommonFunctions.HasValue(resource.getResourcePath())) {
                CustomDialog customDialog = new CustomDialog();
                // Three labels are passed but the listener has only positive and negative
                // callbacks: Preview maps to positive and Download to negative.
                customDialog.showAlertWithThreeButton(context, "", CommonActivity.getMessage(this.context, "alertMediaFile"),
                        CommonActivity.getMessage(context, "APP_Preview"),
                        CommonActivity.getMessage(context, "APP_Download"),
                        CommonActivity.getMessage(context, "APP_Cancel"), new CustomDialog.AlertTwoButtonListener() {
                            @Override
                            public void onPositiveButtonClick(Dialog dialog) {
                                dialog.dismiss();

                                // Preview streams from the server URL built from the base path and
                                // the resource path rather than from a local file.
                                String url = AppSharedPref.getResLibBasePath() + resource.getResourcePath();
                                try {
                                    Intent intent = new Intent(context, VideoStreamingActivity.class);
                                    intent.putExtra("video_url", url);
                                    context.startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    mainFragment.ShowAlert(CommonActivity.getMessage(context, "APP_No_app_found"));
                                }
                            }

                            @Override
                            public void onNegativeButtonClick(Dialog dialog) {
                                dialog.dismiss();
                                // Downloading rechecks the network, then saves the file under the
                                // path used for cached copies.
                                DownloadFile();
                            }
                        });
            }
        } else {
            // Unknown types with no cached copy are downloaded.
            performDownloadFile();
        }

    }

    /**
     * Returns early to the login screen when no user id is stored; otherwise always asks
     * openDocument for online handling.
     */
    private void performDownloadFile() {
        final String userId = AppSharedPref.getUserID();
        if (!CommonFunctions.HasValue(userId)) {
            mainFragment.startLoginActivityForResult();
            return;
        }

        // Passes true, so a missing file leads to a download or to the external-link dialog rather
        // than to the offline alert.
        openDocument(true);
    }

/**
 * Shows a two-button purchase prompt; Continue opens the resource's AMS URL in the in-app web
 * view.
 */
private void showPurchaseAlert(ResLibData selectedResLib){
    CustomDialog dialog = new CustomDialog();
    dialog.showAlertWithTwoButtonVertical(context, null, this.APP_Purshase_alert,
            CommonActivity.getMessage(context, "APP_Continue_purchase"),
            CommonActivity.getMessage(context, "APP_Cancel"),
            new CustomDialog.AlertTwoButtonListener() {
                @Override
                public void onPositiveButtonClick(Dialog dialog) {

                    // Without a network the dialog stays open and an alert is shown on top, so the
                    // user can retry.
                    if(CommonFunctions.checkNetworkRechability(context)){
                        dialog.dismiss();
                        Intent intent = new Intent(context, LoadWebview.class);
                        // The web view receives the AMS URL as its data, an empty sub code and the
                        // resource title as its header.
                        intent.putExtra("Data", selectedResLib.getAmsResourceUrl());
                        intent.putExtra("SubCode", "");
                        intent.putExtra("HeaderText", selectedResLib.getResourceTitle());
                        // Started on the hosting activity with request code 7010, so that
                        // activity's result handler receives the outcome.
                        mainFragment.getActivity().startActivityForResult(intent, 7010);
                    }else{
                        mainFragment.ShowAlert(CommonActivity.getMessage(context, "internetUnavailable"));
                    }
                }

                @Override
                public void onNegativeButtonClick(Dialog dialog) {
                    dialog.dismiss();
                }
            });
}


    /**
     * Dispatch order: an external link always wins, then video and audio go to the streaming
     * screen, and any other file is opened by content URI, in the PDF viewer for pdf files.
     */
    void openFileInApp(File file) {
        if (file.exists()) {
            // The type comes from the row's file name, not from the file passed in, so a
            // downloaded file is classified by the resource's declared name.
            int fileType = CommonFunctions.getFileType(resLibObj.getFileName());
            // Even with a local file present, a resource that has an external link opens that link
            // instead.
            if(CommonFunctions.HasValue(resLibObj.getExternalResourceLink())){
                mainFragment.openURLInWebView(resLibObj.getExternalResourceLink(), resLibObj.getResourceTitle());
            }
            //types 2 and 3 are media files streamed in the app
            else if (fileType == FileType.VIDEO_TYPE || fileType == FileType.AUDIO_TYPE) {
                // Local media is passed to the streaming screen as an absolute file path.
                try {
                    Intent intent = new Intent(context, VideoStreamingActivity.class);
                    intent.putExtra("video_url", file.getAbsolutePath());
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    mainFragment.ShowAlert(CommonActivity.getMessage(context, "APP_No_app_found"));
                }
            } else {
                try {
                    // The extension is taken from the file's own URI, so the MIME type matches the
                    // file on disk; it stays empty when no extension is found, and MimeTypeMap can
                    // return null for an unknown extension.
                    String url = Uri.fromFile(file).toString();
                    String extension = CommonFunctions.getFileExtensionFromUrl(url);
                    String mimeType = "";
                    if (extension != null) {
                        // For example a file ending in ".docx" resolves through the platform MIME
                        // map, and the ACTION_VIEW intent carries that type so a suitable viewer
                        // can be chosen.
                        mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    }

                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    // The file is exposed through a content URI from the app's provider with read
                    // permission granted, since other apps cannot read the app's private files by
                    // path.
                    Uri uri = FileProvider.getUriForFile(mainFragment.getHomeInstance(),
                            "com.fra.provider", file);
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    i.setDataAndType(uri, mimeType);

                    if (CommonFunctions.HasValue(extension) && extension.equalsIgnoreCase("pdf")) {
                        // Sharing in the PDF viewer is enabled only when the
                        // available-for-download field is the string "true", case ignored.
                        boolean isResAvailableForDownload = CommonFunctions.HasValue(resLibObj.getAvailableForDownload()) && resLibObj.getAvailableForDownload().equalsIgnoreCase("true");
                        boolean isShareable = isResAvailableForDownload;

                        Intent aIntent = new Intent(context, PdfViewerActivity.class);
                        aIntent.putExtra("uri", uri);
                        aIntent.putExtra("header", resLibObj.getResourceTitle());
                        aIntent.putExtra("isShowShareIcon", isShareable);
                        // PDFs always open in the in-app viewer; the ACTION_VIEW intent built
                        // above is used only for other types.
                        mainFragment.startActivity(aIntent);
                    } else {
                        // Lets the system pick an app for the file; if none exists the catch below
                        // takes over.
                        mainFragment.startActivity(i);
                    }
                } catch (ActivityNotFoundException e) {
                    // When no app can handle the file, it falls back to opening the resource's
                    // external link with the host's current header.
                    mainFragment.openURLInWebView(resLibObj.getExternalResourceLink(), mainFragment.Header);
                }
            }
        } else {
            // Reached only when the given file no longer exists.
            mainFragment.ShowAlert(CommonActivity.getMessage(context, "fileNotFound"));
        }
    }

    /**
     * The online flag chooses between a download or preview when no local copy exists and a
     * network-only alert otherwise.
     */
    private void openDocument(boolean online) {
        ResourceLibRepository repo = new ResourceLibRepository();
        // The cache path is always base path plus resource path, the same key used by download, so
        // a finished download is found here next time.
        String path = AppSharedPref.getResLibBasePath() + resLibObj.getResourcePath();
        File file = repo.getResourceFile(context, path);
        // A cached copy is opened at once without any network check.
        if (file.exists()) {

            openFileInApp(file);

        } else if (online) {
            //external link: offer preview or download
            if (CommonFunctions.HasValue(resLibObj.getExternalResourceLink())) {
                // For an external link, Preview hands the link to any external video player and
                // Download saves the file from the resource path.
                CustomDialog customDialog = new CustomDialog();
                customDialog.showAlertWithThreeButton(context, "", CommonActivity.getMessage(this.context, "alertMediaFile"),
                        CommonActivity.getMessage(context, "APP_Preview"),
                        CommonActivity.getMessage(context, "APP_Download"),
                        CommonActivity.getMessage(context, "APP_Cancel"), new CustomDialog.AlertTwoButtonListener() {
                            @Override
                            public void onPositiveButtonClick(Dialog dialog) {
                                dialog.dismiss();
                                // open in external video player
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    // Only spaces are encoded, e.g. "my clip.mp4" becomes
                                    // "my%20clip.mp4"; other characters are passed as they are.
                                    intent.setDataAndType(Uri.parse(
                                            (resLibObj.getExternalResourceLink()).replace(" ", "%20")), "video/*");
                                    mainFragment.startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    mainFragment.ShowAlert(CommonActivity.getMessage(context, "APP_No_app_found"));
                                }
                            }

                            @Override
                            public void onNegativeButtonClick(Dialog dialog) {
                                dialog.dismiss();
                                // Download goes through the network check in DownloadFile before
                                // fetching.
                                DownloadFile();
                            }
                        });
            } else {
                // Resources without an external link are downloaded straight away.
                DownloadFile();
            }
        } else {
            // No internet connection
            if (!CommonFunctions.checkNetworkRechability(context)) {
                // With online false the alert appears only when the network is truly down;
                // otherwise nothing happens.
                mainFragment.ShowAlert(CommonActivity.getMessage(context, "internetUnavailable"));
            }
        }
    }

    /**
     * Guards download with a network check so no task starts while offline.
     */
    private void DownloadFile() {

        if (!CommonFunctions.checkNetworkRechability(context)) {
            mainFragment.ShowAlert(CommonActivity.getMessage(this.context, "internetUnavailable"));
        } else {
            download();
        }
    }

    /**
     * Downloads from the base path plus resource path into the same file the cache lookup checks,
     * with this binder as listener.
     */
    private void download() {
        ResourceLibRepository repo = new ResourceLibRepository();
        String path = AppSharedPref.getResLibBasePath() + resLibObj.getResourcePath();
        File file = repo.getResourceFile(context, path);
        // The numeric arguments are passed through to DownloadTask unchanged.
        DownloadTask downloadFile = new DownloadTask(context, file, 0, 1);
        downloadFile.SetListner(this);
        // The URL is passed as a one-element array through the task's execute call.
        downloadFile.execute(new String[]{AppSharedPref.getResLibBasePath() + resLibObj.getResourcePath()});
    }

    @Override
    public void onDismiss() {

    }

    /**
     * Runs when the download finishes: the resource is recorded as downloaded in the database and
     * in the shared list, the file is opened, and the row redraws after one second.
     */
    @Override
    public void onCompleted(File f) {
        // Resets the instance flag; the local task variable in download shares its name but is a
        // different variable.
        downloadFile = false;
        ResourceLibRepository resRepo = new ResourceLibRepository();
        // Recorded before opening, so the downloaded state stays even if no app can open the file.
        resRepo.insertResourceDownloaded(context, resLibObj);
        downloadedResIds.add(resLibObj.getId());
        openFileInApp(f);

        // The redraw waits one second, like the open branches, then refreshes the download icon.
        Handler hander = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                updateData();
            }
        };
        hander.sendEmptyMessageDelayed(0, 1000);
    }


    /**
     * A failed download only shows an error toast; nothing is recorded as downloaded.
     */
    @Override
    public void onError() {
        CustomToast toast = new CustomToast();
        toast.showErrorToast(context, CommonActivity.getMessage(context, "App_Error_dowloading"));
    }

    @Override
    public void oncancel() {

    }

    /**
     * Replays the pending call after a token refresh; because callObject is shared, only the most
     * recently stored request is re-run.
     */
    @Override
    public void onTokenReceived(String authToken) {
        ResourceLibRepository repository = new ResourceLibRepository();
        repository.executePendingReq(callObject);
    }

    /**
     * Token errors are ignored, so the request that got a 401 is simply dropped.
     */
    @Override
    public void onTokenError(ErrorInfo errorInfo) {

    }

    /**
     * Reads the stored user id, looks the user up in the local database, then closes the parser; a
     * missing user counts as not admin.
     */
    private boolean isCurrentUserAdmin() {
        UserInfoParser infoParser = new UserInfoParser(context);
        UserInfo userInfo = infoParser.getUserFromID(AppSharedPref.getUserID());
        infoParser.close();
        return userInfo != null && userInfo.IS_ADMIN;
    }

    /**
     * Reports a view or a download for the resource; the date sent is the edited date when
     * present, else the raw uploaded date.
     */
    private void updateReportStatus(boolean isDownload, ResLibData res) {

        ReportReqBean reqBean = new ReportReqBean();
        // Exactly one of the download or view flags is set, chosen by isDownload.
        if (isDownload){
            reqBean.setDownload(true);
        }else{
            reqBean.setView(true);
        }

        reqBean.setResourceLibraryDetailsID(res.getId());
        reqBean.setFileName(res.getFileName());
        reqBean.setResourceTitle(res.getResourceTitle());

        String dateStr = "";
        // The edited date is expected to be milliseconds in a numeric string; a non-numeric value
        // throws, is logged, and leaves the date empty without using the uploaded date.
        if(CommonFunctions.HasValue(res.getResourceEditedDate())){
            try {
                dateStr = CommonFunctions.getLocalDateFromMillis(Long.parseLong(res.getResourceEditedDate()));
            }catch (Exception e){
                AndroidLog.e("ResourceLib2ViewBinder",""+e.getMessage());
            }
        }else if(CommonFunctions.HasValue(res.getResourceUploadedDate())){
            // The uploaded date is sent as received, without the millisecond conversion used for
            // the edited date.
            dateStr = res.getResourceUploadedDate();
        }

        // Empty when neither date is present or the edited date fails to parse.
        reqBean.setResourceEditedDate(dateStr);

        ResourceLibRepository repository = new ResourceLibRepository();
        // Stored in callObject so a 401 can replay it after a token refresh; this replaces any
        // earlier pending call.
        callObject = repository.updateReportStatus(reqBean, new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if(response!=null){
                    if(response.code() == Constants.ERROR_CODE_200){
                        AndroidLog.e("ResourceLib2ViewBinder","Status updated successfully");
                    }else if(response.code() == Constants.ERROR_CODE_401){
                        // After the new token arrives, onTokenReceived re-executes this report
                        // request.
                        new TokenRepository().retrieveToken(context,ResourceLib2ViewBinder.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                AndroidLog.e("ResourceLib2ViewBinder","Error on updating status");
            }
        });
    }

    /**
     * Writes one CLICK row to the local analytics database for the resource, stamped with the
     * current GMT time; it runs before the duplicate-download check on each successful access.
     */
    private void updateDetailAnalytics(ResLibData resLibObj){
        AnalyticsDB db = new AnalyticsDB(context);
        String menuStrId = AppSharedPref.getSelectedMenu();
        String url = "";
        String pageName = "";
        String widgetLabel = "";
        String clientUrl = resLibObj.getResourceTitle();
        String analytic_Evt = "CLICK";
        // Pattern like "yyyy-MM-dd'T'HH:mm:ss", producing a GMT timestamp without a zone suffix.
        String timestamp = CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss");
        // Left empty here rather than filled from the stored user id.
        String userId = "";
        String eventID = "";
        String resLibIDorEventID = resLibObj.getId();
        // The resource id goes in the id slot and the title fills both the client URL and the last
        // field; the other slots are passed as empty strings.
        db.InsertAnalytics(menuStrId, url, pageName, widgetLabel, analytic_Evt, resLibIDorEventID, timestamp, userId, eventID, "", clientUrl, resLibObj.getResourceTitle());
        // Closed at once, so each click opens and closes its own database helper.
        db.close();
    }

}
