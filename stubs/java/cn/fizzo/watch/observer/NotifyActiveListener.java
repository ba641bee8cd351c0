package cn.fizzo.watch.observer;

/**
 * Stand-in for the band SDK's key listener (see cn.fizzo.watch.Fw): a short press of the band's key.
 */
public interface NotifyActiveListener {

    void notifyActive();
}
