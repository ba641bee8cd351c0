package com.tc.sport.modle;

/**
 * One block of a simple report: reportType "1" is text, "2" an image URL in description.
 */
public class ReportContent {

    private String description;
    private String reportType;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getReportType() {
        return reportType;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }
}
