package com.valdatro.handnear.bean;

import java.io.Serializable;

/**
 * Technician profile card; fields have no defaults and may be null.
 */
public class StarBean implements Serializable {
    
    private static final long serialVersionUID = 19840902L;
    
    private int tech_id; // 技师ID
    private String img_url; // 头像URL
    /**
     * This is sort_name, while tech_name holds the nickname; they are easy to confuse.
     */
    private String sort_name; // 名称
    private String tech_name; // 昵称
    private String intro; // 个人简介
    /**
     * Only 0 and 1 are defined; other values have no stated meaning here.
     */
    private int type_code; // 0：男 1：女
    
    
    /**
     * @return the tech_id
     */
    public int getTech_id() {
        return tech_id;
    }
    
    /**
     * @param tech_id the tech_id to set
     */
    public void setTech_id(int tech_id) {
        this.tech_id = tech_id;
    }
    
    /**
     * @return the img_url
     */
    public String getImg_url() {
        return img_url;
    }
    
    /**
     * @param img_url the img_url to set
     */
    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }
    
    /**
     * @return the sort_name
     */
    public String getSort_name() {
        return sort_name;
    }
    
    /**
     * @param sort_name the sort_name to set
     */
    public void setSort_name(String sort_name) {
        this.sort_name = sort_name;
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
     * @return the intro
     */
    public String getIntro() {
        return intro;
    }
    
    /**
     * @param intro the intro to set
     */
    public void setIntro(String intro) {
        this.intro = intro;
    }
    
    /**
     * @return the type_code
     */
    public int getType_code() {
        return type_code;
    }
    
    /**
     * @param type_code the type_code to set
     */
    public void setType_code(int type_code) {
        this.type_code = type_code;
    }
    
    @Override
    public String toString() {
        // Strings are printed without quotes, so null shows as the text null.
        return "StarBean [tech_id=" + tech_id + ", img_url=" + img_url + ", sort_name=" + sort_name
               + ", tech_name=" + tech_name + ", intro=" + intro + ", type_code=" + type_code +
               "]";
    }
}
