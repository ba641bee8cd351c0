/*
 * Collects free-text feedback, shows how many characters remain against the MAX_INPUT allowance as
 * the user types, and posts the text to the feedback API. initUIComponent binds the views,
 * processLogic caches the two label strings that the text watcher reuses, and setListener wires
 * the back button, the submit button and the watcher. Submitting needs at least MIN_INPUT
 * non-blank characters, and the request runs asynchronously. Only a successful response closes the
 * screen.
 */
package com.tc.sport.ui.activity.community;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tc.sport.R;
import com.tc.sport.api.HealthyApiService;
import com.tc.sport.common.BusinessCallback;
import com.tc.sport.common.CallbackAdapter;
import com.tc.sport.common.http.RetrofitUtil;
import com.tc.sport.common.util.CommonUtil;
import com.tc.sport.modle.BaseResponse;
import com.tc.sport.modle.request.FeedBackRequest;
import com.tc.sport.ui.base.BaseActivity;

import retrofit2.Call;

public class FeedBackActivity extends BaseActivity {
    private ImageView ivBack;
    private TextView tvTitle, tvRemaining;
    private EditText edtComment;
    private Button btnSubmit;
    private static int MAX_INPUT = 500;   //允许输入的最大数
    private static int MIN_INPUT = 3;   //最小字数
    private String youCanInput;
    private String wordUnit;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_feedback_layout;
    }

    @Override
    protected void initUIComponent() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("意见反馈");
        edtComment = (EditText) findViewById(R.id.comment_edtInput);
        tvRemaining = (TextView) findViewById(R.id.tvCharacterRemaining);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
    }

    @Override
    protected void processLogic() {
        // These strings are cached once because onTextChanged rebuilds the same label on every
        // keystroke. They must be set before the first text change reaches the watcher.
        youCanInput = getString(R.string.you_can_input);
        wordUnit = getString(R.string.word);
        // The localized prefix is joined into the format string itself. The label therefore reads
        // as the prefix, then the number, then a space and the unit, starting at 500.
        tvRemaining.setText(String.format(youCanInput + "%d %s", MAX_INPUT, wordUnit));
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The minimum is checked on trimmed text. "  ab " counts as 2 characters and is
                // rejected with MIN_INPUT 3, and input of only whitespace never passes.
                if (edtComment.getText().toString().trim().length() < MIN_INPUT) {
                    showToast(String.format("最少要输入%d个字哦", MIN_INPUT));
                } else {
                    CommonUtil.hideInputMethod(FeedBackActivity.this, btnSubmit);
                    postFeedBack();
                }
            }
        });

        //监听edittext事件
        edtComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This counts the raw length, spaces included, unlike the trimmed submit check.
                // With 12 characters typed the label shows 500 - 12 = 488.
                tvRemaining.setText(String.format(youCanInput + "%d %s", MAX_INPUT - s.length(), wordUnit));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void getExtraParams() {

    }

    /**
     * The request is built from the field text as typed, not trimmed. genValidData(this) runs
     * before getValidData and getExecuteData are read for the call, and results come back through
     * the BusinessCallback wrapped in CallbackAdapter.
     */
    private void postFeedBack() {
        showLoading("操作中...", true);
        FeedBackRequest feedBackRequest = new FeedBackRequest();
        feedBackRequest.setContent(edtComment.getText().toString());
        feedBackRequest.genValidData(this);
        HealthyApiService service = RetrofitUtil.getInstance().create(HealthyApiService.class);
        Call<BaseResponse> call = service.feedbackApi(feedBackRequest.getValidData(), feedBackRequest.getExecuteData());
        call.enqueue(new CallbackAdapter<BaseResponse>(new BusinessCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse data) {
                // Each callback returns early if the activity is already finishing, so no dialog
                // or toast is touched on a closing screen.
                if (isFinishing()) {
                    return;
                }
                dismissLoading();
                showToast("感谢您的支持");
                // Only success closes the screen. The failure paths leave the text in place so the
                // user can submit again.
                finish();

            }

            @Override
            public void onFailure(String cause) {
                if (isFinishing()) {
                    return;
                }
                dismissLoading();
                showToast("操作失败 " + cause);
            }

            @Override
            public void onError(Throwable t, String errorMessage) {
                if (isFinishing()) {
                    return;
                }
                dismissLoading();
                showToast("操作失败 " + errorMessage);
            }
        }));
    }
}
