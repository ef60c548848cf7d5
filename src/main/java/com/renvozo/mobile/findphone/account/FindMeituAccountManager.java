/*
 * Process-wide singleton that creates one FindDeviceAccount and forwards login, logout and online
 * checks to it. getInstance must run before any instance method, since it is what builds the
 * account.
 */
package com.renvozo.mobile.findphone.account;

import android.content.Context;

public final class FindMeituAccountManager {
    
    private static FindMeituAccountManager mAccountManager = null;
    
    private static FindDeviceAccount mFindDeviceAccount;
    
    private static Context mContext = null;
    
    /**
     * The context field is replaced on every call, but the account is built only once, from the
     * first caller's context.
     */
    public static FindMeituAccountManager getInstance(Context context) {
        mContext = context;
        if (mAccountManager == null) {
            mAccountManager = new FindMeituAccountManager();
        }
        generateAccounts();
        return mAccountManager;
    }
    
    private static void generateAccounts() {
        if (mFindDeviceAccount == null) {
            mFindDeviceAccount = new FindDeviceAccount(mContext);
        }
    }
    
    public boolean isFindDeviceAccountOnline() {
        return mFindDeviceAccount.isAccountOnline();
    }
    
    public void logInFindDeviceAccount() {
        mFindDeviceAccount.logIn();
    }
    
    public void logOutFindDeviceAccount() {
        mFindDeviceAccount.logOut();
    }
    
    public FindDeviceAccount getFindDeviceAccount() {
        return mFindDeviceAccount;
    }
    
    /**
     * Logs out when the saved time is over an hour old or lies in the future.
     */
    public void checkIfLogoutFindAccount() {
        if (mFindDeviceAccount.isFindAccountShouldLogout()) {
            mFindDeviceAccount.logOut();
        }
    }
    
}
