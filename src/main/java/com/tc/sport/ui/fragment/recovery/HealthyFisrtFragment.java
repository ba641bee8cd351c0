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

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        // Maps each body area to a NapeListActivity "type" code and title. "app_type" is always
        // "2" here, while KnowledgeActivity sends "1".
        fiv.setAreaClickListener(new FirstView.AreaClickListener() {
            @Override
            public void click(FirstView.ClickType clickType) {
                // A new Intent is built on every click, so extras never carry over from an earlier
                // area.
                Intent shouldIntent = new Intent(getContext(), NapeListActivity.class);
                // A clickType not listed here still starts the activity, but with neither "type"
                // nor "title" set.
                switch (clickType) {
                    case HEAD:
                        shouldIntent.putExtra("type", "1");
                        shouldIntent.putExtra("title", "头颈部");
                        break;
                    case HAND:
                        shouldIntent.putExtra("type", "3");
                        shouldIntent.putExtra("title", "上肢");
                        break;
                    case SHOULDER:
                        shouldIntent.putExtra("type", "2");
                        shouldIntent.putExtra("title", "肩部");
                        break;
                    case FOOT:
                        shouldIntent.putExtra("type", "4");
                        shouldIntent.putExtra("title", "足部");
                        break;
                    case HIP:
                        shouldIntent.putExtra("type", "8");
                        shouldIntent.putExtra("title", "髋");
                        break;
                    case KNEE:
                        shouldIntent.putExtra("type", "9");
                        shouldIntent.putExtra("title", "膝部");
                        break;
                    case WAIST:
                        shouldIntent.putExtra("type", "7");
                        shouldIntent.putExtra("title", "腰背部");
                        break;
                }
                shouldIntent.putExtra("app_type", "2");
                startActivity(shouldIntent);
            }
        });
    }

    @Override
    protected void getExtraParams() {

    }
}
