/*
 * A single-field edit screen. The caller passes a title and starting text as extras; the text is
 * shown with the cursor at its end. The back arrow and the save button both return the trimmed
 * text under CONTENT and finish, with RESULT_OK when the text is not empty and RESULT_CANCELED
 * when it is.
 */
package com.tc.sport.ui.activity.other;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tc.sport.R;
import com.tc.sport.ui.base.BaseActivity;

/**
 * 一个基本编辑页面
 */
public class EditActivity extends BaseActivity {

    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvSave;
    private EditText edtInput;

    public static final String TITLE = "title";
    public static final String CONTENT = "content";

    private String title;
    private String content;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_edit_layout;
    }

    @Override
    protected void initUIComponent() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvSave = (TextView) findViewById(R.id.tvRightAction);
        tvSave.setVisibility(View.VISIBLE);
        tvSave.setText("保存");
        edtInput = (EditText) findViewById(R.id.edit_edtInput);
    }

    @Override
    protected void processLogic() {
        if (!TextUtils.isEmpty(title)) tvTitle.setText(title);
        if (!TextUtils.isEmpty(content))  {
            edtInput.setText(content);
            // Puts the cursor after the last character of the pre-filled text.
            edtInput.setSelection(content.length());
        }

    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow saves just as the save button does; only an empty result is
                // reported as cancelled.
                setResult(edtInput.getText().toString().trim());
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(edtInput.getText().toString().trim());
            }
        });
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        title = intent.getStringExtra(TITLE);
        content = intent.getStringExtra(CONTENT);
    }

    private void setResult(String input) {
        // Reuses the launching intent as the result, so its other extras, the title included, go
        // back with it and CONTENT is overwritten.
        Intent result = getIntent();
        result.putExtra(CONTENT, TextUtils.isEmpty(input) ? "" : input);
        // Input of only spaces trims to "" and returns RESULT_CANCELED with an empty CONTENT
        // extra.
        setResult(TextUtils.isEmpty(input) ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
        finish();
    }
}
