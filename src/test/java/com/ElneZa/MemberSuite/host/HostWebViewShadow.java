package com.ElneZa.MemberSuite.host;

import android.os.Bundle;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * The host's WebView as a device's: restoreState(null) (a screen restored without saved state,
 * ShowWebViewActivity.onViewStateRestored) restores nothing instead of throwing. Registered for
 * every test and the launcher in robolectric.properties.
 */
@Implements(WebView.class)
public class HostWebViewShadow extends ShadowWebView {
    @Implementation
    @Override
    protected WebBackForwardList restoreState(Bundle inState) {
        return inState == null ? null : super.restoreState(inState);
    }
}
