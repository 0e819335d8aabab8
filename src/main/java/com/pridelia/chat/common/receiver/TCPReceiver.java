/*
 * Broadcast receiver that unpacks messages relayed as intents with the TCPRECEIVERINTENT action
 * and passes their command code, message id and JSON text to a listener.
 */
package com.pridelia.chat.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pridelia.chat.common.Constant;

public class TCPReceiver extends BroadcastReceiver {

    /**
     * The default listener ignores every message, so a receiver built with the no-argument
     * constructor accepts broadcasts but does nothing with them.
     */
    OnTCPReceiverListener onTCPReceiverListener = new OnTCPReceiverListener() {
        @Override
        public void getJsonString(int command, String msgid, String json) {

        }
    };

    public TCPReceiver() {

    }

    public TCPReceiver(OnTCPReceiverListener onTCPReceiverListener) {
        this.onTCPReceiverListener = onTCPReceiverListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents with other actions are dropped; json and msgid are null when absent, and command
        // falls back to H_UKNOWN.
        if (intent.getAction().equals(Constant.TCPRECEIVERINTENT)) {
            String json = intent.getStringExtra("json");
            String msgid = intent.getStringExtra("msgid");
            int command = intent.getIntExtra("command", Constant.TCP.H_UKNOWN);
            onTCPReceiverListener.getJsonString(command, msgid, json);
        }
    }

    public interface OnTCPReceiverListener {
        public void getJsonString(int command, String msgid, String json);
    }
}
