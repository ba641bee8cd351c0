package com.tc.sport.modle;

/**
 * Reply of articleLikeApi: whether the article is now liked by this user.
 */
public class NapeLikeResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private boolean support;

        public boolean isSupport() {
            return support;
        }

        public void setSupport(boolean support) {
            this.support = support;
        }
    }
}
