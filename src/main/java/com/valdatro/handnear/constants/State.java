/*
 * Message send states, sending, success and failure, coded 0 to 2 via getValue.
 */
package com.valdatro.handnear.constants;

/**
 * 消息状态的枚举类
 */
public enum State {
	SENDING(0),
	SUCCESS(1),
	FAILURE(2);
	
	private final int mValue;
	
	public int getValue() {
        return mValue;
    }
	
	State(int value) {
        this.mValue = value;
    }
}
