/*
 * Blog post kinds with fixed int codes 0 and 1, read back through getValue.
 */
package com.valdatro.handnear.constants;

/**
 * 博客类型的枚举类
 * 
 */
public enum BlogType {
	IMAGE_AND_TEXT_BLOG(0),
	SHARE_LINLK_BLOG(1);
	
    private final int mValue;
    
    public int getValue() {
        return mValue;
    }

    BlogType(int value) {
        this.mValue = value;
    }
}
