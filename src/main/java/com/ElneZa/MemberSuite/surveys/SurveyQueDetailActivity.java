/*
 * Hosts one detail fragment, either voting or survey question, chosen by the launching intent's
 * "type" extra, in the ll_fragment_view container. onCreate reads survey_id, que_id and type,
 * builds the fragment into mf and loads it. onResume then sets the header text using the same type
 * test, and resizes fonts only for the survey case. onActivityResult passes only RESULT_OK results
 * on to mf, and the back button finishes the activity.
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
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.voting.VotingDetailFragment;

public class SurveyQueDetailActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = "SurveyQueDetailActivity";
    private MainFragment mf;

    private String survey_id;
    private String que_id;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_que_detail);

        ChangeHeaderColor();

        // Each extra is read only when present, so a missing id stays null and that null is passed
        // straight into newInstance.
        if (getIntent().getExtras() != null) {
            if (getIntent().hasExtra("survey_id"))
                survey_id = getIntent().getStringExtra("survey_id");
            if (getIntent().hasExtra("que_id"))
                que_id = getIntent().getStringExtra("que_id");
            if (getIntent().hasExtra("type"))
                type = getIntent().getStringExtra("type");
        }

        // Only a type that passes HasValue and equals "VOTING" in any letter case gets the voting
        // fragment; every other value gets the survey fragment.
        if (CommonFunctions.HasValue(type) && type.equalsIgnoreCase("VOTING")) {
            mf = new VotingDetailFragment().newInstance(survey_id, que_id);
        } else {
            mf = new SurveyQueDetailFragment().newInstance(survey_id, que_id, "1", "1");
            // Only the survey fragment gets its Header set here.
            mf.Header = getMessage(this, "APP_Question");
        }

        LoadFragment(R.id.ll_fragment_view, mf);


        LinearLayout llBackButton = findViewById(R.id.llBackButton);
        llBackButton.setVisibility(View.VISIBLE);
        llBackButton.setOnClickListener(this);
    }

    @Override
    public void updateStatusBar() {

        // The header is pushed below the status bar and the root view lifted above the navigation
        // bar; the casts need headerId inside a LinearLayout and rootView inside a FrameLayout, or
        // they throw ClassCastException.
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.headerId);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rl.getLayoutParams();
        params.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
        rl.setLayoutParams(params);

        LinearLayout ll = (LinearLayout) findViewById(R.id.rootView);
        FrameLayout.LayoutParams rPrams = (FrameLayout.LayoutParams) ll.getLayoutParams();
        rPrams.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
        ll.setLayoutParams(rPrams);

    }

    @Override
    public void onResume() {
        super.onResume();
        TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
        // The header is reset on every resume with the same VOTING test as onCreate, so the two
        // tests must stay in step.
        if (CommonFunctions.HasValue(type) && type.equalsIgnoreCase("VOTING")) {
            txtHeader.setText(getMessage(this, "APP_Voting"));
        } else {
            txtHeader.setText(getMessage(this, "APP_Question"));
        }

        // Font resizing runs only for the survey screen, so voting screens keep their text sizes.
        if (!CommonFunctions.HasValue(type) || !type.equalsIgnoreCase("VOTING")) {
            changeFontSize(this);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or other result codes are dropped and never reach the fragment.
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
