/*
 * Screen that only inflates its layout; its UI setup, logic, listener and extra-reading hooks are
 * all empty, so it shows just what the layout defines and reads no intent data.
 */
package com.tc.sport.ui.activity;

import com.tc.sport.R;
import com.tc.sport.ui.base.BaseActivity;

/**
 *  运动保健知识
 *
 */
public class SportHealthyWorkActivity extends BaseActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_sport_work_layout;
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
