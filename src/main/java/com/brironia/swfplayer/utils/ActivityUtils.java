package com.brironia.swfplayer.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

/**
 * Activity utility functions.
 */
public final class ActivityUtils {
    /**
     * Start activity with status check.
     * @param context the context
     * @param intent the intent
     * @return true if success, otherwise fail
     */
    public static boolean startActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
