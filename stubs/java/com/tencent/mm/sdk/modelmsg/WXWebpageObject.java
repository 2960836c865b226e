/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), which is not served by any package registry.
 * Only the members the app calls; the project README names it.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
