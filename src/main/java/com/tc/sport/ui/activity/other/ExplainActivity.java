/*
 * Shows the activity_explain_layout screen and nothing more: every other BaseActivity hook is left
 * empty, so there is no logic, listener or extra to handle.
 */
package com.tc.sport.ui.activity.other;

import com.tc.sport.R;
import com.tc.sport.ui.base.BaseActivity;

public class ExplainActivity extends BaseActivity {
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_explain_layout;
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
