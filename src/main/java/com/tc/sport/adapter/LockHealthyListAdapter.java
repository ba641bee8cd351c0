/*
 * Shows article titles as a numbered list. Each number is drawn on one of six circle backgrounds
 * that repeat in order down the list. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.tc.sport.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tc.sport.R;
import com.tc.sport.modle.SportPCBResponse;

public class LockHealthyListAdapter extends BaseAdapter<SportPCBResponse.DataBean.ArticleListBean> {

    /**
     * The six backgrounds are loaded once in the constructor. The same Drawable objects are reused
     * for every row that falls on each slot.
     */
    private Drawable[] colors = new Drawable[6];

    public LockHealthyListAdapter(Context context) {
        super(context);
        Resources resources = context.getResources();
        colors[0] = resources.getDrawable(R.drawable.circle_shape_1);
        colors[1] = resources.getDrawable(R.drawable.circle_shape_2);
        colors[2] = resources.getDrawable(R.drawable.circle_shape_3);
        colors[3] = resources.getDrawable(R.drawable.circle_shape_4);
        colors[4] = resources.getDrawable(R.drawable.circle_shape_5);
        colors[5] = resources.getDrawable(R.drawable.circle_shape_6);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HomeViewHolder viewHolder;
        // The background cycles every six rows: position 7 gives index 1, so the eighth row shows
        // number 8 on circle_shape_2.
        int colorIndex = position % 6;
        Log.e("PPX", "p" + position + " m:" + colorIndex);
        Drawable drawable = colors[colorIndex];
        if (convertView == null) {
            viewHolder = new HomeViewHolder();
            convertView = mInflater.inflate(R.layout.item_lock_healthy, parent, false);
            viewHolder.tvNO = (TextView) convertView.findViewById(R.id.item_lock_healthy_tvNO);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.item_lock_healthy_tvTitle);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HomeViewHolder) convertView.getTag();
        }
        SportPCBResponse.DataBean.ArticleListBean articleListBean = mData.get(position);
        // A null entry leaves the recycled row's previous title, number and background in place.
        if (articleListBean != null) {
            viewHolder.tvTitle.setText(articleListBean.getTitle());
            // Numbers are one-based, so position 0 displays 1.
            viewHolder.tvNO.setText(String.valueOf(position + 1));
            viewHolder.tvNO.setBackgroundDrawable(drawable);
        }
        return convertView;
    }

    /**
     * Holds the row's two text views so rebinding a recycled row skips the findViewById lookups.
     */
    static class HomeViewHolder {
        TextView tvTitle;
        TextView tvNO;
    }

}
