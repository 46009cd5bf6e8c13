/*
 * Base activity that builds a horizontal tab strip in code and reports tab changes to subclasses
 * through OnTabClick. On first use, AddTab creates the llMainTab strip inside the given parent. It
 * puts a grey separator before every tab after the first and numbers each tab by its position
 * among the tabs. PerformTabClick moves the slider underline to the chosen tab and fires
 * OnTabClick only when the selection changes. onStart fires OnTabClick again for the current tab
 * each time the activity starts.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.R;

public abstract class BaseTabActivity extends BaseActivity {

    /**
     * Tag number of the selected tab, or -1 while no tab has been chosen or set as the default.
     */
    public int CurrentTab = -1;

    /**
     * Hides every slider in the strip and shows the one on the child whose tag equals Tab;
     * separator lines have no llSlider and are skipped. OnTabClick fires only when the selection
     * changes, so clicking the current tab does nothing.
     */
    public void PerformTabClick(int ParentID, int Tab) {
        LinearLayout ll = ((LinearLayout) findViewById(ParentID).findViewById(R.id.llMainTab));
        for (int i = 0; i < ll.getChildCount(); i++) {
            View v = ll.getChildAt(i);

            if (v.findViewById(R.id.llSlider) != null) {
                v.findViewById(R.id.llSlider).setVisibility(View.INVISIBLE);

                if (Tab == Integer.parseInt(v.getTag().toString())) {
                    v.findViewById(R.id.llSlider).setVisibility(View.VISIBLE);
                    int tabCurrent = Integer.parseInt(v.getTag().toString());
                    if (CurrentTab != tabCurrent) {
                        CurrentTab = tabCurrent;
                        OnTabClick(tabCurrent);
                    }
                }
            }
        }

    }

    public abstract void OnTabClick(int CurrentTabID);

    /**
     * Re-fires OnTabClick for the remembered tab each time the activity starts. This includes a
     * default tab set by AddTab, which itself never calls OnTabClick.
     */
    @Override
    public void onStart() {
        if (CurrentTab != -1) {
            OnTabClick(CurrentTab);
        }
        super.onStart();
    }

    /**
     * Appends a light grey separator, 2dp wide with 5dp top and bottom margins, to the strip.
     */
    public void AddLine(int ParrentID) {
        LinearLayout container = ((LinearLayout) findViewById(ParrentID)).findViewById(R.id.llMainTab);

        View View = new View(this);

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(CommonFunctions.convertDpToPixel(2, this), android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
        param.setMargins(0, CommonFunctions.convertDpToPixel(5, this), 0, CommonFunctions.convertDpToPixel(5, this));

        View.setLayoutParams(param);
        View.setBackgroundColor(Color.LTGRAY);

        container.addView(View);
    }

    public void AddTab(int ParrentID, String Tab, boolean isdefault) {
        LinearLayout container = ((LinearLayout) findViewById(ParrentID));

        LinearLayout ll = null;
        ll = container.findViewById(R.id.llMainTab);

        // The strip is created once, placed first in the parent and reused by later calls.
        if (ll == null) {
            ll = new LinearLayout(this);
            ll.setId(R.id.llMainTab);
            ll.setOrientation(LinearLayout.HORIZONTAL);

            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            ll.setLayoutParams(param);
            ll.setBackgroundResource(R.drawable.session_button);
            ll.setPadding(0, 0, 0, 1);

            container.addView(ll, 0);
        }
        // Every tab after the first is preceded by a separator.
        if (ll.getChildCount() > 0) {
            AddLine(ParrentID);
        }

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View View = inflater.inflate(R.layout.tab_item, null);

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        View.setLayoutParams(param);

        // Separator lines share the container, so only every other child is a tab
        View.setTag((ll.getChildCount() - (ll.getChildCount() / 2)));

        // A default tab becomes CurrentTab with its slider shown, without calling OnTabClick.
        if (isdefault) {
            CurrentTab = (ll.getChildCount() - (ll.getChildCount() / 2));
            View.findViewById(R.id.llSlider).setVisibility(LinearLayout.VISIBLE);
        }
        View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The parent is the llMainTab strip. View.findViewById matches a view's own id, so
                // PerformTabClick finds this same strip again.
                PerformTabClick(((View) v.getParent()).getId(), Integer.parseInt(v.getTag().toString()));
            }
        });
        ((TextView) View.findViewById(R.id.btnTab)).setText(Tab);
        ((TextView) View.findViewById(R.id.btnTab)).setTextColor(Constants.brandcolor);
        View.findViewById(R.id.llSlider).setBackgroundColor(Constants.brandcolor);
        ll.addView(View);
        // Font sizes are applied again after each tab is added, so the new tab is included.
        changeFontSize(this);

    }
}
