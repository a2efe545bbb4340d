// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no package registry serves:
// WeChat's answer to a PayReq (getType() 5).
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

	@Override
	public int getType() {
		return PayReq.COMMAND_TYPE;
	}
}
