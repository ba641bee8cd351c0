/*
 * Shows a user's sport totals for a chosen day, week or month, or for the year so far, using a tab
 * bar and one horizontal picker for each period. getData builds each picker's labels, oldest first
 * and with the current period last. A picker change goes through showLog, which debounces into
 * mHandler; there the selected index becomes a start and end time in epoch seconds and is passed
 * to getLog. getLog sends a Retrofit request, stores the reply in the response field of the tab
 * that asked, and setDataShow writes a reply into the summary and the per-type rows. A tab click
 * reuses a stored reply when there is one and otherwise fetches a default range, with type, pos
 * and the day, week and month fields shared between clicks, the handler and the callbacks.
 */
package com.tc.sport.ui.activity.user;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tc.sport.R;
import com.tc.sport.adapter.AgeAdapter;
import com.tc.sport.api.HealthyApiService;
import com.tc.sport.common.http.RetrofitUtil;
import com.tc.sport.common.util.DateUtil;
import com.tc.sport.modle.UserSportLogRequest;
import com.tc.sport.modle.UserSportLogResponse;
import com.tc.sport.ui.base.BaseActivity;
import com.tc.sport.ui.widget.AutoLocateHorizontalView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements OnClickListener itself, so the four tabs and the back button share one onClick that
 * switches on the view id.
 */
public class SportHistoryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Value of msg.what for the debounced refresh, and the only case mHandler handles.
     */
    private static final int MSG_REFRESH_LIST = 1;
    /**
     * Delay in milliseconds before a picker change sends a request; each new change within it
     * restarts the wait.
     */
    private static final int INTERVAL_REFRESH_LIST = 500; //刷新列表间隔时间

    TextView tvTitle;
    ImageView ivBack;
    TextView tv_sport_day;// 日
    TextView tv_sport_week;// 周
    TextView tv_sport_month;// 月
    TextView tv_sport_total;// 总计*

    AutoLocateHorizontalView horizontalview_1;// 日历史view
    AutoLocateHorizontalView horizontalview_2;// 周历史view
    AutoLocateHorizontalView horizontalview_3;// 月历史view


    TextView tv_logtime;// 活动记录
    TextView tv_showdata_tiem;// 展示数据的时间
    TextView tv_sport_time;// 总时长
    TextView tv_sport_times;// 运动次数
    TextView tv_sport_kll;// 热量

    LinearLayout ll_sport_type_1;
    LinearLayout ll_sport_type_2;
    LinearLayout ll_sport_type_3;

    TextView tv_aerobic_time;// 有氧时间
    TextView tv_aerobic_kll;// 有氧热量
    TextView tv_anti_time;// 抗阻时间
    TextView tv_anti_kll;// 抗阻热量
    TextView tv_practice_time;// 练习时间
    TextView tv_practice_kll;// 练习热量
    TextView tv_sport_effective;// 有效运动时长
    TextView tv_aerobic_times;// 有氧次数
    TextView tv_anti_times;// 抗阻次数
    TextView tv_practice_times;// 练习次数

    /**
     * Picker labels from getData, oldest first with the current period last, so a picker position
     * indexes straight into its list and into the date math in mHandler.
     */
    List<String> dayList;
    List<String> weekList;
    List<String> monthList;


    int type = 0; // 0:日，1：周，2：月，3：总计。当前是哪个类型的
    /**
     * Last reply for each tab, filled by onResponse in getLog under the tab that made the request.
     * It is null until then and stays null after a failed call, so reopening that tab fetches
     * again.
     */
    UserSportLogResponse dayResponse;
    UserSportLogResponse weekResponse;
    UserSportLogResponse monthResponse;
    UserSportLogResponse totalResponse;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_sport_history;
    }

    @Override
    protected void initUIComponent() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("运动历史");
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tv_sport_day = (TextView) findViewById(R.id.tv_sport_day);
        tv_sport_week = (TextView) findViewById(R.id.tv_sport_week);
        tv_sport_month = (TextView) findViewById(R.id.tv_sport_month);
        tv_sport_total = (TextView) findViewById(R.id.tv_sport_total);

        horizontalview_1 = (AutoLocateHorizontalView) findViewById(R.id.horizontalview_1);
        horizontalview_2 = (AutoLocateHorizontalView) findViewById(R.id.horizontalview_2);
        horizontalview_3 = (AutoLocateHorizontalView) findViewById(R.id.horizontalview_3);

        tv_logtime = (TextView) findViewById(R.id.tv_logtime);
        tv_showdata_tiem = (TextView) findViewById(R.id.tv_showdata_tiem);
        tv_sport_time = (TextView) findViewById(R.id.tv_sport_time);
        tv_sport_times = (TextView) findViewById(R.id.tv_sport_times);
        tv_sport_kll = (TextView) findViewById(R.id.tv_sport_kll);

        ll_sport_type_1 = (LinearLayout) findViewById(R.id.ll_sport_type_1);
        ll_sport_type_2 = (LinearLayout) findViewById(R.id.ll_sport_type_2);
        ll_sport_type_3 = (LinearLayout) findViewById(R.id.ll_sport_type_3);

        tv_aerobic_time = (TextView) findViewById(R.id.tv_aerobic_time);
        tv_aerobic_kll = (TextView) findViewById(R.id.tv_aerobic_kll);
        tv_anti_time = (TextView) findViewById(R.id.tv_anti_time);
        tv_anti_kll = (TextView) findViewById(R.id.tv_anti_kll);
        tv_practice_time = (TextView) findViewById(R.id.tv_practice_time);
        tv_practice_kll = (TextView) findViewById(R.id.tv_practice_kll);

        tv_sport_effective = (TextView) findViewById(R.id.tv_sport_effective);
        tv_aerobic_times = (TextView) findViewById(R.id.tv_aerobic_times);
        tv_anti_times = (TextView) findViewById(R.id.tv_anti_times);
        tv_practice_times = (TextView) findViewById(R.id.tv_practice_times);

        // Must follow the findViewById calls, since it uses the three picker fields.
        initHorizontal();
    }

    /**
     * Each picker gets its own horizontal LinearLayoutManager and adapter. Its listener passes tab
     * index 0, 1 or 2 to showLog, which ignores events from a picker whose tab is not current.
     */
    private void initHorizontal() {
        dayList = getData(0);
        weekList = getData(1);
        monthList = getData(2);
        AgeAdapter dayAdapter = new AgeAdapter(this, dayList);
        AgeAdapter weekAdapter = new AgeAdapter(this, weekList);
        AgeAdapter monthAdapter = new AgeAdapter(this, monthList);

        LinearLayoutManager daylinear = new LinearLayoutManager(this);
        daylinear.setOrientation(LinearLayoutManager.HORIZONTAL);
        LinearLayoutManager weeklinear = new LinearLayoutManager(this);
        weeklinear.setOrientation(LinearLayoutManager.HORIZONTAL);
        LinearLayoutManager monthlinear = new LinearLayoutManager(this);
        monthlinear.setOrientation(LinearLayoutManager.HORIZONTAL);
        horizontalview_1.setLayoutManager(daylinear);
        horizontalview_2.setLayoutManager(weeklinear);
        horizontalview_3.setLayoutManager(monthlinear);

        horizontalview_1.setOnSelectedPositionChangedListener(new AutoLocateHorizontalView.OnSelectedPositionChangedListener() {
            @Override
            public void selectedPositionChanged(int pos) {
                showLog(0, pos);
            }
        });

        horizontalview_2.setOnSelectedPositionChangedListener(new AutoLocateHorizontalView.OnSelectedPositionChangedListener() {
            @Override
            public void selectedPositionChanged(int pos) {
                showLog(1, pos);
            }
        });

        horizontalview_3.setOnSelectedPositionChangedListener(new AutoLocateHorizontalView.OnSelectedPositionChangedListener() {
            @Override
            public void selectedPositionChanged(int pos) {
                showLog(2, pos);
            }
        });

        // Each picker starts at its last entry, the current day, week or month. Only the week
        // picker is given setItemCount(4).
        horizontalview_1.setInitPos(dayList.size() - 1);
        horizontalview_1.setAdapter(dayAdapter);
        horizontalview_2.setInitPos(weekList.size() - 1);
        horizontalview_2.setItemCount(4);
        horizontalview_2.setAdapter(weekAdapter);
        horizontalview_3.setInitPos(monthList.size() - 1);
        horizontalview_3.setAdapter(monthAdapter);
    }

    /**
     * Latest position accepted by showLog. The handler reads it when the delayed message fires, so
     * only the last position in a burst of changes is used.
     */
    int pos;

    /**
     * Events from pickers of other tabs are dropped. Removing the pending message before
     * re-posting means rapid scrolling across, say, five positions sends one request, not five.
     * The message carries its tab, and is dropped if another tab is shown when it fires.
     */
    private void showLog(int itemType, int position) {
        if (itemType == type) {
            pos = position;
            mHandler.removeMessages(MSG_REFRESH_LIST);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_REFRESH_LIST, itemType, 0), INTERVAL_REFRESH_LIST);
        }
    }

    /**
     * Created without a Looper, so it is bound to the thread that builds the activity. Each
     * MSG_REFRESH_LIST turns pos into a time range for the current tab, records pos in the field
     * for that tab, and calls getLog.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH_LIST:
                    if (msg.arg1 != type) {
                        break;
                    }
                    String start_time;
                    String end_time;
                    if (type == 0) {
                        // Both labels show the chosen entry.
                        tv_logtime.setText(dayList.get(pos));
                        tv_showdata_tiem.setText(dayList.get(pos));
                        // Steps back one day for each entry after pos: with 5 entries and pos 2,
                        // that is 5 - 3 = 2 days before now. The result goes as a millisecond
                        // string to getDayTime and then dataOne, whose output is parsed as epoch
                        // seconds, so the end lies 86400 seconds later.
                        long sameDay = System.currentTimeMillis() - (dayList.size() - (pos + 1)) * (24 * 60 * 60 * 1000L);
                        start_time = DateUtil.dataOne(DateUtil.getDayTime(sameDay + ""));
                        end_time = (Long.parseLong(start_time) + (24 * 60 * 60)) + "";
                        // Sets the field day, which setShowLog reads when this tab is opened
                        // again.
                        day = pos;
                    } else if (type == 1) {
                        tv_logtime.setText(weekList.get(pos));
                        tv_showdata_tiem.setText(weekList.get(pos));
                        long start, end;
                        Calendar calendar = Calendar.getInstance();
                        int weeks = calendar.get(Calendar.WEEK_OF_MONTH);
                        // This local day, from 1 for Monday to 7 for Sunday, shadows the field day
                        // inside this branch only.
                        int day = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
                        // weekList has WEEK_OF_MONTH entries, so this matches only the last entry,
                        // the current week, which ends with today.
                        if (weeks == pos + 1) {
                            end = System.currentTimeMillis() + 24 * 60 * 60 * 1000;
                            start = System.currentTimeMillis() - (day - 1) * 24 * 60 * 60 * 1000;
                        } else {
                            // For an earlier week, end lands on this week's Monday at the current
                            // clock time, then moves back one more week for each step past last
                            // week. Example: weeks 3 and pos 1 give weeks - pos - 2 = 0, so end is
                            // this Monday and start the Monday before; pos 0 moves both back one
                            // week.
                            end = System.currentTimeMillis() - (day - 1) * 24 * 60 * 60 * 1000 - (7 * 24 * 60 * 60 * 1000L) * (weeks - pos - 1 - 1);
                            start = end - 7 * 24 * 60 * 60 * 1000;
                        }
                        // Both ends go through getDayTime and dataOne to become the strings the
                        // request takes.
                        start_time = DateUtil.dataOne(DateUtil.getDayTime(start + ""));
                        end_time = DateUtil.dataOne(DateUtil.getDayTime(end + ""));
                        // Sets the field week, since no local variable shadows it here.
                        week = pos;
                    } else {
                        tv_logtime.setText(monthList.get(pos));
                        tv_showdata_tiem.setText(monthList.get(pos));
                        int year = DateUtil.getYear(System.currentTimeMillis());
                        int mon = DateUtil.getMonth(System.currentTimeMillis());
                        // Simplifies to pos + 1: monthList has one entry per month so far, so
                        // index pos is month pos + 1. In month 5, pos 2 gives month 3.
                        mon = mon - (mon - pos - 1);
                        // The end is the last day of that month plus 86400 seconds, so the range
                        // covers the whole of that last day.
                        end_time = (Long.parseLong(getMonthEndDay(year, mon)) + 24 * 60 * 60) + "";
                        // Months below 10 get a leading zero, so the string always has the form
                        // year-MM-01.
                        if (mon >= 10) {
                            start_time = DateUtil.dataOne(year + "-" + mon + "-01");
                        } else {
                            start_time = DateUtil.dataOne(year + "-0" + mon + "-01");
                        }
                        month = pos;
                    }
                    // All three branches lead to this one request.
                    getLog(start_time, end_time);
                    break;
            }
        }
    };


    /**
     * Builds picker labels for timeType 0 (day), 1 (week) or 2 (month); any other value gives an
     * empty list. Loop index 0 adds the current-period label, and each later i is inserted at the
     * front, so the list ends oldest first and current last.
     */
    private List<String> getData(int timeType) {
        List<String> times = new ArrayList<>();
        if (timeType == 0) {
            // One entry for each unit of the value DateUtil.getDay returns for now; each i steps
            // one day back and is labelled month/day.
            int day = DateUtil.getDay(System.currentTimeMillis());
            for (int i = 0; i < day; i++) {
                if (i == 0) {
                    times.add("本日");
                } else {
                    long time = System.currentTimeMillis() - i * 24L * 60 * 60 * 1000;
                    times.add(0, DateUtil.getMonth(time) + "/" + DateUtil.getDay(time));
                }
            }
        } else if (timeType == 1) {
            Calendar calendar = Calendar.getInstance();
            // One entry per week of the month so far. day counts from 1 on Monday to 7 on Sunday
            // (Calendar.SUNDAY is 1).
            int week = calendar.get(Calendar.WEEK_OF_MONTH);
            int day = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
            for (int i = 0; i < week; i++) {
                if (i == 0) {
                    times.add("本周");
                } else {
                    // For i = 1, start is day days back, the Sunday that ends last week, and end
                    // is six days before it, that week's Monday; each further i shifts both back
                    // one week. The label puts the earlier date first, as end-start. Example on a
                    // Wednesday, day 3: start is three days back and end nine days back.
                    long start = System.currentTimeMillis() - 24 * 60 * 60 * 1000 * day - (7 * 24 * 60 * 60 * 1000L) * (i - 1);
                    long end = start - 6 * 24 * 60 * 60 * 1000;
                    String item = DateUtil.getMonth(end) + "/" + DateUtil.getDay(end) + "-" + DateUtil.getMonth(start) + "/" + DateUtil.getDay(start);
                    times.add(0, item);
                }
            }
        } else if (timeType == 2) {
            // One entry per month so far this year, with months counting down from the current
            // month, so in month 4 the list is 1月, 2月, 3月, 本月.
            int month = DateUtil.getMonth(System.currentTimeMillis());
            int months = month;
            for (int i = 0; i < month; i++) {
                if (i == 0) {
                    times.add("本月");
                } else {
                    months = months - 1;
                    times.add(0, months + "月");
                }
            }
        }
        return times;
    }

    @Override
    protected void processLogic() {

    }

    /**
     * Last position handled for each picker, or -1 if none yet, in which case setShowLog labels
     * the last entry.
     */
    int day = -1;
    int week = -1;
    int month = -1;


    @Override
    protected void setListener() {
        tv_sport_day.setOnClickListener(this);
        tv_sport_week.setOnClickListener(this);
        tv_sport_month.setOnClickListener(this);
        tv_sport_total.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    protected void getExtraParams() {

    }


    /**
     * A tab acts only when it is not already current. It then resets all tab styles, highlights
     * itself, sets type and shows only its own picker, with total showing none. Finally it updates
     * the labels and either shows the stored reply or requests a default range.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sport_day:
                if (type != 0) {
                    initBackground();
                    tv_sport_day.setBackgroundResource(R.drawable.biankuang_left);
                    tv_sport_day.setTextColor(Color.parseColor("#FFFFFF"));
                    type = 0;
                    horizontalview_1.setVisibility(View.VISIBLE);
                    horizontalview_2.setVisibility(View.GONE);
                    horizontalview_3.setVisibility(View.GONE);
                    setShowLog();
                    // With no stored reply yet, this asks for today: from the start value dataOne
                    // gives for now to 86400 seconds later.
                    if (dayResponse == null) {
                        String start_time = DateUtil.dataOne(DateUtil.getDayTime(System.currentTimeMillis() + ""));
                        String end_time = (Long.parseLong(start_time) + (24 * 60 * 60)) + "";
                        getLog(start_time, end_time);
                    } else {
                        setDataShow(dayResponse);
                    }

                }

                break;
            case R.id.tv_sport_week:
                if (type != 1) {
                    initBackground();
                    tv_sport_week.setBackgroundColor(Color.parseColor("#1ADDDF"));
                    tv_sport_week.setTextColor(Color.parseColor("#FFFFFF"));
                    type = 1;
                    horizontalview_1.setVisibility(View.GONE);
                    horizontalview_2.setVisibility(View.VISIBLE);
                    horizontalview_3.setVisibility(View.GONE);
                    setShowLog();
                    if (weekResponse == null) {
                        Calendar calendar = Calendar.getInstance();
                        int day = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
                        // Default week range ends now and starts at midnight day - 1 whole days
                        // earlier, on Monday.
                        String end_time = "" + System.currentTimeMillis() / 1000;
                        String start_time = (Long.parseLong(DateUtil.dataOne(DateUtil.getDayTime(System.currentTimeMillis() + ""))) - (24 * 60 * 60 * (day - 1))) + "";
                        getLog(start_time, end_time);
                    } else {
                        setDataShow(weekResponse);
                    }
                }
                break;
            case R.id.tv_sport_month:
                if (type != 2) {
                    initBackground();
                    tv_sport_month.setBackgroundColor(Color.parseColor("#1ADDDF"));
                    tv_sport_month.setTextColor(Color.parseColor("#FFFFFF"));
                    type = 2;
                    horizontalview_1.setVisibility(View.GONE);
                    horizontalview_2.setVisibility(View.GONE);
                    horizontalview_3.setVisibility(View.VISIBLE);
                    setShowLog();
                    // The default month range runs from the first of this month up to now, in
                    // epoch seconds.
                    if (monthResponse == null) {
                        int year = DateUtil.getYear(System.currentTimeMillis());
                        int mon = DateUtil.getMonth(System.currentTimeMillis());
                        String start_time;
                        if (mon >= 10) {
                            start_time = DateUtil.dataOne(year + "-" + mon + "-01");
                        } else {
                            start_time = DateUtil.dataOne(year + "-0" + mon + "-01");
                        }
                        String end_time = "" + System.currentTimeMillis() / 1000;
                        getLog(start_time, end_time);
                    } else {
                        setDataShow(monthResponse);
                    }

                }
                break;
            case R.id.tv_sport_total:
                if (type != 3) {
                    initBackground();
                    tv_sport_total.setBackgroundResource(R.drawable.biankuang_right);
                    tv_sport_total.setTextColor(Color.parseColor("#FFFFFF"));
                    type = 3;
                    horizontalview_1.setVisibility(View.GONE);
                    horizontalview_2.setVisibility(View.GONE);
                    horizontalview_3.setVisibility(View.GONE);
                    setShowLog();
                    // Total covers the first of January of the current year up to now.
                    if (totalResponse == null) {
                        int year = DateUtil.getYear(System.currentTimeMillis());
                        String start_time = DateUtil.dataOne(year + "-01-01");
                        String end_time = "" + System.currentTimeMillis() / 1000;
                        getLog(start_time, end_time);
                    } else {
                        setDataShow(totalResponse);
                    }
                }
                break;
            case R.id.ivBack:
                finish();
                break;
        }
    }

    /**
     * Sets the labels for the current type. Day, week and month use the remembered picker index,
     * or the last entry while that index is still -1; total shows a fixed label.
     */
    private void setShowLog() {
        switch (type) {
            case 0:
                if (day == -1) {
                    tv_logtime.setText(dayList.get(dayList.size() - 1));
                    tv_showdata_tiem.setText(dayList.get(dayList.size() - 1));
                } else {
                    tv_logtime.setText(dayList.get(day));
                    tv_showdata_tiem.setText(dayList.get(day));
                }
                break;
            case 1:
                if (week == -1) {
                    tv_logtime.setText(weekList.get(weekList.size() - 1));
                    tv_showdata_tiem.setText(weekList.get(weekList.size() - 1));
                } else {
                    tv_logtime.setText(weekList.get(week));
                    tv_showdata_tiem.setText(weekList.get(week));
                }
                break;
            case 2:
                if (month == -1) {
                    tv_logtime.setText(monthList.get(monthList.size() - 1));
                    tv_showdata_tiem.setText(monthList.get(monthList.size() - 1));
                } else {
                    tv_logtime.setText(monthList.get(month));
                    tv_showdata_tiem.setText(monthList.get(month));
                }
                break;
            case 3:
                tv_logtime.setText("总计");
                tv_showdata_tiem.setText("总计");
                break;
        }
    }

    /**
     * Clears every tab's background and sets its text to the unselected grey; the clicked tab then
     * styles itself.
     */
    private void initBackground() {
        tv_sport_day.setBackground(null);
        tv_sport_week.setBackground(null);
        tv_sport_month.setBackground(null);
        tv_sport_total.setBackground(null);

        tv_sport_day.setTextColor(Color.parseColor("#333333"));
        tv_sport_week.setTextColor(Color.parseColor("#333333"));
        tv_sport_month.setTextColor(Color.parseColor("#333333"));
        tv_sport_total.setTextColor(Color.parseColor("#333333"));

    }

    /**
     * Requests the log for the range. The reply is cached under the tab current when it was asked
     * for, and shown only if that tab is still current when it arrives.
     */
    private void getLog(String start_time, String end_time) {
        // Captures the tab now, since type can change before the reply arrives.
        final int itemType = type;
        UserSportLogRequest request = new UserSportLogRequest();
        request.setStart_time(start_time);
        request.setEnd_time(end_time);

        // Runs after both times are set and before getValidData and getExecuteData are read into
        // the call.
        request.genValidData(this);

        Call<UserSportLogResponse> call = RetrofitUtil.getInstance()
                .create(HealthyApiService.class)
                .getUserSportLog(request.getValidData(), request.getExecuteData());
        call.enqueue(new retrofit2.Callback<UserSportLogResponse>() {
            @Override
            public void onResponse(Call<UserSportLogResponse> call, final Response<UserSportLogResponse> response) {
                // Once the activity is finishing, the reply is dropped and no views are updated.
                if (isFinishing()) {
                    return;
                }
                if (itemType == 0) {
                    // Retrofit's body() is null for a non-success HTTP reply; that null is stored
                    // here and then shown as zeros.
                    dayResponse = response.body();
                } else if (itemType == 1) {
                    weekResponse = response.body();
                } else if (itemType == 2) {
                    monthResponse = response.body();
                } else {
                    totalResponse = response.body();
                }
                if (itemType == type) {
                    setDataShow(response.body());
                }
            }

            // On failure the tab still current shows zeros, as for a reply that is not "000".
            @Override
            public void onFailure(Call<UserSportLogResponse> call, final Throwable t) {
                if (isFinishing()) {
                    return;
                }
                if (itemType == type) {
                    setDataShow(null);
                }
            }
        });
    }

    /**
     * Fills the summary from a reply whose code is "000" and that has data. Any other input, null
     * included, shows zeros and hides all three type rows.
     */
    private void setDataShow(UserSportLogResponse body) {
        if (body != null && body.getCode().equals("000") && body.getData() != null) {
            // Total time is divided by 60 and rounded up: 125 gives 2 with remainder 5, so 3 is
            // shown.
            int times = Integer.parseInt(body.getData().getTimes()) / 60;
            if (Integer.parseInt(body.getData().getTimes()) % 60 > 0) {
                times = times + 1;
            }
            tv_sport_time.setText(times + "");
            tv_sport_times.setText(body.getData().getSport_count() + "");
            // Calories are shown divided by 1000 as a double, so 2500 shows as 2.5.
            tv_sport_kll.setText((Integer.parseInt(body.getData().getCalories()) / 1000.00) + "");
            int active_time = body.getData().getActive_time() / 60;
            if (body.getData().getActive_time() % 60 > 0) {
                active_time = active_time + 1;
            }
            tv_sport_effective.setText(active_time + "");

            // Each type row appears only when its time is non-zero; a hidden row keeps whatever
            // text it had before.
            if (body.getData().getAerobic_time() == 0) {
                ll_sport_type_1.setVisibility(View.GONE);
            } else {
                ll_sport_type_1.setVisibility(View.VISIBLE);
                tv_aerobic_times.setText(body.getData().getAerobic_count() + "");
                tv_aerobic_time.setText(DateUtil.getTime(body.getData().getAerobic_time()));
                tv_aerobic_kll.setText(body.getData().getAerobic_calorie() + "");
            }
            if (body.getData().getAnti_time() == 0) {
                ll_sport_type_2.setVisibility(View.GONE);
            } else {

                ll_sport_type_2.setVisibility(View.VISIBLE);
                tv_anti_times.setText(body.getData().getAnti_count() + "");
                tv_anti_time.setText(DateUtil.getTime(body.getData().getAnti_time()));
                tv_anti_kll.setText(body.getData().getAnti_calorie() + "");
            }
            if (body.getData().getPractice_time() == 0) {
                ll_sport_type_3.setVisibility(View.GONE);
            } else {

                ll_sport_type_3.setVisibility(View.VISIBLE);
                tv_practice_times.setText(body.getData().getPractice_count() + "");
                tv_practice_time.setText(DateUtil.getTime(body.getData().getPractice_time()));
                tv_practice_kll.setText(body.getData().getPractice_calorie() + "");
            }
        } else {
            tv_sport_time.setText("0");
            tv_sport_times.setText("0");
            tv_sport_kll.setText("0");
            tv_sport_effective.setText("0");
            ll_sport_type_1.setVisibility(View.GONE);
            ll_sport_type_2.setVisibility(View.GONE);
            ll_sport_type_3.setVisibility(View.GONE);
        }
    }


    /**
     * Returns dataOne of the month's last day. February gets 29 days when year is divisible by 4
     * and 28 otherwise, and a month outside 1 to 12 falls back to 30.
     */
    private String getMonthEndDay(int year, int mon) {
        int endDay = 30;
        switch (mon) {
            case 1:
                endDay = 31;
                break;
            case 2:
                if (year % 4 == 0) {
                    endDay = 29;
                } else {
                    endDay = 28;
                }
                break;
            case 3:
                endDay = 31;
                break;
            case 4:
                endDay = 30;
                break;
            case 5:
                endDay = 31;
                break;
            case 6:
                endDay = 30;
                break;
            case 7:
                endDay = 31;
                break;
            case 8:
                endDay = 31;
                break;
            case 9:
                endDay = 30;
                break;
            case 10:
                endDay = 31;
                break;
            case 11:
                endDay = 30;
                break;
            case 12:
                endDay = 31;
                break;
        }
        String end_time;
        // Months below 10 are zero-padded, as the callers do for the first day.
        if (mon >= 10) {
            end_time = DateUtil.dataOne(year + "-" + mon + "-" + endDay);
        } else {
            end_time = DateUtil.dataOne(year + "-0" + mon + "-" + endDay);
        }
        return end_time;
    }


}
