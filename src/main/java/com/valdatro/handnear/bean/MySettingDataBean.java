/*
 * Mutable pair of strings, itemMain and itemSub, each null until set and exposed through plain
 * getters and setters.
 */
package com.valdatro.handnear.bean;

public class MySettingDataBean {
    private String itemSub;
    private String itemMain;

    public String getItemSub() {
        return itemSub;
    }

    public void setItemSub(String itemSub) {
        this.itemSub = itemSub;
    }

    public String getItemMain() {
        return itemMain;
    }

    public void setItemMain(String itemMain) {
        this.itemMain = itemMain;
    }
}
