/*
 * Serves a fixed array to the wheel base adapter, giving the text and count for each wheel item.
 * Items that are already character sequences are used as they are, and other items are shown
 * through toString.
 */
package com.valdatro.handnear.adapter;

import android.content.Context;

/**
 * The simple Array wheel adapter
 * @param <T> the element type
 */
public class WheelArrayAdapter<T> extends AbstractWheelAdapter {
    // items
    private T items[];
    
    /**
     * Constructor
     * @param items the items
     */
    public WheelArrayAdapter(Context context, T[] items) {
        // The one-argument base constructor uses resource -1, so items become plain TextViews
        // styled by the base class.
        super(context);
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
    	CharSequence value = null;
        // An index outside the array returns null, which getItemView shows as empty text.
        if (index >= 0 && index < items.length) {
            T item = items[index];
            if (item instanceof CharSequence) {
                value = (CharSequence) item;
            } else {
            	value = item.toString();
            }
        }
        return value;
    }

    @Override
    public int getCount() {
        return items.length;
    }
}
