// Stand-in for the old WeChat Android SDK (libammsdk.jar, package com.tencent.mm.sdk), which no registry serves.
// WeChat is an app absent here: requests are kept, not delivered (see WXAPIFactory.sentRequests).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the WeChat handle. The stand-in WeChat counts as installed and supporting the API;
 * every complete request it accepts is added to sentRequests, where a test can read it.
 */
public class WXAPIFactory {

	/** Requests accepted by sendReq, oldest first. */
	public static final List<BaseReq> sentRequests = new ArrayList<BaseReq>();
	/** App ids given to registerApp. */
	public static final List<String> registeredApps = new ArrayList<String>();

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	/**
	 * appId and checkSignature are ignored here, while the SDK verifies the WeChat app's signature
	 * when checkSignature is true.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {

			@Override
			public boolean registerApp(String id) {
				synchronized (registeredApps) {
					registeredApps.add(id);
				}
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				return true;
			}

			@Override
			public boolean isWXAppSupportAPI() {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (req == null || !req.checkArgs()) {
					return false;
				}
				synchronized (sentRequests) {
					sentRequests.add(req);
				}
				return true;
			}
		};
	}
}
