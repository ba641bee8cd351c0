/*
 * Shows a dialog anchored to the bottom of the screen with take-photo, pick-from-local and cancel
 * buttons, and forwards the first two choices to a callback. The caller passes a CallbackAdapter
 * subclass to setOnOkClickListener before showing; it travels in the argument bundle, and onCreate
 * copies it into onClickListener. onCreateDialog builds InternalChoicePhotoDialog and makes its
 * window full width at the bottom over a dimmed background. Each choice button dismisses the
 * dialog and then calls its matching callback method; cancel only dismisses.
 */
package com.tc.sport.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.MyDialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.tc.sport.R;

import java.io.Serializable;

/**
 * 选择头像弹框
 *
 */
public class ChoicePhotoDialog extends MyDialogFragment {

    /**
     * Null unless onCreate found a CallbackAdapter under "callback"; every button checks it before
     * calling.
     */
    private CallbackAdapter onClickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Anything stored under this key that is not a CallbackAdapter is ignored.
            Parcelable cb = bundle.getParcelable("callback");
            if (cb != null && cb instanceof CallbackAdapter)
                onClickListener = (CallbackAdapter) cb;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Window setup: transparent background, full width, bottom gravity, half dim, and
        // cancelable by back or by a touch outside.
        Dialog dialog = new InternalChoicePhotoDialog(getActivity());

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
     * Must run before the fragment is created, since the callback is read only in onCreate. Any
     * existing argument bundle is reused, so its other keys survive.
     */
    public void setOnOkClickListener(CallbackAdapter newListener) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putParcelable("callback", newListener);
        setArguments(bundle);
    }

    private class InternalChoicePhotoDialog extends Dialog {

        private Button btnTakePhoto;
        private Button btnChoicePhotoFromLocal;
        private Button btnCancel;

        public InternalChoicePhotoDialog(Context context) {
            this(context, 0);
        }

        public InternalChoicePhotoDialog(Context context, int theme) {
            // The theme argument is ignored; R.style.bottomDialogAnim is always used.
            super(context, R.style.bottomDialogAnim);
            this.setContentView(R.layout.chooice_photo);

            btnTakePhoto = (Button) findViewById(R.id.btnTake_a_photo);
            btnChoicePhotoFromLocal = (Button) findViewById(R.id.btnChoice_a_photo);
            btnCancel = (Button) findViewById(R.id.btnCancel);


            btnTakePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the callback runs, and a missing callback
                    // makes the press only close it.
                    dismiss();
                    if (onClickListener != null)
                        onClickListener.onTakeAPhotoClick();
                }
            });

            btnChoicePhotoFromLocal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (onClickListener != null)
                        onClickListener.onChoiceAPhotoClick();
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }


    /**
     * Basic
     */
    private interface Callback extends Serializable {

        /**
         * Called after the take-photo button has dismissed the dialog.
         */
        void onTakeAPhotoClick();

        /**
         * Called after the pick-from-local button has dismissed the dialog.
         */
        void onChoiceAPhotoClick();

    }

    /**
     * Adapter
     */
    public static class CallbackAdapter implements Callback, Parcelable {
        /**
         * No-op defaults, so a subclass overrides only the choices it handles.
         */
        @Override
        public void onTakeAPhotoClick() {
        }

        @Override
        public void onChoiceAPhotoClick() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes nothing. A copy rebuilt by CREATOR is a bare CallbackAdapter whose methods do
         * nothing, so any subclass behaviour is lost.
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
}
