/*
 * Binds to a remote text-to-speech service over AIDL, pushes the stored voice settings to it once
 * the connection arrives, and passes its progress broadcasts on to subclasses through output().
 * init builds a Holder with defaults and a ServiceConnection. register binds the service and
 * registers a receiver that calls the TTS*Action methods, and unregister undoes both, using the
 * same holder. Each code sent to output joins a high-byte command with a low-byte state, so
 * TTSBEGIN | TTSwhatshowface gives 0x302.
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

import com.pridelia.chat.common.receiver.TTsAidlBroadcastReceiver;
import com.elbero.Conf.VoiceConstant;
import com.elbero.servicemanager.TTSAidl;

/**
 * 文字转语言Connect
 *
 * @see TTsAidlBroadcastReceiver 转语言监听
 */
public abstract class BaseTTSAiclConnect extends IServiceConnect implements TTsAidlBroadcastReceiver.ttsCallBack {
    private static final String TAG = "TTS--BaseTTSAiclConnect";
    /**
     * Masking picks the command out of a code, for example 0x302 & 0xff00 = 0x300, while
     * TTSSTATUSMASK keeps the state, 0x302 & 0xff = 0x2.
     */
    public static final int TTSWHATMASK = 0xff00;
    // 最低8位的任务状态码
    public static final int TTSSTATUSMASK = 0x000000ff;
    //首先是高位是展示表情的指令
    public static final int TTSwhatshowface = 0x300;
    // 回调接口 - TTsAidlBroadcastReceiver 工作状态
    public static final int TTSLAUNCH = 0x1;
    public static final int TTSBEGIN = 0x2;
    public static final int TTSERROR = 0x3;
    public static final int TTSWAITNET = 0x4;
    public static final int TTSFINISH = 0x5;
    public static final int TTSPREPARE = 0x6;

    public static final String BEGIN = "begin";
    public static final String FINISH = "finish";
    public static final String ERROR = "error";


    /**
     * Holds the mutable state that the setters, the connection callbacks and the broadcast
     * callbacks all share.
     */
    public static final class Holder {
        //上下文
        Context context;
        //AIdl实现
        TTSAidl ttsAidlImp;
        //标记AIDL服务已经启动
        public boolean ifServicePrepared;
        //服务链接
        ServiceConnection conn;
        //服务广播
        TTsAidlBroadcastReceiver ttsAidlBroadcastReceiver;
        //存放消息文字片段
        private String sendMsg;

        //AIDL状态回调函数
        IServiceConnect.InConnectCallBack connectCallBack;
        /**
         * Voice settings are kept as strings and sent to the service only in onServiceConnected,
         * while text is read again on each launchTTSListener call.
         */
        String text, speaker, speed, pitch, volume, engineType;
    }

    /**
     * init runs here before any subclass constructor body, so holder already exists when subclass
     * code first runs.
     */
    public BaseTTSAiclConnect(Context context) {
        init(context);
    }


    /**
     * AIDL状态回调接口  连接成功 以及连接断开
     *
     * @param connectCallBack 回调接口
     */
    public void setConnectCallBack(IServiceConnect.InConnectCallBack connectCallBack) {
        // This replaces the no-op default from init. The connection callbacks call it without a
        // null check, so a null value makes them throw.
        holder.connectCallBack = connectCallBack;
    }

    /**
     * Empty adapter, so callers override only the events they need.
     */
    public static class TTSCallBack implements IServiceConnect.InConnectCallBack {

        @Override
        public void onConnected(Object... objects) {

        }

        @Override
        public void onDisconnected(Object... objects) {

        }
    }

    /**
     * 输出状态码与提示消息
     */
    protected abstract void output(int what, Object obj);

    public Holder holder;

    /**
     * 配置 AIDL service
     * AIDL实现工具
     * 参数设置默认
     * 状态回调
     */
    protected void init(Context context) {
        // Each init call builds a fresh holder, dropping earlier settings, the callback and any
        // binder proxy.
        holder = new Holder();
        holder.ifServicePrepared = false;
        holder.context = context;
        //默认参数
        holder.speaker = "xiaoyan";
        {
            holder.speed = "50";
            holder.pitch = "50";
            holder.volume = "50";
            holder.engineType = "local";
        }

        //回调接口
        holder.connectCallBack = new TTSCallBack() {
            @Override
            public void onConnected(Object... objs) {
            }

            @Override
            public void onDisconnected(Object... objs) {

            }
        };

        //连接函数 连接成功后设置参数
        holder.conn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Log.v(TAG, "onerviceconnected");
                // From here on, launch, finish and cancel reach the service instead of being
                // skipped by their null checks.
                holder.ttsAidlImp = TTSAidl.Stub.asInterface(service);
                holder.ifServicePrepared = true;
                // If any remote call throws, the remaining settings, the remote init and the 0x306
                // prepare output are skipped, but onConnected below still runs.
                try {
                    holder.ttsAidlImp.setSpeakMan(holder.speaker);
                    holder.ttsAidlImp.setPitch(holder.pitch);
                    holder.ttsAidlImp.setSpeed(holder.speed);
                    holder.ttsAidlImp.setVolume(holder.volume);
                    holder.ttsAidlImp.setEnginType(holder.engineType);
                    holder.ttsAidlImp.init();
                    output(TTSPREPARE | TTSwhatshowface, "tts服务准备好");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                holder.connectCallBack.onConnected();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Clears the ready flag and asks the service to complete. The old proxy is kept,
                // so a RemoteException from that call is caught and logged.
                holder.ifServicePrepared = false;
                finishTTSListener();
                holder.connectCallBack.onDisconnected();
            }
        };

    }


    /**
     * 注册监听广播 以及启动AIDL监听
     */
    @Override
    public void register(Context context) {
        // The service is matched by action and package, and BIND_AUTO_CREATE starts it if needed.
        // The result comes later through holder.conn, not in this call.
        Intent intent = new Intent();
        intent.setAction("com.elbero.servicemanager.service.TTSAidlService");
        intent.setPackage("com.zwg.rs2_servicemangager");
        // This replaces the constructor's context, and unregister unbinds and unregisters through
        // this one.
        holder.context = context;
        holder.context.bindService(intent, holder.conn, Context.BIND_AUTO_CREATE);
        IntentFilter filter = new IntentFilter();
        filter.addAction(VoiceConstant.INTENT.VOICETEXTTOSPEACH);
        //注册文字转语言广播函数
        holder.ttsAidlBroadcastReceiver = new TTsAidlBroadcastReceiver(this);
        context.registerReceiver(holder.ttsAidlBroadcastReceiver, filter);
    }

    /**
     * 解注册 TTS服务
     */
    @Override
    public void unregister() {
        // Relies on an earlier register, which set conn's binding and the receiver on this holder.
        holder.context.unbindService(holder.conn);
        holder.context.unregisterReceiver(holder.ttsAidlBroadcastReceiver);
    }


    /**
     * 设置回调的发音人类型
     *
     * @param speaker 说话人类型
     */
    public void setTTsSpeaker(String speaker) {
        holder.speaker = speaker;
    }

    /**
     * 设置回调的音调 - 音高
     */
    public void setTTsPitch(String pitch) {
        holder.pitch = pitch;
    }

    /**
     * 设置 语言播放的快慢
     */
    public void setTTsSpeed(String speed) {
        holder.speed = speed;
    }

    /**
     * 设置回调的音量大小
     */
    public void setTTsVolume(String volume) {
        holder.volume = volume;
    }

    /**
     * Like the other voice setters, this only takes effect on the next service connection.
     */
    public void setEngineType(String type) {
        holder.engineType = type;
    }

    /**
     * Read by the next launchTTSListener call.
     */
    public void setTTsTextToSpeach(String text) {
        holder.text = text;
    }


    /**
     * 启动监听
     */
    public void launchTTSListener() {
        // The 0x301 launch notice goes out even when no service is connected yet. In that case the
        // null check below skips play without any further output.
        Log.v(TAG, "TEXT:" + holder.text);
        holder.sendMsg = "启动合成监听";
        output(TTSLAUNCH | TTSwhatshowface, holder.sendMsg);

        try {
            // Pauses for about one millisecond. An InterruptedException from it falls to the
            // general catch and only gets logged.
            Thread.sleep(1);

            Log.v(TAG, "启动合成监听");
            if (holder.ttsAidlImp != null) {
                holder.ttsAidlImp.play(holder.text);
            }
        } catch (RemoteException e) {
            Log.v(TAG, "服务远程错误");
            e.printStackTrace();
        } catch (Exception e) {
            Log.v(TAG, "合成异常");
            e.printStackTrace();
        }
    }

    /**
     * Does nothing before the first connection. Errors are logged, not thrown, because this also
     * runs inside onServiceDisconnected.
     */
    public void finishTTSListener() {
        try {
            if (holder.ttsAidlImp != null) {
                holder.ttsAidlImp.complete();
            }
        } catch (RemoteException e) {
            Log.v(TAG, "服务远程错误");
            e.printStackTrace();
        } catch (Exception e) {
            Log.v(TAG, "合成异常");
            e.printStackTrace();
        }
    }

    public void cancelTTSListener() {
        try {
            if (holder.ttsAidlImp != null) {
                holder.ttsAidlImp.cancel();
            }
        } catch (RemoteException e) {
            Log.v(TAG, "服务远程错误");
            e.printStackTrace();
        } catch (Exception e) {
            Log.v(TAG, "取消异常");
            e.printStackTrace();
        }
    }

    /**
     * 文字转语言回调方法
     */

    /**
     * 启动语音合成广播回调  执行提示消息  动作
     */
    @Override
    public void TTSbeginListenerAction(Context context, Intent intent) {
        Log.v(TAG, "准备好合成工作，机器人开始说话");
        holder.sendMsg = "准备好合成工作，机器人开始说话";
        // Reports 0x302 when the service begins speaking.
        output(TTSBEGIN | TTSwhatshowface, holder.sendMsg);
    }

    public void TTSwaitForNetworkReturn(Context context, Intent intent) {
        Log.v(TAG, "网络数据来的有点慢, 等待网络返回数据");
        holder.sendMsg = "正在等待网络数据";
        // Reports 0x304 while the service waits for network data.
        output(TTSWAITNET | TTSwhatshowface, holder.sendMsg);
    }

    /**
     * 文字转语音合成完成 监听合成
     */
    public void TTSfinishListenerAction(Context context, Intent intent) {
        Log.v(TAG, "完成合成工作,播放完成 ");
        // 0x305 is reported before the result is checked. A non-null OBJ string in the CALLBACK
        // bundle counts as failure, and null counts as success. A missing bundle throws
        // NullPointerException at the next line.
        output(TTSFINISH | TTSwhatshowface, "完成合成工作");
        Bundle b = intent.getBundleExtra(VoiceConstant.TYPE.CALLBACK);
        String result = (String) b.getSerializable(VoiceConstant.TYPE.OBJ);
        if (result != null) {
            Log.v(TAG, "合成失败");
        } else {
            Log.v(TAG, "合成成功");
        }
    }

    /**
     * 合成出错
     */
    public void onTTSErrorListenerAction(Context context, Intent intent) {
        Log.v(TAG, "合成出错了,可能是网络也可能是质量等原因");
        // The OBJ entry must be a numeric string, or parseInt throws NumberFormatException before
        // the 0x303 error output.
        Bundle b = intent.getBundleExtra(VoiceConstant.TYPE.CALLBACK);
        int errUINT = b.getInt(VoiceConstant.TYPE.STATUS);
        String errstr = (String) b.getSerializable(VoiceConstant.TYPE.OBJ);
        int errorcode = Integer.parseInt(errstr);
        String infor = "";
        switch (errorcode) {

        }
        Log.v(TAG, infor);
        holder.sendMsg = infor;
        output(TTSERROR | TTSwhatshowface, "合成出错");
    }

    public void onTTSCancle(Context context, Intent intent) {

    }
}
