/*
 * Lists the articles the user has collected, fetched page by page from the article list API with
 * the collect flag set to "1". Every resume and every pull from the top resets paging and fetches
 * page 1, which replaces the shared list and the adapter's data. A pull from the bottom fetches
 * the next page only while the inherited paging state says one remains, and that page is appended.
 * Tapping a row opens the article's detail screen, and the adapter's comment button opens the
 * comment list.
 */
package com.tc.sport.ui.activity.user;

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
import com.tc.sport.ui.activity.other.CommentListActivity;
import com.tc.sport.ui.activity.other.NapeDetailActivity;
import com.tc.sport.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class MyCollectActivity extends BaseActivity{
    private SwipyRefreshLayout refreshLayout;
    private ListView lvData;
    private ImageView ivBack;
    private TextView tvTitle;
    private NapeListAdapter napeListAdapter;
    /**
     * Accumulates every page received since the last page-1 load and is cleared only when page 1
     * arrives, so it is the backing list handed to the adapter on a fresh load.
     */
    private List<ArticleResponse.DataBean.ArticleListBean> mArticleListBeen = new ArrayList<>();
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_collect;
    }

    @Override
    protected void initUIComponent() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("我的收藏");
        refreshLayout = (SwipyRefreshLayout) findViewById(R.id.my_collect_refreshLayout);
        lvData = (ListView) findViewById(R.id.my_collect_lvData);
        napeListAdapter = new NapeListAdapter(this);
        lvData.setAdapter(napeListAdapter);
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the detail or comment screens, so the
        // list is refetched from page 1 each time the screen comes back into view.
        setRefreshing(refreshLayout);
        resetPageInfo();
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
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A top pull restarts at page 1, and any other direction is treated as a request
                // for the next page.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    resetPageInfo();
                    getArticleList(1);
                } else {
                    getMoreArticleList();
                }
            }
        });
        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArticleResponse.DataBean.ArticleListBean articleListBean = (ArticleResponse.DataBean.ArticleListBean) napeListAdapter.getItem(position);
                String article_id = articleListBean.getArticle_id();
                String title = articleListBean.getTitle();
                String type = articleListBean.getType();
                // Rows with a null or empty article id ignore the tap, while the title and type
                // are passed on without any check.
                if (!TextUtils.isEmpty(article_id)) {
                    Intent intent=new Intent(MyCollectActivity.this, NapeDetailActivity.class);
                    intent.putExtra("article_id", article_id);
                    intent.putExtra("title", title);
                    intent.putExtra("type", type);
                    intent.putExtra("is_show_comment", true);
                    startActivity(intent);
                }
            }
        });
        // The adapter reports the article id of the comment button that was pressed, and an empty
        // id opens nothing.
        napeListAdapter.setOnCommentClickListener(new NapeListAdapter.OnCommentClickListener() {
            @Override
            public void onClick(String id) {
                if(!TextUtils.isEmpty(id)){
                    Intent intent = new Intent(MyCollectActivity.this, CommentListActivity.class);
                    intent.putExtra("article_id",id);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void getExtraParams() {

    }
    /**
     * Builds a request for page index of the collected articles, calls genValidData with this
     * activity before reading getValidData and getExecuteData for the call, and enqueues it. Index
     * 1 means a fresh load, and any other value means a page to append.
     */
    private void getArticleList(final int index){
        ArticleListRequest articleListRequest = new ArticleListRequest();
        articleListRequest.setMyCollect("1");
        articleListRequest.setCurrentPage(index);
        articleListRequest.genValidData(this);
        Call<ArticleResponse> call = RetrofitUtil.getInstance().create(HealthyApiService.class)
                .artcleListApi(articleListRequest.getValidData(),articleListRequest.getExecuteData());
        call.enqueue(new CallbackAdapter<ArticleResponse>(new BusinessCallback<ArticleResponse>() {
            @Override
            public void onSuccess(ArticleResponse data) {
                // Callbacks that arrive once the activity is finishing are dropped so no views are
                // touched. Otherwise the refresh indicator is stopped first, before the payload is
                // examined.
                if (!isFinishing()) {
                    completeRefresh();
                    ArticleResponse.DataBean dataBean = data.getData();
                    if (dataBean != null) {
                        if (dataBean.getPage() != null) {
                            setTotalPage(dataBean.getPage().getTotalPage());
                            // The bottom pull is enabled only once more than one page exists. For
                            // example, a totalPage of 3 switches the layout to BOTH, while a
                            // totalPage of 1 leaves the direction as it was.
                            if (getTotalPage()>1){
                                refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                            }
                        }
                        List<ArticleResponse.DataBean.ArticleListBean> article_list = dataBean.getArticle_list();
                        // Page 1 empties the list before adding to it. A later page first advances
                        // the inherited current page through addCurrentPage, so the page count
                        // moves only when such a page actually arrives.
                        if (index == 1) {
                            mArticleListBeen.clear();
                        }else{
                            addCurrentPage();
                        }
                        if (article_list != null) {
                            mArticleListBeen.addAll(article_list);
                        }
                        // Page 1 hands the whole accumulated list to the adapter, while later
                        // pages pass only the new rows, which were also appended to
                        // mArticleListBeen above.
                        if (index == 1) {
                            napeListAdapter.setData(mArticleListBeen);
                        } else {
                            napeListAdapter.addData(article_list);
                        }
                    }
                }
            }

            // A failure or an error only stops the refresh indicator; the rows already shown stay
            // and no message is displayed.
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
     * Requests the next page only while hasNext reports one. Otherwise it shows a no-more toast
     * and stops the refresh indicator itself, because no request will stop it.
     */
    private void getMoreArticleList() {
        if (hasNext()) {
            getArticleList(getNextPageIndex());
        } else {
            showToast("没有更多了");
            completeRefresh();
        }
    }
}
