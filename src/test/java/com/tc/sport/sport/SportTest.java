package com.tc.sport.sport;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tc.sport.AppTest;
import com.tc.sport.MyApplication;
import com.tc.sport.R;
import com.tc.sport.common.util.SharedPreferenceUtil;
import com.tc.sport.modle.UserInfoBean;
import com.tc.sport.server.StubServer;
import com.tc.sport.ui.activity.main.HomeActivity;
import com.tc.sport.ui.activity.user.BindingFizzoActivity;
import com.tc.sport.ui.activity.user.ChooseFizzoActivity;
import com.tc.sport.ui.activity.user.OpenHealthRoadActivity;
import com.tc.sport.util.AlarmUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;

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

    private static final String BAND = "C0:FF:EE:00:00:01";

    private ActivityController<HomeActivity> hub;

    /** J39: without a band the sport screen sends to the picker; binding saves the band and reopens it. */
    @Test
    public void bindBandFromTheHub() {
        sportUser();
        shadowOf(MyApplication.getAppInstance()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT);
        Activity road = fromHub();
        assertTrue(road.isFinishing());
        Activity choose = next(road);
        assertEquals(ChooseFizzoActivity.class, choose.getClass());
        ListView list = choose.findViewById(R.id.fizzo_list_choose);
        idle(1);
        assertEquals("Fizzo", text(list.getChildAt(0), R.id.item_fizzo_choose_name));
        list.getChildAt(0).performClick();
        Activity binding = next(choose);
        assertEquals(BindingFizzoActivity.class, binding.getClass());

        BluetoothAdapter adapter = ((BluetoothManager) binding.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        BluetoothAdapter.LeScanCallback scan = shadowOf(adapter).getSingleLeScanCallback();
        scan.onLeScan(device("11:22:33:44:55:66", "Headset"), -70, new byte[0]);
        scan.onLeScan(device(BAND, "FIZZO-0001"), -60, new byte[0]);
        scan.onLeScan(device(BAND, "FIZZO-0001"), -55, new byte[0]);
        idle(1);
        assertEquals("当手环震动时，请短按电源键绑定", text(binding, R.id.tv_binding_fizzo_prompt));
        assertEquals(1000L, shadowOf((Vibrator) binding.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        idle(1);
        assertTrue(binding.isFinishing());
        assertEquals("FIZZO-0001", SharedPreferenceUtil.getPreference(binding, "fizzo", "fizzoname", ""));
        assertEquals(BAND, SharedPreferenceUtil.getPreference(binding, "fizzo", "fizzoaddress", ""));

        // Back on the hub the sport screen opens again, once.
        hub.resume();
        OpenHealthRoadActivity again = (OpenHealthRoadActivity) next(hub.get());
        assertFalse(again.isFinishing());
        hub.pause().resume();
        assertNull(shadowOf(hub.get()).getNextStartedActivity());
    }

    /** J40: a session with heart rates in and over the range, stopped, saved and uploaded. */
    @Test
    public void sessionWithLiveHeartRate() {
        StubServer.User user = sportUser();
        bound();
        Fw.HR_LIST = Collections.singletonList(60);
        OpenHealthRoadActivity road = (OpenHealthRoadActivity) fromHub();
        waitFor("the week plan", () -> text(road, R.id.swipe_1_xinlv_range).contains("~"));
        String[] range = text(road, R.id.swipe_1_xinlv_range).split("~");
        int min = Integer.parseInt(range[0]);
        int max = Integer.parseInt(range[1]);
        assertEquals(Math.round((220 - age()) * 0.8), max);
        assertEquals("每周150分钟中等强度有氧运动", text(road, R.id.swipe_1_time_range));
        assertEquals("3", text(road, R.id.tv_swipe_2_tiems));

        int in = (min + max) / 2;
        int over = max + 5;
        idle(2);
        assertEquals("60", text(road, R.id.tv_open_healt_road_rate));
        assertEquals(R.drawable.ring_1, ring(road));
        heartRate(over);
        assertEquals(R.drawable.ring_3, ring(road));
        heartRate(max * 110 / 100);
        assertEquals(R.drawable.ring_4, ring(road));
        android.media.SoundPool sounds = ReflectionHelpers.getField(AlarmUtil.getInstance(road), "mSoundPool");
        shadowOf(sounds).notifyResourceLoaded(R.raw.alarm, true);
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.alarm));
        heartRate(in);
        assertEquals(R.drawable.ring_2, ring(road));

        // 150 s in the range, then 60 s over it.
        road.findViewById(R.id.tv_aerobicexercise_start).performClick();
        idle(150);
        heartRate(over);
        idle(58);
        assertTrue(text(road, R.id.tv_aerobicexercise_time).startsWith("00 : 03 : "));
        road.findViewById(R.id.iv_aerobicexercise_stop).performClick();
        android.widget.PopupWindow popup = shadowOf(MyApplication.getAppInstance()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.imgView_3).performClick();
        popup.getContentView().findViewById(R.id.pop_4).performClick();
        assertTrue(road.findViewById(R.id.tv_aerobicexercise_start).isShown());

        String day = new java.text.SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
        waitFor("the upload", () -> server().files.containsKey(user.identity + "-" + day + ".txt"));
        String[] lines = new String(server().files.get(user.identity + "-" + day + ".txt")).trim().split("\n");
        assertEquals(4, lines.length);
        assertEquals(in + ",", lines[0].substring(0, lines[0].indexOf(',') + 1));
        assertTrue(lines[2].endsWith(",0"));
        assertEquals(over + ",", lines[3].substring(0, lines[3].indexOf(',') + 1));
        assertTrue(lines[3].endsWith(",1"));
        // The week's aerobic value is the effective minutes (151 s, rounded up): 3 of 150.
        waitFor("the plan reloaded", () -> ((ProgressBar) road.findViewById(R.id.pgb_aerobic)).getProgress() == 2);
    }

    private StubServer.User sportUser() {
        StubServer.User user = loginNewUser();
        user.info.put("birth", user.info.path("birthday").asText());
        MyApplication.getAppInstance().setUserInfoBean(StubServer.JSON.convertValue(user.info, UserInfoBean.class));
        return user;
    }

    /** The test user's age: born on 1 January 1990. */
    private static int age() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 1990;
    }

    /** The band as binding leaves it. */
    private static void bound() {
        SharedPreferenceUtil.savePreference(MyApplication.getAppInstance(), "fizzo", "fizzoname", "FIZZO-0001");
        SharedPreferenceUtil.savePreference(MyApplication.getAppInstance(), "fizzo", "fizzoaddress", BAND);
    }

    /** The hub's 我的 row 开启健康之路, and the screen it opens. */
    private Activity fromHub() {
        hub = Robolectric.buildActivity(HomeActivity.class).setup();
        hub.get().findViewById(R.id.home_tabMine).performClick();
        hub.get().findViewById(R.id.mine_open_health_road).performClick();
        hub.pause();
        return next(hub.get());
    }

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
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        return device;
    }

    /** The band sends this rate from now on; two seconds pass. */
    private static void heartRate(int rate) {
        Fw.HR_LIST = Collections.singletonList(rate);
        idle(2);
    }

    private static int ring(Activity road) {
        return shadowOf(road.findViewById(R.id.ll_yuanhuang).getBackground()).getCreatedFromResId();
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
