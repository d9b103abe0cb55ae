package cn.milalia.biz.share;

import java.util.HashMap;

/**
 * Told how a platform's sign-in (binding) or share ended; onError does nothing more by itself.
 */
public class ShareListener {

	/**
	 * Every method does nothing; subclasses override the outcomes they need.
	 */
	public void onComplete(SharePlatform platform, int action, HashMap<String, Object> res) {
	}

	public void onCancel(SharePlatform platform, int action) {
	}

	public void onError(SharePlatform platform, int action, Throwable t) {
	}
}
