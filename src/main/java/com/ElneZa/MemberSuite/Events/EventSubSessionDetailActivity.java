package com.ElneZa.MemberSuite.Events;

/**
 * Detail screen of a sub-session: the session detail, shown for a child session. The event
 * base class treats it as a detail view (refresh button, tablet detail pane).
 */
public class EventSubSessionDetailActivity extends EventSessionDetailActivity {
}
