/*
 * Holds two strings about an order, the order number and the locked technicians, each with a plain
 * getter and setter.
 */
package com.valdatro.handnear.info;

public class OrderResult {

    private String lock_techs;//	锁定技师	String
    private String orders_no;//	订单号	String

    public String getOrders_no() {
        return orders_no;
    }

    public void setOrders_no(String orders_no) {
        this.orders_no = orders_no;
    }

    public String getLock_techs() {
        return lock_techs;
    }

    public void setLock_techs(String lock_techs) {
        this.lock_techs = lock_techs;
    }
}
