/*
 * Supplies activity_my_news as its layout to BaseActivity; its UI setup, logic, listener and
 * extra-parameter hooks do nothing.
 */
package com.tc.sport.ui.activity.user;

import com.tc.sport.R;
import com.tc.sport.ui.base.BaseActivity;

public class MyNewsActivity extends BaseActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_news;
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
