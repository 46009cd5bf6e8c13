/*
 * Hosts the new-member profile fragment in the LLTabDetail container for the user whose USER_ID
 * arrives in the intent extras, and shows a back button.
 */
package com.ElneZa.MemberSuite.Member;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

public class NewMemberProfileActivity extends BaseActivity {

    private final String TAG = NewMemberProfileActivity.class.getSimpleName();
    private LinearLayout llContent;
    private String USER_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_member_profile);
        if (getIntent().getExtras() != null) {
            USER_ID = getIntent().getExtras().getString("USER_ID");
        }

        changeFontSize(this);

        llContent = (LinearLayout) findViewById(R.id.LLTabDetail);

        // USER_ID stays null when the intent has no extras. The last argument is "EVENT_CONNECT"
        // when GetEventCode returns a value and "LEFT_CONNECT" otherwise.
        LoadFragment(R.id.LLTabDetail, ClientMappingProxyClass.getNewMemberProfile().newInstance(USER_ID, false, CommonFunctions.HasValue(GetEventCode()) ? "EVENT_CONNECT" : "LEFT_CONNECT"));

        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
    }
}
