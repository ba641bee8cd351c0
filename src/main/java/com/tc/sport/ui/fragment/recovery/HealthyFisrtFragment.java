/*
 * Turns taps on the body areas of a FirstView into NapeListActivity launches. setListener
 * registers one AreaClickListener that maps each ClickType to a type code and a Chinese title.
 * Every launch carries app_type "2", whereas the knowledge rows use "1".
 */
package com.tc.sport.ui.fragment.recovery;

import android.content.Intent;

import com.tc.sport.R;
import com.tc.sport.customview.FirstView;
import com.tc.sport.ui.activity.other.NapeListActivity;
import com.tc.sport.ui.base.BaseFragment;

/**
 * 首页
 */
public class HealthyFisrtFragment extends BaseFragment {
    private FirstView fiv;

    @Override
    protected int initContentView() {
        return R.layout.fragment_healthy_fisrt;
    }

    @Override
    protected void initUIComponent() {
        fiv = (FirstView) findViewById(R.id.fiv);
    }

    /**
     * Nothing is loaded here; the screen is driven only by FirstView clicks.
     */
    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        fiv.setAreaClickListener(new FirstView.AreaClickListener() {
            @Override
            public void click(FirstView.ClickType clickType) {
                Intent intent = new Intent(getContext(), NapeListActivity.class);
                // The codes do not follow the order of the cases: HEAD 1, SHOULDER 2, HAND 3, FOOT
                // 4, WAIST 7, HIP 8, KNEE 9. Any ClickType not listed here still starts
                // NapeListActivity, but with only the app_type extra.
                switch (clickType) {
                    case HEAD:
                        intent.putExtra("type", "1");
                        intent.putExtra("title", "头颈部");
                        break;
                    case HAND:
                        intent.putExtra("type", "3");
                        intent.putExtra("title", "上肢");
                        break;
                    case SHOULDER:
                        intent.putExtra("type", "2");
                        intent.putExtra("title", "肩部");
                        break;
                    case FOOT:
                        intent.putExtra("type", "4");
                        intent.putExtra("title", "足部");
                        break;
                    case HIP:
                        intent.putExtra("type", "8");
                        intent.putExtra("title", "髋");
                        break;
                    case KNEE:
                        intent.putExtra("type", "9");
                        intent.putExtra("title", "膝部");
                        break;
                    case WAIST:
                        intent.putExtra("type", "7");
                        intent.putExtra("title", "腰背部");
                        break;
                }
                intent.putExtra("app_type", "2");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void getExtraParams() {

    }
}
