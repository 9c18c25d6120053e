/*
 * Starts the given activity class from the caller and, only when Settings.isPhone is true, right
 * after that start swaps in the platform fade-in and fade-out animations.
 */
package com.zalbetro.vocaicon_toeic.support;

import android.app.Activity;
import android.content.Intent;

import com.zalbetro.vocaicon_toeic.config.Settings;

public class ActivityNavigator {
    public static void startActivityWithFade(Activity activity, Class<?> aClass) {
        activity.startActivity(new Intent(activity, aClass));
        if(Settings.isPhone) {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
