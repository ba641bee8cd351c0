/*
 * Shows a sport risk report that SportRiskActivity passes in as a serializable extra.
 * getExtraParams stores the extra, and processLogic hands its article JSON to ReportDetailView2.
 * If the report, its data or its article JSON is missing, the view is left empty.
 */
package com.tc.sport.ui.activity.manage;

import android.view.View;
import android.widget.ImageView;

import com.tc.sport.R;
import com.tc.sport.customview.ReportDetailView2;
import com.tc.sport.modle.response.SportRiskReportResponse;
import com.tc.sport.ui.base.BaseActivity;

import java.io.Serializable;

public class SportRiskReportActivity extends BaseActivity {
    public static final String SPORT_RISK_REPORT_DATA = "sport_risk_report_data";
    private ImageView ivBack;
    private ReportDetailView2 reportView;
    private SportRiskReportResponse report;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_sport_risk_report;
    }

    @Override
    protected void initUIComponent() {
        ivBack = (ImageView)findViewById(R.id.ivBack);
        reportView = (ReportDetailView2)findViewById(R.id.sport_risk_report_reportView);
    }

    @Override
    protected void processLogic() {
        if (report == null || report.getData() == null || report.getData().getArticleJson() == null) {
            return;
        }
        reportView.setContents(report.getData().getArticleJson());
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
        Serializable extra = getIntent().getSerializableExtra(SPORT_RISK_REPORT_DATA);
        // The instanceof check also rejects a missing extra or one of another type, which leaves
        // report null so that processLogic shows nothing.
        if (extra instanceof SportRiskReportResponse) {
            report = (SportRiskReportResponse)extra;
        }
    }
}
