/*
 * Robolectric tests of SettingActivity and of AboutUsActivity reached from it: the single General
 * tab, the on/off switches and their stored values, the drag-and-drop confirmation, the three
 * choice dialogs and the feedback mail. setUp builds a fresh screen and takes the
 * SettingPreference instance that the assertions read. art tells on from off by the drawable a
 * button's background was made from, and label reads a row's current text.
 */
package com.brironia.swfplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brironia.swfplayer.preference.SettingPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.gecko.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private SettingActivity activity;
    private SettingPreference prefs;

    @Before
    public void setUp() {
        TestSupport.reset();
        ShadowDialog.reset();
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        prefs = SettingPreference.getInstance(activity);
    }

    private int art(int buttonId) {
        // getCreatedFromResId returns the resource that a Robolectric drawable was loaded from:
        // setting_open means on, setting_close means off.
        return shadowOf(activity.findViewById(buttonId).getBackground()).getCreatedFromResId();
    }

    private String label(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsOneGeneralTab() {
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        assertEquals(1, tabs.getTabCount());
        assertEquals("General", tabs.getTabAt(0).getText().toString());
        assertTrue(activity.findViewById(R.id.setting_fullscreen_btn).isShown());
    }

    @Test
    public void togglesSwitchArtAndStoreTheirValue() {
        int[][] toggles = {
            {R.id.setting_fullscreen_btn},
            {R.id.setting_show_gamepad_btn},
            {R.id.setting_vibrate_btn},
        };
        for (int[] toggle : toggles) {
            assertEquals(R.drawable.setting_open, art(toggle[0]));
            activity.findViewById(toggle[0]).performClick();
            assertEquals(R.drawable.setting_close, art(toggle[0]));
        }
        assertFalse(prefs.getFullscreenEnabled());
        assertFalse(prefs.getShowGamepadEnabled());
        assertFalse(prefs.getVibrateEnabled());

        // A second click on vibrate turns it back on and stores true.
        activity.findViewById(R.id.setting_vibrate_btn).performClick();
        assertTrue(prefs.getVibrateEnabled());

        // The stored values survive a new settings screen.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // A new settings screen draws each switch from the stored value, not from a default.
        assertEquals(R.drawable.setting_close, shadowOf(again.findViewById(R.id.setting_fullscreen_btn).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.setting_open, shadowOf(again.findViewById(R.id.setting_vibrate_btn).getBackground()).getCreatedFromResId());
    }

    @Test
    public void dragAndDropAsksBeforeTurningOn() {
        View button = activity.findViewById(R.id.setting_drag_and_drop_btn);
        assertEquals(R.drawable.setting_close, art(R.id.setting_drag_and_drop_btn));
        button.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        assertFalse(prefs.mPrefs.getBoolean("enable_drag_drop", true));

        button.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.setting_drag_and_drop_dialog_desc),
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.positiveButton).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(prefs.mPrefs.getBoolean("enable_drag_drop", false));
        assertEquals(R.drawable.setting_open, art(R.id.setting_drag_and_drop_btn));

        ShadowDialog.reset();
        // When the option is already on, a click turns it off at once and opens no dialog.
        button.performClick();
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertFalse(prefs.mPrefs.getBoolean("enable_drag_drop", true));
    }

    /** Opens a choice row's dialog, checks the stored choice is checked, and picks another. */
    private void choose(int rowId, int checkedId, int pickId) {
        // Checking another radio button alone must store the pick and dismiss the dialog; no
        // confirm button is pressed.
        activity.findViewById(rowId).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RadioGroup group = dialog.findViewById(R.id.dialog_choise_rg);
        assertEquals(checkedId, group.getCheckedRadioButtonId());
        group.check(pickId);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void choiceDialogsStoreThePickAndUpdateTheLabel() {
        assertEquals("White", label(R.id.setting_flash_bgcolor_name));
        choose(R.id.setting_flash_bgcolor_ll, R.id.choose_white_rb, R.id.choose_black_rb);
        assertEquals(1, prefs.getFlashBackgroundColor());
        assertEquals("Black", label(R.id.setting_flash_bgcolor_name));

        choose(R.id.setting_flash_orientation_ll, R.id.choose_auto_rb, R.id.choose_landscape_rb);
        assertEquals(2, prefs.getFlashOrientation());
        assertEquals("Landscape", label(R.id.setting_flash_orientation_name));
        // Reopening a dialog must show the previous pick checked, which choose asserts before
        // picking again.
        choose(R.id.setting_flash_orientation_ll, R.id.choose_landscape_rb, R.id.choose_portrait_rb);
        assertEquals(1, prefs.getFlashOrientation());

        choose(R.id.setting_flash_quality_ll, R.id.choose_high_rb, R.id.choose_autolow_rb);
        assertEquals("autolow", prefs.getFlashQuality());
        assertEquals("Auto low", label(R.id.setting_flash_quality_name));
        choose(R.id.setting_flash_quality_ll, R.id.choose_autolow_rb, R.id.choose_best_rb);
        assertEquals("best", prefs.getFlashQuality());
    }

    @Test
    public void aboutUsShowsVersionAndMailsFeedback() {
        activity.findViewById(R.id.setting_about_us_ll).performClick();
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());

        AboutUsActivity aboutUs = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        assertEquals("1.0", ((TextView) aboutUs.findViewById(R.id.version_name)).getText().toString());
        aboutUs.findViewById(R.id.contact_us_ll).performClick();
        Intent chooser = shadowOf(aboutUs).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:" + aboutUs.getString(R.string.brironia_email)), mail.getData());
        assertEquals(aboutUs.getString(R.string.email_title), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body starts with the feedback text, followed by App Version, Phone Model, Android
        // System and Locale lines, each ending in a newline.
        assertTrue(body, body.startsWith(aboutUs.getString(R.string.email_feedback_body)));
        assertTrue(body.contains("App Version:1.0\n"));
        assertTrue(body.contains("Phone Model:" + Build.MODEL + "\n"));
        assertTrue(body.contains("Android System:" + Build.VERSION.RELEASE + "\n"));
        assertTrue(body.contains("Locale:" + aboutUs.getResources().getConfiguration().locale + "\n"));
    }
}
