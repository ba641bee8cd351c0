/*
 * Lets the user enter readings for one chronic-disease type, picked by the "type" intent extra,
 * grades each reading against ranges fetched from the server, uploads the readings and charts
 * their history. getExtraParams sets type first, then initUIComponent calls setType, which shows
 * the rows and fills testName, and enqueues getData for the ranges in mData and getHistoryData for
 * the records that initData draws. The text watchers regrade each field as it is typed, while
 * submitData grades all fields, uploads them as a JSON object keyed "1" to "n" in testName order,
 * and on success fetches the history again to redraw the chart. The position field is shared by
 * the popup picker, the chart and the enlarge screen, and picks which item is plotted. Type 5
 * differs from the other types: it derives a BMI from height and weight, grades it in place of
 * those two, and uploads it as an extra third value.
 */
package com.tc.sport.ui.activity.manage;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tc.sport.MyApplication;
import com.tc.sport.R;
import com.tc.sport.api.HealthyApiService;
import com.tc.sport.common.BusinessCallback;
import com.tc.sport.common.CallbackAdapter;
import com.tc.sport.common.http.RetrofitUtil;
import com.tc.sport.common.util.DateUtil;
import com.tc.sport.modle.BrokenLinebean;
import com.tc.sport.modle.request.ChronicDiseaseHistoryRequest;
import com.tc.sport.modle.request.ChronicDiseaseRangeRequest;
import com.tc.sport.modle.request.ChronicDiseaseRequest;
import com.tc.sport.modle.response.ChronicDiseaseHistoryResponse;
import com.tc.sport.modle.response.ChronicDiseaseRangeResponse;
import com.tc.sport.modle.response.ChronicDiseaseResponse;
import com.tc.sport.ui.base.BaseActivity;
import com.tc.sport.ui.widget.LineChartView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 慢病管理
 */
public class ChronicDiseaseInfoActivity extends BaseActivity implements View.OnClickListener {
    TextView tvTitle;
    TextView tvRightAction;
    /**
     * The four inputs the user types into; setType decides which are visible and sets their labels
     * and units. For type 5 they hold height in cm, weight in kg, waist and body fat, in that
     * order, because the BMI code reads the first two as height and weight.
     */
    EditText ed_test1_data, ed_test2_data, ed_test3_data, ed_test4_data;
    /**
     * Shown only for type 4, which asks two yes/no questions in place of numbers;
     * RadioGroupListener turns the checked buttons into chooseTest1 and chooseTest2.
     */
    RadioGroup rg_test1, rg_test2;
    RadioButton rg_test1_type1, rg_test1_type2, rg_test2_type1, rg_test2_type2;
    /**
     * Tapping ll_choose opens the popup that picks which item the chart plots.
     */
    LinearLayout ll_choose;
    LinearLayout ll_test1, ll_test2, ll_test3, ll_test4;
    /**
     * Containers for the result rows; setType makes them visible together with the matching
     * tv_testN_name_N labels.
     */
    LinearLayout ll_test1_1, ll_test2_2, ll_test3_3, ll_test4_4;
    LinearLayout ll_choose_test1, ll_choose_test2;//评测选择
    LinearLayout ll_health_result;//评测结果
    LinearLayout ll_enlarge;//放大曲线图
    TextView tv_test1_name, tv_test2_name, tv_test3_name, tv_test4_name;
    TextView tv_disease;//疾病；
    TextView tv_test_mapname;//曲线图项目名
    LineChartView line_chart;//曲线图
    TextView tv_test1_unit, tv_test2_unit, tv_test3_unit, tv_test4_unit;
    /**
     * Verdict texts written by getEvaluationResults and the watchers. For most types row N grades
     * input N against the ranges with cate "N". For type 5, row 1 shows the BMI from inputs 1 and
     * 2 (cate "1"), row 2 the waist from input 3 (cate "2") and row 3 the body fat from input 4
     * (cate "3"), and row 4 is never written.
     */
    TextView tv_test1_result, tv_test2_result, tv_test3_result, tv_test4_result;//结果
    TextView tv_test1_name_1, tv_test2_name_2, tv_test3_name_3, tv_test4_name_4;//结果

    /**
     * Each holds "1" or "-1" from its radio group, or null while nothing is checked; submitData
     * needs both for type 4 and uploads them as keys "1" and "2".
     */
    String chooseTest1, chooseTest2;

    /**
     * Disease type 1 to 8 from the intent extra. Any other value, including the default 0, falls
     * to the default branch of setType, which gives no input rows, no title text and no chart
     * items. The value is also sent as a string with every request and selects the input types and
     * the chart scaling.
     */
    int type = 0;
    String title = "";
    /**
     * Built by showPopupWindow on the first tap of ll_choose and reused afterwards; it is null
     * before that, so the popup's row clicks can only arrive once it exists.
     */
    PopupWindow mPopupWindow;
    /**
     * Grading ranges for this type. getData replaces the list on success; until then it is empty,
     * so every check finds no range and hides its result row. In each entry, cate picks the row
     * being graded, and min and max are strings in which an empty string means that side has no
     * bound.
     */
    List<ChronicDiseaseRangeResponse.DataBean> mData = new ArrayList<>();//范围评价
    /**
     * Chart item names, filled once by setType. Index i is chart position i and upload key i + 1,
     * so this order must match the order in which submitData adds values; for type 5 the five
     * names follow the upload order height, weight, BMI, waist, body fat.
     */
    List<String> testName = new ArrayList<>();//项目 Name
    /**
     * The last successful history response. It is null until getHistoryData succeeds and keeps its
     * old value when a later request fails; initData reads it every time the chart is rebuilt.
     */
    ChronicDiseaseHistoryResponse historyData;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_chronic_diseaseinfo;
    }

    /**
     * Binds every view and relies on type already holding the intent value from getExtraParams,
     * since type picks the keyboard kind and, through setType, the visible rows and testName. The
     * two requests at the end are only enqueued, so mData and historyData are still unset when
     * this method returns; the verdicts and the chart appear once their callbacks run.
     */
    @Override
    protected void initUIComponent() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImageView ivBack = (ImageView) toolbar.findViewById(R.id.ivBack);
        // The back icon only finishes the activity; pending requests still call back, and their
        // isFinishing checks make them return early.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle = (TextView) toolbar.findViewById(R.id.tvTitle);
        tv_disease = (TextView) findViewById(R.id.tv_disease);

        ll_test1 = (LinearLayout) findViewById(R.id.ll_test1);
        ll_test2 = (LinearLayout) findViewById(R.id.ll_test2);
        ll_test3 = (LinearLayout) findViewById(R.id.ll_test3);
        ll_test4 = (LinearLayout) findViewById(R.id.ll_test4);

        tv_test1_name = (TextView) findViewById(R.id.tv_test1_name);
        tv_test2_name = (TextView) findViewById(R.id.tv_test2_name);
        tv_test3_name = (TextView) findViewById(R.id.tv_test3_name);
        tv_test4_name = (TextView) findViewById(R.id.tv_test4_name);

        ed_test1_data = (EditText) findViewById(R.id.ed_test1_data);
        ed_test2_data = (EditText) findViewById(R.id.ed_test2_data);
        ed_test3_data = (EditText) findViewById(R.id.ed_test3_data);
        ed_test4_data = (EditText) findViewById(R.id.ed_test4_data);

        tv_test1_unit = (TextView) findViewById(R.id.tv_test1_unit);
        tv_test2_unit = (TextView) findViewById(R.id.tv_test2_unit);
        tv_test3_unit = (TextView) findViewById(R.id.tv_test3_unit);
        tv_test4_unit = (TextView) findViewById(R.id.tv_test4_unit);

        tv_test1_result = (TextView) findViewById(R.id.tv_test1_result);
        tv_test2_result = (TextView) findViewById(R.id.tv_test2_result);
        tv_test3_result = (TextView) findViewById(R.id.tv_test3_result);
        tv_test4_result = (TextView) findViewById(R.id.tv_test4_result);
        // Only type 6 lets the keyboard enter a minus sign, which is why the watchers for the
        // first two inputs also skip a lone "-" as an unfinished number; every other type gets
        // unsigned decimals.
        if (type == 6) {//可带负号的小数
            ed_test1_data.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
            ed_test2_data.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
            ed_test3_data.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
            ed_test4_data.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        } else {//带小数点
            ed_test1_data.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
            ed_test2_data.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
            ed_test3_data.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
            ed_test4_data.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        }
        tvRightAction = (TextView) findViewById(R.id.tvRightAction);
        // The toolbar action text starts an evaluation; onClick sends it to submitData.
        tvRightAction.setText("开始测评");
        tvRightAction.setVisibility(View.VISIBLE);
        tv_test_mapname = (TextView) findViewById(R.id.tv_test_mapname);
        line_chart = (LineChartView) findViewById(R.id.line_chart);
        ll_enlarge = (LinearLayout) findViewById(R.id.ll_enlarge);
        tv_test1_name_1 = (TextView) findViewById(R.id.tv_test1_name_1);
        tv_test2_name_2 = (TextView) findViewById(R.id.tv_test2_name_2);
        tv_test3_name_3 = (TextView) findViewById(R.id.tv_test3_name_3);
        tv_test4_name_4 = (TextView) findViewById(R.id.tv_test4_name_4);
        ll_test1_1 = (LinearLayout) findViewById(R.id.ll_test1_1);
        ll_test2_2 = (LinearLayout) findViewById(R.id.ll_test2_2);
        ll_test3_3 = (LinearLayout) findViewById(R.id.ll_test3_3);
        ll_test4_4 = (LinearLayout) findViewById(R.id.ll_test4_4);
        ll_choose = (LinearLayout) findViewById(R.id.ll_choose);
        ll_choose_test1 = (LinearLayout) findViewById(R.id.ll_choose_test1);
        ll_choose_test2 = (LinearLayout) findViewById(R.id.ll_choose_test2);
        rg_test1 = (RadioGroup) findViewById(R.id.rg_test1);
        rg_test2 = (RadioGroup) findViewById(R.id.rg_test2);
        rg_test1_type1 = (RadioButton) findViewById(R.id.rg_test1_type1);
        rg_test1_type2 = (RadioButton) findViewById(R.id.rg_test1_type2);
        rg_test2_type1 = (RadioButton) findViewById(R.id.rg_test2_type1);
        rg_test2_type2 = (RadioButton) findViewById(R.id.rg_test2_type2);
        // Each group gets its own listener instance, but every instance maps all four button ids,
        // so either group's choice is recorded correctly.
        rg_test1.setOnCheckedChangeListener(new RadioGroupListener());
        rg_test2.setOnCheckedChangeListener(new RadioGroupListener());
        ll_health_result = (LinearLayout) findViewById(R.id.ll_health_result);
        // Order matters: setType must fill testName before the chart title is set below and before
        // any popup is built, and the history callback later indexes that same list with position.
        setType();
        getData();
        getHistoryData();
        // Types 8 and unknown types leave testName empty, so there is no first item to name.
        if (testName.size() > 0) {
            tv_test_mapname.setText(testName.get(0));
        }
    }

    /**
     * Only makes rows visible and never hides an input row, so rows not named for a type keep the
     * visibility they have in the layout. It appends to testName, so it must run just once per
     * screen, or the names would repeat and the popup row counts would no longer match.
     */
    private void setType() {
        switch (type) {
            case 1://糖尿病
                title = "糖尿病/糖尿病前期";
                ll_test1.setVisibility(View.VISIBLE);
                ll_test2.setVisibility(View.VISIBLE);
                ll_test3.setVisibility(View.VISIBLE);
                ll_test1_1.setVisibility(View.VISIBLE);
                ll_test2_2.setVisibility(View.VISIBLE);
                ll_test3_3.setVisibility(View.VISIBLE);
                tv_test1_name.setText("空腹血糖");
                tv_test2_name.setText("餐后血糖或糖耐量试验");
                tv_test3_name.setText("糖化血红蛋白");
                tv_test1_name_1.setText("空腹血糖");
                tv_test2_name_2.setText("餐后血糖或糖耐量试验");
                tv_test3_name_3.setText("糖化血红蛋白");
                tv_test1_unit.setText("mmol/L");
                tv_test2_unit.setText("mmol/L");
                tv_test3_unit.setText("mmol/L");
                testName.add("空腹血糖");
                testName.add("餐后血糖或糖耐量试验");
                testName.add("糖化血红蛋白");
                break;
            case 2://高血压
                title = "高血压";
                ll_test1.setVisibility(View.VISIBLE);
                ll_test2.setVisibility(View.VISIBLE);
                ll_test1_1.setVisibility(View.VISIBLE);
                ll_test2_2.setVisibility(View.VISIBLE);
                tv_test1_name.setText("收缩压");
                tv_test2_name.setText("舒张压");
                tv_test1_name_1.setText("收缩压");
                tv_test2_name_2.setText("舒张压");
                tv_test1_unit.setText("mmHg");
                tv_test2_unit.setText("mmHg");
                testName.add("收缩压");
                testName.add("舒张压");
                break;
            case 3://血脂异常
                title = "血脂异常";
                ll_test1.setVisibility(View.VISIBLE);
                ll_test2.setVisibility(View.VISIBLE);
                ll_test3.setVisibility(View.VISIBLE);
                ll_test4.setVisibility(View.VISIBLE);
                ll_test1_1.setVisibility(View.VISIBLE);
                ll_test2_2.setVisibility(View.VISIBLE);
                ll_test3_3.setVisibility(View.VISIBLE);
                ll_test4_4.setVisibility(View.VISIBLE);
                tv_test1_name.setText("总胆固醇TC");
                tv_test2_name.setText("甘油三酯TG");
                tv_test3_name.setText("高密度脂蛋白HDL");
                tv_test4_name.setText("低密度脂蛋白LDL");
                tv_test1_name_1.setText("总胆固醇TC");
                tv_test2_name_2.setText("甘油三酯TG");
                tv_test3_name_3.setText("高密度脂蛋白HDL");
                tv_test4_name_4.setText("低密度脂蛋白LDL");
                tv_test1_unit.setText("mmol/L");
                tv_test2_unit.setText("mmol/L");
                tv_test3_unit.setText("mmol/L");
                tv_test4_unit.setText("mmol/L");
                testName.add("总胆固醇TC");
                testName.add("甘油三酯TG");
                testName.add("高密度脂蛋白HDL");
                testName.add("低密度脂蛋白LDL");
                break;
            // Type 4 uses two radio choices instead of number inputs and hides the result area;
            // its two chart items plot the choices, which initData maps from "1" to 4.0 and from
            // any other value to 0.0.
            case 4://脂肪肝
                title = "脂肪肝";
                ll_choose_test1.setVisibility(View.VISIBLE);
                ll_choose_test2.setVisibility(View.VISIBLE);
                ll_health_result.setVisibility(View.GONE);
                testName.add("轻度脂肪肝");
                testName.add("重度脂肪肝");
                break;
            // Four inputs but only three result rows, because height and weight together give one
            // BMI verdict; testName gets five items because the computed BMI is uploaded between
            // weight and waist.
            case 5://肥胖症
                title = "肥胖症";
                ll_test1.setVisibility(View.VISIBLE);
                ll_test2.setVisibility(View.VISIBLE);
                ll_test3.setVisibility(View.VISIBLE);
                ll_test4.setVisibility(View.VISIBLE);
                ll_test1_1.setVisibility(View.VISIBLE);
                ll_test2_2.setVisibility(View.VISIBLE);
                ll_test3_3.setVisibility(View.VISIBLE);
                tv_test1_name.setText("身高");
                tv_test2_name.setText("体重");
                tv_test3_name.setText("腰围");
                tv_test4_name.setText("体脂率:");
                tv_test1_name_1.setText("BMI指数");
                tv_test2_name_2.setText("腰围");
                tv_test3_name_3.setText("体脂率");
                tv_test1_unit.setText("cm");
                tv_test2_unit.setText("kg");
                tv_test3_unit.setText("cm");
                tv_test4_unit.setText("%");
                testName.add("身高");
                testName.add("体重");
                testName.add("BMI指数");
                testName.add("腰围");
                testName.add("体脂率");
                break;
            case 6://骨质疏松症
                title = "骨质疏松症";
                ll_test1.setVisibility(View.VISIBLE);
                ll_test2.setVisibility(View.VISIBLE);
                ll_test1_1.setVisibility(View.VISIBLE);
                ll_test2_2.setVisibility(View.VISIBLE);
                tv_test1_name.setText("骨密度T值");
                tv_test2_name.setText("骨密度Z值");
                tv_test1_name_1.setText("骨密度T值");
                tv_test2_name_2.setText("骨密度Z值");
                // Types 6 and 7 hide some unit labels instead of setting a unit text.
                tv_test1_unit.setVisibility(View.GONE);
                tv_test2_unit.setVisibility(View.GONE);
                testName.add("骨密度T值");
                testName.add("骨密度Z值");
                break;
            case 7://动脉硬化
                title = "动脉硬化";
                ll_test1.setVisibility(View.VISIBLE);
                ll_test2.setVisibility(View.VISIBLE);
                ll_test1_1.setVisibility(View.VISIBLE);
                ll_test2_2.setVisibility(View.VISIBLE);
                tv_test1_name.setText("脉搏波传导速度PWV");
                tv_test2_name.setText("踝臂指数ABI");
                tv_test1_name_1.setText("脉搏波传导速度PWV");
                tv_test2_name_2.setText("踝臂指数ABI");
                tv_test1_unit.setText("cm/s");
                tv_test2_unit.setVisibility(View.GONE);
                testName.add("脉搏波传导速度PWV");
                testName.add("踝臂指数ABI");
                break;
            // Type 8 only sets the title: no inputs and no chart items, and submitData answers it
            // with the fill-in toast every time.
            case 8://亚健康
                title = "亚健康";
                break;
            default:
                break;
        }
        // title stays "" for types outside 1 to 8, so both headers are then blank.
        tvTitle.setText(title);
        tv_disease.setText(title);
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        // The popup's row and cancel clicks are wired in showPopupWindow when it is built, not
        // here; they all arrive in onClick as well.
        tvRightAction.setOnClickListener(this);
        ll_enlarge.setOnClickListener(this);
        ll_choose.setOnClickListener(this);
        // Each input has its own watcher, which regrades that field on every edit while mData is
        // loaded.
        ed_test1_data.addTextChangedListener(watcherTest1);
        ed_test2_data.addTextChangedListener(watcherTest2);
        ed_test3_data.addTextChangedListener(watcherTest3);
        ed_test4_data.addTextChangedListener(watcherTest4);
    }

    @Override
    protected void getExtraParams() {
        // A missing extra gives 0, which no case in setType handles.
        type = getIntent().getIntExtra("type", 0);
    }

    //获取后台设置的范围值
    public void getData() {
        // Fetches the grading ranges for this type. Only type 5 sends the user's stored sex; every
        // other type sends "0".
        ChronicDiseaseRangeRequest request = new ChronicDiseaseRangeRequest();
        request.genValidData(this);
        request.setType("" + type);
        if (type == 5) {
            request.setSex(MyApplication.getAppInstance().getUserInfoBean().getSex());
        } else {
            request.setSex("0");
        }
        Call<ChronicDiseaseRangeResponse> call = RetrofitUtil.getInstance()
                .create(HealthyApiService.class)
                .getChronicDiseaseRange(request.getValidData(), request.getExecuteData());
        // A non-null success body replaces mData outright. Failures and errors change nothing, and
        // getData runs only from initUIComponent, so after a failed load mData stays empty and no
        // verdict appears on this screen. Every callback returns early once the activity is
        // finishing.
        call.enqueue(new CallbackAdapter<ChronicDiseaseRangeResponse>(new BusinessCallback<ChronicDiseaseRangeResponse>() {
            @Override
            public void onSuccess(ChronicDiseaseRangeResponse data) {
                if (isFinishing()) {
                    return;
                }
                if (data != null) {
                    mData = data.getData();
                }
            }

            @Override
            public void onFailure(String cause) {
                if (isFinishing()) {
                    return;
                }
            }

            @Override
            public void onError(Throwable t, String errorMessage) {
                if (isFinishing()) {
                    return;
                }
            }
        }));
    }

    //评价
    public void getEvaluationResults(int type, String test1, String test2, String test3, String test4) {
        // Writes a verdict for each test into its result row from the server ranges in mData,
        // matched by cate "1" to "4". A range with only min matches value >= min. A range with
        // only max matches value <= max. A range with both matches strictly between them, so the
        // bounds themselves fall outside. A range with neither bound is ignored. There is no
        // break, so when several ranges match, the last one in mData wins. If mData is still
        // empty, every row is hidden. Every test string a type's categories read must parse as a
        // double, or Double.parseDouble throws NumberFormatException, which submitData catches.
        String results1 = "";
        String results2 = "";
        String results3 = "";
        String results4 = "";
        // For types other than 5, input N is graded against cate "N". Type 5 instead grades a
        // computed BMI and moves waist and body fat up one row each, in the else branch below.
        if (type != 5) {
            for (int i = 0; i < mData.size(); i++) {
                ChronicDiseaseRangeResponse.DataBean bean = mData.get(i);
                if (bean.getCate().equals("1")) {
                    String min = bean.getMin();
                    String max = bean.getMax();
                    if (max.length() == 0 && min.length() != 0) {
                        if (Double.parseDouble(test1) >= Double.parseDouble(min)) {
                            results1 = bean.getContent();
                        }
                    } else if (max.length() != 0 && min.length() == 0) {
                        if (Double.parseDouble(test1) <= Double.parseDouble(max)) {
                            results1 = bean.getContent();
                        }
                    } else if (max.length() != 0 && min.length() != 0) {
                        if (Double.parseDouble(test1) > Double.parseDouble(min) && Double.parseDouble(test1) < Double.parseDouble(max)) {
                            results1 = bean.getContent();
                        }
                    }
                } else if (bean.getCate().equals("2")) {
                    String min = bean.getMin();
                    String max = bean.getMax();
                    if (max.length() == 0 && min.length() != 0) {
                        if (Double.parseDouble(test2) >= Double.parseDouble(min)) {
                            results2 = bean.getContent();
                        }
                    } else if (max.length() != 0 && min.length() == 0) {
                        if (Double.parseDouble(test2) <= Double.parseDouble(max)) {
                            results2 = bean.getContent();
                        }
                    } else if (max.length() != 0 && min.length() != 0) {
                        if (Double.parseDouble(test2) > Double.parseDouble(min) && Double.parseDouble(test2) < Double.parseDouble(max)) {
                            results2 = bean.getContent();
                        }
                    }
                } else if (bean.getCate().equals("3")) {
                    String min = bean.getMin();
                    String max = bean.getMax();
                    if (max.length() == 0 && min.length() != 0) {
                        if (Double.parseDouble(test3) >= Double.parseDouble(min)) {
                            results3 = bean.getContent();
                        }
                    } else if (max.length() != 0 && min.length() == 0) {
                        if (Double.parseDouble(test3) <= Double.parseDouble(max)) {
                            results3 = bean.getContent();
                        }
                    } else if (max.length() != 0 && min.length() != 0) {
                        if (Double.parseDouble(test3) > Double.parseDouble(min) && Double.parseDouble(test3) < Double.parseDouble(max)) {
                            results3 = bean.getContent();
                        }
                    }
                } else if (bean.getCate().equals("4")) {
                    String min = bean.getMin();
                    String max = bean.getMax();
                    if (max.length() == 0 && min.length() != 0) {
                        if (Double.parseDouble(test4) >= Double.parseDouble(min)) {
                            results4 = bean.getContent();
                        }
                    } else if (max.length() != 0 && min.length() == 0) {
                        if (Double.parseDouble(test4) <= Double.parseDouble(max)) {
                            results4 = bean.getContent();
                        }
                    } else if (max.length() != 0 && min.length() != 0) {
                        if (Double.parseDouble(test4) > Double.parseDouble(min) && Double.parseDouble(test4) < Double.parseDouble(max)) {
                            results4 = bean.getContent();
                        }
                    }
                }
            }
            // A non-empty verdict shows its row and picks one text color if it contains "正常" and
            // the other otherwise; an empty verdict hides the row. The watchers use the same
            // display rule.
            if (results1.length() != 0) {
                tv_test1_result.setVisibility(View.VISIBLE);
                if (results1.indexOf("正常") != -1) {
                    tv_test1_result.setTextColor(Color.parseColor("#FF63E125"));
                } else {
                    tv_test1_result.setTextColor(Color.parseColor("#FFE20606"));
                }
                tv_test1_result.setText(results1);
            } else {
                tv_test1_result.setVisibility(View.GONE);
            }
            if (results2.length() != 0) {
                tv_test2_result.setVisibility(View.VISIBLE);
                if (results2.indexOf("正常") != -1) {
                    tv_test2_result.setTextColor(Color.parseColor("#FF63E125"));
                } else {
                    tv_test2_result.setTextColor(Color.parseColor("#FFE20606"));
                }
                tv_test2_result.setText(results2);
            } else {
                tv_test2_result.setVisibility(View.GONE);
            }
            if (results3.length() != 0) {
                tv_test3_result.setVisibility(View.VISIBLE);
                if (results3.indexOf("正常") != -1) {
                    tv_test3_result.setTextColor(Color.parseColor("#FF63E125"));
                } else {
                    tv_test3_result.setTextColor(Color.parseColor("#FFE20606"));
                }
                tv_test3_result.setText(results3);
            } else {
                tv_test3_result.setVisibility(View.GONE);
            }
            if (results4.length() != 0) {
                tv_test4_result.setVisibility(View.VISIBLE);
                if (results4.indexOf("正常") != -1) {
                    tv_test4_result.setTextColor(Color.parseColor("#FF63E125"));
                } else {
                    tv_test4_result.setTextColor(Color.parseColor("#FFE20606"));
                }
                tv_test4_result.setText(results4);
            } else {
                tv_test4_result.setVisibility(View.GONE);
            }
        } else {
            // BMI is weight in kg times 10000 over height in cm squared: 170 cm and 65 kg give
            // 650000 / 28900 ≈ 22.49. It is stored in the BMI field because submitData uploads it
            // right after this call. A height of "0" throws nothing: the division gives Infinity,
            // which matches only a range with a min alone, or NaN when weight is also 0, which
            // matches no range.
            BMI = (Double.parseDouble(test2) * 10000) / (Double.parseDouble(test1) * Double.parseDouble(test1));
            for (int i = 0; i < mData.size(); i++) {
                ChronicDiseaseRangeResponse.DataBean bean = mData.get(i);
                // Under type 5, cate "1" grades BMI, cate "2" grades input 3 (waist) and cate "3"
                // grades input 4 (body fat); ranges with cate "4" are skipped.
                if (bean.getCate().equals("1")) {
                    String min = bean.getMin();
                    String max = bean.getMax();
                    if (max.length() == 0 && min.length() != 0) {
                        if (BMI >= Double.parseDouble(min)) {
                            results1 = bean.getContent();
                        }
                    } else if (max.length() != 0 && min.length() == 0) {
                        if (BMI <= Double.parseDouble(max)) {
                            results1 = bean.getContent();
                        }
                    } else if (max.length() != 0 && min.length() != 0) {
                        if (BMI > Double.parseDouble(min) && BMI < Double.parseDouble(max)) {
                            results1 = bean.getContent();
                        }
                    }
                } else if (bean.getCate().equals("2")) {
                    String min = bean.getMin();
                    String max = bean.getMax();
                    if (max.length() == 0 && min.length() != 0) {
                        if (Double.parseDouble(test3) >= Double.parseDouble(min)) {
                            results2 = bean.getContent();
                        }
                    } else if (max.length() != 0 && min.length() == 0) {
                        if (Double.parseDouble(test3) <= Double.parseDouble(max)) {
                            results2 = bean.getContent();
                        }
                    } else if (max.length() != 0 && min.length() != 0) {
                        if (Double.parseDouble(test3) > Double.parseDouble(min) && Double.parseDouble(test3) < Double.parseDouble(max)) {
                            results2 = bean.getContent();
                        }
                    }
                } else if (bean.getCate().equals("3")) {
                    String min = bean.getMin();
                    String max = bean.getMax();
                    if (max.length() == 0 && min.length() != 0) {
                        if (Double.parseDouble(test4) >= Double.parseDouble(min)) {
                            results3 = bean.getContent();
                        }
                    } else if (max.length() != 0 && min.length() == 0) {
                        if (Double.parseDouble(test4) <= Double.parseDouble(max)) {
                            results3 = bean.getContent();
                        }
                    } else if (max.length() != 0 && min.length() != 0) {
                        if (Double.parseDouble(test4) > Double.parseDouble(min) && Double.parseDouble(test4) < Double.parseDouble(max)) {
                            results3 = bean.getContent();
                        }
                    }
                }
            }
            // Only three rows are written here; tv_test4_result keeps the state it already had.
            if (results1.length() != 0) {
                tv_test1_result.setVisibility(View.VISIBLE);
                if (results1.indexOf("正常") != -1) {
                    tv_test1_result.setTextColor(Color.parseColor("#FF63E125"));
                } else {
                    tv_test1_result.setTextColor(Color.parseColor("#FFE20606"));
                }
                tv_test1_result.setText(results1);
            } else {
                tv_test1_result.setVisibility(View.GONE);
            }
            if (results2.length() != 0) {
                tv_test2_result.setVisibility(View.VISIBLE);
                if (results2.indexOf("正常") != -1) {
                    tv_test2_result.setTextColor(Color.parseColor("#FF63E125"));
                } else {
                    tv_test2_result.setTextColor(Color.parseColor("#FFE20606"));
                }
                tv_test2_result.setText(results2);
            } else {
                tv_test2_result.setVisibility(View.GONE);
            }
            if (results3.length() != 0) {
                tv_test3_result.setVisibility(View.VISIBLE);
                if (results3.indexOf("正常") != -1) {
                    tv_test3_result.setTextColor(Color.parseColor("#FF63E125"));
                } else {
                    tv_test3_result.setTextColor(Color.parseColor("#FFE20606"));
                }
                tv_test3_result.setText(results3);
            } else {
                tv_test3_result.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the toolbar action, the enlarge area and the picker opener, and, once the popup
        // exists, its five rows and its cancel button.
        switch (v.getId()) {
            case R.id.ll_enlarge:
                // Opens the full-size chart for the current item. Type 8 and unknown types have no
                // item (testName is empty), so there is no chart to open.
                if (testName.size() > 0) {
                    startActivity(new Intent(this, TestLineActivity.class).putExtra("position", position).putExtra("type", type).putExtra("title", testName.get(position)));
                }
                break;
            case R.id.tvRightAction:
                submitData();
                break;
            case R.id.ll_choose:
                showPopupWindow();
                // showPopupWindow builds the popup on the first tap and only dismisses it on later
                // taps; this line then shows it again at the bottom, so the window always exists
                // by the time it is shown.
                mPopupWindow.showAtLocation(new View(this), Gravity.BOTTOM, 0, 0);
                break;
            // Each choice sets position to its row index, 0 to 4. The chart is rebuilt only when
            // the choice differs from the current one. Rows beyond testName.size() are not made
            // visible by showPopupWindow, so position stays a valid index.
            case R.id.ll_test_choose1:
                mPopupWindow.dismiss();
                if (position != 0) {
                    position = 0;
                    tv_test_mapname.setText(testName.get(position));
                    initData();
                }
                break;
            case R.id.ll_test_choose2:
                mPopupWindow.dismiss();
                if (position != 1) {
                    position = 1;
                    tv_test_mapname.setText(testName.get(position));
                    initData();
                }
                break;
            case R.id.ll_test_choose3:
                mPopupWindow.dismiss();
                if (position != 2) {
                    position = 2;
                    tv_test_mapname.setText(testName.get(position));
                    initData();
                }
                break;
            case R.id.ll_test_choose4:
                mPopupWindow.dismiss();
                if (position != 3) {
                    position = 3;
                    tv_test_mapname.setText(testName.get(position));
                    initData();
                }
                break;
            case R.id.ll_test_choose5:
                mPopupWindow.dismiss();
                if (position != 4) {
                    position = 4;
                    tv_test_mapname.setText(testName.get(position));
                    initData();
                }
                break;
            // Cancel only closes the popup; position and the chart stay as they were.
            case R.id.ll_choose_cancel:
                mPopupWindow.dismiss();
                break;
        }
    }

    /**
     * Reads all four inputs, trimmed, whatever the type, and checks only those the type uses. In
     * each case grading runs before the values are listed, so for type 5 the BMI field is fresh
     * when it is added.
     */
    private void submitData() {
        String test1, test2, test3, test4;
        test1 = ed_test1_data.getText().toString().trim();
        test2 = ed_test2_data.getText().toString().trim();
        test3 = ed_test3_data.getText().toString().trim();
        test4 = ed_test4_data.getText().toString().trim();
        List<String> list = new ArrayList<>();
        // Each case requires exactly the inputs that setType shows for that type. The list order
        // sets the upload keys "1" to "n", which the chart reads back as position + 1. An input
        // that is no number (a lone "." or "-") counts as not filled in.
        try {
        switch (type) {
            case 1:
                if (test1 != null && test1.length() != 0 && test2 != null && test2.length() != 0 && test3 != null && test3.length() != 0) {
                    getEvaluationResults(type, test1, test2, test3, test4);
                    list.add(test1);
                    list.add(test2);
                    list.add(test3);
                    uploadData(list);
                } else {
                    // The toast asks the user to fill in every field; the same message is used for
                    // missing input, for type 8 and for a number that cannot be parsed.
                    showToast("请填写完整");
                }
                break;
            case 2:
                if (test1 != null && test1.length() != 0 && test2 != null && test2.length() != 0) {
                    getEvaluationResults(type, test1, test2, test3, test4);
                    list.add(test1);
                    list.add(test2);
                    uploadData(list);
                } else {
                    showToast("请填写完整");
                }
                break;
            case 3:
                if (test1 != null && test1.length() != 0 && test2 != null && test2.length() != 0 && test3 != null && test3.length() != 0 && test4 != null && test4.length() != 0) {
                    getEvaluationResults(type, test1, test2, test3, test4);
                    list.add(test1);
                    list.add(test2);
                    list.add(test3);
                    list.add(test4);
                    uploadData(list);
                } else {
                    showToast("请填写完整");
                }
                break;
            case 4:
                // The text inputs are hidden for type 4, so only the two radio values are checked
                // and uploaded, as "1" or "-1" each.
                if (chooseTest1 != null && chooseTest1.length() != 0 && chooseTest2 != null && chooseTest2.length() != 0) {
                    getEvaluationResults(type, test1, test2, test3, test4);
                    list.add(chooseTest1);
                    list.add(chooseTest2);
                    uploadData(list);
                } else {
                    showToast("请填写完整");
                }
                break;
            case 5:
                // BMI is added third, after getEvaluationResults has computed it from test1 and
                // test2, which keeps upload keys 1 to 5 aligned with the five testName items.
                // Inputs 170, 65, 80 and 25 upload "170", "65", the full double text of about
                // 22.49134, "80" and "25".
                if (test1 != null && test1.length() != 0 && test2 != null && test2.length() != 0 && test3 != null && test3.length() != 0 && test4 != null && test4.length() != 0) {
                    getEvaluationResults(type, test1, test2, test3, test4);
                    list.add(test1);
                    list.add(test2);
                    list.add(BMI+"");
                    list.add(test3);
                    list.add(test4);
                    uploadData(list);
                } else {
                    showToast("请填写完整");
                }
                break;
            case 6:
                if (test1 != null && test1.length() != 0 && test2 != null && test2.length() != 0) {
                    getEvaluationResults(type, test1, test2, test3, test4);
                    list.add(test1);
                    list.add(test2);
                    uploadData(list);
                } else {
                    showToast("请填写完整");
                }
                break;
            case 7:
                if (test1 != null && test1.length() != 0 && test2 != null && test2.length() != 0) {
                    getEvaluationResults(type, test1, test2, test3, test4);
                    list.add(test1);
                    list.add(test2);
                    uploadData(list);
                } else {
                    showToast("请填写完整");
                }
                break;
            // Subhealth has no inputs, so submitting always shows the fill-in toast and sends
            // nothing.
            case 8://亚健康
                showToast("请填写完整");
                break;
            default:
                break;
        }
        } catch (NumberFormatException e) {
            // Every parse in this method happens in getEvaluationResults, which runs before
            // uploadData, so an unparseable number means nothing is sent. The result rows are
            // written only after the range loop, so they keep their old state, although for type 5
            // the BMI field may already hold the new value.
            showToast("请填写完整");
        }

    }

    //数据上传
    private void uploadData(List<String> list) {
        // Keys are 1-based positions: a type 2 list ["120", "80"] becomes {"1":"120","2":"80"},
        // sent as a single JSON string in value. initData reads these same keys back as position +
        // 1, so changing the base or the order here would plot the wrong item. The key order
        // inside the string follows HashMap iteration, which JSON readers ignore.
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < list.size(); i++) {
            map.put("" + (i + 1), list.get(i));

        }
        ChronicDiseaseRequest request = new ChronicDiseaseRequest();
        request.genValidData(this);
        request.setType("" + type);
        final JSONObject jsonObject = new JSONObject(map);
        request.setValue(jsonObject.toString());
        Call<ChronicDiseaseResponse> call = RetrofitUtil.getInstance()
                .create(HealthyApiService.class)
                .setChronicDisease(request.getValidData(), request.getExecuteData());
        // The loading dialog shows just before enqueue, and each callback shown here dismisses it
        // first, ahead of the isFinishing check, so the dialog is closed on every outcome.
        showLoading("数据提交中...", true, true);
        call.enqueue(new CallbackAdapter<>(new BusinessCallback<ChronicDiseaseResponse>() {
            @Override
            public void onSuccess(ChronicDiseaseResponse data) {
                dismissLoading();
                if (isFinishing()) {
                    return;
                }
                // On success the history is fetched again rather than extended locally, so the
                // chart redraws from the server's records for the current position.
                getHistoryData();
            }

            @Override
            public void onFailure(String cause) {
                dismissLoading();
                if (isFinishing()) {
                    return;
                }
                // Failure and error show the cause or message text as a toast; the inputs keep
                // their values, so the user can submit again.
                showToast(cause);
            }

            @Override
            public void onError(Throwable t, String errorMessage) {
                dismissLoading();
                if (isFinishing()) {
                    return;
                }
                showToast(errorMessage);
            }
        }));
    }

    /**
     * **************************
     * 曲线图
     ******************/

    public void getHistoryData() {
        // Fetches every stored record for this type. It runs at startup and after each successful
        // upload; on success it replaces historyData and redraws through initData, while failures
        // are silent and leave the previous chart in place.
        ChronicDiseaseHistoryRequest request = new ChronicDiseaseHistoryRequest();
        request.genValidData(this);
        request.setType("" + type);
        Call<ChronicDiseaseHistoryResponse> call = RetrofitUtil.getInstance()
                .create(HealthyApiService.class)
                .getChronicDisease(request.getValidData(), request.getExecuteData());
        call.enqueue(new CallbackAdapter<ChronicDiseaseHistoryResponse>(new BusinessCallback<ChronicDiseaseHistoryResponse>() {
            @Override
            public void onSuccess(ChronicDiseaseHistoryResponse data) {
                if (isFinishing()) {
                    return;
                }
                historyData = data;
                initData();
            }

            @Override
            public void onFailure(String cause) {
                if (isFinishing()) {
                    return;
                }
            }

            @Override
            public void onError(Throwable t, String errorMessage) {
                if (isFinishing()) {
                    return;
                }
            }
        }));
    }

    /**
     * Builds the chart for the item at position from historyData. Nothing happens before the first
     * successful history response, nor for one without a data list.
     */
    private void initData() {
        if (historyData != null && historyData.getData() != null) {
            String value;
            ArrayList<BrokenLinebean> beanList = new ArrayList<>();
            float max = 0, min = 0;
            // Walks the records from last to first, so the chart lists them in the reverse of the
            // response order. create_time is read as seconds and multiplied by 1000 into
            // milliseconds before DateUtil.getDayTime1 formats it as the x label.
            for (int i = historyData.getData().size() - 1; i >= 0; i--) {
                BrokenLinebean bean = new BrokenLinebean();
                String time = DateUtil.getDayTime1("" + Long.parseLong(historyData.getData().get(i).getCreate_time()) * 1000);
                value = historyData.getData().get(i).getValue();
                String num = "0.0";
                try {
                    JSONObject jsonObject = new JSONObject(value);
                    // Each stored value is the JSON object built by uploadData. Position 0 reads key
                    // "1", so the plotted series is the item named by testName.get(position). A
                    // record without that key counts as 0.0.
                    num = jsonObject.optString("" + (position + 1), "0.0");
                    // Type 4 records hold "1" or "-1" for each choice; "1" plots as 4.0 and
                    // anything else, including a missing key, as 0.0, matching the fixed 0 to 4
                    // range set further down.
                    if (type == 4) {
                        if (num.equals("1")) {
                            num = "4.0";
                        } else {
                            num = "0.0";
                        }
                    }
                    // The first record handled seeds max and min, and later records widen them. A
                    // record whose value is not valid JSON keeps num "0.0" and does not move max
                    // or min, but it is still plotted; if it is the first record, max and min stay
                    // 0.
                    if (i == historyData.getData().size() - 1) {
                        max = Float.parseFloat(num);
                        min = Float.parseFloat(num);
                    } else {
                        if (Float.parseFloat(num) >= max) {
                            max = Float.parseFloat(num);
                        }
                        if (Float.parseFloat(num) <= min) {
                            min = Float.parseFloat(num);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                bean.setTime(time);
                bean.setNum(num);
                beanList.add(bean);
            }
            // fen is the step between six evenly spaced y labels. With values from 6 to 10, min is
            // at least 0 and max is 10, so fen is 2, the labels are "0" to "10" in steps of 2, and
            // the range is "10.0" down to "0.00". DecimalFormat groups thousands and keeps up to
            // two decimals, so 1234.5 prints as "1,234.5".
            float fen;
            String[] ydata = new String[6];
            if (min >= 0) {
                fen = max / 5;
                for (int i = 0; i < ydata.length; i++) {
                    ydata[i] = new DecimalFormat("###,###,###.##").format(i * fen);
                }
                line_chart.setYRange(max + "", "0.00");
            } else {
                fen = (max - min) / 5;
                for (int i = 0; i < ydata.length; i++) {
                    ydata[i] = new DecimalFormat("###,###,###.##").format(i * fen + min);
                }
                line_chart.setYRange((max - min) + "", "0.00");
            }
            // Type 4 replaces the labels with three fixed ones and fixes the range at 4.00 down to
            // 0.00 for both of its positions, but fen is still taken from the values, so all-4.0
            // data gives fen 0.8.
            if (type == 4) {
                switch (position) {
                    case 0:
                        ydata = new String[]{"无", "", "有"};
                        line_chart.setYRange("4.00", "0.00");
                        break;
                    case 1:
                        ydata = new String[]{"无", "", "有"};
                        line_chart.setYRange("4.00", "0.00");
                        break;
                }

            }
            String[] xdate = new String[beanList.size()];
            float[] data1 = new float[beanList.size()];
            // Before plotting, each value is shifted: by fen for most types, so with fen 2 a value
            // of 6 is passed as 8; by 2 for type 4, so 0.0 becomes 2 and 4.0 becomes 6. For type 6
            // with min at or below 0, min is also subtracted so the lowest value lands at fen: min
            // -2 and fen 1 turn -2 into 1. An empty history gives empty arrays, max, min and fen
            // of 0, and six "0" labels.
            for (int i = 0; i < beanList.size(); i++) {
                xdate[i] = beanList.get(i).getTime();
                if (type == 6) {//骨质疏松症
                    if (min > 0) {
                        data1[i] = Float.parseFloat(beanList.get(i).getNum()) + fen;
                    } else {
                        data1[i] = Float.parseFloat(beanList.get(i).getNum()) - min + fen;
                    }
                } else {
                    if (type == 4) {//脂肪肝
                        data1[i] = Float.parseFloat(beanList.get(i).getNum()) + 2;
                    } else {
                        data1[i] = Float.parseFloat(beanList.get(i).getNum()) + fen;
                    }
                }
            }
            // fen is passed to the chart as text together with the type, so the chart receives the
            // same offset that was added to the points.
            line_chart.setData(xdate, ydata, data1, type, fen + "");
        }
    }

    /**
     * Builds the chooser once; when it already exists this only dismisses it and leaves onClick to
     * show it again. The rows that are made visible follow testName.size(), so an empty list shows
     * none. FLAG_DIM_BEHIND is added to the activity window when the popup is first built and is
     * not cleared anywhere here.
     */
    private void showPopupWindow() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        } else {
            View contentView = LayoutInflater.from(this).inflate(
                    R.layout.pop_choosephotos, null);
            // Tapping the popup's root area closes it without changing position.
            contentView.findViewById(R.id.rl_main).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });
            // The popup fills the whole screen and takes focus, and a background drawable is set
            // on it.
            mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
            ChronicDiseaseInfoActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            LinearLayout ll_test_choose1 = (LinearLayout) contentView.findViewById(R.id.ll_test_choose1);
            LinearLayout ll_test_choose2 = (LinearLayout) contentView.findViewById(R.id.ll_test_choose2);
            LinearLayout ll_test_choose3 = (LinearLayout) contentView.findViewById(R.id.ll_test_choose3);
            LinearLayout ll_test_choose4 = (LinearLayout) contentView.findViewById(R.id.ll_test_choose4);
            LinearLayout ll_test_choose5 = (LinearLayout) contentView.findViewById(R.id.ll_test_choose5);
            TextView tv_test_choose1_name = (TextView) contentView.findViewById(R.id.tv_test_choose1_name);
            TextView tv_test_choose2_name = (TextView) contentView.findViewById(R.id.tv_test_choose2_name);
            TextView tv_test_choose3_name = (TextView) contentView.findViewById(R.id.tv_test_choose3_name);
            TextView tv_test_choose4_name = (TextView) contentView.findViewById(R.id.tv_test_choose4_name);
            TextView tv_test_choose5_name = (TextView) contentView.findViewById(R.id.tv_test_choose5_name);
            ll_test_choose1.setOnClickListener(this);
            ll_test_choose2.setOnClickListener(this);
            ll_test_choose3.setOnClickListener(this);
            ll_test_choose4.setOnClickListener(this);
            ll_test_choose5.setOnClickListener(this);
            // The sizes setType produces are 2 (types 2, 4, 6 and 7), 3 (type 1), 4 (type 3) and 5
            // (type 5); case 1 is not reached by any type.
            switch (testName.size()) {
                case 1:
                    ll_test_choose1.setVisibility(View.VISIBLE);
                    tv_test_choose1_name.setText(testName.get(0));
                    break;
                case 2:
                    ll_test_choose1.setVisibility(View.VISIBLE);
                    ll_test_choose2.setVisibility(View.VISIBLE);
                    tv_test_choose1_name.setText(testName.get(0));
                    tv_test_choose2_name.setText(testName.get(1));
                    break;
                case 3:
                    ll_test_choose1.setVisibility(View.VISIBLE);
                    ll_test_choose2.setVisibility(View.VISIBLE);
                    ll_test_choose3.setVisibility(View.VISIBLE);
                    tv_test_choose1_name.setText(testName.get(0));
                    tv_test_choose2_name.setText(testName.get(1));
                    tv_test_choose3_name.setText(testName.get(2));
                    break;
                case 4:
                    ll_test_choose1.setVisibility(View.VISIBLE);
                    ll_test_choose2.setVisibility(View.VISIBLE);
                    ll_test_choose3.setVisibility(View.VISIBLE);
                    ll_test_choose4.setVisibility(View.VISIBLE);
                    tv_test_choose1_name.setText(testName.get(0));
                    tv_test_choose2_name.setText(testName.get(1));
                    tv_test_choose3_name.setText(testName.get(2));
                    tv_test_choose4_name.setText(testName.get(3));
                    break;
                case 5:
                    ll_test_choose1.setVisibility(View.VISIBLE);
                    ll_test_choose2.setVisibility(View.VISIBLE);
                    ll_test_choose3.setVisibility(View.VISIBLE);
                    ll_test_choose4.setVisibility(View.VISIBLE);
                    ll_test_choose5.setVisibility(View.VISIBLE);
                    tv_test_choose1_name.setText(testName.get(0));
                    tv_test_choose2_name.setText(testName.get(1));
                    tv_test_choose3_name.setText(testName.get(2));
                    tv_test_choose4_name.setText(testName.get(3));
                    tv_test_choose5_name.setText(testName.get(4));
                    break;
            }
            LinearLayout ll_choose_cancel = (LinearLayout) contentView.findViewById(R.id.ll_choose_cancel);
            ll_choose_cancel.setOnClickListener(this);

        }
    }

    /**
     * Index of the plotted item, 0 to testName.size() - 1. It starts at 0 to match the title set
     * in initUIComponent and changes only through the popup rows in onClick. initData reads it as
     * key position + 1 and the enlarge intent passes it on; it survives history reloads, so a
     * refetch after upload redraws the same item.
     */
    int position = 0;//点击 那条线

    /**
     * The first button of each group stores "1" and the second "-1". Once set, a value is only
     * ever replaced by the other one and never goes back to null.
     */
    class RadioGroupListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rg_test1_type1:
                    chooseTest1 = "1";
                    break;
                case R.id.rg_test1_type2:
                    chooseTest1 = "-1";
                    break;
                case R.id.rg_test2_type1:
                    chooseTest2 = "1";
                    break;
                case R.id.rg_test2_type2:
                    chooseTest2 = "-1";
                    break;
            }
        }
    }

    /**
     * The last computed BMI in kg·10000/cm², 0.0 until first computed. getEvaluationResults for
     * type 5 and watcherTest2 write it; watcherTest1 and submitData read it.
     */
    double BMI;//BMI值

    /**
     * Regrades input 1 on every edit. Unlike getEvaluationResults, it stops at the first matching
     * range, so with overlapping ranges the earlier entry in mData wins here, while submit-time
     * grading picks the later one.
     */
    private TextWatcher watcherTest1 = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // For type 5 this watcher does not recompute BMI; it grades the value last stored by
            // watcherTest2 or getEvaluationResults, which is 0.0 if neither has run. It checks
            // only that both fields look like finished numbers: an empty field, a lone "-" or a
            // trailing "." hides the BMI row.
            if (type == 5) {
                String test1 = ed_test1_data.getText().toString().trim();
                String test2 = ed_test2_data.getText().toString().trim();

                if (test1 == null || test1.length() == 0 || test1.equals("-") || test1.endsWith(".") || test2 == null || test2.length() == 0 || test2.equals("-") || test2.endsWith(".")) {
                    tv_test1_result.setVisibility(View.GONE);
                } else {
                    tv_test1_result.setVisibility(View.VISIBLE);
                    String result = null;
                    for (int i = 0; i < mData.size(); i++) {
                        ChronicDiseaseRangeResponse.DataBean bean = mData.get(i);
                        if (bean.getCate().equals("1")) {
                            String min = bean.getMin();
                            String max = bean.getMax();
                            if (max.length() == 0 && min.length() != 0) {
                                if (BMI >= Double.parseDouble(min)) {
                                    result = bean.getContent();
                                    break;
                                }
                            } else if (max.length() != 0 && min.length() == 0) {
                                if (BMI <= Double.parseDouble(max)) {
                                    result = bean.getContent();
                                    break;
                                }
                            } else if (max.length() != 0 && min.length() != 0) {
                                if (BMI > Double.parseDouble(min) && BMI < Double.parseDouble(max)) {
                                    result = bean.getContent();
                                    break;
                                }
                            }
                        }
                    }
                    if (result != null) {
                        tv_test1_result.setVisibility(View.VISIBLE);

                        if (result.indexOf("正常") != -1) {
                            tv_test1_result.setTextColor(Color.parseColor("#FF63E125"));
                        } else {
                            tv_test1_result.setTextColor(Color.parseColor("#FFE20606"));
                        }
                        tv_test1_result.setText(result);
                    } else {
                        tv_test1_result.setVisibility(View.GONE);
                    }
                }
            } else {
                String strInfo = s.toString();
                // The checks short-circuit before Double.parseDouble runs, so "", "-" and "5."
                // never reach it. For other types a value equal to zero, such as "0" or "0.00",
                // also hides the row.
                if (strInfo == null || strInfo.length() == 0 || strInfo.endsWith(".") || strInfo.equals("-") || (Double.parseDouble(strInfo) == 0)) {
                    tv_test1_result.setVisibility(View.GONE);
                } else {
                    String result = null;
                    for (int i = 0; i < mData.size(); i++) {
                        ChronicDiseaseRangeResponse.DataBean bean = mData.get(i);
                        if (bean.getCate().equals("1")) {
                            String min = bean.getMin();
                            String max = bean.getMax();
                            if (max.length() == 0 && min.length() != 0) {
                                if (Double.parseDouble(strInfo) >= Double.parseDouble(min)) {
                                    result = bean.getContent();
                                    break;
                                }
                            } else if (max.length() != 0 && min.length() == 0) {
                                if (Double.parseDouble(strInfo) <= Double.parseDouble(max)) {
                                    result = bean.getContent();
                                    break;
                                }
                            } else if (max.length() != 0 && min.length() != 0) {
                                if (Double.parseDouble(strInfo) > Double.parseDouble(min) && Double.parseDouble(strInfo) < Double.parseDouble(max)) {
                                    result = bean.getContent();
                                    break;
                                }
                            }
                        }
                    }
                    if (result != null) {
                        tv_test1_result.setVisibility(View.VISIBLE);

                        if (result.indexOf("正常") != -1) {
                            tv_test1_result.setTextColor(Color.parseColor("#FF63E125"));
                        } else {
                            tv_test1_result.setTextColor(Color.parseColor("#FFE20606"));
                        }
                        tv_test1_result.setText(result);
                    } else {
                        tv_test1_result.setVisibility(View.GONE);
                    }
                }
            }
        }
    };
    /**
     * For type 5, editing input 2 (weight) recomputes BMI together with input 1 and grades row 1;
     * for other types it grades input 2 into row 2 against cate "2".
     */
    private TextWatcher watcherTest2 = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (type == 5) {
                String test1 = ed_test1_data.getText().toString().trim();
                String test2 = ed_test2_data.getText().toString().trim();

                if (test1 == null || test1.length() == 0 || test1.equals("-") || test1.endsWith(".") || test2 == null || test2.length() == 0 || test2.equals("-") || test2.endsWith(".")) {
                    tv_test1_result.setVisibility(View.GONE);
                } else {
                    tv_test1_result.setVisibility(View.VISIBLE);
                    // Same formula as getEvaluationResults: 180 cm and 81 kg give 810000 / 32400 =
                    // 25.0, which is stored for watcherTest1 and for the upload.
                    BMI = (Double.parseDouble(test2) * 10000) / (Double.parseDouble(test1) * Double.parseDouble(test1));
                    String result = null;
                    for (int i = 0; i < mData.size(); i++) {
                        ChronicDiseaseRangeResponse.DataBean bean = mData.get(i);
                        if (bean.getCate().equals("1")) {
                            String min = bean.getMin();
                            String max = bean.getMax();
                            if (max.length() == 0 && min.length() != 0) {
                                if (BMI >= Double.parseDouble(min)) {
                                    result = bean.getContent();
                                    break;
                                }
                            } else if (max.length() != 0 && min.length() == 0) {
                                if (BMI <= Double.parseDouble(max)) {
                                    result = bean.getContent();
                                    break;
                                }
                            } else if (max.length() != 0 && min.length() != 0) {
                                if (BMI > Double.parseDouble(min) && BMI < Double.parseDouble(max)) {
                                    result = bean.getContent();
                                    break;
                                }
                            }
                        }
                    }
                    if (result != null) {
                        tv_test1_result.setVisibility(View.VISIBLE);

                        if (result.indexOf("正常") != -1) {
                            tv_test1_result.setTextColor(Color.parseColor("#FF63E125"));
                        } else {
                            tv_test1_result.setTextColor(Color.parseColor("#FFE20606"));
                        }
                        tv_test1_result.setText(result);
                    } else {
                        tv_test1_result.setVisibility(View.GONE);
                    }
                }
            } else {
                String strInfo = s.toString();
                // Unlike input 1, a zero value here is still graded.
                if (strInfo == null || strInfo.length() == 0 || strInfo.equals("-") || strInfo.endsWith(".")) {
                    tv_test2_result.setVisibility(View.GONE);
                } else {
                    String result = null;
                    for (int i = 0; i < mData.size(); i++) {
                        ChronicDiseaseRangeResponse.DataBean bean = mData.get(i);
                        if (bean.getCate().equals("2")) {
                            String min = bean.getMin();
                            String max = bean.getMax();
                            if (max.length() == 0 && min.length() != 0) {
                                if (Double.parseDouble(strInfo) >= Double.parseDouble(min)) {
                                    result = bean.getContent();
                                    break;
                                }
                            } else if (max.length() != 0 && min.length() == 0) {
                                if (Double.parseDouble(strInfo) <= Double.parseDouble(max)) {
                                    result = bean.getContent();
                                    break;
                                }
                            } else if (max.length() != 0 && min.length() != 0) {
                                if (Double.parseDouble(strInfo) > Double.parseDouble(min) && Double.parseDouble(strInfo) < Double.parseDouble(max)) {
                                    result = bean.getContent();
                                    break;
                                }
                            }
                        }
                    }
                    if (result != null) {
                        tv_test2_result.setVisibility(View.VISIBLE);
                        tv_test2_result.setText(result);
                        if (result.indexOf("正常") != -1) {
                            tv_test2_result.setTextColor(Color.parseColor("#FF63E125"));
                        } else {
                            tv_test2_result.setTextColor(Color.parseColor("#FFE20606"));
                        }
                    } else {
                        tv_test2_result.setVisibility(View.GONE);
                    }
                }
            }
        }
    };
    /**
     * For type 5, input 3 (waist) is graded into row 2 with cate "2"; otherwise into row 3 with
     * cate "3". Only an empty field or a lone "." is skipped, because a value such as "80." still
     * parses as 80.0.
     */
    private TextWatcher watcherTest3 = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String strInfo = s.toString();
            if (type == 5) {
                if (strInfo == null || strInfo.length() == 0 || strInfo.equals(".")) {
                    tv_test2_result.setVisibility(View.GONE);
                } else {
                    String result = null;
                    for (int i = 0; i < mData.size(); i++) {
                        ChronicDiseaseRangeResponse.DataBean bean = mData.get(i);
                        if (bean.getCate().equals("2")) {
                            String min = bean.getMin();
                            String max = bean.getMax();
                            if (max.length() == 0 && min.length() != 0) {
                                if (Double.parseDouble(strInfo) >= Double.parseDouble(min)) {
                                    result = bean.getContent();
                                    break;
                                }
                            } else if (max.length() != 0 && min.length() == 0) {
                                if (Double.parseDouble(strInfo) <= Double.parseDouble(max)) {
                                    result = bean.getContent();
                                    break;
                                }
                            } else if (max.length() != 0 && min.length() != 0) {
                                if (Double.parseDouble(strInfo) > Double.parseDouble(min) && Double.parseDouble(strInfo) < Double.parseDouble(max)) {
                                    result = bean.getContent();
                                    break;
                                }
                            }
                        }
                    }
                    if (result != null) {
                        tv_test2_result.setVisibility(View.VISIBLE);
                        tv_test2_result.setText(result);
                        if (result.indexOf("正常") != -1) {
                            tv_test2_result.setTextColor(Color.parseColor("#FF63E125"));
                        } else {
                            tv_test2_result.setTextColor(Color.parseColor("#FFE20606"));
                        }
                    } else {
                        tv_test2_result.setVisibility(View.GONE);
                    }
                }
            } else {
                if (strInfo == null || strInfo.length() == 0 || strInfo.equals(".")) {
                    tv_test3_result.setVisibility(View.GONE);
                } else {
                    String result = null;
                    for (int i = 0; i < mData.size(); i++) {
                        ChronicDiseaseRangeResponse.DataBean bean = mData.get(i);
                        if (bean.getCate().equals("3")) {
                            String min = bean.getMin();
                            String max = bean.getMax();
                            if (max.length() == 0 && min.length() != 0) {
                                if (Double.parseDouble(strInfo) >= Double.parseDouble(min)) {
                                    result = bean.getContent();
                                    break;
                                }
                            } else if (max.length() != 0 && min.length() == 0) {
                                if (Double.parseDouble(strInfo) <= Double.parseDouble(max)) {
                                    result = bean.getContent();
                                    break;
                                }
                            } else if (max.length() != 0 && min.length() != 0) {
                                if (Double.parseDouble(strInfo) > Double.parseDouble(min) && Double.parseDouble(strInfo) < Double.parseDouble(max)) {
                                    result = bean.getContent();
                                    break;
                                }
                            }
                        }
                    }
                    if (result != null) {
                        tv_test3_result.setVisibility(View.VISIBLE);
                        tv_test3_result.setText(result);
                        if (result.indexOf("正常") != -1) {
                            tv_test3_result.setTextColor(Color.parseColor("#FF63E125"));
                        } else {
                            tv_test3_result.setTextColor(Color.parseColor("#FFE20606"));
                        }
                    } else {
                        tv_test3_result.setVisibility(View.GONE);
                    }
                }
            }
        }
    };
    /**
     * For type 5, input 4 (body fat) is graded into row 3 with cate "3"; otherwise into row 4 with
     * cate "4". It uses the same skip rules as watcherTest3.
     */
    private TextWatcher watcherTest4 = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String strInfo = s.toString();
            if (type == 5) {
                if (strInfo == null || strInfo.length() == 0 || strInfo.equals(".")) {
                    tv_test3_result.setVisibility(View.GONE);
                } else {
                    String result = null;
                    for (int i = 0; i < mData.size(); i++) {
                        ChronicDiseaseRangeResponse.DataBean bean = mData.get(i);
                        if (bean.getCate().equals("3")) {
                            String min = bean.getMin();
                            String max = bean.getMax();
                            if (max.length() == 0 && min.length() != 0) {
                                if (Double.parseDouble(strInfo) >= Double.parseDouble(min)) {
                                    result = bean.getContent();
                                    break;
                                }
                            } else if (max.length() != 0 && min.length() == 0) {
                                if (Double.parseDouble(strInfo) <= Double.parseDouble(max)) {
                                    result = bean.getContent();
                                    break;
                                }
                            } else if (max.length() != 0 && min.length() != 0) {
                                if (Double.parseDouble(strInfo) > Double.parseDouble(min) && Double.parseDouble(strInfo) < Double.parseDouble(max)) {
                                    result = bean.getContent();
                                    break;
                                }
                            }
                        }
                    }
                    if (result != null) {
                        tv_test3_result.setVisibility(View.VISIBLE);
                        tv_test3_result.setText(result);
                        if (result.indexOf("正常") != -1) {
                            tv_test3_result.setTextColor(Color.parseColor("#FF63E125"));
                        } else {
                            tv_test3_result.setTextColor(Color.parseColor("#FFE20606"));
                        }
                    } else {
                        tv_test3_result.setVisibility(View.GONE);
                    }
                }
            } else {
                // Only type 3 shows a fourth input outside type 5, so this branch grades the
                // fourth blood-lipid value.
                if (strInfo == null || strInfo.length() == 0 || strInfo.equals(".")) {
                    tv_test4_result.setVisibility(View.GONE);
                } else {
                    String result = null;
                    for (int i = 0; i < mData.size(); i++) {
                        ChronicDiseaseRangeResponse.DataBean bean = mData.get(i);
                        if (bean.getCate().equals("4")) {
                            String min = bean.getMin();
                            String max = bean.getMax();
                            if (max.length() == 0 && min.length() != 0) {
                                if (Double.parseDouble(strInfo) >= Double.parseDouble(min)) {
                                    result = bean.getContent();
                                    break;
                                }
                            } else if (max.length() != 0 && min.length() == 0) {
                                if (Double.parseDouble(strInfo) <= Double.parseDouble(max)) {
                                    result = bean.getContent();
                                    break;
                                }
                            } else if (max.length() != 0 && min.length() != 0) {
                                if (Double.parseDouble(strInfo) > Double.parseDouble(min) && Double.parseDouble(strInfo) < Double.parseDouble(max)) {
                                    result = bean.getContent();
                                    break;
                                }
                            }
                        }
                    }
                    if (result != null) {
                        tv_test4_result.setVisibility(View.VISIBLE);
                        tv_test4_result.setText(result);
                        if (result.indexOf("正常") != -1) {
                            tv_test4_result.setTextColor(Color.parseColor("#FF63E125"));
                        } else {
                            tv_test4_result.setTextColor(Color.parseColor("#FFE20606"));
                        }
                    } else {
                        tv_test4_result.setVisibility(View.GONE);
                    }
                }
            }
        }
    };
}
