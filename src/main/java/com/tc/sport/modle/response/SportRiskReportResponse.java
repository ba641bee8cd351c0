package com.tc.sport.modle.response;

import com.tc.sport.modle.ArticleJson;
import com.tc.sport.modle.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 运动风险报告: the report as article blocks. Serializable, as it is passed whole in an Intent.
 */
public class SportRiskReportResponse extends BaseResponse implements Serializable {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private List<ArticleJson> articleJson;

        public List<ArticleJson> getArticleJson() {
            return articleJson;
        }
    }
}
