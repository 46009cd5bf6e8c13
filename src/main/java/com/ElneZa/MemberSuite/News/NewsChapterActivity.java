/*
 * Shows the news chapters stored in the local database as checkable rows, lets the user toggle
 * chapter codes into a pipe-separated selection string, and returns that string to the caller as
 * the activity result. onCreate reads the incoming selection, decides whether the user's chapter
 * lock applies, loads the chapter rows and binds the adapter. Row taps edit selectedChapterCodes
 * through addToSelectedCategory and removeCategory, then changeButtonActions enables or dims Reset
 * and Apply. The adapter reads the shared selection and the lock flag while binding, so both are
 * set before setAdapter. Apply returns the current selection and Reset returns an empty string.
 */
package com.ElneZa.MemberSuite.News;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.NewsChapterDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.NewsChapterBean;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.DividerItemDecoration;
import com.ElneZa.MemberSuite.utility.MaterialButtonPlus;

import java.util.ArrayList;
import java.util.Arrays;

public class NewsChapterActivity extends BaseActivity {

    private String TAG = "NewsChapterActivity";
    private RecyclerView category_recycler_view;
    private ArrayList<String> newsCatList;
    private MaterialButtonPlus btnApply;
    private TextView txtCancel;
    private ItemRecyclerViewAdapter adapter;
    private String CHAPTER;
    // Pipe-separated list of selected chapter codes
    private String selectedChapterCodes;
    /**
     * When true, rows are disabled and only the logged-in user's own chapter shows as checked,
     * whatever selectedChapterCodes holds; Reset also stays dimmed.
     */
    private boolean isChapterFilterApplied;
    private UserInfo loggedInUser;
    private ArrayList<NewsChapterBean> chapterList;
    private String App_Chapter;
    private String App_Chapter_Filter_Enable;
    private String APP_News1;
    private String MODULE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_category);

        // CHAPTER keeps the selection passed in for comparison in isValuesChanged.
        // selectedChapterCodes is the working copy that row taps edit.
        if (getIntent() != null && getIntent().hasExtra("selected_chapters")) {
            CHAPTER = getIntent().getStringExtra("selected_chapters");
            selectedChapterCodes = CHAPTER;
        }
        if (getIntent() != null && getIntent().hasExtra("MODULE")) {
            MODULE = getIntent().getStringExtra("MODULE");
        }

        App_Chapter = getMessage(this, "App_Chapter");
        App_Chapter_Filter_Enable = getMessage(this, "App_Chapter_Filter_Enable");
        APP_News1 = getMessage(this, "APP_News1");

        setHeader(App_Chapter);

        trackView("News-Chapters");
        updateAnalytics();

        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btnApply = (MaterialButtonPlus) findViewById(R.id.btnApply);
        ViewCompat.setBackgroundTintList(btnApply, ColorStateList.valueOf(Constants.brandcolor));
        btnApply.setText(getMessage(NewsChapterActivity.this,"APP_Btn_Apply"));
        btnApply.setOnClickListener(clickListener);

        // The header view with id imgSave serves here as the Reset label.
        txtCancel = (TextView) findViewById(R.id.imgSave);
        txtCancel.setVisibility(View.VISIBLE);
        txtCancel.setText(getMessage(NewsChapterActivity.this,"APP_Reset"));

        // This listener is set unconditionally, but changeButtonActions at the end of onCreate
        // keeps it or clears it depending on the current selection.
        txtCancel.setOnClickListener(clickListener);

        category_recycler_view = (RecyclerView) findViewById(R.id.category_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        category_recycler_view.setLayoutManager(linearLayoutManager);
        final Drawable dividerDrawable = GetDrawable(R.drawable.divider);
        final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, dividerDrawable, 0, 0);
        category_recycler_view.addItemDecoration(dividerItemDecoration);

        loggedInUser = getLoggedInUser();
        if(CommonFunctions.HasValue(MODULE) && MODULE.equalsIgnoreCase(APP_News1)){
        }

        // The lock applies only when the App_Chapter_Filter_Enable message equals "1", a user is
        // logged in, that user has a non-empty CHAPTER and MY_CHAPTER_ITEMS is true; if any part
        // is missing, the list stays freely editable.
        if(CommonFunctions.HasValue(App_Chapter_Filter_Enable) && App_Chapter_Filter_Enable.equalsIgnoreCase("1")
                && loggedInUser != null && CommonFunctions.HasValue(loggedInUser.CHAPTER) && loggedInUser.MY_CHAPTER_ITEMS){
            isChapterFilterApplied = true;
        } else {
            isChapterFilterApplied = false;
        }

        // The chapters are read once and the database is closed before binding; the adapter holds
        // this same list reference.
        NewsChapterDB db = new NewsChapterDB(this);
        chapterList = db.getNewsChapters();
        db.close();

        adapter = new ItemRecyclerViewAdapter(this, chapterList);
        category_recycler_view.setAdapter(adapter);

        // Sets the starting button state; when the incoming selection is unchanged, Apply starts
        // dimmed and ignores taps.
        changeButtonActions();
    }

    @Override
    public void updateStatusBar() {
        // Moves the header down by the status bar margin and lifts the root view by the navigation
        // bar margin; the casts require the header's parent to be a LinearLayout and the root
        // view's parent a FrameLayout, otherwise a ClassCastException is thrown.
        RelativeLayout header = (RelativeLayout)findViewById(R.id.headerId);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) header.getLayoutParams();
        params.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
        header.setLayoutParams(params);
        header.setLayoutParams(params);
        LinearLayout rootView = (LinearLayout)findViewById(R.id.rootView);
        FrameLayout.LayoutParams paramsLayout = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        paramsLayout.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
        rootView.setLayoutParams(paramsLayout);
    }

    /**
     * Compares the code with each pipe-separated token, ignoring case, and matches only whole
     * tokens, so "A1" does not match in "A12|B". It returns false for an empty selection and for a
     * null name.
     */
    private boolean isContainsCategory(String name) {
        if (CommonFunctions.HasValue(selectedChapterCodes)) {
            String[] splitStr = selectedChapterCodes.split("\\|");
            if (splitStr != null && splitStr.length > 0) {
                for (String subString : splitStr) {
                    if (subString.equalsIgnoreCase(name))
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Appends with a pipe separator, or starts the string when it is empty, for example "A|B" plus
     * "C" gives "A|B|C". Duplicates are not checked here, so callers test isContainsCategory
     * first.
     */
    private void addToSelectedCategory(String category) {
        if (CommonFunctions.HasValue(selectedChapterCodes)) {
            selectedChapterCodes = selectedChapterCodes + "|" + category;
        } else {
            selectedChapterCodes = category;
        }
    }

    /**
     * Rebuilds the string from every token that does not equal the code (ignoring case), so all
     * copies are dropped. For example, removing "B" from "A|B|C" resets to "", then adds A and C
     * to give "A|C". A string with no pipe is cleared outright, which is correct because callers
     * only remove a code that isContainsCategory has found.
     */
    private void removeCategory(String category) {
        if (CommonFunctions.HasValue(selectedChapterCodes) && selectedChapterCodes.contains("|")) {
            String[] splitStr = selectedChapterCodes.split("\\|");
            if (splitStr != null && splitStr.length > 0) {
                selectedChapterCodes = "";
                for (String sub : splitStr) {
                    if (!sub.equalsIgnoreCase(category))
                        addToSelectedCategory(sub);
                }
            }
        } else selectedChapterCodes = "";
    }

    /**
     * Reset is active only when something is selected and the lock is off; Apply is active only
     * when the selection differs from the incoming one. Each dimmed button also loses its
     * listener, so it ignores taps.
     */
    protected void changeButtonActions(){
        if(isFilterValueApplied() && !isChapterFilterApplied){
            txtCancel.setAlpha(1.0f);
            txtCancel.setOnClickListener(clickListener);
        } else {
            txtCancel.setAlpha(0.3f);
            txtCancel.setOnClickListener(null);
        }

        if(isValuesChanged()){
            btnApply.setAlpha(1.0f);
            btnApply.setOnClickListener(clickListener);
        } else {
            btnApply.setAlpha(0.3f);
            btnApply.setOnClickListener(null);
        }

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Reset acts only when a selection exists; it clears the selection and finishes at
            // once with an empty string, so the caller gets the cleared filter without pressing
            // Apply.
            if(view == txtCancel) {
                if(CommonFunctions.HasValue(selectedChapterCodes)) {
                    selectedChapterCodes = "";
                    if(adapter != null)
                        adapter.notifyDataSetChanged();
                    Intent intent = new Intent();
                    intent.putExtra("selected_chapters", selectedChapterCodes);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } else if(view == btnApply) {
                // Returns the working selection under the same extra key used for input; this can
                // be an empty string when every row was unchecked.
                Intent intent = new Intent();
                intent.putExtra("selected_chapters", selectedChapterCodes);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    };

    public class ItemRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        private ArrayList<NewsChapterBean> arrayList;

        public ItemRecyclerViewAdapter(Context context, ArrayList<NewsChapterBean> mArrayList) {
            this.context = context;
            this.arrayList = mArrayList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_category, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            NewsChapterBean chapterBean = arrayList.get(position);

            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // The chapter code goes on the row's tag so that the click listener, created once in
            // the ViewHolder constructor, can read which chapter a recycled row now shows.
            itemHolder.rootView.setTag(chapterBean.getCHAPTER_CODE());
            itemHolder.txtTitle.setText(chapterBean.getCHAPTER_NAME());

            // Under the lock the check mark follows loggedInUser.CHAPTER alone and other titles
            // are greyed; otherwise it follows the working selection.
            if(isChapterFilterApplied){
                if (loggedInUser.CHAPTER.equalsIgnoreCase(chapterBean.getCHAPTER_CODE())) {
                    itemHolder.imgRegSelected.setImageDrawable(GetDrawable(R.drawable.ic_checked_prg, Constants.brandcolor));
                    itemHolder.txtTitle.setTextColor(getResources().getColor(R.color.text_value));
                } else {
                    itemHolder.imgRegSelected.setImageDrawable(GetDrawable(R.drawable.ic_unchecked_prg));
                    itemHolder.txtTitle.setTextColor(getResources().getColor(R.color.text_disabled));
                }
            } else {
                if (isContainsCategory(chapterBean.getCHAPTER_CODE())) {
                    itemHolder.imgRegSelected.setImageDrawable(GetDrawable(R.drawable.ic_checked_prg, Constants.brandcolor));
                } else {
                    itemHolder.imgRegSelected.setImageDrawable(GetDrawable(R.drawable.ic_unchecked_prg));
                }
            }
        }

        @Override
        public int getItemCount() {
            return (null != arrayList && arrayList.size() > 0 ? arrayList.size() : 0);
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            private View rootView;
            private TextView txtTitle;
            private ImageView imgRegSelected;

            public ItemViewHolder(View view) {
                super(view);

                txtTitle = (TextView) view.findViewById(R.id.txtTitle);
                txtTitle.setTag("donotchangefont");
                imgRegSelected = (ImageView) view.findViewById(R.id.imgRegSelected);
                rootView = view;

                // A disabled row does not fire its click listener, so under the lock the selection
                // cannot be changed from the list.
                if(isChapterFilterApplied)
                    rootView.setEnabled(false);
                else rootView.setEnabled(true);

                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Toggles this row's code, removing it if already selected and appending
                        // it otherwise, and updates only this row's icon in place rather than
                        // rebinding the list.
                        String selectedCategory = (view.getTag() != null ? view.getTag().toString() : null);
                        imgRegSelected = (ImageView) view.findViewById(R.id.imgRegSelected);
                        if(isContainsCategory(selectedCategory)) {
                            removeCategory(selectedCategory);
                            imgRegSelected.setImageDrawable(GetDrawable(R.drawable.ic_unchecked_prg));
                        } else {
                            addToSelectedCategory(selectedCategory);
                            imgRegSelected.setImageDrawable(GetDrawable(R.drawable.ic_checked_prg, Constants.brandcolor));
                        }

                        // Re-evaluates both buttons after every toggle so their state always
                        // reflects the current selection.
                        changeButtonActions();
                    }
                });
            }
        }

        /**
         * Replaces the rows with a copy of the given list, or with an empty list for null; it does
         * not call notifyDataSetChanged itself.
         */
        public void updateList(ArrayList<NewsChapterBean> list) {
            arrayList = new ArrayList<>();
            if(list != null)
                arrayList.addAll(list);
        }
    }

    private boolean isFilterValueApplied(){
        return CommonFunctions.HasValue(selectedChapterCodes);
    }

    /**
     * Compares the token arrays in order, so the same codes in a different order count as a
     * change: CHAPTER "A|B" against a selection "B|A" (after A is removed and re-added) makes
     * Arrays.equals false. Both empty gives false; a non-empty original with an empty selection
     * gives true.
     */
    private boolean isValuesChanged(){
        boolean valuesChanged = false;
        if(CommonFunctions.HasValue(CHAPTER)){
            if(CommonFunctions.HasValue(selectedChapterCodes)){
                String[] chapters = CHAPTER.contains("|") ? CHAPTER.split("\\|") : new String[]{CHAPTER};
                String[] selectedChapters = selectedChapterCodes.contains("|") ? selectedChapterCodes.split("\\|") : new String[]{selectedChapterCodes};
                valuesChanged = !Arrays.equals(chapters, selectedChapters);
            } else {
                valuesChanged = true;
            }
        } else {
            if(CommonFunctions.HasValue(selectedChapterCodes)){
                valuesChanged = true;
            }
        }
        return valuesChanged;
    }

    @Override
    public void updateAnalytics() {
        // Records one CLICK row for the current menu with a GMT timestamp and the App_Chapter
        // label; onCreate loads App_Chapter before calling this.
        AnalyticsDB db = new AnalyticsDB(this);
        db.InsertAnalytics(AppSharedPref.getSelectedMenu(),"", "", "", "CLICK" ,"", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "",
                "", "", App_Chapter);
        db.close();
    }
}
