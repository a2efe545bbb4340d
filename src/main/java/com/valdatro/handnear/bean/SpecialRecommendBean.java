package com.valdatro.handnear.bean;

import java.io.Serializable;

/**
 * Article card for a special recommendation; text fields have no defaults and may be null.
 */
public class SpecialRecommendBean implements Serializable {
    
    private static final long serialVersionUID = 19840902L;
    
    private int article_id;
    private String title; // 标题
    /**
     * The length limit is not checked here; longer text is stored as given.
     */
    private String lead_intro;// 引导简介(限制30字左右)
    /**
     * Stored as received; this class does not check that it is a valid URL.
     */
    private String lead_url;// 引导页面URL
    /**
     * Counters are ints and are not incremented here; callers update them through the setters.
     */
    private int praise_num;// 点赞次数
    private int read_num;// 阅读次数
    private String share_icon;// 分享图标URL
    
    
    
    /**
     * @return the article_id
     */
    public int getArticle_id() {
        return article_id;
    }
    /**
     * @param article_id the article_id to set
     */
    public void setArticle_id(int article_id) {
        this.article_id = article_id;
    }
    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }
    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }
    /**
     * @return the lead_intro
     */
    public String getLead_intro() {
        return lead_intro;
    }
    /**
     * @param lead_intro the lead_intro to set
     */
    public void setLead_intro(String lead_intro) {
        this.lead_intro = lead_intro;
    }
    /**
     * @return the lead_url
     */
    public String getLead_url() {
        return lead_url;
    }
    /**
     * @param lead_url the lead_url to set
     */
    public void setLead_url(String lead_url) {
        this.lead_url = lead_url;
    }
    /**
     * @return the praise_num
     */
    public int getPraise_num() {
        return praise_num;
    }
    /**
     * @param praise_num the praise_num to set
     */
    public void setPraise_num(int praise_num) {
        this.praise_num = praise_num;
    }
    /**
     * @return the read_num
     */
    public int getRead_num() {
        return read_num;
    }
    /**
     * @param read_num the read_num to set
     */
    public void setRead_num(int read_num) {
        this.read_num = read_num;
    }
    /**
     * @return the share_icon
     */
    public String getShare_icon() {
        return share_icon;
    }
    /**
     * @param share_icon the share_icon to set
     */
    public void setShare_icon(String share_icon) {
        this.share_icon = share_icon;
    }
    @Override
    public String toString() {
        // Includes every field, so logging shows the full article card.
        return "SpecialRecommendBean{" +
                "article_id=" + article_id +
                ", title='" + title + '\'' +
                ", lead_intro='" + lead_intro + '\'' +
                ", lead_url='" + lead_url + '\'' +
                ", praise_num=" + praise_num +
                ", read_num=" + read_num +
                ", share_icon='" + share_icon + '\'' +
                '}';
    }
}
