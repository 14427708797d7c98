/*
 * Shows a web page whose URL arrives as the "key_intent_url" intent extra, and puts the page's own
 * title into the title bar as it loads. initialize sets up the view and starts loading. Back steps
 * through the page history before it closes the screen, and onDestroy releases the view.
 */
package com.calriza.callsup.ui.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.calriza.callsup.R;
import com.calriza.callsup.base.BaseTitleActivity;
import com.calriza.easeandroid.custom.XTitleBar;

/**
 * Shows the page at "key_intent_url" (terms, privacy policy); the title is the page's own.
 */
public class ProtocolActivity extends BaseTitleActivity {

    /**
     * Assigned in initialize and then used by onBackPressed and onDestroy, so both of those rely
     * on initialize having run first.
     */
    private WebView webView;

    /**
     * Left empty because the title comes from the loaded page through onReceivedTitle, not from a
     * fixed string.
     */
    @Override
    protected void setTitleBar(XTitleBar titleBar) {
    }

    @Override
    public int getLayout() {
        return R.layout.activity_protocol;
    }

    @Override
    public void initialize() {
        final TextView tvTitle = xTitleBar.findViewById(R.id.tv_title);
        webView = findViewById(R.id.web_view);
        // Links open in this view rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                tvTitle.setText(title);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("key_intent_url"));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
