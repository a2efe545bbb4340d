/*
 * Two order kinds with fixed int codes 0 and 1, returned by getValue.
 */
package com.valdatro.handnear.constants;

/**
 * 订单类型的枚举类
 */
public enum OrderType {
    ENGINEER_BOOK(0),
    PROJECT_BOOK(1);

    private final int mValue;

    public int getValue() {
        return mValue;
    }

    OrderType(int value) {
        this.mValue = value;
    }

}
