/*
 * Shows the user's bookings, one row per order with the expert's avatar, name and introduction,
 * the order's creation time and a status label. The label comes from
 * MyBookListResponse.getNiceState, given the order status and the list of state names passed to
 * setStateMap.
 */
package com.tc.sport.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tc.sport.R;
import com.tc.sport.modle.response.MyBookListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:预约列表数据适配器
 */
public class BookListAdapter extends BaseAdapter<MyBookListResponse.OrderInfo> {

    public BookListAdapter(Context context) {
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
        // A new row inflates item_book_layout against the parent without attaching it, and stores
        // its holder in the tag for reuse.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_book_layout, parent, false);

            vh.ivAvatar = (ImageView) convertView.findViewById(R.id.item_book_ivAvatar);
            vh.tvName = (TextView) convertView.findViewById(R.id.item_book_tvName);
            vh.tvContent = (TextView) convertView.findViewById(R.id.item_book_tvContent);
            vh.tvTime = (TextView) convertView.findViewById(R.id.item_book_tvTime);
            vh.tvState = (TextView) convertView.findViewById(R.id.item_book_tvState);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        MyBookListResponse.OrderInfo bean = mData.get(position);
        MyBookListResponse.ExpertInfo expertInfo = bean.getExpertInfo();
        // When there is no expert info, the avatar, name and introduction are cleared.
        if (expertInfo != null) {
            // The + "" turns a null head picture into the text "null" rather than passing null to
            // load.
            Glide.with(mContext)
                    .load(expertInfo.getHeadPic() + "")
                    .placeholder(R.drawable.icon_default_user)
                    .error(R.drawable.icon_default_user)
                    .dontAnimate()
                    .into(vh.ivAvatar);
            vh.tvName.setText(expertInfo.getExpertName());
            vh.tvContent.setText(expertInfo.getIntroduce());
        } else {
            // Cancels a recycled row's earlier load and puts back the default user icon.
            Glide.clear(vh.ivAvatar);
            vh.tvName.setText("");
            vh.tvContent.setText("");
        }

        vh.tvTime.setText(bean.getCreateTime());
        // Until setStateMap is called the state list is empty, and getNiceState gets that empty
        // list.
        vh.tvState.setText(MyBookListResponse.getNiceState(bean.getOrderStatus(),stateMap));
        return convertView;
    }
    private List<String> stateMap = new ArrayList<>();
    /**
     * Appends to the list rather than replacing it, so a second call keeps the old entries ahead
     * of the new ones; null is ignored.
     */
    public void setStateMap(List<String> map){
        if(map != null){
            stateMap.addAll(map);
        }
    }

    /**
     * Holds the row's views so a recycled row skips findViewById.
     */
    private static class ViewHolder {
        ImageView ivAvatar;
        TextView tvName;
        TextView tvContent;
        TextView tvTime;
        TextView tvState;
    }
}
