/*
 * User holder whose id is sent with after-service list requests.
 */
package com.seldevo.yuandian.bean.user.bean.vo;

/** 用户信息 */
public class UserInfoVo {
    private int userId;
    private String userName;

    public int getUserId() { return userId; }
    public void setUserId(int userId) { this.userId = userId; }
}
