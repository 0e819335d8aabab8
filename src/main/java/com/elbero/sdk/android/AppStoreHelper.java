/*
 * Holds only public string constants, with no behavior; callers pass or compare these fixed
 * values.
 */
package com.elbero.sdk.android;

public class AppStoreHelper {

	public static final String ACTION_APPSTORE = "appstore";
	public static final String PG_DOWNLOAD = "pg_download";
	public static final String PG_FINISH = "pre_finish";
	public static final String NET_HARDWARE = "net_hardware";
	public static final String SURVEILLANCE = "surveillance";

	public static final String EXTRA_DATA = "data";

}
