/*
 * Generic two-argument consumer that takes a value of type T and an int.
 */
package com.valdatro.handnear.callback;

public interface PositionConsumer<T> {
    void accept(T t, int i);
}
