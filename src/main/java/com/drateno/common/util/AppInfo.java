/*
 * Reads the app's display label and version name from the package manager.
 */
package com.drateno.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

/** The app's name and version as its manifest gives them; "" when they cannot be read. */
public class AppInfo {

    public static String getVersionName(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // The manifest may leave versionName unset, so a null is turned into "".
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppName(Context context) {
        // loadLabel returns the label resolved for the current locale, or the package name when no
        // label is set.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
