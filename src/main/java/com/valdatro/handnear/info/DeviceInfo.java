/*
 * Groups facts about the device the app runs on: an id string, the IMEI, the model name, the OS
 * version as text and as an integer code, and the screen resolution as text. Each field is set and
 * read through a plain accessor pair with no validation, so unset strings stay null and os_code
 * stays 0.
 */
package com.valdatro.handnear.info;

public class DeviceInfo {
    private String uuid;
    private String imei;
    private String phone_model;
    private String os_version;
    private int os_code;
    private String resolution;

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getPhone_model() {
        return phone_model;
    }

    public void setPhone_model(String phone_model) {
        this.phone_model = phone_model;
    }

    public String getOs_version() {
        return os_version;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public int getOs_code() {
        return os_code;
    }

    public void setOs_code(int os_code) {
        this.os_code = os_code;
    }
}
