/*
 * Manages the robot's classic Bluetooth through one shared instance. Setters configure the adapter
 * and the server, and a broadcast receiver reports found devices and adapter and bond changes and
 * answers pairing requests. startServer runs an RFCOMM listener on its own thread. Every event
 * goes to the one listener as onReceiveDevice, onReceiveData or onState: data and server states
 * arrive on the server's thread, and broadcast events arrive on the main thread. The receiver must
 * be registered to get device, bond and pairing events; the server works without it.
 */
package com.elbero.tools.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * The robot's classic Bluetooth: switches the adapter on, names it, makes it discoverable, confirms
 * pairing requests, and runs an RFCOMM (serial port) server that hands each chunk of bytes it
 * receives to the listener, on the server's thread.
 */
public class BluetoothHelper {

	/**
	 * Also serves as the default adapter and service-record name and as the server thread's name.
	 */
	public static final String TAG = "BluetoothHelper";
	/** The Serial Port Profile UUID that serial terminal apps connect to. */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	public enum State {
		/** values: the adapter's new state */
		ADAPTER,
		/** values: the device, its new bond state */
		BOND,
		/** the server waits for a device */
		LISTEN,
		/** values: the device that connected */
		CONNECTED,
		/** values: the device that went away */
		DISCONNECTED,
		/** values: the exception that ended the server */
		ERROR
	}

	public interface BluetoothReceiverInterface {
		void onReceiveData(byte[] bytes);
		void onReceiveDevice(BluetoothDevice device);
		/**
		 * The values passed depend on the state, as listed on State.
		 */
		void onState(State state, Object... values);
	}

	private static BluetoothHelper instance;

	/**
	 * synchronized so two first calls cannot create two instances. The application context is kept
	 * so that the singleton holds no Activity.
	 */
	public static synchronized BluetoothHelper getInstance(Context context) {
		if (instance == null) {
			instance = new BluetoothHelper(context.getApplicationContext());
		}
		return instance;
	}

	private final Context context;
	private final BluetoothAdapter adapter;
	private boolean autoPair;
	private boolean secure = true;
	private int discoverableTime = 120;
	private String name = TAG;
	private BluetoothReceiverInterface listener;

	private BluetoothHelper(Context context) {
		this.context = context;
		// The adapter is fetched once here and reused by every setter and by the server.
		adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
	}

	public BluetoothHelper setEnableBluetooth(boolean enable) {
		// enable() is requested only when the adapter is off.
		if (enable && !adapter.isEnabled()) {
			adapter.enable();
		}
		return this;
	}

	public BluetoothHelper setIsAutoPare(boolean autoPair) {
		this.autoPair = autoPair;
		return this;
	}

	/** Seconds that startServer keeps the robot discoverable; 0 asks for no limit. */
	public BluetoothHelper setDiscoverableTime(int seconds) {
		discoverableTime = seconds;
		return this;
	}

	public BluetoothHelper setName(String name) {
		this.name = name;
		// The name is also kept for the server's service record, besides being set on the adapter.
		adapter.setName(name);
		return this;
	}

	public BluetoothHelper setIsSecurConnect(boolean secure) {
		this.secure = secure;
		return this;
	}

	public BluetoothHelper setBluetoothReceiverInterface(BluetoothReceiverInterface listener) {
		this.listener = listener;
		return this;
	}

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			String action = intent.getAction();
			// Read for every action; adapter state changes carry no device, and that branch never
			// uses it.
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				if (listener != null) {
					listener.onReceiveDevice(device);
				}
			} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				// BluetoothAdapter.ERROR is reported when the intent carries no state.
				state(State.ADAPTER, intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR));
			} else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
				state(State.BOND, device, intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE));
			} else if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action) && autoPair) {
				// Runs only when auto-pairing was switched on; otherwise pairing requests are not
				// answered here.
				device.setPairingConfirmation(true);
			}
		}
	};

	public void registerBlueToothReceiver() {
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
		// Registered on the application context, where it stays until unRegisterBlueToothReceiver;
		// unregistering a receiver that was never registered throws IllegalArgumentException.
		context.registerReceiver(receiver, filter);
	}

	public void unRegisterBlueToothReceiver() {
		context.unregisterReceiver(receiver);
	}

	/** Asks to make the robot discoverable and listens for devices, one at a time, on its own thread. */
	public void startServer() {
		// FLAG_ACTIVITY_NEW_TASK is required because the context is the application, not an
		// Activity. The discoverable request does not hold anything up: the server thread starts
		// at once either way.
		context.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE)
				.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, discoverableTime)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		new Thread(new Runnable() {
			@Override
			public void run() {
				serve();
			}
		}, TAG).start();
	}

	private void serve() {
		try {
			// Secure or insecure is chosen once per server, and both advertise the SPP UUID under
			// the configured name. For that reason setName and setIsSecurConnect must be called
			// before startServer.
			BluetoothServerSocket server = secure
					? adapter.listenUsingRfcommWithServiceRecord(name, SPP_UUID)
					: adapter.listenUsingInsecureRfcommWithServiceRecord(name, SPP_UUID);
			while (true) {
				state(State.LISTEN);
				// accept blocks until a device connects. Because read runs on this same thread, a
				// second device waits until the first one is gone.
				BluetoothSocket socket = server.accept();
				state(State.CONNECTED, socket.getRemoteDevice());
				read(socket);
				// Once the device leaves, the loop reports LISTEN again and waits for the next
				// one.
				state(State.DISCONNECTED, socket.getRemoteDevice());
			}
		} catch (IOException e) {
			// Any failure to listen or accept ends this server for good; another startServer is
			// needed to listen again.
			state(State.ERROR, e);
		}
	}

	private void read(BluetoothSocket socket) {
		byte[] buffer = new byte[1024];
		// Both the socket and its stream are closed when reading ends, whichever way it ends.
		try (BluetoothSocket s = socket; InputStream in = s.getInputStream()) {
			for (int n; (n = in.read(buffer)) > 0; ) {
				if (listener != null) {
					// The buffer is reused by the next read, so the listener gets its own copy
					// trimmed to the bytes read: 10 bytes arriving gives a 10-byte array.
					listener.onReceiveData(Arrays.copyOf(buffer, n));
				}
			}
		} catch (IOException e) {
			// the device went away
		}
	}

	private void state(State state, Object... values) {
		if (listener != null) {
			listener.onState(state, values);
		}
	}
}
