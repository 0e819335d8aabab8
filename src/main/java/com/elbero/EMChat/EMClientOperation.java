/*
 * Wraps the chat SDK client in one process-wide object that initialises it, registers or logs in,
 * and forwards connection, incoming-call, call-state, message and camera-frame events to callbacks
 * the app supplies. getInstance stores the application context. The flag setters, which return the
 * singleton for chaining, must run before init, because initEMClient reads the flags once when it
 * creates the connection listener, the call manager and the chat manager. init does that work only
 * in the main app process. The inner managers read the outer callback fields when each event
 * arrives, so a callback set after init still takes effect. WSHVideoParem relies on the helper
 * that setSurfaceView captures.
 */
package com.elbero.EMChat;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMCallManager;
import com.hyphenate.chat.EMCallStateChangeListener;
import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.exceptions.EMNoActiveCallException;
import com.hyphenate.exceptions.EMServiceNotReadyException;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.media.EMLocalSurfaceView;
import com.hyphenate.media.EMOppositeSurfaceView;
import com.hyphenate.util.NetUtils;

import java.util.Iterator;
import java.util.List;

/**
 * Its constructor is private, so getInstance is the only way to obtain the one object, and every
 * caller shares its fields.
 */
public class EMClientOperation {
    private static final String TAG = "EMClientOperation";


    /*WSH:环信 相关配置*/
    private static EMClientOperation instance =null;
    /**
     * Holds the application context of the latest getInstance caller for the life of the process.
     */
    private static Context context = null;
    /**
     * This is the SDK client, fetched once in the constructor. Every login, logout, connection and
     * manager call goes through it.
     */
    private EMClient EMClientInstance;

    /**
     * The options are applied only inside initEMClient, so changing this after init has no effect
     * on the running client.
     */
    private boolean ifAutoLogin = true;
    private EMOptions options ;
    /**
     * This is passed to setDebugMode right after the SDK init. It defaults to true.
     */
    private boolean ifDebug = true;

    /**
     * These three flags all default to true and are read only by initEMClient. Setting one to
     * false before init skips that registration.
     */
    private boolean ifRegistStateListerner = true ;
    private boolean ifRegistMessageListerner = true ;
    private boolean ifRegistCallListerner = true ;

    /**
     * Any of these callbacks may be null. Every place that dispatches an event checks for null, so
     * an unset callback just drops the event after the local logging.
     */
    private WSHConnectionInterFace connectionInterFace ;
    private WSHCallReceiverInterFace callReceiverInterFace ;
    private WSHCallListernerInterFace callListernerInterFace ;
    private WSHMessageListenerInterFace messageListernerInterFace ;
    private WSHCamerawDataInterFace camerawDataInterFace;


    /**
     * These three fields are created in initEMClient and stay null until it runs, for example when
     * checkInitTime rejects the process.
     */
    private WSHConnectionListener connectionListener;
    private WSHCallManager callManager ;
    private WSHChatManager chatManager ;

    /**
     * WSHConnectionListener calls this before it logs its own reading of the error code.
     */
    public interface WSHConnectionInterFace {
        void onConnected() ;
        //错误码:207 帐号已被移除，206 帐号在其他设备登陆
        void onDisconnected(int error) ;
    }
    /**
     * The second argument carries the broadcast's "type" extra, not a message text. Either value
     * may be null when the extra is absent.
     */
    public interface WSHCallReceiverInterFace {
        void onReceiver(String from,String message) ;
    }
    /**
     * This receives every state change, including states that the local switch only logs or
     * ignores.
     */
    public interface WSHCallListernerInterFace{
        void onCallStateChanged(EMCallStateChangeListener.CallState callState, EMCallStateChangeListener.CallError error) ;
    }
    /**
     * Each method mirrors the SDK message listener of the same name and gets the SDK's arguments
     * as they arrived.
     */
    public interface WSHMessageListenerInterFace{
        void onMessageReceived(List<EMMessage> messages) ;
        void onCmdMessageReceived(List<EMMessage> messages) ;
        void onMessageReadAckReceived(List<EMMessage> messages) ;
        void onMessageDeliveryAckReceived(List<EMMessage> message) ;
        void onMessageChanged( EMMessage emMessage, Object change ) ;
    }

    /**
     * login, the callback form of logout, and the callback form of sendCDMMessage use this. Each
     * of them accepts null.
     */
    public interface WSHInterFace {
        void onSuccess() ;
        void onProgress(int progress, String status) ;
        void onError(int code, String message) ;
    }

    /**
     * This receives each frame handed to the camera data processor that WSHCallManager installs,
     * with the width and height the SDK reports.
     */
    public interface WSHCamerawDataInterFace {
        void onProcessData(byte[] data, android.hardware.Camera camera,int width, int height) ;
    }

    /**
     * Every call sets the static context to the caller's application context, the same for every
     * caller, so a screen is not kept and the call receiver is registered and unregistered on one
     * context. It is used for receiver registration, process lookup and network checks.
     */
    public static synchronized EMClientOperation getInstance(Context mContext) {
        context = mContext.getApplicationContext() ;
        // Creating the instance inside the synchronized method means concurrent first calls still
        // share one instance.
        if(instance == null) instance = new EMClientOperation();
        return instance;
    }

    /*WSH 私有化构造函数：就不允许 用new关键字 实例化 */
    private EMClientOperation(){
        // The options object starts empty. initEMClient fills it just before passing it to
        // EMClient.init.
        EMClientInstance = EMClient.getInstance();
        options = new EMOptions();
    }

    /*WSH:初始化环信*/
    public void init(){
        // When the check fails nothing is set up: callManager and chatManager stay null and no
        // listener is registered.
        if(checkInitTime()) {
            initEMClient() ;
        }
    }

    /*WSH:初始化环信服务可能出现多次的错误，所以需要判定是否可以初始化*/
    public boolean checkInitTime(){
        // Android names a secondary process "package:suffix". So for package com.a, a process
        // named "com.a:push" fails the case-insensitive comparison below, and only the process
        // named exactly com.a passes.
        int pid = android.os.Process.myPid();
        String processAppName = getAppName(pid);
        /*WSH:如果进程名为空 或则 不等于 包名，则说明在服务进程中，就不允许初始化*/
        if (processAppName == null ||!processAppName.equalsIgnoreCase(context.getPackageName())) {
            LogV.Log(TAG ,"enter the service process!");
            return  false;
        }else{
            return true ;
        }
    }

    /*WSH:初始化*/
    public void initEMClient() {
        LogV.Log(TAG,"initEMClient！");
        /*WSH:是否自动同意邀请*/
        options.setAcceptInvitationAlways(true);
        /*WSH:是否自动登陆*/
        options.setAutoLogin(ifAutoLogin);
        // The SDK is initialised here, before callManager() and chatManager() are fetched to build
        // the wrappers below.
        EMClientInstance.init(context ,options);
        EMClientInstance.setDebugMode(ifDebug);

        connectionListener = new WSHConnectionListener() ;
        callManager = new WSHCallManager(EMClientInstance.callManager()) ;
        chatManager = new WSHChatManager(EMClientInstance.chatManager()) ;

        if( ifRegistStateListerner ) registStateListerner(connectionListener);
        if( ifRegistMessageListerner) chatManager.registMessageListerner();
        // Incoming-call broadcasts and call-state changes share one flag, so they are registered
        // together or not at all.
        if( ifRegistCallListerner) {
            callManager.registerCallReceiver();
            callManager.registCallListener();
        }
    }

    /**
     * Every setter returns the static instance, which is this object, so calls chain, e.g.
     * getInstance(ctx).setDebugMode(false).setAutoLoginMode(true).init().
     */
    public EMClientOperation setDebugMode( boolean ifDebug ) {
        this.ifDebug = ifDebug ;
        return instance ;
    }

    public EMClientOperation setAutoLoginMode( boolean ifAutoLogin ) {
        this.ifAutoLogin = ifAutoLogin ;
        return instance ;
    }

    public EMClientOperation setStateListerner( boolean ifRegistStateListerner ) {
        this.ifRegistStateListerner = ifRegistStateListerner ;
        return instance ;
    }

    public EMClientOperation setMessageListerner( boolean ifRegistMessageListerner ) {
        this.ifRegistMessageListerner = ifRegistMessageListerner ;
        return instance ;
    }

    public EMClientOperation setCallListerner( boolean ifRegistCallListerner ) {
        this.ifRegistCallListerner = ifRegistCallListerner ;
        return instance ;
    }

    /**
     * The callback setters take effect at any time, because the listeners read these fields when
     * each event arrives.
     */
    public EMClientOperation setWSHConnectionInterFace(WSHConnectionInterFace connectionInterFace) {
        this.connectionInterFace = connectionInterFace ;
        return instance ;
    }

    public EMClientOperation setWSHCallReceiverInterFace(WSHCallReceiverInterFace callReceiverInterFace) {
        this.callReceiverInterFace = callReceiverInterFace ;
        return instance ;
    }

    public EMClientOperation setWSHCallListernerInterFace(WSHCallListernerInterFace callListernerInterFace) {
        this.callListernerInterFace = callListernerInterFace ;
        return instance ;
    }

    public EMClientOperation setWSHMessageListenerInterFace(WSHMessageListenerInterFace messageListernerInterFace) {
        this.messageListernerInterFace = messageListernerInterFace ;
        return instance ;
    }

    public EMClientOperation setWSHCamerawDataInterFace(WSHCamerawDataInterFace camerawDataInterFace) {
        this.camerawDataInterFace = camerawDataInterFace ;
        return instance ;
    }

    public EMClient getEMClient() {
        return this.EMClientInstance ;
    }

    /**
     * This returns null until initEMClient has run. The same holds for getChatManager.
     */
    public WSHCallManager getCallManager() {
        return this.callManager ;
    }

    public WSHChatManager getChatManager() {
        return this.chatManager ;
    }
    //返回登陆用户的 userName ;
    public String getCurrentUser() {
        return EMClientInstance.getCurrentUser();
    }
    /**
     * This reads the options back from the client rather than returning the local field.
     */
    public EMOptions getOptions() {
        return EMClientInstance.getOptions() ;
    }

    /*WSH:根据 pid 获取进程名*/
    public String getAppName(int pID) {
        String processName = null;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List l = am.getRunningAppProcesses();
        Iterator i = l.iterator();
        context.getPackageManager();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
            try {
                if (info.pid == pID) {
                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
                LogV.Log(TAG ,"Error>> :" + e.toString());
            }
        }
        return processName;
    }


    /*WSH:注册 方法*/
    public boolean regist(String account , String psw) {
        // createAccount runs on the calling thread. Any HyphenateException becomes a false result
        // after its stack trace is printed.
        try {
            EMClientInstance.createAccount(account, psw);
            LogV.Log(TAG ,"注册成功");
            return true;
        } catch (HyphenateException e) {
            e.printStackTrace();
            LogV.Log(TAG ,"注册失败！");
            return false;
        }
    }


    /*WSH:登陆 方法*/
    public void login(final String userName, final String password, final WSHInterFace userLoginInterFace) {
        Log.v(TAG,"login："+userName);
        EMClientInstance.login(userName, password, new EMCallBack() {

            @Override
            public void onSuccess() {
                // The load is only posted here, so it has not finished when the caller's onSuccess
                // runs.
                loadHandler.post(loadGroupsAndConversations);
                LogV.Log(TAG ,"登陆成功！");
                if(userLoginInterFace!=null) userLoginInterFace.onSuccess();
            }

            @Override
            public void onProgress(int progress, String status) {
                LogV.Log(TAG ,"正在尝试登陆...");
                if(userLoginInterFace!=null) userLoginInterFace.onProgress(progress,status);
            }

            @Override
            public void onError(int code, String message) {
                LogV.Log(TAG ,"登陆失败！");
                if(userLoginInterFace!=null) userLoginInterFace.onError(code,message);
            }
        });
    }

    /*WSH:异步 加载所有群组和会话*/
    Handler loadHandler = new Handler() ;
    /**
     * loadHandler is built by the no-argument Handler constructor during object construction. It
     * is therefore bound to the Looper of the thread that first called getInstance, and the loads
     * below run on that thread.
     */
    Runnable loadGroupsAndConversations = new Runnable() {
        @Override
        public void run() {
            /*WSH:加载所有群组*/
            EMClientInstance.groupManager().loadAllGroups();
            EMClientInstance.chatManager().loadAllConversations();
        }
    } ;

    /*WSH:退出登陆 方法*/
    public void logout() {
        // This form has no callback. The log line is written as soon as the call returns, whatever
        // the outcome.
        EMClientInstance.logout(true);
        LogV.Log(TAG ,"退出登录");
    }

    /**
     * This is the asynchronous form. It forwards success, progress and error to
     * userLogoutInterFace when that is not null.
     */
    public void logout(final WSHInterFace userLogoutInterFace) {
        EMClientInstance.logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {
                LogV.Log(TAG ,"退出登录成功！");
                if(userLogoutInterFace!=null) userLogoutInterFace.onSuccess();
            }

            @Override
            public void onProgress(int progress, String status) {
                LogV.Log(TAG ,"退出登录中...");
                if(userLogoutInterFace!=null) userLogoutInterFace.onProgress(progress,status);
            }

            @Override
            public void onError(int code, String message) {
                LogV.Log(TAG ,"退出登录失败！");
                if(userLogoutInterFace!=null) userLogoutInterFace.onError(code,message);
            }
        });
    }

    /*WSH:注册连接监听状态*/
    public void registStateListerner(WSHConnectionListener listerner){
        // initEMClient passes its own connectionListener here. Removing it later needs that same
        // instance.
        EMClientInstance.addConnectionListener(listerner);
    }

    /*WSH:取消注册连接状态*/
    public void unRegistStateListerner(WSHConnectionListener listerner){
        EMClientInstance.removeConnectionListener(listerner);
    }

    /**
     * The class is private, so outside callers cannot construct an instance to pass to
     * registStateListerner or unRegistStateListerner.
     */
    private class WSHConnectionListener implements EMConnectionListener {
        // 连接到服务器
        public void onConnected() {
            LogV.Log(TAG ,"已连接到服务器！");
            // The connection state is logged before and after the app callback. A background
            // thread logs it once more after 2000 ms, so this method returns without waiting.
            isConnected();
            if(connectionInterFace!=null) connectionInterFace.onConnected() ;
            isConnected();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    isConnected();
                }
            }).start() ;
        }
        // 断开连接
        public void onDisconnected(int error) {
            // The app callback gets every error code first. The branches below only log: 207, then
            // 206, and otherwise whether any network is available.
            if(connectionInterFace!=null) connectionInterFace.onDisconnected(error);
            if (error == 207) {
                LogV.Log(TAG,"显示帐号已经被移除！");
            } else if (error == 206) {
                LogV.Log("main","显示帐号在其他设备登陆！");
            } else {
                if (NetUtils.hasNetwork(context)){
                    LogV.Log(TAG ,"连接不到聊天服务器！");
                }else{
                    LogV.Log(TAG ,"当前网络不可用，请检查网络设置！");
                }
            }
        }
    }
    /**
     * This asks the SDK on each call and logs the answer before returning it.
     */
    public boolean isConnected() {
        boolean isConnected =  EMClientInstance.isConnected() ;
        LogV.Log(TAG ,"isConnected:"+isConnected);
        return isConnected;
    }

    public enum WSHVideoOrientation {
        WSHPortrait,
        WSHLandscape,
    }

    /**
     * This is an inner class, so it uses the outer context and callback fields directly. The outer
     * initEMClient creates it once.
     */
    public class WSHCallManager{
        private EMCallManager manager ;
        private CallReceiver callReceiver ;
        /**
         * callHelper stays null until setSurfaceView runs. The WSHVideoParem methods that check it
         * return false or null in the meantime.
         */
        private EMCallManager.EMVideoCallHelper callHelper ;
        private WSHCallManager.WSHVideoParem videoParem ;

        public WSHCallManager(EMCallManager manager) {
            this.manager = manager ;
            callReceiver = new CallReceiver() ;
            videoParem = new WSHCallManager.WSHVideoParem() ;
            // The processor is installed once here. Each frame goes to whichever
            // camerawDataInterFace is set at that moment.
            this.manager.setCameraDataProcessor(new EMCallManager.EMCameraDataProcessor() {
                @Override
                public void onProcessData(byte[] data, android.hardware.Camera camera, int width, int height) {
                    if(camerawDataInterFace!=null) camerawDataInterFace.onProcessData(data ,camera ,width,height);
                }
            });
        }

        public WSHCallManager.WSHVideoParem getVideoParem() {
            return this.videoParem;
        }

        public EMCallManager getEMCallManager() {
            return this.manager;
        }

        public EMCallManager.EMVideoCallHelper getEMVideoCallHelper() {
            return this.callHelper;
        }

        public boolean makeVoiceCall(String toUser ) {
            try {
                // Only EMServiceNotReadyException becomes false here. makeVideoCall below follows
                // the same rule.
                manager.makeVoiceCall(toUser);
                LogV.Log(TAG,"拨打视频通话成功！");
                return true ;
            } catch (EMServiceNotReadyException e) {
                e.printStackTrace();
                LogV.Log(TAG,"拨打视频通话失败！");
                return false ;
            }
        }

        public boolean makeVideoCall(String toUser ) {
            try {
                manager.makeVideoCall(toUser);
                LogV.Log(TAG,"拨打视频通话成功！");
                return true ;
            } catch (EMServiceNotReadyException e) {
                e.printStackTrace();
                LogV.Log(TAG,"拨打视频通话失败！");
                return false ;
            }
        }

        /**
         * The second catch takes any other Exception, so every failure to answer gives false.
         */
        public boolean answerCall() {
            try {
                manager.answerCall();
                LogV.Log(TAG, "接通通话成功！");
                return true ;
            } catch (EMNoActiveCallException e) {
                e.printStackTrace();
                LogV.Log(TAG, "接通通话失败！");
                return false ;
            }catch (Exception e) {
                e.printStackTrace();
                LogV.Log(TAG, "接通通话失败！");
                return false ;
            }
        }

        public boolean rejectCall() {
            try {
                // Only EMNoActiveCallException is turned into false here.
                manager.rejectCall();
                LogV.Log(TAG, "拒绝通话成功！");
                return true ;
            } catch (EMNoActiveCallException e) {
                e.printStackTrace();
                LogV.Log(TAG, "拒绝通话失败！");
                return false ;
            }
        }

        public boolean endCall() {
            try {
                // Any Exception gives false. Unlike the other methods, no stack trace is printed.
                manager.endCall();
                LogV.Log(TAG, "结束通话成功！");
                return true ;
            }catch (Exception e) {
                LogV.Log(TAG, "结束通话失败！");
                return false ;
            }
        }

        public boolean pauseVoiceTransfer() {
            try {
                // This and the three pause or resume methods below turn any Exception into false
                // after printing it.
                manager.pauseVoiceTransfer();
                LogV.Log(TAG, "暂停语音通话成功！");
                return true ;
            }catch (Exception e) {
                e.printStackTrace();
                LogV.Log(TAG, "暂停语音通话失败！");
                return false ;
            }
        }

        public boolean resumeVoiceTransfer() {
            try {
                manager.resumeVoiceTransfer();
                LogV.Log(TAG, "恢复语音通话成功！");
                return true ;
            }catch (Exception e) {
                e.printStackTrace();
                LogV.Log(TAG, "恢复语音通话失败！");
                return false ;
            }
        }

        public boolean pauseVideoTransfer() {
            try {
                manager.pauseVideoTransfer();
                LogV.Log(TAG, "暂停视频通话成功！");
                return true ;
            }catch (Exception e) {
                e.printStackTrace();
                LogV.Log(TAG, "暂停视频通话失败！");
                return false ;
            }
        }

        public boolean resumeVideoTransfer() {
            try {
                manager.resumeVideoTransfer();
                LogV.Log(TAG, "恢复视频通话成功！");
                return true ;
            }catch (Exception e) {
                e.printStackTrace();
                LogV.Log(TAG, "恢复视频通话失败！");
                return false ;
            }
        }

        public void switchCamerae() {
            manager.switchCamera();
        }

        public void setFacing(int facing) {
            try {
                // The facing value is passed through unchanged. A HyphenateException is printed
                // and swallowed, and the caller gets no result.
                manager.setCameraFacing(facing);
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
        }

        public EMCallStateChangeListener.CallState getCallState() {
            return manager.getCallState() ;
        }

        public void setSurfaceView(EMLocalSurfaceView localSurface, EMOppositeSurfaceView oppositeSurface) {
            // The helper is re-read on every call. The video settings in WSHVideoParem therefore
            // use the one from the latest surface setup.
            manager.setSurfaceView(localSurface,oppositeSurface);
            callHelper = manager.getVideoCallHelper() ;
        }

        /*WSH:注册 来电监听的 广播 */
        public void registerCallReceiver(){
            // The filter matches the SDK's incoming-call action. The same CallReceiver instance is
            // used for register and unregister.
            IntentFilter callFilter = new IntentFilter(manager.getIncomingCallBroadcastAction());

            context.registerReceiver(callReceiver ,callFilter);
        }

        /*WSH:取消 来电监听的 广播 */
        public void unRegisterCallReceiver(){
            context.unregisterReceiver(callReceiver);
        }

        /*WSH:来电监听的 广播 类*/
        private class CallReceiver extends BroadcastReceiver {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogV.Log(TAG,"收到通话请求");
                // getStringExtra returns null for an absent extra. Both values are logged and
                // forwarded as they are.
                String from = intent.getStringExtra("from") ;
                LogV.Log(TAG,"拨打方:"+from);
                String type = intent.getStringExtra("type") ;
                LogV.Log(TAG,"拨打类型:"+type);
                if(callReceiverInterFace!=null) callReceiverInterFace.onReceiver(from, type) ;
            }
        }

        /*WSH:注册 通话状态 的监听 */
        public void registCallListener(){
            // Each call adds a new anonymous listener that is not stored, so no method here
            // removes it.
            manager.addCallStateChangeListener(new EMCallStateChangeListener() {
                @Override
                public void onCallStateChanged(CallState callState, CallError error) {
                    if(callListernerInterFace!=null) callListernerInterFace.onCallStateChanged(callState ,error) ;

                    // The switch only logs. The app callback above has already seen the state and
                    // error.
                    switch (callState) {
                        case CONNECTING: // 正在连接对方
                            LogV.Log(TAG,"正在连接对方");
                            break;
                        case CONNECTED: // 双方已经建立连接
                            LogV.Log(TAG,"双方已经建立连接");
                            break;
                        case ACCEPTED: // 电话接通成功
                            LogV.Log(TAG,"电话接通成功");
                            break;
                        case DISCONNNECTED: // 电话断开连接
                            LogV.Log(TAG,"电话挂断了");
                            break;
                        case NETWORK_UNSTABLE:
                            if(error == CallError.ERROR_NO_DATA){
                                LogV.Log(TAG,"网络不稳定");
                            }else{
                                LogV.Log(TAG,"无通话数据");
                            }
                            break;
                        case NETWORK_NORMAL:
                            LogV.Log(TAG,"网络恢复正常");
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        /**
         * This inner class reads callHelper from its enclosing WSHCallManager on each call. An
         * object obtained from getVideoParem therefore sees a helper set later.
         */
        public class WSHVideoParem {
            /*WSH:设置视频方向*/
            public boolean setVideoOritation( WSHVideoOrientation videoOrientation ) {
                if( callHelper!=null ) {
                    // Every value except WSHLandscape, including null, maps to the SDK's portrait
                    // orientation.
                    if (videoOrientation == WSHVideoOrientation.WSHLandscape) {
                        callHelper.setVideoOrientation(EMCallManager.EMVideoCallHelper.EMVideoOrientation.EMLandscape);
                    } else {
                        callHelper.setVideoOrientation(EMCallManager.EMVideoCallHelper.EMVideoOrientation.EMPortrait);
                    }
                    return true;
                }else{
                    return false;
                }
            }

            /**
             * This asks the helper to take a picture to filepath. It returns false and logs when
             * no helper exists yet.
             */
            public boolean setVideoPicture( String filepath ) {
                if( callHelper==null ) {
                    LogV.Log(TAG,"设置视频截图路径失败！");
                    return false;
                }else{
                    callHelper.takePicture(filepath);
                    LogV.Log(TAG,"设置视频截图路径成功！");
                    return true;
                }
            }

            public void setResolution(int width, int height) {
                callHelper.setResolution(width,height);
            }

            /**
             * The bitrate is passed through as given. The result reports only whether a helper
             * existed.
             */
            public boolean setVideoBitrate(int bitrate) {
                if(callHelper==null){
                    LogV.Log(TAG,"设置视频比特率失败！");
                    return false;
                }else{
                    callHelper.setVideoBitrate(bitrate);
                    LogV.Log(TAG,"设置视频比特率成功！！");
                    return true;
                }
            }

            /**
             * Recording starts only when a helper exists. Its result file comes back from
             * stopVideoRecord.
             */
            public boolean startVideoRecord( String filepath ) {
                if(callHelper==null){
                    LogV.Log(TAG,"开始视频录制失败！！");
                    return false;
                }else{
                    callHelper.startVideoRecord(filepath);
                    LogV.Log(TAG,"开始录制视频成功！！");
                    return true;
                }
            }

            /**
             * This returns null when there is no helper, and otherwise whatever the helper's
             * stopVideoRecord returns.
             */
            public String stopVideoRecord() {
                LogV.Log(TAG,"停止视频录制！");
                if(callHelper==null){
                    return null ;
                }
                return callHelper.stopVideoRecord() ;
            }
        }

    }

    /**
     * This is an inner class holding the SDK chat manager. It sends command messages and forwards
     * received messages to messageListernerInterFace.
     */
    public class WSHChatManager {
        private EMChatManager manager ;

        public WSHChatManager(EMChatManager manager) {
            this.manager = manager ;
        }

        public EMChatManager getEMChatManager() {
            return this.manager;
        }

        /*WSH:发送 单对单 透传消息*/
        public void sendCDMMessage(String toUser ,final String content, final WSHInterFace messageInterFace){
            // content becomes the action of a command body addressed to toUser in a one-to-one
            // chat. The status callback is attached before sendMessage, so updates from the send
            // can reach it.
            EMMessage cmdmsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
            cmdmsg.setMessageStatusCallback(new EMCallBack() {
                @Override
                public void onSuccess() {
                    LogV.Log(TAG ,"消息:\""+content+"\"发送成功！");
                    if(messageInterFace!=null) messageInterFace.onSuccess();
                }

                @Override
                public void onError(int code, String error) {
                    LogV.Log(TAG ,"消息:\""+content+"\"发送失败！");
                    if(messageInterFace!=null) messageInterFace.onError(code,error);
                }

                @Override
                public void onProgress(int progress, String status) {
                    LogV.Log(TAG ,"消息:\""+content+"\"发送中...！");
                    if(messageInterFace!=null) messageInterFace.onProgress(progress,status);
                }
            });
            cmdmsg.setChatType(EMMessage.ChatType.Chat);
            EMCmdMessageBody cmdbody = new EMCmdMessageBody(content) ;
            cmdmsg.setReceipt(toUser);
            cmdmsg.addBody(cmdbody);
            manager.sendMessage(cmdmsg);
        }

        /*WSH:发送 单对单 透传消息*/
        public void sendCDMMessage(String toUser ,final String content){
            // This form is the same without a status callback, so the caller gets no result.
            LogV.Log(TAG,"发送消息:\""+content+"给"+toUser);
            EMMessage cmdmsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
            cmdmsg.setChatType(EMMessage.ChatType.Chat);
            EMCmdMessageBody cmdbody = new EMCmdMessageBody(content) ;
            cmdmsg.setReceipt(toUser);
            cmdmsg.addBody(cmdbody);
            manager.sendMessage(cmdmsg);
        }

        /*WSH:注册消息监听*/
        public void registMessageListerner(){
            // The msgListener field is registered here. unRegistMessageListerner removes that same
            // instance.
            manager.addMessageListener(msgListener);
        }

        /*WSH:取消注册消息监听*/
        public void unRegistMessageListerner(){
            manager.removeMessageListener(msgListener);
        }

        EMMessageListener msgListener = new EMMessageListener() {
            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                LogV.Log(TAG ,"收到消息！");
                if(messageListernerInterFace!=null) messageListernerInterFace.onMessageReceived(messages) ;
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
                LogV.Log(TAG ,"收到透传消息");
                for(EMMessage msg : messages){
                    // Every body in this callback is cast to EMCmdMessageBody and its action is
                    // logged, before the whole list is forwarded.
                    EMCmdMessageBody body = (EMCmdMessageBody) msg.getBody();
                    LogV.Log(TAG ,"消息体：" + body.action());
                }
                if(messageListernerInterFace!=null) messageListernerInterFace.onCmdMessageReceived(messages) ;
            }

            @Override
            public void onMessageReadAckReceived(List<EMMessage> messages) {
                LogV.Log(TAG ,"收到已读回执！");
                if(messageListernerInterFace!=null) messageListernerInterFace.onMessageReadAckReceived(messages) ;
            }

            @Override
            public void onMessageDeliveryAckReceived(List<EMMessage> message) {
                LogV.Log(TAG ,"收到已送达回执！");
                if(messageListernerInterFace!=null) messageListernerInterFace.onMessageDeliveryAckReceived(message) ;
            }

            @Override
            public void onMessageChanged(EMMessage message, Object change) {
                LogV.Log(TAG ,"消息状态变动！");
                if(messageListernerInterFace!=null) messageListernerInterFace.onMessageChanged(message ,change) ;
            }
        };
    }

}
