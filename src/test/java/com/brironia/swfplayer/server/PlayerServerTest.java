/*
 * Runs the player's HTTP service on a real local port and fetches from it over HTTP. It checks the
 * HTML player page built from a template and the settings, the SWF file stream, files whose names
 * hold URL characters, 404 answers, samples served from the app's assets, and the move to the next
 * port when one is taken. setUp writes a small SWF with a space in its name to the emulated SD
 * card. Each test starts the service through startServer, and tearDown destroys it.
 */
package com.brironia.swfplayer.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.brironia.swfplayer.TestSupport;
import com.brironia.swfplayer.TestSupport.Response;
import com.brironia.swfplayer.preference.SettingPreference;
import com.brironia.swfplayer.utils.FlashHelper;
import com.brironia.swfplayer.utils.Utils;
import com.brironia.swfplayer.view.directory.FileDirectory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class PlayerServerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<HttpService> service;
    private File swf;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        FileDirectory.STORAGE_SDCARD.mkdirs();
        swf = new File(FileDirectory.STORAGE_SDCARD, "my game.swf");
        // The bytes are there only to be compared with what the server returns. The space in the
        // name is what the URL-escaping checks need.
        Files.write(swf.toPath(), new byte[] {'F', 'W', 'S', 10, 1, 2, 3});
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
    }

    /**
     * Starts the server the way the app does: Utils.testHttpServer asks for the service. The
     * server binds on its own thread and reports on the main looper: this waits for its toast.
     */
    private void startServer() throws InterruptedException {
        Utils.testHttpServer(app);
        // testHttpServer only asks for the service, and Robolectric records the intent instead of
        // starting it, so the service is built by hand from that intent.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(HttpService.class.getName(), intent.getComponent().getClassName());
        int toasts = ShadowToast.shownToastCount();
        service = Robolectric.buildService(HttpService.class, intent).create().startCommand(0, 1);
        // Polls up to 500 times at 10 ms, about five seconds, idling the main looper each time so
        // a toast posted from the server thread gets shown. The loop stops at the first new toast.
        for (int i = 0; i < 500 && ShadowToast.shownToastCount() == toasts; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void playerPageForFileUsesTemplateAndSettings() throws Exception {
        SettingPreference.getInstance(app).putInt("flash_bgcolor", 1);
        // flash_quality is kept as a string, so it goes in through the raw preferences.
        SettingPreference.getInstance(app).mPrefs.edit().putString("flash_quality", "low").commit();
        startServer();
        // Only spaces are escaped, and the page repeats the path in the embed src in this same
        // form.
        String path = swf.getAbsolutePath().replace(" ", "%20");

        Response page = TestSupport.get(FlashHelper.getFlashUrlPrefix() + "/flashplayer?path=" + path);
        assertEquals(200, page.status);
        assertTrue(page.type.startsWith("text/html"));
        String html = page.text();
        assertTrue(html, html.contains("<embed src=\"" + FlashHelper.getFlashUrlPrefix() + "/swf?path="
                + swf.getAbsolutePath().replace(" ", "%20") + "\""));
        assertTrue(html.contains("<title>my game.swf</title>"));
        // Colour setting 1 gives a black page background, and the quality value goes into the page
        // unchanged.
        assertTrue(html.contains("background: #000000"));
        assertTrue(html.contains("quality=\"low\""));
        assertTrue(!html.contains("<video"));

        // video=true switches the page to a video element that points at the same swf handler.
        Response video = TestSupport.get(FlashHelper.getFlashUrlPrefix() + "/flashplayer?path=" + path + "&video=true");
        assertTrue(video.text().contains("<video src=\"" + FlashHelper.getFlashUrlPrefix() + "/swf?path="));
    }

    @Test
    public void swfHandlerStreamsTheFileWithSpacesInItsPath() throws Exception {
        startServer();
        Response file = TestSupport.get(FlashHelper.getFlashUrlPrefix() + "/swf?path="
                + swf.getAbsolutePath().replace(" ", "%20"));
        assertEquals(200, file.status);
        assertEquals("application/x-shockwave-flash", file.type);
        assertArrayEquals(Files.readAllBytes(swf.toPath()), file.body);
    }

    @Test
    public void playerPageLinksAFileWhoseNameHoldsUrlCharacters() throws Exception {
        File odd = new File(swf.getParent(), "a&b #1+50%.swf");
        Files.write(odd.toPath(), new byte[] {'F', 'W', 'S', 9});
        startServer();
        // URLEncoder uses form encoding, so the space becomes + and the &, #, + and % are escaped.
        // The page must still produce a link that fetches the same file.
        String html = TestSupport.get(FlashHelper.getFlashUrlPrefix() + "/flashplayer?path="
                + URLEncoder.encode(odd.getAbsolutePath(), "utf-8")).text();
        Matcher src = Pattern.compile("<embed src=\"([^\"]*)\"").matcher(html);
        assertTrue(html, src.find());
        Response file = TestSupport.get(src.group(1));
        assertEquals(200, file.status);
        assertArrayEquals(Files.readAllBytes(odd.toPath()), file.body);
    }

    @Test
    public void missingFileOrPathAnswersNotFound() throws Exception {
        startServer();
        String prefix = FlashHelper.getFlashUrlPrefix();
        // A missing file answers 404, and so does either handler when the path parameter is
        // absent.
        assertEquals(404, TestSupport.get(prefix + "/swf?path=" + swf.getParent() + "/gone.swf").status);
        assertEquals(404, TestSupport.get(prefix + "/swf").status);
        assertEquals(404, TestSupport.get(prefix + "/flashplayer").status);
        // Only Flash files are served, and none from the app's private data.
        File notes = new File(swf.getParent(), "notes.txt");
        File inAppData = new File(app.getFilesDir(), "private.swf");
        Files.write(notes.toPath(), new byte[] {1});
        Files.write(inAppData.toPath(), new byte[] {1});
        assertEquals(404, TestSupport.get(prefix + "/swf?path=" + notes.getAbsolutePath()).status);
        assertEquals(404, TestSupport.get(prefix + "/swf?path=" + inAppData.getAbsolutePath()).status);
    }

    @Test
    public void samplePageAndSampleAreServedFromAssets() throws Exception {
        startServer();
        String prefix = FlashHelper.getFlashUrlPrefix();
        // With assets=true the path names an asset, and the page links it directly under the
        // prefix instead of through the swf handler.
        String html = TestSupport.get(prefix + "/flashplayer?path=/web/samples/red.swf&assets=true").text();
        assertTrue(html, html.contains("src=\"" + prefix + "/web/samples/red.swf\""));
        assertTrue(html.contains("<title>red.swf</title>"));

        Response sample = TestSupport.get(prefix + "/web/samples/red.swf");
        assertEquals(200, sample.status);
        try (InputStream in = app.getAssets().open("web/samples/red.swf")) {
            assertArrayEquals(in.readAllBytes(), sample.body);
        }
    }

    @Test
    public void takenPortMovesTheServerToTheNextOne() throws Exception {
        int port = HttpService.getCurrentPort();
        String file = "/swf?path=" + swf.getAbsolutePath().replace(" ", "%20");
        // Holding the port on loopback makes the server's bind fail there. The server then takes
        // the next port, reports it in a toast, and the URL prefix follows it.
        try (ServerSocket taken = new ServerSocket(port, 1, InetAddress.getLoopbackAddress())) {
            startServer();
            assertEquals(port + 1, HttpService.getCurrentPort());
            assertEquals("Player server started on port " + (port + 1),
                    ShadowToast.getTextOfLatestToast());
            assertEquals("http://localhost:" + (port + 1), FlashHelper.getFlashUrlPrefix());
            assertEquals(200, TestSupport.get(FlashHelper.getFlashUrlPrefix() + file).status);
        }
        // A new service builds its server on the port last tried, not on the freed first port,
        // and the URLs name the port it runs on (should the system still hold that port, the
        // server moves on to the one after).
        service.destroy();
        startServer();
        assertEquals(200, TestSupport.get(FlashHelper.getFlashUrlPrefix() + file).status);
    }
}
