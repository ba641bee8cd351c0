/*
 * Shows a single report screen that hosts either a simple report fragment or a PDF report
 * fragment, chosen by a boolean intent extra. getExtraParams copies the three extras into fields;
 * initUIComponent picks the toolbar title from the log id, and processLogic places the matching
 * fragment in the container and hands it the log id or the PDF URL.
 */
package com.tc.sport.ui.activity.manage;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tc.sport.R;
import com.tc.sport.ui.base.BaseActivity;
import com.tc.sport.ui.fragment.manage.PdfReportFragment;
import com.tc.sport.ui.fragment.other.SimpleReportFragment;

public class ReportDetailActivity extends BaseActivity {

    /**
     * Intent extra keys; SlowillTestActivity fills all three when it opens this screen.
     */
    public static final String IS_SIMPLE_REPORT="is_simple_report",LOG_ID="log_id",PDF_URL="pdf_url";

    /**
     * true：表示是简易报告，显示简易报告
     * false：表示是PDF报告，显示PDF报告
     */
    private boolean isSimpleReport = false;
    /**
     * Used only for the toolbar title and the simple report fragment.
     */
    private String logId;
    /**
     * Used only by the PDF report fragment.
     */
    private String pdfUrl;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_report_detail;
    }

    @Override
    protected void initUIComponent() {

        // Reads logId, which is only set in getExtraParams. A logId of exactly "-1" gets the
        // expert exercise prescription title. Null or any other id gets the plain report title.
        if (logId != null && logId.equals("-1")){
            initToolBar("专家运动处方", R.drawable.chronic_disease_back);
        }else {
            initToolBar("报告", R.drawable.chronic_disease_back);
        }
    }

    void initToolBar(String middleTitle,int leftSource){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImageView ivBack = (ImageView) toolbar.findViewById(R.id.ivBack);
        TextView tvTitle = (TextView) toolbar.findViewById(R.id.tvTitle);
        ivBack.setImageResource(leftSource);
        tvTitle.setText(middleTitle);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportDetailActivity.this.onBackPressed();
            }
        });
    }

    @Override
    protected void processLogic() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Each branch passes one fragment only the value it needs: the simple fragment gets logId,
        // the PDF fragment gets pdfUrl. replace swaps out whatever the container already held.
        if (isSimpleReport == true){
            SimpleReportFragment simple = new SimpleReportFragment();
            simple.setLogId(logId);
            fragmentManager.beginTransaction().replace(R.id.report_detail_fragmentContainer,simple).commit();
        }else {
            PdfReportFragment pdfReport = new PdfReportFragment();
            pdfReport.setPdfUrl(pdfUrl);
            fragmentManager.beginTransaction().replace(R.id.report_detail_fragmentContainer,pdfReport).commit();
        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        // A missing flag defaults to false, so the PDF report is shown.
        isSimpleReport = intent.getBooleanExtra(IS_SIMPLE_REPORT,false);
        logId = intent.getStringExtra(LOG_ID);
        pdfUrl = intent.getStringExtra(PDF_URL);
    }
}
