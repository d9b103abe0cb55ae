package com.brirera.camo;

import android.app.ActivityManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;

import cn.milalia.biz.ShareVideoInfo;
import cn.milalia.core.biz.VideoInfoBase;

import java.nio.charset.StandardCharsets;
import java.util.List;

public class Utils {

	/** True when the device language is Chinese. */
	public static boolean isZh(Context context) {
		// The language is matched by prefix, so any language code starting with "zh" counts.
		return context.getResources().getConfiguration().locale.getLanguage().startsWith("zh");
	}

	/** URL-safe Base64 of the UTF-8 bytes, on one line. */
	public static String base64Encode(String text) {
		// URL_SAFE writes '-' and '_' instead of '+' and '/', and NO_WRAP adds no line breaks, so
		// the result can go into a URL as is.
		return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
	}

	/** True when the app runs but its task is not the one in front. */
	public static boolean isApplicationBroughtToBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is asked for. An empty list counts as not in the background.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		return !tasks.isEmpty() && !tasks.get(0).topActivity.getPackageName().equals(context.getPackageName());
	}

	/** Marks the shown item at position as selected and every other shown item as not. */
	public static void resetSelected(RecyclerView recyclerView, int position) {
		for (int i = 0; i < recyclerView.getChildCount(); i++) {
			View child = recyclerView.getChildAt(i);
			// Only attached children are visited, so views scrolled out of sight keep their old
			// state.
			child.setSelected(recyclerView.getChildAdapterPosition(child) == position);
		}
	}

	/** The clip the recorder finished last: the newest local video. */
	public static VideoInfoBase getCurrentVideo() {
		return ShareVideoInfo.getLatest();
	}
}
