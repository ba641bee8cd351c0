/*
 * Keeps no scroll offset: the rows are rebuilt as visibleItems / 2 items on each side of
 * currentItem, each one a weighted child of this vertical LinearLayout. Every change of
 * currentItem, adapter or visibleItems asks the adapter for fresh views for all rows. A drag moves
 * currentItem one whole row height at a time through setCurrentItem, which clamps the index,
 * rebuilds and notifies. The data observer keeps currentItem in range when the data shrinks.
 * dispatchDraw paints the centre band and the edge shadows over the rows after they are drawn.
 */
package com.tc.sport.ui.widget.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.tc.sport.ui.widget.wheel.adapters.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * A vertical picker wheel: shows visibleItems items of its adapter around the current one,
 * which sits in the middle under the foreground band. Dragging moves it an item per row height,
 * a tap on a row selects that row. Every change of the current item, also by setCurrentItem, is
 * told to the changing listeners.
 */
public class WheelView extends LinearLayout {

    /**
     * An index into the adapter, which setCurrentItem keeps within 0 to count - 1 whenever the
     * adapter has items.
     */
    private int currentItem = 0;
    /**
     * An even count still builds visibleItems / 2 rows on each side, so 4 builds 5 rows.
     */
    private int visibleItems = 5;
    private WheelViewAdapter viewAdapter;
    private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

    private Drawable centerDrawable;
    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;

    /**
     * The Y at which the last whole-row step was taken. It advances by whole rows, so leftover
     * movement carries over into the next MOVE.
     */
    private float lastTouchY;
    /**
     * The Y of ACTION_DOWN, used to tell a tap from a drag.
     */
    private float downY;
    /**
     * Set once a drag has stepped at least one row, so that ACTION_UP does not treat the gesture
     * as a tap.
     */
    private boolean moved;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            int count = getItemsCount();
            // When the data shrinks below the current index, the current item moves to the last
            // one and listeners are told. With an empty adapter, count - 1 is -1 and
            // setCurrentItem returns at once.
            if (currentItem >= count) {
                setCurrentItem(count - 1);
            }
            // Rebuilds even if setCurrentItem already did, because the row contents can change
            // while the index stays the same.
            rebuildItems();
        }

        @Override
        public void onInvalidated() {
            rebuildItems();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuildItems();
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        // Moves the observer to the new adapter, so changes in the old adapter no longer rebuild
        // this wheel.
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        rebuildItems();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // A count of 10 turns an index of 12 into 9 and -3 into 0. An unchanged index neither
        // rebuilds nor notifies.
        index = Math.max(0, Math.min(index, count - 1));
        if (index != currentItem) {
            int old = currentItem;
            // Sets the new index before rebuilding and notifying, so listeners that call
            // getCurrentItem see the new value.
            currentItem = index;
            rebuildItems();
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
        }
    }

    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    public void setWheelForeground(int resource) {
        centerDrawable = getContext().getResources().getDrawable(resource);
        invalidate();
    }

    /** Colours of the shadows over the top and bottom rows, from the edge inwards. */
    public void setShadowColor(int start, int middle, int end) {
        int[] colors = new int[]{start, middle, end};
        // BOTTOM_TOP mirrors the same colours for the lower shadow, so both shadows start at their
        // outer edge.
        topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
        invalidate();
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private void rebuildItems() {
        removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        // Positions outside the adapter get the adapter's empty item, or a blank View when it
        // gives none, so the current item always stays in the middle row. With currentItem 0 and 5
        // visible, rows -2 and -1 are empty.
        int half = visibleItems / 2;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            View item = null;
            if (i >= 0 && i < getItemsCount()) {
                item = viewAdapter.getItem(i, null, this);
            }
            if (item == null) {
                item = viewAdapter.getEmptyItem(null, this);
            }
            if (item == null) {
                item = new View(getContext());
            }
            // A height of 0 with weight 1 gives each row an equal share of the height, which
            // getItemHeight relies on.
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
        invalidate();
    }

    private int getItemHeight() {
        // Integer division, so a height of 500 with 5 rows gives 100. It returns 0 when
        // visibleItems is 0, which stops drags and taps from stepping.
        return visibleItems == 0 ? 0 : getHeight() / visibleItems;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With an exact height the rows share it. Otherwise the tallest row, measured without a
        // limit, times visibleItems plus padding becomes an exact height: rows of 40 px, 5 visible
        // and 10 px padding on each side give 220.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && getChildCount() > 0) {
            int itemHeight = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                itemHeight = Math.max(itemHeight, child.getMeasuredHeight());
            }
            int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int itemHeight = getItemHeight();
        // The index of the middle row, 2 of 5, so the band covers from 2 to 3 row heights.
        int center = visibleItems / 2;
        if (centerDrawable != null) {
            centerDrawable.setBounds(0, itemHeight * center, getWidth(), itemHeight * (center + 1));
            centerDrawable.draw(canvas);
        }
        if (topShadow != null) {
            topShadow.setBounds(0, 0, getWidth(), itemHeight * center);
            topShadow.draw(canvas);
            // setShadowColor sets bottomShadow together with topShadow, so checking topShadow
            // alone covers both.
            bottomShadow.setBounds(0, getHeight() - itemHeight * center, getWidth(), getHeight());
            bottomShadow.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepts every event, so the rows never receive touches and every gesture goes to
        // onTouchEvent.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int itemHeight = getItemHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastTouchY = event.getY();
                moved = false;
                // Stops ancestors from intercepting the rest of the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (itemHeight > 0) {
                    // The cast truncates toward zero, so only whole rows count. With a row height
                    // of 100, a drag 250 px down gives 2 steps: currentItem falls by 2 and
                    // lastTouchY moves 200, which leaves 50 px toward the next step.
                    int steps = (int) ((event.getY() - lastTouchY) / itemHeight);
                    if (steps != 0) {
                        moved = true;
                        lastTouchY += steps * itemHeight;
                        setCurrentItem(currentItem - steps);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A tap is an UP within half a row of DOWN with no step taken, and row is its
                // offset from the middle row. At y 420, with rows of 100 and 5 visible, row is 4 -
                // 2 = 2, which selects the item two places further on.
                if (!moved && itemHeight > 0 && Math.abs(event.getY() - downY) < itemHeight / 2) {
                    int row = (int) (event.getY() / itemHeight) - visibleItems / 2;
                    setCurrentItem(currentItem + row);
                }
                return true;
            default:
                return true;
        }
    }
}
