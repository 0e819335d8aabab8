/*
 * Turns accelerometer JSON messages into posture changes and reports them through the subclass's
 * output method. Call init before sensorFilter, beginAdjust or stopAdjust: it creates the
 * TimerBeatProxy and DizzyTimeQueue they use and wires the queue's dizzy callback to output DIZZY.
 * sensorFilter sorts each reading into one of six postures and records a new posture in the queue.
 * It reports that posture, or DIZZY, only when the posture changes.
 */
package com.elbero.sdk.base;

import android.content.Context;
import android.util.Log;

import com.elbero.sdk.inc.DizzyTimeQueue;
import com.elbero.sdk.inc.TimerBeatProxy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  GSensor数据处理抽象类 
 * @see eg:{@link com.elbero.sdk.android.AndroidSensorAnalyzer} 
 */
public abstract class BSensorConnect {
	Context context;
	/**
	 * Last recorded posture; it starts as STANDING, so a first standing reading produces no
	 * output.
	 */
	private DizzyTimeQueue.Direction MachineDirection = DizzyTimeQueue.Direction.STANDING;
	public DizzyTimeQueue dizzyTimeQueue;
	TimerBeatProxy timerBeatProxy;
	public static final String TAG = "BSensor";

	public BSensorConnect(Context context) {
		this.context = context;
	}

	/*
	 * GSensor感应器初始化
	 */
	public void init() {
		timerBeatProxy = new TimerBeatProxy();
		dizzyTimeQueue = new DizzyTimeQueue();
		dizzyTimeQueue.setOnDizzyListener(new DizzyTimeQueue.OnDizzyListener() {

			@Override
			public void onDizzy() {
				output(DizzyTimeQueue.Direction.DIZZY.ordinal(), "头晕");
			}
		});
		timerBeatProxy.setTimeQueue(dizzyTimeQueue);
	}

	// 感应器中断
	public void beginAdjust() {
		timerBeatProxy.beginAdjust();
	}

	// 感应器恢复
	public void stopAdjust() {
		timerBeatProxy.stopAdjust();
	}

	// 设置状态收到情绪因数影响
	private void setMachineDirection(DizzyTimeQueue.Direction direction) {
		this.MachineDirection = direction;
		dizzyTimeQueue.setCount(MachineDirection);
	}

	/**
	 * Receives a Direction ordinal as the state code plus a short description, from both the dizzy
	 * callback and sensorFilter.
	 */
	protected abstract void output(int state, String desc);

	/*
	 * GSensor感应器数据滤波
	 */
	public void sensorFilter(String json) {

		JSONObject j_root = null;
		int id = -1;
		String info = null;

		try {
			j_root = new JSONObject(json);
			id = j_root.getInt("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Only id 0x3c is handled; a message that fails to parse keeps id -1 and is dropped here.
		if (id != 0x3c)
			return;

		try {
			// info is itself a JSON string holding x, y and z, so it is parsed a second time
			// below.
			info = j_root.getString("info");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (info == null)
			return;

		JSONObject j_info = null;
		try {
			j_info = new JSONObject(info);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String x = "", y = "", z = "";

		try {
			y = j_info.getString("y");
			x = j_info.getString("x");
			z = j_info.getString("z");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.v(TAG, "x:" + x + ", y:" + y + ", z:" + z);

		// Values are truncated toward zero and x is negated: raw x 9.8 becomes -9 and counts as
		// standing, while 8.5 becomes -8 and misses the strict range.
		int a_i_x = (int) Double.parseDouble(x);
		a_i_x = 0 - a_i_x;
		int a_i_z = (int) Double.parseDouble(z);

		int a_i_y = (int) Double.parseDouble(y);

		// The main axis must lie strictly between 8 and 12 in magnitude and the other axes
		// strictly within 4 of zero. Branches are tried in order and the first match wins. A
		// reading matching none leaves the posture unchanged.
		int Threshold_L = 12;
		int Threshold = 8;
		int Threshold_B = 4;
		if (a_i_x > 0 - Threshold_L && a_i_x < 0 - Threshold
				&& a_i_z > 0 - Threshold_B && a_i_z < Threshold_B) {
			// Direction to stand
			if (MachineDirection != DizzyTimeQueue.Direction.STANDING) {
				setMachineDirection(DizzyTimeQueue.Direction.STANDING);
				// When the queue reports dizzy after the update, DIZZY is reported instead, though
				// the new posture stays recorded.
				if (dizzyTimeQueue.getIfDizzy()) {
					output(DizzyTimeQueue.Direction.DIZZY.ordinal(), "头晕");
					return;
				}
				output(DizzyTimeQueue.Direction.STANDING.ordinal(), "站立状态");
			}
		} else if (a_i_x < Threshold_L && a_i_x > Threshold
				&& a_i_z < Threshold_B && a_i_z > 0 - Threshold_B) {
			if (MachineDirection != DizzyTimeQueue.Direction.HEADDOWN) {
				setMachineDirection(DizzyTimeQueue.Direction.HEADDOWN);
				if (dizzyTimeQueue.getIfDizzy()) {
					output(DizzyTimeQueue.Direction.DIZZY.ordinal(), "头晕");
					return;
				}
				output(DizzyTimeQueue.Direction.HEADDOWN.ordinal(), "倒着");
			}
		} else if (a_i_z < Threshold_L && a_i_z > Threshold
				&& a_i_x > 0 - Threshold_B && a_i_x < Threshold_B) {
			if (MachineDirection != DizzyTimeQueue.Direction.LAYING) {
				setMachineDirection(DizzyTimeQueue.Direction.LAYING);
				if (dizzyTimeQueue.getIfDizzy()) {
					output(DizzyTimeQueue.Direction.DIZZY.ordinal(), "头晕");
					return;
				}
				output(DizzyTimeQueue.Direction.LAYING.ordinal(), "趴着");
			}
		} else if (a_i_z > 0 - Threshold_L && a_i_z < 0 - Threshold
				&& a_i_x < Threshold_B && a_i_x > 0 - Threshold_B) {
			if (MachineDirection != DizzyTimeQueue.Direction.LYING) {
				setMachineDirection(DizzyTimeQueue.Direction.LYING);
				if (dizzyTimeQueue.getIfDizzy()) {
					output(DizzyTimeQueue.Direction.DIZZY.ordinal(), "头晕");
					return;
				}
				output(DizzyTimeQueue.Direction.LYING.ordinal(), "躺着");
			}
		}

		else if (a_i_y < Threshold_L && a_i_y > Threshold
				&& a_i_x > 0 - Threshold_B && a_i_x < Threshold_B
				&& a_i_z > 0 - Threshold_B && a_i_z < Threshold_B) {
			if (MachineDirection != DizzyTimeQueue.Direction.RIGHTLYING) {
				setMachineDirection(DizzyTimeQueue.Direction.RIGHTLYING);
				if (dizzyTimeQueue.getIfDizzy()) {
					output(DizzyTimeQueue.Direction.DIZZY.ordinal(), "头晕");
					return;
				}
				output(DizzyTimeQueue.Direction.RIGHTLYING.ordinal(), "右侧躺");
			}
		} else if (a_i_y > 0 - Threshold_L && a_i_y < 0 - Threshold
				&& a_i_x > 0 - Threshold_B && a_i_x < Threshold_B
				&& a_i_z > 0 - Threshold_B && a_i_z < Threshold_B) {
			if (MachineDirection != DizzyTimeQueue.Direction.LEFTLYING) {
				setMachineDirection(DizzyTimeQueue.Direction.LEFTLYING);
				if (dizzyTimeQueue.getIfDizzy()) {
					output(DizzyTimeQueue.Direction.DIZZY.ordinal(), "头晕");
					return;
				}
				output(DizzyTimeQueue.Direction.LEFTLYING.ordinal(), "左侧躺");
			}
		}
	}
}
