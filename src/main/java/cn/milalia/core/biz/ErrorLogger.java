package cn.milalia.core.biz;

import android.util.Log;

/**
 * The SDK's logger: warnings with their stack traces and debug lines go to the Android log.
 */
public class ErrorLogger {
	private static final String TAG = "MilaLia";
	/**
	 * One shared instance.
	 */
	private static final ErrorLogger INSTANCE = new ErrorLogger();

	public static ErrorLogger getInstance() {
		return INSTANCE;
	}

	public void w(Throwable t) {
		// Logs under the tag "MilaLia", with the stack trace.
		Log.w(TAG, t);
	}

	public void d(String msg) {
		Log.d(TAG, msg);
	}
}
