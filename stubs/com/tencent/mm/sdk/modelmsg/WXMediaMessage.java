// Stand-in for the old WeChat Android SDK (libammsdk.jar, package com.tencent.mm.sdk), which no registry serves.
// WeChat is an app absent here: requests are kept, not delivered (see WXAPIFactory.sentRequests).
package com.tencent.mm.sdk.modelmsg;

/**
 * The message shared: title, description, thumbnail and one media object.
 */
public class WXMediaMessage {

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	public interface IMediaObject {
		boolean checkArgs();
	}
}
