/*
 * Screen that only supplies the activity_open_healthy layout to BaseActivity; its setup, logic,
 * listener and extra-parameter hooks are all empty.
 */
package com.tc.sport.ui.activity.manage;

import com.tc.sport.R;
import com.tc.sport.ui.base.BaseActivity;

/**
 * 开启健康之路
 */
public class OpenHealthyRoadActivity extends BaseActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_open_healthy;
    }

    @Override
    protected void initUIComponent() {

    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void getExtraParams() {

    }

}
