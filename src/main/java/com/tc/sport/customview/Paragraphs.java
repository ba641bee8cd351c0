/*
 * Vertical white container that shows a list of strings as one TextView per paragraph, reusing the
 * existing TextViews when the count matches.
 */
package com.tc.sport.customview;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tc.sport.common.util.CommonUtil;

import java.util.List;

public class Paragraphs extends LinearLayout {
    public Paragraphs(Context context) {
        super(context);

        init(context);
    }

    public Paragraphs(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public Paragraphs(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        // 竖直
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.WHITE);
        setPadding(CommonUtil.dip2px(context, 11.5f), 0,
                CommonUtil.dip2px(context, 11.5f), 0);
    }

    /**
     * A null list changes nothing. When the child count differs from the list size the children
     * are removed and rebuilt, otherwise the texts are replaced in place: 3 children and 3 strings
     * reuse the views, 3 children and 2 strings give 2 new views, and an empty list leaves the
     * layout empty. addSpace prefixes each paragraph with two tabs.
     */
    public void setParagraphsContent(List<String> contents, boolean addSpace) {
        if (contents == null)
            return;

        if (getChildCount() > 0 && getChildCount() != contents.size()) {
            // 有View且不和内容数量一致
            // 清空
            removeAllViews();
        }

        if (getChildCount() == 0) {
            // One LayoutParams object with a 10 top margin is shared by every new TextView.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin = CommonUtil.dip2px(getContext(), 10);

            for (String paragraph : contents) {
                TextView tvContent = new TextView(getContext());
                tvContent.setLineSpacing(0, 1.5f);
                tvContent.setLayoutParams(lp);
                tvContent.setGravity(Gravity.LEFT);

                if (addSpace)
                    tvContent.setText("\t\t" + paragraph);
                else
                    tvContent.setText(paragraph);

                addView(tvContent);
            }
        } else {
            for (int i = 0; i < getChildCount(); i++) {
                View view = getChildAt(i);
                // A child that is not a TextView is skipped, but its index still uses up the
                // matching string.
                if (view instanceof TextView) {
                    TextView tvContent = (TextView) view;
                    if (addSpace)
                        tvContent.setText("\t\t" + contents.get(i));
                    else
                        tvContent.setText(contents.get(i));
                }
            }
        }
    }
}
