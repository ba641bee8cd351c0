/*
 * Runs the chronic-disease self-test screens, building activities directly with Robolectric.
 * chooseDisease() goes from the home screen's mine tab through the disease list dialog to
 * ChronicDiseaseInfoActivity. The tests then type readings, submit them, and read the outcome from
 * toasts, result labels and the chart. The chart is checked by drawing it onto a canvas whose
 * shadow records each text and circle. draw() collects that record, and drawn() and points()
 * expose it. The text and allText helpers are package-visible statics.
 */
package com.tc.sport.chronic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.tc.sport.AppTest;
import com.tc.sport.R;
import com.tc.sport.common.util.JsonUtil;
import com.tc.sport.customview.ListDialog;
import com.tc.sport.modle.response.ChronicDiseaseHistoryResponse;
import com.tc.sport.ui.activity.main.HomeActivity;
import com.tc.sport.ui.activity.manage.ChronicDiseaseInfoActivity;
import com.tc.sport.ui.activity.manage.TestLineActivity;
import com.tc.sport.ui.widget.LineChartView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J34: the chronic-disease self-test from the hub's 慢病自测 row: inputs, live and submitted
 * verdicts, the upload, the history chart, the item chooser and the full chart.
 */
public class ChronicTest extends AppTest {

    @Test
    public void bloodPressureSelfTestWithChartAndFullChart() {
        loginNewUser();
        // chooseDisease returns a plain Activity, so it is cast to reach the screen's own type.
        final ChronicDiseaseInfoActivity screen = (ChronicDiseaseInfoActivity) chooseDisease("高血压");
        assertEquals("高血压", text(screen, R.id.tvTitle));
        assertEquals("收缩压", text(screen, R.id.tv_test1_name));
        assertEquals("舒张压", text(screen, R.id.tv_test2_name));
        // Blood pressure has two items, so the third input row is hidden.
        assertFalse(screen.findViewById(R.id.ll_test3).isShown());

        // the live verdict, once the server's ranges are in
        final EditText systolic = screen.findViewById(R.id.ed_test1_data);
        final TextView verdict1 = screen.findViewById(R.id.tv_test1_result);
        // The live verdict appears only once the server's ranges are in. The text is therefore set
        // again on each poll until the label shows. A systolic of 150 reads as grade 1, in red.
        waitFor("the live verdict", () -> {
            systolic.setText("150");
            return verdict1.isShown();
        });
        assertEquals("1级高血压", verdict1.getText().toString());
        assertEquals(Color.parseColor("#FFE20606"), verdict1.getCurrentTextColor());

        // diastolic left empty: refused, nothing stored
        screen.findViewById(R.id.tvRightAction).performClick();
        // Submitting with diastolic empty gives the fill-in toast.
        waitFor("the refusal", () -> "请填写完整".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) screen.findViewById(R.id.ed_test2_data)).setText("85");
        // The verdict for 85 is asserted right after the click, so the submit sets it without
        // waiting for the upload.
        screen.findViewById(R.id.tvRightAction).performClick();
        final TextView verdict2 = screen.findViewById(R.id.tv_test2_result);
        assertEquals("舒张压正常", verdict2.getText().toString());
        assertEquals(Color.parseColor("#FF63E125"), verdict2.getCurrentTextColor());
        final LineChartView chart = screen.findViewById(R.id.line_chart);
        // The chart shows the record only after the upload round trip, so it is polled.
        waitFor("the chart of the stored record", () -> drawn(chart).contains("150"));

        // a second reading, then the chooser switches the chart to 舒张压
        systolic.setText("120");
        ((EditText) screen.findViewById(R.id.ed_test2_data)).setText("80");
        screen.findViewById(R.id.tvRightAction).performClick();
        // The second record makes two markers, and the systolic verdict follows the new reading of
        // 120.
        waitFor("two points", () -> points(chart) == 2);
        assertEquals("收缩压正常", verdict1.getText().toString());
        screen.findViewById(R.id.ll_choose).performClick();
        // The chooser is a PopupWindow, taken from the application shadow.
        PopupWindow popup = shadowOf(screen.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View chooser = popup.getContentView();
        assertEquals("收缩压", text(chooser, R.id.tv_test_choose1_name));
        assertEquals("舒张压", text(chooser, R.id.tv_test_choose2_name));
        assertFalse(chooser.findViewById(R.id.ll_test_choose3).isShown());
        chooser.findViewById(R.id.ll_test_choose2).performClick();
        assertEquals("舒张压", text(screen, R.id.tv_test_mapname));
        // Once item 2 is picked, the chart redraws from the stored records with diastolic values
        // only.
        assertTrue(drawn(chart).contains("85"));
        assertFalse(drawn(chart).contains("150"));

        // the full chart of 舒张压, all records, dated
        screen.findViewById(R.id.ll_enlarge).performClick();
        Intent full = shadowOf(screen).getNextStartedActivity();
        assertEquals(TestLineActivity.class.getName(), full.getComponent().getClassName());
        // The full chart is built from the exact intent the enlarge button started.
        Activity line = Robolectric.buildActivity(TestLineActivity.class, full).setup().get();
        assertEquals("舒张压", text(line, R.id.tvTitle));
        final LineChartView fullChart = line.findViewById(R.id.line_chart);
        waitFor("the full chart", () -> points(fullChart) == 2);
        // Its labels carry dates in a four-two-two digit, dash-separated form.
        assertTrue(drawn(fullChart).matches("(?s).*\\d{4}-\\d{2}-\\d{2}.*"));
    }

    /** Type 4 answers by radio buttons; an unanswered question is refused. */
    @Test
    public void fattyLiverAnswers() {
        loginNewUser();
        final Activity screen = chooseDisease("脂肪肝");
        assertTrue(screen.findViewById(R.id.ll_choose_test1).isShown());
        assertFalse(screen.findViewById(R.id.ll_health_result).isShown());
        // Only the first question is answered, so the submit is refused.
        screen.findViewById(R.id.rg_test1_type1).performClick();
        screen.findViewById(R.id.tvRightAction).performClick();
        waitFor("the refusal", () -> "请填写完整".equals(ShadowToast.getTextOfLatestToast()));
        screen.findViewById(R.id.rg_test2_type2).performClick();
        screen.findViewById(R.id.tvRightAction).performClick();
        final LineChartView chart = screen.findViewById(R.id.line_chart);
        waitFor("the stored answers", () -> points(chart) == 1);
        // The stored answer is drawn as text rather than as a number.
        assertTrue(drawn(chart).contains("有"));
    }

    /** Type 8 has no item, so its enlarge button opens no chart. */
    @Test
    public void subHealthHasNoChartToEnlarge() {
        loginNewUser();
        // Type 8 is opened directly, without the disease list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChronicDiseaseInfoActivity.class).putExtra("type", 8);
        Activity screen = Robolectric.buildActivity(ChronicDiseaseInfoActivity.class, intent).setup().get();
        assertEquals("亚健康", text(screen, R.id.tvTitle));
        screen.findViewById(R.id.ll_enlarge).performClick();
        // With no item to chart, the enlarge button starts nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** A lone decimal point is no number: refused like an empty field. */
    @Test
    public void aLonePointIsRefused() {
        loginNewUser();
        final Activity screen = chooseDisease("高血压");
        final EditText systolic = screen.findViewById(R.id.ed_test1_data);
        waitFor("the ranges", () -> {
            systolic.setText("150");
            return screen.findViewById(R.id.tv_test1_result).isShown();
        });
        // A lone point entered after the ranges are known must be refused as incomplete rather
        // than read as a number.
        systolic.setText(".");
        ((EditText) screen.findViewById(R.id.ed_test2_data)).setText("85");
        screen.findViewById(R.id.tvRightAction).performClick();
        waitFor("the refusal", () -> "请填写完整".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The full chart copes with a reply without records and with records lacking the item. */
    @Test
    public void fullChartOfMissingValues() throws Exception {
        loginNewUser();
        // Opens the full chart for type 2, item position 1, without going through the self-test
        // screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestLineActivity.class)
                .putExtra("type", 2).putExtra("position", 1).putExtra("title", "舒张压");
        final TestLineActivity line = Robolectric.buildActivity(TestLineActivity.class, intent).setup().get();
        // initData is private, so reflection calls it with hand-made replies.
        final Method initData = TestLineActivity.class.getDeclaredMethod("initData", ChronicDiseaseHistoryResponse.class);
        initData.setAccessible(true);
        // A reply with only a code and no data must leave the screen standing.
        initData.invoke(line, (ChronicDiseaseHistoryResponse) JsonUtil.json2Java("{\"code\":\"001\"}",
                new TypeReference<ChronicDiseaseHistoryResponse>() { }));
        // a record of 收缩压 only, drawn after the screen's own (empty) history
        waitFor("the record drawn", () -> {
            // Polled, because the screen's own request may still answer with an empty history and
            // redraw the chart. The value field is itself a JSON string keyed by item and holds
            // one entry here.
            initData.invoke(line, (ChronicDiseaseHistoryResponse) JsonUtil.json2Java(
                    "{\"data\":[{\"create_time\":\"1700000000\",\"value\":\"{\\\"1\\\":\\\"120\\\"}\"}]}",
                    new TypeReference<ChronicDiseaseHistoryResponse>() { }));
            return points((LineChartView) line.findViewById(R.id.line_chart)) == 1;
        });
    }

    /** Opens 我的 → 慢病自测 and picks the disease; returns its self-test screen. */
    static Activity chooseDisease(String disease) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_tabMine).performClick();
        home.findViewById(R.id.mine_chronic_disease).performClick();
        // Idling the main looper lets the list dialog fragment be added before it is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListDialog dialog = (ListDialog) ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("chronic_disease");
        ListView list = dialog.getView().findViewById(R.id.dialog_list_lvList);
        // The last matching entry wins. If nothing matches, position stays -1 and that is what
        // gets clicked.
        int position = -1;
        for (int i = 0; i < list.getCount(); i++) {
            if (disease.equals(String.valueOf(list.getItemAtPosition(i)))) {
                position = i;
            }
        }
        // The click passes no item view, only the position and an id equal to it.
        list.performItemClick(null, position, position);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ChronicDiseaseInfoActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ChronicDiseaseInfoActivity.class, intent).setup().get();
    }

    /** The texts the chart draws. */
    static String drawn(LineChartView chart) {
        return String.join(" ", draw(chart).texts);
    }

    /** The point markers the chart draws. */
    static int points(LineChartView chart) {
        return draw(chart).circles;
    }

    private static Drawing draw(LineChartView chart) {
        // A chart that was never laid out gets a fixed 480 by 320 layout. Otherwise the bitmap
        // would have width 0, which createBitmap rejects.
        if (chart.getWidth() == 0) {
            chart.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
            chart.layout(0, 0, 480, 320);
        }
        Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        // The legacy canvas shadow keeps a history of drawText and drawCircle calls, and both
        // counts come from it.
        ShadowLegacyCanvas shadow = Shadow.extract(canvas);
        Drawing drawing = new Drawing();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            drawing.texts.add(shadow.getDrawnTextEvent(i).text);
        }
        // Every circle drawn counts, so markers are taken to be the chart's only circles.
        drawing.circles = shadow.getCirclePaintHistoryCount();
        return drawing;
    }

    /**
     * Holds one drawing's texts, in drawing order, and its circle count.
     */
    private static final class Drawing {
        final List<String> texts = new ArrayList<>();
        int circles;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Collects the text of every shown TextView under a view, depth first, one per line.
     * ViewGroups add only their children's text.
     */
    static String allText(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.isShown()) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(allText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
