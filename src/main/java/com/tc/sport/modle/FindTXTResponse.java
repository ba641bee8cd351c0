package com.tc.sport.modle;

/**
 * Reply of findTXT: where the day's heart-rate file kept on the server can be fetched (a null url
 * when none was uploaded for that day).
 */
public class FindTXTResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String url;

        public String getUrl() {
            return url;
        }
    }
}
