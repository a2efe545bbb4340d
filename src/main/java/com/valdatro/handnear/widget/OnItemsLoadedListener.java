/*
 * Single-method callback that is handed an ItemContainer.
 */
package com.valdatro.handnear.widget;

public interface OnItemsLoadedListener {
	public void onItemsLoaded(ItemContainer container);
}
