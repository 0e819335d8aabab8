/*
 * Stand-in for the Hyphenate IM SDK (sign-in, messaging and calls service, not rebuilt here):
 * voice and video calls between clients logged in in this process. A call goes CONNECTING, then
 * CONNECTED on both sides once the callee is reached (the callee's client sends the incoming-call
 * broadcast), ACCEPTED when the callee answers and DISCONNNECTED when either side ends it or the
 * callee rejects it. When a side pauses all it sends, the other side is NETWORK_UNSTABLE (no
 * data) until it resumes. There is no camera or media here: no frames are handed on, and no
 * picture or recording is written.
 */
package com.hyphenate.chat;

import android.content.Intent;
import android.hardware.Camera;

import com.hyphenate.chat.EMCallStateChangeListener.CallError;
import com.hyphenate.chat.EMCallStateChangeListener.CallState;
import com.hyphenate.exceptions.EMNoActiveCallException;
import com.hyphenate.exceptions.EMServiceNotReadyException;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.media.EMLocalSurfaceView;
import com.hyphenate.media.EMOppositeSurfaceView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMCallManager {
    private final EMClient client;
    private final List<EMCallStateChangeListener> listeners = new CopyOnWriteArrayList<>();
    private final EMVideoCallHelper helper = new EMVideoCallHelper();
    private CallState state = CallState.IDLE;
    /** The other side's manager while there is a call. */
    private EMCallManager peer;
    private boolean calling;
    private boolean video;
    private boolean voicePaused;
    private boolean videoPaused;

    EMCallManager(EMClient client) {
        this.client = client;
    }

    public interface EMCameraDataProcessor {
        void onProcessData(byte[] data, Camera camera, int width, int height);
    }

    /**
     * The processor is ignored in this stub, so onProcessData is never called, unlike the SDK,
     * which hands the processor each camera frame of a video call before it is sent.
     */
    public void setCameraDataProcessor(EMCameraDataProcessor processor) {
    }

    /**
     * Both views are ignored in this stub, unlike the SDK, which shows this side's camera picture
     * in local and the other side's video in opposite.
     */
    public void setSurfaceView(EMLocalSurfaceView local, EMOppositeSurfaceView opposite) {
    }

    public EMVideoCallHelper getVideoCallHelper() {
        return helper;
    }

    public String getIncomingCallBroadcastAction() {
        return client.context.getPackageName() + ".action.incomingcall";
    }

    public void addCallStateChangeListener(EMCallStateChangeListener listener) {
        listeners.add(listener);
    }

    public CallState getCallState() {
        return state;
    }

    public void makeVoiceCall(String to) throws EMServiceNotReadyException {
        dial(to, false);
    }

    public void makeVideoCall(String to) throws EMServiceNotReadyException {
        dial(to, true);
    }

    private void dial(String to, boolean video) throws EMServiceNotReadyException {
        if (!client.isConnected()) throw new EMServiceNotReadyException("not logged in");
        if (peer != null) throw new EMServiceNotReadyException("already in a call");
        begin(null, true, video);
        EMClient callee = EMClient.online(to);
        if (callee == null || callee == client) {
            setState(CallState.DISCONNNECTED, CallError.ERROR_UNAVAILABLE);
            return;
        }
        EMCallManager other = callee.callManager();
        if (other.peer != null) {
            setState(CallState.DISCONNNECTED, CallError.ERROR_BUSY);
            return;
        }
        peer = other;
        other.begin(this, false, video);
        if (callee.context != null) {
            callee.context.sendBroadcast(new Intent(other.getIncomingCallBroadcastAction())
                    .putExtra("from", client.getCurrentUser()).putExtra("type", video ? "video" : "voice"));
        }
        setState(CallState.CONNECTED, CallError.ERROR_NONE);
        other.setState(CallState.CONNECTED, CallError.ERROR_NONE);
    }

    private void begin(EMCallManager peer, boolean calling, boolean video) {
        this.peer = peer;
        this.calling = calling;
        this.video = video;
        voicePaused = videoPaused = false;
        setState(CallState.CONNECTING, CallError.ERROR_NONE);
    }

    private void setState(CallState state, CallError error) {
        this.state = state;
        client.log("call " + state + " " + error);
        for (EMCallStateChangeListener listener : listeners) listener.onCallStateChanged(state, error);
    }

    private void ringing() throws EMNoActiveCallException {
        if (peer == null || calling || state != CallState.CONNECTED) throw new EMNoActiveCallException("no incoming call");
    }

    public void answerCall() throws EMNoActiveCallException {
        ringing();
        setState(CallState.ACCEPTED, CallError.ERROR_NONE);
        peer.setState(CallState.ACCEPTED, CallError.ERROR_NONE);
    }

    public void rejectCall() throws EMNoActiveCallException {
        ringing();
        end(CallError.REJECTED);
    }

    public void endCall() throws EMNoActiveCallException {
        if (peer == null) throw new EMNoActiveCallException("no call");
        end(CallError.ERROR_NONE);
    }

    /** Ends a call this side's client can no longer keep (logout, or the user logged in elsewhere). */
    void hangUp() {
        if (peer != null) end(CallError.ERROR_NONE);
    }

    private void end(CallError peerError) {
        EMCallManager other = peer;
        peer = other.peer = null;
        setState(CallState.DISCONNNECTED, CallError.ERROR_NONE);
        other.setState(CallState.DISCONNNECTED, peerError);
    }

    public void pauseVoiceTransfer() throws EMNoActiveCallException {
        send(true, videoPaused);
    }

    public void resumeVoiceTransfer() throws EMNoActiveCallException {
        send(false, videoPaused);
    }

    public void pauseVideoTransfer() throws EMNoActiveCallException {
        send(voicePaused, true);
    }

    public void resumeVideoTransfer() throws EMNoActiveCallException {
        send(voicePaused, false);
    }

    private void send(boolean voicePaused, boolean videoPaused) throws EMNoActiveCallException {
        if (peer == null || state == CallState.CONNECTING || state == CallState.CONNECTED) {
            throw new EMNoActiveCallException("no call in progress");
        }
        boolean flowed = flowing();
        this.voicePaused = voicePaused;
        this.videoPaused = videoPaused;
        if (flowed != flowing()) {
            peer.setState(flowed ? CallState.NETWORK_UNSTABLE : CallState.NETWORK_NORMAL,
                    flowed ? CallError.ERROR_NO_DATA : CallError.ERROR_NONE);
        }
    }

    private boolean flowing() {
        return !voicePaused || video && !videoPaused;
    }

    /**
     * Does nothing in this stub, unlike the SDK, which switches a video call between the front and
     * back cameras.
     */
    public void switchCamera() {
    }

    public void setCameraFacing(int facing) throws HyphenateException {
        if (facing != Camera.CameraInfo.CAMERA_FACING_BACK && facing != Camera.CameraInfo.CAMERA_FACING_FRONT) {
            throw new HyphenateException("no camera facing " + facing);
        }
    }

    /** Settings of a video call's picture; nothing is captured or recorded here. */
    public static class EMVideoCallHelper {
        public enum EMVideoOrientation { EMPortrait, EMLandscape }

        private String recording;

        public void setVideoOrientation(EMVideoOrientation orientation) {
        }

        public void takePicture(String path) {
        }

        public void setResolution(int width, int height) {
        }

        public void setVideoBitrate(int bitrate) {
        }

        public void startVideoRecord(String path) {
            recording = path;
        }

        /** The path the recording was started with (no file is written), or null. */
        public String stopVideoRecord() {
            String path = recording;
            recording = null;
            return path;
        }
    }
}
