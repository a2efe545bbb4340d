/*
 * Shop star kinds with fixed int codes 0 and 1, returned by getValue.
 */
package com.valdatro.handnear.constants;

/**
 * 店铺星类型的枚举类
 */
public enum StarType {
    POPULARITY_KING(0),
    ORDER_KING(1);

    private final int mValue;

    public int getValue() {
        return mValue;
    }

    StarType(int value) {
        this.mValue = value;
    }

}
