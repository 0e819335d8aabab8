package com.elbero.EMChat;

import android.util.Log;

public class LogV 
{
	/**
	 * These settings are static, so they apply to every caller at once.
	 */
	private static boolean IF_LOG=true;
	private static String LOG_TAG="LogV";
	private static String HEAD="WSH";
	private static boolean ifAddHead=false;
    /**
     * Calls log directly, so this logs even when IF_LOG is false.
     */
    public LogV(String content){
        log(HEAD, content);
    }

    /**
	 * 设置Log显示状态
	 * 
	 * @param ifLog
	 *            the if log
	 */
	public static void setIfLog(boolean ifLog){
		IF_LOG = ifLog;
	}

    public static void setIfAddHead(boolean ifAdd){
        ifAddHead = ifAdd;
    }


	/**
	 * 以 verbose 级别输出日志
	 * 
	 * @param TAG
	 *            the tag
	 * @param content
	 *            the content
	 */
    public static void Log(String TAG, String content){
		if (IF_LOG)
			log(TAG, content);
	}

    private static void log(String TAG, String content){
		// With the head enabled, the tag becomes "WSH" + TAG, e.g. "WSHLogV".
		if (ifAddHead)
			Log.v(HEAD + TAG, content);
		else
			Log.v(TAG, content);
	}
}
