/*
 * Receives one output value of any type through a generic method.
 */
package com.valdatro.handnear.interfac;

public interface IThreadCallback {
    public abstract <T> void output(T output);
}
