/*
 * Connects the base sensor logic to app code: each state code and message the base class emits
 * through output goes to the listener given to setGSensorListener, which must be set first.
 */
package com.elbero.sdk.android;

import android.content.Context;

import com.elbero.sdk.base.BSensorConnect;

/*
 * Android接口 Gsensor感应器数据解析
*/
public class AndroidSensorAnalyzer extends BSensorConnect {

	protected GSensorListener gSensorListener;

	// 上下文句柄
	public AndroidSensorAnalyzer(Context context) {
		super(context);
	}

	// 监听器
	public interface GSensorListener {
		void onResult(int status, String msg);
	}

	// 设置监听器函数
	public void setGSensorListener(GSensorListener gSensorListener) {
		this.gSensorListener = gSensorListener;
	}

	// 重写输出接口
	@Override
	protected void output(int state, String msg) {
		gSensorListener.onResult(state, msg);
	}

}
