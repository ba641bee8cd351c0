/*
 * Exercises the health-record, report and questionnaire screens under Robolectric against the base
 * class's test server. Some tests seed answers straight through the API service with postBodyCheck
 * or postQuestionnaire, then open the screens that list or show them. Others fill the forms
 * through the UI and read the stored result back through the same service. Screens are reached
 * from the home activity's mine tab through fromHome and next, which take the started intent,
 * check its target and build that activity. row scrolls a list only one row high, so form rows are
 * recycled while being typed into. allText and rowTexts flatten views, including every adapter row
 * of a list, into text for the assertions.
 */
package com.tc.sport.reports;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.tc.sport.AppTest;
import com.tc.sport.R;
import com.tc.sport.adapter.BodyCheckAdapter;
import com.tc.sport.api.HealthyApiService;
import com.tc.sport.common.http.RetrofitUtil;
import com.tc.sport.customview.ReportDetailView;
import com.tc.sport.modle.BodyCheckResponse;
import com.tc.sport.modle.ReportContent;
import com.tc.sport.modle.request.BodyCheckTestDataRequest;
import com.tc.sport.modle.request.LogDetailRequest;
import com.tc.sport.modle.request.SlowillCheckTestDateRequest;
import com.tc.sport.modle.request.UserLogListRequest;
import com.tc.sport.modle.response.BodyCheckTestDataResponse;
import com.tc.sport.modle.response.LogDetailResponse;
import com.tc.sport.modle.response.UserLogListResponse;
import com.tc.sport.ui.activity.main.HomeActivity;
import com.tc.sport.ui.activity.manage.BodyCheckActivity;
import com.tc.sport.ui.activity.manage.HealthTrendFragment;
import com.tc.sport.ui.activity.manage.ReportDetailActivity;
import com.tc.sport.ui.activity.manage.SlowillTestActivity;
import com.tc.sport.ui.activity.manage.SlowillTestArchived;
import com.tc.sport.ui.activity.other.HealthInfoActivity;
import com.tc.sport.ui.activity.user.MyHealthyMangerActivity;
import com.tc.sport.ui.fragment.manage.ReportListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Health records and reports (J30-J33) through the hub's screens.
 */
public class ReportsTest extends AppTest {

    /** J30: 我的健康档案 lists the tags; a tag shows its reports and the trend page. */
    @Test
    public void healthRecordListsTheReportsOfATag() throws Exception {
        loginNewUser();
        // Seeds one body-check log for tag 11 before the record screen opens, and keeps its id to
        // compare with the intent the report row starts.
        String logId = postBodyCheck("170", "72", "150", "每天吸烟", "check").getLogId();
        Activity record = fromHome(R.id.mine_healthy_manager, MyHealthyMangerActivity.class);
        final ListView tags = record.findViewById(R.id.my_health_management_lvData);
        // The tags come from the server, so the count is awaited before their order is checked.
        waitFor("the tags", () -> tags.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("体格检查", "慢性病评测"), rowTexts(tags));

        // Position and id 0 open the first tag, 体格检查, on its report screen.
        tags.performItemClick(tags.getChildAt(0), 0, 0);
        Activity info = next(record, HealthInfoActivity.class);
        assertEquals("体格检查", ((TextView) info.findViewById(R.id.tvTitle)).getText().toString());
        final ListView reports = info.findViewById(R.id.body_check_lvReport);
        // The report list has no adapter until its fragment loads, hence the null check before the
        // count.
        waitFor("the report list", () -> reports.getAdapter() != null && reports.getAdapter().getCount() == 1);
        assertTrue(allText(reports).contains("健康档案报告"));
        reports.performItemClick(reports.getChildAt(0), 0, 0);
        Intent open = shadowOf(info).getNextStartedActivity();
        assertEquals(ReportDetailActivity.class.getName(), open.getComponent().getClassName());
        // The seeded log's id must reach the report screen, which the intent marks as a simple
        // report.
        assertEquals(logId, open.getStringExtra("log_id"));
        assertTrue(open.getBooleanExtra("is_simple_report", false));

        // The 健康趋势 tab (the pager doesn't swipe) shows the trend page.
        ViewGroup tabStrip = (ViewGroup) ((ViewGroup) info.findViewById(R.id.healthInfo_tabs)).getChildAt(0);
        assertEquals("健康趋势", ((TextView) tabStrip.getChildAt(1)).getText().toString());
        tabStrip.getChildAt(1).performClick();
        // Runs the main-looper tasks the tab click posted, so the pager has switched before its
        // position is read.
        idle();
        ViewPager pager = info.findViewById(R.id.healthInfo_viewPager);
        assertEquals(1, pager.getCurrentItem());
        // The tag is the one FragmentPagerAdapter gives its fragments: the pager's id and then the
        // page position.
        assertTrue(((HealthInfoActivity) info).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.healthInfo_viewPager + ":1") instanceof HealthTrendFragment);
    }

    /** A refresh that brings no tags keeps the rows shown, and they still open. */
    @Test
    public void healthRecordRowsOpenAfterARefreshWithoutTags() {
        loginNewUser();
        Activity record = fromHome(R.id.mine_healthy_manager, MyHealthyMangerActivity.class);
        final ListView tags = record.findViewById(R.id.my_health_management_lvData);
        waitFor("the tags", () -> tags.getAdapter().getCount() == 2);
        // The server answers from this JSON seed; path yields a missing node rather than null, so
        // a wrong path fails only at the cast.
        ObjectNode assessment = (ObjectNode) server().seed.path("reports").path("assessments").path("1");
        // The seeded tag array is kept so the finally block puts it back even if the wait fails.
        JsonNode seeded = assessment.get("tag");
        final SwipyRefreshLayout refresh = record.findViewById(R.id.my_health_management_refreshLayout);
        try {
            // Replaces the tags with an empty array for the refresh that follows.
            assessment.putArray("tag");
            // Refreshing is set first so the wait for it to end shows the refresh was answered.
            refresh.setRefreshing(true);
            ((SwipyRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh(SwipyRefreshLayoutDirection.TOP);
            waitFor("the refresh without tags", () -> !refresh.isRefreshing());
        } finally {
            assessment.set("tag", seeded);
        }
        // Rows kept from before the empty refresh must still open the first tag's screen.
        tags.performItemClick(tags.getChildAt(0), 0, 0);
        Activity info = next(record, HealthInfoActivity.class);
        assertEquals("体格检查", ((TextView) info.findViewById(R.id.tvTitle)).getText().toString());
    }

    /** J31, simple report: the head, one graded line per answer and the tail, as the server graded them. */
    @Test
    public void simpleReportShowsTheGradedAnswers() throws Exception {
        loginNewUser();
        // Systolic 150 is the one answer graded as needing attention; together with the no-smoking
        // and late-night answers that gives 共评定3项，1项需要关注。
        String logId = postBodyCheck("175", "70", "150", "从不吸烟", "uncheck").getLogId();
        Activity report = Robolectric.buildActivity(ReportDetailActivity.class, new Intent()
                .putExtra("log_id", logId).putExtra("is_simple_report", true)).setup().get();
        final View view = report.findViewById(R.id.simple_report_reportView);
        // The grade text appears only once the report has loaded into the view.
        waitFor("the report", () -> allText(view).contains("需要关注"));
        String text = allText(view);
        // Passing the text as the message makes a failing assertion print the whole report.
        assertTrue(text, text.contains("体格检查报告"));
        assertTrue(text, text.contains("收缩压：150mmHg，收缩压偏高（需关注）"));
        assertTrue(text, text.contains("吸烟情况：从不吸烟，无吸烟风险"));
        assertTrue(text, text.contains("是否经常熬夜：否，作息规律"));
        assertTrue(text, text.contains("共评定3项，1项需要关注。"));
        assertEquals("报告", ((TextView) report.findViewById(R.id.tvTitle)).getText().toString());
    }

    /** J31, PDF report: downloaded and opened with its page counter; a file that is no PDF can't be opened. */
    @Test
    public void pdfReportOpensAndABrokenFileIsRefused() throws Exception {
        loginNewUser();
        BodyCheckTestDataResponse.Data data = postQuestionnaire();
        // The questionnaire answer comes back with result type 2 and the URL of its PDF.
        assertEquals(2, data.getResultType());
        Activity report = Robolectric.buildActivity(ReportDetailActivity.class, new Intent()
                .putExtra("pdf_url", data.getPdfUrl()).putExtra("is_simple_report", false)).setup().get();
        final TextView pages = report.findViewById(R.id.tvPageNumber);
        // The PDF view is added to the empty root once the download opens, so one child means it
        // is shown.
        waitFor("the PDF", () -> ((FrameLayout) report.findViewById(R.id.pdf_report_rootView)).getChildCount() == 1);
        waitFor("the page counter", () -> pages.isShown());
        // The seeded PDF has a single page.
        assertEquals("1 / 1", pages.getText().toString());

        // The file name is unique per run, and its contents are plain text, not a PDF.
        String broken = server().putFile("reports_broken_" + System.nanoTime() + ".pdf", "no pdf here".getBytes("UTF-8"));
        Activity bad = Robolectric.buildActivity(ReportDetailActivity.class, new Intent()
                .putExtra("pdf_url", broken).putExtra("is_simple_report", false)).setup().get();
        waitFor("the refusal", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("无法打开报告", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Confirming the refusal dialog finishes the screen once the posted work has run.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(bad.isFinishing());
    }

    /** J30: a report page given another tag while its screen is paused lists that tag's reports. */
    @Test
    public void reportPageFollowsATagSetWhilePaused() throws Exception {
        loginNewUser();
        // Seeds a report under tag 11 and, below, one under tags 21 and 22, so each tag has
        // exactly one report to list.
        postBodyCheck("170", "72", "150", "每天吸烟", "check");
        postQuestionnaire();
        ActivityController<HealthInfoActivity> screen = Robolectric.buildActivity(HealthInfoActivity.class, new Intent()
                .putExtra(HealthInfoActivity.TAG_ID, "11").putExtra(HealthInfoActivity.TITLE, "体格检查")).setup();
        final ListView reports = screen.get().findViewById(R.id.body_check_lvReport);
        waitFor("the report list", () -> reports.getAdapter() != null && allText(reports).contains("健康档案报告"));
        // The tag is changed on the list fragment at pager position 0 between pause and resume.
        // The list must then reload for tag 21 and show its single report.
        screen.pause();
        ((ReportListFragment) screen.get().getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.healthInfo_viewPager + ":0")).setTagId("21");
        screen.resume();
        waitFor("the other tag's report", () -> allText(reports).contains("慢性病评测报告"));
        assertEquals(1, reports.getAdapter().getCount());
    }

    /** J31: a screen that could not open its PDF turns with the device and still offers to leave. */
    @Test
    public void brokenPdfReportTurnsWithTheDevice() throws Exception {
        // No login is needed; the file is fetched straight from the test server.
        String broken = server().putFile("reports_turned_" + System.nanoTime() + ".pdf", "no pdf here".getBytes("UTF-8"));
        ActivityController<ReportDetailActivity> screen = Robolectric.buildActivity(ReportDetailActivity.class, new Intent()
                .putExtra("pdf_url", broken).putExtra("is_simple_report", false)).setup();
        waitFor("the refusal", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // Copies the current configuration, turns it to landscape and applies it through the
        // controller. The refusal dialog must still be showing afterwards.
        Configuration turned = new Configuration(screen.get().getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        screen.configurationChange(turned);
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** J31: of two report pictures, the one that loads takes its own height; one that can't be had keeps 100 px. */
    @Test
    public void reportPicturesKeepTheirOwnHeights() {
        ReportDetailView view = new ReportDetailView(Robolectric.buildActivity(Activity.class).setup().get());
        // Gives the view a width of 480 and height 0 before its contents are set.
        view.layout(0, 0, 480, 0);
        // The first URL serves a picture and the second names a file the server does not have.
        view.setContents(Arrays.asList(picture(server().baseUrl() + "files/art_101.png"), picture(server().baseUrl() + "files/none.png")));
        ImageView loaded = (ImageView) view.getChildAt(0);
        // getCreatedFromResId is -1 only for a drawable not made from a resource, so the wait ends
        // once the downloaded picture replaces any placeholder.
        waitFor("the picture", () -> loaded.getDrawable() != null && shadowOf(loaded.getDrawable()).getCreatedFromResId() == -1);
        assertEquals(360, loaded.getLayoutParams().height);
        // The picture that cannot be had keeps a height of 100.
        assertEquals(100, view.getChildAt(1).getLayoutParams().height);
    }

    /** J32: a row appended to the form after its first rows is drawn and keeps its typed value. */
    @Test
    public void bodyCheckRowAddedLaterTakesInput() {
        BodyCheckAdapter adapter = new BodyCheckAdapter(Robolectric.buildActivity(Activity.class).setup().get());
        // setData with one row, then addData with another, so position 1 exists only through the
        // appended data.
        adapter.setData(Collections.singletonList(editRow("c1")));
        adapter.addData(Collections.singletonList(editRow("c2")));
        // A fresh ListView serves as parent, so the row is inflated without any on-screen list.
        View row = adapter.getView(1, null, new ListView(RuntimeEnvironment.getApplication()));
        ((EditText) row.findViewById(R.id.item_body_check_edit)).setText("60");
        // The value typed into the appended row must land in the second input entry, in the order
        // getInputDatas gives.
        assertEquals("60", new ArrayList<>(adapter.getInputDatas()).get(1).getValue());
    }

    /** J32: the body-check form refuses an empty required row, then submits and offers the report. */
    @Test
    public void bodyCheckFormSubmitsAndOffersTheReport() throws Exception {
        loginNewUser();
        BodyCheckActivity host = fromHome(R.id.mine_body_check, BodyCheckActivity.class);
        final ListView list = host.findViewById(R.id.body_check_test_lvList);
        // The form has eight rows once its configuration loads.
        waitFor("the form", () -> list.getAdapter().getCount() == 8);
        assertEquals("常规体检", ((EditText) row(list, 0).findViewById(R.id.item_body_check_edit)).getText().toString());
        // Row 0 is preset to 常规体检 and cannot be edited.
        assertFalse(row(list, 0).findViewById(R.id.item_body_check_edit).isEnabled());

        // Rows 1 and 2 are filled but row 3 is left empty, so the first submit must be refused.
        type(list, 1, "168");
        type(list, 2, "60");
        host.findViewById(R.id.body_check_test_flReport).performClick();
        waitFor("the refusal", () -> "请完成输入".equals(ShadowToast.getTextOfLatestToast()));

        type(list, 3, "118");
        // Row 5 is a choice row. Its click opens a list dialog in the child fragment manager of
        // the form fragment, not in the activity's own manager.
        row(list, 5).findViewById(R.id.rootView).performClick();
        pickFromListDialog(host.getSupportFragmentManager().findFragmentById(R.id.body_check_fragmentContainer).getChildFragmentManager(), "已戒烟");
        assertEquals("已戒烟", ((TextView) row(list, 5).findViewById(R.id.item_body_check_choose)).getText().toString());
        // Row 7 answers the yes-or-no question with yes.
        row(list, 7).findViewById(R.id.item_body_radio_group_yes).performClick();
        host.findViewById(R.id.body_check_test_flReport).performClick();
        waitFor("the submission", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));

        // After a successful submit, the form fragment offers the report in a dialog tagged 查看报告.
        DialogFragment offer = (DialogFragment) host.getSupportFragmentManager().findFragmentById(R.id.body_check_fragmentContainer)
                .getChildFragmentManager().findFragmentByTag("查看报告");
        assertEquals("您要查看报告吗？", ((TextView) offer.getView().findViewById(R.id.dialog_universal_tvMessage)).getText().toString());
        offer.getView().findViewById(R.id.dialog_universal_btnConfirm).performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertTrue(open.getBooleanExtra("is_simple_report", false));

        // Exactly one stored log for tag 11, with the same id the confirm button's intent carries.
        UserLogListResponse.DataBean stored = logList("11");
        assertEquals(1, stored.getPage().getTotalNum());
        assertEquals(open.getStringExtra("log_id"), stored.getLog_list().get(0).getLog_id());
        // Each answer stayed with its own row while the list rebound its rows.
        LogDetailRequest detail = new LogDetailRequest();
        detail.setLogId(open.getStringExtra("log_id"));
        detail.genValidData(RuntimeEnvironment.application);
        List<String> lines = new ArrayList<>();
        // Reads the stored answers back through the API; only the first result's contents are
        // checked.
        for (LogDetailResponse.DataBean.ResultListBean.ContentsBean content : api().getBodyCheckLogDetail(detail.getValidData(),
                detail.getExecuteData()).execute().body().getData().getResult_list().get(0).getContents()) {
            lines.add(content.getDescription());
        }
        // The lines come back in row order. The first six must pair every typed or chosen value
        // with its own question, even though row recycled the rows while they were filled.
        assertEquals(Arrays.asList("测评类型：常规体检", "身高：168cm", "体重：60kg", "收缩压：118mmHg，收缩压正常",
                "吸烟情况：已戒烟，继续保持", "是否经常熬夜：是，作息不规律，建议早睡（需关注）"), lines.subList(0, 6));
    }

    /** J32: a submission answered while the form's screen is stopped still closes the loading dialog. */
    @Test
    public void bodyCheckAnsweredWhileStoppedClosesTheLoading() throws Exception {
        loginNewUser();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.showTab(HomeActivity.TAB_MINE);
        home.findViewById(R.id.mine_body_check).performClick();
        // peekNextStartedActivity waits for the intent without consuming it;
        // getNextStartedActivity then takes it for the controller.
        waitFor("the form's screen", () -> shadowOf(home).peekNextStartedActivity() != null);
        ActivityController<BodyCheckActivity> screen = Robolectric.buildActivity(BodyCheckActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        BodyCheckActivity host = screen.get();
        final ListView list = host.findViewById(R.id.body_check_test_lvList);
        waitFor("the form", () -> list.getAdapter().getCount() == 8);
        type(list, 1, "168");
        type(list, 2, "60");
        type(list, 3, "118");
        Fragment form = host.getSupportFragmentManager().findFragmentById(R.id.body_check_fragmentContainer);
        row(list, 5).findViewById(R.id.rootView).performClick();
        pickFromListDialog(form.getChildFragmentManager(), "已戒烟");
        row(list, 7).findViewById(R.id.item_body_radio_group_yes).performClick();
        host.findViewById(R.id.body_check_test_flReport).performClick();
        // The form's private loadingDialog is read reflectively right after the submit click; it
        // must exist before the screen is stopped.
        final DialogFragment loading = ReflectionHelpers.getField(form, "loadingDialog");
        assertNotNull(loading);
        // The screen is paused and stopped before the answer is awaited, so the dialog must be
        // closed by an answer that arrives while stopped.
        screen.pause().stop();
        waitFor("the loading dialog closed", () -> !loading.isAdded());
    }

    /** J33: the chronic-illness questionnaire (choice rows too) gives a PDF report; its history pages. */
    @Test
    public void chronicQuestionnaireAndItsPagedHistory() throws Exception {
        loginNewUser();
        SlowillTestActivity test = fromHome(R.id.mine_slowill_test, SlowillTestActivity.class);
        final ListView list = test.findViewById(R.id.slow_report_listview);
        // Six questions. Rows 0 to 2 get no, and row 4, a choice row, stays empty until after the
        // refusal.
        waitFor("the questions", () -> list.getAdapter().getCount() == 6);
        for (int i = 0; i < 3; i++) {
            row(list, i).findViewById(R.id.item_body_radio_group_no).performClick();
        }
        test.findViewById(R.id.tvPost).performClick();
        waitFor("the refusal", () -> "请完成输入".equals(ShadowToast.getTextOfLatestToast()));
        row(list, 4).findViewById(R.id.rootView).performClick();
        // Here the choice dialog lives in the activity's own fragment manager.
        pickFromListDialog(test.getSupportFragmentManager(), "8小时以上");
        test.findViewById(R.id.tvPost).performClick();
        waitFor("the submission", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        DialogFragment offer = (DialogFragment) test.getSupportFragmentManager().findFragmentByTag("查看报告");
        offer.getView().findViewById(R.id.dialog_universal_btnConfirm).performClick();
        Intent open = shadowOf(test).getNextStartedActivity();
        // The default of true means a false result proves the extra was set to false.
        assertFalse(open.getBooleanExtra("is_simple_report", true));
        assertTrue(open.getStringExtra("pdf_url").endsWith(".pdf"));

        // Twenty more submissions plus the one made through the UI give 21 logs: a first page of
        // 20 and a second page of one.
        for (int i = 0; i < 20; i++) {
            postQuestionnaire();
        }
        SlowillTestArchived archived = fromHome(R.id.mine_slowill_archived, SlowillTestArchived.class);
        final ListView history = archived.findViewById(R.id.slowill_test_archived_lvData);
        waitFor("the first page", () -> history.getAdapter().getCount() == 20);
        SwipyRefreshLayout refresh = archived.findViewById(R.id.slowill_test_refreshLayout);
        // The history layout must allow pulls from both ends.
        assertEquals(SwipyRefreshLayoutDirection.BOTH, refresh.getDirection());
        SwipyRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(refresh, "mListener");
        // A bottom pull loads the second page; a further bottom pull finds nothing and shows
        // 没有更多了.
        pull.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        waitFor("the second page", () -> history.getAdapter().getCount() == 21);
        assertTrue(allText(history).contains("慢性病评测报告"));
        pull.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        idle();
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T fromHome(int row, Class<T> screen) {
        // Builds a fresh home screen on each call and opens its mine tab before clicking the given
        // row.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.showTab(HomeActivity.TAB_MINE);
        home.findViewById(row).performClick();
        return next(home, screen);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(final Activity from, Class<T> screen) {
        // next waits for an intent without consuming it, then takes it and checks it targets the
        // given class before building that screen with it. The cast is unchecked because the built
        // activity is typed by the class passed in.
        waitFor(screen.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Lets tasks posted during setup run before the screen is returned.
        idle();
        return activity;
    }

    /**
     * A content item with report type "2" and a URL as its description; the test feeds setContents
     * items of this kind to get picture rows.
     */
    private static ReportContent picture(String url) {
        ReportContent content = new ReportContent();
        content.setReportType("2");
        content.setDescription(url);
        return content;
    }

    /**
     * A configuration row with attr_type "1", the kind the test then types into through
     * item_body_check_edit.
     */
    private static BodyCheckResponse.DataBean.AssessInfoBean.TagBean.ConfigInfoBean editRow(String configId) {
        BodyCheckResponse.DataBean.AssessInfoBean.TagBean.ConfigInfoBean row = new BodyCheckResponse.DataBean.AssessInfoBean.TagBean.ConfigInfoBean();
        row.setConfig_id(configId);
        row.setAttr_type("1");
        return row;
    }

    private static void idle() {
        // Runs every task on the main looper that is due now, including tasks posted by work the
        // test started.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The row at position, scrolled into a list one row high as a finger scrolls it, so rows get recycled. */
    private static View row(ListView list, int position) {
        // Measures the list at exactly 480 by 60 and lays it out, so only about one row is
        // attached at a time.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 60);
        // Scrolls 30 pixels at a time toward the position until it is between the first and last
        // visible rows. The position must be one the adapter has, or the loop does not end.
        while (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.scrollListBy(position < list.getFirstVisiblePosition() ? -30 : 30);
        }
        idle();
        // The child index is offset by the first visible position, since a ListView holds only its
        // attached rows.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static void type(ListView list, int position, String text) {
        ((EditText) row(list, position).findViewById(R.id.item_body_check_edit)).setText(text);
    }

    /**
     * Runs pending tasks so the list dialog tagged 选择 is shown, then clicks the row whose text
     * equals the item. indexOf gives -1 for a missing item, so the item must be in the list.
     */
    private static void pickFromListDialog(FragmentManager fm, String item) {
        idle();
        DialogFragment dialog = (DialogFragment) fm.findFragmentByTag("选择");
        assertNotNull(dialog);
        ListView items = dialog.getView().findViewById(R.id.dialog_list_lvList);
        int position = rowTexts(items).indexOf(item);
        items.performItemClick(null, position, position);
        idle();
    }

    /**
     * Each row is a fresh getView with no convertView. Its text is trimmed to drop the newline
     * allText adds after every TextView.
     */
    private static List<String> rowTexts(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(allText(list.getAdapter().getView(i, null, list)).trim());
        }
        return texts;
    }

    /**
     * The ListView case comes first because a ListView is also a ViewGroup. It reads every adapter
     * row, not only the attached ones, so the list must have an adapter. A TextView gives its text
     * and a newline, other groups are walked child by child, and any other view adds nothing.
     */
    private static String allText(View view) {
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                text.append(allText(list.getAdapter().getView(i, null, list)));
            }
            return text.toString();
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(allText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    /**
     * Creates a service from the app's Retrofit setup on each call; calls on it run synchronously
     * through execute.
     */
    private static HealthyApiService api() {
        return RetrofitUtil.getInstance().create(HealthyApiService.class);
    }

    /** Answers of the 体格检查 tag (11) posted as the form posts them. */
    private static BodyCheckTestDataResponse.Data postBodyCheck(String height, String weight, String systolic,
                                                               String smoking, String late) throws Exception {
        // LinkedHashMap keeps the answers in insertion order, so the configurations are posted in
        // the order 100, 101, 102, 103, 105 and 107.
        Map<String, String> values = new LinkedHashMap<>();
        values.put("100", "常规体检");
        values.put("101", height);
        values.put("102", weight);
        values.put("103", systolic);
        values.put("105", smoking);
        values.put("107", late);
        List<BodyCheckTestDataRequest.ConfigData> form = new ArrayList<>();
        for (Map.Entry<String, String> value : values.entrySet()) {
            BodyCheckTestDataRequest.ConfigData data = new BodyCheckTestDataRequest.ConfigData();
            data.setConfigId(value.getKey());
            data.setValue(value.getValue());
            form.add(data);
        }
        BodyCheckTestDataRequest request = new BodyCheckTestDataRequest();
        request.setTagId("11");
        request.setFormData(form);
        request.genValidData(RuntimeEnvironment.application);
        return api().postBodyCheckInputData(request.getValidData(), request.getExecuteData()).execute().body().getData();
    }

    /** The chronic-illness questionnaire (tags 21 and 22) posted as SlowillTestActivity posts it. */
    private static BodyCheckTestDataResponse.Data postQuestionnaire() throws Exception {
        // form holds one single-entry map per tag, in first-seen order. byTag keeps the same
        // lists, so a later answer for a known tag is added to that tag's map. The answers here
        // give [{21: 201, 202, 203}, {22: 205}].
        List<Map<String, List<SlowillCheckTestDateRequest.ConfigData>>> form = new ArrayList<>();
        String[][] answers = {{"21", "201", "check"}, {"21", "202", "uncheck"}, {"21", "203", "uncheck"}, {"22", "205", "4-8小时"}};
        Map<String, List<SlowillCheckTestDateRequest.ConfigData>> byTag = new LinkedHashMap<>();
        for (String[] answer : answers) {
            if (!byTag.containsKey(answer[0])) {
                byTag.put(answer[0], new ArrayList<SlowillCheckTestDateRequest.ConfigData>());
                // singletonMap holds the list itself, so answers added to it later still appear in
                // the form.
                form.add(Collections.singletonMap(answer[0], byTag.get(answer[0])));
            }
            SlowillCheckTestDateRequest.ConfigData data = new SlowillCheckTestDateRequest.ConfigData();
            data.setConfigId(answer[1]);
            data.setValue(answer[2]);
            byTag.get(answer[0]).add(data);
        }
        SlowillCheckTestDateRequest request = new SlowillCheckTestDateRequest();
        request.setTagId(Arrays.asList("21", "22"));
        request.setFormData(form);
        request.genValidData(RuntimeEnvironment.application);
        // Posted to the same endpoint as the body-check answers, with both tag ids.
        return api().postBodyCheckInputData(request.getValidData(), request.getExecuteData()).execute().body().getData();
    }

    /**
     * Fetches the logs stored for one tag; the caller reads the total count and the log ids from
     * the returned data.
     */
    private static UserLogListResponse.DataBean logList(String tagId) throws Exception {
        UserLogListRequest request = new UserLogListRequest();
        request.setTagId(tagId);
        request.genValidData(RuntimeEnvironment.application);
        return api().getBodyCheckrLogList(request.getValidData(), request.getExecuteData()).execute().body().getData();
    }
}
