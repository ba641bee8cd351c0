/*
 * Drives the recovery screens under Robolectric against the base class's test server. Every test
 * except the recycled-rows one logs in a new user and builds the home activity. It then clicks or
 * taps its views and checks the intents started, the rows the lists bind and the toasts shown. A
 * screen reached through an intent is built from that intent by start, so a test can follow one
 * screen into the next. Content that comes over the network is awaited through waitFor with a
 * named condition, and text is read through the text and hasText helpers.
 */
package com.tc.sport.recovery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.tc.sport.AppTest;
import com.tc.sport.R;
import com.tc.sport.adapter.BookListAdapter;
import com.tc.sport.adapter.DoListAdapter;
import com.tc.sport.api.HealthyApiService;
import com.tc.sport.common.http.RetrofitUtil;
import com.tc.sport.customview.FirstView;
import com.tc.sport.modle.ExpertListResponse;
import com.tc.sport.modle.WorkItem;
import com.tc.sport.modle.request.ExpertBookRequest;
import com.tc.sport.modle.response.MyBookListResponse;
import com.tc.sport.ui.activity.DoActivity;
import com.tc.sport.ui.activity.SportHealthyWorkActivity;
import com.tc.sport.ui.activity.WorkDetailActivity;
import com.tc.sport.ui.activity.main.HomeActivity;
import com.tc.sport.ui.activity.other.ExpertDetailActivity;
import com.tc.sport.ui.activity.other.ExpertListActivity;
import com.tc.sport.ui.activity.other.NapeListActivity;
import com.tc.sport.ui.activity.user.MyExpertActivity;
import com.tc.sport.ui.activity.user.MyHealthyFamilyActivity;
import com.tc.sport.ui.activity.user.MyNewsActivity;
import com.tc.sport.ui.activity.user.MyReserveActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The recovery jobs (J25-J29, and J15's two rows' targets) through the hub's screens.
 */
public class RecoveryTest extends AppTest {

    /** J25: the body map opens the area's articles; the 在康 page shows the plan and books. */
    @Test
    public void recoveryTabBodyMapAndReturnVisitPage() {
        loginNewUser();
        final HomeActivity home = recoveryTab();
        FirstView fiv = home.findViewById(R.id.fiv);
        // The width check matters: both the bitmap below and the tap coordinates are derived from
        // the laid-out size, and Bitmap.createBitmap rejects a width or height of zero.
        waitFor("the body map", () -> fiv.isShown() && fiv.getWidth() > 0);
        // Draws the map once into an off-screen bitmap of its own size before the tap.
        fiv.draw(new Canvas(Bitmap.createBitmap(fiv.getWidth(), fiv.getHeight(), Bitmap.Config.ARGB_8888)));
        // Scales a point given in a 1360 by 1956 frame to the view's size. The int product is
        // divided by a float, so nothing is truncated. For a 680 by 978 view the tap lands at
        // (316.5, 765).
        tap(fiv, 633 * fiv.getWidth() / 1360f, 1530 * fiv.getHeight() / 1956f);
        // Robolectric's shadow records started intents. getNextStartedActivity removes and returns
        // the oldest one, or null, in which case getComponent below would throw.
        Intent articles = shadowOf(home).getNextStartedActivity();
        assertEquals(NapeListActivity.class.getName(), articles.getComponent().getClassName());
        assertEquals("9", articles.getStringExtra("type"));
        assertEquals("膝部", articles.getStringExtra("title"));
        assertEquals("2", articles.getStringExtra("app_type"));

        // Switches the recovery tab to its return-visit page, which fills in from the server,
        // hence the wait.
        home.findViewById(R.id.healthy_sport_tool_again).performClick();
        waitFor("the expert card", () -> home.findViewById(R.id.rl_expert).isShown());
        assertEquals("王医生", text(home, R.id.tv_expert_name));
        assertTrue(text(home, R.id.tv_treatment_info).startsWith("膝关节术后第三周"));
        assertEquals("暂无复诊预约", text(home, R.id.tv_again_time));

        home.findViewById(R.id.bt_reservation).performClick();
        waitFor("the booking", () -> "预约成功".equals(ShadowToast.getTextOfLatestToast()));
        // Shown again, the page reloads and has the visit the booking set.
        home.findViewById(R.id.healthy_sport_tool_first).performClick();
        home.findViewById(R.id.healthy_sport_tool_again).performClick();
        // Expected text is today's date plus seven days in yyyy-MM-dd form, a space, then the
        // expert's name, as the booking above should have set it.
        final String visit = inDays(7) + " 王医生";
        waitFor("the return visit", () -> visit.equals(text(home, R.id.tv_again_time)));
    }

    /** J15: the home rows "last work" (the schedule's exercises) and "return visit" (在康). */
    @Test
    public void homeRowsLastWorkAndReturnVisit() {
        loginNewUser();
        // Builds the home screen on its default tab; no tab is clicked here.
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final ListView rows = home.findViewById(R.id.lv_home);
        // The rows are checked only once the return-visit placeholder text appears somewhere in
        // the list's attached rows.
        waitFor("the schedule", () -> hasText(rows, "暂无复诊预约"));
        // A null view with position and id 2 fires the list's item-click listener for the third
        // row. Per the method's doc, that is the last-work row.
        rows.performItemClick(null, 2, 2);
        Intent doIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(DoActivity.class.getName(), doIntent.getComponent().getClassName());
        // The extra is read back as an ArrayList of WorkItem; the cast fails if the screen put any
        // other type under that key.
        ArrayList<?> work = (ArrayList<?>) doIntent.getSerializableExtra(DoActivity.WORK_DATA);
        assertEquals(3, work.size());
        assertEquals("腘绳肌拉伸", ((WorkItem) work.get(0)).getAction_name());
        assertEquals("拉伸放松", ((WorkItem) work.get(0)).getTypeName());

        // The fourth row switches home to the recovery tab rather than starting a screen.
        // rl_expert can be absent until that tab's layout exists, hence the null check inside the
        // wait.
        rows.performItemClick(null, 3, 3);
        waitFor("the 在康 page", () -> home.findViewById(R.id.rl_expert) != null
                && home.findViewById(R.id.rl_expert).isShown());
        assertTrue(home.findViewById(R.id.home_tabRecover).isSelected());
    }

    /** J26: the home exercises from 在康, one exercise's article, and the knowledge page. */
    @Test
    public void exercisesAndTheirArticles() {
        loginNewUser();
        final HomeActivity home = recoveryTab();
        // Only the started intent's target is checked; the exercises screen itself is not built.
        home.findViewById(R.id.sport_work_layout).performClick();
        assertEquals(SportHealthyWorkActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.healthy_sport_tool_again).performClick();
        waitFor("the plan", () -> home.findViewById(R.id.rl_expert).isShown());
        // The plan's exercise button starts the exercise list, which start builds from the
        // recorded intent.
        home.findViewById(R.id.riv_again).performClick();
        Activity exercises = start(shadowOf(home).getNextStartedActivity());
        ListView list = exercises.findViewById(R.id.do_list_listView);
        assertEquals(3, list.getCount());
        // A null convertView makes getView inflate and bind a fresh row for position 1,
        // independent of which rows the list has attached.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("拉伸放松", text(row, R.id.do_home_work_tvType));
        assertEquals("小腿拉伸", text(row, R.id.do_home_work_item_type_tv));
        assertEquals("10次", text(row, R.id.do_home_work_item_count_tv));

        // Clicking position 1 with its row opens that exercise's article screen.
        list.performItemClick(row, 1, 1);
        Intent detail = shadowOf(exercises).getNextStartedActivity();
        assertEquals(WorkDetailActivity.class.getName(), detail.getComponent().getClassName());
        Activity article = start(detail);
        ListView blocks = article.findViewById(R.id.work_detail_lvArticle);
        assertEquals(3, blocks.getCount());
        assertTrue(hasText(blocks.getAdapter().getView(0, null, blocks), "小腿拉伸的做法"));

        // Opened before the plan arrived, the clinic list is fetched from the server.
        Intent clinic = new Intent(home, DoActivity.class).putExtra(DoActivity.FORM_MAIN, false);
        // The intent sets FORM_MAIN to false and carries no exercise list.
        final ListView fetched = start(clinic).findViewById(R.id.do_list_listView);
        // The server's clinic list has four exercises, unlike the three of the plan above.
        waitFor("the clinic exercises", () -> fetched.getCount() == 4);
    }

    /** J27: the experts, paged; booking from a row, refused for an unknown expert; the detail. */
    @Test
    public void expertsBookingAndDetail() {
        loginNewUser();
        HomeActivity home = recoveryTab();
        home.findViewById(R.id.tvExpert).performClick();
        final Activity experts = start(shadowOf(home).getNextStartedActivity());
        assertTrue(experts instanceof ExpertListActivity);
        final ListView list = experts.findViewById(R.id.expert_list_view);
        // The first page holds 20 experts.
        waitFor("page 1", () -> list.getCount() == 20);
        SwipyRefreshLayout refresh = experts.findViewById(R.id.expert_list_refreshLayout);
        ((SwipyRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener"))
                .onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        waitFor("page 2", () -> list.getCount() == 22);

        // Row 1 is bound fresh so its book button can be clicked without the list being laid out.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("李医生", text(row, R.id.item_expert_tvName));
        row.findViewById(R.id.item_expert_btnBook).performClick();
        waitFor("the booking", () -> "预约成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server log's newest entry must end with the id of the expert in row 1, so the
        // booking went out for that row.
        assertTrue(server().log.get(server().log.size() - 1).endsWith(" with e102"));

        // An expert the server no longer knows is refused with its message.
        ((ExpertListResponse.DataBean.ExpertListBean) list.getItemAtPosition(2)).setExpert_id("e999");
        list.getAdapter().getView(2, null, list).findViewById(R.id.item_expert_btnBook).performClick();
        waitFor("the refusal", () -> "预约失败专家不存在".equals(ShadowToast.getTextOfLatestToast()));

        // The same row 1 opens the detail screen, whose name and introduction load over the
        // network.
        list.performItemClick(row, 1, 1);
        final Activity detail = start(shadowOf(experts).getNextStartedActivity());
        assertTrue(detail instanceof ExpertDetailActivity);
        waitFor("the expert", () -> "李医生".equals(text(detail, R.id.expert_detail_tvName)));
        assertTrue(text(detail, R.id.expert_detail_tvIntro).contains("腰背康复"));
    }

    /** J28: 我的 → my reservations lists the bookings with their status text. */
    @Test
    public void myReservations() throws Exception {
        loginNewUser();
        // Books expert e103 straight through the API service before any screen opens, so the
        // reservations list has something to show.
        ExpertBookRequest book = new ExpertBookRequest();
        book.setExpertId("e103");
        book.genValidData(RuntimeEnvironment.getApplication());
        // genValidData is called on the filled request before its valid and execute data are read.
        // The call runs synchronously, and "000" is the code the test expects back.
        assertEquals("000", RetrofitUtil.getInstance().create(HealthyApiService.class)
                .sportRecoverOrderApi(book.getValidData(), book.getExecuteData()).execute().body().getCode());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_tabMine).performClick();
        home.findViewById(R.id.mine_reserve).performClick();
        final Activity reserve = start(shadowOf(home).getNextStartedActivity());
        assertTrue(reserve instanceof MyReserveActivity);
        final ListView list = reserve.findViewById(R.id.my_reserve_lvData);
        // A new user with one booking should see exactly one row.
        waitFor("the booking", () -> list.getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("张医生", text(row, R.id.item_book_tvName));
        assertEquals("已预约", text(row, R.id.item_book_tvState));
        // The booking time begins with today's date in yyyy-MM-dd form, taken from the test's own
        // clock.
        assertTrue(text(row, R.id.item_book_tvTime).startsWith(
                new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime())));
    }

    /** J29: 我的 → the three layout-only pages. */
    @Test
    public void myNewsExpertsAndFamilyPages() {
        loginNewUser();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_tabMine).performClick();
        // The three arrays are read in step by index and must keep the same length and order.
        int[] ids = {R.id.mine_news, R.id.mine_expert, R.id.mine_family};
        Class<?>[] pages = {MyNewsActivity.class, MyExpertActivity.class, MyHealthyFamilyActivity.class};
        String[] titles = {"我的消息", "我的专家", "健康家庭"};
        for (int i = 0; i < ids.length; i++) {
            // Each click is followed at once by taking its intent, so every page is paired with
            // the intent its own click started.
            home.findViewById(ids[i]).performClick();
            Activity page = start(shadowOf(home).getNextStartedActivity());
            assertEquals(pages[i], page.getClass());
            // The title is looked for anywhere in the page's decor view, by substring.
            assertTrue(hasText(page.getWindow().getDecorView(), titles[i]));
        }
    }

    /**
     * J26, J28: a recycled exercise row without a picture shows the placeholder, and a recycled
     * booking without expert info shows no other expert's avatar, name or introduction.
     */
    @Test
    public void recycledRowsDropTheEarlierExpertAndPicture() {
        // A plain activity supplies the context; no login or server data is needed for the
        // adapters here.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ListView parent = new ListView(screen);
        // A picture the test server serves, so the first row of each adapter has a loadable image.
        String pic = server().baseUrl() + "files/art_101.png";
        WorkItem withPic = new WorkItem();
        withPic.setPic(pic);
        DoListAdapter work = new DoListAdapter(screen);
        // The second item has no picture; the check is that its row shows the placeholder and not
        // the first item's image.
        work.setData(Arrays.asList(withPic, new WorkItem()));
        recycle(work, parent, R.id.do_home_work_item_image, R.drawable.placeholder_icon);

        MyBookListResponse.ExpertInfo expert = new MyBookListResponse.ExpertInfo();
        expert.setHeadPic(pic);
        expert.setExpertName("张医生");
        expert.setIntroduce("腰背康复");
        MyBookListResponse.OrderInfo withExpert = new MyBookListResponse.OrderInfo();
        withExpert.setExpertInfo(expert);
        BookListAdapter books = new BookListAdapter(screen);
        books.setData(Arrays.asList(withExpert, new MyBookListResponse.OrderInfo()));
        // The second booking has no expert info, so its row must show the default avatar and empty
        // name and introduction.
        View row = recycle(books, parent, R.id.item_book_ivAvatar, R.drawable.icon_default_user);
        assertEquals("", text(row, R.id.item_book_tvName));
        assertEquals("", text(row, R.id.item_book_tvContent));
    }

    /** The hub on its 运动康复 tab, showing the body map. */
    private static HomeActivity recoveryTab() {
        // Builds a fresh home screen on each call, so tests sharing this helper do not share an
        // activity.
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_tabRecover).performClick();
        // The body map view may be added only after the tab switch, so its presence is awaited.
        waitFor("the recovery tab", () -> home.findViewById(R.id.fiv) != null);
        return home;
    }


    /**
     * Resolves the activity class named by the intent's component and builds it with that intent
     * through the full Robolectric setup. A class that cannot be found becomes an AssertionError,
     * so the test fails rather than erroring.
     */
    private static Activity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void tap(View view, float x, float y) {
        // Sends DOWN and then UP at the same point, 50 ms apart, sharing one down time, as a
        // single tap does; both events use meta state 0.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Calendar.add carries into the next month or year. For example, seven days from the 28th of a
     * 30-day month gives the 5th of the next month.
     */
    private static String inDays(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
    }

    /**
     * Throws a ClassCastException if the view is not a TextView, and a NullPointerException if the
     * id is not found.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search, stopping at the first TextView whose text contains the given substring.
     * A ListView is searched only through its attached child rows, not through its whole adapter.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
