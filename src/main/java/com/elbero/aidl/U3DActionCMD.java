/*
 * Wraps a robot motion-control service reached over Binder. register binds to the service, stores
 * the IRobotServerAPI proxy in serverAPI, registers clientAPI for touch and motion callbacks, and
 * listens for broadcasts whose action is the "package" named in the registration JSON. Commands
 * arrive as JSON text through jsonCMD, and JsonThread decodes them into servo, LED and movement
 * calls separated by blocking sleeps, so each call returns only when its motion is done. Commands,
 * sensor callbacks, broadcasts and battery polls all reach the listener as the same
 * id/freq/value/state/data JSON. The shared isRun flag gates most hardware writes, and unregister
 * needs the context and connection that register saved.
 */
package com.elbero.aidl;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.pridelia.utils.LogM;
import com.elbero.setting.IRobotServerAPI;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册运控服务
 */
public abstract class U3DActionCMD{
    /**
     * When true, jsonCMD logs each decoded command and each parse or remote failure, and the
     * connection callbacks and unregister log their state; nothing else reads it.
     */
    public boolean DEBUG = true;
    /**
     * Keys shared by incoming command JSON and by every message passed to the listener, so a reply
     * can be matched to its command through the id field.
     */
    public static final String ID = "id";
    public static final String FREQ = "freq";
    public static final String VALUE = "value";
    /**
     * Unlike the other keys this one is a mutable instance field. GetPowerTask writes the literal
     * "state" instead, so its messages use the same key only while STATE keeps its initial text.
     */
    public String STATE = "state";
    public static final String DATA = "data";
    /**
     * Holds the data field of the last command jsonCMD parsed, and is overwritten only when a
     * command carries data. OnBegin echoes it, and so does setComplete(int), which the clientAPI
     * completion callbacks use, so those finish messages carry the data of whichever command ran
     * most recently.
     */
    public String dataString = "";

    /**
     * Multiplied by 200 to give the battery poll period in milliseconds: the default 90 gives
     * 18000 ms between GetPowerTask runs.
     */
    public int timeNum = 90;
    /**
     * setGetPower replaces this with a fresh instance on every enable, because a TimerTask that
     * has already been scheduled or cancelled cannot be scheduled again.
     */
    GetPowerTask getPowerTask = new GetPowerTask();
    Timer timer = new Timer();
    /**
     * Single background thread that runs every GetPowerTask, so listener.OnFinish for battery
     * reports is called from this timer thread and not from the caller's.
     */
    Timer getTimer = new Timer();
    private static final String TAG = "U3DActionCMD";

    /**
     * Codes carried in the "id" extra of broadcasts. broadcastReceiver turns each into the id of
     * the finish message it sends: LEFTEAR 0 becomes 41 and LEFTFOOT 18 becomes 44, for example.
     * HEADNODCOMPLETE, LEFTHANDMOVECOMPLETE, RIGHTHANDMOVECOMPLETE and NOPOWER have no case there,
     * so such broadcasts send nothing.
     */
    public final int LEFTEAR = 0;
    public final int RIGHTEAR = 1;
    public final int BACKCLICK = 2;
    public final int BACKlONGCLICK = 3;
    public final int CHARGESTATUS = 4;
    public final int CHEST = 5;
    public final int EARS = 6;
    public final int FEET = 7;
    public final int HANDS = 8;
    public final int HEADMOVECOMPLETE = 9;
    public final int HEADNODCOMPLETE = 26;
    public final int INFRAREDBACKLEFTFOOT = 10;
    public final int INFRAREDBACKRIGHTFOOT = 11;
    public final int INFRAREDFRONTLEFTFOOT = 12;
    public final int INFRAREDFRONTRIGHTFOOT = 13;
    public final int INFRAREDLEFTBACK = 14;
    public final int INFRAREDRIGHTBACK = 15;
    public final int INFRAREDLEFTCHEST = 16;
    public final int INFRAREDRIGHTCHEST = 17;
    public final int LEFTFOOT = 18;
    public final int LEFTHANDMOVECOMPLETE = 19;
    public final int LEFTHAND = 20;
    public final int NOPOWER = 21;
    public final int ORIENTATION = 22;
    public final int RIGHTFOOT = 23;
    public final int RIGHTHANDMOVECOMPLETE = 24;
    public final int RIGHTHAND = 25;
    public final int CALLBACK = 1000;
    /**
     * GetPowerTask reads this on every tick. Clearing it stops battery reports without cancelling
     * the scheduled task.
     */
    public boolean isGetPower = false;
    /**
     * Static, so every instance shares it. onServiceConnected pushes it to the service, which lets
     * a value set before binding take effect once the connection exists.
     */
    public static boolean isGetGSensor = false;
    public boolean isTest = false;

    /**
     * Enabling cancels any previous poll and schedules a new GetPowerTask with no initial delay
     * and a period of timeNum * 200 ms. The listener therefore gets a battery report at once and
     * then every 18000 ms with the default. Disabling only clears the flag: the task keeps ticking
     * but sends nothing, and unregister cancels it.
     */
    public void setGetPower(boolean getPower) {
        Log.i("chat", "setGetPower");
        isGetPower = getPower;
        if (isGetPower) {
            if (getPowerTask != null) {
                getPowerTask.cancel();
            }
            getPowerTask = new GetPowerTask();
            getTimer.schedule(getPowerTask, 0, timeNum * 200);//獲取電量的時間間隔
        }
    }

    /**
     * The flag is stored even while unbound and is reapplied on the next connect. A remote failure
     * here is swallowed without logging.
     */
    public void setGetGSensor(boolean getGSensor) {
        isGetGSensor = getGSensor;
        Log.i("ppp", "setGetGSensor:" + isGetGSensor);
        if (serverAPI != null) {
            try {
                serverAPI.setGSensor(isGetGSensor);
            } catch (RemoteException ignored) {
            }
        }
    }


    /**
     * Builds the same id-50 message that command 50 produces, so polled and requested battery
     * readings look alike to the listener. While unbound the value stays "100". If getChargeValue
     * throws, it does so before any key is put, and the listener still receives an empty object.
     * Data is always empty here, not dataString.
     */
    private class GetPowerTask extends TimerTask {
        @Override
        public void run() {
            if (isGetPower) {
                String value = "100";
                JSONObject completeAction = new JSONObject();

                try {
                    if (serverAPI != null) {
                        value = serverAPI.getChargeValue();
                    }
                    completeAction.put(ID, 50);
                    completeAction.put(FREQ, 0);
                    completeAction.put(VALUE, value);
                    completeAction.put("state", 0);
                    completeAction.put(DATA, "");
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    LogM.i("bbb", "completeAction is " + completeAction.toString());
                    listener.OnFinish(completeAction.toString());
                }
            }
        }
    }

    /**
     * Null until onServiceConnected assigns the proxy. Almost every caller checks it first, and a
     * disconnect leaves the old proxy in place rather than clearing it.
     */
    private IRobotServerAPI serverAPI = null;
    /**
     * Direction and target flags. The step commands in jsonCMD set them, and the clientAPI
     * completion callbacks read them to decide which command id to report when the service says a
     * head or hand move has finished.
     */
    public boolean isNodFront = false;
    public boolean isHeadLeft = false;
    public boolean isHandLeftFront = false;    //用于判断左手是否回退
    public boolean isHandRightFront = false;
    public boolean isHeadFBCenter = false;
    public boolean isHeadLRCenter = false;
    public boolean isLHandCenter = false;
    public boolean isRHandCenter = false;
    public boolean isHeadNod = false;
    public boolean isHeadMove = false;
    public boolean isLHandMove = false;
    public boolean isRHandMove = false;
    public boolean isHeadNodComplete = false;
    public boolean isHeadMoveComplete = false;
    public boolean isLHandMoveComplete = false;
    public boolean isRHandMoveComplete = false;
    /**
     * Last commanded servo positions, starting at 90. Cases 5 to 12 add the command value to them
     * or subtract it, then clamp the result before sending it, so each step command moves relative
     * to the previous one.
     */
    public int headNodValue = 90;
    public int headMoveValue = 90;
    public int lHandMoveValue = 90;
    public int rHandMoveValue = 90;
    public int rightHandTime;    //用于判断右手到初始化位置的时间
    public int leftHandTime;    //用于判断左手到初始化位置的时间
    public int LRHeadTime;    //用于判断左右到初始化位置的时间
    public int FBHeadTime;    //用于判断点头到初始化位置的时间

    /**
     * Busy flags. A command that finds its part's flag raised is skipped without any finish
     * message, even though OnBegin has already been sent for it. Each flag is held only for the
     * length of the blocking call that raises it.
     */
    public boolean isHeadMoveLock = false;
    public boolean isHeadNodLock = false;
    public boolean isRHandMoveLock = false;
    public boolean isLHandMoveLock = false;
    /**
     * Both are set by register and needed by unregister, which calls unbindService on mContext;
     * calling unregister before register fails on the null context.
     */
    ServiceConnection serviceConnection;
    Context mContext;
    /**
     * Registration JSON handed to the service together with clientAPI. Its "package" entry is the
     * broadcast action this instance listens for. A null or empty value keeps the receiver
     * unregistered and makes it ignore every broadcast.
     */
    public String mJson = "";
    /**
     * Cleared on disconnect, on unregister and by setRun(false); set on connect and by
     * setRun(true). The motion loops test it before each servo write, so clearing it in the middle
     * of a command stops further writes while the sleeps still run out.
     */
    boolean isRun = true;

    /**
     * Holder for the decoding methods. Its run() does no work, so even when setRun starts a
     * thread, commands still execute on the thread that calls the outer jsonCMD and block it for
     * the whole motion.
     */
    JsonThread jsonThread = new JsonThread();

    /**
     * Only logs. The object is inert until register binds the service and installs the listener.
     */
    public U3DActionCMD() {
        LogM.v("U3DActionCMD", "U3DActionCMD");
    }

    /**
     * Holds the command decoder and the timed motion helpers. It reads and writes the outer
     * class's fields directly, so position, lock and flag state persist across commands and are
     * shared with the callbacks.
     */
    private class JsonThread extends Thread {
        @Override
        public void run() {
            super.run();
        }

        /**
         * Decodes one command and runs it to completion on the calling thread. For each command it
         * parses id, freq, value and data, sends OnBegin with state 1, dispatches on id, and lets
         * the chosen case send OnFinish with state 0. A parse or remote failure inside a case is
         * logged and ends the command without a finish message. Nothing happens at all while isRun
         * is false.
         */
        public void jsonCMD(String json) {
            if (isRun) {
                try {

                    JSONObject jsonObject;
                    // Defaults for missing keys. A command without an id keeps id 0: it gets an
                    // OnBegin but fails the id > 0 test, so no finish message follows.
                    int id = 0;
                    int freq = 0;
                    int value = 0;
                    String data = "";
                    String iicStr = "";
                    // Text that is not a JSON object throws here and is caught at the end, before
                    // anything reaches the listener.
                    jsonObject = new JSONObject(json);
                    if (!jsonObject.isNull(ID)) {
                        id = jsonObject.getInt(ID);
                    }
                    if (!jsonObject.isNull(FREQ)) {
                        freq = jsonObject.getInt(FREQ);
                    }
                    Log.i("tttt", "jsonObject is " + json);
                    if (!jsonObject.isNull(VALUE)) {
                        // For these four ids the value is itself JSON text, parsed later by its
                        // case. Other ids read value as an int; a value that cannot be read as a
                        // number throws JSONException, which ends the command before OnBegin is
                        // sent.
                        if (id == 24 || id == 28 || id == 32 || id == 36) {
                            iicStr = jsonObject.getString(VALUE);
                        } else {
                            value = jsonObject.getInt(VALUE);
                        }
                    }
                    Log.i("tttt", "valueString is " + iicStr);
                    if (!jsonObject.isNull(DATA)) {
                        // The shared field feeds OnBegin and setComplete(int), while the local
                        // copy feeds this command's own finish message.
                        dataString = jsonObject.getString(DATA);
                        data = jsonObject.getString(DATA);
                    }


                    // Start message: state 1 marks the beginning and value is always "0". The data
                    // echoed is dataString, which may come from an earlier command if this one
                    // carried none.
                    JSONObject prepareAction = new JSONObject();
                    prepareAction.put(ID, id);
                    prepareAction.put(FREQ, 0);
                    prepareAction.put(VALUE, "0");
                    prepareAction.put(STATE, 1);
                    prepareAction.put(DATA, dataString);
                    // listener stays null until register, so a command sent earlier still runs its
                    // sleeps but reports nothing.
                    if (listener != null) {
                        listener.OnBegin(prepareAction.toString());
                    }
                    if (DEBUG) {
                        Log.i("toast", "id is " + id + " freq is " + freq + " value is " + value + " return sign is " + dataString);
                    }

                    // Ids of 0 and below are never dispatched. Ids that match no case fall to
                    // default and also get no finish message.
                    if (id > 0) {
                        switch (id) {
                            case 1://头部上下到中心点
                                // Lock pattern shared by the center and step commands: raise the
                                // flag, send the servo command, let setTimeCallBack block 500 ms
                                // and report completion, then drop the flag. isHeadFBCenter is
                                // raised so that onHeadNodComplete reports id 1 rather than 5 or
                                // 6.
                                if (!isHeadMoveLock) {
                                    isHeadMoveLock = true;
                                    isHeadFBCenter = true;
                                    if (serverAPI != null) {
                                        serverAPI.controlCMD("4");
                                    }
                                    setTimeCallBack(id, 500, data);
                                    isHeadMoveLock = false;
                                }
                                break;
                            // Same pattern for the left-right head axis; isHeadLRCenter makes
                            // onHeadMoveComplete report id 2.
                            case 2://头部左右到中心点
                                if (!isHeadMoveLock) {
                                    isHeadMoveLock = true;
                                    isHeadLRCenter = true;
                                    if (serverAPI != null) {
                                        serverAPI.controlCMD("19");
                                    }
                                    setTimeCallBack(id, 500, data);
                                    isHeadMoveLock = false;
                                }
                                break;
                            // Hand centering follows the same pattern. isLHandCenter and
                            // isRHandCenter make onLeftHandMoveComplete and
                            // onRightHandMoveComplete report ids 3 and 4.
                            case 3://左手到中心点
                                if (!isLHandMoveLock) {
                                    isLHandMoveLock = true;
                                    isLHandCenter = true;
                                    if (serverAPI != null) {
                                        serverAPI.controlCMD("26");
                                    }
                                    setTimeCallBack(id, 500, data);
                                    isLHandMoveLock = false;
                                }
                                break;
                            case 4://右手到中心点
                                if (!isRHandMoveLock) {
                                    isRHandMoveLock = true;
                                    isRHandCenter = true;
                                    if (serverAPI != null) {
                                        serverAPI.controlCMD("33");
                                    }
                                    setTimeCallBack(id, 500, data);
                                    isRHandMoveLock = false;
                                }
                                break;
                            // Steps the nod position up by value and caps it at 110. From 90,
                            // value 15 gives 105, while value 30 gives 120, which is capped to
                            // 110. Through setTimeCallBack the command blocks 1000 ms in all,
                            // because ids 5 and 6 get an extra 500 ms.
                            case 5://头部向前点
                                if (!isHeadNod) {
                                    isHeadNod = true;
                                    isNodFront = true;
                                    FBHeadTime = 0;
                                    headNodValue = headNodValue + value;
                                    if (headNodValue > 110) {
                                        headNodValue = 110;
                                    }
                                    Log.i("headNodValue", "headNodValue is " + headNodValue);
                                    if (serverAPI != null) {
                                        serverAPI.controlCMDsetValue("1", headNodValue);
                                    }

                                    setTimeCallBack(id, 500, data);
                                    isHeadNod = false;
                                }
                                break;
                            // Steps down and then snaps the result to one of three positions,
                            // unlike case 5. From 90 with value 10 the result 80 is below 83 and
                            // becomes 75. From 105 with value 5 the result 100 is above 97 and
                            // becomes 105, or 106 when getHeadType() reports 2 or more. Anything
                            // from 83 to 97 becomes 90.
                            case 6://头部向后点
                                if (!isHeadNod) {
                                    isHeadNod = true;
                                    isNodFront = false;
                                    FBHeadTime = 0;
                                    headNodValue = headNodValue - value;
                                    if (headNodValue < 83) {
                                        headNodValue = 75;
                                    }
                                    if (headNodValue >= 83 && headNodValue <= 97) {
                                        headNodValue = 90;
                                    }
                                    if (headNodValue > 97) {
                                        headNodValue = 105;
                                        if (getHeadType() >= 2) {
                                            headNodValue = 106;
                                        }
                                    }
                                    Log.i("headNodValue", "headNodValue is " + headNodValue);
                                    if (serverAPI != null) {
                                        serverAPI.controlCMDsetValue("1", headNodValue);
                                    }
                                    setTimeCallBack(id, 500, data);
                                    isHeadNod = false;
                                }
                                break;
                            // Turning left lowers headMoveValue with a floor of 60: from 90, value
                            // 20 gives 70, and value 40 gives 50, which is raised to 60. Case 8
                            // raises the value with a ceiling of 120, so the head range kept here
                            // is 60 to 120.
                            case 7://头部向左转
                                if (!isHeadMove) {
                                    isHeadMove = true;
                                    isHeadLeft = true;
                                    LRHeadTime = 0;
                                    headMoveValue = headMoveValue - value;
                                    if (headMoveValue < 60) {
                                        headMoveValue = 60;
                                    }
                                    if (serverAPI != null) {
                                        serverAPI.controlCMDsetValue("16", headMoveValue);
                                    }
                                    setTimeCallBack(id, 500, data);
                                    isHeadMove = false;
                                }
                                break;
                            case 8://头部向右转
                                if (!isHeadMove) {
                                    isHeadMove = true;
                                    isHeadLeft = false;
                                    LRHeadTime = 0;
                                    headMoveValue = headMoveValue + value;
                                    if (headMoveValue > 120) {
                                        headMoveValue = 120;
                                    }
                                    if (serverAPI != null) {
                                        serverAPI.controlCMDsetValue("16", headMoveValue);
                                    }
                                    setTimeCallBack(id, 500, data);
                                    isHeadMove = false;
                                }
                                break;
                            // A forward swing lowers lHandMoveValue with a floor of 40, and case
                            // 10 raises it with a ceiling of 140. From 90, a forward value of 60
                            // gives 30, held at 40, and a back value of 60 gives 150, held at 140.
                            // Cases 11 and 12 apply the same limits to the right hand's own field.
                            case 9://左手向前摆
                                if (!isLHandMoveLock) {
                                    isLHandMoveLock = true;
                                    leftHandTime = 0;
                                    isHandLeftFront = true;
                                    lHandMoveValue = lHandMoveValue - value;
                                    if (lHandMoveValue < 40) {
                                        lHandMoveValue = 40;
                                    }
                                    if (serverAPI != null) {
                                        serverAPI.controlCMDsetValue("23", lHandMoveValue);
                                    }

                                    setTimeCallBack(id, 500, data);
                                    isLHandMoveLock = false;
                                }
                                break;
                            case 10://左手向后摆
                                if (!isLHandMoveLock) {
                                    isLHandMoveLock = true;
                                    isHandLeftFront = false;
                                    leftHandTime = 0;
                                    lHandMoveValue = lHandMoveValue + value;
                                    if (lHandMoveValue > 140) {
                                        lHandMoveValue = 140;
                                    }
                                    if (serverAPI != null) {
                                        serverAPI.controlCMDsetValue("23", lHandMoveValue);
                                    }
                                    setTimeCallBack(id, 500, data);
                                    isLHandMoveLock = false;
                                }
                                break;
                            case 11://右手向前摆
                                if (!isRHandMoveLock) {
                                    isRHandMoveLock = true;
                                    rightHandTime = 0;
                                    isHandRightFront = true;
                                    rHandMoveValue = rHandMoveValue - value;
                                    if (rHandMoveValue < 40) {
                                        rHandMoveValue = 40;
                                    }
                                    if (serverAPI != null) {
                                        serverAPI.controlCMDsetValue("30", rHandMoveValue);
                                    }
                                    setTimeCallBack(id, 500, data);
                                    isRHandMoveLock = false;
                                }
                                break;
                            case 12://右手向后摆
                                if (!isRHandMoveLock) {
                                    isRHandMoveLock = true;
                                    rightHandTime = 0;
                                    isHandRightFront = false;
                                    rHandMoveValue = rHandMoveValue + value;
                                    if (rHandMoveValue > 140) {
                                        rHandMoveValue = 140;
                                    }
                                    if (serverAPI != null) {
                                        serverAPI.controlCMDsetValue("30", rHandMoveValue);
                                    }
                                    setTimeCallBack(id, 500, data);
                                    isRHandMoveLock = false;
                                }
                                break;
                            // Nods value times through setHeadNod, about 2000 ms each, then waits
                            // 1500 ms more before reporting; value 2 blocks for about 5500 ms.
                            // headNodValue is overwritten with the count, so the next step command
                            // in case 5 or 6 starts from that number.
                            case 13://头部上下点头
                                if (!isHeadNodLock) {
                                    isHeadNodLock = true;
                                    headNodValue = value;
                                    isHeadNodComplete = false;
                                    setHeadNod(1, freq, false, value);
                                    setTimeCallBack(id, 1500, data);
                                    isHeadNodLock = false;

                                }
                                break;
                            // Shakes value times, then waits 1500 ms. Each shake takes about 2000
                            // ms on the setHeadMove path and about 2500 ms on the combined
                            // nod-and-shake path, which is chosen when getHeadType() is 2 or more.
                            // As in case 13, headMoveValue takes the count as its new base.
                            case 14://摇头
                                if (!isHeadMoveLock) {
                                    isHeadMoveLock = true;
                                    headMoveValue = value;
                                    isHeadMoveComplete = false;
                                    if (getHeadType() >= 2) {
                                        setHeadNodNMove(16, freq, false, value);
                                    } else {
                                        setHeadMove(16, freq, false, value);
                                    }
                                    setTimeCallBack(id, 1500, data);
                                    isHeadMoveLock = false;
                                }
                                break;
                            // value is the number of swings. setHandMoveCallBack takes about 1500
                            // ms per swing plus 500 ms to recenter and sends the finish message
                            // itself, which is why there is no setComplete here.
                            case 15://左手摆动
                                if (!isLHandMoveLock) {
                                    isLHandMoveLock = true;
                                    setHandMoveCallBack(id, value, data, 23);
                                    isLHandMoveLock = false;
                                }
                                break;
                            case 16://右手摆动
                                LogM.i("bbb", "16");
                                if (!isRHandMoveLock) {
                                    isRHandMoveLock = true;
                                    setHandMoveCallBack(id, value, data, 30);
                                    isRHandMoveLock = false;
                                }
                                break;
                            // stopMove is skipped while unbound, but the finish message is sent
                            // either way.
                            case 17://停止运动
                                if (serverAPI != null) {
                                    stopMove();
                                }
                                setComplete(id, data);
                                break;
                            // Above 3000 only code "49" is sent; setMoveCallBack waits value ms,
                            // reports and then stops. Otherwise two timed runs follow, first with
                            // the same pair as case 20 and then with the pair of case 21. Each run
                            // waits value ms and sends its own finish message, so value 1000
                            // blocks about 2000 ms and produces two finish messages with id 18.
                            case 18:
                                if (value > 3000) {
                                    if (serverAPI != null) {
                                        serverAPI.controlCMD("49");
                                    }
                                    setMoveCallBack(id, value, data);
                                    break;
                                }

                                if (serverAPI != null) {
                                    stopMove();
                                    serverAPI.controlCMD("49");
                                    serverAPI.controlCMD("53");
                                }
                                setMoveCallBack(id, value, data);

                                if (serverAPI != null) {
                                    stopMove();
                                    serverAPI.controlCMD("49");
                                    serverAPI.controlCMD("55");
                                }
                                setMoveCallBack(id, value, data);
                                break;
                            // Mirrors case 18 with code "51" in place of "49": one timed run above
                            // 3000, otherwise two runs paired first with "53" and then with "55",
                            // each reporting separately.
                            case 19:
                                if (value > 3000) {
                                    if (serverAPI != null) {
                                        serverAPI.controlCMD("51");
                                    }
                                    setMoveCallBack(id, value, data);
                                    break;
                                }
                                if (serverAPI != null) {
                                    stopMove();
                                    serverAPI.controlCMD("51");
                                    serverAPI.controlCMD("53");
                                }
                                setMoveCallBack(id, value, data);

                                if (serverAPI != null) {
                                    stopMove();
                                    serverAPI.controlCMD("51");
                                    serverAPI.controlCMD("55");
                                }
                                setMoveCallBack(id, value, data);
                                break;
                            // setMoveCallBack sleeps for value ms before reporting and then calls
                            // stopMove, so value is the run time in ms: value 2000 keeps these
                            // codes in effect for about two seconds.
                            case 20: //开始左旋
                                if (serverAPI != null) {
                                    stopMove();
                                    serverAPI.controlCMD("49");
                                    serverAPI.controlCMD("53");
                                }
                                setMoveCallBack(id, value, data);
                                break;

                            case 21:  //开始右旋
                                if (serverAPI != null) {
                                    stopMove();
                                    serverAPI.controlCMD("49");
                                    serverAPI.controlCMD("55");
                                }
                                setMoveCallBack(id, value, data);
                                break;
                            // Runs setHeadNodNMove value times, about 2500 ms each, then waits a
                            // further 3000 ms. That helper always drives "19" and "1" whatever id
                            // it receives.
                            case 2000://点头摇头
                                setHeadNodNMove(19, freq, false, value);
                                setTimeCallBack(id, 3000, data);
                                break;
                            // value for this id must be JSON text with an integer "s", which is
                            // forwarded as the setting for code "9". If value is missing or is not
                            // such text, parsing throws JSONException, the outer catch logs it,
                            // and no finish message is sent. Cases 28, 32 and 36 parse their value
                            // the same way.
                            case 24://头部LED
                                JSONObject headLedJson = new JSONObject(iicStr);
                                if (serverAPI != null) {
                                    serverAPI.controlCMDsetValue("9", headLedJson.getInt("s"));
                                }
                                setComplete(id, data);
                                break;
                            case 25:  //头部LED关
                                if (serverAPI != null) {
                                    serverAPI.controlCMD("8");
                                }
                                setComplete(id, data);
                                break;
                            // ledTwinkle blocks for about 2 × freq × value ms and reports the
                            // finish itself. Case 27 uses ledShade instead, which takes about freq
                            // × value ms.
                            case 26: //头部LED闪烁
                                ledTwinkle(9, freq, value, id, data);
                                break;
                            case 27:
                                ledShade(9, freq, value, id, data);
                                break;
                            case 28://胸部LED
                                JSONObject chestLedJson = new JSONObject(iicStr);
                                if (serverAPI != null) {
                                    serverAPI.controlCMDsetValue("11", chestLedJson.getInt("s"));
                                }
                                setComplete(id, data);
                            break;
                            case 29://胸部LED关
                                if (serverAPI != null) {
                                    serverAPI.controlCMD("10");
                                }
                                setComplete(id, data);
                                break;
                            case 30: //胸部LED闪烁
                                ledTwinkle(11, freq, value, id, data);
                                break;
                            case 31: //胸部LED渐变
                                ledShade(11, freq, value, id, data);
                                break;
                            // The value JSON needs integer "r", "g" and "b"; a missing key throws
                            // JSONException before anything is sent. The null check here matters
                            // because setChestColor dereferences serverAPI without one.
                            case 32://胸部颜色
                                int Red = 0;
                                int Green = 0;
                                int Blue = 0;
                                JSONObject chestColorJson = new JSONObject(iicStr);
                                Red = chestColorJson.getInt("r");
                                Green = chestColorJson.getInt("g");
                                Blue = chestColorJson.getInt("b");
                                if (serverAPI != null) {
                                    setChestColor(Red, Green, Blue);
                                }
                                setComplete(id, data);
                                break;
                            case 33://LED关
                                if (serverAPI != null) {
                                    serverAPI.controlCMD("38");
                                }
                                setComplete(id, data);
                                break;
                            case 34://LED闪烁
                                ledTwinkle(38, freq, value, id, data);
                                break;

                            // Any positive "s" is sent as 1, while 0 and negative values pass
                            // through unchanged. The same state goes to all three codes "39", "41"
                            // and "43", the ones ledDefault sends.
                            case 36://LED开关
                                int ledState = 0;
                                JSONObject ledSwitchJson = new JSONObject(iicStr);
                                ledState = ledSwitchJson.getInt("s");
                                if (ledState > 0) {
                                    ledState = 1;
                                }
                                if (serverAPI != null) {
                                    serverAPI.controlCMDsetValue("39", ledState);
                                    serverAPI.controlCMDsetValue("41", ledState);
                                    serverAPI.controlCMDsetValue("43", ledState);
                                }
                                setComplete(id, data);
                                break;
                            case 37://LED关
                                if (serverAPI != null) {
                                    serverAPI.controlCMD("40");
                                    serverAPI.controlCMD("42");
                                    serverAPI.controlCMD("44");
                                }
                                setComplete(id, data);
                                break;
                            case 38: //LED闪烁
                                ledTwinkle(44, freq, value, id, data);
                                break;

                            // Calls JsonThread's own resetAction, which shadows the outer method
                            // of the same name, and then reports. The reset blocks about 350 ms
                            // and also returns headNodValue to 90.
                            case 48://重置
                                resetAction(id, data);
                                setComplete(id, data);
                                break;
                            // Sends code "140" and reports at once, without waiting.
                            case 49:
                                Log.i("charge140", "49");
                                if (serverAPI != null) {
                                    serverAPI.controlCMD("140");
                                }
                                setComplete(id, data);
                                break;
                            // getChargeValue returns null when unbound or on a remote failure.
                            // String concatenation in setComplete then makes the reported value
                            // the text "null".
                            case 50://获取电量
                                String chargeValue = getChargeValue();
                                setComplete(id, chargeValue, data);
                                break;
                            // These four helpers block for their whole run, from about 2 × value
                            // ms for 54 and 55 up to 6000 × value ms for 56 and 57. They report
                            // nothing themselves, so the finish message comes only after they
                            // return.
                            case 54:
                                LogM.i("bbb", "54");
                                setLeftNBackMove(id, freq, false, value);
                                setComplete(id, data);
                                break;
                            case 55:
                                LogM.i("bbb", "55");
                                setRightNBackMove(id, freq, false, value);
                                setComplete(id, data);
                                break;
                            case 56:
                                setLeftRound(id, freq, false, value);
                                setComplete(id, data);
                                break;
                            case 57:
                                setRightRound(id, freq, false, value);
                                setComplete(id, data);
                                break;

                            // stopMove runs first, then the single code is sent. setMoveCallBack
                            // waits value ms, reports, and stops again.
                            case 61:
                                LogM.i("bbb", "61");
                                if (serverAPI != null) {
                                    stopMove();
                                    serverAPI.controlCMD("59");
                                }
                                setMoveCallBack(id, value, data);
                                break;
                            case 62:
                                LogM.i("bbb", "62");
                                if (serverAPI != null) {
                                    stopMove();
                                    serverAPI.controlCMD("58");
                                }
                                setMoveCallBack(id, value, data);
                                break;
                            // value counts 6000 ms periods: value 2 runs code "58" for 12000 ms
                            // before stopping. When unbound or when isRun is false the whole block
                            // is skipped and the finish message is sent at once; a remote or
                            // interrupt failure skips the finish message. Case 64 does the same
                            // with "59".
                            case 63:
                                LogM.i("bbb", "63");
                                try {
                                    if (serverAPI != null && isRun) {
                                        stopMove();
                                        serverAPI.controlCMD("58");
                                        for(int i =0; i< value;i++){
                                            Thread.sleep(6000);
                                        }
                                        stopMove();
                                    }
                                    setComplete(id, data);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 64:
                                LogM.i("bbb", "64");
                                try {
                                    if (serverAPI != null && isRun) {
                                        stopMove();
                                        serverAPI.controlCMD("59");
                                        for(int i =0; i< value;i++){
                                            Thread.sleep(6000);
                                        }
                                        stopMove();
                                    }
                                    setComplete(id, data);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                break;
                            // Runs "58" for value ms and then "59" for value ms, so value 1500
                            // blocks 3000 ms; case 66 swaps the order.
                            case 65:
                                LogM.i("bbb", "65");
                                try {
                                    if (serverAPI != null && isRun) {
                                        stopMove();
                                        serverAPI.controlCMD("58");
                                        Thread.sleep(value);
                                        serverAPI.controlCMD("59");
                                        Thread.sleep(value);
                                        stopMove();
                                    }
                                    setComplete(id, data);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 66:
                                LogM.i("bbb", "66");
                                try {
                                    if (serverAPI != null && isRun) {
                                        stopMove();
                                        serverAPI.controlCMD("59");
                                        Thread.sleep(value);
                                        serverAPI.controlCMD("58");
                                        Thread.sleep(value);
                                        stopMove();
                                    }
                                    setComplete(id, data);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                break;
                            // Reads the infrared state and delivers it to initInfraRedListener
                            // instead of listener, and sends no finish message. Putting null for
                            // DATA removes that key in org.json, so the message has no data field.
                            case 70:
                                try {
                                    if (serverAPI != null) {
                                        String result = serverAPI.getInfraRed();
                                        JSONObject completeAction = new JSONObject();
                                        try {
                                            completeAction.put(ID, 70);
                                            completeAction.put(FREQ, 0);
                                            completeAction.put(VALUE, result);
                                            completeAction.put(STATE, 0);
                                            completeAction.put(DATA, null);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        LogM.i("sss", "completeAction is " + completeAction.toString());
                                        if (initInfraRedListener != null) {
                                            initInfraRedListener.callback(completeAction.toString());
                                        }
                                    }
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                                break;

                            // Unknown ids end here with only the OnBegin that was already sent.
                            default:

                                break;
                        }
                    }

                } catch (JSONException e) {
                    // Parse failures and remote failures both end the command here. OnBegin may
                    // already have been sent, but no finish message follows, and the caller gets
                    // no exception.
                    if (DEBUG) {
                        LogM.i("json", e.getMessage() + "," + e.getCause());
                    }
                    e.printStackTrace();
                } catch (RemoteException e) {
                    if (DEBUG) {
                        LogM.i("json", e.getMessage() + "," + e.getCause());
                    }
                    e.printStackTrace();
                }
            }
        }

        /**
         * 手臂来回摆动后回到中间
         *
         * @param id    上个方法传下来的id值
         * @param value 摆动次数
         */
        private void setHandMoveCallBack(int id, int value, String data, int cmd) {
            // Each swing writes 60, waits 500 ms, writes 120 and waits 1000 ms, so value 3 takes
            // 4500 ms, and recentering at 90 adds 500 ms. The cmd code picks the hand: 23 for the
            // left, 30 for the right.
            for (int i = 0; i < value; i++) {
                try {
                    if (serverAPI != null && isRun) {
                        serverAPI.controlCMDsetValue(cmd + "", 60);
                    }
                    Thread.sleep(500);
                    if (serverAPI != null && isRun) {
                        serverAPI.controlCMDsetValue(cmd + "", 120);
                    }
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            try {
                if (serverAPI != null && isRun) {
                    // Recentering is skipped once isRun is false, but the finish message is still
                    // sent.
                    serverAPI.controlCMDsetValue(cmd + "", 90);
                    Thread.sleep(500);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            setComplete(id, data);
        }

        /**
         * 延时后回调完成
         *
         * @param id    上个方法传下来的id值
         * @param value 动作回调时间间隔
         */
        private void setTimeCallBack(int id, int value, String data) {
            // value is a wait in ms, not a count. Ids 5 and 6 wait 500 ms longer, so a 500 ms call
            // blocks 1000 ms for them. An interrupt cuts the wait short, but the finish message is
            // still sent.
            LogM.i("test", value + "");
            try {
                Thread.sleep(value);
                if (id == 5 || id == 6) {
                    Thread.sleep(500);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            setComplete(id, data);
        }

        /**
         * Waits value ms while the codes sent just before stay in effect, reports completion, and
         * only then calls stopMove.
         */
        private void setMoveCallBack(int id, int value, String data) {
            LogM.i("test", value + "");
            try {
                Thread.sleep(value);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            setComplete(id, data);
            stopMove();
        }

        /**
         * @param cmd   cmd
         * @param freq  闪烁的频率
         * @param id    上个方法传下来的id值
         * @param value 闪烁次数
         */
        private void ledTwinkle(int cmd, int freq, int value, int id, String data) {
            // Writes 0 to the LED code first. Then, for each of value blinks, it waits freq ms,
            // writes 111, waits freq ms and writes 0, so freq 200 and value 3 take 1200 ms. A
            // final bare command with the same code is sent after the loop, whether or not any
            // blink ran.
            try {
                if (serverAPI != null) {
                    serverAPI.controlCMDsetValue(cmd + "", 0);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // Interrupts and remote failures skip only the current blink; the loop carries on.
            for (int i = 0; i < value; i++) {
                try {
                    Thread.sleep(freq);
                    if (serverAPI != null && isRun) {
                        serverAPI.controlCMDsetValue(cmd + "", 111);
                    }
                    Thread.sleep(freq);
                    if (serverAPI != null && isRun) {
                        serverAPI.controlCMDsetValue(cmd + "", 0);
                    }


                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            try {
                if (serverAPI != null) {
                    serverAPI.controlCMD(cmd + "");
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            setComplete(id, data);
        }

        /**
         * Each of the value fades restarts light at 0 and writes it every step ms. freq 1000 gives
         * step 10 and 100 writes rising from 0 to 99 over about 1000 ms. freq 50 gives step 1 and
         * 50 writes of 0, 2, …, 98. A freq of 0 or less skips the inner loop, so the division by
         * freq never runs.
         */
        private void ledShade(int cmd, int freq, int value, int id, String data) {
            int n = 100;
            // Each fade takes freq ms in steps of at least 1 ms, the light rising from 0 to n.
            int step = Math.max(freq / n, 1);
            try {
                if (serverAPI != null) {
                    serverAPI.controlCMDsetValue(cmd + "", 0);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            for (int i = 0; i < value; i++) {
                int light = 0;
                try {
                    for (int j = 0; j < freq; j += step) {
                        if (serverAPI != null) {
                            serverAPI.controlCMDsetValue(cmd + "", light);
                        }
                        Thread.sleep(step);
                        // The level is computed after the sleep for the next pass, so the level
                        // for the pass after the last is never written, and the last value sent
                        // stays just under n.
                        light = (j + step) * n / freq;
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            try {
                if (serverAPI != null) {
                    serverAPI.controlCMD(cmd + "");
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            setComplete(id, data);
        }


        /**
         * 重置位置
         */
        private void resetAction(int id, String data) {
            // Centers the head and both hands with short pauses between servo codes, sends "9" and
            // "11", restores the three LED codes through ledDefault, and ends with the first four
            // codes of stopMove, about 350 ms in all. headNodValue returns to 90, while the other
            // position fields keep their values.
            try {
                if (serverAPI != null) {
                    try {
                        headNodValue = 90;
                        LogM.i("ming", "headNodValue is " + headNodValue);
                        serverAPI.controlCMD("4");
                        Thread.sleep(50);
                        serverAPI.controlCMD("19");
                        Thread.sleep(50);
                        serverAPI.controlCMD("26");
                        Thread.sleep(200);
                        serverAPI.controlCMD("33");
                        Thread.sleep(50);
                        serverAPI.controlCMD("9");
                        serverAPI.controlCMD("11");
                        ledDefault();
                        serverAPI.controlCMD("50");
                        serverAPI.controlCMD("52");
                        serverAPI.controlCMD("54");
                        serverAPI.controlCMD("56");
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }


        /**
         * Each nod writes 105, 75 and 90 to code id with waits of 500, 1000 and 500 ms, about 2000
         * ms per nod. A remote or interrupt failure ends all the remaining nods.
         */
        private void setHeadNod(int id, int freq, boolean isHalf, int value) {
            LogM.i("toast", "setHeadNod");
            try {
                for (int i = 0; i < value; i++) {
                    if (serverAPI != null && isRun) {
                        serverAPI.controlCMDsetValue(id + "", 105);
                    }
                    Thread.sleep(500);
                    if (serverAPI != null && isRun) {
                        serverAPI.controlCMDsetValue(id + "", 75);
                    }
                    Thread.sleep(1000);
                    if (serverAPI != null && isRun) {
                        serverAPI.controlCMDsetValue(id + "", 90);
                    }
                    Thread.sleep(500);
                }
                LogM.i("toast", "setHandNod end");
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }


        /**
         * Sends five codes in order; a remote failure stops at the failing code and the rest are
         * not sent. Most movement commands call this before sending their own codes, and
         * setMoveCallBack calls it after each run.
         */
        private void stopMove() {
            if (serverAPI != null) {
                try {
                    serverAPI.controlCMD("50");
                    serverAPI.controlCMD("52");
                    serverAPI.controlCMD("54");
                    serverAPI.controlCMD("56");
                    serverAPI.controlCMD("57");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Two timed phases of value ms each, first "49" with "53" and then "51" with "53",
         * followed by a stop, so value 800 blocks about 1600 ms. The sleeps run even while
         * unbound.
         */
        private void setLeftNBackMove(int id, int freq, boolean isHalf, int value) {
            try {
                if (serverAPI != null && isRun) {
                    stopMove();
                    serverAPI.controlCMD("49");
                    serverAPI.controlCMD("53");
                }
                Thread.sleep(value);
                if (serverAPI != null && isRun) {
                    stopMove();
                    serverAPI.controlCMD("51");
                    serverAPI.controlCMD("53");
                }
                Thread.sleep(value);
                if (serverAPI != null && isRun) {
                    stopMove();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        /**
         * Keeps "49" with "53" in effect for 6000 ms per unit of value, then stops; value 0 sends
         * the codes and stops straight away.
         */
        private void setLeftRound(int id, int freq, boolean isHalf, int value) {
            try {
                if (serverAPI != null && isRun) {
                    stopMove();
                    serverAPI.controlCMD("49");
                    serverAPI.controlCMD("53");
                }
                for(int i =0;i<value;i++){
                    Thread.sleep(6000);
                }

                if (serverAPI != null && isRun) {
                    stopMove();
                }


            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        /**
         * Same two-phase timing as setLeftNBackMove, paired with "55" instead of "53".
         */
        private void setRightNBackMove(int id, int freq, boolean isHalf, int value) {
            try {
                if (serverAPI != null && isRun) {
                    stopMove();
                    serverAPI.controlCMD("49");
                    serverAPI.controlCMD("55");
                }
                Thread.sleep(value);
                if (serverAPI != null && isRun) {
                    stopMove();
                    serverAPI.controlCMD("51");
                    serverAPI.controlCMD("55");
                }
                Thread.sleep(value);
                if (serverAPI != null && isRun) {
                    stopMove();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        /**
         * Same as setLeftRound, with "55" in place of "53".
         */
        private void setRightRound(int id, int freq, boolean isHalf, int value) {
            try {
                if (serverAPI != null && isRun) {
                    stopMove();
                    serverAPI.controlCMD("49");
                    serverAPI.controlCMD("55");
                }
                for(int i =0;i<value;i++){
                    Thread.sleep(6000);
                }
                if (serverAPI != null && isRun) {
                    stopMove();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        /**
         * One shake per unit of value: 120, 90, 60 and 90 are written to code id 500 ms apart,
         * about 2000 ms per shake.
         */
        private void setHeadMove(int id, int freq, boolean isHalf, int value) {
            try {
                for (int i = 0; i < value; i++) {
                    if (serverAPI != null && isRun) {
                        serverAPI.controlCMDsetValue(id + "", 120);
                    }
                    Thread.sleep(500);
                    if (serverAPI != null && isRun) {
                        serverAPI.controlCMDsetValue(id + "", 90);
                    }
                    Thread.sleep(500);
                    if (serverAPI != null && isRun) {
                        serverAPI.controlCMDsetValue(id + "", 60);
                    }
                    Thread.sleep(500);
                    if (serverAPI != null && isRun) {
                        serverAPI.controlCMDsetValue(id + "", 90);
                    }
                    Thread.sleep(500);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        /**
         * One cycle per unit of value, about 2500 ms. "19" goes through 120, 90, 60, 120 and 90
         * while "1" goes through 75, 90, 105 and 90 alongside it. The last two pairs of writes go
         * out back to back with no pause between them.
         */
        public void setHeadNodNMove(int id, int freq, boolean isHalf, int value) {
            try {
                for (int i = 0; i < value; i++) {
                    if (serverAPI != null && isRun) {
                        serverAPI.controlCMDsetValue("19", 120);
                    }
                    Thread.sleep(500);
                    if (serverAPI != null && isRun) {
                        serverAPI.controlCMDsetValue("19", 90);
                    }
                    if (serverAPI != null) {
                        serverAPI.controlCMDsetValue("1", 75);
                    }
                    Thread.sleep(500);
                    if (serverAPI != null && isRun) {
                        serverAPI.controlCMDsetValue("19", 60);
                    }
                    if (serverAPI != null) {
                        serverAPI.controlCMDsetValue("1", 90);
                    }
                    Thread.sleep(1500);
                    if (serverAPI != null && isRun) {
                        serverAPI.controlCMDsetValue("19", 120);
                    }
                    if (serverAPI != null) {
                        serverAPI.controlCMDsetValue("1", 105);
                    }
                    Thread.sleep(500);
                    if (serverAPI != null && isRun) {
                        serverAPI.controlCMDsetValue("19", 90);
                    }
                    if (serverAPI != null) {
                        serverAPI.controlCMDsetValue("1", 90);
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

        /**
         * With isHalf true it counts lHandMoveValue down by one, writes 150, and marks
         * isLHandMoveComplete when the count reaches 0. Otherwise it writes 30 and marks the hand
         * as moving. The counter is the same field the step commands use as a position.
         */
        private void setLHandMove(int id, int freq, boolean isHalf) {
            try {
                if (isHalf) {
                    lHandMoveValue--;
                    isLHandMove = false;
                    if (serverAPI != null) {
                        serverAPI.controlCMDsetValue(id + "", 150);
                    }
                    if (lHandMoveValue == 0) {
                        isLHandMoveComplete = true;
                    }
                } else {
                    isLHandMove = true;
                    if (serverAPI != null) {
                        serverAPI.controlCMDsetValue(id + "", 30);
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }

        /**
         * Right-hand twin of setLHandMove, working on rHandMoveValue and isRHandMoveComplete.
         */
        private void setRHandMove(int id, int freq, boolean isHalf) {
            try {
                if (isHalf) {
                    rHandMoveValue--;
                    isRHandMove = false;
                    if (serverAPI != null) {
                        serverAPI.controlCMDsetValue(id + "", 150);
                    }
                    if (rHandMoveValue == 0) {
                        isRHandMoveComplete = true;
                    }
                } else {
                    isRHandMove = true;
                    if (serverAPI != null) {
                        serverAPI.controlCMDsetValue(id + "", 30);
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Finish message for the service's completion callbacks: value "0", state 0, and the data of
     * the most recent command taken from dataString. onBackKeyLongClick also uses it, with id 0.
     */
    private void setComplete(int id) {
        JSONObject completeAction = new JSONObject();
        try {
            completeAction.put(ID, id);
            completeAction.put(FREQ, 0);
            completeAction.put(VALUE, "0");
            completeAction.put(STATE, 0);
            completeAction.put(DATA, dataString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogM.i("bbb", "completeAction is " + completeAction.toString());
        if (listener != null) {
            listener.OnFinish(completeAction.toString());
        }
    }

    /**
     * Finish message for sensor events. The state number is sent as text in value and data is
     * empty; a left-ear touch with state 1 gives id 41 and value "1", for example.
     */
    private void setComplete(int id, int value) {
        JSONObject completeAction = new JSONObject();
        try {
            completeAction.put(ID, id);
            completeAction.put(FREQ, 0);
            completeAction.put(VALUE, value + "");
            completeAction.put(STATE, 0);
            completeAction.put(DATA, "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogM.i("bbb", "completeAction is " + completeAction.toString());
        if (listener != null) {
            listener.OnFinish(completeAction.toString());
        }
    }

    /**
     * Finish message for jsonCMD commands, echoing that command's own data with value "0".
     */
    private void setComplete(int id, String data) {
        JSONObject completeAction = new JSONObject();
        try {
            completeAction.put(ID, id);
            completeAction.put(FREQ, 0);
            completeAction.put(VALUE, "0");
            completeAction.put(STATE, 0);
            completeAction.put(DATA, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (listener != null) {
            listener.OnFinish(completeAction.toString());
        }
        LogM.i("555", "completeAction is " + completeAction.toString());
    }

    /**
     * Carries a numeric value as text together with caller-supplied data.
     */
    private void setComplete(int id, int value, String data) {
        JSONObject completeAction = new JSONObject();
        try {
            completeAction.put(ID, id);
            completeAction.put(FREQ, 0);
            completeAction.put(VALUE, value + "");
            completeAction.put(STATE, 0);
            completeAction.put(DATA, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (listener != null) {
            listener.OnFinish(completeAction.toString());
        }
    }

    /**
     * Variant for text values such as the charge reading; a null value becomes the text "null".
     */
    private void setComplete(int id, String value, String data) {
        JSONObject completeAction = new JSONObject();
        try {
            completeAction.put(ID, id);
            completeAction.put(FREQ, 0);
            completeAction.put(VALUE, value + "");
            completeAction.put(STATE, 0);
            completeAction.put(DATA, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (listener != null) {
            listener.OnFinish(completeAction.toString());
        }
    }


    /**
     * Receives only the infrared reading of command 70. It stays null until setInfraListener is
     * called, and until then that reading is dropped.
     */
    InitInfraRedListener initInfraRedListener;

    public void setInfraListener(InitInfraRedListener listener) {
        initInfraRedListener = listener;
    }

    /**
     * @param context     UI类
     * @param listener    异步监听
     */
    protected void register(Context context, U3DActionCMDListener listener) {
        // Registers with a null JSON, so no broadcast receiver is installed and the service
        // receives a null registration string.
        register(context, listener, null);
    }

    /**
     * Saves the context, listener and JSON, then binds asynchronously. serverAPI stays null until
     * onServiceConnected runs, so commands sent before that move nothing. BIND_AUTO_CREATE lets
     * the bind start the service if it is not already running.
     */
    protected void register(Context context, U3DActionCMDListener listener, final String json) {
        mContext = context;
        this.listener = listener;
        mJson = json;
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                // isRun is cleared first so that running motion loops stop writing, and the
                // receiver is removed with it. The client is unregistered through the proxy of the
                // lost connection, and a RemoteException from that call is only logged.
                isRun = false;
                if(DEBUG){
                    Log.i("onServiceDisconnected","onServiceDisconnected mJson is " +mJson + " isconnect is "+isRun);
                }

                unRegisterReceiver();
                try {
                    serverAPI.unRegisterClientWithPriority(clientAPI, json);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                isRun = true;
                if (DEBUG) {
                    Log.i("toast", "onServiceConnected Task");
                }
                // Registered before the proxy is stored; the receiver needs only mJson, not
                // serverAPI.
                registerReceiver();
                serverAPI = IRobotServerAPI.Stub.asInterface(service);
                try {
                    // The client must be registered before any callback can arrive. The G-sensor
                    // state set earlier through setGetGSensor is reapplied here on every
                    // connection.
                    serverAPI.registerClientWithPriority(clientAPI, json);
                    Log.i("ppp", "setGetGSensor1:" + isGetGSensor);
                    serverAPI.setGSensor(isGetGSensor);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
        // setPackage makes the intent explicit, which bindService requires.
        Intent intent = new Intent();
        intent.setAction("com.elbero.actionmanager.service.RobotServerAPI");
        intent.setPackage("com.zwg.rs2_actionmanager");
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Calls the proxy without a null check, so callers must make sure the service is bound; case
     * 32 checks before calling.
     */
    public void setChestColor(int R, int G, int B) {
        try {
            serverAPI.setChestColor(R, G, B);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the flag to the service's setVoice call and does nothing while unbound.
     */
    public void setChestLed(boolean isLed) {
        try {
            if (serverAPI != null) {
                serverAPI.setVoice(isLed);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the request from a new thread after 1500 ms, so the method returns immediately. If the
     * service is still unbound at that moment, the request is dropped.
     */
    public void u3DMode() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                try {
                    if (serverAPI != null) {
                        serverAPI.u3DMode();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Immediate form of setHomeType, running on the caller's thread.
     */
    public void setHomeTypeAtOnce(final int type) {
        try {
            if (serverAPI != null) {
                serverAPI.setHomeType(type);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same request 3000 ms later from a new thread; if the service is unbound by then,
     * nothing is sent.
     */
    public void setHomeType(final int type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                try {
                    if (serverAPI != null) {
                        serverAPI.setHomeType(type);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

            }
        }).start();

    }

    /**
     * Passes the arguments straight through; nothing happens while unbound.
     */
    public void showLoadingDialog(String currentPkg, String pkg, String cls, int style) {
        if (serverAPI != null) {
            try {
                serverAPI.showLoadingDialog(currentPkg, pkg, cls, style);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * unregister calls this first, so the mode is left before the client is dropped.
     */
    public void exitU3DMode() {
        try {
            if (serverAPI != null) {
                serverAPI.exitU3DMode();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * false clears isRun, interrupts jsonThread and drops it, after which the outer jsonCMD
     * ignores commands. true sets isRun and, only if jsonThread was dropped, creates and starts a
     * new one so that commands are accepted again. Calling it with true while a thread already
     * exists only sets the flag.
     */
    public void setRun(boolean run) {
        isRun = run;
        if (!isRun) {
            if (jsonThread != null) {
                jsonThread.interrupt();
            }
            jsonThread = null;
        } else if (jsonThread == null) {
            jsonThread = new JsonThread();
            jsonThread.start();
        }
    }

    public void cancelStopRobot() {
        try {
            if (serverAPI != null) {
                serverAPI.cancelStopRobot();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 重置位置
     *
     * @param id   动作简易代号
     * @param data 返回值
     */
    private void resetAction(int id, String data) {
        // Outer reset, in the same order as JsonThread's reset but with 50 ms pauses throughout
        // and without "9" and "11", about 200 ms in all. It sends no finish message.
        try {
            if (serverAPI != null) {
                try {
                    headNodValue = 90;
                    LogM.i("ming", "headNodValue is " + headNodValue);
                    serverAPI.controlCMD("4");
                    Thread.sleep(50);
                    serverAPI.controlCMD("19");
                    Thread.sleep(50);
                    serverAPI.controlCMD("26");
                    Thread.sleep(50);
                    serverAPI.controlCMD("33");
                    Thread.sleep(50);
                    ledDefault();
                    serverAPI.controlCMD("50");
                    serverAPI.controlCMD("52");
                    serverAPI.controlCMD("54");
                    serverAPI.controlCMD("56");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the three codes that command 36 also uses. The proxy is not null-checked, so this may
     * run only while bound, as both reset methods ensure.
     */
    public void ledDefault() {
        try {
            serverAPI.controlCMD("39");
            serverAPI.controlCMD("41");
            serverAPI.controlCMD("43");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 注销服务
     */
    public void unregister() {
        // Order: leave U3D mode, clear isRun, drop both receivers, stop the battery poll,
        // unregister the client, then unbind. The power task is cancelled, but isGetPower keeps
        // its value.
        exitU3DMode();
        isRun = false;
        unRegisterReceiver();
        unRegisterTestReceiver();
        if (DEBUG) {
            LogM.i("onServiceDisconnected","unregister mJson is " +mJson + " isconnect is "+isRun);
        }

        try {

            LogM.i("toast", "mJson is " + mJson);
            if (getPowerTask != null) {
                getPowerTask.cancel();
            }
            if (serverAPI != null) {
                serverAPI.unRegisterClientWithPriority(clientAPI, mJson);
            }


        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Requires an earlier register, because mContext and serviceConnection are set only there.
        // Calling unregister twice unbinds a connection that is no longer bound, which Android
        // rejects with IllegalArgumentException.
        mContext.unbindService(serviceConnection);


    }

    /**
     * 发送ID和value的有关动作类(无回调)
     *
     * @param id    动作简易代号
     * @param value 执行动作时的角度大小
     */

    public void controlCMDwithValue(String id, int value) {
        // The id "-1" also installs the test broadcast receiver and is sent even while isRun is
        // false. Every other id is sent only while isRun is true. Nothing is reported to the
        // listener in either case.
        if ("-1".equals(id)) {
            registerTestReceiver();
            if (serverAPI != null) {
                try {

                    serverAPI.controlCMDsetValue(id, value);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } else if (isRun) {
            try {
                if (serverAPI != null) {
                    serverAPI.controlCMDsetValue(id, value);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 发送ID有关动作类(无回调)
     *
     * @param id 动作简易代号
     */
    public void controlCMD(String id) {
        // Dropped silently when isRun is false or the service is unbound.
        if (isRun) {
            try {
                if (serverAPI != null) {
                    serverAPI.controlCMD(id);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取头部版本
     */
    public int getHeadVersion() {
        // This getter and the three below it return 0 when unbound or when the remote call fails,
        // so that 0 cannot be told apart from a real reading of 0. Cases 6 and 14 use
        // getHeadType() to choose between head variants.
        int headType = 0;
        try {
            if (serverAPI != null) {
                headType = serverAPI.getHeadVersion();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return headType;
    }

    /**
     * 获取头部类型
     */
    public int getHeadType() {
        int headType = 0;
        try {
            if (serverAPI != null) {
                headType = serverAPI.getHeadType();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return headType;
    }

    /**
     * 获取身体版本
     */
    public int getBodyVersion() {
        int bodyVersion = 0;
        try {
            if (serverAPI != null) {
                bodyVersion = serverAPI.getBodyVersion();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return bodyVersion;
    }

    /**
     * 获取身体类型
     */
    public int getBodyType() {
        int bodyType = 0;
        try {
            if (serverAPI != null) {
                bodyType = serverAPI.getBodyType();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return bodyType;
    }

    /**
     * 暂停身体IIC通信
     */
    public void setIICBodyPause() {
        try {
            if (serverAPI != null) {
                serverAPI.setIICBodyPause();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 暂停头部IIC通信
     */
    public void setIICHeadPause() {
        try {
            if (serverAPI != null) {
                serverAPI.setIICHeadPause();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载身体单片机程序
     *
     * @param mainPath 程序文件的路径
     * @return 返回值
     */
    public int downloadBodySCM(String mainPath) {
        // Returns the service's result code, or 0 when unbound or on a remote failure.
        int downloadInt = 0;
        try {
            if (serverAPI != null) {
                downloadInt = serverAPI.downloadBodySCM(mainPath);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return downloadInt;
    }

    /**
     * 关闭机器人
     */
    public void forceCloseRobot(){
        LogM.i("shutdown", "forceCloseRobot");
        try {
            if (serverAPI != null) {
                serverAPI.forceCloseRobot();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置进入充电模式
     */
    public void setChargeRobot(){
        try {
            if (serverAPI != null) {
                serverAPI.setChargeRobot();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Snaps the value to the nearest of 70, 90 and 110, with ties going to 90: 80 and 100 become
     * 90, 79 becomes 70, and 101 becomes 110. Values far outside that range still snap to 70 or
     * 110.
     */
    public void setHeadNodValue(int value){
        headNodValue = value;
        if((Math.abs(headNodValue - 90) <= Math.abs(headNodValue - 70)) && (Math.abs(headNodValue - 90) <= Math.abs(headNodValue - 110))){
            headNodValue = 90;
        }else if((Math.abs(headNodValue - 70) < Math.abs(headNodValue - 90)) && (Math.abs(headNodValue - 70) < Math.abs(headNodValue - 110))){
            headNodValue = 70;
        }else if((Math.abs(headNodValue - 110) < Math.abs(headNodValue - 70)) && (Math.abs(headNodValue - 110) < Math.abs(headNodValue - 90))){
            headNodValue = 110;
        }
    }


    /**
     * Entry point for commands. It blocks the caller until the command and its finish message are
     * done, and it ignores commands after setRun(false) until setRun(true).
     */
    public void jsonCMD(String json){
        LogM.i("onServiceDisconnected"," mJson is " +mJson + " isconnect is "+isRun);
        LogM.i("onServiceDisconnected","isConnect is " + isRun + "json is " + json);
        if (jsonThread != null) {
            jsonThread.jsonCMD(json);
        }
    }

    /**
     * 返回已注册监听类
     */
    U3DActionCMDListener listener;

    /**
     * 运控回调
     */
    ClientAPI clientAPI = new ClientAPI() {


        // The service calls these through the registered client, not from the jsonCMD thread, so
        // listener.OnFinish can run while a command is still blocking its caller. Touch callbacks
        // map to the same ids that the broadcast path uses.
        @Override
        public void callback(String msg) throws RemoteException {
            super.callback(msg);
        }

        // Ear, hand, foot and chest touches become ids 40 to 46, with the state as the value.
        @Override
        public void onLeftEarTouchCallback(int state) throws RemoteException {
            super.onLeftEarTouchCallback(state);
            LogM.i("bbb", "onLeftEarTouchCallback value is " + state);
            setComplete(41, state);
        }

        @Override
        public void onRightEarTouchCallback(int state) throws RemoteException {
            super.onRightEarTouchCallback(state);
            LogM.i("bbb", "onRightEarTouchCallback value is " + state);
            setComplete(40, state);
        }

        @Override
        public void onBackKeyClick(int state) throws RemoteException {
            super.onBackKeyClick(state);
            LogM.i("bbb", "onBackKeyClick value is " + state);
            setComplete(58, state);
        }




        @Override
        public void onChargeStatus(int state) throws RemoteException {
            super.onChargeStatus(state);
            LogM.i("bbb", "onChargeStatus value is " + state);
            setComplete(59, state);
        }

        @Override
        public void onRightFootTouchCallback(int state) throws RemoteException {
            super.onRightFootTouchCallback(state);
            LogM.i("bbb", "onRightFootTouchCallback value is " + state);
            setComplete(45, state);
        }

        @Override
        public void onLeftFootTouchCallback(int state) throws RemoteException {
            super.onLeftFootTouchCallback(state);
            LogM.i("bbb", "onLeftFootTouchCallback value is " + state);
            setComplete(44, state);
        }

        @Override
        public void onRightHandTouchCallback(int state) throws RemoteException {
            super.onRightHandTouchCallback(state);
            LogM.i("bbb", "onRightHandTouchCallback value is " + state);
            setComplete(43, state);
        }

        @Override
        public void onLeftHandTouchCallback(int state) throws RemoteException {
            super.onLeftHandTouchCallback(state);
            setComplete(42, state);
        }

        @Override
        public void onChestTouchCallback(int state) throws RemoteException {
            super.onChestTouchCallback(state);
            LogM.i("Binder", "onChestTouchCallback value is " + state);
            setComplete(46, state);
        }

        // Chooses which command the completion belongs to, in priority order: the nod flag gives
        // 13, then a centering gives 1, then the last step direction gives 5 or 6. The answer
        // depends on which flags earlier commands left set.
        @Override
        public void onHeadNodComplete() throws RemoteException {
            super.onHeadNodComplete();
            if (isHeadNodComplete) {
                setComplete(13);
            } else if (isHeadFBCenter) {
                setComplete(1);
            } else if (isNodFront) {
                setComplete(5);
            } else {
                setComplete(6);
            }
        }

        // Same priority scheme for the left-right head axis: 14, then 2, then 7 for left or 8 for
        // right.
        @Override
        public void onHeadMoveComplete() throws RemoteException {
            super.onHeadMoveComplete();
            if (isHeadMoveComplete) {
                setComplete(14);
            } else if (isHeadLRCenter) {
                setComplete(2);
            } else if (isHeadLeft) {
                setComplete(7);
            } else {
                setComplete(8);
            }
        }

        // Left hand: 15, then 3, then 9 for forward or 10 for back. The right-hand callback below
        // uses 16, 4, 11 and 12.
        @Override
        public void onLeftHandMoveComplete() throws RemoteException {
            super.onLeftHandMoveComplete();
            if (isLHandMoveComplete) {
                setComplete(15);
            } else if (isLHandCenter) {
                setComplete(3);
            } else if (isHandLeftFront) {
                setComplete(9);
            } else {
                setComplete(10);
            }
        }

        @Override
        public void onRightHandMoveComplete() throws RemoteException {
            super.onRightHandMoveComplete();
            if (isRHandMoveComplete) {
                setComplete(16);
            } else if (isRHandCenter) {
                setComplete(4);
            } else if (isHandRightFront) {
                setComplete(11);
            } else {
                setComplete(12);
            }
        }

        // Reports id 0 through setComplete(int), so the message carries the last command's data.
        // The broadcast path reports a long press as id 80 instead.
        @Override
        public void onBackKeyLongClick() throws RemoteException {
            super.onBackKeyLongClick();
            setComplete(0);
        }

        @Override
        public void onEarsTouchCallback(int state) throws RemoteException {
            super.onEarsTouchCallback(state);
            LogM.i("bbb", "onEarsTouchCallback value is " + state);
            setComplete(53, state);
        }

        @Override
        public void onFeetTouchCallback(int state) throws RemoteException {
            super.onFeetTouchCallback(state);
            LogM.i("bbb", "onFeetTouchCallback value is " + state);
            setComplete(52, state);
        }


        // Only the base behavior runs; no message reaches the listener.
        @Override
        public void onNoPower() throws RemoteException {
            super.onNoPower();
        }

        @Override
        public void onHandsTouchCallback(int state) throws RemoteException {
            super.onHandsTouchCallback(state);
            LogM.i("bbb", "onHandsTouchCallback value is " + state);
            setComplete(51, state);
        }


        // The three axes are nested as JSON text inside value under id 60. Putting null for DATA
        // removes the key, so the message has no data field.
        @Override
        public void onOrientationChange(double x,double y,double z) throws RemoteException {
            super.onOrientationChange(x,y,z);
            JSONObject value = new JSONObject();
            try {
                value.put("x", x);
                value.put("y", y);
                value.put("z", z);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONObject completeAction = new JSONObject();
            try {
                completeAction.put(U3DActionCMD.ID, 60);
                completeAction.put(FREQ, 0);
                completeAction.put(VALUE, value.toString());
                completeAction.put(STATE, 0);
                completeAction.put(DATA, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LogM.i("sss", "completeAction is " + completeAction.toString());
            if (listener != null) {
                listener.OnFinish(completeAction.toString());
            }
        }

    };

    /**
     * 接受类
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        // Accepts the action named by mJson's "package" and the test action, since both filters
        // share this receiver. Missing extras default to id 0 and value 0, and id 0 is LEFTEAR, so
        // a broadcast without an id is reported as a left-ear event with id 41.
        @Override
        public void onReceive(Context context, final Intent intent) {
            Log.i("fuck", "broadcastReceiver is " + intent.getAction()+mJson);
            Log.i("onReceive","intent.getAction() is " + intent.getAction()+mJson);
            // With no registration JSON there is no package to match, so every broadcast is
            // ignored. An mJson without "package" throws JSONException, which is caught below.
            if(mJson == null || "".equals(mJson)){
                return;
            }
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject( mJson);
                String pkg = jsonObject.getString("package");
                if (intent.getAction().equals(pkg) || intent.getAction().equals("android.intent.action.Test")) {
                    int id = intent.getIntExtra(ID, 0);
                    int state = intent.getIntExtra(VALUE, 0);
                    String data = intent.getStringExtra("obj");
                    // Debug log for the foot, back long-press and chest ids only.
                    if(id == LEFTFOOT || id == RIGHTFOOT || id == FEET|| id == BACKlONGCLICK|| id == CHEST){
                        LogM.i("TAGonReceive","id is " +  id  + " value is " + state);
                    }
                    switch (id) {
                        case LEFTEAR:
                            setComplete(41, state);
                            break;
                        case RIGHTEAR:
                            setComplete(40, state);
                            break;
                        case BACKCLICK:
                            setComplete(58, state);
                            break;
                        case BACKlONGCLICK:
                            setComplete(80, state);
                            break;
                        case CHARGESTATUS:
                            setComplete(59, state);
                            break;
                        case CHEST:
                            setComplete(46, state);
                            break;
                        case EARS:
                            setComplete(53, state);
                            break;
                        case FEET:
                            setComplete(52, state);
                            break;
                        case HANDS:
                            setComplete(51, state);
                            break;
                        case HEADMOVECOMPLETE:
                            setComplete(51, state);
                            break;
                        case INFRAREDBACKLEFTFOOT:
                            setComplete(71, state);
                            break;
                        case INFRAREDBACKRIGHTFOOT:
                            setComplete(72, state);
                            break;
                        case INFRAREDFRONTLEFTFOOT:
                            setComplete(73, state);
                            break;
                        case INFRAREDFRONTRIGHTFOOT:
                            setComplete(74, state);
                            break;
                        case INFRAREDLEFTBACK:
                            setComplete(75, state);
                            break;
                        case INFRAREDRIGHTBACK:
                            setComplete(76, state);
                            break;
                        case INFRAREDLEFTCHEST:
                            setComplete(77, state);
                            break;
                        case INFRAREDRIGHTCHEST:
                            setComplete(78, state);
                            break;
                        case LEFTFOOT:
                            setComplete(44, state);
                            break;
                        case LEFTHAND:
                            setComplete(42, state);
                            break;
                        // When "obj" is present, the orientation text goes out as id 60, and
                        // execution then falls into the CALLBACK case, which sends the same text
                        // again as id 1000. Without "obj" nothing is sent.
                        case ORIENTATION:
                            if (data != null) {
                                JSONObject completeAction = new JSONObject();
                                try {
                                    completeAction.put(U3DActionCMD.ID, 60);
                                    completeAction.put(FREQ, 0);
                                    completeAction.put(VALUE, data);
                                    completeAction.put(STATE, 0);
                                    completeAction.put(DATA, null);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                LogM.i("sss", "completeAction is " + completeAction.toString());

                                if (listener != null) {
                                    listener.OnFinish(completeAction.toString());
                                }
                            }
                            // 继续执行 1000 的处理
                        case CALLBACK:
                            // Passes the "obj" text through unchanged as the value of an id-1000
                            // message with empty data.
                            if (data != null) {
                                JSONObject completeAction = new JSONObject();
                                try {
                                    completeAction.put(U3DActionCMD.ID, CALLBACK);
                                    completeAction.put(FREQ, 0);
                                    completeAction.put(VALUE, data);
                                    completeAction.put(STATE, 0);
                                    completeAction.put(DATA, "");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (listener != null) {
                                    listener.OnFinish(completeAction.toString());
                                }
                            }
                            break;
                        case RIGHTFOOT:
                            setComplete(45, state);
                            break;
                        case RIGHTHAND:
                            setComplete(43, state);
                            break;
                        default:

                            break;
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }



        }

    };

    /**
     * Track whether broadcastReceiver is registered for the package action and for the test
     * action. Android throws if a receiver that is not registered is unregistered, so these flags
     * guard every unregisterReceiver call.
     */
    private boolean mReceiverTag = false;
    private boolean mTestReceiverTag = false;

    /**
     * 注册接受类
     */
    public void registerReceiver() {
       // Runs from onServiceConnected. The flag is raised only after "package" has been read, so a
       // bad mJson leaves it false and a later connect can try again. Any failure, including a
       // null mContext, is caught and logged.
       try {
           if (!mReceiverTag) {
               Log.i("fuck", "registerReceiver is " + mJson);
               if(mJson == null || "".equals(mJson)){
                   return;
               }
               JSONObject jsonObject = new JSONObject( mJson);
               String pkg = jsonObject.getString("package");
               mReceiverTag = true;
               IntentFilter filter = new IntentFilter();
               Log.i("fuck", "pkg is " + pkg);
               filter.addAction(pkg);
               mContext.registerReceiver(broadcastReceiver, filter);
           }
       }catch (Exception e){
           e.printStackTrace();
       }
    }

    /**
     * Registers the same receiver object for the test action; controlCMDwithValue("-1", …) calls
     * it. Unlike registerReceiver it does not need mJson, but broadcasts are still ignored while
     * mJson is null or empty.
     */
    public void registerTestReceiver() {
        if (!mTestReceiverTag) {
            mTestReceiverTag = true;
            Log.i("fuck", "registerTestReceiver is " + mJson);
            Log.i("onReceive","registerTestReceiver");

            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.Test");
            mContext.registerReceiver(broadcastReceiver, filter);
        }
    }

    public void unRegisterReceiver() {
        if (mReceiverTag) {
            mReceiverTag = false;
            // The test action shares this receiver, so it goes too.
            mTestReceiverTag = false;
            mContext.unregisterReceiver(broadcastReceiver);
        }
    }
    public void unRegisterTestReceiver() {
        if (mTestReceiverTag) {
            mTestReceiverTag = false;
            // While the package action holds the receiver, unRegisterReceiver lets it go.
            if (!mReceiverTag) {
                mContext.unregisterReceiver(broadcastReceiver);
            }
        }
    }


    /**
     * Returns null, not a default, when unbound or on a remote failure. Case 50 reports that as
     * "null", while GetPowerTask falls back to "100" only when unbound.
     */
    public String getChargeValue(){
        String result = null;
        if(serverAPI != null){
            try {
                result = serverAPI.getChargeValue();
            } catch (RemoteException e) {
            }
        }
        return result;
    }

    /**
     * This method and getChargeStatus return 0 when unbound or when the remote call fails, and
     * such failures are not logged.
     */
    public int getWifiValue(){
        int result = 0;
        if(serverAPI != null){
            try {
                result = serverAPI.getWifiValue();
            } catch (RemoteException e) {
            }
        }
        return result;
    }

    public int getChargeStatus(){
        int result = 0;
        if(serverAPI != null){
            try {
                result = serverAPI.getChargeStatus();
            } catch (RemoteException e) {
            }
        }
        return result;
    }

}
