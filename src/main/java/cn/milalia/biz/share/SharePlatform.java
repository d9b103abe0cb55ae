package cn.milalia.biz.share;

import android.content.Context;

import cn.milalia.core.biz.RecorderSettings;

import java.util.HashMap;

import standin.share.ShareService;

/**
 * A sign-in and share platform (over the platforms' service). Binding and sharing end later in the
 * listener: onComplete with the account or the post, onError when the platform refuses.
 */
public class SharePlatform {
	/** The action a listener is told about: binding the account, or a share. */
	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_SHARE = 2;
	private final Context context;
	private final String name;
	private ShareListener listener = new ShareListener();

	public SharePlatform(Context context, String name) {
		this.context = context;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isBound() {
		// A new service each call, so the bound state is read fresh.
		return new ShareService(context).getAccount(name) != null;
	}

	/** The bound account; its id and name are null when nothing is bound. */
	public Account getAccount() {
		HashMap<String, Object> account = new ShareService(context).getAccount(name);
		// Never null; with nothing bound, both fields are null.
		return account == null ? new Account(null, null)
				: new Account((String) account.get("userid"), (String) account.get("username"));
	}

	public void unbind() {
		new ShareService(context).unbind(name);
	}

	public void setListener(ShareListener listener) {
		this.listener = listener;
	}

	/** Binds the platform to the signed-in user's account. */
	public void authorize(String permission) {
		RecorderSettings settings = RecorderSettings.getInstance(context);
		// The user id and nickname are null when nobody is signed in.
		new ShareService(context).authorize(name, settings.getUserId(), settings.getNickname(), callback(ACTION_AUTHORIZING));
	}

	/** Shares the content (ShareContent's fields) as the bound account, binding the signed-in user first if needed. */
	public void share(HashMap<String, Object> content) {
		RecorderSettings settings = RecorderSettings.getInstance(context);
		// The content map is passed on as given, not copied.
		new ShareService(context).share(name, settings.getUserId(), settings.getNickname(), content, callback(ACTION_SHARE));
	}

	private ShareService.Callback callback(final int action) {
		// The listener is captured now, so a later setListener does not redirect a pending result.
		final ShareListener l = listener;
		return new ShareService.Callback() {
			public void onComplete(HashMap<String, Object> res) {
				l.onComplete(SharePlatform.this, action, res);
			}

			public void onError(Throwable t) {
				l.onError(SharePlatform.this, action, t);
			}
		};
	}

	public static class Account {
		private final String userId;
		private final String userName;

		Account(String userId, String userName) {
			this.userId = userId;
			this.userName = userName;
		}

		public String getUserId() {
			return userId;
		}

		public String getUserName() {
			return userName;
		}
	}
}
