/*
 * Lets the user write a comment on one article and posts it. processLogic loads the two string
 * resources that the counter text needs, and the text watcher rebuilds that text on every edit.
 * Saving requires at least MIN_INPUT characters after trimming, hides the keyboard and sends the
 * request. On success the screen sets RESULT_OK and finishes; on failure or error it stays open
 * and shows the message in a toast.
 */
package com.tc.sport.ui.activity.other;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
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
import com.tc.sport.modle.request.ArticleCommentRequest;
import com.tc.sport.ui.base.BaseActivity;

import retrofit2.Call;

public class CommentActivity extends BaseActivity {

    private String articleId;
    private TextView tvRemaining;
    private EditText edtComment;
    private TextView tvSave;


    /**
     * Intent extra key that holds the article id read in getExtraParams.
     */
    public static final String ARTICLE_ID = "article_id";
    public static final int REQUEST_CODE = 0x10;

    /**
     * Used only to work out the remaining count shown. Nothing in this class stops typing beyond
     * it.
     */
    private static int MAX_INPUT = 500;
    /**
     * The check counts trimmed text, so "ab " trims to 2 characters and only shows the toast.
     */
    private static int MIN_INPUT = 3;
    private String youCanInput;
    private String word;


    private TextView tvTitle;
    private ImageView ivBack;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_comment;
    }

    @Override
    protected void initUIComponent() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("评论");
        tvSave = (TextView) findViewById(R.id.tvRightAction);
        tvSave.setVisibility(View.VISIBLE);
        tvSave.setText("保存");

        edtComment = (EditText) findViewById(R.id.comment_edtInput);
        tvRemaining = (TextView) findViewById(R.id.tvCharacterRemaining);
    }

    @Override
    protected void processLogic() {
        youCanInput = getString(R.string.you_can_input);
        word = getString(R.string.word);
        // youCanInput and word must be loaded here before the watcher reads them. Before any
        // typing this shows 500.
        tvRemaining.setText(String.format(youCanInput + "%d %s", MAX_INPUT, word));
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String result = edtComment.getText().toString().trim();
                if (result.length() < MIN_INPUT) {
                    showToast(String.format("最少要输入%d个字哦", MIN_INPUT));
                } else {
                    CommonUtil.hideInputMethod(CommentActivity.this, tvSave);
                    postComment();
                }

            }
        });
        edtComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the untrimmed text, so 12 typed characters, spaces included, leave 488.
                tvRemaining.setText(String.format(youCanInput + "%d %s", MAX_INPUT - s.length(), word));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    protected void getExtraParams() {
        articleId = getIntent().getStringExtra(ARTICLE_ID);
    }

    private void postComment() {
        showLoading("操作中...", true);
        ArticleCommentRequest commentRequest = new ArticleCommentRequest();
        commentRequest.setArticleId(articleId);
        // Sends the untrimmed text, even though the length check trimmed it.
        commentRequest.setComment(edtComment.getText().toString());
        // Runs after article id and comment are set, so the generated data is built from the
        // finished request.
        commentRequest.genValidData(this);
        Call<BaseResponse> call = RetrofitUtil.getInstance()
                .create(HealthyApiService.class)
                .articleComment(commentRequest.getValidData(), commentRequest.getExecuteData());
        call.enqueue(new CallbackAdapter<>(new BusinessCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse data) {
                // Each callback touches the dialog and toasts only while the activity is not
                // finishing.
                if (!CommentActivity.this.isFinishing()) {
                    CommentActivity.this.dismissLoading();
                    CommentActivity.this.showToast("评论成功");
                    // The result is set before finish() so the caller receives RESULT_OK.
                    CommentActivity.this.setResult(RESULT_OK);
                    CommentActivity.this.finish();
                }

            }

            @Override
            public void onFailure(String failureMessage) {
                if (!CommentActivity.this.isFinishing()) {
                    CommentActivity.this.dismissLoading();
                    CommentActivity.this.showToast("操作失败 " + failureMessage);
                }

            }

            @Override
            public void onError(Throwable t, String systemMessage) {
                if (!CommentActivity.this.isFinishing()) {
                    CommentActivity.this.dismissLoading();
                    CommentActivity.this.showToast("操作失败 " + systemMessage);
                }

            }
        }));
    }
}
