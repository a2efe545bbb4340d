/*
 * Keeps only the code and data of a response in a Serializable form, so it can be written to the
 * cache.
 */
package com.valdatro.handnear.info;

import java.io.Serializable;

/**
 * 可序列化的 NetInfo (code 和 data), 用于写入缓存.
 */
public class NetInfoSeriale implements Serializable {

    /**
     * Changing this value makes cached objects written under the old value fail to read back.
     */
    private static final long serialVersionUID = 1L;

    private int code;
    private String data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
