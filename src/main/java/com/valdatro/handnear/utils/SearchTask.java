/*
 * Runs a Wrapper in two halves: unwrap(parameter) on AsyncTask's background thread, whose result
 * must be a String array or null, then wrap(data) on the main thread.
 */
package com.valdatro.handnear.utils;

import android.os.AsyncTask;

import com.valdatro.handnear.callback.Wrapper;

public class SearchTask extends AsyncTask<Void, Void, String[]>{
	
	private Wrapper callback;
	
	private Object parameter;
	
	public SearchTask(Wrapper callback,Object parameter){
		this.callback = callback;
		this.parameter = parameter;
		
	}
	@Override
	protected String[] doInBackground(Void... params) {
		return (String[]) callback.unwrap(parameter);
	}
	@Override
	protected void onPostExecute(String[] data) {
		callback.wrap(data);
		super.onPostExecute(data);
	}

}
