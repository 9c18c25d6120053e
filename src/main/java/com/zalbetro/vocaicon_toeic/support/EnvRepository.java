/*
 * Reads and writes settings rows keyed by EnvKey through the content resolver, addressing each row
 * by appending the key name to VocaProvider.CONTENT_URI and using its ENV_V column.
 */
package com.zalbetro.vocaicon_toeic.support;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class EnvRepository {
    public enum EnvKey {
        DBVER, APPVER, MYVOCA
    }

    /**
     * Set only when the constructor receives a non-null context.
     */
    ContentResolver resolver = null;
    private Context context = null;
    public EnvRepository(Context context) {
        this.context = context;
        if(this.context != null) {
            resolver = context.getContentResolver();
        }
    }

    /**
     * Returns the ENV_V of the first row; DBVER is parsed into an Integer, so type must be Integer
     * for DBVER and String for the other keys, or the cast throws.
     */
    public <T> T getValue(EnvKey key, Class<T> type) {
        String envKey = VocaProvider.CONTENT_URI.toString() + "/" + key.toString();
        Cursor cursor = resolver.query(Uri.parse(envKey), null, null, null, null);
        String value = null;
        if(cursor.moveToNext()) {
            value = cursor.getString(cursor.getColumnIndex("ENV_V"));
        }
        T retValue = null;
        if(key == EnvKey.DBVER) {
            retValue = type.cast(Integer.parseInt(value));
        } else {
            retValue = type.cast(value);
        }
        cursor.close();
        return retValue;
    }

    public void setValue(EnvKey key, String value) {
        String envKey = VocaProvider.CONTENT_URI.toString()+"/"+key.toString();
        ContentValues values = new ContentValues();
        values.put("ENV_V", value);
        resolver.update(Uri.parse(envKey), values, null, null);
    }
}
