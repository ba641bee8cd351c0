/*
 * Screen that lists the articles of one work item, received as an ArrayList under ARTICLE_DATA.
 * getExtraParams copies them into articleJsons, and processLogic wraps each one in an
 * ArticleDataWrap for the adapter. The back icon finishes the activity.
 */
package com.tc.sport.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.tc.sport.R;
import com.tc.sport.adapter.ArticleAdapter;
import com.tc.sport.modle.ArticleDataWrap;
import com.tc.sport.modle.ArticleJson;
import com.tc.sport.ui.base.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Describe  工作具体详情界面
 */
public class WorkDetailActivity extends BaseActivity {

    public final static String ARTICLE_DATA = "article_data";

    private ArticleAdapter articleAdapter;

    private ImageView ivBack;

    private ListView lvArticle;

    private List<ArticleJson> articleJsons = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_work__detail_layout;
    }

    @Override
    protected void initUIComponent() {
        articleAdapter = new ArticleAdapter(this);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        lvArticle = (ListView) findViewById(R.id.work_detail_lvArticle);

        // A transparent selector removes the pressed highlight from rows.
        lvArticle.setSelector(new ColorDrawable(Color.TRANSPARENT));
        lvArticle.setAdapter(articleAdapter);
    }

    @Override
    protected void processLogic() {
        // With no articles the adapter is never given data, so the list stays empty. Otherwise
        // each article gets its own wrapper, in the order received.
        if (articleJsons != null && !articleJsons.isEmpty()) {
            List<ArticleDataWrap> articleDataWraps = new ArrayList<ArticleDataWrap>();

            for (ArticleJson articleJson : articleJsons) {
                ArticleDataWrap<ArticleJson> wrap = new ArticleDataWrap<>();
                wrap.setData(articleJson);
                articleDataWraps.add(wrap);
            }
            articleAdapter.setData(articleDataWraps);
        }
    }

    @Override
    protected void setListener() {
        // Calls finish directly rather than going through onBackPressed.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        Serializable data = intent.getSerializableExtra(ARTICLE_DATA);
        // Cast without checking element types; a missing or non-list extra leaves articleJsons
        // empty.
        if (data != null && data instanceof ArrayList) {
            articleJsons.addAll((ArrayList<ArticleJson>) data);
        }
    }
}
