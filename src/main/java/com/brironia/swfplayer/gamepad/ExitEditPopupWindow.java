/*
 * Menu shown while the gamepad is in edit mode, offering to add a button, toggle the rocker, reset
 * the layout, save the profile or leave edit mode. Each action works directly on the fields and
 * methods of the GamePad the menu was built with, and the menu closes after any tap. Saving opens
 * a dialog that asks for a profile name and updates a hint about an empty name or an overwrite as
 * the user types. A non-empty trimmed name is then passed to GamePad.saveProfile.
 */
package com.brironia.swfplayer.gamepad;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brironia.swfplayer.utils.GamePadUtils;
import com.brironia.swfplayer.utils.UIUtils;
import com.brironia.swfplayer.view.CustomDialog;

import org.mozilla.gecko.R;

public final class ExitEditPopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * The pad whose layout, rocker, profile and edit mode this menu changes.
     */
    private GamePad mGamePad;
    private View mContentView;
    private Context mContext;

    public ExitEditPopupWindow(Context context, GamePad gamePad) {
        mContext = context;
        mGamePad = gamePad;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE);
        mContentView = inflater.inflate(R.layout.exit_edit_popup, null);

        setContentView(mContentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        update();

        mContentView.findViewById(R.id.add_button).setOnClickListener(this);
        mContentView.findViewById(R.id.show_or_hide).setOnClickListener(this);
        mContentView.findViewById(R.id.reset_layout).setOnClickListener(this);
        mContentView.findViewById(R.id.save_profile).setOnClickListener(this);
        mContentView.findViewById(R.id.exit_edit).setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.add_button) {
                // Adds a red button bound to no key yet, labelled with the key map's entry for it.
                mGamePad.addGameButton("#FF0000", KeyEvent.KEYCODE_UNKNOWN,
                        GamePadUtils.sKeyMap.get(KeyEvent.KEYCODE_UNKNOWN), 200, 100, 500);
            
        } else if (viewId == R.id.show_or_hide) {
                // Flips between VISIBLE and GONE; a rocker that is INVISIBLE counts as hidden and
                // becomes VISIBLE.
                mGamePad.mRocker.setVisibility(
                    mGamePad.mRocker.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            
        } else if (viewId == R.id.reset_layout) {
                // Reset and save both need a loaded profile; without one, the tap only closes the
                // menu.
                if (mGamePad.mProfile != null) {
                    mGamePad.layoutGamePad(mGamePad.mProfile);
                }
            
        } else if (viewId == R.id.save_profile) {
                if (mGamePad.mProfile != null) {
                    showSaveProfileDialog(mGamePad);
                }
            
        } else if (viewId == R.id.exit_edit) {
                mGamePad.setInEditMode(false);
            
        }
        // Runs after every click, including ids not handled above, so a single tap always closes
        // the menu.
        dismiss();
    }

    /**
     * Builds and shows the save dialog for the pad's current profile; mProfile must be non-null,
     * which onClick checks before calling.
     */
    private static void showSaveProfileDialog(final GamePad gamePad) {
        CustomDialog.Builder builder = new CustomDialog.Builder(gamePad.mContext);
        View contentView = LayoutInflater.from(gamePad.mContext).inflate(R.layout.save_profile_layout, null);
        final EditText nameEdit = (EditText) contentView.findViewById(R.id.profile_name);
        final TextView tipView = (TextView) contentView.findViewById(R.id.profile_tip);
        // The default profile is never overwritten, so it starts with an empty name
        if ("default".equals(gamePad.mProfile.name)) {
            nameEdit.setText("");
            tipView.setText(R.string.save_profile_tip_empty);
        } else {
            nameEdit.setText(gamePad.mProfile.name);
            tipView.setText(R.string.save_profile_tip_overwrite);
        }
        // With the prefilled name selected, typing replaces it in one step.
        nameEdit.selectAll();
        nameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The hint follows the trimmed text. Empty text shows the empty tip, and text
                // equal to the current profile name shows the overwrite tip: " foo " while the
                // profile is "foo" counts as equal. Anything else clears the hint.
                String name = s.toString().trim();
                if (TextUtils.isEmpty(name)) {
                    tipView.setText(R.string.save_profile_tip_empty);
                } else if (name.equals(gamePad.mProfile.name)) {
                    tipView.setText(R.string.save_profile_tip_overwrite);
                } else {
                    tipView.setText("");
                }
            }
        });
        builder.setTitle(R.string.save_profile);
        builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name = nameEdit.getText().toString().trim();
                // A blank name saves nothing, but the dialog still closes.
                if (!TextUtils.isEmpty(name)) {
                    gamePad.saveProfile(name);
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.contentView = contentView;
        Dialog dialog = builder.create();
        // The keyboard may still be up from the name field, so it is hidden on every dismissal, by
        // save, cancel or otherwise, using the pad's window token.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) gamePad.mContext.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(gamePad.getWindowToken(), 0);
                }
            }
        });
        UIUtils.showDialogSafe(dialog);
    }
}
