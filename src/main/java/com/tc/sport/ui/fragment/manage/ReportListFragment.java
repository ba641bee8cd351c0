/*
 * Shows a paged list of body-check report logs for the current tagId and opens a report when a row
 * is tapped. getLogList sends a page request through HealthyApiService; page 1 replaces the list,
 * while later pages append and advance the base class's page counter. Scrolling to the last row
 * while idle asks for the next page if hasNext allows it. Tapping a row starts
 * ReportDetailActivity with the log id, the PDF URL and whether the report type is 1. setTagId
 * changes the filter and, once the view exists, reloads from page 1.
 */
package com.tc.sport.ui.fragment.manage;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.tc.sport.R;
import com.tc.sport.adapter.BodyCheckUserLogListAdapter;
import com.tc.sport.api.HealthyApiService;
import com.tc.sport.common.BusinessCallback;
import com.tc.sport.common.CallbackAdapter;
import com.tc.sport.common.http.RetrofitUtil;
import com.tc.sport.modle.request.UserLogListRequest;
import com.tc.sport.modle.response.UserLogListResponse;
import com.tc.sport.ui.activity.manage.ReportDetailActivity;
import com.tc.sport.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 报告列表Fragment
 */

public class ReportListFragment extends BaseFragment {

    private ObservableListView observableListView;
    private String tagId;
    private BodyCheckUserLogListAdapter adapter;
    /**
     * Holds every item loaded so far; cleared when page 1 arrives.
     */
    private List<UserLogListResponse.DataBean.LogListBean> logListBeanList = new ArrayList<>();


    @Override
    protected int initContentView() {
        return R.layout.fragment_report_list;
    }

    @Override
    protected void initUIComponent() {
        adapter = new BodyCheckUserLogListAdapter(getContext());
        observableListView = (ObservableListView)findViewById(R.id.body_check_lvReport);
        observableListView.setAdapter(adapter);

    }

    @Override
    protected void processLogic() {
        //获取报告列表
        getLogList(1);
    }

    @Override
    protected void setListener() {
        //获取更多
        observableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires only when scrolling stops with the last row visible; with 20 rows, last
                // visible position 19 triggers a load.
                if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
                        view.getLastVisiblePosition() == view.getCount() - 1) {
                    getMoreLogList();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        observableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the row from the adapter, whose data mirrors logListBeanList.
                UserLogListResponse.DataBean.LogListBean logListBean = (UserLogListResponse.DataBean.LogListBean) adapter.getItem(position);
                Intent intent = new Intent(getActivity(), ReportDetailActivity.class);
                intent.putExtra("log_id", logListBean.getLog_id());
                intent.putExtra("pdf_url", logListBean.getUrl());
                // The flag is true only when the log type equals 1.
                intent.putExtra("is_simple_report", 1 == logListBean.getType());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void getExtraParams() {

    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
        // Paging starts over, so the next request is page 1 of the new tag.
        resetPageInfo();
        // Before the fragment has a view, only tagId is stored, and the first getLogList call
        // uses it.
        if(getView() != null) {
            // Both the adapter and the list are emptied before the reload.
            adapter.clearData();
            logListBeanList.clear();
            getLogList(1);
        }
    }

    private void getLogList(final int index) {
        showLoading("加载中", true);
        UserLogListRequest request = new UserLogListRequest();
        request.setTagId(tagId);
        request.setCurrentPage(index);
        // Runs after the tag and page are set and before getValidData and getExecuteData are read
        // for the call.
        request.genValidData(getContext());
        HealthyApiService healthyApiService = RetrofitUtil.getInstance().create(HealthyApiService.class);
        Call<UserLogListResponse> call = healthyApiService.getBodyCheckrLogList(request.getValidData(), request.getExecuteData());
        call.enqueue(new CallbackAdapter<>(new BusinessCallback<UserLogListResponse>() {
            @Override
            public void onSuccess(UserLogListResponse data) {
                // Responses can arrive after the fragment is removed, and then they are ignored.
                if(!isAdded()) return;
                dismissLoading();
                UserLogListResponse.DataBean dataBean = data.getData();
                if(dataBean != null) {
                    if(dataBean.getPage() != null) {
                        // The total page count is updated only when the response carries page
                        // info; hasNext relies on it.
                        setTotalPage(dataBean.getPage().getTotalPage());
                    }
                    // The counter advances only after a later page succeeds, so a failed page is
                    // requested again next time.
                    if(index == 1) {
                        logListBeanList.clear();
                    }else {
                        addCurrentPage();
                    }
                    if(dataBean.getLog_list() != null) {
                        logListBeanList.addAll(dataBean.getLog_list());
                    }
                    // Page 1 gives the adapter the whole list, and later pages give only the new
                    // items; after 20 rows, a 10-row page 2 leaves the list at 30 and the adapter
                    // gets those 10.
                    if(index == 1) {
                        adapter.setData(logListBeanList);
                    }else {
                        adapter.addData(dataBean.getLog_list());
                    }
                }
            }

            @Override
            public void onFailure(String cause) {
                // Failures only hide the loading indicator; the list and page counter stay
                // unchanged.
                if(!isAdded())
                    return;
                dismissLoading();
            }

            @Override
            public void onError(Throwable t, String errorMessage) {
                if(!isAdded())
                    return;
                dismissLoading();
            }
        }));

    }

    private void getMoreLogList() {
        // Does nothing once the last page reported by setTotalPage has been loaded.
        if(hasNext()) {
            getLogList(getNextPageIndex());
        }
    }
}
