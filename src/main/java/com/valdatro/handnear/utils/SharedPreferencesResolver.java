/*
 * Wraps one SharedPreferences file opened in the constructor. Reads and listener registration pass
 * straight through to it. Writes go through a single Editor kept in a field. OpenEditor() must run
 * before putValue, remove or clearEditor, since those use the editor directly and throw
 * NullPointerException while it is null. Changes reach the file only through commitEditor();
 * closeEditor() then drops the editor, so the next OpenEditor() starts a new one.
 */
package com.valdatro.handnear.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SharedPreferencesResolver {
	    
	Context context;
		SharedPreferences sp;
		SharedPreferences.Editor editor;

		/**
		 * model is passed unchanged as the mode argument of Context.getSharedPreferences.
		 */
		public SharedPreferencesResolver(Context context, String fileName, int model) {
			this.context = context;
			sp = this.context.getSharedPreferences(fileName, model);
		}
		
		public final boolean contains(String key)
	    {
	        return sp.contains(key);
	    }
	    
	    public final Map<String, ?> getAll()
	    {
	        return sp.getAll();
	    }
	    
	    public final String getValue(String key, String defaultValue)
	    {
	        return sp.getString(key, defaultValue);
	    }

	    public final boolean getValue(String key, boolean defaultValue)
	    {
	        return sp.getBoolean(key, defaultValue);
	    }
	    
	    public final float getValue(String key, float defaultValue)
	    {
	        return sp.getFloat(key, defaultValue);
	    }
	    
	    
	    public final int getValue(String key, int defaultValue)
	    {
	        return sp.getInt(key, defaultValue);
	    }
	    public final long getValue(String key, long defaultValue)
	    {
	        return sp.getLong(key, defaultValue);
	    }
	 
	    public final void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener)
	    {
	        sp.registerOnSharedPreferenceChangeListener(listener);
	    }
	    public final void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener)
	    {
	        sp.unregisterOnSharedPreferenceChangeListener(listener);
	    }
	    
	    /**
	     * An existing editor is reused, so calling this again keeps any pending, uncommitted
	     * edits.
	     */
	    public final void OpenEditor() {
	        if (editor == null)
	            editor = sp.edit();
	    }
	 
	    /**
	     * Marks every key for removal; the removal happens only when commitEditor() runs.
	     */
	    public final void clearEditor() {
	        editor.clear();
	    }
	 
	    public final void putValue(String key, String value) {
	        editor.putString(key, value);
	    }
	 
	    public final void putValue(String key, boolean value) {
	        editor.putBoolean(key, value);
	    }
	 
	    public final void putValue(String key, float value) {
	        editor.putFloat(key, value);
	    }
	 
	    public final void putValue(String key, int value) {
	        editor.putInt(key, value);
	    }
	 
	    public final void putValue(String key, long value) {
	        editor.putLong(key, value);
	    }
	 
	    public final void remove(String key) {
	        editor.remove(key);
	    }
	 
	    /**
	     * commit() writes synchronously on the calling thread, and its boolean result is
	     * discarded; without an open editor this does nothing.
	     */
	    public final void commitEditor() {
	        if (editor != null) {
	            editor.commit();
	        }
	    }

	    /**
	     * Edits made since the last commitEditor() are lost once the editor is dropped here.
	     */
	    public final void closeEditor() {
	        editor = null;
	    }
}
