package com.brirera.camo;

import android.app.Application;
import android.content.Context;

import com.facebook.FacebookSdk;

import cn.milalia.core.biz.BaseBiz;

/**
 * Keeps the application context for code that has none of its own.
 */
public class MyApplication extends Application {
	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set once in onCreate; null before it runs.
		context = getApplicationContext();
		FacebookSdk.sdkInitialize(context);
		// The recorders take their context from BaseBiz.
		BaseBiz.setContext(this);
	}

	public static Context getContext() {
		return context;
	}
}
