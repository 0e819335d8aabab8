/*
 * Status codes written into the "code" field of JSON replies sent to Unity.
 */
package com.elbero.u3d;

public class U3dConnectConf{
    public static final int CODE_SUCCESS = 1;
    public static final int CODE_ERROR = -1;
    public static final int CODE_NOFOUND = 0;
}
