/*
 * Shows a grid of share targets for one photo or video file passed in the fragment arguments, and
 * sends that file to whichever target is tapped. onCreateView inflates the layout. initView then
 * looks up the views, sets up the WeChat and Meipai SDK objects and lays out the grid, and
 * initListener wires every icon to onClick. onClick branches on the button id and on whether the
 * file is a video, logs a TCAgent event for most targets, and hands the path to NativeShare, the
 * upload helper or the Facebook methods below. Facebook results come back through onActivityResult
 * into the callback manager that those methods create.
 */
package com.brirera.camo.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.meitu.meipaimv.sdk.modelbase.BaseResponse;
import com.meitu.meipaimv.sdk.openapi.IMeipaiAPIEventHandler;
import com.meitu.meipaimv.sdk.openapi.MeipaiAPIFactory;
import com.meitu.meipaimv.sdk.openapi.MeipaiApiImpl;
import com.brirera.camo.NativeShare;
import com.brirera.camo.R;
import com.brirera.camo.Utils;
import com.brirera.camo.VideoPlayerAndImageActivity;
import com.brirera.camo.uploadand.QiNiuToken;
import com.brirera.camo.uploadand.QiniuUploadUitls;
import com.brirera.camo.uploadand.upload;
import com.brirera.camo.utils.FileCache;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ShareFragment extends Fragment implements View.OnClickListener {
    /**
     * Six target icons in all; setGridLayout shows four of them, chosen by locale, while all six
     * still get click listeners.
     */
    private ImageView meiPai, weiXin, weiXinQuan, faceBook, Instragm, androidShare;
    private String url;
    /**
     * Compared only with VideoPlayerAndImageActivity.SHARE_FILE_VIDEO; any other value, including
     * a missing argument read as 0, is handled as a photo.
     */
    private int shareFileType;
    private View parentView;
    private Button confirm;
    private GridLayout sharGrid;
    /**
     * Put into every analytics event map, and used to build the uploaded video's file name.
     */
    private String selectModelId;
    private RelativeLayout shareView;
    //微信
    private IWXAPI wxApi;
    private ShareDialog shareDialog;
    private CallbackManager callbackManager;
    //美拍
    private MeipaiApiImpl apiIml;
    /**
     * Passed both to the Meipai API factory and to each NativeShare Meipai send call.
     */
    public static String appClientId = "YOUR_MEIPAI_APP_ID";

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; initView reads its children from parentView, so this
        // assignment has to come first.
        parentView = inflater.inflate(R.layout.sharefragment, container, false);
        // initView must run before initListener, which dereferences the views that initView finds.
        initView();
        initListener();
        Log.d("AAAA", "onStateChangeATimeE======差距" + FileCache.getTime());
        return parentView;
    }


    private void initView() {
        meiPai = (ImageView) parentView.findViewById(R.id.share_meipai);
        weiXin = (ImageView) parentView.findViewById(R.id.share_weixin);
        weiXinQuan = (ImageView) parentView.findViewById(R.id.share_moments);
        faceBook = (ImageView) parentView.findViewById(R.id.share_face);
        androidShare = (ImageView) parentView.findViewById(R.id.share_default);
        Instragm = (ImageView) parentView.findViewById(R.id.share_instragm);
        sharGrid = (GridLayout) parentView.findViewById(R.id.share);
        confirm = (Button) parentView.findViewById(R.id.confirm);
        shareView = (RelativeLayout) parentView.findViewById(R.id.shareview);
        //微信
        wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        //美拍
        apiIml = MeipaiAPIFactory.createMeipaiApi(getActivity(), appClientId, true);
        // Lets the Meipai SDK process the activity's launching intent and report any result to
        // meipaiAPIEventHandler.
        apiIml.handleIntent(getActivity().getIntent(), meipaiAPIEventHandler);
        setGridLayout();
    }

    private void setGridLayout() {
        // Requires arguments to have been set, since a null Bundle would throw here; missing
        // string keys read as null.
        Bundle bundle = getArguments();
        url = bundle.getString("SHARE_FILE_PATH");
        shareFileType = bundle.getInt("SHARE_FILE_TYPE");
        selectModelId = bundle.getString("SELECTED_MODEL_ID");
        // Every icon is detached before being re-added, because addView throws for a view that
        // already has a parent.
        sharGrid.removeView(Instragm);
        sharGrid.removeView(faceBook);
        sharGrid.removeView(meiPai);
        sharGrid.removeView(weiXin);
        sharGrid.removeView(weiXinQuan);
        sharGrid.removeView(androidShare);
        // Outside a Chinese locale, row 0 holds Facebook, Instagram, WeChat and system share;
        // otherwise it holds Meipai, WeChat, Moments and system share. Icons that are left out
        // stay detached but keep their listeners.
        if (!Utils.isZh(getActivity())) {
            addView(faceBook, 0, 0);
            addView(Instragm, 0, 1);
            addView(weiXin, 0, 2);
            addView(androidShare, 0, 3);
        } else {
            addView(meiPai, 0, 0);
            addView(weiXin, 0, 1);
            addView(weiXinQuan, 0, 2);
            addView(androidShare, 0, 3);
        }
    }

    private void addView(ImageView imageViewType, int row, int column) {
        // Each call puts one icon in a single cell. Sizes are raw pixels: 120 px square plus 70 px
        // on each side, so one cell spans 260 px and the four-column row spans 1040 px, whatever
        // the screen density.
        GridLayout.Spec rowSpec = GridLayout.spec(row);
        GridLayout.Spec columnSpec = GridLayout.spec(column);
        GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(new ViewGroup.LayoutParams(120, 120));
        layoutParams.rowSpec = rowSpec;
        layoutParams.columnSpec = columnSpec;
        layoutParams.leftMargin = 70;
        layoutParams.rightMargin = 70;
        sharGrid.addView(imageViewType, layoutParams);
    }

    private void initListener() {
        meiPai.setOnClickListener(this);
        weiXin.setOnClickListener(this);
        weiXinQuan.setOnClickListener(this);
        faceBook.setOnClickListener(this);
        androidShare.setOnClickListener(this);
        Instragm.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // A fresh raw map per click; each case stores its target key mapped to selectModelId
        // before logging the event.
        Map map = new HashMap();
        switch (v.getId()) {
            case R.id.share_meipai:
                map.put("meipai", selectModelId);
                if (shareFileType == VideoPlayerAndImageActivity.SHARE_FILE_VIDEO) {
                    TCAgent.onEvent(getActivity(), "Share_video", "meipai", map);
                    NativeShare.sendVideoMsg(getActivity(), url, appClientId);
                } else {
                    TCAgent.onEvent(getActivity(), "Share_photo", "meipai", map);
                    NativeShare.sendImgMsg(getActivity(), url, appClientId);
                }
                break;
            case R.id.share_weixin:
                // Returns before any analytics event or share when WeChat isn't installed, showing
                // a short toast instead.
                if (!NativeShare.isWeixinAvilible(getContext())) {
                    Toast.makeText(getContext(), R.string.wechat_no_install, Toast.LENGTH_SHORT).show();
                    return;
                }
                map.put("wechat", selectModelId);
                if (shareFileType == VideoPlayerAndImageActivity.SHARE_FILE_VIDEO) {
                    // Videos are uploaded rather than sent directly. The activity's static
                    // progress views are shown first; then upLoadManager gets the local path, a
                    // name built from selectModelId, a fresh token, wxApi and 0. The Moments
                    // button passes 1 in that last position.
                    upload upload = new upload();
                    VideoPlayerAndImageActivity.progressBar.setVisibility(View.VISIBLE);
                    VideoPlayerAndImageActivity.videoText.setVisibility(View.VISIBLE);
                    TCAgent.onEvent(getActivity(), "Share_video", "wechat", map);
                    upload.upLoadManager(url, QiniuUploadUitls.getFileName(selectModelId), QiNiuToken.getToken(), wxApi, 0);
                } else {
                    map.put("wechat", selectModelId);
                    TCAgent.onEvent(getActivity(), "Share_photo", "wechat", map);
                    NativeShare.weChatShareImage(url, wxApi, 0);
                }

                break;
            case R.id.share_moments:
                if (!NativeShare.isWeixinAvilible(getContext())) {
                    Toast.makeText(getContext(), R.string.wechat_no_install, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Same flow as the WeChat button, but the upload and image paths both receive 1 as
                // their last argument.
                if (shareFileType == VideoPlayerAndImageActivity.SHARE_FILE_VIDEO) {
                    map.put("wechat_timeline", selectModelId);
                    TCAgent.onEvent(getActivity(), "Share_video", "wechat_timeline", map);
                    upload upload = new upload();
                    VideoPlayerAndImageActivity.progressBar.setVisibility(View.VISIBLE);
                    VideoPlayerAndImageActivity.videoText.setVisibility(View.VISIBLE);
                    upload.upLoadManager(url, QiniuUploadUitls.getFileName(selectModelId), QiNiuToken.getToken(), wxApi, 1);
                } else {
                    map.put("wechat_timeline", selectModelId);
                    TCAgent.onEvent(getActivity(), "Share_photo", "wechat_timeline", map);
                    NativeShare.weChatShareImage(url, wxApi, 1);
                }
                break;
            case R.id.share_face:
                map.put("facebook", selectModelId);
                if (shareFileType == VideoPlayerAndImageActivity.SHARE_FILE_VIDEO) {
                    TCAgent.onEvent(getActivity(), "Share_video", "facebook", map);
                    publishVideo(url);
                } else {
                    TCAgent.onEvent(getActivity(), "Share_photo", "facebook", map);
                    publishImage(url);
                }
                break;
            // Both branches make the same shareAndroid call; only the analytics event name
            // differs.
            case R.id.share_default:
                map.put("native", selectModelId);
                if (shareFileType == VideoPlayerAndImageActivity.SHARE_FILE_VIDEO) {
                    TCAgent.onEvent(getActivity(), "Share_video", "native", map);
                    NativeShare.shareAndroid(getActivity(), url);
                } else {
                    TCAgent.onEvent(getActivity(), "Share_photo", "native", map);
                    NativeShare.shareAndroid(getActivity(), url);
                }
                break;
            // The Instagram button records no analytics event.
            case R.id.share_instragm:
                if (shareFileType == VideoPlayerAndImageActivity.SHARE_FILE_VIDEO) {
                    NativeShare.shareVideoToInstagram(getActivity(), url);
                } else {
                    NativeShare.shareImageToInstagram(getActivity(), url);
                }
                break;
            case R.id.confirm:
                // Clears the activity's static progress views and this fragment's wxApi, then
                // finishes the activity with the in_from_left/out_to_right animation pair.
                VideoPlayerAndImageActivity.videoText = null;
                VideoPlayerAndImageActivity.progressBar = null;
                wxApi = null;
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
        }
    }


    /**
     * Shared by the direct ShareApi calls and by the dialogs; only success shows a toast, while
     * cancel and error are just logged.
     */
    private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onCancel() {
            Log.d("Facebook", "Canceled");
        }

        @Override
        public void onError(FacebookException error) {
            Log.d("Facebook", String.format("Error: %s", error.toString()));
        }

        @Override
        public void onSuccess(Sharer.Result result) {
            Log.d("HelloFacebook", "Success!");
            Toast.makeText(getContext(), R.string.Share_Succeed, Toast.LENGTH_LONG).show();
        }
    };

    // 图片
    private void publishImage(String url) {
        // Decodes the whole file into a Bitmap; decodeFile returns null when the path can't be
        // decoded. The same content then passes through three steps in order: a direct
        // ShareApi.share, a login request for publish_actions, and the share dialog, all reporting
        // to shareCallback.
        Bitmap bmp = BitmapFactory.decodeFile(url);
        SharePhoto photo = new SharePhoto.Builder().setBitmap(bmp).build();
        SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
        ShareApi.share(content, shareCallback);
        LoginManager.getInstance().logInWithPublishPermissions(
                this,
                Arrays.asList("publish_actions"));
        // The callback manager is kept, and onActivityResult hands it the dialog's result.
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(
                callbackManager,
                shareCallback);
        ShareDialog.show(this, content);
    }

    private void publishVideo(String path) {
        // The video is referenced by a file URI built from the path instead of being decoded;
        // otherwise this follows the same share, login and dialog sequence as publishImage.
        Uri uri = Uri.fromFile(new File(path));
        ShareVideo video = new ShareVideo.Builder()
                .setLocalUrl(uri)
                .build();
        ShareVideoContent content = new ShareVideoContent.Builder()
                .setVideo(video)
                .build();
        ShareApi.share(content, shareCallback);
        LoginManager.getInstance().logInWithPublishPermissions(
                this,
                Arrays.asList("publish_actions"));
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(
                callbackManager,
                shareCallback);
        ShareDialog.show(this, content);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // callbackManager stays null until a Facebook share starts, so results that arrive earlier
        // go only to super.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Meipai results are only logged by error code; codes other than those listed are ignored.
     */
    private IMeipaiAPIEventHandler meipaiAPIEventHandler = new IMeipaiAPIEventHandler() {
        @Override
        public void onResponse(BaseResponse baseResp) {
            switch (baseResp.errCode) {
                case 0:
                    Log.d("cpy", "onResponse ERR_OK");
                    break;
                case -4:
                    Log.d("cpy", "onResponse ERR_AUTH_DENIED");
                    break;
                case -5:
                    Log.d("cpy", "onResponse ERR_UNSUPPORT");
                    break;
                case -3:
                    Log.d("cpy", "onResponse ERR_SENT_FAILED");
                    break;
                case -2:
                    Log.d("cpy", "onResponse ERR_USER_CANCEL");
                    break;
            }
        }
    };
}
