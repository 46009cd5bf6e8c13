/*
 * Hosts the user profile fragment chosen by ClientMappingProxyClass, under a header whose text
 * comes from the launching intent. The back button and the system back key share one exit, which
 * reports RESULT_OK only when isLoginChanged is set. Successful child results for requests 203 and
 * 2010 are forwarded to the hosted fragment.
 */
package com.ElneZa.MemberSuite.Member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.MainFragment;

public class UserProfileActivity extends BaseActivity implements View.OnClickListener
{
	protected UserInfo User = null;
	protected ImageView imgUser;
	protected MainFragment mf ;
	/**
	 * firsttime separates the first resume (enter animation, header text) from later ones.
	 */
	private boolean isLoginChanged = false ,firsttime = true;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		trackView("User Profile");
		setContentView(R.layout.activity_user_profile);
		ChangeHeaderColor();
		isLoginChanged = false;
		// mf is kept so results for requests 203 and 2010 can be passed on to this fragment.
		LoadFragment(R.id.ll_fragment_view,  mf  = ClientMappingProxyClass.getUserProfileFragment());
		LinearLayout lnr = (LinearLayout)findViewById(R.id.llBackButton);
		lnr.setVisibility(View.VISIBLE);
		lnr.setOnClickListener(this);
	}

	@Override
	public void updateStatusBar()
	{
		// The casts need the header's parent to be a LinearLayout and rootView's parent a
		// FrameLayout. The insets become a top margin on the header and a bottom margin on the
		// root.
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.headerId);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)layout.getLayoutParams();
		layoutParams.setMargins(0,AppSharedPref.getStatusBarMargin(),0,0);
		layout.setLayoutParams(layoutParams);

		LinearLayout layout1 = (LinearLayout)findViewById(R.id.rootView);
		FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams)layout1.getLayoutParams();
		layoutParams2.setMargins(0,0,0,AppSharedPref.getNavigationBarMargin());
		layout1.setLayoutParams(layoutParams2);

	}

	@Override
	public void onResume()
	{
		super.onResume();
		if(firsttime)
		{
			this.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_hold);
			TextView txtHeader = (TextView)UserProfileActivity.this.findViewById(R.id.txtHeader);
			// The launching intent must carry extras holding "HeaderText", or getExtras returns
			// null here.
			txtHeader.setText(getIntent().getExtras().getString("HeaderText"));
			changeFontSize(this);

		}
		else
			this.overridePendingTransition(R.anim.push_hold, R.anim.push_bottom_out);
		firsttime = false;


	}


	@Override
	public void onClick(View v)
	{
		if(v.getId()==R.id.llBackButton)
		{
			// Without this, finish leaves the default canceled result.
			if(isLoginChanged)
				setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onBackPressed()
	{
		// Routes the system back key through onClick so both exits behave alike.
		findViewById(R.id.llBackButton).performClick();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Successful results of the edit screen (203) and the membership screens (2010) reach the
		// fragment; all others are dropped here.
		if ((resultCode == RESULT_OK) & (requestCode == 203 || requestCode == 2010)) {
			if(mf!=null)
				mf.onActivityResult(requestCode, resultCode, data);
		}
	}
}
