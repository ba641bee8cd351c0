/*
 * Shows a two-tab screen whose tabs sit in a toolbar, swapping two child fragments in one
 * container, plus links to a work screen and an expert list. Tab clicks are the only path that
 * sets currentIndex, restyles both tabs and, through select and switchFragment, shows or adds the
 * matching child. processLogic hides every existing child, then posts a click on one tab; the
 * saved index or setShowReturnVisit decides which. onHiddenChanged clicks the second tab when a
 * return visit was requested while this fragment was hidden.
 */
package com.tc.sport.ui.fragment.recovery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.tc.sport.R;
import com.tc.sport.ui.activity.SportHealthyWorkActivity;
import com.tc.sport.ui.activity.other.ExpertListActivity;
import com.tc.sport.ui.base.BaseFragment;

import java.util.List;

public class SportRecoverFragment extends BaseFragment implements View.OnClickListener {
    private static final String INDEX = "index";
    /**
     * 0 means no tab chosen yet, 1 the first tab and 2 the second; starting at 0 lets the first
     * posted click pass the guard in either listener.
     */
    private int currentIndex = 0;
    private TextView firstTv, againTv;
    private Fragment currentFragment;
    private TextView tvExpert;
    /**
     * Cleared by the second tab's click, so a requested return visit is acted on once.
     */
    private boolean isShowReturnVisit = false;

    public static SportRecoverFragment newInstance(){
        return new SportRecoverFragment();
    }

    @Override
    protected void handleSavedInstanceState(Bundle savedInstanceState) {
        super.handleSavedInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // processLogic then clicks the second tab again, as for a return visit.
            isShowReturnVisit = savedInstanceState.getInt(INDEX, 0) == 2;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // On restore only the value 2 matters; 0 or 1 both lead back to the first tab.
        outState.putInt(INDEX, currentIndex);
    }

    @Override
    protected int initContentView() {
        return R.layout.fragment_sport_layout;

    }

    @Override
    protected void initUIComponent() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        firstTv = toolbar.findViewById(R.id.healthy_sport_tool_first);
        againTv = toolbar.findViewById(R.id.healthy_sport_tool_again);
        // The first tab looks selected from the start, before the posted click in processLogic
        // restyles it.
        firstTv.setBackgroundResource(R.drawable.healthy_first_select_shape);
        againTv.setBackgroundResource(R.drawable.healthy_again_normal_shape);
        tvExpert = findViewById(R.id.tvExpert);
    }


    @Override
    protected void processLogic() {
        // Children restored after recreation may all be visible, and switchFragment hides only
        // currentFragment, which is still null here, so hiding everything first leaves just the
        // chosen child shown.
        hideAllFragment();
        if(isShowReturnVisit){
            // Posting defers the click to the view's message queue instead of running it inside
            // processLogic.
            againTv.post(new Runnable() {
                @Override
                public void run() {
                    againTv.performClick();
                }
            });
        }else{
            firstTv.post(new Runnable() {
                @Override
                public void run() {
                    firstTv.performClick();
                }
            });
        }

    }


    @Override
    protected void setListener() {
        firstTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated clicks on the active tab do nothing, so no extra transaction is
                // committed.
                if (currentIndex == 1) return;
                currentIndex = 1;
                select(R.drawable.healthy_first_select_shape,
                        R.drawable.healthy_again_normal_shape,
                        getResources().getColor(R.color.login_base_color),
                        getResources().getColor(R.color.bg_white));
            }
        });
        againTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared before the guard, so the request is consumed even when the
                // second tab is already active.
                isShowReturnVisit = false;
                if (currentIndex == 2) return;
                currentIndex = 2;
                select(R.drawable.healthy_first_normal_shape,
                        R.drawable.healthy_again_select_shape,
                        getResources().getColor(R.color.bg_white),
                        getResources().getColor(R.color.login_base_color));
            }
        });

        findViewById(R.id.sport_work_layout).setOnClickListener(this);
        tvExpert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ExpertListActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void getExtraParams() {

    }

    /**
     * Takes effect on the next processLogic run, or when this fragment is next unhidden while
     * resumed.
     */
    public void setShowReturnVisit(){
        isShowReturnVisit = true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The click is only triggered when the fragment becomes visible while resumed.
        if(!hidden && isResumed()){
            if(isShowReturnVisit) {
                againTv.performClick();
            }
        }
    }

    private void select(int first_shape, int again_shape,
                        int first_color, int again_color) {
        firstTv.setBackgroundResource(first_shape);
        againTv.setBackgroundResource(again_shape);
        firstTv.setTextColor(first_color);
        againTv.setTextColor(again_color);
        // Relies on the caller having already set currentIndex to 1 or 2.
        if (currentIndex == 1) {
            currentFragment = switchFragment(R.id.fl_container, currentFragment, HealthyFisrtFragment.class.getName());
        } else {
            currentFragment = switchFragment(R.id.fl_container, currentFragment, HealthyAgainFragment.class.getName());
        }
    }

    private void hideAllFragment () {
        FragmentManager fg = getChildFragmentManager();
        List<Fragment> fragmentList = fg.getFragments();
        // A null list means nothing is committed; null entries inside the list are skipped.
        if (fragmentList != null) {
            FragmentTransaction transaction = fg.beginTransaction();
            for (Fragment f : fragmentList) {
                if (f != null) {
                    transaction.hide(f);
                }
            }
            transaction.commit();
        }
    }

    /**
     * The class name doubles as the tag, so a second visit to a tab finds the earlier instance and
     * shows it instead of adding another; for example, switching back to HealthyFisrtFragment
     * hides HealthyAgainFragment and shows the existing first child. The returned fragment becomes
     * the caller's new currentFragment.
     */
    private Fragment switchFragment(int resId, Fragment currentFragment, String fragmentClassName) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        Fragment toFragment = getChildFragmentManager().findFragmentByTag(fragmentClassName);
        if (toFragment == null) {
            // A new child is built with no arguments from its class name.
            toFragment = Fragment.instantiate(getContext(), fragmentClassName);
            transaction.add(resId, toFragment, fragmentClassName);
        } else {
            transaction.show(toFragment);
        }
        transaction.commit();
        return toFragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent =  null;
        // Only the work layout is routed here; clicks from any other view id are ignored.
        switch (v.getId()){

            case  R.id.sport_work_layout:
                intent = new Intent(getActivity(), SportHealthyWorkActivity.class);
                startActivity(intent);

                break;
        }
    }
}
