import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.elbero.aidl.ActionCMDAidlConnect;
import com.elbero.aidl.SettingContentProvider;
import com.elbero.aidl.VoiceChatAndTTSConnect;
import com.elbero.sdk.android.AndroidSensorAnalyzer;
import com.elbero.standin.RobotSystem;
import com.elbero.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A robot app's part: uses the SDK's classes on the robot's stand-in services and prints what
 * comes back.
 * Run: mvn -q -B test -Dtest=RobotAppExample
 */
@RunWith(RobolectricTestRunner.class)
public class RobotAppExample {

    /** Runs Android's main looper for a while, as the device would. */
    private static void runFor(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Runs the main looper until the robot is listening, then it hears the phrase. */
    private static void say(String phrase) throws InterruptedException {
        for (int i = 0; i < 800 && !RobotSystem.voice.hear(phrase, null); i++) {
            runFor(10);
        }
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RobotSystem.install(app);
        // The settings app's own rows: its background picture, font and the machine's uuid.
        File bg = new File(FileUtils.getBg("meadow.png"));
        bg.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(bg)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues row = new ContentValues();
        row.put("file", "meadow.png");
        app.getContentResolver().insert(Uri.parse("content://" + SettingContentProvider.AUTHORITY + "/bg"), row);
        row = new ContentValues();
        row.put("size", 28);
        row.put("color", "#333333");
        row.put("file", "round.ttf");
        app.getContentResolver().insert(Uri.parse("content://" + SettingContentProvider.AUTHORITY + "/font"), row);
        row = new ContentValues();
        row.put("machineuuid", "3f2a9c1e-0007");
        app.getContentResolver().insert(Uri.parse("content://" + SettingContentProvider.AUTHORITY + "/machine"), row);

        System.out.println("-- motion: a nod, then the chest is touched");
        ActionCMDAidlConnect action = new ActionCMDAidlConnect();
        action.setActionListener(new ActionCMDAidlConnect.ActionListener() {
            public void receive(String result) { System.out.println("App receives: " + result); }
            public void output(String result) { System.out.println("App output: " + result); }
        });
        action.init(app);
        action.register();
        runFor(300);
        action.jsonCMD("{\"id\":5,\"value\":10}");
        runFor(1500);
        RobotSystem.action.client().onChestTouchCallback(1);
        runFor(300);

        System.out.println("-- speech: an app's name, then a chat");
        VoiceChatAndTTSConnect voice = new VoiceChatAndTTSConnect(app);
        voice.register(app);
        voice.init();
        runFor(2500);
        say("打开Playmate");
        runFor(300);
        Intent started = shadowOf(app).getNextStartedActivity();
        System.out.println("Launched: " + (started == null ? null : started.getComponent()));
        say("给我讲个故事");
        runFor(500);
        System.out.println("Chat service got: " + RobotSystem.chat.texts);
        System.out.println("The robot said: " + RobotSystem.tts.spoken);
        voice.finishLauncher();

        System.out.println("-- settings");
        SettingContentProvider settings = new SettingContentProvider(app);
        System.out.println("setUser: " + settings.setUser("robot-7", "pass-7", "M-0007"));
        System.out.println("setSkin: " + settings.setSkin(SettingContentProvider.SKIN.TONY, "sign-1", "skins/tony"));
        System.out.println("setWIFI: " + settings.setWIFI("home-net", "wifi-pass"));
        System.out.println("setMate: " + settings.setMate(SettingContentProvider.MODE.M_ACTIVE));
        System.out.println("setUser with two values: " + settings.setUser("robot-7", "pass-7"));
        Bundle b = settings.getBundle();
        Bitmap background = (Bitmap) b.getParcelable("background");
        System.out.println("Settings: background " + background.getWidth() + "x" + background.getHeight()
                + ", font " + b.getInt("fontsize") + " " + b.getString("fontcolor") + " " + b.getString("fonttype")
                + ", IM user " + b.getString("huanxinid"));
        System.out.println("Machine id: " + SettingContentProvider.GetMachineId(app)
                + ", machine uuid: " + SettingContentProvider.GetMachineOnlyID(app));
        settings.release();

        System.out.println("-- posture: lying, standing, head down");
        AndroidSensorAnalyzer sensor = new AndroidSensorAnalyzer(app);
        sensor.setGSensorListener((status, msg) -> System.out.println("Posture " + status + ": " + msg));
        sensor.init();
        sensor.sensorFilter("{\"id\":60,\"info\":\"{\\\"x\\\":0,\\\"y\\\":0,\\\"z\\\":-10}\"}");
        sensor.sensorFilter("{\"id\":60,\"info\":\"{\\\"x\\\":10,\\\"y\\\":0,\\\"z\\\":0}\"}");
        sensor.sensorFilter("{\"id\":60,\"info\":\"{\\\"x\\\":-10,\\\"y\\\":0,\\\"z\\\":0}\"}");

        System.out.println("Action service got: " + RobotSystem.action.commands);
    }
}
