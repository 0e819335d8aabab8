/*
 * Stand-in for the robot's speech synthesis service (com.zwg.rs2_servicemangager; the synthesiser
 * is not here). It keeps the parameters it is given and each text it speaks; play(text) reports
 * the begin, the wait for the network with the cloud engine, and the completion on
 * VoiceConstant.INTENT.VOICETEXTTOSPEACH, or after the begin an error for an empty text.
 */
package com.elbero.standin;

import android.content.Context;

import com.elbero.Conf.VoiceConstant;
import com.elbero.servicemanager.TTSAidl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TTSService extends TTSAidl.Stub {

    public static final String ACTION = "com.elbero.servicemanager.service.TTSAidlService";
    /** The error code reported for a null or empty text. */
    public static final int ERROR_NO_TEXT = 10118;

    public volatile String speaker, pitch, speed, volume, engineType;
    public volatile boolean ready;
    /** Every text spoken, oldest first. */
    public final List<String> spoken = Collections.synchronizedList(new ArrayList<String>());

    private final Context context;

    public TTSService(Context context) {
        this.context = context;
    }

    private void send(VoiceConstant.CALLBACK_TY type, int status, String obj) {
        RobotSystem.send(context, VoiceConstant.INTENT.VOICETEXTTOSPEACH, RobotSystem.callback(type, status, obj));
    }

    @Override
    public void setSpeakMan(String speaker) {
        this.speaker = speaker;
    }

    @Override
    public void setPitch(String pitch) {
        this.pitch = pitch;
    }

    @Override
    public void setSpeed(String speed) {
        this.speed = speed;
    }

    @Override
    public void setVolume(String volume) {
        this.volume = volume;
    }

    @Override
    public void setEnginType(String engineType) {
        this.engineType = engineType;
    }

    @Override
    public void init() {
        ready = true;
    }

    @Override
    public void play(String text) {
        send(VoiceConstant.CALLBACK_TY.ONCLIENTSTATUSCHANGE, VoiceConstant.TTsStatus.SpeakBegin, null);
        if (text == null || text.isEmpty()) {
            send(VoiceConstant.CALLBACK_TY.ONERROR, 0, String.valueOf(ERROR_NO_TEXT));
            return;
        }
        if ("cloud".equals(engineType)) {
            send(VoiceConstant.CALLBACK_TY.ONCLIENTSTATUSCHANGE, 3, null); // waiting for the network
        }
        spoken.add(text);
        System.out.println("TTS service says: " + text);
        send(VoiceConstant.CALLBACK_TY.ONCLIENTSTATUSCHANGE, VoiceConstant.TTsStatus.Completed, null);
    }

    @Override
    public void complete() {
    }

    @Override
    public void cancel() {
    }
}
