/*
 * Reads the expert id from the Intent, sends it in an ExpertBookRequest to
 * sportRecoverExpertListApi and fills the name, introduction and avatar views from the reply.
 * processLogic needs both the id from getExtraParams and the views from initUIComponent. The
 * loading dialog opens before the call is queued and is closed by whichever callback runs, unless
 * the activity is already finishing.
 */
package com.tc.sport.ui.activity.other;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tc.sport.R;
import com.tc.sport.api.HealthyApiService;
import com.tc.sport.common.BusinessCallback;
import com.tc.sport.common.CallbackAdapter;
import com.tc.sport.common.http.RetrofitUtil;
import com.tc.sport.modle.ExpertListResponse;
import com.tc.sport.modle.request.ExpertBookRequest;
import com.tc.sport.ui.base.BaseActivity;

import java.util.List;

import retrofit2.Call;

/**
 * 专家详情: the expert named by the expert_id extra. The expert list call, given an expert_id,
 * answers with that expert alone.
 */
public class ExpertDetailActivity extends BaseActivity {

    /**
     * Callers must put the expert id under this key; getExtraParams reads only this extra.
     */
    public final static String EXPERT_ID = "expert_id";

    private String expertId;
    private ImageView ivAvatar;
    /**
     * Filled only from the reply; they stay as the layout defines them until then.
     */
    private TextView tvName, tvIntro;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_expert_detail;
    }

    @Override
    protected void getExtraParams() {
        expertId = getIntent().getStringExtra(EXPERT_ID);
    }

    @Override
    protected void initUIComponent() {
        Toolbar toolbar = findView(R.id.toolbar);
        ImageView ivBack = (ImageView) toolbar.findViewById(R.id.ivBack);
        ivBack.setImageResource(R.drawable.chronic_disease_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) toolbar.findViewById(R.id.tvTitle)).setText("专家详情");
        ivAvatar = findView(R.id.expert_detail_ivAvatar);
        tvName = findView(R.id.expert_detail_tvName);
        tvIntro = findView(R.id.expert_detail_tvIntro);
    }

    @Override
    protected void processLogic() {
        ExpertBookRequest request = new ExpertBookRequest();
        // A missing extra leaves expertId null, and it is passed to the request unchanged.
        request.setExpertId(expertId);
        request.genValidData(this);
        Call<ExpertListResponse> call = RetrofitUtil.getInstance().create(HealthyApiService.class)
                .sportRecoverExpertListApi(request.getValidData(), request.getExecuteData());
        // Shown after the call is built but before it is queued, so a reply cannot arrive before
        // the dialog is up.
        showLoading("加载中", true);
        call.enqueue(new CallbackAdapter<>(new BusinessCallback<ExpertListResponse>() {
            @Override
            public void onSuccess(ExpertListResponse data) {
                // All three callbacks do nothing once the activity is finishing.
                if (!isFinishing()) {
                    dismissLoading();
                    List<ExpertListResponse.DataBean.ExpertListBean> experts =
                            data.getData() == null ? null : data.getData().getExpert_list();
                    // No data, a null list and an empty list all give the same not-found toast and
                    // leave the views empty.
                    if (experts == null || experts.isEmpty()) {
                        showToast("没有找到该专家");
                        return;
                    }
                    // Only the first entry is shown; any others are ignored.
                    ExpertListResponse.DataBean.ExpertListBean expert = experts.get(0);
                    tvName.setText(expert.getUser_name());
                    tvIntro.setText(expert.getIntroduce());
                    // Concatenation makes the argument a String, so a null head_pic is passed as
                    // the text "null"; both the placeholder and the error image are the default
                    // user icon.
                    Glide.with(ExpertDetailActivity.this).load(expert.getHead_pic() + "")
                            .placeholder(R.drawable.icon_default_user)
                            .error(R.drawable.icon_default_user).dontAnimate().into(ivAvatar);
                }
            }

            @Override
            public void onFailure(String cause) {
                if (!isFinishing()) {
                    dismissLoading();
                    // Failures and errors both show the server's text after the same prefix.
                    showToast("操作失败 " + cause);
                }
            }

            @Override
            public void onError(Throwable t, String errorMessage) {
                if (!isFinishing()) {
                    dismissLoading();
                    showToast("操作失败 " + errorMessage);
                }
            }
        }));
    }

    @Override
    protected void setListener() {
    }
}
