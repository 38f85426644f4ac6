/*
 * Draws an on-screen game controller over a view: a rocker (joystick) plus round buttons built
 * from a saved profile, with rocker angles turned into direction key events sent to mWebview.
 * setProfile loads a profile by name, falling back to "default". layoutGamePad then places the
 * rocker and rebuilds the buttons, and setVisible applies the shown flag. In edit mode the two
 * touch listeners drag the rocker and buttons by changing their margins, a short tap opens an
 * editing popup, and saveProfile reads margins and sizes back into the profile. Choices made in
 * popups arrive as EventBus events, received only while the view is attached to a window, and
 * apply to the focused button.
 */
package com.brironia.swfplayer.gamepad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.brironia.swfplayer.beans.GamePadBean;
import com.brironia.swfplayer.eventbus.ColorSelectEvent;
import com.brironia.swfplayer.eventbus.KeycodeSelectEvent;
import com.brironia.swfplayer.eventbus.ProfileSelectEvent;
import com.brironia.swfplayer.preference.SettingPreference;
import com.brironia.swfplayer.preference.UserPreference;
import com.brironia.swfplayer.utils.GamePadUtils;
import com.brironia.swfplayer.utils.RockerUtils;
import com.brironia.swfplayer.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.mozilla.gecko.R;

public class GamePad extends RelativeLayout {

    private static final String TAG = "GamePad";
    /**
     * Context given at construction; ProfileNameWatcher also reads it through the pad to look up
     * stored profiles.
     */
    public Context mContext;
    /**
     * Target for rocker key events, and handed to each button when it is created, so it must be
     * set before a profile is laid out; while null the rocker callback sends nothing.
     */
    public View mWebview;
    RockerView mRocker;
    /**
     * Read from settings at init and again on every setProfile; copied into each new button and
     * checked by the rocker callback.
     */
    boolean mVibrateEnabled;
    /**
     * Buttons now added to this layout, in profile order; layoutGamePad empties it and saveProfile
     * writes it back in the same order.
     */
    List<GameButton> mButtons = new ArrayList<GameButton>(4);
    /**
     * Loaded profile, null until setProfile runs; saveProfile writes the on-screen layout into
     * this same object before storing it.
     */
    GamePadBean mProfile;
    public boolean mGamepadVisible;
    public RelativeLayout mGamePadView;
    // pre-state of rocker
    RockerUtils.State mCurrentState = new RockerUtils.State();
    /**
     * When false both touch listeners return false, so touches fall through to the views' normal
     * handling and the pad plays instead of being edited.
     */
    public boolean mInEditMode = false;
    public ExitEditPopupWindow mExitEditPopup;
    /**
     * Created on the first short tap on the rocker in edit mode and reused for later taps.
     */
    private RockerPopupWindow mRockerPopup;
    /**
     * Button whose popup is open; colour and keycode events change only this button, and
     * dismissing the popup clears it.
     */
    private GameButton mFocusedGameButton;
    /**
     * Last raw touch position, shared by both drag listeners, used to turn each move into a delta.
     */
    private int mLastX, mLastY;
    /**
     * Time of the last ACTION_DOWN; an ACTION_UP less than 300 ms later counts as a tap rather
     * than a drag.
     */
    private long mTouchDownTime;

    /**
     * Every constructor ends in initView, so the layout and settings are ready whichever one the
     * inflater uses.
     */
    @SuppressLint("NewApi")
    public GamePad(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public GamePad(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GamePad(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Inflating with this view as root attaches game_pad and returns the root, so mGamePadView is
     * this view; buttons added later with addView can therefore be removed through mGamePadView.
     */
    private void initView(Context context) {
        mContext = context;
        mGamePadView = (RelativeLayout) View.inflate(context, R.layout.game_pad, this);
        mRocker = (RockerView) mGamePadView.findViewById(R.id.rocker);
        mGamepadVisible = SettingPreference.getInstance(mContext).getShowGamepadEnabled();
        mVibrateEnabled = SettingPreference.getInstance(mContext).getVibrateEnabled();
    }

    /**
     * Turns edit mode on or off and tints the pad translucent green while editing; the hint toast
     * appears once, after which a user preference flag suppresses it.
     */
    public void setInEditMode(boolean enable) {
        this.mInEditMode = enable;
        if (mInEditMode) {
            if (UserPreference.getInstance(mContext).mPrefs.getBoolean("show_enter_gamemode_edit_toast", true)) {
                UIUtils.showMessage(mContext, R.string.enter_gamepad_edit_toast);
                UserPreference.getInstance(mContext).putBoolean("show_enter_gamemode_edit_toast", false);
            }
            // Alpha 70 of 255 keeps the game visible beneath the tint.
            mGamePadView.setBackgroundColor(Color.argb(70, 0, 255, 0));
        } else {
            mGamePadView.setBackgroundColor(0);
        }
    }

    /**
     * Sets the picked keycode on the focused button and relabels it from sKeyMap; nothing happens
     * when no popup is open.
     */
    public void setFocusedButtonKeyCode(int keycode) {
        if (mFocusedGameButton != null) {
            mFocusedGameButton.setKeyCode(keycode);
            mFocusedGameButton.setText(GamePadUtils.sKeyMap.get(keycode));
        }
    }

    public void setFocusedButtonColor(String color) {
        if (mFocusedGameButton != null) {
            mFocusedGameButton.setColor(color);
        }
    }

    /**
     * Showing the pad shows the rocker only if the loaded profile marks it visible; hiding hides
     * the pad and the rocker together.
     */
    public void setVisible(boolean visible) {
        mGamepadVisible = visible;
        if (mGamepadVisible) {
            setVisibility(View.VISIBLE);
            if (mProfile != null && mProfile.rocker != null
                    && mProfile.rocker.visible) {
                mRocker.setVisibility(View.VISIBLE);
            }
        } else {
            setVisibility(View.GONE);
            mRocker.setVisibility(View.GONE);
        }
    }

    /**
     * Re-reads vibration first so the buttons rebuilt by layoutGamePad get the current setting;
     * visibility is reapplied afterwards so the rocker follows both the profile and the pad-wide
     * flag.
     */
    public void setProfile(String profileName) {
        mVibrateEnabled = SettingPreference.getInstance(mContext).getVibrateEnabled();
        mProfile = GamePadUtils.getProfileByName(mContext, profileName);
        if (mProfile == null) {
            mProfile = GamePadUtils.getProfileByName(mContext, "default");
        }
        layoutGamePad(mProfile);
        setVisible(mGamepadVisible);
    }

    public void saveProfile(String name) {
        // Empty names and "default" are refused with a failure message.
        if (TextUtils.isEmpty(name) || "default".equals(name)) {
            UIUtils.showMessage(mContext, R.string.save_profile_failed);
        } else {
            // save
            if (mProfile.rocker == null) {
                mProfile.rocker = new GamePadBean.Rocker();
            }
            // The stored visibility is the rocker's current view state, which is GONE while the
            // whole pad is hidden, so saving then stores the rocker as hidden.
            if(mRocker.getVisibility() == View.VISIBLE){
                mProfile.rocker.visible = true;
            }else {
                mProfile.rocker.visible = false;
            }
            RelativeLayout.LayoutParams rockerLayoutParams = (RelativeLayout.LayoutParams) mRocker.getLayoutParams();
            mProfile.rocker.left = rockerLayoutParams.leftMargin;
            mProfile.rocker.bottom = rockerLayoutParams.bottomMargin;
            // pad_size is the rocker's area radius; rocker_size is stored as half of it, e.g. 200
            // gives 100, matching how layoutGamePad sizes the knob.
            mProfile.rocker.pad_size = mRocker.mAreaRadius;
            if(mProfile.rocker.pad_size != 0){
                mProfile.rocker.rocker_size = mProfile.rocker.pad_size / 2;
            }else {
                mProfile.rocker.rocker_size = 0;
            }

            if (mProfile.keys == null) {
                mProfile.keys = new ArrayList<GamePadBean.Key>(4);
            }
            // Stored keys are replaced entirely by the buttons now on screen, so the saved list
            // matches mButtons one for one.
            mProfile.keys.clear();
            for (GameButton gameButton : mButtons) {
                GamePadBean.Key key = new GamePadBean.Key();
                key.keycode = gameButton.mKeyCode;
                key.name = GamePadUtils.sKeyMap.get(key.keycode);
                key.color = gameButton.mColor + "";
                // Size comes from the laid-out width, which is 0 before layout; a 0 size makes
                // addGameButton skip that key when the profile is loaded again.
                key.size = gameButton.getWidth();
                RelativeLayout.LayoutParams buttonLayoutParams = (RelativeLayout.LayoutParams) gameButton.getLayoutParams();
                // Button margins count from the bottom-right corner, matching the alignment rules
                // set in addGameButton.
                key.right = buttonLayoutParams.rightMargin;
                key.bottom = buttonLayoutParams.bottomMargin;
                mProfile.keys.add(key);
            }
            mProfile.name = name;
            // The edited profile object stays loaded, now under the new name.
            GamePadUtils.addProfile(mContext, mProfile);
            UIUtils.showMessage(mContext, R.string.save_profile_success);
        }
    }

    /**
     * Returns "default" before any profile has been loaded.
     */
    public final String getProfile() {
        return mProfile == null ? "default" : mProfile.name;
    }

    /**
     * Installs the rocker callback and edit-mode touch listener, positions and sizes the rocker
     * from the profile, then replaces every button with the profile's keys; a null profile changes
     * nothing.
     */
    void layoutGamePad(GamePadBean profile) {
        if (profile == null) {
            return;
        }

        // The callback maps the rocker angle to at most two directions and sends key down or up
        // only for directions that changed since the previous call.
        mRocker.setListener(new RockerView.RockerListener() {

            @Override
            public void callback(int eventType, int currentAngle,
                    float currentDistance) {
                Log.d(TAG, "EVENT_ACTION angle=" + currentAngle + " - distance:" + currentDistance);
                RockerUtils.State preRockerState = mCurrentState;
                RockerUtils.State newState = new RockerUtils.State();
                // An angle of -1 leaves every direction false, so any direction still held
                // receives ACTION_UP below.
                if (currentAngle == -1) {
                    // rocker released: no direction
                } else if (currentAngle > 330 || currentAngle <= 30) {
                    // The circle is split into eight sectors, each sector boundary belonging to
                    // the lower-angle side: 0 to 30 and above 330 is right, 45 gives right and up,
                    // 90 gives up alone, 180 left, 270 down.
                    newState.right = true;
                } else if (currentAngle > 30 && currentAngle <= 60) {
                    newState.right = true;
                    newState.up = true;
                } else if (currentAngle > 60 && currentAngle <= 120) {
                    newState.up = true;
                } else if (currentAngle > 120 && currentAngle <= 150) {
                    newState.left = true;
                    newState.up = true;
                } else if (currentAngle > 150 && currentAngle <= 210) {
                    newState.left = true;
                } else if (currentAngle > 210 && currentAngle <= 240) {
                    newState.left = true;
                    newState.down = true;
                } else if (currentAngle > 240 && currentAngle <= 300) {
                    newState.down = true;
                } else if (currentAngle > 300 && currentAngle <= 330) {
                    newState.right = true;
                    newState.down = true;
                }
                // Stored before dispatching so the next callback compares against this reading
                // even when mWebview is null.
                mCurrentState = newState;

                if (mWebview != null) {
                    boolean haveTrigger = false;
                    View v = mWebview;
                    RockerUtils.State stateNow = mCurrentState;
                    RockerUtils.State stateLast = preRockerState;
                    boolean vibrate = mVibrateEnabled;
                    GamePadBean profile = mProfile;
                    int leftKeycode = KeyEvent.KEYCODE_DPAD_LEFT;
                    int rightKeycode = KeyEvent.KEYCODE_DPAD_RIGHT;
                    int upKeycode = KeyEvent.KEYCODE_DPAD_UP;
                    int downKeycode = KeyEvent.KEYCODE_DPAD_DOWN;
                    // Profile keycodes replace the D-pad defaults only when the profile has a
                    // rocker entry.
                    if (profile != null && profile.rocker != null) {
                        leftKeycode = profile.rocker.left_keycode;
                        rightKeycode = profile.rocker.right_keycode;
                        upKeycode = profile.rocker.up_keycode;
                        downKeycode = profile.rocker.down_keycode;
                    }

                    // up
                    if (stateLast.up && !stateNow.up) {
                        // For each direction ACTION_UP goes out only when it was on and is now
                        // off, and ACTION_DOWN only for the reverse; moving from 20 to 45 degrees
                        // sends just an up press while right stays held.
                        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, upKeycode));
                    }
                    if (!stateLast.up && stateNow.up) {
                        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, upKeycode));
                        // Only new presses count toward vibration; releases never trigger it.
                        haveTrigger = true;
                    }

                    // down
                    if (stateLast.down && !stateNow.down) {
                        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, downKeycode));
                    }
                    if (!stateLast.down && stateNow.down) {
                        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, downKeycode));
                        haveTrigger = true;
                    }

                    // left
                    if (stateLast.left && !stateNow.left) {
                        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, leftKeycode));
                    }
                    if (!stateLast.left && stateNow.left) {
                        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, leftKeycode));
                        haveTrigger = true;
                    }

                    // right
                    if (stateLast.right && !stateNow.right) {
                        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, rightKeycode));
                    }
                    if (!stateLast.right && stateNow.right) {
                        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, rightKeycode));
                        haveTrigger = true;
                    }
                    // vibrate
                    if (vibrate && haveTrigger) {
                        // One 10 ms pulse per callback, however many directions were pressed in
                        // it.
                        UIUtils.vibrator(v.getContext(), 10L);
                    }
                }
            }
        });
        // Outside edit mode this listener returns false, so the rocker's own touch handling still
        // drives the callback above.
        mRocker.setOnTouchListener(mRockerTouchListener);

        // rocker
        GamePadBean.Rocker rockerBean = profile.rocker;
        // With no rocker entry or a pad_size of 0, the rocker view keeps its current visibility,
        // size and position.
        if (rockerBean != null && rockerBean.pad_size != 0) {
            if (!rockerBean.visible) {
                mRocker.setVisibility(GONE);
            } else {
                mRocker.setVisibility(VISIBLE);
            }
            // The pad-wide hidden flag overrides the profile's rocker visibility.
            if (!mGamepadVisible) {
                mRocker.setVisibility(GONE);
            }
            int marginLeft = rockerBean.left;
            int marginBottom = rockerBean.bottom;
            int padSize = rockerBean.pad_size;
            // The knob radius is half the area, for example pad_size 200 gives 100.
            // saveProfile stores rocker_size with the same ratio.
            int rockerRadius = padSize / 2;
            mRocker.setAreaRadius(padSize);
            mRocker.setRockerRadius(rockerRadius);
            RelativeLayout.LayoutParams rockLayoutParams = (RelativeLayout.LayoutParams) mRocker
                    .getLayoutParams();
            // The rocker is placed by left and bottom margins, unlike buttons, which use right and
            // bottom.
            rockLayoutParams.setMargins(marginLeft, 0, 0, marginBottom);
            mRocker.setLayoutParams(rockLayoutParams);
        }

        // buttons
        for (GameButton gb : mButtons) {
            // Old buttons leave the view tree before the list is cleared, so loading a profile
            // again does not stack new buttons over old ones.
            mGamePadView.removeView(gb);
        }
        mButtons.clear();
        List<GamePadBean.Key> buttons = profile.keys;
        if (buttons != null) {
            for (GamePadBean.Key key : buttons) {
                // The label is looked up from sKeyMap by keycode rather than taken from the stored
                // name; keys with an empty colour or zero size are dropped inside addGameButton.
                addGameButton(key.color, key.keycode, GamePadUtils.sKeyMap.get(key.keycode), key.size,
                        key.right, key.bottom);
            }
        }
    }

    /**
     * EventBus registration follows window attachment, so events posted while the pad is detached
     * are not delivered to it.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        if (mRockerPopup != null) {
            EventBus.getDefault().unregister(mRockerPopup);
        }
    }

    /**
     * Choosing a profile also forces the pad visible, and the flag set here is then reapplied by
     * setProfile.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ProfileSelectEvent event) {
        setVisible(true);
        setProfile(event.profileName);
    }

    /**
     * Events flagged isRocker are ignored here; only button keycode choices reach the focused
     * button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(KeycodeSelectEvent event) {
        if (!event.isRocker) {
            setFocusedButtonKeyCode(event.keycode);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ColorSelectEvent event) {
        setFocusedButtonColor(event.color);
    }

    /**
     * Creates a square button anchored to the bottom-right corner with the given margins and
     * records it in mButtons; an empty colour or zero size adds nothing.
     */
    public final void addGameButton(String color, int keycode,
                                              String keyTitle, int keySize, int right, int bottom) {
        if (TextUtils.isEmpty(color) || keySize == 0) {
            return;
        }

        GameButton gameButton = new GameButton(mContext);
        gameButton.setWebview(mWebview);
        gameButton.setKeyCode(keycode);
        gameButton.setBackgroundResource(R.drawable.game_btn_bg);
        // Each button needs its own copy of the shared drawable, or setColor recolours them all.
        gameButton.getBackground().mutate();
        gameButton.setText(keyTitle);
        gameButton.setColor(color);

        // Vibration is copied at creation, so a settings change reaches buttons only when
        // setProfile rebuilds them.
        gameButton.setVibrateEnabled(mVibrateEnabled);
        // Buttons share one edit listener, which tells them apart by the view it receives.
        gameButton.setOnTouchListener(mButtonTouchListener);
        LayoutParams layoutParams = new LayoutParams(keySize, keySize);
        layoutParams.setMargins(0, 0, right, bottom);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(ALIGN_PARENT_RIGHT);
        addView(gameButton, layoutParams);
        mButtons.add(gameButton);
    }

    /**
     * In edit mode a drag moves the rocker and a tap shorter than 300 ms opens the rocker popup;
     * the edit background marks the rocker from touch-down.
     */
    private OnTouchListener mRockerTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!mInEditMode) {
                return false;
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mTouchDownTime = System.currentTimeMillis();
                    mRocker.setBackgroundResource(R.drawable.edit_mode_bg);

                    // Raw screen coordinates keep the deltas correct while the rocker itself moves
                    // under the finger.
                    mLastX = (int) event.getRawX();
                    mLastY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int x = (int) event.getRawX() - mLastX;
                    int y = (int) event.getRawY() - mLastY;
                    LayoutParams rockerLayoutParams = (LayoutParams) mRocker.getLayoutParams();
                    int leftMargin = rockerLayoutParams.leftMargin + x;
                    // The bottom margin grows as the finger rises: a y delta of -20 adds 20 to the
                    // margin.
                    int bottomMargin = rockerLayoutParams.bottomMargin - y;
                    rockerLayoutParams.setMargins(leftMargin, 0, 0, bottomMargin);
                    mRocker.setLayoutParams(rockerLayoutParams);

                    mLastX = (int) event.getRawX();
                    mLastY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    // After a tap the edit background stays until the popup is dismissed; after a
                    // drag it is cleared at once.
                    if (System.currentTimeMillis() - mTouchDownTime < 300) {
                        if (mRockerPopup == null) {
                            // Built once with the profile loaded at that moment and reused on
                            // every later tap.
                            mRockerPopup = new RockerPopupWindow(mContext, mRocker, mProfile);
                            mRockerPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                                @Override
                                public void onDismiss() {
                                    mRocker.setBackgroundResource(0);
                                }
                            });
                        }
                        if (!mRockerPopup.isShowing()) {
                            mRockerPopup.showAtLocation(mGamePadView, Gravity.LEFT, 30, 0);
                        }
                    } else {
                        mRocker.setBackgroundResource(0);
                    }
                    break;
            }
            // Consuming every event in edit mode stops the rocker from acting as a joystick while
            // it is being moved.
            return true;
        }
    };

    /**
     * Uses the same drag and tap timing as the rocker, but moves buttons through their right and
     * bottom margins, since buttons are anchored to the bottom-right.
     */
    private OnTouchListener mButtonTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (!mInEditMode) {
                return false;
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mTouchDownTime = System.currentTimeMillis();
                    mLastX = (int) event.getRawX();
                    mLastY = (int) event.getRawY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    int x = (int) event.getRawX() - mLastX;
                    int y = (int) event.getRawY() - mLastY;
                    LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
                    // Moving the finger 15 px right lowers the right margin by 15, shifting the
                    // button right.
                    int rightMargin = layoutParams.rightMargin - x;
                    int bottomMargin = layoutParams.bottomMargin - y;
                    layoutParams.setMargins(0, 0, rightMargin, bottomMargin);
                    view.setLayoutParams(layoutParams);

                    mLastX = (int) event.getRawX();
                    mLastY = (int) event.getRawY();
                    break;

                case MotionEvent.ACTION_UP:
                    // A tap focuses the button and opens a new popup each time; colour and keycode
                    // events then target it until dismissal resets it and clears
                    // mFocusedGameButton.
                    if (System.currentTimeMillis() - mTouchDownTime < 300 && view instanceof GameButton) {
                        mFocusedGameButton = (GameButton) view;
                        mFocusedGameButton.setEditState();
                        GameButtonPopupWindow popup = new GameButtonPopupWindow(
                                mContext, GamePad.this, mFocusedGameButton);
                        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                            @Override
                            public void onDismiss() {
                                if (mFocusedGameButton != null) {
                                    mFocusedGameButton.setNormalState();
                                    mFocusedGameButton = null;
                                }
                            }
                        });
                        if (!popup.isShowing()) {
                            popup.showAtLocation(mGamePadView, Gravity.LEFT, 30, 0);
                        }
                    }
                    break;
            }
            return true;
        }
    };
}
