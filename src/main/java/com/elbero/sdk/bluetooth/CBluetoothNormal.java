/*
 * Receives bytes over classic Bluetooth through the BluetoothHelper singleton, decodes them as
 * UTF-8 and passes them to the CK callback. init configures the helper with its name,
 * auto-pairing, insecure connections and a data listener, then registers its receiver. start opens
 * the server side and release unregisters the receiver. setContext must come before these calls,
 * since each one fetches the singleton with that context. Unlike the other lifecycle methods, init
 * runs whatever ifRun is.
 */
package com.elbero.sdk.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import com.elbero.EMChat.LogV;
import com.elbero.tools.bluetooth.BluetoothHelper;

import java.io.UnsupportedEncodingException;

public class CBluetoothNormal extends ABluetoothCK {
    Context context;
    public static final String TAG="CBluetoothNormal";
    public void setContext(Context context){
        this.context=context;
    }



    @Override
    public void start() {
        if(!ifRun)return;
        startBluetooth();

    }
    /**
     * If decoding fails, s stays empty, and empty results are dropped, so the callback only ever
     * gets non-empty text.
     */
    private void dataProcessing(byte[] bytes_reach){
        String s="";
        try {
            s = new String(bytes_reach, "UTF-8");

            Log.v(TAG, s);
        }catch(UnsupportedEncodingException e){
            e.printStackTrace();
        }
        if(!s.isEmpty()) {
            if (ck != null) {
                ck.onResult(s);
            }
        }

    }

    /**
     * This only re-enables Bluetooth and starts the server, so it relies on init having already
     * set the listener and registered the helper's receiver.
     */
    private void startBluetooth(){
        BluetoothHelper.getInstance(context) //获取单例对象
                .setDiscoverableTime(0)//设置可以被搜索的时间
                //---------基本配置---------//
                .setEnableBluetooth(true)//打开蓝牙
                .startServer();//开启蓝牙服务器端
    }
    private void destroyBluetooth(){
        BluetoothHelper.getInstance(context).unRegisterBlueToothReceiver();
    }

    @Override
    public void end() {

        if(!ifRun)return;
    }

    @Override
    public void release() {
        if(!ifRun)return;
        destroyBluetooth();
    }

    @Override
    public void init() {
            BluetoothHelper.getInstance(context) //获取单例对象
                    //---------基本配置---------//
                    .setEnableBluetooth(true)//打开蓝牙
                    .setIsAutoPare(true)//是否自动配对
                    .setDiscoverableTime(0)//设置可以被搜索的时间
                    .setName("星际酷宝RS2")//设置当前本机的名字方便其他蓝牙设备搜索此台机器时显示的名字
                    .setIsSecurConnect(false)//不使用安全模式
                    .setBluetoothReceiverInterface(new BluetoothHelper.BluetoothReceiverInterface() {
                        @Override
                        public void onReceiveData(byte[] bytes) {
                            // This log line decodes with the platform default charset, separately
                            // from the UTF-8 decode that dataProcessing does before calling back.
                            android.util.Log.v(TAG,new String(bytes));
                            dataProcessing(bytes);
                        }
                        @Override
                        public void onReceiveDevice(BluetoothDevice device) {

                        }
                        @Override
                        public void onState(BluetoothHelper.State state, Object... values) {

                            LogV.Log(BluetoothHelper.TAG, state.toString());
                        }
                    })
                    .registerBlueToothReceiver();
    }
}
