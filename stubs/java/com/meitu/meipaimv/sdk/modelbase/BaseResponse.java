/*
 * Stand-in for the Meipai share SDK's BaseResponse: the result the Meipai app sends back.
 */
package com.meitu.meipaimv.sdk.modelbase;

public class BaseResponse {

    public int errCode;
    public String errStr;
}
