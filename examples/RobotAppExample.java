/*
 * Drives the robot SDK from the app side inside a Robolectric test. It installs RobotSystem into
 * the test Application, seeds the settings provider, then exercises motion, speech, settings,
 * posture, screens and IM in that order, printing what each returns. Results that cross threads
 * are delivered through Android's main looper, so each step is followed by runFor or an explicit
 * idle before its result is read. RobotSystem keeps what its services received (action.commands,
 * chat.texts, tts.spoken), and printing these shows that the SDK's calls arrived.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elbero.EMChat.EMClientOperation;
import com.elbero.aidl.ActionCMDAidlConnect;
import com.elbero.aidl.SettingContentProvider;
import com.elbero.aidl.VoiceChatAndTTSConnect;
import com.elbero.sdk.android.AndroidSensorAnalyzer;
import com.elbero.standin.RobotSystem;
import com.elbero.ui.CommonBannerLinearLayout;
import com.elbero.ui.KBDialog.KBDialog;
import com.elbero.ui.ShutdownActivity;
import com.elbero.ui.StreamSystemDialog;
import com.elbero.utils.FileUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMCallStateChangeListener;
import com.hyphenate.chat.EMClient;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.kymjs.chat.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * A robot app's part: uses the SDK's classes on the robot's stand-in services and prints what
 * comes back.
 * Run: mvn -q -B test -Dtest=RobotAppExample
 */
@RunWith(RobolectricTestRunner.class)
public class RobotAppExample {

    /** Runs Android's main looper for a while, as the device would. */
    private static void runFor(long ms) throws InterruptedException {
        // The deadline is wall-clock time, not looper time, because background threads need real
        // time to post their results. Each pass runs every main-looper task that is due now, then
        // sleeps 10 ms, so runFor(300) makes about 30 passes.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Runs the main looper until the robot is listening, then it hears the phrase. */
    private static void say(String phrase) throws InterruptedException {
        // Makes up to 800 tries with runFor(10) between them, so it waits roughly 8 seconds at
        // most. The loop ends at the first true from hear. If that never comes in time, the phrase
        // is dropped without any error.
        for (int i = 0; i < 800 && !RobotSystem.voice.hear(phrase, null); i++) {
            runFor(10);
        }
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Must come first, because the SDK classes below bind to and read from the services that
        // RobotSystem installs on this Application.
        RobotSystem.install(app);
        // The settings app's own rows: its background picture, font and the machine's uuid.
        File bg = new File(FileUtils.getBg("meadow.png"));
        // The picture is written as a real 64x48 PNG so that it can later be decoded as a Bitmap
        // and its size printed.
        bg.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(bg)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues row = new ContentValues();
        row.put("file", "meadow.png");
        // Each row goes to its own path under the provider's authority (bg, font, machine), and
        // all three are inserted before any SDK class reads settings.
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
        // The listener is set before init and register so no callback from the binding is missed;
        // runFor(300) then lets the connection complete on the main looper.
        action.init(app);
        action.register();
        runFor(300);
        // The command is a JSON object with an id and a value; the runFor(1500) after it gives the
        // motion time to report back through the listener.
        action.jsonCMD("{\"id\":5,\"value\":10}");
        runFor(1500);
        // Fires the touch callback from RobotSystem's side, as the robot's hardware would, so the
        // app's listener receives it.
        RobotSystem.action.client().onChestTouchCallback(1);
        runFor(300);

        System.out.println("-- speech: an app's name, then a chat");
        VoiceChatAndTTSConnect voice = new VoiceChatAndTTSConnect(app);
        voice.register(app);
        voice.init();
        // Gives the voice connection 2.5 s of looper time to bind before the first phrase; say
        // then waits further until the robot is listening.
        runFor(2500);
        say("打开Playmate");
        runFor(300);
        // Null when the phrase started no activity, hence the check before reading the component.
        Intent started = shadowOf(app).getNextStartedActivity();
        System.out.println("Launched: " + (started == null ? null : started.getComponent()));
        say("给我讲个故事");
        runFor(500);
        System.out.println("Chat service got: " + RobotSystem.chat.texts);
        System.out.println("The robot said: " + RobotSystem.tts.spoken);
        voice.finishLauncher();

        System.out.println("-- settings");
        SettingContentProvider settings = new SettingContentProvider(app);
        // Each setter's return value is printed as it is; setUser is called once with three values
        // and once with two to show both overloads.
        System.out.println("setUser: " + settings.setUser("robot-7", "pass-7", "M-0007"));
        System.out.println("setSkin: " + settings.setSkin(SettingContentProvider.SKIN.TONY, "sign-1", "skins/tony"));
        System.out.println("setWIFI: " + settings.setWIFI("home-net", "wifi-pass"));
        System.out.println("setMate: " + settings.setMate(SettingContentProvider.MODE.M_ACTIVE));
        System.out.println("setUser with two values: " + settings.setUser("robot-7", "pass-7"));
        Bundle b = settings.getBundle();
        // The background comes back as a Parcelable in the bundle and is cast to Bitmap; the other
        // keys are read with their typed getters.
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
        // The info field is itself a JSON string, so its quotes are escaped twice: once for the
        // Java literal and once inside the outer JSON. The three readings put gravity on -z, +x
        // and -x in turn, matching the three postures named in the heading.
        sensor.sensorFilter("{\"id\":60,\"info\":\"{\\\"x\\\":0,\\\"y\\\":0,\\\"z\\\":-10}\"}");
        sensor.sensorFilter("{\"id\":60,\"info\":\"{\\\"x\\\":10,\\\"y\\\":0,\\\"z\\\":0}\"}");
        sensor.sensorFilter("{\"id\":60,\"info\":\"{\\\"x\\\":-10,\\\"y\\\":0,\\\"z\\\":0}\"}");

        System.out.println("-- screens: shutdown tapped and auto, volume dialog, KBDialog, banner");
        // Robolectric's MediaPlayer plays what the host gives media info: shutdown.mp3 lasts a second.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShutdownActivity tapped = Robolectric.buildActivity(ShutdownActivity.class).setup().get();
        tapped.findViewById(R.id.unlockFirstImageview).performClick();
        // idleFor advances the main looper's clock by 3.6 s, running the delayed tasks that fall
        // due in that span. The real sleep after it gives background threads time before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3600));
        Thread.sleep(300);
        System.out.println("Shutdown (tapped): shutdown stage shown "
                + (tapped.findViewById(R.id.shutdown_rl).getVisibility() == View.VISIBLE)
                + ", action service got " + RobotSystem.action.commands.contains("forceCloseRobot()"));
        Intent auto = new Intent(app, ShutdownActivity.class).putExtra("auto", true);
        // The "auto" extra is set on the launching intent, and the activity is checked right after
        // setup with no tap.
        ShutdownActivity autoShutdown = Robolectric.buildActivity(ShutdownActivity.class, auto).setup().get();
        System.out.println("Shutdown (auto): shutdown stage shown "
                + (autoShutdown.findViewById(R.id.shutdown_rl).getVisibility() == View.VISIBLE));

        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        StreamSystemDialog volume = StreamSystemDialog.createInstance(screen);
        volume.show();
        // setMax returns the dialog itself, so setProgress chains on it.
        volume.setMax(15).setProgress(6);
        System.out.println("Volume dialog: showing " + volume.isShowing() + " at "
                + ((SeekBar) volume.findViewById(R.id.system_voice_progress)).getProgress() + "/15");
        // The callback receives whether OK was pressed together with the dialog, and dismisses the
        // dialog itself.
        KBDialog kb = new KBDialog(screen, "Battery low", "Power", "OK", "Later", (ok, d) -> {
            System.out.println("KBDialog: " + (ok ? "OK" : "Later") + " pressed");
            d.dismiss();
        });
        kb.show();
        // Clicking the OK button should invoke the callback with ok true.
        kb.mOKButton.performClick();

        // An empty attribute set from Robolectric lets the layout be built in code rather than
        // inflated from XML.
        CommonBannerLinearLayout banner = new CommonBannerLinearLayout(screen, Robolectric.buildAttributeSet().build());
        screen.setContentView(banner);
        banner.getTitleView().setText("Robot app");
        banner.startNotifyBarTimer();
        // The timer runs in real time, so the test sleeps 3.5 s and then idles the main looper so
        // anything it posted runs. Stopping the timer before the print keeps the views from
        // changing while they are read.
        Thread.sleep(3500);
        shadowOf(Looper.getMainLooper()).idle();
        banner.stopNotifyBarTimer();
        System.out.println("Banner: " + banner.getTitleView().getText() + " | "
                + ((TextView) banner.findViewById(R.id.txt_logo)).getText() + " | Wi-Fi icon "
                + screen.getResources().getResourceEntryName(
                        shadowOf(((ImageView) banner.findViewById(R.id.img_wifi)).getDrawable()).getCreatedFromResId()));
        banner.getLeftImageView(CommonBannerLinearLayout.LEFT_TYPE.HOME).performClick();
        // The home click starts an activity, and its package name is read from the next started
        // intent.
        System.out.println("Banner home opened " + shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        // IM and calls: the robot logs in, sends a CMD message to a phone and calls it; the phone
        // is a second user's client in this process (stand-in), logged in beside the robot.
        System.out.println("-- IM: login, a CMD message, a video call");
        // getInstance returns a shared instance; the call-state listener is attached before init
        // so every call change is printed.
        EMClientOperation im = EMClientOperation.getInstance(app)
                .setWSHCallListernerInterFace(new EMClientOperation.WSHCallListernerInterFace() {
                    public void onCallStateChanged(EMCallStateChangeListener.CallState state,
                            EMCallStateChangeListener.CallError error) {
                        System.out.println("IM call: " + state + " (" + error + ")");
                    }
                });
        im.init();
        // Both users are registered first so that the logins and the message below have accounts
        // to use.
        System.out.println("IM regist: " + im.regist("robot", "robot-pw") + " " + im.regist("phone", "phone-pw"));
        EMClient phone = new EMClient();
        // The phone logs in before the robot sends, so a second client in this process is present
        // to receive the message and answer the call.
        phone.login("phone", "phone-pw", new ImPrint("phone login"));
        im.login("robot", "robot-pw", new ImPrint("robot login"));
        im.getChatManager().sendCDMMessage("phone", "{\"type\":\"hello\"}", new ImPrint("IM CMD message to phone"));
        System.out.println("IM video call placed: " + im.getCallManager().makeVideoCall("phone"));
        // The call is answered from the phone's own call manager and then ended from the robot's
        // side.
        phone.callManager().answerCall();
        System.out.println("IM call ended: " + im.getCallManager().endCall());
        im.logout(new ImPrint("robot logout"));

        // Lists every command the action service received over the whole run, including
        // forceCloseRobot() if the tapped shutdown reached it.
        System.out.println("Action service got: " + RobotSystem.action.commands);
    }

    /** Prints the outcome of an IM request. */
    static class ImPrint implements EMClientOperation.WSHInterFace, EMCallBack {
        /**
         * Label printed in front of each outcome.
         */
        private final String what;

        ImPrint(String what) {
            this.what = what;
        }

        /**
         * Serves both callback interfaces, so one object can be passed to login, the CMD send and
         * logout alike.
         */
        public void onSuccess() {
            System.out.println(what + ": ok");
        }

        /**
         * Progress is ignored; only the final outcome is printed.
         */
        public void onProgress(int progress, String status) {
        }

        public void onError(int code, String message) {
            System.out.println(what + ": error " + code + " " + message);
        }
    }
}
