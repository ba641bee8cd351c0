/*
 * Binds WorkItem entries to rows showing an image, a type name, an action name and a count,
 * recycling inflated rows through a ViewHolder held in the view tag. Glide loads an image only
 * when the item has a picture URL.
 */
package com.tc.sport.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.tc.sport.R;
import com.tc.sport.modle.WorkItem;

public class DoListAdapter extends BaseAdapter<WorkItem> {
    public DoListAdapter(Context context) {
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
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            // Inflating against the parent with attachToRoot false keeps the layout params from
            // the row XML without adding the row to the list itself.
            convertView = mInflater.inflate(R.layout.do_home_work_item, parent, false);
            vh.tvType = (TextView) convertView.findViewById(R.id.do_home_work_tvType);
            vh.tvName = (TextView) convertView.findViewById(R.id.do_home_work_item_type_tv);
            vh.tvCount = (TextView) convertView.findViewById(R.id.do_home_work_item_count_tv);
            vh.iv = (ImageView) convertView.findViewById(R.id.do_home_work_item_image);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        WorkItem workItem = mData.get(position);
        // A null entry leaves the recycled row showing whatever it was last bound to.
        if (workItem!=null) {
            String pic = workItem.getPic();
            if (!TextUtils.isEmpty(pic)) {
                // SIZE_ORIGINAL makes Glide decode the picture at its full source size instead of
                // scaling it to the ImageView's bounds.
                Glide.with(mContext).load(pic)
                        .placeholder(R.drawable.placeholder_icon)
                        .error(R.drawable.placeholder_icon)
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .into(vh.iv);
            } else {
                // Cancels a recycled row's earlier load and puts back its placeholder.
                Glide.clear(vh.iv);
            }
            vh.tvType.setText(workItem.getTypeName());
            vh.tvName.setText(workItem.getAction_name());
            // The count is concatenated with a fixed unit suffix, so an action count of 12 becomes
            // "12次".
            vh.tvCount.setText(workItem.getAction_ctn()+"次");
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView tvType;
        TextView tvName;
        TextView tvCount;
        ImageView iv;
    }
}
