/*
 * Stand-in for the WeChat open SDK's WXMediaMessage: title, description, thumbnail bytes and one
 * media object (an image file or a video link).
 */
package com.tencent.mm.sdk.modelmsg;

import android.content.Intent;

public class WXMediaMessage {

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /**
     * An Intent here, where the SDK's IMediaObject serializes into a Bundle.
     */
    public interface IMediaObject {
        /** Puts the object's fields into the Intent that goes to WeChat. */
        void serialize(Intent intent);
    }
}
