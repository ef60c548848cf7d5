/*
 * Holder of an access token, user name, password and optional uid, filled only through its
 * constructors and read through getters.
 */
package com.renvozo.mobile.findphone.account;

public class AccountInfo
{

    private String acessToken;
    private String userName;
    private String passWord;
    private String uid;

    /**
     * The phone number becomes the user name; uid stays null unless the four-argument constructor
     * is used.
     */
    public AccountInfo(String acessToken, String phoneNum, String passWord)
    {
        super();
        this.acessToken = acessToken;
        this.userName = phoneNum;
        this.passWord = passWord;
    }

    public AccountInfo(String acessToken, String phoneNum, String passWord,
            String uid)
    {
        this(acessToken, phoneNum, passWord);
        this.uid = uid;
    }

    public String getAcessToken()
    {
        return acessToken;
    }

    public String getUserName()
    {
        return userName;
    }

    public String getPassWord()
    {
        return passWord;
    }

    public String getUid()
    {
        return uid;
    }
}
