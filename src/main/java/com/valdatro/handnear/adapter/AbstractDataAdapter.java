/*
 * Supplies a null header view and keeps DataSetObserver registrations in a list that is created on
 * first registration; nothing in this class notifies the stored observers.
 */
package com.valdatro.handnear.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

public abstract class AbstractDataAdapter implements ListDataSource {
	// data set observer
    private List<DataSetObserver>observers;

    @Override
    public View getHeaderView(View convertView, ViewGroup parent) {
        return null;
    }
    
    @Override
    public void registerObserver(DataSetObserver observer) {
        if(observers == null) {
            observers = new LinkedList<DataSetObserver>();
        }
        observers.add(observer);
    }
    
    @Override
    public void unregisterObserver(DataSetObserver observer) {
        // Before any registration the list is still null, so unregistering at that point does
        // nothing.
        if(observers != null) {
            observers.remove(observer);
        }
    }
}
