/*
 * Stand-in for the host browser's tab list: loadUrl keeps the URL for the selected tab, and the
 * launcher (BrowserApp) shows it when it comes back to the front.
 */
package org.mozilla.gecko;

public class Tabs {
    private static final Tabs sInstance = new Tabs();

    /** The URL loaded into the selected tab and not yet shown, or null. */
    public String mPendingUrl;

    public static Tabs getInstance() {
        return sInstance;
    }

    public void loadUrl(String url) {
        mPendingUrl = url;
    }
}
