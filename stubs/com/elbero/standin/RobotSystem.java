/*
 * Stand-in for the robot's system (the device is not here): does the Android system's part for
 * the robot's other apps on the Robolectric application. install() puts the robot's own launcher
 * apps into the package manager and makes bindService and the content resolver reach the
 * stand-in service apps beside this file.
 */
package com.elbero.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.IBinder;

import com.elbero.Conf.Constant;

import org.robolectric.shadows.ShadowPackageManager;

public class RobotSystem {

    public static final String LAUNCHER_PKG = "com.zwg.rs2_launcher";
    public static final String PLAYERMATE_PKG = "com.zwg.rs2_playermate";

    public static void install(Application app) {
        installApp(app, LAUNCHER_PKG, "com.elbero.xjkb2.launcher.MainActivity", "Home");
        installApp(app, PLAYERMATE_PKG, "com.elbero.playermate.Activity.MateActivity", "Playmate");
        bind(app, CardRecService.ACTION, CardRecService.PKG, new CardRecService());
    }

    /**
     * Installs an app whose activity answers MAIN with the launcher and the robot's categories.
     */
    public static void installApp(Application app, String pkg, String cls, String label) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        pm.installPackage(info);
        ComponentName component = new ComponentName(pkg, cls);
        ActivityInfo activity = pm.addActivityIfNotPresent(component);
        activity.nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        filter.addCategory(Constant.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(component, filter);
    }

    /**
     * Makes bindService with this action and package connect to the binder.
     */
    static void bind(Application app, String action, String pkg, IBinder binder) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(action).setPackage(pkg), new ComponentName(pkg, action), binder);
    }
}
