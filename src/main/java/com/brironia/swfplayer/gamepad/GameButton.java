/*
 * On-screen button that turns touches into key events for a target view: a press sends a key-down
 * with its keycode, and a release or cancel sends the matching key-up. Its look has two states
 * drawn on a GradientDrawable background: an outline in its color when up and a fill in its color
 * when down. setColor repaints whichever state the button is in, and vibration on press is
 * optional.
 */
package com.brironia.swfplayer.gamepad;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.brironia.swfplayer.utils.UIUtils;

public class GameButton extends AppCompatButton {

    /**
     * Tracked so that a color change repaints the current look instead of falling back to the
     * normal one.
     */
    private int mState = 0; // 0 - up, 1 - down
    int mColor = 0xFFFF0000;

    /**
     * The corresponding keycode of this button.
     */
    int mKeyCode;

    private View mWebview;
    private boolean mVibrate;

    public GameButton(Context context) {
        this(context, null);
    }

    public GameButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
    }

    /**
     * @param color "-2997376" or "#ef5350"
     */
    public void setColor(String color) {
        // Both forms end in setColor(int). A string that fails to parse, or a null, leaves mColor
        // unchanged, and the button is repainted with the old color.
        try {
            if (color.startsWith("#")) {
                mColor = Color.parseColor(color);
            } else {
                // Strings without a leading hash are read as a signed decimal ARGB int, like the
                // first example in the doc comment.
                mColor = Integer.valueOf(color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setColor(mColor);
    }

    public void setColor(int color) {
        mColor = color;
        if (mState == 0) {
            setNormalState();
        } else {
            setPressedState();
        }
    }

    public void setNormalState() {
        setTextColor(mColor);
        // The background must already be a GradientDrawable, or each state method throws
        // ClassCastException.
        GradientDrawable gd = (GradientDrawable) getBackground();
        gd.setColor(Color.TRANSPARENT);
        gd.setStroke(3, mColor);
    }

    public void setPressedState() {
        setTextColor(Color.WHITE);
        GradientDrawable gd = (GradientDrawable) getBackground();
        gd.setColor(mColor);
        gd.setStroke(3, mColor);
    }

    public void setEditState() {
        setTextColor(Color.WHITE);
        GradientDrawable gd = (GradientDrawable) getBackground();
        gd.setColor(mColor);
        gd.setStroke(3, mColor);
    }

    public void setWebview(View webview) {
        mWebview = webview;
    }

    public void setKeyCode(int keyCode) {
        mKeyCode = keyCode;
    }

    public void setVibrateEnabled(boolean enabled) {
        mVibrate = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only DOWN and UP (or a CANCEL, which ends the press like UP) send key events. Every other
        // action is consumed with no effect.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mState = 1;
                setPressedState();
                // With no target view set, the button still changes its look but sends no keys and
                // does not vibrate.
                if (mWebview != null) {
                    mWebview.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, mKeyCode));
                    if (mVibrate) {
                        UIUtils.vibrator(mWebview.getContext(), 10L);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mState = 0;
                setNormalState();
                if (mWebview != null) {
                    mWebview.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, mKeyCode));
                }
                break;
            default:
                break;
        }
        // Every touch is consumed, so parent views never receive touches that start on the button.
        return true;
    }
}
