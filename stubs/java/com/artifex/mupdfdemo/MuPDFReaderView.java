package com.artifex.mupdfdemo;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Stand-in for MuPDF's MuPDFReaderView (MuPDF is a native renderer no registry serves): a
 * ReaderView that pages on a horizontal fling (telling onDocMotion) and tells onTapMainDocArea
 * of a tap. The plain pages have nothing to hit, so onHit is never told.
 */
public class MuPDFReaderView extends ReaderView {

    private final GestureDetector gestureDetector;

    public MuPDFReaderView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTapMainDocArea();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                onDocMotion();
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    setDisplayedViewIndex(getDisplayedViewIndex() + (velocityX < 0 ? 1 : -1));
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /** The plain pages fill the reader in either orientation. */
    public void setIsLandscape(boolean isLandscape) {
    }

    protected void onTapMainDocArea() {
    }

    protected void onDocMotion() {
    }

    protected void onHit(Hit item) {
    }
}
