/*
 * Shows one article as a single list: a header with title and publish time, the article's content
 * blocks, then its comments, with a bottom bar for liking, bookmarking and commenting and a
 * toolbar share action. getArticleDetail loads the article, fills the header, bar and adapter,
 * then calls getCommentList(1), which appends a comment heading and the first comment page.
 * Pulling down reloads from page one, and pulling up fetches the next comment page through getMore
 * while the base class's page counters allow. articleInfo, set by the detail call, is read by
 * liking, bookmarking and sharing.
 */
package com.tc.sport.ui.activity.other;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.tc.sport.R;
import com.tc.sport.adapter.ArticleAdapter;
import com.tc.sport.api.HealthyApiService;
import com.tc.sport.common.BusinessCallback;
import com.tc.sport.common.CallbackAdapter;
import com.tc.sport.common.http.RetrofitUtil;
import com.tc.sport.customview.CommentView;
import com.tc.sport.modle.ArticleDataWrap;
import com.tc.sport.modle.ArticleJson;
import com.tc.sport.modle.CommentListRequest;
import com.tc.sport.modle.CommentListResponse;
import com.tc.sport.modle.CommentTitle;
import com.tc.sport.modle.NapeDatailResponse;
import com.tc.sport.modle.NapeLikeResponse;
import com.tc.sport.modle.request.ArticleDetailRequest;
import com.tc.sport.modle.request.ArticleMarkRequest;
import com.tc.sport.modle.response.ArticleMarkResponse;
import com.tc.sport.ui.base.BaseActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 知识内容详情
 */
public class NapeDetailActivity extends BaseActivity {
    /**
     * Intent extra keys. getExtraParams reads all four, and editComment reuses ARTICLE_ID for the
     * comment screen.
     */
    public static final String TYPE = "type";
    public static final String TITLE = "title";
    public static final String IS_SHOW_COMMENT = "is_show_comment";
    public static final String ARTICLE_ID = "article_id";
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvSubTitle;
    private TextView tvPubTime;
    private TextView tvShare;
    private ListView lvArticle;
    private SwipyRefreshLayout refreshLayout;
    /**
     * Null until a detail call returns article info. sendSupport, sendMark and the share helpers
     * check it, and the success callbacks of liking and bookmarking update its flags.
     */
    private NapeDatailResponse.DataBean.ArticleInfoBean articleInfo;
    private ArticleAdapter articleAdapter;
    private CommentView commentView;
    /**
     * Comments received so far; cleared when page 1 arrives and extended by every later page.
     */
    private List<CommentListResponse.DataBean.CommentListBean> mCommentList = new ArrayList<>();
    /**
     * Set after a comment is posted. The next comment page load scrolls to the comments once and
     * clears it, and a pull-down clears it too.
     */
    private boolean scrollToComment;

    private String type = "";
    private String title = "";
    private boolean isShowComment = false;
    private String articleId = "";
    /**
     * List header holding the subtitle and publish time, kept invisible until article info
     * arrives.
     */
    private View subTitleHeadView;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_nape_detail_layout;
    }

    @Override
    protected void initUIComponent() {
        // Must run before setListener, which attaches click handlers to the ivBack and tvShare
        // views assigned here.
        initToolBar("", R.drawable.chronic_disease_back);
        articleAdapter = new ArticleAdapter(this);


        refreshLayout = (SwipyRefreshLayout) findViewById(R.id.nape_detail_refreshLayout);
        // Inflated without a parent; the list supplies its layout params when it is added as a
        // header.
        subTitleHeadView = LayoutInflater.from(this).inflate(R.layout.item_nape_detail_subtitle, null);
        subTitleHeadView.setVisibility(View.INVISIBLE);
        lvArticle = (ListView) findViewById(R.id.nape_detail_lvArticle);
        // A fully transparent selector removes the row press highlight.
        lvArticle.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Added as a non-selectable header before setAdapter. It takes list position 0, which
        // shifts every adapter row down by one.
        lvArticle.addHeaderView(subTitleHeadView, null, false);
        lvArticle.setAdapter(articleAdapter);
        tvSubTitle = (TextView) subTitleHeadView.findViewById(R.id.nape_detail_title);
        tvPubTime = (TextView) subTitleHeadView.findViewById(R.id.tvPubTime);
        commentView = (CommentView) findViewById(R.id.detail_bottom_functionLayout);
        // When comments are off, the bar is collapsed to zero height rather than hidden;
        // isShowComment must already have been read from the intent.
        if (!isShowComment) {
            ViewGroup.LayoutParams lp = commentView.getLayoutParams();
            lp.height = 0;
            commentView.setLayoutParams(lp);
        }
    }

    @Override
    protected void processLogic() {
        // The spinner is shown before the first load, and the end paths of the detail and comment
        // calls stop it through completeRefresh.
        setRefreshing(refreshLayout);
        getArticleDetail();
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared link is built from articleId. The title, a description of at most 40
                // characters and a thumbnail come from articleInfo, and the bundled logo is used
                // when no image block exists.
                String url = String.format("http://articles.example/site/article?id=%s", "" + articleId);
                UMWeb umWeb = new UMWeb(url);
                umWeb.setTitle(getArticleTitle());
                umWeb.setDescription(getArticleContent());
                String imageUrl = getArticlePicUrl();
                if (!TextUtils.isEmpty(imageUrl)) {
                    umWeb.setThumb(new UMImage(NapeDetailActivity.this, imageUrl));
                } else {
                    umWeb.setThumb(new UMImage(NapeDetailActivity.this, R.drawable.logo_opacity));
                }
                // Offers three share targets; the callback only reports the outcome as a toast.
                new ShareAction(NapeDetailActivity.this).withMedia(umWeb)
                        .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN)
                        .setCallback(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {

                            }

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {
                                showToast("分享成功");
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                showToast("分享失败");
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {
                                showToast("取消分享");
                            }
                        })
                        .open();
            }
        }
        );

        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Pull-down resets the page counters and drops a pending scroll before reloading
                // the whole article; pull-up only requests the next comment page.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    resetPageInfo();
                    scrollToComment = false;
                    getArticleDetail();
                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    getMore();
                }
            }
        });

        commentView.setOnMarkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Liking and bookmarking need an article id, and the methods called also wait for
                // articleInfo.
                if (!TextUtils.isEmpty(articleId)) {
                    sendMark();
                }
            }
        });

        commentView.setOnSupportClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(articleId)) {
                    sendSupport();
                }
            }
        });

        commentView.setOnInputClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editComment();
            }
        });
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        title = intent.getStringExtra(TITLE);
        type = intent.getStringExtra(TYPE);
        articleId = intent.getStringExtra(ARTICLE_ID);
        isShowComment = intent.getBooleanExtra(IS_SHOW_COMMENT, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the share SDK receives results from the apps it opened.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // The request code must match the one used in editComment. A posted comment reloads the
        // article and scrolls to the comments.
        if (requestCode == CommentActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            scrollToComment = true;
            setRefreshing(refreshLayout);
            resetPageInfo();
            getArticleDetail();
        }
    }

    public void initToolBar(String middleTitle, int leftSource) {
        Toolbar myToolbar = ((Toolbar) this.findViewById(R.id.toolbar));
        // Keeps ivBack and tvShare in fields for setListener; the share text view is looked up on
        // the whole layout rather than inside the toolbar.
        ivBack = (ImageView) myToolbar.findViewById(R.id.ivBack);
        tvTitle = (TextView) myToolbar.findViewById(R.id.tvTitle);
        ivBack.setImageResource(leftSource);
        tvTitle.setText(middleTitle);

        tvShare = (TextView) findViewById(R.id.tvRightAction);
        tvShare.setText("分享");
    }

    private void getArticleDetail() {
        // genValidData(this) runs after the article id is set and before getValidData and
        // getExecuteData are passed to the API call.
        ArticleDetailRequest request = new ArticleDetailRequest();
        request.setArticleId(articleId);
        request.genValidData(this);
        Call<NapeDatailResponse> call = RetrofitUtil.getInstance().create(HealthyApiService.class).artcleDetailApi(request.getValidData(), request.getExecuteData());
        call.enqueue(new CallbackAdapter<>(new BusinessCallback<NapeDatailResponse>() {
            @Override
            public void onSuccess(NapeDatailResponse data) {
                // Each callback checks isFinishing, so no view is touched once the activity is
                // closing.
                if (!isFinishing()) {

                    articleInfo = data.getData().getArticle_info();
                    if (articleInfo != null) {
                        tvShare.setVisibility(View.VISIBLE);
                        subTitleHeadView.setVisibility(View.VISIBLE);
                        tvSubTitle.setText(articleInfo.getTitle());
                        tvPubTime.setText(articleInfo.getCreate_time());

                        // The server's has_price and has_collect values become on or off states,
                        // and any value above zero shows as liked or bookmarked.
                        commentView.setSupport(articleInfo.getHas_price() > 0);
                        commentView.setMark(articleInfo.getHas_collect() > 0);
                        commentView.setMarkCount(articleInfo.getCollect_num());
                        commentView.setSupportCount(articleInfo.getPrice_num());

                        // Each content block is wrapped so that article blocks, the comment
                        // heading and comments share one adapter. setData replaces all rows,
                        // dropping comments from an earlier load.
                        List<ArticleJson> articleJsonBeanList = articleInfo.getArticle_json();
                        List<ArticleDataWrap> articleDataWraps = new ArrayList<>();
                        for (ArticleJson articleJson : articleJsonBeanList) {
                            ArticleDataWrap<ArticleJson> wrap = new ArticleDataWrap<>();
                            wrap.setData(articleJson);
                            articleDataWraps.add(wrap);
                        }
                        articleAdapter.setData(articleDataWraps);
                        // Pull-up is enabled only when the article has comments; getCommentList
                        // can enable it later when there is more than one page.
                        if (articleInfo.getComment_num() > 0) {
                            refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                        } else {
                            refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                        }
                        // The spinner keeps running until this first comment page returns; only
                        // the null-article branch stops it here.
                        getCommentList(1);
                    } else {
                        completeRefresh();
                    }
                }
            }

            @Override
            public void onFailure(String cause) {
                if (!isFinishing()) {
                    completeRefresh();
                }
            }

            @Override
            public void onError(Throwable t, String errorMessage) {
                if (!isFinishing()) {
                    completeRefresh();
                }
            }
        }));
    }

    /**
     * Loads one page of comments and appends them after the rows already in the adapter. Page 1
     * starts a fresh comment list with a heading row. Later pages advance the base class's page
     * counter only once they arrive, so a failed pull-up leaves the counter where it was.
     */
    private void getCommentList(final int index) {
        CommentListRequest commentListRequest = new CommentListRequest();
        commentListRequest.setArticleId(articleId);
        commentListRequest.genValidData(this);
        commentListRequest.setCurrentPage(index);
        Call<CommentListResponse> call = RetrofitUtil.getInstance().create(HealthyApiService.class).commentListApi(commentListRequest.getValidData(), commentListRequest.getExecuteData());
        call.enqueue(new CallbackAdapter<>(new BusinessCallback<CommentListResponse>() {
            @Override
            public void onSuccess(CommentListResponse data) {
                if (!isFinishing()) {
                    completeRefresh();
                    CommentListResponse.DataBean dataBean = data.getData();
                    if (dataBean != null) {
                        if (dataBean.getPage() != null) {
                            setTotalPage(dataBean.getPage().getTotalPage());
                            // More than one page turns on pull-up even when the detail call
                            // allowed only pull-down.
                            if (getTotalPage() > 1) {
                                refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                            }
                        }

                        if (index == 1) {
                            mCommentList.clear();
                        } else {
                            addCurrentPage();
                        }

                        List<CommentListResponse.DataBean.CommentListBean> comments = dataBean.getComment_list();
                        if (comments != null) {
                            mCommentList.addAll(comments);
                        }

                        List<ArticleDataWrap> wraps = new ArrayList<>();

                        if (comments != null && !comments.isEmpty()) {
                            // The heading row is added only with the first page, and only when
                            // that page has comments.
                            if (index == 1) {
                                ArticleDataWrap<CommentTitle> wrap = new ArticleDataWrap<>();
                                wrap.setData(new CommentTitle());
                                wraps.add(wrap);
                            }
                            for (CommentListResponse.DataBean.CommentListBean comment : comments) {
                                ArticleDataWrap<CommentListResponse.DataBean.CommentListBean> wrap = new ArticleDataWrap<>();
                                wrap.setData(comment);
                                wraps.add(wrap);
                            }
                        }

                        // pos is the list position of the first new row: the header holds position
                        // 0, so adapter row n sits at list position n+1. For example, 5 content
                        // rows before this call put the comment heading at list position 6.
                        final int pos = articleAdapter.getCount() + 1;
                        articleAdapter.addData(wraps);
                        if (scrollToComment) {
                            // Posted so the scroll runs after the list has laid out the rows just
                            // added.
                            lvArticle.post(new Runnable() {
                                @Override
                                public void run() {
                                    lvArticle.smoothScrollToPosition(pos);
                                }
                            });
                        }
                        // Cleared even when no scroll was posted, so only the load right after
                        // posting a comment can scroll.
                        scrollToComment = false;
                    }
                }
            }

            @Override
            public void onFailure(String cause) {
                if (!isFinishing()) {
                    completeRefresh();
                }
            }

            @Override
            public void onError(Throwable t, String errorMessage) {
                if (!isFinishing()) {
                    completeRefresh();
                }
            }
        }));
    }

    private void getMore() {
        // When no page remains, the spinner is stopped here because no request will stop it.
        if (hasNext()) {
            getCommentList(getNextPageIndex());
        } else {
            showToast("没有更多了");
            completeRefresh();
        }
    }

    private void sendSupport() {
        if (articleInfo != null) {
            // isSupport is the new state: an article not yet liked (has_price 0 or less) makes
            // this tap a like. The bar is flipped before the request and flipped back on failure
            // or error. On success, articleInfo takes the server's answer, so the next tap toggles
            // from there. For example, has_price 0 gives isSupport true and the bar shows liked; a
            // failure then calls setSupport(false).
            final boolean isSupport = articleInfo.getHas_price() <= 0;
            commentView.setSupport(isSupport);
            showLoading("操作中...", true);
            ArticleDetailRequest request = new ArticleDetailRequest();
            request.setArticleId(articleId);
            request.genValidData(this);
            Call<NapeLikeResponse> call = RetrofitUtil.getInstance().create(HealthyApiService.class).articleLikeApi(request.getValidData(), request.getExecuteData());
            call.enqueue(new CallbackAdapter<>(new BusinessCallback<NapeLikeResponse>() {
                @Override
                public void onSuccess(NapeLikeResponse data) {
                    if (!isFinishing()) {
                        dismissLoading();
                        // With no data in the response, the bar keeps its new state and
                        // articleInfo is left unchanged.
                        if (data.getData() != null) {
                            if (data.getData().isSupport()) {
                                articleInfo.setHas_price(1);
                                showToast("点赞成功");
                            } else {
                                articleInfo.setHas_price(0);
                                showToast("已取消点赞");
                            }
                        }
                    }
                }

                @Override
                public void onFailure(String cause) {
                    if (!isFinishing()) {
                        dismissLoading();
                        showToast("操作失败 " + cause);
                        commentView.setSupport(!isSupport);
                    }
                }

                @Override
                public void onError(Throwable t, String errorMessage) {
                    if (!isFinishing()) {
                        dismissLoading();
                        showToast("操作失败 " + errorMessage);
                        commentView.setSupport(!isSupport);
                    }
                }
            }));
        }
    }

    private void sendMark() {
        if (articleInfo != null) {
            // Same toggle as sendSupport, using has_collect: the bar changes first, is restored on
            // failure or error, and on success articleInfo records the server's state.
            final boolean isMark = articleInfo.getHas_collect() <= 0;
            commentView.setMark(isMark);
            showLoading("操作中...", true);
            ArticleMarkRequest markRequest = new ArticleMarkRequest();
            markRequest.setArticleId(articleId);
            markRequest.genValidData(this);
            Call<ArticleMarkResponse> call = RetrofitUtil.getInstance().create(HealthyApiService.class)
                    .articleMark(markRequest.getValidData(), markRequest.getExecuteData());
            call.enqueue(new CallbackAdapter<>(new BusinessCallback<ArticleMarkResponse>() {
                @Override
                public void onSuccess(ArticleMarkResponse data) {
                    if (!isFinishing()) {
                        dismissLoading();
                        if (data.getData() != null) {
                            if (data.getData().isMark()) {
                                articleInfo.setHas_collect(1);
                                showToast("收藏成功");
                            } else {
                                articleInfo.setHas_collect(0);
                                showToast("已取消收藏");
                            }
                        }
                    }
                }

                @Override
                public void onFailure(String cause) {
                    if (!isFinishing()) {
                        dismissLoading();
                        showToast("操作失败 " + cause);
                        commentView.setMark(!isMark);
                    }
                }

                @Override
                public void onError(Throwable t, String errorMessage) {
                    if (!isFinishing()) {
                        dismissLoading();
                        showToast("操作失败 " + errorMessage);
                        commentView.setMark(!isMark);
                    }
                }
            }));
        }
    }

    /**
     * Opens the comment screen for this article; a RESULT_OK return triggers the reload in
     * onActivityResult.
     */
    private void editComment() {
        Intent intent = new Intent(this, CommentActivity.class);
        intent.putExtra(ARTICLE_ID, articleId);
        // The request code must match the check in onActivityResult.
        startActivityForResult(intent, CommentActivity.REQUEST_CODE);
    }

    private String getArticleTitle() {
        return articleInfo != null ? articleInfo.getTitle() : "";
    }

    /**
     * Builds the share description from the first list, orderedList or unorderedList block. Its
     * paragraphs are joined until the text reaches at least 40 characters, then cut to 40. For
     * example, paragraphs of 30 and 25 characters make 55, trimmed to the first 40. With no such
     * block, or no article info, it returns an empty string.
     */
    private String getArticleContent() {
        if (articleInfo != null && articleInfo.getArticle_json() != null) {
            List<ArticleJson> articles = articleInfo.getArticle_json();
            ArticleJson target = null;
            for (ArticleJson article : articles) {
                String type = article.getType();
                if ("list".equals(type) ||//清单
                        "orderedList".equals(type) ||//有序清单
                        "unorderedList".equals(type)) {//无序清单
                    target = article;
                    break;
                }
            }
            if (target == null) {
                return "";
            }
            List<String> contents = target.getParagraphs();
            StringBuilder sb = new StringBuilder();
            for (String c : contents) {
                sb.append(c);
                if (sb.length() >= 40) {
                    break;
                }
            }
            if (sb.length() > 40) {
                sb = sb.delete(40, sb.length());
            }
            return sb.toString();
        }
        return "";
    }

    /**
     * Returns the src of the first image block, or an empty string when there is none or article
     * info has not loaded; the share handler then uses the bundled logo.
     */
    public String getArticlePicUrl() {
        if (articleInfo != null && articleInfo.getArticle_json() != null) {
            List<ArticleJson> articles = articleInfo.getArticle_json();
            ArticleJson target = null;
            for (ArticleJson article : articles) {
                String type = article.getType();
                if ("image".equals(type)) {//图片类型
                    target = article;
                    break;
                }
            }

            if (target != null) {
                return target.getSrc();
            }
        }
        return "";
    }
}
