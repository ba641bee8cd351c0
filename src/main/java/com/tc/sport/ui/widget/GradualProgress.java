/*
 * Draws a circular progress ring in three layers: a fixed gradient ring inside, a solid base
 * circle, and a gradient arc that starts at startingDegree and sweeps progress divided by max
 * times 360 degrees. Stroke widths are given in dp and converted to pixels once in the
 * constructor, which also builds the paints from them. onMeasure falls back to 100dp in each
 * dimension the parent does not fix. onDraw recomputes the bounding rectangles from the current
 * size on every pass, but creates the two sweep gradients only on the first draw.
 */
package com.tc.sport.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * 渐变色的进度条View
 *
 */
public class GradualProgress extends View {

    private Paint progressPaint;
    private Paint basePaint;
    private Paint insidePaint;
    private Paint finishtTextPaint;
    private Paint tipsTextPaint;

    //用于定义的圆弧的形状和大小的界限
    private RectF insideRect;
    /**
     * Rectangle for the progress arc; insideRect sits one inner stroke width further in.
     */
    private RectF progressRect;

    /**
     * Built lazily on the first onDraw around the centre at that moment, and reused afterwards
     * even if the view is resized.
     */
    private SweepGradient progressSweepGradient;
    private SweepGradient insideSweepGradient;


    /**
     * In dp until the constructor converts it. progressStrokeWidth copies this dp value at field
     * initialization, before that conversion.
     */
    private float baseStrokeWidth = 9;
    private float progressStrokeWidth = baseStrokeWidth;
    private float insideStrokeWidth = 5;


    //进度条颜色
    private  int[] progressColors = {
            Color.parseColor("#20ffe3"),
            Color.parseColor("#21fceb"),
            Color.parseColor("#1ae1f1"),
            Color.parseColor("#18c8fe"),

            Color.parseColor("#18c8fe"),
            Color.parseColor("#1ae1f1"),
            Color.parseColor("#21fceb"),
            Color.parseColor("#20ffe3")
    };

    // 内圈渐变色
    private int[] insideColors = {
            Color.parseColor("#2ffff1"),
            Color.parseColor("#2cb259"),
            Color.parseColor("#f9f807"),
            Color.parseColor("#7cf620"),

            Color.parseColor("#7cf620"),
            Color.parseColor("#f9f807"),
            Color.parseColor("#2cb259"),
            Color.parseColor("#2ffff1")
    };

    //完成程度
    private int progress = 50;
    //最大程度
    private int max = 100;

    /**
     * Fallback side length in pixels for a dimension that is not EXACTLY: 100dp gives 200.5 at
     * density 2, truncated to 200.
     */
    private final int min_size = (int) dp2px(getResources(), 100);

    //起始角度
    private int startingDegree = 0;

    public GradualProgress(Context context) {
        this(context, null);
    }

    public GradualProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradualProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Casting after dp2px's added 0.5 rounds to the nearest pixel: 9dp at density 1.5 gives
        // 13.5 + 0.5 = 14.
        baseStrokeWidth = (int) dp2px(getResources(), baseStrokeWidth);
        progressStrokeWidth = (int) dp2px(getResources(), progressStrokeWidth);
        insideStrokeWidth = (int) dp2px(getResources(), insideStrokeWidth);

        // Must follow the conversions above, because initPaint copies the converted stroke widths
        // into the paints.
        initPaint();

        insideRect = new RectF();
        progressRect = new RectF();
    }

    private void init(TypedArray typedArray) {
    }

    private void initPaint() {
            /**
             * 基本进度画笔
             */
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(0xFF0000FF);
        progressPaint.setStrokeWidth(progressStrokeWidth);

        /**
         * 基本圆圈画笔
         */
        basePaint = new Paint();
        basePaint.setAntiAlias(true);
        basePaint.setStyle(Paint.Style.STROKE);
        basePaint.setColor(Color.parseColor("#343736"));
        basePaint.setStrokeWidth(baseStrokeWidth);

        /**
         * 内部渐变画笔
         */
        insidePaint = new Paint();
        insidePaint.setAntiAlias(true);
        insidePaint.setStyle(Paint.Style.STROKE);
        insidePaint.setColor(0xFF0000FF);
        insidePaint.setStrokeWidth(insideStrokeWidth);
    }

    /**
     * 计量进度的角度
     *
     * @return 角度
     */
    private float getProgressAngle() {

        //取得进度占比
        float percent = (float) getProgress() / max;

        // Example: progress 50 of max 100 gives 0.5 × 360 = 180 degrees. max cannot be zero,
        // because setMax rejects values below 1.
        return percent * 360;
    }

    /**
     *
     * Get Progress
     *
     * @return Progress
     */
    public int getProgress() {

        return progress;
    }

    /**
     *
     * Set Progress
     *
     * @param progress 当前进度
     */
    public void setProgress(int progress) {

        // Values above max wrap by remainder: with max 100, 150 becomes 50 and 200 becomes 0,
        // while exactly 100 stays a full circle. Values at or below max, negatives included, are
        // kept as given.
        this.progress = progress;
        if (this.progress > getMax())
            this.progress %= getMax();
        invalidate();
    }

    /**
     * Get Max Progress
     *
     * @return max
     */
    public int getMax() {

        return max;
    }

    /**
     * Set Max Progress
     *
     * @param max Set Max Progress
     */
    public void setMax(int max) {

        // Non-positive values are ignored, which keeps the division in getProgressAngle defined.
        // The current progress is not rewrapped, so it can exceed a smaller new max.
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Width and height are measured independently, so the view is square only if both specs
        // lead to the same size.
        setMeasuredDimension(measure(widthMeasureSpec), measure(heightMeasureSpec));
    }

    private int measure(int measureSpec) {
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        // EXACTLY uses the given size. AT_MOST takes the smaller of min_size and the limit (200px
        // against a 150px limit gives 150). UNSPECIFIED gets min_size.
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            result = min_size;
            if (mode == MeasureSpec.AT_MOST)
                result = Math.min(result, size);
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // This local max is the wider of the two outer strokes, not the progress maximum.
        // Insetting by it keeps the outer strokes inside the view bounds.
        final float max = Math.max(baseStrokeWidth, progressStrokeWidth);

        progressRect.set(max, max, getWidth() - max, getHeight() - max);
        // The inner ring is inset a further insideStrokeWidth so it sits inside the progress arc.
        insideRect.set(max + insideStrokeWidth, max + insideStrokeWidth, getWidth() - max - insideStrokeWidth, getHeight() - max - insideStrokeWidth);

        if (progressSweepGradient == null) {
            // Null positions spread the colors evenly around the centre. Each array starts and
            // ends with the same color, so the gradient shows no seam at 0 degrees.
            progressSweepGradient = new SweepGradient(getWidth() / 2, getHeight() / 2, progressColors, null);
        }

        if (insideSweepGradient == null) {
            insideSweepGradient = new SweepGradient(getWidth() / 2, getHeight() / 2, insideColors, null);
        }

        // The layers below are painted inner ring first, then the base circle, then the progress
        // arc on top of both.
        progressPaint.setShader(progressSweepGradient);
        // Round caps extend each end of the arc by half the stroke width.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        insidePaint.setShader(insideSweepGradient);


        // 固定已经渐变的辉光
        canvas.drawArc(insideRect, 0, 360, false, insidePaint);

        // 默认的底色
        canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, getWidth() / 2.0f - max, basePaint);

        // 渐变的进度区域
        canvas.drawArc(progressRect, getStartingDegree(), getProgressAngle(), false, progressPaint);
    }

    /**
     * Dp2Px
     *
     * @param resources 资源
     * @param dp dp 值
     * @return px 值
     */
    public static float dp2px(Resources resources, float dp) {
        final float scale = resources.getDisplayMetrics().density;
        // Adds 0.5 so that callers casting to int get rounding instead of truncation; the float
        // itself is returned unrounded.
        return dp * scale + 0.5f;
    }

    /**
     * Get Starting Degree
     *
     * @return Degree
     */
    public int getStartingDegree() {

        return startingDegree;
    }

    /**
     * Set Starting Degree
     *
     * @param startingDegree 开始角度
     */
    public void setStartingDegree(int startingDegree) {
        // Angles follow Canvas.drawArc: 0 is the three o'clock position and positive sweeps run
        // clockwise. This setter does not call invalidate, so the change shows on the next redraw.
        this.startingDegree = startingDegree;
    }

}
