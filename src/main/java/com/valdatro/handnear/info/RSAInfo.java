/*
 * Keeps two int values, public_key_pair and public_encrypt_key, each read and set through a plain
 * accessor with no conversion or checks; unset values read as 0.
 */
package com.valdatro.handnear.info;

public class RSAInfo {

    private int public_key_pair;// 公钥   number
    private int public_encrypt_key;// 公钥加密用的key   number

    public int getPublic_key_pair() {
        return public_key_pair;
    }

    public void setPublic_key_pair(int public_key_pair) {
        this.public_key_pair = public_key_pair;
    }

    public int getPublic_encrypt_key() {
        return public_encrypt_key;
    }

    public void setPublic_encrypt_key(int public_encrypt_key) {
        this.public_encrypt_key = public_encrypt_key;
    }
}
