/*
 * Hosts one detail fragment chosen from the "fromModule" intent extra: news detail for 7 and 48, a
 * Twitter feed or social item for 6, local news for 33, and a web view for anything else. Intent
 * extras are read before super.onCreate; the layout is then set, the header buttons adjusted and
 * the fragment loaded into frmentView. Back navigation finishes the activity with a slide-out
 * animation, and SSO sign-in results are passed on to the web-view fragment.
 */
package com.ElneZa.MemberSuite;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.News.LocalNewsDetail;
import com.ElneZa.MemberSuite.News.NewsDetail;
import com.ElneZa.MemberSuite.Social.SocialItemDetailActivity;
import com.ElneZa.MemberSuite.bean.FetchNews;
import com.ElneZa.MemberSuite.bean.LocalFetchNews;
import com.ElneZa.MemberSuite.bean.SocialDetail;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.TwitterFeeds;

public class LoadWebview extends BaseActivity {
    private MainFragment contentFragment;
    /**
     * Stays 0 when the intent has no extras and becomes -1 when extras exist without fromModule.
     * Both values fall through to the web-view branch.
     */
    private int FromModule;
    /**
     * Serializable payload whose runtime type must match the module: FetchNews for 7 and 48,
     * SocialDetail for 6, and LocalFetchNews for 33. Otherwise the cast throws ClassCastException.
     */
    private Object ID;
    private String Data = "";
    /**
     * Becomes true as soon as destruction starts.
     */
    public boolean isFinished = false;
    private View content;
    private TextView imgCancel;
    private boolean IS_VIRTUAL_SESSION = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isTablet = CommonFunctions.isTablet(this);
        String header = "";
        if( getIntent() != null && getIntent().getExtras() != null) {
            header = getIntent().getExtras().getString("HeaderText") != null ? getIntent().getExtras()
                    .getString("HeaderText") : "";
            FromModule = getIntent().getExtras().getInt("fromModule", -1);
            ID = getIntent().getExtras().getSerializable("ID");
            // getStringExtra returns null when "Data" is absent, replacing the empty default.
            Data = getIntent().getStringExtra("Data");

            if (getIntent().hasExtra("SubCode"))
                SubCode = getIntent().getStringExtra("SubCode");
            if (getIntent().hasExtra("IS_VIRTUAL_SESSION")) {
                IS_VIRTUAL_SESSION = getIntent().getBooleanExtra("IS_VIRTUAL_SESSION", false);
            }
        }
        ChangeOri = false;
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.loadwebview);
        content = findViewById(android.R.id.content);
        hideButton();
        changeFontSize(this);
        if (findViewById(R.id.llBackButton) != null)
            findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        switch (FromModule) {
            case 7:
            case 48:
                contentFragment = new NewsDetail().newInstance(
                        (FetchNews) ID, "", false);
                break;
            case 6:
                // Module 6 without an ID shows the Twitter feed for Data instead of a single
                // social item.
                if (ID == null)
                    contentFragment = new TwitterFeeds().newInstance(Data);
                else
                    contentFragment = new SocialItemDetailActivity().newInstance(
                            (SocialDetail) ID);
                break;
            case 33:
                contentFragment = new LocalNewsDetail()
                        .newInstance((LocalFetchNews) ID, "", false);
                break;
            default:
                contentFragment = new ShowWebViewActivity().newInstance(Data,
                        header, SubCode, IS_VIRTUAL_SESSION);
                break;
        }
        // Hides the activity header for web-view content when FromModule is not -1. With no extras
        // at all FromModule is 0, so the header is hidden in that case too.
        if (FromModule != -1
                && contentFragment instanceof ShowWebViewActivity
                && findViewById(R.id.txtHeader) != null) {
            findViewById(R.id.txtHeader).setVisibility(View.GONE);
        }
        LoadFragment(R.id.frmentView, contentFragment);

    }

    /**
     * Pushes the header down by the stored status-bar height and lifts the main layout by the
     * navigation-bar height. The casts require headerId to sit in a LinearLayout and LLMain in a
     * FrameLayout.
     */
    @Override
    public void updateStatusBar() {
        RelativeLayout ll = findViewById(R.id.headerId);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll.getLayoutParams();
        layoutParams.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
        ll.setLayoutParams(layoutParams);

        RelativeLayout llMain = findViewById(R.id.LLMain);
        FrameLayout.LayoutParams paramsMain = (FrameLayout.LayoutParams) llMain.getLayoutParams();
        paramsMain.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin()); // substitute parameters for left, top, right, bottom
        llMain.setLayoutParams(paramsMain);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * On tablets with a module set, turns the window into a right-aligned, undimmed panel with a
     * transparent background. The content gets a 120dp left margin and a shadow drawable along
     * that edge.
     */
    void ChangeSize() {
        if (isTablet && FromModule != -1) {
            android.view.WindowManager.LayoutParams params = getWindow()
                    .getAttributes();
            params.height = getScreenHeight();
            params.width = getScreenWidth();
            params.gravity = Gravity.RIGHT;
            setFinishOnTouchOutside(false);
            if (getWindow() != null) {
                getWindow().setAttributes(params);
                getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
            }
            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) content.getLayoutParams();
            param.leftMargin = CommonFunctions.convertDpToPixel(120, this);
            content.setBackgroundResource(R.drawable.drawer_shadow_left);

        }
    }

    @Override
    public void onBackPressed() {
        // Pops one fragment back-stack entry when more than one exists, then finishes the activity
        // in every case with the hold and slide-out animations.
        if (contentFragment != null)
            if (contentFragment.getBackStackEntryCount() > 1)
                contentFragment.popBackStack();
        this.finish();
        overridePendingTransition(R.anim.push_hold,
                R.anim.push_bottom_out);
    }

    /**
     * Delegates to the fragment's own back handling and returns false when no fragment is loaded.
     */
    boolean isFragmentBack() {
        if (contentFragment != null)
            return contentFragment.performBack();
        else
            return false;
    }

    /**
     * The menu icon becomes invisible, so it keeps its space, while the browser icon is removed
     * from the layout. Tablets also hide the bottom bar.
     */
    public void hideButton() {
        View llBackButton = findViewById(R.id.llBackButton);
        findViewById(R.id.imgMenu).setVisibility(View.INVISIBLE);
        findViewById(R.id.imgBrowser).setVisibility(View.GONE);
        llBackButton.setVisibility(View.VISIBLE);
        if (isTablet) {
            findViewById(R.id.RlButtom).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only SSO sign-in results are passed on, and only to a web-view fragment. Other
            // request codes get just the base handling.
            case Constants.REQ_SSO_SIGN_IN: {
                if (contentFragment instanceof ShowWebViewActivity) {
                    contentFragment.onActivityResult(requestCode, resultCode, data);
                }
            }
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        isFinished = true;
        super.onDestroy();
    }
}
