/*
 * Dialog button handler that closes the dialog on any button press and keeps no reference to its
 * GamePad.
 */
package com.brironia.swfplayer.gamepad;

import android.content.DialogInterface;

final class CancelClickListener implements android.content.DialogInterface.OnClickListener {
    CancelClickListener(GamePad pad) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
