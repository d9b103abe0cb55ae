/*
 * Stand-in for the Meipai share SDK's MeipaiAPIFactory.
 */
package com.meitu.meipaimv.sdk.openapi;

import android.content.Context;

public class MeipaiAPIFactory {

    /** The SDK's third flag is taken for its signature; the stand-in does not use it. */
    public static MeipaiApiImpl createMeipaiApi(Context context, String clientId, boolean flag) {
        return new MeipaiApiImpl(context, clientId);
    }
}
