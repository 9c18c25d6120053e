/*
 * Routes messages posted to the main activity's handler to the matching MainActivity method,
 * holding that activity only weakly so a destroyed one is skipped.
 */
package com.zalbetro.vocaicon_toeic.support;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalbetro.vocaicon_toeic.activity.MainActivity;

import java.lang.ref.WeakReference;

public class MainActivityHandler extends Handler {
    WeakReference<MainActivity> activityRef;

    public MainActivityHandler(MainActivity activity) {
        // Only the weak reference is kept, so queued messages do not hold the activity.
        activityRef = new WeakReference<MainActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        Log.i("vocaicon_debug", "show handle message");
        MainActivity activity = activityRef.get();
        // The activity may already be collected, and then the message is dropped.
        if (activity == null) return;
        // Codes 1001 to 1004 each call one activity method; any other code is ignored.
        switch(msg.what) {
            case 1001: activity.updateQuizViews();
                break;
            case 1002: activity.resetAudioState();
                break;
            case 1003: activity.showExtra();
                break;
            case 1004:
                // Code 1004 expects the suggestion key as a string named key in the message's data
                // bundle.
                String key = msg.getData().getString("key");
                activity.showSuggestions(key);
                break;
        }
    }
}
