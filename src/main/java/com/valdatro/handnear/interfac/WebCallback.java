package com.valdatro.handnear.interfac;

/**
 * 有关WEB服务的回调接口
 */
public interface WebCallback {

    /**
     * 操作成功后的回调接口
     */
    public void WebOkCallback();
}
