/*
 * Shows a paged list of health articles with pull-to-refresh at the top and load-more at the
 * bottom, and opens an article or its comments when one is tapped. processLogic shows the spinner
 * and requests page 1; the success handler in getArticleList either replaces the list for page 1
 * or appends a later page and advances the page counter. Page bookkeeping is done through the
 * base-class calls setTotalPage, addCurrentPage, hasNext, getNextPageIndex and resetPageInfo, so
 * these must stay in step with the request that was made. Both swipe directions are turned on once
 * the server reports more than one page.
 */
package com.tc.sport.ui.fragment.community;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.tc.sport.R;
import com.tc.sport.adapter.NapeListAdapter;
import com.tc.sport.api.HealthyApiService;
import com.tc.sport.common.BusinessCallback;
import com.tc.sport.common.CallbackAdapter;
import com.tc.sport.common.http.RetrofitUtil;
import com.tc.sport.modle.request.ArticleListRequest;
import com.tc.sport.modle.response.ArticleResponse;
import com.tc.sport.ui.activity.other.CommentListActivity;
import com.tc.sport.ui.activity.other.NapeDetailActivity;
import com.tc.sport.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class HealthyCircleFragment extends BaseFragment {

    public static final String TYPE = "type";
    public static final String TITLE = "title";
    public static final String APP_TYPE = "app_type";
    private static final int COUNT = 20;
    private int CUNRRENT_PAGE = 1;
    private SwipyRefreshLayout refreshLayout;
    private ListView napeListView;
    private NapeListAdapter mNapeListAdapter;
    /**
     * Holds the rows of every loaded page; it is cleared when a page-1 response arrives.
     */
    private List<ArticleResponse.DataBean.ArticleListBean> mArticleListBeen = new ArrayList<>();
    private ArticleResponse.DataBean.ArticleListBean mArticleListBean;
    /**
     * Sent unchanged with every list request; nothing in this class changes these values.
     */
    private String appType = "7";
    private String type = "";
    private String title = "";

    @Override
    protected int initContentView() {
        return R.layout.fragment_healthy_circle;
    }

    @Override
    protected void initUIComponent() {

        initToolBar();

        mNapeListAdapter = new NapeListAdapter(getActivity());
        refreshLayout = (SwipyRefreshLayout) findViewById(R.id.nape_list_refreshLayout);
        napeListView = (ListView) findViewById(R.id.nape_list_view);
        napeListView.setAdapter(mNapeListAdapter);
    }

    @Override
    protected void processLogic() {
        setRefreshing(refreshLayout);
        // The spinner is started by hand because this first load is not started by a swipe.
        getArticleList(1);
    }

    @Override
    protected void setListener() {
        napeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is cast to the article bean; a row with an empty article id opens
                // nothing.
                mArticleListBean = (ArticleResponse.DataBean.ArticleListBean) mNapeListAdapter.getItem(position);
                String article_id = mArticleListBean.getArticle_id();
                String title = mArticleListBean.getTitle();
                String type = mArticleListBean.getType();
                if (!TextUtils.isEmpty(article_id)) {
                    Intent intent = new Intent(getActivity(), NapeDetailActivity.class);
                    intent.putExtra("article_id", article_id);
                    intent.putExtra("title", title);
                    intent.putExtra("type", type);
                    intent.putExtra("is_show_comment", true);
                    startActivity(intent);
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A top pull resets the paging state and reloads page 1; a bottom pull asks for
                // the next page if there is one.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    resetPageInfo();
                    getArticleList(1);
                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    getMoreArticleList();
                }
            }
        });
        mNapeListAdapter.setOnCommentClickListener(new NapeListAdapter.OnCommentClickListener() {
            @Override
            public void onClick(String id) {
                if (!TextUtils.isEmpty(id)) {
                    Intent intent = new Intent(getActivity(), CommentListActivity.class);
                    intent.putExtra("article_id", id);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void getExtraParams() {

    }

    private void initToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The back icon is hidden, and the title text and colours are fixed here.
        findViewById(R.id.ivBack).setVisibility(View.GONE);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tvTitle.setText("健康综合");
        tvTitle.setTextColor(Color.WHITE);
    }

    /**
     * currentPage is the page being requested, not the stored counter; 1 means a full reload.
     */
    private void getArticleList(final int currentPage) {
        ArticleListRequest articleListRequest = new ArticleListRequest();
        articleListRequest.setAppType(appType);
        articleListRequest.setType(type);
        articleListRequest.setCurrentPage(currentPage);
        articleListRequest.genValidData(getActivity());
        Call<ArticleResponse> call = RetrofitUtil.getInstance().create(HealthyApiService.class)
                .artcleListApi(articleListRequest.getValidData(), articleListRequest.getExecuteData());
        call.enqueue(new CallbackAdapter<ArticleResponse>(new BusinessCallback<ArticleResponse>() {
            @Override
            public void onSuccess(ArticleResponse data) {

                // If the host activity is gone or finishing, the result is dropped without
                // touching views or stopping the spinner.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                completeRefresh();
                final ArticleResponse.DataBean dataBean = data.getData();
                if (dataBean != null) {

                    if (dataBean.getPage() != null) {
                        // The total page count is updated on every response that carries page
                        // info.
                        setTotalPage(dataBean.getPage().getTotalPage());
                        if (getTotalPage() > 1) {
                            refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                        }
                    }
                    List<ArticleResponse.DataBean.ArticleListBean> article_list = dataBean.getArticle_list();

                    // For page 1 the old rows are dropped. For later pages the counter advances
                    // only here, after the page has arrived, so a failed load-more leaves it where
                    // it was; for example, a bottom pull from page 1 requests page 2, and
                    // addCurrentPage runs only when that succeeds.
                    if (currentPage == 1) {
                        mArticleListBeen.clear();
                    } else {
                        addCurrentPage();
                    }

                    // A null article list still counts as a loaded page, but nothing is added.
                    if (article_list != null) {
                        mArticleListBeen.addAll(article_list);
                    }

                    // Page 1 gives the adapter the whole accumulated list, while later pages pass
                    // only the newly fetched rows.
                    if (currentPage == 1) {
                        mNapeListAdapter.setData(mArticleListBeen);
                    } else {
                        mNapeListAdapter.addData(article_list);
                    }

                }

            }

            @Override
            public void onFailure(String cause) {

                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // Failures and errors only stop the spinner; existing rows stay and no message is
                // shown.
                completeRefresh();
            }

            @Override
            public void onError(Throwable t, String errorMessage) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                completeRefresh();
            }
        }));
    }

    private void getMoreArticleList() {
        // With no next page no request is made, so the toast is shown and the bottom spinner is
        // stopped here.
        if (hasNext()) {
            getArticleList(getNextPageIndex());
        } else {
            showToast("没有更多了");
            completeRefresh();
        }
    }

}
