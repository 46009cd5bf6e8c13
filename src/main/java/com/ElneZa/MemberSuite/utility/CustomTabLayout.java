/*
 * Wraps a Material TabLayout, inflated from a layout resource into this LinearLayout, so callers
 * can add tabs by name and get a custom item view with a text label and an optional badge icon.
 * Construction inflates the layout, looks up the inner TabLayout and gives it a transparent pill
 * background. Each addTab overload funnels into the three-argument form, which also gives the tab
 * a pill background that turns white when activated or checked. Once addOnTabSelectedListener has
 * been called, this view is also a listener, so each selection change refreshes the tab's typeface
 * and switches its text size between the selected and normal dimensions.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.view.ViewCompat;

import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.tabs.TabLayout;

public class CustomTabLayout extends LinearLayout implements TabLayout.OnTabSelectedListener {

    /**
     * Inner TabLayout looked up in init; every public method delegates to it, so it is only usable
     * after a constructor has run init.
     */
    TabLayout tabLayout;

    public CustomTabLayout(Context context) {
        super(context);
        init();
    }

    public CustomTabLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomTabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CustomTabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Passing this as the root attaches the inflated views as children of this layout, which
        // is what lets findViewById on the next line locate tab_layout.
        inflate(getContext(), R.layout.layout_custom_tablayout, this);
        tabLayout = findViewById(R.id.tab_layout);
        ViewCompat.setBackground(tabLayout, createTabLayoutBackground());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    public void removeAllTabs() {
        tabLayout.removeAllTabs();
    }

    public void addTab(String tabName) {
        addTab(tabName, false);
    }

    public void addTab(String tabName, boolean setSelected) {
        addTab(tabName, setSelected, false);
    }

    /**
     * The tab is fully built before it is added, so setSelected true dispatches selection to any
     * listener already registered on the inner TabLayout. The badge image is set only when
     * showBadge is true; otherwise the badge view is just hidden.
     */
    public void addTab(String tabName, boolean setSelected, boolean showBadge) {
        TabLayout.Tab newTab = tabLayout.newTab();
        newTab.setCustomView(R.layout.layout_tab_item);
        // With a custom view set, the tab text goes into the view's android.R.id.text1 TextView,
        // the same one looked up below.
        newTab.setText(tabName);

        // Zero padding lets the custom item and its inset background decide the spacing inside the
        // tab.
        newTab.view.setPadding(0, 0, 0, 0);

        ImageView ivBadge = newTab.view.findViewById(R.id.ivBadge);
        TextView tvActionElement = newTab.view.findViewById(android.R.id.text1);


        tvActionElement.setTypeface(getCustomFont(getResources().getString(R.string.semi_bold)));
        // Reusing the TabLayout's text color state list makes the custom label change color with
        // selection like a stock tab label.
        tvActionElement.setTextColor(tabLayout.getTabTextColors());

        if (showBadge) {
            ivBadge.setVisibility(VISIBLE);
            ivBadge.setImageResource(R.drawable.badge_icon);
        } else {
            ivBadge.setVisibility(GONE);
        }

        // A new background drawable is built for each tab rather than shared between tabs.
        ViewCompat.setBackground(newTab.view, createTabItemBackground());

        tabLayout.addTab(newTab, setSelected);
    }

    public void removeBadge(int tabPosition) {
        // Positions at or past the tab count are ignored; the position must also be non-negative,
        // since only the upper bound is checked here.
        if (tabPosition < tabLayout.getTabCount()) {
            TabLayout.Tab newTab = tabLayout.getTabAt(tabPosition);
            ImageView ivBadge = newTab.view.findViewById(R.id.ivBadge);

            ivBadge.setVisibility(GONE);
        }
    }

    /**
     * Sets the badge image before showing it, because tabs added with showBadge false never
     * received one.
     */
    public void showBadge(int tabPosition) {
        if (tabPosition < tabLayout.getTabCount()) {
            TabLayout.Tab newTab = tabLayout.getTabAt(tabPosition);
            ImageView ivBadge = newTab.view.findViewById(R.id.ivBadge);
            ivBadge.setImageResource(R.drawable.badge_icon);
            ivBadge.setVisibility(VISIBLE);
        }
    }

    public void addOnTabSelectedListener(TabLayout.OnTabSelectedListener listener) {
        // This view is registered before the caller's listener, so the typeface and size update
        // runs first on each selection change.
        tabLayout.addOnTabSelectedListener(this);
        tabLayout.addOnTabSelectedListener(listener);
    }

    /**
     * getDimension already returns pixels, which is why the size is applied as COMPLEX_UNIT_PX
     * rather than being scaled a second time.
     */
    private void setTabTypeface(TabLayout.Tab tab) {
        TextView tvActionElement = tab.view.findViewById(android.R.id.text1);

        tvActionElement.setTypeface(getCustomFont(getResources().getString(R.string.semi_bold)));

        tvActionElement.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                tab.isSelected() ?
                        getResources().getDimension(R.dimen.tabSelectedTextSize)
                        : getResources().getDimension(R.dimen.tabTextSize));
    }

    /**
     * With custom fonts on, strFont is an asset path and any loading failure yields null.
     * Otherwise the bold and semi_bold resource strings, matched case-insensitively, map to
     * DEFAULT_BOLD and anything else maps to DEFAULT; for example the semi_bold name used
     * throughout this class gives DEFAULT_BOLD.
     */
    private Typeface getCustomFont(final String strFont) {
        if (Constants.useCustomFont) {
            Typeface typeface = null;
            try {
                typeface = Typeface.createFromAsset(getContext().getAssets(), strFont);
            } catch (Exception e) {
            }
            return typeface;
        } else {
            if (strFont != null && (strFont.equalsIgnoreCase(getResources().getString(R.string.bold)) || strFont.equalsIgnoreCase(getResources().getString(R.string.semi_bold))))
                return Typeface.DEFAULT_BOLD;
            else
                return Typeface.DEFAULT;
        }
    }

    public void removeOnTabSelectedListener(TabLayout.OnTabSelectedListener listener) {
        tabLayout.removeOnTabSelectedListener(listener);
    }

    public void clearOnTabSelectedListeners() {
        tabLayout.clearOnTabSelectedListeners();
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    /**
     * The pill shape is filled white in the activated or checked state and transparent otherwise,
     * raised by dp_2, and inset by dp_5 on all four sides so the rounded shape sits inside the
     * tab's bounds.
     */
    protected final Drawable createTabItemBackground() {

        int cornerRadius = MosaicApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.dp_5);
        ShapeAppearanceModel shapeAppearanceModel =
                new ShapeAppearanceModel()
                        .toBuilder()
                        .setAllCornerSizes(ShapeAppearanceModel.PILL)
                        .build();

        MaterialShapeDrawable materialShapeDrawable = new MaterialShapeDrawable(shapeAppearanceModel);

        materialShapeDrawable.setFillColor(
                createBackgroundColorStateList(
                        Color.WHITE,
                        Color.TRANSPARENT));

        materialShapeDrawable.setElevation(MosaicApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.dp_2));

        int leftBoundOffset = MosaicApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.dp_5);
        int rightBoundOffset = MosaicApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.dp_5);
        int topBoundOffset = MosaicApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.dp_5);
        int bottomBoundOffset = MosaicApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.dp_5);

        InsetDrawable insetDrawable = new InsetDrawable(materialShapeDrawable,
                leftBoundOffset, topBoundOffset, rightBoundOffset, bottomBoundOffset);


        return insetDrawable;
    }

    /**
     * Transparent pill with no inset, so the tab strip itself draws no visible fill behind the tab
     * backgrounds.
     */
    protected final Drawable createTabLayoutBackground() {

        int cornerRadius = MosaicApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.dp_7);
        ShapeAppearanceModel shapeAppearanceModel =
                new ShapeAppearanceModel()
                        .toBuilder()
                        .setAllCornerSizes(ShapeAppearanceModel.PILL)
                        .build();

        MaterialShapeDrawable materialShapeDrawable = new MaterialShapeDrawable(shapeAppearanceModel);

        materialShapeDrawable.setFillColor(ColorStateList.valueOf(getResources().getColor(R.color.transparent)));

        InsetDrawable insetDrawable = new InsetDrawable(materialShapeDrawable,
                0, 0, 0, 0);


        return insetDrawable;
    }

    /**
     * A ColorStateList picks the first entry whose state set matches, so the empty state array,
     * which matches any state, has to come last. For example, a view in the activated state gets
     * checkedBackgroundColor, and one neither activated nor checked gets defaultBackgroundColor.
     */
    protected android.content.res.ColorStateList createBackgroundColorStateList(int checkedBackgroundColor, int defaultBackgroundColor) {
        int[][] states = new int[3][];
        int[] colors = new int[3];
        int i = 0;

        states[i] = new int[]{android.R.attr.state_activated};
        colors[i] = checkedBackgroundColor;
        i++;

        states[i] = new int[]{android.R.attr.state_checked};
        colors[i] = checkedBackgroundColor;
        i++;
        // Default enabled state
        states[i] = new int[]{};
        colors[i] = defaultBackgroundColor;

        return new android.content.res.ColorStateList(states, colors);
    }

    /**
     * Both selection callbacks restyle the affected tab, so the newly selected tab grows to
     * tabSelectedTextSize and the previous one returns to tabTextSize.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        setTabTypeface(tab);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        setTabTypeface(tab);
    }

    /**
     * Reselecting leaves size and font as they are, since the tab's selected state has not
     * changed.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

}
