/*
 * Abstract source of data that is handed out as a Bundle, a JSONObject or a Cursor.
 */
package com.elbero.aidl;

import android.database.Cursor;
import android.os.Bundle;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

//负责提供获取bundle或者jsonobj的函数
public abstract class IProviderConnect {
	public abstract Bundle getBundle() throws IOException, JSONException;
	public abstract JSONObject getJSONObject();
	public abstract Cursor getCursor();
}
