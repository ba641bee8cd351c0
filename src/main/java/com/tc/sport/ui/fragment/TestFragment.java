/*
 * Shows a list of body-check input rows, lets the user pick graded options or type values, and
 * posts the filled-in values to the server. Rows and a tag id arrive through setData, which copies
 * them into fields; processLogic hands the list to the adapter once the views exist, and setData
 * pushes it again only if the fragment is already resumed. setListener wires the option pick
 * dialog, the expert list link and the submit button, whose request is built from the adapter's
 * input values plus the stored tag id. After a successful submit a dialog offers to open the
 * report or to finish the host activity.
 */
package com.tc.sport.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.tc.sport.R;
import com.tc.sport.adapter.BodyCheckAdapter;
import com.tc.sport.api.HealthyApiService;
import com.tc.sport.common.BusinessCallback;
import com.tc.sport.common.CallbackAdapter;
import com.tc.sport.common.http.RetrofitUtil;
import com.tc.sport.customview.ListDialog;
import com.tc.sport.modle.BodyCheckResponse;
import com.tc.sport.modle.request.BodyCheckTestDataRequest;
import com.tc.sport.modle.response.BodyCheckTestDataResponse;
import com.tc.sport.ui.activity.manage.ReportDetailActivity;
import com.tc.sport.ui.activity.other.ExpertListActivity;
import com.tc.sport.ui.base.BaseFragment;
import com.tc.sport.ui.widget.UniversalDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import retrofit2.Call;

public class TestFragment extends BaseFragment {


    private ListView lvTest;
    private BodyCheckAdapter mBodyCheckAdapter;
    private View vTestBook;
    private View vCreateReport;


    /**
     * Kept as a field so rows given before the views exist survive until processLogic passes them
     * to the adapter; it is empty until setData is called.
     */
    private List<BodyCheckResponse.DataBean.AssessInfoBean.TagBean.ConfigInfoBean> dataList = new ArrayList<>();
    /**
     * Sent with the submit request; it stays null until setData is called, and the request then
     * carries null.
     */
    private String tagId;

    @Override
    protected int initContentView() {
        return R.layout.fragment_test_layout;
    }

    @Override
    protected void initUIComponent() {

        mBodyCheckAdapter = new BodyCheckAdapter(getContext());
        lvTest = (ListView) findViewById(R.id.body_check_test_lvList);

        // Lets focusable children, such as the EditText inside a row, take focus instead of the
        // row itself taking it.
        lvTest.setItemsCanFocus(true);

        lvTest.setAdapter(mBodyCheckAdapter);


        vTestBook = findViewById(R.id.body_check_test_flTest);
        vCreateReport = findViewById(R.id.body_check_test_flReport);

    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void processLogic() {
        // Runs after the views exist, so rows given by an earlier setData reach the adapter here.
        mBodyCheckAdapter.setData(dataList);
    }

    @Override
    protected void setListener() {
        vTestBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the expert list screen; no extras are passed.
                Intent intent = new Intent(getActivity(), ExpertListActivity.class);
                startActivity(intent);
            }
        });
        vCreateReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Item selection comes from keyboard or trackball navigation, not from touch; when a text
        // row is selected, its EditText gets focus.
        lvTest.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Only view type 0 rows hold an EditText (the title beside it is a TextView). The
                // null check covers a row layout without it.
                int type = mBodyCheckAdapter.getItemViewType(position);
                if (type == 0) {
                    EditText target = (EditText) view.findViewById(R.id.item_body_check_edit);

                    if (target!=null){
                        target.requestFocus();
                        // Putting the cursor at length() places it after the last character; for
                        // example, the text "65" puts it at position 2.
                        target.setSelection(target.getText().length());
                    }

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {


                // With nothing selected, focus goes back to the row children so their EditTexts
                // can still be entered.
                lvTest.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                lvTest.setItemsCanFocus(true);

            }
        });

        // Tapping a pick-type row builds a choice dialog from the grade's gap list; a row with no
        // grade, an empty gap list or only blank item names shows nothing.
        mBodyCheckAdapter.setOnCheckItemClick(new BodyCheckAdapter.ICallback() {
            @Override
            public void onClickCheck(final int position, BodyCheckResponse.DataBean.AssessInfoBean.TagBean.ConfigInfoBean configInfoBean) {

                BodyCheckResponse.DataBean.AssessInfoBean.TagBean.ConfigInfoBean.GradeJsonBean bean = configInfoBean.getGrade_json();

                if (bean != null) {
                    List<BodyCheckResponse.DataBean.AssessInfoBean.TagBean.ConfigInfoBean.GradeJsonBean.GapListBean> gapList = bean.getGap_list();
                    if (gapList != null && !gapList.isEmpty()) {
                        ArrayList<CharSequence> dataStrs = new ArrayList<>();
                        for (
                                BodyCheckResponse.DataBean.AssessInfoBean.TagBean.ConfigInfoBean.GradeJsonBean.GapListBean gapListBean
                                : gapList) {

                            // Blank names are dropped, so a dialog index need not match the gap
                            // list index; only the chosen text is used afterwards.
                            if (!TextUtils.isEmpty(gapListBean.getItem_name())) {
                                dataStrs.add(gapListBean.getItem_name());
                            }
                        }
                        if (!dataStrs.isEmpty()) {
                            ListDialog listDialog = new ListDialog();

                            listDialog.setCallback(new ListDialog.CallbackAdapter() {
                                @Override
                                public void onItemClick(int position2, Object value) {
                                    super.onItemClick(position, value);

                                    // The value goes to the tapped row, whose index was captured
                                    // as final from the outer callback, and the chosen label is
                                    // stored through toString.
                                    mBodyCheckAdapter.setCheckItemValue(position,value.toString());
                                }
                            });
                            listDialog.setTitle(configInfoBean.getAttr_title());
                            listDialog.setData(dataStrs);
                            // Shown through the child fragment manager, so the dialog belongs to
                            // this fragment rather than to the activity.
                            listDialog.show(getChildFragmentManager(), "选择");
                        }
                    }
                }


            }
        });

        vCreateReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The adapter decides whether the form can be sent; if it cannot, a toast asks the
                // user to finish the input and no request is made.
                if (!mBodyCheckAdapter.inputDataIsValid()) {

                    showToast("请完成输入");

                } else {
                    Collection<BodyCheckAdapter.InputData> datas = mBodyCheckAdapter.getInputDatas();
                    List<BodyCheckTestDataRequest.ConfigData> formData = new ArrayList<>();


                    // Each adapter input becomes one ConfigData holding its config id and value,
                    // in the collection's iteration order.
                    for (BodyCheckAdapter.InputData data : datas) {

                        BodyCheckTestDataRequest.ConfigData configData = new BodyCheckTestDataRequest.ConfigData();

                        configData.setConfigId(data.getConfigId());

                        configData.setValue(data.getValue());

                        formData.add(configData);

                    }

                    BodyCheckTestDataRequest userData = new BodyCheckTestDataRequest();

                    userData.setFormData(formData);

                    userData.setTagId(tagId);

                    // Runs after the form data and tag id are set, and before getValidData and
                    // getExecuteData are read for the call.
                    userData.genValidData(getContext());

                    Call<BodyCheckTestDataResponse> call = RetrofitUtil.getInstance().create(HealthyApiService.class)
                            .postBodyCheckInputData(userData.getValidData(), userData.getExecuteData());



                    // enqueue runs the call asynchronously; the loading dialog is shown right
                    // after queuing, and every outcome closes it.
                    call.enqueue(new CallbackAdapter<>(new BusinessCallback<BodyCheckTestDataResponse>() {
                        @Override
                        public void onSuccess(BodyCheckTestDataResponse data) {

                            // The response can arrive after the user has left. The loading dialog
                            // is closed anyway; other UI work is skipped unless still resumed.
                            dismissLoading();
                            if (!isResumed()) {
                                return;
                            }

                            showToast("提交成功");


                            // Without a data block the success toast still shows, but no report
                            // dialog is offered.
                            final BodyCheckTestDataResponse.Data result = data.getData();

                            if (result != null) {
                                UniversalDialog seeReportDialog = new UniversalDialog();
                                seeReportDialog.setTitle("查看报告");
                                seeReportDialog.setMainMessage("您要查看报告吗？");
                                seeReportDialog.setConfirmText("立即查看");
                                seeReportDialog.setNegativeText("下次再说");
                                seeReportDialog.setCallback(new UniversalDialog.CallbackAdapter() {
                                    @Override
                                    public void onOKClick() {
                                        super.onOKClick();

                                        Intent intent = new Intent(getActivity(), ReportDetailActivity.class);

                                        intent.putExtra("log_id", result.getLogId());

                                        intent.putExtra("pdf_url", result.getPdfUrl());

                                        // A result type of 1 sends true; any other value sends
                                        // false.
                                        intent.putExtra("is_simple_report", 1 == result.getResultType());

                                        startActivity(intent);



                                    }

                                    @Override
                                    public void onCancelClick() {
                                        super.onCancelClick();


                                        // Declining the report closes the whole host activity, not
                                        // only this fragment.
                                        getActivity().finish();
                                    }
                                });
                                seeReportDialog.show(getChildFragmentManager(), "查看报告");

                            }

                        }

                        @Override
                        public void onFailure(String cause) {

                            dismissLoading();
                            if (!isResumed()) {
                                return;
                            }


                            // A business failure adds the server cause to the message, while
                            // onError shows only the plain text.
                            showToast("提交失败 " + cause);
                        }

                        @Override
                        public void onError(Throwable t, String errorMessage) {

                            dismissLoading();
                            if (!isResumed()) {
                                return;
                            }

                            showToast("提交失败");
                        }
                    }));
                    showLoading("正在操作", false);
                }

            }
        });


    }

    /**
     * Replaces the rows rather than appending to them, and keeps tagId for the next submit; data
     * must be non-null because addAll is called on it. When the fragment is not resumed, the
     * adapter is left untouched here.
     */
    public void setData(List<BodyCheckResponse.DataBean.AssessInfoBean.TagBean.ConfigInfoBean> data, String tagId) {
        dataList.clear();
        dataList.addAll(data);
        this.tagId = tagId;

        if (isResumed()) {

            mBodyCheckAdapter.setData(dataList);
        }
    }
}
