/*
 * Placeholder fragment that supplies the developing_fragment layout to BaseFragment and leaves
 * every other lifecycle hook empty, so it binds and loads nothing.
 */
package com.tc.sport.ui.activity.manage;

import com.tc.sport.R;
import com.tc.sport.ui.base.BaseFragment;

/**
 * 尚未开发模块的提示页面
 */
public class HealthTrendFragment extends BaseFragment {
    @Override
    protected int initContentView() {
        return R.layout.developing_fragment;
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
