/*
 * Stand-in for the host browser's Application class (org.mozilla.gecko), which is not part of
 * this project: it keeps the running instance and the process-wide "bottom ad clicked" flags.
 */
package org.mozilla.gecko;

import android.app.Application;

public class GeckoApplication extends Application {
    public static boolean sFileBrowserBottomAdClicked;
    public static boolean sSampleBrowserBottomAdClicked;
    public static boolean sSettingBottomAdClicked;

    private static GeckoApplication sInstance;

    public static GeckoApplication get() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }
}
