/*
 * Predicate over four int arguments that reports whether they match.
 */
package com.valdatro.handnear.callback;

public interface RegionFilter {
    boolean matches(int i, int j, int m, int n);
}
