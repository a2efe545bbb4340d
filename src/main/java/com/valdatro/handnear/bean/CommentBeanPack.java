/*
 * Bundles a comment, the moment it belongs to and an int position into one Serializable object so
 * the three travel together; serializing it also requires CommentBean and MomentBean to be
 * serializable.
 */
package com.valdatro.handnear.bean;

import java.io.Serializable;

public class CommentBeanPack implements Serializable{

	private static final long serialVersionUID = 19840902L;
    
	private int position;
	private CommentBean bean;
	private MomentBean parentBean;
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public CommentBean getBean() {
		return bean;
	}
	public void setBean(CommentBean bean) {
		this.bean = bean;
	}
	public MomentBean getParentBean() {
		return parentBean;
	}
	public void setParentBean(MomentBean parentBean) {
		this.parentBean = parentBean;
	} 
	
}
