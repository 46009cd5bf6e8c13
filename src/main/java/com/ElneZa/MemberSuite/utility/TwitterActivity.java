/*
 * Shows a Twitter intent page (tweet, retweet or like) in a WebView and closes itself once the
 * page reaches a completion URL. onCreate reads the "url" extra, configures the WebView, attaches
 * MyWebViewClient and MyWebChromeClient, then loads the page. MyWebViewClient checks each page
 * start. On a completion URL it sets RESULT_OK at most once (guarded by onCompleteCalled), shows a
 * toast and finishes, so a caller using startActivityForResult learns the action went through. The
 * back key first walks the WebView history, and a two-second flag decides when a back press closes
 * the activity instead.
 */
package com.ElneZa.MemberSuite.utility;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;

public class TwitterActivity extends BaseActivity {

    private SwipeRefreshLayout swipe_refresh_layout_WV;
    private WebView myWebview;
    private ProgressBar progressBar;
    private WebSettings webSettings;
    /**
     * Replaced in onCreate by the "url" extra before anything is loaded.
     */
    private String webUrl = "about:blank";
    /**
     * Set when a back press steps back in WebView history and cleared two seconds later; while it
     * is set, a back press closes the activity.
     */
    boolean canGoBack = false;
    /**
     * Keeps setResult(RESULT_OK) to a single call even if several completion URLs start loading.
     */
    public boolean onCompleteCalled = false;

    /**
     * Packs the target page under the "url" key, which onCreate reads back.
     */
    public static Intent getIntent(String url) {
        Intent intent = new Intent(MosaicApplication.getInstance(), TwitterActivity.class);
        intent.putExtra("url", url);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_twitter);
        swipe_refresh_layout_WV = findViewById(R.id.swipe_refresh_layout_WV);
        progressBar = findViewById(R.id.progressBar);
        myWebview = findViewById(R.id.myWebview);
        swipe_refresh_layout_WV.setOnRefreshListener(() -> {
            Refresh();
        });

        // The launching intent must carry an extras bundle with "url"; getIntent(String) above
        // builds one that way.
        webUrl = getIntent().getExtras().getString("url");

        myWebview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        myWebview.setHorizontalScrollBarEnabled(false);
        webSettings = myWebview.getSettings();
        // This plain client is only temporary; MyWebViewClient replaces it before loadUrl runs.
        myWebview.setWebViewClient(new WebViewClient());
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSaveFormData(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);  // hide zoom control
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        setCacheMode(0);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setEnableSmoothTransition(true);
        webSettings.setSavePassword(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);

        // This second call overrides the earlier setCacheMode(0), so pages load with
        // LOAD_CACHE_ELSE_NETWORK.
        setCacheMode(1);
        // Both clients are attached before loadUrl, so the first page start already passes through
        // the completion checks.
        myWebview.setWebViewClient(new MyWebViewClient(this));
        myWebview.setWebChromeClient(new MyWebChromeClient(this));
        myWebview.loadUrl(webUrl);

    }


    @Override
    public void updateStatusBar() {
        super.updateStatusBar();
        // Pads the root by the navigation bar height and pushes the header down by the status bar
        // height; the cast requires the header's parent to be a RelativeLayout.
        findViewById(R.id.rlTwitterActivity).setPadding(0, 0, 0, AppSharedPref.getNavigationBarMargin());
        View mStatusBar = findViewById(R.id.header);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mStatusBar.getLayoutParams();
        params.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0); // left, top, right, bottom
        mStatusBar.setLayoutParams(params);
    }


    // Cache Mode 0 or 1
    public void setCacheMode(int mode) {
        // Only 1 selects cache-first loading; any other value, such as 0 or 2, falls back to
        // LOAD_DEFAULT.
        if (mode == 1) {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        else {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }
    }

    private class MyWebViewClient extends WebViewClient {

        /**
         * Kept so the client can reach the activity's progress bar and WebView.
         */
        final TwitterActivity activity;

        private MyWebViewClient(TwitterActivity activity_Webview) {
            activity = activity_Webview;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            activity.progressBar.setProgress(100);
            activity.progressBar.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            String result = "";
            // A tweet completion counts only without a tweet_id parameter, so
            // ".../intent/tweet/complete?tweet_id=5" keeps loading; a retweet completion always
            // counts.
            if ((url.startsWith("https://twitter.com/intent/tweet/complete") && !url.contains("tweet_id")) ||
                    url.startsWith("https://twitter.com/intent/retweet/complete")
            ) {
                if (!onCompleteCalled) {
                    setResult(Activity.RESULT_OK);
                    onCompleteCalled = true;
                }
                view.stopLoading();
                // The message key depends on the URL: ".../retweet/complete" gives
                // "retweetSuccess", and a tweet completion gives "tweetSuccess".
                result = CommonActivity.getMessage(TwitterActivity.this,
                        url.contains("retweet") ? "retweetSuccess" : "tweetSuccess");
                Toast.makeText(TwitterActivity.this, result, Toast.LENGTH_LONG).show();
                finish();
            } else if (url.startsWith("https://twitter.com/intent/like/complete")) {
                // The result and toast need an already_favorited parameter:
                // "already_favorited=true" shows "alreadyFavorite", and any other value shows
                // "favoriteSuccess". The activity finishes even when the parameter is absent, but
                // then no RESULT_OK is set.
                if (!onCompleteCalled && url.contains("already_favorited")) {
                    setResult(Activity.RESULT_OK);
                    onCompleteCalled = true;
                    result = CommonActivity.getMessage(TwitterActivity.this, "favoriteSuccess");
                    if (url.contains("already_favorited=true")) {
                        result = CommonActivity.getMessage(TwitterActivity.this, "alreadyFavorite");
                    }
                    Toast.makeText(TwitterActivity.this, result, Toast.LENGTH_SHORT).show();
                }
                finish();
                view.stopLoading();
            } else {
                // Any other page shows the progress bar, and onPageFinished hides it again.
                activity.progressBar.setVisibility(View.VISIBLE);
            }
        }


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Clears the displayed content before the default error handling runs.
            activity.myWebview.clearView();
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            // Cancels the load, so a page with a certificate error is not shown.
            handler.cancel();
        }
    }

    class MyWebChromeClient extends WebChromeClient {

        final TwitterActivity activity;

        MyWebChromeClient(TwitterActivity activity_Webview) {
            activity = activity_Webview;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    })
                    .setCancelable(false);
            AlertDialog dialog = alertDialog.create();
            dialog.show();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int Progress) {
            super.onProgressChanged(view, Progress);
            // Any progress callback ends the pull-to-refresh spinner, including the first one
            // after Refresh.
            activity.swipe_refresh_layout_WV.setRefreshing(false);
        }
    }

    public void Refresh() {

        // Reloads the current page unless it is about:blank; in that case it steps back if history
        // exists, and otherwise does nothing.
        if (!myWebview.getUrl().equals("about:blank"))
            myWebview.reload();
        else {
            if (myWebview.canGoBack())
                myWebview.goBack();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only key-down actions are handled here; other actions go to the default handling.
        if (event.getAction() != KeyEvent.ACTION_DOWN) return super.onKeyDown(keyCode, event);
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // A second back press within two seconds of one that went back in history closes
                // the activity.
                if (canGoBack) {
                    super.onBackPressed();
                    finish();
                }
                // With history available, goes back one page and starts the two-second window.
                if (myWebview.canGoBack()) {
                    canGoBack = true;
                    myWebview.goBack();
                } else {
                    super.onBackPressed();
                    finish();
                }

                //add 2 sec Delay
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        canGoBack = false;
                    }
                }, 2000);
                return true;

        }
        // Every other key-down is passed on to the default handling.
        return super.onKeyDown(keyCode, event);

    }
}
