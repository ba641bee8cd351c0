/*
 * Shows a dialog anchored to the bottom of the screen with a wheel of consecutive integers, and
 * returns the chosen one through a callback. Callers set the range, the preselected value, a unit
 * suffix and the callback before showing it; each setter writes into the fragment's argument
 * bundle, and onCreate copies those values into fields. onCreateDialog then builds InternalDialog,
 * whose constructor fills the shared numbers list, gives it to DateAdapter, and wires up the
 * wheel, the value label and the OK button. The wheel's changing listener keeps index in step with
 * the current item, and OK reports numbers.get(index) after it dismisses the dialog.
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
import android.widget.TextView;

import com.tc.sport.R;
import com.tc.sport.ui.widget.wheel.OnWheelChangedListener;
import com.tc.sport.ui.widget.wheel.WheelView;
import com.tc.sport.ui.widget.wheel.adapters.AbstractWheelTextAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Just show number
 *
 */
public class ChoiceNumberDialog extends BaseDialogFragment {

    /**
     * Both range ends are inclusive and may come in either order; createNumber always lists the
     * numbers in ascending order.
     */
    private int begin;
    private int end;
    /**
     * Value to preselect. If it is not in the generated list, the wheel keeps its first item; the
     * default 0 is outside the default range 1..10.
     */
    private int selected;
    /**
     * Suffix appended to the value label. setUnit stores it with a leading space, so "kg" shows as
     * "70 kg".
     */
    private String unit = " ";

    private CallbackAdapter onClickListener;

    private WheelView wheelViewNumber;
    private DateAdapter adapter;
    private TextView tvCancel;
    private TextView tvValue;
    private TextView tvOk;

    /**
     * Shared by the adapter (which copies it), the changing listener and the OK button; index is a
     * position in this list.
     */
    private List<Integer> numbers = new ArrayList<Integer>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read only here, so the setters must run before the fragment is created.
        // Missing keys fall back to 1, 10, 0 and a single space. With no bundle at all, begin and
        // end stay 0, which createNumber maps to 1..10.
        Bundle bundle = getArguments();
        if (bundle != null) {
            Parcelable cb = bundle.getParcelable("callback");
            // Anything under "callback" that is not a CallbackAdapter is ignored, which leaves no
            // listener.
            if (cb != null && cb instanceof CallbackAdapter)
                onClickListener = (CallbackAdapter) cb;

            begin = bundle.getInt("begin", 1);
            end = bundle.getInt("end", 10);
            selected = bundle.getInt("selected", 0);
            unit = bundle.getString("unit", " ");
        }
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void initComponents(View contextView) {

    }

    /**
     * Basic
     */
    private interface Callback extends Serializable {
        /**
         * Receives the boxed number at the current wheel position when OK is pressed.
         */
        void onSelectedValue(Integer value);
    }

    /**
     * Adapter
     */
    public static class CallbackAdapter implements Callback, Parcelable {
        /**
         * Does nothing by default; callers subclass and override it to receive the value.
         */
        @Override
        public void onSelectedValue(Integer value) {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Nothing is written, and createFromParcel returns a plain CallbackAdapter, so a callback
         * rebuilt from a parcel carries none of a subclass's overrides.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }

        public static final Parcelable.Creator<CallbackAdapter> CREATOR = new Parcelable.Creator<CallbackAdapter>() {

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
        // Makes a bottom sheet: transparent window background, full width, pinned to the bottom
        // edge, and content behind dimmed by half. Back or a touch outside cancels it.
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
     * Stored as a parcelable argument so onCreate can pick it up. Any existing bundle is reused,
     * so keys written by the other setters are kept.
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
     * The order of begin and end does not matter; createNumber handles both.
     */
    public void setRange(int begin, int end) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt("begin", begin);
        bundle.putInt("end", end);
        setArguments(bundle);
    }

    public void setSelectedValue(int value) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt("selected", value);
        setArguments(bundle);
    }

    public void setUnit(String unit) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        // The leading space separates the number from the unit in the value label.
        bundle.putString("unit", " " + unit);
        setArguments(bundle);
    }


    /**
     * Internal Dialog
     */
    private class InternalDialog extends Dialog {

        /**
         * Three colors passed to setShadowColor in this order.
         */
        private int[] shadowColor = {0xffffffff, 0x7ff2f2f2, 0x3ff2f2f2};
        /**
         * Position in numbers of the current wheel item. It starts at 0 and changes only in the
         * changing listener.
         */
        private int index;

        public InternalDialog(Context context) {
            this(context, 0);
        }

        public InternalDialog(Context context, int themeResId) {
            // themeResId is not used; R.style.bottomDialogAnim is always applied. The fragment's
            // adapter and view fields are assigned in this constructor, so they refer to the
            // newest dialog.
            super(context, R.style.bottomDialogAnim);
            this.setContentView(R.layout.choice_number_dialog);

            adapter = new DateAdapter(context);

            tvCancel = (TextView) findViewById(R.id.choice_number_tvCancel);
            tvValue = (TextView) findViewById(R.id.choice_number_tvVal);
            tvOk = (TextView) findViewById(R.id.choice_number_tvOK);

            wheelViewNumber = (WheelView) findViewById(R.id.choice_number_wheelView);


            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses first, then reports the number at index. With no callback, the
                    // press only closes the dialog.
                    dismiss();
                    if (onClickListener != null)
                        onClickListener.onSelectedValue(numbers.get(index));
                }
            });

            // The numbers must be in place before setData, and before the listener or OK indexes
            // into them. A dialog built again for the same fragment starts from an empty list.
            numbers.clear();
            numbers.addAll(createNumber());
            // An offset of 0 makes the adapter expose every item.
            adapter.setData(numbers, 0);

            // Add changing listener
            wheelViewNumber.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    // Reads the current item from the wheel rather than using newValue, then shows
                    // the number with the unit; for example, 70 and " kg" give "70 kg".
                    index = wheel.getCurrentItem();
                    tvValue.setText(String.valueOf(numbers.get(index)).concat(unit));
                }
            });

            // set wheel adapter
            wheelViewNumber.setViewAdapter(adapter);

            wheelViewNumber.setVisibleItems(5);
            wheelViewNumber.setWheelBackground(R.drawable.wheel_bg_holo);
            wheelViewNumber.setWheelForeground(R.drawable.wheel_val_holo);

            wheelViewNumber.setShadowColor(shadowColor[0], shadowColor[1], shadowColor[2]);

            // Preselects by value, not position: for the range 5..9 and selected 7, indexOf gives
            // 2.
            if (numbers.contains(selected))
                wheelViewNumber.setCurrentItem(numbers.indexOf(selected));
        }

        private List<Integer> createNumber() {
            List<Integer> data = new ArrayList<Integer>();
            // Examples: (0,0) gives 1..10; (3,5) gives [3,4,5]; (5,2) gives [2,3,4,5]; (4,4) gives
            // [4].
            if (begin == 0 && end == 0) {
                // default is 1 ~ 10
                for (int i = 1; i <= 10; i++)
                    data.add(i);
            } else if (begin <= end) {
                for (int i = begin; i <= end; i++)
                    data.add(i);
            } else if (begin > end) {
                for (int i = end; i <= begin; i++)
                    data.add(i);
            }
            return data;
        }

    }

    private class DateAdapter extends AbstractWheelTextAdapter {

        /**
         * Holds a copy of the list passed to setData, so later changes to numbers reach the wheel
         * only through another setData call.
         */
        public List<Integer> data = new ArrayList<Integer>();
        /**
         * Number of trailing items hidden from the wheel. getItemsCount subtracts it from the
         * size, while getItemText indexes from the start.
         */
        private int offset = 0;

        protected DateAdapter(Context context) {
            // Rows use the date_holo_layout layout, with the text placed in R.id.date_name.
            super(context, R.layout.date_holo_layout, 0);
            setItemTextResource(R.id.date_name);
        }

        public void setData(List<Integer> newData, int offset) {
            this.offset = offset;
            data.clear();
            data.addAll(newData);
            notifyDataChangedEvent();
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            return data.size() - offset;
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Shows the bare number; the unit appears only in tvValue.
            return String.valueOf(data.get(index));
        }
    }

}
