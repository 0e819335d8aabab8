/*
 * Plays a Unity scene's scripts against the robot SDK inside a Robolectric test. It installs
 * RobotSystem and creates and registers the u3d plug-in classes, then triggers motion, touch,
 * battery, voice, speech, chat, posture, broadcasts and the app list one after another. Results
 * travel back through the main looper to UnityPlayer, which records each message, so every step is
 * followed by runFor before the next begins. The final prints show what the action service
 * received and how many messages reached Unity.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.elbero.aidl.BluetoothLEAidlConnect;

import com.elbero.standin.RobotSystem;
import com.elbero.u3d.CSensorConnect;
import com.elbero.u3d.U3DActionAidlConnect;
import com.elbero.u3d.U3DChatMachineConnect;
import com.elbero.u3d.U3DReceiverConnect;
import com.elbero.u3d.U3DTTSAidlConnect;
import com.elbero.u3d.U3DToolsConnect;
import com.elbero.u3d.U3DVoiceAidlConnect;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Unity's part: creates the plug-in's classes and calls them as a Unity script would, on the
 * robot's stand-in services, and prints what reaches Unity (UnityPlayer prints each message).
 * Run: mvn -q -B test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    /** Runs Android's main looper for a while, as the device would. */
    private static void runFor(long ms) throws InterruptedException {
        // The deadline is real time so the services' threads get time to answer; each pass idles
        // the main looper and then sleeps 10 ms.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RobotSystem.install(app);

        // The scene's scripts create and register the plug-in's classes.
        U3DActionAidlConnect action = new U3DActionAidlConnect();
        action.init(app);
        action.register();
        U3DVoiceAidlConnect voice = new U3DVoiceAidlConnect(app);
        voice.register(app);
        U3DTTSAidlConnect tts = new U3DTTSAidlConnect(app);
        // The speaker is chosen before register.
        tts.setTTsSpeaker("xiaoyan");
        tts.register(app);
        U3DChatMachineConnect chat = new U3DChatMachineConnect();
        chat.register(app);
        CSensorConnect sensor = new CSensorConnect(app);
        sensor.init();
        U3DReceiverConnect receiver = new U3DReceiverConnect(app);
        receiver.register(app);
        // Registering and starting come before the runFor(300) below, which lets every binding
        // connect before the first command.
        receiver.start();
        runFor(300);

        System.out.println("-- a nod and the head light");
        action.jsonCMD("{\"id\":5,\"value\":10}");
        // This command's value is itself a JSON string, so its inner quotes are escaped twice.
        action.jsonCMD("{\"id\":24,\"value\":\"{\\\"s\\\":200}\"}");
        runFor(1500);

        System.out.println("-- the chest is touched, then the left foot is held for 1.7 s");
        RobotSystem.action.client().onChestTouchCallback(1);
        runFor(300);
        // A 1 followed by a 0 is a press and then a release, each given 300 ms to reach Unity.
        RobotSystem.action.client().onChestTouchCallback(0);
        runFor(300);
        // Long-press detection is switched on before the foot is pressed and off after the
        // release; in between, the foot is held for 1.7 s of real time.
        action.startLongPressDetect();
        RobotSystem.action.client().onLeftFootTouchCallback(1);
        runFor(1700);
        RobotSystem.action.client().onLeftFootTouchCallback(0);
        runFor(300);
        action.stopLongPressDetect();

        System.out.println("-- the battery");
        // The charge is set on the action service before getCharge asks for it, so there is a
        // known value to report.
        RobotSystem.action.charge = "76";
        action.getCharge();

        System.out.println("-- a group of steps");
        // The action time is set before groupAction starts, and runFor(3500) gives the group's
        // steps time to run.
        action.setActionTime(1100);
        action.groupAction("{\"id\":0,\"info\":\"9-30,11-30;10-30,12-30\"}", true);
        runFor(3500);

        System.out.println("-- the robot hears a phrase");
        // Called once, with no retry; runFor(300) lets the result reach Unity.
        RobotSystem.voice.hear("打开相册", "{\"app\":\"相册\"}");
        runFor(300);

        System.out.println("-- the robot speaks");
        tts.setTTsTextToSpeach("你好，我是机器人");
        tts.launchTTSListener();
        runFor(300);

        System.out.println("-- a chat");
        chat.input("今天天气很好");
        runFor(300);

        System.out.println("-- the robot is turned head down");
        sensor.sensorFilter("{\"id\":60,\"info\":\"{\\\"x\\\":-10,\\\"y\\\":0,\\\"z\\\":0}\"}");
        runFor(300);

        System.out.println("-- the robot's apps broadcast: monitoring starts, a BLE message arrives");
        // These broadcasts go to the whole application, so receivers the plug-in registered above
        // can pick them up when the looper runs.
        app.sendBroadcast(new Intent("surveillance").putExtra("data", "{\"state\":\"start\"}"));
        app.sendBroadcast(new Intent(BluetoothLEAidlConnect.ACTION_DATA_AVAILABLE)
                .putExtra(BluetoothLEAidlConnect.EXTRA_DATA, "{\"cmd\":\"wave\"}"));
        runFor(300);

        System.out.println("-- the apps Unity may open");
        U3DToolsConnect.GetAppList(app);

        System.out.println("Action service got: " + RobotSystem.action.commands);
        // UnityPlayer.messages holds every message sent to Unity during the run.
        System.out.println("Unity got " + UnityPlayer.messages.size() + " messages");
    }
}
