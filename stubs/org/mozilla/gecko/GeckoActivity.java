/*
 * Stand-in for the host browser's GeckoActivity, the base of the app's screens: startBrowser()
 * brings the browser's launcher (BrowserApp) back to the front.
 */
package org.mozilla.gecko;

import android.app.Activity;
import android.content.Intent;

public class GeckoActivity extends Activity {
    public void startBrowser() {
        Intent intent = new Intent(this, BrowserApp.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
}
