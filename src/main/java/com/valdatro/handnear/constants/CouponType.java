/*
 * Coupon kinds with fixed int codes 0 to 2, returned by getValue.
 */
package com.valdatro.handnear.constants;

/**
 * 优惠劵类型的枚举类
 */
public enum CouponType {
	REDUCTION(0),
	REBATE(1),
	CASH(2);

	private final int mValue;

	public int getValue() {
		return mValue;
	}

	CouponType(int value) {
		this.mValue = value;
	}
}
