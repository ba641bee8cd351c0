/*
 * Shows the About screen: the app's version name, a hotline row that opens the phone dialer with
 * the number shown on screen, and a row that opens the user agreement in CommWebActivity.
 * initUIComponent looks up every view and sets the title, and processLogic and setListener then
 * use those fields, so both need it to have run first.
 */
package com.tc.sport.ui.activity.user;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tc.sport.R;
import com.tc.sport.common.util.CommonUtil;
import com.tc.sport.ui.activity.other.CommWebActivity;
import com.tc.sport.ui.base.BaseActivity;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity {

    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvVersion;
    private TextView tvHotLine;
    private View rlHotLine;
    private View rlAgreement;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initUIComponent() {
        ivBack = findViewById(R.id.ivBack);
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText("关于我们");

        tvVersion = findViewById(R.id.about_tvVersion);
        tvHotLine = findViewById(R.id.about_tvHotLine);
        rlAgreement = findViewById(R.id.about_rlAgreement);
        rlHotLine = findViewById(R.id.about_rlHotLine);
    }

    @Override
    protected void processLogic() {
        // The version string comes from CommonUtil.getSelfVersionName for this activity's own
        // package, not from the layout.
        tvVersion.setText(CommonUtil.getSelfVersionName(AboutActivity.this));
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rlHotLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only opens the dialer with the number filled in, so the user still
                // confirms the call. The number is whatever text the hotline label holds when it
                // is tapped.
                Intent phoneintent = new Intent(
                        "android.intent.action.DIAL", Uri.parse("tel:" + tvHotLine.getText().toString()));
                startActivity(phoneintent);
            }
        });
        rlAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The agreement opens inside the app's own CommWebActivity with a fixed URL and
                // the title "用户协议".
                startActivity(CommWebActivity.buildSelfIntent(AboutActivity.this, "http://agreement.example/public/user-agreement", "用户协议"));
            }
        });
    }

    @Override
    protected void getExtraParams() {

    }
}
