/*
 * Hosts the lead list screen: it sets up the header with white text and a visible back button, and
 * loads LeadRetrievalListFragment into LLTabList. It keeps the shared header buttons in step with
 * that fragment. Each time the screen resumes or Back is pressed, ResetButtonExceptMenu first
 * hides the header buttons, and the fragment's ShowButtons then shows its own, so that order
 * matters.
 */
package com.ElneZa.MemberSuite.SmartScan;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.MainFragment;

public class LeadRetrievalListActivity extends BaseActivity {
    /**
     * The loaded list fragment, kept so that its header buttons can be restored after a reset.
     */
    MainFragment mf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lead_retrieval);
        ((TextView) findViewById(R.id.txtHeader)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // The main window's header texts are dark for its white header; here it has the app gradient.
        ((TextView) findViewById(R.id.txtHeader)).setTextColor(getColor(R.color.white));
        ((TextView) findViewById(R.id.back)).setTextColor(getColor(R.color.white));
        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);

        // The fragment is created and stored in mf in one step, so onResume and onBackPressed can
        // reach it.
        LoadFragment(R.id.LLTabList, mf = new LeadRetrievalListFragment());

        findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shown (its list fragment's view made at start): the fragment's header text and buttons,
        // as after Back.
        ResetButtonExceptMenu();
        // Reset comes first so that ShowButtons can turn its own buttons back on after everything
        // is hidden.
        if (mf != null) mf.ShowButtons();
    }

    @Override
    public void onBackPressed() {
        hideKeyboard();
        super.onBackPressed();
        // Runs after super.onBackPressed, so the header is rebuilt once the back step has
        // finished.
        ResetButtonExceptMenu();
        if (mf != null) mf.ShowButtons();

    }


    /**
     * Pushes the header down by the status bar margin and lifts the bottom layout by the
     * navigation bar margin, both read from AppSharedPref, so content clears the system bars.
     */
    @Override
    public void updateStatusBar() {
        View statusBar = findViewById(R.id.headerId);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statusBar.getLayoutParams();
        layoutParams.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
        statusBar.setLayoutParams(layoutParams);

        FrameLayout rlButtom = (FrameLayout) findViewById(R.id.topLayout);
        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) rlButtom.getLayoutParams();
        layoutParams2.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
        rlButtom.setLayoutParams(layoutParams2);
    }

    public void ResetButtonExceptMenu() {

        // Phones hide the individual header icons; tablets hide the RlButtom bar instead.
        if (!isTablet) {
            ImageView imgFloorMap = (ImageView) findViewById(R.id.imgFloorMap);
            ImageView imgRefresh = (ImageView) findViewById(R.id.imgRefresh);

            // These two lookups are null-checked because the views may be absent; the other
            // lookups here assume their views exist.
            if (imgFloorMap != null) {
                imgFloorMap.setVisibility(View.GONE);
            }
            if (imgRefresh != null) {
                imgRefresh.setVisibility(View.GONE);
            }

            findViewById(R.id.imgEdit).setVisibility(View.GONE);
            findViewById(R.id.imgMoreHeader).setVisibility(View.GONE);
            findViewById(R.id.LLMessages).setVisibility(View.GONE);
        } else
            findViewById(R.id.RlButtom).setVisibility(View.GONE);

        ImageView img_share = (ImageView) findViewById(R.id.imgShare);
        img_share.setImageDrawable(GetDrawable(R.drawable.share, getResources().getColor(android.R.color.white)));

        GetDrawable(R.drawable.ic_left_arrow, getResources().getColor(android.R.color.white));

        (findViewById(R.id.imgShare)).setVisibility(View.GONE);
        // From here on, phones and tablets alike have the remaining action icons hidden and the
        // header's side drawables cleared.
        findViewById(R.id.img_edit).setVisibility(View.GONE);
        findViewById(R.id.LLSaved).setVisibility(View.GONE);
        findViewById(R.id.imgHandOut).setVisibility(View.GONE);
        findViewById(R.id.imgCancel).setVisibility(View.GONE);
        findViewById(R.id.imgSave).setVisibility(View.GONE);
        findViewById(R.id.imgNewTweet).setVisibility(View.GONE);
        findViewById(R.id.imgBrowser).setVisibility(View.GONE);
        findViewById(R.id.txtNext).setVisibility(View.GONE);
        findViewById(R.id.imgCapture).setVisibility(View.GONE);
        findViewById(R.id.imgFAQ).setVisibility(View.GONE);
        findViewById(R.id.imgFilter).setVisibility(View.GONE);
        findViewById(R.id.imgSearch).setVisibility(View.GONE);
        findViewById(R.id.imgCLear).setVisibility(View.GONE);
        findViewById(R.id.imgOpenApp).setVisibility(View.GONE);
        findViewById(R.id.imgSort).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.txtHeader)).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        findViewById(R.id.LLSearch).setVisibility(View.GONE);
        findViewById(R.id.imgDelete).setVisibility(View.GONE);

    }

}
