/*
 * Serializable pairing of a record date string with a list of ModuleData entries; the list starts
 * empty rather than null, so callers can add to it without setting one first.
 */
package com.valdatro.handnear.utils;

import java.io.Serializable;
import java.util.ArrayList;

public class DateInfoData  implements Serializable{
	private static final long serialVersionUID = 19840903L;
	private String record_date;
	private ArrayList<ModuleData> modulelist=new ArrayList<ModuleData>();
	public String getRecord_date() {
		return record_date;
	}
	public void setRecord_date(String record_date) {
		this.record_date = record_date;
	}
	public ArrayList<ModuleData> getModulelist() {
		return modulelist;
	}
	public void setModulelist(ArrayList<ModuleData> modulelist) {
		this.modulelist = modulelist;
	}
}
