/*
 * Registers a new account from a phone number, an SMS verification code and a password. It can
 * also bind a third-party account to the new user when the launching intent carries one. getCode
 * checks the phone and requests a code. sendRegister checks all three fields, posts the
 * registration and then branches on accountBaseInfo. Without third-party info it stores the
 * identity, user info and credentials and routes by profile completeness. With third-party info it
 * hands the result to bindThreeAccount, which binds first and then does the same routing.
 * Navigation clears the task, so the registration screens leave the back stack.
 */
package com.tc.sport.ui.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tc.sport.MyApplication;
import com.tc.sport.R;
import com.tc.sport.api.HealthyApiService;
import com.tc.sport.common.BusinessCallback;
import com.tc.sport.common.CallbackAdapter;
import com.tc.sport.common.http.RetrofitUtil;
import com.tc.sport.common.util.JsonUtil;
import com.tc.sport.modle.BaseResponse;
import com.tc.sport.modle.ExecuteData;
import com.tc.sport.modle.RegisterResponse;
import com.tc.sport.modle.ThreeAccountBaseInfo;
import com.tc.sport.modle.request.BindThreeAccountRequest;
import com.tc.sport.modle.request.VCodeRequest;
import com.tc.sport.ui.activity.main.HomeActivity;
import com.tc.sport.ui.activity.other.CommWebActivity;
import com.tc.sport.ui.activity.user.MyInfoActivity;
import com.tc.sport.ui.base.BaseActivity;
import com.tc.sport.ui.widget.NicePhoneEditText;
import com.tc.sport.util.AppHelper;
import com.tc.sport.util.SPHelper;

import java.io.Serializable;

import retrofit2.Call;

public class RegisterActivity extends BaseActivity {

	/**
	 * Intent extra key for the serialized ThreeAccountBaseInfo that getExtraParams reads.
	 */
	public static final String THREE_ACCOUNT_INFO = "three_account_info";

	private ImageView ivBack;
	private TextView tvTitle;
	private View vGap;

	private TextView tvAgreement;
	private NicePhoneEditText edtPhone;
	private EditText edtCode;
	private EditText edtPassword;
	private ImageButton ivbSeePassword;
	private Button btnGetCode;
	private Button btnRegister;

	/**
	 * Non-null only when registration was opened from a third-party sign-in. This decides whether
	 * sendRegister finishes directly or binds first.
	 */
	private ThreeAccountBaseInfo accountBaseInfo;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_register;
	}

	@Override
	protected void initUIComponent() {
		ivBack = findView(R.id.ivBack);
		ivBack.setImageResource(R.drawable.icon_back2);
		tvTitle = findView(R.id.tvTitle);
		tvTitle.setText("注册");
		tvTitle.setTextColor(Color.WHITE);
		vGap = findView(R.id.vGap);
		vGap.setVisibility(View.INVISIBLE);

		tvAgreement = findView(R.id.tvAgreement);

		edtPhone = findView(R.id.register_edtPhone);
		edtCode = findView(R.id.register_edtCode);
		edtPassword = findView(R.id.register_edtPassword);
		ivbSeePassword = findView(R.id.register_ivbSeePassword);
		btnGetCode = findView(R.id.register_btnGetCode);
		btnRegister = findView(R.id.register_btnRegister);
	}

	@Override
	protected void processLogic() {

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

				getCode();
			}
		});

		btnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				sendRegister();
			}
		});

		tvAgreement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(CommWebActivity.buildSelfIntent(
						RegisterActivity.this,
						"http://agreement-host.example/public/user-agreement",
						"用户协议"));
			}
		});

		ivbSeePassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!ivbSeePassword.isSelected()) {
					ivbSeePassword.setSelected(true);
					edtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					ivbSeePassword.setSelected(false);
					edtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}

				edtPassword.postInvalidate();
				CharSequence charSequence = edtPassword.getText();
				if (charSequence instanceof Spannable) {
					Spannable spanText = (Spannable)charSequence;
					Selection.setSelection(spanText, charSequence.length());
				}
			}
		});
	}

	@Override
	protected void getExtraParams() {
		Intent intent = getIntent();
		if (intent != null) {
			Serializable serializable = intent.getSerializableExtra(THREE_ACCOUNT_INFO);
			if (serializable != null && serializable instanceof ThreeAccountBaseInfo) {
				accountBaseInfo = (ThreeAccountBaseInfo)serializable;
			}
		}
	}

	/**
	 * Requests a verification code for the entered phone. An empty or badly formatted number only
	 * shows a toast, and no request is made.
	 */
	private void getCode() {
		String phone = edtPhone.getTextContent().trim();
		if (phone.isEmpty()) {
			showToast("手机号码不能为空");
		} else if (!phone.isEmpty() && !AppHelper.isPhoneNumber(phone)) {
			showToast("手机号码格式不正确");
		} else {
			VCodeRequest codeRequest = new VCodeRequest();
			codeRequest.setPhone(edtPhone.getTextContent().trim());
			codeRequest.genValidData(this);
			// VCodeRequest.genValidData fills the valid-data and execute-data strings that the
			// message-code endpoint receives.
			Call<BaseResponse> call = RetrofitUtil.getInstance().create(HealthyApiService.class).messageCodeAPI(codeRequest.getValidData(), codeRequest.getExecuteData());
			call.enqueue(new CallbackAdapter<>(new BusinessCallback() {
				@Override
				public void onSuccess(BaseResponse data) {
					if (!isFinishing()) {
						dismissLoading();
						showToast("验证码已发送");
					}
				}

				@Override
				public void onFailure(String cause) {
					if (!isFinishing()) {
						dismissLoading();
						showLongToast("请求失败 " + cause);
					}
				}

				@Override
				public void onError(Throwable t, String errorMessage) {
					if (!isFinishing()) {
						dismissLoading();
						showLongToast("请求失败 " + errorMessage);
					}
				}
			}));

			// The dialog is shown just after the call is queued. Each callback dismisses it, with
			// the failure cause appended to a long toast.
			showLoading("获取验证码", false);
		}
	}

	/**
	 * 发送注册信息
	 */
	private void sendRegister() {
		// Checks run in this order, and only the first failure is reported: empty phone, bad phone
		// format, empty code, code shorter than three characters, empty password. For example,
		// phone valid, code "12" and password empty shows only the code-format toast.
		String phoneStr = edtPhone.getTextContent().trim();
		String codeStr = edtCode.getText().toString();
		String passStr = edtPassword.getText().toString();

		if (phoneStr.isEmpty()) {
			showToast("手机号码不能为空");
		} else if (!phoneStr.isEmpty() && !AppHelper.isPhoneNumber(phoneStr)) {
			showToast("手机号码格式不正确");
		} else if (codeStr.isEmpty()) {
			showToast("验证码不能为空");
		} else if (!codeStr.isEmpty() && codeStr.length() < 3) {
			showToast("验证码格式不正确");
		} else if (passStr.isEmpty()) {
			showToast("密码不能为空");
		} else {
			// validData comes from AppHelper. executeData is an ExecuteData holding login_name,
			// password and vcode, serialized to JSON.
			String validData = AppHelper.productValidData(this);
			ExecuteData login = new ExecuteData();
			login.login_name = phoneStr;
			login.password = passStr;
			login.vcode = codeStr;
			String executeData = JsonUtil.java2Json(login);

			Call<RegisterResponse> call = RetrofitUtil.getInstance().create(HealthyApiService.class).registerApi(validData, executeData);
			call.enqueue(new CallbackAdapter<>(new BusinessCallback<RegisterResponse>() {

				@Override
				public void onSuccess(RegisterResponse data) {
					if (!isFinishing()) {
						dismissLoading();
						showToast("注册成功");
						// Without third-party info the flow finishes here. With it,
						// bindThreeAccount takes over and does the saving and navigation.
						if (accountBaseInfo == null) {
							// 跳转到首页或完善个人信息界面
							if(data.getData() != null && data.getData().getUser_identity() != null) {
								MyApplication.getAppInstance().setUserIdent(data.getData().getUser_identity() + "");
								SPHelper.saveLoginType(MyApplication.getAppInstance(),"mobile");
								MyApplication.getAppInstance().setUserInfoBean(data.getData().getData());
							}
							// The phone and password are saved whether or not the response had
							// data. The login screens read these back to pre-fill their fields.
							SPHelper.saveUserName(MyApplication.getAppInstance(),login.login_name);
							SPHelper.savePassword(MyApplication.getAppInstance(),login.password);
							boolean perfect = false;
							// is_perfect must equal "1" to go to HomeActivity. A missing data
							// object, missing user info or any other value leads to MyInfoActivity
							// with back navigation hidden.
							if (data.getData() != null && data.getData().getData() != null && "1".equals(data.getData().getData().getIs_perfect())) {
								perfect = true;
							}

							Intent intent = null;
							if (perfect) {
								intent = new Intent(RegisterActivity.this, HomeActivity.class);
							} else {
								intent = new Intent(RegisterActivity.this, MyInfoActivity.class);
								intent.putExtra("hide_back", true);
							}
							// NEW_TASK together with CLEAR_TASK drops every activity in the task,
							// so Back from the destination cannot reach registration.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(intent);
							RegisterActivity.this.finish();
						} else {
							bindThreeAccount(data.getData(),accountBaseInfo);
						}
					}
				}

				@Override
				public void onFailure(String cause) {
					if (!isFinishing()) {
						dismissLoading();
						showLongToast("注册失败,请重试" + cause);
					}
				}

				@Override
				public void onError(Throwable t, String errorMessage) {
					if (!isFinishing()) {
						dismissLoading();
						showLongToast("注册失败,请重试" + errorMessage);
					}
				}
			}));

			showLoading("正在注册...", true);
		}
	}

	/**
	 * Binds the third-party type and uid to the freshly registered user. Once the bind succeeds it
	 * stores that user and the third-party account and navigates like the plain registration path.
	 * If data is null, the dialog is dismissed and nothing is saved or opened.
	 */
	private void bindThreeAccount(final RegisterResponse.Data data,final ThreeAccountBaseInfo accountBaseInfo) {

		BindThreeAccountRequest bind = new BindThreeAccountRequest();
		bind.setType(accountBaseInfo.getType());
		bind.setUid(accountBaseInfo.getUid());
		// The new identity is stored before genValidData runs, so the bind request is built while
		// the registered user is current.
		if (data != null) MyApplication.getAppInstance().setUserIdent(data.getUser_identity() + "");
		bind.genValidData(this);

		Call<BaseResponse> call = RetrofitUtil.getInstance().create(HealthyApiService.class).bindThreeAccount(bind.getValidData(), bind.getExecuteData());
		call.enqueue(new CallbackAdapter<BaseResponse>(new BusinessCallback<BaseResponse>() {
			@Override
			public void onSuccess(BaseResponse response) {
				dismissLoading();
				if(data != null) {
					MyApplication.getAppInstance().setUserInfoBean(data.getData());
					MyApplication.getAppInstance().setUserIdent(data.getUser_identity() + "");
					// The login type saved here is the third-party type, not "mobile", and the
					// third-party account is persisted through SPHelper.
					SPHelper.saveLoginType(MyApplication.getAppInstance(),accountBaseInfo.getType() + "");
					SPHelper.saveThreeAccount(MyApplication.getAppInstance(),accountBaseInfo);
					boolean perfect = false;
					if (data.getData() != null && "1".equals(data.getData().getIs_perfect())) {
						perfect = true;
					}
					Intent intent = null;
					if (perfect) {
						intent = new Intent(RegisterActivity.this, HomeActivity.class);
					} else {
						intent = new Intent(RegisterActivity.this, MyInfoActivity.class);
						intent.putExtra("hide_back", true);
					}
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					RegisterActivity.this.finish();
				}
			}

			@Override
			public void onFailure(String cause) {
				// Failure and error keep the user on this screen with the message shown. The
				// account is already registered by this point, but nothing is saved locally.
				if (!isFinishing()) {
					showToast(cause);
					dismissLoading();
				}
			}

			@Override
			public void onError(Throwable t, String errorMessage) {
				if (!isFinishing()) {
					showToast(errorMessage);
					dismissLoading();
				}
			}
		}));

	}

}
