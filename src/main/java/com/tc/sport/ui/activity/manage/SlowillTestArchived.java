/*
 * Shows a paged list of past chronic-illness assessment reports for the tag id passed in the
 * intent. processLogic loads page 1. Pulling the refresh layout from the top reloads page 1, and
 * pulling from the bottom asks for the next page while one remains. Each successful response
 * records the total page count, turns on bottom pulls once there is more than one page, and either
 * replaces or extends both logListBeanList and the adapter. Tapping a row opens
 * ReportDetailActivity for that report.
 */
package com.tc.sport.ui.activity.manage;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.tc.sport.R;
import com.tc.sport.adapter.BodyCheckUserLogListAdapter;
import com.tc.sport.api.HealthyApiService;
import com.tc.sport.common.BusinessCallback;
import com.tc.sport.common.CallbackAdapter;
import com.tc.sport.common.http.RetrofitUtil;
import com.tc.sport.modle.request.UserLogListRequest;
import com.tc.sport.modle.response.UserLogListResponse;
import com.tc.sport.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class SlowillTestArchived extends BaseActivity{
    public static final String TAG_ID = "tag_id";
    private TextView tvTitle;
    private ImageView ivBack;
    private SwipyRefreshLayout refreshLayout;
    private ListView lvData;
    private BodyCheckUserLogListAdapter adapter;
    private String tagId;
    /**
     * Holds every loaded page in order: a page-1 response clears it and later pages append to it,
     * and it is the list handed to the adapter on page 1.
     */
    private List<UserLogListResponse.DataBean.LogListBean> logListBeanList = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return  R.layout.activity_slowill_test_acrhived;
    }

    @Override
    protected void initUIComponent() {
        tvTitle = (TextView)findViewById(R.id.tvTitle);
        tvTitle.setText("慢性病评测历史报告");
        ivBack = (ImageView)findViewById(R.id.ivBack);
        adapter = new BodyCheckUserLogListAdapter(this);
        refreshLayout = (SwipyRefreshLayout)findViewById(R.id.slowill_test_refreshLayout);
        lvData = (ListView) findViewById(R.id.slowill_test_archived_lvData);
        lvData.setAdapter(adapter);
    }

    @Override
    protected void processLogic() {
        // The refresh indicator is started before the first request, and every callback branch
        // stops it with completeRefresh unless the activity is finishing.
        setRefreshing(refreshLayout);
        getLogList(1);
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A top pull resets paging before reloading page 1; any other direction counts as
                // a bottom pull and loads the next page.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    resetPageInfo();
                    getLogList(1);
                } else {
                    getMoreLogList();
                }
            }
        });

        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's own data, which page 1 sets to the same list
                // and later pages extend.
                UserLogListResponse.DataBean.LogListBean bean = (UserLogListResponse.DataBean.LogListBean)adapter.getItem(position);
                Intent intent = new Intent(SlowillTestArchived.this,ReportDetailActivity.class);
                intent.putExtra(ReportDetailActivity.LOG_ID,bean.getLog_id());
                intent.putExtra(ReportDetailActivity.PDF_URL,bean.getUrl());
                //1:简易版报告
                intent.putExtra(ReportDetailActivity.IS_SIMPLE_REPORT, 1 == bean.getType());
                SlowillTestArchived.this.startActivity(intent);
            }
        });
    }

    @Override
    protected void getExtraParams() {
        tagId = getIntent().getStringExtra(TAG_ID);
    }

    /**
     * An index of 1 means a fresh load that replaces the list; any other index is treated as an
     * extra page to append. The request sends tagId as read by getExtraParams.
     */
    private void getLogList(final int index) {
        UserLogListRequest userLogListRequest = new UserLogListRequest();
        userLogListRequest.setTagId(tagId);
        userLogListRequest.setCurrentPage(index);
        userLogListRequest.genValidData(this);
        Call<UserLogListResponse> call = RetrofitUtil.getInstance().create(HealthyApiService.class)
                .getBodyCheckrLogList(userLogListRequest.getValidData(), userLogListRequest.getExecuteData());
        call.enqueue(new CallbackAdapter<UserLogListResponse>(new BusinessCallback<UserLogListResponse>() {
            @Override
            public void onSuccess(UserLogListResponse data) {
                // A response can arrive after the user has left the screen, so it is ignored
                // rather than touching views of a finishing activity.
                if (isFinishing()) {
                    return;
                }
                completeRefresh();
                dismissLoading();
                UserLogListResponse.DataBean dataBean = data.getData();
                if (dataBean != null) {
                    if (dataBean.getPage() != null) {
                        setTotalPage(dataBean.getPage().getTotalPage());
                        // For example, a total of 3 pages lets the user pull from the bottom for
                        // more, while a single page keeps the top-only direction.
                        if (getTotalPage() > 1) {
                            refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                        }
                    }

                    // The page counter advances only when a later page succeeds, so a failed "load
                    // more" does not skip a page on the next attempt.
                    if (index == 1) {
                        logListBeanList.clear();
                    } else {
                        addCurrentPage();
                    }
                    if (dataBean.getLog_list() != null) {
                        logListBeanList.addAll(dataBean.getLog_list());
                    }

                    // Page 1 hands over the whole list, while later pages pass only the new
                    // entries because the adapter already holds the earlier ones.
                    if (index == 1) {
                        adapter.setData(logListBeanList);
                    } else {
                        adapter.addData(dataBean.getLog_list());
                    }
                }
            }
            @Override
            public void onFailure(String cause) {
                if (isFinishing()) {
                    return;
                }
                completeRefresh();
            }
            @Override
            public void onError(Throwable t, String errorMessage) {
                if(isFinishing()){
                    return;
                }
                completeRefresh();
            }
        }));
    }

    private void getMoreLogList() {
        // When no page remains, no request will stop the indicator, so it is stopped here after
        // the "no more" toast.
        if(hasNext()){
            getLogList(getNextPageIndex());
        }else{
            showToast("没有更多了");
            completeRefresh();
        }
    }
}
