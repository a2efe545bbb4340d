/*
 * Listener that is told a single boolean on/off state through onToggled.
 */
package com.valdatro.handnear.callback;

/**
 * 切换监听
 */
public interface ToggleListener {
    void onToggled(boolean isOn);
}
