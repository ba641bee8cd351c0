/*
 * Gives every item an equal share of the width and pads both sides so that any item, the first and
 * last included, can be scrolled to the centre. When a scroll comes to rest, it nudges the nearest
 * item onto the centre, and only a rest with nothing left to nudge selects that item. selectedPos
 * is shared by select, the attach hook and onLayout: while it is -1, onLayout jumps to initPos. It
 * needs a LinearLayoutManager, and setInitPos must be called before the first layout.
 */
package com.tc.sport.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal picker: itemCount items share the width, the chosen one sits in the middle, a
 * scroll settles on the item nearest the middle, and the listener hears each newly chosen
 * position, the initial one (setInitPos) included once the picker is first laid out.
 */
public class AutoLocateHorizontalView extends RecyclerView {

    /**
     * Must stay positive, because onMeasure divides the width by it.
     */
    private int itemCount = 5;
    private int initPos;
    /**
     * Stays -1 until the first selection, and onLayout uses that to apply initPos.
     */
    private int selectedPos = -1;
    private int itemWidth;
    private OnSelectedPositionChangedListener listener;

    public AutoLocateHorizontalView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setClipToPadding(false);
    }

    public void setInitPos(int initPos) {
        this.initPos = initPos;
    }

    /**
     * How many items show across the width.
     */
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
        requestLayout();
    }

    public void setOnSelectedPositionChangedListener(OnSelectedPositionChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec);
        // Recomputes only when the share changes: a width of 1080 and 5 items give items 216 wide
        // and 432 px of padding on each side.
        if (width > 0 && width / itemCount != itemWidth) {
            itemWidth = width / itemCount;
            // The right side takes any odd pixel: a width of 1081 gives 432 on the left and 433 on
            // the right.
            int side = (width - itemWidth) / 2;
            setPadding(side, getPaddingTop(), width - itemWidth - side, getPaddingBottom());
            // Resizes children that are already attached, because onChildAttachedToWindow only
            // sizes views as they attach.
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).getLayoutParams().width = itemWidth;
            }
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs after the first layout that has a width and an adapter holding initPos. Offset 0
        // puts the item at the left padding edge, which is the centre.
        if (selectedPos == -1 && itemWidth > 0 && getAdapter() != null && initPos < getAdapter().getItemCount()) {
            ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(initPos, 0);
            select(initPos);
        }
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        child.getLayoutParams().width = itemWidth;
        // Recycled views take their alpha from selectedPos, so only the selected item is shown
        // opaque.
        child.setAlpha(getChildAdapterPosition(child) == selectedPos ? 1f : 0.4f);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || getChildCount() == 0) {
            return;
        }
        int middle = getWidth() / 2;
        View nearest = getChildAt(0);
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The strict comparison keeps the earlier child when two are equally near.
            if (Math.abs((child.getLeft() + child.getRight()) / 2 - middle) < Math.abs((nearest.getLeft() + nearest.getRight()) / 2 - middle)) {
                nearest = child;
            }
        }
        // A middle of 540 and a nearest centre of 560 give dx 20. The smooth scroll ends in
        // another idle state, which reaches the else branch and selects.
        int dx = (nearest.getLeft() + nearest.getRight()) / 2 - middle;
        if (dx != 0) {
            smoothScrollBy(dx, 0);
        } else {
            select(getChildAdapterPosition(nearest));
        }
    }

    private void select(int pos) {
        // Skips repeats, so the listener is not told the same position twice in a row. Also skips
        // NO_POSITION, which getChildAdapterPosition returns for a view with no adapter position.
        if (pos == selectedPos || pos == NO_POSITION) {
            return;
        }
        selectedPos = pos;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setAlpha(getChildAdapterPosition(child) == pos ? 1f : 0.4f);
        }
        if (listener != null) {
            listener.selectedPositionChanged(pos);
        }
    }

    public interface OnSelectedPositionChangedListener {
        void selectedPositionChanged(int pos);
    }
}
