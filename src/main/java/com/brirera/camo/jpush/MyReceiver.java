package com.brirera.camo.jpush;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.brirera.camo.MainActivity;
import com.brirera.camo.MyApplication;
import com.brirera.camo.Utils;

import java.util.Iterator;
import java.util.List;

/**
 * Handles JPush broadcasts; only arrived and opened notifications lead to work, other actions are
 * just logged.
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "MyReceiver";
	private NotificationManager nm;
	private String title;

	@Override
	public void onReceive(Context context, Intent intent) {
		// The manager is fetched once per receiver instance and cached.
		if (nm == null) {
			nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			Log.d(TAG, "JPush用户注册成功");

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {

			Log.d(TAG, "接受到推送下来的自定义消息");

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			Log.d(TAG, "接受到推送下来的通知");
			receivingNotification(context, bundle);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			Log.d(TAG, "用户点击打开了通知");
			openNotification(context, bundle);
		} else {
			Log.d(TAG, "Unhandledintent" + intent.getAction());

		}

	}

	private void receivingNotification(Context context, Bundle bundle) {
		// Stored in a field, but nothing here reads it afterwards; the alert and extras are only
		// logged.
		title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
		Log.d(TAG, "title" + title);
		String message = bundle.getString(JPushInterface.EXTRA_ALERT);
		Log.d(TAG, "message" + message);
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		Log.d(TAG, "extras" + extras);

	}

	private void openNotification(Context context, Bundle bundle) {
		// When the app is in the background, its existing task is brought forward instead of
		// starting a new activity, so the user returns to where they were; with no such task the
		// app is started.
		if (Utils
				.isApplicationBroughtToBackground(MyApplication.getContext())) {
			ActivityManager mAm = (ActivityManager) context
					.getSystemService(context.ACTIVITY_SERVICE);
			// Only the first 100 running tasks are scanned; if none has this package on top, the
			// app is started as below.
			List<ActivityManager.RunningTaskInfo> taskList = mAm
					.getRunningTasks(100);
			for (ActivityManager.RunningTaskInfo rti : taskList) {
				if (rti.topActivity.getPackageName().equals(
						context.getPackageName())) {
					mAm.moveTaskToFront(rti.id, 0);
					return;
				}
			}
		}
		Intent intent = new Intent(context, MainActivity.class);
		// Required because a receiver context has no task of its own to start an activity in.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

}
