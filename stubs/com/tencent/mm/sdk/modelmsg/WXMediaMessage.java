/* Stand-in for the WeChat SDK (not served). */
package com.tencent.mm.sdk.modelmsg;

import java.io.Serializable;

public class WXMediaMessage implements Serializable {
	public IMediaObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	/**
	 * Empty here; the SDK's declares checkArgs, serialize.
	 */
	public interface IMediaObject extends Serializable {
	}
}
