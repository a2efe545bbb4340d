package com.valdatro.handnear.utils;

/**
 * 金额显示: 整数不带小数, 如 50.0 显示为 "50", 9.5 显示为 "9.5".
 */
public class NumberUtils {

	public static String formatAmount(String value) {
		double amount = Double.parseDouble(value);
		if (amount == (long) amount) {
			return String.valueOf((long) amount);
		}
		return String.valueOf(amount);
	}
}
