/*
 * Maps the sign-up reply. Unlike Account, the user info sits under a key named data inside data,
 * so it is read as getData().getData(), and there is no isBindPhone field.
 */
package com.tc.sport.modle;

/**
 * Reply of registerApi: the new identity and the user info (data.data).
 */
public class RegisterResponse extends BaseResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String user_identity;
        private UserInfoBean data;

        public String getUser_identity() {
            return user_identity;
        }

        public void setUser_identity(String user_identity) {
            this.user_identity = user_identity;
        }

        public UserInfoBean getData() {
            return data;
        }

        public void setData(UserInfoBean data) {
            this.data = data;
        }
    }
}
