/*
 * Part of the com.mob.tools replacement: the device and app facts the recorder writes into its
 * clips, read from android.os.Build and the package manager.
 */
package com.mob.tools.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

public class DeviceHelper {
    private final Context context;

    private DeviceHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static DeviceHelper getInstance(Context context) {
        return new DeviceHelper(context);
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getOSVersionName() {
        return Build.VERSION.RELEASE;
    }

    public int getOSVersionInt() {
        return Build.VERSION.SDK_INT;
    }

    public String getAppName() {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    public String getAppVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? null : info.versionName;
    }

    public int getAppVersion() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    private PackageInfo getPackageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Throwable t) {
            return null;
        }
    }
}
