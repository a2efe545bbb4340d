// Stand-in for the Baidu location SDK (com.baidu.location), which no package registry serves:
// the listener that LocationClient calls with each fix.
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
