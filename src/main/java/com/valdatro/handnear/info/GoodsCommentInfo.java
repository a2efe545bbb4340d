/*
 * Holds one comment: its text, the commenter's name and icon address, and the comment time, all as
 * strings, plus integer totals for items and pages. Its fields and accessors match TechCommentInfo
 * one for one, so both can be filled the same way, but they are separate types and cannot be
 * swapped for each other.
 */
package com.valdatro.handnear.info;

public class GoodsCommentInfo {
    private String comment_info;
    private String comment_user_name;
    private String user_icon_url;
    private String comment_time;
    /**
     * Integer counts kept next to the comment's own data; both read 0 when not set.
     */
    private int totle_num;
    private int totle_page;

    public String getComment_info() {
        return comment_info;
    }

    public void setComment_info(String comment_info) {
        this.comment_info = comment_info;
    }

    public String getComment_user_name() {
        return comment_user_name;
    }

    public void setComment_user_name(String comment_user_name) {
        this.comment_user_name = comment_user_name;
    }

    public String getUser_icon_url() {
        return user_icon_url;
    }

    public void setUser_icon_url(String user_icon_url) {
        this.user_icon_url = user_icon_url;
    }

    public String getComment_time() {
        return comment_time;
    }

    public void setComment_time(String comment_time) {
        this.comment_time = comment_time;
    }

    public int getTotle_num() {
        return totle_num;
    }

    public void setTotle_num(int totle_num) {
        this.totle_num = totle_num;
    }

    public int getTotle_page() {
        return totle_page;
    }

    public void setTotle_page(int totle_page) {
        this.totle_page = totle_page;
    }
}
