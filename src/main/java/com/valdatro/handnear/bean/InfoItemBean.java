package com.valdatro.handnear.bean;

/**
 * 商品列表的一项，LoadingData 把接口数据逐项转成它。No caller reads a field of it.
 */
public class InfoItemBean {

}
