/*
 * Links a third-party sign-in to an existing phone-and-password account. getExtraParams takes the
 * third-party profile from the launching intent, and processLogic pre-fills any stored
 * credentials. The login button runs phoneLogin, which checks the input and posts a login request.
 * On success it stores the user in MyApplication and chains into bindThreeAccount. That call's
 * success handler copies the third-party avatar, gender and nickname into the user info, saves the
 * login type and account, and restarts the task at the home screen or the profile screen. The
 * lifecycle overrides forward results, saved state and release to UMShareAPI.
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

import com.tc.sport.MyApplication;
import com.tc.sport.R;
import com.tc.sport.api.HealthyApiService;
import com.tc.sport.common.BusinessCallback;
import com.tc.sport.common.CallbackAdapter;
import com.tc.sport.common.http.RetrofitUtil;
import com.tc.sport.common.util.JsonUtil;
import com.tc.sport.modle.Account;
import com.tc.sport.modle.BaseResponse;
import com.tc.sport.modle.LoginModel;
import com.tc.sport.modle.ThreeAccountBaseInfo;
import com.tc.sport.modle.UserInfoBean;
import com.tc.sport.modle.request.BindThreeAccountRequest;
import com.tc.sport.ui.activity.main.HomeActivity;
import com.tc.sport.ui.activity.user.MyInfoActivity;
import com.tc.sport.ui.base.BaseActivity;
import com.tc.sport.ui.widget.NicePhoneEditText;
import com.tc.sport.util.AppHelper;
import com.tc.sport.util.SPHelper;
import com.umeng.socialize.UMShareAPI;

import java.io.Serializable;

import retrofit2.Call;

/**
 * 第三方登录时 用户已经登录了之前帐号，需要绑定第三方帐号
 */
public class BindLoginActivity extends BaseActivity {

	// 获取返回了第三方登录的帐号信息
	public static final String THREE_ACCOUNT_INFO = "three_account_info";

	private ImageView ivBack;
	private View vGap;
	private NicePhoneEditText edtPhone;
	private EditText edtPassword;
	private ImageButton ivbSeePassword;
	private Button btnLogin;

	/**
	 * Third-party profile from the launching intent. It stays null when the extra is missing or of
	 * another type. bindThreeAccount reads its type, uid, avatar, gender and nickname.
	 */
	private ThreeAccountBaseInfo accountBaseInfo;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_bind_login;
	}

	@Override
	protected void initUIComponent() {
		ivBack = findView(R.id.ivBack);
		ivBack.setImageResource(R.drawable.icon_back2);
		vGap = findView(R.id.vGap);
		vGap.setVisibility(View.INVISIBLE);

		edtPhone = findView(R.id.login_phone_edit);
		edtPassword = findView(R.id.login_pass_edit);
		ivbSeePassword = findView(R.id.login_ivSeePassword);
		btnLogin = findView(R.id.login_btnLogin);
	}

	@Override
	protected void handleSavedInstanceState(Bundle savedInstanceState) {
		super.handleSavedInstanceState(savedInstanceState);
	}

	@Override
	protected void processLogic() {
		SPHelper.setFirstUse(this,false);
		String pwd = SPHelper.getPassword(this);
		String userName = SPHelper.getUserName(this);
		// The fields are filled only when both the stored password and user name are non-empty, so
		// a half-saved pair leaves both empty.
		if (!TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(userName)) {
			edtPhone.setText(userName);
			// Moves the cursor to the end of the pre-filled phone number rather than leaving it at
			// the start.
			edtPhone.setSelection(edtPhone.getText().toString().length());
			edtPassword.setText(pwd);

		}
	}

	@Override
	protected void setListener() {
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The button's selected state records whether the password is shown. Selecting it swaps to
		// HideReturnsTransformationMethod for plain text; deselecting it restores the masked
		// PasswordTransformationMethod.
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
				// Changing the transformation method can move the cursor, so the selection is set
				// back to the end of the text whenever the buffer is a Spannable.
				CharSequence charSequence = edtPassword.getText();
				if (charSequence instanceof Spannable) {
					Spannable spanText = (Spannable)charSequence;
					Selection.setSelection(spanText, charSequence.length());
				}
			}
		});

		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view){
				phoneLogin();
			}
		});
	}

	@Override
	protected void getExtraParams() {
		Intent intent = getIntent();
		if (intent != null) {
			Serializable serializable = intent.getSerializableExtra(THREE_ACCOUNT_INFO);
			// The instanceof test also rejects null, so a missing or foreign extra simply leaves
			// accountBaseInfo unset.
			if (serializable != null && serializable instanceof ThreeAccountBaseInfo) {
				accountBaseInfo = (ThreeAccountBaseInfo)serializable;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// UMShareAPI must see activity results to finish a third-party authorization that returns
		// to this screen.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UMShareAPI.get(this).release();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		UMShareAPI.get(this).onSaveInstanceState(outState);
	}

	/**
	 * Validation only decides whether a request is sent. An empty phone gives one toast and no
	 * request. A valid phone with an empty password gives the password toast and also no request,
	 * because the request branch needs both values non-empty. A non-empty phone that fails
	 * AppHelper.isPhoneNumber gives the format toast.
	 */
	private void phoneLogin() {
		String phoneStr = edtPhone.getTextContent().toString().trim();
		String passStr = edtPassword.getText().toString();
		if (phoneStr.isEmpty()) {
			showToast("手机号码不能为空");
		} else {
			if (passStr.isEmpty()) {
				showToast("密码不能为空");
			}
		}

		if (!phoneStr.isEmpty() && !AppHelper.isPhoneNumber(phoneStr)) {
			showToast("手机号码格式不正确");
		} else if (!phoneStr.isEmpty() && AppHelper.isPhoneNumber(phoneStr) && !passStr.isEmpty()) {

			// The loading dialog is not dismissed on login success. It stays up until the bind
			// call that follows reports back.
			showLoading("正在登录", true);

			// The request carries two strings: validData from AppHelper and the LoginModel
			// serialized to JSON as executeData.
			String validData = AppHelper.productValidData(this);
			LoginModel login = new LoginModel();
			login.setLogin_name(phoneStr);
			login.setPassword(passStr);
			String executeData = JsonUtil.java2Json(login);
			// 登录
			Call<Account> call = RetrofitUtil.getInstance().create(HealthyApiService.class).loginApi(validData, executeData);
			call.enqueue(new CallbackAdapter<>(new BusinessCallback<Account>() {
				@Override
				public void onSuccess(final Account account) {
					// Each callback checks isFinishing so that no toast or state update runs after
					// the user has left this screen.
					if (!isFinishing()) {
						if(account.getData() != null) {
							// The user and identity are stored before the bind request is built,
							// so that request is made with the newly logged-in user in place.
							MyApplication.getAppInstance().setUserInfoBean(account.getData().getUser_info());
							MyApplication.getAppInstance().setUserIdent(account.getData().getUser_identity() + "");
						}
						// 绑定第三方登录账号
						bindThreeAccount(account,accountBaseInfo);
					}
				}

				@Override
				public void onFailure(String cause) {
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

	/**
	 * Sends the third-party type and uid to the bind endpoint. Only after that succeeds does it
	 * commit the merged profile and navigate. On failure or error it shows the message, hides the
	 * loading dialog and stays on this screen.
	 */
	private void bindThreeAccount(final Account account,final ThreeAccountBaseInfo accountBaseInfo) {

		BindThreeAccountRequest bind = new BindThreeAccountRequest();
		bind.setType(accountBaseInfo.getType());
		bind.setUid(accountBaseInfo.getUid());
		bind.genValidData(this);

		Call<BaseResponse> call = RetrofitUtil.getInstance().create(HealthyApiService.class).bindThreeAccount(bind.getValidData(), bind.getExecuteData());
		call.enqueue(new CallbackAdapter<BaseResponse>(new BusinessCallback<BaseResponse>() {
			@Override
			public void onSuccess(BaseResponse data) {
				dismissLoading();
				if(account != null && account.getData() != null) {
					UserInfoBean userInfoBean = account.getData().getUser_info();
					if(userInfoBean != null) {
						// The third-party avatar, gender and nickname overwrite the
						// server-returned values in the user info object before it is stored.
						userInfoBean.setHead_img(accountBaseInfo.getAvatar());
						userInfoBean.setSex(accountBaseInfo.getGender());
						userInfoBean.setNick_name(accountBaseInfo.getNickName());
					}
					MyApplication.getAppInstance().setUserInfoBean(userInfoBean);
					MyApplication.getAppInstance().setUserIdent(account.getData().getUser_identity() + "");
					SPHelper.saveLoginType(MyApplication.getAppInstance(),accountBaseInfo.getType() + "");
					SPHelper.saveThreeAccount(MyApplication.getAppInstance(),accountBaseInfo);
					// The profile counts as complete only when is_perfect is exactly the string
					// "1"; null user info or any other value sends the user to MyInfoActivity.
					boolean perfect = false;
					if (account.getData().getUser_info() != null && "1".equals(account.getData().getUser_info().getIs_perfect())) {
						perfect = true;
					}
					Intent intent = null;
					if (perfect) {
						intent = new Intent(BindLoginActivity.this, HomeActivity.class);
					} else {
						intent = new Intent(BindLoginActivity.this, MyInfoActivity.class);
						intent.putExtra(MyInfoActivity.HIDE_BACK, true);
					}
					// NEW_TASK together with CLEAR_TASK empties the current task, so Back from the
					// destination cannot return to the login screens.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					BindLoginActivity.this.finish();
				}
			}

			@Override
			public void onFailure(String cause) {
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
