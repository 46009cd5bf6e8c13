/*
 * Shows a checkable list of regions read from the region database and, when Done is tapped, saves
 * the codes of the checked regions as one pipe-joined string under the "EventRegion" shared
 * preference, then returns RESULT_OK. onCreate loads the list once and passes it to an inner
 * RecyclerView adapter. Each row's checkbox writes its state straight back into that same list, so
 * the list is the state shared between the rows and the Done handler. Back closes the screen
 * without saving anything.
 */
package com.ElneZa.MemberSuite.Events;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.RegionDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.EventRegionBean;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomCheckBox;

import java.util.ArrayList;

public class EventRegionActivity  extends BaseActivity
{
    private String TAG = EventRegionActivity.class.getSimpleName();
    private TextView txtDone;
    private LinearLayout llBack;
    private ColorStateList colorStateList;
    private RecyclerView recycler_view_region;
    private RegionAdapter regionAdapter;
    private ArrayList<EventRegionBean> regionList;
    private String App_Select_Region;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_region);
        // The localized title is kept in a field because updateAnalytics reuses it as the label of
        // the logged event.
        App_Select_Region = getMessage(EventRegionActivity.this,"App_Select_Region");
        setHeader(App_Select_Region);
        changeFontSize(EventRegionActivity.this);

        RegionDB regionDB = new RegionDB(EventRegionActivity.this);
        // The list is loaded once, and the database is closed right away. Each bean's IS_SELECTED
        // value from the database sets the row's initial checked state, and later toggles change
        // only this in-memory list.
        regionList = regionDB.getRegions();
        regionDB.close();

        txtDone = findViewById(R.id.imgSave);
        txtDone.setVisibility(View.VISIBLE);
        txtDone.setText(getMessage(EventRegionActivity.this,"APP_Done"));
        txtDone.setOnClickListener(clickListener);
        llBack = findViewById(R.id.llBackButton);
        llBack.setVisibility(View.VISIBLE);
        llBack.setOnClickListener(clickListener);


        // Android picks the first state set that matches a view. The negative attribute means "not
        // checked", so unchecked boxes get the uncheck colour and checked boxes get the brand
        // colour.
        int[][] states = new int[][] {
                new int[] { -android.R.attr.state_checked }, // unchecked
                new int[] { android.R.attr.state_checked }  // checked
        };

        int[] colors = new int[] {
                getResources().getColor(R.color.uncheck_color),
                Constants.brandcolor
        };

        colorStateList = new ColorStateList(states, colors);
        recycler_view_region = findViewById(R.id.recycler_view_region);
        regionAdapter = new RegionAdapter();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(EventRegionActivity.this);
        recycler_view_region.setLayoutManager(mLayoutManager);
        Drawable dividerDrawable = ContextCompat.getDrawable(EventRegionActivity.this, R.drawable.divider_list);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(EventRegionActivity.this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(dividerDrawable);
        recycler_view_region.addItemDecoration(dividerItemDecoration);
        recycler_view_region.setItemAnimator(new DefaultItemAnimator());
        recycler_view_region.setAdapter(regionAdapter);
    }

    @Override
    public void updateStatusBar() {
        RelativeLayout headerId =findViewById(R.id.headerId);
        // These casts assume the header sits inside a LinearLayout and the root view inside a
        // FrameLayout. With any other parent layout they throw ClassCastException.
        LinearLayout.LayoutParams paramsHeader = (LinearLayout.LayoutParams) headerId.getLayoutParams();
        paramsHeader.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
        headerId.setLayoutParams(paramsHeader);
        headerId.setLayoutParams(paramsHeader);

        LinearLayout rootView = findViewById(R.id.rootView);
        FrameLayout.LayoutParams rootParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        rootParams.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
        rootView.setLayoutParams(rootParams);
    }

    private View.OnClickListener clickListener=new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (v == txtDone) {
                String region = "";
                if(regionList != null && regionList.size() > 0){
                    for(EventRegionBean regionBean : regionList){
                        if(regionBean.isIS_SELECTED()){
                            // The first selected code starts the string, and each later one is
                            // added after a pipe. For example, selecting codes A and C gives
                            // "A|C".
                            if (CommonFunctions.HasValue(region)){
                                region = region + "|"+regionBean.getCODE();
                            }else{
                                region = regionBean.getCODE();
                            }
                        }
                    }
                }
                // This is written even when nothing is selected, so an empty string replaces any
                // earlier saved choice.
                AppSharedPref.putString("EventRegion",region);
                setResult(RESULT_OK);
                finish();
            } else if (v == llBack) {
                // finish() without setResult leaves the caller with the default RESULT_CANCELED,
                // and the preference is left unchanged.
                finish();
            }
        }
    };

    private class RegionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_event_region, viewGroup, false);
            return new RegionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder mainHolder, final int i) {
            EventRegionBean regionBean = regionList.get(i);
            RegionViewHolder holder = (RegionViewHolder) mainHolder;
            holder.chkRegion.setText(regionBean.getREGION());
            // The tag must be set before setChecked. On a recycled holder, setChecked fires the
            // change listener, which finds its bean through this tag. With the tag already
            // pointing at the current position, the listener just writes the bean's own value
            // back. In the other order, the previous row's bean would take this row's state.
            holder.chkRegion.setTag(i);
            holder.chkRegion.setChecked(regionBean.isIS_SELECTED());
        }

        @Override
        public int getItemCount() {
            // A null list shows zero rows instead of failing.
            return regionList != null ? regionList.size() : 0;
        }

        private class RegionViewHolder extends RecyclerView.ViewHolder
        {
            private CustomCheckBox chkRegion;
            public RegionViewHolder(View itemView) {
                super(itemView);
                chkRegion = itemView.findViewById(R.id.chkRegion);
                // All rows share one ColorStateList built in onCreate. That is why the adapter
                // must be created after colorStateList is assigned.
                chkRegion.setButtonTintList(colorStateList);
                chkRegion.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The position comes from the tag that onBindViewHolder sets, not from the
                        // holder's adapter position. So each toggle changes the bean the row was
                        // last bound to.
                        int pos = (int) buttonView.getTag();
                        EventRegionBean regionBean = regionList.get(pos);
                        regionBean.setIS_SELECTED(isChecked);
                        regionList.set(pos,regionBean);
                    }
                });
            }
        }
    }

    @Override
    public void updateAnalytics() {
        AnalyticsDB analyticsDB = new AnalyticsDB(EventRegionActivity.this);
        // The event is logged as a CLICK under "EVENT", with a GMT timestamp in ISO-like format
        // and the screen title as its final argument. The database is opened and closed for this
        // single insert.
        analyticsDB.InsertAnalytics("EVENT", "", "",
                "", "CLICK", "",
                CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"),
                "", "", "",
                "", App_Select_Region);
        analyticsDB.close();
    }
}
