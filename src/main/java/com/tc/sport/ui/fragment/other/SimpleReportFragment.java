/*
 * Loads one body-check log by id and hands its result templates to a ReportDetailView. The id
 * arrives through the fragment arguments: setLogId stores it and getExtraParams reads it back into
 * logId. processLogic then shows a loading dialog and calls getLogDetail. Each result in the
 * response is turned into a list of ReportContent. While the fragment is not detached, every
 * callback closes the loading dialog.
 */
package com.tc.sport.ui.fragment.other;

import android.os.Bundle;

import com.tc.sport.R;
import com.tc.sport.api.HealthyApiService;
import com.tc.sport.common.BusinessCallback;
import com.tc.sport.common.CallbackAdapter;
import com.tc.sport.common.http.RetrofitUtil;
import com.tc.sport.customview.ReportDetailView;
import com.tc.sport.modle.ReportContent;
import com.tc.sport.modle.request.LogDetailRequest;
import com.tc.sport.modle.response.LogDetailResponse;
import com.tc.sport.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 体检报告详情
 */
public class SimpleReportFragment extends BaseFragment {
    /**
     * Null when no arguments or no "logId" key were supplied, and the request is then still sent
     * with that null id.
     */
    private String logId;
    private ReportDetailView reportDetailView;

    @Override
    protected int initContentView() {
        return R.layout.fragment_simple_report;
    }

    @Override
    protected void initUIComponent() {
        reportDetailView = (ReportDetailView) findViewById(R.id.simple_report_reportView);
    }

    @Override
    protected void processLogic() {
        showLoading("加载中", true);
        getLogDetail();
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void getExtraParams() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            logId = bundle.getString("logId");
        }
    }

    /**
     * Call this before the fragment is added so the id is in place when getExtraParams reads the
     * arguments. The bundle from buildBundle replaces the fragment's arguments.
     */
    public void setLogId(String logId) {
        Bundle b = buildBundle();
        b.putString("logId", logId);
        setArguments(b);
    }

    //获取体检数据
    private void getLogDetail() {
        LogDetailRequest logDetailRequest = new LogDetailRequest();
        logDetailRequest.setLogId(logId);
        // The id is set first and genValidData runs second; only then are getValidData and
        // getExecuteData read for the API call.
        logDetailRequest.genValidData(getContext());
        Call<LogDetailResponse> call = RetrofitUtil.getInstance().create(HealthyApiService.class)
                .getBodyCheckLogDetail(logDetailRequest.getValidData(), logDetailRequest.getExecuteData());
        call.enqueue(new CallbackAdapter<LogDetailResponse>(new BusinessCallback<LogDetailResponse>() {
            @Override
            public void onSuccess(LogDetailResponse data) {
                // Skips all view work once the fragment has been detached, since the response can
                // arrive after that.
                if (!isDetached()) {
                    dismissLoading();
                    if (data.getData() != null && data.getData().getResult_list() != null) {
                        List<LogDetailResponse.DataBean.ResultListBean> beanList = data.getData().getResult_list();
                        // Each result bean with a non-null contents list triggers its own
                        // setContents call, with that bean's head and tail text. Beans whose
                        // contents are null are skipped, while an empty contents list still
                        // triggers a call with an empty list.
                        for (LogDetailResponse.DataBean.ResultListBean bean : beanList) {
                            String header = bean.getTemplate_head();
                            String tail = bean.getTemplate_tail();
                            List<LogDetailResponse.DataBean.ResultListBean.ContentsBean> contentsBeanList = bean.getContents();
                            if (contentsBeanList != null) {
                                List<ReportContent> reportContents = new ArrayList<>();
                                for (LogDetailResponse.DataBean.ResultListBean.ContentsBean contentsBean : contentsBeanList) {
                                    ReportContent content = new ReportContent();
                                    content.setDescription(contentsBean.getDescription());
                                    content.setReportType(contentsBean.getReport_type());
                                    reportContents.add(content);
                                }
                                reportDetailView.setContents(header, tail, reportContents);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(String cause) {
                if (!isDetached()) {
                    dismissLoading();
                    showToast(cause);
                }
            }

            @Override
            public void onError(Throwable t, String errorMessage) {
                if (!isDetached()) {
                    dismissLoading();
                }
            }
        }));
    }
}
