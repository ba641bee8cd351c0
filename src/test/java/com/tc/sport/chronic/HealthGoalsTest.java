/*
 * Robolectric tests for screens reached from the hub: the locked health-goal articles, the sport
 * prescriptions opened from a home row, one prescription adapter's row recycling, and two static
 * pages. Most tests log in a new user, build HomeActivity, click a tab or row, take the Intent the
 * hub started and build the target activity from it, either inline or through fromMine. Each list
 * is read only after its adapter count reaches the expected value. Before allText reads the texts,
 * the list is measured and laid out so that its child rows exist.
 */
package com.tc.sport.chronic;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.tc.sport.AppTest;
import com.tc.sport.R;
import com.tc.sport.adapter.SportPCBAdapter;
import com.tc.sport.modle.SportPCBResponse;
import com.tc.sport.ui.activity.main.HomeActivity;
import com.tc.sport.ui.activity.manage.LockHealthyActivity;
import com.tc.sport.ui.activity.manage.OpenHealthyRoadActivity;
import com.tc.sport.ui.activity.manage.SportPrescribeActivity;
import com.tc.sport.ui.activity.other.HealthInfoActivity;
import com.tc.sport.ui.activity.other.NapeDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J36 health-goal articles, J37 sport prescriptions (J15's row), J38 the static pages.
 */
public class HealthGoalsTest extends AppTest {

    @Test
    public void lockHealthGoalsOpensAnArticle() {
        loginNewUser();
        final Activity goals = fromMine(R.id.mine_lock_healthy, LockHealthyActivity.class);
        assertEquals("锁定健康目标", ChronicTest.text(goals, R.id.tvTitle));
        // The list's count includes its header row, so the two articles sit at positions 1 and 2.
        final ListView list = goals.findViewById(R.id.lock_healthy_listView);
        // the header row comes first
        waitFor("the goal articles", () -> list.getCount() == 3);
        // A ListView creates child rows only during layout, so a fixed 480 by 800 frame is
        // measured and laid out before allText walks the children.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        String shown = ChronicTest.allText(list);
        assertTrue(shown, shown.contains("1\n慢病运动处方：快走"));
        assertTrue(shown, shown.contains("2\n慢病运动处方：太极拳"));
        // Position 1 is the first article after the header, so the started intent must carry that
        // article's id 124 and its title.
        list.performItemClick(null, 1, 1);
        Intent article = shadowOf(goals).getNextStartedActivity();
        assertEquals(NapeDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("124", article.getStringExtra("article_id"));
        assertEquals("慢病运动处方：快走", article.getStringExtra("title"));
    }

    @Test
    public void sportPrescriptionFromTheHomeRow() {
        loginNewUser();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView rows = home.findViewById(R.id.lv_home);
        // The condition waits for more than four rows so that position 4 exists before it is
        // clicked.
        waitFor("the home rows", () -> rows.getCount() > 4);
        // Position 4 is the home row that opens SportPrescribeActivity.
        rows.performItemClick(null, 4, 4);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SportPrescribeActivity.class.getName(), intent.getComponent().getClassName());
        // The screen is built from the hub's own intent, so any extras the hub put on it reach the
        // prescription screen.
        Activity screen = Robolectric.buildActivity(SportPrescribeActivity.class, intent).setup().get();
        assertEquals("运动处方", ChronicTest.text(screen, R.id.tvTitle));
        final ListView list = screen.findViewById(R.id.sport_prescribe_listView);
        // Three entries in the list means the prescriptions have arrived; the test does not assume
        // when the load completes.
        waitFor("the prescriptions", () -> list.getCount() == 3);
        list.measure(0, 0);
        // The frame is 2400 high, three times the height used for the goal list, so the tall
        // multi-line prescription rows all get laid out and their text can be read.
        list.layout(0, 0, 480, 2400);
        String shown = ChronicTest.allText(list);
        // In allText output each label and its value sit on separate lines, so the expected text
        // alternates label, newline, value.
        assertTrue(shown, shown.contains("运动目的：\n提高心肺耐力，控制体重\n运动项目：\n健步走，每次40分钟，每周5次\n运动强度：\n中等强度"));
        assertTrue(shown, shown.contains("拉伸与太极拳，每次30分钟，每周3次"));
    }

    /** J37: a recycled prescription row whose item has no picture shows the placeholder, not the earlier picture. */
    @Test
    public void recycledPrescriptionRowDropsTheEarlierPicture() {
        // A plain Activity is enough as a context here. The adapter is driven directly, so the
        // test neither logs in nor waits on a network load.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ListView parent = new ListView(screen);
        SportPCBResponse.DataBean.ArticleListBean withPic = new SportPCBResponse.DataBean.ArticleListBean();
        // The pics field is written by reflection and holds one picture URL from the stub server.
        ReflectionHelpers.setField(withPic, "pics", Collections.singletonList(server().baseUrl() + "files/art_101.png"));
        SportPCBAdapter adapter = new SportPCBAdapter(screen);
        // The second item has no pics. When recycle reuses the first item's row for it, the image
        // view must fall back to placeholder_icon instead of keeping the earlier picture.
        adapter.setData(Arrays.asList(withPic, new SportPCBResponse.DataBean.ArticleListBean()));
        recycle(adapter, parent, R.id.iv_sport_pcb_bk, R.drawable.placeholder_icon);
    }

    @Test
    public void staticPagesOpen() {
        loginNewUser();
        Activity road = fromMine(R.id.mine_healthy_road, OpenHealthyRoadActivity.class);
        // The healthy-road page is checked only for its heading text, found anywhere in the decor
        // view.
        assertTrue(ChronicTest.allText(road.getWindow().getDecorView()).contains("开启健康之路"));

        // The screen reads the tag id and title from these extras, so it is built with them and
        // not from a hub click.
        Intent intent = new Intent().putExtra(HealthInfoActivity.TAG_ID, "11").putExtra(HealthInfoActivity.TITLE, "体格检查");
        HealthInfoActivity info = Robolectric.buildActivity(HealthInfoActivity.class, intent).setup().get();
        ViewPager pager = info.findViewById(R.id.healthInfo_viewPager);
        // Page 1 is selected, and the main looper is idled so that the pager creates and attaches
        // that page before its text is read.
        pager.setCurrentItem(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The page title comes from the pager's adapter, not from any view.
        assertEquals("健康趋势", pager.getAdapter().getPageTitle(1));
        assertTrue(ChronicTest.allText(pager).contains("该功能正在开发中，敬请期待"));
    }

    /** Opens a 我的 row of the hub; returns the screen it starts. */
    private static Activity fromMine(int row, Class<? extends Activity> screen) {
        // A fresh hub is built on each call, so each screen opened from 我的 starts from the same
        // state.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The 我的 tab is clicked before the row, in the same order a user would click them.
        home.findViewById(R.id.home_tabMine).performClick();
        home.findViewById(row).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // A wrong target fails here with the class name, before a screen of the wrong type is
        // built.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
