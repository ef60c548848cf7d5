/*
 * Abstract account base that leaves storage of user name, access token, password and uid to
 * subclasses; logIn, logOut and isAccountOnline come from IAccount.
 */
package com.renvozo.mobile.findphone.account;

public abstract class Account implements IAccount
{
    public abstract void setUserName(String userName);

    public abstract String getUserName();

    public abstract void setAccessToken(String accessToken);

    public abstract String getAccessToken();

    public abstract void setPassword(String pwd);

    public abstract String getPassword();

    public abstract void setUid(String uid);

    public abstract String getUid();



}
