/*
 * Lazily created singleton that wraps the application's Resources for colour and drawable lookups
 * by resource id.
 */
package com.brironia.swfplayer.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import org.mozilla.gecko.GeckoAppShell;

public final class ThemeManager {

    private static ThemeManager mInstance;

    public Resources mResources;

    /**
     * The first call builds the instance from GeckoAppShell's application context, so that context
     * must already be set. Later calls reuse the same instance.
     */
    public static ThemeManager getInstance() {
        if (mInstance == null) {
            mInstance = new ThemeManager(GeckoAppShell.getApplicationContext());
        }
        return mInstance;
    }

    private ThemeManager(Context context) {
        mResources = context.getResources();
    }

    public final int getColor(int id) {
        return mResources.getColor(id);
    }

    public final Drawable getDrawable(int id) {
        return mResources.getDrawable(id);
    }
}
