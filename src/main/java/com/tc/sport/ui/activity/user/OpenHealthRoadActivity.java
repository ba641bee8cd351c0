/*
 * Runs one timed exercise session at a time on a heart-rate screen. A bound band pushes heart
 * rates into the activity. A one-second Handler tick turns the latest displayed rate into elapsed
 * time, in-range time and per-minute averages, and stopping a session saves weekly progress and
 * uploads the day's log file. The weekly plan loaded from the server (response) supplies the
 * target heart-rate range, tips and totals behind the rings, progress bars and popups, so several
 * calculations wait for it to arrive. Shared state (type, times, startSport, the running sums and
 * mPopupWindow) is set by a start button, advanced by ticks and cleared by closeSport; a new
 * session starts only while type is 0.
 */
package com.tc.sport.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.fizzo.watch.Fw;
import cn.fizzo.watch.entity.HrEntity;
import cn.fizzo.watch.observer.ConnectListener;
import cn.fizzo.watch.observer.NotifyActiveListener;
import cn.fizzo.watch.observer.NotifyHrListener;

import com.tc.sport.MyApplication;
import com.tc.sport.R;
import com.tc.sport.api.HealthyApiService;
import com.tc.sport.common.BusinessCallback;
import com.tc.sport.common.CallbackAdapter;
import com.tc.sport.common.http.RetrofitUtil;
import com.tc.sport.common.util.DateUtil;
import com.tc.sport.common.util.SharedPreferenceUtil;
import com.tc.sport.modle.BaseResponse;
import com.tc.sport.modle.DayHeartRateResponse;
import com.tc.sport.modle.FindTXTResponse;
import com.tc.sport.modle.HealthyLogRequest;
import com.tc.sport.modle.UpLoadTXTRepones;
import com.tc.sport.modle.UserInfoBean;
import com.tc.sport.modle.WeekRoadSportListRequest;
import com.tc.sport.modle.WeekRoadSportListResponse;
import com.tc.sport.modle.WeekRoadSportParamsRequest;
import com.tc.sport.modle.request.FindTXTRequest;
import com.tc.sport.modle.request.UpLoadTXTRequest;
import com.tc.sport.ui.base.BaseActivity;
import com.tc.sport.ui.widget.DonutProgress;
import com.tc.sport.util.AlarmUtil;
import com.tc.sport.util.FileUtiles;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own click, band-callback and popup-dismiss listener; the single onClick
 * serves both the screen's buttons and the views inside the difficulty popup, told apart by view
 * id.
 */
public class OpenHealthRoadActivity extends BaseActivity
        implements View.OnClickListener, ConnectListener, NotifyHrListener, NotifyActiveListener,
        PopupWindow.OnDismissListener {
    TextView tvTitle;
    TextView startAnalysis,healtRate;
    ImageView iv_aerobicexercise_stop,iv_resistanceforce_stop,iv_functionalexercises_stop;
    ImageView ivBack;
    TextView tv_plans_week;
    TextView tv_aerobicexercise_start,tv_resistanceforce_start,tv_functionalexercises_start;
    TextView tv_aerobicexercise_time,tv_resistanceforce_time,tv_functionalexercises_time;
    LinearLayout ll_aerobicexercise,ll_resistanceforce,ll_functionalexercises;
    LinearLayout ll_aerobicexercise_sport,ll_resistanceforce_sport,ll_functionalexercises_sport;
    TextView tv_effective_time;

    ImageView imageView_1,imageView_2,imageView_3,imageView_4;

    ProgressBar pgb_aerobic,pgb_anti,pgb_practice;

    DonutProgress don_swip_1,don_swip_2,don_swip_3;
    /**
     * Read from the "fizzo" preferences at startup; if either this or fizzoAddress is empty, the
     * user is sent to ChooseFizzoActivity.
     */
    String fizzoName;
    String fizzoAddress;
    //总值时间
    TextView swipe_1_time_range;
    //心率值
    TextView swipe_1_xinlv_range;

    TextView swipe_2_group;
    TextView swipe_3_group;

    TextView swipe_1_time_range_this;
    TextView swipe_1_xinlv_range_this;

    /**
     * Percent of each weekly target, kept between 0 and 100 by upProgress and passed on to
     * SportAnalysisActivity.
     */
    int swip_1_progress;
    int swip_2_progress;
    int swip_3_progress;

    PowerManager pm;
    /**
     * Held only while a session runs: created or reused in openSport, then released and nulled in
     * closeSport or onDestroy.
     */
    PowerManager.WakeLock wakeLock;

    LinearLayout ll_sport1,ll_sport2,ll_sport3,ll_yuanhuang;
    TextView tv_sport2_ci,tv_sport2_zu,tv_sport3_zu;
    /**
     * 检索间隔
     */
    private static final int INTERVAL_REFRESH_LIST = 1000;
    /**
     * Message code for the one-second session tick, which reschedules itself until removed.
     */
    private static final int MSG_REFRESH_LIST  = 0x01;
    /**
     * Message code whose handling calls openSport to start a session.
     */
    private static final int MSG_REFRESH_LIST_THREE= 0x02;
    TextView tv_swipe_2_tiems;
    /**
     * Weekly plan from the last successful getWeekRoadSportList, null until then. Its record list
     * is read at index 0, 1 and 2 for the three exercise types, so at least three records are
     * expected.
     */
    WeekRoadSportListResponse response;
    /**
     * Running totals of the "time" values that dealData adds for types 1, 2 and 3; nothing here
     * resets them.
     */
    int aerobicSport=0;
    int resistanceSport=0;
    int practice=0;
    /**
     * The one popup that is showing, either the week plan or the difficulty choice; non-null means
     * a popup is open, and onDismiss clears it.
     */
    private PopupWindow mPopupWindow;

    /**
     * 时间
     */
    TextView showTime;
    /**
     * Seconds ticked in the current session: each tick adds one and closeSport sets it back to
     * zero.
     */
    int times=0;
    //心率总值
    int inTotalXinLv=0;
    //难度1位2初始位3根据不同的运动而定
    int degree=2;
    //心率最大值
    int maxXinLv=0;
    //心率最小值
    int minXinLv=0;
    //有效时间
    int startSport=0;
    //是否设置总次数
    boolean complete=false;
    //  流失计算
    //60秒 内的心率总值
    int liushis = 0;
    /**
     * Sum of the nonzero rates counted in liushis; upSameDay zeroes both each time it logs an
     * average.
     */
    int liushiXinlv = 0;

    // 1 有氧 2 抗阻,3,功能
    int type = 0;

    /**
     * Sends any click straight to showDegreePopup, bypassing the id switch in onClick.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showDegreePopup(v);
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_open_healthy_road;
    }

    @Override
    protected void initUIComponent() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("开启健康之路");

        fizzoName = (String) SharedPreferenceUtil.getPreference(this, "fizzo", "fizzoname", "");
        fizzoAddress = (String) SharedPreferenceUtil.getPreference(this, "fizzo", "fizzoaddress", "");

        // finish() only schedules the close, so the rest of this method still binds views and
        // starts the requests below.
        if (fizzoName.length() == 0 || fizzoAddress.length() == 0) {

            startActivity(new Intent(this, ChooseFizzoActivity.class));
            showToast("未绑定手环，请先绑定");
            finish();
        }

        tv_aerobicexercise_start = (TextView) findViewById(R.id.tv_aerobicexercise_start);
        tv_resistanceforce_start = (TextView) findViewById(R.id.tv_resistanceforce_start);
        tv_functionalexercises_start = (TextView) findViewById(R.id.tv_functionalexercises_start);

        ll_aerobicexercise = (LinearLayout) findViewById(R.id.ll_aerobicexercise);
        ll_resistanceforce = (LinearLayout) findViewById(R.id.ll_resistanceforce);
        ll_functionalexercises = (LinearLayout) findViewById(R.id.ll_functionalexercises);

        ll_aerobicexercise_sport = (LinearLayout) findViewById(R.id.ll_aerobicexercise_sport);
        ll_resistanceforce_sport = (LinearLayout) findViewById(R.id.ll_resistanceforce_sport);
        ll_functionalexercises_sport = (LinearLayout) findViewById(R.id.ll_functionalexercises_sport);

        tv_aerobicexercise_time = (TextView) findViewById(R.id.tv_aerobicexercise_time);
        tv_resistanceforce_time = (TextView) findViewById(R.id.tv_resistanceforce_time);
        tv_functionalexercises_time = (TextView) findViewById(R.id.tv_functionalexercises_time);

        iv_aerobicexercise_stop = (ImageView) findViewById(R.id.iv_aerobicexercise_stop);
        iv_resistanceforce_stop = (ImageView) findViewById(R.id.iv_resistanceforce_stop);
        iv_functionalexercises_stop = (ImageView) findViewById(R.id.iv_functionalexercises_stop);


        startAnalysis = (TextView)findViewById(R.id.tv_open_healt_road_sport);
        healtRate = (TextView)findViewById(R.id.tv_open_healt_road_rate);
        ivBack = (ImageView)findViewById(R.id.ivBack);
        don_swip_1 = findViewById(R.id.don_swip_1);
        don_swip_2 = findViewById(R.id.don_swip_2);
        don_swip_3 = findViewById(R.id.don_swip_3);

        swipe_1_xinlv_range = findViewById(R.id.swipe_1_xinlv_range);
        swipe_1_time_range = findViewById(R.id.swipe_1_time_range);

        swipe_2_group = findViewById(R.id.swipe_2_group);
        swipe_3_group = findViewById(R.id.swipe_3_group);

        tv_plans_week = (TextView)findViewById(R.id.tv_plans_week);
        pgb_aerobic = (ProgressBar)findViewById(R.id.pgb_aerobic);
        pgb_anti = (ProgressBar)findViewById(R.id.pgb_anti);
        pgb_practice = (ProgressBar)findViewById(R.id.pgb_practice);
        swipe_1_xinlv_range_this = findViewById(R.id.swipe_1_xinlv_range_this);
        swipe_1_time_range_this = findViewById(R.id.swipe_1_time_range_this);
        tv_swipe_2_tiems = findViewById(R.id.tv_swipe_2_tiems);

        tv_effective_time = findViewById(R.id.tv_effective_time);

        ll_sport1 = findViewById(R.id.ll_sport1);
        ll_sport2 = findViewById(R.id.ll_sport2);
        ll_sport3 = findViewById(R.id.ll_sport3);

        tv_sport2_ci = findViewById(R.id.tv_sport2_ci);
        tv_sport2_zu = findViewById(R.id.tv_sport2_zu);
        tv_sport3_zu = findViewById(R.id.tv_sport3_zu);

        ll_yuanhuang = findViewById(R.id.ll_yuanhuang);
        // Starts the plan request; its success fills response, the rings and the target heart-rate
        // range.
        getWeekRoadSportList();
        // Kept for openSport, which builds the wake lock from it.
        pm = (PowerManager)getApplicationContext().getSystemService(Context.POWER_SERVICE);


        // Fetches today's file from the server so later log lines are saved next to it.
        findText();


    }

    /**
     * Asks the server for the URL of today's file, then hands it to download under the day's name.
     */
    private void findText() {

        // The trimmed day string becomes the local file name.
        final String pathname=DateUtil.getDayTime(""+System.currentTimeMillis());
        String time ="";
        // Joining the pieces drops every '-' from the day string, and the result is sent as the
        // time field; an empty result skips the request.
        String [] arr = pathname.trim().split("-");
        for (int i = 0; i < arr.length; i++) {
            time+=arr[i];
        }
        if(time.length()==0){
            return;
        }
        FindTXTRequest request = new FindTXTRequest();
        request.setTime(time);
        request.genValidData(this);
        Call<FindTXTResponse> call = RetrofitUtil.getInstance()
                .create(HealthyApiService.class)
                .findTXT(request.getValidData(), request.getExecuteData());
        call.enqueue(new CallbackAdapter<FindTXTResponse>(new BusinessCallback<FindTXTResponse>() {
            @Override
            public void onSuccess(FindTXTResponse data) {
                if (isFinishing()) {
                    return;
                }
                // Reads the URL from data.getData(), so a success without data would throw here.
                download(data.getData().getUrl(),pathname.trim());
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
     * Downloads the file at url and writes it to disk under filename; a null url does nothing.
     */
    private void download(String url, final String filename) {
        if(url!=null){
            Call<ResponseBody> call=RetrofitUtil.getInstance().create(HealthyApiService.class).downloadTXT(url);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                    // Only successful responses are written; failures and error bodies are
                    // ignored.
                    if(response.isSuccessful()){
                        // Retrofit runs this callback on the Android main thread, so the disk
                        // write is moved to a new thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                FileUtiles.writeResponseBodyToDisk(response.body(),filename);
                            }
                        }).start();

                    }
                }
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            });
        }
    }

    @Override
    protected void processLogic() {
        // Registers for band callbacks only when an address is stored; notifyHr then drives the
        // heart-rate ring and the text the tick reads.
        if (fizzoAddress.length() != 0) {
            Fw.getManager().addNewConnect(fizzoAddress);
            Fw.getManager().registerConnectListener(this);
            Fw.getManager().registerNotifyHrListener(this);
            Fw.getManager().registerNotifyActiveListener(this);
        }
    }

    @Override
    protected void setListener() {
        startAnalysis.setOnClickListener(this);
        tv_plans_week.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tv_aerobicexercise_start.setOnClickListener(this);
        tv_resistanceforce_start.setOnClickListener(this);
        tv_functionalexercises_start.setOnClickListener(this);

        iv_aerobicexercise_stop.setOnClickListener(this);
        iv_resistanceforce_stop.setOnClickListener(this);
        iv_functionalexercises_stop.setOnClickListener(this);

    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_plans_week:
                // Opens or closes the week plan popup; showWeekPlan does nothing until the plan
                // has loaded.
                showWeekPlan(v);
                backgroundAlpha(1.0F);
                break;
            case R.id.tv_aerobicexercise_start://有氧运动开始
                // A start only works while no session runs, so a second start button is ignored
                // until closeSport resets type to 0.
                if(type==0){//正常状态
                    type=1;//设置成有氧运动状态
                    ll_aerobicexercise.setVisibility(View.GONE);
                    ll_aerobicexercise_sport.setVisibility(View.VISIBLE);
                    showTime = tv_aerobicexercise_time;
                    openSport();
                }
                break;
            case R.id.iv_aerobicexercise_stop://有氧运动结束
                // Removing the tick stops the clock while the difficulty popup asks how to finish;
                // the session ends only through rl_main or pop_4.
                mHandler.removeMessages(MSG_REFRESH_LIST);
                showDegreePopup(v);
                backgroundAlpha(1.0F);
                break;
            case R.id.tv_resistanceforce_start://抗阻运动开始
                if(type==0){//正常状态
                    type=2;
                    ll_resistanceforce.setVisibility(View.GONE);
                    ll_resistanceforce_sport.setVisibility(View.VISIBLE);
                    showTime =  tv_resistanceforce_time;
                    openSport();
                }
                break;
            case R.id.iv_resistanceforce_stop://抗阻运动结束
                mHandler.removeMessages(MSG_REFRESH_LIST);
                showDegreePopup(v);
                backgroundAlpha(1.0F);
                break;
            case R.id.tv_functionalexercises_start://功能运动开始
                if(type==0){//正常状态
                    type=3;
                    ll_functionalexercises.setVisibility(View.GONE);
                    ll_functionalexercises_sport.setVisibility(View.VISIBLE);
                    showTime =  tv_functionalexercises_time;
                    openSport();
                }
                break;
            case R.id.iv_functionalexercises_stop://功能运动结束
                mHandler.removeMessages(MSG_REFRESH_LIST);
                showDegreePopup(v);
                backgroundAlpha(1.0F);
                break;
            // Passes the current weekly percentages computed by upProgress.
            case R.id.tv_open_healt_road_sport://运动数据
                // 运动分析
                startActivity(new Intent(this,SportAnalysisActivity.class)
                        .putExtra("swip_1_progress",swip_1_progress)
                        .putExtra("swip_2_progress",swip_2_progress)
                        .putExtra("swip_3_progress",swip_3_progress));
                break;
            case R.id.ivBack:
                finish();
                break;
            // Tapping rl_main in the difficulty popup ends the session at the default level 2,
            // whatever level was picked. dismiss() also calls onDismiss.
            case R.id.rl_main:
                degree=2;
                mPopupWindow.dismiss();
                mPopupWindow = null;
                closeSport();
                break;
            // The three level buttons set degree and highlight only the chosen icon;
            // chooseBackGround first resets all three.
            case R.id.imgView_1:
                degree=1;
                chooseBackGround();
                imageView_1.setImageResource(R.drawable.icon_1_click);
                break;
            case R.id.imgView_2:
                degree=2;
                chooseBackGround();
                imageView_2.setImageResource(R.drawable.icon_2_click);
                break;
            case R.id.imgView_3:
                degree=3;
                chooseBackGround();
                imageView_3.setImageResource(R.drawable.icon_3_click);
                break;
            // Toggles complete; when it is on, closeSport skips saveData for this session.
            case R.id.imgView_4:
                if(complete){
                    imageView_4.setImageResource(R.drawable.icon_wxz_no_click);
                    complete=false;
                }else{
                    imageView_4.setImageResource(R.drawable.icon_wxz_click);
                    complete=true;
                }
                break;
            // pop_4 ends the session keeping the level picked in the popup.
            case R.id.pop_4:
                mPopupWindow.dismiss();
                mPopupWindow = null;
                closeSport();
                break;
        }

    }

    /** A popup closed any way, Back included, counts as closed, so the next tap opens one again. */
    @Override
    public void onDismiss() {
        mPopupWindow = null;
    }

    /**
     * Week plan popup. It shares mPopupWindow with the difficulty popup, so while that field is
     * non-null a call only dismisses. Until the plan has loaded a call does nothing.
     */
    private void showWeekPlan(View view) {
        if (null != mPopupWindow) {
            mPopupWindow.dismiss();
        } else if (response != null) {

            View contentView = LayoutInflater.from(this).inflate(R.layout.pop_weekplan, null);
            mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOnDismissListener(this);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(0xB0000000));
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            // Tapping rl_main closes the plan popup.
            contentView.findViewById(R.id.rl_main).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                }
            });
            // A do-nothing click handler, so a tap on ll_pop is consumed there rather than passed
            // to a view beneath it.
            contentView.findViewById(R.id.ll_pop).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            TextView tv_swip1_number = contentView.findViewById(R.id.tv_swip1_number);
            TextView tv_swip1_time = contentView.findViewById(R.id.tv_swip1_time);

            TextView tv_swip2_number = contentView.findViewById(R.id.tv_swip2_number);
            TextView tv_swip2_group = contentView.findViewById(R.id.tv_swip2_group);
            TextView tv_swip3_group = contentView.findViewById(R.id.tv_swip3_group);

            // The range comes from upLlSwip, which runs right after response is set, so both
            // bounds are filled by now.
            tv_swip1_number.setText(minXinLv+"~"+maxXinLv);
            tv_swip1_time.setText(response.getData().getSport_list().getYxsj().trim());
            // Records 1 and 2 hold the tips for the second and third exercise types.
            tv_swip2_group.setText(response.getData().getSport_list().getRecordList().get(1).getTips());
            tv_swip3_group.setText(response.getData().getSport_list().getRecordList().get(2).getTips());

        }
    }

    /**
     * Resets the three level icons to unselected; it needs imageView_1 to 3, which only
     * showDegreePopup binds.
     */
    private void chooseBackGround() {
        imageView_1.setImageResource(R.drawable.icon_1_no_click);
        imageView_2.setImageResource(R.drawable.icon_2_no_click);
        imageView_3.setImageResource(R.drawable.icon_3_no_click);
    }
    /**
     * Connection changes are ignored.
     */
    @Override
    public void connectStateChange(int state) {

    }

    @Override
    public void notifyHr(HrEntity hrEntity) {
        // Nothing is shown until maxXinLv is nonzero, that is, until upLlSwip has read the plan.
        // With min 100 and max 150 the upper band starts at 150*110/100 = 165: 99 gives ring_1,
        // 120 ring_2, 160 ring_3, and 165 or more gives ring_4 and plays the alarm.
        if(hrEntity != null&&maxXinLv!=0){
            if(hrEntity.getHr()<minXinLv){
                ll_yuanhuang.setBackgroundResource(R.drawable.ring_1);
            }else if(hrEntity.getHr()>=minXinLv&&hrEntity.getHr()<=maxXinLv){
                ll_yuanhuang.setBackgroundResource(R.drawable.ring_2);
            }else if(hrEntity.getHr()>maxXinLv&&hrEntity.getHr()<maxXinLv*110/100){
                ll_yuanhuang.setBackgroundResource(R.drawable.ring_3);
            }else if(hrEntity.getHr()>=maxXinLv*110/100){
                ll_yuanhuang.setBackgroundResource(R.drawable.ring_4);
                //报警
                AlarmUtil.getInstance(this).soundPlay();
            }

            // This text is the only way the tick learns the current rate, so it keeps showing the
            // last value until a new one arrives.
            healtRate.setText(hrEntity.getHr()+"");

        }
    }

    @Override
    public void notifyActive() {
        // Shows a toast when the band's short button press is reported.
        showToast("收到短按键回馈");
    }

    /**
     * Stops the tick and releases the wake lock if a session was still running, then unregisters
     * the band listeners.
     */
    @Override
    protected void onDestroy() {
        // A null token removes every pending tick and message.
        mHandler.removeCallbacksAndMessages(null);
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
        if(fizzoAddress!=null){
            Fw.getManager().unRegisterConnectListener(this);
            Fw.getManager().unRegisterNotifyHrListener(this);
            Fw.getManager().unRegisterNotifyActiveListener(this);
            super.onDestroy();
        }

    }

    /**
     * Starts a session for the type already set by the caller: it shows that type's panel, starts
     * the tick and keeps the CPU awake.
     */
    private void openSport() {
        ll_sport1.setVisibility(View.GONE);
        ll_sport2.setVisibility(View.GONE);
        ll_sport3.setVisibility(View.GONE);
        if(type==1){//有氧
            ll_sport1.setVisibility(View.VISIBLE);
        }else if(type==2){
            ll_sport2.setVisibility(View.VISIBLE);
        }else{
            ll_sport3.setVisibility(View.VISIBLE);
        }
        showToast("开始运动");
        // Only the in-range count restarts here; closeSport has already zeroed times and the sums.
        startSport=0;
        // The first tick fires after 1000 ms; handleMessage then posts each next one.
        mHandler.sendEmptyMessageDelayed(MSG_REFRESH_LIST,INTERVAL_REFRESH_LIST);//运动时间
        // A partial wake lock keeps the CPU running so ticks continue with the screen off. It is
        // tagged with the class name and has no timeout, so closeSport or onDestroy must release
        // it.
        if (wakeLock == null) {
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getCanonicalName());
        }
        wakeLock.acquire();

    }

    /**
     * Ends the session. Steps that read the session's values (saveData, upSameDay, upLoadTXT) run
     * before the counters and type are reset at the end, and reordering them would send zeros.
     */
    private void closeSport() {
        showToast("结束运动");
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
        // The tick is removed below, so no later tick writes to the cleared showTime.
        showTime = null;
        // When the fourth option in the difficulty popup is toggled on, or the plan it adds to has
        // not loaded, the weekly value is not saved. The flag is cleared for the next session
        // either way.
        if(complete==false&&response!=null){
            saveData();
        }
        complete=false;
        mHandler.removeMessages(MSG_REFRESH_LIST);
        // The next session starts from the default level.
        degree=2;
        // Logs the average of the last partial minute so the file is complete before upload.
        upSameDay(0);
        // Reads times, type, startSport and inTotalXinLv, which are reset just after.
        upLoadTXT();
        switch (type){
            case 1:
                ll_aerobicexercise.setVisibility(View.VISIBLE);
                ll_aerobicexercise_sport.setVisibility(View.GONE);
                tv_aerobicexercise_time.setText("00 : 00 : 00");
                // Only the first type shows effective time, so only it resets that text.
                tv_effective_time.setText("(有效时间 00 : 00 : 00)");
                break;
            case 2:
                ll_resistanceforce.setVisibility(View.VISIBLE);
                ll_resistanceforce_sport.setVisibility(View.GONE);
                tv_resistanceforce_time.setText("00 : 00 : 00");
                break;
            case 3:
                ll_functionalexercises.setVisibility(View.VISIBLE);
                ll_functionalexercises_sport.setVisibility(View.GONE);
                tv_functionalexercises_time.setText("00 : 00 : 00");
                break;
        }
        inTotalXinLv=0;
        times=0;
        startSport=0;
        type=0;
        // The screen goes back to showing the first type's detail panel.
        ll_sport1.setVisibility(View.VISIBLE);
        ll_sport2.setVisibility(View.GONE);
        ll_sport3.setVisibility(View.GONE);
    }

    /**
     * Sends the new weekly value for the current type and level, then reloads the plan. The
     * in-range seconds are rounded up to whole minutes: 125 s gives 2 plus 1 for the leftover 5 s,
     * so 3.
     */
    private void saveData() {
        int sportTime=startSport/60;
        int sportSecond=startSport%60;
        if(sportSecond>0){
            sportTime+=1;
        }

        WeekRoadSportParamsRequest request = new WeekRoadSportParamsRequest();
        request.genValidData(this);
        request.setSport_type(""+type);
        if(type==1){
            // For the first type the minutes are added to the stored value: "40" plus 3 sends
            // "43".
            sportTime+=Integer.parseInt(response.getData().getSport_list().getRecordList().get(type-1).getSport_value());
        }else{
            // For the other two types each saved session adds one to the stored value, whatever
            // its length: "5" sends "6".
            sportTime= Integer.parseInt(response.getData().getSport_list().getRecordList().get(type-1).getSport_value())+1;
        }
        request.setSport_value(""+sportTime);
        // A degree of 0 is sent as level 2; values 1 to 3 go as they are.
        if(degree==0){
            request.setLevel(""+2);
        }else{
            request.setLevel(""+degree);
        }
        Call<BaseResponse> call = RetrofitUtil.getInstance()
                .create(HealthyApiService.class)
                .setWeekRoadSportParams(request.getValidData(), request.getExecuteData());
        call.enqueue(new CallbackAdapter<BaseResponse>(new BusinessCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse data) {
                if (isFinishing()) {
                    return;
                }
                // Reloading refreshes response, so the rings and popups show the new totals.
                getWeekRoadSportList();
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
     * 难度选择
     */
    private void showDegreePopup(View view) {
        // While mPopupWindow is non-null this only dismisses. The field is cleared in onDismiss,
        // whenever the popup closes.
        if (null != mPopupWindow) {
            mPopupWindow.dismiss();
        } else {
            // Every call inflates a fresh layout and rebinds imageView_1 to 4, so the icon updates
            // in onClick reach the popup now showing.
            View contentView = LayoutInflater.from(this).inflate(R.layout.pop_degree_of_difficulty, null);
            mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOnDismissListener(this);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(0xB0000000));
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            imageView_1 = contentView.findViewById(R.id.imgView_1);
            imageView_2 = contentView.findViewById(R.id.imgView_2);
            imageView_3 = contentView.findViewById(R.id.imgView_3);
            imageView_4 = contentView.findViewById(R.id.imgView_4);

            LinearLayout ll_siwp23 = contentView.findViewById(R.id.ll_siwp23);
            imageView_1.setOnClickListener(this);
            imageView_2.setOnClickListener(this);
            imageView_3.setOnClickListener(this);
            imageView_4.setOnClickListener(this);
            // pop_4, rl_main and ll_pop all go to this activity's onClick; ll_pop has no case
            // there, so its taps do nothing.
            contentView.findViewById(R.id.pop_4).setOnClickListener(this);
            contentView.findViewById(R.id.rl_main).setOnClickListener(this);
            contentView.findViewById(R.id.ll_pop).setOnClickListener(this);

            // The ll_siwp23 block is hidden for the first type and shown for the other two; with
            // type 0 the layout's own setting stays.
            switch (type){
                case 1:
                    ll_siwp23.setVisibility(View.GONE);
                    break;
                case 2:
                case 3:
                    ll_siwp23.setVisibility(View.VISIBLE);
                    break;
            }
        }

    }


    /**
     * 拿到心率曲线
     * 进行计算
     */
    private void getDayHealthLog() {

        // Requests today's heart-rate log entries.
        HealthyLogRequest logRequest = new HealthyLogRequest();
        logRequest.genValidData(this);
        logRequest.setDate(DateUtil.getDayTime(""+System.currentTimeMillis()));
        Call<DayHeartRateResponse> call = RetrofitUtil.getInstance()
                .create(HealthyApiService.class)
                .getHeartLog(logRequest.getValidData(), logRequest.getExecuteData());
        call.enqueue(new CallbackAdapter<DayHeartRateResponse>(new BusinessCallback<DayHeartRateResponse>() {
            @Override
            public void onSuccess(DayHeartRateResponse data) {
                if (isFinishing()) {
                    return;
                }
                // Each outcome dismisses the loading indicator, but only while the activity is not
                // finishing.
                dismissLoading();
                // dealData adds the entries to the per-type totals and then refreshes the progress
                // from response.
                dealData(data.getData().getLog_list());
            }

            @Override
            public void onFailure(String cause) {
                if (isFinishing()) {
                    return;
                }
                dismissLoading();
            }

            @Override
            public void onError(Throwable t, String errorMessage) {
                if (isFinishing()) {
                    return;
                }
                dismissLoading();
            }
        }));

    }

    /**
     * Each entry's heart_json is parsed as a JSON object; its "time" is added to the total for its
     * "type" of 1, 2 or 3, and any other type is skipped.
     */
    private void dealData(List<DayHeartRateResponse.DataBean.LogListBean> log_list) {
        for (int i = 0; i < log_list.size(); i++) {
            DayHeartRateResponse.DataBean.LogListBean bean = log_list.get(i);
            String json = bean.getHeart_json();
            try {
                JSONObject jsonObject = new JSONObject(json);
                // optInt returns 0 for a missing key, so an entry without "type" matches no case
                // and adds nothing.
                int sportType  = jsonObject.optInt("type");
                int time  = jsonObject.optInt("time");
                switch (sportType){
                    case 1:
                        aerobicSport+=time;
                        break;
                    case 2:
                        resistanceSport+=time;
                        break;
                    case 3:
                        practice+=time;
                        break;
                }

            } catch (JSONException e) {
                // A malformed entry is printed and skipped, and the loop goes on with the next
                // one.
                e.printStackTrace();
            }

        }
        // upProgress reads response, so this needs the plan to have loaded.
        upProgress();

    }

    /**
     * Sets each ring and bar to the record's sport_value as an integer percent of its total_value:
     * 45 of 150 gives 45*100/150 = 30. A value of 200 of 150 gives 133, cut to 100.
     */
    private void upProgress() {
        List<WeekRoadSportListResponse.DataBean.SportListBean.RecordListBean> listBeen = response.getData().getSport_list().getRecordList();
        swip_1_progress = Integer.parseInt(listBeen.get(0).getSport_value()) * 100 / listBeen.get(0).getTotal_value();
        swip_2_progress =  Integer.parseInt(listBeen.get(1).getSport_value()) * 100 / listBeen.get(1).getTotal_value();
        swip_3_progress =  Integer.parseInt(listBeen.get(2).getSport_value()) * 100 / listBeen.get(2).getTotal_value();
        if (swip_1_progress >= 100) {
            swip_1_progress = 100;
        }
        if (swip_2_progress >= 100) {
            swip_2_progress = 100;
        }
        if (swip_3_progress >= 100) {
            swip_3_progress = 100;
        }

        don_swip_1.setProgress(swip_1_progress);
        don_swip_2.setProgress(swip_2_progress);
        don_swip_3.setProgress(swip_3_progress);

        pgb_aerobic.setProgress(swip_1_progress);
        pgb_anti.setProgress(swip_2_progress);
        pgb_practice.setProgress(swip_3_progress);
    }


    /*
     * 一周运动计划
     */
    public void getWeekRoadSportList() {
        WeekRoadSportListRequest request = new WeekRoadSportListRequest();
        request.genValidData(this);

        Call<WeekRoadSportListResponse> call;
        call = RetrofitUtil.getInstance()
                .create(HealthyApiService.class)
                .getWeekRoadSportList(request.getValidData());
        call.enqueue(new CallbackAdapter<WeekRoadSportListResponse>(new BusinessCallback<WeekRoadSportListResponse>() {
            @Override
            public void onSuccess(WeekRoadSportListResponse data) {
                if (isFinishing()) {
                    return;
                }
                // upProgress runs before upLlSwip; both read response, which is set first.
                if(data!=null){
                    response = data;
                    upProgress();
                    upLlSwip ();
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
     * Reads the target heart-rate range and the tips and totals of records 1 and 2 into the
     * screen's labels. A non-numeric min or max throws NumberFormatException from parseInt.
     */
    private void upLlSwip() {

        // Setting maxXinLv to a nonzero value turns on the ring in notifyHr and the in-range count
        // in the tick.
        minXinLv = Integer.parseInt(response.getData().getSport_list().getMinxinlv());
        maxXinLv = Integer.parseInt(response.getData().getSport_list().getMaxxinlv());

        swipe_1_xinlv_range.setText(minXinLv+"~"+maxXinLv);
        swipe_1_time_range.setText(response.getData().getSport_list().getYxsj().trim());

        swipe_1_xinlv_range_this.setText(minXinLv+"~"+maxXinLv);
        swipe_1_time_range_this.setText(response.getData().getSport_list().getYxsj().trim());


        swipe_2_group.setText(response.getData().getSport_list().getRecordList().get(1).getTips());
        tv_swipe_2_tiems.setText(""+response.getData().getSport_list().getRecordList().get(1).getTotal_value());
        swipe_3_group.setText(response.getData().getSport_list().getRecordList().get(2).getTips());

        // The same total as tv_swipe_2_tiems, shown again in the second type's session panel.
        tv_sport2_ci.setText(""+response.getData().getSport_list().getRecordList().get(1).getTotal_value());
        tv_sport2_zu.setText("上下肢，腰腹抗阻练习"+response.getData().getSport_list().getRecordList().get(1).getTips());
        tv_sport3_zu.setText(response.getData().getSport_list().getRecordList().get(2).getTips());




    }

    /**
     * 停止时或每累计60次心率时计算平均心率并记录
     *
     * @param mode 1 正常走秒  0 停止运动
     */
    private void upSameDay(int mode) {
        //表示停下,计算当前平均心率
        if(mode==0){
            // On stop, the average uses the real count: 2400 over 20 readings logs 120. Nothing is
            // logged when no nonzero reading came since the last log.
            if (liushis != 0) {
                int xinlv = liushiXinlv / liushis;
                liushiXinlv=0;
                liushis =0;
                saveLog(xinlv);
            }
        }else{
            //表示 正常走秒
            if (times != 0 && liushis % 60 == 0) {
                // Reached when liushis has just reached 60, so dividing by 60 is the real count: a
                // sum of 7200 logs 120. The sums are zeroed first so the next minute starts clean.
                int xinlv = liushiXinlv / 60;
                //重置零时临界点参数
                liushiXinlv=0;
                liushis =0;
                saveLog(xinlv);
            }
        }
    }


    /**
     * Appends one line to today's file; a zero average is not logged.
     */
    private void saveLog(final int xinlv) {

        if (xinlv == 0) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        String isActive="1";
        // An average inside the target range during the first type marks the line "0", anything
        // else "1". Such a minute also moves the aerobic bar one step: stored "29" and total 150
        // give 30*100/150 = 20.
        if(type==1&&(xinlv<=maxXinLv&&xinlv>=minXinLv)){
            isActive="0";
            List<WeekRoadSportListResponse.DataBean.SportListBean.RecordListBean> listBeen = response.getData().getSport_list().getRecordList();
            int swip_1_progress_new = Integer.parseInt(listBeen.get(0).getSport_value())+1;
            int progress = (int) (100.00*swip_1_progress_new /listBeen.get(0).getTotal_value());
            pgb_aerobic.setProgress(progress);
        }
        // Line format is average, epoch seconds and the flag, for example "120,<seconds>,0".
        String info = xinlv + ","+ currentTimeMillis /1000 + ","+isActive;
        // The file name comes from FileUtiles.getStrTimeTwo with ".txt", the same name upLoadTXT
        // looks up.
        FileUtiles.save(info, FileUtiles.getStrTimeTwo(currentTimeMillis)+".txt");

    }

    /**
     * Created when the activity is built, so messages run on the main thread and may touch views.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH_LIST:
                    // One tick is one second of session time.
                    times+=1;
                    showTime.setText(DateUtil.getTime(times));
                    // The rate is whatever notifyHr last wrote; before any reading the text is
                    // empty and only the clock advances.
                    String rate = healtRate.getText().toString();

                    if(rate!=null&&rate.length()>0){
                        // parseInt throws if the label holds anything other than an integer.
                        int currentXinLv = Integer.parseInt(rate);
                        // Counts an in-range second only after the plan has set the range; for the
                        // first type it also updates the effective-time label.
                        if(maxXinLv!=0&&currentXinLv>=minXinLv&&currentXinLv<=maxXinLv){
                            startSport+=1;
                            if(type==1){
                                tv_effective_time.setText("(有效时间 "+DateUtil.getTime(startSport)+")");
                            }
                        }
                        // Zero readings are added to the session sum too, which lowers the average
                        // used for the calorie value.
                        inTotalXinLv+=currentXinLv;
                        // Only nonzero readings go into the per-minute average, and upSameDay(1)
                        // logs it when 60 have accumulated.
                        if(currentXinLv!=0){
                            liushis += 1;
                            liushiXinlv += currentXinLv;
                            upSameDay(1);
                        }
                    }

                    // Reschedules itself, so the tick runs until closeSport or a stop button
                    // removes the message.
                    mHandler.sendEmptyMessageDelayed(MSG_REFRESH_LIST, INTERVAL_REFRESH_LIST);
                    break;
                case MSG_REFRESH_LIST_THREE:
                    openSport();
                    break;
                default:
                    break;
            }
        }
    };

    // 上传文件
    private void upLoadTXT() {
        // Skipped when no second was ticked, which also keeps inTotalXinLv/times from dividing by
        // zero.
        if (times != 0) {
            // Uploads only if today's file path is found; no request is sent otherwise.
            String txtpath=FileUtiles.getTXTpath(FileUtiles.getStrTimeTwo(System.currentTimeMillis())+".txt");
            if(txtpath!=null){

                UpLoadTXTRequest request = new UpLoadTXTRequest();
                request.genValidData(this);
                // Effective seconds are sent only for the first type.
                if(type==1){
                    request.setActive_time(""+startSport);
                }
                request.setTime(""+times);
                request.setType(""+type);
                // The calorie value uses the average over all ticks: a sum of 216000 over 1800
                // ticks gives 120.
                request.setCalorie(""+getKLL(inTotalXinLv/times));

                Map<String, RequestBody> params = new LinkedHashMap<String, RequestBody>();
                RetrofitUtil.addParam(params, "validData", request.getValidData());
                RetrofitUtil.addParam(params, "executeData", request.getExecuteData());
                // The log file goes as a single "file" part with a wildcard media type beside the
                // two form fields.
                List<MultipartBody.Part> files = RetrofitUtil.files2Parts("file", new String[]{txtpath+""}, MediaType.parse("*/*"));

                Call<UpLoadTXTRepones> call;
                call = RetrofitUtil.getInstance()
                        .create(HealthyApiService.class)
                        .upLoadTXT(params, files);
                call.enqueue(new CallbackAdapter<UpLoadTXTRepones>(new BusinessCallback<UpLoadTXTRepones>() {
                    @Override
                    public void onSuccess(UpLoadTXTRepones data) {
                        if (isFinishing()) {
                            return;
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
        }


    }

    /**
     * 算卡路里
     */
    public int getKLL(int averageXinLv) {
        // Returns a whole, non-negative value from the average rate, the user's weight, sex and
        // age, scaled by the session's length in hours (times/3600).
        UserInfoBean bean = MyApplication.getAppInstance().getUserInfoBean();
        // The birth value from DateUtil.dataOne is taken as seconds, hence the factor 1000 before
        // subtracting from now.
        long millisSinceBirth = System.currentTimeMillis() - Long.parseLong(DateUtil.dataOne(bean.getBirth())) * 1000;   //出生至今的毫秒数
        // Age in whole 365-day years, cut toward zero.
        int age = (int) (millisSinceBirth / 1000 / 3600 / 24 / 365);//年龄
        int kll = 0;
        // Sex "1" selects the first formula; any other value selects the second.
        if (bean.getSex().equals("1")){
            //男性
            kll = (int) (((-55.0969 + 0.6309 * averageXinLv
                    + 0.1988 * Integer.parseInt(bean.getWeight())
                    + 0.2017 * age )/4.184*60) * ((double)times/60/60));
        }else{
            //女性
            kll = (int) (((-20.4022 + 0.4472 * averageXinLv
                    - 0.1263 * Integer.parseInt(bean.getWeight())
                    + 0.0740 * age ) / 4.184* 60) * ((double) times / 60 / 60));

        }
        // A low rate can make the formula negative, so results below zero become 0.
        if (kll < 0) {
            kll = 0;
        }
        return kll;
    }

}
