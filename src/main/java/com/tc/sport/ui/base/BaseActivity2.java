/*
 * A lighter base activity with no setup sequence. It offers initToolBar, which fills a toolbar's
 * back icon and title and sends icon taps to onBackPressed, plus two click-callback interfaces.
 */
package com.tc.sport.ui.base;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tc.sport.R;

public class BaseActivity2 extends AppCompatActivity {

    /**
     * The current layout must already hold R.id.toolbar containing ivBack and tvTitle, so call
     * this after setContentView; otherwise a lookup returns null and the next call throws
     * NullPointerException.
     */
    public void initToolBar(String middleTitle, int leftSource){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImageView imageView= (ImageView) toolbar.findViewById(R.id.ivBack);
        TextView textView= (TextView) toolbar.findViewById(R.id.tvTitle);
        imageView.setImageResource(leftSource);
        textView.setText(middleTitle);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public interface OnCustomClickListener2{
        void onItemClick1();
        void onItemClick2();
    }

    public interface OnCustomClickListener{
        void onItemClick();
    }
}
