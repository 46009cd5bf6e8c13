/*
 * Lets the user pick one event and, optionally, one of its sessions as a resource library filter,
 * and returns the pick to the caller under the same "Category ID" and "SubCategory ID" extras it
 * was started with. Events are fetched on start and on pull-to-refresh and drawn as rows in
 * ll_dir_container. Tapping a row collapses the others, makes that event current and fetches its
 * sessions, which are inflated as child rows under it. The picks live in currentCategory and
 * currentSubCategory, which the click handlers, the row builders and the result all share. Each
 * request is kept in callObject so that, after a 401, the token is refreshed and onTokenReceived
 * replays the last request.
 */
package com.ElneZa.MemberSuite.ResourceLibrary2;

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
import com.ElneZa.MemberSuite.bean.reslib.ResLibEventsBean;
import com.ElneZa.MemberSuite.bean.reslib.ResLibEventsData;
import com.ElneZa.MemberSuite.bean.reslib.ResLibSessionBean;
import com.ElneZa.MemberSuite.bean.reslib.ResLibSessionData;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * IDs are carried on views as tags, not in a separate map. Event rows, their titles and their
 * session containers hold the event ID under the keyed tag R.id.selected. Session rows and their
 * bullets hold the session ID under the plain tag. getCategoryView and the click handlers read
 * these tags back.
 */
public class ResLibEventFilterActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener
        ,TokenRepository.TokenListener {

    private final String TAG = ResLibEventFilterActivity.class.getSimpleName();
    private LinearLayout ll_dir_container;
    /**
     * currentCategory and currentSubCategory start from the intent extras and are set to "" when
     * cleared; saveAndFinish returns them. APP_Filter is the text getMessage gives for that key,
     * used for the header and the analytics row.
     */
    private String currentCategory,currentSubCategory,APP_Filter;
    /**
     * Replaced, not appended to, on each non-empty response, so a refresh never duplicates rows.
     */
    private ArrayList<ResLibEventsData> resEventsList;
    private MaterialButtonPlus btn_save;
    private ScrollView sv_folder_view;
    private TextViewPlus txt_title;
    private MySwipeRefreshLayout swipeContainer;
    /**
     * Holds the most recent request, events or sessions alike. Each new request overwrites it, so
     * a 401 replays only the call started last.
     */
    private RetrofitCallObject callObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_res_lib_filter2);
        if(getIntent()!=null){
            // Either extra is null when the caller did not pass it.
            currentCategory = getIntent().getStringExtra("Category ID");
            currentSubCategory = getIntent().getStringExtra("SubCategory ID");
        }
        // Read before updateAnalytics and initializeView, which both use it.
        APP_Filter=getMessage(this,"APP_Filter");
        updateAnalytics();
        initializeView();
        changeFontSize(this);
        // Runs last because it uses swipeContainer, which initializeView sets up.
        getMainCategories();
    }

    private void initializeView() {
        setHeader(APP_Filter);
        swipeContainer=findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorSchemeColors(Constants.brandcolor);
        sv_folder_view=findViewById(R.id.sv_folder_view);
        ll_dir_container=findViewById(R.id.ll_dir_container);

        txt_title=findViewById(R.id.txt_cat_title);
        txt_title.setTag("donotchangefont");
        txt_title.setText(getMessage(this,"APP_Select_Event_Session"));

        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btn_save=findViewById(R.id.btn_save);
        btn_save.setTag("donotchangefont");
        btn_save.setText(getMessage(this,"APP_Dir_Search_with_Filter"));
        btn_save.setBackgroundColor(MainFragment.brandcolor);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns the picks as they stand, even when no event is selected.
                saveAndFinish();
            }
        });

        TextView imgSave = (TextView) findViewById(R.id.imgSave);
        imgSave.setVisibility(View.VISIBLE);
        imgSave.setText(getMessage(this, "APP_Reset"));
        // Reset clears both picks and returns at once, so the caller gets empty strings with
        // RESULT_OK rather than a cancel.
        imgSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentCategory = "";
                currentSubCategory = "";
                saveAndFinish();
            }
        });
    }

    @Override
    public void updateStatusBar() {
        // The casts assume the header sits in a LinearLayout and the root in a FrameLayout; giving
        // either view another parent type in the layout throws ClassCastException. The top margin
        // clears the status bar and the bottom margin clears the navigation bar.
        RelativeLayout headerView=findViewById(R.id.headerId);
        LinearLayout.LayoutParams headerParams = (LinearLayout.LayoutParams) headerView.getLayoutParams();
        headerParams.setMargins(0,AppSharedPref.getStatusBarMargin(),0,0);
        headerView.setLayoutParams(headerParams);

        ConstraintLayout rootView = findViewById(R.id.rootView);
        FrameLayout.LayoutParams rootParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        rootParams.setMargins(0,0,0,AppSharedPref.getNavigationBarMargin());
        rootView.setLayoutParams(rootParams);
    }

    private void getMainCategories() {
        // When offline or with no user, an error screen is shown, no request is made and the
        // spinner a pull started is stopped.
        if(CommonFunctions.checkNetworkRechability(this)) {
            String userID = GetUserID();
            if (CommonFunctions.HasValue(userID)) {
                swipeContainer.setRefreshing(true);
                // Stored in callObject so onTokenReceived can replay it after a 401.
                callObject = new ResourceLibRepository().retrieveResLibEvents(mainCatCallbacck);
            } else {
                swipeContainer.setRefreshing(false);
                showLoginRequired();
            }
        }else {
            swipeContainer.setRefreshing(false);
            showInternetWarning();
        }
    }

    /**
     * Called both when a row is expanded and, from addCategoryView, for the event preselected at
     * start; a failure only stops the spinner, through callbackSubCat.
     */
    private void getSubCategories(String categoryID) {
        swipeContainer.setRefreshing(true);
        // callbackSubCat reads this field to find the row to fill, so each response sets it to the
        // ID of its own request just before callbackSubCat runs.
        final String requestedCatId = categoryID;
        callObject = new ResourceLibRepository().retrieveResLibSessions(categoryID,new Callback<ResLibSessionBean>() {
            @Override
            public void onResponse(Call<ResLibSessionBean> call, Response<ResLibSessionBean> response) {
                selectedMainCatId = requestedCatId;
                callbackSubCat.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ResLibSessionBean> call, Throwable t) {
                callbackSubCat.onFailure(call, t);
            }
        });
    }


    /**
     * A response with a body stops the spinner and, if the body has items, rebuilds every row; an
     * empty or null list leaves the old rows in place. On a 401 the spinner keeps running through
     * the token refresh, any other code just stops it, and a null response does nothing.
     */
    private Callback<ResLibEventsBean> mainCatCallbacck =new Callback<ResLibEventsBean>() {
        @Override
        public void onResponse(Call<ResLibEventsBean> call, Response<ResLibEventsBean> response) {
            if(response!=null){
                if(response.body()!=null) {
                    swipeContainer.setRefreshing(false);
                    ResLibEventsBean bean=response.body();
                    if(bean!=null){
                        AndroidLog.e(TAG, "Resources count : " + bean.getTotalCount());
                        if (bean.getData()!=null && bean.getData().size()>0) {
                            if(resEventsList==null){
                                resEventsList = new ArrayList<>();
                            }else{
                                resEventsList.clear();
                            }
                            resEventsList.addAll(bean.getData());
                            loadMainCategories();
                        }
                    }
                }else if(response.code()==Constants.ERROR_CODE_401){
                    // token expired: refresh it, the pending request is retried in onTokenReceived
                    TokenRepository tokenService=new TokenRepository();
                    tokenService.retrieveToken(ResLibEventFilterActivity.this,ResLibEventFilterActivity.this);
                }else{
                    swipeContainer.setRefreshing(false);
                }
            }
        }

        @Override
        public void onFailure(Call<ResLibEventsBean> call, Throwable t) {
            swipeContainer.setRefreshing(false);
            AndroidLog.e(TAG, "Error");
        }
    };

    /**
     * Fills the row named by selectedMainCatId. Only a non-empty list reaches updateSubCategories,
     * so for an event with no sessions the row and its arrow stay as they were. A 401 and other
     * errors are handled as for the event list.
     */
    private Callback<ResLibSessionBean> callbackSubCat = new Callback<ResLibSessionBean>() {
        @Override
        public void onResponse(Call<ResLibSessionBean> call, Response<ResLibSessionBean> response) {
            if(response!=null){
                if(response.body()!=null) {
                    swipeContainer.setRefreshing(false);
                    ResLibSessionBean bean=response.body();
                    ArrayList<ResLibSessionData> subCatList=new ArrayList<>();
                    if(bean.getData()!=null && bean.getData().size()>0){
                        subCatList.addAll(bean.getData());
                    }
                    if(bean.getData()!=null && bean.getData().size()>0){
                        updateSubCategories(subCatList,selectedMainCatId);
                    }
                }else if(response.code()==Constants.ERROR_CODE_401){
                    TokenRepository tokenService=new TokenRepository();
                    tokenService.retrieveToken(ResLibEventFilterActivity.this,ResLibEventFilterActivity.this);
                }else{
                    swipeContainer.setRefreshing(false);
                }
            }
        }

        @Override
        public void onFailure(Call<ResLibSessionBean> call, Throwable t) {
            swipeContainer.setRefreshing(false);
        }
    };

    private String selectedMainCatId;
    /**
     * Clears and re-adds every event row; during this loop addCategoryView may start a session
     * request for the preselected event.
     */
    private void loadMainCategories() {
        ll_dir_container.removeAllViews();
        for(ResLibEventsData bean : resEventsList){
            addCategoryView(bean);
        }
    }

    private void addCategoryView(ResLibEventsData categoryBean) {
        final String catName = categoryBean.getEventTitle();
        final View item_dir_view = LayoutInflater.from(this).inflate(R.layout.item_dir_res_filter, null, false);

        TextViewPlus txt_title_dir=item_dir_view.findViewById(R.id.txt_title_dir);
        txt_title_dir.setTag("donotchangefont");
        txt_title_dir.setText(catName);
        // The keyed tag holds the event ID, and the plain tag keeps the marker string set above,
        // because the two tag slots do not overwrite each other.
        txt_title_dir.setTag(R.id.selected,categoryBean.getEventId());

        // getCategoryView and the click handler read the event ID from this keyed tag on the row
        // itself.
        item_dir_view.setTag(R.id.selected,categoryBean.getEventId());

        // Tapping an expanded row collapses it and clears both picks. Tapping a collapsed row
        // collapses every row, clears all event bullets and this row's session bullets, marks the
        // row current and refetches its sessions. A session picked under another event is dropped,
        // so only one event is open at a time.
        item_dir_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LinearLayout ll_sub_cat_filter=item_dir_view.findViewById(R.id.ll_sub_filter);
                ImageView img_arrow=item_dir_view.findViewById(R.id.img_arrow);
                ImageView img_dir_bullet=item_dir_view.findViewById(R.id.img_dir_bullet);
                if(ll_sub_cat_filter.getVisibility()==View.VISIBLE){
                    ll_sub_cat_filter.setVisibility(View.GONE);
                    img_arrow.setSelected(false);
                    img_dir_bullet.setImageResource(R.drawable.ic_bullet);
                    // Collapsing also deselects the event, so saving now returns two empty
                    // strings.
                    currentCategory="";
                    currentSubCategory="";
                }else{
                    collapseAllCategories();
                    resetMainCatSelection();
                    resetSubCatSelection(ll_sub_cat_filter);

                    img_arrow.setSelected(true);
                    img_dir_bullet.setImageDrawable(GetDrawable(R.drawable.ic_bullet_set,MainFragment.brandcolor).mutate());

                    currentCategory=view.getTag(R.id.selected).toString();
                    currentSubCategory="";
                    // Every expand refetches, and updateSubCategories rebuilds the session rows
                    // from the response.
                    getSubCategories(currentCategory);
                }
            }
        });

        ImageView img_dir_bullet = item_dir_view.findViewById(R.id.img_dir_bullet);
        // For the event passed in at start, the bullet is set and its sessions are fetched at
        // once, so a preselected session can be shown. Several matching events would each start a
        // request.
        if(categoryBean.getEventId().equalsIgnoreCase(currentCategory)){
            img_dir_bullet.setImageDrawable(GetDrawable(R.drawable.ic_bullet_set,MainFragment.brandcolor).mutate());
            getSubCategories(currentCategory);
        }else{
            img_dir_bullet.setImageResource(R.drawable.ic_bullet);
        }

        LinearLayout ll_sub_cat = item_dir_view.findViewById(R.id.ll_sub_filter);
        ll_sub_cat.setTag(R.id.selected,categoryBean.getEventId());
        ll_dir_container.addView(item_dir_view);
    }

    /**
     * Finds the row for categoryId and rebuilds its session list; null entries and entries without
     * a session ID are skipped. The list is made visible only while categoryId is still the
     * current event. A late response for a row the user has since collapsed or left fills that row
     * but keeps it hidden. For the event preselected at start, this check is what opens the row.
     */
    private void updateSubCategories(ArrayList<ResLibSessionData> subCatDataList,String categoryId) {
        View view = getCategoryView(categoryId);
        LinearLayout ll_sub_container = view.findViewById(R.id.ll_sub_filter);
        // Clearing first stops repeated fetches for the same event from stacking duplicate session
        // rows.
        ll_sub_container.removeAllViews();

        ImageView img_arrow = view.findViewById(R.id.img_arrow);
        if(subCatDataList!=null && subCatDataList.size()>0){
            for (int i=0;i<subCatDataList.size();i++){
                ResLibSessionData catBean = subCatDataList.get(i);
                if(catBean != null) {
                    if (CommonFunctions.HasValue(catBean.getSessionId())) {
                       addSubCategory(catBean,ll_sub_container);
                    }
                }
            }
            // The arrow shows once any entry came back, even if every entry was then skipped,
            // which leaves an empty list.
            img_arrow.setVisibility(View.VISIBLE);
            if(categoryId.equals(currentCategory)){
                ll_sub_container.setVisibility(View.VISIBLE);
            }
        }else{
            img_arrow.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates one session row into ll_sub_filter; the row's plain tag and its bullet's tag both
     * hold the session ID.
     */
    private void addSubCategory(ResLibSessionData resCategoryBean,final LinearLayout ll_sub_filter){
        View subfilterView = LayoutInflater.from(this).inflate(R.layout.item_dir_filter, null, false);

        TextViewPlus txt_subcat_name= (TextViewPlus) subfilterView.findViewById(R.id.tv_name);

        txt_subcat_name.setTag("donotchangefont");
        txt_subcat_name.setText(resCategoryBean.getSessionTitle());
        txt_subcat_name.setTag(R.id.selected,resCategoryBean.getSessionId());

        final ImageView img_dir_bullet = subfilterView.findViewById(R.id.img_dir_bullet);
        img_dir_bullet.setTag(resCategoryBean.getSessionId());

        subfilterView.setTag(resCategoryBean.getSessionId());
        // Tapping the selected session again clears it. Tapping another clears every bullet in
        // this event's list and selects the new one, so at most one session is picked. The event
        // stays current either way.
        subfilterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String selectedSubCat = view.getTag().toString();
                if(currentSubCategory.equals(selectedSubCat)){
                    img_dir_bullet.setImageResource(R.drawable.ic_bullet);
                    currentSubCategory = "";
                }else{
                    resetSubCatSelection(ll_sub_filter);

                    currentSubCategory = selectedSubCat;
                    img_dir_bullet.setImageDrawable(GetDrawable(R.drawable.ic_bullet_set,MainFragment.brandcolor).mutate());
                }
            }
        });
        // A rebuilt list restores the bullet of the session still held in currentSubCategory,
        // compared ignoring case, such as the session passed in at start.
        if(resCategoryBean.getSessionId().equalsIgnoreCase(currentSubCategory)){
            img_dir_bullet.setImageDrawable(GetDrawable(R.drawable.ic_bullet_set,MainFragment.brandcolor).mutate());
        }else{
            img_dir_bullet.setImageResource(R.drawable.ic_bullet);
        }
        ll_sub_filter.addView(subfilterView);
    }


    /**
     * Searches the event rows linearly by their keyed tag, ignoring case, and returns null when
     * the container is empty or no row matches.
     */
    private View getCategoryView(String categoryID){
        if(ll_dir_container!=null && ll_dir_container.getChildCount()>0){
            for(int i=0;i<ll_dir_container.getChildCount();i++){
                View catView = ll_dir_container.getChildAt(i);
                Object catId = catView.getTag(R.id.selected);
                if(catId.toString().equalsIgnoreCase(categoryID)){
                    return  catView;
                }
            }
        }
        return null;
    }


    /**
     * Resets only the bullets; arrows and list visibility are left to collapseAllCategories.
     */
    private void resetMainCatSelection() {
        if(ll_dir_container!=null && ll_dir_container.getChildCount()>0){
            for(int i=0;i < ll_dir_container.getChildCount(); i++){
                View catView = ll_dir_container.getChildAt(i);
                ImageView img_dir_bullet=catView.findViewById(R.id.img_dir_bullet);
                img_dir_bullet.setImageResource(R.drawable.ic_bullet);
            }
        }
    }


    private void resetSubCatSelection(LinearLayout ll_sub_filter) {
        if(ll_sub_filter!=null && ll_sub_filter.getChildCount()>0){
            for(int i=0;i < ll_sub_filter.getChildCount(); i++){
                View view = ll_sub_filter.getChildAt(i);
                ImageView img_dir_bullet = view.findViewById(R.id.img_dir_bullet);
                img_dir_bullet.setImageResource(R.drawable.ic_bullet);
            }
        }
    }

    /**
     * Hides every row's session list and unselects its arrow, but leaves bullets and the picked
     * IDs untouched.
     */
    private void collapseAllCategories() {
        if(ll_dir_container!=null){
            for(int i=0; i < ll_dir_container.getChildCount(); i++){
                View catView = ll_dir_container.getChildAt(i);
                LinearLayout ll_sub_filter = catView.findViewById(R.id.ll_sub_filter);
                ll_sub_filter.setVisibility(View.GONE);
                ImageView img_arrow = catView.findViewById(R.id.img_arrow);
                img_arrow.setSelected(false);
            }
        }
    }

    /**
     * Both extras are always written with RESULT_OK, under the keys onCreate reads; either value
     * may be "" or null.
     */
    private void saveAndFinish(){
        Intent intent = new Intent();
        intent.putExtra("Category ID",currentCategory);
        intent.putExtra("SubCategory ID",currentSubCategory);
        setResult(RESULT_OK,intent);
        finish();
    }


    @Override
    public void updateAnalytics(){
        AnalyticsDB db= new AnalyticsDB(ResLibEventFilterActivity.this);
        db.InsertAnalytics(AppSharedPref.getSelectedMenu(),
                "",
                "",
                "",
                "CLICK","",
                CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"),
                "",
                "",
                "","",
                APP_Filter);
        db.close();

    }

    @Override
    public void onRefresh() {
        getMainCategories();
    }

    @Override
    public void onTokenReceived(String tokenID) {
        // Replays whatever is in callObject, the request started last. If an earlier request gets
        // a 401 while a newer one is pending, only the newer one is replayed.
        new ResourceLibRepository().executePendingReq(callObject);
    }

    @Override
    public void onTokenError(ErrorInfo errorInfo) {
        if (swipeContainer != null) {
            swipeContainer.setRefreshing(false);
        }
        String errorCode = errorInfo.getERROR_CODE();
        String errorMessage = errorInfo.getERROR_MESSAGE();
        if (CommonFunctions.HasValue(errorCode) && errorCode.equalsIgnoreCase("21")) {
            logoutOnError();
            if (CommonFunctions.HasValue(errorMessage)) {
                CustomDialog alertDialog = new CustomDialog();
                alertDialog.showAlert(this, "", errorMessage, getMessage(this, "APP_OK"), new CustomDialog.AlertButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        startLoginActivityForResult();
                    }
                });
            }
        }else if (CommonFunctions.HasValue(errorCode) && errorCode.equalsIgnoreCase("02")) {
            if (CommonFunctions.HasValue(errorMessage)) {
                CustomToast customToast = new CustomToast();
                customToast.showToast(this, errorMessage);
            }
        }else if (CommonFunctions.HasValue(errorCode) && errorCode.equalsIgnoreCase("03")) {
            if (CommonFunctions.HasValue(errorMessage)) {
                CustomDialog alertDialog = new CustomDialog();
                alertDialog.showAlert(this, "", errorMessage, getMessage(this, "APP_OK"), new CustomDialog.AlertButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
            }
        }
    }


    /**
     * Both error helpers fill the same appError view with the NO_SEARCH type and differ only in
     * the message.
     */
    private void showInternetWarning(){
        String message = getMessage(this,"internetUnavailable");
        AppErrorUtility.showErrorScreen(findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH,message);
    }

    private void showLoginRequired(){
        String message = getMessage(this,"requireLogin");
        AppErrorUtility.showErrorScreen(findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH,message);
    }
}
