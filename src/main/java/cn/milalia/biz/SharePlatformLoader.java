package cn.milalia.biz;

import android.content.Context;

import cn.milalia.biz.share.ShareListener;
import cn.milalia.biz.share.SharePlatform;

/**
 * The share platforms and their share page. (Compile-only; the profiles issue completes it.)
 */
public class SharePlatformLoader {

	public SharePlatformLoader(Context context) {
	}

	public SharePlatform[] getPlatforms() {
		return new SharePlatform[0];
	}

	public String getShareCode(String platformName) {
		return null;
	}

	public static class ShareContent {
		public void setType(int type) {
		}

		public void setTitle(String title) {
		}

		public void setText(String text) {
		}

		public void setLinkUrl(String url) {
		}

		public void setPageUrl(String url) {
		}

		public void setSiteUrl(String url) {
		}

		public void setImageUrl(String url) {
		}
	}

	public static class ShareParams extends ShareContent {
		public void setCallback(ShareListener listener) {
		}

		public void show(Context context) {
		}
	}
}
