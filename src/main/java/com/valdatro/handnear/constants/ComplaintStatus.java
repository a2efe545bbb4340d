package com.valdatro.handnear.constants;

/**
 * 投诉状态的枚举类
 * 投诉状态，FIRST_COMPLAINT 第一次投诉， SHOP_FIRST_REPLY 店铺回复
 * AGAIN_COMPLAINT 再次投诉 AGAIN_REPLY 再次回复 
 * HANDNEAR_JOIN 平台介入 HANDNEAR_HANDLED 平台处理
 * CANCELED 订单关闭 CLOSED 投诉关闭
 */
public enum ComplaintStatus {
	/**
	 * Numbering starts at 1, so ordinal() is one less than getValue().
	 */
	FIRST_COMPLAINT(1),
	SHOP_FIRST_REPLY(2),
	AGAIN_COMPLAINT(3),
	AGAIN_REPLY(4),
	HANDNEAR_JOIN(5),
	HANDNEAR_HANDLED(6),
	CANCELED(7),
	CLOSED(8);

	private final int mValue;

	public int getValue() {
		return mValue;
	}

	ComplaintStatus(int value) {
		this.mValue = value;
	}
}
