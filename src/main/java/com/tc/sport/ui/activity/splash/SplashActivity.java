/*
 * Shows a splash screen for at least three seconds, then opens either the login screen or the home
 * screen. On start, if the app has been used before and a login type is saved, it sends an
 * asynchronous login request while a delayed navigation task waits. A "mobile" login type sends
 * the saved user name and password; any other type uses the stored third-party account. When a
 * response carries data, the callback removes the pending task, stores user details in the
 * application object, and picks home only if the account reports a bound phone. The flag
 * isShowLogin and loginCall are shared between the request callbacks and the delayed task.
 */
package com.tc.sport.ui.activity.splash;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.tc.sport.MyApplication;
import com.tc.sport.R;
import com.tc.sport.api.HealthyApiService;
import com.tc.sport.common.BusinessCallback;
import com.tc.sport.common.CallbackAdapter;
import com.tc.sport.common.http.RetrofitUtil;
import com.tc.sport.common.util.JsonUtil;
import com.tc.sport.modle.Account;
import com.tc.sport.modle.LoginModel;
import com.tc.sport.modle.ThreeAccountBaseInfo;
import com.tc.sport.modle.UserInfoBean;
import com.tc.sport.modle.request.ThreeLoginRequest;
import com.tc.sport.ui.activity.login.AuthorLoginActivity;
import com.tc.sport.ui.activity.main.HomeActivity;
import com.tc.sport.ui.base.BaseActivity;
import com.tc.sport.util.AppHelper;
import com.tc.sport.util.SPHelper;

import retrofit2.Call;

/**
 * 启动类
 */
public class SplashActivity extends BaseActivity {

    private static final String TAG = "SplashActivity";

    /**
     * 正常启动页面停留时间
     */
    private final long NORMAL_TIME = 3000L;
    private Handler handler = new Handler();
    /**
     * Starts true, so the login screen is the default; only a login response whose data has
     * isBindPhone equal to 1 sets it to false.
     */
    private boolean isShowLogin = true;

    /**
     * Set in processLogic before any request is sent, so setDelayedShowUI can measure the whole
     * splash time from this point.
     */
    private long beginTime;

    /**
     * Stays null when no automatic login is attempted.
     */
    private Call<Account> loginCall;

    /**
     * Runs on the main thread once the wait ends, cancelling any login request still in flight so
     * navigation uses whatever isShowLogin holds at that moment.
     */
    Runnable DelayedShowUI = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                if (loginCall != null) {
                    loginCall.cancel();
                }
                if (isShowLogin) {
                    showLogin();
                } else {
                    showHome();
                }
            }
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initUIComponent() {

    }

    @Override
    protected void processLogic() {
        // finish only marks the activity as finishing, so the code below still runs; the
        // isFinishing check in DelayedShowUI then prevents navigation.
        if (!isTaskRoot()) {
            finish();
        }

        boolean isFirstEnter = SPHelper.isFirstUse(this);
        String loginType = SPHelper.getLoginType(this);
        beginTime = System.currentTimeMillis();
        // 以前登录过，仍然是登录状态，才自动登录
        if (!isFirstEnter && !TextUtils.isEmpty(loginType)) {

            // Any other saved type is treated as third-party and needs a stored account; without
            // one, no request is made and the login screen appears after three seconds.
            if ("mobile".equals(loginType)) {
                autoLogin();
            } else if (SPHelper.getThreeAccount(this) != null) {
                threeAutoLogin();
            }

        }

        // Queued whether or not a request was sent, so it also acts as a timeout for a slow login.
        handler.postDelayed(DelayedShowUI, NORMAL_TIME);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void getExtraParams() {

    }

    private void showLogin() {
        Intent intent = new Intent(this, AuthorLoginActivity.class);
        startActivity(intent);
        finish();
    }

    private void showHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Posts only the remaining part of the splash time, e.g. a response 1200 ms after beginTime
     * posts with 1800 ms, while one at 4000 ms posts with 0.
     */
    private void setDelayedShowUI(long beginTime) {
        long now = System.currentTimeMillis();
        long diff = now - beginTime;
        if (diff < NORMAL_TIME) {
            handler.postDelayed(DelayedShowUI, NORMAL_TIME - diff);
        } else {
            handler.postDelayed(DelayedShowUI, 0);
        }
    }


    /**
     * 自动登录
     */
    private void autoLogin() {

        // The body sent with the request is the JSON form of the saved user name and password.
        String validData = AppHelper.productValidData(this);
        LoginModel loginModel = new LoginModel();
        loginModel.setLogin_name(SPHelper.getUserName(this));//手机号
        loginModel.setPassword(SPHelper.getPassword(this));//密码
        String executeData = JsonUtil.java2Json(loginModel);
        loginCall = RetrofitUtil.getInstance().create(HealthyApiService.class).loginApi(validData, executeData);
        loginCall.enqueue(new CallbackAdapter<Account>(new BusinessCallback<Account>() {

            @Override
            public void onSuccess(Account account) {
                // With null data the pending task is left in place and isShowLogin stays true.
                if (account.getData() != null) {
                    handler.removeCallbacks(DelayedShowUI);
                    if (account.getData().getIsBindPhone() == 1) {
                        isShowLogin = false;
                    }

                    // Concatenating with "" turns the user identity into the String the setter
                    // receives.
                    MyApplication.getAppInstance().setUserIdent("" + account.getData().getUser_identity());
                    MyApplication.getAppInstance().setUserInfoBean(account.getData().getUser_info());
                }
                setDelayedShowUI(beginTime);
            }

            @Override
            public void onFailure(String cause) {
                Log.e(TAG, "自动登录失败" + cause);
                // Skips rescheduling once the activity is already closing.
                if (!isFinishing()) {
                    setDelayedShowUI(beginTime);
                }
            }

            @Override
            public void onError(Throwable ex, String errorMessage) {
                Log.e(TAG, "自动登录失败", ex);
                if (!isFinishing()) {
                    setDelayedShowUI(beginTime);
                }
            }
        }));

    }

    private void threeAutoLogin() {
        ThreeLoginRequest request = new ThreeLoginRequest();
        // processLogic calls this method only after getThreeAccount returned a non-null account.
        final ThreeAccountBaseInfo accountBaseInfo = SPHelper.getThreeAccount(this);
        request.setOpenId(accountBaseInfo.getUid());
        request.setType(SPHelper.getLoginType(this));
        request.genValidData(this);
        loginCall = RetrofitUtil.getInstance().create(HealthyApiService.class).threeLoginApi(request.getValidData(), request.getExecuteData());
        loginCall.enqueue(new CallbackAdapter<Account>(new BusinessCallback<Account>() {
            @Override
            public void onSuccess(Account account) {
                if (account.getData() != null) {
                    handler.removeCallbacks(DelayedShowUI);
                    UserInfoBean userInfo = account.getData().getUser_info();
                    if (userInfo != null) {
                        // The profile returned by the server is overwritten with the name, avatar
                        // and gender saved from the third-party account.
                        userInfo.setNick_name(accountBaseInfo.getNickName());
                        userInfo.setHead_img(accountBaseInfo.getAvatar());
                        userInfo.setSex(accountBaseInfo.getGender());
                    }
                    // Without a bound phone, nothing is stored and isShowLogin stays true, so the
                    // login screen follows.
                    if (account.getData().getIsBindPhone() == 1) {

                        isShowLogin = false;
                        MyApplication.getAppInstance().setUserInfoBean(userInfo);
                        MyApplication.getAppInstance().setUserIdent("" + account.getData().getUser_identity());
                        // 保存第三方账户
                        SPHelper.saveLoginType(MyApplication.getAppInstance(), accountBaseInfo.getType());
                        SPHelper.saveThreeAccount(MyApplication.getAppInstance(), accountBaseInfo);
                    }
                }
                setDelayedShowUI(beginTime);
            }

            @Override
            public void onFailure(String cause) {
                Log.e(TAG, "第三方自动登录失败" + cause);
                if (!isFinishing()) {
                    setDelayedShowUI(beginTime);
                }
            }

            @Override
            public void onError(Throwable ex, String errorMessage) {
                Log.e(TAG, "第三方自动登录失败", ex);
                if (!isFinishing()) {
                    setDelayedShowUI(beginTime);
                }
            }
        }));
    }


}
