/*
 * Stand-in for the settings app's BLE service (IBluetoothLE): the binder that its client binds;
 * the client calls nothing on it.
 */
package com.elbero.standin;

import com.elbero.setting.IBluetoothLE;

public class BluetoothLEService extends IBluetoothLE.Stub {
    public static final String ACTION = "com.elbero.setting.service.BluetoothLEService";
    public static final String PKG = "com.zwg.rs2_setting";
}
