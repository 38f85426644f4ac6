package com.brironia.swfplayer.gamepad;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Saves the on-screen layout under the typed name through GamePad.saveProfile, then closes the
 * dialog.
 */
final class SaveProfileClickListener implements DialogInterface.OnClickListener {
    private EditText editText;
    private GamePad gamePad;

    SaveProfileClickListener(GamePad pad, EditText editText) {
        this.gamePad = pad;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        gamePad.saveProfile(editText.getText().toString());
        dialog.dismiss();
    }
}
