package cn.milalia.biz;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.mob.tools.utils.ResHelper;

/**
 * Receives the end of a request on the UI thread: the dialog given is dismissed, then onSuccess
 * or, on failure, the error message (a string resource name) is shown
 * and onFailure runs; onFinish runs after every request.
 */
public class ApiCallback {
	private static final Handler UI = new Handler(Looper.getMainLooper());
	private final Context context;
	private Dialog dialog;
	private String errorMessage;

	public ApiCallback(Context context) {
		this.context = context;
	}

	public void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}

	/** The name of the string resource shown when the request fails. */
	public void setErrorMessage(String resName) {
		errorMessage = resName;
	}

	public void onSuccess(Object res) {
	}

	public void onFailure() {
	}

	public void onFinish() {
	}

	/** Hands the request's result (error == null) or its failure to the callback on the UI thread. */
	static void deliver(final ApiCallback cb, final Object res, final Throwable error) {
		// A null callback means the caller wants no result, so nothing is posted.
		if (cb == null) {
			return;
		}
		// Always posted, even from the UI thread, so the callback runs later on the main looper
		// and never inside the caller.
		UI.post(new Runnable() {
			public void run() {
				cb.end(res, error);
			}
		});
	}

	private void end(Object res, Throwable error) {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (error == null) {
				onSuccess(res);
			} else {
				// With no name set, or a name with no string resource (id 0), no toast is shown,
				// but onFailure still runs.
				int resId = errorMessage == null ? 0 : ResHelper.getStringRes(context, errorMessage);
				if (resId > 0) {
					Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
				}
				onFailure();
			}
		} finally {
			// onFinish runs even when onSuccess or onFailure throws.
			onFinish();
		}
	}
}
