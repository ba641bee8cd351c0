package com.tc.sport.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The average heart rates of one day as bars, the day split into as many slots as setData gets
 * (0 = no data), with the hours 0, 6, 12, 18 and 24 below. The bars grow in after start.
 */
public class HistogramView extends View {

    private static final int MAX_RATE = 200;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] data = new int[0];
    private int speed = 100;
    private int grown = 100;

    public HistogramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(Color.parseColor("#1ADDDF"));
        textPaint.setColor(Color.parseColor("#999999"));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Starts the bars growing from nothing, by speed percent a frame.
     */
    public void start(int speed) {
        this.speed = Math.max(1, speed);
        grown = 0;
        invalidate();
    }

    public void setData(int[] data) {
        this.data = data.clone();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float textSize = getHeight() / 10f;
        textPaint.setTextSize(textSize);
        float bottom = getHeight() - textSize * 1.5f;
        float width = getWidth();
        for (int i = 0; i <= 4; i++) {
            canvas.drawText(String.valueOf(i * 6), Math.max(textSize, Math.min(width - textSize, width * i / 4)), getHeight() - textSize / 4, textPaint);
        }
        if (data.length > 0) {
            float slot = width / data.length;
            for (int i = 0; i < data.length; i++) {
                float height = bottom * Math.min(data[i], MAX_RATE) / MAX_RATE * grown / 100;
                canvas.drawRect(i * slot, bottom - height, (i + 1) * slot, bottom, barPaint);
            }
        }
        if (grown < 100) {
            grown = Math.min(100, grown + speed);
            postInvalidateOnAnimation();
        }
    }
}
