package com.valdatro.handnear.interfac;

/**
 * Parameters and results are plain Objects, so callers must cast to whatever the implementation
 * uses.
 */
public interface BusinessOperation {
    /**
     * 业务逻辑处理接口
     * 
     * @param prama
     *            处理时使用的参数
     */
    Object ToDealWith(Object prama);

    /**
     * 数据存储接口，可实现：1）写文件 2）写数据库 3)变量赋值
     * 
     * @param data
     *            待存储的数据
     */
    int OperationPut(Object data);

    /**
     * 数据读取接口，可实现：1）读文件 2）读数据库 3)变量取值
     * 
     * @param prama
     *            提取数据使用的参数
     */
    Object OperationGet(Object prama);
}
