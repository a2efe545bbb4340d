/*
 * Serializable pair of a technician id and an image address, used as the element type of Topinfo's
 * star_tech_list.
 */
package com.valdatro.handnear.info;

import java.io.Serializable;

public class TopStarInfo  implements Serializable{
	/**
	 * A fixed serial version keeps stored instances readable while the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 19840902L;
	private int tech_id;
	public int getTech_id() {
		return tech_id;
	}
	public void setTech_id(int tech_id) {
		this.tech_id = tech_id;
	}
	public String getImg_url() {
		return img_url;
	}
	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
	private String img_url;
}
