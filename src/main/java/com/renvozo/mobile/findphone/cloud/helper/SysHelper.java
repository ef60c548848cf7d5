/*
 * Wraps AccountManager for one account of ACCOUNT_TYPE. It adds an account only when none exists,
 * looks up the first existing one, encodes a password through CloudCoder, and starts the
 * activation-query service in this package. The add step holds a static lock across the existence
 * check and the add, so two concurrent callers cannot both add. It sends a pre-change broadcast
 * before the add and a post-change broadcast after it.
 */
package com.renvozo.mobile.findphone.cloud.helper;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.renvozo.mobile.findphone.cloud.utils.CloudCoder;
import com.renvozo.mobile.findphone.cloud.utils.Constants;

import java.io.UnsupportedEncodingException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

public class SysHelper {
    private static final String TAG = "SysHelper";

    /**
     * Taken only by the add method, so its check and add run as one step; the lookup method itself
     * takes no lock.
     */
    private static final Object ACCOUNT_LOCK = new Object();

    public static void addActiveMeituAccount(Context c, Account account, String password, Bundle userData) {
        synchronized (ACCOUNT_LOCK) {
            Account mAccount = SysHelper.getMeituAccount(c);
            // 如果已经存在一个激活的美图账户，则忽略添加请求
            if (mAccount != null) {
                Log.w(TAG, "Meitu account already exists. current: " + mAccount);
                return;
            }

            // Both broadcasts carry the account and an update type of 2, one before
            // addAccountExplicitly and one after, so receivers see the change bracketed.
            Intent preIntent = new Intent("android.accounts.LOGIN_ACCOUNTS_PRE_CHANGED");
            preIntent.putExtra(Constants.EXTRA_ACCOUNT, account);
            preIntent.putExtra("extra_update_type", 2);
            c.sendBroadcast(preIntent);

            AccountManager.get(c).addAccountExplicitly(account, password, userData);

            Intent intent = new Intent("android.accounts.LOGIN_ACCOUNTS_POST_CHANGED");
            intent.putExtra(Constants.EXTRA_ACCOUNT, account);
            intent.putExtra("extra_update_type", 2);
            c.sendBroadcast(intent);
            Log.i(TAG, "add Meitu account: " + account);
        }
    }

    /**
     * Returns the first account of ACCOUNT_TYPE in AccountManager's order, or null when there is
     * none; if two exist, the second is never returned.
     */
    public static Account getMeituAccount(Context c) {
        AccountManager am = AccountManager.get(c);
        Account[] as = am.getAccountsByType(Constants.ACCOUNT_TYPE);
        return as.length > 0 ? as[0] : null;
    }

    /**
     * Logs and returns null when CloudCoder throws any of the three checked exceptions, so callers
     * must handle a null result.
     */
    public static String encodePwd(String seed, String pwd) {
        String pw = null;
        try {
            pw = CloudCoder.encodeToBase64(seed, pwd);
        } catch (IllegalBlockSizeException e) {
            Log.e(TAG, "error when encode password", e);
        } catch (BadPaddingException e) {
            Log.e(TAG, "error when encode password", e);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "error when encode password", e);
        }
        return pw;
    }

    /**
     * Sets the package so the action resolves only within this app, and always puts
     * EXTRA_RESET_COUNT as true.
     */
    public static void startRollRegStatus(Context c) {
        Intent it = new Intent(Constants.ACTION_QUERY_ACTIVATION);
        it.setPackage(c.getPackageName());
        it.putExtra(Constants.EXTRA_RESET_COUNT, true);
        c.startService(it);
    }
}
