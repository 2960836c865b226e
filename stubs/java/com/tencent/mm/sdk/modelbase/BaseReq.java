/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), which is not served by any package registry.
 * Only the members the app calls; the project README names it.
 */
package com.tencent.mm.sdk.modelbase;

/** A request the app hands to WeChat. */
public abstract class BaseReq {
	public String transaction;
}
