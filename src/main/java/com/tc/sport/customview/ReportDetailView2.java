/*
 * Builds a vertical article body from a list of typed content blocks, adding one child view per
 * recognised block in list order. Image blocks become a FrameLayout-wrapped ImageView whose height
 * is fixed only after Glide delivers the bitmap. List, ordered-list and subtitle blocks become
 * Paragraphs, ParagraphsWithNo or an inflated subtitle layout. setContents only appends children
 * and never clears earlier ones, so a second call adds to what is already shown.
 */
package com.tc.sport.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.tc.sport.R;
import com.tc.sport.common.util.CommonUtil;
import com.tc.sport.modle.ArticleJson;

import java.util.List;

public class ReportDetailView2 extends LinearLayout {

    private static final String TAG = "ReportDetailView2";

    public ReportDetailView2(Context context) {
        this(context, null);
    }

    public ReportDetailView2(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReportDetailView2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Children stack top to bottom with 10dp padding on the left and right and none above or
     * below.
     */
    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        int padding = CommonUtil.dip2px(getContext(), 10);
        setPadding(padding, 0, padding, 0);
    }

    public void setContents(List<ArticleJson> contents) {
        // A null or empty list leaves the view exactly as it was.
        if (contents == null || contents.isEmpty()) {
            return;
        }
        // One tvLp instance is given to every text block, so each one gets the same 10dp top
        // margin and its own natural size.
        LayoutParams tvLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvLp.topMargin = CommonUtil.dip2px(getContext(), 10);
        LayoutParams ivLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ivLp.topMargin = CommonUtil.dip2px(getContext(), 10);
        for (ArticleJson content : contents) {
            if ("image".equalsIgnoreCase(content.getType())) {
                // An image block with an empty src adds no view at all.
                if (!TextUtils.isEmpty(content.getSrc())) {
                    final ImageView ivPic = new ImageView(getContext());
                    ivPic.setScaleType(ImageView.ScaleType.FIT_XY);
                    ivPic.setLayoutParams(ivLp);
                    // ivPic's parent is this FrameLayout, which is why onResourceReady later casts
                    // its params to FrameLayout.LayoutParams.
                    FrameLayout ivFrameLayout = new FrameLayout(getContext());
                    ivFrameLayout.addView(ivPic);
                    addView(ivFrameLayout);
                    ivPic.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click handler only logs the image's current on-screen size.
                            Log.e(TAG, String.format("---> w:%d,h:%d", v.getWidth(), v.getHeight()));
                        }
                    });
                    // The bitmap goes to a SimpleTarget, not straight into ivPic, so the callback
                    // can resize the view before it sets the image.
                    Glide.with(getContext()).load(content.getSrc())
                            .asBitmap()
                            .placeholder(R.drawable.placeholder_icon)
                            .error(R.drawable.placeholder_icon)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    Log.e(TAG, resource.toString());
                                    int w = resource.getWidth();
                                    int h = resource.getHeight();
                                    Log.e(TAG, String.format("bitmap w:%d,h:%d", w, h));
                                    // r is the width-to-height ratio, e.g. an 800x400 bitmap gives
                                    // 2.0.
                                    float r = (float) w / (float) h;
                                    Log.e(TAG, String.format("bitmap r:%f", r));
                                    // The target width is the screen width less 24dp. For example,
                                    // 1080px at 3x density gives 1080 - 72 = 1008, and with r =
                                    // 2.0 the height below becomes 504.
                                    int imgWidth = CommonUtil.getScreenWidth(getContext()) - CommonUtil.dip2px(getContext(), 24);
                                    Log.e(TAG, String.format("image width:%d", imgWidth));
                                    // scale the height to keep the bitmap's aspect ratio
                                    int imgHeight = (int) ((float) imgWidth / r);
                                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ivPic.getLayoutParams();
                                    lp.height = imgHeight;
                                    Log.e(TAG, String.format("final image height:%d", lp.height));
                                    // The new params must be set again so the changed height
                                    // triggers a fresh layout.
                                    ivPic.setLayoutParams(lp);
                                    ivPic.setImageBitmap(resource);
                                }
                            });
                }
            } else if ("list".equalsIgnoreCase(content.getType())) {
                Paragraphs paragraphs = new Paragraphs(getContext());
                paragraphs.setParagraphsContent(content.getParagraphs(), false);
                paragraphs.setLayoutParams(tvLp);
                addView(paragraphs);
            } else if ("orderedList".equalsIgnoreCase(content.getType())) {
                ParagraphsWithNo paragraphs = new ParagraphsWithNo(getContext());
                paragraphs.setParagraphsContent(content.getParagraphs());
                paragraphs.setLayoutParams(tvLp);
                addView(paragraphs);
            } else if ("unorderedList".equalsIgnoreCase(content.getType())) {
                Paragraphs paragraphs = new Paragraphs(getContext());
                paragraphs.setParagraphsContent(content.getParagraphs(), false);
                paragraphs.setLayoutParams(tvLp);
                addView(paragraphs);
            } else if ("subtitle".equalsIgnoreCase(content.getType())) {
                // Inflated with no parent, so tvLp's top margin lands on the inner TextView rather
                // than on the view added here.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_article_datail_subtitle, null);
                TextView tvTitle = (TextView) view.findViewById(R.id.article_detail_tvSubTitle);
                tvTitle.setText(content.getText());
                tvTitle.setLayoutParams(tvLp);
                addView(view);
            } else {
                // Blocks of any other type are logged and skipped.
                Log.e(TAG, "未知的类型");
            }
        }
    }
}
