/*
 * Lists the comments on one article one page at a time. processLogic shows the refresh spinner and
 * loads page 1. A pull from the top resets paging and reloads page 1, and a pull from the bottom
 * loads the next page while one remains. The paging counters live in BaseActivity helpers; a
 * successful reply stores the total page count and either replaces the list (page 1) or appends
 * the new page. Every callback stops the spinner.
 */
package com.tc.sport.ui.activity.other;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.tc.sport.R;
import com.tc.sport.adapter.CommentListAdapter;
import com.tc.sport.api.HealthyApiService;
import com.tc.sport.common.BusinessCallback;
import com.tc.sport.common.CallbackAdapter;
import com.tc.sport.common.http.RetrofitUtil;
import com.tc.sport.modle.CommentListRequest;
import com.tc.sport.modle.CommentListResponse;
import com.tc.sport.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 评论列表
 */
public class CommentListActivity extends BaseActivity {

    private SwipyRefreshLayout refreshLayout;
    private ListView mListView;
    /**
     * Every comment loaded since the last page-1 load; the adapter receives it whole on page 1.
     */
    private List<CommentListResponse.DataBean.CommentListBean> mCommentList = new ArrayList<>();
    public static final String ARTICLE_ID = "article_id";
    /**
     * getExtraParams replaces this default, with null if the extra is missing.
     */
    private String articleId = "";
    private CommentListAdapter mCommentListAdapter;
    private TextView tvTitle;
    private ImageView ivBack;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_comment_list;
    }

    @Override
    protected void initUIComponent() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("评论");
        mCommentListAdapter = new CommentListAdapter(this);
        refreshLayout = (SwipyRefreshLayout) findViewById(R.id.comment_list_refreshLayout);
        mListView = (ListView) findViewById(R.id.comment_list_lvData);
        mListView.setAdapter(mCommentListAdapter);
    }

    @Override
    protected void processLogic() {
        setRefreshing(refreshLayout);
        // Pages are numbered from 1, and index 1 also marks a full reload in getCommentList.
        getCommentList(1);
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
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    // Resets the page counter first, so later bottom pulls count again from page
                    // 1.
                    resetPageInfo();
                    getCommentList(1);
                } else {
                    getMore();
                }
            }
        });
    }

    @Override
    protected void getExtraParams() {
        articleId = getIntent().getStringExtra(ARTICLE_ID);
    }

    private void getCommentList(final int index) {
        CommentListRequest commentListRequest = new CommentListRequest();
        commentListRequest.setArticleId(articleId);
        commentListRequest.genValidData(this);
        commentListRequest.setCurrentPage(index);
        Call<CommentListResponse> call = RetrofitUtil.getInstance()
                .create(HealthyApiService.class)
                .commentListApi(commentListRequest.getValidData(), commentListRequest.getExecuteData());
        call.enqueue(new CallbackAdapter<>(new BusinessCallback<CommentListResponse>() {
            @Override
            public void onSuccess(CommentListResponse data) {
                if (!CommentListActivity.this.isFinishing()) {
                    CommentListActivity.this.completeRefresh();
                    CommentListResponse.DataBean dataBean = data.getData();
                    if (dataBean != null) {
                        if (dataBean.getPage() != null) {
                            setTotalPage(dataBean.getPage().getTotalPage());
                            // Bottom pulls are turned on only once the server reports more than
                            // one page; nothing here turns them off again.
                            if (getTotalPage() > 1) {
                                refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                            }
                        }
                        // Page 1 clears the list, refills it and hands the whole list to the
                        // adapter. Any later page first advances the stored current page, then
                        // appends only that page's comments to both the list and the adapter.
                        if (index == 1) {
                            mCommentList.clear();
                        } else {
                            // The counter moves only on a successful reply, so a failed later page
                            // is asked for again on the next pull.
                            addCurrentPage();
                        }
                        if (dataBean.getComment_list() != null) {
                            mCommentList.addAll(dataBean.getComment_list());
                        }
                        if (index > 1) {
                            if (dataBean.getComment_list() != null) {
                                mCommentListAdapter.addData(dataBean.getComment_list());
                            }
                        } else {
                            mCommentListAdapter.setData(mCommentList);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String failureMessage) {
                if (!CommentListActivity.this.isFinishing()) {
                    // Failures only stop the spinner; the list and page counter stay as they were.
                    CommentListActivity.this.completeRefresh();
                }

            }

            @Override
            public void onError(Throwable t, String systemMessage) {
                if (!CommentListActivity.this.isFinishing()) {
                    CommentListActivity.this.completeRefresh();
                }

            }
        }));
    }

    private void getMore() {
        // Without a next page the pull has still started the spinner, so it is stopped here after
        // the toast.
        if (hasNext()) {
            getCommentList(getNextPageIndex());
        } else {
            showToast("没有更多了");
            completeRefresh();
        }
    }
}
