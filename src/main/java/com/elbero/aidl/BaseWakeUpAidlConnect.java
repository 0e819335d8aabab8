/*
 * Binds to a remote wake-up service over AIDL, forwards its broadcasts as packed output events and
 * restarts listening after errors or cancels. register first undoes any earlier registration, then
 * init builds a fresh Holder. Once the binder arrives, that Holder's connection calls
 * init(isRecognite) on the remote side. launchListener and finishListener start and stop recording
 * and set the ifTimerVisible flag. That flag decides whether autoReLaunchListener, which runs
 * after an error or cancel, starts listening again on a background thread. output is a no-op here
 * for subclasses to override.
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

import com.pridelia.chat.common.receiver.WakeUpAidlBroadcastReceiver;
import com.elbero.Conf.VoiceConstant;
import com.elbero.servicemanager.WakeUpAidl;

public abstract class BaseWakeUpAidlConnect extends IServiceConnect implements WakeUpAidlBroadcastReceiver.CallBack{
    /**
     * Not final, so it can be changed at runtime; it gates every log call in this class.
     */
    private static boolean DEBUG = true;

    /**
     * Same packing as the voice connection, with the source in the high byte and the status in the
     * low byte. wakeupface is 4<<8 = 0x400.
     */
    public static final int
            WHATMASK = 0xff00,
            STATUSMASK = (2<<7) - 1,//0000 0000 1111 1111
            whatuser = 1<<8,    // 用户
            whatmachine = 2<<8, // 机器
            whatshowface = 3<<8,// 表情
            wakeupface = 4<<8;  // 唤醒
    public static final int
            LAUNCH = 1,
            BEGIN = 2,
            ERROR = 3,
            WAITNET = 4,
            FINISH = 5,
            WAKEUP = 6;

    /**
     * Read only in onServiceConnected, where it is passed to the remote init. Changing it later
     * has no effect until the next connection.
     */
    public boolean isRecognite = false;
    Context context;

    /**
     * True exactly while the receiver is registered; register and unregister keep it in step with
     * registerReceiver and unregisterReceiver.
     */
    public boolean isRegister = false;

    public static final class Holder {
        public boolean ifServicePrepared;
        Context context;
        WakeUpAidl wakeUpAidlImp;
        ServiceConnection conn;
        InConnectCallBack connectCallBack;
        WakeUpAidlBroadcastReceiver wakeUpAidlBroadcastReceiver;
        private String sendMsg;
    }

    public Holder holder;

    private static final String TAG = "BaseWakeUpAidlConnect";
    private static final int NTIME = 5;
    private static final int PERIOD = 2000;//2s

    public BaseWakeUpAidlConnect() {

    }
    /**
     * Only stores the context. holder stays null until register calls init, which is why
     * launchListener and finishListener check for a null holder.
     */
    public BaseWakeUpAidlConnect(Context context){
        this.context = context;
    }

    protected void init(Context context){
        holder = new Holder();
        holder.ifServicePrepared = false;
        // Reset to true so each new connection starts with auto-relaunch allowed.
        ifTimerVisible = true;
        holder.context = context;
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
                holder.wakeUpAidlImp = WakeUpAidl.Stub.asInterface(service);

                holder.ifServicePrepared = true;

                try {
                    // Passes the isRecognite value read at connect time. A failure here is only
                    // printed, and ifServicePrepared stays true.
                    holder.wakeUpAidlImp.init(isRecognite);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.i(TAG, "onServiceDisconnected");
                holder.connectCallBack.onDisconnected();
                // Runs while ifServicePrepared is still true, because finishListener returns early
                // otherwise. It also clears ifTimerVisible, so no auto-relaunch follows the
                // disconnect.
                finishListener();

                holder.ifServicePrepared = false;

            }

        };
    }

    /**
     * Gate for autoReLaunchListener: launchListener sets it true, finishListener sets it false,
     * and subclasses may change it through the setter.
     */
    private boolean ifTimerVisible = true;
    protected void setIfTimerVisible(boolean visible){
        ifTimerVisible = visible;
    }
    protected boolean getIfTimerVisible(){
        return ifTimerVisible;
    }

    public static class VoiceCallBack implements InConnectCallBack {

        @Override
        public void onConnected(Object... args) {

        }

        @Override
        public void onDisconnected(Object... args) {

        }
    }

    /**
     * The default does nothing; events reach a consumer only when a subclass overrides this.
     */
    protected void output(int sign, String obj){

    }

    @Override
    public void register(Context context) {
        // A second register first ends the first one, whose connection and receiver init replaces.
        if(isRegister) unregister();
        // Replaces holder, so the previous connection and receiver must be released first, which
        // the preceding unregister does.
        init(context);

        //绑定服务,并创建连接对象
        Intent intent = new Intent();
        intent.setAction("com.elbero.servicemanager.service.WakeUpAidlService");
        intent.setPackage("com.zwg.rs2_servicemangager");
        holder.context = context;
        holder.context.bindService(intent, holder.conn, Context.BIND_AUTO_CREATE);

        //注册一个广播接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction(VoiceConstant.INTENT.WAKEUPAIDLSERVICE);

        holder.wakeUpAidlBroadcastReceiver = new WakeUpAidlBroadcastReceiver(this);
        // After the unregister above, isRegister is false here, so a receiver is registered on
        // every call.
        if(!isRegister){
            isRegister = true;
            context.registerReceiver(holder.wakeUpAidlBroadcastReceiver, filter);
        }
    }

    @Override
    public void unregister() {
        // Dereferences holder, so register must have run. The unbind is unconditional, while the
        // receiver is only removed if isRegister says it is registered.
        holder.context.unbindService(holder.conn);
        if(isRegister){
            isRegister = false;
            holder.context.unregisterReceiver(holder.wakeUpAidlBroadcastReceiver);
        }
    }

    public void launchListener(){
        // Set before the guards, so a call made while the service is not connected still leaves
        // auto-relaunch enabled.
        ifTimerVisible = true;
        if(holder == null) return;
        if(!holder.ifServicePrepared) return;
        holder.sendMsg = "启动识别监听";
        output(whatmachine|LAUNCH, holder.sendMsg);

        try {
            if(DEBUG)Log.v(TAG, "启动识别监听");
            //需要延时, 初始化需要延时
            Thread.sleep(500);

            // startRecord runs only after a 500 ms sleep on the calling thread. From
            // autoReLaunchListener that thread is the background one, giving about 600 ms from an
            // error or cancel to the restart. The null check skips the call if the proxy is
            // unassigned.
            if(holder.wakeUpAidlImp != null)holder.wakeUpAidlImp.startRecord();
        } catch (RemoteException e) {
            if(DEBUG)Log.v(TAG, "服务远程错误");
            e.printStackTrace();
        } catch (Exception e) {
            if(DEBUG)Log.v(TAG, "异常");
            e.printStackTrace();
        }
    }
    private void autoReLaunchListener() {
        // On its own thread, so the receiver's main thread does not wait out the sleeps.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }finally {
                    // Placed in finally so an interrupted sleep still relaunches. The flag is read
                    // after the sleep, so a finishListener during those 100 ms stops the relaunch.
                    if(ifTimerVisible)launchListener();
                }
            }
        }).start();
    }
    public void finishListener(){
        if(holder == null) return;
        try {
            if(!holder.ifServicePrepared)return;
            // Cleared only when the service is prepared, so calling this before the connection
            // exists leaves auto-relaunch enabled.
            ifTimerVisible = false;
            if(holder.wakeUpAidlImp != null)holder.wakeUpAidlImp.finishRecord();
        } catch (RemoteException e) {
            if(DEBUG)Log.v(TAG, "服务远程错误");
            e.printStackTrace();
        } catch (Exception e) {
            if(DEBUG)Log.v(TAG, "异常");
            e.printStackTrace();
        }
    }

    @Override
    public void beginListenerAction(Context context, Intent intent) {
        if(DEBUG)Log.v(TAG, "准备好识别工作,用户可以说话了");
        holder.sendMsg = "做好识别准备,请说话";
        output(whatmachine|BEGIN, holder.sendMsg);
        output(whatshowface|BEGIN, "0");
    }

    /**
     * 转向子类实现,
     * @param context
     * @param intent
     */
    @Override
    public void finishListenerAction(Context context, Intent intent) {
        if(DEBUG)Log.v(TAG, "完成识别工作,有结果了 ");
        output(whatshowface|FINISH, "0");

        //处理接受到的识别结果
        Bundle b = intent.getBundleExtra(VoiceConstant.TYPE.CALLBACK);
        Object obj = b != null ? b.getSerializable(VoiceConstant.TYPE.OBJ) : null;
        String result = obj instanceof String ? (String) obj : null;
        if(result != null){
            output(whatuser|FINISH, result);
            if(DEBUG)Log.v(TAG, "识别结果:" + result);
        }else{
            output(whatuser|FINISH, result);
            if(DEBUG)Log.v(TAG, "识别结果为null");
        }

    }

    @Override
    public void onWakeUp(Context context, Intent intent) {
        if(DEBUG)Log.v(TAG, "唤醒,有结果了 ");
        // A null intent or a missing bundle produces no output at all, unlike
        // finishListenerAction, which emits a null result.
        if(intent != null){
            //处理接受到的识别结果
            Bundle b = intent.getBundleExtra(VoiceConstant.TYPE.CALLBACK);
            if(b != null){

                Object obj = b.getSerializable(VoiceConstant.TYPE.OBJ);
                String result = obj instanceof String ? (String) obj : null;
                if(result != null){
                    // The sign is wakeupface|WAKEUP = 0x400|0x06 = 0x406. Both branches send it,
                    // with a null text when OBJ is not a String.
                    output(wakeupface|WAKEUP, result);
                    if(DEBUG)Log.v(TAG, "识别结果:" + result);
                }else{
                    output(wakeupface|WAKEUP, result);
                    if(DEBUG)Log.v(TAG, "识别结果为null");
                }

            }
        }
    }

    @Override
    public void waitForNetworkReturn(Context context, Intent intent) {
        if(DEBUG)Log.v(TAG, "网络数据来的有点慢, 等待网络返回数据");
        holder.sendMsg = "正在等待网络数据";
        output(whatmachine|WAITNET, holder.sendMsg);
    }

    @Override
    public void onErrorListenerAction(Context context, Intent intent) {
        if(DEBUG)Log.v(TAG, "识别出错了,可能是网络也可能是质量等原因");

        Bundle b = intent.getBundleExtra(VoiceConstant.TYPE.CALLBACK);
        // Falls to the default message when the code is missing or unparsable, as in the voice
        // connection.
        int errorCode = -1;
        if (b != null) {
            b.getInt(VoiceConstant.TYPE.STATUS);
            Object obj = b.getSerializable(VoiceConstant.TYPE.OBJ);
            if (obj instanceof String) {
                try {
                    errorCode = Integer.parseInt((String) obj);
                } catch (NumberFormatException e) {
                    if(DEBUG)Log.v(TAG, "错误码格式不正确");
                }
            }
        }

        //处理错误类型
        String errorStr = "";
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
        if(DEBUG)Log.v(TAG, errorStr);

        holder.sendMsg = errorStr;
        output(whatmachine|ERROR, holder.sendMsg);
        output(whatshowface|ERROR, "0");

        // Every error case, including 11600, schedules a relaunch. Only a cleared ifTimerVisible
        // breaks a repeating sequence of error, relaunch and error.
        autoReLaunchListener();
    }

    @Override
    public void onRecgniteCancle(Context context, Intent intent){
        // A cancel restarts listening the same way an error does.
        autoReLaunchListener();
    }

    private static final class Counter{
        private static final int MAX = 20000;

        private int count = 0;
        public int tmpCount = 0;
        public Counter(){}

        public void count(){
            // Wraps after MAX is exceeded. At 20000 the test is false and count becomes 20001; the
            // next call resets it to 0, so count ranges over 0 to 20001.
            count = count>Counter.MAX? 0:(count+1);
        }

        public void resetTmpCount(){
            this.tmpCount = count;
        }

        /**
         * True when count() has not advanced count since resetTmpCount, or has advanced it a
         * multiple of 20002 times.
         */
        public boolean ifEqual(){
            if(tmpCount == this.count) return true;
            return false;
        }

    }

}
