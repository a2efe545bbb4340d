// Stand-in for the Baidu location SDK (com.baidu.location), which no package registry serves.
// The device's position comes from the system property handnear.location,
// "lat,lng,province,city,district" (e.g. "22.54,114.06,广东省,深圳市,福田区"): start() delivers
// that fix (locType 161, a network fix) to every registered listener on the main thread. When the
// property is unset the fix has failed (locType 62), so the app takes its own fallback.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private static final String LOCATION_PROPERTY = "handnear.location";

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/**
	 * The option is ignored here; the real SDK takes scan interval and coordinate type from it.
	 */
	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		// 与真实SDK一样，结果在start()返回之后才到达
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = readLocation();
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	private static BDLocation readLocation() {
		BDLocation location = new BDLocation();
		String setting = System.getProperty(LOCATION_PROPERTY);
		if (setting == null || setting.trim().length() == 0) {
			location.setLocType(BDLocation.TypeCriteriaException);
			return location;
		}
		String[] parts = setting.split(",", 5);
		location.setLatitude(Double.parseDouble(parts[0].trim()));
		location.setLongitude(Double.parseDouble(parts[1].trim()));
		location.setAddress(parts[2].trim(), parts[3].trim(), parts[4].trim());
		location.setLocType(BDLocation.TypeNetWorkLocation);
		return location;
	}
}
