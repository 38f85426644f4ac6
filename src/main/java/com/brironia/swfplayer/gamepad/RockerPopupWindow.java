/*
 * Lets the user edit a profile's on-screen rocker: four buttons show and reassign the keys for
 * left, right, up and down, and plus and minus buttons grow or shrink the RockerView. Pressing a
 * direction opens a KeycodeSelectPopupWindow tagged with that direction's name. The chosen key
 * comes back as a KeycodeSelectEvent on the main thread, which this window receives because its
 * constructor registers it with the default EventBus. Keycodes are written straight into
 * mProfile.rocker, the object the caller passed in, and button labels come from
 * GamePadUtils.sKeyMap.
 */
package com.brironia.swfplayer.gamepad;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.brironia.swfplayer.beans.GamePadBean;
import com.brironia.swfplayer.eventbus.KeycodeSelectEvent;
import com.brironia.swfplayer.utils.GamePadUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.mozilla.gecko.R;

public final class RockerPopupWindow extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private View mContentView;
    private RockerView mRocker;
    private Button up, down, left, right;
    private GamePadBean mProfile;

    public RockerPopupWindow(final Context context, RockerView rocker, GamePadBean profile) {
        mContext = context;
        mRocker = rocker;
        mProfile = profile;
        mContentView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.rocker_popup, null);
        setContentView(mContentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        update();

        left = (Button) mContentView.findViewById(R.id.left);
        right = (Button) mContentView.findViewById(R.id.right);
        up = (Button) mContentView.findViewById(R.id.up);
        down = (Button) mContentView.findViewById(R.id.down);

        // Without a profile or rocker the buttons keep their layout text, and onMessageEvent also
        // ignores later selections.
        if (mProfile != null && mProfile.rocker != null) {
            left.setText(GamePadUtils.sKeyMap.get(mProfile.rocker.left_keycode));
            right.setText(GamePadUtils.sKeyMap.get(mProfile.rocker.right_keycode));
            up.setText(GamePadUtils.sKeyMap.get(mProfile.rocker.up_keycode));
            down.setText(GamePadUtils.sKeyMap.get(mProfile.rocker.down_keycode));
        }

        left.setOnClickListener(this);
        right.setOnClickListener(this);
        up.setOnClickListener(this);
        down.setOnClickListener(this);
        
        mContentView.findViewById(R.id.plus).setOnClickListener(this);
        mContentView.findViewById(R.id.minus).setOnClickListener(this);

        // Registers a subscriber
        EventBus.getDefault().register(this);  
    }

    @Override
    public void onClick(final View view) {
        int id = view.getId();
        if (id == R.id.up) {
            setKeyCode("up");
        } else if (id == R.id.down) {
            setKeyCode("down");
        } else if (id == R.id.left) {
            setKeyCode("left");
        } else if (id == R.id.right) {
            setKeyCode("right");
        } else if (id == R.id.plus) {
            resizeRocker(5);
        } else if (id == R.id.minus) {
            resizeRocker(-5);
        }
    }
    
    /**
     * Adds the step to the current area radius and sets the knob radius to half the result by
     * integer division; for example, an area radius of 100 with plus gives 105 and a knob radius
     * of 52, and with minus gives 95 and 47.
     */
    private void resizeRocker(final int size) {
        int padSize = mRocker.mAreaRadius + size;
        int rockerSize = padSize/2;
        mRocker.setAreaRadius(padSize);
        mRocker.setRockerRadius(rockerSize);
    }

    private void setKeyCode(String value) {
        // The popup is anchored to the rocker's parent view, and onMessageEvent later matches the
        // event's which field against the same four direction names passed here.
        KeycodeSelectPopupWindow popup = new KeycodeSelectPopupWindow(mContext, true, value);
        popup.show((View)mRocker.getParent());
    }

    // called when the event was sent
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final KeycodeSelectEvent event) {
        // Events not flagged isRocker change nothing here.
        if (!event.isRocker) {
            return;
        }
        if (mProfile == null || mProfile.rocker == null) {
            return;
        }
        // Each branch updates both the stored keycode and the matching button label so the two
        // stay in step, and a which value other than the four names changes nothing.
        if ("left".equals(event.which)) {
            mProfile.rocker.left_keycode = event.keycode;
            left.setText(GamePadUtils.sKeyMap.get(event.keycode));
        }
        if ("right".equals(event.which)) {
            mProfile.rocker.right_keycode = event.keycode;
            right.setText(GamePadUtils.sKeyMap.get(event.keycode));
        }
        if ("up".equals(event.which)) {
            mProfile.rocker.up_keycode = event.keycode;
            up.setText(GamePadUtils.sKeyMap.get(event.keycode));
        }
        if ("down".equals(event.which)) {
            mProfile.rocker.down_keycode = event.keycode;
            down.setText(GamePadUtils.sKeyMap.get(event.keycode));
        }
    }

}
