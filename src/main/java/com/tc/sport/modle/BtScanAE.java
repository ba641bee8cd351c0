/*
 * Pairs a Bluetooth device with the signal strength it was seen at, and makes the pair Parcelable
 * so it can be passed between Android components in a Bundle or Intent.
 */
package com.tc.sport.modle;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

public class BtScanAE  implements Parcelable {
    public BluetoothDevice device;
    public int rssi;

    public BtScanAE(BluetoothDevice device, int rssi) {
        this.device = device;
        this.rssi = rssi;
    }

    /**
     * Reads fields in the same order writeToParcel writes them, device first and then rssi;
     * changing one order without the other corrupts the read.
     */
    protected BtScanAE(Parcel in) {
        device = in.readParcelable(BluetoothDevice.class.getClassLoader());
        rssi = in.readInt();
    }

    public static final Creator<BtScanAE> CREATOR = new Creator<BtScanAE>() {
        @Override
        public BtScanAE createFromParcel(Parcel in) {
            return new BtScanAE(in);
        }

        @Override
        public BtScanAE[] newArray(int size) {
            return new BtScanAE[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(device, flags);
        dest.writeInt(rssi);
    }
}
