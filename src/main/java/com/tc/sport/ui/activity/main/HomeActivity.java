/*
 * Builds the main screen from four tab buttons, three lazily added fragments and the 我的 list view,
 * and routes every tab change through showTab, which hides or shows fragments and toggles the
 * list. Fragments are looked up by the tags showTab gives them ("tab0" to "tab2"), so after the
 * system recreates the activity the restored instances are reused instead of added twice.
 * setListener depends on the views found in initUIComponent, and showTab depends on the fragments
 * made in processLogic. Each 我的 row starts a screen. The two chronic-illness rows first fetch an
 * assessment and pick their target from the reply. onClick, called back from the home fragment,
 * switches to the recovery tab.
 */
package com.tc.sport.ui.activity.main;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.tc.sport.MyApplication;
import com.tc.sport.R;
import com.tc.sport.api.HealthyApiService;
import com.tc.sport.common.BusinessCallback;
import com.tc.sport.common.CallbackAdapter;
import com.tc.sport.common.http.RetrofitUtil;
import com.tc.sport.modle.BodyCheckRequest;
import com.tc.sport.modle.BodyCheckResponse;
import com.tc.sport.ui.activity.manage.BodyCheckActivity;
import com.tc.sport.ui.activity.manage.SlowillTestActivity;
import com.tc.sport.ui.activity.manage.SlowillTestArchived;
import com.tc.sport.customview.ListDialog;
import com.tc.sport.ui.activity.community.FeedBackActivity;
import com.tc.sport.ui.activity.manage.ChronicDiseaseInfoActivity;
import com.tc.sport.ui.activity.manage.LockHealthyActivity;
import com.tc.sport.ui.activity.manage.OpenHealthyRoadActivity;
import com.tc.sport.ui.activity.manage.SportRiskActivity;
import com.tc.sport.ui.activity.other.DevelopingActivity;
import com.tc.sport.ui.activity.other.ExplainActivity;
import com.tc.sport.ui.activity.user.MyCollectActivity;
import com.tc.sport.ui.activity.user.MyExpertActivity;
import com.tc.sport.ui.activity.user.MyHealthyFamilyActivity;
import com.tc.sport.ui.activity.user.MyHealthyMangerActivity;
import com.tc.sport.ui.activity.user.MyInfoActivity;
import com.tc.sport.ui.activity.user.MyNewsActivity;
import com.tc.sport.ui.activity.user.MyReserveActivity;
import com.tc.sport.ui.activity.user.MySettingActivity;
import com.tc.sport.ui.activity.user.OpenHealthRoadActivity;
import com.tc.sport.ui.base.HomeParentActivity;
import com.tc.sport.ui.fragment.community.HealthyCircleFragment;
import com.tc.sport.ui.fragment.main.HomePageFragment;
import com.tc.sport.ui.fragment.other.KnowledgeActivity;
import com.tc.sport.ui.fragment.recovery.SportRecoverFragment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The hub after login: tabs 首页, 运动康复, 健康综合 and 我的. The first three are fragments switched
 * by hide/show, each added the first time it is shown; 我的 is a plain list of rows that open the
 * user's screens.
 */
public class HomeActivity extends HomeParentActivity implements HomePageFragment.OnReturnVisitClick {

    /**
     * Tab indices double as positions in the tabs array and in the fragment array of showTab;
     * TAB_MINE (3) is past the three fragments, so it has no fragment of its own.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_RECOVER = 1;
    public static final int TAB_CIRCLE = 2;
    public static final int TAB_MINE = 3;

    private TextView[] tabs;
    private View mineView;
    private HomePageFragment homePageFragment;
    private SportRecoverFragment sportRecoverFragment;
    private HealthyCircleFragment healthyCircleFragment;
    /**
     * Starts at -1 so the first showTab(TAB_HOME) is not skipped by the same-tab check.
     */
    private int currentTab = -1;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initUIComponent() {
        // The order must match the TAB_ constants, because each button's click passes its array
        // index straight to showTab.
        tabs = new TextView[]{
                findView(R.id.home_tabHome),
                findView(R.id.home_tabRecover),
                findView(R.id.home_tabCircle),
                findView(R.id.home_tabMine)};
        mineView = findView(R.id.home_mine);
    }

    @Override
    protected void processLogic() {
        // These tags are the ones showTab uses when it adds a fragment; a fragment the manager
        // restored after recreation is found here and reused.
        homePageFragment = (HomePageFragment) getSupportFragmentManager().findFragmentByTag("tab0");
        sportRecoverFragment = (SportRecoverFragment) getSupportFragmentManager().findFragmentByTag("tab1");
        healthyCircleFragment = (HealthyCircleFragment) getSupportFragmentManager().findFragmentByTag("tab2");
        // A new instance is made only when no restored one exists; it is added to the container
        // later, on its first showTab.
        if (homePageFragment == null) {
            homePageFragment = new HomePageFragment();
        }
        if (sportRecoverFragment == null) {
            sportRecoverFragment = SportRecoverFragment.newInstance();
        }
        if (healthyCircleFragment == null) {
            healthyCircleFragment = new HealthyCircleFragment();
        }
        // Runs after the fragments exist, since showTab reads all three.
        showTab(TAB_HOME);
    }

    @Override
    protected void setListener() {
        for (int i = 0; i < tabs.length; i++) {
            // A final copy of the loop index, so each anonymous listener keeps its own tab number.
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
        }
        // Each row starts its screen with a plain Intent and no extras.
        setRow(R.id.mine_info, MyInfoActivity.class);
        setRow(R.id.mine_setting, MySettingActivity.class);
        setRow(R.id.mine_healthy_manager, MyHealthyMangerActivity.class);
        setRow(R.id.mine_open_health_road, OpenHealthRoadActivity.class);
        setRow(R.id.mine_healthy_road, OpenHealthyRoadActivity.class);
        setRow(R.id.mine_sport_risk, SportRiskActivity.class);
        setRow(R.id.mine_lock_healthy, LockHealthyActivity.class);
        setRow(R.id.mine_knowledge, KnowledgeActivity.class);
        setRow(R.id.mine_collect, MyCollectActivity.class);
        setRow(R.id.mine_reserve, MyReserveActivity.class);
        setRow(R.id.mine_expert, MyExpertActivity.class);
        setRow(R.id.mine_news, MyNewsActivity.class);
        setRow(R.id.mine_family, MyHealthyFamilyActivity.class);
        setRow(R.id.mine_feedback, FeedBackActivity.class);
        setRow(R.id.mine_explain, ExplainActivity.class);
        setRow(R.id.mine_developing, DevelopingActivity.class);
        // Rows added by the other areas
        setRow(R.id.mine_body_check, BodyCheckActivity.class);
        // Both rows send the same assessment request; only the archived flag decides which screen
        // opens.
        setSlowIllRow(R.id.mine_slowill_test, false);
        setSlowIllRow(R.id.mine_slowill_archived, true);
        // 慢病自测: the disease picked in the list is the type (1-7) ChronicDiseaseInfoActivity reads
        findViewById(R.id.mine_chronic_disease).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog is built on every tap.
                ListDialog dialog = new ListDialog();
                dialog.setTitle("慢病自测");
                dialog.setData(new ArrayList<CharSequence>(Arrays.asList("糖尿病/糖尿病前期", "高血压", "血脂异常", "脂肪肝", "肥胖症", "骨质疏松症", "动脉硬化")));
                dialog.setCallback(new ListDialog.CallbackAdapter() {
                    @Override
                    public void onItemClick(int position, Object value) {
                        // Positions are 0-based, so the type is one more: picking 高血压 (position 1)
                        // sends type 2, and the last entry, 动脉硬化 (position 6), sends 7.
                        startActivity(new Intent(HomeActivity.this, ChronicDiseaseInfoActivity.class).putExtra("type", position + 1));
                    }
                });
                dialog.show(getSupportFragmentManager(), "chronic_disease");
            }
        });
    }

    /** Back from binding a band (read once): 开启健康之路, which closed for want of one, opens again. */
    @Override
    protected void onResume() {
        // The flag is checked on every resume, including the first one after the activity is
        // created.
        super.onResume();
        if (MyApplication.getAppInstance().getIsUpBt()) {
            startActivity(new Intent(this, OpenHealthRoadActivity.class));
        }
    }

    /**
     * Captures the target class, so every click starts a new instance of that screen.
     */
    private void setRow(int id, final Class<?> screen) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, screen));
            }
        });
    }

    /**
     * A row of the chronic-illness questionnaire (slowIllApi, base_id "2"): opens the questionnaire
     * with the assessment, or its report history with the assessment's first tag.
     */
    private void setSlowIllRow(int id, final boolean archived) {
        // The request is sent anew on each tap, not cached.
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // genValidData is called with this activity before getValidData and getExecuteData
                // are read for the call.
                BodyCheckRequest request = new BodyCheckRequest();
                request.setBase_id("2");
                request.genValidData(HomeActivity.this);
                RetrofitUtil.getInstance().create(HealthyApiService.class)
                        .slowIllApi(request.getValidData(), request.getExecuteData())
                        .enqueue(new CallbackAdapter<BodyCheckResponse>(new BusinessCallback<BodyCheckResponse>() {
                            @Override
                            public void onSuccess(BodyCheckResponse data) {
                                // Drops the reply if the activity is closing; a reply with no data
                                // or no assessment opens nothing and shows no message.
                                if (isFinishing() || data.getData() == null || data.getData().getAssessInfo() == null) {
                                    return;
                                }
                                BodyCheckResponse.DataBean.AssessInfoBean info = data.getData().getAssessInfo();
                                Intent intent = new Intent(HomeActivity.this, SlowillTestActivity.class);
                                // The questionnaire intent is built first and replaced below only
                                // for the archived row.
                                intent.putExtra(SlowillTestActivity.ASSESS_INFO_BEAN, info);
                                if (archived) {
                                    // The history screen needs a tag id, so an assessment with a
                                    // null or empty tag list opens nothing on the archived row.
                                    if (info.getTag() == null || info.getTag().isEmpty()) {
                                        return;
                                    }
                                    intent = new Intent(HomeActivity.this, SlowillTestArchived.class);
                                    // Only the first tag's id is passed; any later tags are
                                    // ignored.
                                    intent.putExtra(SlowillTestArchived.TAG_ID, info.getTag().get(0).getTag_id());
                                }
                                startActivity(intent);
                            }

                            @Override
                            public void onFailure(String cause) {
                                // A business failure shows the server's cause text as a toast.
                                showToast(cause);
                            }

                            @Override
                            public void onError(Throwable t, String errorMessage) {
                                showToast(errorMessage);
                            }
                        }));
            }
        });
    }

    /** Shows the tab: a fragment tab by hide/show, or the 我的 list. */
    public void showTab(int index) {
        // Tapping the tab that is already shown does nothing, so no empty transaction is
        // committed.
        if (index == currentTab) {
            return;
        }
        // The array index i is the tab index; for TAB_MINE no i matches, so every added fragment
        // is hidden and none is shown.
        Fragment[] fragments = {homePageFragment, sportRecoverFragment, healthyCircleFragment};
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                // A fragment is added only on its first visit, under the tag processLogic looks
                // for; later visits just unhide it, so its views and state survive tab switches.
                if (fragments[i].isAdded()) {
                    ft.show(fragments[i]);
                } else {
                    // Fragments never added yet are left alone when they are not the chosen tab.
                    ft.add(R.id.home_container, fragments[i], "tab" + i);
                }
            } else if (fragments[i].isAdded()) {
                ft.hide(fragments[i]);
            }
        }
        // commitAllowingStateLoss lets a switch go through even after the activity's state has
        // been saved, instead of throwing; the change may then be missing after a restore.
        ft.commitAllowingStateLoss();
        // The 我的 list is a separate view over the container, visible only on tab 3.
        mineView.setVisibility(index == TAB_MINE ? View.VISIBLE : View.GONE);
        for (int i = 0; i < tabs.length; i++) {
            // Marks only the chosen button as selected and clears the others.
            tabs[i].setSelected(i == index);
        }
        currentTab = index;
    }

    /** The return-visit row of 首页: the 运动康复 tab opens on its return-visit page. */
    @Override
    public void onClick() {
        // Sets the flag before switching, so the fragment already has it when shown; if the
        // recovery tab is already current, showTab returns at once and only the flag changes.
        sportRecoverFragment.setShowReturnVisit();
        showTab(TAB_RECOVER);
    }
}
