/*
 * Shows one page of dashboard buttons as a grid, using the list handed over in its arguments
 * Bundle under "DataList". The list must be set through newInstance before the fragment is shown,
 * because onCreateView reads it back, and the adapter created in onViewCreated then reads that
 * list for its item count and items. The column count comes from
 * CommonFunctions.getT3DashboardCols, and the cell size is worked out from the screen size. Each
 * cell shows the item's text and image and gets its click behaviour from performClick. On tablets,
 * a change of orientation rebuilds the adapter so the cells are resized.
 */
package com.ElneZa.MemberSuite.Home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.DashboardT3Bean;
import com.ElneZa.MemberSuite.utility.AutoResizeTextView;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;

public class DashboardT3PageFragment extends DashboardBase {

    private final String TAG = DashboardT3PageFragment.class.getSimpleName();
    private ArrayList<DashboardT3Bean> dashboardT3Beans;
    private DashboardT3Bean selectedEvent;
    /**
     * Replaced with a new instance on a tablet orientation change, so the cell width is computed
     * again.
     */
    private EventMoreRecyclerAdapter rAdapter;
    private RecyclerView rvEventMore;
    private RequestManager imageLoader;

    // Stores the list in this fragment's own arguments and returns this instance
    public DashboardT3PageFragment newInstance(ArrayList<DashboardT3Bean> dashboardT3Beans) {
        Bundle args = new Bundle();
        args.putSerializable("DataList", dashboardT3Beans);
        setArguments(args);
        return this;
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = null;
        rootView = inflater.inflate(R.layout.dashboard_t3_page_fragment, null);
        imageLoader = Glide.with(this);
        // The list stays null if no arguments were set.
        if (getArguments() != null) {
            dashboardT3Beans = (ArrayList<DashboardT3Bean>) getArguments().getSerializable("DataList");
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvEventMore = view.findViewById(R.id.rvEventMore);
        rAdapter = new EventMoreRecyclerAdapter(getContext());
        // The grid column count must match the divisor that the adapter uses for cellWidth, so
        // both are taken from getT3DashboardCols.
        GridLayoutManager mLayoutManager = new GridLayoutManager(view.getContext(), CommonFunctions.getT3DashboardCols(getContext()));
        rvEventMore.setLayoutManager(mLayoutManager);
        rvEventMore.setAdapter(rAdapter);
    }

    @Override
    public void refreshView() {
        super.refreshView();
    }

    private void SetBackground(boolean Enable, View v) {
        GradientDrawable saveButton = new GradientDrawable();
        // Enabled views get the brand colour and disabled ones a fixed grey, with 5dp rounded
        // corners; the enabled state is applied to the view along with the background.
        saveButton.setColor(Enable ? brandcolor : Color.parseColor("#999999"));
        saveButton.setCornerRadius(CommonFunctions.convertDpToPixel(5, getContext()));
        v.setBackground(saveButton);
        v.setEnabled(Enable);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Login and logout results trigger refreshView, which only runs the base refresh, and
        // super is not called here.
        if (requestCode == Constants.Logout || requestCode == Constants.Login) {
            refreshView();
        }
    }

    @Override
    public void changeHomeIconColor() {
        GetDrawable(R.drawable.ic_drawer, App_Leftmenu_Color);
        GetDrawable(R.drawable.share_header, App_Leftmenu_Color);
    }

    private class EventMoreRecyclerAdapter extends RecyclerView.Adapter<EventMoreRecyclerAdapter.EventMoreViewHolder> {

        /**
         * The field initializer runs before the constructor body, giving the portrait width; for
         * example, a 1080px screen where 60dp is 180px, with 3 columns, gives (1080 - 180) / 3 =
         * 300px.
         */
        private int cellWidth = (getScreenWidth() - CommonFunctions.convertDpToPixel(60, getContext())) / CommonFunctions.getT3DashboardCols(getContext());
        private int whiteColor;

        EventMoreRecyclerAdapter(Context mContext) {

            // Tablets in landscape use the screen height instead of the width in the same formula,
            // so the constructor overwrites the initial value.
            if (isTablet) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    cellWidth = ((getScreenHeight() - CommonFunctions.convertDpToPixel(60, getContext())) / CommonFunctions.getT3DashboardCols(getContext()));
                }
            }

            // Stored here but not read by the adapter code.
            whiteColor = getResources().getColor(android.R.color.white);
        }

        @NonNull
        @Override
        public EventMoreViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.t3_dashboard_item, parent, false);
            return new EventMoreViewHolder(view);

        }

        @Override
        public void onBindViewHolder(@NonNull EventMoreViewHolder holder, int position) {
            holder.bind(position);
        }

        public Object getItem(int position) {
            return dashboardT3Beans.get(position);
        }

        @Override
        public int getItemCount() {
            return dashboardT3Beans.size();
        }

        class EventMoreViewHolder extends RecyclerView.ViewHolder {

            View itemView;
            ImageView imgMoreImage, imgLock;
            AutoResizeTextView txtMoreTitle;
            RelativeLayout linearLayout1;

            public EventMoreViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                imgMoreImage = itemView.findViewById(R.id.imgMoreImage);
                txtMoreTitle = itemView.findViewById(R.id.txtMoreTitle);
                imgLock = itemView.findViewById(R.id.imgLock);
                linearLayout1 = itemView.findViewById(R.id.linearLayout1);
                LinearLayout.LayoutParams cardViewDetails = (LinearLayout.LayoutParams) linearLayout1.getLayoutParams();
                // Tablet cells are shorter than they are wide by 50dp; for example, 300px wide
                // becomes 300 - 150 = 150px high at density 3. Phone cells are square.
                if (isTablet) {
                    cardViewDetails.width = cellWidth;
                    cardViewDetails.height = cellWidth - CommonFunctions.convertDpToPixel(50, getContext());
                    linearLayout1.setLayoutParams(cardViewDetails);
                } else {
                    cardViewDetails.width = cellWidth;
                    cardViewDetails.height = cellWidth;
                    linearLayout1.setLayoutParams(cardViewDetails);
                }
            }

            @SuppressLint("RestrictedApi")
            void bind(int position) {
                try {

                    DashboardT3Bean item = (DashboardT3Bean) getItem(position);
                    // The tag is set on the title view before its text and size are applied.
                    txtMoreTitle.setTag("donotchangefont");
                    txtMoreTitle.setText(item.getITEM_TEXT());
                    // Tablets use Constants.TabletFontSize, while phones use Constants.FontSize
                    // reduced by 2sp.
                    txtMoreTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,  isTablet ? Constants.TabletFontSize : (Constants.FontSize - 2));
                    txtMoreTitle.setTextColor(item.getHOME_TEXT_COLOR());

                    // The image is loaded from ITEM_PATH with the shared Glide options, through
                    // the fragment-scoped RequestManager.
                    imageLoader.load(item.getITEM_PATH())
                            .apply(CommonFunctions.getGlideRequestOptions(getContext()))
                            .into(imgMoreImage);

                    // The click wiring is reapplied on every bind because recycled holders can now
                    // show a different item.
                    performClick(itemView, item.getITEM_TEXT(), item.getITEM_URL(), item.getITEM_CODE(), item.isIS_MODULE());

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("test", e.toString());
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only tablets rebuild the adapter; phones keep the cell width computed when the adapter
        // was created.
        if (isTablet) {

            // Both branches rebuild the adapter so its constructor recomputes cellWidth.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                rAdapter = new EventMoreRecyclerAdapter(getContext());
                rvEventMore.setAdapter(rAdapter);
            } else {
                rAdapter = new EventMoreRecyclerAdapter(getContext());
                rvEventMore.setAdapter(rAdapter);
            }
        }
    }
}
