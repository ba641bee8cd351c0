/*
 * Abstract dialog fragment that runs subclass hooks in lifecycle order: getExtraParams during
 * onCreate, then initComponents and setListener once the host activity is created. processLogic is
 * an empty hook that this class never calls.
 */
package com.tc.sport.ui.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.MyDialogFragment;
import android.view.View;

/**
 * Dialog 基类
 *
 */
public abstract class BaseDialogFragment extends MyDialogFragment
{

    protected View mContentView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so getArguments is already usable inside the hook.
        getExtraParams();
    }
    
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Passes mContentView as it currently stands; this class never assigns it, so a subclass
        // that needs the view must set the field itself.
        initComponents(getContentView());
        // Called after initComponents, so any views a subclass looked up there already exist when
        // listeners are attached.
        setListener();
    }

    /**
     * 获取当前界面的contentview
     * @return
     *      当前contentview
     */
    protected final View getContentView()
    {
        return mContentView;
    }

    /**
     * 获取创建的时候，其他需要获取的初始化数据
     */
    protected abstract void getExtraParams();

    /**
     * 初始化界面
     *
     * @param mainView
     *            根view
     */
    protected abstract void initComponents(View mainView);

    /**
     * 设置相关事件监听
     */
    protected void setListener()
    {
    }

    /**
     * 业务处理</br> 子类实现该函数，用于UI构建完成之后的数据请求和绑定，
     * </br>不需要实现则不处理
     */
    protected void processLogic()
    {
    }
}
