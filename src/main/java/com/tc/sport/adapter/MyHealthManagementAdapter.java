/*
 * Shows tag titles in a ListView, one item_my_health_management row each, taken from the inherited
 * list that setData or addData fill. getView inflates the row and caches its single TextView only
 * for new rows; otherwise it reuses the ViewHolder kept in the view's tag.
 */
package com.tc.sport.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tc.sport.R;
import com.tc.sport.modle.BodyCheckResponse;

/**
 * The health record's tags, one row per tag title.
 */
public class MyHealthManagementAdapter extends BaseAdapter<BodyCheckResponse.DataBean.AssessInfoBean.TagBean> {

    public MyHealthManagementAdapter(Context context) {
        super(context);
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
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_my_health_management, parent, false);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.item_my_health_management_tvTitle);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Each entry must be non-null, since its title is read without a check.
        viewHolder.tvTitle.setText(mData.get(position).getTag_title());
        return convertView;
    }

    static class ViewHolder {
        TextView tvTitle;
    }
}
