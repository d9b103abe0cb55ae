/*
 * Uploads a local video file to Qiniu storage on a background thread and, when the upload
 * succeeds, hides the progress widgets of VideoPlayerAndImageActivity and shares a link to the
 * file to WeChat through NativeShare. upLoadManager stores its arguments in fields that upload()
 * reads later.
 */
package com.brirera.camo.uploadand;

import android.view.View;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.brirera.camo.NativeShare;
import com.brirera.camo.Utils;
import com.brirera.camo.VideoPlayerAndImageActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.File;

import org.json.JSONObject;

public class upload {
    private String Path;
    private String key;
    private String Token;
    private IWXAPI WxApi;
    private int shareType;

    /**
     * The fields are written before the thread starts, so the new thread sees these values;
     * another call on the same instance overwrites them.
     */
    public void upLoadManager(String path, String Key, String token, IWXAPI wxApi, int ShareType) {
        this.Path = path;
        this.key = Key;
        this.Token = token;
        this.WxApi = wxApi;
        this.shareType = ShareType;
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload();

            }
        }).start();
    }

    private void upload() {
        File uploadFile = new File(Path);
        UploadManager uploadManager = new UploadManager();
        uploadManager.put(uploadFile, key, Token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // A failed upload changes nothing, so the progress bar and text stay visible.
                if (info.isOK()) {
                    VideoPlayerAndImageActivity.progressBar.setVisibility(View.GONE);
                    VideoPlayerAndImageActivity.videoText.setVisibility(View.GONE);
                    // The key returned by the server goes through QiniuUploadUitls.getUrl, then
                    // Utils.base64Encode, and becomes the v query parameter.
                    String link = "http://share.example/camo/video.html?v=" + Utils.base64Encode(QiniuUploadUitls.getUrl(key));
                    NativeShare.weChatShareVideo(WxApi,link,shareType,Path);
                }

            }
        }, new UploadOptions(null, "video/mp4", true, null, null));
    }
}
