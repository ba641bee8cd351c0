/*
 * Holds one page of bookings. Data carries the page info, orderList and status_cn_map, and each
 * OrderInfo names an expert, a creation time and an int order_status. getNiceState turns that int
 * into its text by list index, so the status list must be passed in together with the order to
 * display.
 */
package com.tc.sport.modle.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.tc.sport.modle.BaseResponse;
import com.tc.sport.modle.Page;

import java.util.List;

/**
 * A page of the user's expert bookings (sportRecoveranAppointmentApi). status_cn_map holds the
 * status texts, indexed by an order's order_status.
 */
public class MyBookListResponse extends BaseResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * The text of orderStatus in stateMap, or "" when it has none.
     */
    public static CharSequence getNiceState(int orderStatus, List<String> stateMap) {
        // The null test runs first, so size() is never called on a missing list. With a
        // three-entry list, orderStatus 2 gives the third text, while 3 or -1 gives "".
        if (stateMap == null || orderStatus < 0 || orderStatus >= stateMap.size()) {
            return "";
        }
        // The element is returned as stored, so a null entry in the list comes back as null.
        return stateMap.get(orderStatus);
    }

    public static class Data {

        private Page page;
        /**
         * The annotation maps the JSON key order_list onto the camel-case field.
         */
        @JsonProperty("order_list")
        private List<OrderInfo> orderList;
        private List<String> status_cn_map;

        public Page getPage() {
            return page;
        }

        public void setPage(Page page) {
            this.page = page;
        }

        public List<OrderInfo> getOrderList() {
            return orderList;
        }

        public void setOrderList(List<OrderInfo> orderList) {
            this.orderList = orderList;
        }

        public List<String> getStatus_cn_map() {
            return status_cn_map;
        }

        public void setStatus_cn_map(List<String> status_cn_map) {
            this.status_cn_map = status_cn_map;
        }
    }

    public static class OrderInfo {

        @JsonProperty("expert_info")
        private ExpertInfo expertInfo;
        @JsonProperty("create_time")
        private String createTime;
        /**
         * An int with no initialiser: a reply without order_status leaves it at 0, which
         * getNiceState reads as the first status text.
         */
        @JsonProperty("order_status")
        private int orderStatus;

        public ExpertInfo getExpertInfo() {
            return expertInfo;
        }

        public void setExpertInfo(ExpertInfo expertInfo) {
            this.expertInfo = expertInfo;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public int getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(int orderStatus) {
            this.orderStatus = orderStatus;
        }
    }

    public static class ExpertInfo {

        @JsonProperty("head_pic")
        private String headPic;
        @JsonProperty("expert_name")
        private String expertName;
        /**
         * introduce has no annotation, so its key is the field name itself.
         */
        private String introduce;

        public String getHeadPic() {
            return headPic;
        }

        public void setHeadPic(String headPic) {
            this.headPic = headPic;
        }

        public String getExpertName() {
            return expertName;
        }

        public void setExpertName(String expertName) {
            this.expertName = expertName;
        }

        public String getIntroduce() {
            return introduce;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }
    }
}
