/*
 * Stand-in for the WeChat open SDK's IWXAPI: registers the app id and hands a message to the
 * WeChat app (see WXAPIFactory for how the stand-in does it).
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean sendReq(SendMessageToWX.Req req);
}
