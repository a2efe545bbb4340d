// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no package registry serves:
// a share to a chat (WXSceneSession) or to the timeline (WXSceneTimeline), and WeChat's answer.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendMessageToWX {

	public static final int COMMAND_TYPE = 2;

	private SendMessageToWX() {
	}

	public static class Req extends BaseReq {

		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;
	}

	public static class Resp extends BaseResp {

		@Override
		public int getType() {
			return COMMAND_TYPE;
		}
	}
}
