package cn.milalia.biz.share;

/**
 * A sign-in and share platform. (Compile-only; the profiles issue completes it.)
 */
public class SharePlatform {

	public String getName() {
		return null;
	}

	public boolean isBound() {
		return false;
	}

	public Account getAccount() {
		return new Account();
	}

	public void unbind() {
	}

	public void setListener(ShareListener listener) {
	}

	public void authorize(String permission) {
	}

	public void authorize(String[] permissions) {
	}

	public static class Account {
		public String getUserId() {
			return null;
		}

		public String getUserName() {
			return null;
		}
	}
}
