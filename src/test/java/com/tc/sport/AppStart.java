/*
 * Runs the app from its splash screen inside Robolectric and prints every screen it reaches, along
 * with the texts or hints of its visible text views. The test shows SplashActivity, lets simulated
 * time pass so the splash moves on, and follows the started intent to the login screen. It then
 * fills in a new server user's phone and password, clicks login, waits until another screen is
 * started, and shows and prints that one. next builds each followed screen from its intent, and
 * print walks the screen's view tree through collect.
 */
package com.tc.sport;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tc.sport.server.StubServer;
import com.tc.sport.ui.activity.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the app in Robolectric as a new user does, from the launcher
 * SplashActivity with MyApplication from the manifest, against the replacement server, and prints
 * each screen it reaches with its visible texts: the splash, the login screen, and after a phone
 * login the hub. Not part of the test run (its name matches no test pattern).
 */
public class AppStart extends AppTest {

    @Test
    public void start() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print(splash);
        // Four simulated seconds let the splash's delayed posts run so it starts its next screen;
        // without them next would find no started intent and fail on the null.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Activity login = next(splash);
        print(login);

        // The user must exist on the replacement server with this phone, password and profile so
        // that the login the screen sends succeeds.
        StubServer.User user = server().newUser();
        user.phone = "13800000000";
        user.password = "start123";
        user.info.put("user_identity", user.identity);
        user.info.put("phone", user.phone);
        user.info.put("nick_name", "体验用户");
        user.info.put("is_perfect", "1");
        ((EditText) login.findViewById(R.id.login_phone_edit)).setText(user.phone);
        ((EditText) login.findViewById(R.id.login_pass_edit)).setText(user.password);
        login.findViewById(R.id.login_btnLogin).performClick();
        final Activity from = login;
        // peekNextStartedActivity only looks at the queued intent, leaving it in place for next to
        // take with getNextStartedActivity.
        waitFor("the screen after the login", () -> shadowOf(from).peekNextStartedActivity() != null);
        print(next(login));
    }

    private static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            // The started class is loaded by name and built with the same intent so its extras
            // reach the new screen; a class that is not an Activity fails the asSubclass cast.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            // One simulated second lets the new screen's posted work run before it is printed.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("== screen: " + activity.getClass().getSimpleName() + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // Views that are not visible are skipped together with all of their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                texts.append("\n   ").append(text);
            } else if (hint != null && hint.length() > 0) {
                texts.append("\n   [").append(hint).append("]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
