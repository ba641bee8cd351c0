/*
 * Lists experts in a ListView from item_expert_list, each row holding an avatar loaded by Glide,
 * the name, the introduction and a book button. A click on that button passes the row's expert_id
 * to the listener given to setOnBookClickListener; with no listener set, the click does nothing.
 * Recycled rows keep their views in a ViewHolder tag, and the rows come from the inherited copied
 * list.
 */
package com.tc.sport.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tc.sport.R;
import com.tc.sport.modle.ExpertListResponse;

/**
 * Description:专家列表数据适配器; each row's book button reports its expert_id.
 */
public class ExpertListAdapter extends BaseAdapter<ExpertListResponse.DataBean.ExpertListBean> {

    /**
     * The listener is read at click time, not bind time, so setting or replacing it later also
     * takes effect on rows already on screen.
     */
    private OnBookClickListener onBookClickListener;

    public ExpertListAdapter(Context context) {
        super(context);
    }

    public void setOnBookClickListener(OnBookClickListener onBookClickListener) {
        this.onBookClickListener = onBookClickListener;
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
            convertView = mInflater.inflate(R.layout.item_expert_list, parent, false);
            vh.ivAvatar = (ImageView) convertView.findViewById(R.id.item_expert_ivAvatar);
            vh.tvName = (TextView) convertView.findViewById(R.id.item_expert_tvName);
            vh.tvIntro = (TextView) convertView.findViewById(R.id.item_expert_tvIntro);
            vh.btnBook = (Button) convertView.findViewById(R.id.item_expert_btnBook);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Final so the click listener below captures this row's bean.
        final ExpertListResponse.DataBean.ExpertListBean bean = mData.get(position);
        // Appending "" makes the model a String even when head_pic is null, in which case Glide is
        // asked for the text "null".
        Glide.with(mContext)
                .load(bean.getHead_pic() + "")
                .placeholder(R.drawable.icon_default_user)
                .error(R.drawable.icon_default_user)
                .dontAnimate()
                .into(vh.ivAvatar);
        vh.tvName.setText(bean.getUser_name());
        vh.tvIntro.setText(bean.getIntroduce());
        // A new listener is set on every bind and replaces the one a recycled row carried, so a
        // click always reports the bean the row now shows.
        vh.btnBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBookClickListener != null) {
                    onBookClickListener.OnClick(bean.getExpert_id());
                }
            }
        });
        return convertView;
    }

    /**
     * Receives the expert_id of the row whose button was pressed.
     */
    public interface OnBookClickListener {
        void OnClick(String expert_id);
    }

    private static class ViewHolder {
        ImageView ivAvatar;
        TextView tvName;
        TextView tvIntro;
        Button btnBook;
    }
}
