/*
 * Builds the toolbar and commits an empty TestFragment in initUIComponent, then in processLogic
 * requests the assessment with base_id "1". The reply's tags are scanned in order. The first tag
 * that carries config items sets the title and is handed to the form with its tag id. Because the
 * fragment object is made before the request is sent, it is always there when the reply arrives.
 */
package com.tc.sport.ui.activity.manage;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tc.sport.R;
import com.tc.sport.api.HealthyApiService;
import com.tc.sport.common.BusinessCallback;
import com.tc.sport.common.CallbackAdapter;
import com.tc.sport.common.http.RetrofitUtil;
import com.tc.sport.modle.BodyCheckRequest;
import com.tc.sport.modle.BodyCheckResponse;
import com.tc.sport.ui.base.BaseActivity;
import com.tc.sport.ui.fragment.TestFragment;

import java.util.List;

import retrofit2.Call;

/**
 * Hosts the body-check form (TestFragment): loads the body-check assessment (base_id "1") and
 * hands the form the first tag that has config items, with its tag id.
 */
public class BodyCheckActivity extends BaseActivity {

    private TextView tvTitle;
    /**
     * Kept so the reply handler can pass the loaded items to the same form instance that was
     * committed.
     */
    private TestFragment testFragment;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_body_check;
    }

    @Override
    protected void initUIComponent() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImageView ivBack = (ImageView) toolbar.findViewById(R.id.ivBack);
        tvTitle = (TextView) toolbar.findViewById(R.id.tvTitle);
        ivBack.setImageResource(R.drawable.chronic_disease_back);
        tvTitle.setText("健康自测");
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        testFragment = new TestFragment();
        // replace leaves the container holding only this form, even if something was in it before.
        getSupportFragmentManager().beginTransaction().replace(R.id.body_check_fragmentContainer, testFragment).commit();
    }

    @Override
    protected void processLogic() {
        BodyCheckRequest bodyCheckRequest = new BodyCheckRequest();
        // The chronic-illness rows in HomeActivity send the same request type with base_id "2";
        // "1" selects the body check.
        bodyCheckRequest.setBase_id("1");
        bodyCheckRequest.genValidData(this);
        Call<BodyCheckResponse> call = RetrofitUtil.getInstance().create(HealthyApiService.class)
                .bodyCheckApi(bodyCheckRequest.getValidData(), bodyCheckRequest.getExecuteData());
        call.enqueue(new CallbackAdapter<BodyCheckResponse>(new BusinessCallback<BodyCheckResponse>() {
            @Override
            public void onSuccess(BodyCheckResponse data) {
                // Any missing level in the reply ends the handler quietly: no toast, the default
                // title stays and the form gets no data.
                if (isFinishing() || data.getData() == null || data.getData().getAssessInfo() == null
                        || data.getData().getAssessInfo().getTag() == null) {
                    return;
                }
                List<BodyCheckResponse.DataBean.AssessInfoBean.TagBean> tags = data.getData().getAssessInfo().getTag();
                // Tags whose config_info is null or empty are skipped. If every tag is like that,
                // the title stays 健康自测 and setData is never called.
                for (BodyCheckResponse.DataBean.AssessInfoBean.TagBean tag : tags) {
                    if (tag.getConfig_info() != null && !tag.getConfig_info().isEmpty()) {
                        tvTitle.setText(tag.getTag_title());
                        testFragment.setData(tag.getConfig_info(), tag.getTag_id());
                        return;
                    }
                }
            }

            @Override
            public void onFailure(String cause) {
                // Error text is shown only while the activity is still open.
                if (!isFinishing()) {
                    showToast(cause);
                }
            }

            @Override
            public void onError(Throwable t, String errorMessage) {
                if (!isFinishing()) {
                    showToast(errorMessage);
                }
            }
        }));
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void getExtraParams() {

    }
}
