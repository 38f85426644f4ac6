/*
 * Drives the browser activity through playing Flash URLs and checks what the play history keeps:
 * the game-pad profile last used with each file, the fullscreen and orientation settings applied
 * while a page plays, the interstitial shown on leaving a page, and the upgrade of a version-1
 * history database. Each test starts from reset preferences and a set-up BrowserApp. play loads a
 * URL and cycles the activity so the page and its game pad come up, and onBackPressed leaves the
 * page again.
 */
package com.brironia.swfplayer.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.WindowManager;

import com.brironia.swfplayer.TestSupport;
import com.brironia.swfplayer.gamepad.GamePad;
import com.brironia.swfplayer.preference.SettingPreference;
import com.brironia.swfplayer.utils.FlashHelper;
import com.brironia.swfplayer.utils.GamePadUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.gecko.BrowserApp;
import org.mozilla.gecko.Tabs;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayHistoryTest {
    private ActivityController<BrowserApp> controller;
    private BrowserApp browser;

    @Before
    public void setUp() {
        TestSupport.reset();
        controller = Robolectric.buildActivity(BrowserApp.class).setup();
        browser = controller.get();
    }

    /**
     * The pad is read only after the pause/resume cycle, which is what lets the activity take up
     * the URL loaded into the tabs.
     */
    private GamePad play(String url) {
        Tabs.getInstance().loadUrl(url);
        controller.pause().resume();
        return browser.mGamePad;
    }

    @Test
    public void replayedFileGetsTheProfileLastUsedWithIt() {
        GamePad pad = play(FlashHelper.getFlashUrlPrefix() + "/flashplayer?path=/sdcard/a.swf");
        pad.saveProfile("racing");
        browser.onBackPressed();
        // The nanosecond stamp gives a path with no history row, because reset clears preferences
        // but not the history database. The first play of this path must therefore fall back to
        // default.
        String fileA = FlashHelper.getFlashUrlPrefix() + "/flashplayer?path=/sdcard/a" + SystemClock.elapsedRealtimeNanos() + ".swf";
        pad = play(fileA);
        assertEquals("default", pad.getProfile());
        // The profile chosen while the page plays is what gets stored for this file when the page
        // is left.
        pad.setProfile("racing");
        browser.onBackPressed();

        // Another file keeps default, so the stored profile belongs to each file and is not simply
        // the last one used.
        assertEquals("default", play(FlashHelper.getFlashUrlPrefix() + "/flashplayer?path=/sdcard/b.swf").getProfile());
        browser.onBackPressed();
        assertEquals("racing", play(fileA).getProfile());
        browser.onBackPressed();

        HistoryItem item = HistoryDb.getInstance(browser).getItem(FlashHelper.getFilePathFromUrl(fileA));
        assertEquals("racing", item.gamepad);
        assertTrue(item.time > 0);
        // There are two profiles, the built-in default and racing, so setProfile selects a profile
        // without adding one.
        assertEquals(2, GamePadUtils.getAllProfiles(browser).size());
    }

    @Test
    public void playedPageAppliesFullscreenAndOrientation() {
        // As the assertions below show, orientation setting 2 gives landscape and 1 gives
        // portrait, and leaving the page goes back to unspecified.
        SettingPreference.getInstance(browser).putInt("flash_orientation", 2);
        play(FlashHelper.getFlashUrlPrefix() + "/flashplayer?path=/sdcard/c.swf");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, browser.getRequestedOrientation());
        assertTrue((browser.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(FlashHelper.getFlashUrlPrefix() + "/flashplayer?path=/sdcard/c.swf",
                shadowOf(browser.mWebView).getLastLoadedUrl());
        browser.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, browser.getRequestedOrientation());

        SettingPreference.getInstance(browser).putBoolean("enable_fullscreen", false);
        SettingPreference.getInstance(browser).putInt("flash_orientation", 1);
        play(FlashHelper.getFlashUrlPrefix() + "/flashplayer?path=/sdcard/c.swf");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, browser.getRequestedOrientation());
        assertEquals(0, browser.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Test
    public void leavingAPageShowsTheInterstitialAndRequestsAnother() {
        play(FlashHelper.getFlashUrlPrefix() + "/flashplayer?path=/sdcard/d.swf");
        // The log is cleared after the page is up, so only the ad events caused by leaving it are
        // collected. They come in order: the shown ad opens and closes, then a new one loads.
        ShadowLog.clear();
        browser.onBackPressed();
        List<String> events = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlashInterstitialAd")) {
            events.add(item.msg);
        }
        assertEquals(List.of("onAdOpened", "onAdClosed", "onAdLoaded"), events);
    }

    @Test
    public void versionOneDatabaseIsUpgradedKeepingItsRows() {
        HistoryDb db = HistoryDb.getInstance(RuntimeEnvironment.getApplication());
        String path = db.getWritableDatabase().getPath();
        db.close();
        // Removing the file makes the next open start from the hand-built version-1 schema below,
        // which has no gamepad column.
        new File(path).delete();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        old.execSQL("create table history(_id integer primary key autoincrement, path text, time integer)");
        ContentValues row = new ContentValues();
        row.put("path", "path=/sdcard/old.swf");
        row.put("time", 42L);
        old.insert("history", null, row);
        old.setVersion(1);
        old.close();

        // Reopening through HistoryDb upgrades the file: the old row keeps its time of 42 and
        // reads an empty gamepad.
        HistoryItem item = db.getItem("path=/sdcard/old.swf");
        assertEquals(42L, item.time);
        assertEquals("", item.gamepad);
        // Inserting the same path again updates that row's gamepad. An unknown path gives null.
        db.insertItem(new HistoryItem("path=/sdcard/old.swf", 43L, "racing"));
        assertEquals("racing", db.getItem("path=/sdcard/old.swf").gamepad);
        assertNull(db.getItem("path=/sdcard/none.swf"));
    }
}
