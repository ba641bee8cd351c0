/*
 * Shows a paged list of articles fetched from HealthyApiService and opens a tapped article in
 * NapeDetailActivity. Setup runs through the BaseActivity hooks: initUIComponent wires the views
 * and adapter, processLogic shows the refresh spinner and requests page 1, and setListener
 * connects back, pull-to-refresh and item taps. Pulling down restarts from page 1, while pulling
 * up goes through getMoreArticleList for the next page. Both routes end in getArticleList, whose
 * callback merges results into mArticleListBeen and the adapter and updates the paging counters
 * inherited from the base class.
 */
package com.tc.sport.ui.activity.manage;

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
import com.tc.sport.adapter.LockHealthyListAdapter;
import com.tc.sport.api.HealthyApiService;
import com.tc.sport.common.BusinessCallback;
import com.tc.sport.common.CallbackAdapter;
import com.tc.sport.common.http.RetrofitUtil;
import com.tc.sport.modle.SportPCBRequest;
import com.tc.sport.modle.SportPCBResponse;
import com.tc.sport.ui.activity.other.NapeDetailActivity;
import com.tc.sport.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class LockHealthyActivity extends BaseActivity {
    private SwipyRefreshLayout refreshLayout;
    private ListView lvData;

    private LockHealthyListAdapter adapter;
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvDesc;
    /**
     * Holds every article loaded since the last page-1 response; it is cleared when page 1 arrives
     * and extended by each later page.
     */
    private List<SportPCBResponse.DataBean.ArticleListBean> mArticleListBeen = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_lock_healthy;
    }

    @Override
    protected void initUIComponent() {
        adapter = new LockHealthyListAdapter(this);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("锁定健康目标");
        // The title bar's right-hand action view is reused as a visible explanation button, which
        // only shows a toast when tapped.
        tvDesc = (TextView) findViewById(R.id.tvRightAction);
        tvDesc.setVisibility(View.VISIBLE);
        tvDesc.setText("说明");
        tvDesc.setTextColor(getResources().getColor(R.color.colorPrimary));
        refreshLayout = (SwipyRefreshLayout) findViewById(R.id.lock_healthy_refreshLayout);
        lvData = (ListView) findViewById(R.id.lock_healthy_listView);

        // An empty header view takes list position 0, so each row's ListView position is one more
        // than its adapter index; the item click handler relies on this offset.
        lvData.addHeaderView(new View(this));

        lvData.setAdapter(adapter);
    }

    @Override
    protected void processLogic() {
        setRefreshing(refreshLayout);
        // 请求数据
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
        tvDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("说明");
            }
        });
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A top pull resets paging state and reloads page 1; any other direction loads the
                // next page. Bottom pulls become possible only after a response reports more than
                // one page.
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
                // Undoes the header offset: a tap on the first article arrives as position 1 and
                // becomes adapter index 0.
                position = position - 1;
                //获取点击项的数据
                SportPCBResponse.DataBean.ArticleListBean item = (SportPCBResponse.DataBean.ArticleListBean) adapter.getItem(position);
                String articleId = item.getArticle_id();
                String title = item.getTitle();
                String type = item.getType();
                // Articles without an id are ignored; otherwise the id, title and type are passed
                // to the detail screen as extras.
                if (!TextUtils.isEmpty(articleId)) {
                    Intent intent = new Intent(LockHealthyActivity.this, NapeDetailActivity.class);
                    intent.putExtra(NapeDetailActivity.ARTICLE_ID, articleId);
                    intent.putExtra(NapeDetailActivity.TITLE, title);
                    intent.putExtra(NapeDetailActivity.TYPE, type);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void getExtraParams() {

    }

    /**
     * 拉取文章列表
     */
    private void getArticleList(final int index) {
        // Builds the request for the given page: genValidData fills the validation part, and the
        // request object itself is then set as the execute payload. Both parts are sent to
        // sportPCBLstApi.
        SportPCBRequest sportPCBRequest = new SportPCBRequest();
        sportPCBRequest.genValidData(this);
        sportPCBRequest.app_type = "5";
        sportPCBRequest.setCurrentPage(index);
        sportPCBRequest.setExecuteData(sportPCBRequest);

        Call<SportPCBResponse> call = RetrofitUtil.getInstance().create(HealthyApiService.class).
                sportPCBLstApi(sportPCBRequest.getValidData(), sportPCBRequest.getExecuteData());
        call.enqueue(new CallbackAdapter<>(new BusinessCallback<SportPCBResponse>() {
            @Override
            public void onSuccess(SportPCBResponse data) {
                // A callback can arrive after the screen has started closing; returning early
                // avoids touching its views.
                if (isFinishing()) {
                    return;
                }
                completeRefresh();
                SportPCBResponse.DataBean dataBean = data.getData();
                if (dataBean != null) {
                    if (dataBean.getPage() != null) {
                        // 修改总页数
                        setTotalPage(dataBean.getPage().getTotalPage());
                        // Bottom pulls are enabled only when the server reports more than one
                        // page. A single-page result leaves the direction unchanged.
                        if (getTotalPage() > 1) {
                            refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                        }
                    }
                    List<SportPCBResponse.DataBean.ArticleListBean> articleList = dataBean.getArticle_list();
                    // Page 1 replaces the accumulated list, and any later page first advances the
                    // current-page counter. The counter therefore moves only after a successful
                    // load, so a failed load-more asks for the same page again.
                    if (index == 1) {
                        mArticleListBeen.clear();
                    } else {
                        addCurrentPage();
                    }
                    if (articleList != null) {
                        mArticleListBeen.addAll(articleList);
                    }
                    // Page 1 hands the whole accumulated list to the adapter, while a later page
                    // passes only the newly received articles to addData.
                    if (index == 1) {
                        adapter.setData(mArticleListBeen);
                    } else {
                        adapter.addData(articleList);
                    }
                }
            }

            @Override
            public void onFailure(String cause) {
                if (isFinishing()) {
                    return;
                }
                // A failure only stops the spinner; the list and the page counter stay as they
                // were.
                completeRefresh();
            }

            @Override
            public void onError(Throwable t, String errorMessage) {
                if (isFinishing()) {
                    return;
                }
                completeRefresh();
            }
        }));
    }

    /**
     * 拉取更多文章
     */
    private void getMoreArticleList() {
        // When there is no further page, no request will end the refresh, so the spinner is
        // stopped here after the toast.
        if (hasNext()) {
            getArticleList(getNextPageIndex());
        } else {
            showToast("没有更多了");
            completeRefresh();
        }
    }
}
