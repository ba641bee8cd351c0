/*
 * Maps taps on a body-outline image to body parts and reports each hit to an AreaClickListener.
 * Fourteen hit rectangles, two per body part, are kept in a list in a fixed order. Touch events go
 * through a GestureDetector whose single-tap handler finds the first rectangle containing the tap
 * and turns its 1-based index into a ClickType. The rectangles are written in a 1360 by 1956
 * reference space and are rescaled in place to the view's real size on the first draw.
 */
package com.tc.sport.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 点选
 */
public class FirstView extends ImageView {
    /**
     * Hit areas in the 1360 by 1956 reference space; each part has two rectangles, and their order
     * in rects decides the ClickType reported.
     */
    private Rect headRect1 = new Rect(0, 142, 249, 284);
    private Rect headRect2 = new Rect(572, 0, 695, 284);
    private Rect shoulderRect1 = new Rect(399, 284, 866, 426);
    private Rect shoulderRect2 = new Rect(1013, 284, 1310, 426);
    private Rect handRect1 = new Rect(0, 568, 449, 906);
    private Rect handRect2 = new Rect(817, 568, 1013, 906);
    private Rect waistRect1 = new Rect(449, 568, 817, 906);
    private Rect waistRect2 = new Rect(1013, 737, 1310, 906);
    private Rect hipRect1 = new Rect(449, 906, 817, 1155);
    private Rect hipRect2 = new Rect(0, 906, 249, 1155);
    private Rect kneeRect1 = new Rect(449, 1404, 817, 1671);
    private Rect kneeRect2 = new Rect(1013, 1404, 1310, 1671);

    private Rect footRect1 = new Rect(449, 1671, 817, 1962);
    private Rect footRect2 = new Rect(0, 1671, 249, 1962);

    private int size = 0;

    private List<Rect> rects;

    private AreaClickListener areaClickListener;

    public void setAreaClickListener(AreaClickListener areaClickListener) {
        this.areaClickListener = areaClickListener;
    }

    /**
     * Body parts reported by a tap; value() gives a number from 1 to 7 for each.
     */
    public enum ClickType {

        HEAD(1), SHOULDER(2), HAND(3), WAIST(4),
        HIP(5), KNEE(6), FOOT(7);
        int value;

        ClickType(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    private GestureDetector gestureDetector;

    /**
     * Returns the 1-based index of the first rectangle that strictly contains the event point, or
     * -1 if none does; a point exactly on an edge misses that rectangle, and where rectangles
     * overlap the earlier one in the list wins.
     */
    private int judgeInRect(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        int clickArea = -1;
        for (int i = 0; i < size; i++) {
            Rect rect = rects.get(i);
            if (x > rect.left && x < rect.right && y > rect.top && y < rect.bottom) {
                clickArea = i + 1;
                break;
            }
        }
        return clickArea;
    }

    public FirstView(Context context) {
        super(context);

        init(context);
    }

    public FirstView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FirstView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        rects = new ArrayList<>();
        // Insertion order must stay in pairs from head to foot, because onSingleTapUp maps indices
        // 1-2 to HEAD, 3-4 to SHOULDER and so on up to 13-14 for FOOT.
        rects.add(headRect1);
        rects.add(headRect2);
        rects.add(shoulderRect1);
        rects.add(shoulderRect2);
        rects.add(handRect1);
        rects.add(handRect2);
        rects.add(waistRect1);
        rects.add(waistRect2);
        rects.add(hipRect1);
        rects.add(hipRect2);
        rects.add(kneeRect1);
        rects.add(kneeRect2);
        rects.add(footRect1);
        rects.add(footRect2);

        size = rects.size();

        gestureDetector = new GestureDetector(context, new Listener());
    }

    private class Listener implements GestureDetector.OnGestureListener {

        /**
         * Returning true claims the down event; since onTouchEvent returns the detector's result,
         * false here would stop the view from receiving the rest of the gesture and no tap would
         * be reported.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            int clickArea = judgeInRect(e);

            // Each pair of indices maps to one body part; -1 (no rectangle hit) matches no case,
            // so nothing is reported.
            switch (clickArea){
                case 1:
                case 2:
                    areaClickListener.click(ClickType.HEAD);
                    break;
                case 3:
                case 4:
                    areaClickListener.click(ClickType.SHOULDER);
                    break;
                case 5:
                case 6:
                    areaClickListener.click(ClickType.HAND);
                    break;
                case 7:
                case 8:
                    areaClickListener.click(ClickType.WAIST);
                    break;
                case 9:
                case 10:
                    areaClickListener.click(ClickType.HIP);
                    break;
                case 11:
                case 12:
                    areaClickListener.click(ClickType.KNEE);
                    break;
                case 13:
                case 14:
                    areaClickListener.click(ClickType.FOOT);
                    break;
            }

            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    }

    private double heightRatio, widthRatio;

    private boolean isSetup = false;

    /**
     * The view's size is only known once it is laid out, so scaling waits for the first draw; each
     * rectangle is overwritten with scaled values, and isSetup keeps later draws from scaling it
     * again. Example: a 680 by 978 view gives both ratios 0.5, so headRect2 becomes (286, 0, 347,
     * 142), and a tap at (300, 100) returns index 2, reported as HEAD.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isSetup) {
            heightRatio = getHeight() / 1956.0;
            widthRatio = getWidth() / 1360.0;
            for (Rect rect : rects) {
                rect.left = (int) (rect.left * widthRatio);
                rect.right = (int) (rect.right * widthRatio);
                rect.top = (int) (rect.top * heightRatio);
                rect.bottom = (int) (rect.bottom * heightRatio);
            }
            isSetup = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Receives the body part for each tap that lands in a rectangle.
     */
    public interface AreaClickListener {
        void click(ClickType clickType);
    }
}
