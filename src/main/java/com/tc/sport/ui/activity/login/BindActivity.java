/*
 * Lets a third-party user without a bound phone choose between linking to an existing account
 * through BindLoginActivity and registering through RegisterActivity. getExtraParams reads the
 * ThreeAccountBaseInfo passed in under THREE_ACCOUNT_INFO. Both choices forward that same object
 * under the same key, so the next screen receives the platform account.
 */
package com.tc.sport.ui.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tc.sport.R;
import com.tc.sport.modle.ThreeAccountBaseInfo;
import com.tc.sport.ui.base.BaseActivity;

import java.io.Serializable;

public class BindActivity extends BaseActivity {
    private ImageView ivBack;
    private ThreeAccountBaseInfo threeAccountBaseInfo;

    /**
     * This key is shared across screens. AuthorLoginActivity writes the account under it, and this
     * screen both reads it and reuses it for the next screen.
     */
    public static final String THREE_ACCOUNT_INFO = "three_account_info";
    private View vGap;
    private TextView tvTitle;

    private View vHasAccount, vNoAccount;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_bind;
    }

    @Override
    protected void initUIComponent() {
        ivBack = findView(R.id.ivBack);
        ivBack.setImageResource(R.drawable.icon_back2);

        vGap = findView(R.id.vGap);
        vGap.setVisibility(View.INVISIBLE);
        tvTitle = findView(R.id.tvTitle);
        tvTitle.setText("邦定账号");
        tvTitle.setTextColor(Color.WHITE);

        vHasAccount = findView(R.id.rlHasAccount);
        vNoAccount = findView(R.id.rlNoAccount);
    }

    @Override
    protected void processLogic() {
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        vHasAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BindActivity.this, BindLoginActivity.class);
                // The field is read at click time, so it holds whatever getExtraParams stored. If
                // no valid extra arrived, the field is null and null is forwarded.
                intent.putExtra(THREE_ACCOUNT_INFO, threeAccountBaseInfo);
                startActivity(intent);
            }
        });

        vNoAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BindActivity.this, RegisterActivity.class);
                intent.putExtra(THREE_ACCOUNT_INFO, threeAccountBaseInfo);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null) {
            Serializable serializable = intent.getSerializableExtra(THREE_ACCOUNT_INFO);
            // An absent extra, or one of another type, leaves the field null instead of failing
            // here.
            if (serializable != null && (serializable instanceof ThreeAccountBaseInfo)) {
                threeAccountBaseInfo = (ThreeAccountBaseInfo) serializable;
            }
        }
    }
}
