/*
 * Response model for third-party account binding status. data.list carries one int status each for
 * QQ, WeChat and Weibo, and the is-helpers turn those codes into booleans.
 */
package com.tc.sport.modle.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.tc.sport.modle.BaseResponse;

public class ThreeListResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data{
        @JsonProperty("list")
        private BindList bindList;

        public BindList getBindList() {
            return bindList;
        }

        public void setBindList(BindList bindList) {
            this.bindList = bindList;
        }
    }

    public static class BindList{

        /**
         * The is-helpers count only the value 1 as bound. Any other code reads as unbound,
         * including the int default 0 when the key is absent.
         */
        @JsonProperty("qq_status")
        private int bindQQ;

        /**
         * JsonProperty binds wechat_status to this field. The getter and setter keep the field's
         * spelling, bintWeiXin, while the boolean helper is named isBindWeiXin.
         */
        @JsonProperty("wechat_status")
        private int bintWeiXin;

        @JsonProperty("weibo_status")
        private int bindWeiBo;

        public int getBindQQ() {
            return bindQQ;
        }

        public boolean isBindQQ(){
            return bindQQ == 1;
        }

        public void setBindQQ(int bindQQ) {
            this.bindQQ = bindQQ;
        }

        public int getBintWeiXin() {
            return bintWeiXin;
        }

        public boolean isBindWeiXin(){
            return bintWeiXin == 1;
        }

        public void setBintWeiXin(int bintWeiXin) {
            this.bintWeiXin = bintWeiXin;
        }

        public int getBindWeiBo() {
            return bindWeiBo;
        }

        public boolean isBindWeiBo(){
            return bindWeiBo == 1;
        }

        public void setBindWeiBo(int bindWeiBo) {
            this.bindWeiBo = bindWeiBo;
        }
    }
}
