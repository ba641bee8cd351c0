/*
 * A FrameLayout row that scrolls its own contents sideways with scrollTo to uncover a menu laid
 * out just past its right edge. Every touch consults the SwipeLayoutManager singleton, whose open
 * instance is the state shared by all rows. On a down that the manager's isCouldSwipe rejects, the
 * open row is closed and the gesture is given up. Moves follow the finger, starting from the menu
 * width when this row is already open. On release the row snaps open past half the menu width and
 * is recorded as open; otherwise it snaps shut.
 */
package com.tc.sport.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A list row whose first child is the content and second child a delete menu lying to its right.
 * Swiping left reveals the menu; SwipeLayoutManager keeps at most one row open.
 */
public class SwipeLayout extends FrameLayout {

    /**
     * X of the ACTION_DOWN in this view's coordinates; every ACTION_MOVE measures the drag from
     * it.
     */
    private float downX;

    public SwipeLayout(Context context) {
        super(context);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // super lays both children at the left, so the menu is moved to start at x = width, just
        // off screen. For example, a 1080px row with a 200px menu puts it at 1080..1280, and
        // scrollTo(200, 0) brings it fully into view.
        if (getChildCount() > 1) {
            View menu = getChildAt(1);
            int width = right - left;
            menu.layout(width, 0, width + menu.getMeasuredWidth(), menu.getMeasuredHeight());
        }
    }

    private int getMenuWidth() {
        // Returns 0 when there is only the content child, so the clamp in ACTION_MOVE pins the
        // scroll at 0 and the row can never open.
        return getChildCount() > 1 ? getChildAt(1).getMeasuredWidth() : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        SwipeLayoutManager manager = SwipeLayoutManager.getInstance();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on the down means this view receives no further events of this
                // gesture.
                if (!manager.isCouldSwipe(this)) {
                    manager.closeOpenInstance();
                    return false;
                }
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // For example, with a 200px menu on an open row and the finger moved 50px right:
                // downX - x = -50, plus 200 gives 150. The clamp below keeps it in 0..200, so
                // scrollX becomes 150.
                int offset = (int) (downX - event.getX()) + (manager.isOpenInstance(this) ? getMenuWidth() : 0);
                scrollTo(Math.max(0, Math.min(offset, getMenuWidth())), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With a 200px menu, a scrollX of 101 snaps open and 100 snaps shut.
                if (getScrollX() > getMenuWidth() / 2) {
                    scrollTo(getMenuWidth(), 0);
                    manager.setOpenInstance(this);
                } else {
                    closeDeleteMenu();
                    // The record is cleared only when it points at this row, so closing this row
                    // never wipes another row's open state.
                    if (manager.isOpenInstance(this)) {
                        manager.setOpenInstance(null);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Slides the row back over its menu. */
    public void closeDeleteMenu() {
        // Only resets the scroll and leaves the manager untouched; a caller closing the open row
        // this way must also clear the manager's record.
        scrollTo(0, 0);
    }
}
