/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk): no registry serves this package as a jar
 * (the served AAR is com.tencent.mm.opensdk). WeChat is not available here: sign-in, share and pay
 * never pretend success.
 */
package com.tencent.mm.sdk.modelmsg;

/**
 * A message to share: title, description, thumbnail bytes and a media object.
 */
public class WXMediaMessage {

	/** The content kinds a message can carry. */
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
