package com.valdatro.handnear.info;

/**
 * 下单时的一个商品，orderInfo 的 commodity_list 的列表项。No caller reads a field of it.
 */
public class CommodityItem {

}
