/*
 * Listener that is given a single int position through onIndexChanged.
 */
package com.valdatro.handnear.callback;

public interface IndexListener {
    void onIndexChanged(int position);
}
