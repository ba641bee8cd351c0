package cn.qqtheme.framework.util;

import android.content.Context;

/**
 * Stand-in for AndroidPicker's ConvertUtils (cn.qqtheme, not served by any registry): the dp to
 * pixel conversion MyInfoActivity calls.
 */
public class ConvertUtils {

    public static int toPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
