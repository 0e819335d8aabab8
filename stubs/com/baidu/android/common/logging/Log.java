/*
 * Stand-in for Baidu's logging class: hands each call on to android.util.Log.
 */
package com.baidu.android.common.logging;

public class Log {
    public static int v(String tag, String msg) {
        return android.util.Log.v(tag, msg);
    }
}
