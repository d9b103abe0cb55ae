/*
 * Plain stand-in for the social platforms' sign-in and share services behind cn.milalia.biz.share:
 * two platforms; binding keeps the account of the user who binds (on this device), a share posts
 * to the bound account; each answer comes back later on the UI thread.
 */
package standin.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashMap;

public class ShareService {
    private static final String[] PLATFORMS = {"Wechat", "Facebook"};
    private static final Handler UI = new Handler(Looper.getMainLooper());
    private final SharedPreferences sp;

    public interface Callback {
        void onComplete(HashMap<String, Object> res);

        void onError(Throwable t);
    }

    public ShareService(Context context) {
        sp = context.getSharedPreferences("share_service", Context.MODE_PRIVATE);
    }

    public static String[] getPlatformNames() {
        return PLATFORMS.clone();
    }

    /** The platform's number (1, 2, ...), -1 for a name the service does not know. */
    public static int getPlatformId(String name) {
        int i = Arrays.asList(PLATFORMS).indexOf(name);
        return i < 0 ? -1 : i + 1;
    }

    /** "userid" and "username" of the bound account, null when the platform is not bound. */
    public HashMap<String, Object> getAccount(String platform) {
        String id = sp.getString(platform + ".userid", null);
        if (id == null) {
            return null;
        }
        HashMap<String, Object> account = new HashMap<String, Object>();
        account.put("userid", id);
        account.put("username", sp.getString(platform + ".username", id));
        return account;
    }

    /** Binds the platform to the account of the user who signs in to it (userId null: nobody did). */
    public void authorize(final String platform, final String userId, final String userName, final Callback cb) {
        later(new Runnable() {
            public void run() {
                if (getPlatformId(platform) < 0 || userId == null) {
                    cb.onError(new IllegalStateException("sign-in to " + platform + " failed"));
                    return;
                }
                sp.edit().putString(platform + ".userid", userId).putString(platform + ".username", userName).commit();
                cb.onComplete(getAccount(platform));
            }
        });
    }

    public void unbind(String platform) {
        sp.edit().remove(platform + ".userid").remove(platform + ".username").commit();
    }

    /** Posts the content ("text", "url" ...) to the platform, binding the user first if needed. */
    public void share(final String platform, final String userId, final String userName,
            final HashMap<String, Object> content, final Callback cb) {
        later(new Runnable() {
            public void run() {
                if (getAccount(platform) == null && (userId == null || getPlatformId(platform) < 0)) {
                    cb.onError(new IllegalStateException("not signed in to " + platform));
                } else if (content.get("text") == null && content.get("url") == null) {
                    cb.onError(new IllegalArgumentException("nothing to share"));
                } else {
                    if (getAccount(platform) == null) {
                        sp.edit().putString(platform + ".userid", userId).putString(platform + ".username", userName).commit();
                    }
                    int posts = sp.getInt(platform + ".posts", 0) + 1;
                    sp.edit().putInt(platform + ".posts", posts).commit();
                    HashMap<String, Object> res = new HashMap<String, Object>();
                    res.put("postid", platform + "-" + posts);
                    cb.onComplete(res);
                }
            }
        });
    }

    private static void later(Runnable r) {
        UI.postDelayed(r, 100);
    }
}
