/*
 * Shows the sport risk assessment introduction and lets the user fetch the full report. On start,
 * getSportRiskData asks the slow-illness endpoint for base id "3" and fills in the description
 * text and the header picture. The picture is scaled so that ivBg keeps the image's aspect ratio
 * at the view's current width. The report button calls getSportRiskReportData, which passes the
 * whole response to SportRiskReportActivity as an intent extra. The right-hand title action opens
 * ExpertListActivity. Each callback first returns if the activity is finishing, and otherwise
 * hides the loading dialog shown before the request.
 */
package com.tc.sport.ui.activity.manage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.tc.sport.R;
import com.tc.sport.api.HealthyApiService;
import com.tc.sport.common.BusinessCallback;
import com.tc.sport.common.CallbackAdapter;
import com.tc.sport.common.http.RetrofitUtil;
import com.tc.sport.modle.BodyCheckRequest;
import com.tc.sport.modle.BodyCheckResponse;
import com.tc.sport.modle.request.SportRiskDataRequest;
import com.tc.sport.modle.response.SportRiskReportResponse;
import com.tc.sport.ui.activity.other.ExpertListActivity;
import com.tc.sport.ui.base.BaseActivity;

import retrofit2.Call;

public class SportRiskActivity extends BaseActivity {
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvRightAction;

    private ImageView ivBg;
    private TextView tvContent;
    private Button btnGetReport;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_sport_risk;
    }

    @Override
    protected void initUIComponent() {
        ivBack = (ImageView)findViewById(R.id.ivBack);
        ivBg = (ImageView)findViewById(R.id.sport_risk_ivBg);
        tvTitle = (TextView)findViewById(R.id.tvTitle);
        tvTitle.setText("运动风险评估");
        tvRightAction = (TextView)findViewById(R.id.tvRightAction);
        tvRightAction.setText("专家指导");
        // The right-hand title action is labelled as expert guidance and made visible here, and
        // setListener makes it open the expert list.
        tvRightAction.setVisibility(View.VISIBLE);
        tvContent = (TextView)findViewById(R.id.sport_risk_tvContent);
        btnGetReport = (Button)findViewById(R.id.sport_risk_btnGetReport);
    }

    @Override
    protected void processLogic() {
        getSportRiskData();
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvRightAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SportRiskActivity.this,ExpertListActivity.class);
                startActivity(intent);
            }
        });

        btnGetReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSportRiskReportData();
            }
        });
    }

    @Override
    protected void getExtraParams() {

    }

    private void getSportRiskData() {
        // The dialog opened here is closed in each callback branch that runs while the activity is
        // not finishing.
        showLoading("加载中", true);
        BodyCheckRequest bodyCheckRequest = new BodyCheckRequest();
        //表示查询运动风险评估
        bodyCheckRequest.setBase_id("3");
        bodyCheckRequest.genValidData(this);
        Call<BodyCheckResponse> call = RetrofitUtil.getInstance().create(HealthyApiService.class)
                .slowIllApi(bodyCheckRequest.getValidData(), bodyCheckRequest.getExecuteData());
        call.enqueue(new CallbackAdapter<BodyCheckResponse>(new BusinessCallback<BodyCheckResponse>() {
            @Override
            public void onSuccess(BodyCheckResponse data) {
                if (isFinishing()) {
                    return;
                }
                dismissLoading();
                // Both the data block and its assessment info must be present; otherwise the
                // loading dialog is still dismissed and the views keep their layout defaults.
                if (data.getData() != null && data.getData().getAssessInfo() != null) {
                    BodyCheckResponse.DataBean.AssessInfoBean assessInfoBean = data.getData().getAssessInfo();
                    tvContent.setText(assessInfoBean.getDescription());
                    // The image is loaded as a Bitmap into a SimpleTarget so that its pixel size
                    // is known before it is shown, and the placeholder also stands in on load
                    // errors.
                    Glide.with(SportRiskActivity.this)
                            .load(assessInfoBean.getPic())
                            .asBitmap()
                            .placeholder(R.drawable.placeholder_icon)
                            .error(R.drawable.placeholder_icon)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    int width = resource.getWidth();
                                    int height = resource.getHeight();
                                    // The view height is derived from the image ratio. For
                                    // example, a 1080×540 picture gives a ratio of 2.0, so a
                                    // 720-pixel-wide ivBg gets a height of 360.
                                    float picR = ((float) width) / height;
                                    int ivWidth = ivBg.getWidth();
                                    int ivHeight = (int)(ivWidth / picR);
                                    // The cast requires ivBg's parent to be a LinearLayout; any
                                    // other parent would throw a ClassCastException here.
                                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)ivBg.getLayoutParams();
                                    lp.height = ivHeight;
                                    // Because the height now matches the image ratio, stretching
                                    // to fill both axes does not distort the picture.
                                    ivBg.setScaleType(ImageView.ScaleType.FIT_XY);
                                    ivBg.setLayoutParams(lp);
                                    ivBg.setImageBitmap(resource);
                                }
                            });
                }
            }

            @Override
            public void onFailure(String cause) {
                if (isFinishing()) {
                    return;
                }
                dismissLoading();
                // A business failure shows the server's cause text, while onError below shows the
                // transport error message.
                showToast(cause);
            }

            @Override
            public void onError(Throwable t, String errorMessage) {
                if (isFinishing()) {
                    return;
                }
                dismissLoading();
                showToast(errorMessage);
            }
        }));
    }

    /**
     * The request carries only the data from genValidData. On success, the response is forwarded
     * as an extra, and the receiving screen reads it back with getSerializableExtra, so the
     * response has to survive serialization.
     */
    private void getSportRiskReportData() {
        showLoading("加载中...", true);
        SportRiskDataRequest request = new SportRiskDataRequest();
        request.genValidData(this);
        Call<SportRiskReportResponse> call = RetrofitUtil.getInstance().create(HealthyApiService.class)
                .sportRiskReportApi(request.getValidData(), request.getExecuteData());
        call.enqueue(new CallbackAdapter<SportRiskReportResponse>(new BusinessCallback<SportRiskReportResponse>() {
            @Override
            public void onSuccess(SportRiskReportResponse data) {
                if (isFinishing()) {
                    return;
                }
                dismissLoading();
                Intent intent = new Intent(SportRiskActivity.this, SportRiskReportActivity.class);
                intent.putExtra(SportRiskReportActivity.SPORT_RISK_REPORT_DATA, data);
                startActivity(intent);
            }

            @Override
            public void onFailure(String cause) {
                if (isFinishing()) {
                    return;
                }
                dismissLoading();
                // Failures are shown with a prefix saying the sport risk data could not be
                // fetched, followed by the server's cause.
                showToast("获取运动风险数据失败:" + cause);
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
