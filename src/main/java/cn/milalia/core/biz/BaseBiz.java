package cn.milalia.core.biz;

import android.content.Context;

/**
 * Holds the application context for the SDK's static code; the application sets it at its start.
 */
public class BaseBiz {
	private static Context context;

	public static void setContext(Context context) {
		// Only the application context is kept; getContext returns null until this runs.
		BaseBiz.context = context.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
