/*
 * Fetches history records of one type from the server and draws them as a line chart, reading the
 * key for one position out of each record's JSON value. getExtraParams fills type, position and
 * title, and initUIComponent needs title already set because it shows it in the toolbar before
 * sending the request. On success initData widens the scrolling container, turns the records into
 * dated points, derives six Y labels from the smallest and largest values, and hands labels and
 * points to LineChartView. A failure or error leaves the chart without data.
 */
package com.tc.sport.ui.activity.manage;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tc.sport.R;
import com.tc.sport.api.HealthyApiService;
import com.tc.sport.common.BusinessCallback;
import com.tc.sport.common.CallbackAdapter;
import com.tc.sport.common.http.RetrofitUtil;
import com.tc.sport.common.util.DateUtil;
import com.tc.sport.modle.BrokenLinebean;
import com.tc.sport.modle.request.ChronicDiseaseHistoryRequest;
import com.tc.sport.modle.response.ChronicDiseaseHistoryResponse;
import com.tc.sport.ui.base.BaseActivity;
import com.tc.sport.ui.widget.LineChartView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class TestLineActivity extends BaseActivity {
    LineChartView line_chart;
    LinearLayout ll_line;
    /**
     * Request type, also used as a switch in initData: 4 turns each value into a yes/no point
     * drawn at 0 or 4, and 6 shifts points by the smallest value.
     */
    int type;
    /**
     * Zero-based index; initData reads JSON key position + 1 from each record.
     */
    int position;
    String title;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_testline;
    }

    @Override
    protected void initUIComponent() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImageView ivBack = (ImageView) toolbar.findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tvTitle = (TextView) toolbar.findViewById(R.id.tvTitle);
        tvTitle.setText(title);

        ll_line = (LinearLayout) findViewById(R.id.ll_line);
        line_chart = (LineChartView) findViewById(R.id.line_chart);

        // The chart is filled later, when the asynchronous reply arrives.
        getHistoryData();
    }

    public void getHistoryData() {
        ChronicDiseaseHistoryRequest request = new ChronicDiseaseHistoryRequest();
        request.genValidData(this);
        request.setType(type + "");
        request.setOrder("all");
        Call<ChronicDiseaseHistoryResponse> call = RetrofitUtil.getInstance().create(HealthyApiService.class)
                .getChronicDisease(request.getValidData(), request.getExecuteData());
        call.enqueue(new CallbackAdapter<>(new BusinessCallback<ChronicDiseaseHistoryResponse>() {
            @Override
            public void onSuccess(ChronicDiseaseHistoryResponse responseMessage) {
                // A reply that comes in after the activity began finishing is dropped, so views
                // being torn down are not touched.
                if (!isFinishing()) {
                    initData(responseMessage);
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                if (isFinishing()) {
                }
            }

            @Override
            public void onError(Throwable t, String errorMessage) {
                if (isFinishing()) {
                }
            }
        }));
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic() {

    }

    private void initData(ChronicDiseaseHistoryResponse responseMessage) {

        // A reply without a data list draws nothing, as there is no record to walk.
        if (responseMessage != null && responseMessage.getData() != null) {
            if (responseMessage.getData() != null) {
                if (responseMessage.getData().size() != 0) {
                    // widen the chart container by one screen width per 10 records
                    WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
                    DisplayMetrics dm = new DisplayMetrics();
                    wm.getDefaultDisplay().getMetrics(dm);
                    int width = dm.widthPixels;
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ll_line.getLayoutParams();
                    // Each started block of 10 records adds one screen width: 23 records gives 23
                    // / 10 + 1 = 3 screens, and 20 records gives 20 / 10 = 2 screens.
                    if (responseMessage.getData().size() % 10 != 0) {
                        linearParams.width = (responseMessage.getData().size() / 10 + 1) * width;
                    } else {
                        if (responseMessage.getData().size() == 0) {
                            linearParams.width = width;
                        } else {
                            linearParams.width = (responseMessage.getData().size() / 10) * width;
                        }

                    }

                    ll_line.setLayoutParams(linearParams);
                }
            }

            ArrayList<BrokenLinebean> beanList = new ArrayList<>();
            float maxValue = 0;
            float minValue = 0;
            // Records are walked from last to first, so beanList is in reverse server order. The
            // first record visited seeds both maxValue and minValue.
            for (int i = responseMessage.getData().size() - 1; i >= 0; i--) {
                BrokenLinebean lineBean = new BrokenLinebean();
                // create_time is parsed as a count of seconds and scaled by 1000 to milliseconds
                // before DateUtil formats the day.
                String time = DateUtil.getDayTime(""
                        + Long.parseLong(responseMessage.getData().get(i).getCreate_time()) * 1000L);
                String num = "0.0";
                String value = responseMessage.getData().get(i).getValue();
                try {
                    JSONObject jsonObject = new JSONObject(value);
                    // The key is position + 1 as text, so position 0 reads key "1". A record
                    // without that key counts as 0.0, like one whose value is no JSON.
                    num = jsonObject.optString((position + 1) + "", "0.0");
                    // For type 4 only the text "1" counts as present and is drawn at 4.0; any
                    // other value, "0.0" included, becomes 0.0.
                    if (type == 4) {
                        if (num.equals("1")) {
                            num = "4.0";
                        } else {
                            num = "0.0";
                        }
                    }
                    if (i == responseMessage.getData().size() - 1) {
                        maxValue = Float.parseFloat(num);
                        minValue = Float.parseFloat(num);
                    } else {
                        if (Float.parseFloat(num) >= maxValue) {
                            maxValue = Float.parseFloat(num);
                        }
                        if (Float.parseFloat(num) <= minValue) {
                            minValue = Float.parseFloat(num);
                        }
                    }

                } catch (JSONException e) {
                    // A value that is not JSON keeps num at "0.0" and skips the max/min update,
                    // yet the point is still added.
                    e.printStackTrace();
                }
                lineBean.setTime(time);
                lineBean.setNum(num);
                beanList.add(lineBean);
            }

            float add = 0;
            String ydata[] = new String[6];
            // With no negative values the six labels run from 0 to the maximum: max 10 gives add 2
            // and labels 0, 2, 4, 6, 8, 10. With min -5 and max 5 the else branch gives add 2 and
            // labels -5, -3, -1, 1, 3, 5.
            if (minValue >= 0) {
                add = maxValue / 5;
                for (int i = 0; i < 6; i++) {
                    ydata[i] = (new DecimalFormat("###,###,###.##").format(i * add));
                }

                line_chart.setYRange(maxValue + "", "0.00");
            } else {
                add = (maxValue - minValue) / 5;
                for (int i = 0; i < 6; i++) {
                    ydata[i] = (new DecimalFormat("###,###,###.##").format(i * add + minValue));
                }
                line_chart.setYRange((maxValue - minValue) + "", "0.00");
            }

            // Type 4 at positions 0 and 1 swaps in three labels (无, blank, 有) and a fixed 0 to 4
            // range. Other positions keep the computed labels.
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


            // xdate and data1 are parallel arrays in beanList order, which is the reverse of the
            // server order.
            String xdate[] = new String[beanList.size()];
            float[] data1 = new float[beanList.size()];
            for (int i = 0; i < beanList.size(); i++) {

                xdate[i] = beanList.get(i).getTime();
                // Each point is lifted before drawing. Types other than 4 and 6 add one label
                // step, so with add 2 a value 6 is drawn at 8. Type 6 with a negative minimum also
                // subtracts that minimum: min -5, add 2 and value -5 gives 2. Type 4 adds 2, so 0
                // becomes 2 and 4 becomes 6.
                if (type == 6) {
                    if (minValue >= 0) {
                        data1[i] = Float.parseFloat(beanList.get(i).getNum()) + add;
                    } else {
                        data1[i] = Float.parseFloat(beanList.get(i).getNum()) - minValue + add;
                    }
                } else {
                    if (type == 4) {
                        data1[i] = Float.parseFloat(beanList.get(i).getNum()) + 2;
                    } else {
                        data1[i] = Float.parseFloat(beanList.get(i).getNum()) + add;
                    }

                }
            }
            line_chart.setData(xdate, ydata, data1, type, add + "");
        }
    }

    @Override
    protected void getExtraParams() {
        // Missing extras leave type and position at 0 and title at null.
        type = getIntent().getIntExtra("type", 0);
        position = getIntent().getIntExtra("position", 0);
        title = getIntent().getStringExtra("title");
    }
}
