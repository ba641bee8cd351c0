package com.tc.sport.modle.response;

import com.tc.sport.modle.BaseResponse;

/**
 * Reply of articleMark: whether the article is now in this user's collections.
 */
public class ArticleMarkResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private boolean mark;

        public boolean isMark() {
            return mark;
        }

        public void setMark(boolean mark) {
            this.mark = mark;
        }
    }
}
