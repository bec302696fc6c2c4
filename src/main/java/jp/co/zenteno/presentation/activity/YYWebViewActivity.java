/*
 * Hides the action bar and uses its own header: locateText holds the title and back_layout
 * finishes the activity. The web view runs JavaScript, and with a plain WebViewClient it opens
 * followed links inside itself instead of handing them to another app.
 */
package jp.co.zenteno.presentation.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.zenteno.R;

/**
 * Shows the page of the "url" extra with the "locateText" extra as its title.
 */
public class YYWebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_webview);
        getSupportActionBar().hide();

        TextView locateText = (TextView) findViewById(R.id.locateText);
        locateText.setText(getIntent().getStringExtra("locateText"));
        RelativeLayout back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebView webView = (WebView) findViewById(R.id.webView);
        // JavaScript is off by default in WebView, so pages that need scripts need this setting.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
