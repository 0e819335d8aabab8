/*
 * Ties speech recognition, a chat service and text-to-speech into one loop. Recognised text
 * arrives through the VoiceAidlConnect handler. If the text matches an installed app label, that
 * app is launched; otherwise the text goes to the chat connection. The chat broadcast callback
 * passes the reply JSON to onResults, which speaks its "text" field, and when speech finishes or
 * fails the TTS handler restarts listening. Both register and init must run for the loop to be
 * complete, and unregister releases all three connections.
 */
package com.elbero.aidl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pridelia.chat.common.receiver.ChatMachineAidlBroadcastReceiver;
import com.pridelia.utils.tools.AppUtils;
import com.pridelia.utils.tools.VoiceAidlUtils;
import com.elbero.Conf.VoiceConstant;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceChatAndTTSConnect extends IServiceConnect{

    private static final String TAG = "VoiceChatAndTTSConnect";

    private static final int NTIME = 3;
    private static final int PERIOD = 2000;
    Holder holder = new Holder();

    /**
     * Groups the shared Context and the three connections, all set once in the constructor.
     */
    private static class Holder{
        Context context;
        IChatMachineConnect chatMachineConnect;
        VoiceAidlConnect voiceAidlConnect;
        ITTSAidlConnect ittsAidlConnect;
    }
    public VoiceChatAndTTSConnect(Context context) {
        holder.context = context;

        // In each chat broadcast, the bundle under CALLBACK carries a TYPE that is compared with
        // CALLBACK_TY ordinals, and OBJ holds an Integer error code or a JSON string. A missing
        // bundle or any exception, such as a failed cast, ends the callback silently, and unknown
        // types are ignored.
        holder.chatMachineConnect = new IChatMachineConnect(new ChatMachineAidlBroadcastReceiver.CallBack() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    Bundle bundle = intent.getBundleExtra(VoiceConstant.TYPE.CALLBACK);
                    if (bundle == null) {
                        return;
                    }
                    int type = bundle.getInt(VoiceConstant.TYPE.TYPE);
                    if (type == VoiceConstant.CALLBACK_TY.ONERROR.ordinal()) {//error
                        int errorType = bundle.getInt(VoiceConstant.TYPE.STATUS);
                        int errorCode = (Integer) bundle.getSerializable(VoiceConstant.TYPE.OBJ);
                        VoiceChatAndTTSConnect.this.onError(errorType, errorCode);
                    } else if (type == VoiceConstant.CALLBACK_TY.ONRESULTS.ordinal()) {//results
                        String json = (String) bundle.getSerializable(VoiceConstant.TYPE.OBJ);
                        VoiceChatAndTTSConnect.this.onResults(json);
                    } else if (type == VoiceConstant.CALLBACK_TY.ONPRE.ordinal()) {//pre
                        VoiceChatAndTTSConnect.this.onPreGet();
                    }
                }catch(Exception e){
                }
            }
        });
        holder.voiceAidlConnect = new VoiceAidlConnect(context);



        // Other groups, and user messages that have null text or a code other than FINISH, only
        // reach the base handler.
        holder.voiceAidlConnect.setHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The high byte of what is the status group and the low byte is the code. For
                // example, 0x0103 gives group 256 and code 3. Only group 256 with code FINISH,
                // whose obj carries the recognised text, is handled.
                int status_words = msg.what & VoiceAidlConnect.WHATMASK;//0x0100 0x0200
                int status_code = msg.what & VoiceAidlConnect.STATUSMASK;//status code
                switch (status_words) {
                    case VoiceAidlConnect.whatuser:
                        String result = (String) msg.obj;
                        Log.v(TAG,"用户:" + result);
                        if(result == null || status_code != VoiceAidlConnect.FINISH){
                            break;
                        }
                        handleRecResult(holder.context,result);
                        break;
                    default:
                }
                super.handleMessage(msg);
            }
        });
        holder.ittsAidlConnect = new ITTSAidlConnect(context);

    }

    /**
     * Registers the chat and voice connections with the Context from the constructor, not with the
     * argument; init registers the TTS connection later.
     */
    @Override
    public void register(Context context) {
        holder.chatMachineConnect.register(holder.context);
        holder.voiceAidlConnect.register(holder.context);
    }

    /**
     * Sets the TTS handler before the background thread starts, so the handler is in place before
     * the TTS connection registers. On the thread, init and the speaker, pitch, volume, speed and
     * engine settings run first, then a two-second sleep, then register. A FINISH or ERROR code in
     * the showface group restarts listening.
     */
    public void init() {
        holder.ittsAidlConnect.setHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int status_words = msg.what & ITTSAidlConnect.TTSWHATMASK;
                int status_code = msg.what & ITTSAidlConnect.TTSSTATUSMASK;
                switch (status_words) {
                    case ITTSAidlConnect.TTSwhatshowface:
                        if (status_code == ITTSAidlConnect.TTSFINISH || status_code == ITTSAidlConnect.TTSERROR) {
                            //重新启动聆听
                            holder.voiceAidlConnect.launchListener();
                        }
                        break;

                }
                super.handleMessage(msg);
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                holder.ittsAidlConnect.init(holder.context);
                holder.ittsAidlConnect.setTTsSpeaker("nannan");
                holder.ittsAidlConnect.setTTsPitch("150");
                holder.ittsAidlConnect.setTTsVolume("70");
                holder.ittsAidlConnect.setTTsSpeed("80");
                holder.ittsAidlConnect.setEngineType("cloud");
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                holder.ittsAidlConnect.register(holder.context);
            }
        }).start();
    }

    @Override
    public void unregister() {
        holder.chatMachineConnect.unregister();
        holder.voiceAidlConnect.unregister();
        holder.ittsAidlConnect.unregister();
    }

    public void finishLauncher(){
        holder.voiceAidlConnect.finishListener();
    }

    /**
     * Launches the package that getAppPkg finds, or else sends the text to the chat connection. A
     * NameNotFoundException is printed and nothing further happens.
     */
    private void handleRecResult(Context context, String result) {
        String pkg = null;
        if ((pkg = getAppPkg(result)) == null) {
            holder.chatMachineConnect.setText(result);
        } else {
            try {
                AppUtils.launchWithPkg(context, pkg);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param appname 识别结果
     * @description 根据中文名获取APP包名
     * @return 匹配到的包名，无匹配时为null
     */
    private String getAppPkg(String appname) {
        // Lists apps that answer ACTION_MAIN with the PRIDELIA category and returns the first one
        // in list order whose label matches. A label contained in the text, or containing it,
        // counts as distance 1; otherwise VoiceAidlUtils.getLevenshteinDistance decides. Any
        // distance below 2 matches, so a distance of 3 is skipped and the loop moves on.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory("android.intent.category.PRIDELIA");
        List<AppUtils.AppInfo> mListAppInfo =
                AppUtils.queryAppInfoWithIntent(holder.context, intent);
        Log.v(TAG,"已安装" + mListAppInfo.size() + "个应用"
                + ",识别结果为:" + appname);
        for (AppUtils.AppInfo appinfo : mListAppInfo) {
            int distance = 0;
            if (appname.contains(appinfo.getAppLabel()) ||
                    appinfo.getAppLabel().contains(appname)) {
                distance = 1;//最大过滤1
            } else {
                distance = VoiceAidlUtils.getLevenshteinDistance(appinfo.getAppLabel(), appname);
            }
            Log.v(TAG,appname + "与" + appinfo.getAppLabel() + "相似度:" + distance);
            if (distance < 2) {
                return appinfo.getPkgName();
            }
        }
        return null;
    }
    /**
     * Queues the text on the TTS connection, then starts playback; does nothing if that connection
     * is null.
     */
    private void speak(String result) {
        if(holder.ittsAidlConnect != null){
            holder.ittsAidlConnect.setTTsTextToSpeach(result);
            holder.ittsAidlConnect.launchTTSListener();
        }
    }
    /**
     * Expects a JSON object with a string "text". A parse error or a missing field is printed, and
     * nothing is spoken.
     */
    public void onResults(String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            String response = (String)jsonObj.get("text");
            Log.v(TAG,"图灵回复:" + response);
            speak(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onPreGet() {

    }

    /**
     * Restarts listening directly instead of speaking, guarded by a check that the TTS connection
     * is non-null.
     */
    public void onError(int errorType, int errorCode) {
        Log.v(TAG,"图灵机器人回复失败");
        if(holder.ittsAidlConnect != null){
            /**
             * 图灵机器人出错后直接恢复语音录音
             */
            holder.voiceAidlConnect.launchListener();
        }
    }

    private static final class Counter{
        private static final int MAX = 20000;
        private int count = 0;
        public int tmpCount = 0;

        public void count(){
            this.count = this.count > MAX ? 0 : this.count + 1;
        }
        public void resetTmpCount(){
            this.tmpCount = this.count;
        }
        public boolean ifEqual(){
            if(this.tmpCount == this.count){
                return true;
            }
            return false;
        }
    }

}
