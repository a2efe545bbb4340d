/*
 * Holder pairing an integer device number with a MAC address string, without validation.
 */
package com.valdatro.handnear.utils;

public class CgiNetInfo {
    private int device_no;
    private String mac;
    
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
