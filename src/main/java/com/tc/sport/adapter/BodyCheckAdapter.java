/*
 * Renders a self-check form, one row per config item, in one of three kinds chosen by attr_type:
 * "1" a text input, "2" a row that is tapped to pick a value, "3" a yes/no pair. Each row's answer
 * lives in an InputData in choiceMap, keyed by position and seeded from the item's default value
 * by setData or addData. getView reads that answer when drawing, and the row's listeners write
 * back into it. Tapping a pick row goes to the ICallback, and setCheckItemValue stores a picked
 * text for a position and redraws. inputDataIsValid and getInputDatas check and collect the
 * answers.
 */
package com.tc.sport.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tc.sport.R;
import com.tc.sport.modle.BodyCheckResponse;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <p/>
 * 自检列表适配器：
 * 列表展示有3种样式，
 * 1：输入型：
 * attr_type=1时，此列需要用户输入。
 * 2：选择型：
 * attr_type=2时，此列 值需要用户从多种选择中进行选择。
 * 3：单选框型：
 * attr_type=3时，需要在是和否之间进行单选。
 */
public class BodyCheckAdapter extends BaseAdapter<BodyCheckResponse.DataBean.AssessInfoBean.TagBean.ConfigInfoBean> {


    /**
     * One row's answer together with the tag and config ids it belongs to; isRequire comes from
     * is_require being "1".
     */
    public static class InputData {
        private final String tagId;
        private final String configId;
        private final boolean isRequire;
        private String value;

        public String getConfigId() {
            return configId;
        }

        public InputData(String tagId, String configId, boolean isRequire) {
            this.tagId = tagId;
            this.configId = configId;
            this.isRequire = isRequire;
        }

        public boolean isRequire() {
            return isRequire;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        /**
         * A null or empty value counts as unanswered, so clearing an input makes a required row
         * fail inputDataIsValid.
         */
        public boolean isHasValue() {
            return !TextUtils.isEmpty(value);
        }

        public String getTagId() {
            return tagId;
        }
    }

    /**
     * Keyed by list position, 0 to n-1, and rebuilt by setData. addData adds an entry for each row
     * it appends.
     */
    private Map<Integer, InputData> choiceMap = new LinkedHashMap<>();


    /**
     * Stores the text picked for a pick row; a position with no entry is ignored, but the list
     * still redraws. The position matches the one handed to ICallback.onClickCheck.
     */
    public void setCheckItemValue(int position, String detailString) {
        InputData inputData = choiceMap.get(position);
        if (inputData != null) {
            inputData.setValue(detailString);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the map's live values view in insertion order, which is list order since keys are
     * added in rising order; a later setData clears it in place.
     */
    public Collection<InputData> getInputDatas() {
        return choiceMap.values();
    }

    /**
     * Fails when there are no rows at all, or when any required row has no value. For example,
     * three rows where the required second one is empty give false; filling it gives true.
     */
    public boolean inputDataIsValid() {
        Collection<InputData> inputDatas = choiceMap.values();
        if (!inputDatas.isEmpty()) {
            for (InputData data : inputDatas) {
                if (data.isRequire && !data.isHasValue()) {
                    return false;
                }
            }

            return true;
        }
        return false;
    }

    /**
     * Clears first so entries from the previous list cannot linger at positions past the new
     * list's end.
     */
    @Override
    public void setData(List<BodyCheckResponse.DataBean.AssessInfoBean.TagBean.ConfigInfoBean> data) {
        choiceMap.clear();
        putInputData(data, 0);

        super.setData(data);
    }

    @Override
    public void addData(List<BodyCheckResponse.DataBean.AssessInfoBean.TagBean.ConfigInfoBean> data) {
        // The first key must be read before super.addData grows mData: with 5 rows present and 3
        // added, the new entries get keys 5, 6 and 7.
        putInputData(data, mData.size());
        super.addData(data);

    }

    /** Gives each row its input entry, keyed by its list position from first on. */
    private void putInputData(List<BodyCheckResponse.DataBean.AssessInfoBean.TagBean.ConfigInfoBean> data, int first) {
        if (data != null) {
            int i = first;
            for (BodyCheckResponse.DataBean.AssessInfoBean.TagBean.ConfigInfoBean config : data) {
                final InputData inputData = new InputData(config.getTag_id(), config.getConfig_id(), "1".equals(config.getIs_require()));
                // Seeding from default_value means a required row with a default already counts as
                // answered.
                inputData.setValue(config.getDefault_value());
                choiceMap.put(i++, inputData);
            }
        }
    }

    // 第二种样式的回调
    public interface ICallback {
        /**
         * Gets the tapped row's position and item; that position is the key setCheckItemValue
         * expects.
         */
        void onClickCheck(int position, BodyCheckResponse.DataBean.AssessInfoBean.TagBean.ConfigInfoBean configInfoBean);
    }

    /**
     * Null until set; taps on pick rows then do nothing.
     */
    private ICallback iCallback;

    public void setOnCheckItemClick(ICallback iCallback) {
        this.iCallback = iCallback;
    }

    /**
     * Compared by equals against attr_type in the switches of getView.
     */
    private final String EDIT = "1";
    private final String CHECK = "2";
    private final String RADIO = "3";

    public BodyCheckAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public View getView(final int position, View convertView, ViewGroup parent) {
        EditViewHolder editViewHolder = null;
        RadioViewHolder radioViewHolder = null;
        CheckViewHolder checkViewHolder = null;

        final BodyCheckResponse.DataBean.AssessInfoBean.TagBean.ConfigInfoBean configInfoBean = mData.get(position);
        // Captured by the listeners below, so each listener writes into the answer of the row it
        // was bound for.
        final InputData inputData = choiceMap.get(position);
        String type = configInfoBean.getAttr_type();

        // Input types "2" and "4" make the row read-only.
        boolean disable = DISABLE_TYPE_1.equals(configInfoBean.getInput_type()) || DISABLE_TYPE_2.equals(configInfoBean.getInput_type());

        if (convertView == null) {
            switch (type) {
                case CHECK:
                    checkViewHolder = new CheckViewHolder();
                    convertView = mInflater.inflate(R.layout.item_body_check_, null);
                    checkViewHolder.rootView = convertView.findViewById(R.id.rootView);
                    checkViewHolder.titleTv = (TextView) convertView.findViewById(R.id.item_body_check_title);
                    checkViewHolder.chooseTv = (TextView) convertView.findViewById(R.id.item_body_check_choose);
                    convertView.setTag(checkViewHolder);
                    break;
                case EDIT:
                    editViewHolder = new EditViewHolder();
                    convertView = mInflater.inflate(R.layout.item_body_edit_layout, null);
                    editViewHolder.mTextView = (TextView) convertView.findViewById(R.id.item_body_check_edit_title);
                    editViewHolder.mEditText = (EditText) convertView.findViewById(R.id.item_body_check_edit);
                    convertView.setTag(editViewHolder);
                    break;
                case RADIO:
                    radioViewHolder = new RadioViewHolder();
                    convertView = mInflater.inflate(R.layout.item_body_radio, null);
                    radioViewHolder.titleTextView = (TextView) convertView.findViewById(R.id.item_body_radio_title);
                    radioViewHolder.mRadioGroup = (LinearLayout) convertView.findViewById(R.id.item_body_radio_group);
                    radioViewHolder.yesBtn = (RadioButton) convertView.findViewById(R.id.item_body_radio_group_yes);
                    radioViewHolder.noBtn = (RadioButton) convertView.findViewById(R.id.item_body_radio_group_no);
                    convertView.setTag(radioViewHolder);
                    break;
                default:
                    break;
            }
        } else {
            // getItemViewType groups rows by attr_type, so a recycled view's tag is the holder
            // this case expects.
            switch (type) {
                case EDIT:
                    editViewHolder = (EditViewHolder) convertView.getTag();
                    break;
                case RADIO:
                    radioViewHolder = (RadioViewHolder) convertView.getTag();
                    break;
                case CHECK:
                    checkViewHolder = (CheckViewHolder) convertView.getTag();
                    break;
                default:
                    break;
            }
        }

        switch (type) {
            case EDIT:
                // Title and unit join as title(unit), for example "Weight" and "kg" give
                // "Weight(kg)"; an empty title clears the label even when a unit is set.
                if (!TextUtils.isEmpty(configInfoBean.getAttr_title())) {
                    if (!TextUtils.isEmpty(configInfoBean.getAttr_unit())) {
                        editViewHolder.mTextView.setText(configInfoBean.getAttr_title() + "(" + configInfoBean.getAttr_unit() + ")");
                    } else {
                        editViewHolder.mTextView.setText(configInfoBean.getAttr_title());
                    }
                } else {
                    editViewHolder.mTextView.setText("");
                }
                // A recycled row drops the watcher of the question it showed before, so neither
                // the setText below nor later typing writes into that question's answer.
                editViewHolder.mEditText.removeTextChangedListener(editViewHolder.watcher);
                // Shows the stored answer, falling back to default_value and then to empty text
                // once the answer has been emptied.
                if (inputData.isHasValue()) {
                    editViewHolder.mEditText.setText(inputData.getValue());
                } else {

                    if (configInfoBean.getDefault_value() != null) {
                        editViewHolder.mEditText.setText(configInfoBean.getDefault_value());
                    } else {
                        editViewHolder.mEditText.setText("");
                    }
                }

                // A read-only row gets no new watcher, and the old one was removed above, so its
                // text never changes the answer.
                if (disable) {
                    editViewHolder.mEditText.setEnabled(false);
                } else {
                    editViewHolder.mEditText.setEnabled(true);
                    // A new watcher per bind, tied to this row's inputData; every change, down to
                    // empty text, is copied into the answer as it is typed.
                    editViewHolder.watcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            inputData.setValue(s.toString());
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    };
                    editViewHolder.mEditText.addTextChangedListener(editViewHolder.watcher);
                }
                break;

            case CHECK:
                if (disable) {
                    checkViewHolder.rootView.setEnabled(false);
                } else {
                    checkViewHolder.rootView.setEnabled(true);
                    // The listener is replaced on every bind so a recycled row reports its current
                    // position and item.
                    checkViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (iCallback != null) {
                                iCallback.onClickCheck(position, configInfoBean);
                            }
                        }
                    });
                }

                if (!TextUtils.isEmpty(configInfoBean.getAttr_title())) {
                    if (!TextUtils.isEmpty(configInfoBean.getAttr_unit())) {
                        checkViewHolder.titleTv.setText(configInfoBean.getAttr_title() + "(" + configInfoBean.getAttr_unit() + ")");
                    } else {
                        checkViewHolder.titleTv.setText(configInfoBean.getAttr_title());
                    }
                } else {
                    checkViewHolder.titleTv.setText("");
                }
                // Shows the answer, then default_value, then the prompt text.
                if (inputData.isHasValue()) {
                    checkViewHolder.chooseTv.setText(inputData.getValue());
                } else {
                    if (configInfoBean.getDefault_value() != null) {
                        checkViewHolder.chooseTv.setText(configInfoBean.getDefault_value());
                    } else {
                        checkViewHolder.chooseTv.setText("请选择");
                    }
                }
                break;

            case RADIO:
                if (!TextUtils.isEmpty(configInfoBean.getAttr_title())) {
                    if (!TextUtils.isEmpty(configInfoBean.getAttr_unit())) {
                        radioViewHolder.titleTextView.setText(configInfoBean.getAttr_title() + "(" + configInfoBean.getAttr_unit() + ")");
                    } else {
                        radioViewHolder.titleTextView.setText(configInfoBean.getAttr_title());
                    }
                } else {
                    radioViewHolder.titleTextView.setText("");
                }

                // "check" marks yes; any other non-empty value, such as "uncheck", marks no.
                if (inputData.isHasValue()) {

                    if ("check".equals(inputData.getValue())) {
                        radioViewHolder.yesBtn.setChecked(true);
                        radioViewHolder.noBtn.setChecked(false);
                    } else {
                        radioViewHolder.noBtn.setChecked(true);
                        radioViewHolder.yesBtn.setChecked(false);
                    }
                } else {
                    // With no answer neither button is checked.
                    radioViewHolder.yesBtn.setChecked(false);
                    radioViewHolder.noBtn.setChecked(false);
                }

                if (disable) {
                    radioViewHolder.yesBtn.setEnabled(false);
                    radioViewHolder.noBtn.setEnabled(false);
                } else {
                    radioViewHolder.yesBtn.setEnabled(true);
                    radioViewHolder.noBtn.setEnabled(true);
                }
                // mRadioGroup is a plain LinearLayout, so the two buttons do not uncheck each
                // other; each click stores "check" or "uncheck" and redraws, and the block above
                // then sets both buttons from the stored value.
                radioViewHolder.yesBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        inputData.setValue("check");
                        notifyDataSetChanged();
                    }
                });
                radioViewHolder.noBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        inputData.setValue("uncheck");
                        notifyDataSetChanged();
                    }
                });
                break;
            default:
                break;
        }

        return convertView;
    }

    /**
     * Input_type values that make a row read-only; read by getView.
     */
    private final String DISABLE_TYPE_1 = "2";
    private final String DISABLE_TYPE_2 = "4";

    @Override
    public int getItemViewType(int position) {
        // Maps attr_type "1", "2", "3" to view types 0, 1, 2, the only values within the three of
        // getViewTypeCount; a non-numeric attr_type makes Integer.valueOf throw
        // NumberFormatException.
        return Integer.valueOf(mData.get(position).getAttr_type()) - 1;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    static class CheckViewHolder {
        View rootView;
        TextView titleTv;
        TextView chooseTv;
    }

    static class RadioViewHolder {
        TextView titleTextView;
        LinearLayout mRadioGroup;
        RadioButton yesBtn;
        RadioButton noBtn;

    }

    /**
     * watcher keeps the listener last attached to mEditText so the next bind can remove it.
     */
    static class EditViewHolder {
        TextView mTextView;
        EditText mEditText;
        TextWatcher watcher;
    }

}
