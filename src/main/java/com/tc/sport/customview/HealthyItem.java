/*
 * Builds a white horizontal menu row entirely in code: a 32dp icon, a title that takes the spare
 * width, grey sub text and a grey arrow, all inside 12dp padding. setInfo fills the four parts
 * after construction. Until it is called, the title and sub text are empty and the arrow shows. A
 * click anywhere on the row goes through the listener set in the constructor to onItemClick, so a
 * subclass only has to override that hook.
 */
package com.tc.sport.customview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tc.sport.common.util.CommonUtil;

/**
 * One tappable row of a menu: icon, title, optional sub text and an arrow. A tap runs
 * onItemClick, which callers override.
 */
public class HealthyItem extends LinearLayout {

    private ImageView ivIcon;
    private TextView tvTitle;
    private TextView tvSub;
    private TextView tvArrow;

    public HealthyItem(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        // The same pad value is used again below as the gap between the icon and the title
        // (titleLp.leftMargin).
        int pad = CommonUtil.dip2px(context, 12);
        setPadding(pad, pad, pad, pad);

        int iconSize = CommonUtil.dip2px(context, 32);
        ivIcon = new ImageView(context);
        addView(ivIcon, new LayoutParams(iconSize, iconSize));

        tvTitle = new TextView(context);
        tvTitle.setTextColor(Color.BLACK);
        tvTitle.setTextSize(16);
        // Width 0 with weight 1 makes the title take all the space the icon, sub text and arrow
        // leave over. This keeps the sub text and arrow pinned to the right edge whatever the
        // title's length.
        LayoutParams titleLp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        titleLp.leftMargin = pad;
        addView(tvTitle, titleLp);

        tvSub = new TextView(context);
        tvSub.setTextColor(Color.GRAY);
        addView(tvSub, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        tvArrow = new TextView(context);
        tvArrow.setTextColor(Color.GRAY);
        // The leading space is the only gap between the sub text and the arrow, since neither view
        // has a margin.
        tvArrow.setText(" >");
        addView(tvArrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick();
            }
        });
    }

    /**
     * showArrow shows the "more" arrow at the end of the row.
     */
    public void setInfo(String title, String sub, int iconRes, boolean showArrow) {
        tvTitle.setText(title);
        tvSub.setText(sub);
        ivIcon.setImageResource(iconRes);
        // GONE rather than INVISIBLE frees the arrow's width, so the sub text moves up to the
        // right edge when the arrow is hidden.
        tvArrow.setVisibility(showArrow ? VISIBLE : GONE);
    }

    /**
     * Does nothing by default, so a plain HealthyItem ignores taps. The click listener calls it on
     * the UI thread.
     */
    protected void onItemClick() {
    }
}
