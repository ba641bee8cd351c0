/*
 * Feeds a RecyclerView with text labels. Each row inflates item_age as a bare TextView, and
 * onBindViewHolder sets it to the list entry at that position. The list is kept by reference, not
 * copied, so the caller's later changes show only once the adapter is notified.
 */
package com.tc.sport.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tc.sport.R;

import java.util.List;

/**
 * The labels of a horizontal picker, one text a row.
 */
public class AgeAdapter extends RecyclerView.Adapter<AgeAdapter.ViewHolder> {

    private final LayoutInflater mInflater;
    private final List<String> mData;

    public AgeAdapter(Context context, List<String> data) {
        mInflater = LayoutInflater.from(context);
        mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cast holds only while item_age's root view is a TextView; any other root throws
        // ClassCastException here.
        return new ViewHolder((TextView) mInflater.inflate(R.layout.item_age, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.text.setText(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView text;

        ViewHolder(TextView itemView) {
            super(itemView);
            text = itemView;
        }
    }
}
