/*
 * Extends BaseVoiceAidlConnect so that each output from the base class is also posted to an
 * optional Handler as a Message. The Message has the sign as what and the text as obj.
 */
package com.elbero.aidl;

import android.content.Context;
import android.os.Handler;

/**
 * 功能：语音识别aidl连接(录音部分)
 */
public class VoiceAidlConnect extends BaseVoiceAidlConnect {
    private static final String TAG = "VoiceAidlConnect";
    private Handler handler;
    public VoiceAidlConnect(Context context) {
        super(context);
    }
    public void setHandler(Handler handler){
        this.handler = handler;
    }

    @Override
    public void setIfTimerVisible(boolean ifTimerVisible){
        super.setIfTimerVisible(ifTimerVisible);
    }
    @Override
    public boolean getIfTimerVisible(){
        return super.getIfTimerVisible();
    }

    /**
     * The base output always runs first; with no handler set, nothing else happens.
     */
    @Override
    protected void output(int sign,String obj){
        super.output(sign,obj);
        if(handler != null){
            handler.obtainMessage(sign,obj).sendToTarget();
        }
    }

}
