/*
 * Stand-in for the WeChat open SDK's WXImageObject: an image given by its local file path.
 */
package com.tencent.mm.sdk.modelmsg;

import android.content.Intent;

public class WXImageObject implements WXMediaMessage.IMediaObject {

    public String imagePath;

    @Override
    public void serialize(Intent intent) {
        intent.setType("image/*");
        intent.putExtra("imagePath", imagePath);
    }
}
