package com.valdatro.handnear.info;

/**
 * 接口返回的外层数据 {"code","msg","data"}; code 为 0 表示成功, data 保存为 JSON 文本.
 */
public class NetInfo {

    /**
     * The int default is 0, the success value, so an object never filled also reads as success.
     */
    private int code;//	返回码	int
    private String msg;//	提示信息	String
    /**
     * Holds raw JSON text that callers parse again into the type they expect.
     */
    private String data;//	数据	String

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
