/*
 * Shows the heart-rate chart for one recorded session. The "time" intent extra names a sample
 * file, "<time>.txt", and those samples are averaged per time bucket and passed to the histogram.
 * BaseActivity calls getExtraParams before initUIComponent, so mTime is already set when the file
 * is read.
 */
package com.tc.sport.ui.activity.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tc.sport.R;
import com.tc.sport.modle.HeartRate;
import com.tc.sport.ui.base.BaseActivity;
import com.tc.sport.ui.widget.HistogramView1;
import com.tc.sport.util.FileUtiles;

import java.util.ArrayList;

public class SportXinLvInfoActivity extends BaseActivity implements View.OnClickListener {
    ImageView ivBack;
    TextView tvTitle;

    HistogramView1 histogramView1;

    /**
     * Holds one slot per bucket, 360 in all; a bucket with no samples in its range is set to 0.
     */
    private int progress[] = new int[360];

    String mTime;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_sport_xinlv_info;
    }

    @Override
    protected void initUIComponent() {
        ivBack= (ImageView) findViewById(R.id.ivBack);
        tvTitle= (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("运动详情");
        histogramView1= (HistogramView1) findViewById(R.id.histogramView1);

        histogramView1.start(2);

        ArrayList<HeartRate> arrayList= FileUtiles.read(mTime+".txt");
        dealProgress(arrayList);
        histogramView1.setData(progress);
    }

    // Averages heart-rate samples into 360 buckets of 240 time units each
    private void dealProgress(ArrayList<HeartRate> arrayList){
        // A null result from FileUtiles.read is treated as an empty list, so every bucket becomes
        // 0 instead of throwing.
        if(arrayList==null){
            arrayList = new ArrayList<HeartRate>();
        }
        // Bucket 0 begins at the long parsed from FileUtiles.dataOne(mTime); a non-numeric result
        // throws NumberFormatException here.
        long start= Long.parseLong(FileUtiles.dataOne(mTime));
        int xinlv=0;
        long startL=0, endL=0;
        int count=0;
        for(int k=0;k<360;k++){
            // Bucket k covers start+240k up to, not including, start+240(k+1); for k=2 that is
            // start+480 to start+720.
            startL=start+(k*240);
            endL=start+((k+1)*240);
            xinlv=0;
            count=0;
            for(int i=0;i<arrayList.size();i++){
                HeartRate heartRate=arrayList.get(i);
                // Each sample's day string is parsed as a long and tested against a half-open
                // range, so a sample exactly at endL lands in the next bucket, not this one.
                if((startL<=(Long.parseLong(heartRate.getDay())))&&((Long.parseLong(heartRate.getDay())<endL))){
                    xinlv=xinlv+(Integer.parseInt(heartRate.getXinlv()));
                    count++;
                }
            }
            if(count!=0) {
                // Integer division truncates: samples of 70 and 73 give 143 / 2 = 71.
                progress[k] = xinlv / count;
            }else{
                progress[k]=0;
            }

        }

    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(this);
    }

    @Override
    protected void getExtraParams() {
        mTime=getIntent().getStringExtra("time");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivBack :
                finish();
                break;
        }
    }
}
