package com.tc.sport.acct;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tc.sport.AppTest;
import com.tc.sport.api.HealthyApiService;
import com.tc.sport.common.http.RetrofitUtil;
import com.tc.sport.modle.Account;
import com.tc.sport.server.StubServer;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the account tests: screens started the way the app starts them, and what the
 * replacement server "sent".
 */
abstract class AcctTest extends AppTest {

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Builds and shows the screen for the intent, as the system would. */
    protected static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> screen) {
        return launch(screen, new Intent(app(), screen));
    }

    /** Waits until the app starts the screen, then shows it. */
    protected static <T extends Activity> T follow(Class<T> screen) {
        return launch(screen, started(screen));
    }

    /** Waits until the app starts the screen and returns the intent it used. */
    protected static Intent started(final Class<?> screen) {
        final AtomicReference<Intent> found = new AtomicReference<>();
        waitFor(screen.getSimpleName() + " started", () -> {
            Intent intent;
            while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                    found.set(intent);
                    return true;
                }
            }
            return false;
        });
        return found.get();
    }

    /** Lets the clock run, so delayed posts (the splash's, the save's) happen. */
    protected static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        Assert.assertNotNull("view " + id, view);
        Assert.assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected static void waitToast(final String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The code the server last "sent" to the phone by SMS. */
    protected static String smsCode(String phone) {
        Pattern pattern = Pattern.compile("SMS to " + phone + " .*验证码 (\\d+)");
        String code = null;
        List<String> log;
        synchronized (server().log) {
            log = new ArrayList<>(server().log);
        }
        for (String line : log) {
            Matcher m = pattern.matcher(line);
            if (m.find()) {
                code = m.group(1);
            }
        }
        Assert.assertNotNull("no code sent to " + phone, code);
        return code;
    }

    /** A phone number no user has yet. */
    protected static String freshPhone() {
        return "137" + String.format("%08d", Integer.parseInt(server().newId()));
    }

    /** The identity the server logs the QQ/WeChat/Weibo account in as, or null when unbound. */
    protected static String boundIdentity(String type, String uid) throws Exception {
        String exec = "{\"type\":\"" + type + "\",\"openId\":\"" + uid + "\"}";
        Account.Data data = RetrofitUtil.getInstance().create(HealthyApiService.class)
                .threeLoginApi("{}", exec).execute().body().getData();
        return data.getIsBindPhone() == 1 ? data.getUser_identity() : null;
    }

    /** Binds a QQ/WeChat/Weibo account to the user on the server, as a bind from the app does. */
    protected static void bindOnServer(StubServer.User user, String type, String uid) throws Exception {
        String valid = "{\"user_identity\":\"" + user.identity + "\"}";
        String exec = "{\"type\":\"" + type + "\",\"uid\":\"" + uid + "\"}";
        Assert.assertTrue(RetrofitUtil.getInstance().create(HealthyApiService.class)
                .bindThreeAccount(valid, exec).execute().body().isSuccess());
    }
}
