/*
 * Shows the user's recovery progress: a header picture sized to the screen width, the recovery
 * time, the treatment text and an assigned expert, plus a button to book that expert.
 * getRecoverInfo fetches the data on first load, on pull-to-refresh, and whenever the fragment is
 * shown again while resumed. It stores the response in recoverData and the expert id in expert_id.
 * The two DoActivity click targets read recoverData, while the expert card and the booking button
 * read expert_id. orderExpert sends the booking.
 */
package com.tc.sport.ui.fragment.recovery;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.tc.sport.R;
import com.tc.sport.api.HealthyApiService;
import com.tc.sport.common.BusinessCallback;
import com.tc.sport.common.CallbackAdapter;
import com.tc.sport.common.http.RetrofitUtil;
import com.tc.sport.common.util.CommonUtil;
import com.tc.sport.modle.BaseResponse;
import com.tc.sport.modle.RecoverRequest;
import com.tc.sport.modle.RecoverResponse;
import com.tc.sport.modle.request.ExpertBookRequest;
import com.tc.sport.ui.activity.DoActivity;
import com.tc.sport.ui.activity.other.ExpertDetailActivity;
import com.tc.sport.ui.base.BaseFragment;
import com.tc.sport.ui.widget.RoundCornerImageView;

import retrofit2.Call;

/**
 * 在康
 */
public class HealthyAgainFragment extends BaseFragment {
    /**
     * Stays null until a response carries expert info, and keeps its last value if a later
     * response has none.
     */
    private String expert_id = null;
    private RoundCornerImageView rivAgain;
    private TextView tvAgainTime, tvTreatmentInfo, tvExpertName, tvExpertIntro;
    private ImageView ivExpertIcon;
    /**
     * Last successful response. While it is null, both DoActivity launches leave out the work_data
     * extra.
     */
    private RecoverResponse recoverData;
    private RelativeLayout rlExpert;
    private Button btnReservation;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Posted rather than called directly, so setRefreshing(true) runs later from the view's
     * message queue. Every response callback removes it, so a post still pending cannot turn the
     * spinner back on after the request has finished.
     */
    Runnable showRefreshing = new Runnable() {
        @Override
        public void run() {
            refreshLayout.setRefreshing(true);
        }
    };

    @Override
    protected int initContentView() {
        return R.layout.fragment_healthy_again;
    }

    @Override
    protected void initUIComponent() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.healthy_again_freshLayout);
        rivAgain = (RoundCornerImageView) findViewById(R.id.riv_again);
        tvAgainTime = (TextView) findViewById(R.id.tv_again_time);
        tvTreatmentInfo = (TextView) findViewById(R.id.tv_treatment_info);
        tvExpertName = (TextView) findViewById(R.id.tv_expert_name);
        tvExpertIntro = (TextView) findViewById(R.id.tv_expert_intro);
        ivExpertIcon = (ImageView) findViewById(R.id.iv_expert_icon);
        rlExpert = (RelativeLayout) findViewById(R.id.rl_expert);
        btnReservation = (Button) findViewById(R.id.bt_reservation);

        // Sizes rivAgain to keep the picture's aspect ratio at full screen width, using height =
        // screenWidth / (width / height). For a 1080x720 bitmap on a 1440-pixel-wide screen, picR
        // is 1.5 and the view height becomes 960. The cast requires rivAgain's layout params to be
        // LinearLayout.LayoutParams.
        Glide.with(this).load(CommonUtil.resourceIdToUri(getContext(), R.drawable.pic_1))
                .asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                int height = resource.getHeight();
                int width = resource.getWidth();
                float picR = (float) width / height;
                int ivWidth = CommonUtil.getScreenWidth(getContext());
                // The int cast drops any fraction: for example, 1000 / 1.5 = 666.67 gives 666.
                int ivHeight = (int) (ivWidth / picR);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rivAgain.getLayoutParams();
                lp.height = ivHeight;
                rivAgain.setLayoutParams(lp);
            }
        });
    }

    @Override
    protected void processLogic() {
        refreshLayout.post(showRefreshing);
        getRecoverInfo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads when the fragment is shown again while resumed; the first load comes from
        // processLogic.
        if (!hidden && isResumed()) {
            refreshLayout.post(showRefreshing);
            getRecoverInfo();
        }
    }

    @Override
    protected void setListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe already shows the spinner itself, so only the fetch is started here.
                getRecoverInfo();
            }
        });
        ivExpertIcon.setOnClickListener(new View.OnClickListener() {//头像
            @Override
            public void onClick(View v) {

            }
        });
        tvTreatmentInfo.setOnClickListener(new View.OnClickListener() {//就诊信息
            @Override
            public void onClick(View v) {
                // Sends the work items with is_home_work false; the picture click below sends the
                // home work items with true instead.
                Intent intent = new Intent(getActivity(), DoActivity.class);
                if (recoverData != null) {
                    intent.putExtra("work_data", recoverData.getWorkItems());
                }
                intent.putExtra("form_main", false);
                intent.putExtra("is_home_work", false);
                startActivity(intent);
            }
        });
        rivAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), DoActivity.class);
                if (recoverData != null) {
                    intent.putExtra("work_data", recoverData.getHomeWorkItems());
                }
                intent.putExtra("form_main", false);
                intent.putExtra("is_home_work", true);
                startActivity(intent);
            }
        });
        rlExpert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a response has set expert_id.
                if (!TextUtils.isEmpty(expert_id)) {
                    Intent intent = new Intent(getContext(), ExpertDetailActivity.class);
                    intent.putExtra("expert_id", expert_id);
                    startActivity(intent);
                }
            }
        });
        btnReservation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes whatever expert_id holds at tap time, which is null before any response
                // with expert info.
                orderExpert(expert_id);
            }
        });
    }

    @Override
    protected void getExtraParams() {
    }

    //恢复进程
    private void getRecoverInfo() {
        RecoverRequest recoverRequest = new RecoverRequest();
        recoverRequest.genValidData(getContext());
        Call<RecoverResponse> call = RetrofitUtil.getInstance().create(HealthyApiService.class)
                .sportRecoverWorkApi(recoverRequest.getValidData(), recoverRequest.getExecuteData());
        call.enqueue(new CallbackAdapter<>(new BusinessCallback<RecoverResponse>() {
            @Override
            public void onSuccess(RecoverResponse data) {
                // Checked before touching any views, because the response can arrive after the
                // activity has started finishing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    refreshLayout.removeCallbacks(showRefreshing);
                    refreshLayout.setRefreshing(false);
                    recoverData = data;
                    // Each text is replaced only when the new value is non-empty, so a refresh
                    // with a missing field keeps the previous text on screen.
                    if (recoverData != null && recoverData.getData() != null) {
                        RecoverResponse.DataBean dataBean = recoverData.getData();
                        if (!TextUtils.isEmpty(dataBean.getRecover_time())) {
                            tvAgainTime.setText(dataBean.getRecover_time());
                        }
                        if (!TextUtils.isEmpty(dataBean.getExpert_msg())) {
                            tvTreatmentInfo.setText(dataBean.getExpert_msg());
                        }
                        RecoverResponse.DataBean.ExpertInfoBean expertInfo = dataBean.getExpert_info();
                        // rlExpert is only ever made visible here, never hidden. A later response
                        // without expert info therefore leaves the earlier card and expert_id in
                        // place.
                        if (expertInfo != null) {
                            rlExpert.setVisibility(View.VISIBLE);
                            expert_id = expertInfo.getExpert_id();
                            tvExpertName.setText(expertInfo.getUser_name());
                            tvExpertIntro.setText(expertInfo.getIntroduce());
                            // Loads the head picture at its original size, showing the default
                            // user icon while loading and on error.
                            Glide.with(getContext()).load(expertInfo.getHead_pic()).placeholder(R.drawable.icon_default_user)
                                    .error(R.drawable.icon_default_user).dontAnimate().override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).into(ivExpertIcon);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String cause) {
                // Failure and error only stop the spinner; recoverData and the shown texts keep
                // their previous values.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    refreshLayout.removeCallbacks(showRefreshing);
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onError(Throwable t, String errorMessage) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    refreshLayout.removeCallbacks(showRefreshing);
                    refreshLayout.setRefreshing(false);
                }
            }
        }));
    }

    /**
     * Books the given expert and reports the result in a toast. enqueue returns at once and its
     * callbacks come later, so the loading dialog shown after it is already up when a callback
     * closes it.
     */
    private void orderExpert(String expert_id) {
        ExpertBookRequest bookRequest = new ExpertBookRequest();
        bookRequest.setExpertId(expert_id);
        bookRequest.genValidData(getContext());
        Call<BaseResponse> call = RetrofitUtil.getInstance().create(HealthyApiService.class)
                .sportRecoverOrderApi(bookRequest.getValidData(), bookRequest.getExecuteData());
        call.enqueue(new CallbackAdapter<>(new BusinessCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse data) {
                // The loading dialog is closed in any case; the result is shown only while the
                // fragment is resumed and not hidden.
                dismissLoading();
                if (isResumed() && !isHidden()) {
                    showToast("预约成功");
                }
            }

            @Override
            public void onFailure(String cause) {
                dismissLoading();
                if (isResumed() && !isHidden()) {
                    showToast("预约失败" + cause);
                }
            }

            @Override
            public void onError(Throwable t, String errorMessage) {
                dismissLoading();
                if (isResumed() && !isHidden()) {
                    showToast("预约失败" + errorMessage);
                }
            }
        }));
        showLoading("操作中", true);
    }
}
