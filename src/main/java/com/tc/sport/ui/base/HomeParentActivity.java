/*
 * Leaves every BaseActivity hook empty and returns layout id 0, so onCreate sets no content view
 * and only EventBus registration and the shared helpers remain.
 */
package com.tc.sport.ui.base;

public class HomeParentActivity extends BaseActivity {

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected int getLayoutResId() {
        return 0;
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
}
