// Stand-in for the Ezviz SDK's LoginInfo: account and (MD5) password of an account login.
package com.videogo.openapi.bean.req;

public class LoginInfo {
    private String account;
    private String password;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
