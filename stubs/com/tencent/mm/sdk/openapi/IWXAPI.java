// Stand-in for the old WeChat Android SDK (libammsdk.jar, package com.tencent.mm.sdk), which no registry serves.
// WeChat is an app absent here: requests are kept, not delivered (see WXAPIFactory.sentRequests).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * The app's handle on WeChat.
 */
public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();

	/** Hands the request to WeChat; false when the request is incomplete. */
	boolean sendReq(BaseReq req);
}
