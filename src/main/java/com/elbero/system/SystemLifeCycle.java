/*
 * Maps power states to screen brightness: deep sleep sets 0, sleep sets 70, and normal, waking and
 * shutdown preparation set 200. Each change is posted to the activity's UI thread through
 * SystemUtils. GoToShutdown also sends a JSON group action over the AIDL connection. OnShutdown
 * and OnStartup only log.
 */
package com.elbero.system;

import android.app.Activity;

import com.baidu.android.common.logging.Log;
import com.pridelia.utils.tools.SystemUtils;
import com.elbero.aidl.ActionCMDAidlConnect;

import java.io.DataOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
*
* 系统生命周期的管理
*
*/
public class SystemLifeCycle {
    public static final String TAG="SystemLifeCycle";
    /**
     * These float levels go straight to setScreenBrightness: LIGHTNUM for awake states, MIDNUM for
     * sleep and LOWLIGHTNUM for deep sleep.
     */
    public static final float LIGHTNUM=200;
    public static final float MIDNUM=70;
    public static final float LOWLIGHTNUM=0;

    /*========================深睡眠=====================*/

    public static final void OnDeepSleeping(final Activity activity){
        Log.v(TAG,"OnDeepSleeping");
        // runOnUiThread lets these methods be called from any thread. Off the UI thread, the call
        // returns before the brightness actually changes.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SystemUtils.BrightnessUtils.setScreenBrightness(activity,LOWLIGHTNUM);
            }
        });

    }

    /*========================睡眠=====================*/

    public static final void OnSleeping(final Activity activity){
        Log.v(TAG,"OnSleeping");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SystemUtils.BrightnessUtils.setScreenBrightness(activity,MIDNUM);
            }
        });

    }

    /*========================正常状态=====================*/

    public static final void AtNormal(final Activity activity, ActionCMDAidlConnect connect){
        Log.v(TAG,"AtNormal");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SystemUtils.BrightnessUtils.setScreenBrightness(activity,LIGHTNUM);
            }
        });
    }

    public static final void OnWaking(final Activity activity, ActionCMDAidlConnect connect){
        Log.v(TAG,"OnWaking");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SystemUtils.BrightnessUtils.setScreenBrightness(activity,LIGHTNUM);
            }
        });
    }

    public static final void GoToShutdown(final Activity activity, ActionCMDAidlConnect connect){
        // Unlike the other transitions, this one checks for null and does nothing at all, not even
        // the brightness change, when either argument is missing.
        if(activity==null||connect==null){
            return ;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SystemUtils.BrightnessUtils.setScreenBrightness(activity,LIGHTNUM);
            }
        });
        // The message carries info, id 0 and state 0. If a put throws, the later keys are left
        // out, but the partial object is still sent.
        JSONObject j_root=new JSONObject();
        try{
            j_root.put("info","49-0;");
            j_root.put("id",0);
            j_root.put("state",0);
        }catch(JSONException e){
            e.printStackTrace();
        }
        connect.groupAction(j_root.toString(),true);
    }

    public static final void OnShutdown(final Activity activity){
        Log.v(TAG,"OnShutdown");
    }
    /**
     * Starts a su shell and writes the command followed by exit. It does not wait for the process,
     * so it returns before the command finishes, and an IOException is only printed.
     */
    private static void ExecCmdWithRoot(String cmd){
        Runtime runtime = Runtime.getRuntime();
        Process proc;
        try {
            proc = runtime.exec("su");
            DataOutputStream os = new DataOutputStream(proc.getOutputStream());
            os.writeBytes(cmd + "\n");
            os.writeBytes("exit\n");
            os.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }



    }
    public static final void OnStartup(){
        Log.v(TAG,"OnStartup");
    }
}
