package com.artifex.mupdfdemo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Stand-in for MuPDF's page adapter (MuPDF is a native renderer no registry serves): one plain
 * MuPDFPageView per page of the core. The plain pages fill the reader whatever the screen size.
 */
public class MuPDFPagePruneAdapter extends BaseAdapter {

    private final Context context;
    private final MuPDFCore core;

    public MuPDFPagePruneAdapter(Context context, MuPDFCore core, int screenWidth, int screenHeight) {
        this.context = context;
        this.core = core;
    }

    @Override
    public int getCount() {
        return core.countPages();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return new MuPDFPageView(context, position);
    }
}
