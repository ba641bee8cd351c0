/*
 * Finds and binds a FIZZO band over Bluetooth LE. processLogic starts an LE scan whose callback
 * collects devices into mScanList, plus two handler timers: a 1 s poll that looks for a name
 * starting with "FIZZO", and a 30 s timeout that shows a "no device" state. On a match,
 * dealWithFizzo cancels both timers and asks the Fw manager to connect. Fw then calls back:
 * connectStateChange vibrates band and phone on status 4, and notifyActive saves the device's name
 * and address and closes the screen. mScanList and fizzoIndex are shared by the scan callback, the
 * handler and these callbacks.
 */
package com.tc.sport.ui.activity.user;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.fizzo.watch.Fw;
import cn.fizzo.watch.array.GattUUIDs;
import cn.fizzo.watch.entity.HrEntity;
import cn.fizzo.watch.observer.ConnectListener;
import cn.fizzo.watch.observer.NotifyActiveListener;
import cn.fizzo.watch.observer.NotifyHrListener;

import com.tc.sport.MyApplication;
import com.tc.sport.R;
import com.tc.sport.common.util.SharedPreferenceUtil;
import com.tc.sport.modle.BtScanAE;
import com.tc.sport.ui.base.BaseActivity;
import com.tc.sport.util.VibratorUtil;

import java.util.ArrayList;
import java.util.UUID;

public class BindingFizzoActivity extends BaseActivity implements View.OnClickListener, ConnectListener, NotifyHrListener, NotifyActiveListener {

    //蓝牙UUID，心率手环
    private static final UUID[] SCAN_UUID = new UUID[]{GattUUIDs.UUID_HEART_RATE_SERVICE};
    /**
     * Delays in milliseconds: 2 s before offering to turn Bluetooth on, 1 s between list checks,
     * 30 s before the scan gives up.
     */
    private static final int INTERVAL_BLUETOOTH = 1000 * 2;
    private static final int INTERVAL_REFRESH_LIST = 1000;
    private static final int INTERVAL_AUTO_STOP_SCAN = 1000 * 30;
    /**
     * The three message codes for mHandler must stay distinct, because stopScan and the timeout
     * cancel messages by code with removeMessages.
     */
    private static final int MSG_REFRESH_LIST = 1;
    private static final int MSG_AUTO_STOP_SCAN = 2;
    private static final int MSG_BLUETOOTH_OPEN = 3;

    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Holds one entry per device address, filled by mLeScanCallback and read by the handler poll,
     * dealWithFizzo and notifyActive; the scan timeout clears it.
     */
    public ArrayList<BtScanAE> mScanList = new ArrayList<>();

    TextView tv_binding_fizzo, tv_binding_fizzo_result, tv_binding_fizzo_prompt;
    ImageView iv_binding_fizzo;
    LinearLayout ll_binding_fizzo;
    String type;
    PopupWindow mPopupWindow;
    /**
     * The handler is created with the activity, so its delayed messages run on the UI thread and
     * can update the views directly.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH_LIST:
                    // Polls once a second until a device named "FIZZO…" has been seen. getFizzo()
                    // sets the field fizzoIndex as a side effect, so it must run before
                    // dealWithFizzo(). On an empty list it is skipped by short-circuit.
                    if (mScanList.size() == 0 || !getFizzo()) {
                        mHandler.sendEmptyMessageDelayed(MSG_REFRESH_LIST, INTERVAL_REFRESH_LIST);
                    } else {
                        dealWithFizzo();
                    }
                    break;
                case MSG_AUTO_STOP_SCAN:
                    //扫描超时，停止刷新
                    mScanList.clear();
                    tv_binding_fizzo.setVisibility(View.VISIBLE);
                    tv_binding_fizzo.setText("重新扫描");
                    tv_binding_fizzo_result.setText("附近没有发现设备");
                    tv_binding_fizzo_prompt.setText("请确认手环电量充足并处于打开状态");
                    iv_binding_fizzo.setImageResource(R.drawable.icon_no_equipment);
                    tv_binding_fizzo.setOnClickListener(BindingFizzoActivity.this);

                    // The polling and the LE scan stop; 重新扫描 starts both again.
                    mHandler.removeMessages(MSG_REFRESH_LIST);
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    break;
                case MSG_BLUETOOTH_OPEN:
                    // The fresh View only serves as the anchor argument for showAtLocation.
                    showPopupWindow(new View(BindingFizzoActivity.this));
                    break;

            }
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_binding_fizzo;
    }

    @Override
    protected void initUIComponent() {
        tv_binding_fizzo = (TextView) findViewById(R.id.tv_binding_fizzo);
        tv_binding_fizzo_result = (TextView) findViewById(R.id.tv_binding_fizzo_result);
        tv_binding_fizzo_prompt = (TextView) findViewById(R.id.tv_binding_fizzo_prompt);
        iv_binding_fizzo = (ImageView) findViewById(R.id.iv_binding_fizzo);
        ll_binding_fizzo = (LinearLayout) findViewById(R.id.ll_binding_fizzo);

        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();

        // LE scans return no results on Android 6+ without location permission. The scan below
        // starts without waiting for the answer and starts again once it is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Request code 200 is matched in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 200);
        }
    }

    /**
     * The scan and both timers start even if Bluetooth is off; in that case the enable popup
     * appears 2 s later, and onActivityResult starts the scan again once Bluetooth is on.
     */
    @Override
    protected void processLogic() {
        mBluetoothAdapter.startLeScan(mLeScanCallback);
        mHandler.sendEmptyMessageDelayed(MSG_REFRESH_LIST, INTERVAL_REFRESH_LIST);
        mHandler.sendEmptyMessageDelayed(MSG_AUTO_STOP_SCAN, INTERVAL_AUTO_STOP_SCAN);
        //蓝牙是否开启
        if (!mBluetoothAdapter.isEnabled()) {
            //蓝牙没有打开向导用户开启
            mHandler.sendEmptyMessageDelayed(MSG_BLUETOOTH_OPEN, INTERVAL_BLUETOOTH);
        }
    }

    @Override
    protected void setListener() {
        // The button starts with no click action; the timeout or a match gives it one, so it
        // cannot restart a scan that is still running.
        tv_binding_fizzo.setOnClickListener(null);
        ll_binding_fizzo.setOnClickListener(this);
        // These three registrations are undone in onDestroy.
        Fw.getManager().registerConnectListener(this);
        Fw.getManager().registerNotifyHrListener(this);
        Fw.getManager().registerNotifyActiveListener(this);
    }

    @Override
    protected void getExtraParams() {
        type = getIntent().getStringExtra("type");
    }

    /**
     * Cancels both timers so the 30 s timeout cannot overwrite the vibration prompt. The connect
     * call relies on fizzoIndex having just been set by getFizzo().
     */
    private void dealWithFizzo() {
        stopScan();
        tv_binding_fizzo.setVisibility(View.VISIBLE);
        tv_binding_fizzo.setText("手机没有震动");
        tv_binding_fizzo_result.setText("震动后请按电源键");
        tv_binding_fizzo_prompt.setText("当手环震动时，请短按电源键绑定");
        iv_binding_fizzo.setImageResource(R.drawable.icon_shakingg);
        tv_binding_fizzo.setOnClickListener(this);
        // Only the address is passed; Fw reports progress through connectStateChange and
        // notifyActive.
        Fw.getManager().addNewConnect(mScanList.get(fizzoIndex).device.getAddress());
    }

    /**
     * Removes the pending handler messages and stops the LE scan.
     */
    private void stopScan() {
        mHandler.removeMessages(MSG_REFRESH_LIST);
        mHandler.removeMessages(MSG_AUTO_STOP_SCAN);
        mBluetoothAdapter.stopLeScan(mLeScanCallback);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // This one view serves two states, "重新扫描" after a timeout and "手机没有震动" after a connect
            // attempt, and both restart scanning the same way. In the second case mScanList still
            // holds the band, so the poll one second later finds it again and calls addNewConnect
            // once more.
            case R.id.tv_binding_fizzo:
                //没有震动后继续扫描
                tv_binding_fizzo.setVisibility(View.INVISIBLE);
                tv_binding_fizzo_result.setText("手环靠近手机");
                tv_binding_fizzo_prompt.setText("请确保手环打开，距离手机1米之内");
                iv_binding_fizzo.setImageResource(R.drawable.fizzo_icon_2);
                tv_binding_fizzo.setOnClickListener(null);
                mBluetoothAdapter.startLeScan(mLeScanCallback);
                mHandler.sendEmptyMessageDelayed(MSG_REFRESH_LIST, INTERVAL_REFRESH_LIST);
                mHandler.sendEmptyMessageDelayed(MSG_AUTO_STOP_SCAN, INTERVAL_AUTO_STOP_SCAN);
                break;
            case R.id.ll_binding_fizzo:
                finish();
                break;
            // The no and yes buttons belong to the pop_open_bluetooth popup; showPopupWindow sets
            // this activity as their listener.
            case R.id.no:
                mPopupWindow.dismiss();
                finish();
                break;
            case R.id.yes:
                mPopupWindow.dismiss();
                intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // RESULT_FIRST_USER is used as the request code and is matched in
                // onActivityResult.
                startActivityForResult(intent, RESULT_FIRST_USER);
                break;

        }
    }

    @Override
    public void notifyActive() {
        showToast("绑定成功");
        // Assumes fizzoIndex still indexes the connected device. A timeout after connecting would have
        // cleared the list.
        BtScanAE ae = mScanList.get(fizzoIndex);
        // Both values go into the "fizzo" preference file under the keys fizzoname and
        // fizzoaddress.
        SharedPreferenceUtil.savePreference(this, "fizzo", "fizzoname", ae.device.getName());
        SharedPreferenceUtil.savePreference(this, "fizzo", "fizzoaddress", ae.device.getAddress());
        MyApplication.getAppInstance().setIsUpBt(true);
        finish();
    }

    @Override
    public void notifyHr(HrEntity hrEntity) {

    }

    @Override
    public void connectStateChange(int status) {
        // Only status 4 is handled; every other status is ignored. The band and the phone both
        // vibrate for the 1000 ms cue that dealWithFizzo told the user to wait for.
        switch (status) {
            // 连接已验证
            case 4:
                Fw.getManager().vibrate();
                VibratorUtil.Vibrate(this, 1000L);
                break;
        }
    }

    /**
     * Deduplicates by MAC address and keeps the latest RSSI. For example, two reports from the
     * same address at -70 and then -60 leave one entry with rssi -60, and a new address is
     * appended, so list order is the order of first sighting.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            boolean existFlag = false;
            for (BtScanAE le : mScanList) {
                if (le.device.getAddress().equals(device.getAddress())) {
                    le.rssi = rssi;
                    existFlag = true;
                    break;
                }
            }

            if (!existFlag) {
                BtScanAE leBleScan = new BtScanAE(device, rssi);
                mScanList.add(leBleScan);
            }

        }
    };
    /**
     * Stays -1 until getFizzo finds a match; nothing in this class sets it back.
     */
    int fizzoIndex = -1;

    /**
     * Returns the first match in list order and records its position. Devices with a null name are
     * skipped. For example, with entries [null, "Mi Band", "FIZZO-01"] the result is true and
     * fizzoIndex becomes 2.
     */
    public boolean getFizzo() {
        boolean found = false;
        int i;
        for (i = 0; i < mScanList.size(); i++) {
            String name = mScanList.get(i).device.getName();
            if (name != null && name.startsWith("FIZZO")) {
                found = true;
                fizzoIndex = i;
                break;
            }
        }
        return found;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending message, so no timer can touch the views after the
        // activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        mBluetoothAdapter.stopLeScan(mLeScanCallback);
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        Fw.getManager().unRegisterConnectListener(this);
        Fw.getManager().unRegisterNotifyHrListener(this);
        Fw.getManager().unRegisterNotifyActiveListener(this);
    }

    private void showPopupWindow(View view) {
        // An existing popup is only dismissed, never rebuilt. mPopupWindow is never set back to
        // null, so a second call just closes the first popup.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            return;
        } else {
            LayoutInflater inflater = LayoutInflater.from(this);
            View contentView = inflater.inflate(R.layout.pop_open_bluetooth, null);

            int width = ViewGroup.LayoutParams.MATCH_PARENT;

            int height = ViewGroup.LayoutParams.MATCH_PARENT;

            mPopupWindow = new PopupWindow(contentView, width, height);

            // The popup takes no focus; the 0xb0000000 background and FLAG_DIM_BEHIND darken the
            // screen behind its full-screen content.
            mPopupWindow.setFocusable(false);

            ColorDrawable dw = new ColorDrawable(0xb0000000);
            mPopupWindow.setBackgroundDrawable(dw);


            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            contentView.findViewById(R.id.no).setOnClickListener(this);
            contentView.findViewById(R.id.yes).setOnClickListener(this);

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT_FIRST_USER) {
            // Declining closes the binding screen.
            if (resultCode == RESULT_OK) {
                showToast("蓝牙已经开启");
                // The scan started while Bluetooth was off failed; it starts now.
                mBluetoothAdapter.startLeScan(mLeScanCallback);
            } else if (resultCode == RESULT_CANCELED) {
                showToast("不允许蓝牙开启");
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The scan started before the grant delivers nothing, so it starts over.
        if (requestCode == 200 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        }
    }

}
