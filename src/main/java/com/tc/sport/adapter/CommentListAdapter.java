/*
 * Renders comment rows in a ListView from item_comment_list_2. Each row shows the avatar, loaded
 * by Glide into a round image, followed by the nick name, time and message text. Data arrives
 * through the inherited setData and addData copies. getView inflates a row and caches its views in
 * a ViewHolder tag only for fresh rows, and rebinds recycled ones.
 */
package com.tc.sport.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tc.sport.R;
import com.tc.sport.modle.CommentListResponse;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * @className CommentListAdapter
 * @desc 评论列表适配器: avatar, nick name, time and text of each comment, as in the article's
 * comment rows.
 */
public class CommentListAdapter extends BaseAdapter<CommentListResponse.DataBean.CommentListBean> {

    public CommentListAdapter(Context context) {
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
            convertView = mInflater.inflate(R.layout.item_comment_list_2, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.ivAvatar = (CircleImageView) convertView.findViewById(R.id.comment_list_head);
            viewHolder.tvNickName = (TextView) convertView.findViewById(R.id.comment_list_phone);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.comment_list_date);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.comment_list_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A null entry binds nothing, so the row keeps whatever its views already held: empty on a
        // fresh inflation, or the earlier comment's content on a recycled view.
        CommentListResponse.DataBean.CommentListBean comment = mData.get(position);
        if (comment != null) {
            // icon_default_user shows both while the avatar loads and when the load fails, and
            // dontAnimate puts the image in at once with no fade.
            Glide.with(mContext).load(comment.getHead_img())
                    .placeholder(R.drawable.icon_default_user)
                    .error(R.drawable.icon_default_user)
                    .dontAnimate()
                    .into(viewHolder.ivAvatar);
            viewHolder.tvNickName.setText(comment.getNick_name());
            viewHolder.tvTime.setText(comment.getCreate_time());
            viewHolder.tvContent.setText(comment.getUser_msg());
        }
        return convertView;
    }

    static class ViewHolder {
        CircleImageView ivAvatar;
        TextView tvNickName;
        TextView tvTime;
        TextView tvContent;
    }
}
