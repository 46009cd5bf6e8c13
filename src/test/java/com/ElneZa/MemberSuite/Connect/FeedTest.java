package com.ElneZa.MemberSuite.Connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.ActionBottomDialogFragment;
import com.ElneZa.MemberSuite.utility.Constants;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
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

    /** The action sheet shown now: its row with the text. */
    private void pickAction(String text) {
        work(200);
        DialogFragment sheet = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(ActionBottomDialogFragment.TAG);
        click(sheet.getDialog().getWindow().getDecorView(), text);
        work(200);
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

    /** A search of the participants with more matches than a page loads the rest as the list is scrolled. */
    @Test
    public void participantSearchLoadsItsNextPageOnScroll() throws Exception {
        useDataCopy("GetFeedMembers.txt", t -> {
            StringBuilder more = new StringBuilder(t);
            for (int i = 10; i < 65; i++)   // 55 matches: a page of 50 and 5 more
                more.append("\nID=30" + i + "\nPAGE_ID=11\nFIRST_NAME=Pat\nLAST_NAME=Member" + i + "\nFULL_NAME=Pat Member" + i + "\n");
            return more.toString();
        });
        openCommunity();
        View tab = find(home.findViewById(R.id.tab_layout), "Details");
        while (!(tab instanceof TabLayout.TabView)) tab = (View) tab.getParent();
        tab.performClick();
        work(200);
        click(home.getWindow().getDecorView(), "Show all");
        assertTrue(waitFor(() -> home.mTabStacker.getCurrentTopFragment() instanceof GroupMemberListFragment && shows("Jane Doe")));
        home.findViewById(R.id.imgSearch).performClick();
        EditText search = home.findViewById(R.id.et_search);
        search.setText("Pat");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(waitFor(() -> !shows("Jane Doe") && shows("Pat Member10")));
        RecyclerView list = home.mTabStacker.getCurrentTopFragment().getView().findViewById(R.id.sectioned_recycler_view);
        assertTrue(waitFor(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return shows("Pat Member64");
        }));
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

    /** Likes on two posts, both tapped before either reply, each count on their own post. */
    @Test
    @Config(qualifiers = "h1200dp")
    public void likesOnTwoPostsBeforeTheRepliesEachCountOnTheirOwnPost() throws Exception {
        String first = "Who has tried the new filter rules on a small system yet?", second = "Which test kits do you use for wells?";
        useDataCopy("GetFeedPosts.txt", data -> data + "\n\nPOST_ID=703\nMAIN_POST_ID=703\nFEED_PAGE_ID=11\nPOST_TITLE=Water Systems\n"
                + "MESSAGE=" + second + "\nUSER_ID=1003\nUSER_NAME=Ann Miller\nCREATED_ON=${DATE-1@10:00}\n");
        openCommunity();
        assertTrue(waitFor(() -> shows(second)));
        View list = home.mTabStacker.getCurrentTopFragment().getView();
        // Both taps before either reply arrives.
        rowOf(list, first, R.id.ll_like).findViewById(R.id.ll_like).performClick();
        rowOf(list, second, R.id.ll_like).findViewById(R.id.ll_like).performClick();
        assertTrue(waitFor(() -> find(rowOf(list, first, R.id.ll_like), "4 Likes") != null
                && find(rowOf(list, second, R.id.ll_like), "1 Like") != null));
    }

    /** A reply's Delete answered No, then the comment's own Delete answered Yes, deletes the comment. */
    @Test
    public void deletingTheCommentAfterAReplysDeleteWasDeclinedDeletesTheComment() throws Exception {
        useDataCopy("GetFeedPostComments.txt", rows -> rows
                + "\nPOST_ID=7012\nMAIN_POST_ID=701\nPARENT_POST_ID=701\nFEED_PAGE_ID=11\nPOST_TYPE=COMMENT\nMESSAGE=Our district runs a test site.\n"
                + "CAPTION=Our district runs a test site.\nUSER_ID=1001\nUSER_NAME=Jane Doe\nCREATED_ON=${DATE-1@17:00}\n"
                + "\nPOST_ID=7013\nMAIN_POST_ID=701\nPARENT_POST_ID=7012\nFEED_PAGE_ID=11\nPOST_TYPE=COMMENT\nMESSAGE=I can share its report.\n"
                + "CAPTION=I can share its report.\nUSER_ID=1001\nUSER_NAME=Jane Doe\nCREATED_ON=${DATE-1@18:00}\n");
        openConnect(null);
        click(home.findViewById(R.id.LLTabList), "Who has tried the new filter rules on a small system yet?");
        assertTrue(waitFor(() -> home.mTabStacker.getCurrentTopFragment() instanceof FeedDetailFragment));
        View detail = home.mTabStacker.getCurrentTopFragment().getView();
        assertTrue(waitFor(() -> find(detail, "Our district runs a test site.") != null));
        rowOf(detail, "Our district runs a test site.", R.id.ll_comment).findViewById(R.id.ll_comment).performClick();
        assertTrue(waitFor(() -> home.mTabStacker.getCurrentTopFragment() instanceof FeedCommentDetailFragment));
        View comment = home.mTabStacker.getCurrentTopFragment().getView();
        assertTrue(waitFor(() -> find(comment, "I can share its report.") != null));

        // The reply's Delete, answered No; then the comment's own Delete, answered Yes.
        find(comment, "I can share its report.").performLongClick();
        pickAction("Delete");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "No");
        home.findViewById(R.id.imgSort).performClick();
        pickAction("Delete");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes");
        assertTrue(waitFor(() -> !server.rows("GetFeedPostDelete").isEmpty()));
        assertEquals("7012", server.rows("GetFeedPostDelete").get(0).get("POST_ID"));
    }

    /** The post's action sheet, rebuilt with the screen by the system (a dark-mode or language switch), closes without a crash. */
    @Test
    public void actionSheetRebuiltWithTheScreenCloses() {
        openConnect(null);
        click(home.findViewById(R.id.LLTabList), "Who has tried the new filter rules on a small system yet?");
        assertTrue(waitFor(() -> home.mTabStacker.getCurrentTopFragment() instanceof FeedDetailFragment));
        home.findViewById(R.id.imgSort).performClick();
        work(200);
        home.recreate();
        work(200);
        home = Constants.HomeInstance;
        DialogFragment sheet = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(ActionBottomDialogFragment.TAG);
        sheet.getDialog().cancel();   // a tap outside the sheet
        work(200);
        assertTrue(home.getSupportFragmentManager().findFragmentByTag(ActionBottomDialogFragment.TAG) == null);
    }

    /** A like on the post keeps the comment being written. */
    @Test
    public void aLikeKeepsTheCommentBeingWritten() {
        openConnect(null);
        click(home.findViewById(R.id.LLTabList), "Who has tried the new filter rules on a small system yet?");
        assertTrue(waitFor(() -> home.mTabStacker.getCurrentTopFragment() instanceof FeedDetailFragment));
        View detail = home.mTabStacker.getCurrentTopFragment().getView();
        assertTrue(waitFor(() -> find(detail, "3 Likes") != null));
        EditText draft = detail.findViewById(R.id.edit_comment);
        draft.setText("We start in");
        detail.findViewById(R.id.ll_like).performClick();
        assertTrue(waitFor(() -> find(detail, "4 Likes") != null));
        assertEquals("We start in", draft.getText().toString());
    }
}
