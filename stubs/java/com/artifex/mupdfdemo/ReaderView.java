package com.artifex.mupdfdemo;

import android.content.Context;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Stand-in for MuPDF's ReaderView (MuPDF is a native renderer no registry serves): shows one page
 * view of the adapter at a time, filling the reader. setDisplayedViewIndex moves to a page and
 * tells onMoveToChild; setAdapter, resetupChildren and refresh rebuild without telling it.
 */
public class ReaderView extends FrameLayout {

    public interface ViewMapper {
        void applyToView(View view);
    }

    private Adapter adapter;
    private int current;

    public ReaderView(Context context) {
        super(context);
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        showCurrent();
    }

    public int getDisplayedViewIndex() {
        return current;
    }

    public void setDisplayedViewIndex(int i) {
        if (adapter == null || i < 0 || i >= adapter.getCount()) {
            return;
        }
        current = i;
        showCurrent();
        onMoveToChild(i);
    }

    public void applyToChildren(ViewMapper mapper) {
        for (int i = 0; i < getChildCount(); i++) {
            mapper.applyToView(getChildAt(i));
        }
    }

    /** Makes the shown page view again from the adapter. */
    public void resetupChildren() {
        showCurrent();
    }

    public void refresh(boolean reflow) {
        showCurrent();
    }

    /** The plain pages never scroll, so there is nothing to settle. */
    public void postSettle() {
    }

    protected void onMoveToChild(int i) {
    }

    private void showCurrent() {
        removeAllViews();
        if (adapter != null && current < adapter.getCount()) {
            addView(adapter.getView(current, null, this),
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }
}
