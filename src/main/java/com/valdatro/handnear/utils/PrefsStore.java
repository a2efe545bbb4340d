/*
 * Thin wrapper over one named SharedPreferences file: reads go straight to the preferences, while
 * writes go through a single lazily created Editor that must be opened with beginEdit, filled with
 * putString or putLong, and saved with commitEdits.
 */
package com.valdatro.handnear.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {

   SharedPreferences preferences;
   Context context;

   SharedPreferences.Editor editor;

   public PrefsStore(Context context,String name, int mode)
   {
		   this.context = context;
		   this.preferences = this.context.getSharedPreferences(name, mode);
   }
	  
   
   public final String getString(String key, String defValue)
	{
		return preferences.getString(key, defValue);
	   
	}
   
	public final long getLong(String key, long defValue)
	{
		  return preferences.getLong(key, defValue);
	}

	public final void beginEdit()
	{
		// An existing editor is reused, so several puts made before one commit are batched
		// together.
		if (editor == null)
		{
			editor = preferences.edit();
		}
		
	}
  

	/**
	 * Throws NullPointerException unless beginEdit ran first, or again after clearEditor.
	 */
	public final void putString(String key, String value)
	{
		editor.putString(key, value);
	}
	
	public final void putLong(String key, long value)
	{
		editor.putLong(key, value);
	}
	
	public final void commitEdits()
	{
		if (editor != null)
		  editor.commit();
	}
	
	/**
	 * Changes not yet committed in the dropped editor are not written by a later commitEdits; the
	 * next beginEdit starts a fresh Editor.
	 */
	public final void clearEditor()
	{
		editor = null;
	}
}
