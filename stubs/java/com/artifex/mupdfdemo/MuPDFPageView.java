package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for a MuPDF page view (MuPDF is a native renderer no registry serves): a plain view
 * that shows "第 N 页" instead of the rendered page.
 */
public class MuPDFPageView extends TextView implements MuPDFView {

    public MuPDFPageView(Context context, int page) {
        super(context);
        setText("第 " + (page + 1) + " 页");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.WHITE);
    }

    /** It holds no bitmaps. */
    @Override
    public void releaseBitmaps() {
    }
}
