package com.ElneZa.MemberSuite.News;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.ElneZa.MemberSuite.Databases.LocalNewsSelectedDB;
import com.ElneZa.MemberSuite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NewsTest extends NewsPartTest {

    private NewsFeedDetailFragment openFirstNews() {
        openModule(7, "News");
        assertTrue(waitFor(() -> shows("New rules for water systems take effect")));
        click("New rules for water systems take effect");
        assertTrue(waitFor(() -> home.mTabStacker.getCurrentTopFragment() instanceof NewsFeedDetailFragment
                && shows("Our district starts the new sampling schedule in March.")));
        return (NewsFeedDetailFragment) home.mTabStacker.getCurrentTopFragment();
    }

    private boolean commentStored(String text) {
        for (Map<String, String> row : server.rows("GetNewsFeedPostDetails"))
            if (text.equals(row.get("CAPTION")) && "501".equals(row.get("MAIN_POST_ID")) && "1001".equals(row.get("USER_ID")))
                return true;
        return false;
    }

    @Test
    public void newsListShowsServerPosts() {
        openModule(7, "News");
        assertTrue(waitFor(() -> shows("New rules for water systems take effect")));
    }

    @Test
    public void commentOnNewsIsStoredAndShown() {
        NewsFeedDetailFragment detail = openFirstNews();
        ((EditText) detail.getView().findViewById(R.id.edit_comment)).setText("We start in April.");
        detail.getView().findViewById(R.id.btn_post).performClick();
        assertTrue(waitFor(() -> commentStored("We start in April.")));
        assertTrue(waitFor(() -> shows("We start in April.")));
    }

    @Test
    public void localNewsIsListedAndSavedForLater() {
        openModule(33, "Local News");
        assertTrue(waitFor(() -> shows("Northfield plant opens to visitors")));
        click("Northfield plant opens to visitors");
        assertTrue(waitFor(() -> home.mTabStacker.getCurrentTopFragment() instanceof LocalNewsDetail));
        home.mTabStacker.getCurrentTopFragment().getView().findViewById(R.id.llReadLater).performClick();
        assertEquals(1, new LocalNewsSelectedDB(home).GetCount());
    }

    @Test
    public void blankCommentIsNotSent() {
        NewsFeedDetailFragment detail = openFirstNews();
        ((EditText) detail.getView().findViewById(R.id.edit_comment)).setText("   ");
        detail.getView().findViewById(R.id.btn_post).performClick();
        waitFor(() -> false, 500);
        assertFalse(server.getRequests().toString().contains("InsertUpdateRecord:GetNewsFeedPostDetails"));
    }
}
