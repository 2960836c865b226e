/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), which is not served by any package registry.
 * Only the members the app calls; the project README names it.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {
	/** Share a message to a friend's chat (WXSceneSession) or to the moments (WXSceneTimeline). */
	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;
	}
}
