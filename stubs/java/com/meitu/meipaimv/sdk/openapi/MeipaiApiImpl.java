/*
 * Stand-in for the Meipai share SDK's MeipaiApiImpl: sends a video or an image file to the Meipai
 * app (package com.meitu.meipaimv) as an ACTION_SEND Intent with the file as EXTRA_STREAM and the
 * client id as the extra "clientId", and reads the app's result ("errCode", "errStr") from an
 * Intent's extras.
 */
package com.meitu.meipaimv.sdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.meitu.meipaimv.sdk.modelbase.BaseResponse;

import java.io.File;

public class MeipaiApiImpl {

    public static final String MEIPAI_PACKAGE = "com.meitu.meipaimv";
    public static final String EXTRA_CLIENT_ID = "clientId";
    public static final String EXTRA_ERR_CODE = "errCode";
    public static final String EXTRA_ERR_STR = "errStr";

    private final Context context;
    private final String clientId;

    MeipaiApiImpl(Context context, String clientId) {
        this.context = context;
        this.clientId = clientId;
    }

    /** Returns false when the intent carries no Meipai result. */
    public boolean handleIntent(Intent intent, IMeipaiAPIEventHandler handler) {
        if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
            return false;
        }
        BaseResponse response = new BaseResponse();
        response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
        response.errStr = intent.getStringExtra(EXTRA_ERR_STR);
        handler.onResponse(response);
        return true;
    }

    public boolean sendVideo(Activity activity, String path) {
        return send(activity, path, "video/*");
    }

    public boolean sendImage(Activity activity, String path) {
        return send(activity, path, "image/*");
    }

    /** The file goes as a file:// uri: the caller must allow those in StrictMode's VmPolicy. */
    private boolean send(Activity activity, String path, String mimeType) {
        try {
            context.getPackageManager().getPackageInfo(MEIPAI_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(MEIPAI_PACKAGE);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        intent.putExtra(EXTRA_CLIENT_ID, clientId);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w("MeipaiApiImpl", "Meipai takes no file", e);
            return false;
        }
    }
}
