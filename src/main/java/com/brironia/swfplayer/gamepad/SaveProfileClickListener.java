package com.brironia.swfplayer.gamepad;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.brironia.swfplayer.beans.GamePadBean;
import com.brironia.swfplayer.utils.GamePadUtils;
import com.brironia.swfplayer.utils.UIUtils;

import java.util.ArrayList;

import org.mozilla.gecko.R;

/**
 * Copies the on-screen layout into the loaded profile object itself, renames it and stores it with
 * GamePadUtils.addProfile.
 */
final class SaveProfileClickListener implements android.content.DialogInterface.OnClickListener {
    private EditText editText;
    private GamePad gamePad;

    SaveProfileClickListener(GamePad pad, EditText editText) {
        this.gamePad = pad;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String name = editText.getText().toString();
        // Empty names and "default" are refused with a failure message, but the dialog still
        // closes.
        if (TextUtils.isEmpty(name) || "default".equals(name)) {
            UIUtils.showMessage(gamePad.mContext, R.string.save_profile_failed);
        } else {
            // save
            if (gamePad.mProfile.rocker == null) {
                gamePad.mProfile.rocker = new com.brironia.swfplayer.beans.GamePadBean.Rocker();
            }
            // Hiding the whole pad also hides the rocker, so saving while hidden records the
            // rocker as invisible.
            if(gamePad.mRocker.getVisibility() == View.VISIBLE){
                gamePad.mProfile.rocker.visible = true;
            }else {
                gamePad.mProfile.rocker.visible = false;
            }
            RelativeLayout.LayoutParams rockerLayoutParams = (RelativeLayout.LayoutParams) gamePad.mRocker.getLayoutParams();
            gamePad.mProfile.rocker.left = rockerLayoutParams.leftMargin;
            gamePad.mProfile.rocker.bottom = rockerLayoutParams.bottomMargin;
            gamePad.mProfile.rocker.pad_size = gamePad.mRocker.mAreaRadius;
            // Half of pad_size, the same ratio layoutGamePad applies; 0 stays 0.
            if(gamePad.mProfile.rocker.pad_size != 0){
                gamePad.mProfile.rocker.rocker_size = gamePad.mProfile.rocker.pad_size / 2;
            }else {
                gamePad.mProfile.rocker.rocker_size = 0;
            }

            if (gamePad.mProfile.keys == null) {
                gamePad.mProfile.keys = new ArrayList<GamePadBean.Key>(4);
            }
            // Keys are rebuilt from mButtons. Size comes from the current width, so a button not
            // yet laid out saves 0 and is skipped when loaded.
            gamePad.mProfile.keys.clear();
            for (GameButton gameButton : gamePad.mButtons) {
                GamePadBean.Key key = new GamePadBean.Key();
                key.keycode = gameButton.mKeyCode;
                key.name = GamePadUtils.sKeyMap.get(key.keycode);
                key.color = gameButton.mColor + "";
                key.size = gameButton.getWidth();
                RelativeLayout.LayoutParams buttonLayoutParams = (RelativeLayout.LayoutParams) gameButton.getLayoutParams();
                key.right = buttonLayoutParams.rightMargin;
                key.bottom = buttonLayoutParams.bottomMargin;
                gamePad.mProfile.keys.add(key);
            }
            // The name is set on the shared profile, so getProfile returns the new name
            // afterwards.
            gamePad.mProfile.name = name;
            GamePadUtils.addProfile(gamePad.mContext, gamePad.mProfile);
            UIUtils.showMessage(gamePad.mContext, R.string.save_profile_success);
        }
        dialog.dismiss();
    }
}
