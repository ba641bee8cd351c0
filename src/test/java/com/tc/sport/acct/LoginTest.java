/*
 * Drives AuthorLoginActivity as a user would. The phone test first tries an empty number, a
 * malformed number and a wrong password, waiting for each error toast. A correct login must then
 * start HomeActivity, finish the login screen and save the identity, the login type "mobile" and
 * the phone. The third-party test feeds a QQ account through UMShareAPI.accounts: while it is
 * unbound, the app starts BindActivity with the account's details and saves nothing. Once the
 * server binds it, the same click goes home and keeps the account and its nickname.
 */
package com.tc.sport.acct;

import android.content.Intent;
import android.widget.EditText;

import com.tc.sport.MyApplication;
import com.tc.sport.R;
import com.tc.sport.modle.ThreeAccountBaseInfo;
import com.tc.sport.server.StubServer;
import com.tc.sport.ui.activity.login.AuthorLoginActivity;
import com.tc.sport.ui.activity.login.BindActivity;
import com.tc.sport.ui.activity.main.HomeActivity;
import com.tc.sport.util.SPHelper;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J3 (phone and password login) and J6 (QQ / WeChat / Weibo login). */
public class LoginTest extends AcctTest {

    @Test
    public void phoneLoginRefusesMistakesThenGoesHome() {
        StubServer.User user = loginNewUser();
        // Clearing the saved identity keeps the server user but leaves the app logged out, so the
        // screen behaves as for a fresh login.
        MyApplication.getAppInstance().setUserIdent("");
        AuthorLoginActivity login = launch(AuthorLoginActivity.class);
        EditText phone = login.findViewById(R.id.login_phone_edit);
        EditText password = login.findViewById(R.id.login_pass_edit);

        password.setText("secret1");
        click(login, R.id.login_btnLogin);
        waitToast("手机号码不能为空");

        phone.setText("12345");
        click(login, R.id.login_btnLogin);
        waitToast("手机号码格式不正确");

        phone.setText(user.phone);
        // The field shows the 11 digits grouped 3-4-4 with spaces, e.g. 13912345678 appears as
        // "139 1234 5678".
        assertEquals(user.phone.substring(0, 3) + " " + user.phone.substring(3, 7) + " " + user.phone.substring(7),
                phone.getText().toString());
        password.setText("wrong");
        click(login, R.id.login_btnLogin);
        waitToast("密码错误");
        // A refused password keeps the login screen open.
        assertFalse(login.isFinishing());

        password.setText("secret1");
        click(login, R.id.login_btnLogin);
        follow(HomeActivity.class);
        assertTrue(login.isFinishing());
        assertEquals(user.identity, MyApplication.getAppInstance().getUserIdent());
        assertEquals("mobile", SPHelper.getLoginType(app()));
        assertEquals(user.phone, SPHelper.getUserName(app()));
    }

    private static void signInWith(SHARE_MEDIA platform, String uid, String name) {
        Map<String, String> account = new HashMap<>();
        account.put("uid", uid);
        account.put("name", name);
        account.put("iconurl", "http://127.0.0.1:18765/files/none.png");
        account.put("gender", "男");
        // Clearing first leaves exactly one signed-in platform account for the next click to find.
        UMShareAPI.accounts.clear();
        UMShareAPI.accounts.put(platform, account);
    }

    @Test
    public void thirdPartyLoginBindsOrGoesHome() throws Exception {
        StubServer.User user = loginNewUser();
        MyApplication.getAppInstance().setUserIdent("");
        String uid = "qq-" + user.identity;

        // Not bound yet: the app asks to bind it.
        signInWith(SHARE_MEDIA.QQ, uid, "QQ昵称");
        AuthorLoginActivity login = launch(AuthorLoginActivity.class);
        click(login, R.id.ivQQLogin);
        Intent bind = started(BindActivity.class);
        ThreeAccountBaseInfo info = (ThreeAccountBaseInfo) bind.getSerializableExtra(BindActivity.THREE_ACCOUNT_INFO);
        // The app sends QQ as type "1" and turns the account's gender "男" into "1".
        assertEquals("1", info.getType());
        assertEquals(uid, info.getUid());
        assertEquals("1", info.getGender());
        assertFalse(login.isFinishing());
        // Nothing about the third-party account is saved while it is unbound.
        assertNull(SPHelper.getThreeAccount(app()));

        // Bound: straight home, with the account kept for the next start.
        bindOnServer(user, "1", uid);
        click(login, R.id.ivQQLogin);
        follow(HomeActivity.class);
        assertEquals(user.identity, MyApplication.getAppInstance().getUserIdent());
        assertEquals("1", SPHelper.getLoginType(app()));
        assertEquals(uid, SPHelper.getThreeAccount(app()).getUid());
        // The app's user info takes the nickname from the QQ account, not the "测试用户" that
        // loginNewUser put in the server profile.
        assertEquals("QQ昵称", MyApplication.getAppInstance().getUserInfoBean().getNick_name());
    }
}
