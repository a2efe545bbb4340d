/*
 * Describes an area by int id, name and owning city id, with a status value that toString also
 * reports.
 */
package com.valdatro.handnear.model;

public class AreaModel {

    private int areaId;
    private String areaName;
    private int cityId;
    private int status;

    public AreaModel() {
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    /**
     * Concatenation turns a null areaName into the text null, so building this bracketed summary
     * of all four fields never throws.
     */
    @Override
    public String toString() {
        return "AreaModel [areaId=" + areaId + ", areaName=" + areaName
                + ", cityId=" + cityId + ", status=" + status + "]";
    }

}
