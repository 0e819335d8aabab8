/*
 * Binds to a remote voice-recognition service over AIDL, starts and stops recognition on it, and
 * turns the service's broadcast callbacks into numbered status messages passed to output. init
 * builds the shared Holder with the service connection and a periodic timer. register or
 * registerNotLauncher binds the service and registers the broadcast receiver; once connected, the
 * service is initialised and, when isLaunch is set, recognition is started on a new thread. Each
 * finish, error or cancel callback schedules a restart after RELAUNCH_TIMEOUT, and the timer also
 * restarts recognition after a stretch without output. unregister finishes recording, stops the
 * timer and releases the binding and the receiver.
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
import com.pridelia.chat.common.tools.Printer;
import com.pridelia.utils.tools.TimerUtils;
import com.elbero.Conf.VoiceConstant;
import com.elbero.servicemanager.VoiceAidl;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseVoiceAidlConnect extends IServiceConnect implements VoiceAidlBroadcastReceiver.CallBack {


    private static final String TAG = BaseVoiceAidlConnect.class.getSimpleName();
    /**
     * Guards the broadcast receiver so that repeated register calls add it only once and
     * unregister removes it only if it was added.
     */
    private boolean mReceiverTag = false;
    private static boolean DEBUG = true;

    /***
     *   what         status
     *   0000FF00   000000FF
     */
    public static final int WHATMASK = 0x0000FF00;
    /**
     * A sign passed to output packs a category in the second byte and a status in the low byte;
     * for example whatuser | FINISH is 0x105, where sign & WHATMASK gives 0x100 and sign &
     * STATUSMASK gives 5.
     */
    public static final int STATUSMASK = 0x000000FF;
    public static final int whatuser = 0x00000100;

    /**
     * Status codes for the low byte of the sign; each fits within STATUSMASK.
     */
    public static final int LAUNCH = 1;
    public static final int BEGIN = 2;
    public static final int ERROR = 3;
    public static final int WAITNET = 4;
    public static final int FINISH = 5;
    public static final int PRE = 6;
    public static final int TIMEOUT = 7;
    public static final int STOP = 8;

    /**
     * Passed to TimerUtils.setDefaultNTimeOut each time the watchdog is re-armed, while PERIOD is
     * the timer period in milliseconds.
     */
    private static final int ERR_TIMEOUT = 15;
    /**
     * Static and not final, so setRelaunchTimeout changes the restart delay in milliseconds for
     * every instance at once.
     */
    private static int RELAUNCH_TIMEOUT = 3000;
    private static final int PERIOD = 2000;

    /**
     * Read only when the service connects, to choose initOnline or initOffline; changing it later
     * has no effect until the next connection.
     */
    public boolean isOnLine = true;
    public boolean isTips = false ;


    public Holder holder ;

    private boolean isSound = true;

    /**
     * State shared by the outer object, its callbacks and its worker threads; ifServicePrepared is
     * true only between onServiceConnected and onServiceDisconnected.
     */
    public static final class Holder {
        VoiceAidl voiceAidlImp;
        ServiceConnection conn;
        Context context;
        InConnectCallBack connectCallBack;
        public boolean ifServicePrepared;
        private String sendMsg;
        VoiceAidlBroadcastReceiver voiceAidlBroadcastReceiver;
        TimerUtils timerUtils;
        Counter counter;

    }

    private boolean ifTimerVisible = true;
    public boolean isLaunch = true;

    public BaseVoiceAidlConnect(){

    }

    public BaseVoiceAidlConnect(Context context) {
        init(context);
    }

    /**
     * Must run before any other method, since the no-argument constructor leaves holder null. It
     * creates a fresh Holder, so calling it again drops the earlier connection, receiver reference
     * and timer.
     */
    protected void init(Context context) {
        holder = new Holder();
        holder.ifServicePrepared = false;
        this.ifTimerVisible = true;
        holder.context = context;
        holder.connectCallBack = new VoiceCallBack() {
            @Override
            public void onConnected(Object... obj) {
            }

            @Override
            public void onDisconnected(Object... obj) {
            }
        };
        // The launch is moved to a new thread because launchListener sleeps and makes a blocking
        // remote call.
        holder.conn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Log.i(TAG, "onServiceConnected");
                // connectCallBack.onConnected runs before voiceAidlImp is set, so that callback
                // cannot use the service yet.
                holder.connectCallBack.onConnected();
                holder.voiceAidlImp = VoiceAidl.Stub.asInterface(service);
                holder.ifServicePrepared = true;
                try {
                    if(BaseVoiceAidlConnect.this.isOnLine){
                        holder.voiceAidlImp.initOnline();
                    }else{
                        holder.voiceAidlImp.initOffline();
                    }
                    holder.voiceAidlImp.setTips(isTips);
                    holder.voiceAidlImp.setSound(isSound);
                 // When isLaunch is false, as set by registerNotLauncher, the service is
                 // initialised but recognition is not started.
                 if(isLaunch) {
                     Thread thread = new Thread() {
                         @Override
                         public void run() {
                             if (ifTimerVisible) {
                                 launchListener();
                             }
                         }
                     };
                     thread.start();
                 }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }



            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.i(TAG, "onServiceDisconnected");
                holder.connectCallBack.onDisconnected();
                holder.ifServicePrepared = false;
            }
        };
        holder.counter = new Counter();
        holder.timerUtils = new TimerUtils();
        holder.timerUtils.setNTimeOutDetect(true);
        // Watchdog: each beat checks whether output has been called since the previous beat and,
        // if so, re-arms the timeout count with ERR_TIMEOUT.
        holder.timerUtils.setTimeOutListener(new TimerUtils.TimeOutListener() {
            @Override
            public void onTimeOut() {
                if (DEBUG) Log.v(TAG, "onTimeOut");
                if (ifTimerVisible) {
                    // UI提示超时重启
                    holder.sendMsg = "超时重启";
                    // Reports TIMEOUT, schedules a restart after RELAUNCH_TIMEOUT, re-arms the
                    // count, and restarts the periodic timer when timerNum shows it is not
                    // running.
                    output(whatuser | TIMEOUT, holder.sendMsg);
                    autoReLaunchListener();
                    holder.timerUtils.setDefaultNTimeOut(ERR_TIMEOUT);
                    if (holder.timerUtils.timerNum <= 0) {
                        holder.timerUtils.sendWithTime(PERIOD, PERIOD);
                    }
                }
            }

            @Override
            public void onTimeBeat() {
                if (DEBUG) Log.v(TAG, "onTimeBeat");
                // ifEqual is false when count has moved since the last snapshot; the snapshot is
                // then retaken so the next beat compares against the new value.
                if (!holder.counter.ifEqual()) {
                    holder.counter.resetTmpCount();
                    holder.timerUtils.setDefaultNTimeOut(ERR_TIMEOUT);
                }
            }
        });
        holder.timerUtils.setPeriod(PERIOD);
        holder.timerUtils.setDefaultNTimeOut(ERR_TIMEOUT);

    }

    public void setRelaunchTimeout(int timeout) {
        RELAUNCH_TIMEOUT = timeout;
    }

    /**
     * Stores the flag for the next connection and also forwards it at once if a service is already
     * connected; a RemoteException is only printed.
     */
    public void setPlayTips(boolean isTips) {
        this.isTips = isTips;
        try {
            if (holder.voiceAidlImp != null) {
                holder.voiceAidlImp.setTips(isTips);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    protected void setIfTimerVisible(boolean ifTimerVisible) {
        this.ifTimerVisible = ifTimerVisible;
    }

    protected boolean getIfTimerVisible() {
        return ifTimerVisible;
    }



    @Override
    public void register(Context context) {
        // Starts the periodic timer with no initial delay, only when timer handling is enabled and
        // timerNum shows it is not already running.
        if (ifTimerVisible && holder.timerUtils.timerNum <= 0) {
            holder.timerUtils.sendWithTime(0, PERIOD);
        }
        Intent intent = new Intent();
        intent.setAction("com.elbero.servicemanager.service.VoiceRecAidlService");
        intent.setPackage("com.zwg.rs2_servicemangager");
        holder.context = context;
        // bindService returns at once; the service object only becomes available later through
        // holder.conn.
        holder.context.bindService(intent, holder.conn, Context.BIND_AUTO_CREATE);
        if (!mReceiverTag) {
            mReceiverTag = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(VoiceConstant.INTENT.VOICERECAIDLSERVICE);
            holder.voiceAidlBroadcastReceiver = new VoiceAidlBroadcastReceiver(this);
            context.registerReceiver(holder.voiceAidlBroadcastReceiver, filter);
        }
    }

    /**
     * Same binding and receiver setup as register, but it never starts the watchdog timer, and it
     * records whether the coming connection should start recognition.
     */
    public void registerNotLauncher(Context context,boolean isLaunch) {
        this.isLaunch = isLaunch;
        Intent intent = new Intent();
        intent.setAction("com.elbero.servicemanager.service.VoiceRecAidlService");
        intent.setPackage("com.zwg.rs2_servicemangager");
        holder.context = context;
        holder.context.bindService(intent, holder.conn, Context.BIND_AUTO_CREATE);
        if (!mReceiverTag) {
            mReceiverTag = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(VoiceConstant.INTENT.VOICERECAIDLSERVICE);
            holder.voiceAidlBroadcastReceiver = new VoiceAidlBroadcastReceiver(this);
            context.registerReceiver(holder.voiceAidlBroadcastReceiver, filter);
        }
    }

    /**
     * Does nothing when the service has never connected.
     */
    public void stopService(){
        try {
            if (holder.voiceAidlImp != null) holder.voiceAidlImp.stopService();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters: finish the current recording, wait one second on the calling thread, clear
     * ifTimerVisible, turn tips off, stop the timer, then unbind and drop the receiver. Exceptions
     * from unbinding or unregistering are swallowed, so a second unregister does not throw.
     */
    @Override
    public void unregister() {
        Log.d("cancelvoice","unregister() called with: unregister()");
        finishThisRecord();

        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Pending autoReLaunchListener threads and the timeout listener check this flag, so
        // clearing it stops them from relaunching.
        ifTimerVisible = false;
        isTips =false;
        setPlayTips(isTips);
        if (holder.timerUtils.timerNum > 0) { // 超时的时候，会在registered的时候start，因此，在unregistered的时候，也需要stop
            holder.timerUtils.stopSend();
        }
        try {
            holder.context.unbindService(holder.conn);
            if (mReceiverTag) {
                mReceiverTag = false;
                holder.context.unregisterReceiver(holder.voiceAidlBroadcastReceiver);
            }
        } catch (Exception e) {
        }

    }

   /**
    * Adapter with empty callbacks, used as the default connectCallBack.
    */
   public static class VoiceCallBack implements InConnectCallBack {
        @Override
        public void onConnected(Object... obj) {
        }

        @Override
        public void onDisconnected(Object... obj) {
        }
    }

    /**
     * Returns without any output while the service is not connected, so a launch before
     * onServiceConnected is dropped. Otherwise it emits LAUNCH, which also counts as activity for
     * the watchdog, then asks the service to start recording.
     */
    public void launchListener() {
        Log.i(TAG, "launchListener ifServicePrepared is " + holder.ifServicePrepared);
        if (!holder.ifServicePrepared) {
            return;
        }
        Printer.time("executetime", "rec launch");
        holder.sendMsg = "启动识别监听";
        output(whatuser | LAUNCH, holder.sendMsg);
        try {
            if (DEBUG) {
                Log.v(TAG, "启动识别监听");
            }

            Thread.sleep(1);
                if (holder.voiceAidlImp != null) {
                    holder.voiceAidlImp.startRecord();
                }

        } catch (RemoteException e) {
            if (DEBUG) {
                Log.v(TAG, "服务远程错误");
            }
            e.printStackTrace();
        } catch (Exception e) {
            if (DEBUG) {
                Log.v(TAG, "异常");
            }
            e.printStackTrace();
        }
    }

    /**
     * Each call starts its own thread that sleeps RELAUNCH_TIMEOUT ms and then, if timer handling
     * is still enabled, finishes the current recording and starts a new one. Because the check
     * sits in finally, an interrupted sleep still relaunches. Several callbacks within one delay
     * lead to several restarts.
     */
    private void autoReLaunchListener() { // 已经处于空闲状态的时候，重新加载识别
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(RELAUNCH_TIMEOUT);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    if (ifTimerVisible) {
                        finishThisRecord();
                        launchListener();
                    }
                }
            }
        }).start();

    }

    /**
     * Clearing ifTimerVisible also blocks later timeouts, pending restarts and the timer start in
     * register, so recognition stays stopped until the flag is set again.
     */
    public void finishListener() {
        ifTimerVisible = false;
        holder.sendMsg = "终止识别监听";
        output(whatuser | STOP, holder.sendMsg);
        finishThisRecord();
    }

    /**
     * Failures from the service are only logged, so callers carry on regardless.
     */
    protected void finishThisRecord() {
        try {
            Printer.time("executetime", "rec finish");
            if (holder.voiceAidlImp != null) {
                holder.voiceAidlImp.finishRecord();
            }
        } catch (RemoteException e) {
            if (DEBUG) {
                Log.v(TAG, "服务远程错误");
            }
        } catch (Exception e) {
            if (DEBUG) {
                Log.v(TAG, "异常");
            }
        }
    }

    @Override
    public void onWakeUp(Context context, Intent intent) {

    }

    @Override
    public void beginListenerAction(Context context, Intent intent) {
        if (DEBUG) Log.v(TAG, "准备好识别工作,用户可以说话了");
        Printer.time("executetime", "rec prepared");
        holder.sendMsg = "做好识别准备,请说话";
        output(whatuser | BEGIN, holder.sendMsg);
    }

    @Override
    public void finishListenerAction(Context context, Intent intent) {

        if (DEBUG) Log.v(TAG, "完成识别工作,有结果了 ");
        Printer.time("executetime", "rec end");

        // Expects the CALLBACK bundle in the intent; the result is read as a serializable String
        // and the slot as a plain string.
        Bundle b = intent.getBundleExtra(VoiceConstant.TYPE.CALLBACK);
        String result = (String) b.getSerializable(VoiceConstant.TYPE.OBJ);
        String slot = b.getString(VoiceConstant.TYPE.SLOT);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", result);
            jsonObject.put("slot", slot);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("ming","slot is "+slot);
        // A non-null result is emitted twice: as FINISH with the raw text and as PRE with a JSON
        // object holding result and slot. A null result gives only FINISH with null. Either way a
        // restart is scheduled.
        if (result != null) {
            output(whatuser | FINISH, result);
            output(whatuser | PRE, jsonObject.toString());
            if (DEBUG) Log.v(TAG, "识别结果:" + result);
        } else {
            output(whatuser | FINISH, result);
            if (DEBUG) Log.v(TAG, "识别结果为null");
        }
        autoReLaunchListener();
    }

    @Override
    public void waitForNetworkReturn(Context context, Intent intent) {

        if (DEBUG) Log.v(TAG, "网络数据来的有点慢, 等待网络返回数据");
        Printer.time("executetime", "rec wait");
        holder.sendMsg = "正在等待网络数据";
        output(whatuser | WAITNET, holder.sendMsg);

    }

    @Override
    public void onErrorListenerAction(Context context, Intent intent) {

        final int errorCode;
        Bundle b = intent.getBundleExtra(VoiceConstant.TYPE.CALLBACK);
        b.getInt(VoiceConstant.TYPE.STATUS);
        // The OBJ extra must hold a numeric string; any code not listed below falls to the default
        // message.
        errorCode = Integer.parseInt((String)  b.getSerializable(VoiceConstant.TYPE.OBJ));
        if (DEBUG) Log.v(TAG, "识别出错了,可能是网络也可能是质量等原因,errorCode:" + errorCode);
        Printer.time("executetime", "rec error");
        String errorStr = "";
        switch (errorCode) {
            case 11600:
                errorStr = "正常，请继续传音频";
                break;
            case 11603:
                errorStr = "太多噪音";
                break;
            case 11604:
                errorStr = "声音太小";
                break;
            case 11605:
                errorStr = "没检测到音频";
                break;
            case 11606:
                errorStr = "识别出错,网络连接错音频太短";
                break;
            case 20005:
                errorStr = "没有匹配结果";
                break;
            default:
                errorStr = "识别出错,其他错误";
                break;
        }

        if (DEBUG) Log.v(TAG, errorStr);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errorStr", errorStr);
            jsonObject.put("errorCode", errorCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent as a JSON string, for example {"errorStr":"没有匹配结果","errorCode":20005} for code
        // 20005.
        holder.sendMsg = jsonObject.toString();
        output(whatuser | ERROR, holder.sendMsg);
        autoReLaunchListener();

    }

    /**
     * A cancellation emits nothing and only schedules a restart.
     */
    @Override
    public void onRecgniteCancle(Context context, Intent intent) {

        autoReLaunchListener();

    }

    /**
     * Activity counter for the watchdog: output increments count, and each timer beat compares it
     * with the tmpCount snapshot.
     */
    private static final class Counter {
        private int count = 0;
        public int tmpCount = 0;
        private static final int MAX = 20000;

        public Counter() {}

        /**
         * Wraps after passing MAX: from 20000 it goes to 20001, then to 0, so values stay within 0
         * to 20001.
         */
        public void count() {
            count = (count > MAX ? 0 : count + 1);
        }

        public void resetTmpCount() {
            tmpCount = count;
        }

        public boolean ifEqual() {
            if (tmpCount == count) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Only records activity for the watchdog; an override that skips super.output leaves the
     * counter unchanged, so the timer sees no activity.
     */
    protected void output(int sign, String obj) {
        holder.counter.count();
    }

    public boolean isSound() {
        return isSound;
    }

    /**
     * Takes effect only at the next service connection, unlike setPlayTips, which also forwards to
     * a connected service.
     */
    public void setSound(boolean sound) {
        this.isSound = sound;
    }
}
