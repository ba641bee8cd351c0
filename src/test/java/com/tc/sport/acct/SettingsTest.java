/*
 * Drives the settings area as a logged-in stub user. It covers the bound-accounts screen with its
 * listing, unbinding and binding, then the cache size and clearing, and logout. It also covers the
 * about screen with its hotline and agreement page. Third-party sign-in is fed by putting an
 * account map into UMShareAPI.accounts, which is cleared first. Asynchronous updates are awaited
 * with waitFor on the shown text rather than checked at once.
 */
package com.tc.sport.acct;

import android.content.Intent;
import android.net.Uri;
import android.text.format.Formatter;

import com.tc.sport.MyApplication;
import com.tc.sport.R;
import com.tc.sport.modle.UserInfoBean;
import com.tc.sport.server.StubServer;
import com.tc.sport.ui.activity.login.AuthorLoginActivity;
import com.tc.sport.ui.activity.other.CommWebActivity;
import com.tc.sport.ui.activity.user.AboutActivity;
import com.tc.sport.ui.activity.user.BindManageActivity;
import com.tc.sport.ui.activity.user.MySettingActivity;
import com.tc.sport.util.SPHelper;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J8 (bound accounts), J11 (settings: cache, logout) and J12 (about, user agreement). */
public class SettingsTest extends AcctTest {

    @Test
    public void boundAccountsAreListedBoundAndUnbound() throws Exception {
        StubServer.User user = loginNewUser();
        UserInfoBean cached = new UserInfoBean();
        cached.setPhone(user.phone);
        // The bound-accounts screen shows the phone from this cached profile.
        MyApplication.getAppInstance().setUserInfoBean(cached);
        // A type 1 binding is made on the server beforehand, so that row starts out bound.
        bindOnServer(user, "1", "qq-" + user.identity);
        Map<String, String> wx = new HashMap<>();
        wx.put("uid", "wx-" + user.identity);
        wx.put("name", "微信用户");
        wx.put("gender", "女");
        UMShareAPI.accounts.clear();
        // Only this type 2 account is offered for sign-in, so binding returns the uid built from
        // the user's identity.
        UMShareAPI.accounts.put(SHARE_MEDIA.WEIXIN, wx);

        MySettingActivity settings = launch(MySettingActivity.class);
        click(settings, R.id.rl_bind_accout);
        BindManageActivity manage = follow(BindManageActivity.class);
        waitFor("bind list", () -> "QQ（已绑定）".equals(text(manage, R.id.bind_manage_tvQQ)));
        // The masked phone keeps the first three digits and those from index 7 on. For example,
        // 13800001111 reads 138****1111.
        assertEquals("手机号 " + user.phone.substring(0, 3) + "****" + user.phone.substring(7), text(manage, R.id.bind_manage_tvPhone));
        assertEquals("解除绑定", text(manage, R.id.bind_manage_btnQQ));
        assertEquals("微信（未绑定）", text(manage, R.id.bind_manage_tvWx));

        // On a bound row the button unbinds, and the server loses the binding.
        click(manage, R.id.bind_manage_btnQQ);
        waitFor("unbound", () -> "QQ（未绑定）".equals(text(manage, R.id.bind_manage_tvQQ)));
        assertNull(boundIdentity("1", "qq-" + user.identity));

        // On an unbound row the button signs in through the share API and binds the returned uid
        // under type 2.
        click(manage, R.id.bind_manage_btnWx);
        waitToast("绑定成功");
        assertEquals("微信（已绑定）", text(manage, R.id.bind_manage_tvWx));
        assertEquals(user.identity, boundIdentity("2", "wx-" + user.identity));
    }

    @Test
    public void cacheIsMeasuredAndClearedAndLogoutForgetsTheLogin() throws Exception {
        loginNewUser();
        SPHelper.setFirstUse(app(), false);
        SPHelper.saveLoginType(app(), "mobile");
        // A 4096-byte file in the cache directory gives a known size. The expected label comes
        // from the same Formatter, so its units match the screen's.
        try (FileOutputStream out = new FileOutputStream(new File(app().getCacheDir(), "cached.bin"))) {
            out.write(new byte[4096]);
        }
        MySettingActivity settings = launch(MySettingActivity.class);
        assertEquals("设置", text(settings, R.id.tvTitle));
        String full = Formatter.formatFileSize(settings, 4096);
        waitFor("cache size", () -> full.equals(text(settings, R.id.tv_cache_size)));

        click(settings, R.id.rl_clear_cache);
        waitToast("清除缓存成功");
        String empty = Formatter.formatFileSize(settings, 0);
        waitFor("cache emptied", () -> empty.equals(text(settings, R.id.tv_cache_size)));
        // Clearing the cache deletes the file itself, not just the shown size.
        assertTrue(!new File(app().getCacheDir(), "cached.bin").exists());

        click(settings, R.id.btnLogout);
        Intent login = started(AuthorLoginActivity.class);
        // Logout starts login with FLAG_ACTIVITY_CLEAR_TASK, empties the saved login type and
        // finishes settings.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("", SPHelper.getLoginType(app()));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aboutShowsVersionDialsAndOpensTheAgreement() {
        loginNewUser();
        MySettingActivity settings = launch(MySettingActivity.class);
        click(settings, R.id.rl_about);
        AboutActivity about = follow(AboutActivity.class);
        assertEquals("1.1.5", text(about, R.id.about_tvVersion));

        click(about, R.id.about_rlHotLine);
        // The hotline row dials the number shown on screen rather than calling it directly.
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:" + text(about, R.id.about_tvHotLine)), dial.getData());

        click(about, R.id.about_rlAgreement);
        CommWebActivity web = follow(CommWebActivity.class);
        assertEquals("用户协议", text(web, R.id.tvTitle));
        // The agreement opens in CommWebActivity, and the WebView shadow reports the URL it last
        // loaded.
        assertEquals("http://agreement.example/public/user-agreement",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.comm_web_webView)).getLastLoadedUrl());
    }
}
