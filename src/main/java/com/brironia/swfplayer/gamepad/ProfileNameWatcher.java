/*
 * Watches the profile-name field and updates a hint line after each edit. An empty name and
 * "default", which saveProfile refuses, each get an error hint. A name that matches a stored
 * profile shows an overwrite warning, and any other name clears the hint.
 */
package com.brironia.swfplayer.gamepad;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import com.brironia.swfplayer.utils.GamePadUtils;

import org.mozilla.gecko.R;

final class ProfileNameWatcher implements TextWatcher {
    private TextView tip;
    private GamePad pad;

    ProfileNameWatcher(GamePad pad, TextView tip) {
        this.pad = pad;
        this.tip = tip;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start,
            int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String input = s.toString();
        if (TextUtils.isEmpty(input)) {
            tip.setText(R.string.save_profile_tip_empty);
        } else if ("default".equals(input)) {
            tip.setText(R.string.save_profile_tip_error);
        } else if (GamePadUtils.getProfileByName(pad.mContext, input) != null) {
            tip.setText(R.string.save_profile_tip_overwrite);
        } else {
            tip.setText("");
        }
    }
}
