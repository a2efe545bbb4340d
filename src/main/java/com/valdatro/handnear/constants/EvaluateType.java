/*
 * Evaluation kinds are declared in descending code order, so ordinal() and getValue differ:
 * ENGINEER_EVALUATE has ordinal 0 but value 2.
 */
package com.valdatro.handnear.constants;

/**
 * 经销商：意味着店铺收到的评论 0
 * 维修类型评论 1
 * 工长：意味着工长获得的评论 2
 */
public enum EvaluateType {

	ENGINEER_EVALUATE(2), PROJECT_EVALUATE(1), SHOP_EVALUATE(0);

	private final int mValue;

	public int getValue() {
		return mValue;
	}

	EvaluateType(int value) {
		this.mValue = value;
	}
}
