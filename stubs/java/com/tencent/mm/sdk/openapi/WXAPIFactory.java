/*
 * Stand-in for the WeChat open SDK's WXAPIFactory. The IWXAPI it makes sends a message as an
 * ACTION_SEND Intent to the package com.tencent.mm, the message's fields in the extras (app id,
 * scene, transaction, title, description, thumbData, then those of the media object), and returns
 * false when WeChat is not installed or takes no such Intent.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

public class WXAPIFactory {

    public static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApi(context, appId);
    }

    private static class WXApi implements IWXAPI {
        private final Context context;
        private String appId;

        WXApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return isInstalled();
        }

        @Override
        public boolean sendReq(SendMessageToWX.Req req) {
            if (!isInstalled()) {
                return false;
            }
            WXMediaMessage message = req.message;
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setPackage(WECHAT_PACKAGE);
            intent.putExtra("appId", appId);
            intent.putExtra("scene", req.scene);
            intent.putExtra("transaction", req.transaction);
            intent.putExtra("title", message.title);
            intent.putExtra("description", message.description);
            intent.putExtra("thumbData", message.thumbData);
            if (message.mediaObject != null) {
                message.mediaObject.serialize(intent);
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                Log.w("WXAPIFactory", "WeChat takes no message", e);
                return false;
            }
        }

        private boolean isInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
    }
}
