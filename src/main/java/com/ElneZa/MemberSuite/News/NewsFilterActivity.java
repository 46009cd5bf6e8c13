/*
 * Lets the user choose news filters (news tags shown as chips, media types and chapters) and then
 * either returns them to the caller as intent extras or, in "my news" mode, saves them as
 * preferences on the server. Each filter is held twice as a pipe-separated string: a baseline
 * (MY_NEWS, MEDIA_TYPE, CHAPTER) and an editable current_ copy. changeButtonActions compares the
 * two to enable or dim the Reset and Apply buttons. onCreate reads the extras, builds the views
 * and starts web requests whose response runnables read the stored rows back from local databases,
 * show or hide sections, and then call hideShowError. Media types and chapters are picked in
 * separate activities started for a result and read back in onActivityResult.
 */
package com.ElneZa.MemberSuite.News;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.NewsChapterDB;
import com.ElneZa.MemberSuite.Databases.NewsFeedCategoryDB;
import com.ElneZa.MemberSuite.Databases.NewsFeedTagsDB;
import com.ElneZa.MemberSuite.Databases.NewsPreferencesDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.NewsPreferencesBean;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MaterialButtonPlus;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;
import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class NewsFilterActivity extends BaseActivity {

    private String TAG = "NewsFilterActivity";
    /**
     * Compared case-insensitively with the APP_News1 message to decide the news-module flag sent
     * with preference requests and used when reading preferences.
     */
    protected String MODULE;
    /**
     * Baseline news-tag selection, taken from the TOPIC extra or from loaded preferences;
     * isValuesChanged compares current_MY_NEWS against it.
     */
    private String MY_NEWS;
    /**
     * Tag selection being edited, as pipe-separated tag names; addMyNews and removeMyNews rewrite
     * it as chips are toggled.
     */
    private String current_MY_NEWS;
    private String CHAPTER;
    private String current_CHAPTER;
    private String MEDIA_TYPE;
    private String current_MEDIA_TYPE;

    /**
     * Tag names from NewsFeedTagsDB; each chip's listener uses its list index to find its tag, so
     * the list must not change while the chips exist.
     */
    private ArrayList<String> newsFeedTags;
    /**
     * Holds the header's imgSave view, used here as the Reset text button.
     */
    private TextView txtCancel;
    private NewsPreferencesBean newsPreferences;
    /**
     * Holds one chip per entry of newsFeedTags.
     */
    protected ChipGroup chipGroupChapter;
    View appError;
    protected View divider_media, divider_news;
    protected ImageView img_chapter_arrow, img_lang_arrow;
    protected TextViewPlus txtChapterSelected, txtMyNews, txtMediaTypes, txtMediaSelected,
            txtChapter;
    private String APP_News_Filter,
            App_Chapter,
            APP_My_News,
            APP_Media_Types,
            App_Selected, APP_Select,
            APP_All_Chapters, APP_MyNews_Pref;
    protected String APP_News1;
    private MaterialButtonPlus btnApply;
    /**
     * When true, the filter extras are ignored, the values come from server preferences, and Apply
     * or Reset saves to the server instead of returning a result.
     */
    private boolean isMyNews = false;
    protected String App_Chapter_Filter_Enable;
    /**
     * When true, the chapter is forced to the logged-in user's chapter and is left out of the
     * applied and changed checks.
     */
    private boolean isChapterFilter = false;
    private UserInfo loggedInUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_filter);

        // In my-news mode only IS_MYNEWS and MODULE are read; the filter values arrive later
        // through runPreferences.
        if (getIntent() != null) {
            if (getIntent().hasExtra("IS_MYNEWS"))
                isMyNews = getIntent().getBooleanExtra("IS_MYNEWS", false);
            if (getIntent().hasExtra("MODULE"))
                MODULE = getIntent().getStringExtra("MODULE");
            if (!isMyNews) {
                if (getIntent().hasExtra("TOPIC"))
                    MY_NEWS = getIntent().getStringExtra("TOPIC");
                if (getIntent().hasExtra("MEDIA_TYPE"))
                    MEDIA_TYPE = getIntent().getStringExtra("MEDIA_TYPE");
                if (getIntent().hasExtra("CHAPTER"))
                    CHAPTER = getIntent().getStringExtra("CHAPTER");

                // Starting current_ equal to the baseline keeps Apply dimmed until the user
                // changes something.
                current_MY_NEWS = MY_NEWS;
                current_MEDIA_TYPE = MEDIA_TYPE;
                current_CHAPTER = CHAPTER;

            }
        }

        // Messages are loaded before any view is set up because they serve as labels, and
        // APP_News1 and App_Chapter_Filter_Enable drive the mode checks below.
        APP_My_News = getMessage(this, "APP_My_News");
        APP_News_Filter = getMessage(this, "APP_News_Filter");
        App_Chapter = getMessage(this, "App_Chapter");
        APP_Media_Types = getMessage(this, "APP_Media_Types");
        App_Selected = getMessage(this, "App_Selected");
        APP_Select = getMessage(this, "APP_Select");
        APP_All_Chapters = getMessage(this, "APP_All_Chapters");
        APP_MyNews_Pref = getMessage(this, "APP_MyNews_Pref");
        APP_News1 = getMessage(this, "APP_News1");
        App_Chapter_Filter_Enable = getMessage(this, "App_Chapter_Filter_Enable");

        setHeader(APP_News_Filter);
        trackView("News-Filter");
        updateAnalytics();

        loggedInUser = getLoggedInUser();
        if (CommonFunctions.HasValue(MODULE) && MODULE.equalsIgnoreCase(APP_News1)) {
        }
        // The chapter filter is on only when the config message is "1", a user is logged in, and
        // that user has a chapter and MY_CHAPTER_ITEMS set.
        if (CommonFunctions.HasValue(App_Chapter_Filter_Enable)
                && App_Chapter_Filter_Enable.equalsIgnoreCase("1")
                && loggedInUser != null
                && CommonFunctions.HasValue(loggedInUser.CHAPTER)
                && loggedInUser.MY_CHAPTER_ITEMS) {
            isChapterFilter = true;
        } else {
            isChapterFilter = false;
        }

        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
        img_chapter_arrow = (ImageView) findViewById(R.id.img_chapter_arrow);

        // Starts visible with the Reset label; changeButtonActions later dims it and removes its
        // listener when no filter is applied.
        txtCancel = findViewById(R.id.imgSave);
        txtCancel.setVisibility(View.VISIBLE);

        txtCancel.setText(getMessage(this, "APP_Reset"));
        txtCancel.setOnClickListener(clickListener);

        txtMyNews = (TextViewPlus) findViewById(R.id.txtMyNews);
        txtMyNews.setTag("donotchangefont");
        txtMyNews.setText(APP_MyNews_Pref);

        txtMediaSelected = (TextViewPlus) findViewById(R.id.txtMediaSelected);
        txtMediaSelected.setTag("donotchangefont");
        txtMediaSelected.setText(APP_Select);
        txtMediaSelected.setOnClickListener(clickListener);

        txtChapterSelected = (TextViewPlus) findViewById(R.id.txtChapterSelected);
        txtChapterSelected.setTag("donotchangefont");
        txtChapterSelected.setText(APP_All_Chapters);
        txtChapterSelected.setOnClickListener(clickListener);

        img_lang_arrow = (ImageView) findViewById(R.id.img_lang_arrow);

        txtMediaTypes = (TextViewPlus) findViewById(R.id.txtMediaTypes);
        txtMediaTypes.setTag("donotchangefont");
        txtMediaTypes.setText(APP_Media_Types);
        txtMediaTypes.setVisibility(View.VISIBLE);

        txtChapter = (TextViewPlus) findViewById(R.id.txtChapter);
        txtChapter.setTag("donotchangefont");
        txtChapter.setText(App_Chapter);
        txtChapter.setVisibility(View.VISIBLE);

        btnApply = (MaterialButtonPlus) findViewById(R.id.btnApply);
        ViewCompat.setBackgroundTintList(btnApply, ColorStateList.valueOf(Constants.brandcolor));
        // In my-news mode the button saves preferences, so it gets the Save label; otherwise it
        // applies and returns.
        if (isMyNews) {
            btnApply.setText(getMessage(this, "APP_Save"));
        } else {
            btnApply.setText(getMessage(this, "APP_Btn_Apply"));
        }
        btnApply.setOnClickListener(clickListener);

        divider_news = findViewById(R.id.divider);
        divider_media = findViewById(R.id.divider_2);

        chipGroupChapter = (ChipGroup) findViewById(R.id.chipGroupChapter);

        appError = findViewById(R.id.appError);

        // Order matters: showNewsTags needs the chip group, label and divider assigned above, and
        // changeButtonActions reads the chip states and needs both buttons, so it runs after the
        // chips are built.
        showNewsTags();
        updateSelectedMedia();
        updateChapter();
        changeButtonActions();

        // These requests run only when the network is reachable; the runnables they name update
        // section visibility when the responses arrive.
        getNewsFeedCategories();
        getNewsChapters();

        // Passing false keeps the activity open after the preferences load; only a save passes
        // true.
        if (isMyNews) {
            getNewsPreferences(false);
        }
    }

    @Override
    public void updateStatusBar() {
        // Pushes the header down by the status bar margin and the root up by the navigation bar
        // margin, both read from AppSharedPref.
        RelativeLayout headerId = (RelativeLayout) findViewById(R.id.headerId);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerId.getLayoutParams();
        params.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
        headerId.setLayoutParams(params);

        headerId.setLayoutParams(params);

        LinearLayout rootView = (LinearLayout) findViewById(R.id.rootView);
        FrameLayout.LayoutParams rootParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        rootParams.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
        rootView.setLayoutParams(rootParams);
    }

    /**
     * Rebuilds the tag chips from the locally stored tags and marks each tag that isMY_NEWS
     * matches as checked; it runs again from runPreferences once saved preferences load.
     */
    private void showNewsTags() {
        // load my-news from Database
        NewsFeedTagsDB newsFeedTagsDB = new NewsFeedTagsDB(this);
        newsFeedTags = newsFeedTagsDB.getNewsFeedTags(false);
        newsFeedTagsDB.close();
        // With no stored tags the whole tag section is hidden and the method returns, so no chips
        // are created.
        if (newsFeedTags != null && newsFeedTags.size() != 0) {
            txtMyNews.setVisibility(View.VISIBLE);
            divider_news.setVisibility(View.VISIBLE);
            chipGroupChapter.setVisibility(View.VISIBLE);
        } else {
            txtMyNews.setVisibility(View.GONE);
            chipGroupChapter.setVisibility(View.GONE);
            divider_news.setVisibility(View.GONE);
            return;
        }
        // Clears old chips so a second call does not add duplicates.
        chipGroupChapter.removeAllViews();
        // Corner radius of 10dp converted to pixels; the stroke below uses 1dp.
        int radius = CommonFunctions.convertDpToPixel(10, NewsFilterActivity.this);
        for (int p = 0; p < newsFeedTags.size(); p++) {
            final int position = p;
            Chip chip = new Chip(this);
            ChipDrawable chipDrawable = ChipDrawable.createFromResource(this, R.xml.sponsor_chip);
            chipDrawable.setCornerSize(radius);
            chipDrawable.setStrokeWidth(CommonFunctions.convertDpToPixel(1, NewsFilterActivity.this));
            chipDrawable.setChipBackgroundColor
                    (ColorStateList.valueOf(getResources().getColor(R.color.white)));
            chipDrawable.setStrokeColor
                    (ColorStateList.valueOf(getResources().getColor(R.color.divider_color)));
            chip.setTextColor(getResources().getColor(R.color.label_color));
            // Preselected chips are checked before the listener is attached, so this initial check
            // does not call addMyNews; the tag is already in current_MY_NEWS or MY_NEWS.
            if (isMY_NEWS(newsFeedTags.get(p))) {
                chipDrawable.setChipBackgroundColor(ColorStateList.valueOf(MainFragment.brandcolor));
                chip.setTextColor(getResources().getColor(R.color.white));
                chip.setChipDrawable(chipDrawable);
                chip.setChecked(true);
            } else {
                chip.setTextColor(getResources().getColor(R.color.label_color));
                chip.setChipDrawable(chipDrawable);
            }
            chip.setText(newsFeedTags.get(p));
            chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            chip.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.regular)));
            // Keeps current_MY_NEWS in step with the chip: checking appends the tag, unchecking
            // removes it, and both recolour the chip background.
            chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ChipDrawable chipDrawable = (ChipDrawable) chip.getChipDrawable();
                    if (isChecked) {
                        chipDrawable.setChipBackgroundColor
                                (ColorStateList.valueOf(MainFragment.brandcolor));
                        chip.setChecked(true);
                        // The bounds check guards the index captured when the chip was built.
                        if (newsFeedTags != null && newsFeedTags.size() > position)
                            addMyNews(newsFeedTags.get(position));
                    } else {
                        removeMyNews(newsFeedTags.get(position));
                        chip.setChecked(false);
                        chipDrawable.setChipBackgroundColor
                                (ColorStateList
                                        .valueOf(getResources().getColor(R.color.white)));
                        chip.setChipDrawable(chipDrawable);
                    }
                    // Each toggle rechecks whether Reset and Apply should be enabled.
                    changeButtonActions();
                }
            });
            int textColor = getResources().getColor(R.color.label_color);
            // Replaces the single text colours set above with the ColorStateList from
            // CommonFunctions.getColorStateListChecked, built from -1 and the label colour.
            chip.setTextColor(CommonFunctions.getColorStateListChecked(-1, textColor));
            chipGroupChapter.addView(chip);
            // Tags the chip with its tag name.
            chip.setTag(newsFeedTags.get(p));
        }
    }

    /**
     * Posts a GetNewsFeedCategories request to GetData with category parameters built from MODULE.
     * DeleteAllBeforeInsert means the response replaces the stored categories, which runTags then
     * reads. With no network nothing is sent and runTags never runs.
     */
    private void getNewsFeedCategories() {
        if (CommonFunctions.checkNetworkRechability(NewsFilterActivity.this)) {
            String newsCategoryParams;
            WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", runTags,
                    WSResponce.METHOD_POST);

            WSResponce responce = new WSResponce(NewsFilterActivity.this);

            NewsFeedCategoryDB requestDB = new NewsFeedCategoryDB(NewsFilterActivity.this);
            requestDB.DeleteAllBeforeInsert = true;
            request.SetdatabaseObj(requestDB);

            // The category parameters depend on MODULE, so a null or other module builds a
            // different request body.
            newsCategoryParams = CommonFunctions.getNewsCategoryParam(MODULE);

            request.AddParameters("request body", CommonFunctions
                    .getRequestBody(getString(R.string.GetNewsFeedCategories), "", newsCategoryParams));

            request.SetUploadJsonResponce(true);
            responce.AddRequest(request);

            request.SetReadResponse(true);
            responce.showProgressDialog(false);
            responce.Start();
        }
    }

    /**
     * Same request pattern as getNewsFeedCategories, but for GetNewsChapters with no extra
     * parameters; runChapters reads the stored chapters afterwards.
     */
    protected void getNewsChapters() {
        if (CommonFunctions.checkNetworkRechability(NewsFilterActivity.this)) {

            WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", runChapters,
                    WSResponce.METHOD_POST);

            WSResponce responce = new WSResponce(NewsFilterActivity.this);

            NewsChapterDB requestDB = new NewsChapterDB(NewsFilterActivity.this);
            requestDB.DeleteAllBeforeInsert = true;
            request.SetdatabaseObj(requestDB);

            request.AddParameters("request body", CommonFunctions
                    .getRequestBody(getString(R.string.GetNewsChapters), "", ""));

            request.SetUploadJsonResponce(true);
            responce.AddRequest(request);

            request.SetReadResponse(true);
            responce.showProgressDialog(false);
            responce.Start();
        }
    }

    /**
     * Loads saved preferences into NewsPreferencesDB; finish tells runPreferences whether to close
     * the activity with RESULT_OK once they are reloaded.
     */
    private void getNewsPreferences(boolean finish) {
        if (CommonFunctions.checkNetworkRechability(NewsFilterActivity.this)) {
            WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", runPreferences,
                    WSResponce.METHOD_POST);
            // The flag is kept on the shared runnable object, so the value from the latest call is
            // the one runPreferences reads.
            runPreferences.object = finish;
            WSResponce responce = new WSResponce(NewsFilterActivity.this);

            NewsPreferencesDB requestDB = new NewsPreferencesDB(NewsFilterActivity.this);
            requestDB.DeleteAllBeforeInsert = true;
            request.SetdatabaseObj(requestDB);

            request.AddParameters("request body", CommonFunctions
                    .getRequestBody(getString(R.string.GetNewsPreferences), "", ""));

            request.SetUploadJsonResponce(true);
            responce.AddRequest(request);

            request.SetReadResponse(true);
            responce.showProgressDialog(false);
            responce.Start();
        }
    }

    /**
     * Sends the current media, tag and chapter selections to InsertUpdateRecord; on success
     * runPreferencesSave reloads the preferences with finish set to true, which closes the
     * activity.
     */
    private void updateNewsPreferences() {
        if (CommonFunctions.checkNetworkRechability(NewsFilterActivity.this)) {
            WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runPreferencesSave,
                    WSResponce.METHOD_POST);

            WSResponce responce = new WSResponce(NewsFilterActivity.this);

            // Derived as in runPreferences: true only when MODULE matches APP_News1, ignoring
            // case.
            boolean isNewsModule = false;
            if (CommonFunctions.HasValue(MODULE) && MODULE.equalsIgnoreCase(APP_News1)) {
                isNewsModule = true;
            }

            String xml = CommonFunctions.getNewsPreferenceParam(isNewsModule, current_MEDIA_TYPE, current_MY_NEWS, current_CHAPTER);
            request.AddParameters("request body", CommonFunctions
                    .getRequestBody(getString(R.string.GetNewsPreferences), "", "", xml));

            request.SetUploadJsonResponce(true);
            responce.AddRequest(request);

            request.SetReadResponse(true);
            responce.showProgressDialog(false);
            responce.Start();
        }
    }

    /**
     * Handlers compare the clicked view by identity with the stored fields, so each branch relies
     * on those fields having been assigned in onCreate.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The current selection is passed so the category screen can open with it preselected;
            // the result comes back under APP_NEWS_MEDIA_TYPE_REQUEST.
            if (v == txtMediaSelected) {
                Intent intent = new Intent(NewsFilterActivity.this, NewsCategoryActivity.class);
                intent.putExtra("selected_categories", current_MEDIA_TYPE);
                startActivityForResult(intent, Constants.APP_NEWS_MEDIA_TYPE_REQUEST);
            } else if (v == txtChapterSelected) {
                Intent intent = new Intent(NewsFilterActivity.this, NewsChapterActivity.class);
                intent.putExtra("selected_chapters", current_CHAPTER);
                intent.putExtra("MODULE", MODULE);
                startActivityForResult(intent, Constants.APP_NEWS_CHAPTER_REQUEST);
            } else if (v == txtCancel) {
                current_MEDIA_TYPE = "";
                current_MY_NEWS = "";
                current_CHAPTER = "";
                if (isMyNews) {
                    updateNewsPreferences();
                    updateSelectedMedia();
                    // With the chapter filter on, updateChapter puts the user's chapter back into
                    // current_CHAPTER, although the cleared value was already used by the save
                    // request above.
                    updateChapter();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("TOPIC", current_MY_NEWS);
                    intent.putExtra("MEDIA_TYPE", current_MEDIA_TYPE);
                    intent.putExtra("CHAPTER", current_CHAPTER);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } else if (v == btnApply) {
                if (isMyNews) {
                    updateNewsPreferences();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("TOPIC", current_MY_NEWS);
                    intent.putExtra("MEDIA_TYPE", current_MEDIA_TYPE);
                    intent.putExtra("CHAPTER", current_CHAPTER);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
    };

    /**
     * Shows how many media types are selected by counting pipe-separated parts; for example
     * "a|b|c" splits into 3 and shows "3 " followed by App_Selected. A blank value shows
     * APP_Select.
     */
    private void updateSelectedMedia() {
        if (CommonFunctions.HasValue(current_MEDIA_TYPE)) {
            String[] values = current_MEDIA_TYPE.split("\\|");
            if (values != null && values.length > 0) {
                txtMediaSelected.setText(values.length + " " + App_Selected);
            } else {
                txtMediaSelected.setText(APP_Select);
            }
        } else {
            txtMediaSelected.setText(APP_Select);
        }
    }

    /**
     * Same counting as updateSelectedMedia, but with the chapter filter on, current_CHAPTER is
     * first overwritten with the user's chapter, so that chapter is always shown.
     */
    private void updateChapter() {
        if (isChapterFilter) {
            current_CHAPTER = loggedInUser.CHAPTER;
        }
        if (CommonFunctions.HasValue(current_CHAPTER)) {
            String[] values = current_CHAPTER.split("\\|");
            if (values != null && values.length > 0) {
                txtChapterSelected.setText(values.length + " " + App_Selected);
            } else {
                txtChapterSelected.setText(APP_Select);
            }
        } else {
            txtChapterSelected.setText(APP_Select);
        }
    }

    /**
     * In my-news mode it checks against the baseline MY_NEWS, which runPreferences sets before
     * redrawing chips; otherwise it checks current_MY_NEWS. For example "Sports|Health" matches
     * the tag "health", since the check ignores case.
     */
    private boolean isMY_NEWS(String news_tag) {
        String myNews = isMyNews ? MY_NEWS : current_MY_NEWS;
        if (CommonFunctions.HasValue(myNews)) {
            String[] values = myNews.split("\\|");
            if (values != null && values.length > 0) {
                for (String value : values) {
                    if (news_tag.equalsIgnoreCase(value))
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Appends with a pipe separator only when a value already exists; for example "" plus "A"
     * gives "A", then adding "B" gives "A|B".
     */
    private void addMyNews(String category) {
        if (CommonFunctions.HasValue(current_MY_NEWS)) {
            current_MY_NEWS = current_MY_NEWS + "|" + category;
        } else
            current_MY_NEWS = category;
    }

    /**
     * Rebuilds the string through addMyNews, skipping every part equal to category ignoring case;
     * "A|B|C" minus "b" gives "A|C". A value without a pipe is cleared outright.
     */
    private void removeMyNews(String category) {
        if (CommonFunctions.HasValue(current_MY_NEWS) && current_MY_NEWS.contains("|")) {
            String[] values = current_MY_NEWS.split("\\|");
            if (values != null && values.length > 0) {
                current_MY_NEWS = "";
                for (String value : values) {
                    if (!value.equalsIgnoreCase(category)) {
                        addMyNews(value);
                    }
                }
            }
        } else
            current_MY_NEWS = "";
    }

    /**
     * Reports whether any filter is set, which decides if Reset is enabled. The local MY_NEWS
     * shadows the field and becomes non-empty when any chip is checked.
     */
    private boolean isFilterValueApplied() {
        String MY_NEWS = "";

        if (chipGroupChapter != null) {
            for (int i = 0; i < chipGroupChapter.getChildCount(); i++) {
                Chip chip = (Chip) chipGroupChapter.getChildAt(i);
                if (chip.isChecked()) {
                    MY_NEWS = chip.getText().toString();
                }
            }
        }

        // A forced chapter does not count as applied, so Reset stays dimmed when the user's
        // chapter is the only value.
        if (CommonFunctions.HasValue(current_MEDIA_TYPE)
                || (!isChapterFilter && CommonFunctions.HasValue(current_CHAPTER))
                || CommonFunctions.HasValue(MY_NEWS)) {
            return true;
        }
        return false;
    }

    /**
     * Compares each baseline with its current_ copy part by part, so order counts: "A|B" against
     * "B|A" is a change. A blank value on one side against a set value on the other also counts as
     * a change.
     */
    private boolean isValuesChanged() {
        boolean is_MEDIA_TYPE_Changed = false;
        if (CommonFunctions.HasValue(MEDIA_TYPE)) {
            if (CommonFunctions.HasValue(current_MEDIA_TYPE)) {
                String[] value1;
                String[] value2;
                // Wrapping a value with no pipe in a one-element array gives the same result as
                // splitting it, so either form compares equally.
                if (MEDIA_TYPE.contains("|")) {
                    value1 = MEDIA_TYPE.split("\\|");
                } else {
                    value1 = new String[]{MEDIA_TYPE};
                }
                if (current_MEDIA_TYPE.contains("|")) {
                    value2 = current_MEDIA_TYPE.split("\\|");
                } else {
                    value2 = new String[]{current_MEDIA_TYPE};
                }
                is_MEDIA_TYPE_Changed = !Arrays.equals(value1, value2);
            } else {
                is_MEDIA_TYPE_Changed = true;
            }
        } else if (CommonFunctions.HasValue(current_MEDIA_TYPE)) {
            is_MEDIA_TYPE_Changed = true;
        }

        boolean is_CHAPTER_Changed = false;
        // Chapter changes are ignored while the chapter filter forces the user's chapter.
        if (!isChapterFilter && CommonFunctions.HasValue(CHAPTER)) {
            if (CommonFunctions.HasValue(current_CHAPTER)) {
                String[] value1;
                String[] value2;
                if (CHAPTER.contains("|")) {
                    value1 = CHAPTER.split("\\|");
                } else {
                    value1 = new String[]{CHAPTER};
                }
                if (current_CHAPTER.contains("|")) {
                    value2 = current_CHAPTER.split("\\|");
                } else {
                    value2 = new String[]{current_CHAPTER};
                }
                is_CHAPTER_Changed = !Arrays.equals(value1, value2);
            } else {
                is_CHAPTER_Changed = true;
            }
        } else if (!isChapterFilter && CommonFunctions.HasValue(current_CHAPTER)) {
            is_CHAPTER_Changed = true;
        }

        boolean is_MY_NEWS_Changed = false;
        if (CommonFunctions.HasValue(this.MY_NEWS)) {
            if (CommonFunctions.HasValue(current_MY_NEWS)) {
                String[] value1;
                String[] value2;
                if (this.MY_NEWS.contains("|")) {
                    value1 = this.MY_NEWS.split("\\|");
                } else {
                    value1 = new String[]{this.MY_NEWS};
                }
                if (current_MY_NEWS.contains("|")) {
                    value2 = current_MY_NEWS.split("\\|");
                } else {
                    value2 = new String[]{current_MY_NEWS};
                }
                is_MY_NEWS_Changed = !Arrays.equals(value1, value2);
            } else {
                is_MY_NEWS_Changed = true;
            }
        } else if (CommonFunctions.HasValue(current_MY_NEWS)) {
            is_MY_NEWS_Changed = true;
        }

        if (is_MEDIA_TYPE_Changed || is_CHAPTER_Changed || is_MY_NEWS_Changed) {
            return true;
        }
        return false;
    }

    /**
     * A dimmed button also loses its listener, so tapping it does nothing until the state
     * qualifies again.
     */
    protected void changeButtonActions() {
        if (isFilterValueApplied()) {
            txtCancel.setAlpha(1f);
            txtCancel.setOnClickListener(clickListener);
        } else {
            txtCancel.setAlpha(0.3f);
            txtCancel.setOnClickListener(null);
        }

        if (isValuesChanged()) {
            btnApply.setAlpha(1f);
            btnApply.setOnClickListener(clickListener);
        } else {
            btnApply.setAlpha(0.3f);
            btnApply.setOnClickListener(null);
        }
    }

    /**
     * Analytics are recorded on every return; the selections change only on RESULT_OK with the
     * expected extra, after which the label and buttons are refreshed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        updateAnalytics();
        if (requestCode == Constants.APP_NEWS_MEDIA_TYPE_REQUEST && resultCode == RESULT_OK) {
            if (data != null && data.hasExtra("selected_categories")) {
                current_MEDIA_TYPE = data.getStringExtra("selected_categories");
                updateSelectedMedia();
                changeButtonActions();
            }
        } else if (requestCode == Constants.APP_NEWS_CHAPTER_REQUEST && resultCode == RESULT_OK) {
            if (data != null && data.hasExtra("selected_chapters")) {
                current_CHAPTER = data.getStringExtra("selected_chapters");
                updateChapter();
                changeButtonActions();
            }
        }
    }

    /**
     * Inserts a CLICK analytics row for the selected menu, stamped with the current GMT time and
     * labelled with the filter screen title.
     */
    @Override
    public void updateAnalytics() {
        AnalyticsDB analyticsDB = new AnalyticsDB(NewsFilterActivity.this);
        analyticsDB.InsertAnalytics(AppSharedPref.getSelectedMenu(), "", "", "","CLICK", "",
                CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "",
                "", "", APP_News_Filter);
        analyticsDB.close();
    }

    /**
     * Runs after the category response is stored; shows the media section only when at least one
     * category is stored, then rechecks whether every section is hidden.
     */
    private RunnableResponse runTags = new RunnableResponse() {
        @Override
        public void run() {
            super.run();
            NewsFeedCategoryDB newsFeedCategoryDB = new NewsFeedCategoryDB(NewsFilterActivity.this);
            ArrayList<?> newsFeedCategoryList = newsFeedCategoryDB.getNewsFeedTags();
            newsFeedCategoryDB.close();

            if (newsFeedCategoryList != null && !newsFeedCategoryList.isEmpty()) {
                txtMediaTypes.setVisibility(View.VISIBLE);
                txtMediaSelected.setVisibility(View.VISIBLE);
                img_lang_arrow.setVisibility(View.VISIBLE);
                divider_media.setVisibility(View.VISIBLE);
                AndroidLog.e(TAG, "Category list: " + newsFeedCategoryList.size());
            } else {
                txtMediaTypes.setVisibility(View.GONE);
                txtMediaSelected.setVisibility(View.GONE);
                img_lang_arrow.setVisibility(View.GONE);
                divider_media.setVisibility(View.GONE);
                AndroidLog.e(TAG, "Category not available");
            }
            hideShowError();
        }
    };

    /**
     * Only a null list hides the chapter section; an empty list still shows it.
     */
    private RunnableResponse runChapters = new RunnableResponse() {
        @Override
        public void run() {
            super.run();
            NewsChapterDB newsChapterDB = new NewsChapterDB(NewsFilterActivity.this);
            ArrayList<?> newsChapterList = newsChapterDB.getNewsChapters();
            newsChapterDB.close();

            if (newsChapterList != null) {
                AndroidLog.e(TAG, "Chapter list: " + newsChapterList.size());
                txtChapter.setVisibility(View.VISIBLE);
                txtChapterSelected.setVisibility(View.VISIBLE);
                img_chapter_arrow.setVisibility(View.VISIBLE);
                findViewById(R.id.divider_3).setVisibility(View.VISIBLE);
            } else {
                AndroidLog.e(TAG, "Chapter not available");
                txtChapter.setVisibility(View.GONE);
                txtChapterSelected.setVisibility(View.GONE);
                img_chapter_arrow.setVisibility(View.GONE);
                findViewById(R.id.divider_3).setVisibility(View.GONE);
            }
            hideShowError();
        }
    };

    /**
     * Parses the stored preference VALUE as JSON and resets both baseline and current values from
     * it, so the buttons start out dimmed. optString returns an empty string for a missing key,
     * which clears that filter.
     */
    private RunnableResponse runPreferences = new RunnableResponse() {
        @Override
        public void run() {
            super.run();
            boolean isNewsModule = false;
            if (CommonFunctions.HasValue(MODULE) && MODULE.equalsIgnoreCase(APP_News1)) {
                isNewsModule = true;
            }

            NewsPreferencesDB newsPreferencesDB = new NewsPreferencesDB(NewsFilterActivity.this);
            newsPreferences = newsPreferencesDB.getNewsPreferences(isNewsModule);
            newsPreferencesDB.close();

            if (newsPreferences != null) {
                AndroidLog.e(TAG, "News Preferences list: " + newsPreferences.getVALUE());

                if (newsPreferences.getVALUE() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(newsPreferences.getVALUE());
                        MY_NEWS = jsonObject.optString("MY_NEWS");
                        MEDIA_TYPE = jsonObject.optString("MEDIA_TYPE");
                        CHAPTER = jsonObject.optString("CHAPTER");

                        current_MY_NEWS = MY_NEWS;
                        current_MEDIA_TYPE = MEDIA_TYPE;
                        current_CHAPTER = CHAPTER;

                        // Chips are redrawn only in my-news mode, where isMY_NEWS reads the
                        // MY_NEWS just loaded.
                        if (isMyNews) {
                            showNewsTags();
                        }
                        updateSelectedMedia();
                        updateChapter();
                        changeButtonActions();
                    } catch (Exception e) {
                    }
                }
            } else {
                AndroidLog.e(TAG, "News Preferences not available");
            }
            hideShowError();
            // Set to true only by the reload that follows a successful save, which then closes the
            // activity with RESULT_OK.
            if (runPreferences.object != null && (boolean) runPreferences.object) {
                Intent result = new Intent();
                setResult(RESULT_OK, result);
                finish();
            }
        }
    };

    /**
     * Reads ERROR_MESSAGE from the XML response; "success", ignoring case, triggers a reload that
     * finishes the activity, and any other value is only logged, so the screen stays open.
     */
    private RunnableResponse runPreferencesSave = new RunnableResponse() {
        @Override
        public void run() {
            super.run();
            String ERROR_MESSAGE = "";

            if (CommonFunctions.HasValue(Response)) {
                ERROR_MESSAGE = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                if (ERROR_MESSAGE.equalsIgnoreCase("success")) {
                    AndroidLog.e(TAG, "Preference updated successfully..");
                    getNewsPreferences(true);
                } else {
                    AndroidLog.e(TAG, "Preference updated failed: " + ERROR_MESSAGE);
                }
            }
        }
    };

    /**
     * Shows the no-data screen and hides Apply when all three section headers are gone; any
     * visible section hides the error and shows Apply again.
     */
    private void hideShowError() {
        if (txtMyNews.getVisibility() == View.GONE && txtMediaTypes.getVisibility() == View.GONE && txtChapter.getVisibility() == View.GONE) {
            AppErrorUtility.showErrorScreen(appError, AppErrorUtility.Error.NO_DATA, getMessage(this, "noRecord"));
            btnApply.setVisibility(View.GONE);
        } else {
            appError.setVisibility(View.GONE);
            btnApply.setVisibility(View.VISIBLE);
        }
    }
}
