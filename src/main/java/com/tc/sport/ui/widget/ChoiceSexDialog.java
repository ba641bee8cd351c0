/*
 * Shows a dialog anchored to the bottom of the screen with one button per sex, and passes the
 * chosen label to a callback. setOnOkClickListener stores a CallbackAdapter in the argument
 * bundle, and onCreate copies it into onClickListener. onCreateDialog builds InternalDialog and
 * sizes its window as a full-width bottom sheet over a dimmed background. Each button dismisses
 * the dialog and then, if a callback exists, calls onClick with a string resource. There is no
 * cancel button; the dialog closes with back or a touch outside.
 */
package com.tc.sport.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.tc.sport.R;

import java.io.Serializable;

/**
 * 选择性别的弹框
 *
 */
public class ChoiceSexDialog extends BaseDialogFragment {


    /**
     * Null unless onCreate found a CallbackAdapter in the arguments; both buttons check it before
     * calling.
     */
    private CallbackAdapter onClickListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Any other parcelable type under "callback" is ignored, which leaves no listener.
            Parcelable cb = bundle.getParcelable("callback");
            if (cb != null && cb instanceof CallbackAdapter)
                onClickListener = (CallbackAdapter) cb;
        }
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void initComponents(View contextView) {

    }

    /**
     * CallBack
     */
    private interface Callback extends Serializable {

        /**
         * Receives the resource text of the pressed button rather than a code, so the value is the
         * current locale's text for R.string.dk_man or R.string.dk_female.
         */
        void onClick(String sex);

    }

    /**
     * CallBack Adapter
     */
    public static class CallbackAdapter implements Callback, Parcelable {

        /**
         * Does nothing by default; callers subclass and override it.
         */
        @Override
        public void onClick(String sex) {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes nothing, and createFromParcel returns a new plain CallbackAdapter, so a callback
         * rebuilt from a parcel keeps none of a subclass's overrides.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }

        public static final Creator<CallbackAdapter> CREATOR = new Creator<CallbackAdapter>() {

            @Override
            public CallbackAdapter createFromParcel(Parcel source) {
                return new CallbackAdapter();
            }

            @Override
            public CallbackAdapter[] newArray(int size) {
                return new CallbackAdapter[size];
            }
        };
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Window setup: transparent background, full width, bottom gravity, half dim, and
        // cancelable by back or by a touch outside.
        Dialog dialog = new InternalDialog(getActivity());

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        lp.dimAmount = 0.5f;
        window.setAttributes(lp);
        return dialog;
    }

    /**
     * Must run before the fragment is created, because the callback is read only in onCreate. An
     * existing argument bundle is reused, so its other keys are kept.
     */
    public void setOnOkClickListener(CallbackAdapter newListener) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putParcelable("callback", newListener);
        setArguments(bundle);
    }

    /**
     * Internal Dialog
     */
    private class InternalDialog extends Dialog {

        private Button btnMan;
        private Button btnFemale;

        public InternalDialog(Context context) {
            this(context, 0);
        }

        public InternalDialog(Context context, int theme) {
            // The theme argument is not used; R.style.bottomDialogAnim is always applied.
            super(context, R.style.bottomDialogAnim);

            this.setContentView(R.layout.chooice_sex_dialog);

            btnMan = (Button) findViewById(R.id.btnMan);
            btnFemale = (Button) findViewById(R.id.btnFemale);

            btnMan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getString resolves through the enclosing fragment, since Dialog has no such
                    // method. The dialog is dismissed before the callback runs.
                    dismiss();
                    if (onClickListener != null)
                        onClickListener.onClick(getString(R.string.dk_man));
                }
            });

            btnFemale.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same order as the other button: dismiss first, then report the resource text
                    // if a callback is set.
                    dismiss();
                    if (onClickListener != null)
                        onClickListener.onClick(getString(R.string.dk_female));
                }
            });
        }
    }

}
