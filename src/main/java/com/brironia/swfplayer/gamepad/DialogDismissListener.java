/*
 * Dialog dismiss listener whose callback takes no action and which keeps no reference to the
 * GamePad it receives.
 */
package com.brironia.swfplayer.gamepad;

import android.content.DialogInterface;

final class DialogDismissListener implements android.content.DialogInterface.OnDismissListener {

    DialogDismissListener(GamePad pad) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

}
