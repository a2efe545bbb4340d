/*
 * Serializable, mutable record of one feed post: author name and avatar, text, creation dates,
 * image, praise and comment lists, counters, post type, link fields, an upload state and a local
 * id. The image, praise and comment lists are kept as single strings, not collections, so parsing
 * them is left to callers. Each accessor stores or returns its field unchanged except
 * setComment_num, which floors negative counts at zero. toString prints the stored fields apart
 * from the three display-date strings.
 */
package com.valdatro.handnear.bean;

import java.io.Serializable;

public class MomentBean implements Serializable {
    /**
     * A fixed UID keeps serialized posts readable after fields change; altering it breaks reading
     * of previously stored instances.
     */
    private static final long serialVersionUID = 19840902;
    /**
     * 红A头像地址
     */
    private String tech_head_img;
    /**
     * 红A名称
     */
    private String tech_name;
    /**
     * 文字内容
     */
    private String content;
    /**
     * 时间
     */
    private String create_date;
    /**
     * 图片列表
     */
    private String image_list;
    /**
     * 赞列表
     */
    private String praise_list;
    /**
     * 评论列表
     */
    private String comment_list;
    /**
     * Defaults to false until set; it sits beside praise_num, but nothing here updates one when
     * the other changes.
     */
    private boolean has_praised;

    public String getCreate_date_desc() {
        return create_date_desc;
    }

    public void setCreate_date_desc(String create_date_desc) {
        this.create_date_desc = create_date_desc;
    }

    /**
     * create_date_desc, mShownCreatedYear and mShownCreatedDate are extra strings beside
     * create_date and create_year. Nothing in this class derives them from those fields, so
     * whoever fills the bean must set them.
     */
    private String create_date_desc;
    private String mShownCreatedYear;
    private String mShownCreatedDate;

    public String getmShownCreatedYear() {
        return mShownCreatedYear;
    }

    public void setmShownCreatedYear(String mShownCreatedYear) {
        this.mShownCreatedYear = mShownCreatedYear;
    }

    public String getmShownCreatedDate() {
        return mShownCreatedDate;
    }

    public void setmShownCreatedDate(String mShownCreatedDate) {
        this.mShownCreatedDate = mShownCreatedDate;
    }

    /**
     * Does not look at blog_type, so for a post that is not a link it returns whatever was stored,
     * or null if nothing was set.
     */
    public String getLink_addr() {

        return link_addr;
    }

    public void setLink_addr(String link_addr) {
        this.link_addr = link_addr;
    }

    public String getLink_title() {
        return link_title;
    }

    public void setLink_title(String link_title) {
        this.link_title = link_title;
    }

    public String getLink_image() {
        return link_image;
    }

    public void setLink_image(String link_image) {
        this.link_image = link_image;
    }

    /**
     * 年份
     */
    private String create_year;
    /**
     * 此条动态的id
     */
    private int blog_id;
    /**
     * 点赞数量
     */
    private int praise_num;
    /**
     * 评论数量
     */
    private int comment_num;
    /**
     * 本地id
     */
    private String local_id;
    /**
     * 此条动态的分享类型：1、分享为文本；2.分享为图片；3.分享为链接
     */
    private int blog_type;
    /**
     * 链接地址（当且仅当blog_type=3时有效）
     */

    private String link_addr;
    /**
     * 链接标题（当且仅当blog_type=3时有效）
     */
    private String link_title;
    /**
     * 链接图片（当且仅当blog_type=3时有效）
     */
    private String link_image;

    /**
     * Plain int; the class does not reject values outside the three listed types.
     */
    public int getBlog_type() {
        return blog_type;
    }

    public void setBlog_type(int blog_type) {
        this.blog_type = blog_type;
    }

    /**
     * 是否还有更多
     */
    private boolean ismore;


    /**
     * The boolean getter is named isIsmore because the field name itself starts with "is".
     */
    public boolean isIsmore() {
        return ismore;
    }

    public void setIsmore(boolean ismore) {
        this.ismore = ismore;
    }


    /**
     * 状态值：1、正在上传；2、上传完成；3、上传出错；4、正在删除
     */
    private int state;

    public String getTech_name() {
        return tech_name;
    }

    public void setTech_name(String tech_name) {
        this.tech_name = tech_name;
    }

    /**
     * Returns the raw state int. The class enforces no transitions between the listed states, and
     * the field defaults to 0, which is not one of them.
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * local_id is a string independent of the int blog_id; either can be set without the other,
     * and blog_id reads 0 until set.
     */
    public String getLocal_id() {
        return local_id;
    }

    public void setLocal_id(String local_id) {
        this.local_id = local_id;
    }


    public boolean isHas_praised() {
        return has_praised;
    }

    public void setHas_praised(boolean has_praised) {
        this.has_praised = has_praised;
    }

    public int getBlog_id() {
        return blog_id;
    }

    public void setBlog_id(int blog_id) {
        this.blog_id = blog_id;
    }

    public String getTech_head_img() {
        return tech_head_img;
    }

    public void setTech_head_img(String tech_head_img) {
        this.tech_head_img = tech_head_img;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }


    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getCreate_year() {
        return create_year;
    }

    public void setCreate_year(String create_year) {
        this.create_year = create_year;
    }


    public int getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(int praise_num) {
        this.praise_num = praise_num;
    }

    public int getComment_num() {
        return comment_num;
    }

    /**
     * Negative counts are clamped to zero: setComment_num(-1) stores 0, while setComment_num(3)
     * stores 3. Other counters such as praise_num have no such clamp.
     */
    public void setComment_num(int comment_num) {
        if (comment_num < 0)
            comment_num = 0;
        this.comment_num = comment_num;
    }

    public String getImage_list() {
        return image_list;
    }

    public void setImage_list(String image_list) {
        this.image_list = image_list;
    }


    public String getPraise_list() {
        return praise_list;
    }

    public void setPraise_list(String praise_list) {
        this.praise_list = praise_list;
    }

    public String getComment_list() {
        return comment_list;
    }

    public void setComment_list(String comment_list) {
        this.comment_list = comment_list;
    }

    /**
     * Lists the fields starting with blog_id; string values are quoted, and null fields print as
     * null.
     */
    @Override
    public String toString() {
        return "MomentBean{" +
                "blog_id=" + blog_id +
                ", tech_name='" + tech_name + '\'' +
                ", tech_head_img='" + tech_head_img + '\'' +
                ", content='" + content + '\'' +
                ", create_date='" + create_date + '\'' +
                ", create_year='" + create_year + '\'' +
                ", praise_num=" + praise_num +
                ", comment_num=" + comment_num +
                ", image_list='" + image_list + '\'' +
                ", praise_list='" + praise_list + '\'' +
                ", comment_list='" + comment_list + '\'' +
                ", has_praised=" + has_praised +
                ", state=" + state +
                ", local_id='" + local_id + '\'' +
                ", ismore=" + ismore +
                ", blog_type=" + blog_type +
                ", link_image='" + link_image + '\'' +
                ", link_title='" + link_title + '\'' +
                ", link_addr='" + link_addr + '\'' +
                '}';
    }
}
