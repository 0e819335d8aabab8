/*
 * Broadcast receiver that forwards every received intent, unchanged, to a callback given at
 * construction.
 */
package com.pridelia.chat.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ChatMachineAidlBroadcastReceiver extends BroadcastReceiver{

    /**
     * Public and mutable, so the callback can be swapped after registration; the next broadcast
     * uses whatever is set then.
     */
    public CallBack callBack = null;
    public ChatMachineAidlBroadcastReceiver(CallBack callBack){
        this.callBack = callBack;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        callBack.onReceive(context,intent);
    }

    public interface  CallBack{
        public void onReceive(Context context, Intent intent);
    }
}
