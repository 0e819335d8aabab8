/*
 * Each _BaseLightWork call starts a thread that loops. On each pass it advances a phase, maps it
 * to a brightness, asks the lamp for a value and sends id and value as JSON through connect. The
 * loop ends when the value is null or filter() returns false.
 */
package com.elbero.sdk.base;

import android.util.Log;

import com.elbero.aidl.ActionCMDAidlConnect;

import org.json.JSONException;
import org.json.JSONObject;

public class BLampHelper {
	private static final String TAG = "BLampHelper";

	public interface ILampDefine {
		int getId();

		String getValue(int nowLight);

		boolean filter();

		int getPeriod();

		int getFreq();
	}

	public static int PI = 3;
	public static int MAX = 255;

	public static final void _BaseLightWork(
			final ActionCMDAidlConnect connect, final ILampDefine lamp) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				double x = 0;
				while (true) {
					String s_json = "";
					try {
						JSONObject j_root = new JSONObject();
						j_root.put("id", "" + lamp.getId());

						x = GetNextLightX(x, lamp.getFreq());

						Log.v(TAG, "x:" + x);
						// MAX / 2 is 127, so brightness is 127 * (1 + sin x): 0 at the trough, 127
						// at sin 0, 254 at the peak.
						int nowLight = (int) (MAX / 2 * (1 + Math.sin(x)))
								% MAX;

						String value = lamp.getValue(nowLight);
						if (value == null)
							break;
						j_root.put("value", value);

						s_json = j_root.toString();
						if (lamp.filter() == false)
							break;
						// Integer division: period 1000 with freq 20 sleeps 50 ms.
						Thread.sleep(lamp.getPeriod() / lamp.getFreq());
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Log.v(TAG, "json:" + s_json);
					connect.syncJsonCMD(s_json);
				}
			}
		}).start();
	}

	private static double GetNextLightX(double x, int freq) {
		// PI is the int 3, so step is 6.0 / freq. Each advance ranges from step at sin -1 to 5 *
		// step at sin 1, so the light lingers near dark and passes the peak quickly.
		double step = 2 * PI * 1.0 / freq;
		x += step + 2 * step * (1 + Math.sin(x));
		return x;
	}

}
