package com.ElneZa.MemberSuite.Home;

import android.os.Bundle;

/**
 * The news module of the T6 theme: the news dashboard (DashboardT1_New) on the module's feed,
 * "NEWS" when no module is given.
 */
public class DashboardNewsT6Fragment extends DashboardT1_New {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getArguments() == null || !getArguments().containsKey("MODULE")) {
            Bundle args = getArguments() == null ? new Bundle() : getArguments();
            args.putString("MODULE", "NEWS");
            setArguments(args);
        }
        super.onCreate(savedInstanceState);
    }
}
