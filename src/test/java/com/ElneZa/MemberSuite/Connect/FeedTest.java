package com.ElneZa.MemberSuite.Connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.ElneZa.MemberSuite.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FeedTest extends ConnectTest {

    /** Connect, then the "Water Systems" community (its discussions tab). */
    private void openCommunity() {
        openConnect(null);
        click(home.findViewById(R.id.LLTabList), "Design, rules and operation of small water systems.");
        work(200);
        assertTrue(waitFor(() -> shows("Who has tried the new filter rules on a small system yet?")));
    }

    /** The community's + button, then the new post screen it starts. */
    private CreateFeedPostActivity newPost(String title, String message) {
        openCommunity();
        home.mTabStacker.getCurrentTopFragment().getView().findViewById(R.id.fab_create).performClick();
        CreateFeedPostActivity post = Robolectric.buildActivity(CreateFeedPostActivity.class, next(home)).setup().get();
        type(post, R.id.edt_title, title);
        type(post, R.id.edt_post, message);
        post.findViewById(R.id.imgSave).performClick();
        return post;
    }

    private Map<String, String> stored(String table, String column, String value) {
        for (Map<String, String> row : server.rows(table))
            if (value.equals(row.get(column))) return row;
        return null;
    }

    @Test
    public void communityShowsItsDiscussionsAndDetails() {
        openCommunity();
        assertFalse(shows("Mentoring lunch next Friday"));
        View tab = find(home.findViewById(R.id.tab_layout), "Details");
        while (!(tab instanceof TabLayout.TabView)) tab = (View) tab.getParent();
        tab.performClick();
        work(200);
        assertTrue(waitFor(() -> shows("Participants (3)")));
        assertTrue(shows("Chairpersons"));
    }

    @Test
    public void communityDetailsShowItsOwnMembers() {
        openConnect(null);
        click(home.findViewById(R.id.LLTabList), "Career talk for members in their first years.");
        work(200);
        View tab = find(home.findViewById(R.id.tab_layout), "Details");
        while (!(tab instanceof TabLayout.TabView)) tab = (View) tab.getParent();
        tab.performClick();
        work(200);
        assertTrue(waitFor(() -> shows("Lucy Brown") && shows("Ann Miller")));
        assertFalse(shows("Sam Lee"));
    }

    @Test
    public void newPostIsSentAndShownInTheCommunity() {
        CreateFeedPostActivity post = newPost("Pump question", "Which pumps do you use for small systems?");
        assertTrue(waitFor(() -> stored("GetFeedPosts", "MESSAGE", "Which pumps do you use for small systems?") != null));
        assertEquals("11", stored("GetFeedPosts", "MESSAGE", "Which pumps do you use for small systems?").get("FEED_PAGE_ID"));
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        assertTrue(post.isFinishing());
        returnResult(home, post);
        assertTrue(waitFor(() -> shows("Which pumps do you use for small systems?")));
    }

    @Test
    public void emptyPostIsRefused() {
        CreateFeedPostActivity post = newPost("Pump question", "");
        waitFor(() -> false, 500);
        assertFalse(server.getRequests().toString().contains("InsertUpdateForum"));
        assertFalse(post.isFinishing());
    }

    @Test
    public void commentOnAPostIsStoredUnderItAndShownWithItsText() {
        openConnect(null);
        click(home.findViewById(R.id.LLTabList), "Who has tried the new filter rules on a small system yet?");
        assertTrue(waitFor(() -> home.mTabStacker.getCurrentTopFragment() instanceof FeedDetailFragment));
        View detail = home.mTabStacker.getCurrentTopFragment().getView();
        assertTrue(waitFor(() -> find(detail, "3 Likes") != null));
        WebView text = detail.findViewById(R.id.wv_content);
        assertTrue(waitFor(() -> shadowOf(text).getLastLoadDataWithBaseURL() != null   // posted to the view
                && shadowOf(text).getLastLoadDataWithBaseURL().data.contains("Who has tried the new filter rules")));

        ((EditText) detail.findViewById(R.id.edit_comment)).setText("We start in April.");
        detail.findViewById(R.id.btn_post).performClick();
        assertTrue(waitFor(() -> stored("GetFeedPostComments", "CAPTION", "We start in April.") != null));
        Map<String, String> comment = stored("GetFeedPostComments", "CAPTION", "We start in April.");
        assertEquals("701", comment.get("MAIN_POST_ID"));
        assertEquals("1001", comment.get("USER_ID"));
        assertTrue(waitFor(() -> find(detail, "We start in April.") != null && find(detail, "Jane Doe") != null));

        // Liked too, the post counts both on the community's list, read again from the server.
        detail.findViewById(R.id.ll_like).performClick();
        assertTrue(waitFor(() -> stored("GetFeedPostLike", "USER_ID", "1001") != null));
        home.onBackPressed();
        work(200);
        click(home.findViewById(R.id.LLTabList), "Design, rules and operation of small water systems.");
        work(200);
        assertTrue(waitFor(() -> shows("4 Likes") && shows("2 Comments")));
    }

    @Test
    public void bookmarkedPostIsListedUnderBookmarksUntilItsMarkIsRemoved() {
        openCommunity();
        View list = home.mTabStacker.getCurrentTopFragment().getView();
        String post = "Who has tried the new filter rules on a small system yet?";
        rowOf(list, post, R.id.img_bookmark).findViewById(R.id.img_bookmark).performClick();
        work(200);
        findText(list, "Bookmarks").performClick();
        work(200);
        assertTrue(waitFor(() -> shows(post)));
        rowOf(list, post, R.id.img_bookmark).findViewById(R.id.img_bookmark).performClick();
        work(200);
        // Bookmarks read again from the server: the post is no longer among them.
        findText(list, "Latest").performClick();
        work(200);
        findText(list, "Bookmarks").performClick();
        assertTrue(waitFor(() -> shows("No records found.")));
        assertFalse(shows(post));
    }
}
