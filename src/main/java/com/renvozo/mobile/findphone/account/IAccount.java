package com.renvozo.mobile.findphone.account;

/**
 * 账户管理接口
 *
 */
public interface IAccount {

    /**
     * 账户是否已经登录
     */
    public boolean isAccountOnline();

    /**
     * 登录
     */
    public void logIn();

    /**
     * 登出
     */
    public void logOut();

}
