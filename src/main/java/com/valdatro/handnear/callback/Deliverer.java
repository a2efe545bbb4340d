/*
 * Hands over a value of any type through one generic deliver method.
 */
package com.valdatro.handnear.callback;

public interface Deliverer {
    <T> void deliver(T deliver);
}
