/*
 * Holder of a device account's identity tokens, security strings and two find-phone flags. The
 * constructors differ only in which of these they fill: the four- and six-string forms leave both
 * flags false, and the shorter forms leave serviceToken and security null. Password and lock
 * password are assigned afterwards, only through their setters.
 */
package com.renvozo.mobile.findphone.account;

public class GuardDeviceAccountInfo
{
	private String userName;
	private String uid;
	private String passToken;
	private String security;
	private String psecurity;
	private String serviceToken;
	
	private boolean mCurrentDeviceIsOpenFindPhone;
	private boolean mIsExistMaster;
	
	/**
     * @param password the password to set
     */
    public void setPassword(String password)
    {
        this.password = password;
    }

    private String password;

    /**
     * @return the password
     */
    public String getPassword()
    {
        return password;
    }
    
    public String getLockPassword() {
		return lockPassword;
	}

	public void setLockPassword(String lockPassword) {
		this.lockPassword = lockPassword;
	}

	private String lockPassword;
	
	/**
	 * pIsFindMeituOpen is stored as the master-exists flag that getIsExistMaster returns.
	 */
	public GuardDeviceAccountInfo(String pUserName, String pUID, String pPassToken, String pPSecurity, boolean pIsFindMeituOpen, boolean pCurrentDeviceIsOpenFindPhone)
	{
		userName = pUserName;
		uid = pUID;
		passToken = pPassToken;
		psecurity = pPSecurity;
		this.mIsExistMaster = pIsFindMeituOpen;
		this.mCurrentDeviceIsOpenFindPhone = pCurrentDeviceIsOpenFindPhone;
	}
	
	/**
	 * Fills every string field except the passwords, which only their setters assign.
	 */
	public GuardDeviceAccountInfo(String pUserName, String pUID, String pPassToken, String pServiceToken, String pSecurity, String pPSecurity, boolean pIsFindMeituOpen, boolean pCurrentDeviceIsOpenFindPhone)
	{
		userName = pUserName;
		uid = pUID;
		passToken = pPassToken;
		serviceToken = pServiceToken;
		security = pSecurity;
		psecurity = pPSecurity;
		this.mIsExistMaster = pIsFindMeituOpen;
		this.mCurrentDeviceIsOpenFindPhone = pCurrentDeviceIsOpenFindPhone;
	}

	public boolean getIsExistMaster()
	{
		return this.mIsExistMaster;
	}
	
	/**
	 * Reports whether this device has find-phone turned on, as passed to the flag constructors.
	 */
	public boolean getIfDeviceOpenFind()
	{
		return this.mCurrentDeviceIsOpenFindPhone;
	}
	
	public GuardDeviceAccountInfo(String pUserName, String pUID, String pPassToken, String pPSecurity)
	{
		userName = pUserName;
		uid = pUID;
		passToken = pPassToken;
		psecurity = pPSecurity;
	}
	
	public GuardDeviceAccountInfo(String pUserName, String pUID, String pPassToken, String pServiceToken, String pSecurity, String pPSecurity)
	{
		userName = pUserName;
		uid = pUID;
		passToken = pPassToken;
		serviceToken = pServiceToken;
		security = pSecurity;
		psecurity = pPSecurity;
	}

	public String getPassToken() 
	{
		return passToken;
	}
	
	public String getPsecurity() 
	{
		return psecurity;
	}

	public String getSecurity() 
	{
		return security;
	}
	
	public String getServiceToken() 
	{
		return serviceToken;
	}

	public String getUserName()
	{
		return userName;
	}
	
	public String getUID()
	{
		return uid;
	}

	/**
	 * Prints only the user name and security string; tokens, uid and passwords are left out of the
	 * text.
	 */
	@Override
	public String toString() 
	{
		return "AccountInfo{" + "userName='" + userName + '\'' + ", security='"
				+ security + '\'' + '}';
	}
}
