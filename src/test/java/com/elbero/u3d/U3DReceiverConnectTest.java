/*
 * Sends each kind of broadcast U3DReceiverConnect listens for, plus Bluetooth serial data, and
 * checks that every one reaches Unity on ReceiveBroadcastMsg as a type and data, in arrival order.
 * ServerShadow keeps the server socket the connection opens, so the test can attach fake devices
 * to it. send idles the main looper after each broadcast, so receivers run before the next one is
 * sent.
 */
package com.elbero.u3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.elbero.aidl.BluetoothLEAidlConnect;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = U3DReceiverConnectTest.ServerShadow.class)
public class U3DReceiverConnectTest {

    /** The adapter as Robolectric shadows it, keeping the server socket that the robot listens on. */
    @Implements(BluetoothAdapter.class)
    public static class ServerShadow extends ShadowBluetoothAdapter {
        /**
         * The test reads this field from its own thread while polling for it, so volatile makes
         * the assignment visible there.
         */
        static volatile BluetoothServerSocket server;

        @Implementation
        protected BluetoothServerSocket listenUsingInsecureRfcommWithServiceRecord(String name, UUID uuid) {
            // Delegates to Robolectric's shadow and keeps the socket it returns.
            return server = super.listenUsingInsecureRfcommWithServiceRecord(name, uuid);
        }
    }

    private Application app;

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void network(boolean wifi) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null); // a robot without mobile network
        // The wifi state is either connected or disconnected. The two calls below are expected to
        // report network 0 and then network 1.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                wifi ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, wifi));
        send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void relaysEachBroadcastAndBluetoothDataToUnityByType() throws Exception {
        app = RuntimeEnvironment.getApplication();
        UnityPlayer.messages.clear();
        U3DReceiverConnect connect = new U3DReceiverConnect(app);
        connect.register(app);
        connect.start();

        // The surveillance start and stop are expected as monitor codes 1 and 0. The net_hardware
        // data comes through unchanged as type control, and the appstore data as type appstore.
        send(new Intent("surveillance").putExtra("data", "{\"state\":\"start\"}"));
        send(new Intent("surveillance").putExtra("data", "{\"state\":\"stop\"}"));
        send(new Intent("net_hardware").putExtra("data", "{\"led\":1}"));
        send(new Intent("appstore").putExtra("data", "{\"pkg\":\"a\"}"));
        network(false);
        network(true);
        send(new Intent(BluetoothLEAidlConnect.ACTION_DATA_AVAILABLE)
                .putExtra(BluetoothLEAidlConnect.EXTRA_DATA, "ble"));

        // One 5 s deadline bounds both waits, the one for the server socket and the one for the
        // nine messages.
        long end = System.currentTimeMillis() + 5000;
        while (ServerShadow.server == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        BluetoothDevice phone = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        send(new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST).putExtra(BluetoothDevice.EXTRA_DEVICE, phone));
        // The pairing request is expected to be confirmed without any user action.
        assertTrue(shadowOf(phone).getPairingConfirmation());
        // one device after another: the server listens again when the first goes away
        PipedOutputStream first = shadowOf(shadowOf(ServerShadow.server).deviceConnected(phone)).getInputStreamFeeder();
        first.write("hello".getBytes(StandardCharsets.UTF_8));
        // Closing the first device's feeder ends its stream. "again" then arrives only if the
        // server accepts a second connection.
        first.close();
        shadowOf(shadowOf(ServerShadow.server).deviceConnected(phone)).getInputStreamFeeder()
                .write("again".getBytes(StandardCharsets.UTF_8));
        // Nine messages in all: six broadcasts, one BLE payload and two serial payloads.
        while (UnityPlayer.messages.size() < 9 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }

        List<String> got = new ArrayList<>();
        for (UnityPlayer.Message m : new ArrayList<>(UnityPlayer.messages)) {
            assertEquals("ReceiveBroadcastMsg", m.method);
            JSONObject json = new JSONObject(m.message);
            String data = json.getString("data");
            // When the data carries a code (monitor and network), only that code is compared;
            // otherwise the raw data string is.
            got.add(json.getString("type") + " "
                    + (data.contains("\"code\"") ? new JSONObject(data).getInt("code") : data));
        }
        assertEquals(Arrays.asList("monitor 1", "monitor 0", "control {\"led\":1}", "appstore {\"pkg\":\"a\"}",
                "network 0", "network 1", "bluetooth ble", "bluetooth hello", "bluetooth again"), got);
    }
}
