/*
 * Benefit kinds, each bound to a fixed int code from 0 to 2 that getValue returns.
 */
package com.valdatro.handnear.constants;

/**
 * 优惠类型的枚举类
 */
public enum BenefitType {
    SHOP(0),
    PROJECT(1),
    CATEGORY(2);

    private final int mValue;

    public int getValue() {
        return mValue;
    }

    BenefitType(int value) {
        this.mValue = value;
    }

}
