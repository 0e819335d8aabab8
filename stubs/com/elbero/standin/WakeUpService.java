/*
 * Stand-in for the robot's wake-up service (com.zwg.rs2_servicemangager; the wake-word engine is
 * not here). startRecord reports the begin status; the host makes it hear the wake word with
 * hearWakeWord(), which goes out as the wake-up status on VoiceConstant.INTENT.WAKEUPAIDLSERVICE.
 */
package com.elbero.standin;

import android.content.Context;

import com.elbero.Conf.VoiceConstant;
import com.elbero.servicemanager.WakeUpAidl;

public class WakeUpService extends WakeUpAidl.Stub {

    public static final String ACTION = "com.elbero.servicemanager.service.WakeUpAidlService";

    public volatile boolean recognite, recording;

    private final Context context;

    public WakeUpService(Context context) {
        this.context = context;
    }

    private void status(int status, String obj) {
        RobotSystem.send(context, VoiceConstant.INTENT.WAKEUPAIDLSERVICE,
                RobotSystem.callback(VoiceConstant.CALLBACK_TY.ONCLIENTSTATUSCHANGE, status, obj));
    }

    /** The robot hears its wake word while listening; returns false when not listening. */
    public boolean hearWakeWord(String text) {
        if (!recording) {
            return false;
        }
        status(VoiceConstant.VoiceStatus.wakeup, text);
        return true;
    }

    @Override
    public void init(boolean isRecognite) {
        recognite = isRecognite;
    }

    @Override
    public void startRecord() {
        recording = true;
        status(0, null);
    }

    @Override
    public void finishRecord() {
        recording = false;
    }
}
