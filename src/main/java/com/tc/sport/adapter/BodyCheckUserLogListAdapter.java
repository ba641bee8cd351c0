/*
 * Shows report log entries in a ListView, each row giving the entry's title and creation time from
 * item_body_check_log. Rows come from the inherited list that setData and addData fill with
 * copies. getView inflates a row and looks up its two TextViews only when no recycled view is
 * passed in; otherwise it reuses the ViewHolder stored in the view's tag.
 */
package com.tc.sport.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tc.sport.R;
import com.tc.sport.modle.response.UserLogListResponse;

/**
 * The user's report logs, one row per report: its title and when it was made.
 */
public class BodyCheckUserLogListAdapter extends BaseAdapter<UserLogListResponse.DataBean.LogListBean> {

    public BodyCheckUserLogListAdapter(Context context) {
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
        // The position doubles as the id, so a row's id changes when rows before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_body_check_log, parent, false);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.item_body_check_log_tvTitle);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.item_body_check_log_tvTime);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        UserLogListResponse.DataBean.LogListBean bean = mData.get(position);
        viewHolder.tvTitle.setText(bean.getTitle());
        viewHolder.tvTime.setText(bean.getCreate_time());
        return convertView;
    }

    static class ViewHolder {
        TextView tvTitle;
        TextView tvTime;
    }
}
