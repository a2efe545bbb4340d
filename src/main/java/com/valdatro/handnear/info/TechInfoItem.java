/*
 * Pairs a technician's int id with a String number; orderInfo keeps a list of these as tech_list.
 */
package com.valdatro.handnear.info;

public class TechInfoItem {
	private int tech_id;
	private String tech_no;
	public String getTech_no() {
		return tech_no;
	}
	public void setTech_no(String tech_no) {
		this.tech_no = tech_no;
	}
	public int getTech_id() {
		return tech_id;
	}
	public void setTech_id(int tech_id) {
		this.tech_id = tech_id;
	}
}
