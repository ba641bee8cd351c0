package cn.fizzo.watch;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.fizzo.watch.entity.HrEntity;
import cn.fizzo.watch.observer.ConnectListener;
import cn.fizzo.watch.observer.NotifyActiveListener;
import cn.fizzo.watch.observer.NotifyHrListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the heart-rate band SDK (cn.fizzo.watch), which no registry serves: a plain
 * simulated band with the members the app calls. Callbacks come on the main thread. Once
 * addNewConnect gets an address the band reports the connected-and-verified state (4) and sends
 * one heart rate a second, in turn from HR_LIST; vibrate() is answered by the band's short key
 * press (notifyActive), as the user does when the band vibrates.
 */
public class Fw {

    private static final int STATE_VERIFIED = 4;

    /** The heart rates the band sends, one a second, over and over (system property fizzo.hr: "90,120,150"). */
    public static List<Integer> HR_LIST = parse(System.getProperty("fizzo.hr", "72,95,118,126,132,128,121,110"));

    private static Fw manager;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ConnectListener> connectListeners = new ArrayList<>();
    private final List<NotifyHrListener> hrListeners = new ArrayList<>();
    private final List<NotifyActiveListener> activeListeners = new ArrayList<>();
    private String address;
    private int next;

    private final Runnable hrTick = new Runnable() {
        @Override
        public void run() {
            if (!HR_LIST.isEmpty()) {
                HrEntity entity = new HrEntity(HR_LIST.get(next++ % HR_LIST.size()));
                for (NotifyHrListener listener : new ArrayList<>(hrListeners)) {
                    listener.notifyHr(entity);
                }
            }
            handler.postDelayed(this, 1000);
        }
    };

    public static synchronized Fw getManager() {
        if (manager == null) {
            manager = new Fw();
        }
        return manager;
    }

    /** Starts afresh: no band connected, no listeners. */
    public void init(Context context) {
        handler.removeCallbacksAndMessages(null);
        connectListeners.clear();
        hrListeners.clear();
        activeListeners.clear();
        address = null;
        next = 0;
    }

    public void setDebug(boolean debug) {
    }

    public void addNewConnect(String mac) {
        if (!BluetoothAdapter.checkBluetoothAddress(mac) || mac.equals(address)) {
            return;
        }
        address = mac;
        handler.removeCallbacks(hrTick);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (ConnectListener listener : new ArrayList<>(connectListeners)) {
                    listener.connectStateChange(STATE_VERIFIED);
                }
            }
        });
        handler.postDelayed(hrTick, 1000);
    }

    public void vibrate() {
        if (address == null) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (NotifyActiveListener listener : new ArrayList<>(activeListeners)) {
                    listener.notifyActive();
                }
            }
        }, 500);
    }

    public void registerConnectListener(ConnectListener listener) {
        connectListeners.add(listener);
    }

    public void unRegisterConnectListener(ConnectListener listener) {
        connectListeners.remove(listener);
    }

    public void registerNotifyHrListener(NotifyHrListener listener) {
        hrListeners.add(listener);
    }

    public void unRegisterNotifyHrListener(NotifyHrListener listener) {
        hrListeners.remove(listener);
    }

    public void registerNotifyActiveListener(NotifyActiveListener listener) {
        activeListeners.add(listener);
    }

    public void unRegisterNotifyActiveListener(NotifyActiveListener listener) {
        activeListeners.remove(listener);
    }

    private static List<Integer> parse(String list) {
        List<Integer> rates = new ArrayList<>();
        for (String rate : Arrays.asList(list.split(","))) {
            if (!rate.trim().isEmpty()) {
                rates.add(Integer.parseInt(rate.trim()));
            }
        }
        return rates;
    }
}
