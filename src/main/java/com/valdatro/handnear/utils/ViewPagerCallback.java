/*
 * Single-method callback that hands an arbitrary object to the implementer.
 */
package com.valdatro.handnear.utils;

public interface ViewPagerCallback {

	public void InvodeViewPagerInit(Object object);
}
