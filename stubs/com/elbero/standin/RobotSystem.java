/*
 * Stand-in for the robot's system (the device is not here): does the Android system's part for
 * the robot's other apps on the Robolectric application. install() puts the robot's own launcher
 * apps into the package manager and makes bindService, the content resolver and the system
 * service's broadcasts reach the stand-in service apps beside this file, and gives the Bluetooth
 * adapter the robot's address.
 */
package com.elbero.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.IBinder;

import com.elbero.Conf.Constant;
import com.elbero.Conf.VoiceConstant;
import com.elbero.aidl.LearnworldProvider;
import com.elbero.aidl.SettingContentProvider;
import com.elbero.tools.systemservice.SystemServiceHelper;

import java.io.Serializable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPackageManager;

public class RobotSystem {

    public static final String LAUNCHER_PKG = "com.zwg.rs2_launcher";
    public static final String PLAYERMATE_PKG = "com.zwg.rs2_playermate";
    /** The package of the robot's speech, wake-up and chat services. */
    public static final String SERVICE_PKG = "com.zwg.rs2_servicemangager";

    /** The stand-in service apps that the last install() put in place. */
    public static ActionService action;
    public static VoiceService voice;
    public static TTSService tts;
    public static WakeUpService wakeUp;
    public static ChatService chat;
    /** The robot's Bluetooth address, from which MachineOperation makes the machine's id. */
    public static final String BLUETOOTH_ADDRESS = "00:1A:7D:DA:71:13";

    public static void install(Application app) {
        installApp(app, LAUNCHER_PKG, "com.elbero.xjkb2.launcher.MainActivity", "Home");
        installApp(app, PLAYERMATE_PKG, "com.elbero.playermate.Activity.MateActivity", "Playmate");
        bind(app, DownloadAidlService.ACTION, DownloadAidlService.PKG, new DownloadAidlService());
        bind(app, RomDownloadService.ACTION, RomDownloadService.PKG, new RomDownloadService());
        bind(app, AppStoreDownloadService.ACTION, AppStoreDownloadService.PKG, new AppStoreDownloadService());
        bind(app, HuanxinWorkerService.ACTION, HuanxinWorkerService.PKG, new HuanxinWorkerService());
        bind(app, BluetoothLEService.ACTION, BluetoothLEService.PKG, new BluetoothLEService());
        Robolectric.setupContentProvider(SettingProvider.class, SettingContentProvider.AUTHORITY);
        Robolectric.setupContentProvider(LearnworldDBProvider.class, LearnworldProvider.AUTHORITY);
        bind(app, ActionService.ACTION, ActionService.PACKAGE, action = new ActionService(app));
        bind(app, VoiceService.ACTION, SERVICE_PKG, voice = new VoiceService(app));
        bind(app, TTSService.ACTION, SERVICE_PKG, tts = new TTSService(app));
        bind(app, WakeUpService.ACTION, SERVICE_PKG, wakeUp = new WakeUpService(app));
        bind(app, ChatService.ACTION, SERVICE_PKG, chat = new ChatService(app));
        bind(app, CardRecService.ACTION, CardRecService.PKG, new CardRecService());
        app.registerReceiver(new SystemService(), new IntentFilter(SystemServiceHelper.INPUT_BROADCAST));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setAddress(BLUETOOTH_ADDRESS);
    }

    /**
     * Installs an app whose activity answers MAIN with the launcher and the robot's categories.
     */
    public static void installApp(Application app, String pkg, String cls, String label) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        pm.installPackage(info);
        ComponentName component = new ComponentName(pkg, cls);
        ActivityInfo activity = pm.addActivityIfNotPresent(component);
        activity.nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        filter.addCategory(Constant.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(component, filter);
    }

    /**
     * Makes bindService with this action and package connect to the binder.
     */
    static void bind(Application app, String action, String pkg, IBinder binder) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(action).setPackage(pkg), new ComponentName(pkg, action), binder);
    }

    /**
     * The "callback" Bundle that the speech services' broadcasts carry.
     */
    static Bundle callback(VoiceConstant.CALLBACK_TY type, int status, Serializable obj) {
        Bundle b = new Bundle();
        b.putInt(VoiceConstant.TYPE.TYPE, type.ordinal());
        b.putInt(VoiceConstant.TYPE.STATUS, status);
        b.putSerializable(VoiceConstant.TYPE.OBJ, obj);
        return b;
    }

    static void send(Context context, String action, Bundle callback) {
        context.sendBroadcast(new Intent(action).putExtra(VoiceConstant.TYPE.CALLBACK, callback));
    }
}
