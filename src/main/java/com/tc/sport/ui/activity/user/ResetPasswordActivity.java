/*
 * Lets the user change their password by entering the old one and the new one twice. setListener
 * checks the three trimmed fields in order and stops at the first problem with a toast. Only after
 * all checks pass does resetPassword send the change request, with a loading dialog shown. On
 * success, the new password is stored locally and the screen closes one second later. On failure,
 * the server's cause or error message appears in a long toast.
 */
package com.tc.sport.ui.activity.user;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tc.sport.MyApplication;
import com.tc.sport.R;
import com.tc.sport.api.HealthyApiService;
import com.tc.sport.common.BusinessCallback;
import com.tc.sport.common.CallbackAdapter;
import com.tc.sport.common.http.RetrofitUtil;
import com.tc.sport.modle.BaseResponse;
import com.tc.sport.modle.request.ModifyPasswordRequest;
import com.tc.sport.ui.base.BaseActivity;
import com.tc.sport.util.SPHelper;

import retrofit2.Call;

/**
 * 重设密码页面
 */

public class ResetPasswordActivity extends BaseActivity {

    private ImageView ivBack;
    private TextView tvTitle;
    private EditText edtOldPassword, edtPassword, edtPassWordVerify;
    private Button btnModify;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_reset_password;
    }

    @Override
    protected void initUIComponent() {

    }

    @Override
    protected void processLogic() {
        // Views are looked up here rather than in initUIComponent. setListener dereferences ivBack
        // and btnModify, so it relies on this method having run first.
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("修改密码");
        edtOldPassword = (EditText) findViewById(R.id.reset_password_edtOldPassword);
        edtPassword = (EditText) findViewById(R.id.reset_password_edtPassword);
        edtPassWordVerify = (EditText) findViewById(R.id.reset_password_edtPasswordVerify);
        btnModify = (Button) findViewById(R.id.forget_password_btnModify);

    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All inputs are trimmed, so spaces at either end never count as part of a
                // password: " abc " is handled as "abc".
                String oldPassword = edtOldPassword.getText().toString().trim();
                String password = edtPassword.getText().toString().trim();
                String passwordVerify = edtPassWordVerify.getText().toString().trim();

                if (TextUtils.isEmpty(oldPassword)) {
                    showToast("请输入原密码");
                    return;
                }
                // If either new-password field is empty, validation stops here before any
                // comparison is made.
                if (TextUtils.isEmpty(password) || TextUtils.isEmpty(passwordVerify)) {
                    showToast("请输入新密码");
                    return;
                } else {
                    if (!password.equals(passwordVerify)) {
                        showToast("两次密码输入不一致");
                        return;
                    } else {
                        // At this point password and passwordVerify are equal, so comparing
                        // against either gives the same result. For example, old "abc" with "abc"
                        // entered twice as the new password is rejected.
                        if (oldPassword.equals(passwordVerify)) {
                            showToast("新密码不能和旧密码相同");
                            return;
                        }
                    }
                }
                resetPassword(oldPassword, password, passwordVerify);
            }
        });

    }

    @Override
    protected void getExtraParams() {

    }

    /**
     * Builds a ModifyPasswordRequest from the three values, lets genValidData fill its valid data
     * using this activity, and enqueues the call. password is final because the success callback
     * stores it.
     */
    private void resetPassword(String oldPassword, final String password, String passwordVerify) {

        ModifyPasswordRequest resetPassword = new ModifyPasswordRequest();
        resetPassword.setOldPassword(oldPassword);
        resetPassword.setPassword(password);
        resetPassword.setPasswordVerify(passwordVerify);
        resetPassword.genValidData(this);
        Call<BaseResponse> call = RetrofitUtil.getInstance().create(HealthyApiService.class)
                .modifyPasswordApi(resetPassword.getValidData(), resetPassword.getExecuteData());
        call.enqueue(new CallbackAdapter<BaseResponse>(new BusinessCallback<BaseResponse>() {

            @Override
            public void onSuccess(BaseResponse data) {
                if (!isFinishing()) {
                    dismissLoading();
                    showToast("修改成功");
                    // Keeps the locally saved password equal to the one the server just accepted.
                    SPHelper.savePassword(MyApplication.getAppInstance(), password);
                    // The one-second delay keeps the success toast visible before the screen
                    // closes. isFinishing is checked again because the user may leave during the
                    // wait.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                ResetPasswordActivity.this.finish();
                            }
                        }
                    }, 1000);
                }
            }

            @Override
            public void onFailure(String cause) {
                if (!isFinishing()) {
                    dismissLoading();
                    // A long toast keeps the server's cause, appended after the failure prefix, on
                    // screen long enough to read.
                    showLongToast("失败 " + cause);
                }
            }

            @Override
            public void onError(Throwable t, String errorMessage) {
                if (!isFinishing()) {
                    dismissLoading();
                    showLongToast("失败 " + errorMessage);
                }
            }
        }));

        // The dialog is shown after enqueue because Retrofit on Android delivers callbacks on the
        // main thread. No callback can therefore run, or dismiss the dialog, before this method
        // returns.
        showLoading("正在操作...", true);

    }

}
