/*
 * Stand-in for the host browser's GeckoAppShell: only the application context lookup.
 */
package org.mozilla.gecko;

import android.content.Context;

public class GeckoAppShell {
    public static Context getApplicationContext() {
        return GeckoApplication.get();
    }
}
