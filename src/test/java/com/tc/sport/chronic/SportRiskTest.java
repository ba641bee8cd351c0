/*
 * Tests for the sport risk assessment and the report the server builds from what it holds. One
 * test walks from the hub to the assessment and then to the report screen, and checks the rendered
 * report. The other calls HealthyApiService directly to upload self-tests and disease answers,
 * changes the user's birth date on the stub server, and reads the report after each step. Every
 * request is built the same way: genValidData on the application, then getValidData and
 * getExecuteData as the call's two arguments. Server state builds up within a test, so each report
 * reflects every earlier upload.
 */
package com.tc.sport.chronic;

import android.app.Activity;
import android.content.Intent;

import com.tc.sport.AppTest;
import com.tc.sport.R;
import com.tc.sport.api.HealthyApiService;
import com.tc.sport.common.http.RetrofitUtil;
import com.tc.sport.modle.ArticleJson;
import com.tc.sport.modle.request.BodyCheckTestDataRequest;
import com.tc.sport.modle.request.ChronicDiseaseRequest;
import com.tc.sport.modle.request.SportRiskDataRequest;
import com.tc.sport.modle.response.SportRiskReportResponse;
import com.tc.sport.server.StubServer;
import com.tc.sport.ui.activity.main.HomeActivity;
import com.tc.sport.ui.activity.manage.SportRiskActivity;
import com.tc.sport.ui.activity.manage.SportRiskReportActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J35: the sport risk assessment and the report the server computes from what it holds.
 */
public class SportRiskTest extends AppTest {

    @Test
    public void assessmentAndItsReport() {
        loginNewUser();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_tabMine).performClick();
        // The risk screen is reached through the 我的 tab of the hub, like the other 我的 rows.
        home.findViewById(R.id.mine_sport_risk).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SportRiskActivity.class.getName(), intent.getComponent().getClassName());
        final Activity risk = Robolectric.buildActivity(SportRiskActivity.class, intent).setup().get();
        assertEquals("运动风险评估", ChronicTest.text(risk, R.id.tvTitle));
        // The content text starting with its intro shows that the assessment has loaded. Clicking
        // the button earlier could act on an empty screen.
        waitFor("the assessment", () -> ChronicTest.text(risk, R.id.sport_risk_tvContent).startsWith("运动风险评估根据"));

        risk.findViewById(R.id.sport_risk_btnGetReport).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity on the next
        // line still returns it.
        waitFor("the report", () -> shadowOf(risk).peekNextStartedActivity() != null);
        Intent report = shadowOf(risk).getNextStartedActivity();
        assertEquals(SportRiskReportActivity.class.getName(), report.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(SportRiskReportActivity.class, report).setup().get();
        String shown = ChronicTest.allText(screen.findViewById(R.id.sport_risk_report_reportView));
        // The expected age is the current year minus 1990, so the check holds in any year: in year
        // Y the report must read Y−1990 岁 for a new user.
        assertTrue(shown, shown.contains("年龄：" + (java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 1990) + "岁"));
        assertTrue(shown, shown.contains("BMI：22.9（BMI正常）"));
        // A new user has no self-test yet, so the report shows the empty-record text.
        assertTrue(shown, shown.contains("暂无慢病自测记录"));
        // With nothing recorded, the level is low and no risk factors are listed.
        assertTrue(shown, shown.contains("运动风险等级：低风险\n危险因素：无"));
        // the advice is an ordered list, numbered
        assertTrue(shown, shown.contains("(1) \t\t可以开始中等强度的有氧运动"));
        assertTrue(shown, shown.contains("(3) \t\t运动前充分热身"));
    }

    /** The levels: one factor stays low, two are moderate, a disease answer is high. */
    @Test
    public void riskLevelsFromRecordsProfileAndAnswers() throws Exception {
        // The user is kept so that its server-side profile can be changed further down.
        StubServer.User user = loginNewUser();
        // The self-test of type "2" with 150 and 95 is what the report then shows as the dated 高血压
        // line.
        selfTest("2", "{\"1\":\"150\",\"2\":\"95\"}");
        List<String> report = report();
        assertTrue(report.toString(), report.contains("高血压（" + today() + "）：收缩压150mmHg 1级高血压；舒张压95mmHg 1级高血压"));
        // Blood pressure alone is one risk factor, and one factor keeps the level low.
        assertTrue(report.contains("运动风险等级：低风险"));
        assertTrue(report.contains("危险因素：高血压"));

        // The birth date is changed on the stub server's user record directly, without an API
        // call. The next report adds 年龄 as a second factor, and two factors give 中等风险 and the
        // blood-pressure advice.
        user.info.put("birth", "1960-01-01");
        report = report();
        assertTrue(report.toString(), report.contains("运动风险等级：中等风险"));
        assertTrue(report.contains("危险因素：年龄、高血压"));
        assertTrue(report.contains("血压偏高：避免憋气和大重量力量练习，血压高于180/110mmHg时暂停运动。"));

        // The disease answers go through the body-check upload for tag "21", using the same
        // validation data as the screens.
        BodyCheckTestDataRequest answers = new BodyCheckTestDataRequest();
        answers.genValidData(RuntimeEnvironment.getApplication());
        answers.setTagId("21");
        List<BodyCheckTestDataRequest.ConfigData> form = new ArrayList<>();
        // Only config 203 is checked. The report turns that answer into 心脏病史, which raises the
        // level to 高风险 whatever the other factors are.
        String[][] values = {{"201", "uncheck"}, {"202", "uncheck"}, {"203", "check"}, {"204", "uncheck"}};
        for (String[] value : values) {
            BodyCheckTestDataRequest.ConfigData item = new BodyCheckTestDataRequest.ConfigData();
            item.setConfigId(value[0]);
            item.setValue(value[1]);
            form.add(item);
        }
        answers.setFormData(form);
        // The call must report success before the next report can rely on the stored answers.
        assertTrue(api().postBodyCheckInputData(answers.getValidData(), answers.getExecuteData()).execute().body().isSuccess());
        report = report();
        assertTrue(report.toString(), report.contains("运动风险等级：高风险"));
        assertTrue(report.contains("危险因素：年龄、高血压、心脏病史"));

        // the server keeps only complete, numeric self-tests
        assertEquals("请填写完整", selfTest("2", "{\"1\":\"150\"}"));
        // A BMI self-test of type "5" that holds a zero and a non-finite number is refused with
        // the BMI message rather than stored.
        assertEquals("BMI指数数据不正确", selfTest("5", "{\"1\":\"0\",\"2\":\"70\",\"3\":\"Infinity\",\"4\":\"80\",\"5\":\"20\"}"));
    }

    private static HealthyApiService api() {
        // A new service proxy is created from the shared RetrofitUtil instance on each call.
        return RetrofitUtil.getInstance().create(HealthyApiService.class);
    }

    /** Uploads a self-test as the screen does; returns the refusal, or null when stored. */
    private static String selfTest(String type, String value) throws Exception {
        ChronicDiseaseRequest request = new ChronicDiseaseRequest();
        // genValidData fills the validation part from the application before getValidData returns
        // it. Without it, the server would not know which user uploads.
        request.genValidData(RuntimeEnvironment.getApplication());
        request.setType(type);
        request.setValue(value);
        com.tc.sport.modle.response.ChronicDiseaseResponse reply =
                api().setChronicDisease(request.getValidData(), request.getExecuteData()).execute().body();
        // The reply's message is returned only on refusal, so a caller can compare it with the
        // expected refusal text.
        return reply.isSuccess() ? null : reply.getMsg();
    }

    /** The report's paragraphs and texts. */
    private static List<String> report() throws Exception {
        SportRiskDataRequest request = new SportRiskDataRequest();
        // The report request carries no fields of its own. The server builds the report from what
        // it already holds for the user whose validation data is sent.
        request.genValidData(RuntimeEnvironment.getApplication());
        SportRiskReportResponse reply = api().sportRiskReportApi(request.getValidData(), request.getExecuteData()).execute().body();
        List<String> texts = new ArrayList<>();
        // The blocks are flattened in order, each block's text before its paragraphs, so
        // assertions can match exact strings without knowing which block holds them.
        for (ArticleJson block : reply.getData().getArticleJson()) {
            // A block may carry a text, paragraphs, both or neither, and each part is null-checked
            // on its own.
            if (block.getText() != null) {
                texts.add(block.getText());
            }
            if (block.getParagraphs() != null) {
                texts.addAll(block.getParagraphs());
            }
        }
        // A report with no text at all fails here, instead of failing later as a missing string.
        assertFalse(texts.isEmpty());
        return texts;
    }

    private static String today() {
        // The format is yyyy-MM-dd in the default time zone, the same form as the date shown in
        // the report's 高血压 line.
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
    }
}
