/*
 * Mutable result holder that LenovoIDApi fills. A non-null errorCode marks a failed lookup;
 * otherwise loggedIn, username and userId carry the data.
 */
package com.lenovo.lsf.lenovoid;

public class AccountInfo {
    public String errorCode = null;
    public boolean loggedIn;
    /**
     * getAccountInfo sets this to true only together with a username that contains no '@'.
     */
    public boolean usernameFlag = false;
    public String username = null;
    public String userId;

    public String getErrorCode() {
        return this.errorCode;
    }

    public void setErrorCode(String code) {
        this.errorCode = code;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String id) {
        this.userId = id;
    }

    /**
     *用户是否登录  true 已登录 false 未登录
     */
    public boolean isLoggedIn() {
        return this.loggedIn;
    }

    public void setLoggedIn(boolean login) {
        this.loggedIn = login;
    }

    public void setUsernameFlag(boolean flag) {
        this.usernameFlag = flag;
    }

    public void setUsername(String userName) {
        this.username = userName;
    }

}
