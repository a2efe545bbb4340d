/*
 * Holds a MAC address string and an integer device number, each read and written through a plain
 * getter and setter.
 */
package com.valdatro.handnear.info;

public class CgiNetInfo {
    private String mac;
    private int device_no;

    public int getDevice_no() {
        return device_no;
    }

    public void setDevice_no(int device_no) {
        this.device_no = device_no;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
