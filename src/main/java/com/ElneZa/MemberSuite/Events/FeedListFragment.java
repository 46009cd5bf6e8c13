package com.ElneZa.MemberSuite.Events;

import android.os.Bundle;

/**
 * The post feed of an event or of one feed page. It is the forum post list (ForumListFragment
 * keeps this class's tag) opened with the page, title and event arguments.
 */
public class FeedListFragment extends ForumListFragment {

    public FeedListFragment newInstance(boolean FromEvent) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("FromEvent", FromEvent);
        setArguments(bundle);
        return this;
    }

    public FeedListFragment newInstance(String PAGE_ID, boolean FromEvent, String TITLE) {
        Bundle bundle = new Bundle();
        bundle.putString("PAGE_ID", PAGE_ID);
        bundle.putBoolean("FromEvent", FromEvent);
        bundle.putString("TITLE", TITLE);
        setArguments(bundle);
        return this;
    }
}
