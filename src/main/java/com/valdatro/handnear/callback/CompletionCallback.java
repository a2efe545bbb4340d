/*
 * Single no-argument callback; implementers run their code when onComplete is invoked.
 */
package com.valdatro.handnear.callback;

/**
 * 完成回调
 */
public interface CompletionCallback {
    void onComplete();
}
