/*
 * Inflates a comment bar made of an input field, a bookmark counter and a like counter, and
 * forwards each child's clicks to listeners set from outside. Counts are held only as the
 * TextViews' text. setMarkCount and setSupportCount write absolute values, while setMark and
 * setSupport parse the current text, step it by one and switch the icon. Calling setMark(true)
 * twice therefore increments twice.
 */
package com.tc.sport.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tc.sport.R;
import com.tc.sport.common.util.CommonUtil;

/**
 * 评论view
 *
 */

public class CommentView extends RelativeLayout {

    /**
     * Listeners supplied through the setters; null means clicks on that child are ignored.
     */
    private View.OnClickListener markListener;
    private View.OnClickListener supportListener;
    private View.OnClickListener inputListener;

    private EditText edtInput;
    private TextView tvMark, tvSupport;


    public CommentView(Context context) {
        this(context, null);
    }

    public CommentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Attaches the layout to this view, so the findViewById calls below find the children
        // directly.
        LayoutInflater.from(context).inflate(R.layout.view_comment_layout, this, true);
        edtInput = (EditText) findViewById(R.id.comment_edtInput);
        tvMark = (TextView) findViewById(R.id.comment_tvMark);
        tvSupport = (TextView) findViewById(R.id.comment_tvSupport);
        setListener();
    }

    /**
     * Fixed wrapper listeners read the listener fields at click time, so the public setters can be
     * called at any point after construction without re-registering on the children.
     */
    private void setListener() {
        edtInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputListener != null) {
                    inputListener.onClick(v);
                }
            }
        });
        tvMark.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markListener != null) {
                    markListener.onClick(v);
                }
            }
        });
        tvSupport.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (supportListener != null) {
                    supportListener.onClick(v);
                }
            }
        });

    }


    public void setOnMarkClickListener(OnClickListener l) {
        markListener = l;
    }

    public void setOnSupportClickListener(OnClickListener l) {
        supportListener = l;
    }

    public void setOnInputClickListener(OnClickListener l) {
        inputListener = l;
    }

    /**
     * 设置收藏数
     */
    public void setMarkCount(int count) {
        // Values above 99 keep their exact number with a "+" suffix, e.g. 150 becomes "150+".
        // getCount caps at "99+" instead.
        if (count > 99) {
            tvMark.setText(String.valueOf(count).concat("+"));
        } else {
            tvMark.setText(String.valueOf(count));
        }
    }

    /**
     * 设置点赞数
     */
    public void setSupportCount(int count) {
        if (count > 99) {
            tvSupport.setText(String.valueOf(count).concat("+"));
        } else {
            tvSupport.setText(String.valueOf(count));
        }
    }

    public void setMark(boolean isMark) {
        // The displayed text is the only source of the current count.
        String val = tvMark.getText().toString();
        int res = R.drawable.nape_detail_collect;
        if (isMark)
            res = R.drawable.icon_collected;
        tvMark.setText(getCount(isMark, val));
        // The 5 dp gap between icon and number goes through CommonUtil.dip2px, the same as in
        // setSupport.
        tvMark.setCompoundDrawablePadding(CommonUtil.dip2px(getContext(), 5.0F));
        tvMark.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(res), null, null, null);

    }

    /**
     * Steps the numeric text up or down by one, clamping at 0 and showing "99+" above 99, e.g. "5"
     * with add gives "6", "0" without add stays "0", "99" with add gives "99+". Empty text becomes
     * "0" without stepping. Text that does not parse, such as "99+" or "150+", is returned
     * unchanged.
     */
    private String getCount(boolean add, String val) {
        if (TextUtils.isEmpty(val)) {
            val = "0";
        } else {
            int c;
            try {
                c = Integer.parseInt(val);
                if (add) {
                    c++;
                } else {
                    c--;
                }
                if (c < 0) {
                    c = 0;
                }
                if (c > 99) {
                    val = "99+";
                } else {
                    val = String.valueOf(c);
                }
            } catch (Exception e) {
                return val;
            }

        }
        return val;
    }

    /**
     * Mirrors setMark for the like counter: it steps the count up when isSupport is true and down
     * otherwise, then swaps the icon.
     */
    public void setSupport(boolean isSupport) {
        String val = tvSupport.getText().toString();
        int res = R.drawable.nape_detail_like;
        if (isSupport)
            res = R.drawable.icon_like;


        tvSupport.setText(getCount(isSupport, val));
        tvSupport.setCompoundDrawablePadding(CommonUtil.dip2px(getContext(), 5.0F));
        tvSupport.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(res), null, null, null);
    }

}
