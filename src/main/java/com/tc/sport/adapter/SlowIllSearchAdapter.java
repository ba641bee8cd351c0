/*
 * Adds only a constructor to BodyCheckAdapter, so search results reuse its rows and binding.
 */
package com.tc.sport.adapter;

import android.content.Context;

/**
 * @className SlowIllSearchAdapter
 * @desc 慢病搜索结果适配器
 */
public class SlowIllSearchAdapter extends BodyCheckAdapter {
    public SlowIllSearchAdapter(Context context) {
        super(context);
    }
}
