/*
 * Opens the page handed over in the Intent by buildSelfIntent, which packs the url and the title
 * under the two keys read back in getExtraParams. It relies on getExtraParams running before
 * initUIComponent and processLogic, since both use the fields it fills. Back steps through the
 * page history before leaving, and the WebView is destroyed with the activity.
 */
package com.tc.sport.ui.activity.other;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tc.sport.R;
import com.tc.sport.ui.base.BaseActivity;
import com.tc.sport.ui.widget.ProgressWebView;

/**
 * Shows a web page (url) under a title, e.g. the user agreement.
 */
public class CommWebActivity extends BaseActivity {

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";

    private String url;
    private String title;
    private ImageView ivBack;
    private TextView tvTitle;
    private ProgressWebView webView;

    /**
     * Callers should build the Intent here so the extra keys always match those getExtraParams
     * reads.
     */
    public static Intent buildSelfIntent(Context context, String url, String title) {
        Intent intent = new Intent(context, CommWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        return intent;
    }

    @Override
    protected void getExtraParams() {
        url = getIntent().getStringExtra(EXTRA_URL);
        title = getIntent().getStringExtra(EXTRA_TITLE);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_comm_web;
    }

    @Override
    protected void initUIComponent() {
        ivBack = findView(R.id.ivBack);
        tvTitle = findView(R.id.tvTitle);
        webView = findView(R.id.comm_web_webView);
        tvTitle.setText(title);
    }

    @Override
    protected void processLogic() {
        // With no url extra nothing is loaded and the page stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The back icon and the system back both come here, so back first walks the page's history
        // and leaves only when there is none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy so it is released while the activity
        // still exists.
        webView.destroy();
        super.onDestroy();
    }
}
