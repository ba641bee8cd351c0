/*
 * Shows a white-toolbar screen titled 知识库 with six HealthyItem rows, each of which opens
 * NapeListActivity for one category. initUIComponent looks up the back button, the title and the
 * row container. processLogic then fills the container through initView, and setListener makes the
 * back button finish the activity. Each row passes NapeListActivity three string extras: a type
 * code from "10" to "15", its own title, and app_type "1".
 */
package com.tc.sport.ui.fragment.other;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tc.sport.R;
import com.tc.sport.customview.HealthyItem;
import com.tc.sport.ui.activity.other.NapeListActivity;
import com.tc.sport.ui.base.BaseActivity;

/**
 * 知识库
 */
public class KnowledgeActivity extends BaseActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_knowledge;
    }

    @Override
    protected void initUIComponent() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ivBack = findView(R.id.ivBack);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        toolbar.setBackgroundColor(getResources().getColor(R.color.white));
        tvTitle.setText("知识库");

        // healthyContainer must be assigned here before processLogic runs, because initView adds
        // every row to it. If it were still null, each addView would throw inside that row's try
        // block and be swallowed, leaving the screen empty.
        healthyContainer = (ViewGroup) findViewById(R.id.healthy_container);
    }

    @Override
    protected void processLogic() {
        // The activity itself serves as the Context for every row's Intent and HealthyItem.
        initView(this);
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void getExtraParams() {

    }

    /**
     * Builds the rows in a fixed order, which is the order they appear in the container. Each row
     * sits in its own try block, so an exception while building one row drops only that row and
     * the rest are still added. Each Intent is final so the anonymous HealthyItem can capture it,
     * and onItemClick starts it on every tap.
     */
    private void initView(Activity context) {
        //健康指南
        try {
            final Intent intent = new Intent(context, NapeListActivity.class);
            // Type code "10" for the first row; the following rows use "11" through "15" in
            // display order.
            intent.putExtra("type", "10");
            intent.putExtra("title", "健康指南");
            intent.putExtra("app_type", "1");
            HealthyItem item = new HealthyItem(context) {
                @Override
                protected void onItemClick() {
                    startActivity(intent);
                }
            };
            // setInfo receives the label, an empty second string, the row icon and true, and every
            // row below repeats this pattern.
            item.setInfo("健康指南", "", R.drawable.healthy_head, true);
            healthyContainer.addView(item);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //慢病指导
        try {
            final Intent intent = new Intent(context, NapeListActivity.class);
            intent.putExtra("type", "11");
            HealthyItem item = new HealthyItem(context) {
                @Override
                protected void onItemClick() {
                    startActivity(intent);
                }
            };
            item.setInfo("慢病指导", "", R.drawable.healthy_jian, true);
            // These extras are added after setInfo but still reach NapeListActivity. The click
            // handler holds this same Intent object and starts it only when the row is tapped.
            intent.putExtra("title", "慢病指导");
            intent.putExtra("app_type", "1");
            healthyContainer.addView(item);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // 膳食营养
        try {
            final Intent intent = new Intent(context, NapeListActivity.class);
            intent.putExtra("type", "12");
            intent.putExtra("title", "膳食营养");
            intent.putExtra("app_type", "1");
            HealthyItem item = new HealthyItem(context) {
                @Override
                protected void onItemClick() {
                    startActivity(intent);
                }
            };
            item.setInfo("膳食营养", "", R.drawable.healthy_hand, true);
            healthyContainer.addView(item);
        } catch (Exception e) {
            e.printStackTrace();
        }


        //运动指导
        try {
            final Intent intent = new Intent(context, NapeListActivity.class);
            intent.putExtra("type", "13");
            intent.putExtra("title", "运动指导");
            intent.putExtra("app_type", "1");
            HealthyItem item = new HealthyItem(context) {
                @Override
                protected void onItemClick() {
                    startActivity(intent);
                }
            };
            item.setInfo("运动指导", "", R.drawable.healhthy_foot, true);
            healthyContainer.addView(item);
        } catch (Exception e) {
            e.printStackTrace();
        }


        //健康百科
        try {
            final Intent intent = new Intent(context, NapeListActivity.class);
            intent.putExtra("title", "健康百科");
            intent.putExtra("type", "14");
            intent.putExtra("app_type", "1");
            HealthyItem item = new HealthyItem(context) {
                @Override
                protected void onItemClick() {
                    startActivity(intent);
                }
            };
            item.setInfo("健康百科", "", R.drawable.healthy_active, true);
            healthyContainer.addView(item);
        } catch (Exception e) {
            e.printStackTrace();
        }


        //体检解答
        try {
            final Intent intent = new Intent(context, NapeListActivity.class);
            intent.putExtra("title", "体检解答");
            intent.putExtra("type", "15");
            intent.putExtra("app_type", "1");
            HealthyItem item = new HealthyItem(context) {
                @Override
                protected void onItemClick() {
                    startActivity(intent);
                }
            };
            item.setInfo("体检解答", "", R.drawable.healthy_feed, true);
            healthyContainer.addView(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null until initUIComponent assigns it; initView only adds children to it.
     */
    private ViewGroup healthyContainer;

    private ImageView ivBack;

}
