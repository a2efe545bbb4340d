/*
 * Holds the preference key string used for the first-in flag.
 */
package com.valdatro.handnear.utils;

public class PreferenceKeys
{
	//----------------------------------------------------------------------------------------------
	//First－In Preferences key constants
	//----------------------------------------------------------------------------------------------
	public static final String KEY_first_in="first in";
}
