/*
 * Starts the app from its launcher intent and checks where the splash screen leads. A new user
 * ends at login. A saved phone login or a saved third-party account ends at home after a silent
 * login. Each test fills SPHelper first and then clears the identity, so the splash must log in
 * again.
 */
package com.tc.sport.acct;

import android.content.Intent;

import com.tc.sport.MyApplication;
import com.tc.sport.R;
import com.tc.sport.modle.ThreeAccountBaseInfo;
import com.tc.sport.server.StubServer;
import com.tc.sport.ui.activity.login.AuthorLoginActivity;
import com.tc.sport.ui.activity.main.HomeActivity;
import com.tc.sport.ui.activity.splash.SplashActivity;
import com.tc.sport.util.SPHelper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J1 (start of a new user) and J2 (automatic login at start, phone and third-party). */
public class StartTest extends AcctTest {

    /**
     * Confirms that the package's launch intent names SplashActivity, then launches it with that
     * intent.
     */
    private SplashActivity launcher() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        return launch(SplashActivity.class, intent);
    }

    @Test
    public void newUserSeesSplashThenLogin() {
        SplashActivity splash = launcher();
        // The splash must still be up after 1 second and must have moved on after 3.5 seconds in
        // all.
        pass(1000);
        assertFalse(splash.isFinishing());
        pass(2500);
        AuthorLoginActivity login = follow(AuthorLoginActivity.class);
        assertTrue(splash.isFinishing());
        assertEquals("", text(login, R.id.login_phone_edit));
        // Passing the splash clears the first-use flag.
        assertFalse(SPHelper.isFirstUse(app()));
    }

    @Test
    public void savedPhoneLoginGoesHome() {
        StubServer.User user = loginNewUser();
        MyApplication.getAppInstance().setUserIdent("");
        SPHelper.setFirstUse(app(), false);
        SPHelper.saveUserName(app(), user.phone);
        SPHelper.savePassword(app(), user.password);
        SPHelper.saveLoginType(app(), "mobile");

        launcher();
        // The login reply is awaited before the splash delay is let pass. Home is therefore
        // reached only after the saved login has succeeded.
        waitFor("login reply", () -> user.identity.equals(MyApplication.getAppInstance().getUserIdent()));
        pass(3000);
        follow(HomeActivity.class);
        assertEquals(user.phone, MyApplication.getAppInstance().getUserInfoBean().getPhone());
    }

    @Test
    public void savedThirdPartyAccountGoesHome() throws Exception {
        StubServer.User user = loginNewUser();
        // The type 2 binding must exist on the server for the saved account to log in as this
        // user.
        bindOnServer(user, "2", "wx-" + user.identity);
        MyApplication.getAppInstance().setUserIdent("");
        ThreeAccountBaseInfo account = new ThreeAccountBaseInfo();
        account.setType("2");
        account.setUid("wx-" + user.identity);
        account.setNickName("微信昵称");
        account.setGender("2");
        SPHelper.saveThreeAccount(app(), account);
        SPHelper.setFirstUse(app(), false);
        SPHelper.saveLoginType(app(), "2");

        launcher();
        waitFor("login reply", () -> user.identity.equals(MyApplication.getAppInstance().getUserIdent()));
        pass(3000);
        follow(HomeActivity.class);
        // The cached profile's nickname comes from the saved third-party account.
        assertEquals("微信昵称", MyApplication.getAppInstance().getUserInfoBean().getNick_name());
    }
}
