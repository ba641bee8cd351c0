/*
 * An EditText that, while empty, paints a centred search icon followed by a tip string in the hint
 * colour. It draws these before the normal text drawing so that they sit underneath. The icon is
 * loaded when the view attaches and released when it detaches.
 */
package com.tc.sport.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import com.tc.sport.R;

public class SearchEditText extends EditText {
    private int textColor = Color.BLACK;
    private Drawable drawable;
    private Paint paint;
    private static final String TIPS = "搜索";
    private static final int ID = R.drawable.healthy_search;

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    public SearchEditText(Context context) {
        this(context, null);
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Colour and size are read once here, so later changes to the hint colour or text size do
        // not reach the tip.
        paint.setColor(getHintTextColors().getDefaultColor());
        paint.setTextSize(getTextSize());
        setInputType(InputType.TYPE_CLASS_TEXT);//防止多行
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawSearchIcon(canvas);
        super.onDraw(canvas);
    }

    private void drawSearchIcon(Canvas canvas) {
        // Once any text is typed, the icon and tip disappear.
        if (getText().toString().length() != 0) {
            return;
        }
        Rect rect = new Rect();
        paint.getTextBounds(TIPS, 0, TIPS.length(), rect);
        int fontHeight = rect.height();
        /**
         * 计算x,y的开始坐标,使图标和文字居中
         * 边距+图标宽度+边距+绘制文字
         */

        // Without the icon (not loaded yet, or dropped on detach) only the tip text is drawn.
        int iconWidth = drawable != null ? drawable.getMinimumWidth() : 0;
        int iconHeight = drawable != null ? drawable.getMinimumHeight() : 0;
        // Icon, an 8px gap and the text are centred as one block. For example, width 600, icon 40
        // and text 60 give (600-40-8-60)/2 = 246, so the text starts at 294. The integer division
        // truncates before the value becomes a float.
        float drawLeft = (this.getWidth() - iconWidth - 8 - rect.width()) / 2;
        float drawTop = this.getHeight() / 2 - iconHeight / 2;
        float textLeft = drawLeft + iconWidth + 8;
        // textTop is the text baseline, half a text-bounds height below centre. For example,
        // height 100 and font height 30 give 65.
        float textTop = this.getHeight() / 2 + fontHeight / 2;


        canvas.save();
        // Adding the scroll offsets keeps the icon and tip fixed in the visible area when the
        // EditText content scrolls.
        canvas.translate(getScrollX() + drawLeft, getScrollY() + drawTop);
        if (drawable != null) {
            drawable.draw(canvas);
        }
        canvas.restore();

        canvas.save();
        canvas.translate(getScrollX() + textLeft, getScrollY() + textTop);
        canvas.drawText(TIPS, 0, 0, paint);
        canvas.restore();

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (drawable == null) {
            try {
                // The bounds must be set here, otherwise draw has no size. Any failure is
                // swallowed and leaves drawable null.
                drawable = getContext().getResources().getDrawable(ID);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (drawable != null) {
            // Dropping the reference lets onAttachedToWindow load the icon again if the view is
            // reattached.
            drawable.setCallback(null);
            drawable = null;
        }
        super.onDetachedFromWindow();
    }


}
