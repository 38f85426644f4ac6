/*
 * Small UI helpers for toasts, dialog display and vibration.
 */
package com.brironia.swfplayer.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Vibrator;
import android.widget.Toast;

public final class UIUtils {

    /**
     * A null context makes this a no-op instead of throwing.
     */
    public static void showMessage(Context context, int resId){
        if(context != null){
            Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Any exception from show is swallowed and reported as false.
     */
    public static boolean showDialogSafe(Dialog dialog) {
        try {
            dialog.show();
            return true;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * time is the vibration length in milliseconds, as Vibrator.vibrate(long) expects.
     */
    public static void vibrator(Context context, long time) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(time);
    }
}
