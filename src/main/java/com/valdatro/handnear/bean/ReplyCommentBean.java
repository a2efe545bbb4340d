/*
 * Describes one reply left on a technician's blog post. It holds the ids that link the reply to
 * its message, post and technician, plus the technician's name and avatar, the post's thumbnail
 * and text, the reply text and the reply time. Every field has a plain getter and setter, and the
 * class is Serializable so it can travel as one object.
 */
package com.valdatro.handnear.bean;

import java.io.Serializable;

public class ReplyCommentBean implements Serializable {
    
    /**
     * A fixed version number. The same value appears in other beans here, which is allowed because
     * it only has to match within one class.
     */
    private static final long serialVersionUID = 19840902L;
    /**
     * message_id : 33
     * blog_id : 42
     * tech_Id : 14
     */
    
    private int message_id;
    private int blog_id;
    private int tech_Id;
    /**
     * Most text fields start as the empty string, so a freshly built bean returns "" rather than
     * null for them. The setters store whatever they are given, so passing null still stores null.
     * reply_time has no default and stays null until it is set.
     */
    private String tech_head_img = "";// 技师头像链接
    private String tech_name = ""; // 技师姓名
    private String blog_image = "";// 博文缩略图
    private String reply_time;// 回复时间
    private String blog_content = ""; // 博文内容
    private String reply_content = ""; // 评论内容
    
    
    public int getMessage_id() {
        return message_id;
    }
    
    
    public void setMessage_id(int message_id) {
        this.message_id = message_id;
    }
    
    
    public int getBlog_id() {
        return blog_id;
    }
    
    
    public void setBlog_id(int blog_id) {
        this.blog_id = blog_id;
    }
    
    
    public int getTech_Id() {
        return tech_Id;
    }
    
    
    public void setTech_Id(int tech_Id) {
        this.tech_Id = tech_Id;
    }
    
    
    public String getTech_head_img() {
        return tech_head_img;
    }
    
    /**
     * @param tech_head_img the tech_head_img to set
     */
    public void setTech_head_img(String tech_head_img) {
        this.tech_head_img = tech_head_img;
    }
    
    /**
     * @return the tech_name
     */
    public String getTech_name() {
        return tech_name;
    }
    
    /**
     * @param tech_name the tech_name to set
     */
    public void setTech_name(String tech_name) {
        this.tech_name = tech_name;
    }
    
    /**
     * @return the blog_image
     */
    public String getBlog_image() {
        return blog_image;
    }
    
    /**
     * @param blog_image the blog_image to set
     */
    public void setBlog_image(String blog_image) {
        this.blog_image = blog_image;
    }
    
    /**
     * @return the reply_time
     */
    public String getReply_time() {
        return reply_time;
    }
    
    /**
     * @param reply_time the reply_time to set
     */
    public void setReply_time(String reply_time) {
        this.reply_time = reply_time;
    }
    
    
    public String getBlog_content() {
        return blog_content;
    }
    
    
    public void setBlog_content(String blog_content) {
        this.blog_content = blog_content;
    }
    
    
    public String getReply_content() {
        return reply_content;
    }
    
    
    public void setReply_content(String reply_content) {
        this.reply_content = reply_content;
    }
    
    @Override
    public String toString() {
        // Builds a one-line log string of every field except message_id.
        return "ReplyCommentBean{" +
                "blog_id=" + blog_id +
                ", tech_Id=" + tech_Id +
                ", tech_head_img='" + tech_head_img + '\'' +
                ", tech_name='" + tech_name + '\'' +
                ", blog_image='" + blog_image + '\'' +
                ", reply_time='" + reply_time + '\'' +
                ", blog_content='" + blog_content + '\'' +
                ", reply_content='" + reply_content + '\'' +
                '}';
    }
}
