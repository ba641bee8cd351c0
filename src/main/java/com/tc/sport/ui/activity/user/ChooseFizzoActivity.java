/*
 * Shows a screen titled 选择连接手环 whose list always holds the single fixed entry "Fizzo", with a back
 * arrow that closes it. The list is filled once in initUIComponent and nothing here scans for or
 * connects to a device.
 */
package com.tc.sport.ui.activity.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tc.sport.R;
import com.tc.sport.adapter.ChooseFizzoAdapter;
import com.tc.sport.ui.base.BaseActivity;

import java.util.ArrayList;

public class ChooseFizzoActivity extends BaseActivity {

    private TextView tvTitle;
    private ImageView ivBack;
    private ListView listView;
    ChooseFizzoAdapter adapter;
    /**
     * Holds display strings only; the one entry is added before the adapter is attached.
     */
    private ArrayList<String> mScanList = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_choose_fizzo;
    }

    @Override
    protected void initUIComponent() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        listView = (ListView) findViewById(R.id.fizzo_list_choose);
        // The adapter gets its data before it is attached to the ListView, so the first layout
        // already shows the entry.
        adapter = new ChooseFizzoAdapter(this);
        mScanList.add("Fizzo");
        adapter.setData(mScanList);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        tvTitle.setText("选择连接手环");
    }

    @Override
    protected void processLogic() {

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

}
