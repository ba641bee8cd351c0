/*
 * Maps the reply to a profile update. data.user_info holds the user as saved, in the same
 * UserInfoBean shape that Account uses for login replies.
 */
package com.tc.sport.modle;

/**
 * Reply of modifyUserApi: the updated user info.
 */
public class ModifyUserResponse extends BaseResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private UserInfoBean user_info;

        public UserInfoBean getUser_info() {
            return user_info;
        }

        public void setUser_info(UserInfoBean user_info) {
            this.user_info = user_info;
        }
    }
}
