/*
 * Screen that lists work items under a header view, with pull-to-refresh; tapping an item opens
 * WorkDetailActivity with that item's articles. Items can arrive through the WORK_DATA extra. If
 * none do, it loads them itself from the health-log API or the recovery API, chosen by FORM_MAIN.
 * Both loaders replace the shared workItems list and hand it back to the adapter, and each
 * callback first checks isFinishing.
 */
package com.tc.sport.ui.activity;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.tc.sport.R;
import com.tc.sport.adapter.DoListAdapter;
import com.tc.sport.api.HealthyApiService;
import com.tc.sport.common.BusinessCallback;
import com.tc.sport.common.CallbackAdapter;
import com.tc.sport.common.http.RetrofitUtil;
import com.tc.sport.modle.ArticleJson;
import com.tc.sport.modle.RecoverRequest;
import com.tc.sport.modle.RecoverResponse;
import com.tc.sport.modle.WorkItem;
import com.tc.sport.modle.request.HealthLogsRequest;
import com.tc.sport.modle.response.HealthLogsResponse;
import com.tc.sport.ui.base.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 你可以这样做
 */
public class DoActivity extends BaseActivity {
    /**
     * Intent extra keys. FORM_MAIN is a boolean source flag defaulting to true, WORK_DATA an
     * ArrayList of WorkItem, and IS_HOME_WORK a boolean defaulting to false that only the recovery
     * load reads.
     */
    public final static String FORM_MAIN = "form_main";
    public final static String WORK_DATA = "work_data";
    public final static String IS_HOME_WORK = "is_home_work";


    private DoListAdapter doListAdapter;

    private ListView lvWorkList;

    private SwipyRefreshLayout refreshLayout;

    /**
     * Backs the adapter: it is filled from the intent, then cleared and refilled by each
     * successful load.
     */
    private List<WorkItem> workItems = new ArrayList<>();

    private boolean isFormMain = true;          //判断从哪儿进入到当前页面  true 主页   false 运动康复页面

    private boolean isHomeWork = false;         //判断进入到运动康复的时候是点的 居家训练还是就诊训练


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_do_list;
    }

    @Override
    protected void initUIComponent() {
        initToolBar(getString(R.string.begin_do_action),R.drawable.chronic_disease_back);
        refreshLayout = (SwipyRefreshLayout) findViewById(R.id.do_list_refreshLayout);
        lvWorkList = (ListView) findViewById(R.id.do_list_listView);
        doListAdapter = new DoListAdapter(this);
        lvWorkList.setAdapter(doListAdapter);

        // Added as a non-selectable header, which shifts every ListView position by one relative
        // to the adapter.
        View headView = LayoutInflater.from(this).inflate(R.layout.do_home_work_head_view,null);
        lvWorkList.addHeaderView(headView,null,false);
    }

    @Override
    protected void processLogic() {
        // Relies on getExtraParams having filled workItems and the flags. Only an empty list shows
        // the spinner and triggers a fetch.
        doListAdapter.setData(workItems);
        if(workItems.isEmpty()){
            // Posted to the view's message queue, so it runs after this method returns rather than
            // immediately.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });

            if(isFormMain){
                getHealthLogs();
            }else{
                getRecoverInfo();
            }
        }
    }

    @Override
    protected void setListener() {

        lvWorkList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(DoActivity.this,WorkDetailActivity.class);
                //position need -1 for headView
                WorkItem workItem = (WorkItem)doListAdapter.getItem(position -1);
                // The articles are copied into a new ArrayList, which is Serializable for
                // putExtra. An item without articles still opens the detail screen, with an empty
                // list.
                ArrayList<ArticleJson> data = new ArrayList<>();
                if(workItem.getArticle_json() != null)
                    data.addAll(workItem.getArticle_json());
                intent.putExtra(WorkDetailActivity.ARTICLE_DATA,data);
                startActivity(intent);
            }
        });

        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Refresh re-runs the loader picked by isFormMain, so a screen opened with
                // WORK_DATA still fetches fresh data on pull.
                if(isFormMain){
                    getHealthLogs();
                }else{
                    getRecoverInfo();
                }
            }
        });
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        Serializable data = intent.getSerializableExtra(WORK_DATA);
        // Any ArrayList is accepted and cast to WorkItem elements without checking them. A missing
        // or non-list extra leaves workItems empty, which makes processLogic load from the
        // network.
        if(data != null && data instanceof ArrayList){
            workItems.addAll((List<WorkItem>)data);
        }
        isFormMain = intent.getBooleanExtra(FORM_MAIN,true);
        isHomeWork = intent.getBooleanExtra(IS_HOME_WORK,false);
    }

    /**
     * Sets the back icon and title inside the toolbar layout; tapping the icon acts like the
     * system back button.
     */
    private void initToolBar(String middleTitle,int leftSource){
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);

        ImageView ivBack = (ImageView) toolbar.findViewById(R.id.ivBack);
        TextView textView = (TextView) toolbar.findViewById(R.id.tvTitle);

        ivBack.setImageResource(leftSource);
        textView.setText(middleTitle);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Enqueues the call asynchronously. On success the list is replaced with getWorkItems(), which
     * drops items lacking a type name. Failure and error only stop the spinner and keep the old
     * list.
     */
    private void getHealthLogs(){
        HealthLogsRequest request = new HealthLogsRequest();
        // Must run before getValidData, which otherwise returns the unset field.
        request.genValidData(this);

        Call<HealthLogsResponse> call = RetrofitUtil.getInstance().create(HealthyApiService.class).
                healthLogsApi(request.getValidData(),request.getExecuteData());
        call.enqueue(new CallbackAdapter<HealthLogsResponse>(new BusinessCallback<HealthLogsResponse>(){
            @Override
            public void onSuccess(HealthLogsResponse data) {
                // UI work is skipped when the activity is finishing, since the callback can arrive
                // after the screen closed.
                if(!isFinishing()){
                    refreshLayout.setRefreshing(false);
                    workItems.clear();
                    workItems.addAll(data.getWorkItems());
                    doListAdapter.setData(workItems);
                }
            }

            @Override
            public void onFailure(String errorInfo) {
                if(!isFinishing()){
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onError(Throwable th, String errMsg) {
                if(!isFinishing()){
                    refreshLayout.setRefreshing(false);
                }
            }
        }));
    }

    /**
     * Same flow as getHealthLogs against the recovery endpoint. isHomeWork picks the response's
     * home-work list or its main work list.
     */
    private void getRecoverInfo(){
        RecoverRequest request = new RecoverRequest();
        request.genValidData(this);

        Call<RecoverResponse> call = RetrofitUtil.getInstance().create(HealthyApiService.class).
                sportRecoverWorkApi(request.getValidData(),request.getExecuteData());
        call.enqueue(new CallbackAdapter<RecoverResponse>(new BusinessCallback<RecoverResponse>(){
            @Override
            public void onSuccess(RecoverResponse data) {
                if(!isFinishing()){
                    refreshLayout.setRefreshing(false);
                    workItems.clear();
                    if(isHomeWork)
                        workItems.addAll(data.getHomeWorkItems());
                    else
                        workItems.addAll(data.getWorkItems());
                    doListAdapter.setData(workItems);
                }
            }

            @Override
            public void onFailure(String errorInfo) {
                if(!isFinishing()){
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onError(Throwable th, String errMsg) {
                if(!isFinishing()){
                    refreshLayout.setRefreshing(false);
                }
            }
        }));
    }
}
