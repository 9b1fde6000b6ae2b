/*
 * Shows a web page in a WebView under a toolbar titled for purchasing, loading whatever URL
 * arrives in the "page" intent extra with JavaScript enabled. The toolbar's back button calls
 * onBackPressed, which only defers to the default behavior and closes the screen.
 */
package com.zalrarex.soodah.main;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrarex.soodah.R;

// 메인 - 구매하기
public class BuyActivity extends AppCompatActivity implements View.OnClickListener {
    // Instance Variables
    String getPage;
    // Layout Variables
    Toolbar tb;
    TextView title;
    LinearLayout backBtn;
    WebView buyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_activity);

        tb = (Toolbar)findViewById(R.id.sub_toolbar);
        setSupportActionBar(tb);
        title = (TextView)tb.findViewById(R.id.toolbar_text);
        title.setText("구매하기");
        backBtn = (LinearLayout)tb.findViewById(R.id.sub_back);
        backBtn.setOnClickListener(this);

        buyView = (WebView)findViewById(R.id.webView);
        WebSettings webSettings = buyView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        getPage = getIntent().getStringExtra("page");
        Log.e("test", "getPage = "+getPage);

        buyView.loadUrl(getPage);
        // A plain WebViewClient keeps link navigation from the loaded page inside this WebView
        // rather than handing it to an external browser.
        buyView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void onClick(View v) {
        // Only sub_back is checked because it is the only view registered with this listener.
        if (v.getId() == R.id.sub_back) {
            this.onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
