/*
 * Receives voice-service callback broadcasts for speech recognition and maps them to CallBack
 * methods. onReceive reads the callback bundle, routes by comparing its type with CALLBACK_TY
 * ordinals, and prints and swallows any exception from either handler. A prepared flag tracks one
 * recognition run: beginofSpeech opens it, ofResult or an error closes it, and the end, result and
 * error callbacks fire only while it is open. Wakeup events bypass the flag.
 */
package com.pridelia.chat.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.elbero.Conf.VoiceConstant;

public class VoiceAidlBroadcastReceiver extends BroadcastReceiver{

    private static final String TAG = "VoiceAidlReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle b = intent.getBundleExtra(VoiceConstant.TYPE.CALLBACK);
            // Intents lacking the callback bundle are skipped before anything is read.
            if (b == null) {
                return;
            }
            int type = b.getInt(VoiceConstant.TYPE.TYPE);

            if( type == VoiceConstant.CALLBACK_TY.ONERROR.ordinal() ){
                onError(context, intent);
            }
            else if(type == VoiceConstant.CALLBACK_TY.ONCLIENTSTATUSCHANGE.ordinal() ){
                onClientStatusChange(context, intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts false; set by the first beginofSpeech of a run and cleared by ofResult or any error.
     */
    private boolean IfRecListenPrepared = false;

    private void onClientStatusChange(Context context, Intent intent) {
        Bundle b = intent.getBundleExtra(VoiceConstant.TYPE.CALLBACK);
        int status = b.getInt(VoiceConstant.TYPE.STATUS);

        switch (status) {
            case VoiceConstant.VoiceStatus.endofSpeech:
                Log.v(TAG, "已经检测到语音终点，等待网络返回 ");
                // Notifies only while a run is open and leaves the flag set, so a later result
                // still finishes the run.
                if (IfRecListenPrepared) {
                    callBack.waitForNetworkReturn(context,intent);
                }
                break;
            case VoiceConstant.VoiceStatus.ofResult:
                Log.v(TAG, "语音识别完成");
                if (IfRecListenPrepared) {
                    Log.v(TAG, "识别完成");
                    callBack.finishListenerAction(context,intent);
                }
                // Cleared unconditionally, so a result outside a run still leaves the receiver
                // ready for the next begin.
                IfRecListenPrepared = false;
                break;
            case VoiceConstant.VoiceStatus.ofEvent://检测到语音起点
                Log.v(TAG, "检测到语音起点");
                break;
            case VoiceConstant.VoiceStatus.beginofSpeech://开始识别
                // Repeated beginofSpeech events within one run are ignored, giving one begin
                // callback per run.
                if (!IfRecListenPrepared){
                    Log.v(TAG, "开始识别");
                    IfRecListenPrepared = true;
                    callBack.beginListenerAction(context,intent);
                }
                break;
            case VoiceConstant.VoiceStatus.ofVolumeChanged:
                Log.v(TAG, "有音频数据输出 ");
                break;
            case VoiceConstant.VoiceStatus.wakeup:
                // Forwarded regardless of the run flag, without changing it.
                callBack.onWakeUp(context,intent);
                break;
        }

    }

    private void onError(Context context, Intent intent) {
        Log.v(TAG, "onError");
        Bundle b = intent.getBundleExtra(VoiceConstant.TYPE.CALLBACK);
        // A non-numeric code makes parseInt throw below; onReceive catches and prints it, and the
        // flag stays as it was.
        String errorCode = (String)b.getSerializable(VoiceConstant.TYPE.OBJ);
        int errorType = b.getInt(VoiceConstant.TYPE.STATUS);
        Log.v(TAG, "errorCode:" + errorCode);

        // Every code takes the default branch.
        switch (Integer.parseInt(errorCode)){

            default:
                if (IfRecListenPrepared) {
                    Log.v(TAG, "发生错误, 错误类型:" + errorType + ", 错误码:" + errorCode);
                    callBack.onErrorListenerAction(context,intent);
                }
                IfRecListenPrepared = false;
                break;
        }

    }



    public VoiceAidlBroadcastReceiver(CallBack callBack){
        this.callBack = callBack;
    }

    private CallBack callBack = null;
    public interface  CallBack{
        public void beginListenerAction(Context context, Intent intent);
        public void waitForNetworkReturn(Context context, Intent intent);
        public void finishListenerAction(Context context, Intent intent);
        public void onErrorListenerAction(Context context, Intent intent);
        public void onRecgniteCancle(Context context, Intent intent);
        public void onWakeUp(Context context, Intent intent);
    }
}
