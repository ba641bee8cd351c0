package com.tc.sport.modle;

/**
 * Reply of loginApi and threeLoginApi: the identity to send in validData, the user info, and
 * whether a phone account stands behind the login (isBindPhone 1).
 */
public class Account extends BaseResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private int isBindPhone;
        private String user_identity;
        private UserInfoBean user_info;

        public int getIsBindPhone() {
            return isBindPhone;
        }

        public void setIsBindPhone(int isBindPhone) {
            this.isBindPhone = isBindPhone;
        }

        public String getUser_identity() {
            return user_identity;
        }

        public void setUser_identity(String user_identity) {
            this.user_identity = user_identity;
        }

        public UserInfoBean getUser_info() {
            return user_info;
        }

        public void setUser_info(UserInfoBean user_info) {
            this.user_info = user_info;
        }
    }
}
