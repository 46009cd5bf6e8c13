/*
 * Shows the resource-library categories as an expandable list, lets the user pick one category and
 * optionally one of its subcategories, and returns that choice to the caller. The starting
 * selection comes from the launching intent, and the list is built from the local categories
 * database. When that table is empty, the categories are first requested from the web service, and
 * its callback builds the same list. The selection lives in currentCategory and
 * currentSubCategory, with -1 meaning none, and saveAndFinish hands both back with RESULT_OK,
 * including after Reset clears them.
 */
package com.ElneZa.MemberSuite.ResourceLibrary;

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

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.SharingLibCategoriesDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.ResCategoryBean;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MaterialButtonPlus;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

import java.util.ArrayList;

public class ResourceLibFilterActivity extends BaseActivity {

    private ScrollView sv_folder_view;
    private LinearLayout ll_dir_container;
    private MaterialButtonPlus btn_save;
    private TextViewPlus txt_title;

    private ArrayList<ResCategoryBean> resCategoryList;
    /**
     * Only the intent or Reset sets these; tapping rows changes the IDs alone. getStringExtra
     * gives null when the caller passed no description.
     */
    private String currentCategoryDesc = "", currentSubCategoryDesc = "";
    /**
     * -1 means nothing selected; it is also the getIntExtra default, so a missing extra starts
     * with no selection.
     */
    private int currentCategory = -1, currentSubCategory = -1;
    private String APP_Filter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_res_lib_filter);
        if (getIntent() != null) {
            currentCategory = getIntent().getIntExtra("Category ID", -1);
            currentCategoryDesc = getIntent().getStringExtra("Category Desc");

            currentSubCategory = getIntent().getIntExtra("SubCategory ID", -1);
            currentSubCategoryDesc = getIntent().getStringExtra("SubCategory Desc");
        }
        // Must be read before updateAnalytics and initializeView, because both use APP_Filter.
        APP_Filter = getMessage(this, "APP_Filter");

        trackView("Resource-Lib-Filter");
        updateAnalytics();

        // initializeView has to run before rebind, since loading categories writes into
        // ll_dir_container, which is looked up here.
        initializeView();
        changeFontSize(this);

        rebind();
    }

    private void initializeView() {
        setHeader(APP_Filter);
        sv_folder_view = findViewById(R.id.sv_folder_view);
        ll_dir_container = findViewById(R.id.ll_dir_container);
        txt_title = findViewById(R.id.txt_cat_title);
        // The plain tag holds this marker; later setTag(key, value) calls use separate keyed slots
        // and do not replace it.
        txt_title.setTag("donotchangefont");
        txt_title.setText(getMessage(this, "APP_RL_Category"));

        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_save = findViewById(R.id.btn_save);
        btn_save.setTag("donotchangefont");
        btn_save.setText(getMessage(this, "APP_Dir_Search_with_Filter"));
        btn_save.setBackgroundColor(MainFragment.brandcolor);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAndFinish();
            }
        });

        TextView img_save = findViewById(R.id.imgSave);
        img_save.setVisibility(View.VISIBLE);
        img_save.setText(getMessage(this, "APP_Reset"));
        img_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset clears all four fields and returns at once, so the caller gets -1 IDs and
                // empty descriptions.
                currentCategory = -1;
                currentCategoryDesc = "";
                currentSubCategory = -1;
                currentSubCategoryDesc = "";
                saveAndFinish();
            }
        });
    }

    /**
     * Opens the database only to count main categories: a count above zero builds the list from
     * local rows, and zero sends a server request whose callback builds it.
     */
    private void rebind() {
        SharingLibCategoriesDB categoriesDB = new SharingLibCategoriesDB(this);
        int count = categoriesDB.getMainCategory().size();
        categoriesDB.close();
        if(count >0){
            loadMainCategories();
        }
        else{
            getMainCategories();
        }
    }
    /**
     * The casts assume the header sits in a LinearLayout and the root in a FrameLayout; a layout
     * change there would throw ClassCastException.
     */
    @Override
    public void updateStatusBar() {
        RelativeLayout header_layout = findViewById(R.id.headerId);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) header_layout.getLayoutParams();
        layoutParams.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
        header_layout.setLayoutParams(layoutParams);

        ConstraintLayout root_layout = findViewById(R.id.rootView);
        FrameLayout.LayoutParams root_params = (FrameLayout.LayoutParams) root_layout.getLayoutParams();
        root_params.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
        root_layout.setLayoutParams(root_params);
    }

    /**
     * Runs after the category request; it only rereads the database, so fetched categories appear
     * only if the request stored them in categoriesDB.
     */
    private RunnableResponse runCategories = new RunnableResponse() {
        @Override
        public void run() {
            super.run();
            loadMainCategories();
        }
    };

    private void getMainCategories() {
        SharingLibCategoriesDB categoriesDB = new SharingLibCategoriesDB(this);
        categoriesDB.DeleteAllBeforeInsert = true;

        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", runCategories, WSResponce.METHOD_POST);
        request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.getAppResCategories), "", ""));
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(categoriesDB);
        WSResponce responce = new WSResponce(this);
        responce.AddRequest(request);
        responce.showProgressDialog(false);
        responce.Start();
    }

    /**
     * Replaces resCategoryList and clears the container before adding rows, so calling it again
     * rebuilds the list without duplicates.
     */
    private void loadMainCategories() {
        SharingLibCategoriesDB categoriesDB = new SharingLibCategoriesDB(this);
        resCategoryList = categoriesDB.getMainCategory();
        categoriesDB.close();

        ll_dir_container.removeAllViews();
        for (ResCategoryBean bean : resCategoryList) {
            addCategoryView(bean);
        }
    }


    /**
     * Each row carries its category ID and file count as keyed tags, shows a filled bullet if it
     * matches currentCategory, and opens the database once more to read its own subcategories.
     */
    private void addCategoryView(final ResCategoryBean categoryBean) {
        final String category = categoryBean.getCATEGORY();
        final View item_dir_view = LayoutInflater.from(this).inflate(R.layout.item_dir_res_filter, null, false);
        final TextViewPlus dir_title = item_dir_view.findViewById(R.id.txt_title_dir);
        dir_title.setTag("donotchangefont");
        dir_title.setText(category);

        dir_title.setTag(R.id.selected, categoryBean.getCATEGORY_ID());
        dir_title.setTag(R.id.total_size, categoryBean.getTOTAL_FILES());
        item_dir_view.setTag(R.id.selected, categoryBean.getCATEGORY_ID());
        item_dir_view.setTag(R.id.total_size, categoryBean.getTOTAL_FILES());

        item_dir_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final LinearLayout sub_filter = item_dir_view.findViewById(R.id.ll_sub_filter);
                final ImageView arrow_icon = item_dir_view.findViewById(R.id.img_arrow);
                final ImageView bullet_icon = item_dir_view.findViewById(R.id.img_dir_bullet);

                // An expanded row is collapsed, and that also drops the category and any
                // subcategory from the selection.
                if (sub_filter.getVisibility() == View.VISIBLE) {
                    sub_filter.setVisibility(View.GONE);
                    arrow_icon.setSelected(false);
                    bullet_icon.setImageResource(R.drawable.ic_bullet);

                    currentCategory = -1;
                    currentSubCategory = -1;
                } else {
                    // Before expanding, every other row is collapsed, all main bullets are cleared
                    // and this row's subcategory bullets are cleared, so only one category looks
                    // selected.
                    collapseAllCategories();
                    resetMainCatSelection();
                    resetSubCatSelection(sub_filter);

                    sub_filter.setVisibility(View.VISIBLE);
                    arrow_icon.setSelected(true);
                    bullet_icon.setImageDrawable(GetDrawable(R.drawable.ic_bullet_set, MainFragment.brandcolor).mutate());

                    // view is item_dir_view, the row holding the listener; its keyed tag boxes the
                    // int ID, and the cast unboxes it. Example: tapping a collapsed row tagged 7
                    // gives currentCategory 7 and currentSubCategory -1.
                    currentCategory = (int) view.getTag(R.id.selected);
                    currentSubCategory = -1;
                }
            }
        });

        ImageView img_arrow = item_dir_view.findViewById(R.id.img_arrow);
        ImageView img_dir_bullet = item_dir_view.findViewById(R.id.img_dir_bullet);
        // Marks the category preselected through the intent when the list is first built.
        if (categoryBean.getCATEGORY_ID() == currentCategory) {
            img_dir_bullet.setImageDrawable(GetDrawable(R.drawable.ic_bullet_set, MainFragment.brandcolor).mutate());
        } else {
            img_dir_bullet.setImageResource(R.drawable.ic_bullet);
        }

        SharingLibCategoriesDB categoriesDB = new SharingLibCategoriesDB(this);
        ArrayList<ResCategoryBean> subCategories = categoriesDB.getSubCategories(categoryBean.getCATEGORY_ID());
        categoriesDB.close();

        LinearLayout sub_filter_layout = item_dir_view.findViewById(R.id.ll_sub_filter);
        sub_filter_layout.removeAllViews();

        // Null and empty results are both treated as no subcategories, which hides the arrow.
        if (subCategories != null && subCategories.size() > 0) {
            for (int i = 0; i < subCategories.size(); i++) {
                addSubCategory(subCategories.get(i), sub_filter_layout);
            }
            img_arrow.setVisibility(View.VISIBLE);

            // A preselected category starts expanded, so its selected subcategory is visible, but
            // its arrow is not set to selected.
            if (categoryBean.getCATEGORY_ID() == currentCategory) {
                sub_filter_layout.setVisibility(View.VISIBLE);
            }
        } else {
            img_arrow.setVisibility(View.GONE);
        }
        ll_dir_container.addView(item_dir_view);
    }

    /**
     * Subcategory rows store their ID as the plain tag on the row and on its bullet; tapping a row
     * toggles it as the single selected subcategory.
     */
    private void addSubCategory(final ResCategoryBean resCategoryBean, final LinearLayout ll_sub_filter) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_dir_filter, null, false);

        TextViewPlus sub_name = view.findViewById(R.id.tv_name);
        sub_name.setTag("donotchangefont");
        sub_name.setText(resCategoryBean.getCATEGORY());
        sub_name.setTag(R.id.selected, resCategoryBean.getCATEGORY_ID());

        final ImageView img_dir_bullet = view.findViewById(R.id.img_dir_bullet);
        img_dir_bullet.setTag(resCategoryBean.getCATEGORY_ID());
        view.setTag(resCategoryBean.getCATEGORY_ID());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the plain tag set on the row below, not a keyed one.
                int id = (int) view.getTag();
                // Tapping the selected subcategory again clears it but leaves currentCategory.
                // Example: currentSubCategory 12, tap row 12 gives -1; tap row 15 instead, and
                // sibling bullets are cleared before it becomes 15.
                if (currentSubCategory == id) {
                    img_dir_bullet.setImageResource(R.drawable.ic_bullet);
                    currentSubCategory = -1;
                } else {
                    resetSubCatSelection(ll_sub_filter);
                    currentSubCategory = id;
                    img_dir_bullet.setImageDrawable(GetDrawable(R.drawable.ic_bullet_set, MainFragment.brandcolor).mutate());
                }
            }
        });

        // Marks the subcategory preselected through the intent when the row is built.
        if (resCategoryBean.getCATEGORY_ID() == currentSubCategory) {
            img_dir_bullet.setImageDrawable(GetDrawable(R.drawable.ic_bullet_set, MainFragment.brandcolor).mutate());
        } else {
            img_dir_bullet.setImageResource(R.drawable.ic_bullet);
        }
        ll_sub_filter.addView(view);
    }

    /**
     * Clears only the bullet icons of every main row; whether a row is expanded is left to
     * collapseAllCategories.
     */
    private void resetMainCatSelection() {
        if (ll_dir_container != null && ll_dir_container.getChildCount() > 0) {
            for (int i = 0; i < ll_dir_container.getChildCount(); i++) {
                View view = ll_dir_container.getChildAt(i);
                ImageView img_dir_bullet = view.findViewById(R.id.img_dir_bullet);
                img_dir_bullet.setImageResource(R.drawable.ic_bullet);
            }
        }
    }

    private void resetSubCatSelection(LinearLayout ll_sub_filter) {
        if (ll_sub_filter != null && ll_sub_filter.getChildCount() > 0) {
            for (int i = 0; i < ll_sub_filter.getChildCount(); i++) {
                View view = ll_sub_filter.getChildAt(i);
                ImageView img_dir_bullet = view.findViewById(R.id.img_dir_bullet);
                img_dir_bullet.setImageResource(R.drawable.ic_bullet);
            }
        }
    }

    /**
     * Hides every row's subcategory list and unselects its arrow, but leaves bullets, which
     * resetMainCatSelection handles.
     */
    private void collapseAllCategories() {
        if (ll_dir_container != null) {
            for (int i = 0; i < ll_dir_container.getChildCount(); i++) {
                View view = ll_dir_container.getChildAt(i);
                LinearLayout sub_filter = view.findViewById(R.id.ll_sub_filter);
                sub_filter.setVisibility(View.GONE);

                ImageView arrow_icon = view.findViewById(R.id.img_arrow);
                arrow_icon.setSelected(false);
            }
        }
    }

    /**
     * Uses the same extra keys that onCreate reads, so the result can be passed straight back when
     * the screen is opened again.
     */
    private void saveAndFinish() {
        Intent intent = new Intent();
        intent.putExtra("Category ID", currentCategory);
        intent.putExtra("Category Desc", currentCategoryDesc);

        intent.putExtra("SubCategory ID", currentSubCategory);
        intent.putExtra("SubCategory Desc", currentSubCategoryDesc);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void updateAnalytics() {
        AnalyticsDB analyticsDB = new AnalyticsDB(this);
        // Logs one CLICK entry with the selected menu, the current GMT time in the given pattern
        // and the filter title.
        analyticsDB.InsertAnalytics(AppSharedPref.getSelectedMenu(), "", "", "", "CLICK", "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", "", "", APP_Filter);
        analyticsDB.close();
    }
}
