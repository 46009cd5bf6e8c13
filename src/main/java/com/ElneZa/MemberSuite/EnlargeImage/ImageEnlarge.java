/*
 * Shows a full-screen, swipeable gallery of images that arrive as a JSON string array, opening on
 * a chosen index. onCreate sets up the header and then calls initViews. initViews decodes the
 * list, hands it to ImageEnlargePagerAdapter and positions the ViewPager. An optional feed string
 * from the launching Intent is kept in feedObject and handed back unchanged as the result when the
 * user leaves by back press.
 */
package com.ElneZa.MemberSuite.EnlargeImage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ImageEnlarge extends BaseActivity {
    public static final String PARAM_IMAGE = "image";
    public static final String PARAM_POSITION = "position";
    public static final String PARAM_TITLE = "title";
    public static final String PARAM_DOWNLOAD = "download";
    public static final String PARAM_FEED = "feed";
    ImageEnlargePagerAdapter adapter;
    ViewPager viewPager;
    List<String> imageList = new ArrayList<>();
    /**
     * Null unless the Intent carries PARAM_FEED; onBackPressed sets a result only when it is
     * non-null.
     */
    String feedObject = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_enlarge);
        trackView("User Profile Image");
        ChangeHeaderColor();
        // The launching Intent must carry extras; a missing title gives an empty header.
        setHeader(getIntent().getExtras().getString(PARAM_TITLE,""));
        ((TextView)findViewById(R.id.txtHeader)).setTextSize(18);
        initViews();


    }

    @Override
    public void updateStatusBar() {
        RelativeLayout headerId = (RelativeLayout) findViewById(R.id.headerId);
        // The casts assume the header sits in a LinearLayout and rootView in a FrameLayout; the
        // header is pushed below the status bar and the root lifted above the navigation bar.
        android.widget.LinearLayout.LayoutParams layoutparam = (android.widget.LinearLayout.LayoutParams) headerId.getLayoutParams();
        layoutparam.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
        headerId.setLayoutParams(layoutparam);

        headerId.setLayoutParams(layoutparam);

        LinearLayout rootView=(LinearLayout)findViewById(R.id.rootView);
        FrameLayout.LayoutParams rootlayoutparam = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        rootlayoutparam.setMargins(0,0 ,0, AppSharedPref.getNavigationBarMargin());
        rootView.setLayoutParams(rootlayoutparam);
    }

    private void initViews() {
        viewPager= (ViewPager) findViewById(R.id.view_pager);

        Gson gson = new Gson();
        // PARAM_IMAGE holds a JSON array of strings, for example ["a.jpg","b.jpg"], which becomes
        // a two-item list whose order sets the page order.
        imageList = gson.fromJson(getIntent().getExtras().getString(PARAM_IMAGE), new TypeToken<List<String>>() {
        }.getType());


        adapter = new ImageEnlargePagerAdapter(getSupportFragmentManager(), imageList);
        viewPager.setAdapter(adapter);
        // A missing PARAM_POSITION reads as 0, so the first image is shown.
        viewPager.setCurrentItem(getIntent().getExtras().getInt(PARAM_POSITION));

        // The back button is wired up only when the layout contains it.
        if (findViewById(R.id.llBackButton) != null) {
            findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
            findViewById(R.id.llBackButton).setOnClickListener(arg0 -> onBackPressed());
        }

        if (getIntent().hasExtra(PARAM_FEED)) {
            feedObject = getIntent().getExtras().getString(PARAM_FEED);
        }
    }

    @Override
    public void onBackPressed() {
        if (feedObject != null) {
            Intent returnIntent = new Intent();

            returnIntent.putExtra(PARAM_FEED, feedObject);
            setResult(RESULT_OK, returnIntent);
        }
        super.onBackPressed();
    }
}
