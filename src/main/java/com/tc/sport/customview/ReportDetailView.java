/*
 * Vertical list of report entries in which type "1" entries become text and type "2" entries
 * become images loaded by Glide from the description. Each image is sized to the container's width
 * and the bitmap's aspect ratio. The three-argument setContents wraps the entries with a head line
 * and a tail line.
 */
package com.tc.sport.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.tc.sport.R;
import com.tc.sport.common.util.CommonUtil;
import com.tc.sport.modle.ReportContent;

import java.util.List;

public class ReportDetailView extends LinearLayout {

    public ReportDetailView(Context context) {
        this(context, null);
    }

    public ReportDetailView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so init runs once per instance.
     */
    public ReportDetailView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        int padding = CommonUtil.dip2px(getContext(), 10);
        setPadding(padding, 0, padding, 0);
    }

    /**
     * Appends views after any existing children without removing them. A null or empty list adds
     * nothing, and entries of any other type are skipped.
     */
    public void setContents(List<ReportContent> contents) {
        if (contents == null || contents.isEmpty())
            return;

        LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        tvLp.topMargin = CommonUtil.dip2px(getContext(), 10);
        // Images start 100 px tall until the bitmap arrives. Each image gets its own copy, since
        // its height is set from its own bitmap.
        LinearLayout.LayoutParams ivLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                100);
        ivLp.topMargin = CommonUtil.dip2px(getContext(), 10);

        for (ReportContent content : contents) {
            if ("1".equals(content.getReportType())) {
                TextView tvContent = new TextView(getContext());
                tvContent.setLayoutParams(tvLp);
                tvContent.setText(content.getDescription());
                addView(tvContent);
            } else if ("2".equals(content.getReportType())) {
                final ImageView ivPic = new ImageView(getContext());
                ivPic.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ivPic.setLayoutParams(new LinearLayout.LayoutParams(ivLp));
                addView(ivPic);
                // With an empty description the image stays at its starting 100 px height and no
                // load starts.
                if (!TextUtils.isEmpty(content.getDescription())) {
                    Glide.with(getContext()).load(content.getDescription()).asBitmap()
                            .placeholder(R.drawable.placeholder_icon)
                            .error(R.drawable.placeholder_icon)
                            .into(new SimpleTarget<Bitmap>() {
                                // Sets the height so the box matches the bitmap's aspect ratio at
                                // the container's current width: an 800 by 400 bitmap gives picR
                                // 2.0, so a 1000 px wide container yields a 500 px tall image.
                                // FIT_XY then stretches the bitmap to fill that box, replacing the
                                // CENTER_INSIDE used while the placeholder shows.
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    int width = resource.getWidth();
                                    int height = resource.getHeight();
                                    float picR = (float) width / height;

                                    int ivWidth = ReportDetailView.this.getWidth();

                                    int ivHeight = (int) (ivWidth / picR);

                                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ivPic.getLayoutParams();
                                    lp.height = ivHeight;

                                    ivPic.setScaleType(ImageView.ScaleType.FIT_XY);
                                    ivPic.setLayoutParams(lp);
                                    ivPic.setImageBitmap(resource);
                                }
                            });
                }
            }
        }
    }

    /**
     * Adds the head text, the entries, then the tail text, all sharing one LayoutParams; the head
     * and tail are added even when contents is null or empty, since only the middle call returns
     * early.
     */
    public void setContents(String head, String tail, List<ReportContent> contents) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp.topMargin = CommonUtil.dip2px(getContext(), 10);
        
        TextView tvHead = new TextView(getContext());
        tvHead.setLayoutParams(lp);
        tvHead.setText(head);
        addView(tvHead);

        setContents(contents);

        TextView tvTail = new TextView(getContext());
        tvTail.setLayoutParams(lp);
        tvTail.setText(tail);
        addView(tvTail);
    }
}
