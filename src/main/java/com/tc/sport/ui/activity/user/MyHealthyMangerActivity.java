/*
 * Shows the health-record tags from the body check API in a list and opens a tag's detail screen
 * on tap. processLogic creates the adapter, shows the refresh indicator and makes the first
 * request, and a pull from the top repeats that request. Each successful response replaces the tag
 * list field, but the list reaches the adapter only when it holds at least one tag, so an empty or
 * missing result leaves the previous rows in place. Failures stop the indicator and show their
 * message as a toast.
 */
package com.tc.sport.ui.activity.user;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.tc.sport.R;
import com.tc.sport.adapter.MyHealthManagementAdapter;
import com.tc.sport.api.HealthyApiService;
import com.tc.sport.common.BusinessCallback;
import com.tc.sport.common.CallbackAdapter;
import com.tc.sport.common.http.RetrofitUtil;
import com.tc.sport.modle.BodyCheckRequest;
import com.tc.sport.modle.BodyCheckResponse;
import com.tc.sport.ui.activity.other.HealthInfoActivity;
import com.tc.sport.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class MyHealthyMangerActivity extends BaseActivity {

    private SwipyRefreshLayout refreshLayout;
    private ListView listView;
    private MyHealthManagementAdapter adapter;
    /**
     * Holds the latest tag list from a response by reassignment, so it is the response's own list
     * and may become null.
     */
    private List<BodyCheckResponse.DataBean.AssessInfoBean.TagBean> list = new ArrayList<>();
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_healthy_manger;
    }

    @Override
    protected void initUIComponent() {
        initToolBar("我的健康档案", R.drawable.chronic_disease_back);
        refreshLayout = findView(R.id.my_health_management_refreshLayout);
        listView = findView(R.id.my_health_management_lvData);
    }

    @Override
    protected void processLogic() {
         adapter = new MyHealthManagementAdapter(this);
         listView.setAdapter(adapter);
         setRefreshing(refreshLayout);
         initData();
    }

    @Override
    protected void setListener() {
         listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
             @Override
             public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                 // The row tapped is the adapter's, which keeps the old rows when a refresh
                 // brings no tags.
                 BodyCheckResponse.DataBean.AssessInfoBean.TagBean tag = (BodyCheckResponse.DataBean.AssessInfoBean.TagBean) adapter.getItem(position);
                 Intent intent = new Intent(MyHealthyMangerActivity.this,HealthInfoActivity.class);
                 intent.putExtra("tagId",tag.getTag_id());
                 intent.putExtra("title",tag.getTag_title());
                 startActivity(intent);
             }
         });
         refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
             @Override
             public void onRefresh(SwipyRefreshLayoutDirection direction) {
                 // Only a top pull reloads; any other direction falls through without making a
                 // request.
                 if (direction == SwipyRefreshLayoutDirection.TOP) {
                     initData();
                 }
             }
         });
    }

    @Override
    protected void getExtraParams() {

    }

    /**
     * Wires the toolbar: the back icon and title are looked up inside the toolbar view rather than
     * the whole layout, and the icon leaves the screen through onBackPressed.
     */
    private void initToolBar(String middleTitle, int leftSource) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImageView ivBack = (ImageView) toolbar.findViewById(R.id.ivBack);
        TextView tvTitle = (TextView) toolbar.findViewById(R.id.tvTitle);
        ivBack.setImageResource(leftSource);
        tvTitle.setText(middleTitle);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    private void initData() {
        BodyCheckRequest bodyCheckRequest = new BodyCheckRequest();
        // The body check request always asks for base id "1". genValidData is called after that
        // field is set and before the data getters are read for the call.
        bodyCheckRequest.setBase_id("1");
        bodyCheckRequest.genValidData(this);
        Call<BodyCheckResponse> call = RetrofitUtil.getInstance().create(HealthyApiService.class)
                .bodyCheckApi(bodyCheckRequest.getValidData(),bodyCheckRequest.getExecuteData());
        call.enqueue(new CallbackAdapter<BodyCheckResponse>(new BusinessCallback<BodyCheckResponse>() {
            @Override
            public void onSuccess(BodyCheckResponse data) {
                if (!isFinishing()){
                    completeRefresh();
                    BodyCheckResponse.DataBean dataBean = data.getData();
                    // Only a response carrying both data and assessInfo replaces the list;
                    // otherwise the previous list stays for the check below.
                    if (dataBean != null && dataBean.getAssessInfo() != null) {
                        list = dataBean.getAssessInfo().getTag();
                    }
                    // A null or empty tag list skips setData, so the adapter keeps the rows from
                    // an earlier load. For example, if the last load showed three tags and a
                    // refresh returns zero, those three tags stay on screen.
                    if (list != null && !list.isEmpty()) {
                        adapter.setData(list);
                    }
                }
            }

            @Override
            public void onFailure(String cause) {
                // Unlike the success path, the failure and error paths show the server's cause or
                // the error message as a toast.
                if (!isFinishing()) {
                    completeRefresh();
                    showToast(cause);
                }
            }

            @Override
            public void onError(Throwable t, String errorMessage) {
                if (!isFinishing()) {
                    completeRefresh();
                    showToast(errorMessage);
                }
            }
        }));
    }
}
