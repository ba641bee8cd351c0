/*
 * Builds the dialog in code with no layout file: a horizontal row holding a spinner and a message,
 * padded 16dp. The message and the outside-touch flag are plain fields that onCreateDialog reads,
 * so they must be set before the dialog is created. They are not stored in the arguments.
 */
package com.tc.sport.ui.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The shared "please wait" dialog: a spinner and a message.
 */
public class LoadingDialog extends DialogFragment {

    private String message;
    private boolean canceledOnTouchOutside;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        this.canceledOnTouchOutside = cancel;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // Converts 16dp to pixels with the screen density, so density 3 gives 48 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(getActivity()));
        TextView tvMessage = new TextView(getActivity());
        // Pads only on the left, to space the text away from the spinner.
        tvMessage.setPadding(padding, 0, 0, 0);
        tvMessage.setText(message);
        layout.addView(tvMessage);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }
}
