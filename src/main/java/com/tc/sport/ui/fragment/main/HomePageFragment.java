/*
 * Home screen fragment that shows a list of fixed header rows followed by paged recommended
 * articles, and fills it from three asynchronous requests: banner ads, article pages and health
 * logs. processLogic rebuilds the header rows and then starts all three requests. Pulling from the
 * top resets paging and repeats that, while pulling from the bottom loads the next article page.
 * The ad and health-log callbacks change beans already held in mArticleListBeen and then notify
 * the adapter. The click handler also picks rows by position, so the header order set up in
 * initBean must stay as it is.
 */
package com.tc.sport.ui.fragment.main;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.tc.sport.R;
import com.tc.sport.adapter.HomeAdapter;
import com.tc.sport.api.HealthyApiService;
import com.tc.sport.common.BusinessCallback;
import com.tc.sport.common.CallbackAdapter;
import com.tc.sport.common.http.RetrofitUtil;
import com.tc.sport.modle.HomeAdResponse;
import com.tc.sport.modle.HomeResponse;
import com.tc.sport.modle.request.ArticleListRequest;
import com.tc.sport.modle.request.HealthLogsRequest;
import com.tc.sport.modle.response.HealthLogsResponse;
import com.tc.sport.ui.activity.DoActivity;
import com.tc.sport.ui.activity.manage.SportPrescribeActivity;
import com.tc.sport.ui.activity.other.CommentListActivity;
import com.tc.sport.ui.activity.other.NapeDetailActivity;
import com.tc.sport.ui.base.BaseFragment;
import com.tc.sport.util.AppHelper;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 首页
 *
 * @Class HomePageFragment
 */

public class HomePageFragment extends BaseFragment {
    private SwipyRefreshLayout refreshLayout;
    private ListView mListView;
    private HomeAdapter mHomeAdapter;
    private Banner mBanner;
    /**
     * Shared with the adapter through setData: six header rows first, then every article page
     * received so far.
     */
    private List<HomeResponse.DataBean.ArticleListBean> mArticleListBeen = new ArrayList<>();
    /**
     * Holds only the ads that have an image URL, in banner order, so a banner click index can be
     * looked up directly in this list.
     */
    private List<HomeAdResponse.DataBean> adList = new ArrayList<>();
    /**
     * Stays null until the health-log request succeeds; when set, its work items are passed to
     * DoActivity.
     */
    private HealthLogsResponse healthLogsData = null;

    private TextView tvWorkTitle;
    private TextView tvWorkContent;
    private TextView tvTypeTitle;
    private TextView tvTypeContent;
    private TextView tvTimeTitle;
    private TextView tvTimeContent;
    private View lastWorkView;
    private View returnVisit;
    private View vSportPCB;

    /**
     * Kept as a field so the health-log callback can update this row in place.
     */
    HomeResponse.DataBean.ArticleListBean returnVisitBean;
    /**
     * Kept as a field so the ad callback can replace its pictures in place.
     */
    HomeResponse.DataBean.ArticleListBean bannerBean;
    private OnReturnVisitClick onReturnVisitClick;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set only when the host implements the interface; otherwise taps on the return-visit row
        // do nothing.
        if(context instanceof OnReturnVisitClick){
            onReturnVisitClick = (OnReturnVisitClick) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach, and the click handler null-checks it, so the host is never called
        // after detaching.
        onReturnVisitClick = null;
    }

    @Override
    protected int initContentView() {
        return R.layout.fragment_home_page;
    }

    @Override
    protected void initUIComponent() {
        refreshLayout = (SwipyRefreshLayout) findViewById(R.id.home_refreshLayout);
        mListView = (ListView) findViewById(R.id.lv_home);
        mHomeAdapter = new HomeAdapter(getActivity());
        mListView.setAdapter(mHomeAdapter);
    }

    @Override
    protected void processLogic() {
        // initBean runs first so that bannerBean and returnVisitBean exist before the async
        // callbacks write to them.
        initBean();
        getHomeAd();
        // The page index passed here decides in the callback whether the rows are replaced (index
        // 1 or lower) or appended (above 1).
        getHomeArticleList(getCurrentPage());
        getHealthLogs();
    }

    /**
     * Rebuilds the header rows: position 0 is the banner (type 0), 1 the health-log title (type
     * 1), 2 last work, 3 return visit, 4 sport prescription (all type 2), and 5 the recommend
     * title (type 1); articles start at position 6.
     */
    private void initBean() {
        mArticleListBeen.clear();
        bannerBean = new HomeResponse.DataBean.ArticleListBean();
        bannerBean.setPics(new ArrayList<String>());
        bannerBean.setViewType(0);
        mArticleListBeen.add(bannerBean);
        // This local is the section title at position 1, not the row that health-log results update.
        HomeResponse.DataBean.ArticleListBean healthyLogBean = new HomeResponse.DataBean.ArticleListBean();
        healthyLogBean.setViewType(1);
        healthyLogBean.setTitle(getString(R.string.healthy_log_str));
        mArticleListBeen.add(healthyLogBean);
        HomeResponse.DataBean.ArticleListBean lastWorkBean = new HomeResponse.DataBean.ArticleListBean();
        lastWorkBean.setViewType(2);
        lastWorkBean.setTitle(getString(R.string.last_work_str));
        lastWorkBean.setLogPicId(R.drawable.pic1_1);
        mArticleListBeen.add(lastWorkBean);
        this.returnVisitBean = new HomeResponse.DataBean.ArticleListBean();
        this.returnVisitBean.setViewType(2);
        this.returnVisitBean.setTitle(getString(R.string.again_time_str));
        this.returnVisitBean.setLogPicId(R.drawable.pic2_1);
        mArticleListBeen.add(this.returnVisitBean);
        HomeResponse.DataBean.ArticleListBean sportPcbBean = new HomeResponse.DataBean.ArticleListBean();
        sportPcbBean.setViewType(2);
        sportPcbBean.setTitle(getString(R.string.sport_pcb_str));
        sportPcbBean.setLogPicId(R.drawable.pic3_1);
        mArticleListBeen.add(sportPcbBean);

        HomeResponse.DataBean.ArticleListBean titleBean = new HomeResponse.DataBean.ArticleListBean();
        titleBean.setViewType(1);
        titleBean.setTitle(getString(R.string.recommend_str));
        mArticleListBeen.add(titleBean);
        // The adapter shows the header rows right away, before any request returns.
        mHomeAdapter.setData(mArticleListBeen);
    }

    @Override
    protected void setListener() {
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    // Paging is reset before processLogic, so the article request asks for the
                    // first page again and replaces the list.
                    resetPageInfo();
                    processLogic();
                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    // With no next page no request is sent, so nothing else would stop the bottom
                    // spinner; it is stopped here.
                    if(!hasNext()){
                        showToast("没有更多了");
                        refreshLayout.setRefreshing(false);
                    }else{
                        // The callback for this request stops the spinner and moves the page
                        // counter forward.
                        getHomeArticleList(getNextPageIndex());
                    }
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int itemViewType = mHomeAdapter.getItemViewType(position);
                // Type 3 rows open the article detail, and only when the row carries an article
                // id.
                if (itemViewType == 3) {
                    HomeResponse.DataBean.ArticleListBean item =  mHomeAdapter.getItem(position);
                    String article_id = item.getArticle_id();
                    String title = item.getTitle();
                    String type = item.getType();
                    if (!TextUtils.isEmpty(article_id)) {
                        Intent intent = new Intent(getActivity(), NapeDetailActivity.class);
                        intent.putExtra("article_id", article_id);
                        intent.putExtra("title", title);
                        intent.putExtra("type", type);
                        startActivity(intent);
                    }
                } else if(itemViewType == 2 ){
                    // Type 2 rows are told apart by their fixed positions from initBean: 2 opens
                    // DoActivity with any loaded work items, 3 calls the host, and any other one
                    // (position 4) opens the sport prescription screen.
                    if(position == 2){
                        Intent intent = new Intent(getActivity(), DoActivity.class);
                        if(healthLogsData != null)intent.putExtra("work_data", healthLogsData.getWorkItems());
                        startActivity(intent);
                    }else if(position == 3){
                        if(onReturnVisitClick != null){
                            onReturnVisitClick.onClick();
                        }
                    }else{
                        Intent intent = new Intent(getActivity(), SportPrescribeActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The adapter is marked busy while touch-scrolling or flinging; when scrolling
                // stops the flag is cleared and setArticleContent is called with the list.
                switch (scrollState) {
                    // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        mHomeAdapter.setBusy(false);
                        mHomeAdapter.setArticleContent(view);
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        mHomeAdapter.setBusy(true);
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        mHomeAdapter.setOnAdClickListener(new HomeAdapter.OnAdClickListener() {
            @Override
            public void onClick(int index) {
                // The banner index maps straight into adList, because adList keeps exactly the ads
                // whose images were given to the banner, in the same order.
                if (adList != null && !adList.isEmpty()) {
                    HomeAdResponse.DataBean item = adList.get(index);
                    String article_id = item.getArticle_id();
                    // Ads only carry an article id here, so the detail screen gets an empty title
                    // and type.
                    String title = "";
                    String type = "";
                    if (!TextUtils.isEmpty(article_id)) {
                        Intent intent = new Intent(getActivity(), NapeDetailActivity.class);
                        intent.putExtra("article_id", article_id);
                        intent.putExtra("title", title);
                        intent.putExtra("type", type);
                        startActivity(intent);
                    }
                }
            }
        });
        mHomeAdapter.setOnCommentClickListener(new HomeAdapter.OnCommentClickListener() {
            @Override
            public void onClick(String id) {
                if(!TextUtils.isEmpty(id)){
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

    private void getHomeArticleList(final int index){
        ArticleListRequest articleListRequest = new ArticleListRequest();
        articleListRequest.setIsIndex("1");
        articleListRequest.setCurrentPage(index);
        // Valid data is generated from the context before getValidData and getExecuteData are read
        // for the call.
        articleListRequest.genValidData(getContext());
        Call<HomeResponse> call = RetrofitUtil.getInstance().create(HealthyApiService.class)
                .homeArtcleListApi(articleListRequest.getValidData(),articleListRequest.getExecuteData());
        call.enqueue(new CallbackAdapter<HomeResponse>(new BusinessCallback<HomeResponse>() {
            @Override
            public void onSuccess(HomeResponse data) {
                // A response can come back after the activity is gone or finishing; only this
                // success path returns early without touching views.
                if(getActivity() == null || getActivity().isFinishing())return;
                refreshLayout.setRefreshing(false);
                HomeResponse.DataBean dataBean = data.getData();
                if(dataBean != null){
                    if(dataBean.getPage() != null){
                        setTotalPage(dataBean.getPage().getTotalPage());
                        // Bottom pull is turned on only when the server reports more than one
                        // page; with one page the refresh direction is left as it was.
                        if(dataBean.getPage().getTotalPage() > 1){
                            refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                        }
                    }
                    List<HomeResponse.DataBean.ArticleListBean> articleList = dataBean.getArticle_list();
                    if (articleList != null) {
                        // New articles are always added to the shared list. For a later page the
                        // adapter receives only the new page through addData, while the first page
                        // resets the adapter to the whole list, headers included.
                        mArticleListBeen.addAll(articleList);
                        if(index > 1){
                            // The page counter moves only when a later page arrives, so a failed
                            // next-page request leaves it unchanged.
                            addCurrentPage();
                            mHomeAdapter.addData(articleList);
                        }else{
                            mHomeAdapter.setData(mArticleListBeen);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String cause) {
                // Failure and error only stop the spinner; the list keeps what it already shows.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable t,String errorMessage) {
                refreshLayout.setRefreshing(false);
            }
        }));
    }

    private void getHomeAd() {
        String validData = AppHelper.productValidData(getActivity());
        Call<HomeAdResponse> call = RetrofitUtil.getInstance().create(HealthyApiService.class).homeAdApi(validData);
        call.enqueue(new Callback<HomeAdResponse>() {
            @Override
            public void onResponse(Call<HomeAdResponse> call, Response<HomeAdResponse> response) {
                // A missing body is ignored, and the banner keeps its previous pictures.
                if (response != null && response.body() != null) {
                    HomeAdResponse homeAdResponse = response.body();
                    List<HomeAdResponse.DataBean> dataBeanList = homeAdResponse.getData();
                    List<String> images = new ArrayList<>();
                    if (dataBeanList != null && dataBeanList.size() > 0) {
                        // adList is rebuilt only when the response carries ads; with a null or
                        // empty list, the banner still receives an empty image list below.
                        adList.clear();
                        for (int i = 0; i < dataBeanList.size(); i++) {
                            String imageUrl = dataBeanList.get(i).getImg_url();
                            // Only ads with a non-empty image URL are passed to the banner, and
                            // only they are kept in adList, so the banner's index finds its ad.
                            if (!TextUtils.isEmpty(imageUrl)) {
                                images.add(dataBeanList.get(i).getImg_url());
                                adList.add(dataBeanList.get(i));
                            }
                        }
                    }
                    // bannerBean is the same object as list position 0, so replacing its pictures
                    // and notifying redraws the banner.
                    bannerBean.setPics(images);
                    mHomeAdapter.notifyDataSetChanged();
                }
            }

            // Network failure is ignored; the banner keeps its current pictures.
            @Override
            public void onFailure(Call<HomeAdResponse> call, Throwable t) {

            }
        });

    }

    private void getHealthLogs(){
        HealthLogsRequest healthLogsRequest = new HealthLogsRequest();
        healthLogsRequest.genValidData(getContext());
        Call<HealthLogsResponse> call = RetrofitUtil.getInstance().create(HealthyApiService.class)
                .healthLogsApi(healthLogsRequest.getValidData(), healthLogsRequest.getExecuteData());
        call.enqueue(new CallbackAdapter<HealthLogsResponse>(new BusinessCallback<HealthLogsResponse>() {
            @Override
            public void onSuccess(HealthLogsResponse data) {
                // Stored before the null check, so a response whose getData is null still supplies
                // work items to DoActivity.
                healthLogsData = data;
                if(healthLogsData != null && healthLogsData.getData() != null){
                    // returnVisitBean is the row at position 3, so its content shows the real_time
                    // value after the notify.
                    returnVisitBean.setContent(healthLogsData.getData().getReal_time());
                    mHomeAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(String cause) {

            }

            @Override
            public void onError(Throwable t,String errorMessage) {

            }
        }));
    }

    /**
     * Implemented by the host activity and picked up in onAttach; it handles taps on the
     * return-visit row.
     */
    public interface OnReturnVisitClick {
        void onClick();
    }
}
