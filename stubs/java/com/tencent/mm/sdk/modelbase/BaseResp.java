/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), which is not served by any package registry.
 * Only the members the app calls; the project README names it.
 */
package com.tencent.mm.sdk.modelbase;

/** WeChat's answer to a request, handed back to the app's IWXAPIEventHandler. */
public class BaseResp {
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
}
