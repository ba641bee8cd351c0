package com.tc.sport.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The heart-rate chart of the day detail, at finer slots; drawn as HistogramView.
 */
public class HistogramView1 extends HistogramView {

    public HistogramView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
