package com.tc.sport.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 曲线图: a baseline with one date label per point under it, the y labels on the rows above it
 * (label i on row i + 1), and the readings as a polyline with point markers. The values arrive
 * lifted by one label step, so a value v sits v / step rows above the baseline, where step is the
 * y range divided by the number of label gaps. The points are spread over the view's own width.
 */
public class LineChartView extends View {

    private String[] xLabels = new String[0];
    private String[] yLabels = new String[0];
    private float[] values = new float[0];
    /** The y range that the labels span, from the first label to the last. */
    private float span;
    private float step;

    private Paint axisPaint;
    private Paint gridPaint;
    private Paint textPaint;
    private Paint linePaint;
    private Paint pointPaint;

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        axisPaint.setColor(Color.parseColor("#999999"));
        axisPaint.setStrokeWidth(density);
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setColor(Color.parseColor("#E5E5E5"));
        gridPaint.setStrokeWidth(density / 2);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#666666"));
        textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.parseColor("#2BB3A6"));
        linePaint.setStrokeWidth(2 * density);
        linePaint.setStyle(Paint.Style.STROKE);
        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setColor(Color.parseColor("#FF8A3D"));
        pointPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Sets the y range: max (the span of the labels) above min.
     */
    public void setYRange(String max, String min) {
        span = parse(max) - parse(min);
        invalidate();
    }

    /**
     * @param xLabels one label per point, oldest first
     * @param yLabels the row labels, lowest first
     * @param values  the readings, each lifted by one step
     * @param type    the disease type the readings belong to
     * @param step    the label step as text
     */
    public void setData(String[] xLabels, String[] yLabels, float[] values, int type, String step) {
        this.xLabels = xLabels == null ? new String[0] : xLabels;
        this.yLabels = yLabels == null ? new String[0] : yLabels;
        this.values = values == null ? new float[0] : values;
        this.step = parse(step);
        invalidate();
    }

    private static float parse(String text) {
        try {
            return Float.parseFloat(text);
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float textHeight = textPaint.getTextSize();
        float labelWidth = 0;
        for (String label : yLabels) {
            labelWidth = Math.max(labelWidth, textPaint.measureText(label == null ? "" : label));
        }
        float left = getPaddingLeft() + labelWidth + 8 * density;
        float right = getWidth() - getPaddingRight() - 8 * density;
        float top = getPaddingTop() + textHeight;
        float baseline = getHeight() - getPaddingBottom() - textHeight * 2;
        if (right <= left || baseline <= top) {
            return;
        }
        int rows = yLabels.length;
        float rowHeight = rows == 0 ? baseline - top : (baseline - top) / rows;

        // axes, row lines and row labels
        canvas.drawLine(left, baseline, right, baseline, axisPaint);
        canvas.drawLine(left, top, left, baseline, axisPaint);
        for (int i = 0; i < rows; i++) {
            float y = baseline - (i + 1) * rowHeight;
            canvas.drawLine(left, y, right, y, gridPaint);
            if (yLabels[i] != null) {
                canvas.drawText(yLabels[i], left - 4 * density - textPaint.measureText(yLabels[i]), y + textHeight / 3, textPaint);
            }
        }

        int count = Math.min(xLabels.length, values.length);
        if (count == 0) {
            return;
        }
        // one row per label step; a zero range (every reading 0) falls back to the given step
        float unit = rows > 1 ? span / (rows - 1) : 0;
        if (unit <= 0) {
            unit = step > 0 ? step : 1;
        }
        float slot = (right - left) / count;
        Path path = new Path();
        for (int i = 0; i < count; i++) {
            float x = left + slot * (i + 0.5f);
            float y = baseline - values[i] / unit * rowHeight;
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
            String label = xLabels[i] == null ? "" : xLabels[i];
            canvas.drawText(label, x - textPaint.measureText(label) / 2, baseline + textHeight * 1.5f, textPaint);
        }
        canvas.drawPath(path, linePaint);
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + slot * (i + 0.5f), baseline - values[i] / unit * rowHeight, 3 * density, pointPaint);
        }
    }
}
