package cn.milalia.biz.share;

import java.util.HashMap;

/**
 * Told how a platform's sign-in or share ended. (Compile-only; the profiles issue completes it.)
 */
public class ShareListener {

	public void onComplete(SharePlatform platform, int action, HashMap<String, Object> res) {
	}

	public void onCancel(SharePlatform platform, int action) {
	}

	public void onError(SharePlatform platform, int action, Throwable t) {
	}
}
