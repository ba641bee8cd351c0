/*
 * Lets the user fill in a chronic-disease assessment and submit it. getExtraParams reads a
 * serialized assessment whose tags each hold config items. processLogic flattens those items into
 * one list for the adapter, and choice items are answered through a list dialog. The post button
 * checks the adapter's answers, groups them by tag into a request and sends it with Retrofit. On
 * success it offers to open ReportDetailActivity with the returned log id, PDF URL and report
 * type.
 */
package com.tc.sport.ui.activity.manage;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tc.sport.R;
import com.tc.sport.adapter.BodyCheckAdapter;
import com.tc.sport.adapter.SlowIllSearchAdapter;
import com.tc.sport.api.HealthyApiService;
import com.tc.sport.common.BusinessCallback;
import com.tc.sport.common.CallbackAdapter;
import com.tc.sport.common.http.RetrofitUtil;
import com.tc.sport.customview.ListDialog;
import com.tc.sport.modle.BodyCheckResponse;
import com.tc.sport.modle.request.SlowillCheckTestDateRequest;
import com.tc.sport.modle.response.BodyCheckTestDataResponse;
import com.tc.sport.ui.base.BaseActivity;
import com.tc.sport.ui.widget.UniversalDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;

public class SlowillTestActivity extends BaseActivity {

    private static final String TAG="SlowillTestActivity";

    private ListView mListView;
    private SlowIllSearchAdapter mBodyCheckAdapter;
    /**
     * Stays null when the extra is missing or cannot be read, and processLogic then gives the
     * adapter an empty list.
     */
    private BodyCheckResponse.DataBean.AssessInfoBean assessInfoBean;
    private List<BodyCheckResponse.DataBean.AssessInfoBean.TagBean.ConfigInfoBean> mConfigInfoBeanList = new ArrayList<>();
    private TextView tvPost;
    public static final String ASSESS_INFO_BEAN = "assess_info_bean";
    private String tagId;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_slow_report;
    }

    @Override
    protected void initUIComponent() {
        mBodyCheckAdapter = new SlowIllSearchAdapter(this);
        initToolBar("慢性病评测", R.drawable.chronic_disease_back);
        mListView = (ListView) findViewById(R.id.slow_report_listview);
        mListView.setAdapter(mBodyCheckAdapter);
        tvPost = (TextView) findViewById(R.id.tvPost);

    }

    @Override
    protected void processLogic() {

        if (assessInfoBean != null){
            List<BodyCheckResponse.DataBean.AssessInfoBean.TagBean> tagBeanList = assessInfoBean.getTag();
            if (tagBeanList != null) {
                for (int i = 0; i < tagBeanList.size(); i++) {
                    // Config items from all tags are appended in tag order into one flat list. A
                    // null tag list or a null config_info adds nothing.
                    List<BodyCheckResponse.DataBean.AssessInfoBean.TagBean.ConfigInfoBean> list = tagBeanList.get(i).getConfig_info();
                    if (list != null){
                        mConfigInfoBeanList.addAll(list);
                    }
                }
            }

        }

        // Called even when nothing was collected, so the adapter always receives a list, possibly
        // empty.
        mBodyCheckAdapter.setData(mConfigInfoBeanList);

    }

    @Override
    protected void setListener() {
        // Choice rows are answered as in TestFragment: a ListDialog of the gap items' names.
        mBodyCheckAdapter.setOnCheckItemClick(new BodyCheckAdapter.ICallback() {
            @Override
            public void onClickCheck(final int position, BodyCheckResponse.DataBean.AssessInfoBean.TagBean.ConfigInfoBean configInfoBean) {
                BodyCheckResponse.DataBean.AssessInfoBean.TagBean.ConfigInfoBean.GradeJsonBean bean = configInfoBean.getGrade_json();
                // A missing grade_json or gap list means the click does nothing.
                if (bean != null && bean.getGap_list() != null) {
                    ArrayList<CharSequence> dataStrs = new ArrayList<>();
                    for (BodyCheckResponse.DataBean.AssessInfoBean.TagBean.ConfigInfoBean.GradeJsonBean.GapListBean gapListBean : bean.getGap_list()) {
                        // Blank item names are skipped. Because of this, a dialog index need not
                        // match the index in gap_list.
                        if (!TextUtils.isEmpty(gapListBean.getItem_name())) {
                            dataStrs.add(gapListBean.getItem_name());
                        }
                    }
                    // If every name was blank, no dialog is shown.
                    if (!dataStrs.isEmpty()) {
                        ListDialog listDialog = new ListDialog();
                        listDialog.setCallback(new ListDialog.CallbackAdapter() {
                            @Override
                            public void onItemClick(int dialogPosition, Object value) {
                                // Stores the chosen text against the adapter row captured from the
                                // outer click (position), not the dialog index.
                                mBodyCheckAdapter.setCheckItemValue(position, value.toString());
                            }
                        });
                        listDialog.setTitle(configInfoBean.getAttr_title());
                        listDialog.setData(dataStrs);
                        listDialog.show(getSupportFragmentManager(), "选择");
                    }
                }
            }
        });
        tvPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing is built or sent unless the adapter reports every input as valid.
                if (!mBodyCheckAdapter.inputDataIsValid()) {
                    showToast("请完成输入");
                } else {
                    Collection<BodyCheckAdapter.InputData> datas = mBodyCheckAdapter.getInputDatas();
                    // Insertion-ordered collections keep tags in first-seen order, so the tag id
                    // list and the form data line up.
                    Set<String> tagIds = new LinkedHashSet<>();
                    Map<String, List<SlowillCheckTestDateRequest.ConfigData>> map = new LinkedHashMap<>();
                    for (BodyCheckAdapter.InputData data : datas) {
                        tagIds.add(data.getTagId());
                        // Answers are bucketed per tag. For example, inputs (A, c1), (B, c2), (A,
                        // c3) give map {A: [c1, c3], B: [c2]} and tagIds [A, B].
                        List<SlowillCheckTestDateRequest.ConfigData> configDataList = map.get(data.getTagId());
                        if (configDataList == null) {
                            configDataList = new ArrayList<>();
                            map.put(data.getTagId(), configDataList);
                        }
                        SlowillCheckTestDateRequest.ConfigData configData = new SlowillCheckTestDateRequest.ConfigData();
                        configData.setConfigId(data.getConfigId());
                        configData.setValue(data.getValue());
                        configDataList.add(configData);
                    }
                    String[] tags = new String[tagIds.size()];
                    tagIds.toArray(tags);

                    // Each tag becomes its own single-entry map. The example above becomes [{A:
                    // [c1, c3]}, {B: [c2]}], in the same order as the tag id list.
                    List<Map<String, List<SlowillCheckTestDateRequest.ConfigData>>> finalData = new ArrayList<>();
                    Iterator<Map.Entry<String, List<SlowillCheckTestDateRequest.ConfigData>>> it = map.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, List<SlowillCheckTestDateRequest.ConfigData>> entry = it.next();
                        Map<String, List<SlowillCheckTestDateRequest.ConfigData>> tagData = new LinkedHashMap<>();
                        tagData.put(entry.getKey(), entry.getValue());
                        finalData.add(tagData);
                    }

                    SlowillCheckTestDateRequest userData = new SlowillCheckTestDateRequest();
                    userData.setFormData(finalData);
                    userData.setTagId(Arrays.asList(tags));
                    // Runs after both setters and before getValidData and getExecuteData are read
                    // for the request below.
                    userData.genValidData(SlowillTestActivity.this);

                    Call<BodyCheckTestDataResponse> call = RetrofitUtil.getInstance().create(HealthyApiService.class).
                            postBodyCheckInputData(userData.getValidData(), userData.getExecuteData());
                    call.enqueue(new CallbackAdapter<>(new BusinessCallback<BodyCheckTestDataResponse>() {
                        @Override
                        public void onSuccess(BodyCheckTestDataResponse data) {
                            // The response can arrive after the user has left. Each callback skips
                            // the loading, toast and dialog work once the activity is finishing.
                            if (!isFinishing()) {
                                dismissLoading();
                                showToast("提交成功");
                                final BodyCheckTestDataResponse.Data result = data.getData();
                                // A success without a data body only shows the toast. No report
                                // prompt appears.
                                if (result != null) {
                                    UniversalDialog seeReportDialog = new UniversalDialog();
                                    seeReportDialog.setTitle("查看报告");
                                    seeReportDialog.setMainMessage("您要查看报告吗？");
                                    seeReportDialog.setConfirmText("立即查看");
                                    seeReportDialog.setNegativeText("下次再说");
                                    seeReportDialog.setCallback(new UniversalDialog.CallbackAdapter(){
                                        @Override
                                        public void onOKClick() {
                                            super.onOKClick();
                                            Intent intent = new Intent(SlowillTestActivity.this, ReportDetailActivity.class);
                                            intent.putExtra(ReportDetailActivity.LOG_ID, result.getLogId());
                                            intent.putExtra(ReportDetailActivity.PDF_URL, result.getPdfUrl());
                                            // Only a result type of 1 opens the simple report. Any
                                            // other value, such as 2, sends false, and
                                            // ReportDetailActivity shows the PDF fragment with the
                                            // PDF URL.
                                            intent.putExtra(ReportDetailActivity.IS_SIMPLE_REPORT, 1 == result.getResultType()? true:false);
                                            // This activity is not finished here, so going back
                                            // from the report returns to the filled-in form.
                                            startActivity(intent);
                                        }
                                        @Override
                                        public void onCancelClick() {
                                            super.onCancelClick();
                                            // Declining the report closes this screen.
                                            finish();
                                        }
                                    });
                                    seeReportDialog.show(getSupportFragmentManager(), "查看报告");
                                }
                            }
                        }

                        @Override
                        public void onFailure(String cause) {
                            if (!isFinishing()) {
                                dismissLoading();
                                showToast("提交失败 " + cause);
                            }
                        }

                        @Override
                        public void onError(Throwable t, String errorMessage) {
                            if (!isFinishing()) {
                                dismissLoading();
                                showToast("提交失败");
                            }
                        }
                    }));
                    // Started after enqueue. Each of the three callbacks dismisses it.
                    showLoading("正在操作", true);
                }


            }
        });

    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        try {
            assessInfoBean = (BodyCheckResponse.DataBean.AssessInfoBean) intent.getSerializableExtra(ASSESS_INFO_BEAN);
            // If the extra is absent, or the bean has no tag list, the call throws. The catch logs
            // it, and the rest of this method is skipped.
            List<BodyCheckResponse.DataBean.AssessInfoBean.TagBean> tagBeens = assessInfoBean.getTag();
            // tagId comes from the first tag only, and stays null when the list is empty.
            if (!tagBeens.isEmpty()){
                tagId = tagBeens.get(0).getTag_id();
            }
        } catch (Exception ex) {
            Log.e(TAG, "获取AssessInfoBean失败", ex);
        }

    }

    private void initToolBar(String middleTitle,int leftSource){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImageView ivBack = (ImageView) toolbar.findViewById(R.id.ivBack);
        TextView tvTitle = (TextView) toolbar.findViewById(R.id.tvTitle);
        ivBack.setImageResource(leftSource);
        tvTitle.setText(middleTitle);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon behaves like the system back button.
                onBackPressed();
            }
        });
    }

}
