package com.ElneZa.MemberSuite.Connect;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ElneZa.MemberSuite.Adapter.ConnectViewPagerAdapter;
import com.ElneZa.MemberSuite.Member.MemberTest;
import com.ElneZa.MemberSuite.R;

import androidx.viewpager.widget.ViewPager;

/** The connect tests: jdoe (1001) signed in from the main window, then More, "Connect". */
public abstract class ConnectTest extends MemberTest {

    /** Signs in, opens More, "Connect" and, unless tab is null, clicks its tab with that title. */
    protected void openConnect(String tab) {
        signIn();
        openFromMore(home, "Connect");
        if (tab != null) click(home.findViewById(R.id.tabs), tab);
        work(200);
    }

    /** The view of the Connect tab shown now. */
    protected View page() {
        ViewPager pager = home.getConnectFragmentFromStack().view_pager;
        return ((ConnectViewPagerAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem()).getView();
    }

    /** Lets the app work, its delayed work for ms (a screen's first tab) included. */
    protected static void work(long ms) {
        waitFor(() -> false, 300);
        advance(ms);
        waitFor(() -> false, 300);
    }

    /** The first shown text (not a text field) under root that contains text, or null. */
    protected static TextView find(View root, String text) {
        if (root instanceof TextView && !(root instanceof EditText) && root.isShown() && ((TextView) root).getText().toString().contains(text))
            return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    protected boolean shows(String text) {
        return find(home.getWindow().getDecorView(), text) != null;
    }

    /** The list row under root that shows text: the nearest view around it holding a view with id. */
    protected static View rowOf(View root, String text, int id) {
        View row = find(root, text);
        while (row.findViewById(id) == null) row = (View) row.getParent();
        return row;
    }
}
