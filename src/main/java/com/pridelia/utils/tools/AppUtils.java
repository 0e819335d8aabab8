/*
 * Finds installed activities and launches other apps. The launchWithPkg forms all start from the
 * package's launch intent, which launchIntent fetches and marks as a new task. They then add
 * extras: none, every member of a JSON object as a string, or a single int. The PkgAndCls forms
 * name the activity class directly and skip the launch-intent lookup.
 */
package com.pridelia.utils.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppUtils {

    /**
     * Label and package of one activity matched by queryAppInfoWithIntent.
     */
    public static class AppInfo {
        private final String appLabel;
        private final String pkgName;

        public AppInfo(String appLabel, String pkgName) {
            this.appLabel = appLabel;
            this.pkgName = pkgName;
        }

        public String getAppLabel() {
            return appLabel;
        }

        public String getPkgName() {
            return pkgName;
        }
    }

    /**
     * The installed activities that match the intent, with their labels and packages.
     */
    public static List<AppInfo> queryAppInfoWithIntent(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        List<AppInfo> apps = new ArrayList<>();
        // Flags 0 adds no extra filtering; an app with several matching activities appears once
        // for each of them.
        for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            // loadLabel gives a CharSequence, which is turned into a String here.
            apps.add(new AppInfo(String.valueOf(info.loadLabel(pm)), info.activityInfo.packageName));
        }
        return apps;
    }

    public static void launchWithPkg(Context context, String pkg) throws PackageManager.NameNotFoundException {
        context.startActivity(launchIntent(context, pkg));
    }

    /**
     * Each member of paramJson goes to the app as a string extra.
     */
    public static void launchWithPkg(Context context, String pkg, String paramJson) throws PackageManager.NameNotFoundException {
        Intent intent = launchIntent(context, pkg);
        try {
            JSONObject params = new JSONObject(paramJson);
            for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // getString coerces numbers and booleans to their text. A malformed paramJson
                // fails at parsing, is printed, and the app is still started with no extras.
                intent.putExtra(key, params.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        context.startActivity(intent);
    }

    public static void launchWithPkg(Context context, String pkg, String key, int value) throws PackageManager.NameNotFoundException {
        context.startActivity(launchIntent(context, pkg).putExtra(key, value));
    }

    public static void launchWithPkgAndCls(Context context, String pkg, String cls, String key, int value) {
        // NEW_TASK is needed because context may not be an Activity. An unknown package or class
        // surfaces as ActivityNotFoundException from startActivity, not as NameNotFoundException.
        context.startActivity(new Intent().setClassName(pkg, cls).putExtra(key, value)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void launchWithPkgAndClsWithActivity(Activity activity, String pkg, String cls, String key, int value) {
        // Started from the Activity's own task, so no NEW_TASK flag is added.
        activity.startActivity(new Intent().setClassName(pkg, cls).putExtra(key, value));
    }

    private static Intent launchIntent(Context context, String pkg) throws PackageManager.NameNotFoundException {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        // A package that is not installed, or has no launcher activity, yields null; this is
        // reported as NameNotFoundException carrying the package name.
        if (intent == null) {
            throw new PackageManager.NameNotFoundException(pkg);
        }
        return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
