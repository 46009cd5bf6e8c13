package com.ElneZa.MemberSuite.Connect;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FeedTest extends ConnectTest {

    private CreateFeedPostActivity newPost() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateFeedPostActivity.class).putExtra("PAGE_ID", "11");
        return Robolectric.buildActivity(CreateFeedPostActivity.class, intent).setup().get();
    }

    private boolean stored(String message) {
        for (Map<String, String> row : server.rows("GetFeedPosts"))
            if (message.equals(row.get("MESSAGE"))) return true;
        return false;
    }

    @Test
    public void feedShowsServerPosts() {
        open(ClientMappingProxyClass.getFeedListFragment().newInstance("11", false, "Water Systems"));
        assertTrue(waitFor(() -> shows("Who has tried the new filter rules")));
        assertTrue(shows("Sam Lee"));
    }

    @Test
    public void newPostIsSentAndShownInTheFeed() {
        signIn();
        CreateFeedPostActivity post = newPost();
        ((EditText) post.findViewById(R.id.edt_title)).setText("Pump question");
        ((EditText) post.findViewById(R.id.edt_post)).setText("Which pumps do you use for small systems?");
        post.findViewById(R.id.imgSave).performClick();
        assertTrue(waitFor(() -> stored("Which pumps do you use for small systems?")));

        home = Robolectric.buildActivity(com.ElneZa.MemberSuite.HomeScreen.class).setup().get();
        home.mTabStacker.push(ClientMappingProxyClass.getFeedListFragment().newInstance("11", false, "Water Systems"));
        assertTrue(waitFor(() -> shows("Which pumps do you use for small systems?")));
    }

    @Test
    public void emptyPostIsRefused() {
        signIn();
        CreateFeedPostActivity post = newPost();
        ((EditText) post.findViewById(R.id.edt_title)).setText("Pump question");
        post.findViewById(R.id.imgSave).performClick();
        waitFor(() -> false, 500);
        assertFalse(server.getRequests().toString().contains("InsertUpdateForum"));
        assertFalse(post.isFinishing());
    }
}
