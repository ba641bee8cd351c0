/*
 * Lists the articles of one category, chosen by the app_type and type extras, one page per
 * request. processLogic starts the spinner and loads page 1. The refresh listener reloads page 1
 * on a top pull, or asks for the next page on a bottom pull. getArticleList keeps mArticleListBeen
 * and the adapter in step. The paging state (total pages, current page, hasNext, next index,
 * reset) lives in BaseActivity: each reply sets the total, each later page advances the current
 * page, and a top pull resets it. A row opens the article's detail page with comments shown, and a
 * row's comment button opens its comment list.
 */
package com.tc.sport.ui.activity.other;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.tc.sport.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * The articles of one category (extras "app_type", "type", "title"), paged. Pulling down reloads
 * page 1, pulling up loads the next page. A row opens the article, its comment button the
 * article's comments.
 */
public class NapeListActivity extends BaseActivity {

    /**
     * Intent extra keys; getExtraParams reads all three.
     */
    public static final String TYPE = "type";
    public static final String TITLE = "title";
    public static final String APP_TYPE = "app_type";
    private SwipyRefreshLayout refreshLayout;
    private ListView napeListView;
    private ImageView ivBack;
    private NapeListAdapter mNapeListAdapter;
    /**
     * Every row loaded so far: page 1 replaces it, later pages append to it.
     */
    private List<ArticleResponse.DataBean.ArticleListBean> mArticleListBeen = new ArrayList<>();
    /**
     * These defaults are replaced in getExtraParams, and become null if the Intent lacks the
     * extra.
     */
    private String appType = "";
    private String type = "";
    private String title = "";

    @Override
    protected int getLayoutResId() {
        // Uses the healthy-circle fragment layout, so the nape_list ids found below must be in
        // that layout.
        return R.layout.fragment_healthy_circle;
    }

    @Override
    protected void initUIComponent() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        // The title must already be read from the Intent when this runs.
        tvTitle.setText(title);
        mNapeListAdapter = new NapeListAdapter(this);
        refreshLayout = (SwipyRefreshLayout) findViewById(R.id.nape_list_refreshLayout);
        napeListView = (ListView) findViewById(R.id.nape_list_view);
        napeListView.setAdapter(mNapeListAdapter);
    }

    @Override
    protected void processLogic() {
        // Starts the spinner; each callback of getArticleList stops it unless the activity is
        // finishing.
        setRefreshing(refreshLayout);
        getArticleList(1);
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        napeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows whose article_id is empty open nothing.
                ArticleResponse.DataBean.ArticleListBean bean = (ArticleResponse.DataBean.ArticleListBean) mNapeListAdapter.getItem(position);
                if (!TextUtils.isEmpty(bean.getArticle_id())) {
                    Intent intent = new Intent(NapeListActivity.this, NapeDetailActivity.class);
                    intent.putExtra(NapeDetailActivity.ARTICLE_ID, bean.getArticle_id());
                    intent.putExtra(NapeDetailActivity.TITLE, bean.getTitle());
                    intent.putExtra(NapeDetailActivity.TYPE, bean.getType());
                    // The detail page is opened with its comments shown.
                    intent.putExtra(NapeDetailActivity.IS_SHOW_COMMENT, true);
                    startActivity(intent);
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A top pull resets the paging state before reloading page 1, so the next bottom
                // pull continues from page 1 again.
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
                // An empty article id opens nothing.
                if (!TextUtils.isEmpty(id)) {
                    Intent intent = new Intent(NapeListActivity.this, CommentListActivity.class);
                    intent.putExtra(CommentListActivity.ARTICLE_ID, id);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        // getStringExtra returns null for a missing extra, which then goes into the request as is.
        appType = intent.getStringExtra(APP_TYPE);
        type = intent.getStringExtra(TYPE);
        title = intent.getStringExtra(TITLE);
    }

    /**
     * currentPage 1 replaces the list, any other page appends and advances the page counter.
     */
    private void getArticleList(final int currentPage) {
        ArticleListRequest articleListRequest = new ArticleListRequest();
        articleListRequest.setAppType(appType);
        articleListRequest.setType(type);
        // Page numbers start at 1: processLogic, the top pull and getMoreArticleList are the only
        // callers.
        articleListRequest.setCurrentPage(currentPage);
        articleListRequest.genValidData(this);
        Call<ArticleResponse> call = RetrofitUtil.getInstance().create(HealthyApiService.class)
                .artcleListApi(articleListRequest.getValidData(), articleListRequest.getExecuteData());
        call.enqueue(new CallbackAdapter<ArticleResponse>(new BusinessCallback<ArticleResponse>() {
            @Override
            public void onSuccess(ArticleResponse data) {
                if (isFinishing()) {
                    return;
                }
                // The spinner stops before the reply is used, whatever it holds.
                completeRefresh();
                ArticleResponse.DataBean dataBean = data.getData();
                if (dataBean != null) {
                    if (dataBean.getPage() != null) {
                        // The total comes from every reply. Bottom pulls are turned on once the
                        // total exceeds one page, and nothing here turns them off again.
                        setTotalPage(dataBean.getPage().getTotalPage());
                        if (getTotalPage() > 1) {
                            refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                        }
                    }
                    List<ArticleResponse.DataBean.ArticleListBean> articleList = dataBean.getArticle_list();
                    // Page 1 clears the list; any later page calls addCurrentPage, and only on
                    // success, so a failed page leaves the counter unchanged and the next pull
                    // asks for the same page.
                    if (currentPage == 1) {
                        mArticleListBeen.clear();
                    } else {
                        addCurrentPage();
                    }
                    if (articleList != null) {
                        mArticleListBeen.addAll(articleList);
                    }
                    // Page 1 hands the adapter the whole list; later pages pass only the newly
                    // received rows, which may be null.
                    if (currentPage == 1) {
                        mNapeListAdapter.setData(mArticleListBeen);
                    } else {
                        mNapeListAdapter.addData(articleList);
                    }
                }
            }

            @Override
            public void onFailure(String cause) {
                if (!isFinishing()) {
                    completeRefresh();
                    // A business failure stops the spinner and shows the cause; an error below
                    // only stops the spinner, with no message.
                    showToast("操作失败 " + cause);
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

    private void getMoreArticleList() {
        // When the paging state says there is no next page, no request is sent: the toast is shown
        // and the spinner started by the bottom pull is stopped here.
        if (hasNext()) {
            getArticleList(getNextPageIndex());
        } else {
            showToast("没有更多了");
            completeRefresh();
        }
    }
}
