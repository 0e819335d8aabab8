/*
 * Receives voice-service callback broadcasts for speech synthesis and turns their status and error
 * codes into ttsCallBack calls. onReceive reads the callback bundle, picks the error or status
 * handler by comparing its type with CALLBACK_TY ordinals, and prints and swallows any exception.
 * A flag shared by both handlers tracks one synthesis run, so begin fires once per run and finish,
 * wait and error callbacks fire only while a run is active.
 */
package com.pridelia.chat.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.elbero.Conf.VoiceConstant;

public class TTsAidlBroadcastReceiver extends BroadcastReceiver{

    private static final String TAG = "TTSAidlReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Intents without the callback bundle are ignored.
            Bundle b = intent.getBundleExtra(VoiceConstant.TYPE.CALLBACK);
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
     * True from the first SpeakBegin until the next Completed or error; repeated SpeakBegin events
     * do nothing while it is set.
     */
    private boolean IfTTSListenPrepared = false;

    private void onClientStatusChange(Context context, Intent intent) {
        Bundle b = intent.getBundleExtra(VoiceConstant.TYPE.CALLBACK);
        int status = b.getInt(VoiceConstant.TYPE.STATUS);

        switch (status) {
            case VoiceConstant.TTsStatus.SpeakBegin:
                if( !IfTTSListenPrepared ){
                    Log.v(TAG, "开始合成");
                    IfTTSListenPrepared = true;
                    callBack.TTSbeginListenerAction(context,intent);
                }
                break;
            case VoiceConstant.TTsStatus.Completed:
                if( IfTTSListenPrepared ){
                    Log.v(TAG, "合成完成");
                    callBack.TTSfinishListenerAction(context,intent);
                }
                // Reset even when no run was active, so a stray Completed still leaves the
                // receiver idle.
                IfTTSListenPrepared = false;
                break;
            // Forwarded only during an active run and leaves the flag unchanged.
            case 3:
                if( IfTTSListenPrepared ){
                    callBack.TTSwaitForNetworkReturn(context,intent);
                }
                break;
        }
    }

    private void onError(Context context, Intent intent) {
        Log.v(TAG, "onError");
        Bundle b = intent.getBundleExtra(VoiceConstant.TYPE.CALLBACK);
        // The code arrives as a serialized String; a non-numeric value makes parseInt throw, which
        // onReceive catches and prints.
        String errorCode = (String)b.getSerializable(VoiceConstant.TYPE.OBJ);
        int errorType = b.getInt(VoiceConstant.TYPE.STATUS);
        Log.v(TAG, "errorCode:" + errorCode);

        // Only a default branch exists, so every code is handled alike.
        switch (Integer.parseInt(errorCode)){

            default:
                if (IfTTSListenPrepared) {
                    Log.v(TAG, "发生错误, 错误类型:" + errorType + ", 错误码:" + errorCode);
                    callBack.onTTSErrorListenerAction(context,intent);
                }
                IfTTSListenPrepared = false;
                break;
        }

    }



    public TTsAidlBroadcastReceiver(ttsCallBack callBack){
        this.callBack = callBack;
    }

    private ttsCallBack callBack = null;
    public interface  ttsCallBack{
        public void TTSbeginListenerAction(Context context, Intent intent);
        public void TTSfinishListenerAction(Context context, Intent intent);
        public void onTTSErrorListenerAction(Context context, Intent intent);
        public void onTTSCancle(Context context, Intent intent);
        public void TTSwaitForNetworkReturn(Context context, Intent intent);
    }
}
