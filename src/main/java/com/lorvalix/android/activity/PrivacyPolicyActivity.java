/*
 * Shows the page at Constants.privacyUrl in a WebView. It reuses the terms-of-use layout with the
 * header text swapped, and makes the header's menu button lead home.
 */
package com.lorvalix.android.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorvalix.android.R;
import com.lorvalix.android.Utils;
import com.lorvalix.constants.Constants;

/**
 * Shows the privacy policy as a web page under a plain nav header, with no sliding menu, like
 * TermsOfUseActivity.
 */
public class PrivacyPolicyActivity extends FragmentActivity {

    /**
     * Everything is set up in onCreate, because this class extends FragmentActivity directly and
     * has no onAuthorized step.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is shared, so nav_header_text, termsText and menuButton must stay in
        // terms_of_use.
        setContentView(R.layout.terms_of_use);

        TextView navHeader = (TextView)findViewById(R.id.nav_header_text);
        navHeader.setText(R.string.settings_privacy_policy_label);

        WebView webView = (WebView) findViewById(R.id.termsText);
        webView.loadUrl(Constants.privacyUrl);
        setHomeButton();
    }

    private void setHomeButton() {
        final View homeButton = findViewById(R.id.menuButton);
        // The menu button here goes to HomeActivity instead of opening a menu.
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.startNewActivity(PrivacyPolicyActivity.this, HomeActivity.class, true);
            }
        });
    }
}
