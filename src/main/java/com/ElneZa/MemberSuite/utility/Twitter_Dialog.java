package com.ElneZa.MemberSuite.utility;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A Twitter intent page (tweet, retweet, like, reply) in a dialog. When the page reports the
 * action done, the completion listener is told once and the dialog closes.
 */
public class Twitter_Dialog extends Dialog {
    private final String url;
    private BaseActivity.OnCompletelistner listener;
    private boolean completed = false;

    public Twitter_Dialog(Context context, String url) {
        super(context);
        this.url = url;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String u) {
                if (isComplete(u)) {
                    complete();
                    return true;
                }
                return false;
            }
        });
        setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.loadUrl(url);
    }

    public void SetOnCompletelistner(BaseActivity.OnCompletelistner listener) {
        this.listener = listener;
    }

    public String getUrl() {
        return url;
    }

    static boolean isComplete(String u) {
        return u != null && u.startsWith("https://twitter.com/intent/") && u.contains("/complete");
    }

    private void complete() {
        if (!completed && listener != null) listener.onComplete();
        completed = true;
        dismiss();
    }
}
