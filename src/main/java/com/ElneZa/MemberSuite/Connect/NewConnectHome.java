package com.ElneZa.MemberSuite.Connect;

import com.ElneZa.MemberSuite.utility.BaseConnectDetailFragment;

/**
 * The connect home as the detail screens refer to it: after a sync or a read message it brings
 * the message and request counts of the open connect tabs and of the alert badge up to date.
 */
public class NewConnectHome extends BaseConnectDetailFragment {

    /**
     * Set once the connect web services have answered in this run of the app.
     */
    public static boolean WSCalled = false;

    public void Rebind() {
        if (getHomeInstance() == null)
            return;
        ConnectFeedFragment connect = getHomeInstance().getConnectFragmentFromStack();
        if (connect != null)
            connect.updateCount();
        getHomeInstance().showAlertCount();
    }

    @Override
    public void PerformLoginLogout() {
        Rebind();
    }
}
