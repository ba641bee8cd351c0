package com.tc.sport.ui.widget.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface.
 */
public interface WheelViewAdapter {

    /**
     * Gets items count
     *
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Get a View that displays an item by index.
     *
     * @param index       the item index
     * @param convertView the old view to reuse if possible.
     *                    If it is null and getItem view is still needed then it should be
     *                    created.
     * @return the item view
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * Get a View that displays the "No items" label
     *
     * @param convertView the old view to reuse if possible.
     *                    If it is null and getItem view is still needed then it should be
     *                    created.
     * @return the "No items" label view
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * Register an observer that is called when changes happen to the data used
     * by this adapter.
     *
     * @param observer the observer to be registered.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this
     * adapter via {@link #registerDataSetObserver}.
     *
     * @param observer the observer to be unregistered.
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
