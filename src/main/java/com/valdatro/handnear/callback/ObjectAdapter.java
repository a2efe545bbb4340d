/*
 * Untyped contract of four object operations, where only measure yields an int.
 */
package com.valdatro.handnear.callback;

public interface ObjectAdapter {
    Object convert(Object object);

    void assign(Object object, Object object1);

    int measure(Object object);

    Object extract(Object object);
}
