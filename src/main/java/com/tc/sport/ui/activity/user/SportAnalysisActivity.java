/*
 * Shows one day's heart-rate analysis. During initUIComponent it fills three donut gauges from
 * intent values, asks the server for heart-rate zones, and draws the day named on the date label
 * from a local text file of samples. initView and initZones both read that file, average it into
 * the shared 120-slot progress array for the histogram, and fill the max, min, average, count,
 * effective-count and calorie labels. The left and right arrows move the label by one day and call
 * findTXT, which uses a stored file if there is one and otherwise asks the server for a download
 * URL, saves the file off the UI thread, then redraws. A handler message shows a reminder popup
 * one second after setup.
 */
package com.tc.sport.ui.activity.user;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tc.sport.MyApplication;
import com.tc.sport.R;
import com.tc.sport.api.HealthyApiService;
import com.tc.sport.common.BusinessCallback;
import com.tc.sport.common.CallbackAdapter;
import com.tc.sport.common.http.RetrofitUtil;
import com.tc.sport.common.util.DateUtil;
import com.tc.sport.modle.FindTXTResponse;
import com.tc.sport.modle.HeartRate;
import com.tc.sport.modle.HeartZonesResponse;
import com.tc.sport.modle.UserInfoBean;
import com.tc.sport.modle.WeekRoadSportListRequest;
import com.tc.sport.modle.request.FindTXTRequest;
import com.tc.sport.ui.base.BaseActivity;
import com.tc.sport.ui.widget.DonutProgress;
import com.tc.sport.ui.widget.HistogramView;
import com.tc.sport.util.FileUtiles;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 运动分析
 */
public class SportAnalysisActivity extends BaseActivity implements View.OnClickListener {

    TextView tvTitle;
    TextView tvRightAction;
    ImageView ivBack;
    TextView tv_sport_analysis_maxxinlv, tv_sport_analysis_minxinlv, tv_sport_analysis_averagexinlv, tv_sport_analysis_annealtimes, tv_sport_analysis_effectivetimes, tv_sport_analysis_kll;
    DonutProgress don_analysis_1, don_analysis_2, don_analysis_3;
    /**
     * Weekly goal values read from the intent extras, 0 when an extra is absent; the popup text
     * changes only when all three reach 100.
     */
    int swip_1_progress, swip_2_progress, swip_3_progress;
    LinearLayout ll_sport_analysis_left, ll_sport_analysis_right;
    TextView tv_sport_analysis_time;
    HistogramView histogramView;
    ImageView iv_sport_analysis_more;

    /**
     * Created on the first showPopupWindow call and never set back to null, so any later call only
     * dismisses it.
     */
    PopupWindow mPopupWindow;

    TextView tv_1, tv_2, tv_3, tv_4, tv_5, tv_6;
    TextView progress_1, progress_2, progress_3;
    /**
     * Set only when the zones reply carries code "000"; initZones reads it right after.
     */
    HeartZonesResponse.DataBean zonesBean;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_sport_analysis;
    }

    @Override
    protected void initUIComponent() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("运动分析");
        tvRightAction = (TextView) findViewById(R.id.tvRightAction);
        tvRightAction.setVisibility(View.VISIBLE);
        tvRightAction.setText("运动历史");
        tvRightAction.setOnClickListener(this);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tv_sport_analysis_maxxinlv = (TextView) findViewById(R.id.tv_sport_analysis_maxxinlv);
        tv_sport_analysis_minxinlv = (TextView) findViewById(R.id.tv_sport_analysis_minxinlv);
        tv_sport_analysis_averagexinlv = (TextView) findViewById(R.id.tv_sport_analysis_averagexinlv);
        tv_sport_analysis_annealtimes = (TextView) findViewById(R.id.tv_sport_analysis_annealtimes);
        tv_sport_analysis_effectivetimes = (TextView) findViewById(R.id.tv_sport_analysis_effectivetimes);
        tv_sport_analysis_kll = (TextView) findViewById(R.id.tv_sport_analysis_kll);
        don_analysis_1 = (DonutProgress) findViewById(R.id.don_analysis_1);
        don_analysis_2 = (DonutProgress) findViewById(R.id.don_analysis_2);
        don_analysis_3 = (DonutProgress) findViewById(R.id.don_analysis_3);
        ll_sport_analysis_left = (LinearLayout) findViewById(R.id.ll_sport_analysis_left);
        ll_sport_analysis_right = (LinearLayout) findViewById(R.id.ll_sport_analysis_right);
        tv_sport_analysis_time = (TextView) findViewById(R.id.tv_sport_analysis_time);
        // The label holds the day being shown and is the key for the file name, the server request
        // and the check in initView that drops late replies.
        tv_sport_analysis_time.setText(DateUtil.getDayTime("" + System.currentTimeMillis()));
        iv_sport_analysis_more = (ImageView) findViewById(R.id.iv_sport_analysis_more);
        progress_1 = (TextView) findViewById(R.id.progress_1);
        progress_2 = (TextView) findViewById(R.id.progress_2);
        progress_3 = (TextView) findViewById(R.id.progress_3);
        tv_1 = (TextView) findViewById(R.id.tv_1);
        tv_2 = (TextView) findViewById(R.id.tv_2);
        tv_3 = (TextView) findViewById(R.id.tv_3);
        tv_4 = (TextView) findViewById(R.id.tv_4);
        tv_5 = (TextView) findViewById(R.id.tv_5);
        tv_6 = (TextView) findViewById(R.id.tv_6);
        // upProgress shows whatever the swip fields hold at this point.
        upProgress();
        getHeartZones();

        // Draws today straight from the local file, without findTXT, so no download is tried for
        // the first day shown.
        initView(DateUtil.getDayTime("" + System.currentTimeMillis()));

        // Posts the one-time popup message 1000 ms later; onDestroy removes it if the activity
        // closes first.
        mHandler.sendEmptyMessageDelayed(MSG_REFRESH_LIST, INTERVAL_REFRESH_LIST);
    }

    private static final int INTERVAL_REFRESH_LIST = 1000;
    private static final int MSG_REFRESH_LIST = 1;
    /**
     * Handles only MSG_REFRESH_LIST; any other message code is ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH_LIST:
                    // A new unattached View serves only as the anchor passed to showAtLocation.
                    showPopupWindow(new View(SportAnalysisActivity.this));
                    backgroundAlpha(1f);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        ll_sport_analysis_left.setOnClickListener(this);
        ll_sport_analysis_right.setOnClickListener(this);
        iv_sport_analysis_more.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    protected void getExtraParams() {
        swip_1_progress = getIntent().getIntExtra("swip_1_progress", 0);
        swip_2_progress = getIntent().getIntExtra("swip_2_progress", 0);
        swip_3_progress = getIntent().getIntExtra("swip_3_progress", 0);
    }


    /**
     * Output of dealProgress and input of histogramView.setData; each dealProgress call overwrites
     * all 120 entries, so it holds only the latest day drawn.
     */
    private int[] progress = new int[120];

    /**
     * Splits the day into 120 slots of 720 units each, 86,400 in all, the same span onClick steps
     * for one day, starting at the value FileUtiles.dataOne gives for the day string. Each slot
     * gets the integer mean heart rate of the samples whose getDay value falls in it, or 0 when it
     * has none; samples outside the day are ignored. Every sample's day and xinlv must parse as
     * numbers, or parseLong and parseInt throw.
     */
    private void dealProgress(ArrayList<HeartRate> list, String strtime) {

        if (list == null) {
            list = new ArrayList<>();
        }
        long startTime = Long.parseLong(FileUtiles.dataOne(strtime));
        for (int i = 0; i < 120; i++) {
            // Slot i covers startTime + 720·i up to but not including startTime + 720·(i+1); slot
            // 1, for example, runs from startTime + 720 to startTime + 1439.
            long start = i * 720 + startTime;
            long end = (i + 1) * 720 + startTime;
            int xinlv = 0;
            int count = 0;
            for (int j = 0; j < list.size(); j++) {
                HeartRate rate = list.get(j);
                // A slot includes its start and excludes its end, so a sample exactly on a slot
                // edge, such as startTime + 720, is counted in the later slot.
                if (start <= Long.parseLong(rate.getDay()) && Long.parseLong(rate.getDay()) < end) {
                    xinlv = xinlv + Integer.parseInt(rate.getXinlv());
                    count++;
                }

            }
            // Integer division drops the fraction: samples 70 and 75 in one slot give 145 / 2 =
            // 72.
            if (count != 0) {
                progress[i] = xinlv / count;
            } else {
                progress[i] = 0;
            }
        }
    }


    /**
     * Fills the six summary labels from the day's samples; a null or empty list sets them all to
     * "0" and shows a toast instead.
     */
    private void dealData(ArrayList<HeartRate> list) {

        if (list == null || list.size() == 0) {
            tv_sport_analysis_maxxinlv.setText("0");
            tv_sport_analysis_minxinlv.setText("0");
            tv_sport_analysis_kll.setText("0");
            tv_sport_analysis_averagexinlv.setText("0");
            tv_sport_analysis_annealtimes.setText("0");
            tv_sport_analysis_effectivetimes.setText("0");
            showToast("没有单天运动记录");
        } else {

            // Seeding max and min with the first sample lets the loop compare against a real
            // reading rather than 0.
            int maxXinLv = Integer.parseInt(list.get(0).getXinlv());
            int minXinLv = Integer.parseInt(list.get(0).getXinlv());
            int allXinLv = 0;
            int effective = 0;
            for (int i = 0; i < list.size(); i++) {
                int xinlv = Integer.parseInt(list.get(i).getXinlv());
                allXinLv = allXinLv + xinlv;
                if (maxXinLv < xinlv) {
                    maxXinLv = xinlv;
                }

                if (minXinLv > xinlv) {
                    minXinLv = xinlv;
                }
                // Counts samples whose effective flag is exactly "0"; a null flag would throw
                // here.
                if (list.get(i).getEffective().equals("0")) {
                    effective++;
                }
            }
            tv_sport_analysis_maxxinlv.setText("" + maxXinLv);
            tv_sport_analysis_minxinlv.setText("" + minXinLv);
            // The average is truncated by integer division, as in dealProgress.
            tv_sport_analysis_averagexinlv.setText("" + (allXinLv / list.size())); //平均心率
            tv_sport_analysis_annealtimes.setText("" + list.size());
            tv_sport_analysis_effectivetimes.setText("" + effective);

            // The number of samples is passed to getKLL as its min argument, so 30 samples are
            // treated as 30 minutes.
            int min = list.size();

            int averageXinLv = allXinLv / list.size();
            //计算卡路里
            int kll = getKLL(min, averageXinLv);
            tv_sport_analysis_kll.setText("" + kll);

        }
    }

    /**
     * Estimates calories from the average heart rate, the stored user's weight, age and sex, and
     * the min argument. Since 60 * (min / 60.0) equals min, the result is the bracket value
     * divided by 4.184 times min. Example, sex "1", average 120, weight 70, age 30, min 30:
     * -55.0969 + 75.708 + 13.916 + 6.051 = 40.578, / 4.184 = 9.698, × 30 = 290.95, cast to 290.
     * Weight must be an integer string, or parseInt throws.
     */
    public int getKLL(int min, int averageXinLv) {

        UserInfoBean bean = MyApplication.getAppInstance().getUserInfoBean();

        //计算卡路里
        long nowTime = System.currentTimeMillis() / 1000;
        // seconds elapsed since birth
        long secondsSinceBirth = nowTime - Long.parseLong(DateUtil.dataOne(bean.getBirth()));

        // Whole years of 365 days each, truncated; leap days are not counted.
        int age = (int) (secondsSinceBirth / 3600 / 24 / 365);
        int kll;
        // Only "1" selects the first formula; any other value, empty included, uses the second. A
        // null sex would throw on equals.
        if (bean.getSex().equals("1")) {
            //男
            kll = (int) ((-55.0969 + 0.6309 * averageXinLv + 0.1988 * Integer.parseInt(bean.getWeight()) + 0.2017 * age) / 4.184 * 60 * (min / 60.0));
        } else {
            //女
            kll = (int) ((-20.4022 + 0.4472 * averageXinLv - 0.1263 * Integer.parseInt(bean.getWeight()) + 0.074 * age) / 4.184 * 60 * (min / 60.0));
        }
        // A low heart rate or weight can make the bracket negative; the result is clamped to 0.
        if (kll < 0) {
            kll = 0;
        }
        return kll;
    }

    /**
     * Sets each gauge and its number label to the same goal value.
     */
    private void upProgress() {
        don_analysis_1.setProgress(swip_1_progress);
        don_analysis_2.setProgress(swip_2_progress);
        don_analysis_3.setProgress(swip_3_progress);

        progress_1.setText("" + swip_1_progress);
        progress_2.setText("" + swip_2_progress);
        progress_3.setText("" + swip_3_progress);
    }

    @Override
    public void onClick(View v) {
        String newStrTime;
        long oldLonTime;
        long newLonTime;
        String time;
        switch (v.getId()) {
            case R.id.ll_sport_analysis_left:
                // The label is parsed back to a time in seconds, one 86,400-second step is taken,
                // and the result is multiplied by 1000 because getDayTime takes milliseconds, as
                // at the label's first setText.
                String oldStrTime = tv_sport_analysis_time.getText().toString();
                oldLonTime = Long.parseLong(DateUtil.dataOne(oldStrTime));
                newLonTime = oldLonTime - 86400;
                newStrTime = DateUtil.getDayTime("" + newLonTime * 1000);
                // Going back, the label is updated before the time check, so it names the new day
                // even if no data is loaded.
                tv_sport_analysis_time.setText(newStrTime);
                if ((newLonTime * 1000) <= System.currentTimeMillis()) {
                    findTXT(newStrTime.trim());
                }
                break;

            case R.id.ll_sport_analysis_right:
                oldStrTime = tv_sport_analysis_time.getText().toString();
                oldLonTime = Long.parseLong(DateUtil.dataOne(oldStrTime));
                newLonTime = oldLonTime + 86400;

                newStrTime = DateUtil.getDayTime("" + newLonTime * 1000);
                // The label does not move past today, so it always names the day on the chart.
                if ((newLonTime * 1000) <= System.currentTimeMillis()) {
                    tv_sport_analysis_time.setText(newStrTime);
                    findTXT(newStrTime.trim());
                }

                break;

            case R.id.iv_sport_analysis_more:

                time = tv_sport_analysis_time.getText().toString().trim();
                // Passes the day on the label as the "time" extra.
                startActivity(new Intent(SportAnalysisActivity.this, SportXinLvInfoActivity.class).putExtra("time", time));

                break;

            case R.id.ivBack:
                finish();
                break;

            case R.id.tvRightAction:
                startActivity(new Intent(SportAnalysisActivity.this, SportHistoryActivity.class));
                break;
            // The popup's confirm button, wired to this listener in showPopupWindow.
            case R.id.yes:
                mPopupWindow.dismiss();
                break;
            default:
                break;
        }
    }


    /**
     * Loads one day into the view: a stored "<pathname>.txt" is drawn at once; otherwise the
     * server is asked for the file's URL, and success leads to download while failure or error
     * redraws from whatever the local read gives, so the old day's numbers are not left on screen.
     */
    private void findTXT(final String pathname) {
        String filepath = FileUtiles.getTXTpath(pathname.trim() + ".txt");
        if (filepath != null) {
            //本地存在txt文件
            initView(pathname);
        } else {
            String time = "";
            // The request time is the day string with every "-" removed; an empty or all-dash
            // pathname yields "", and then nothing is requested or redrawn.
            String[] arr = pathname.trim().split("-");
            for (int i = 0; i < arr.length; i++) {
                time = time + arr[i];
            }

            if (time.length() != 0) {
                FindTXTRequest request = new FindTXTRequest();
                request.setTime(time);
                request.genValidData(this);
                HealthyApiService service = RetrofitUtil.getInstance().create(HealthyApiService.class);
                Call<FindTXTResponse> call = service.findTXT(request.getValidData(), request.getExecuteData());
                call.enqueue(new CallbackAdapter<>(new BusinessCallback<FindTXTResponse>() {

                    @Override
                    public void onSuccess(FindTXTResponse data) {
                        // Each callback returns early once the activity is finishing, so views of
                        // a closing screen are not touched.
                        if (isFinishing()) {
                            return;
                        }
                        // Assumes the reply's data object is present; only its URL is used.
                        download(data.getData().getUrl(), pathname.trim());
                    }

                    @Override
                    public void onFailure(String cause) {
                        if (isFinishing()) {
                            return;
                        }
                        initView(pathname.trim());
                    }

                    @Override
                    public void onError(Throwable t, String errorMessage) {
                        if (isFinishing()) {
                            return;
                        }
                        initView(pathname.trim());
                    }
                }));
            }
        }
    }

    /**
     * Fetches the file at url, writes it to disk under filename and redraws that day. A null url,
     * an HTTP error or a network failure skips the write and redraws from what is on disk.
     */
    private void download(final String url, final String filename) {

        if (url == null) {
            initView(filename);
        } else {
            HealthyApiService service = RetrofitUtil.getInstance().create(HealthyApiService.class);
            Call<ResponseBody> call = service.downloadTXT(url);
            call.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                    if (!response.isSuccessful()) {
                        initView(filename);
                        return;
                    }
                    // The disk write runs on a new thread so file IO stays off the UI thread;
                    // initView is posted back with runOnUiThread because it touches views.
                    new Thread(new Runnable() {
                        public void run() {
                            FileUtiles.writeResponseBodyToDisk(response.body(), filename);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    initView(filename);
                                }
                            });
                        }
                    }).start();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    initView(filename);
                }
            });
        }
    }


    /**
     * Reads the day's file and redraws; pathname is also the file name without ".txt". A late
     * reply for a day no longer shown redraws nothing.
     */
    public void initView(String pathname) {
        // If the user moves from one day to another before the first day's download ends, its late
        // call no longer matches the label and is dropped here.
        if (!pathname.trim().equals(tv_sport_analysis_time.getText().toString().trim())) {
            return;
        }

        histogramView = (HistogramView) findViewById(R.id.histogramView);

        histogramView.start(2);

        // The same list feeds dealProgress and dealData; dealProgress must run before setData
        // because it fills the progress array that setData receives.
        ArrayList<HeartRate> list = FileUtiles.read(pathname.trim() + ".txt");
        dealProgress(list, pathname.trim());

        dealData(list);
        histogramView.setData(progress);
    }

    /**
     * Requests the heart-rate zones once; failures and errors are ignored, leaving the zone labels
     * as they were.
     */
    public void getHeartZones() {
        WeekRoadSportListRequest request = new WeekRoadSportListRequest();
        request.genValidData(this);
        HealthyApiService service = RetrofitUtil.getInstance().create(HealthyApiService.class);
        Call<HeartZonesResponse> call = service.getHeartZones(request.getValidData());
        call.enqueue(new CallbackAdapter<>(new BusinessCallback<HeartZonesResponse>() {

            @Override
            public void onSuccess(HeartZonesResponse data) {
                if (isFinishing()) {
                    return;
                }
                // Only code "000" is accepted; any other code leaves zonesBean unset and the
                // labels unchanged.
                if (data.getCode().equals("000")) {
                    zonesBean = data.getData();
                    initZones();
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

    /**
     * After filling the zone labels this reloads the file of the day on screen.
     */
    private void initZones() {
        // tv_1 shows the lowest threshold after "<", and tv_2 to tv_6 each show one zone as
        // min~max; every zone getter must return a value or this throws.
        tv_1.setText("<" + zonesBean.getNot_round());
        tv_2.setText(zonesBean.getRsrz().getMin() + "~" + zonesBean.getRsrz().getMax());
        tv_3.setText(zonesBean.getYyrz().getMin() + "~" + zonesBean.getYyrz().getMax());
        tv_4.setText(zonesBean.getXfnl().getMin() + "~" + zonesBean.getXfnl().getMax());
        tv_5.setText(zonesBean.getWynl().getMin() + "~" + zonesBean.getWynl().getMax());
        tv_6.setText(zonesBean.getJxwy().getMin() + "~" + zonesBean.getJxwy().getMax());

        // Repeats initView's drawing for the label's day; no stale check is needed because the day
        // is read from the label itself.
        histogramView = (HistogramView) findViewById(R.id.histogramView);
        histogramView.start(2);
        ArrayList<HeartRate> list = FileUtiles.read(tv_sport_analysis_time.getText().toString().trim() + ".txt");
        dealProgress(list, tv_sport_analysis_time.getText().toString().trim());
        dealData(list);
        histogramView.setData(progress);
    }

    /**
     * Toggles rather than reopens: once the popup exists a call only dismisses it, so the content
     * below runs just on the first call.
     */
    private void showPopupWindow(View view) {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        } else {
            View contentView = LayoutInflater.from(this).inflate(R.layout.pop_sport_remind, null);
            // The popup covers the full window.
            mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);//设置popWindow的宽高
            mPopupWindow.setFocusable(true);
            // Translucent black fill, with the activity window flagged to dim behind the popup.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));//设置背景
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            // Shown at the bottom, but at full width and height it covers the whole window.
            mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            TextView tv_info = (TextView) contentView.findViewById(R.id.tv_info);


            // Only when all three goals are at 100 or more is the message replaced; otherwise the
            // layout's own text stays.
            if (swip_1_progress >= 100 && swip_2_progress >= 100 && swip_3_progress >= 100) {
                tv_info.setText("恭喜您完成本周目标！\n请继续保持健康状态！");
            }
            contentView.findViewById(R.id.yes).setOnClickListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending popup message so the handler cannot show it after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
}
