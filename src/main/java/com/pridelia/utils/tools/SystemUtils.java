/*
 * Groups two small helpers: one sets a window's brightness, the other turns cursor data into JSON
 * and tests integer text.
 */
package com.pridelia.utils.tools;

import android.app.Activity;
import android.database.Cursor;
import android.view.WindowManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemUtils {

    public static class BrightnessUtils {
        /**
         * Sets this window's brightness, value on a 0-255 scale.
         */
        public static void setScreenBrightness(Activity activity, float value) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // Scales to the 0 to 1 range the window expects: 255 gives 1.0 and 128 about 0.5. A
            // negative value stays negative, which the window takes as following the system
            // setting.
            lp.screenBrightness = value / 255f;
            activity.getWindow().setAttributes(lp);
        }
    }

    public static class UnitUtils {
        /**
         * The cursor's first row as JSON, column name to value; empty when there is no row.
         */
        public static JSONObject cursorToJSONObject(Cursor cursor) throws JSONException {
            JSONObject json = new JSONObject();
            // Moves the cursor to its first row, so the caller's position is lost; later rows are
            // never read.
            if (!cursor.moveToFirst()) {
                return json;
            }
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                String name = cursor.getColumnName(i);
                switch (cursor.getType(i)) {
                    case Cursor.FIELD_TYPE_NULL:
                        json.put(name, JSONObject.NULL);
                        break;
                    case Cursor.FIELD_TYPE_INTEGER:
                        // Integers go in as long and floats as double, so they keep their type in
                        // the JSON; every other type, text included, is read with getString.
                        json.put(name, cursor.getLong(i));
                        break;
                    case Cursor.FIELD_TYPE_FLOAT:
                        json.put(name, cursor.getDouble(i));
                        break;
                    default:
                        json.put(name, cursor.getString(i));
                }
            }
            return json;
        }

        public static boolean isInteger(String value) {
            try {
                // Accepts an optional sign and decimal digits within int range: "-12" gives true,
                // while "2147483648", " 1", "" and null give false.
                Integer.parseInt(value);
                return true;
            } catch (NumberFormatException e) {
                return false;
            }
        }
    }
}
