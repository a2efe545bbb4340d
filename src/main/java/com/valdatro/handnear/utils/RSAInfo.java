/*
 * Holds two integer RSA values, a public key pair value and a public encrypt key, with getters and
 * setters.
 */
package com.valdatro.handnear.utils;

public class RSAInfo 
{
	private int public_key_pair;
	private int public_encrypt_key;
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
