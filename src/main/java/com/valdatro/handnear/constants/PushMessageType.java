/*
 * Push message kinds with codes starting at 1, so ORDER_PROMPT has ordinal 0 but value 1.
 */
package com.valdatro.handnear.constants;

/**
 * 推送消息类型的枚举类
 */
public enum PushMessageType {
    ORDER_PROMPT(1),
    USER_LOGOUT(2);

    private final int mValue;

    public int getValue() {
        return mValue;
    }

    PushMessageType(int value) {
        this.mValue = value;
    }
}
