/*
 * Returns a new random UUID on each call.
 */
package com.valdatro.handnear.utils;

import java.util.UUID;

public class IdGenerator{
	
	public static UUID generateUuid(){
		return UUID.randomUUID();
	}

}
