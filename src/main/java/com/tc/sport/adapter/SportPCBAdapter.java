/*
 * Binds article entries to cards showing a background picture and three text values taken from the
 * entry's sport purpose, project and power fields. Rows are recycled through a ViewHolder in the
 * view tag, and Glide loads the first picture when one exists.
 */
package com.tc.sport.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.tc.sport.R;
import com.tc.sport.modle.SportPCBResponse;

public class SportPCBAdapter extends BaseAdapter<SportPCBResponse.DataBean.ArticleListBean> {

    public SportPCBAdapter(Context context) {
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
            // Inflating against the parent without attaching keeps the layout params from the row
            // XML and leaves adding the row to the list.
            convertView = mInflater.inflate(R.layout.sport_pcb_item, parent, false);
            vh.tvPurpose = (TextView) convertView.findViewById(R.id.tv_sport_purpose_value);
            vh.tvContent = (TextView) convertView.findViewById(R.id.tv_sport_content_value);
            vh.tvPower = (TextView) convertView.findViewById(R.id.tv_sport_power_value);
            vh.iv = (ImageView) convertView.findViewById(R.id.iv_sport_pcb_bk);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        SportPCBResponse.DataBean.ArticleListBean articleListBean = mData.get(position);
        // A null entry leaves the recycled row's earlier picture and texts showing.
        if (articleListBean!=null) {
            if (articleListBean.getPics() != null && articleListBean.getPics().size() > 0) {
                // SIZE_ORIGINAL decodes the first picture at its source size rather than the
                // ImageView's size. Placeholder and error both fall back to the same icon.
                Glide.with(mContext).load(articleListBean.getPics().get(0))
                        .placeholder(R.drawable.placeholder_icon)
                        .error(R.drawable.placeholder_icon)
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .into(vh.iv);
            } else {
                // Cancels a recycled row's earlier load and puts back its placeholder.
                Glide.clear(vh.iv);
            }
            vh.tvPurpose.setText(articleListBean.getSport_purpose());
            vh.tvContent.setText(articleListBean.getSport_project());
            vh.tvPower.setText(articleListBean.getSport_power());
        }
        return convertView;
    }

    /**
     * Holds the row's views so rebinding a recycled row skips the findViewById lookups.
     */
    private static class ViewHolder {
        TextView tvPurpose;
        TextView tvContent;
        TextView tvPower;
        ImageView iv;
    }
}
