/*
 * Per-button menu in edit mode that removes the button, opens the keycode or color picker, or
 * shrinks or grows the button by 5 pixels. Unlike the exit-edit menu, it stays open after each
 * action, so the size can be stepped repeatedly. The keycode and color are chosen in the pickers
 * it opens over the gamepad.
 */
package com.brironia.swfplayer.gamepad;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import org.mozilla.gecko.R;

public final class GameButtonPopupWindow extends PopupWindow implements View.OnClickListener {

    private GamePad mGamePad;
    private View mContentView;
    private Context mContext;
    private GameButton mButton;

    public GameButtonPopupWindow(Context context, GamePad gamePad, GameButton button) {
        mContext = context;
        mGamePad = gamePad;
        mButton = button;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE);
        mContentView = inflater.inflate(R.layout.game_button_popup, null);

        setContentView(mContentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        update();

        mContentView.findViewById(R.id.remove_game_button).setOnClickListener(this);
        mContentView.findViewById(R.id.set_button_keycode).setOnClickListener(this);
        mContentView.findViewById(R.id.set_button_color).setOnClickListener(this);
        mContentView.findViewById(R.id.minus).setOnClickListener(this);
        mContentView.findViewById(R.id.plus).setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.remove_game_button) {
                // Taken out of both the view tree and the pad's button list, so it is neither
                // drawn nor kept in the list.
                mGamePad.mGamePadView.removeView(mButton);
                mGamePad.mButtons.remove(mButton);
            
        } else if (viewId == R.id.set_button_keycode) {
                KeycodeSelectPopupWindow p =
                    new KeycodeSelectPopupWindow(mContext, false, "");
                            p.show(mGamePad);
            
        } else if (viewId == R.id.set_button_color) {
                ColorSelectPopupWindow p = new ColorSelectPopupWindow(mContext);
                if (!p.isShowing()) {
                    p.showAtLocation(mGamePad, Gravity.CENTER, 0, 0);
                }
            
        } else if (viewId == R.id.minus) {
            resizeButton(-5);
        } else if (viewId == R.id.plus) {
            resizeButton(5);
        }
    }

    /**
     * Width moves by size and height is copied from it, so the button ends up square: a 150 by 120
     * button becomes 145 by 145 after one minus.
     */
    private void resizeButton(int size) {
        ViewGroup.LayoutParams lp = mButton.getLayoutParams();
        lp.width += size;
        lp.height = lp.width;
        mButton.setLayoutParams(lp);
    }
}
