/*
 * Robolectric tests of BrowserApp's home panel: the version label, the rows that open other
 * screens, the recommendation of a separate player package and its dialog, the rate-us link, the
 * dialog shown on a later resume, and each sub-screen's title leading back. setUp builds a resumed
 * BrowserApp for every test. click performs a row's click and returns the next activity started,
 * or null when none was.
 */
package com.brironia.swfplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.brironia.swfplayer.preference.UserPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.gecko.BrowserApp;
import org.mozilla.gecko.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomePanelTest {
    private ActivityController<BrowserApp> controller;
    private BrowserApp browser;

    @Before
    public void setUp() {
        TestSupport.reset();
        ShadowDialog.reset();
        controller = Robolectric.buildActivity(BrowserApp.class).setup();
        browser = controller.get();
    }

    private Intent click(int rowId) {
        browser.findViewById(rowId).performClick();
        // getNextStartedActivity removes the intent it returns from the queue, so each call sees
        // only activities started since the previous call.
        return shadowOf(browser).getNextStartedActivity();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void launcherShowsHomePanelWithVersion() {
        // Expects the manifest versionName 1.0 after a "Ver " prefix.
        assertEquals("Ver 1.0", ((TextView) browser.findViewById(R.id.version)).getText().toString());
        assertEquals(View.VISIBLE, browser.findViewById(R.id.test).getVisibility());
        assertEquals(View.VISIBLE, browser.findViewById(R.id.recommended_category).getVisibility());
        // The no-ad title, category and row stay hidden.
        assertEquals(View.GONE, browser.findViewById(R.id.no_ad_category_title).getVisibility());
        assertEquals(View.GONE, browser.findViewById(R.id.no_ad_category).getVisibility());
        assertEquals(View.GONE, browser.findViewById(R.id.no_ad).getVisibility());
    }

    @Test
    public void rowsOpenTheirScreens() {
        Object[][] rows = {
            {R.id.test, SampleBrowserActivity.class},
            {R.id.open, FileBrowserActivity.class},
            {R.id.settings, SettingActivity.class},
            {R.id.app_version, AboutUsActivity.class},
        };
        for (Object[] row : rows) {
            Intent intent = click((Integer) row[0]);
            assertEquals(((Class<?>) row[1]).getName(), intent.getComponent().getClassName());
            assertNull(intent.getStringExtra("type"));
        }
        Intent video = click(R.id.open_video);
        assertEquals(FileBrowserActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("video", video.getStringExtra("type"));
    }

    @Test
    public void newPlayerRowShowsDialogWhoseButtonOpensTheStore() {
        click(R.id.new_swfplayer);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(browser.getString(R.string.new_swfplayer), text(dialog, R.id.title));
        assertEquals(browser.getString(R.string.new_swfplayer_dialog_msg), text(dialog, R.id.message));
        assertEquals("Get it", text(dialog, R.id.positiveButton));

        dialog.findViewById(R.id.positiveButton).performClick();
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.brironia.swf.play", store.getDataString());

        click(R.id.new_swfplayer);
        Dialog second = ShadowDialog.getLatestDialog();
        second.findViewById(R.id.negativeButton).performClick();
        assertFalse(second.isShowing());
        // Null here shows that the negative button started nothing, because the queue was emptied
        // by the earlier read.
        assertNull(shadowOf(browser).getNextStartedActivity());
    }

    @Test
    public void installedNewPlayerHidesRecommendationAndDialog() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.brironia.swf.play";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        browser = Robolectric.buildActivity(BrowserApp.class).setup().get();

        assertEquals(View.GONE, browser.findViewById(R.id.recommend_category_title).getVisibility());
        assertEquals(View.GONE, browser.findViewById(R.id.recommended_category).getVisibility());
        // Clearing the dialog record first means null proves this click opened no dialog.
        ShadowDialog.reset();
        browser.findViewById(R.id.new_swfplayer).performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void rateUsOpensTheStorePageOfTheApp() {
        Intent store = click(R.id.rateus);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=org.mozilla.gecko", store.getDataString());
    }

    @Test
    public void fourthResumeShowsDialogUntilShownThreeTimes() {
        UserPreference prefs = UserPreference.getInstance(browser);
        for (int shown = 0; shown < 4; shown++) {
            ShadowDialog.reset();
            ActivityController<BrowserApp> launch = Robolectric.buildActivity(BrowserApp.class).setup();
            launch.pause().resume().pause().resume();
            assertNull(ShadowDialog.getLatestDialog());
            launch.pause().resume();
            assertEquals(shown < 3, ShadowDialog.getLatestDialog() != null);
            // A fifth resume leaves the stored count unchanged, so it rises 1, 2, 3 over the first
            // three launches and stays at 3 on the fourth, which shows no dialog.
            launch.pause().resume();
            assertEquals(Math.min(shown + 1, 3), prefs.mPrefs.getInt("recommend_new_player_count", 0));
        }
    }

    @Test
    public void titleOfEachScreenGoesBackToTheBrowser() {
        Class<?>[] screens = {SampleBrowserActivity.class, FileBrowserActivity.class,
            SettingActivity.class, AboutUsActivity.class};
        for (Class<?> screen : screens) {
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<Activity>) screen).setup().get();
            activity.findViewById(R.id.customtitleview_titletext).performClick();
            Intent back = shadowOf(activity).getNextStartedActivity();
            assertEquals(BrowserApp.class.getName(), back.getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }
    }
}
