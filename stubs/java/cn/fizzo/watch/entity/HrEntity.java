package cn.fizzo.watch.entity;

/**
 * Stand-in for the band SDK's heart-rate reading (see cn.fizzo.watch.Fw).
 */
public class HrEntity {

    private final int hr;

    public HrEntity(int hr) {
        this.hr = hr;
    }

    public int getHr() {
        return hr;
    }
}
