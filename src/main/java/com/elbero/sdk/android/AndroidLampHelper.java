/*
 * Drives three light channels by starting background loops through BLampHelper._BaseLightWork.
 * Each loop gets an ILampDefine that supplies a command id, a JSON value built from the current
 * brightness, and pacing taken from freq and period. Each loop's filter call reads one of the
 * three volatile flags, so setting a flag false from any thread ends the matching loops. Set the
 * flag true before calling the matching Async method, or the first pass stops the loop. A stopped
 * loop does not resume when the flag is set again. The head light runs two independent loops, for
 * ids 0x18 and 0x1c, sharing one flag.
 */
package com.elbero.sdk.android;

import com.elbero.aidl.ActionCMDAidlConnect;
import com.elbero.sdk.base.BLampHelper;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidLampHelper {
	private volatile boolean ifHeadLightEnable = false;

	private volatile boolean ifBellyLightEnable = false;

	private volatile boolean ifButtLightEnable = false;

	/**
	 * Copied from BLampHelper.MAX when this class is initialized; the brightness passed to
	 * getValue runs from 0 to MAX - 1.
	 */
	public static int MAX = BLampHelper.MAX;

	public void enableHeadLight(boolean ifEnable) {
		this.ifHeadLightEnable = ifEnable;
	}

	public void enableBellyLight(boolean ifEnable) {
		this.ifBellyLightEnable = ifEnable;
	}

	public void enableButtLight(boolean ifEnable) {
		this.ifButtLightEnable = ifEnable;
	}

	public final void _ButtLightWorkAsync(final ActionCMDAidlConnect connect,
			final int freq, final int period) {
		BLampHelper._BaseLightWork(connect, new BLampHelper.ILampDefine() {
			@Override
			public int getId() {
				return 0x24;
			}

			@Override
			public String getValue(int nowLight) {
				JSONObject j_value = null;
				try {
					// Brightness becomes on or off at the midpoint: with MAX 255, MAX / 2 is 127,
					// so 127 to 254 send 1 and 0 to 126 send 0.
					nowLight = (nowLight >= MAX / 2 ? 1 : 0);
					j_value = new JSONObject();
					j_value.put("s", nowLight);
					j_value.put("e", nowLight);
					return j_value.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			public boolean filter() {
				return ifButtLightEnable;
			}

			@Override
			public int getFreq() {
				return freq;
			}

			@Override
			public int getPeriod() {
				return period;
			}
		});
	}

	public final void _BellyLightWorkAsync(final ActionCMDAidlConnect connect,
			final int freq, final int period) {
		BLampHelper._BaseLightWork(connect, new BLampHelper.ILampDefine() {
			// The color persists across calls and starts at 0, 0, 0, so values stay black until
			// brightness first rises above MAX - 5.
			int r, g, b;
			Random random;

			@Override
			public int getId() {
				return 0x20;
			}

			@Override
			public String getValue(int nowLight) {
				try {
					random = new Random();
					// A new color is picked only near the peak, above 250 with MAX 255, and each
					// component falls in 0 to 254.
					if (nowLight > MAX - 5) {
						r = random.nextInt(MAX);
						g = random.nextInt(MAX);
						b = random.nextInt(MAX);
					}

					int scaledR, scaledG, scaledB;

					// Multiplying before dividing keeps precision: r = 200 at brightness 127 gives
					// 200 * 127 / 255 = 99.
					scaledR = r * nowLight / MAX;
					scaledG = g * nowLight / MAX;
					scaledB = b * nowLight / MAX;

					JSONObject j_value = new JSONObject();
					j_value.put("r", scaledR);
					j_value.put("g", scaledG);
					j_value.put("b", scaledB);
					return j_value.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			public boolean filter() {
				return ifBellyLightEnable;
			}

			@Override
			public int getFreq() {
				return freq;
			}

			@Override
			public int getPeriod() {
				return period;
			}
		});
	}

	public final void _HeadLightWorkAsync(final ActionCMDAidlConnect connect,
			final int freq, final int period) {
		BLampHelper._BaseLightWork(connect, new BLampHelper.ILampDefine() {
			@Override
			public int getId() {
				return 0x18;
			}

			@Override
			public String getValue(int nowLight) {
				JSONObject j_value = null;
				try {
					j_value = new JSONObject();
					j_value.put("s", nowLight);
					j_value.put("e", nowLight);
					return j_value.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			public boolean filter() {
				return ifHeadLightEnable;
			}

			@Override
			public int getFreq() {
				return freq;
			}

			@Override
			public int getPeriod() {
				return period;
			}
		});
		BLampHelper._BaseLightWork(connect, new BLampHelper.ILampDefine() {
			@Override
			public int getId() {
				return 0x1c;
			}

			@Override
			public String getValue(int nowLight) {
				JSONObject j_value = null;
				try {
					j_value = new JSONObject();
					j_value.put("s", nowLight);
					j_value.put("e", nowLight);
					return j_value.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			public boolean filter() {
				return ifHeadLightEnable;
			}

			@Override
			public int getFreq() {
				return freq;
			}

			@Override
			public int getPeriod() {
				return period;
			}
		});
	}
}
