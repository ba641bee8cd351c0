/*
 * Robolectric tests walk the sport screens through binding a band from scanned Bluetooth devices,
 * a live session whose ring and alarm follow the rate set in Fw.HR_LIST, the day's analysis and
 * the history totals. Most tests call loginNewUser() first and then store a bound band with
 * bound(). Screens are opened by taking the intent the previous screen started and building that
 * activity with next(). Time passes only through idle(), which advances the main looper's clock,
 * so the seconds passed to idle() are the session lengths the assertions count on. The hub field
 * is set by fromHub() and reused later in the same test.
 */
package com.tc.sport.sport;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tc.sport.AppTest;
import com.tc.sport.MyApplication;
import com.tc.sport.R;
import com.tc.sport.common.util.SharedPreferenceUtil;
import com.tc.sport.server.StubServer;
import com.tc.sport.ui.activity.main.HomeActivity;
import com.tc.sport.ui.activity.user.BindingFizzoActivity;
import com.tc.sport.ui.activity.user.ChooseFizzoActivity;
import com.tc.sport.ui.activity.user.OpenHealthRoadActivity;
import com.tc.sport.ui.activity.user.SportAnalysisActivity;
import com.tc.sport.ui.activity.user.SportHistoryActivity;
import com.tc.sport.ui.widget.AutoLocateHorizontalView;
import com.tc.sport.util.AlarmUtil;
import com.tc.sport.util.FileUtiles;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import cn.fizzo.watch.Fw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sport jobs with the heart-rate band (J39-J42), from the hub's 我的 row 开启健康之路.
 */
public class SportTest extends AppTest {

    /**
     * One address serves as the scanned band's address, the value bound() stores and the address
     * the binding test expects to be saved, so all three must stay equal.
     */
    private static final String BAND = "C0:FF:EE:00:00:01";

    /**
     * Set by each fromHub() call; bindBandFromTheHub resumes and pauses it again to check that the
     * sport screen reopens after binding.
     */
    private ActivityController<HomeActivity> hub;

    /** J39: without a band the sport screen sends to the picker; binding saves the band and reopens it. */
    @Test
    public void bindBandFromTheHub() {
        // The coarse location and Bluetooth connect permissions are granted on the application
        // before any screen is built.
        loginNewUser();
        shadowOf(MyApplication.getAppInstance()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT);
        // No band is stored yet, so the sport screen must finish at once and start the picker,
        // which next(road) then builds.
        Activity road = fromHub();
        assertTrue(road.isFinishing());
        assertEquals("未绑定手环，请先绑定", ShadowToast.getTextOfLatestToast());
        Activity choose = next(road);
        assertEquals(ChooseFizzoActivity.class, choose.getClass());
        ListView list = choose.findViewById(R.id.fizzo_list_choose);
        // One simulated second lets the picker's list fill before its first row is read and
        // clicked.
        idle(1);
        assertEquals("Fizzo", text(list.getChildAt(0), R.id.item_fizzo_choose_name));
        list.getChildAt(0).performClick();
        Activity binding = next(choose);
        assertEquals(BindingFizzoActivity.class, binding.getClass());

        // The adapter comes from the binding screen's system service, so its shadow holds the scan
        // callback the screen registered.
        BluetoothAdapter adapter = ((BluetoothManager) binding.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        BluetoothAdapter.LeScanCallback scan = shadowOf(adapter).getSingleLeScanCallback();
        // A device named otherwise comes first, then the band is reported twice with rising signal
        // strength, so binding has to skip the stranger and cope with a repeated report.
        scan.onLeScan(device("11:22:33:44:55:66", "Headset"), -70, new byte[0]);
        scan.onLeScan(device(BAND, "FIZZO-0001"), -60, new byte[0]);
        scan.onLeScan(device(BAND, "FIZZO-0001"), -55, new byte[0]);
        idle(1);
        assertEquals("当手环震动时，请短按电源键绑定", text(binding, R.id.tv_binding_fizzo_prompt));
        // A vibration of 1000 ms and an empty callback list show that the band was picked and
        // scanning stopped before the prompt waits for the press.
        assertEquals(1000L, shadowOf((Vibrator) binding.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
        // One more second lets binding complete; the screen then finishes and the band's name and
        // address are read back from the "fizzo" preferences.
        idle(1);
        assertTrue(binding.isFinishing());
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("FIZZO-0001", SharedPreferenceUtil.getPreference(binding, "fizzo", "fizzoname", ""));
        assertEquals(BAND, SharedPreferenceUtil.getPreference(binding, "fizzo", "fizzoaddress", ""));

        // Back on the hub the sport screen opens again, once.
        hub.resume();
        OpenHealthRoadActivity again = (OpenHealthRoadActivity) next(hub.get());
        assertFalse(again.isFinishing());
        // A second pause and resume must start nothing, so the reopening happens only once per
        // binding.
        hub.pause().resume();
        assertNull(shadowOf(hub.get()).getNextStartedActivity());
    }

    /** J39 with Bluetooth off: turned on from the prompt, the scan starts; the screen closed leaves nothing running. */
    @Test
    public void bindWithBluetoothOff() {
        loginNewUser();
        shadowOf(MyApplication.getAppInstance()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = ((BluetoothManager) MyApplication.getAppInstance().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // Both the adapter and scanning while Bluetooth is off are disabled, so the screen has to
        // ask the user to turn Bluetooth on.
        shadowOf(adapter).setEnabled(false);
        shadowOf(adapter).setBleScanAlwaysAvailable(false);
        ActivityController<BindingFizzoActivity> binding = Robolectric.buildActivity(BindingFizzoActivity.class).setup();
        idle(2);
        // The yes button on the latest popup starts the request; the adapter is enabled before
        // RESULT_OK is fed back so that the screen finds Bluetooth on when it resumes scanning.
        shadowOf(MyApplication.getAppInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.yes).performClick();
        shadowOf(adapter).setEnabled(true);
        shadowOf(binding.get()).receiveResult(shadowOf(binding.get()).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals(1, shadowOf(adapter).getLeScanCallbacks().size());
        // Destroying the screen must remove its single scan callback.
        binding.pause().stop().destroy();
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
        // After 30 more simulated seconds the destroyed screen's result text must not have
        // switched to the no-device message, so no timer outlived the screen.
        idle(30);
        assertFalse(text(binding.get(), R.id.tv_binding_fizzo_result).equals("附近没有发现设备"));
    }

    /** J40: the ring follows the rate; a session in and over the range, stopped, saved and uploaded. */
    @Test
    public void sessionWithLiveHeartRate() {
        StubServer.User user = loginNewUser();
        bound();
        // The first rate, 60, is set before the screen opens, so the first reading shown after two
        // seconds is 60.
        Fw.HR_LIST = Collections.singletonList(60);
        OpenHealthRoadActivity road = (OpenHealthRoadActivity) fromHub();
        int in = inRange(road);
        // The plan's upper bound is 80 percent of 220 minus the age; at age 35 that is round(185 ×
        // 0.8) = 148.
        int max = Integer.parseInt(text(road, R.id.swipe_1_xinlv_range).split("~")[1]);
        assertEquals(Math.round((220 - age()) * 0.8), max);
        assertEquals("每周150分钟中等强度有氧运动", text(road, R.id.swipe_1_time_range));
        assertEquals("3", text(road, R.id.tv_swipe_2_tiems));

        idle(2);
        assertEquals("60", text(road, R.id.tv_open_healt_road_rate));
        assertEquals(R.drawable.ring_1, ring(road));
        // With max 148, over is 153 and gives ring_3; max × 110 / 100 is 16280 / 100 = 162 in
        // integer division and gives ring_4 together with the alarm sound.
        int over = max + 5;
        heartRate(over);
        assertEquals(R.drawable.ring_3, ring(road));
        heartRate(max * 110 / 100);
        assertEquals(R.drawable.ring_4, ring(road));
        // The alarm's SoundPool is read by reflection and its sound is marked loaded, so that the
        // play made at that rate is recorded by the shadow.
        SoundPool sounds = ReflectionHelpers.getField(AlarmUtil.getInstance(road), "mSoundPool");
        shadowOf(sounds).notifyResourceLoaded(R.raw.alarm, true);
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.alarm));
        heartRate(in);
        assertEquals(R.drawable.ring_2, ring(road));

        // About 150 s in the range, then 60 s over it; a second start meanwhile is ignored.
        road.findViewById(R.id.tv_aerobicexercise_start).performClick();
        idle(150);
        heartRate(over);
        // Pressing the second start while the first session runs must not show the other session's
        // panel.
        road.findViewById(R.id.tv_resistanceforce_start).performClick();
        assertFalse(road.findViewById(R.id.ll_resistanceforce_sport).isShown());
        // 150 s in the range plus 2 s for the rate change plus 58 s makes about 210 s, so the
        // clock must read three minutes and some seconds.
        idle(58);
        assertTrue(text(road, R.id.tv_aerobicexercise_time).startsWith("00 : 03 : "));
        road.findViewById(R.id.iv_aerobicexercise_stop).performClick();
        // Back closes the popup; the next tap on stop shows it again.
        PopupWindow closed = shadowOf(MyApplication.getAppInstance()).getLatestPopupWindow();
        // The main looper is idled before the back key so that the popup is fully shown when the
        // key events arrive on its root view.
        shadowOf(Looper.getMainLooper()).idle();
        closed.getContentView().getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        closed.getContentView().getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(closed.isShowing());
        road.findViewById(R.id.iv_aerobicexercise_stop).performClick();
        assertTrue(shadowOf(MyApplication.getAppInstance()).getLatestPopupWindow().isShowing());
        View difficulty = shadowOf(MyApplication.getAppInstance()).getLatestPopupWindow().getContentView();
        // Choosing a difficulty and then pop_4 closes the session and shows the start button
        // again.
        difficulty.findViewById(R.id.imgView_3).performClick();
        difficulty.findViewById(R.id.pop_4).performClick();
        assertTrue(road.findViewById(R.id.tv_aerobicexercise_start).isShown());

        // One line a minute: the first three in the range ("0"), the last (part of a minute) over it.
        String name = user.identity + "-" + new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis()) + ".txt";
        waitFor("the upload", () -> server().files.containsKey(name));
        String[] lines = new String(server().files.get(name)).trim().split("\n");
        assertEquals(4, lines.length);
        // 210 s gives four lines: three whole minutes in the range, each ending in 0, and a last
        // partial minute at the over rate ending in 1.
        assertTrue(lines[0].startsWith(in + ",") && lines[0].endsWith(",0") && lines[2].endsWith(",0"));
        assertTrue(lines[3].startsWith(over + ",") && lines[3].endsWith(",1"));
        // The week's aerobic value is now the effective minutes, rounded up: 3 of 150.
        waitFor("the plan reloaded", () -> ((ProgressBar) road.findViewById(R.id.pgb_aerobic)).getProgress() == 2);
    }

    /** The alarm sets the volume keys of the screen that sounds it, not of one gone before. */
    @Test
    public void alarmUsesTheScreenThatSoundsIt() {
        // An instance is first made for a screen that is then finished, so the test shows that a
        // later getInstance call with a new screen uses that screen.
        Activity gone = Robolectric.buildActivity(Activity.class).setup().get();
        AlarmUtil.getInstance(gone);
        gone.finish();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        AlarmUtil alarm = AlarmUtil.getInstance(screen);
        // isOpen is cleared before soundPlay so the call takes the path that sets the volume
        // stream on the screen.
        alarm.isOpen = false;
        alarm.soundPlay();
        assertEquals(AudioManager.STREAM_MUSIC, screen.getVolumeControlStream());
        // Three simulated seconds let tasks posted by soundPlay run while the screen still exists.
        idle(3);
    }

    /** J40/J41 before the week plan has come, and screens left early: nothing fails and nothing keeps running. */
    @Test
    public void beforeThePlanAndLeftEarly() {
        StubServer.User user = loginNewUser();
        bound();
        // With the user's entry removed from the stub server the week plan cannot arrive, and
        // tapping the week plan must show no popup.
        server().users.remove(user.identity);
        ActivityController<OpenHealthRoadActivity> road = Robolectric.buildActivity(OpenHealthRoadActivity.class).setup();
        road.get().findViewById(R.id.tv_plans_week).performClick();
        assertNull(shadowOf(MyApplication.getAppInstance()).getLatestPopupWindow());
        // A session is started and stopped without a plan; pop_4 must still end it and bring back
        // the start button.
        road.get().findViewById(R.id.tv_aerobicexercise_start).performClick();
        idle(2);
        road.get().findViewById(R.id.iv_aerobicexercise_stop).performClick();
        shadowOf(MyApplication.getAppInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_4).performClick();
        assertTrue(road.get().findViewById(R.id.tv_aerobicexercise_start).isShown());
        // The entry is restored before the second start so this session runs with a plan
        // available.
        server().users.put(user.identity, user);
        road.get().findViewById(R.id.tv_aerobicexercise_start).performClick();
        idle(2);
        road.pause().stop().destroy();
        // The clock text is taken after destroy and must be unchanged two seconds later, so the
        // session timer stopped with the screen.
        String shown = text(road.get(), R.id.tv_aerobicexercise_time);
        idle(2);
        assertEquals(shown, text(road.get(), R.id.tv_aerobicexercise_time));

        // The analysis screen is built and destroyed at once; after a second the latest popup must
        // still be the one before, so nothing it had scheduled shows a popup.
        PopupWindow last = shadowOf(MyApplication.getAppInstance()).getLatestPopupWindow();
        Robolectric.buildActivity(SportAnalysisActivity.class).setup().pause().stop().destroy();
        idle(1);
        assertEquals(last, shadowOf(MyApplication.getAppInstance()).getLatestPopupWindow());
    }

    /** J41: the day's analysis from the session's file, the zones from the server, a day kept on the server, the detail. */
    @Test
    public void dayAnalysisAndDetail() {
        loginNewUser();
        bound();
        OpenHealthRoadActivity road = (OpenHealthRoadActivity) fromHub();
        int in = inRange(road);
        heartRate(in);
        // A 120 s session yields two uploaded lines; session() returns today's date, which the
        // analysis screen shows as its day.
        String today = session(road, R.id.tv_aerobicexercise_start, R.id.iv_aerobicexercise_stop, 120, 2);
        road.findViewById(R.id.tv_open_healt_road_sport).performClick();
        Activity analysis = next(road);
        assertEquals(today, text(analysis, R.id.tv_sport_analysis_time));
        // The rate never changed, so maximum, minimum and average all equal in, followed by two
        // for each of the last two labels, one per line.
        assertEquals(in + "/" + in + "/" + in + "/2/2", dayLabels(analysis));
        // At in 134 and age 35 the formula gives 24 kcal for 120 s.
        assertEquals(String.valueOf(kcal(in, 120)), text(analysis, R.id.tv_sport_analysis_kll));
        int max = 220 - age();
        waitFor("the zones", () -> text(analysis, R.id.tv_6).length() > 0);
        // At age 35 the maximum is 185, so the zones read <93, 93~111 and 167~185, since
        // Math.round(92.5) is 93 and round(166.5) is 167.
        assertEquals("<" + Math.round(max * 0.5), text(analysis, R.id.tv_1));
        assertEquals(Math.round(max * 0.5) + "~" + Math.round(max * 0.6), text(analysis, R.id.tv_2));
        assertEquals(Math.round(max * 0.9) + "~" + max, text(analysis, R.id.tv_6));
        idle(1);
        // A second later a reminder popup appears; its yes button closes it before the day is
        // changed.
        View remind = shadowOf(MyApplication.getAppInstance()).getLatestPopupWindow().getContentView();
        assertTrue(text(remind, R.id.tv_info).startsWith("本周目标还未完成"));
        remind.findViewById(R.id.yes).performClick();

        // The day before has nothing; today comes back from the server once the phone's copy is gone.
        assertTrue(new File(FileUtiles.getTXTpath(today + ".txt")).delete());
        analysis.findViewById(R.id.ll_sport_analysis_left).performClick();
        waitFor("the empty day", () -> "没有单天运动记录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0/0/0/0/0", dayLabels(analysis));
        // The right arrow from the empty previous day returns to today; a second right tap stays
        // on today.
        analysis.findViewById(R.id.ll_sport_analysis_right).performClick();
        assertEquals(today, text(analysis, R.id.tv_sport_analysis_time));
        waitFor("the day from the server", () -> dayLabels(analysis).equals(in + "/" + in + "/" + in + "/2/2"));
        analysis.findViewById(R.id.ll_sport_analysis_right).performClick();
        assertEquals(today, text(analysis, R.id.tv_sport_analysis_time));

        analysis.findViewById(R.id.iv_sport_analysis_more).performClick();
        Activity detail = next(analysis);
        // The detail histogram's data array is read by reflection: 360 slots, each empty or at the
        // single rate used, with at least one filled.
        int[] slots = ReflectionHelpers.getField(detail.findViewById(R.id.histogramView1), "data");
        assertEquals(360, slots.length);
        int shown = 0;
        for (int slot : slots) {
            assertTrue(slot == 0 || slot == in);
            shown += slot == 0 ? 0 : 1;
        }
        assertTrue(shown > 0);
    }

    /** J42: totals of day, week, month and year summed by the server from the uploaded sessions. */
    @Test
    public void sportHistoryTotals() {
        loginNewUser();
        bound();
        OpenHealthRoadActivity road = (OpenHealthRoadActivity) fromHub();
        int in = inRange(road);
        heartRate(in);
        // Two sessions of 120 s and 60 s, each waited on until the day's file has 2 and then 3
        // lines.
        session(road, R.id.tv_aerobicexercise_start, R.id.iv_aerobicexercise_stop, 120, 2);
        session(road, R.id.tv_resistanceforce_start, R.id.iv_resistanceforce_stop, 60, 3);
        road.findViewById(R.id.tv_open_healt_road_sport).performClick();
        Activity analysis = next(road);
        analysis.findViewById(R.id.tvRightAction).performClick();
        Activity history = next(analysis);
        idle(1);
        waitFor("the day's totals", () -> text(history, R.id.tv_sport_times).equals("2"));
        // The shown times are parsed back to seconds, since the real lengths run a little past the
        // idled seconds.
        int aerobic = seconds(text(history, R.id.tv_aerobic_time));
        int anti = seconds(text(history, R.id.tv_anti_time));
        assertTrue(aerobic > 110 && anti > 50);
        int kcal = kcal(in, aerobic);
        // Minutes are rounded up: aerobic 118 s and anti 58 s give (118 + 58 + 59) / 60 = 3 total
        // minutes and (118 + 59) / 60 = 2 effective minutes, with kcal shown with .0.
        String totals = ((aerobic + anti + 59) / 60) + "/2/" + (kcal + kcal(in, anti)) + ".0/" + (aerobic + 59) / 60;
        assertEquals(totals, totals(history));
        assertEquals("1/" + kcal, text(history, R.id.tv_aerobic_times) + "/" + text(history, R.id.tv_aerobic_kll));
        // Only two session types ran, so the third type's row stays hidden.
        assertEquals(View.GONE, history.findViewById(R.id.ll_sport_type_3).getVisibility());

        // Week and month tabs have a picker and so wait for two replies; the total tab has none.
        tab(history, R.id.tv_sport_week, "weekResponse", true);
        assertEquals(totals, totals(history));
        tab(history, R.id.tv_sport_month, "monthResponse", true);
        assertEquals(totals, totals(history));
        tab(history, R.id.tv_sport_total, "totalResponse", false);
        assertEquals(totals, totals(history));
        assertEquals("总计", text(history, R.id.tv_logtime));

        // Tabs switched before a picker's choice or a reply has come: each stays with its tab.
        Activity quick = Robolectric.buildActivity(SportHistoryActivity.class).setup().get();
        quick.findViewById(R.id.tv_sport_week).performClick();
        idle(1);
        quick.findViewById(R.id.tv_sport_day).performClick();
        AutoLocateHorizontalView.OnSelectedPositionChangedListener days = ReflectionHelpers.getField(quick.findViewById(R.id.horizontalview_1), "listener");
        // The day picker's listener is called directly with the last position of the activity's
        // dayList.
        days.selectedPositionChanged(((List<?>) ReflectionHelpers.getField(quick, "dayList")).size() - 1);
        quick.findViewById(R.id.tv_sport_week).performClick();
        idle(1);
        quick.findViewById(R.id.tv_sport_month).performClick();
        quick.findViewById(R.id.tv_sport_total).performClick();
        // Both reply fields must be set before the totals are compared with those of the first
        // screen.
        waitFor("both replies", () -> ReflectionHelpers.getField(quick, "monthResponse") != null && ReflectionHelpers.getField(quick, "totalResponse") != null);
        assertEquals(totals, totals(quick));
    }

    /** The test user's age: born on 1 January 1990. */
    private static int age() {
        // The year difference alone is used, which is the age only for a birthday on 1 January.
        return java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 1990;
    }

    /** The plan's range is on the screen; a rate in its middle. */
    private static int inRange(Activity road) {
        // The range text holds no "~" until the plan arrives; e.g. "120~148" gives (120 + 148) / 2
        // = 134.
        waitFor("the week plan", () -> text(road, R.id.swipe_1_xinlv_range).contains("~"));
        String[] range = text(road, R.id.swipe_1_xinlv_range).split("~");
        return (Integer.parseInt(range[0]) + Integer.parseInt(range[1])) / 2;
    }

    /** A session of about that long, ended at the default difficulty; waits for its upload. */
    private static String session(Activity road, int start, int stop, int seconds, int lines) {
        road.findViewById(start).performClick();
        idle(seconds);
        road.findViewById(stop).performClick();
        // pop_4 ends the session without a difficulty choice.
        shadowOf(MyApplication.getAppInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_4).performClick();
        String day = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
        String name = MyApplication.getAppInstance().getUserIdent() + "-" + day + ".txt";
        // The wait needs the file and the given number of lines, since the file already exists
        // after an earlier session the same day.
        waitFor("the upload", () -> server().files.containsKey(name) && new String(server().files.get(name)).trim().split("\n").length == lines);
        return day;
    }

    /** The kcal of the test user (male, 70 kg) at that rate for that long. */
    private static int kcal(int rate, int seconds) {
        // Rate, weight 70 and age give kilocalories per minute after division by 4.184, times 60
        // for an hour, times the fraction of an hour; at 134, age 35 and 120 s: 50.4192 / 4.184 ×
        // 60 × 0.0333 = 24.1, cast down to 24.
        return (int) ((-55.0969 + 0.6309 * rate + 0.1988 * 70 + 0.2017 * age()) / 4.184 * 60 * (seconds / 3600.0));
    }

    /**
     * Joins maximum, minimum and average rate and the last two day labels with "/", the form the
     * assertions compare.
     */
    private static String dayLabels(Activity analysis) {
        return text(analysis, R.id.tv_sport_analysis_maxxinlv) + "/" + text(analysis, R.id.tv_sport_analysis_minxinlv) + "/"
                + text(analysis, R.id.tv_sport_analysis_averagexinlv) + "/" + text(analysis, R.id.tv_sport_analysis_annealtimes) + "/"
                + text(analysis, R.id.tv_sport_analysis_effectivetimes);
    }

    /**
     * Joins total time, session count, kcal and effective minutes with "/".
     */
    private static String totals(Activity history) {
        return text(history, R.id.tv_sport_time) + "/" + text(history, R.id.tv_sport_times) + "/"
                + text(history, R.id.tv_sport_kll) + "/" + text(history, R.id.tv_sport_effective);
    }

    /** "00 : 01 : 58" in seconds. */
    private static int seconds(String time) {
        // Spaces are removed before splitting, so "00 : 01 : 58" becomes 0, 1 and 58 and gives
        // 118.
        String[] parts = time.replace(" ", "").split(":");
        return Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Integer.parseInt(parts[2]);
    }

    /** Shows a tab and waits for its reply; with a picker, for the picker's too. */
    private static void tab(Activity history, int id, String reply, boolean picker) {
        history.findViewById(id).performClick();
        waitFor("the tab's range", () -> ReflectionHelpers.getField(history, reply) != null);
        // A picker sends a second request that replaces the reply field, so the wait compares
        // references until a different object is stored.
        if (picker) {
            Object first = ReflectionHelpers.getField(history, reply);
            idle(1);
            waitFor("the picker's range", () -> ReflectionHelpers.getField(history, reply) != first);
        }
    }

    /** The band as binding leaves it. */
    private static void bound() {
        SharedPreferenceUtil.savePreference(MyApplication.getAppInstance(), "fizzo", "fizzoname", "FIZZO-0001");
        SharedPreferenceUtil.savePreference(MyApplication.getAppInstance(), "fizzo", "fizzoaddress", BAND);
    }

    /** The hub's 我的 row 开启健康之路, and the screen it opens. */
    private Activity fromHub() {
        // The hub is rebuilt each time and paused after the clicks, as if covered by the screen it
        // started, which next() then builds.
        hub = Robolectric.buildActivity(HomeActivity.class).setup();
        hub.get().findViewById(R.id.home_tabMine).performClick();
        hub.get().findViewById(R.id.mine_open_health_road).performClick();
        hub.pause();
        return next(hub.get());
    }

    /**
     * Builds the activity named by the intent that from last started, through create, start and
     * resume, then runs tasks already due without advancing the clock; from must have started
     * something, or the intent is null.
     */
    private static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            idle(0);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static BluetoothDevice device(String address, String name) {
        // A shadow device with the given address gets its name through its shadow.
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        return device;
    }

    /** The band sends this rate from now on; two seconds pass. */
    private static void heartRate(int rate) {
        // The new list replaces the earlier one, and two seconds pass so the screen reads the rate
        // before assertions follow.
        Fw.HR_LIST = Collections.singletonList(rate);
        idle(2);
    }

    private static int ring(Activity road) {
        // Returns the resource id the ring's background was made from, so tests compare it with
        // ring_1 to ring_4.
        return shadowOf(road.findViewById(R.id.ll_yuanhuang).getBackground()).getCreatedFromResId();
    }

    private static void idle(int seconds) {
        // Advances the main looper's clock and runs the tasks that fall due, so zero seconds runs
        // only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String text(Activity activity, int id) {
        // The view must be a TextView; the text is copied to a String so assertions can use
        // equals.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
