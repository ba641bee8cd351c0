/*
 * Lets a user reset a forgotten password in two steps: request a verification code for a phone
 * number, then submit the phone, the code and the new password twice. The get-code button is
 * disabled while the request runs and through a Handler-driven countdown of one tick per second,
 * then re-enabled; a failed request re-enables it at once. Both buttons validate input locally
 * first and show a toast for the first problem found. A successful reset closes the screen, and
 * the finish override drops any pending countdown tick.
 */
package com.tc.sport.ui.activity.other;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tc.sport.R;
import com.tc.sport.api.HealthyApiService;
import com.tc.sport.common.BusinessCallback;
import com.tc.sport.common.CallbackAdapter;
import com.tc.sport.common.http.RetrofitUtil;
import com.tc.sport.common.util.CommonUtil;
import com.tc.sport.modle.BaseResponse;
import com.tc.sport.modle.request.ResetPasswordRequest;
import com.tc.sport.modle.request.VCodeRequest;
import com.tc.sport.ui.base.BaseActivity;
import com.tc.sport.ui.widget.NicePhoneEditText;

import retrofit2.Call;

public class ForgetPasswordActivity extends BaseActivity {

    private ImageView ivBack;
    private TextView tvTitle;
    private NicePhoneEditText edtPhone;
    private EditText edtCode;
    private EditText edtPassword;
    private EditText edtPassWordVerify;
    private Button btnGetCode;
    private Button btnModify;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected void initUIComponent() {

    }

    @Override
    protected void processLogic() {
        // Views are looked up here rather than in initUIComponent; setListener dereferences each
        // of them, so they must be assigned before it runs.
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("重设密码");

        edtPhone = (NicePhoneEditText) findViewById(R.id.forget_password_edtPhone);
        edtCode = (EditText) findViewById(R.id.forget_password_edtCode);
        edtPassword = (EditText) findViewById(R.id.forget_password_edtPassword);
        edtPassWordVerify = (EditText) findViewById(R.id.forget_password_edtPasswordVerify);
        btnGetCode = (Button) findViewById(R.id.forget_password_btnGetCode);
        btnModify = (Button) findViewById(R.id.forget_password_btnModify);

    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = edtPhone.getTextContent().trim();
                // An empty phone is rejected first, then the format is checked with
                // CommonUtil.isPhoneNumber; only a passing number disables the button and sends
                // the request.
                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入手机号码");
                } else if (!CommonUtil.isPhoneNumber(phone)) {
                    showToast("手机号码不正确");
                } else {
                    // The button is disabled before the request so repeated taps cannot send
                    // several codes. It is re-enabled when the countdown ends or when the request
                    // fails.
                    btnGetCode.setPressed(true);
                    btnGetCode.setEnabled(false);
                    getCode(phone);
                }
            }
        });

        btnModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = edtPhone.getTextContent().trim();
                String code = edtCode.getText().toString().trim();
                String pwd1 = edtPassword.getText().toString().trim();
                String pwd2 = edtPassWordVerify.getText().toString().trim();
                // Checks stop at the first problem: empty phone, empty code, either password
                // empty, then mismatch. Both passwords are trimmed first, so " abc" and "abc "
                // count as equal.
                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入手机号码");
                } else if (TextUtils.isEmpty(code)) {
                    showToast("请输入验证码");
                } else if (TextUtils.isEmpty(pwd1) || TextUtils.isEmpty(pwd2)) {
                    showToast("请输入新密码");
                } else if (!pwd1.equals(pwd2)) {
                    showToast("两次密码输入不一致");
                } else {
                    resetPassword(phone, code, pwd1, pwd2);
                }
            }
        });

    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    public void finish() {
        // Removes a pending countdown tick so the runnable stops reposting itself and changing the
        // button once the activity is closing; a successful reset also reaches this through
        // finish().
        countdownHandler.removeCallbacks(countdownRunnable);
        super.finish();
    }


    /**
     * 获取验证码
     *
     * @param phone 手机号
     */
    private void getCode(String phone) {
        VCodeRequest codeRequest = new VCodeRequest();
        codeRequest.setPhone(phone);
        codeRequest.setFrom("3");
        codeRequest.genValidData(this);

        Call<BaseResponse> call = RetrofitUtil.getInstance().create(HealthyApiService.class).messageCodeAPI(codeRequest.getValidData(), codeRequest.getExecuteData());
        call.enqueue(new CallbackAdapter<>(new BusinessCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                if (!isFinishing()) {
                    dismissLoading();
                    showToast("验证码已发送");
                    // The countdown starts only after a successful send, and the button stays
                    // disabled until it ends.
                    countdownHandler.post(countdownRunnable);
                }
            }

            @Override
            public void onFailure(String cause) {
                if (!isFinishing()) {
                    dismissLoading();
                    showLongToast("请求失败 " + cause);
                    btnGetCode.setPressed(false);
                    btnGetCode.setEnabled(true);
                }
            }

            @Override
            public void onError(Throwable t, String errorMessage) {
                if (!isFinishing()) {
                    dismissLoading();
                    showLongToast("请求失败 " + errorMessage);
                    btnGetCode.setPressed(false);
                    btnGetCode.setEnabled(true);
                }
            }
        }));

        // The loading dialog is shown after enqueue; each callback dismisses it unless the
        // activity is finishing.
        showLoading("获取验证码", true);
    }


    /**
     * A Handler created with no Looper argument is bound to the thread that builds the activity;
     * it runs countdownRunnable on that thread.
     */
    private Handler countdownHandler = new Handler();
    /**
     * Counts the seconds left; it is shared with countdownRunnable and reset to 60 when the
     * countdown ends, so the next request starts again from 60.
     */
    private int countdown = 60;
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // For example, the first run shows 60 and sets 59, and a run follows every 1000 ms.
            // The run that shows 1 sets 0, and the next run, about 60 s after the start, shows the
            // resend text, resets to 60 and re-enables the button without posting again.
            if (countdown <= 0) {
                btnGetCode.setText("重新发送");
                countdownHandler.removeCallbacks(this);
                countdown = 60;
                btnGetCode.setEnabled(true);
            } else {
                btnGetCode.setText(String.valueOf(countdown));
                countdown--;
                countdownHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * 重设密码
     *
     * @param phone          手机号码
     * @param vCode          验证码
     * @param password       新密码
     * @param passwordVerify 确认新密码
     */
    private void resetPassword(String phone, String vCode, String password, String passwordVerify) {
        // Sends both passwords; the click handler has already checked that they are non-empty and
        // equal.
        ResetPasswordRequest resetPassword = new ResetPasswordRequest();
        resetPassword.setPhone(phone);
        resetPassword.setvCode(vCode);
        resetPassword.setPassword(password);
        resetPassword.setPasswordVerify(passwordVerify);
        resetPassword.genValidData(this);

        Call<BaseResponse> call = RetrofitUtil.getInstance().create(HealthyApiService.class).resetPasswordApi(resetPassword.getValidData(), resetPassword.getExecuteData());
        call.enqueue(new CallbackAdapter<>(new BusinessCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                if (!isFinishing()) {
                    dismissLoading();
                    showToast("修改成功");
                    // finish() here also clears any running countdown through the override above.
                    finish();
                }
            }

            @Override
            public void onFailure(String cause) {
                // On failure the screen stays open with its inputs, so the user can correct them
                // and submit again.
                if (!isFinishing()) {
                    dismissLoading();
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

        showLoading("正在操作...", true);
    }
}
