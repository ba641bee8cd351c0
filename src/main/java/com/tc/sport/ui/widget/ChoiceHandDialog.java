/*
 * Bottom-sheet dialog fragment with two buttons, one for the left hand and one for the right.
 * onCreateDialog builds an InternalDialog whose buttons dismiss the dialog and then pass the
 * matching localized string to a CallbackAdapter. setOnOkClickListener stores that adapter under
 * "callback" in the arguments, and onCreate reads it back. When no callback was set, a click only
 * dismisses the dialog.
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
 * 选择左右手对话框
 *
 */
public class ChoiceHandDialog extends BaseDialogFragment
{   
    /**
     * Set in onCreate from the "callback" argument; stays null when no callback was supplied.
     */
    private CallbackAdapter onClickListener;

    @Override
    protected void getExtraParams()
    {
        // DO NOTHING
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    
    @Override
    protected void initComponents(View view)
    {
        // DO NOTHING
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            // Uses the same key that setOnOkClickListener writes; the instanceof check leaves the
            // field null for any other value stored under it.
            Object callback = bundle.getParcelable("callback");
            if (callback != null && callback instanceof CallbackAdapter)
            {
                onClickListener = (CallbackAdapter) callback;
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        final Dialog dialog = new InternalDialog(getActivity());
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        
        // A full-width sheet pinned to the bottom, with the content behind it dimmed by half; a
        // touch outside or the back key cancels it.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;  
        lp.gravity = Gravity.BOTTOM;
        lp.dimAmount=0.5f;
        
        window.setAttributes(lp);
        return dialog;
    }
    
    private class InternalDialog extends Dialog
    {
        private Button btnLeft;
        
        private Button btnRight;
        
        public InternalDialog(Context context)
        {
            this(context, 0);
        }

        public InternalDialog(Context context, int theme)
        {
            super(context, R.style.bottomDialogAnim);
            
            // The content view must be set before findViewById can find the two buttons.
            this.setContentView(R.layout.chooice_hand_dialog);
            
            btnLeft = (Button) findViewById(R.id.btnLeft);
            btnRight = (Button) findViewById(R.id.btnRight);
            
            btnLeft.setOnClickListener(new View.OnClickListener()
            {                
                @Override
                public void onClick(View v)
                {
                    // The dialog closes first, so it closes whether or not a callback is present.
                    dismiss();
                    
                    if (onClickListener != null)
                    {
                        // getString resolves to the enclosing fragment's method, since Dialog has
                        // none, and turns the resource id into the localized text that is handed
                        // to the callback.
                        onClickListener.onClick(getString(R.string.leftHand));
                    }
                }
            });
            
            btnRight.setOnClickListener(new View.OnClickListener()
            {                
                @Override
                public void onClick(View v)
                {
                    dismiss();
                    
                    if (onClickListener != null)
                    {                
                        onClickListener.onClick(getString(R.string.rightHand));
                    } 
                }
            });
        }
    }
    
    private interface Callback extends Serializable
    {
        /**
         * 选中左右手
         * @param hand 左手或右手
         */
        void onClick(String hand);
    }
    
    /**
     * No-op implementation of Callback that can be stored in the arguments as a Parcelable; a
     * caller overrides onClick to receive the chosen hand.
     */
    public static class CallbackAdapter implements Callback, Parcelable
    {
        @Override
        public int describeContents()
        {
            return 0;
        }

        /**
         * Writes no fields, and CREATOR accordingly returns a fresh plain CallbackAdapter.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            // DO NOTHING
        }
        
        public static final Parcelable.Creator<CallbackAdapter> CREATOR = new Parcelable.Creator<CallbackAdapter>()
        {
            public CallbackAdapter createFromParcel(Parcel source)
            {
                return new CallbackAdapter();
            }
            
            public CallbackAdapter[] newArray(int size)
            {
                return new CallbackAdapter[size];
            }
        };

        @Override
        public  void onClick(String hand)
        {
            // DO NOTHING
        }
    }
    
    public void setOnOkClickListener(CallbackAdapter onClickListener)
    {
        // Keeps any existing arguments and adds or replaces the "callback" entry; call it before
        // the fragment's onCreate, which is where the callback is read.
        Bundle bundle = getArguments();
        if (bundle == null)
        {
            bundle = new Bundle();
        }
        bundle.putParcelable("callback", onClickListener);
        setArguments(bundle);
    }
}
