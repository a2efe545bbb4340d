/*
 * Holds what the server returns after a comment is posted, the new comment's id and time, as plain
 * get/set pairs with no checks or conversion.
 */
package com.valdatro.handnear.info;

/**
 * 发表评论后返回的结果：新评论的id与时间。
 */
public class CommentResultInfo {

	/** 评论id */
	private int comment_id;
	/** 评论时间 */
	private String comment_time;

	public int getComment_id() {
		return comment_id;
	}

	public void setComment_id(int comment_id) {
		this.comment_id = comment_id;
	}

	public String getComment_time() {
		return comment_time;
	}

	public void setComment_time(String comment_time) {
		this.comment_time = comment_time;
	}

}
