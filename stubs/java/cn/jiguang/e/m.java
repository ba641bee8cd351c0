package cn.jiguang.e;

import android.content.Context;

/**
 * Stand-in for a JPush core SDK task (not served by any registry): the Runnable that
 * cn/jiguang/e/l.java starts on a thread. There is no push service to wake, so it does nothing.
 */
public class m implements Runnable {

    public m(long delay, Context context) {
    }

    @Override
    public void run() {
    }
}
