/*
 * Stand-in for the robot's system service app (com.zwg.rs2_systemservice): receives its INPUT
 * broadcasts and answers each on OUTPUT with the "data" JSON (type, status, packageName) made from
 * the request, in the Robolectric package manager: a silent install succeeds when its file exists
 * (and puts the package there), an uninstall or a clear-data when the package is installed (an
 * uninstall takes it away), a reboot always; anything else fails with status 0. It reboots,
 * installs and deletes nothing real.
 */
package com.elbero.standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.elbero.tools.systemservice.SystemServiceHelper;
import com.elbero.tools.systemservice.SystemServiceHelper.Type;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemService extends BroadcastReceiver {

    public static final int FAILED = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        int type = intent.getIntExtra("type", -1);
        String data = intent.getStringExtra("data");
        try {
            JSONObject request = new JSONObject(data == null || data.isEmpty() ? "{}" : data);
            String pkg = request.optString("packageName");
            boolean ok = type == Type.REBOOT.toInt()
                    || type == Type.SILENCE_INSTALL.toInt() && install(context, pkg, request.optString("filePath"))
                    || type == Type.SILENCE_UNINSTALL.toInt() && uninstall(context, pkg)
                    || type == Type.CLEAR_APP_USER_DATA.toInt() && installed(context, pkg);
            JSONObject answer = new JSONObject().put("type", type).put("status", ok ? 1 : FAILED)
                    .put("packageName", pkg);
            context.sendBroadcast(new Intent(SystemServiceHelper.OUTPUT_BROADCAST).putExtra("data", answer.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static boolean install(Context context, String pkg, String filePath) {
        if (pkg.isEmpty() || !new File(filePath).isFile()) {
            return false;
        }
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(context.getPackageManager()).installPackage(info);
        return true;
    }

    private static boolean uninstall(Context context, String pkg) {
        if (!installed(context, pkg)) {
            return false;
        }
        shadowOf(context.getPackageManager()).removePackage(pkg);
        return true;
    }

    private static boolean installed(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
