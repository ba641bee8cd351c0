/*
 * Checks the home screen's tabs after a logged-in start. Each tab button click shows its fragment,
 * found by the tag "tab" plus its index, and hides the one before. The 我的 tab instead shows the
 * home_mine view, and its settings row starts MySettingActivity. Finally, home.onClick() must
 * bring the recovery tab back, hide home_mine and select the recovery button.
 */
package com.tc.sport.acct;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.tc.sport.R;
import com.tc.sport.ui.activity.main.HomeActivity;
import com.tc.sport.ui.activity.user.MySettingActivity;
import com.tc.sport.ui.fragment.community.HealthyCircleFragment;
import com.tc.sport.ui.fragment.main.HomePageFragment;
import com.tc.sport.ui.fragment.recovery.SportRecoverFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J13: the hub's tabs, switched by hide/show, and a row of 我的. */
public class HubTest extends AcctTest {

    private static Fragment tab(HomeActivity home, int index) {
        return home.getSupportFragmentManager().findFragmentByTag("tab" + index);
    }

    @Test
    public void tabsSwitchAndMineOpensScreens() {
        // loginNewUser stores the identity and profile in the app before launch, so HomeActivity
        // starts as it does for a logged-in user.
        loginNewUser();
        HomeActivity home = launch(HomeActivity.class);
        assertTrue(tab(home, 0) instanceof HomePageFragment);
        assertTrue(tab(home, 0).isVisible());
        assertTrue(home.findViewById(R.id.home_tabHome).isSelected());

        click(home, R.id.home_tabRecover);
        assertTrue(tab(home, 1) instanceof SportRecoverFragment);
        assertTrue(tab(home, 1).isVisible());
        assertTrue(tab(home, 0).isHidden());

        click(home, R.id.home_tabCircle);
        assertTrue(tab(home, 2) instanceof HealthyCircleFragment);
        assertTrue(tab(home, 1).isHidden());

        click(home, R.id.home_tabMine);
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_mine).getVisibility());
        assertTrue(tab(home, 2).isHidden());
        click(home, R.id.mine_setting);
        started(MySettingActivity.class);

        // 首页's return-visit row brings the recovery tab back.
        home.onClick();
        // Running the main looper lets the work posted by onClick, such as fragment changes,
        // finish before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tab(home, 1).isHidden());
        assertEquals(View.GONE, home.findViewById(R.id.home_mine).getVisibility());
        assertTrue(home.findViewById(R.id.home_tabRecover).isSelected());
    }
}
