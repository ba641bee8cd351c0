/*
 * Login screen offering phone-and-password login and third-party login through UMShareAPI for
 * SHARE_MEDIA.QQ, WEIXIN and SINA. Phone login validates the fields in phoneLogin and posts them
 * to loginApi. Third-party login first fetches platform user info with getPlatformInfo; the result
 * arrives in infoListener, which maps it to a ThreeAccountBaseInfo and hands it to threeLogin. A
 * successful login stores the user in MyApplication and SPHelper and opens HomeActivity, while a
 * third-party account without a bound phone goes to BindActivity. The activity forwards
 * onActivityResult and onSaveInstanceState to umShareAPI and releases it on destroy.
 */
package com.tc.sport.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.tc.sport.ui.activity.main.HomeActivity;
import com.tc.sport.ui.activity.other.ForgetPasswordActivity;
import com.tc.sport.ui.base.BaseActivity;
import com.tc.sport.ui.widget.NicePhoneEditText;
import com.tc.sport.util.AppHelper;
import com.tc.sport.util.SPHelper;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import retrofit2.Call;

public class AuthorLoginActivity extends BaseActivity {

    private View rootView; // 根view
    private NicePhoneEditText edtPhone;
    private EditText edtPassword;
    private ImageButton ivbSeePassword; // 密码可见
    private Button btnLogin;
    private TextView tvForgetPassword, tvRegister;

    private ImageView ivQQlogin, ivWxLogin, ivWbLogin;
    /**
     * This field is assigned in processLogic. The click handlers and the lifecycle forwards below
     * all use this instance, so it must be set before any of them run.
     */
    private UMShareAPI umShareAPI;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login;
    }

    @Override
    protected boolean isStatusBarTranslucent() {
        return true;
    }

    @Override
    protected void initUIComponent() {
        rootView = findView(R.id.rootView);
        edtPhone = findView(R.id.login_phone_edit);
        edtPassword = findView(R.id.login_pass_edit);
        ivbSeePassword = findView(R.id.login_ivSeePassword);
        btnLogin = findView(R.id.login_btnLogin);
        tvForgetPassword = findView(R.id.tv_forget_pwd);
        tvRegister = findView(R.id.tv_rigister);
        ivQQlogin = (ImageView) findViewById(R.id.ivQQLogin);
        ivWxLogin = (ImageView) findViewById(R.id.ivWxLogin);
        ivWbLogin = (ImageView) findViewById(R.id.ivWbLogin);
    }

    @Override
    protected void handleSavedInstanceState(Bundle savedInstanceState) {
        super.handleSavedInstanceState(savedInstanceState);
    }

    @Override
    protected void processLogic() {
        // Opening this screen clears the first-use flag in SPHelper.
        SPHelper.setFirstUse(this, false);
        String pwd = SPHelper.getPassword(this);
        String userName = SPHelper.getUserName(this);
        // Fields are prefilled only when both saved values are non-empty, and the cursor is then
        // moved to the end of the phone number.
        if (!TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(userName)) {
            edtPhone.setText(userName);
            edtPhone.setSelection(edtPhone.getText().toString().length());
            edtPassword.setText(pwd);
        }
        umShareAPI = UMShareAPI.get(this);
    }

    @Override
    protected void setListener() {
        ivbSeePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's selected state doubles as the visibility flag. Unselected means the
                // password is masked, so a click shows it and selects the button, and the next
                // click reverses both.
                if (!ivbSeePassword.isSelected()) {
                    ivbSeePassword.setSelected(true);
                    edtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());// 显示密码
                } else {
                    ivbSeePassword.setSelected(false);
                    edtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());// 隐藏密码
                }
                edtPassword.postInvalidate();
                // 切换后将EditText光标置于末尾
                CharSequence charSequence = edtPassword.getText();
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneLogin();
            }
        });

        tvForgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AuthorLoginActivity.this, ForgetPasswordActivity.class);
                startActivity(intent);
            }
        });

        tvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AuthorLoginActivity.this, RegisterActivity.class);
                startActivity(intent);
            }
        });

        ivQQlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All three buttons share infoListener and differ only in the SHARE_MEDIA value,
                // which onComplete turns into the login type.
                umShareAPI.getPlatformInfo(AuthorLoginActivity.this, SHARE_MEDIA.QQ, infoListener);
            }
        });

        ivWxLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                umShareAPI.getPlatformInfo(AuthorLoginActivity.this, SHARE_MEDIA.WEIXIN, infoListener);
            }
        });

        ivWbLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                umShareAPI.getPlatformInfo(AuthorLoginActivity.this, SHARE_MEDIA.SINA, infoListener);
            }
        });
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets UMShareAPI complete the authorization started by
        // getPlatformInfo, which then reports back to infoListener.
        umShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This clears any loading dialog still shown when the screen returns to the foreground,
        // such as the one opened by infoListener.onStart.
        dismissLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This lets UMShareAPI keep its own state across recreation of this activity.
        umShareAPI.onSaveInstanceState(outState);
    }

    /**
     * The listener is created at construction, so it exists before any click. onStart shows the
     * loading dialog, and each of onComplete, onError and onCancel dismisses it.
     */
    UMAuthListener infoListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            showLoading("正在拉取授权", true);
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> data) {
            dismissLoading();
            String type;
            // The platform maps to the server login type: QQ gives "1", WEIXIN gives "2", and any
            // other platform gives "3", which here can only be SINA.
            if (platform == SHARE_MEDIA.QQ) {
                type = "1";
            } else if (platform == SHARE_MEDIA.WEIXIN) {
                type = "2";
            } else {
                type = "3";
            }

            // Without user info there is nothing to send, so the flow stops with a toast after the
            // dialog is already dismissed.
            if (data == null) {
                showToast("用户基本信息无效");
                return;
            }
            String uid = data.get("uid");
            String nickName = data.get("name");
            String avatar = data.get("iconurl");
            String gender = data.get("gender");
            // Only the exact value "男" maps to "1". Anything else, including a missing gender,
            // becomes "2".
            if ("男".equals(gender)) {
                gender = "1";
            } else {
                gender = "2";
            }

            ThreeAccountBaseInfo threeAccount = new ThreeAccountBaseInfo();
            threeAccount.setType(type);
            threeAccount.setUid(uid);
            threeAccount.setAvatar(avatar);
            threeAccount.setNickName(nickName);
            threeAccount.setGender(gender);
            threeLogin(threeAccount);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            dismissLoading();
            // Errors and cancellation show a long Toast directly instead of using showToast. The
            // error toast includes the throwable's message.
            Toast.makeText(AuthorLoginActivity.this, "失败：" + throwable.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            dismissLoading();
            Toast.makeText(AuthorLoginActivity.this, "取消了", Toast.LENGTH_LONG).show();
        }
    };

    private void phoneLogin() {
        // The phone text is trimmed, but the password is used exactly as typed.
        String phoneStr = edtPhone.getTextContent().toString().trim();
        String passStr = edtPassword.getText().toString();

        // The empty checks and the format check are independent. An empty phone shows only the
        // empty-phone toast, but a malformed phone with an empty password shows the empty-password
        // toast and then the format toast.
        if (phoneStr.isEmpty()) {
            showToast("手机号码不能为空");
        } else if (passStr.isEmpty()) {
            showToast("密码不能为空");
        }

        if (!phoneStr.isEmpty() && !AppHelper.isPhoneNumber(phoneStr)) {
            showToast("手机号码格式不正确");
        } else if (!phoneStr.isEmpty() && AppHelper.isPhoneNumber(phoneStr) && !passStr.isEmpty()) {
            showLoading("正在登录", true);
            // Validation data comes from AppHelper, and JsonUtil serializes the credentials into
            // the execute data; these are the two arguments loginApi takes.
            String validData = AppHelper.productValidData(this);
            final LoginModel login = new LoginModel();
            login.setLogin_name(phoneStr);
            login.setPassword(passStr);
            String executeData = JsonUtil.java2Json(login);

            HealthyApiService service = RetrofitUtil.getInstance().create(HealthyApiService.class);
            Call<Account> call = service.loginApi(validData, executeData);
            call.enqueue(new CallbackAdapter<Account>(new BusinessCallback<Account>() {
                @Override
                public void onSuccess(Account account) {
                    if (isFinishing()) {
                        return;
                    }
                    dismissLoading();
                    // The user and credentials are stored only when the response carries data, but
                    // HomeActivity is opened either way. The saved name and password are what
                    // processLogic prefills on the next visit.
                    if (account.getData() != null) {
                        MyApplication.getAppInstance().setUserInfoBean(account.getData().getUser_info());
                        MyApplication.getAppInstance().setUserIdent(account.getData().getUser_identity() + "");
                        // login is final, so this callback reads the same phone and password that
                        // were sent.
                        SPHelper.saveUserName(MyApplication.getAppInstance(), login.getLogin_name());
                        SPHelper.savePassword(MyApplication.getAppInstance(), login.getPassword());
                        SPHelper.saveLoginType(MyApplication.getAppInstance(), "mobile");
                    }
                    Intent intent = new Intent(AuthorLoginActivity.this, HomeActivity.class);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onFailure(String cause) {
                    if (isFinishing()) {
                        return;
                    }
                    showToast(cause);
                    dismissLoading();
                }

                @Override
                public void onError(Throwable t, String errorMessage) {
                    if (isFinishing()) {
                        return;
                    }
                    showToast(errorMessage);
                    dismissLoading();
                }
            }));
        }
    }

    /**
     * Only the login type and the platform uid are sent. The nickname, avatar and gender from the
     * platform are applied locally to the returned user info afterward.
     */
    private void threeLogin(final ThreeAccountBaseInfo accountBaseInfo) {
        showLoading("正在登录", true);
        ThreeLoginRequest loginRequest = new ThreeLoginRequest();
        loginRequest.setType(accountBaseInfo.getType());
        loginRequest.setOpenId(accountBaseInfo.getUid());
        loginRequest.genValidData(this);

        HealthyApiService service = RetrofitUtil.getInstance().create(HealthyApiService.class);
        Call<Account> call = service.threeLoginApi(loginRequest.getValidData(), loginRequest.getExecuteData());
        call.enqueue(new CallbackAdapter<Account>(new BusinessCallback<Account>() {
            @Override
            public void onSuccess(Account account) {
                if (isFinishing()) {
                    return;
                }
                dismissLoading();
                // If the response has no data, the dialog is dismissed and nothing else happens.
                if (account.getData() != null) {
                    UserInfoBean userInfo = account.getData().getUser_info();
                    if (userInfo != null) {
                        // Platform profile values overwrite the server's nickname, avatar and sex
                        // before the user is stored.
                        userInfo.setNick_name(accountBaseInfo.getNickName());
                        userInfo.setHead_img(accountBaseInfo.getAvatar());
                        userInfo.setSex(accountBaseInfo.getGender());
                    }

                    // A getIsBindPhone() value of 1 means the account is complete: the user, login
                    // type and third-party info are saved and HomeActivity replaces this screen.
                    // Any other value opens BindActivity with the account info, and this screen
                    // stays on the back stack.
                    if (account.getData().getIsBindPhone() == 1) {
                        MyApplication.getAppInstance().setUserInfoBean(userInfo);
                        MyApplication.getAppInstance().setUserIdent(account.getData().getUser_identity() + "");
                        // The login type saved here is the same "1", "2" or "3" as the request
                        // type, whereas phone login saves "mobile".
                        SPHelper.saveLoginType(MyApplication.getAppInstance(), accountBaseInfo.getType() + "");
                        SPHelper.saveThreeAccount(MyApplication.getAppInstance(), accountBaseInfo);
                        Intent intent = new Intent(AuthorLoginActivity.this, HomeActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(AuthorLoginActivity.this, BindActivity.class);
                        // The account travels as a Serializable extra under
                        // BindActivity.THREE_ACCOUNT_INFO, which BindActivity reads back in
                        // getExtraParams.
                        intent.putExtra(BindActivity.THREE_ACCOUNT_INFO, accountBaseInfo);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onFailure(String cause) {
                if (isFinishing()) {
                    return;
                }
                dismissLoading();
                showToast("登录失败 " + cause);
            }

            @Override
            public void onError(Throwable t, String errorMessage) {
                if (isFinishing()) {
                    return;
                }
                dismissLoading();
                showToast("登录失败 " + errorMessage);
            }
        }));
    }

}
