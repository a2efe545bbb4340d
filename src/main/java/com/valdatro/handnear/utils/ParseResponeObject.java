/*
 * Parses a JSON reply string with fastjson and hands the result back as whatever type the caller
 * assigns it to.
 */
package com.valdatro.handnear.utils;

import com.alibaba.fastjson.JSON;

public class ParseResponeObject
{
	public static ParseResponeObject instance=null;

	public static ParseResponeObject getInstance()
	{
		if(instance==null)
		{
			instance = new ParseResponeObject();
		}
		return instance;
	}
	
	public <T> T ExcuteParse(String responde)
	{
		// The cast is unchecked, so a wrong target type throws ClassCastException at the caller.
		Object obj = com.alibaba.fastjson.JSON.parse(responde);
		return (T) obj;
	};

}
