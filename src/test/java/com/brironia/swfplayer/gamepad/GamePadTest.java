package com.brironia.swfplayer.gamepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.brironia.swfplayer.TestSupport;
import com.brironia.swfplayer.preference.SettingPreference;
import com.brironia.swfplayer.utils.FlashHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.gecko.BrowserApp;
import org.mozilla.gecko.R;
import org.mozilla.gecko.Tabs;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GamePadTest {
    private ActivityController<BrowserApp> controller;
    private BrowserApp browser;
    private GamePad pad;
    /** Key events that reach the page's view, as "down 22" / "up 22". */
    private final List<String> keys = new ArrayList<String>();

    @Before
    public void setUp() {
        TestSupport.reset();
        // The dialog and toast shadows keep the latest dialog and toast across tests. Resetting
        // them makes getLatestDialog and the toast checks see only this test's.
        ShadowDialog.reset();
        ShadowToast.reset();
    }

    @After
    public void tearDown() {
        // The controller is null when a test fails before play. Otherwise the activity is run
        // through its full teardown.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Plays a file in the browser stand-in, which lays the game pad over the page. */
    private void play() {
        controller = Robolectric.buildActivity(BrowserApp.class).setup();
        browser = controller.get();
        // Each test gets a fresh file name, so no history row hands the pad a profile other than
        // default.
        Tabs.getInstance().loadUrl(FlashHelper.getFlashUrlPrefix() + "/flashplayer?path=/sdcard/game"
                + SystemClock.elapsedRealtimeNanos() + ".swf");
        controller.pause().resume();
        pad = browser.mGamePad;
        // This is checked before the swap below, so the pad is known to start bound to the
        // browser's own WebView.
        assertEquals(browser.mWebView, pad.mWebview);
        // Robolectric's WebView hands key events to no listener, so a plain view with one stands
        // for the page view, and the profile is laid out again for it.
        View page = new View(browser);
        page.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                keys.add((event.getAction() == KeyEvent.ACTION_DOWN ? "down " : "up ") + keyCode);
                return true;
            }
        });
        pad.mWebview = page;
        // layout must follow, because sizes and margins are set only once the main looper runs the
        // queued layout passes.
        pad.setProfile(pad.getProfile());
        layout();
    }

    private static void layout() {
        // Advances the paused main looper by 100 ms and runs the tasks that fall due, which
        // include measuring and laying out the pad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant and no meta keys are set. x and y are in
        // the target view's own coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Moves the knob to the angle (degrees, counter-clockwise from right) at 100 px from the centre. */
    private void rockerTo(int action, double degrees) {
        // The knob is placed relative to the rocker's centre (r, r), and y is subtracted because
        // screen y grows downward. With the default r of 150, 90 degrees gives (150, 50) and 180
        // gives (50, 150).
        int r = pad.mRocker.mAreaRadius;
        touch(pad.mRocker, action, (float) (r + 100 * Math.cos(Math.toRadians(degrees))),
                (float) (r - 100 * Math.sin(Math.toRadians(degrees))));
    }

    private long vibrated() {
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // Returns the length in milliseconds of the latest vibration the shadow recorded, and 0
        // when there was none.
        return shadowOf(vibrator).getMilliseconds();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void pick(PopupWindow popup, int listId, int position) {
        ListView list = popup.getContentView().findViewById(listId);
        // The row view is built from the adapter, so the list's item listener gets a real child.
        // The id passed is the position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static int fill(GameButton button) {
        // Each button is drawn on a GradientDrawable, and its fill colour shows whether the button
        // is pressed.
        return ((GradientDrawable) button.getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void defaultProfileLaysOutRockerAndButtons() {
        play();
        assertEquals("default", pad.getProfile());
        assertEquals(View.VISIBLE, pad.getVisibility());
        assertEquals(View.VISIBLE, pad.mRocker.getVisibility());
        // The rocker's width is twice its area radius (300 for 150), and it sits 40 px from the
        // left and bottom edges.
        assertEquals(150, pad.mRocker.mAreaRadius);
        assertEquals(300, pad.mRocker.getWidth());
        RelativeLayout.LayoutParams rocker = (RelativeLayout.LayoutParams) pad.mRocker.getLayoutParams();
        assertEquals(40, rocker.leftMargin);
        assertEquals(40, rocker.bottomMargin);
        assertEquals(2, pad.mButtons.size());
        // Buttons come in profile order: first the space key (code 62), labelled __, then the
        // enter key, labelled ↵.
        GameButton space = pad.mButtons.get(0);
        assertEquals(KeyEvent.KEYCODE_SPACE, space.mKeyCode);
        assertEquals("__", space.getText().toString());
        assertEquals(160, space.getWidth());
        assertEquals(220, ((RelativeLayout.LayoutParams) space.getLayoutParams()).bottomMargin);
        assertEquals("↵", pad.mButtons.get(1).getText().toString());
    }

    @Test
    public void rockerReportsAnglesCounterClockwiseFromRight() {
        play();
        final List<Integer> angles = new ArrayList<Integer>();
        pad.mRocker.setListener(new RockerView.RockerListener() {
            @Override
            public void callback(int eventType, int angle, float distance) {
                angles.add(angle);
                // Each move is placed 100 px out. The release reports angle -1 with distance 0.
                assertEquals(angle == -1 ? 0f : 100f, distance, 0.5f);
            }
        });
        for (int degrees : new int[] {0, 45, 90, 180, 270, 359}) {
            rockerTo(MotionEvent.ACTION_MOVE, degrees);
        }
        touch(pad.mRocker, MotionEvent.ACTION_UP, 0, 0);
        // Angles are whole degrees counter-clockwise from the right and stay below 360, as 359
        // shows. -1 marks a release.
        assertEquals(List.of(0, 45, 90, 180, 270, 359, -1), angles);
    }

    @Test
    public void rockerSectorsSendOnlyKeyEdgesAndVibrateOnPress() {
        play();
        // Key codes are Android's: 22 right, 19 up, 20 down, 21 left. Only edges are sent, so 10
        // and 20 degrees, both in the right-hand sector, give a single press. Each press vibrates
        // for 10 ms.
        rockerTo(MotionEvent.ACTION_DOWN, 10);
        assertEquals(List.of("down 22"), keys);
        assertEquals(10, vibrated());
        rockerTo(MotionEvent.ACTION_MOVE, 20);
        assertEquals(1, keys.size());
        // At 45 degrees the knob is in the up-right sector, so up is pressed while right stays
        // held.
        rockerTo(MotionEvent.ACTION_MOVE, 45);
        assertEquals(List.of("down 22", "down 19"), keys);
        rockerTo(MotionEvent.ACTION_MOVE, 100);
        assertEquals(List.of("down 22", "down 19", "up 22"), keys);
        // Going straight from up-right to down-left releases right and up, then presses down and
        // left. Releasing the knob afterwards lets down and left go.
        rockerTo(MotionEvent.ACTION_MOVE, 225);
        assertEquals(List.of("down 22", "down 19", "up 22", "up 19", "down 20", "down 21"), keys);
        touch(pad.mRocker, MotionEvent.ACTION_UP, 0, 0);
        assertEquals(List.of("up 20", "up 21"), keys.subList(6, 8));
    }

    @Test
    public void buttonsSendTheirKeyAndKeepTheirOwnColour() {
        play();
        GameButton space = pad.mButtons.get(0);
        GameButton enter = pad.mButtons.get(1);
        // Each button has its own background drawable, so tinting one on press leaves the other's
        // fill alone.
        assertNotSame(space.getBackground(), enter.getBackground());
        touch(space, MotionEvent.ACTION_DOWN, 5, 5);
        assertEquals(List.of("down 62"), keys);
        assertEquals(Color.WHITE, space.getCurrentTextColor());
        // While the button is held it fills with its colour and its text turns white. Once
        // released, the fill is transparent and the text takes the colour again.
        assertEquals(Color.parseColor("#ef5350"), fill(space));
        assertEquals(Color.TRANSPARENT, fill(enter));
        assertEquals(Color.parseColor("#42a5f5"), enter.getCurrentTextColor());
        assertEquals(10, vibrated());
        touch(space, MotionEvent.ACTION_UP, 5, 5);
        assertEquals(List.of("down 62", "up 62"), keys);
        assertEquals(Color.TRANSPARENT, fill(space));
        assertEquals(Color.parseColor("#ef5350"), space.getCurrentTextColor());
        // A press that the system cancels lets the key go too.
        touch(space, MotionEvent.ACTION_DOWN, 5, 5);
        touch(space, MotionEvent.ACTION_CANCEL, 5, 5);
        assertEquals(List.of("down 62", "up 62", "down 62", "up 62"), keys);
        assertEquals(Color.TRANSPARENT, fill(space));
    }

    @Test
    public void settingsHideThePadAndStopVibration() {
        SettingPreference.getInstance(RuntimeEnvironment.getApplication()).putBoolean("show_gamepad", false);
        SettingPreference.getInstance(RuntimeEnvironment.getApplication()).putBoolean("vibrate", false);
        play();
        // The touches are dispatched straight to the views, and keys still come through while the
        // pad is gone. Only the vibration is off.
        assertEquals(View.GONE, pad.getVisibility());
        assertEquals(View.GONE, pad.mRocker.getVisibility());
        touch(pad.mButtons.get(0), MotionEvent.ACTION_DOWN, 5, 5);
        rockerTo(MotionEvent.ACTION_DOWN, 90);
        assertEquals(List.of("down 62", "down 19"), keys);
        assertEquals(0, vibrated());
    }

    @Test
    public void editModeTintsOnceToastsAndBackOpensTheExitMenu() {
        play();
        // Menu item 2 enters edit mode, which tints the pad translucent green and shows a toast.
        assertTrue(shadowOf(browser).clickMenuItem(2));
        assertTrue(pad.mInEditMode);
        assertEquals(Color.argb(70, 0, 255, 0), ((ColorDrawable) pad.getBackground()).getColor());
        assertEquals(browser.getString(R.string.enter_gamepad_edit_toast), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // Entering edit mode while already in it shows no second toast.
        pad.setInEditMode(true);
        assertNull(ShadowToast.getTextOfLatestToast());

        // In edit mode, back opens the exit menu instead of leaving the page.
        browser.onBackPressed();
        assertTrue(pad.mExitEditPopup.isShowing());
        View menu = pad.mExitEditPopup.getContentView();
        // Adding a button closes the menu and appends one labelled n/a. reset_layout then drops
        // that button and shows the hidden rocker again.
        menu.findViewById(R.id.add_button).performClick();
        assertFalse(pad.mExitEditPopup.isShowing());
        assertEquals(3, pad.mButtons.size());
        assertEquals("n/a", pad.mButtons.get(2).getText().toString());
        menu.findViewById(R.id.show_or_hide).performClick();
        assertEquals(View.GONE, pad.mRocker.getVisibility());
        menu.findViewById(R.id.reset_layout).performClick();
        assertEquals(2, pad.mButtons.size());
        assertEquals(View.VISIBLE, pad.mRocker.getVisibility());
        menu.findViewById(R.id.exit_edit).performClick();
        assertFalse(pad.mInEditMode);
        assertEquals(0, ((ColorDrawable) pad.getBackground()).getColor());
        // Out of edit mode, back leaves the page.
        browser.onBackPressed();
        assertNull(browser.mGamePad);
    }

    @Test
    public void editModeDragsAndTapsEditButtonsAndRocker() {
        play();
        pad.setInEditMode(true);
        GameButton button = pad.mButtons.get(0);
        // A drag of +10 in x and -5 in y moves the button with the finger. The right margin drops
        // by 10 to 30 and the bottom margin rises by 5, from 220 to 225. In edit mode no key is
        // sent.
        touch(button, MotionEvent.ACTION_DOWN, 100, 100);
        touch(button, MotionEvent.ACTION_MOVE, 110, 95);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) button.getLayoutParams();
        assertEquals(30, params.rightMargin);
        assertEquals(225, params.bottomMargin);
        assertTrue(keys.isEmpty());

        // Lifting the finger opens the button's own popup menu. Its keycode and colour entries
        // each open a list popup.
        touch(button, MotionEvent.ACTION_UP, 110, 95);
        PopupWindow buttonMenu = latestPopup();
        assertTrue(buttonMenu instanceof GameButtonPopupWindow);
        buttonMenu.getContentView().findViewById(R.id.set_button_keycode).performClick();
        PopupWindow keycodes = latestPopup();
        assertTrue(keycodes.isShowing());
        // Position 1 of the keycode list is the up arrow, shown as ↑ on the button. Position 9 of
        // the colour list is blue.
        pick(keycodes, R.id.keycode_list, 1);
        assertEquals(KeyEvent.KEYCODE_DPAD_UP, button.mKeyCode);
        assertEquals("↑", button.getText().toString());
        buttonMenu.getContentView().findViewById(R.id.set_button_color).performClick();
        pick(latestPopup(), R.id.color_list, 9);
        assertEquals(Color.parseColor("#0000FF"), button.mColor);
        // Plus grows the button by 5 px each way, from 160 to 165.
        buttonMenu.getContentView().findViewById(R.id.plus).performClick();
        assertEquals(165, button.getLayoutParams().width);
        assertEquals(165, button.getLayoutParams().height);
        // Remove takes the button out of mButtons and off the pad's view tree.
        buttonMenu.getContentView().findViewById(R.id.remove_game_button).performClick();
        assertEquals(1, pad.mButtons.size());
        assertNull(button.getParent());

        RockerView rocker = pad.mRocker;
        // The rocker drags the same way, from margins 40/40 to 50/45, and its own popup opens on
        // release.
        touch(rocker, MotionEvent.ACTION_DOWN, 100, 100);
        touch(rocker, MotionEvent.ACTION_MOVE, 110, 95);
        RelativeLayout.LayoutParams rockerParams = (RelativeLayout.LayoutParams) rocker.getLayoutParams();
        assertEquals(50, rockerParams.leftMargin);
        assertEquals(45, rockerParams.bottomMargin);
        touch(rocker, MotionEvent.ACTION_UP, 110, 95);
        PopupWindow rockerMenu = latestPopup();
        assertTrue(rockerMenu instanceof RockerPopupWindow);
        rockerMenu.getContentView().findViewById(R.id.up).performClick();
        // Setting the rocker's up key changes only the rocker's entry in the profile and the label
        // on the popup's button. The remaining button keeps enter.
        pick(latestPopup(), R.id.keycode_list, 20);
        assertEquals(KeyEvent.KEYCODE_A, pad.mProfile.rocker.up_keycode);
        assertEquals("A", ((android.widget.Button) rockerMenu.getContentView().findViewById(R.id.up)).getText().toString());
        assertEquals(KeyEvent.KEYCODE_ENTER, pad.mButtons.get(0).mKeyCode);
        rockerMenu.getContentView().findViewById(R.id.minus).performClick();
        // Minus shrinks the area radius by 5, from 150 to 145.
        assertEquals(145, rocker.mAreaRadius);
    }

    private void saveAs(String name) {
        // Needs edit mode: back then opens the exit menu, and its save entry asks for a name in a
        // dialog. The dialog closes whether the save succeeds or not, and the toast tells which.
        browser.onBackPressed();
        pad.mExitEditPopup.getContentView().findViewById(R.id.save_profile).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.profile_name)).setText(name);
        dialog.findViewById(R.id.positiveButton).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void savedProfileIsListedAndRestoresItsLayout() {
        play();
        pad.setInEditMode(true);
        // The built-in name default can't be overwritten, so this save fails.
        saveAs("default");
        assertEquals(browser.getString(R.string.save_profile_failed), ShadowToast.getTextOfLatestToast());

        // The button's colour and the rocker's margin are changed directly on the views, and the
        // saved profile picks both up.
        pad.mButtons.get(0).setColor("#00FF00");
        ((RelativeLayout.LayoutParams) pad.mRocker.getLayoutParams()).leftMargin = 90;
        saveAs("mine");
        assertEquals(browser.getString(R.string.save_profile_success), ShadowToast.getTextOfLatestToast());
        assertEquals("mine", pad.getProfile());

        // Switching to default puts the rocker back at 40, so the 90 checked below can only come
        // from the saved profile.
        pad.setProfile("default");
        assertEquals(40, ((RelativeLayout.LayoutParams) pad.mRocker.getLayoutParams()).leftMargin);

        // Menu item 1 lists the profiles, and each row sums up that profile's button labels.
        assertTrue(shadowOf(browser).clickMenuItem(1));
        PopupWindow profiles = latestPopup();
        ListView list = profiles.getContentView().findViewById(R.id.profile_list);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Keys:  __  ↵", ((android.widget.TextView) row.findViewById(R.id.download_size)).getText().toString());
        pick(profiles, R.id.profile_list, 1);
        assertFalse(profiles.isShowing());
        // Picking a profile closes the list. Layout runs before the button width is read.
        layout();
        assertEquals("mine", pad.getProfile());
        assertEquals(90, ((RelativeLayout.LayoutParams) pad.mRocker.getLayoutParams()).leftMargin);
        assertEquals(Color.GREEN, pad.mButtons.get(0).mColor);
        assertEquals(160, pad.mButtons.get(0).getWidth());

        // Saving again under the same name replaces the profile.
        pad.mButtons.get(1).setColor("#0000FF");
        saveAs("mine");
        // There are still two profiles, because the second save under mine replaced the first.
        assertEquals(2, com.brironia.swfplayer.utils.GamePadUtils.getAllProfiles(browser).size());
        pad.setProfile("mine");
        assertEquals(Color.BLUE, pad.mButtons.get(1).mColor);
    }
}
