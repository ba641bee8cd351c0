/*
 * Shows a paged, pull-to-refresh list of experts fetched from the health API, opens an expert's
 * detail screen when a row is tapped, and sends a booking request from a row's book button.
 * Pulling from the top reloads page 1, and pulling from the bottom asks for the next page while
 * one exists. Page counting relies on inherited methods (setTotalPage, addCurrentPage, hasNext,
 * getNextPageIndex), while mExpertListBeen holds the rows loaded so far. Each network callback
 * checks isFinishing before it touches any view.
 */
package com.tc.sport.ui.activity.other;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.tc.sport.R;
import com.tc.sport.adapter.ExpertListAdapter;
import com.tc.sport.api.HealthyApiService;
import com.tc.sport.common.BusinessCallback;
import com.tc.sport.common.CallbackAdapter;
import com.tc.sport.common.http.RetrofitUtil;
import com.tc.sport.modle.BaseResponse;
import com.tc.sport.modle.ExpertListResponse;
import com.tc.sport.modle.ExpertListrequest;
import com.tc.sport.modle.request.ExpertBookRequest;
import com.tc.sport.ui.base.BaseActivity;
import com.tc.sport.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class ExpertListActivity extends BaseActivity {

    private SwipyRefreshLayout refreshLayout;
    private ListView mListView;

    private ExpertListAdapter mListAdapter;
    /**
     * Holds every row fetched since the last page-1 load. It is cleared when page 1 arrives and
     * appended to for later pages, while the adapter receives only the new page in that case.
     */
    private List<ExpertListResponse.DataBean.ExpertListBean> mExpertListBeen = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_expert_list_layout;
    }

    /**
     * Creates the toolbar, views and an empty adapter; setListener later dereferences
     * refreshLayout, mListView and mListAdapter, so they must be assigned first.
     */
    @Override
    protected void initUIComponent() {
        initToolBar("专家列表", R.drawable.chronic_disease_back);
        refreshLayout = (SwipyRefreshLayout) findViewById(R.id.expert_list_refreshLayout);
        mListView = (ListView) findViewById(R.id.expert_list_view);
        mListAdapter = new ExpertListAdapter(this);
        mListView.setAdapter(mListAdapter);
    }

    @Override
    protected void processLogic() {
        // Starts the refresh indicator for the initial page-1 load; every callback path of
        // getExpertList calls completeRefresh.
        setRefreshing(refreshLayout);
        getExpertList(1);
    }

    @Override
    protected void setListener() {
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // TOP is the pull-down, which resets page info and requests page 1 again; any
                // other direction goes to getMoreExpertList.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    resetPageInfo();
                    getExpertList(1);
                } else {
                    getMoreExpertList();
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter item is cast straight to ExpertListBean, so the adapter must hold
                // only such rows.
                ExpertListResponse.DataBean.ExpertListBean expertListBean = (ExpertListResponse.DataBean.ExpertListBean) mListAdapter.getItem(position);
                String expertId = expertListBean.getExpert_id();
                // A row with a null or empty expertId opens nothing.
                if (!TextUtils.isEmpty(expertId)) {
                    Intent intent = new Intent(ExpertListActivity.this, ExpertDetailActivity.class);
                    intent.putExtra(ExpertDetailActivity.EXPERT_ID, expertId);
                    startActivity(intent);
                }
            }
        });

        // The adapter reports a tapped book button by passing that row's expert id.
        mListAdapter.setOnBookClickListener(new ExpertListAdapter.OnBookClickListener() {
            @Override
            public void OnClick(String expertId) {
                orderExpert(expertId);
            }
        });

    }

    @Override
    protected void getExtraParams() {

    }

    /**
     * 初始化ToolBar
     *
     * @param middle 标题
     * @param left   返回图标资源
     */
    private void initToolBar(String middle, int left) {
        // The back icon and title are looked up inside R.id.toolbar, so the layout must contain
        // all three views or this throws NullPointerException.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImageView ivBack = (ImageView) toolbar.findViewById(R.id.ivBack);
        TextView tvTitle = (TextView) toolbar.findViewById(R.id.tvTitle);

        ivBack.setImageResource(left);
        tvTitle.setText(middle);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * 获取专家列表
     */
    private void getExpertList(final int index) {
        // Builds a request for page index, stamped with the current time, then enqueues it; index
        // 1 means replace the list, and any other value means append.
        ExpertListrequest expertListrequest = new ExpertListrequest();
        expertListrequest.setStart_time(AppHelper.formatLongTime(System.currentTimeMillis()));
        expertListrequest.genValidData(this);
        expertListrequest.setCurrentPage(index);
        Call<ExpertListResponse> call = RetrofitUtil.getInstance().create(HealthyApiService.class).sportRecoverExpertListApi(expertListrequest.getValidData(), expertListrequest.getExecuteData());
        call.enqueue(new CallbackAdapter<>(new BusinessCallback<ExpertListResponse>() {
            @Override
            public void onSuccess(ExpertListResponse data) {
                // The response may arrive after the user leaves, so all view work is skipped once
                // the activity is finishing.
                if (!isFinishing()) {
                    completeRefresh();
                    ExpertListResponse.DataBean dataBean = data.getData();
                    if (dataBean != null) {
                        if (dataBean.getPage() != null) {
                            setTotalPage(dataBean.getPage().getTotalPage());
                            // Bottom pulls are enabled only when the server reports more than one
                            // page: totalPage 3 sets BOTH, while totalPage 1 leaves the direction
                            // unchanged.
                            if (getTotalPage() > 1) {
                                refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                            }
                        }

                        List<ExpertListResponse.DataBean.ExpertListBean> expertList = dataBean.getExpert_list();

                        // Page 1 clears the stored rows. Any later page first calls
                        // addCurrentPage, so the page counter moves only when that page's response
                        // succeeds with data.
                        if (index == 1) {
                            mExpertListBeen.clear();
                        } else {
                            addCurrentPage();
                        }
                        if (expertList != null) {
                            mExpertListBeen.addAll(expertList);
                        }

                        // Page 1 hands the whole list to the adapter, and later pages pass only
                        // the new rows. For example, after 10 rows and then 10 more,
                        // mExpertListBeen holds 20 while addData gets the second 10.
                        if (index == 1) {
                            mListAdapter.setData(mExpertListBeen);
                        } else {
                            mListAdapter.addData(expertList);
                        }
                    }
                }
            }

            // Failure and error only stop the refresh indicator; no message is shown and the page
            // counter stays where it was.
            @Override
            public void onFailure(String cause) {
                if (!isFinishing()) {
                    completeRefresh();
                }
            }

            @Override
            public void onError(Throwable t, String errorMessage) {
                if (!isFinishing()) {
                    completeRefresh();
                }
            }
        }));

    }

    /**
     * 获取更多数据
     */
    private void getMoreExpertList() {
        // When there is no further page, no request is sent, so completeRefresh is called here to
        // end the bottom pull.
        if (hasNext()) {
            getExpertList(getNextPageIndex());
        } else {
            showToast("没有更多了");
            completeRefresh();
        }
    }

    /**
     * 预约专家
     *
     * @param expertId :专家ID
     */
    private void orderExpert(String expertId) {
        // Unlike a row click, the book button sends expertId without checking whether it is
        // empty.
        ExpertBookRequest bookRequest = new ExpertBookRequest();
        bookRequest.setExpertId(expertId);
        bookRequest.genValidData(this);

        Call<BaseResponse> call = RetrofitUtil.getInstance().create(HealthyApiService.class).sportRecoverOrderApi(bookRequest.getValidData(), bookRequest.getExecuteData());
        call.enqueue(new CallbackAdapter<>(new BusinessCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                if (!isFinishing()) {
                    dismissLoading();
                    showToast("预约成功");
                }
            }

            @Override
            public void onFailure(String cause) {
                if (!isFinishing()) {
                    dismissLoading();
                    showLongToast("预约失败" + cause);
                }
            }

            @Override
            public void onError(Throwable t, String errorMessage) {
                if (!isFinishing()) {
                    dismissLoading();
                    showLongToast("预约失败" + errorMessage);
                }
            }
        }));

        // The loading dialog is shown after enqueue; each of the three callbacks dismisses it
        // unless the activity is finishing.
        showLoading("操作中", true);
    }
}
