/*
 * Shows a feed entry's link in an in-app WebView with JavaScript enabled, and sets the header to
 * the title of each page that finishes loading. The URL comes from the FeedEntryLinkUrl extra that
 * FeedActivity puts on its intent.
 */
package com.lorvalix.android.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lorvalix.android.R;
import com.lorvalix.android.Utils;

@SuppressLint("SetJavaScriptEnabled")
public class FeedEntryItemWebViewActivity extends FanaticFragmentActivity {

    @Override
    protected void onAuthorized() {
        super.onAuthorized();
        setContentView(R.layout.feed_entry_item_link_view);

        Utils.createSlidingMenuInstance(this, this);

        final TextView navHeaderTextView = (TextView) findViewById(R.id.nav_header_text);

        Bundle bundle = getIntent().getExtras();

        WebView webView = (WebView) findViewById(R.id.feed_entry_item_link_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        //Force links and redirects to open in the WebView instead of the browser of the device
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs for each finished page, so the header follows redirects and later
                // navigation within the view.
                navHeaderTextView.setText(view.getTitle());
            }

        });


        // Without extras nothing is loaded, and the header keeps the text it got from the layout.
        if (bundle != null) {
            String url = bundle.getString("FeedEntryLinkUrl");

            webView.loadUrl(url);

        }
    }
}
