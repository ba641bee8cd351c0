/*
 * Covers registration with an SMS code and the binding of a third-party account. The account is
 * bound either to an existing phone account through BindLoginActivity or to a new one through
 * RegisterActivity. weibo() builds the account that BindActivity receives as an extra. register()
 * fills and submits the register form, after which the screen starts the profile editor. The
 * checks read the stub server's users and bindings, the login type saved by SPHelper and the
 * cached profile.
 */
package com.tc.sport.acct;

import android.content.Intent;
import android.view.View;

import com.tc.sport.MyApplication;
import com.tc.sport.R;
import com.tc.sport.modle.ThreeAccountBaseInfo;
import com.tc.sport.server.StubServer;
import com.tc.sport.ui.activity.login.AuthorLoginActivity;
import com.tc.sport.ui.activity.login.BindActivity;
import com.tc.sport.ui.activity.login.BindLoginActivity;
import com.tc.sport.ui.activity.login.RegisterActivity;
import com.tc.sport.ui.activity.main.HomeActivity;
import com.tc.sport.ui.activity.user.MyInfoActivity;
import com.tc.sport.util.SPHelper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J4 (registration with an SMS code) and J7 (binding a third-party account to a phone account). */
public class RegisterTest extends AcctTest {

    /**
     * The type 3 set here is the type that the checks below find, both in the server binding and
     * in the saved login type.
     */
    private static ThreeAccountBaseInfo weibo(String uid) {
        ThreeAccountBaseInfo info = new ThreeAccountBaseInfo();
        info.setType("3");
        info.setUid(uid);
        info.setNickName("微博昵称");
        info.setGender("2");
        return info;
    }

    /** Fills the register form with a fresh phone, asks for the code and registers. */
    private static String register(RegisterActivity register) {
        // A fresh number per call keeps the tests from sharing a registered phone.
        String phone = freshPhone();
        type(register, R.id.register_edtPhone, phone);
        click(register, R.id.register_btnGetCode);
        waitToast("验证码已发送");
        // The code typed is the one the stub server recorded for this phone after the request.
        type(register, R.id.register_edtCode, smsCode(phone));
        type(register, R.id.register_edtPassword, "pw1234");
        click(register, R.id.register_btnRegister);
        return phone;
    }

    @Test
    public void registerWithCodeThenCompleteProfile() {
        AuthorLoginActivity login = launch(AuthorLoginActivity.class);
        click(login, R.id.tv_rigister);
        RegisterActivity register = follow(RegisterActivity.class);

        // A two-digit code fails the format check, so registration is refused before a valid code
        // is ever asked for.
        type(register, R.id.register_edtPhone, "13800001111");
        type(register, R.id.register_edtCode, "12");
        click(register, R.id.register_btnRegister);
        waitToast("验证码格式不正确");

        String phone = register(register);
        Intent intent = started(MyInfoActivity.class);
        // After registering, the profile editor is started with HIDE_BACK set, and the last check
        // sees its back button gone.
        assertTrue(intent.getBooleanExtra(MyInfoActivity.HIDE_BACK, false));
        StubServer.User user = server().users.get(MyApplication.getAppInstance().getUserIdent());
        assertEquals(phone, user.phone);
        assertEquals("pw1234", user.password);
        // is_perfect is 0 right after registering, while the profile is still incomplete.
        assertEquals("0", MyApplication.getAppInstance().getUserInfoBean().getIs_perfect());
        assertEquals("mobile", SPHelper.getLoginType(app()));

        MyInfoActivity info = launch(MyInfoActivity.class, intent);
        assertEquals(View.GONE, info.findViewById(R.id.ivBack).getVisibility());
    }

    @Test
    public void bindToExistingPhoneAccount() throws Exception {
        StubServer.User user = loginNewUser();
        // Clearing the identity leaves the app logged out while the stub account still exists.
        MyApplication.getAppInstance().setUserIdent("");
        Intent intent = new Intent(app(), BindActivity.class);
        intent.putExtra(BindActivity.THREE_ACCOUNT_INFO, weibo("wb-" + user.identity));
        BindActivity bind = launch(BindActivity.class, intent);
        click(bind, R.id.rlHasAccount);
        BindLoginActivity bindLogin = follow(BindLoginActivity.class);

        // Only the password is filled, so the empty phone is refused first.
        type(bindLogin, R.id.login_pass_edit, user.password);
        click(bindLogin, R.id.login_btnLogin);
        waitToast("手机号码不能为空");

        type(bindLogin, R.id.login_phone_edit, user.phone);
        click(bindLogin, R.id.login_btnLogin);
        follow(HomeActivity.class);
        // The uid is built from the user's identity, so it is unique to this test's user. It must
        // now be bound to that identity under type 3.
        assertEquals(user.identity, boundIdentity("3", "wb-" + user.identity));
        assertEquals("3", SPHelper.getLoginType(app()));
        assertEquals("微博昵称", MyApplication.getAppInstance().getUserInfoBean().getNick_name());
    }

    @Test
    public void bindToNewPhoneAccount() throws Exception {
        // newId keeps the third-party uid unused, so this binding cannot collide with other tests.
        String uid = "wb-new-" + server().newId();
        Intent intent = new Intent(app(), BindActivity.class);
        intent.putExtra(BindActivity.THREE_ACCOUNT_INFO, weibo(uid));
        BindActivity bind = launch(BindActivity.class, intent);
        click(bind, R.id.rlNoAccount);
        RegisterActivity register = follow(RegisterActivity.class);

        String phone = register(register);
        assertTrue(started(MyInfoActivity.class).getBooleanExtra(MyInfoActivity.HIDE_BACK, false));
        String identity = MyApplication.getAppInstance().getUserIdent();
        assertEquals(phone, server().users.get(identity).phone);
        assertEquals(identity, boundIdentity("3", uid));
        assertEquals("3", SPHelper.getLoginType(app()));
        // The binding exists only under type 3. The same uid under type 1 stays unbound.
        assertNull(boundIdentity("1", uid));
    }
}
