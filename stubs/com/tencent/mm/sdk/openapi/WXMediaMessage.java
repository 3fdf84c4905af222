// Stand-in for the WeChat SDK's WXMediaMessage: the shared media object with its thumbnail bytes.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	public IMediaObject mediaObject;
	public byte[] thumbData;

	public interface IMediaObject {
	}
}
