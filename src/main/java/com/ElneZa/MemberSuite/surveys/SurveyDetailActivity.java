/*
 * Hosts the survey detail screen as a standalone activity. It reads a SurveyBean passed in the
 * launching intent under "survey_detail", wraps it in a SurveyDetailFragment and places that
 * fragment in the layout's fragment container. The header title is reset from the localized
 * "App_Survey_Details" message on each resume. The back button simply finishes the activity, and
 * successful activity results are handed on to the hosted fragment.
 */
package com.ElneZa.MemberSuite.surveys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.SurveyBean;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.MainFragment;

public class SurveyDetailActivity extends BaseActivity implements View.OnClickListener {
    @SuppressWarnings("unused")
    private final String TAG = SurveyDetailActivity.class.getSimpleName();
    private MainFragment mf;
    private SurveyBean surveySelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_que_detail);
        ChangeHeaderColor();
        // Both checks guard the lookup; when the extra is absent surveySelected stays null and the
        // fragment is still created with that null survey.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().hasExtra("survey_detail")) {
                surveySelected = (SurveyBean) getIntent().getSerializableExtra("survey_detail");
            }
        }

        // Passes true here, while the listing screen passes false when it opens the same fragment
        // inside a tab.
        mf = new SurveyDetailFragment().newInstance(surveySelected, true);
        mf.Header = getMessage(this, "App_Survey_Details");
        LoadFragment(R.id.ll_fragment_view, mf);

        LinearLayout llBack = (LinearLayout) findViewById(R.id.llBackButton);
        llBack.setVisibility(View.VISIBLE);
        llBack.setOnClickListener(this);
    }

    @Override
    public void updateStatusBar() {
        // Pushes the header down by the status bar margin and lifts the root content above the
        // navigation bar; the casts require the header to sit in a LinearLayout and the root in a
        // FrameLayout, or a ClassCastException is thrown.
        RelativeLayout mainHeaderRel = findViewById(R.id.headerId);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mainHeaderRel.getLayoutParams();
        layoutParams.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
        mainHeaderRel.setLayoutParams(layoutParams);

        LinearLayout rootView = findViewById(R.id.rootView);
        FrameLayout.LayoutParams mainRootParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        mainRootParams.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
        rootView.setLayoutParams(mainRootParams);
    }

    @Override
    public void onResume() {
        super.onResume();
        TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
        txtHeader.setText(getMessage(this, "App_Survey_Details"));
        changeFontSize(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results reach the fragment; cancelled results are dropped here.
        if (resultCode == Activity.RESULT_OK) {
            if (mf != null) {
                mf.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.llBackButton) {
            finish();
        }
    }
}
