/*
 * Dialog base whose show and dismiss first check the owning context: when it is an Activity that
 * is already finishing, both calls do nothing, and any exception thrown by the framework call is
 * caught and dropped.
 */
package com.brironia.swfplayer.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class BaseDialog extends Dialog {
    private Context mContext;

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    @Override
    public void show() {
        if (isActivityValid()) {
            try {
                super.show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * True for a null or non-Activity context; false only for an Activity that is finishing.
     */
    private boolean isActivityValid() {
        if (mContext != null && mContext instanceof Activity) {
            Activity context = (Activity) mContext;
            if (context.isFinishing()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void dismiss() {
        if (isActivityValid()) {
            try {
                super.dismiss();
            } catch (Exception e) {
            }
        }
    }
}
