/*
 * Stand-in for the QQ SDK (com.tencent.tauth), which is not served by any package registry.
 * Only the members the app calls; the project README names it.
 */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
