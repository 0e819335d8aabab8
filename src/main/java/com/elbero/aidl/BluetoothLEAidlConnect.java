/*
 * Binds to a remote Bluetooth LE service over AIDL and keeps its proxy for callers. register binds
 * using the caller's context. The connection stores the proxy and forwards connect and disconnect
 * events to an optional callback. unregister unbinds using the same context.
 */
package com.elbero.aidl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.elbero.setting.IBluetoothLE;

public class BluetoothLEAidlConnect extends IServiceConnect{

    public static final String
     ACTION_GATT_CONNECTED           = "com.zwg.bluetooth.le.ACTION_GATT_CONNECTED",
     ACTION_GATT_REMOTE_CONNECTED           = "com.zwg.bluetooth.le.ACTION_GATT_REMOTE_CONNECTED",
    ACTION_GATT_DISCONNECTED        = "com.zwg.bluetooth.le.ACTION_GATT_DISCONNECTED",
    ACTION_GATT_SCANED        = "com.zwg.bluetooth.le.ACTION_GATT_SCANED",
    ACTION_GATT_SERVICES_DISCOVERED = "com.zwg.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED",
    ACTION_DATA_AVAILABLE           = "com.zwg.bluetooth.le.ACTION_DATA_AVAILABLE",
    EXTRA_DATA                      = "com.zwg.bluetooth.le.EXTRA_DATA";
    IBluetoothLE iBluetoothLE;

    InConnectCallBack inConnectCallBack;
    /**
     * The callback is read when the connection fires, so set it before register to receive the
     * first onConnected.
     */
    public void setInConnectCallBack(InConnectCallBack inConnectCallBack) {
        this.inConnectCallBack = inConnectCallBack;
    }

    /**
     * Null until the service connects; a disconnect does not clear it.
     */
    public IBluetoothLE getiBluetoothLE() {
        return iBluetoothLE;
    }

    ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            iBluetoothLE = IBluetoothLE.Stub.asInterface(service);
            // The callback gets the component name and the raw binder as its args. Nothing is
            // called when no callback was set.
            if(inConnectCallBack != null)inConnectCallBack.onConnected(name, service);

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

            if(inConnectCallBack != null)inConnectCallBack.onDisconnected(name);

        }

    };
    Context context;

    @Override
    public void register(Context context) {
        //绑定服务,并创建连接对象
        Intent intent = new Intent();
        intent.setAction("com.elbero.setting.service.BluetoothLEService");
        intent.setPackage("com.zwg.rs2_setting");
        this.context = context;
        this.context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void unregister() {
        // Uses the context saved by register, so register must come first.
        context.unbindService(connection);
    }
}
