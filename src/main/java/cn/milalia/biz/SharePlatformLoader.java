package cn.milalia.biz;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.milalia.biz.share.ShareListener;
import cn.milalia.biz.share.SharePlatform;

import com.mob.tools.utils.ResHelper;

import org.json.JSONObject;

import java.util.HashMap;

import standin.share.ShareService;

/**
 * The share platforms, their share codes (what the community server calls each platform) and the
 * share page, a list of the platforms to share to.
 */
public class SharePlatformLoader {
	private final Context context;

	public SharePlatformLoader(Context context) {
		this.context = context;
	}

	public SharePlatform[] getPlatforms() {
		// Platforms keep the service's order, so the list index in show maps back to the right
		// platform.
		String[] names = ShareService.getPlatformNames();
		SharePlatform[] platforms = new SharePlatform[names.length];
		for (int i = 0; i < names.length; i++) {
			platforms[i] = new SharePlatform(context, names[i]);
		}
		return platforms;
	}

	/** The platform's number as text, null for a platform the service does not offer. */
	public String getShareCode(String platformName) {
		int id = ShareService.getPlatformId(platformName);
		// A negative id means the service does not offer the platform.
		return id < 0 ? null : String.valueOf(id);
	}

	/** What is shared; toString gives it as JSON (the message the server is told). */
	public static class ShareContent {
		/**
		 * show passes this map itself to share, so a later change to the fields is not copied
		 * away.
		 */
		protected final HashMap<String, Object> fields = new HashMap<String, Object>();

		public void setType(int type) {
			fields.put("type", type);
		}

		public void setTitle(String title) {
			fields.put("title", title);
		}

		public void setText(String text) {
			fields.put("text", text);
		}

		public void setLinkUrl(String url) {
			fields.put("url", url);
		}

		public void setPageUrl(String url) {
			fields.put("pageurl", url);
		}

		public void setSiteUrl(String url) {
			fields.put("siteurl", url);
		}

		public void setImageUrl(String url) {
			fields.put("imageurl", url);
		}

		public String toString() {
			return new JSONObject(fields).toString();
		}
	}

	/** A share to be made: show lists the platforms; the one tapped shares and tells the callback. */
	public static class ShareParams extends ShareContent {
		/**
		 * A do-nothing listener by default, so show works without setCallback.
		 */
		private ShareListener callback = new ShareListener();

		public void setCallback(ShareListener listener) {
			callback = listener;
		}

		public void show(Context context) {
			final SharePlatform[] platforms = new SharePlatformLoader(context).getPlatforms();
			String[] names = new String[platforms.length];
			for (int i = 0; i < names.length; i++) {
				// Each label is the string resource "ssdk_" plus the platform name in lower case
				// (default locale).
				names[i] = context.getString(ResHelper.getStringRes(context, "ssdk_" + platforms[i].getName().toLowerCase()));
			}
			new AlertDialog.Builder(context)
					.setItems(names, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The platform reads the listener when share starts, so it must be set
							// first.
							platforms[which].setListener(callback);
							platforms[which].share(fields);
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							// No platform was chosen, so the platform given is null.
							callback.onCancel(null, SharePlatform.ACTION_SHARE);
						}
					})
					.show();
		}
	}
}
