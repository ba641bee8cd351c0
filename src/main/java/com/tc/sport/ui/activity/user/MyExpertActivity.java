/*
 * Screen that only inflates the activity_my_expert layout; every other setup hook is left empty,
 * so it wires no views or listeners and loads no data.
 */
package com.tc.sport.ui.activity.user;

import com.tc.sport.R;
import com.tc.sport.ui.base.BaseActivity;

public class MyExpertActivity extends BaseActivity{

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_expert;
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
