/*
 * Three no-argument hooks that an implementer fills in for start, stop and reset.
 */
package com.valdatro.handnear.callback;

/**
 * 生命周期监听器
 */
public interface LifecycleListener {
    void onStart();

    void onStop();

    void onReset();
}
