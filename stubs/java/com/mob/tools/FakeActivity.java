/*
 * Small working replacement of com.mob.tools.FakeActivity (the SDK maker's utility library, which is
 * not used): a page whose lifecycle a HostActivity runs; a result given to setResult before finish()
 * reaches the onResult of the page that showForResult named.
 */
package com.mob.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import java.util.HashMap;

/**
 * Runs a page inside a HostActivity, passing the page over through a static map keyed by its
 * identity hash, and gives the map stored by setResult to the receiver once the host finishes.
 * Only onCreate, onResume, onPause and onActivityResult are forwarded, fewer callbacks than the
 * library's FakeActivity has.
 */
public class FakeActivity {
    private static final HashMap<String, FakeActivity> PENDING = new HashMap<String, FakeActivity>();
    static final String EXTRA_PAGE = "com.mob.tools.page";

    protected Activity activity;
    private FakeActivity resultReceiver;
    private HashMap<String, Object> result;

    public void show(Context context, Intent intent) {
        showForResult(context, intent, null);
    }

    public void showForResult(Context context, Intent intent, FakeActivity resultReceiver) {
        this.resultReceiver = resultReceiver;
        Intent host = new Intent(context, HostActivity.class);
        if (intent != null) {
            host.putExtras(intent);
        }
        String key = String.valueOf(System.identityHashCode(this));
        synchronized (PENDING) {
            PENDING.put(key, this);
        }
        host.putExtra(EXTRA_PAGE, key);
        if (!(context instanceof Activity)) {
            host.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(host);
    }

    static FakeActivity take(String key) {
        synchronized (PENDING) {
            return PENDING.remove(key);
        }
    }

    void attach(Activity activity) {
        this.activity = activity;
    }

    void sendResult() {
        if (resultReceiver != null) {
            resultReceiver.onResult(result);
        }
    }

    public Context getContext() {
        return activity;
    }

    public void onCreate() {
    }

    /** The host came to the front (again). */
    public void onResume() {
    }

    /** The host is leaving the front. */
    public void onPause() {
    }

    public void setResult(HashMap<String, Object> result) {
        this.result = result;
    }

    public void onResult(HashMap<String, Object> data) {
    }

    public void finish() {
        if (activity != null) {
            activity.finish();
        }
    }

    public void requestPortraitOrientation() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void requestLandscapeOrientation() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
