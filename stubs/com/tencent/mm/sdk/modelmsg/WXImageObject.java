// Stand-in for the old WeChat Android SDK (libammsdk.jar, package com.tencent.mm.sdk), which no registry serves.
// WeChat is an app absent here: requests are kept, not delivered (see WXAPIFactory.sentRequests).
package com.tencent.mm.sdk.modelmsg;

/**
 * An image, given as its bytes.
 */
public class WXImageObject implements WXMediaMessage.IMediaObject {

	public byte[] imageData;

	public WXImageObject(byte[] imageData) {
		this.imageData = imageData;
	}

	@Override
	public boolean checkArgs() {
		// Unlike the SDK, sets no 10 MB cap.
		return imageData != null && imageData.length > 0;
	}
}
