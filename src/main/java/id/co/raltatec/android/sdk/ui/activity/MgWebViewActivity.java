/*
 * Shows a single WebView filling the activity and loads the URL passed in the launching intent.
 */
package id.co.raltatec.android.sdk.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import id.co.raltatec.android.sdk.common.Constants;

/**
 * Shows one of the platform's web pages, the URL given in KMgWebviewUrl.
 */
public class MgWebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle aSavedInstanceState) {
        super.onCreate(aSavedInstanceState);
        WebView web = new WebView(this);
        // With a WebViewClient set, links that the page follows load in this view instead of an
        // external browser.
        web.setWebViewClient(new WebViewClient());
        setContentView(web);
        web.loadUrl(getIntent().getStringExtra(Constants.KMgWebviewUrl));
    }
}
