/*
 * Shows a two-tab screen, with a report list and a health trend page, under a toolbar whose title
 * and back button are set up here. The launching intent supplies a tag id and a title.
 * getExtraParams reads both, initUIComponent puts the title in the toolbar and links the tab strip
 * to the pager, and the adapter hands the tag id to each report list fragment it creates. Both
 * intent values must be read before the toolbar and the first page are built.
 */
package com.tc.sport.ui.activity.other;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.tc.sport.R;
import com.tc.sport.ui.activity.manage.HealthTrendFragment;
import com.tc.sport.ui.base.BaseActivity;
import com.tc.sport.ui.fragment.manage.ReportListFragment;
import com.tc.sport.ui.widget.CustomViewPager;

/**
 * 健康信息
 */

public class HealthInfoActivity extends BaseActivity {
    /**
     * Tag id from the intent, passed to each report list fragment when the pager asks for page 0.
     */
    private String tagId;

    private String title;
    private PagerSlidingTabStrip tabStrip;
    private ReportListFragment reportListFragment;
    private CustomViewPager viewPager;
    private PagerAdapter adapter;
    public static final String TAG_ID = "tagId";
    public static final String TITLE = "title";

    @Override
    protected int getLayoutResId() {
        return R.layout.healthinfo_activity;
    }

    @Override
    protected void initUIComponent() {
        // Uses title, so getExtraParams must already have filled it; a null title leaves the text
        // view empty.
        initToolBar(title, R.drawable.chronic_disease_back);
        tabStrip = findView(R.id.healthInfo_tabs);
        viewPager = findView(R.id.healthInfo_viewPager);
        viewPager.setPagingEnabled(false);
        adapter = new PagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        // The strip reads its tab labels from the adapter's getPageTitle, so the adapter is
        // attached to the pager first.
        tabStrip.setViewPager(viewPager);
    }

    @Override
    protected void processLogic() {
        reportListFragment = new ReportListFragment();
        reportListFragment.setTagId(tagId);
        viewPager.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void getExtraParams() {
        // Without an intent, both extras stay null.
        if (this.getIntent() != null) {
            tagId = this.getIntent().getStringExtra(TAG_ID);
            title = this.getIntent().getStringExtra(TITLE);
        }
    }

    public void initToolBar(String middleTitle, int leftSource) {
        Toolbar myToolbar = ((Toolbar) this.findViewById(R.id.toolbar));
        ImageView ivBack = (ImageView) myToolbar.findViewById(R.id.ivBack);
        TextView tvTitle = (TextView) myToolbar.findViewById(R.id.tvTitle);
        ivBack.setImageResource(leftSource);
        tvTitle.setText(middleTitle);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Supplies two pages whose count and titles come from TITLES; getItem must return a fragment
     * for each index below getCount.
     */
    public class PagerAdapter extends FragmentPagerAdapter {

        private final String[] TITLES = {"报告", "健康趋势"};

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 or 1 falls through and returns null; getCount limits the
            // pager's requests to those two.
            Fragment target = null;
            switch (position) {
                case 0:
                    ReportListFragment reportListFragment = new ReportListFragment();
                    // tagId is read when the pager first asks for this page, not when the adapter
                    // is made.
                    reportListFragment.setTagId(tagId);
                    target = reportListFragment;
                    break;
                case 1:
                    target = new HealthTrendFragment();
                    break;
            }
            return target;
        }
    }
}
