package cn.fizzo.watch.array;

import java.util.UUID;

/**
 * Stand-in for the band SDK's GATT UUIDs (see cn.fizzo.watch.Fw): the standard heart-rate service.
 */
public class GattUUIDs {

    public static final UUID UUID_HEART_RATE_SERVICE = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb");
}
