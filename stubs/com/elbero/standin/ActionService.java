/*
 * Stand-in for the robot's action service app (com.zwg.rs2_actionmanager: motors, lights, battery,
 * touch sensors; the device is not here). It keeps the registered client, prints and keeps each
 * command it is given, holds the battery level and the head and body types and versions, and
 * reports touches to the client's callbacks or as broadcasts to the client's package.
 */
package com.elbero.standin;

import android.content.Context;
import android.content.Intent;

import com.elbero.setting.IRobotClientAPI;
import com.elbero.setting.IRobotServerAPI;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActionService extends IRobotServerAPI.Stub {

    public static final String ACTION = "com.elbero.actionmanager.service.RobotServerAPI";
    public static final String PACKAGE = "com.zwg.rs2_actionmanager";

    /** Every call received, oldest first, as "controlCMD(4)", "controlCMDsetValue(1,100)", ... */
    public final List<String> commands = Collections.synchronizedList(new ArrayList<String>());
    /** What getChargeValue answers; the host may set any text. */
    public volatile String charge = "80";
    public volatile int chargeStatus = 0;
    public int headType = 1, headVersion = 1, bodyType = 1, bodyVersion = 1;
    public boolean gSensor;

    private final Context context;
    private volatile IRobotClientAPI client;
    private volatile String clientPackage;

    public ActionService(Context context) {
        this.context = context;
    }

    /** The registered client, whose callbacks the host calls to report touches and motions. */
    public IRobotClientAPI client() {
        return client;
    }

    /** Broadcasts a sensor report to the registered client's package, as the robot does. */
    public void broadcast(int id, int value, String obj) {
        context.sendBroadcast(new Intent(clientPackage).putExtra("id", id).putExtra("value", value)
                .putExtra("obj", obj));
    }

    private void got(String call) {
        commands.add(call);
        System.out.println("Action service <- " + call);
    }

    @Override
    public void registerClientWithPriority(IRobotClientAPI client, String json) {
        got("registerClientWithPriority(" + json + ")");
        this.client = client;
        try {
            clientPackage = new JSONObject(json).getString("package");
        } catch (JSONException e) {
            clientPackage = null;
        }
    }

    @Override
    public void unRegisterClientWithPriority(IRobotClientAPI client, String json) {
        got("unRegisterClientWithPriority(" + json + ")");
        if (this.client == client) {
            this.client = null;
        }
    }

    @Override
    public void controlCMD(String id) {
        got("controlCMD(" + id + ")");
    }

    @Override
    public void controlCMDsetValue(String id, int value) {
        got("controlCMDsetValue(" + id + "," + value + ")");
    }

    @Override
    public void setGSensor(boolean isGetGSensor) {
        gSensor = isGetGSensor;
    }

    @Override
    public String getChargeValue() {
        return charge;
    }

    @Override
    public int getWifiValue() {
        return 0;
    }

    @Override
    public int getChargeStatus() {
        return chargeStatus;
    }

    @Override
    public String getInfraRed() {
        return "0";
    }

    @Override
    public void setChestColor(int r, int g, int b) {
        got("setChestColor(" + r + "," + g + "," + b + ")");
    }

    @Override
    public void setVoice(boolean isLed) {
        got("setVoice(" + isLed + ")");
    }

    @Override
    public void u3DMode() {
        got("u3DMode()");
    }

    @Override
    public void exitU3DMode() {
        got("exitU3DMode()");
    }

    @Override
    public void setHomeType(int type) {
        got("setHomeType(" + type + ")");
    }

    @Override
    public void showLoadingDialog(String currentPkg, String pkg, String cls, int style) {
        got("showLoadingDialog(" + pkg + "," + cls + ")");
    }

    @Override
    public void cancelStopRobot() {
        got("cancelStopRobot()");
    }

    @Override
    public int getHeadVersion() {
        return headVersion;
    }

    @Override
    public int getHeadType() {
        return headType;
    }

    @Override
    public int getBodyVersion() {
        return bodyVersion;
    }

    @Override
    public int getBodyType() {
        return bodyType;
    }

    @Override
    public void setIICBodyPause() {
        got("setIICBodyPause()");
    }

    @Override
    public void setIICHeadPause() {
        got("setIICHeadPause()");
    }

    @Override
    public int downloadBodySCM(String mainPath) {
        got("downloadBodySCM(" + mainPath + ")");
        return 0;
    }

    @Override
    public void forceCloseRobot() {
        got("forceCloseRobot()");
    }

    @Override
    public void setChargeRobot() {
        got("setChargeRobot()");
    }
}
