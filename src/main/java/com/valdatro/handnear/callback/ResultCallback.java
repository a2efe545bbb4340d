/*
 * Receives one untyped result object; OrderManager passes network replies through it.
 */
package com.valdatro.handnear.callback;

/**
 * 结果回调
 */
public interface ResultCallback {
    void onResult(Object result);
}
