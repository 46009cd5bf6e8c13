/*
 * Shows the resource library categories as an expandable list in which the user picks one category
 * and optionally one of its subcategories, then hands that choice back to the calling screen. The
 * starting selection arrives in intent extras, and onCreate loads the main categories through
 * ResourceLibRepository. mainCatCallbacck fills resCategoryList and builds one row per category.
 * Tapping a row calls getSubCategories, whose response passes through callbackSubCat into
 * updateSubCategories. The click handlers and row builders share currentCategory and
 * currentSubCategory, and saveAndFinish returns them under the same extra keys; a 401 starts a
 * token refresh after which onTokenReceived replays callObject.
 */
package com.ElneZa.MemberSuite.ResourceLibrary2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.ErrorInfo;
import com.ElneZa.MemberSuite.bean.reslib.ResLibCatData;
import com.ElneZa.MemberSuite.bean.reslib.ResLibCategoryBean;
import com.ElneZa.MemberSuite.bean.reslib.ResSubCatData;
import com.ElneZa.MemberSuite.bean.reslib.RetrofitCallObject;
import com.ElneZa.MemberSuite.repositories.ResourceLibRepository;
import com.ElneZa.MemberSuite.repositories.TokenRepository;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.CustomToast;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MaterialButtonPlus;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Also acts as the swipe-to-refresh listener and as the token listener, so a pull reloads the
 * categories and a token refresh can retry the last request.
 */
public class ResourceLibFilterActivity2 extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        TokenRepository.TokenListener {

    /**
     * Localized header label, also written into the analytics row, so it must be read before
     * updateAnalytics and initializeView run.
     */
    private String APP_Filter;
    /**
     * Handle of the most recent request. Each call to getMainCategories or getSubCategories
     * overwrites it, so a token refresh replays only the latest one.
     */
    private RetrofitCallObject callObject;
    private MySwipeRefreshLayout swipeContainer;
    private MaterialButtonPlus btn_save;
    private TextViewPlus txt_title;
    private ScrollView sv_folder_view;
    private LinearLayout ll_dir_container;
    /**
     * Ids of the selected category and subcategory. An empty string means nothing is selected.
     */
    private String currentCategory, currentSubCategory;
    /**
     * Category id that the next callbackSubCat response is drawn into; set by the wrapper callback
     * in getSubCategories.
     */
    private String selectedMainCatId;
    /**
     * Passed back unchanged by saveAndFinish; only Reset clears them.
     */
    private String currentCategoryDesc="", currentSubCategoryDesc="";

    /**
     * Main categories from the last non-empty load; the same list is cleared and refilled on each
     * refresh.
     */
    private ArrayList<ResLibCatData> resCategoryList;

    private final String TAG = ResourceLibFilterActivity2.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_res_lib_filter2);

        // Reads the caller's current selection so the matching rows can be marked; the keys must
        // match those written in saveAndFinish.
        if(getIntent()!=null){
            currentCategory = getIntent().getStringExtra("Category ID");
            currentCategoryDesc= getIntent().getStringExtra("Category Desc");
            currentSubCategory = getIntent().getStringExtra("SubCategory ID");
            currentSubCategoryDesc= getIntent().getStringExtra("SubCategory Desc");
        }
        // Order matters: the label is needed by updateAnalytics and setHeader, and the views must
        // exist before getMainCategories touches swipeContainer.
        APP_Filter = getMessage(this, "APP_Filter");
        updateAnalytics();
        initializeView();
        changeFontSize(this);
        getMainCategories();
    }

    private void initializeView() {
        setHeader(APP_Filter);

        swipeContainer = findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorSchemeColors(Constants.brandcolor);

        sv_folder_view = findViewById(R.id.sv_folder_view);
        ll_dir_container = findViewById(R.id.ll_dir_container);
        txt_title = findViewById(R.id.txt_cat_title);
        txt_title.setTag("donotchangefont");
        txt_title.setText(getMessage(this, "APP_RL_Category"));

        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // The main button returns the current selection to the caller as it stands.
        btn_save = findViewById(R.id.btn_save);
        btn_save.setTag("donotchangefont");
        btn_save.setText(getMessage(this, "APP_Dir_Search_with_Filter"));
        btn_save.setBackgroundColor(MainFragment.brandcolor);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndFinish();
            }
        });

        // Reset clears all four values and returns straight away, so the caller receives empty
        // strings in every extra.
        TextView imgSave = findViewById(R.id.imgSave);
        imgSave.setVisibility(View.VISIBLE);
        imgSave.setText(getMessage(this, "APP_Reset"));
        imgSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentCategory = "";
                currentCategoryDesc="";
                currentSubCategory = "";
                currentSubCategoryDesc="";
                saveAndFinish();
            }
        });
    }

    /**
     * Pushes the header below the status bar and lifts the root above the navigation bar using
     * stored margins. The casts require the header's parent to be a LinearLayout and the root's
     * parent to be a FrameLayout.
     */
    @Override
    public void updateStatusBar(){
        RelativeLayout headerId = findViewById(R.id.headerId);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)headerId.getLayoutParams();
        params.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
        headerId.setLayoutParams(params);

        ConstraintLayout rootView = findViewById(R.id.rootView);
        FrameLayout.LayoutParams footerParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        footerParams.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
        rootView.setLayoutParams(footerParams);
    }


    /**
     * Checks the network first, then the user id; only when both pass does it show the spinner and
     * send the request, and mainCatCallbacck stops the spinner. Otherwise it shows an error screen
     * instead of the list.
     */
    private void getMainCategories(){
        if(CommonFunctions.checkNetworkRechability(this)) {
            String USER_ID = GetUserID();
            if (CommonFunctions.HasValue(USER_ID)) {
                swipeContainer.setRefreshing(true);
                ResourceLibRepository repository = new ResourceLibRepository();
                callObject  = repository.retrieveMainCategories(mainCatCallbacck);

            } else {
                swipeContainer.setRefreshing(false);
                showLoginRequired();
            }
        }
        else{
            swipeContainer.setRefreshing(false);
            showInternetWarning();
        }
    }

    /**
     * Storing this call in callObject means a 401 on a subcategory request is the one retried
     * after the token refresh.
     */
    private void getSubCategories(String id){
        swipeContainer.setRefreshing(true);
        // Each response sets the id of its own request just before callbackSubCat fills that
        // category row, so overlapping requests each fill their own row.
        ResourceLibRepository repository = new ResourceLibRepository();
        callObject  = repository.retrieveSubCategories(id, new retrofit2.Callback<List<ResSubCatData>>() {
            @Override
            public void onResponse(Call<List<ResSubCatData>> call, Response<List<ResSubCatData>> response) {
                selectedMainCatId = id;
                callbackSubCat.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<List<ResSubCatData>> call, Throwable t) {
                callbackSubCat.onFailure(call, t);
            }
        });
    }

    /**
     * Non-empty data replaces resCategoryList and rebuilds every row. Empty or missing data leaves
     * the current rows as they were, and the spinner is only stopped when a body exists. On a 401
     * the spinner keeps running until the retried request or onTokenError ends it; any other
     * status without a body just stops it.
     */
    private retrofit2.Callback<ResLibCategoryBean> mainCatCallbacck = new retrofit2.Callback<ResLibCategoryBean>() {
        @Override
        public void onResponse(Call<ResLibCategoryBean> call, Response<ResLibCategoryBean> response) {
            if(response!=null){
                if(response.body()!=null){
                    swipeContainer.setRefreshing(false);
                    ResLibCategoryBean resLibCategoryBean = response.body();
                    if(resLibCategoryBean!=null){
                        AndroidLog.e(TAG, "Resources count : " + resLibCategoryBean.getTotalCount());

                        if(resLibCategoryBean.getData()!=null && resLibCategoryBean.getData().size()>0){

                            // Reuses the list object, so a refresh replaces its entries instead of
                            // appending to them.
                            if(resCategoryList==null)
                                resCategoryList = new ArrayList<>();
                            else
                                resCategoryList.clear();
                            resCategoryList.addAll(resLibCategoryBean.getData());
                            loadMainCategories();
                        }
                    }
                }
                else{
                    if(response.code()==Constants.ERROR_CODE_401){
                        TokenRepository tokenRepository = new TokenRepository();
                        tokenRepository.retrieveToken(ResourceLibFilterActivity2.this, ResourceLibFilterActivity2.this);
                    }
                    else {
                        swipeContainer.setRefreshing(false);
                    }
                }
            }
        }

        @Override
        public void onFailure(Call<ResLibCategoryBean> call, Throwable t) {
            swipeContainer.setRefreshing(false);
            AndroidLog.e(TAG, "Error");
        }
    };

    /**
     * Draws each subcategory response into the row for selectedMainCatId. The cast expects the
     * body list to be an ArrayList. The 401 branch mirrors mainCatCallbacck.
     */
    private retrofit2.Callback<List<ResSubCatData>> callbackSubCat = new retrofit2.Callback<List<ResSubCatData>>() {
        @Override
        public void onResponse(Call<List<ResSubCatData>> call, Response<List<ResSubCatData>> response) {
            if(response!=null){
                if(response.body()!=null){
                    swipeContainer.setRefreshing(false);

                    ArrayList<ResSubCatData> subCatDataArrayList = (ArrayList<ResSubCatData>) response.body();
                    updateSubCategories(subCatDataArrayList, selectedMainCatId);
                }else{
                    if(response.code()==Constants.ERROR_CODE_401){
                        TokenRepository tokenRepository = new TokenRepository();
                        tokenRepository.retrieveToken(ResourceLibFilterActivity2.this, ResourceLibFilterActivity2.this);
                    }
                    else {
                        swipeContainer.setRefreshing(false);
                    }
                }
            }
        }

        @Override
        public void onFailure(Call<List<ResSubCatData>> call, Throwable t) {
            swipeContainer.setRefreshing(false);
        }
    };

    /**
     * Clears the container first so a refresh does not duplicate rows. Building the row for the
     * preselected category also fires its subcategory request.
     */
    private void loadMainCategories() {
        ll_dir_container.removeAllViews();
        for (ResLibCatData categoryBean : resCategoryList) {
            addCategoryView(categoryBean);
        }
    }

    /**
     * Stores the category id under R.id.selected on the title, the row and the sub-list.
     * getCategoryView matches on the row tag, and the click handler reads the title tag.
     */
    private void addCategoryView(ResLibCatData categoryBean) {
        String str_categoryName = categoryBean.getCategoryName();
        View item_dir_view = LayoutInflater.from(this).inflate(R.layout.item_dir_res_filter, null, false);
        TextViewPlus txt_title_dir = item_dir_view.findViewById(R.id.txt_title_dir);
        txt_title_dir.setTag("donotchangefont");
        txt_title_dir.setText(str_categoryName);
        txt_title_dir.setTag(R.id.selected, categoryBean.getId());
        item_dir_view.setTag(R.id.selected, categoryBean.getId());
        item_dir_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout ll_sub_filter = item_dir_view.findViewById(R.id.ll_sub_filter);
                ImageView img_arrow = item_dir_view.findViewById(R.id.img_arrow);
                ImageView img_dir_bullet = item_dir_view.findViewById(R.id.img_dir_bullet);

                // The sub-list only becomes visible after subcategories arrive. A tap on an open
                // row therefore deselects it, but a category with no subcategories never opens, so
                // each tap on it selects it again and refetches.
                if (ll_sub_filter.getVisibility() == View.VISIBLE) {
                    ll_sub_filter.setVisibility(View.GONE);
                    img_arrow.setSelected(false);
                    img_dir_bullet.setImageResource(R.drawable.ic_bullet);

                    currentCategory = "";
                    currentSubCategory = "";
                } else {
                    // Collapses every row, clears every main bullet and this row's sub bullets,
                    // then marks this row and fetches its subcategories. The arrow is selected
                    // now, while the list stays hidden until updateSubCategories shows it.
                    collapseAllCategories();
                    resetMainCatSelection();
                    resetSubCatSelection(ll_sub_filter);
                    img_arrow.setSelected(true);
                    img_dir_bullet.setImageDrawable(GetDrawable(R.drawable.ic_bullet_set, MainFragment.brandcolor).mutate());
                    currentCategory = txt_title_dir.getTag(R.id.selected).toString();
                    currentSubCategory = "";
                    getSubCategories(currentCategory);
                }
            }
        });

        ImageView img_dir_bullet = item_dir_view.findViewById(R.id.img_dir_bullet);
        // Marks the caller's preselected category and loads its subcategories at once, so the row
        // opens with the incoming subcategory marked. A null currentCategory matches no row.
        if(categoryBean.getId().equalsIgnoreCase(currentCategory)){
            img_dir_bullet.setImageDrawable(GetDrawable(R.drawable.ic_bullet_set, MainFragment.brandcolor).mutate());
            getSubCategories(currentCategory);
        }
        else{
            img_dir_bullet.setImageResource(R.drawable.ic_bullet);
        }


        LinearLayout ll_sub_filter = item_dir_view.findViewById(R.id.ll_sub_filter);
        ll_sub_filter.setTag(R.id.selected, categoryBean.getId());
        ll_dir_container.addView(item_dir_view);
    }

    /**
     * Rebuilds the sub-list of the row with this id. The arrow is shown only when entries exist.
     * The list is made visible only while mainCatId still equals currentCategory. For example, if
     * the user taps A and then B before A's response arrives, A's entries are filled in but stay
     * hidden.
     */
    private void updateSubCategories(ArrayList<ResSubCatData> subCatDataList, String mainCatId) {
        View categoryView = getCategoryView(mainCatId);

        LinearLayout ll_sub_filter = categoryView.findViewById(R.id.ll_sub_filter);
        ll_sub_filter.removeAllViews();

        ImageView img_arrow = categoryView.findViewById(R.id.img_arrow);
        if (subCatDataList!=null && subCatDataList.size()>0) {
            for (int i=0; i<subCatDataList.size(); i++) {
                ResSubCatData subCatData = subCatDataList.get(i);
                addSubCategory(subCatData, ll_sub_filter);
            }
            img_arrow.setVisibility(View.VISIBLE);
            if(mainCatId.equals(currentCategory))
                ll_sub_filter.setVisibility(View.VISIBLE);
        } else {
            img_arrow.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one subcategory line and marks its bullet when its id matches currentSubCategory,
     * ignoring case.
     */
    private void addSubCategory(final ResSubCatData resCategoryBean, final LinearLayout ll_sub_filter) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_dir_filter, null, false);
        TextViewPlus tv_name = view.findViewById(R.id.tv_name);
        tv_name.setTag("donotchangefont");
        tv_name.setText(resCategoryBean.getSubCategoryName());
        tv_name.setTag(R.id.selected, resCategoryBean.getId());

        ImageView img_dir_bullet = view.findViewById(R.id.img_dir_bullet);

        if(resCategoryBean.getId().equalsIgnoreCase(currentSubCategory)){
            img_dir_bullet.setImageDrawable(GetDrawable(R.drawable.ic_bullet_set, MainFragment.brandcolor).mutate());
        }
        else{
            img_dir_bullet.setImageResource(R.drawable.ic_bullet);
        }


        img_dir_bullet.setTag(resCategoryBean.getId());
        view.setTag(resCategoryBean.getId());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = v.getTag().toString();
                // Tapping the marked line clears the subcategory. Tapping another line clears its
                // siblings' bullets and marks that one. In both cases the parent category stays
                // selected.
                if(currentSubCategory.equals(id)){
                    //remove selection
                    img_dir_bullet.setImageResource(R.drawable.ic_bullet);
                    currentSubCategory = "";
                }
                else{
                    //remove all selection
                    resetSubCatSelection(ll_sub_filter);
                    currentSubCategory = id;
                    img_dir_bullet.setImageDrawable(GetDrawable(R.drawable.ic_bullet_set, MainFragment.brandcolor).mutate());
                }
            }
        });
        ll_sub_filter.addView(view);
    }
    /**
     * Scans the rows in order and returns the first whose tag matches, ignoring case, or null when
     * none does.
     */
    private View getCategoryView(String categoryId){
        if(ll_dir_container!=null && ll_dir_container.getChildCount()>0){
            for(int i=0; i<ll_dir_container.getChildCount(); i++){
                View v = ll_dir_container.getChildAt(i);
                if(v.getTag(R.id.selected).toString().equalsIgnoreCase(categoryId)){
                    return v;
                }
            }
        }
        return null;
    }
    /**
     * Resets the bullet of every main row to the plain icon; the caller then marks the newly
     * chosen row.
     */
    private void resetMainCatSelection(){
        if(ll_dir_container!=null && ll_dir_container.getChildCount()>0){
            for(int i=0; i<ll_dir_container.getChildCount(); i++){
                View v = ll_dir_container.getChildAt(i);
                ImageView img_dir_bullet = v.findViewById(R.id.img_dir_bullet);
                img_dir_bullet.setImageResource(R.drawable.ic_bullet);
            }
        }
    }

    /**
     * Resets the bullets of one row's sub-list only; lines in other rows keep their icons.
     */
    private void resetSubCatSelection(LinearLayout ll_sub_filter){
        if(ll_sub_filter!=null && ll_sub_filter.getChildCount()>0){
            for(int i=0; i<ll_sub_filter.getChildCount(); i++){
                View v = ll_sub_filter.getChildAt(i);
                ImageView img_dir_bullet = v.findViewById(R.id.img_dir_bullet);
                img_dir_bullet.setImageResource(R.drawable.ic_bullet);
            }
        }
    }

    /**
     * Hides every sub-list and deselects every arrow, so at most one row looks expanded after a
     * tap.
     */
    private void collapseAllCategories() {
        if (ll_dir_container != null) {
            for (int i = 0; i < ll_dir_container.getChildCount(); i++) {
                View v = ll_dir_container.getChildAt(i);
                LinearLayout ll_sub_filter = v.findViewById(R.id.ll_sub_filter);
                ll_sub_filter.setVisibility(View.GONE);
                ImageView img_arrow = v.findViewById(R.id.img_arrow);
                img_arrow.setSelected(false);
            }
        }
    }

    /**
     * Returns RESULT_OK with the four values under the same keys onCreate reads, then closes the
     * screen.
     */
    private void saveAndFinish() {
        Intent data = new Intent();
        data.putExtra("Category ID", currentCategory);
        data.putExtra("Category Desc", currentCategoryDesc);
        data.putExtra("SubCategory ID", currentSubCategory);
        data.putExtra("SubCategory Desc", currentSubCategoryDesc);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Records one CLICK row with the selected menu, a GMT timestamp and the filter label. The
     * database is opened and closed on each call.
     */
    @Override
    public void updateAnalytics() {
        AnalyticsDB analyticsDB = new AnalyticsDB(this);
        analyticsDB.InsertAnalytics(
                AppSharedPref.getSelectedMenu(),
                "", "", "", "CLICK",
                "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"),
                "", "", "","",  APP_Filter);
        analyticsDB.close();
    }

    /**
     * A pull-to-refresh reloads the main categories, which rebuilds the rows and refetches
     * subcategories for the selected one.
     */
    @Override
    public void onRefresh() {
        getMainCategories();
    }

    /**
     * Replays whichever request callObject holds once a new token arrives.
     */
    @Override
    public void onTokenReceived(String token) {
        ResourceLibRepository repository = new ResourceLibRepository();
        repository.executePendingReq(callObject);
    }

    /**
     * Always stops the spinner first. Code "21" logs out even without a message, and with a
     * message it shows a dialog whose OK opens login. Code "02" shows a toast and "03" a plain
     * dialog, each only when a message exists. Any other code only stops the spinner.
     */
    @Override
    public void onTokenError(ErrorInfo errorInfo) {
        if(swipeContainer!=null){
            swipeContainer.setRefreshing(false);
        }
        String errorCode = errorInfo.getERROR_CODE();
        String errorMsg = errorInfo.getERROR_MESSAGE();
        if (CommonFunctions.HasValue(errorCode) && errorCode.equalsIgnoreCase("21")) {
            logoutOnError();
            if(CommonFunctions.HasValue(errorMsg)) {
                new CustomDialog().showAlert(ResourceLibFilterActivity2.this, "", errorMsg, getMessage(this, "APP_OK"), new CustomDialog.AlertButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        startLoginActivityForResult();
                    }
                });
            }
        }
        else if (CommonFunctions.HasValue(errorCode) && errorCode.equalsIgnoreCase("02")) {
            if(CommonFunctions.HasValue(errorMsg)) {
                new CustomToast().showToast(ResourceLibFilterActivity2.this, errorMsg);
            }
        }
        else if (CommonFunctions.HasValue(errorCode) && errorCode.equalsIgnoreCase("03")) {
            if(CommonFunctions.HasValue(errorMsg)) {
                new CustomDialog().showAlert(ResourceLibFilterActivity2.this, "", errorMsg, getMessage(this, "APP_OK"), new CustomDialog.AlertButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
            }
        }
    }


    /**
     * Both error screens use the same view and error type and differ only in the message key.
     */
    private void showInternetWarning(){
        String errorMsg = getMessage(this, "internetUnavailable");
        AppErrorUtility.showErrorScreen(
                findViewById(R.id.appError),
                AppErrorUtility.Error.NO_SEARCH,
                errorMsg);
    }
    private void showLoginRequired(){
        String errorMsg = getMessage(this, "requireLogin");
        AppErrorUtility.showErrorScreen(
                findViewById(R.id.appError),
                AppErrorUtility.Error.NO_SEARCH,
                errorMsg);
    }
}
