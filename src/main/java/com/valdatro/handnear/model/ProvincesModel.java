/*
 * Describes one province as an id and a name; being Serializable lets it travel in an Intent
 * extra.
 */
package com.valdatro.handnear.model;

import java.io.Serializable;

/**
 * Province entry. Serializable: passed to ChangeCityActivity in the extra "provinceModel".
 */
public class ProvincesModel implements Serializable {

    /**
     * Fixed stream version; changing it breaks reading instances serialized under the old value.
     */
    private static final long serialVersionUID = 19840902L;

    /** 省份ID */
    private int provinceId;
    /** 省份名称 */
    private String provinceName;

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

}
