/*
 * Two callbacks: one does work given a parameter, the other receives a result.
 */
package com.valdatro.handnear.interfac;

public interface DealWithCallback {

    /**
     * 业务操作完成后用于刷新UI的操作
     * 
     * @param result
     */
    public Object CompleteDealWith(Object result);

    /**
     * 后台进行耗时操作时，在线程中具体要处理的事务
     */
    public Object DoBackgroundDealWith(Object param);
}
