/*
 * Wraps an object opened from a context and database name, then fetched and closed.
 */
package com.pridelia.utils.db.core;

import android.content.Context;

public interface Objectable{
    Object getObject();
    void closeObject();
    void openObject(Context context, String dbName);
}
