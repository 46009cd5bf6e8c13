package com.ElneZa.MemberSuite.Connect;

import com.ElneZa.MemberSuite.Events.RequestListFragment;

/**
 * The connect request list as the connect screens name it: the received and sent contact
 * requests of RequestListFragment.
 */
public class Requests extends RequestListFragment {
}
