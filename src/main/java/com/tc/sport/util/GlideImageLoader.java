/*
 * Loads each banner picture path into its image view with Glide, showing the placeholder icon
 * while the picture loads and when loading fails.
 */
package com.tc.sport.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tc.sport.R;
import com.youth.banner.loader.ImageLoader;

/**
 * Loads the banner's pictures (URLs) with Glide.
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Concatenating with "" hands Glide the string form of whatever path object the banner
        // passes.
        Glide.with(context).load(path + "")
                .placeholder(R.drawable.placeholder_icon)
                .error(R.drawable.placeholder_icon)
                .into(imageView);
    }
}
