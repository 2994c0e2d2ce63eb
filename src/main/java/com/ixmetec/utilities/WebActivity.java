/*
 * Opens the URL in the urlOpen extra: for urlTipo "1" it asks another app to view it as a PDF and
 * closes itself; otherwise it shows the page in a full-screen WebView.
 */
package com.ixmetec.utilities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

// Shows a web page (urlTipo "2"), or hands a PDF (urlTipo "1") to the device's PDF viewer
public class WebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Bundle extras = getIntent().getExtras();
        String url = extras.getString("urlOpen");
        // Any urlTipo other than "1", a missing one included, takes the WebView branch.
        if ("1".equals(extras.getString("urlTipo"))) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(url), "application/pdf");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), "No PDF viewer", Toast.LENGTH_SHORT).show();
            }
            // The activity finishes whether or not a viewer was found.
            finish();
        } else {
            WebView webView = new WebView(this);
            webView.getSettings().setJavaScriptEnabled(true);
            // With a WebViewClient set, links followed in the page load in this WebView rather
            // than in a browser.
            webView.setWebViewClient(new WebViewClient());
            setContentView(webView);
            webView.loadUrl(url);
        }
    }
}
