/*
 * Manages links between the signed-in user and the QQ, WeChat and Weibo accounts, using the codes
 * "1", "2" and "3" in every request and mapping. processLogic masks and shows the phone number and
 * loads the current bindings from the server into bindList, which setBindList renders as label and
 * button text. Tapping a platform button unbinds it if bindList says it is bound. Otherwise it
 * asks UMShareAPI for the platform profile, and infoListener turns that profile into a bind
 * request. After a successful bind or unbind, only the local bindList flag is changed and the
 * screen is redrawn; the list is not fetched again.
 */
package com.tc.sport.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tc.sport.MyApplication;
import com.tc.sport.R;
import com.tc.sport.api.HealthyApiService;
import com.tc.sport.common.BusinessCallback;
import com.tc.sport.common.CallbackAdapter;
import com.tc.sport.common.http.RetrofitUtil;
import com.tc.sport.modle.BaseResponse;
import com.tc.sport.modle.ThreeAccountBaseInfo;
import com.tc.sport.modle.UserInfoBean;
import com.tc.sport.modle.request.BaseRequest;
import com.tc.sport.modle.request.BindThreeAccountRequest;
import com.tc.sport.modle.request.UnbindThreeAccountRequest;
import com.tc.sport.modle.response.ThreeListResponse;
import com.tc.sport.ui.base.BaseActivity;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import retrofit2.Call;

/**
 * 绑定管理
 */
public class BindManageActivity extends BaseActivity {
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvPhone;
    private TextView tvSina;
    private TextView tvWx;
    private TextView tvQQ;
    private Button btnSina;
    private Button btnWx;
    private Button btnQQ;
    private UMShareAPI umShareAPI;
    /**
     * Starts as a freshly built BindList so the click handlers never see null before the server
     * list arrives. It is later replaced by the server's list and then changed in place after each
     * bind or unbind.
     */
    private ThreeListResponse.BindList bindList = new ThreeListResponse.BindList();
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_bing_manage;
    }

    @Override
    protected void initUIComponent() {
        ivBack = findView(R.id.ivBack);
        tvTitle = findView(R.id.tvTitle);
        tvTitle.setText("账号绑定");
        tvPhone = findView(R.id.bind_manage_tvPhone);
        tvSina = findView(R.id.bind_manage_tvSina);
        tvWx = findView(R.id.bind_manage_tvWx);
        tvQQ = findView(R.id.bind_manage_tvQQ);
        btnSina  = findView(R.id.bind_manage_btnSina);
        btnWx  = findView(R.id.bind_manage_btnWx);
        btnQQ  = findView(R.id.bind_manage_btnQQ);
    }

    @Override
    protected void processLogic() {
        // The QQ and WeChat handlers and the result and state forwarding below all use this field,
        // so they depend on processLogic having run.
        umShareAPI = UMShareAPI.get(this);

        UserInfoBean userInfoBean = MyApplication.getAppInstance().getUserInfoBean();
        if (userInfoBean != null
                && !TextUtils.isEmpty(userInfoBean.getPhone())) {
            String phone = userInfoBean.getPhone().trim();
            // Digits 3 to 6 are masked only when there are at least 7 characters, so the indexes
            // stay in range. For example, "12345678901" is shown as "123****8901". A shorter
            // number is shown unmasked.
            if (phone.length() >= 7) {
                char[] chars = phone.toCharArray();
                for (int i=3;i<7;i++) {
                    chars[i] = '*';
                }
                phone = new String(chars);
            }
            tvPhone.setText("手机号 "+phone);
        }

        getThreeList();
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //qq
        btnQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the platform is bound, a tap unbinds it. When it is not bound, a tap starts
                // platform authorization, and the bind request is sent from
                // infoListener.onComplete.
                if (bindList != null
                        && bindList.isBindQQ()) {
                    unbind("1");
                } else {
                    umShareAPI.getPlatformInfo(BindManageActivity.this, SHARE_MEDIA.QQ, infoListener);
                }
            }
        });
        //微信
        btnWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bindList != null
                        && bindList.isBindWeiXin()) {
                    unbind("2");
                } else {
                    umShareAPI.getPlatformInfo(BindManageActivity.this, SHARE_MEDIA.WEIXIN, infoListener);
                }
            }
        });
        //新浪
        btnSina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bindList != null
                        && bindList.isBindWeiBo()) {
                    unbind("3");
                } else {
                    UMShareAPI.get(BindManageActivity.this).getPlatformInfo(BindManageActivity.this, SHARE_MEDIA.SINA, infoListener);
                }
            }
        });
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the activity result to UMShareAPI, which needs it to finish the authorization
        // started by getPlatformInfo and deliver the outcome to infoListener.
        umShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets UMShareAPI keep its in-progress authorization state if the activity is recreated.
        umShareAPI.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
    }

    private void getThreeList() {
        showLoading("加载中...", true);
        BaseRequest baseRequest = new BaseRequest();
        // genValidData must run before getValidData so the request carries its validation data.
        baseRequest.genValidData(this);
        Call<ThreeListResponse> call = RetrofitUtil.getInstance().create(HealthyApiService.class)
                .threeList(baseRequest.getValidData());
        call.enqueue(new CallbackAdapter<ThreeListResponse>(new BusinessCallback<ThreeListResponse>() {
            @Override
            public void onSuccess(ThreeListResponse threeListResponse) {
                // Callbacks arrive after the network call, when the activity may already be
                // closing, so UI updates are skipped in that case.
                if (!isFinishing()) {
                    dismissLoading();
                    // If data or its bind list is missing, the earlier bindList stays in place and
                    // the screen is not redrawn.
                    if (threeListResponse.getData() != null
                            && threeListResponse.getData().getBindList() != null) {
                        bindList = threeListResponse.getData().getBindList();
                        setBindList(bindList);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                if (!isFinishing()) {
                    dismissLoading();
                }
            }

            @Override
            public void onError(Throwable t, String msg) {
                if (!isFinishing()) {
                    dismissLoading();
                }
            }
        }));
    }

    /**
     * Each platform is drawn independently: a bound platform gets the "bound" label and a
     * cancel-binding button, and an unbound one gets the "unbound" label and a bind button.
     */
    private void setBindList(ThreeListResponse.BindList bindList) {
        if (bindList.isBindQQ()){
            tvQQ.setText(getResources().getString(R.string.qq_bind));
            btnQQ.setText(getResources().getString(R.string.cancel_bind));
        } else {
            tvQQ.setText(getResources().getString(R.string.qq_unbind));
            btnQQ.setText(getResources().getString(R.string.bind));
        }
        if (bindList.isBindWeiXin()){
            tvWx.setText(getResources().getString(R.string.wx_bind));
            btnWx.setText(getResources().getString(R.string.cancel_bind));
        } else {
            tvWx.setText(getResources().getString(R.string.wx_unbind));
            btnWx.setText(getResources().getString(R.string.bind));
        }
        if (bindList.isBindWeiBo()){
            tvSina.setText(getResources().getString(R.string.sina_bind));
            btnSina.setText(getResources().getString(R.string.cancel_bind));
        } else {
            tvSina.setText(getResources().getString(R.string.sina_unbind));
            btnSina.setText(getResources().getString(R.string.bind));
        }
    }

    /**
     * type uses the same codes as the click handlers. The request carries both the validation data
     * and the execute data built by genValidData.
     */
    private void unbind(final String type) {
        showLoading("正在操作...", true);
        UnbindThreeAccountRequest unbind = new UnbindThreeAccountRequest();
        unbind.setType(type);
        unbind.genValidData(this);
        Call<BaseResponse> call = RetrofitUtil.getInstance().create(HealthyApiService.class)
                            .unbindThreeAccount(unbind.getValidData(), unbind.getExecuteData());
        call.enqueue(new CallbackAdapter<BaseResponse>(new BusinessCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                if (!isFinishing()) {
                    dismissLoading();
                    // Any code other than "1" or "2" clears the Weibo flag, so only the three
                    // known codes give a correct result.
                    if ("1".equals(type)) {
                        bindList.setBindQQ(0);
                    } else if ("2".equals(type)) {
                        bindList.setBintWeiXin(0);
                    } else {
                        bindList.setBindWeiBo(0);
                    }
                    setBindList(bindList);
                }
            }

            @Override
            public void onFailure(String msg) {
                if (!isFinishing()) {
                    dismissLoading();
                }
            }

            @Override
            public void onError(Throwable t, String msg) {
                if (!isFinishing()) {
                    dismissLoading();
                }
            }
        }));
    }

    /**
     * Of the collected profile, only the type and uid go into the request; avatar, nickname and
     * gender are not sent.
     */
    private void bindThreeAccount(final ThreeAccountBaseInfo accountBaseInfo) {
        BindThreeAccountRequest bind = new BindThreeAccountRequest();
        bind.setType(accountBaseInfo.getType());
        bind.setUid(accountBaseInfo.getUid());
        bind.genValidData(this);
        Call<BaseResponse> call = RetrofitUtil.getInstance().create(HealthyApiService.class)
                .bindThreeAccount(bind.getValidData(), bind.getExecuteData());
        call.enqueue(new CallbackAdapter<BaseResponse>(new BusinessCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                if (!isFinishing()) {
                    dismissLoading();
                    showToast("绑定成功");
                    // Uses the same code-to-flag mapping as unbind, setting the flag to 1. Any
                    // code other than "1" or "2" marks Weibo as bound.
                    if ("1".equals(accountBaseInfo.getType())) {
                        bindList.setBindQQ(1);
                    } else if ("2".equals(accountBaseInfo.getType())) {
                        bindList.setBintWeiXin(1);
                    } else {
                        bindList.setBindWeiBo(1);
                    }
                    setBindList(bindList);
                }
            }

            @Override
            public void onFailure(String msg) {
                // Unlike the list load and unbind, a failed bind shows the server's message to the
                // user.
                if (!isFinishing()) {
                    showToast(msg);
                    dismissLoading();
                }
            }

            @Override
            public void onError(Throwable t, String msg) {
                if (!isFinishing()) {
                    showToast(msg);
                    dismissLoading();
                }
            }
        }));
    }

    /**
     * One listener serves all three platforms, and the platform it receives tells it which type
     * code to use.
     */
    UMAuthListener infoListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            showLoading("正在操作...", true, true);
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            dismissLoading();
            String type;
            // Any platform other than QQ or WEIXIN is treated as Weibo, "3".
            if (platform == SHARE_MEDIA.QQ){
                type = "1";
            } else if (platform == SHARE_MEDIA.WEIXIN) {
                type = "2";
            } else {
                type = "3";
            }

            // Without profile data, no bind request is sent and only a toast is shown.
            if (data == null) {
                showToast("用户基本信息无效");
            } else {
                String uid = data.get("uid");
                String nickName = data.get("name");
                String avatar = data.get("iconurl");
                String gender = data.get("gender");
                // Gender is sent as "1" only for "男". Any other value, including a missing one,
                // becomes "2".
                if ("男".equals(gender)) {
                    gender = "1";
                } else {
                    gender = "2";
                }
                ThreeAccountBaseInfo threeAccountBaseInfo = new ThreeAccountBaseInfo();
                threeAccountBaseInfo.setType(type);
                threeAccountBaseInfo.setUid(uid);
                threeAccountBaseInfo.setAvatar(avatar);
                threeAccountBaseInfo.setNickName(nickName);
                threeAccountBaseInfo.setGender(gender);
                bindThreeAccount(threeAccountBaseInfo);
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
            dismissLoading();
            // Authorization errors show the throwable's message after the spinner from onStart is
            // dismissed.
            showToast("失败："  + throwable.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int action) {
            dismissLoading();
            // Cancelling authorization sends no request; it only removes the spinner and tells the
            // user.
            showToast("取消了");
        }
    };
}
