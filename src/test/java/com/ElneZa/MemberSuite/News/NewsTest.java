package com.ElneZa.MemberSuite.News;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.Databases.LocalNewsSelectedDB;
import com.ElneZa.MemberSuite.Home.DashboardT1_New;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.ResourceLibrary.PdfViewerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NewsTest extends NewsModuleTest {

    private NewsFeedDetailFragment openFirstNews() {
        signIn();
        clickTab(home, "News");
        assertTrue(waitFor(() -> shows("New rules for water systems take effect")));
        click("New rules for water systems take effect");
        assertTrue(waitFor(() -> home.mTabStacker.getCurrentTopFragment() instanceof NewsFeedDetailFragment
                && shows("Our district starts the new sampling schedule in March.")));
        return (NewsFeedDetailFragment) home.mTabStacker.getCurrentTopFragment();
    }

    /** The News tab scrolled to the North Chapter's newsletter (the third post). */
    private void openNewsAtTheNewsletter() {
        signIn();
        clickTab(home, "News");
        assertTrue(waitFor(() -> shows("New rules for water systems take effect")));
        ((RecyclerView) home.findViewById(R.id.LLTabList).findViewById(R.id.recycler_view)).scrollToPosition(2);
        assertTrue(waitFor(() -> shows("North Chapter newsletter, winter issue")));
    }

    private boolean commentStored(String text) {
        for (Map<String, String> row : server.rows("GetNewsFeedPostDetails"))
            if (text.equals(row.get("CAPTION")) && "501".equals(row.get("MAIN_POST_ID")) && "1001".equals(row.get("USER_ID")))
                return true;
        return false;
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
    public void blankCommentIsNotSent() {
        NewsFeedDetailFragment detail = openFirstNews();
        ((EditText) detail.getView().findViewById(R.id.edit_comment)).setText("   ");
        detail.getView().findViewById(R.id.btn_post).performClick();
        waitFor(() -> false, 500);
        assertFalse(server.getRequests().toString().contains("InsertUpdateRecord:GetNewsFeedPostDetails"));
    }

    /** A comment liked twice before the first answer keeps its screen. */
    @Test
    public void commentLikedTwiceQuicklyKeepsItsDetail() {
        openFirstNews();
        rowOf(home.getWindow().getDecorView(), "Our district starts the new sampling schedule in March.", R.id.ll_comment).findViewById(R.id.ll_comment).performClick();
        assertTrue(waitFor(() -> home.mTabStacker.getCurrentTopFragment() instanceof NewsCommentDetailFragment));
        android.view.View like = home.mTabStacker.getCurrentTopFragment().getView().findViewById(R.id.ll_like);
        like.performClick();
        like.performClick();
        assertTrue(waitFor(() -> server.getRequests().stream().filter("InsertUpdateRecord:GetNewsFeedPostLike"::equals).count() == 2));
        waitFor(() -> false, 1000);
        assertTrue(home.mTabStacker.getCurrentTopFragment() instanceof NewsCommentDetailFragment);
        assertTrue(shows("Our district starts the new sampling schedule in March."));
    }

    @Test
    public void chapterOfANewsPostShowsItsNewsAndInfo() {
        openNewsAtTheNewsletter();
        click("North Chapter");
        assertTrue(waitFor(() -> home.mTabStacker.getCurrentTopFragment() instanceof DashboardT1_New
                && shows("North Chapter newsletter, winter issue") && !shows("New rules for water systems take effect")));
        home.findViewById(R.id.imgInfo).performClick();
        assertTrue(waitFor(() -> home.mTabStacker.getCurrentTopFragment() instanceof ChapterInfoFragment
                && shows("12 Lake Road, Northfield")));
    }

    @Test
    public void newsPdfOpensInTheViewer() {
        openNewsAtTheNewsletter();
        click("North Chapter newsletter, winter issue");
        assertTrue(waitFor(() -> home.mTabStacker.getCurrentTopFragment() instanceof NewsFeedDetailFragment));
        home.mTabStacker.getCurrentTopFragment().getView().findViewById(R.id.card_event_link).performClick();
        Intent viewer = next(home);
        assertEquals(PdfViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("north-newsletter.pdf", viewer.getStringExtra("header"));
    }

    @Test
    public void localNewsIsListedAndSavedForLater() {
        // Signed in, the Local News row is named after the member's company.
        open("Riverside Engineering LLC");
        assertTrue(waitFor(() -> shows("Northfield plant opens to visitors")));
        click("Northfield plant opens to visitors");
        assertTrue(waitFor(() -> home.mTabStacker.getCurrentTopFragment() instanceof LocalNewsDetail));
        // The article with no logo still shows its title and Save.
        android.view.View article = home.mTabStacker.getCurrentTopFragment().getView();
        assertTrue(find(article, "Northfield plant opens to visitors") != null && article.findViewById(R.id.llReadLater).isShown());
        article.findViewById(R.id.llReadLater).performClick();
        assertEquals(1, new LocalNewsSelectedDB(home).GetCount());
        // Back leaves the detail, then clears the list's selection, then returns to the More list.
        for (int i = 0; i < 3; i++) home.onBackPressed();
        assertTrue(home.mTabStacker.getCurrentTopFragment() instanceof com.ElneZa.MemberSuite.ExploreFragment);
    }

    /** Opens the listed article with the title and taps its Save (un-save when it is saved). */
    private void toggleSaved(String title) {
        click(title);
        assertTrue(waitFor(() -> home.mTabStacker.getCurrentTopFragment() instanceof LocalNewsDetail));
        home.mTabStacker.getCurrentTopFragment().getView().findViewById(R.id.llReadLater).performClick();
    }

    @Test
    public void articleUnSavedFromTheSavedListLeavesIt() {
        open("Riverside Engineering LLC");
        for (String title : new String[]{"Northfield plant opens to visitors", "River cleanup volunteers wanted"}) {
            toggleSaved(title);
            for (int i = 0; i < 2; i++) home.onBackPressed();   // the article, then the list's selection
        }
        home.findViewById(R.id.LLSaved).performClick();
        toggleSaved("Northfield plant opens to visitors");      // un-saved, the article leaves for the saved list
        assertTrue(waitFor(() -> home.mTabStacker.getCurrentTopFragment() instanceof GetLocalNewsDetails));
        assertTrue(shows("River cleanup volunteers wanted"));
        assertFalse(shows("Northfield plant opens to visitors"));
    }
}
