/*
 * Carries what a single item's detail screen draws from: the item's own data; its shop's name,
 * address, score and coordinates; order and review totals; and three nested lists of images,
 * recommended technicians and items of the same category. The fields follow the keys in the sample
 * block. Each field has a plain getter and setter with no checks or conversions, so any value that
 * is set comes back unchanged. The class is Serializable, so it can be handed over as one object,
 * and toString flattens it into one line for logging.
 */
package com.valdatro.handnear.bean;

import com.valdatro.handnear.info.ImageInfo;
import com.valdatro.handnear.info.RecommendTechInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 项目详情
 */
public class ProjectDetailBean implements Serializable {
    
    /**
     * A fixed version number. Changing it makes previously serialized instances of this class fail
     * to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 19840902L;
    /**
     * goods_id : 1
     * is_recommend : 1
     * goods_intro : 详情...
     * sort_id : 1
     * sort_name : 面部护理
     * goods_price : 516
     * sale_price : 258
     * duration : 3211
     * is_favorite : 1
     * favorite_num : 3
     * is_on_sale : 1
     * shop_id : 1
     * shop_score : 4.3
     * orders_num : 110
     * satisfied_comment : 109
     * common_comment : 1
     * unsatisfied_comment : 0
     * satisfied_comment_pct : 88
     * tech_count : 2
     * sam_sort_commodity_count : 3
     */
    
    private int goods_id;
    /**
     * is_recommend, is_favorite and is_on_sale are plain ints, not booleans, so whatever value
     * arrives is kept as is. The comments name only 1 for recommended and 0 for not favorited or
     * off sale, and nothing here checks the range.
     */
    private int is_recommend; // 1：推荐
    private String goods_name; // 名称
    private String goods_intro; // 详情
    private int sort_id; // ID
    private String sort_name; // 名称(省略中间英文)
    /**
     * The original price is a double while the member price in sale_price is text, so any
     * arithmetic between them needs sale_price parsed first. For example, goods_price 516 and
     * sale_price "258" give a difference of 258 only after Double.parseDouble("258").
     */
    private double goods_price; // 原价
    private String sale_price; // 会员价
    /**
     * Because duration is a double, the sample value 3211 prints as 3211.0 in toString and in any
     * string concatenation.
     */
    private double duration; // 时长
    private int is_favorite; // 0：未收藏
    private int favorite_num; // 商品收藏次数
    private int is_on_sale; // 0：下架
    private int shop_id;
    private String shop_name; // 名称
    private String shop_addr; // 地址
    /**
     * The score and both coordinates are text, so map or distance code must parse shop_lng and
     * shop_lat before using them as numbers. Double.parseDouble throws on null or on an empty
     * string.
     */
    private String shop_score; // 评分
    private String shop_image; // 头像URL
    private String shop_lng; // 经度
    private String shop_lat; // 纬度
    /**
     * The three comment counts are stored beside satisfied_comment_pct. The percentage is kept as
     * given and is not computed from these counts anywhere in this class.
     */
    private int orders_num; // 总订单数
    private int satisfied_comment; // 满意评价数
    private int common_comment; // 普通评价数
    private int unsatisfied_comment; // 不满意评价数
    private String satisfied_comment_pct; // 商家好评度(百分比)
    /**
     * Java serialization of this bean also writes the three lists, so ImageInfo, RecommendTechInfo
     * and ProductBean must also be serializable, or writing the bean throws
     * NotSerializableException.
     */
    private ArrayList<ImageInfo> image_list; // 首项是商铺头像
    /**
     * The two counts are fields separate from tech_list and sam_sort_commodity_list. Nothing ties
     * tech_count to tech_list.size(), so code that shows a count has to decide which of the two it
     * means.
     */
    private int tech_count; // 推荐技师数量
    private int sam_sort_commodity_count; // 同分类商品数量
    private ArrayList<RecommendTechInfo> tech_list; // 推荐技师列表
    private ArrayList<ProductBean> sam_sort_commodity_list; // 同分类商品列表
    
    public int getGoods_id() {
        return goods_id;
    }
    
    
    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }
    
    
    public int getIs_recommend() {
        return is_recommend;
    }
    
    
    public void setIs_recommend(int is_recommend) {
        this.is_recommend = is_recommend;
    }
    
    
    public String getGoods_name() {
        return goods_name;
    }
    
    
    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }
    
    
    public String getGoods_intro() {
        return goods_intro;
    }
    
    
    public void setGoods_intro(String goods_intro) {
        this.goods_intro = goods_intro;
    }
    
    
    public int getSort_id() {
        return sort_id;
    }
    
    
    public void setSort_id(int sort_id) {
        this.sort_id = sort_id;
    }
    
    
    public String getSort_name() {
        return sort_name;
    }
    
    
    public void setSort_name(String sort_name) {
        this.sort_name = sort_name;
    }
    
    
    public double getGoods_price() {
        return goods_price;
    }
    
    
    public void setGoods_price(double goods_price) {
        this.goods_price = goods_price;
    }
    
    
    public String getSale_price() {
        return sale_price;
    }
    
    
    public void setSale_price(String sale_price) {
        this.sale_price = sale_price;
    }
    
    
    public double getDuration() {
        return duration;
    }
    
    
    public void setDuration(double duration) {
        this.duration = duration;
    }
    
    
    public int getIs_favorite() {
        return is_favorite;
    }
    
    
    public void setIs_favorite(int is_favorite) {
        this.is_favorite = is_favorite;
    }
    
    
    public int getFavorite_num() {
        return favorite_num;
    }
    
    
    public void setFavorite_num(int favorite_num) {
        this.favorite_num = favorite_num;
    }
    
    
    public int getIs_on_sale() {
        return is_on_sale;
    }
    
    
    public void setIs_on_sale(int is_on_sale) {
        this.is_on_sale = is_on_sale;
    }
    
    
    public int getShop_id() {
        return shop_id;
    }
    
    
    public void setShop_id(int shop_id) {
        this.shop_id = shop_id;
    }
    
    
    public String getShop_name() {
        return shop_name;
    }
    
    
    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }
    
    
    public String getShop_addr() {
        return shop_addr;
    }
    
    
    public void setShop_addr(String shop_addr) {
        this.shop_addr = shop_addr;
    }
    
    
    public String getShop_score() {
        return shop_score;
    }
    
    
    public void setShop_score(String shop_score) {
        this.shop_score = shop_score;
    }
    
    
    public String getShop_image() {
        return shop_image;
    }
    
    
    public void setShop_image(String shop_image) {
        this.shop_image = shop_image;
    }
    
    
    public String getShop_lng() {
        return shop_lng;
    }
    
    
    public void setShop_lng(String shop_lng) {
        this.shop_lng = shop_lng;
    }
    
    
    public String getShop_lat() {
        return shop_lat;
    }
    
    
    public void setShop_lat(String shop_lat) {
        this.shop_lat = shop_lat;
    }
    
    
    public int getOrders_num() {
        return orders_num;
    }
    
    
    public void setOrders_num(int orders_num) {
        this.orders_num = orders_num;
    }
    
    
    public int getSatisfied_comment() {
        return satisfied_comment;
    }
    
    
    public void setSatisfied_comment(int satisfied_comment) {
        this.satisfied_comment = satisfied_comment;
    }
    
    
    public int getCommon_comment() {
        return common_comment;
    }
    
    
    public void setCommon_comment(int common_comment) {
        this.common_comment = common_comment;
    }
    
    
    public int getUnsatisfied_comment() {
        return unsatisfied_comment;
    }
    
    
    public void setUnsatisfied_comment(int unsatisfied_comment) {
        this.unsatisfied_comment = unsatisfied_comment;
    }
    
    
    public String getSatisfied_comment_pct() {
        return satisfied_comment_pct;
    }
    
    
    public void setSatisfied_comment_pct(String satisfied_comment_pct) {
        this.satisfied_comment_pct = satisfied_comment_pct;
    }
    
    
    /**
     * Returns the stored list object itself, so changes a caller makes to it are visible in this
     * bean.
     */
    public ArrayList<ImageInfo> getImage_list() {
        return image_list;
    }
    
    
    /**
     * Stores the given reference as is, including null. Later changes to the caller's list show up
     * here as well.
     */
    public void setImage_list(ArrayList<ImageInfo> image_list) {
        this.image_list = image_list;
    }
    
    
    public int getTech_count() {
        return tech_count;
    }
    
    
    public void setTech_count(int tech_count) {
        this.tech_count = tech_count;
    }
    
    
    public int getSam_sort_commodity_count() {
        return sam_sort_commodity_count;
    }
    
    
    public void setSam_sort_commodity_count(int sam_sort_commodity_count) {
        this.sam_sort_commodity_count = sam_sort_commodity_count;
    }
    
    
    public ArrayList<RecommendTechInfo> getTech_list() {
        return tech_list;
    }
    
    
    public void setTech_list(ArrayList<RecommendTechInfo> tech_list) {
        this.tech_list = tech_list;
    }
    
    
    public ArrayList<ProductBean> getSam_sort_commodity_list() {
        return sam_sort_commodity_list;
    }
    
    
    public void setSam_sort_commodity_list(ArrayList<ProductBean> sam_sort_commodity_list) {
        this.sam_sort_commodity_list = sam_sort_commodity_list;
    }
    
    
    @Override
    public String toString() {
        // Prints every field except shop_id. Each list prints through ArrayList.toString, which
        // calls each element's own toString, and a null list prints as "null".
        return "ProjectDetailBean{" +
                "goods_id=" + goods_id +
                ", is_recommend=" + is_recommend +
                ", goods_name='" + goods_name + '\'' +
                ", goods_intro='" + goods_intro + '\'' +
                ", sort_id=" + sort_id +
                ", sort_name='" + sort_name + '\'' +
                ", goods_price=" + goods_price +
                ", sale_price='" + sale_price + '\'' +
                ", duration=" + duration +
                ", is_favorite=" + is_favorite +
                ", favorite_num=" + favorite_num +
                ", is_on_sale=" + is_on_sale +
                ", shop_name='" + shop_name + '\'' +
                ", shop_addr='" + shop_addr + '\'' +
                ", shop_score='" + shop_score + '\'' +
                ", shop_image='" + shop_image + '\'' +
                ", shop_lng='" + shop_lng + '\'' +
                ", shop_lat='" + shop_lat + '\'' +
                ", orders_num=" + orders_num +
                ", satisfied_comment=" + satisfied_comment +
                ", common_comment=" + common_comment +
                ", unsatisfied_comment=" + unsatisfied_comment +
                ", satisfied_comment_pct='" + satisfied_comment_pct + '\'' +
                ", image_list=" + image_list +
                ", tech_count=" + tech_count +
                ", sam_sort_commodity_count=" + sam_sort_commodity_count +
                ", tech_list=" + tech_list +
                ", sam_sort_commodity_list=" + sam_sort_commodity_list +
                '}';
    }
}
