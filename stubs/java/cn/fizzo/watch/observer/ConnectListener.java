package cn.fizzo.watch.observer;

/**
 * Stand-in for the band SDK's connection listener (see cn.fizzo.watch.Fw); state 4 is connected
 * and verified.
 */
public interface ConnectListener {

    void connectStateChange(int state);
}
