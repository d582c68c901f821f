// Stand-in for the old WeChat Android SDK (libammsdk.jar, package com.tencent.mm.sdk), which no registry serves.
// WeChat is an app absent here: requests are kept, not delivered (see WXAPIFactory.sentRequests).
package com.tencent.mm.sdk.modelmsg;

/**
 * A link to a web page.
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {

	public String webpageUrl;

	public WXWebpageObject() {
	}

	@Override
	public boolean checkArgs() {
		// Unlike the SDK, no URL length cap.
		return webpageUrl != null && webpageUrl.length() > 0;
	}
}
