/*
 * Abstract fragment base that follows BaseActivity's pattern. onCreate reads arguments and saved
 * state, onCreateView inflates the layout once and reuses it, and onViewCreated runs
 * initUIComponent, processLogic and setListener in that order. It carries the same refresh
 * spinner, loading dialog and page-counter helpers, each guarded against a missing or finishing
 * activity.
 */
package com.tc.sport.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.tc.sport.ui.widget.LoadingDialog;

/**
 * Fragment基类
 */

public abstract class BaseFragment extends Fragment {
    private static final String TAG = BaseFragment.class.getSimpleName();
    protected View mRootLayout;
    protected LoadingDialog loadingDialog;
    private SwipyRefreshLayout refreshLayoutTarget;
    private int totalPage = 1;
    private int currentPage = 1;
    /**
     * The post can run after the fragment has left its activity, so the activity is checked before
     * the spinner is touched.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {

            if (BaseFragment.this.getActivity() != null && !BaseFragment.this.getActivity().isFinishing()) {
                if (refreshLayoutTarget != null)
                    refreshLayoutTarget.setRefreshing(true);
            }

        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getExtraParams();
        handleSavedInstanceState(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated only once and reused whenever the view is recreated; it is first
        // detached from any old parent, because returning a view that still has a parent makes
        // adding it fail.
        if (mRootLayout == null) {
            mRootLayout = LayoutInflater.from(getActivity()).inflate(initContentView(), container, false);
        }
        ViewGroup parent = (ViewGroup) mRootLayout.getParent();
        if (parent != null) {
            parent.removeView(mRootLayout);
        }
        return mRootLayout;
    }

    /**
     * Returns null before onCreateView has run; the cast to T is unchecked.
     */
    public final <T extends View> T findViewById(int id) {
        return mRootLayout == null ? null : (T) mRootLayout.findViewById(id);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These hooks run on every onViewCreated, so with a reused root they run again and
        // reattach listeners to the same views.
        initUIComponent();
        processLogic();
        setListener();
    }

    /**
     * 获取启动参数的时机
     */
    protected abstract void getExtraParams();

    /**
     * 初始化及处理SavedInstanceState的时机
     */
    protected void handleSavedInstanceState(Bundle savedInstanceState) {
    }

    /**
     * 布局文件ID
     * 用作初始化View
     */
    protected abstract int initContentView();

    /**
     * 初始化UI控件的时机
     */
    protected abstract void initUIComponent();

    /**
     * 处理业务逻辑,状态恢复等操作
     */
    protected abstract void processLogic();
    /**
     * 设置监听器的时机
     */
    protected abstract void setListener();

    protected void setRefreshing(SwipyRefreshLayout target) {
        refreshLayoutTarget = target;
        refreshLayoutTarget.post(refreshRunnable);
    }

    protected void completeRefresh() {
        if (refreshLayoutTarget != null) {
            refreshLayoutTarget.removeCallbacks(refreshRunnable);
            refreshLayoutTarget.setRefreshing(false);
        }
    }

    protected void showToast(String text) {
        FragmentActivity activity = getActivity();
        // Skips the toast while the fragment is detached.
        if ((activity != null) && isAdded()) {
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        }
    }

    protected void showLoading(String message, boolean cancelable) {
        if (getActivity() == null || getActivity().isFinishing())
            return;

        try {
            // Uses the manager this fragment is attached to; unlike the activity version, this
            // dialog's outside-touch behavior is left at its default.
            FragmentManager fg = getFragmentManager();
            FragmentTransaction ft = fg.beginTransaction();
            dismissLoading();
            loadingDialog = new LoadingDialog();
            loadingDialog.setCancelable(cancelable);
            loadingDialog.setMessage(message);
            loadingDialog.show(ft, "通用加载");
        } catch (Throwable ex) {
            Log.e(TAG, "显示加载对话框失败", ex);
        }
    }

    protected void dismissLoading() {
        // Returns early when the activity is missing or finishing, leaving any dialog in place.
        if (getActivity() == null || getActivity().isFinishing())
            return;

        try {
            if (loadingDialog != null)
                loadingDialog.dismissAllowingStateLoss();
        } catch (Throwable e) {
            Log.e(TAG, "关闭加载对话框失败", e);
        }
    }

    /**
     * Returns the fragment's own arguments when present; a newly made Bundle is not attached, so
     * callers must set it themselves.
     */
    protected Bundle buildBundle() {
        Bundle bundle = getArguments();
        if (bundle == null)
            bundle = new Bundle();
        return bundle;
    }

    protected void resetPageInfo() {
        currentPage = 1;
        totalPage = 1;
        if (refreshLayoutTarget != null) {
            refreshLayoutTarget.setDirection(SwipyRefreshLayoutDirection.TOP);
        }
    }

    protected void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    protected int getTotalPage() {
        return this.totalPage;
    }

    protected int getNextPageIndex() {
        return this.currentPage + 1;
    }

    protected int addCurrentPage() {
        return ++this.currentPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    protected boolean hasNext() {
        return currentPage < totalPage;
    }
}
