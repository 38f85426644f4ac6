/*
 * Gives the tests two shared helpers: reset wipes the preference stores and static flags that
 * outlive one Robolectric test, and get makes a plain HTTP GET and gathers the status, content
 * type and body into a Response. The tests call reset in their setup, before they build any
 * activity or service.
 */
package com.brironia.swfplayer;

import com.brironia.swfplayer.preference.SettingPreference;
import com.brironia.swfplayer.preference.UserPreference;

import org.mozilla.gecko.GeckoApplication;
import org.mozilla.gecko.Tabs;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Shared steps of the tests: a clean state and HTTP fetches. */
public final class TestSupport {

    /** The app keeps state in singletons and statics, which outlive one test's application. */
    public static void reset() {
        // Clearing through commit rather than apply writes at once, so the next read in a test's
        // setup already sees empty settings.
        SettingPreference.getInstance(RuntimeEnvironment.getApplication()).mPrefs.edit().clear().commit();
        UserPreference.getInstance(RuntimeEnvironment.getApplication()).mPrefs.edit().clear().commit();
        GeckoApplication.sFileBrowserBottomAdClicked = false;
        GeckoApplication.sSampleBrowserBottomAdClicked = false;
        GeckoApplication.sSettingBottomAdClicked = false;
        Tabs.getInstance().mPendingUrl = null;
    }

    /**
     * A plain holder that get fills in. Its body is never null: at worst it is an empty array.
     */
    public static final class Response {
        public int status;
        public String type;
        public byte[] body;

        public String text() {
            return new String(body, java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    public static Response get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // No connection is kept for later requests: the servers are stopped after each test.
        connection.setRequestProperty("Connection", "close");
        Response response = new Response();
        response.status = connection.getResponseCode();
        response.type = connection.getContentType();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // For status 400 and above getInputStream throws, so the error stream is read instead. The
        // error stream can be null when the reply has no body, hence the check.
        try (InputStream in = response.status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            if (in != null) {
                in.transferTo(bytes);
            }
        }
        response.body = bytes.toByteArray();
        connection.disconnect();
        return response;
    }
}
