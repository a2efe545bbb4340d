/*
 * Receives the selected season as a plain int value.
 */
package com.valdatro.handnear.interfac;

public interface OnSeasonSelectedListener {
	public void onSeasonSelected(int season);
}
