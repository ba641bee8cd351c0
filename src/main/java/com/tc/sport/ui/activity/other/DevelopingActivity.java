/*
 * Shows a fixed web page in a WebView under a toolbar titled 说明. The page is loaded in
 * processLogic, after initUIComponent has found the view. Links inside it open in the same view
 * only for http and https addresses; other links are dropped. The back key walks back through the
 * web history before it finishes the activity.
 */
package com.tc.sport.ui.activity.other;

import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.tc.sport.R;
import com.tc.sport.ui.base.BaseActivity;

/**
 * 开发中...
 */
public class DevelopingActivity extends BaseActivity {

    WebView wb_add;

    @Override
    protected int getLayoutResId() {
        return R.layout.developing_activity;
    }

    @Override
    protected void initUIComponent() {
        initToolBar("说明", R.drawable.chronic_disease_back);
        wb_add = (WebView) findViewById(R.id.wb_add);
    }

    @Override
    protected void processLogic() {
        initWeb();
    }

    @Override
    protected void setListener() {

    }

    private void initWeb() {
        WebSettings webSetting = wb_add.getSettings();
        // JavaScript is on, file access is off, and pinch zoom controls are shown.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setAllowFileAccess(false);
        webSetting.setBuiltInZoomControls(true);
        wb_add.loadUrl("http://www.demo-portal.example/ad/ad.html");
        wb_add.setWebViewClient(new webViewClient());
    }

    @Override
    protected void getExtraParams() {

    }

    /**
     * Sets the toolbar's back icon and title; the back arrow calls onBackPressed rather than
     * finish().
     */
    public void initToolBar(String title, int resource) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImageView ivBack = (ImageView) toolbar.findViewById(R.id.ivBack);
        TextView tvTitle = (TextView) toolbar.findViewById(R.id.tvTitle);
        ivBack.setImageResource(resource);
        tvTitle.setText(title);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (isWebUrl(url)) {
                view.loadUrl(url);
            }
            // Returning true for every URL keeps the WebView from handling any link on its own, so
            // a tel: or mailto: link simply does nothing.
            return true;
        }

        private boolean isWebUrl(String url) {
            if (url == null) {
                return false;
            }
            String lower = url.trim().toLowerCase(java.util.Locale.US);
            return lower.startsWith("http://") || lower.startsWith("https://");
        }
    }

    /**
     * The back key steps back through the web history while it can, and finishes the activity at
     * the first page. Any other key is left to the system.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && wb_add.canGoBack()) {
            wb_add.goBack();
            handled = true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        // true only when a history step was taken; the branch that finishes the activity still
        // returns false.
        return handled;
    }
}
