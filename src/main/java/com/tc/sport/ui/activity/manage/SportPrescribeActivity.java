/*
 * Loads the prescription list once, in processLogic, behind a loading dialog and through
 * sportPCBLstApi. The reply's article_list goes into the SportPCBAdapter already set on the
 * ListView. The back icon finishes the activity.
 */
package com.tc.sport.ui.activity.manage;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tc.sport.R;
import com.tc.sport.adapter.SportPCBAdapter;
import com.tc.sport.api.HealthyApiService;
import com.tc.sport.common.BusinessCallback;
import com.tc.sport.common.CallbackAdapter;
import com.tc.sport.common.http.RetrofitUtil;
import com.tc.sport.modle.SportPCBRequest;
import com.tc.sport.modle.SportPCBResponse;
import com.tc.sport.ui.base.BaseActivity;

import retrofit2.Call;

/**
 * 运动处方: the user's sport prescriptions (picture, purpose, project, power) from sportPCBLstApi.
 */
public class SportPrescribeActivity extends BaseActivity {
    private ImageView ivBack;
    private ListView lvData;
    /**
     * Created and attached in initUIComponent, so it exists before the request's reply can reach
     * setData.
     */
    private SportPCBAdapter adapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_sport_prescribe;
    }

    @Override
    protected void initUIComponent() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("运动处方");
        lvData = (ListView) findViewById(R.id.sport_prescribe_listView);
        adapter = new SportPCBAdapter(this);
        lvData.setAdapter(adapter);
    }

    @Override
    protected void processLogic() {
        // Each of the three callbacks dismisses this dialog first, before its closing check, so
        // the dialog is removed even when the activity is finishing.
        showLoading("加载中", true);
        SportPCBRequest request = new SportPCBRequest();
        request.genValidData(this);
        Call<SportPCBResponse> call = RetrofitUtil.getInstance().create(HealthyApiService.class)
                .sportPCBLstApi(request.getValidData(), request.getExecuteData());
        call.enqueue(new CallbackAdapter<>(new BusinessCallback<SportPCBResponse>() {
            @Override
            public void onSuccess(SportPCBResponse data) {
                dismissLoading();
                if (isFinishing()) {
                    return;
                }
                // A reply without data or list leaves the adapter as it was, with no message.
                if (data.getData() != null && data.getData().getArticle_list() != null) {
                    adapter.setData(data.getData().getArticle_list());
                }
            }

            @Override
            public void onFailure(String cause) {
                dismissLoading();
                if (isFinishing()) {
                    return;
                }
                // Failures show the server's cause text; errors below show the error message.
                showToast(cause);
            }

            @Override
            public void onError(Throwable t, String errorMessage) {
                dismissLoading();
                if (isFinishing()) {
                    return;
                }
                showToast(errorMessage);
            }
        }));
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish ends the screen directly rather than going through onBackPressed.
                finish();
            }
        });
    }

    @Override
    protected void getExtraParams() {

    }
}
