/*
 * Abstract base for the app's screens. onCreate registers with the default EventBus and then runs
 * a fixed setup order that subclasses fill in: read extras, handle saved state, set the layout,
 * style the status bar, build the views, run logic and attach listeners. It also keeps shared
 * helpers: a loading dialog held in loadingDialog, a pull-to-refresh spinner driven by one posted
 * Runnable, page counters for paged loading, toasts posted through a Handler, and a permission
 * check that runs again in onResume after the user comes back from app settings. onDestroy undoes
 * the EventBus registration.
 */
package com.tc.sport.ui.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.tc.sport.common.PermissionsUtils;
import com.tc.sport.common.util.BarUtils;
import com.tc.sport.ui.widget.LoadingDialog;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseActivity extends AppCompatActivity {

    private static final String TAG = "BaseActivity";
    /**
     * Bound to the looper of the thread that builds the activity; the toasts and the two-argument
     * showLoading post their work here.
     */
    private Handler handler = new Handler(Looper.myLooper());
    private int totalPage = 1;
    private int currentPage = 1;
    protected LoadingDialog loadingDialog;
    private SwipyRefreshLayout refreshLayoutTarget;
    /**
     * Kept as a field because completeRefresh must pass this same instance to removeCallbacks; if
     * completeRefresh runs before the post does, the spinner never starts.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing() && refreshLayoutTarget != null)
                refreshLayoutTarget.setRefreshing(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        init(savedInstanceState);
    }

    /**
     * 初始化
     */
    private void init(Bundle savedInstanceState) {
        // Extras are read first so intent values are ready for every later step, including
        // initUIComponent.
        getExtraParams();
        handleSavedInstanceState(savedInstanceState);

        // A layout id of 0 skips setContentView; HomeParentActivity relies on this.
        if (getLayoutResId() != 0)
            setContentView(getLayoutResId());

        if (getStatusBarColor() != 0)
            BarUtils.setColor(this, getStatusBarColor());

        if (isStatusBarTranslucent())
            BarUtils.setTranslucent(this);

        // The order matters: views looked up in initUIComponent exist by the time setListener
        // attaches listeners to them.
        initUIComponent();
        processLogic();
        setListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isCheckAgain is set only by the settings button in the permission dialog, so the check
        // runs once more when the user returns from settings, then the flag clears.
        if (isCheckAgain) {
            isCheckAgain = false;
            checkPermission();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Matches the register call in onCreate; without it the default bus keeps a reference to
        // the destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * 获取Intent传递过来的参数
     */
    protected abstract void getExtraParams();

    /**
     * 处理SavedInstanceState
     */
    protected void handleSavedInstanceState(Bundle savedInstanceState) {
    }

    /**
     * 布局ID
     */
    protected abstract int getLayoutResId();

    /**
     * The target must be non-null; each call replaces the previously stored layout.
     */
    protected void setRefreshing(SwipyRefreshLayout target) {
        refreshLayoutTarget = target;
        refreshLayoutTarget.post(refreshRunnable);
    }

    protected void completeRefresh() {
        // Does nothing if setRefreshing was never called.
        if (refreshLayoutTarget != null) {
            refreshLayoutTarget.removeCallbacks(refreshRunnable);
            refreshLayoutTarget.setRefreshing(false);
        }
    }

    /**
     * 是否开启全屏模式
     */
    protected boolean isStatusBarTranslucent() {
        return false;
    }

    /**
     * 获取状态栏颜色
     */
    protected int getStatusBarColor() {
        return 0;
    }

    /**
     * 初始化UI控件
     */
    protected abstract void initUIComponent();

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) super.findViewById(id);
    }

    /**
     * 处理业务
     */
    protected abstract void processLogic();

    /**
     * 设置监听
     */
    protected abstract void setListener();

    @Subscribe
    public void onBaseMain(BaseActivity baseActivity) {
    }

    /**
     * Posts to the handler instead of showing at once, and never closes the dialog on an outside
     * touch.
     */
    protected void showLoading(final String message, final boolean cancelable) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showLoading(message, cancelable, false);
            }
        });
    }

    /**
     * Any earlier dialog is dismissed before a new one is created, so loadingDialog tracks one
     * dialog at a time; failures while showing are logged and swallowed.
     */
    protected synchronized void showLoading(final String message, final boolean cancelable, final boolean canceledOnTouchOutside) {
        if (isFinishing())
            return;

        try {
            FragmentManager fg = getSupportFragmentManager();
            FragmentTransaction ft = fg.beginTransaction();
            dismissLoading();
            loadingDialog = new LoadingDialog();
            loadingDialog.setCancelable(cancelable);
            loadingDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            loadingDialog.setMessage(message);
            loadingDialog.show(ft, "通用加载");
        } catch (Exception ex) {
            Log.e(TAG, "显示加载对话框失败", ex);
        }
    }

    /**
     * Dismissing with state loss allowed lets this run after the activity has saved its state; the
     * field still points at the old dialog afterwards.
     */
    protected void dismissLoading() {
        try {
            if (loadingDialog != null)
                loadingDialog.dismissAllowingStateLoss();
        } catch (Throwable e) {
            Log.e(TAG, "关闭加载对话框失败", e);
        }
    }

    private List<String> permission;
    private String deniedDesp;
    public OnPermissionCheckedListener listener;
    private boolean isCheckAgain;

    /**
     * The request is stored in fields so the private checkPermission can replay it later from
     * onResume.
     */
    public void checkPermission(String[] permission, String deniedDesp, OnPermissionCheckedListener listener) {
        this.permission = Arrays.asList(permission);
        this.deniedDesp = deniedDesp;
        this.listener = listener;
        checkPermission();
    }

    /**
     * With nothing lacking it calls grant. If permissions are lacking, hasDelayAllPermissions is
     * true and a listener is set, it shows a non-cancelable dialog: OK opens this app's settings
     * page and marks a recheck, Cancel calls denied. In every other lacking case it asks through
     * PermissionsUtils.requestPermissions.
     */
    private void checkPermission() {
        if (permission == null || permission.size() == 0) return;
        String[] permissions = new String[permission.size()];
        for (int i = 0; i < permission.size(); i++)
            permissions[i] = permission.get(i);

        if (PermissionsUtils.lacksPermissions(this, permissions)) {
            if (PermissionsUtils.hasDelayAllPermissions(this, permissions)) {
                if (listener != null) {
                    new AlertDialog.Builder(this)
                            .setTitle("提示")
                            .setMessage(deniedDesp)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.parse("package:" + getPackageName()));
                                    startActivity(intent);
                                    isCheckAgain = true;
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (listener != null)
                                        listener.denied();
                                }
                            })
                            .setCancelable(false)
                            .show();
                } else
                    PermissionsUtils.requestPermissions(this, permissions);
            } else
                PermissionsUtils.requestPermissions(this, permissions);
        } else if (listener != null)
            listener.grant();
    }

    /**
     * Callback for checkPermission: grant runs when nothing is lacking, and denied runs when the
     * user cancels the settings dialog.
     */
    public interface OnPermissionCheckedListener {
        void checked(boolean isChecked);

        void grant();

        void denied();
    }

    protected void showToast(final String message) {
        // Checked when asked, so a screen that shows a message and then finishes still shows it.
        if (isFinishing())
            return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    protected void showLongToast(final String message) {
        // Checked when asked, so a screen that shows a message and then finishes still shows it.
        if (isFinishing())
            return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Both counters go back to 1, so hasNext stays false until setTotalPage raises the total; the
     * refresh layout's direction is reset to TOP.
     */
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

    /**
     * Only reads the counter; addCurrentPage pre-increments it. After resetPageInfo,
     * getNextPageIndex returns 2 and the page stays 1, while addCurrentPage returns 2 and stores
     * it.
     */
    protected int getNextPageIndex() {
        return this.currentPage + 1;
    }

    protected int addCurrentPage(){
        return ++this.currentPage;
    }

    /**
     * With totalPage 3 this is true on pages 1 and 2 and false on page 3.
     */
    protected boolean hasNext() {
        return currentPage < totalPage;
    }

    /**
     * 背景半透明
     * @param bgAlpha 背景透明度 值为0.0~1.0
     */
    public void backgroundAlpha(float bgAlpha){
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        // Only an alpha of exactly 1 clears the dim flag; any other value turns dimming behind the
        // window on.
        if (bgAlpha == 1){
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getWindow().setAttributes(lp);
    }
}
