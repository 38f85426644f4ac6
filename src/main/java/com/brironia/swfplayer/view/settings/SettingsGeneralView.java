/*
 * A settings panel that shows the player's general options and writes every change straight to
 * SettingPreference. Construction inflates the layout, wires every row as a click target, then
 * reads each stored value and passes it through the matching setter so the widget shows it. Every
 * setter does three things in order: it updates the widget, updates the cached field and persists
 * the value. onClick either flips a boolean through its setter, or opens a single-choice dialog
 * whose selection calls the setter and closes the dialog. The cached fields are the source the
 * dialogs use to preselect the current choice, so they must stay in step with the stored values.
 */
package com.brironia.swfplayer.view.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brironia.swfplayer.AboutUsActivity;
import com.brironia.swfplayer.preference.SettingPreference;
import com.brironia.swfplayer.utils.ActivityUtils;
import com.brironia.swfplayer.utils.UIUtils;
import com.brironia.swfplayer.view.CustomDialog;

import org.mozilla.gecko.R;

/**
 * Each option pairs a widget with a cached field, and the widget state is derived from that field.
 */
public class SettingsGeneralView extends FrameLayout implements View.OnClickListener {
    private Context mContext;
    private View mRootView;

    private Button mFullscreenBtn;
    private boolean mFullscreenEnabled;

    private LinearLayout mFlashBgcolorLL;
    private TextView mFlashBgcolorNameTv;
    /**
     * Background colour code: 0 shows white and any other value shows black.
     */
    int mFlashBgcolorType;

    private LinearLayout mFlashOrientationLL;
    private TextView mFlashOrientationNameTv;
    /**
     * Orientation code: 0 auto, 1 portrait, 2 landscape, matching the dialog's radio buttons.
     */
    int mFlashOrientation;

    private LinearLayout mFlashQualityLL;
    private TextView mFlashQualityNameTv;
    /**
     * Quality as the raw string stored in preferences; setFlashQuality replaces an unrecognised
     * value with "high".
     */
    String mFlashQuality;

    private Button mDragAndDropBtn;
    private boolean mDragAndDropEnabled;

    private Button mShowGamepadBtn;
    private boolean mShowGamepadEnabled;

    private Button mVibrateBtn;
    private boolean mVibrateEnabled;

    private LinearLayout mAboutUsLL;

    private SettingPreference mPref;

    public SettingsGeneralView(Context context) {
        super(context);
        init(context);
    }

    public SettingsGeneralView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SettingsGeneralView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Shared by all three constructors, so the view is fully built whichever one the layout
     * inflater or code uses.
     */
    private void init(Context context) {
        mContext = context;

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without attaching so the child can be added below with explicit MATCH_PARENT
        // params, making the settings fill this frame.
        mRootView = inflater.inflate(R.layout.setting_general, this, false);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mRootView, lp);

        // findViewById on this frame reaches into the inflated child, so these lookups only work
        // after addView above.
        mFullscreenBtn = (Button) findViewById(R.id.setting_fullscreen_btn);
        mFullscreenBtn.setOnClickListener(this);

        mFlashBgcolorLL = (LinearLayout) findViewById(R.id.setting_flash_bgcolor_ll);
        mFlashBgcolorNameTv = (TextView) findViewById(R.id.setting_flash_bgcolor_name);
        mFlashBgcolorLL.setOnClickListener(this);

        mFlashOrientationLL = (LinearLayout) findViewById(R.id.setting_flash_orientation_ll);
        mFlashOrientationNameTv = (TextView) findViewById(R.id.setting_flash_orientation_name);
        mFlashOrientationLL.setOnClickListener(this);

        mFlashQualityLL = (LinearLayout) findViewById(R.id.setting_flash_quality_ll);
        mFlashQualityNameTv = (TextView) findViewById(R.id.setting_flash_quality_name);
        mFlashQualityLL.setOnClickListener(this);

        mDragAndDropBtn = (Button) findViewById(R.id.setting_drag_and_drop_btn);
        mDragAndDropBtn.setOnClickListener(this);

        mShowGamepadBtn = (Button) findViewById(R.id.setting_show_gamepad_btn);
        mShowGamepadBtn.setOnClickListener(this);

        mVibrateBtn = (Button) findViewById(R.id.setting_vibrate_btn);
        mVibrateBtn.setOnClickListener(this);

        mAboutUsLL = (LinearLayout) findViewById(R.id.setting_about_us_ll);
        mAboutUsLL.setOnClickListener(this);

        // Load the stored settings and reflect them in the UI
        mPref = SettingPreference.getInstance(getContext());

        // Each load is followed by its setter, which also writes the value back. For example, a
        // stored quality of "foo" is shown as High and saved as "high" on the next open.
        mFullscreenEnabled = mPref.getFullscreenEnabled();
        setFullscreenEnabled(mFullscreenEnabled);

        mFlashBgcolorType = mPref.getFlashBackgroundColor();
        setFlashBgcolor(mFlashBgcolorType);

        mFlashOrientation = mPref.getFlashOrientation();
        setFlashOrientation(mFlashOrientation);

        mFlashQuality = mPref.getFlashQuality();
        setFlashQuality(mFlashQuality);

        // Read through the raw preferences with default false. The key must match the one
        // setDragAndDropEnabled writes, or the toggle would not survive reopening.
        mDragAndDropEnabled = mPref.mPrefs.getBoolean("enable_drag_drop", false);
        setDragAndDropEnabled(mDragAndDropEnabled);

        mShowGamepadEnabled = mPref.getShowGamepadEnabled();
        setShowGamepadEnabled(mShowGamepadEnabled);

        mVibrateEnabled = mPref.getVibrateEnabled();
        setVibrateEnabled(mVibrateEnabled);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Boolean rows flip the cached flag. The setter then repaints the button and saves the
        // value.
        if (id == R.id.setting_fullscreen_btn) {
            setFullscreenEnabled(!mFullscreenEnabled);
        } else if (id == R.id.setting_flash_bgcolor_ll) {
            final Dialog dialog = new Dialog(mContext, R.style.Dialog);
            View root = LayoutInflater.from(mContext).inflate(R.layout.dialog_choose_flash_bgcolor, null);
            RadioGroup rg = (RadioGroup) root.findViewById(R.id.dialog_choise_rg);
            // Preselects the current colour. A code other than 0 or 1 leaves no button checked.
            switch (mFlashBgcolorType) {
                case 0:
                    rg.check(R.id.choose_white_rb);
                    break;
                case 1:
                    rg.check(R.id.choose_black_rb);
                    break;
            }

            dialog.addContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            UIUtils.showDialogSafe(dialog);

            // The listener is attached after rg.check above, so the preselection does not fire it
            // and close the dialog at once. Choosing the already checked button causes no change
            // event, so the dialog then stays open.
            rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.choose_white_rb) {
                        // An id matching neither button keeps the previous code but still saves it
                        // and closes the dialog.
                        mFlashBgcolorType = 0;
                    } else if (checkedId == R.id.choose_black_rb) {
                        mFlashBgcolorType = 1;
                    }
                    setFlashBgcolor(mFlashBgcolorType);
                    dialog.dismiss();
                }
            });
        } else if (id == R.id.setting_flash_orientation_ll) {
            final Dialog dialog = new Dialog(mContext, R.style.Dialog);
            View root = LayoutInflater.from(mContext).inflate(R.layout.dialog_choose_flash_orientation, null);
            RadioGroup rg = (RadioGroup) root.findViewById(R.id.dialog_choise_rg);
            // A stored orientation outside 0 to 2 opens the dialog with nothing checked.
            switch (mFlashOrientation) {
                case 0:
                    rg.check(R.id.choose_auto_rb);
                    break;
                case 1:
                    rg.check(R.id.choose_portrait_rb);
                    break;
                case 2:
                    rg.check(R.id.choose_landscape_rb);
                    break;
            }

            dialog.addContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            UIUtils.showDialogSafe(dialog);

            rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.choose_auto_rb) {
                        mFlashOrientation = 0;
                    } else if (checkedId == R.id.choose_portrait_rb) {
                        mFlashOrientation = 1;
                    } else if (checkedId == R.id.choose_landscape_rb) {
                        mFlashOrientation = 2;
                    }
                    setFlashOrientation(mFlashOrientation);
                    dialog.dismiss();
                }
            });
        } else if (id == R.id.setting_flash_quality_ll) {
            final Dialog dialog = new Dialog(mContext, R.style.Dialog);
            View root = LayoutInflater.from(mContext).inflate(R.layout.dialog_choose_flash_quality, null);
            RadioGroup rg = (RadioGroup) root.findViewById(R.id.dialog_choise_rg);
            // The fallback to "high" mirrors setFlashQuality, so an unknown stored quality appears
            // as High both in the row and in the dialog.
            if ("low".equals(mFlashQuality)) {
                rg.check(R.id.choose_low_rb);
            } else if ("medium".equals(mFlashQuality)) {
                rg.check(R.id.choose_medium_rb);
            } else if ("high".equals(mFlashQuality)) {
                rg.check(R.id.choose_high_rb);
            } else if ("best".equals(mFlashQuality)) {
                rg.check(R.id.choose_best_rb);
            } else if ("autohigh".equals(mFlashQuality)) {
                rg.check(R.id.choose_autohigh_rb);
            } else if ("autolow".equals(mFlashQuality)) {
                rg.check(R.id.choose_autolow_rb);
            } else {
                rg.check(R.id.choose_high_rb);
            }

            dialog.addContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            UIUtils.showDialogSafe(dialog);

            // This listener also follows the preselection, for the same reason as the colour
            // dialog. It saves through setFlashQuality before dismissing.
            rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.choose_low_rb) {
                        mFlashQuality = "low";
                    } else if (checkedId == R.id.choose_medium_rb) {
                        mFlashQuality = "medium";
                    } else if (checkedId == R.id.choose_high_rb) {
                        mFlashQuality = "high";
                    } else if (checkedId == R.id.choose_best_rb) {
                        mFlashQuality = "best";
                    } else if (checkedId == R.id.choose_autohigh_rb) {
                        mFlashQuality = "autohigh";
                    } else if (checkedId == R.id.choose_autolow_rb) {
                        mFlashQuality = "autolow";
                    }
                    setFlashQuality(mFlashQuality);
                    dialog.dismiss();
                }
            });
        } else if (id == R.id.setting_drag_and_drop_btn) {
            // Turning drag and drop off takes effect at once. Turning it on asks for confirmation
            // first.
            if (mDragAndDropEnabled) {
                setDragAndDropEnabled(false);
            } else {
                CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                builder.setTitle(R.string.setting_drag_and_drop)
                        .setMessage(R.string.setting_drag_and_drop_dialog_desc)
                        .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel only closes the dialog, so the flag and the button stay
                                // off.
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The setting is only enabled through this positive button.
                                setDragAndDropEnabled(true);
                                dialog.dismiss();
                            }
                        });
                UIUtils.showDialogSafe(builder.create());
            }
        } else if (id == R.id.setting_show_gamepad_btn) {
            setShowGamepadEnabled(!mShowGamepadEnabled);
        } else if (id == R.id.setting_vibrate_btn) {
            setVibrateEnabled(!mVibrateEnabled);
        } else if (id == R.id.setting_about_us_ll) {
            // Opens the about screen with FLAG_ACTIVITY_BROUGHT_TO_FRONT set and goes through
            // ActivityUtils rather than calling the context directly.
            Intent intent = new Intent(mContext, AboutUsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            ActivityUtils.startActivity(mContext, intent);
        }
    }

    /**
     * This and the other boolean setters share one pattern. The button background shows
     * setting_open or setting_close, and the flag is cached and saved under its own key. Here the
     * key is "enable_fullscreen".
     */
    private void setFullscreenEnabled(boolean enable) {
        if (enable) {
            mFullscreenBtn.setBackgroundResource(R.drawable.setting_open);
        } else {
            mFullscreenBtn.setBackgroundResource(R.drawable.setting_close);
        }
        mFullscreenEnabled = enable;
        mPref.putBoolean("enable_fullscreen", mFullscreenEnabled);
    }

    /**
     * Called at load and from the colour dialog. Any type other than 0 is labelled black but
     * stored unchanged, so for example 5 stays 5 in preferences.
     */
    final void setFlashBgcolor(int type) {
        if (type == 0) {
            mFlashBgcolorNameTv.setText(R.string.white);
        } else {
            mFlashBgcolorNameTv.setText(R.string.black);
        }
        mFlashBgcolorType = type;
        mPref.putInt("flash_bgcolor", mFlashBgcolorType);
    }

    /**
     * A type outside 0 to 2 leaves the label as it was, yet the field and the preference still
     * take the new value.
     */
    final void setFlashOrientation(int type) {
        switch (type) {
            case 0:
                mFlashOrientationNameTv.setText(R.string.auto);
                break;
            case 1:
                mFlashOrientationNameTv.setText(R.string.portrait);
                break;
            case 2:
                mFlashOrientationNameTv.setText(R.string.landscape);
                break;
        }
        mFlashOrientation = type;
        mPref.putInt("flash_orientation", mFlashOrientation);
    }

    /**
     * Only the six known strings keep their value. Anything else, including null, which "x".equals
     * handles without throwing, becomes "high" before it is cached and saved.
     */
    final void setFlashQuality(String type) {
        if ("low".equals(type)) {
            mFlashQualityNameTv.setText(R.string.low);
        } else if ("medium".equals(type)) {
            mFlashQualityNameTv.setText(R.string.medium);
        } else if ("high".equals(type)) {
            mFlashQualityNameTv.setText(R.string.high);
        } else if ("best".equals(type)) {
            mFlashQualityNameTv.setText(R.string.best);
        } else if ("autohigh".equals(type)) {
            mFlashQualityNameTv.setText(R.string.autohigh);
        } else if ("autolow".equals(type)) {
            mFlashQualityNameTv.setText(R.string.autolow);
        } else {
            type = "high";
            mFlashQualityNameTv.setText(R.string.high);
        }

        mFlashQuality = type;
        // Written by editing the raw preferences and applying the change, unlike the other
        // setters, which go through the putBoolean and putInt helpers.
        mPref.mPrefs.edit().putString("flash_quality", mFlashQuality).apply();
    }

    /**
     * Used directly for turning off and from the confirmation dialog for turning on. It persists
     * under the same "enable_drag_drop" key that init reads.
     */
    final void setDragAndDropEnabled(boolean enable) {
        if (enable) {
            mDragAndDropBtn.setBackgroundResource(R.drawable.setting_open);
        } else {
            mDragAndDropBtn.setBackgroundResource(R.drawable.setting_close);
        }
        mDragAndDropEnabled = enable;
        mPref.putBoolean("enable_drag_drop", mDragAndDropEnabled);
    }

    /**
     * Persists under "show_gamepad". The stored value is read back at load through
     * getShowGamepadEnabled.
     */
    private void setShowGamepadEnabled(boolean enable) {
        if (enable) {
            mShowGamepadBtn.setBackgroundResource(R.drawable.setting_open);
        } else {
            mShowGamepadBtn.setBackgroundResource(R.drawable.setting_close);
        }
        mShowGamepadEnabled = enable;
        mPref.putBoolean("show_gamepad", mShowGamepadEnabled);
    }

    /**
     * Persists under "vibrate". It is restored at load through getVibrateEnabled and toggled by
     * the vibrate button.
     */
    private void setVibrateEnabled(boolean enable) {
        if (enable) {
            mVibrateBtn.setBackgroundResource(R.drawable.setting_open);
        } else {
            mVibrateBtn.setBackgroundResource(R.drawable.setting_close);
        }
        mVibrateEnabled = enable;
        mPref.putBoolean("vibrate", mVibrateEnabled);
    }
}
