/*
 * Binds to a remote voice recognition service over AIDL and turns its broadcast callbacks into
 * calls to the abstract output method. init builds a Holder containing the ServiceConnection.
 * register then binds the service and registers a receiver that calls back into this object's
 * listener actions. launchListener and finishListener drive recording through the remote interface
 * once the connection has set ifServicePrepared. Each output call packs a source code in the high
 * byte of its sign and a status code in the low byte.
 */
package com.elbero.aidl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.pridelia.chat.common.receiver.VoiceAidlBroadcastReceiver;
import com.elbero.Conf.VoiceConstant;
import com.elbero.servicemanager.VoiceAidl;

public abstract class BaseVoiceHandleAidlConnect extends IServiceConnect implements VoiceAidlBroadcastReceiver.CallBack{

    /**
     * Connection state shared by the connection callbacks, register, unregister and the listener
     * methods. ifServicePrepared and voiceAidlImp are only set once the binder arrives.
     */
    public static final class Holder {
        public boolean ifServicePrepared;
        Context context;
        VoiceAidl voiceAidlImp;
        ServiceConnection conn;
        InConnectCallBack connectCallBack;
        VoiceAidlBroadcastReceiver voiceAidlBroadcastReceiver;
        private String sendMsg;
    }

    private static final String TAG = "BaseVoiceAidlConnect";
    private static final int NTIME = 5;
    private static final int PERIOD = 2000;//2s

    /**
     * Leaves holder null, so a subclass must call init before register or any callback, because
     * all of them dereference holder.
     */
    public BaseVoiceHandleAidlConnect() {

    }
    public BaseVoiceHandleAidlConnect(Context context){
        init(context);
    }

    protected void init(Context context){
        holder = new Holder();
        holder.ifServicePrepared = false;
        holder.context = context;
        // connectCallBack is always assigned here, so the connection callbacks call it without a
        // null check.
        holder.connectCallBack = new VoiceCallBack() {
            @Override
            public void onConnected(Object... args) {
                //do nothing
            }

            @Override
            public void onDisconnected(Object... args) {
                //do nothing
            }
        };
        holder.conn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Log.i(TAG, "onServiceConnected");
                holder.connectCallBack.onConnected();

                // 获得远程服务对象
                holder.voiceAidlImp = VoiceAidl.Stub.asInterface(service);

                // Set after the proxy is stored, so a launchListener that sees true also finds
                // voiceAidlImp assigned.
                holder.ifServicePrepared = true;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.i(TAG, "onServiceDisconnected");
                holder.connectCallBack.onDisconnected();

                // voiceAidlImp is left as it is; only this flag stops launchListener from using
                // it.
                holder.ifServicePrepared = false;

            }

        };
    }

    public static class VoiceCallBack implements InConnectCallBack {

        @Override
        public void onConnected(Object... args) {

        }

        @Override
        public void onDisconnected(Object... args) {

        }
    }

    public boolean isOnLine = true;

    /**
     * Receives every status event. sign & WHATMASK gives the source and sign & STATUSMASK gives
     * the status. For example, whatmachine|LAUNCH is 0x200|0x01 = 0x201, which masks back to 0x200
     * and 1.
     */
    protected abstract void output(int sign, String obj);

    /**
     * STATUSMASK is (2<<7)-1 = 255 = 0xff, the low byte below WHATMASK's 0xff00. The source values
     * 1<<8, 2<<8 and 3<<8 are 0x100, 0x200 and 0x300.
     */
    public static final int
            WHATMASK = 0xff00,
            STATUSMASK = (2<<7) - 1,
    whatuser = 1<<8, whatmachine = 2<<8, whatshowface = 3<<8;
    public static final int
            LAUNCH = 1, BEGIN = 2, ERROR = 3, WAITNET = 4, FINISH = 5;
    public Holder holder;

    @Override
    public void register(Context context) {
        //绑定服务,并创建连接对象
        Intent intent = new Intent();
        intent.setAction("com.elbero.servicemanager.service.VoiceRecAidlService");
        intent.setPackage("com.zwg.rs2_servicemangager");
        holder.context = context;
        // BIND_AUTO_CREATE lets the binding start the service. The proxy arrives later through
        // holder.conn, so ifServicePrepared is still false when this returns.
        holder.context.bindService(intent, holder.conn, Context.BIND_AUTO_CREATE);

        //注册一个广播接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction(VoiceConstant.INTENT.VOICERECAIDLSERVICE);
        // The receiver gets this object as its callback, so matching broadcasts reach
        // beginListenerAction, finishListenerAction and the other overrides below.
        holder.voiceAidlBroadcastReceiver = new VoiceAidlBroadcastReceiver(this);
        context.registerReceiver(holder.voiceAidlBroadcastReceiver, filter);
    }

    @Override
    public void unregister() {
        // Uses the context stored by register, so register must have run first.
        holder.context.unbindService(holder.conn);
        holder.context.unregisterReceiver(holder.voiceAidlBroadcastReceiver);
    }

    public void launchListener(){
        // Returns without any output while the service is not yet connected, so a call made right
        // after register does nothing.
        if(!holder.ifServicePrepared) return;
        holder.sendMsg = "启动识别监听";
        output(whatmachine|LAUNCH, holder.sendMsg);

        try {
            Log.v(TAG, "启动识别监听");
            //需要延时, 初始化需要延时
            Thread.sleep(2000);

            // Reached only after the LAUNCH output and a 2000 ms sleep that blocks the calling
            // thread.
            holder.voiceAidlImp.startRecord();
        } catch (RemoteException e) {
            Log.v(TAG, "服务远程错误");
            e.printStackTrace();
        } catch (Exception e) {
            Log.v(TAG, "异常");
            e.printStackTrace();
        }

    }

    public void finishListener(){
        try {
            // There is no ifServicePrepared check here. If the proxy was never assigned, the
            // resulting NullPointerException is caught by the Exception branch and only logged.
            holder.voiceAidlImp.finishRecord();
        } catch (RemoteException e) {
            Log.v(TAG, "服务远程错误");
            e.printStackTrace();
        } catch (Exception e) {
            Log.v(TAG, "异常");
            e.printStackTrace();
        }

    }

    /**
     * 转向子类实现,
     * @param context
     * @param intent
     */
    @Override
    public void beginListenerAction(Context context, Intent intent) {
        Log.v(TAG, "准备好识别工作,用户可以说话了");

        holder.sendMsg = "做好识别准备,请说话";
        output(whatmachine|BEGIN, holder.sendMsg);
        // The showface event carries the fixed text "0" rather than a message.
        output(whatshowface|BEGIN, "0");
    }

    /**
     * 转向子类实现,
     * @param context
     * @param intent
     */
    @Override
    public void finishListenerAction(Context context, Intent intent) {
        Log.v(TAG, "完成识别工作,有结果了 ");
        output(whatshowface|FINISH, "0");

        //处理接受到的识别结果
        Bundle b = intent.getBundleExtra(VoiceConstant.TYPE.CALLBACK);
        // result is null when the bundle is missing or when OBJ is not a String.
        Object obj = b != null ? b.getSerializable(VoiceConstant.TYPE.OBJ) : null;
        String result = obj instanceof String ? (String) obj : null;

        if(result != null){
            output(whatuser|FINISH, result);
            Log.v(TAG, "识别结果:" + result);
        }else{
            // Both branches emit the same whatuser|FINISH event, so output must accept a null
            // text. The branches differ only in the log line.
            output(whatuser|FINISH, result);
            Log.v(TAG, "识别结果为null");
        }
    }

    @Override
    public void waitForNetworkReturn(Context context, Intent intent) {
        Log.v(TAG, "网络数据来的有点慢, 等待网络返回数据");
        holder.sendMsg = "正在等待网络数据";
        output(whatmachine|WAITNET, holder.sendMsg);
    }

    @Override
    public void onErrorListenerAction(Context context, Intent intent) {
        Log.v(TAG, "识别出错了,可能是网络也可能是质量等原因");

        Bundle b = intent.getBundleExtra(VoiceConstant.TYPE.CALLBACK);
        // Stays -1 when the bundle is absent, OBJ is not a String, or the text is not an integer,
        // and -1 falls to the default message.
        int errorCode = -1;
        if (b != null) {
            b.getInt(VoiceConstant.TYPE.STATUS);
            Object obj = b.getSerializable(VoiceConstant.TYPE.OBJ);
            if (obj instanceof String) {
                try {
                    errorCode = Integer.parseInt((String) obj);
                } catch (NumberFormatException e) {
                    Log.v(TAG, "错误码格式不正确");
                }
            }
        }

        //处理错误类型
        String errorStr = "";
        // For example, OBJ "11604" parses to 11604 and selects its case. The message then goes out
        // with sign whatmachine|ERROR = 0x203.
        switch (errorCode){
            case 11606:
                errorStr = "识别出错,网络连接错音频太短";
                break;
            case 11605:
                errorStr = "没检测到音频";
                break;
            case 11604:
                errorStr = "声音太小";
                break;
            case 11603:
                errorStr = "太多噪音";
                break;
            case 11600:
                errorStr = "正常，请继续传音频";
                break;
            default:
                errorStr = "识别出错,其他错误";
                break;
        }
        Log.v(TAG, errorStr);

        holder.sendMsg = errorStr;
        output(whatmachine|ERROR, holder.sendMsg);
        output(whatshowface|ERROR, "0");
    }

    @Override
    public void onRecgniteCancle(Context context, Intent intent){
    }
}
