/*
 * Binds three service clients (app store download, IM worker and BLE) and checks what each exposes
 * once the main looper delivers the connection. None is usable straight after register. After an
 * idle, the download client has handed its callback to the service, and the other two return
 * non-null proxies and report onConnected.
 */
package com.elbero.aidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.elbero.appstoremanager.IDownloadServiceAidlCB;
import com.elbero.standin.AppStoreDownloadService;
import com.elbero.standin.RobotSystem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app store download, IM worker and BLE connections. */
@RunWith(RobolectricTestRunner.class)
public class IServiceConnectTest {
    private Application app;
    private final List<String> events = new ArrayList<>();
    /**
     * Both the IM and BLE clients share this callback, so events counts their connects and
     * disconnects together in one list.
     */
    private final IServiceConnect.InConnectCallBack callBack = new IServiceConnect.InConnectCallBack() {
        public void onConnected(Object... parms) { events.add("connected"); }
        public void onDisconnected(Object... parms) { events.add("disconnected"); }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        RobotSystem.install(app);
    }

    @Test
    public void appStoreDownloadHandsItsCallbackToTheService() {
        DownloadServiceAidlConnect connect = new DownloadServiceAidlConnect();
        IDownloadServiceAidlCB cb = new IDownloadServiceAidlCB.Stub() { };
        connect.setDownloadServiceAidlCB(cb);
        connect.register(app);
        // register alone leaves ifServicePrepared false, because the bind completes only when the
        // main looper runs.
        assertFalse(connect.holder.ifServicePrepared);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(connect.holder.ifServicePrepared);
        // Here the returned proxy is the service object itself, so its cb field can be compared by
        // identity with the callback set before register.
        assertSame(cb, ((AppStoreDownloadService) connect.getIDownloadServiceAidl()).cb);
    }

    @Test
    public void imWorkerAndBleGiveTheirProxiesOnConnect() {
        HuanxinWorkerAidlConnect im = new HuanxinWorkerAidlConnect();
        im.setInConnectCallBack(callBack);
        BluetoothLEAidlConnect ble = new BluetoothLEAidlConnect();
        ble.setInConnectCallBack(callBack);
        im.register(app);
        ble.register(app);
        // Before the looper idles, both getters return null, so callers must wait for onConnected
        // before using them.
        assertNull(im.getiHuanxinWorkerImp());
        assertNull(ble.getiBluetoothLE());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(im.holder.ifServicePrepared);
        assertNotNull(im.getiHuanxinWorkerImp());
        assertNotNull(ble.getiBluetoothLE());
        // Two entries mean each client connected once and neither disconnected during the test.
        assertEquals(2, events.size());
        im.unregister();
        ble.unregister();
    }
}
