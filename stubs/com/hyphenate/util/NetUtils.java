/*
 * Stand-in for the Hyphenate IM SDK (sign-in, messaging and calls service, not rebuilt here):
 * asks Android whether the device has a network, as the project's NetManage does.
 */
package com.hyphenate.util;

import android.content.Context;

import com.pridelia.utils.tools.NetManage;

public class NetUtils {
    public static boolean hasNetwork(Context context) {
        return NetManage.isNetworkConnected(context);
    }
}
