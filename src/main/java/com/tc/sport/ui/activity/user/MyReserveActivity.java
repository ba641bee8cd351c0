/*
 * Shows the user's appointment orders in a paged list, with pull-down to refresh and pull-up to
 * load more. processLogic starts the spinner and requests page 1. The refresh listener either
 * resets paging and reloads page 1, or asks getMoreBookList for the next page. On success,
 * getBookList merges the returned orders into orderInfoList and the adapter, stores the total page
 * count, and widens the swipe direction once more than one page exists. Every callback stops the
 * spinner, and each one skips view updates when the activity is finishing.
 */
package com.tc.sport.ui.activity.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.tc.sport.R;
import com.tc.sport.adapter.BookListAdapter;
import com.tc.sport.api.HealthyApiService;
import com.tc.sport.common.BusinessCallback;
import com.tc.sport.common.CallbackAdapter;
import com.tc.sport.common.http.RetrofitUtil;
import com.tc.sport.modle.request.MyBookListRequest;
import com.tc.sport.modle.response.MyBookListResponse;
import com.tc.sport.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 我的预约页面
 */
public class MyReserveActivity extends BaseActivity {

    private ImageView ivBack;
    private TextView tvTitle;

    private SwipyRefreshLayout refreshLayout;
    private ListView lvData;
    /**
     * Holds every order loaded so far across all pages; it is cleared only when a page-1 response
     * arrives.
     */
    private List<MyBookListResponse.OrderInfo> orderInfoList = new ArrayList<>();
    private BookListAdapter adapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_reserve;
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void initUIComponent() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("我的预约");
        refreshLayout = (SwipyRefreshLayout) findViewById(R.id.my_reserve_refreshLayout);
        lvData = (ListView) findViewById(R.id.my_reserve_lvData);
        adapter = new BookListAdapter(this);
        lvData.setAdapter(adapter);
    }

    @Override
    protected void processLogic() {
        // Shows the spinner for the first load; completeRefresh in each getBookList callback hides
        // it again, whether the request succeeds or fails.
        setRefreshing(refreshLayout);
        getBookList(1);
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // TOP is a pull-down, so paging is reset before page 1 is requested and the
                // counter matches the rebuilt list. Any other direction is the pull-up for the
                // next page, which is possible only after the direction has been set to BOTH.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    resetPageInfo();
                    getBookList(1);
                } else {
                    getMoreBookList();
                }
            }
        });
    }

    /**
     * index is the page to request: 1 replaces the whole list, and any other value appends to it.
     */
    private void getBookList(final int index) {
        MyBookListRequest request = new MyBookListRequest();
        request.setCurrentPage(index);
        request.genValidData(this);
        Call<MyBookListResponse> call = RetrofitUtil.getInstance().create(HealthyApiService.class)
                .sportRecoveranAppointmentApi(request.getValidData(), request.getExecuteData());
        call.enqueue(new CallbackAdapter<MyBookListResponse>(new BusinessCallback<MyBookListResponse>() {

            @Override
            public void onSuccess(MyBookListResponse data) {
                // The response can arrive after the user has left, so views are touched only while
                // the activity is still alive.
                if (!isFinishing()) {
                    completeRefresh();
                    MyBookListResponse.Data dataBean = data.getData();
                    if (dataBean != null) {
                        if (dataBean.getPage() != null) {
                            setTotalPage(dataBean.getPage().getTotalPage());
                            // Pull-up is enabled only when the server reports more than one page.
                            // For example, totalPage 3 switches to BOTH, while totalPage 1 leaves
                            // the direction unchanged.
                            if (getTotalPage() > 1) {
                                refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                            }
                        }
                        if (index == 1) {
                            orderInfoList.clear();
                        } else {
                            // The page counter advances only after a later page has actually
                            // arrived, so a failed load-more never calls it.
                            addCurrentPage();
                        }
                        if (dataBean.getOrderList() != null) {
                            orderInfoList.addAll(dataBean.getOrderList());
                        }
                        adapter.setStateMap(dataBean.getStatus_cn_map());
                        if (index == 1) {
                            adapter.setData(orderInfoList);
                        } else {
                            // orderInfoList already holds every page, so a later page passes only
                            // its new orders to the adapter, while page 1 hands over the whole
                            // rebuilt list.
                            adapter.addData(dataBean.getOrderList());
                        }
                    }

                }
            }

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
     * 获取更多预约列表
     */
    private void getMoreBookList() {
        if (hasNext()) {
            getBookList(getNextPageIndex());
        } else {
            // The pull-up gesture already started the spinner, so it must be stopped here even
            // though no request is sent.
            showToast("没有更多了");
            completeRefresh();
        }
    }
}
