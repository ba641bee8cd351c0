package cn.fizzo.watch.observer;

import cn.fizzo.watch.entity.HrEntity;

/**
 * Stand-in for the band SDK's heart-rate listener (see cn.fizzo.watch.Fw).
 */
public interface NotifyHrListener {

    void notifyHr(HrEntity hrEntity);
}
