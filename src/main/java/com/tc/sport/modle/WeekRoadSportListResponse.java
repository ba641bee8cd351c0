package com.tc.sport.modle;

import java.util.List;

/**
 * Reply of getWeekRoadSportList: this week's plan, the target heart-rate range and one record per
 * sport type (index 0, 1, 2 for types 1 aerobic, 2 resistance, 3 functional).
 */
public class WeekRoadSportListResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private SportListBean sport_list;

        public SportListBean getSport_list() {
            return sport_list;
        }

        public static class SportListBean {

            private String minxinlv;
            private String maxxinlv;
            private String yxsj;
            private List<RecordListBean> recordList;

            public String getMinxinlv() {
                return minxinlv;
            }

            public String getMaxxinlv() {
                return maxxinlv;
            }

            public String getYxsj() {
                return yxsj;
            }

            public List<RecordListBean> getRecordList() {
                return recordList;
            }

            /**
             * sport_value is what the week holds so far (aerobic minutes, or sessions), total_value
             * the week's goal.
             */
            public static class RecordListBean {

                private String sport_value;
                private int total_value;
                private String tips;

                public String getSport_value() {
                    return sport_value;
                }

                public int getTotal_value() {
                    return total_value;
                }

                public String getTips() {
                    return tips;
                }
            }
        }
    }
}
