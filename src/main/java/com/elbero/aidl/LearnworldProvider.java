/*
 * Reads media path settings for music, poetry and story from a content provider under a fixed
 * authority. Each query result is turned into a JSONObject by
 * SystemUtils.UnitUtils.cursorToJSONObject, and its "path" field is read. getBundle returns the
 * path of the first category whose query gives a cursor, while the three get*Path methods each
 * read one category and swallow JSON errors. Every query goes through the Context given to the
 * constructor.
 */
package com.elbero.aidl;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.pridelia.utils.tools.SystemUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class LearnworldProvider extends IProviderConnect {
    public static final String TAG = "LearnworldProvider";
    public static final String AUTHORITY = "com.zwg.rs2_learnworld.provider.DBProvider";
    /**
     * Supplies the ContentResolver for every query; set once by the constructor.
     */
    Context context;
    public LearnworldProvider(Context context) {
        this.context = context;
    }

    /**
     * Tries music, then poetry, then story, and stops at the first query that returns a non-null
     * cursor. The bundle holds one entry keyed by that category. For example, if the music query
     * returns null and the poetry row has path "/p", the result is {"poetry": "/p"} and story is
     * never queried. Returns null when all three queries return null.
     */
    @Override
    public Bundle getBundle() throws IOException, JSONException {
        Bundle b = new Bundle();

        String path = null;
        String key = null;
        JSONObject j_row = null;
        // key is assigned inside the URI expression, so the same string names both the URI segment
        // and the bundle key.
        Cursor cursor = context.getContentResolver().query(
                Uri.parse("content://" + AUTHORITY + "/" + (key = "music"))
                        , null, null, null, null);
        if(cursor != null){
            j_row = SystemUtils.UnitUtils.cursorToJSONObject(cursor);
            Log.v("SettingAidlConnect",j_row.toString());

           // Reads "path", as getMusicPath does. If the field is missing, the JSONException goes
           // to the caller.
           path = j_row.getString("path");

            Log.v(TAG, key + ":" +path);
            b.putString(key, path);
            return b;
        }
        cursor = context.getContentResolver().query(
                Uri.parse("content://" + AUTHORITY + "/" + (key = "poetry"))
                        , null, null, null, null);
        if(cursor != null){
            j_row = SystemUtils.UnitUtils.cursorToJSONObject(cursor);
            Log.v("SettingAidlConnect",j_row.toString());

            path = j_row.getString("path");

            Log.v(TAG, key + ":" +path);
            b.putString(key, path);
            return b;
        }
        cursor = context.getContentResolver().query(
                Uri.parse("content://" + AUTHORITY + "/" + (key = "story"))
                        , null, null, null, null);
        if(cursor != null){
            j_row = SystemUtils.UnitUtils.cursorToJSONObject(cursor);
            Log.v("SettingAidlConnect",j_row.toString());

            path = j_row.getString("path");

            Log.v(TAG, key + ":" +path);
            b.putString(key, path);
            return b;
        }
        return null;
    }

    /**
     * Returns null when the query gives no cursor. If reading "path" throws JSONException, the
     * exception is printed, not rethrown, and null is returned.
     */
    public String getMusicPath() {
        JSONObject j_row = null;
        Cursor cursor = context.getContentResolver().query(
                Uri.parse("content://" + AUTHORITY + "/music")
                    , null, null, null, null);
        String path = null;
        if (cursor != null) {
            j_row = null;
            try {
                j_row = SystemUtils.UnitUtils.cursorToJSONObject(cursor);
                Log.v("SettingAidlConnect", j_row.toString());

                path = j_row.getString("path");

                Log.v(TAG, "path:" + path);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return path;
        }
        return null;
    }
    /**
     * Same steps as getMusicPath, against the poetry URI.
     */
    public String getPoetryPath() {
        JSONObject j_row = null;
        Cursor cursor = context.getContentResolver().query(
                Uri.parse("content://" + AUTHORITY + "/poetry")
                    , null, null, null, null);
        String path = null;
        if (cursor != null) {
            j_row = null;
            try {
                j_row = SystemUtils.UnitUtils.cursorToJSONObject(cursor);
                Log.v("SettingAidlConnect", j_row.toString());

                path = j_row.getString("path");

                Log.v(TAG, "path:" + path);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return path;
        }
        return null;
    }
    /**
     * Same steps as getMusicPath, against the story URI.
     */
    public String getStoryPath() {
        JSONObject j_row = null;
        Cursor cursor = context.getContentResolver().query(
                Uri.parse("content://" + AUTHORITY + "/story")
                    , null, null, null, null);
        String path = null;
        if (cursor != null) {
            j_row = null;
            try {
                j_row = SystemUtils.UnitUtils.cursorToJSONObject(cursor);
                Log.v("SettingAidlConnect", j_row.toString());

                path = j_row.getString("path");

                Log.v(TAG, "path:" + path);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return path;
        }
        return null;
    }

    /**
     * Returns null here, as getCursor does.
     */
    @Override
    public JSONObject getJSONObject() {
        return null;
    }

    @Override
    public Cursor getCursor() {
        return null;
    }
}
