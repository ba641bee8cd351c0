package com.tc.sport.modle;

/**
 * Reply of getHeartZones: the user's heart-rate zones, the bound below the first one (not_round)
 * and five min~max bands from warm-up to the anaerobic limit.
 */
public class HeartZonesResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int not_round;
        private ZoneBean rsrz;
        private ZoneBean yyrz;
        private ZoneBean xfnl;
        private ZoneBean wynl;
        private ZoneBean jxwy;

        public int getNot_round() {
            return not_round;
        }

        public ZoneBean getRsrz() {
            return rsrz;
        }

        public ZoneBean getYyrz() {
            return yyrz;
        }

        public ZoneBean getXfnl() {
            return xfnl;
        }

        public ZoneBean getWynl() {
            return wynl;
        }

        public ZoneBean getJxwy() {
            return jxwy;
        }

        public static class ZoneBean {

            private int min;
            private int max;

            public int getMin() {
                return min;
            }

            public int getMax() {
                return max;
            }
        }
    }
}
