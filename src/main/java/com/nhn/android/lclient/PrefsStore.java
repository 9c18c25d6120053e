/*
 * Wraps one named SharedPreferences file in private mode; save stores a string, and load returns
 * it or the given default when the key is absent.
 */
package com.nhn.android.lclient;

import android.content.Context;
import android.content.SharedPreferences;

class PrefsStore {
    private SharedPreferences prefs = null;
    private SharedPreferences.Editor editor = null;

    public PrefsStore(Context context, String selectedPrefsName){
        prefs = context.getSharedPreferences(selectedPrefsName, 0 );
        editor = prefs.edit();
    }

    public void save(String key, String value){
        editor.putString(key, value);
        // commit writes synchronously before returning.
        editor.commit();
    }

    public String load(String key, String _default){
        return prefs.getString(key, _default);
    }
}
