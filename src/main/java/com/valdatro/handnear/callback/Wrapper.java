/*
 * Untyped pair of operations, each taking one object and returning another.
 */
package com.valdatro.handnear.callback;

public interface Wrapper {
    Object wrap(Object object);

    Object unwrap(Object object);
}
