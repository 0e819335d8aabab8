/*
 * Relays BLE text data, which arrives as broadcast intents, to the CK callback. init registers a
 * receiver on the context given through setContext, so setContext must be called first; release
 * unregisters that receiver. Both do nothing while ifRun is false. start and end only check ifRun.
 */
package com.elbero.sdk.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class CBluetoothBLE extends ABluetoothCK{
    BroadcastReceiver bluetoothReceiver;
    Context context;
    public static final String TAG="CBluetoothBLE";
    public void setContext(Context context){
        this.context=context;
    }




    /**
     * A new receiver object is created on each call and replaces the field, so release only
     * unregisters the most recent one.
     */
    private void registerBleReceiver() {
        bluetoothReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();

                // Only the data-available action is acted on. The other actions in the filter are
                // delivered to onReceive but ignored. The extra string goes to the callback when
                // one is set.
                if ("com.zwg.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                    String result = intent.getStringExtra("com.zwg.bluetooth.le.EXTRA_DATA");
                    Log.v(TAG,"receive data:"+result);
                    if (ck!=null){
                        ck.onResult(result);
                    }
                }

            }
        };

        context.registerReceiver(bluetoothReceiver,
                makeGattUpdateIntentFilter());
    }
    private void unregisterBleReceiver() {
        context.unregisterReceiver(bluetoothReceiver);
    }
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zwg.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.zwg.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter
                .addAction("com.zwg.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.zwg.bluetooth.le.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.zwg.bluetooth.le.ACTION_GATT_SCANED");
        return intentFilter;
    }

    @Override
    public void start() {
        if(!ifRun)return;



    }

    @Override
    public void end() {
        if(!ifRun)return;
    }

    /**
     * Android throws IllegalArgumentException when a receiver is unregistered without being
     * registered, so release must follow a successful init on the same context.
     */
    @Override
    public void release() {
        if(!ifRun)return;
        unregisterBleReceiver();
    }

    @Override
    public void init() {
        if(!ifRun)return;
        registerBleReceiver();
    }
}
