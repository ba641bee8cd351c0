/*
 * Shows a titled list in a dialog with a cancel button and reports the chosen row or the cancel to
 * a CallbackAdapter. The setters store title, callback and items in the fragment's arguments;
 * onCreate reads them back, onViewCreated fills the views and wires the clicks, and
 * onActivityCreated styles the dialog window. Because only onCreate reads the arguments, the
 * setters take effect only when called before the fragment is created.
 */
package com.tc.sport.customview;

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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tc.sport.R;

import java.util.ArrayList;
import java.util.List;

public class ListDialog extends MyDialogFragment {
    private TextView tvTitle;
    private ListView lvLData;
    private Button btnCancel;

    private String title;

    private List<CharSequence> datas = new ArrayList<>();

    private CallbackAdapter callbackAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);

        // Without arguments the dialog keeps a null title, no callback and an empty list.
        Bundle b = getArguments();
        if (b != null) {
            title = b.getString("title");

            // A failure while reading the parcelable is printed and leaves the callback null, so
            // clicks then only dismiss.
            try {
                Parcelable parcelable = b.getParcelable("callback");
                if (parcelable != null && parcelable instanceof CallbackAdapter) {
                    callbackAdapter = (CallbackAdapter) parcelable;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Cleared first so a repeated onCreate does not append the items twice.
            datas.clear();
            ArrayList<String> items = b.getStringArrayList("data");
            if (items != null) {
                datas.addAll(items);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvTitle = (TextView) view.findViewById(R.id.dialog_list_tvTitle);
        tvTitle.setText(title);

        lvLData = (ListView) view.findViewById(R.id.dialog_list_lvList);
        lvLData.setAdapter(new ArrayAdapter<CharSequence>(getContext(),
                R.layout.item_dialog_list_item, R.id.item_dialog_list_tvItem, datas));
        lvLData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before the callback runs; position indexes datas, which
                // holds the items in the same order as the adapter.
                dismiss();
                if (callbackAdapter != null) {
                    callbackAdapter.onItemClick(position, datas.get(position));
                }
            }
        });

        btnCancel = (Button) view.findViewById(R.id.dialog_list_btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callbackAdapter != null) {
                    callbackAdapter.onCancel();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getDialog is null when the fragment is not shown as a dialog, and the window styling is
        // then skipped. A transparent window background lets the inflated layout's own background
        // show, and dimAmount 0.5 half-darkens the screen behind.
        Dialog dialog = getDialog();
        if (dialog != null) {
            final Window window = dialog.getWindow();
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = 0.5f;
            window.setAttributes(params);
        }
    }


    /**
     * Reuses the existing arguments so each setter adds its key without dropping the ones set
     * before.
     */
    private Bundle buildBundle() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        return bundle;
    }

    public void setTitle(String title) {
        Bundle bundle = buildBundle();
        bundle.putString("title", title);
        setArguments(bundle);
    }

    public void setCallback(CallbackAdapter callbackAdapter) {
        Bundle bundle = buildBundle();
        bundle.putParcelable("callback", callbackAdapter);
        setArguments(bundle);
    }

    public void setData(ArrayList<CharSequence> data) {
        Bundle bundle = buildBundle();
        bundle.putCharSequenceArrayList("data", data);
        setArguments(bundle);
    }

    private interface Callback extends Parcelable {
        void onItemClick(int position, Object value);
        void onCancel();
    }

    /**
     * Empty implementations let callers override only the methods they need. Nothing is written to
     * the parcel, so an instance rebuilt through CREATOR is a plain CallbackAdapter whose methods
     * do nothing.
     */
    public static class CallbackAdapter implements Callback, Parcelable {

        @Override
        public void onItemClick(int position, Object value) {

        }

        @Override
        public void onCancel() {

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
