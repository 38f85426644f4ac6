package com.brironia.swfplayer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brironia.swfplayer.preference.SettingPreference;
import com.brironia.swfplayer.preference.UserPreference;
import com.brironia.swfplayer.utils.AsyncTask;

import org.mozilla.gecko.GeckoApplication;
import org.mozilla.gecko.Tabs;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

/** Shared steps of the tests: a clean state, waiting for background work, HTTP fetches. */
public final class TestSupport {

    /** The app keeps state in singletons and statics, which outlive one test's application. */
    public static void reset() {
        SettingPreference.getInstance(RuntimeEnvironment.getApplication()).mPrefs.edit().clear().commit();
        UserPreference.getInstance(RuntimeEnvironment.getApplication()).mPrefs.edit().clear().commit();
        GeckoApplication.sFileBrowserBottomAdClicked = false;
        GeckoApplication.sSampleBrowserBottomAdClicked = false;
        GeckoApplication.sSettingBottomAdClicked = false;
        Tabs.getInstance().mPendingUrl = null;
    }

    /** Runs the main looper past delayed messages and waits for the AsyncTask pool to finish. */
    public static void settle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 500 && pool.getCompletedTaskCount() < pool.getTaskCount(); i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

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
        Response response = new Response();
        response.status = connection.getResponseCode();
        response.type = connection.getContentType();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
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
