package com.valdatro.handnear.bean;

import java.io.Serializable;

/**
 * 评论列表数据，ProductDetailBean 的父类。No caller reads a field of it.
 */
public class CommentListBean implements Serializable {

	/**
	 * Keep this fixed so cached instances stay readable across changes to this class.
	 */
	private static final long serialVersionUID = 19840902L;

}
