/*
 * Shows the bundled terms-and-conditions HTML page in a WebView.
 */
package com.dranotix.app.whatsappbulksms.activity;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public class TermsConditios extends AppCompatActivity {
     WebView webView;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dranotix.app.whatsappbulksms.R.layout.activity_terms_conditios);
        webView =findViewById(com.dranotix.app.whatsappbulksms.R.id.wv);
        webView.loadUrl("file:///android_asset/terms_and_conditions.html");
    }

}
