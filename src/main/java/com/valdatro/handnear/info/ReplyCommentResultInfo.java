/*
 * Holds the id and time of a reply, with a toString that prints both.
 */
package com.valdatro.handnear.info;

public class ReplyCommentResultInfo {
    private int reply_comment_id;// 	Number	回复id
    private String reply_comment_time;// 	String	回复时间

    public int getReply_comment_id() {
        return reply_comment_id;
    }

    public void setReply_comment_id(int reply_comment_id) {
        this.reply_comment_id = reply_comment_id;
    }

    public String getReply_comment_time() {
        return reply_comment_time;
    }

    public void setReply_comment_time(String reply_comment_time) {
        this.reply_comment_time = reply_comment_time;
    }

    @Override
    public String toString() {
        // The int id is printed bare and the time in single quotes; an unset object prints
        // reply_comment_id=0, reply_comment_time='null'.
        return "ReplyCommentResultInfo{" +
                "reply_comment_id=" + reply_comment_id +
                ", reply_comment_time='" + reply_comment_time + '\'' +
                '}';
    }
}
