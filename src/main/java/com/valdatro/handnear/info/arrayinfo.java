/*
 * Wraps one int array, message_list, which is reachable both as a public field and through its
 * accessors.
 */
package com.valdatro.handnear.info;

public class arrayinfo {
	public int[] getMessage_list() {
		return message_list;
	}
	public void setMessage_list(int[] message_list) {
		this.message_list = message_list;
	}
	public int[] message_list;

}
