/*
 * Lists plain strings as tappable rows. Tapping a row opens BindingFizzoActivity with that string
 * as the "type" extra and then finishes the hosting screen, so the context passed in must be an
 * Activity. Rows are recycled through a ViewHolder stored in the view tag.
 */
package com.tc.sport.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tc.sport.R;
import com.tc.sport.ui.activity.user.BindingFizzoActivity;

/**
 * @className ChooseFizzoAdapter
 */
public class ChooseFizzoAdapter extends BaseAdapter<String> {

    public ChooseFizzoAdapter(Context context) {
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

    /**
     * Position is final so each bind's click listener reads the item it was bound to. The listener
     * is replaced on every bind, so a recycled row never opens its previous item.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_choose_fizzo, parent, false);
            viewHolder.fizzoName = (TextView) convertView.findViewById(R.id.item_fizzo_choose_name);
            viewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_fizzo_choose_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.fizzoName.setText(mData.get(position));

        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() after startActivity drops this chooser from the back stack. The cast
                // throws ClassCastException if the adapter was built with a non-Activity context.
                mContext.startActivity(new Intent(mContext, BindingFizzoActivity.class)
                        .putExtra("type", mData.get(position)));
                ((Activity) mContext).finish();
            }
        });

        return convertView;
    }

    static class ViewHolder {
        private LinearLayout itemLayout;
        private TextView fizzoName;
    }
}
