/*
 * Keeps a short, ordered list of recently chosen city names as one shared instance that is stored
 * through BehaviorFileStore. getInstance either reloads the stored copy or builds a new one seeded
 * with a default city and stores it at once. addCityItem appends a new name and stores the whole
 * object again. The static instance field is not part of the serialized form, so only cityList is
 * written.
 */
package com.valdatro.handnear.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.valdatro.handnear.utils.BehaviorFileStore;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.Queue;

public class RecentRecordCache implements Serializable {
	/**
	 * 最近访问纪录的缓存
	 */
	private static final long serialVersionUID = 19840902L;
	private static RecentRecordCache instance;
	Queue<String> cityList;

	/**
	 * Capacity of the queue: once it holds four names, the oldest is dropped before a new one goes
	 * in.
	 */
	private static final int equeneLimit = 4;

	public Queue<String> getCityList() {
		return cityList;
	}

	/**
	 * Resets the queue to just the default city. Unlike addCityItem it does not store the change,
	 * and it does nothing if cityList is null.
	 */
	public void clearCityList() {
		if (cityList != null) {
			cityList.clear();
			cityList.add("深圳市"); // 默认有一个值
		}
	}

	public void setCityList(Queue<String> cityList) {
		this.cityList = cityList;
	}

	public void addCityItem(String cityName, Context context) {
		if (cityList != null && cityName != null && !cityName.equals("")) {
			// A name already in the queue leaves it untouched: its position is not refreshed and
			// nothing is stored. Null or empty names are ignored the same way.
			int flag = -1;
			int i = 0;
			for (String city : cityList) {
				// 判断是否存在名字相同的
				if (city.equals(cityName)) {
					flag = i;
					break;
				}
				i++;
			}
			if (flag == -1) {
				if (cityList.size() < equeneLimit) { // 判断队列长度
					cityList.add(cityName);
				} else { // 队列满
					// Example: with [A, B, C, D] queued, adding E polls A and leaves [B, C, D, E].
					cityList.poll(); // 出队
					cityList.add(cityName);
				}
				BehaviorFileStore tool = new BehaviorFileStore();
				tool.save("recentcityrecord.dat", instance, context,
						"recentcityrecord");
			}
		}
	}

	/**
	 * 获取最近地域访问（筛选）纪录实例
	 */
	public static RecentRecordCache getInstance(Context context) {
		if (instance == null) {
			SharedPreferences prefs = context.getSharedPreferences(
					"recentcityrecord.dat", Context.MODE_PRIVATE);
			String recentrecord = prefs.getString("recentcityrecord", "null");
			// Any stored value other than the literal "null" under this key is taken to mean a
			// saved copy exists. A missing key falls back to "null", which leads to a fresh
			// instance.
			if (!recentrecord.equals("null")) {
				BehaviorFileStore tool = new BehaviorFileStore();
				instance = (RecentRecordCache) tool.load("recentcityrecord.dat",
						context, "recentcityrecord");
			} else {
				instance = new RecentRecordCache();
				instance.cityList = new LinkedList<String>();
				instance.cityList.add("深圳市"); // 默认有一个值
				BehaviorFileStore tool = new BehaviorFileStore();
				tool.save("recentcityrecord.dat", instance, context,
						"recentcityrecord");
			}
		}
		return instance;
	}
}
