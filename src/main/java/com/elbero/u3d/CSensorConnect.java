/*
 * Relays each sensor state and message from the base connector to U3DToolsConnect.output as a
 * "direction" message, starting a new thread per event.
 */
package com.elbero.u3d;

import android.content.Context;

import com.elbero.sdk.base.BSensorConnect;

public class CSensorConnect extends BSensorConnect {
	public static final String TAG = "CSensor";
	public CSensorConnect(Context context) {
		super(context);
	}

	@Override
	protected void output(final int state,final String msg) {
		new Thread(new Runnable(){
			@Override
			public void run() {
				U3DToolsConnect.output("direction", state, msg, null);
			}
		}).start();
	}

}
