/*
 * Stand-in for the robot's speech recognition service (com.zwg.rs2_servicemangager; the
 * recogniser and its cloud are not here). startRecord reports the begin status; what the robot
 * hears comes from the host through hear() or hearError() and goes out as the result with its
 * slot, or as the error code, on VoiceConstant.INTENT.VOICERECAIDLSERVICE.
 */
package com.elbero.standin;

import android.content.Context;
import android.os.Bundle;

import com.elbero.Conf.VoiceConstant;
import com.elbero.servicemanager.VoiceAidl;

public class VoiceService extends VoiceAidl.Stub {

    public static final String ACTION = "com.elbero.servicemanager.service.VoiceRecAidlService";

    public volatile boolean online, tips, sound, recording;
    /** How many times recording was started. */
    public volatile int records;

    private final Context context;

    public VoiceService(Context context) {
        this.context = context;
    }

    /**
     * The robot hears a phrase: while recording, the end of speech (and, online, the wait for the
     * network) and then the result with its slot are reported. Returns false when not recording.
     */
    public synchronized boolean hear(String text, String slot) {
        if (!recording) {
            return false;
        }
        recording = false;
        if (online) {
            status(1);
        }
        Bundle b = RobotSystem.callback(VoiceConstant.CALLBACK_TY.ONCLIENTSTATUSCHANGE, 4, text);
        b.putString(VoiceConstant.TYPE.SLOT, slot);
        RobotSystem.send(context, VoiceConstant.INTENT.VOICERECAIDLSERVICE, b);
        return true;
    }

    /** Recognition fails with this error code while recording; returns false when not recording. */
    public synchronized boolean hearError(int code) {
        if (!recording) {
            return false;
        }
        recording = false;
        RobotSystem.send(context, VoiceConstant.INTENT.VOICERECAIDLSERVICE, RobotSystem.callback(
                VoiceConstant.CALLBACK_TY.ONERROR, VoiceConstant.VoiceStatus.ofError, String.valueOf(code)));
        return true;
    }

    private void status(int status) {
        RobotSystem.send(context, VoiceConstant.INTENT.VOICERECAIDLSERVICE,
                RobotSystem.callback(VoiceConstant.CALLBACK_TY.ONCLIENTSTATUSCHANGE, status, null));
    }

    @Override
    public void initOnline() {
        online = true;
    }

    @Override
    public void initOffline() {
        online = false;
    }

    @Override
    public void setTips(boolean isTips) {
        tips = isTips;
    }

    @Override
    public void setSound(boolean isSound) {
        sound = isSound;
    }

    @Override
    public synchronized void startRecord() {
        recording = true;
        records++;
        status(0);
    }

    @Override
    public synchronized void finishRecord() {
        recording = false;
    }

    @Override
    public synchronized void stopService() {
        recording = false;
    }
}
