/*
 * Drives both password journeys through the real screens against the stub server. In the first, a
 * forgotten password is reset with an SMS code reached from the login screen. In the second, the
 * password is changed from settings while logged in. Each test starts from a freshly logged-in
 * stub user and triggers the forms' refusals first. It then checks the password the server holds,
 * and for the change also the copy kept by SPHelper.
 */
package com.tc.sport.acct;


import com.tc.sport.MyApplication;
import com.tc.sport.R;
import com.tc.sport.server.StubServer;
import com.tc.sport.ui.activity.login.AuthorLoginActivity;
import com.tc.sport.ui.activity.main.HomeActivity;
import com.tc.sport.ui.activity.other.ForgetPasswordActivity;
import com.tc.sport.ui.activity.user.MySettingActivity;
import com.tc.sport.ui.activity.user.ResetPasswordActivity;
import com.tc.sport.util.SPHelper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J5 (forgotten password) and J10 (changing the password while logged in). */
public class PasswordTest extends AcctTest {

    @Test
    public void forgottenPasswordIsResetWithCode() {
        StubServer.User user = loginNewUser();
        // Clearing the identity makes the app look logged out, so the login screen starts empty.
        // The last assertion expects this same identity back after logging in with the new
        // password.
        MyApplication.getAppInstance().setUserIdent("");
        AuthorLoginActivity login = launch(AuthorLoginActivity.class);
        click(login, R.id.tv_forget_pwd);
        ForgetPasswordActivity forget = follow(ForgetPasswordActivity.class);

        type(forget, R.id.forget_password_edtPhone, user.phone);
        click(forget, R.id.forget_password_btnGetCode);
        waitToast("验证码已发送");
        // Once the code is sent, the get-code button must be disabled.
        assertFalse(forget.findViewById(R.id.forget_password_btnGetCode).isEnabled());
        type(forget, R.id.forget_password_edtCode, smsCode(user.phone));
        type(forget, R.id.forget_password_edtPassword, "newpass1");
        // The confirmation differs on purpose, so the mismatch toast appears first. The server
        // password is checked only after the matching retry below.
        type(forget, R.id.forget_password_edtPasswordVerify, "newpass2");
        click(forget, R.id.forget_password_btnModify);
        waitToast("两次密码输入不一致");

        type(forget, R.id.forget_password_edtPasswordVerify, "newpass1");
        click(forget, R.id.forget_password_btnModify);
        // On success the reset screen finishes. The login activity launched above is then reused
        // for the final login with the new password.
        waitFor("reset", forget::isFinishing);
        assertEquals("newpass1", user.password);

        type(login, R.id.login_phone_edit, user.phone);
        type(login, R.id.login_pass_edit, "newpass1");
        click(login, R.id.login_btnLogin);
        follow(HomeActivity.class);
        assertEquals(user.identity, MyApplication.getAppInstance().getUserIdent());
    }

    @Test
    public void passwordIsChangedFromSettings() {
        StubServer.User user = loginNewUser();
        SPHelper.savePassword(app(), user.password);
        MySettingActivity settings = launch(MySettingActivity.class);
        click(settings, R.id.rl_change_pwd);
        ResetPasswordActivity reset = follow(ResetPasswordActivity.class);

        type(reset, R.id.reset_password_edtOldPassword, user.password);
        type(reset, R.id.reset_password_edtPassword, "changed1");
        type(reset, R.id.reset_password_edtPasswordVerify, "changed2");
        // The change screen's submit button shares its id with the forgotten-password form.
        click(reset, R.id.forget_password_btnModify);
        waitToast("两次密码输入不一致");

        type(reset, R.id.reset_password_edtOldPassword, "not-mine");
        type(reset, R.id.reset_password_edtPasswordVerify, "changed1");
        click(reset, R.id.forget_password_btnModify);
        waitToast("失败 原密码错误");
        // Assumes a new stub user starts with the password secret1, which is also the old password
        // typed below. The failed attempt must leave it unchanged.
        assertEquals("secret1", user.password);

        type(reset, R.id.reset_password_edtOldPassword, "secret1");
        click(reset, R.id.forget_password_btnModify);
        waitToast("修改成功");
        assertEquals("changed1", user.password);
        assertEquals("changed1", SPHelper.getPassword(app()));
        // The change screen closes after a delay rather than at once, so time is let pass before
        // checking that it is finishing.
        pass(1000);
        assertTrue(reset.isFinishing());
    }
}
