/*
 * Stand-in for the WeChat open SDK's WXVideoObject: a video given by the web link that plays it.
 */
package com.tencent.mm.sdk.modelmsg;

import android.content.Intent;

public class WXVideoObject implements WXMediaMessage.IMediaObject {

    public String videoUrl;

    @Override
    public void serialize(Intent intent) {
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, videoUrl);
    }
}
