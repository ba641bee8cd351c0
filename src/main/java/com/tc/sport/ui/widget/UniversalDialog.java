/*
 * The setters write into the fragment's arguments bundle. onCreate reads the bundle back into
 * fields, and onViewCreated puts those fields into the title, message and button views of the
 * inflated layout. Both buttons dismiss the dialog and then call the callback if one was set.
 * onActivityCreated clears the window background and dims what lies behind. Because only onCreate
 * reads the bundle, setters called after it has run do not change the dialog on screen.
 */
package com.tc.sport.ui.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.MyDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.tc.sport.R;

/**
 * A title, a message and two buttons (confirm, negative). Texts and callback travel in the
 * arguments bundle, so set them before the dialog is shown.
 */
public class UniversalDialog extends MyDialogFragment {

    /**
     * Filled only in onCreate from the arguments. It is null when its key was never set, which
     * leaves the view's text empty.
     */
    private String title;
    private String mainMessage;
    private String confirmText;
    private String negativeText;
    private CallbackAdapter callbackAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the dialog's own title bar, and the title is shown in the layout
        // instead.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);

        Bundle b = getArguments();
        if (b != null) {
            title = b.getString("title");
            mainMessage = b.getString("main_message");
            confirmText = b.getString("confirm_text");
            negativeText = b.getString("negative_text");
            // instanceof also rejects null, so a missing callback leaves callbackAdapter null and
            // the buttons only dismiss.
            Parcelable callback = b.getParcelable("callback");
            if (callback instanceof CallbackAdapter) {
                callbackAdapter = (CallbackAdapter) callback;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_universal, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.dialog_universal_tvTitle)).setText(title);
        ((TextView) view.findViewById(R.id.dialog_universal_tvMessage)).setText(mainMessage);

        Button btnConfirm = (Button) view.findViewById(R.id.dialog_universal_btnConfirm);
        btnConfirm.setText(confirmText);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling back; the negative button does the same.
                dismiss();
                if (callbackAdapter != null) {
                    callbackAdapter.onOKClick();
                }
            }
        });

        Button btnNegative = (Button) view.findViewById(R.id.dialog_universal_btnNegative);
        btnNegative.setText(negativeText);
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callbackAdapter != null) {
                    callbackAdapter.onCancelClick();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            // Removes the default window background, so only the inflated layout is visible.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams params = window.getAttributes();
            // Darkens what lies behind the dialog by half.
            params.dimAmount = 0.5f;
            window.setAttributes(params);
        }
    }

    /**
     * Reuses any existing arguments, so each setter adds to what earlier setters stored instead of
     * replacing it.
     */
    private Bundle buildBundle() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        return bundle;
    }

    private void putString(String key, String value) {
        Bundle bundle = buildBundle();
        bundle.putString(key, value);
        // Storing the value in the arguments and not in a field is what lets onCreate find it,
        // since onCreate is the only place the fields are filled.
        setArguments(bundle);
    }

    public void setTitle(String title) {
        putString("title", title);
    }

    public void setMainMessage(String mainMessage) {
        putString("main_message", mainMessage);
    }

    public void setConfirmText(String confirmText) {
        putString("confirm_text", confirmText);
    }

    public void setNegativeText(String negativeText) {
        putString("negative_text", negativeText);
    }

    public void setCallback(CallbackAdapter callbackAdapter) {
        Bundle bundle = buildBundle();
        // Passing null stores a null entry, which onCreate treats as having no callback.
        bundle.putParcelable("callback", callbackAdapter);
        setArguments(bundle);
    }

    /**
     * Private, so callers see only CallbackAdapter, which supplies the Parcelable methods.
     */
    private interface Callback extends Parcelable {
        void onOKClick();

        void onCancelClick();
    }

    /**
     * Override the buttons you need. Nothing is written to the parcel, so overrides live only while
     * the same object stays in the bundle.
     */
    public static class CallbackAdapter implements Callback {

        /**
         * Does nothing by default, so a subclass overrides only the buttons it handles.
         */
        @Override
        public void onOKClick() {

        }

        @Override
        public void onCancelClick() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

        }

        public CallbackAdapter() {
        }

        protected CallbackAdapter(Parcel in) {
        }

        /**
         * Parcelable requires this to unparcel a bundle. createFromParcel always builds the base
         * class.
         */
        public static final Parcelable.Creator<CallbackAdapter> CREATOR = new Parcelable.Creator<CallbackAdapter>() {
            @Override
            public CallbackAdapter createFromParcel(Parcel source) {
                return new CallbackAdapter(source);
            }

            @Override
            public CallbackAdapter[] newArray(int size) {
                return new CallbackAdapter[size];
            }
        };
    }
}
