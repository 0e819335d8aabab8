/*
 * Answers requests from Unity about Android apps. It lists launchable apps in a custom launcher
 * category, launches one by a fuzzily matched spoken name or by package, and forwards startup
 * parameters from SystemConfig. Every reply goes through output, which builds a JSON object with
 * type, code, msg and optional data and sends it to Unity's JavaMgr object at ReceiveOtherMsg.
 */
package com.elbero.u3d;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.pridelia.utils.tools.AppUtils;
import com.pridelia.utils.tools.VoiceAidlUtils;
import com.unity3d.player.UnityPlayer;
import com.elbero.system.SystemConfig;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class U3DToolsConnect {
    /**
     * These constants become the "type" field of replies, so Unity can tell which request each
     * reply answers.
     */
    public static final String OPENAPP = "openApp";
    public static final String GETPARAMS = "GetParams";
    public static final String DIRECTION = "direction";
    public static final String GETAPPLIST = "GetAppList";
    private static final String TAG = "U3DToolsConnect";

    /**
     * 1.获取应用列表
     *
     * @param context
     */
    public static void GetAppList(Context context) {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        // Only activities with MAIN action and this category are listed or matched, both here and
        // in getAppPkg.
        intent.addCategory("android.intent.category.PRIDELIA");

        List<AppUtils.AppInfo> mListAppInfo = AppUtils.queryAppInfoWithIntent(context, intent);
        //反馈
        JSONArray j_data = new JSONArray();
        for (AppUtils.AppInfo appinfo : mListAppInfo) {
            JSONObject j_obj = new JSONObject();
            String name = appinfo.getAppLabel();
            String pkg = appinfo.getPkgName();
            try {
                j_obj.put("name", name);
                j_obj.put("pkg", pkg);
            } catch (JSONException e) {
                // An entry whose JSON could not be built is dropped and the loop goes on with the
                // next app.
                continue;
            }
            j_data.put(j_obj);
        }

        // The data is an array of {name, pkg} objects, empty when no app matched the intent.
        output(GETAPPLIST, U3dConnectConf.CODE_SUCCESS, "成功获取应用列表", j_data);
    }

    /**
     * 2.获取参数
     */
    public static void GetParams() {
        String params = SystemConfig.GetParams();
        // With no parameters, nothing is sent to Unity at all.
        if (params == null || params.equals("")) {
            return;
        }
        // The params string goes in as a plain string value of "data", not as a nested JSON
        // object.
        output(GETPARAMS, U3dConnectConf.CODE_SUCCESS, "启动参数回调", params);
    }

    /**
     * 3.启动app
     *
     * @param context
     * @param name
     */
    public static void openApp(Context context, String name) {
        // Resolves the spoken name to a package through getAppPkg's fuzzy match; null means
        // nothing was close enough.
        String pkg = getAppPkg(context, name);
        if (pkg == null) {
            output(OPENAPP, U3dConnectConf.CODE_NOFOUND, "没有找到对应的应用程序", null);
        } else {
            try {
                AppUtils.launchWithPkg(context, pkg);
                output(OPENAPP, U3dConnectConf.CODE_SUCCESS, "正在启动应用程序", null);
            } catch (PackageManager.NameNotFoundException e) {
                // A failed launch reports the same not-found code as a failed match.
                output(OPENAPP, U3dConnectConf.CODE_NOFOUND, "没有找到对应的应用程序", null);

            }
        }
        Log.v(TAG, "openApp:" + name);
    }

    /**
     * 5.直接用包名启动app
     *
     * @param context
     * @param pkg
     */
    public static void openAppWithPkg(Context context, String pkg) {
        // No lookup is done here; any non-null package is passed straight to the launcher.
        if (pkg == null) {
            output(OPENAPP, U3dConnectConf.CODE_NOFOUND, "没有找到对应的应用程序", null);
        } else {
            try {
                AppUtils.launchWithPkg(context, pkg);
                output(OPENAPP, U3dConnectConf.CODE_SUCCESS, "正在启动应用程序", null);
            } catch (PackageManager.NameNotFoundException e) {
                output(OPENAPP, U3dConnectConf.CODE_NOFOUND, "没有找到对应的应用程序", null);
            }
        }
    }

    /**
     * 4.启动app 携带参数
     *
     * @param context
     * @param result
     * @param paramJson
     */
    public static void openApp(Context context, String result, String paramJson) {

        String pkg = getAppPkg(context, result);
        if (pkg == null) {
            output(OPENAPP, U3dConnectConf.CODE_NOFOUND, "没有找到对应的应用程序", null);
        } else {
            try {
                // paramJson is handed to the launch call together with the package.
                AppUtils.launchWithPkg(context, pkg, paramJson);
                output(OPENAPP, U3dConnectConf.CODE_SUCCESS, "正在启动应用程序", null);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                output(OPENAPP, U3dConnectConf.CODE_NOFOUND, "没有找到对应的应用程序", null);
            }
        }
        Log.v(TAG, "openApp:" + result);
    }


    /**
     * 反馈信息
     *
     * @param type
     * @param sign
     * @param msg
     */
    public static void output(String type, int sign, String msg, Object j_data) {
        JSONObject j_root = new JSONObject();
        String result = "";
        try {
            j_root.put("type", type);
            j_root.put("code", sign);
            j_root.put("msg", msg);
            // The "data" key is left out entirely when j_data is null.
            if (j_data != null)
                j_root.put("data", j_data);
            result = j_root.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The message is sent even when building the JSON threw.
        UnityPlayer.UnitySendMessage("JavaMgr", "ReceiveOtherMsg", result);
    }


    /**
     * 获取对应的包名
     * 在app列表中检查一次是否有安装对应的名字的app
     *
     * @param context
     * @param result
     * @return
     */
    private static String getAppPkg(Context context, String result) {
        //在获取应用列表中匹配
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory("android.intent.category.PRIDELIA");

        List<AppUtils.AppInfo> mListAppInfo = AppUtils.queryAppInfoWithIntent(context, intent);
        Log.v(TAG, "已安装" + mListAppInfo.size() + "个应用" + ",识别结果为:" + result);

        // The first app in list order under the threshold wins, not the closest one.
        for (AppUtils.AppInfo appinfo : mListAppInfo) {
            int distance = 0;
            // A substring match either way counts as distance 1. For example, the request "open
            // Music" contains the label "Music", so that app matches at once.
            if (result.contains(appinfo.getAppLabel())||
                    appinfo.getAppLabel().contains(result)) {
                distance = 1;
            }else{
                // Otherwise the edit distance decides: "Musik" against "Music" gives 1 and
                // matches, while "Muse" against "Music" gives 2 and does not.
                distance = VoiceAidlUtils.getLevenshteinDistance(appinfo.getAppLabel(), result);
            }
            Log.v(TAG, result + "与" + appinfo.getAppLabel() + "相似度:" + distance);
            // Distance below 2 means at most one edit.
            if (distance < 2) {
                return appinfo.getPkgName();
            }
        }
        return null;
    }
}
