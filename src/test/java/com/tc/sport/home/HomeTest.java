/*
 * Robolectric tests for the home area against the stub server: the feed with its banner and
 * paging, the community tab, the knowledge base, article details and comments, liking, collecting,
 * sharing, feedback, info pages, and adapter row recycling. Tests log in, build HomeActivity,
 * click tabs and rows, then build the next started intent's activity with start, which finds the
 * class from the intent's component. Loads are awaited through waitFor conditions on adapter
 * counts, view state or the latest toast. Paging is driven by pull, which calls the
 * SwipyRefreshLayout listener directly. Server state (seed JSON, other users, comments,
 * collections) is set up through server() or by direct API calls that carry a user identity built
 * by valid().
 */
package com.tc.sport.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.tc.sport.AppTest;
import com.tc.sport.R;
import com.tc.sport.adapter.ArticleAdapter;
import com.tc.sport.adapter.HomeAdapter;
import com.tc.sport.adapter.NapeListAdapter;
import com.tc.sport.api.HealthyApiService;
import com.tc.sport.common.http.RetrofitUtil;
import com.tc.sport.customview.CommentView;
import com.tc.sport.customview.HealthyItem;
import com.tc.sport.customview.SearchEditText;
import com.tc.sport.modle.ArticleDataWrap;
import com.tc.sport.modle.ArticleJson;
import com.tc.sport.modle.BaseResponse;
import com.tc.sport.modle.CommentListResponse;
import com.tc.sport.modle.HomeResponse;
import com.tc.sport.modle.NapeDatailResponse;
import com.tc.sport.modle.request.ArticleCommentRequest;
import com.tc.sport.modle.request.ArticleMarkRequest;
import com.tc.sport.modle.response.ArticleResponse;
import com.tc.sport.server.StubServer;
import com.tc.sport.ui.activity.community.FeedBackActivity;
import com.tc.sport.ui.activity.main.HomeActivity;
import com.tc.sport.ui.activity.other.CommentActivity;
import com.tc.sport.ui.activity.other.CommentListActivity;
import com.tc.sport.ui.activity.other.DevelopingActivity;
import com.tc.sport.ui.activity.other.ExplainActivity;
import com.tc.sport.ui.activity.other.NapeDetailActivity;
import com.tc.sport.ui.activity.other.NapeListActivity;
import com.tc.sport.ui.activity.user.MyCollectActivity;
import com.tc.sport.ui.fragment.other.KnowledgeActivity;
import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home area's jobs (J14-J24) through the hub's screens, against the replacement server.
 */
public class HomeTest extends AppTest {

    /** J14: banner ads, the fixed rows and 23 recommended articles in two pages. */
    @Test
    public void homeFeedShowsAdsRowsAndPagesArticles() {
        loginNewUser();
        // An ad without a picture comes first; the banner shows only the three pictures.
        ArrayNode ads = (ArrayNode) server().seed.path("home").path("ads");
        // The inserted ad has an empty img_url and sits at index 0. The banner must show only the
        // three ads that have pictures, so picture positions no longer match ad positions.
        ads.insertObject(0).put("article_id", "102").put("img_url", "");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final ListView list = home.findViewById(R.id.lv_home);
        // 26 is six fixed rows plus the first page of 20 articles. Positions 0 to 5 are the fixed
        // rows, with the banner at 0, and the first article is at 6.
        waitFor("six rows and the first 20 articles", () -> list.getAdapter().getCount() == 26);
        assertEquals("健康日志", title(list, 1));
        assertEquals("推荐阅读", title(list, 5));
        // getView without a convert view builds a new row for position 6, whatever the ListView
        // has laid out.
        View row = list.getAdapter().getView(6, null, list);
        assertEquals("规律作息的七个好处", text(row, R.id.home_page_big_title));
        assertEquals("健康指南知识", text(row, R.id.home_page_big_tag));
        assertTrue(text(row, R.id.home_page_content_tv).startsWith("充足而规律的睡眠"));

        waitFor("the three ads", () -> banner(list).getAdapter().getCount() == 3);
        // The extra ad is taken back out of the seed once the banner has been checked.
        ads.remove(0);
        // The second picture opens its own ad's article.
        ViewPager banner = banner(list);
        ((View) banner.getAdapter().instantiateItem(banner, 1)).performClick();
        // Because the picture-less ad is dropped, picture 1 belongs to the ad for article 113, not
        // to the second seeded ad.
        assertEquals("113", shadowOf(home).getNextStartedActivity().getStringExtra("article_id"));

        // Load more: page 2 holds the last three recommended articles, then there is no more.
        pull(home.findViewById(R.id.home_refreshLayout), SwipyRefreshLayoutDirection.BOTTOM);
        // Page 2 adds three articles: 26 + 3 = 29.
        waitFor("page 2", () -> list.getAdapter().getCount() == 29);
        pull(home.findViewById(R.id.home_refreshLayout), SwipyRefreshLayoutDirection.BOTTOM);
        // A further pull from the bottom finds nothing past page 2 and shows the no-more toast.
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        // Pull to refresh rebuilds the list from page 1.
        pull(home.findViewById(R.id.home_refreshLayout), SwipyRefreshLayoutDirection.TOP);
        // The count goes back to 26, not 29, so a pull from the top replaces the list with page 1
        // instead of adding to it.
        waitFor("page 1 again", () -> list.getAdapter().getCount() == 26);

        list.performItemClick(null, 6, 6);
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(NapeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("article_id"));
        // Feed articles open without the comment bar; the community tab passes true for the same
        // extra.
        assertFalse(detail.getBooleanExtra("is_show_comment", false));
    }

    /** J14: an ad that comes without an image URL is left out of the banner. */
    @Test
    public void adWithoutImageUrlIsLeftOut() {
        loginNewUser();
        ArrayNode ads = (ArrayNode) server().seed.path("home").path("ads");
        // Unlike the first test, this ad has no img_url key at all. The finally block takes it
        // back out of the seed even when the wait fails.
        ads.insertObject(0).put("article_id", "102");
        try {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            final ListView list = home.findViewById(R.id.lv_home);
            // The count check comes first so that row 0 exists before banner builds it, and the
            // adapter is checked for null because the pager may not have one yet.
            waitFor("the three ads", () -> list.getAdapter().getCount() > 0 && banner(list).getAdapter() != null
                    && banner(list).getAdapter().getCount() == 3);
        } finally {
            ads.remove(0);
        }
    }

    /** J16: 健康综合 lists the community articles; a row opens the article with its comment bar. */
    @Test
    public void communityTabListsArticles() {
        loginNewUser();
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_tabCircle).performClick();
        // The list is looked up on every poll because the tab's content may not exist until the
        // tab has been created, hence the null check.
        waitFor("the community articles", () -> home.findViewById(R.id.nape_list_view) != null
                && ((ListView) home.findViewById(R.id.nape_list_view)).getAdapter().getCount() == 4);
        ListView list = home.findViewById(R.id.nape_list_view);
        assertEquals("冬季运动如何防寒保暖", text(list.getAdapter().getView(0, null, list), R.id.home_page_big_title));
        // Row 1 of the community list is article 121, and community rows open with the comment bar
        // shown.
        list.performItemClick(null, 1, 1);
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals("121", detail.getStringExtra("article_id"));
        assertTrue(detail.getBooleanExtra("is_show_comment", false));
    }

    /** J17: 我的 → 知识库 → a category → its articles → an article. */
    @Test
    public void knowledgeBaseOpensCategoryList() {
        loginNewUser();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_tabMine).performClick();
        home.findViewById(R.id.mine_knowledge).performClick();
        Activity knowledge = start(shadowOf(home).getNextStartedActivity());
        assertEquals(KnowledgeActivity.class, knowledge.getClass());
        ViewGroup items = knowledge.findViewById(R.id.healthy_container);
        // The knowledge screen holds six category items. Index 2 is the one whose list is titled
        // 膳食营养.
        assertEquals(6, items.getChildCount());
        ((HealthyItem) items.getChildAt(2)).performClick();
        Intent category = shadowOf(knowledge).getNextStartedActivity();
        assertEquals(NapeListActivity.class.getName(), category.getComponent().getClassName());

        Activity articles = start(category);
        assertEquals("膳食营养", text(articles.getWindow().getDecorView(), R.id.tvTitle));
        final ListView list = articles.findViewById(R.id.nape_list_view);
        // That category holds two articles, and the second one, at row 1, is article 106.
        waitFor("the category's articles", () -> list.getAdapter().getCount() == 2);
        assertEquals("运动前后吃什么", text(list.getAdapter().getView(1, null, list), R.id.home_page_big_title));
        list.performItemClick(null, 1, 1);
        assertEquals("106", shadowOf(articles).getNextStartedActivity().getStringExtra("article_id"));
    }

    /** J18: an article from 首页: header, its blocks, and the comments below; no comment bar. */
    @Test
    public void articleShowsBlocksAndComments() throws Exception {
        loginNewUser();
        // The other user comments on article 102 before the feed loads, so the comment is already
        // on the server when the article opens.
        StubServer.User other = otherUser("晨跑的老王");
        comment(other, "102", "每天坚持，效果很好");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final ListView feed = home.findViewById(R.id.lv_home);
        // More than seven rows means row 7, the second recommended article, exists. It is 102, the
        // article that was commented on.
        waitFor("the articles", () -> feed.getAdapter().getCount() > 7);
        feed.performItemClick(null, 7, 7);
        Activity detail = start(shadowOf(home).getNextStartedActivity());
        final ListView list = detail.findViewById(R.id.nape_detail_lvArticle);
        // The header row, six blocks, the comment title and the comment.
        waitFor("the article and its comment", () -> list.getAdapter().getCount() == 9);
        assertEquals("久坐族的护身指南", text(detail.getWindow().getDecorView(), R.id.nape_detail_title));
        assertEquals("2026-11-12 09:00", text(detail.getWindow().getDecorView(), R.id.tvPubTime));
        // Row 3 is a block that has a subtitle, and row 4 holds its body text.
        assertEquals("怎么做", text(list.getAdapter().getView(3, null, list), R.id.article_detail_tvSubTitle));
        assertTrue(hasText(list.getAdapter().getView(4, null, list), "每坐45分钟起身活动5分钟"));
        // Row 7, after the header and the six blocks, is a bare TextView heading for the comments.
        assertEquals("评论", ((TextView) list.getAdapter().getView(7, null, list)).getText().toString());
        View comment = list.getAdapter().getView(8, null, list);
        assertEquals("晨跑的老王", text(comment, R.id.comment_list_phone));
        assertEquals("每天坚持，效果很好", text(comment, R.id.comment_list_content));
        // For an article opened from 首页, the bottom comment bar is hidden by a zero height instead
        // of being removed.
        assertEquals(0, detail.findViewById(R.id.detail_bottom_functionLayout).getLayoutParams().height);
    }

    /** J19: like, then unlike; the server keeps the state. */
    @Test
    public void likeAndUnlikeArticle() {
        loginNewUser();
        Activity detail = communityArticle(0);
        final TextView support = detail.findViewById(R.id.comment_tvSupport);
        // The like count is read from the view before any click, so the checks hold for any seeded
        // count.
        int before = Integer.parseInt(support.getText().toString());
        support.performClick();
        waitFor("the like", () -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(String.valueOf(before + 1), support.getText().toString());
        // detail asks the server for article 120 as the logged-in user. Row 0 of the community
        // list is that article, and its liked flag must now be 1.
        assertEquals(1, detail("120").getHas_price());

        support.performClick();
        waitFor("the unlike", () -> "已取消点赞".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(String.valueOf(before), support.getText().toString());
        assertEquals(0, detail("120").getHas_price());
        // After the unlike, the server's count is back to the starting value, not only the label.
        assertEquals(before, detail("120").getPrice_num());
    }

    /** J20: collect from the article, list and page 我的收藏, uncollect from there. */
    @Test
    public void collectAndMyCollections() throws Exception {
        StubServer.User user = loginNewUser();
        Activity article = communityArticle(1);
        final TextView mark = article.findViewById(R.id.comment_tvMark);
        // Article 121, at community row 1, is collected through the UI first.
        mark.performClick();
        waitFor("the collect", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // Twenty more collects of 101 to 120 through the API give 21 in all, one more than a page
        // of 20. Because the list shows the newest first, 120 is at the top and 121 lands alone on
        // page 2.
        for (int id = 101; id <= 120; id++) {
            assertTrue(api().articleMark(valid(user), markRequest(String.valueOf(id))).execute().body().isSuccess());
        }

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_tabMine).performClick();
        home.findViewById(R.id.mine_collect).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MyCollectActivity.class.getName(), intent.getComponent().getClassName());
        // The controller is kept so that the screen can be paused and resumed later.
        ActivityController<MyCollectActivity> controller = Robolectric.buildActivity(MyCollectActivity.class, intent).setup();
        final MyCollectActivity collect = controller.get();
        final ListView list = collect.findViewById(R.id.my_collect_lvData);
        SwipyRefreshLayout refresh = collect.findViewById(R.id.my_collect_refreshLayout);
        waitFor("the first page, newest first", () -> list.getAdapter().getCount() == 20);
        assertEquals("冬季运动如何防寒保暖", text(list.getAdapter().getView(0, null, list), R.id.home_page_big_title));
        pull(refresh, SwipyRefreshLayoutDirection.BOTTOM);
        waitFor("page 2", () -> list.getAdapter().getCount() == 21);
        // Coming back reloads page 1, and load-more then finds page 2 again.
        controller.pause().resume();
        waitFor("page 1 again", () -> list.getAdapter().getCount() == 20);
        pull(refresh, SwipyRefreshLayoutDirection.BOTTOM);
        waitFor("page 2 again", () -> list.getAdapter().getCount() == 21);

        // Position 20 is the single page-2 entry, the first collect, article 121.
        list.performItemClick(null, 20, 20);
        Intent open = shadowOf(collect).getNextStartedActivity();
        assertEquals("121", open.getStringExtra("article_id"));
        Activity detail = start(open);
        final TextView mark2 = detail.findViewById(R.id.comment_tvMark);
        // The right action becoming visible shows that the article has loaded, so the collect
        // button acts on its real state.
        waitFor("the article", () -> detail.findViewById(R.id.tvRightAction).getVisibility() == View.VISIBLE);
        mark2.performClick();
        waitFor("the uncollect", () -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        // Resuming reloads page 1. With 121 gone, 101 to 120 still fill exactly 20 rows.
        controller.pause().resume();
        waitFor("the list without it", () -> list.getAdapter().getCount() == 20);
        pull(refresh, SwipyRefreshLayoutDirection.BOTTOM);
        // With exactly 20 collections left, load-more finds no page 2 and shows the end toast.
        waitFor("the end", () -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** J21: 分享 opens the share board; a pick is reported back. */
    @Test
    public void shareArticle() {
        loginNewUser();
        final Activity detail = communityArticle(2);
        // The right action on the article screen is 分享, which opens the share board as an alert
        // dialog.
        detail.findViewById(R.id.tvRightAction).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        waitFor("the share result", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        // ShareAction.lastShared holds the last share as one string: it starts with the platform
        // picked at item 2 and contains the article link with id 122 and the title.
        assertTrue(ShareAction.lastShared.startsWith("WEIXIN"));
        assertTrue(ShareAction.lastShared.contains("article?id=122"));
        assertTrue(ShareAction.lastShared.contains("中老年人如何预防跌倒"));
    }

    /**
     * J22: a comment under 3 characters is refused; a real one shows first in the article (whose
     * comment pages still load in order) and in the comment list.
     */
    @Test
    public void writeCommentAndCommentList() throws Exception {
        loginNewUser();
        StubServer.User other = otherUser("康复小李");
        // Twenty-one comments from one other user give article 115 a full first page of 20 and one
        // comment on page 2.
        for (int i = 1; i <= 21; i++) {
            comment(other, "115", "第" + i + "天打卡");
        }
        // The 上肢 list is opened with its extras set directly, not through the hub.
        Intent category = new Intent(RuntimeEnvironment.getApplication(), NapeListActivity.class)
                .putExtra("type", "3").putExtra("title", "上肢").putExtra("app_type", "2");
        Activity articles = start(category);
        final ListView rows = articles.findViewById(R.id.nape_list_view);
        waitFor("the body part's article", () -> rows.getAdapter().getCount() == 1);
        rows.performItemClick(null, 0, 0);
        Intent open = shadowOf(articles).getNextStartedActivity();
        final NapeDetailActivity detail = (NapeDetailActivity) start(open);
        final ListView list = detail.findViewById(R.id.nape_detail_lvArticle);
        SwipyRefreshLayout refresh = detail.findViewById(R.id.nape_detail_refreshLayout);
        // Header, six blocks, comment heading and 20 comments: 1 + 6 + 1 + 20 = 28 rows.
        waitFor("20 comments", () -> list.getAdapter().getCount() == 1 + 6 + 1 + 20);
        pull(refresh, SwipyRefreshLayoutDirection.BOTTOM);
        waitFor("21 comments", () -> list.getAdapter().getCount() == 1 + 6 + 1 + 21);

        ((CommentView) detail.findViewById(R.id.detail_bottom_functionLayout)).findViewById(R.id.comment_edtInput).performClick();
        Intent write = shadowOf(detail).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), write.getComponent().getClassName());
        Activity comment = start(write);
        EditText input = comment.findViewById(R.id.comment_edtInput);
        input.setText(" 好的 ");
        comment.findViewById(R.id.tvRightAction).performClick();
        // The text with surrounding spaces is four characters long but still refused, so spaces do
        // not count toward the three-character minimum.
        waitFor("the refusal", () -> "最少要输入3个字哦".equals(ShadowToast.getTextOfLatestToast()));
        // On refusal the comment screen stays open and the text can be edited.
        assertFalse(comment.isFinishing());
        input.setText("练了一周，肩膀轻松多了");
        // The comment is 11 characters and 489 remain, so the limit is 11 + 489 = 500.
        assertEquals("还可以输入489 字", text(comment.getWindow().getDecorView(), R.id.tvCharacterRemaining));
        comment.findViewById(R.id.tvRightAction).performClick();
        waitFor("the comment", comment::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(comment).getResultCode());

        // The comment screen and the detail screen are built separately, so its result is handed
        // to the detail screen by hand.
        shadowOf(detail).receiveResult(write, Activity.RESULT_OK, null);
        // The result makes the detail screen reload page 1. Row 8, the first comment after header,
        // blocks and heading, must be the new one, and the count stays at 20 comments.
        waitFor("the new comment first", () -> list.getAdapter().getCount() == 1 + 6 + 1 + 20
                && hasText(list.getAdapter().getView(8, null, list), "练了一周，肩膀轻松多了"));
        pull(refresh, SwipyRefreshLayoutDirection.BOTTOM);
        // With 22 comments now on the server, page 2 holds two and the list grows to 30 rows.
        waitFor("page 2 of the comments", () -> list.getAdapter().getCount() == 1 + 6 + 1 + 22);

        // The row's comment area in the category list opens the full comment list, not the
        // article.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.comment_layout).performClick();
        Intent all = shadowOf(articles).getNextStartedActivity();
        assertEquals(CommentListActivity.class.getName(), all.getComponent().getClassName());
        Activity commentList = start(all);
        final ListView comments = commentList.findViewById(R.id.comment_list_lvData);
        waitFor("the comment list", () -> comments.getAdapter().getCount() == 20);
        View first = comments.getAdapter().getView(0, null, comments);
        // The first entry is the new comment under the logged-in user's name, so this list also
        // shows the newest first.
        assertEquals("测试用户", text(first, R.id.comment_list_phone));
        assertEquals("练了一周，肩膀轻松多了", text(first, R.id.comment_list_content));
        pull(commentList.findViewById(R.id.comment_list_refreshLayout), SwipyRefreshLayoutDirection.BOTTOM);
        // The list shows 20 on page 1 and all 22 after page 2.
        waitFor("all 22 comments", () -> comments.getAdapter().getCount() == 22);
    }

    /** J23: 我的 → 意见反馈 sends the text to the server. */
    @Test
    public void sendFeedback() {
        StubServer.User user = loginNewUser();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_tabMine).performClick();
        home.findViewById(R.id.mine_feedback).performClick();
        final Activity feedback = start(shadowOf(home).getNextStartedActivity());
        assertEquals(FeedBackActivity.class, feedback.getClass());
        ((EditText) feedback.findViewById(R.id.comment_edtInput)).setText("希望增加游泳的运动处方");
        feedback.findViewById(R.id.btnSubmit).performClick();
        waitFor("the feedback sent", feedback::isFinishing);
        // The stub server's log records the feedback with the sender's identity, which shows the
        // text reached the server.
        assertTrue(server().log.contains("feedback from " + user.identity + ": 希望增加游泳的运动处方"));
    }

    /** J24: 我的 → 说明 (a web page) and the static explanation page. */
    @Test
    public void infoPages() {
        loginNewUser();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_tabMine).performClick();
        home.findViewById(R.id.mine_developing).performClick();
        Activity developing = start(shadowOf(home).getNextStartedActivity());
        assertEquals(DevelopingActivity.class, developing.getClass());
        assertEquals("说明", text(developing.getWindow().getDecorView(), R.id.tvTitle));
        WebView web = developing.findViewById(R.id.wb_add);
        // Only the fact that a URL was loaded is checked, not which one.
        assertNotNull(shadowOf(web).getLastLoadedUrl());
        // The second row is clicked on the same hub, which still shows the 我的 tab.
        home.findViewById(R.id.mine_explain).performClick();
        Activity explain = start(shadowOf(home).getNextStartedActivity());
        assertEquals(ExplainActivity.class, explain.getClass());
        // The explanation page counts as shown if any text in it contains 意见反馈.
        assertTrue(hasText(explain.getWindow().getDecorView(), "意见反馈"));
    }

    /**
     * J14, J16, J18: a recycled row that gets an article, image block or commenter without a
     * picture shows the placeholder, not the earlier row's picture; an article block of an unknown
     * type is drawn as a list.
     */
    @Test
    public void recycledRowsDropTheEarlierPicture() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ListView parent = new ListView(screen);
        // One URL names a real file on the stub server and the other a missing one, so a failed
        // load is covered as well as an empty field.
        String pic = server().baseUrl() + "files/art_101.png";
        String missing = server().baseUrl() + "files/none.png";

        HomeResponse.DataBean.ArticleListBean withPic = new HomeResponse.DataBean.ArticleListBean();
        // Both beans are marked as article rows, so each adapter gives them the same view type and
        // reuses one row for the other.
        withPic.setViewType(HomeAdapter.VIEW_ARTICLE);
        withPic.setPics(Collections.singletonList(pic));
        HomeResponse.DataBean.ArticleListBean noPic = new HomeResponse.DataBean.ArticleListBean();
        noPic.setViewType(HomeAdapter.VIEW_ARTICLE);
        HomeAdapter feed = new HomeAdapter(screen);
        feed.setData(Arrays.asList(withPic, noPic));
        recycle(feed, parent, R.id.home_page_big_img, R.drawable.placeholder_icon);
        NapeListAdapter community = new NapeListAdapter(screen);
        // The home beans are passed where ArticleResponse beans are expected, which compiles only
        // because they are assignable to that type.
        community.setData(Arrays.<ArticleResponse.DataBean.ArticleListBean>asList(withPic, noPic));
        recycle(community, parent, R.id.home_page_big_img, R.drawable.placeholder_icon);

        ArticleAdapter article = new ArticleAdapter(screen);
        // The second image block points at the missing file, so the row it recycles must still end
        // on the placeholder.
        article.setData(Arrays.asList(wrap(block("image", pic)), wrap(block("image", missing))));
        recycle(article, parent, R.id.article_detail_pic, R.drawable.placeholder_icon);
        CommentListResponse.DataBean.CommentListBean withAvatar = new CommentListResponse.DataBean.CommentListBean();
        withAvatar.setHead_img(pic);
        // The same adapter is reused for comments: a commenter without head_img must get
        // icon_default_user in the recycled row.
        article.setData(Arrays.asList(wrap(withAvatar), wrap(new CommentListResponse.DataBean.CommentListBean())));
        recycle(article, parent, R.id.comment_list_head, R.drawable.icon_default_user);

        ArticleJson list = block("list", null);
        list.setParagraphs(Collections.singletonList("第一段"));
        ArticleJson unknown = block("video", null);
        unknown.setParagraphs(Collections.singletonList("视频说明"));
        article.setData(Arrays.asList(wrap(list), wrap(unknown)));
        // A block of the unknown type video still shows its paragraph text, first in a new row.
        assertTrue(hasText(article.getView(1, null, parent), "视频说明"));
        View row = article.getView(0, null, parent);
        // The list row from position 0 is passed as the convert view for the unknown block. The
        // unknown block reuses it and still shows its text.
        assertTrue(hasText(article.getView(1, row, parent), "视频说明"));
    }

    /** A search field drawn while empty and before its icon is loaded shows its tip. */
    @Test
    public void emptySearchFieldDrawsWithoutItsIcon() {
        SearchEditText search = new SearchEditText(Robolectric.buildActivity(Activity.class).setup().get());
        search.layout(0, 0, 300, 60);
        // The test has no assertions. It passes as long as the draw completes for an empty field
        // whose icon has not loaded.
        search.draw(new Canvas(Bitmap.createBitmap(300, 60, Bitmap.Config.ARGB_8888)));
    }

    // ---------------------------------------------------------------------------------------

    /** The article at this row of 健康综合, opened as the tab opens it. */
    private static Activity communityArticle(int row) {
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_tabCircle).performClick();
        // The same wait as the community-tab test: the tab's list must exist and hold all four
        // articles before a row is clicked.
        waitFor("the community articles", () -> home.findViewById(R.id.nape_list_view) != null
                && ((ListView) home.findViewById(R.id.nape_list_view)).getAdapter().getCount() == 4);
        ListView list = home.findViewById(R.id.nape_list_view);
        list.performItemClick(null, row, row);
        final Activity detail = start(shadowOf(home).getNextStartedActivity());
        // Returning only after the right action is visible lets callers click like, collect or
        // share on a loaded article.
        waitFor("the article", () -> detail.findViewById(R.id.tvRightAction).getVisibility() == View.VISIBLE);
        return detail;
    }

    private static StubServer.User otherUser(String nick) {
        // The other user exists only on the stub server. Its nick_name is what its comments show.
        StubServer.User other = server().newUser();
        other.info.put("nick_name", nick);
        return other;
    }

    private static HealthyApiService api() {
        return RetrofitUtil.getInstance().create(HealthyApiService.class);
    }

    private static String valid(StubServer.User user) {
        // The validation data carries only user_identity, which lets API calls act as any server
        // user without logging in as them.
        return "{\"user_identity\":\"" + user.identity + "\"}";
    }

    private static String markRequest(String articleId) {
        // Only the execute part is built here; the validation part comes from valid() at the call
        // site.
        ArticleMarkRequest request = new ArticleMarkRequest();
        request.setArticleId(articleId);
        return request.getExecuteData();
    }

    private static void comment(StubServer.User user, String articleId, String text) throws Exception {
        ArticleCommentRequest request = new ArticleCommentRequest();
        request.setArticleId(articleId);
        request.setComment(text);
        // The reply must report success, so setup failures show up at the comment and not at a
        // later count.
        BaseResponse reply = api().articleComment(valid(user), request.getExecuteData()).execute().body();
        assertTrue(reply.isSuccess());
    }

    /** What the server says of the article for the logged-in user. */
    private static NapeDatailResponse.DataBean.ArticleInfoBean detail(String articleId) {
        com.tc.sport.modle.request.ArticleDetailRequest request = new com.tc.sport.modle.request.ArticleDetailRequest();
        request.setArticleId(articleId);
        // genValidData ties the request to the logged-in user, so the flags returned are that
        // user's.
        request.genValidData(RuntimeEnvironment.getApplication());
        try {
            return api().artcleDetailApi(request.getValidData(), request.getExecuteData()).execute().body().getData().getArticle_info();
        } catch (Exception e) {
            // Checked exceptions are rethrown as AssertionError, so callers need not declare them.
            throw new AssertionError(e);
        }
    }

    /**
     * The private mListener is read by reflection and its onRefresh is called with the direction.
     * This skips the swipe gesture; BOTTOM loads more and TOP refreshes.
     */
    private static void pull(SwipyRefreshLayout refresh, SwipyRefreshLayoutDirection direction) {
        ((SwipyRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh(direction);
    }

    private static Activity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }


    private static ArticleJson block(String type, String src) {
        ArticleJson json = new ArticleJson();
        json.setType(type);
        json.setSrc(src);
        return json;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static ArticleDataWrap wrap(Object data) {
        ArticleDataWrap wrap = new ArticleDataWrap();
        wrap.setData(data);
        return wrap;
    }

    private static ViewPager banner(ListView list) {
        // Row 0 is requested without a convert view, and the ViewPager is the first child of its
        // banner view group.
        return (ViewPager) ((ViewGroup) list.getAdapter().getView(0, null, list).findViewById(R.id.banner)).getChildAt(0);
    }

    private static String title(ListView list, int position) {
        return text(list.getAdapter().getView(position, null, list), R.id.tv_title);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static boolean hasText(View view, String text) {
        // A TextView matches when its text contains the string, not only when it equals it.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        // Children are searched depth first, and the search stops at the first match.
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
