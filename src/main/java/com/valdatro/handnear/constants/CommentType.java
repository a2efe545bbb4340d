/*
 * Comment and reaction kinds, each bound to a fixed int code from 0 to 6 that getValue returns.
 */
package com.valdatro.handnear.constants;

/**
 * 消息类型的枚举类
 */
public enum CommentType {
	COMMENT_UPRAISE(0),		//评论的点赞
	COMMENT_UTEXT(1),		//工长对用户发表的评论
	COMMENT_UREPLY(2),		//用户对工长发表的评论的回复
	COMMENT_TTEXT(3),		//经销商对用户发表的评论
	COMMENT_TPRAISE(4),		//经销商对用户发表的评论的点赞
	COMMENT_TREPLY(5),		//用户对经销商发表的评论的回复
	/**
	 * ALL takes code 6, the next number after the concrete comment kinds.
	 */
	ALL(6);				//所有评论
	
	private final int mValue;
	
	public int getValue() {
        return mValue;
    }
	
	CommentType(int value) {
        this.mValue = value;
    }
}
