/*
 * Builds a themed dialog with up to two buttons from a layout resource. A Builder collects title,
 * message and button texts from string resource ids, and create inflates the layout, hides the
 * parts left unset and returns the dialog, which keeps BaseDialog's guarded show and dismiss. Each
 * create call makes a new dialog and rebinds the builder's view fields to it.
 */
package com.brironia.swfplayer.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.mozilla.gecko.R;

public final class CustomDialog extends BaseDialog {
    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static final class Builder {
        private Context context;
        private String message;
        private String title;
        private boolean isCancelable = true;
        private String positiveButtonText;
        private String negativeButtonText;
        /**
         * Used only when no message is set; create then puts it in place of the layout's content
         * area.
         */
        public View contentView;

        DialogInterface.OnClickListener positiveButtonClickListener;
        DialogInterface.OnClickListener negativeButtonClickListener;
        /**
         * Last dialog made by create; the button click handlers pass it to the caller's callbacks.
         */
        CustomDialog mDialog;

        private View mainLayout;
        private Button btnPositive, btnNegative;

        public Builder(Context context) {
            this.context = context;
        }

        public final Builder setMessage(int stringId) {
            this.message = (String)context.getText(stringId);
            return this;
        }

        public final Builder setTitle(int stringId) {
            this.title = (String)context.getText(stringId);
            return this;
        }

        public final Builder setPositiveButton(int stringId, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = (String)context.getText(stringId);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public final Builder setNegativeButton(int stringId, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = (String)context.getText(stringId);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public final CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mDialog = new CustomDialog(context, R.style.Dialog);
            mDialog.setCancelable(isCancelable);
            mainLayout = inflater.inflate(R.layout.custom_dialog_layout, null);
            View lineView = mainLayout.findViewById(R.id.line);
            btnPositive = (Button)mainLayout.findViewById(R.id.positiveButton);
            btnNegative = (Button)mainLayout.findViewById(R.id.negativeButton);

            mDialog.setContentView(mainLayout);

            View buttonLayout = mainLayout.findViewById(R.id.button_layout);

            ((TextView)mainLayout.findViewById(R.id.title)).setText(title);

            // A button with text but no listener still shows and does nothing on click. Clicks
            // never dismiss the dialog here, so a callback that should close it must call dismiss
            // on the dialog it receives.
            if (positiveButtonText != null) {
                btnPositive.setText(positiveButtonText);
                if (positiveButtonClickListener != null) {
                    btnPositive.setOnClickListener(new View.OnClickListener() {
                        public final void onClick(View v) {
                            positiveButtonClickListener.onClick(mDialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                btnPositive.setVisibility(View.GONE);
                // The separator line is hidden as soon as either button is absent: positive set
                // and negative unset leaves one button with no line, while the button row itself
                // stays visible.
                lineView.setVisibility(View.GONE);
            }

            if (negativeButtonText != null) {
                btnNegative.setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    btnNegative.setOnClickListener(new View.OnClickListener() {
                        public final void onClick(View v) {
                            negativeButtonClickListener.onClick(mDialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                btnNegative.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
            }

            // Checked by emptiness rather than null, so the whole row also hides when both texts
            // are empty strings even though neither button was hidden above.
            if (TextUtils.isEmpty(positiveButtonText) && TextUtils.isEmpty(negativeButtonText)) {
                buttonLayout.setVisibility(View.GONE);
            }

            // A message wins over contentView; the custom view replaces everything in the content
            // container only when no message was set.
            if (message != null) {
                ((TextView)mainLayout.findViewById(R.id.message)).setText(message);
            } else if (contentView != null) {
                ((LinearLayout)mainLayout.findViewById(R.id.content)).removeAllViews();
                ((LinearLayout)mainLayout.findViewById(R.id.content)).addView(contentView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            return mDialog;
        }
    }

}
