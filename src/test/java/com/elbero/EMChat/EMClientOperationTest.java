/*
 * Exercises EMClientOperation under Robolectric, against a second EMClient that plays the other
 * account. Before each test, both accounts are registered and the phone is logged in. One Recorder
 * serves as every interface the operation accepts, so its events list shows connection, callback,
 * call-state and command events in arrival order. Each test checks that list, or return values,
 * for one path: login with a call, the process check, login failure, commands, incoming calls and
 * video settings.
 */
package com.elbero.EMChat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMCallStateChangeListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.media.EMLocalSurfaceView;
import com.hyphenate.media.EMOppositeSurfaceView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EMClientOperationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Recorder robot = new Recorder();
    /**
     * The other party: commands and calls from the robot account go to it, and it answers calls or
     * places them.
     */
    private final EMClient phone = new EMClient();
    private EMClientOperation op;

    @Before
    public void twoAccountsAndThePhoneLoggedIn() {
        op = EMClientOperation.getInstance(app).setWSHConnectionInterFace(robot).setWSHCallReceiverInterFace(robot)
                .setWSHCallListernerInterFace(robot).setWSHMessageListenerInterFace(robot);
        op.init();
        // Registration must succeed for both accounts before any login. The phone logs in with its
        // own Recorder so that its events stay out of robot.events.
        assertTrue(op.regist("robot", "pw1") && op.regist("phone", "pw2"));
        phone.login("phone", "pw2", new Recorder());
    }

    @Test
    public void logsInSendsACommandCallsAndLogsOut() throws Exception {
        op.login("robot", "pw1", robot);
        Recorder sent = new Recorder();
        // The send gets its own Recorder, so its "ok" lands in sent rather than among robot's
        // events.
        op.getChatManager().sendCDMMessage("phone", "wave", sent);
        assertTrue(op.getCallManager().makeVideoCall("phone"));
        phone.callManager().answerCall();
        assertTrue(op.getCallManager().endCall());
        op.logout();

        assertEquals(Collections.singletonList("ok"), sent.events);
        // Login gives "connected" and then "ok", and the call states follow in order through
        // answer and end. The list is compared exactly, so logout must not add a disconnected
        // event.
        assertEquals(Arrays.asList("connected", "ok", "CONNECTING", "CONNECTED", "ACCEPTED", "DISCONNNECTED"), robot.events);
        assertFalse(op.isConnected());
    }

    @Test
    public void initsOnlyInTheAppsProcess() {
        assertTrue(op.checkInitTime());
        // Replaces the process list with a single entry under this pid named as the package plus
        // ":remote", so the check no longer finds the app's own process and refuses to init.
        ActivityManager.RunningAppProcessInfo service = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":remote", android.os.Process.myPid(), null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(service));
        assertFalse(op.checkInitTime());
    }

    @Test
    public void loginFailureReachesOnError() {
        op.login("robot", "wrong", robot);
        op.login("nobody", "pw1", robot);
        // A wrong password and an unknown user both reach onError with code 202, and neither
        // produces "connected".
        assertEquals(Arrays.asList("error 202", "error 202"), robot.events);
        assertFalse(op.isConnected());
    }

    @Test
    public void commandActionReachesTheListener() {
        op.login("robot", "pw1", robot);
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
        message.setReceipt("robot");
        message.addBody(new EMCmdMessageBody("dance"));
        phone.chatManager().sendMessage(message);
        op.getChatManager().sendCDMMessage("nobody", "wave", robot);
        // The phone's CMD message with action "dance" must arrive as "cmd dance", and the send to
        // the unknown user "nobody" fails with code 204 through robot as the callback.
        assertEquals(Arrays.asList("connected", "ok", "cmd dance", "error 204"), robot.events);
    }

    @Test
    public void incomingCallReachesTheReceiverWithFromAndType() throws Exception {
        op.login("robot", "pw1", robot);
        phone.callManager().makeVoiceCall("robot");
        // Runs the pending main-looper work so the incoming call can reach the receiver before it
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(robot.events.contains("call from phone voice"));
        assertTrue(op.getCallManager().answerCall());
        // Answering from the robot side moves the call to ACCEPTED.
        assertEquals(EMCallStateChangeListener.CallState.ACCEPTED, op.getCallManager().getCallState());
    }

    @Test
    public void videoParametersFailBeforeSetSurfaceView() {
        EMClientOperation.WSHCallManager.WSHVideoParem video = op.getCallManager().getVideoParem();
        assertFalse(video.setVideoOritation(EMClientOperation.WSHVideoOrientation.WSHLandscape));
        // Before setSurfaceView every video setting fails, and stopVideoRecord has no file to
        // return.
        assertFalse(video.setVideoPicture("shot.png") || video.setVideoBitrate(300) || video.startVideoRecord("call.mp4"));
        assertNull(video.stopVideoRecord());
        op.getCallManager().setSurfaceView(new EMLocalSurfaceView(app), new EMOppositeSurfaceView(app));
        assertTrue(video.setVideoOritation(EMClientOperation.WSHVideoOrientation.WSHLandscape) && video.startVideoRecord("call.mp4"));
        // Once the surfaces are set, stopVideoRecord hands back the path that was given to
        // startVideoRecord.
        assertEquals("call.mp4", video.stopVideoRecord());
    }

    /** Writes down what reaches the app through EMClientOperation's interfaces. */
    static class Recorder implements EMClientOperation.WSHInterFace, EMCallBack, EMClientOperation.WSHConnectionInterFace,
            EMClientOperation.WSHCallReceiverInterFace, EMClientOperation.WSHCallListernerInterFace,
            EMClientOperation.WSHMessageListenerInterFace {
        /**
         * The callbacks that add nothing keep progress, plain messages and acks out of this list,
         * so the exact comparisons above hold.
         */
        final List<String> events = new ArrayList<>();

        public void onSuccess() { events.add("ok"); }
        public void onProgress(int progress, String status) { }
        public void onError(int code, String message) { events.add("error " + code); }
        public void onConnected() { events.add("connected"); }
        public void onDisconnected(int error) { events.add("disconnected " + error); }
        public void onReceiver(String from, String type) { events.add("call from " + from + " " + type); }
        public void onCallStateChanged(EMCallStateChangeListener.CallState state, EMCallStateChangeListener.CallError error) {
            events.add(state.name());
        }
        public void onMessageReceived(List<EMMessage> messages) { }
        public void onCmdMessageReceived(List<EMMessage> messages) {
            for (EMMessage m : messages) events.add("cmd " + ((EMCmdMessageBody) m.getBody()).action());
        }
        public void onMessageReadAckReceived(List<EMMessage> messages) { }
        public void onMessageDeliveryAckReceived(List<EMMessage> messages) { }
        public void onMessageChanged(EMMessage message, Object change) { }
    }
}
