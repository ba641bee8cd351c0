package com.tc.sport;

import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.tc.sport.modle.UserInfoBean;
import com.tc.sport.server.StubServer;

import org.junit.Assert;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: Robolectric with the manifest's MyApplication, and the replacement
 * server of stubs/server running in-process at the address R.string.server_url names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static StubServer server;

    protected static synchronized StubServer server() {
        if (server == null) {
            try {
                server = StubServer.start(StubServer.DEFAULT_PORT);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    protected AppTest() {
        server();
    }

    /** Runs the main looper (and waits for the network) until the condition holds, or fails. */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    Assert.fail("timed out waiting for " + what);
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A user known to the server, logged in on the app as a saved phone login leaves it, with its profile. */
    protected static StubServer.User loginNewUser() {
        StubServer.User user = server().newUser();
        user.phone = "139" + String.format("%08d", Integer.parseInt(user.identity.substring(1)));
        user.password = "secret1";
        user.info.put("user_identity", user.identity);
        user.info.put("phone", user.phone);
        user.info.put("nick_name", "测试用户");
        user.info.put("birth", "1990-01-01");
        user.info.put("sex", "1");
        user.info.put("height", "175");
        user.info.put("weight", "70");
        user.info.put("is_perfect", "1");
        MyApplication.getAppInstance().setUserIdent(user.identity);
        MyApplication.getAppInstance().setUserInfoBean(StubServer.JSON.convertValue(user.info, UserInfoBean.class));
        return user;
    }

    /** Binds row 0 (with a picture) until it shows, then rebinds that view to row 1 (without). */
    protected static View recycle(BaseAdapter adapter, ListView parent, int image, int placeholder) {
        View row = adapter.getView(0, null, parent);
        ImageView view = row.findViewById(image);
        waitFor("the picture", () -> shown(view) == -1);
        adapter.getView(1, row, parent);
        waitFor("the placeholder", () -> shown(view) == placeholder);
        return row;
    }

    /** The resource the image view shows, -1 for a loaded picture, 0 for none. */
    private static int shown(ImageView view) {
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
