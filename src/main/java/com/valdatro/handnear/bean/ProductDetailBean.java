package com.valdatro.handnear.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Detail view of a product that also carries the comment list fields inherited from
 * CommentListBean, so one object holds both the product and its comments.
 */
public class ProductDetailBean extends CommentListBean implements Serializable {
    
    /**
     * Shared with several other beans here; changing it makes previously serialized instances
     * unreadable.
     */
    private static final long serialVersionUID = 19840902L;
    
    private String producuName;//项目名称
    /**
     * Kept as a String, so it is shown as received and any arithmetic needs parsing first.
     */
    private String productPrice;//商品价格
    
    /**
     * Counts are Strings too; parse before incrementing, and expect null until set.
     */
    private String praiseCount;//点赞数
    private String collectCount;//收藏数
    
    private String introduction;//项目介绍
    
    /**
     * The list is stored by reference, not copied, so changes made by the caller show through the
     * getter.
     */
    private List<String> maxPathList;//图册资源
    /**
     * Not tied to maxPathList in size or order by this class; callers pairing entries by index
     * must check both lengths.
     */
    private List<String> minPathList;
    
    /**
     * @return the producuName
     */
    public String getProducuName() {
        return producuName;
    }
    /**
     * @param producuName the producuName to set
     */
    public void setProducuName(String producuName) {
        this.producuName = producuName;
    }
    /**
     * @return the productPrice
     */
    public String getProductPrice() {
        return productPrice;
    }
    /**
     * @param productPrice the productPrice to set
     */
    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }
    /**
     * @return the praiseCount
     */
    public String getPraiseCount() {
        return praiseCount;
    }
    /**
     * @param praiseCount the praiseCount to set
     */
    public void setPraiseCount(String praiseCount) {
        this.praiseCount = praiseCount;
    }
    /**
     * @return the collectCount
     */
    public String getCollectCount() {
        return collectCount;
    }
    /**
     * @param collectCount the collectCount to set
     */
    public void setCollectCount(String collectCount) {
        this.collectCount = collectCount;
    }
    /**
     * @return the introduction
     */
    public String getIntroduction() {
        return introduction;
    }
    /**
     * @param introduction the introduction to set
     */
    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }
    /**
     * @return the maxPathList
     */
    public List<String> getMaxPathList() {
        return maxPathList;
    }

    /**
     * @param maxPathList the maxPathList to set
     */
    public void setMaxPathList(List<String> maxPathList) {
        this.maxPathList = maxPathList;
    }

    /**
     * @return the minPathList
     */
    public List<String> getMinPathList() {
        return minPathList;
    }

    /**
     * @param minPathList the minPathList to set
     */
    public void setMinPathList(List<String> minPathList) {
        this.minPathList = minPathList;
    }
    
}
