/*
 * Extends BaseWakeUpAidlConnect so that base output is also posted to an optional Handler, but
 * only while getIfTimerVisible returns true.
 */
package com.elbero.aidl;

import android.content.Context;
import android.os.Handler;

/**
 * 功能：语音唤醒aidl连接
 */
public class WakeUpAidlConnect extends BaseWakeUpAidlConnect{
    private static final String TAG = "WakeUpAidlConnect";
    private Handler handler;
    public WakeUpAidlConnect(Context context) {
        super(context);
    }
    public void setHandler(Handler handler){
        this.handler = handler;
    }

    /**
     * The base output always runs. A posted message uses sign as what and the text as obj.
     */
    @Override
    protected void output(int sign,String obj){
        super.output(sign,obj);
        if(handler != null){
            if(getIfTimerVisible()){
                handler.obtainMessage(sign,obj).sendToTarget();
            }
        }
    }
}
