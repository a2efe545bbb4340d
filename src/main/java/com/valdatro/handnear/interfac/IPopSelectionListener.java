/*
 * Receives a selected item of type T together with its position.
 */
package com.valdatro.handnear.interfac;

public interface IPopSelectionListener<T> {
    void onSelectItem(T item, int pos);
}
