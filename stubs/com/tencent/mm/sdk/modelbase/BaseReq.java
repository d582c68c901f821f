// Stand-in for the old WeChat Android SDK (libammsdk.jar, package com.tencent.mm.sdk), which no registry serves.
// WeChat is an app absent here: requests are kept, not delivered (see WXAPIFactory.sentRequests).
package com.tencent.mm.sdk.modelbase;

/**
 * A request to WeChat.
 */
public abstract class BaseReq {

	public String transaction;

	/** Whether the request holds what WeChat needs. */
	public abstract boolean checkArgs();
}
