/*
 * Stand-in for the Meipai share SDK's IMeipaiAPIEventHandler: receives the Meipai app's result.
 */
package com.meitu.meipaimv.sdk.openapi;

import com.meitu.meipaimv.sdk.modelbase.BaseResponse;

public interface IMeipaiAPIEventHandler {

    void onResponse(BaseResponse response);
}
