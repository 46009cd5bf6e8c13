/*
 * Shows a paged guide whose images depend on the "Module" intent extra. "SESSION" and "EXHIBITOR"
 * each load three fixed drawables into the MyPager, and any other or absent value adds no pages.
 */
package com.ElneZa.MemberSuite;

import android.os.Bundle;
import android.view.Window;

import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.MyPager;

public class AppGuide extends BaseActivity {


	@Override
	public void onCreate(Bundle savedInstanceState) {

		// requestFeature must run before super.onCreate and setContentView, because Android
		// rejects feature requests once content is added.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_guide);


		String module= "";

		if(getIntent().getExtras()!=null){

			module=  getIntent().getStringExtra("Module") ;
		}
		
		MyPager myPager = (MyPager) findViewById(R.id.myPager);

		// Comparing with the literal first keeps this false when extras exist but carry no
		// "Module" string.
		if("SESSION".equals(module)){
			int[] pages = { R.drawable.game_bg, R.drawable.splash, R.drawable.game_bg};

			myPager.AddPages(pages);
		}else if("EXHIBITOR".equals(module)){
			int[] pages = { R.drawable.splash, R.drawable.game_bg, R.drawable.splash};
			myPager.AddPages(pages);
		}



	}



}
