/*
 * Wraps a bound remote IFindMeituService so callers can read its client id, app key, app secret,
 * app id, master secret and service version code, or clear the client id. The constructor starts
 * an asynchronous bind only when Utils.isMeituPhone is true and no service proxy is held yet. The
 * proxy lives in a static field, so every instance shares the first binding. Until
 * onServiceConnected runs, each getter returns its fallback: an empty string, or version code 1.
 * Callers that need real values should wait for the ACTION_FINDMEITU_UTILS_BOUND_OK broadcast sent
 * on connection.
 */
package com.renvozo.mobile.findphone.account;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.renvozo.mobile.findphone.services.IFindMeituService;
import com.renvozo.mobile.findphone.utils.ExplicitIntentUtilsForL;
import com.renvozo.mobile.findphone.utils.Log;
import com.renvozo.mobile.findphone.utils.Utils;

public class GuardInfoRemoteUtils {
    /**
     * Broadcast once the service proxy has been stored; receivers can then call the getters and
     * get service values instead of fallbacks.
     */
    public static final String ACTION_FINDMEITU_UTILS_BOUND_OK = "com.renvozo.mobile.findmeitu.action.findmeitu_utils_bound_ok";

    /**
     * Returned by getServiceAppVersionCode when the device check fails, when the service is not
     * bound yet, or when the remote call throws.
     */
    private static final int DEFAULT_VERSION_CODE = 1;
    public static final int VERSION_CODE_STOP_ALARM_ITSELF = 2;
    private static final String LOG_TAG = GuardInfoRemoteUtils.class.getSimpleName() + "--->";

    public static final String ACTION_FINDMEITUFLAG = "android.intent.action.FindMeituFlagService";
    /**
     * Static, so a bind made by one instance serves all later instances; in this class it is
     * assigned only from onServiceConnected.
     */
    private static IFindMeituService mIFindMeituService = null;
    private Context mContext;
    private static ServiceConnection mConn;

    public GuardInfoRemoteUtils(Context context) {
        mContext = context;
        if (Utils.isMeituPhone(mContext)) {
            if (mIFindMeituService == null) {
                bindFindMeituService();
            }
        }
    }

    private void bindFindMeituService() {
        Log.d("bindFindMeituService() ... ");
        // onServiceDisconnected does nothing, so mIFindMeituService keeps whatever proxy it last
        // held.
        mConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {

                mIFindMeituService = IFindMeituService.Stub.asInterface(service);
                // The broadcast goes out only after the proxy is assigned, so a receiver reacting
                // to it already sees a non-null service.
                sendBoundFindMeituUtilsOk(mContext);

            }
        };
        Intent intent = new Intent(ACTION_FINDMEITUFLAG);
        // bindService on newer Android releases rejects implicit service intents, so the
        // action-only intent is passed through ExplicitIntentUtilsForL.getExplicitIntent before
        // binding; BIND_AUTO_CREATE starts the service if it is not running.
        Intent eintent = ExplicitIntentUtilsForL
                .getExplicitIntent(mContext, intent);
        mContext.bindService(eintent, mConn, Context.BIND_AUTO_CREATE);

    }

    /**
     * Unlike the getters, this swallows RemoteException, so a failed clear only prints a stack
     * trace and the caller is not told.
     */
    public void clearClientId() {
        if (Utils.isMeituPhone(mContext)) {
            if (mIFindMeituService != null) {
                try {
                    mIFindMeituService.clearClientId();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Returns the service's value, or an empty string when the device check fails or the proxy is
     * not bound yet; a failed remote call is thrown to the caller rather than turned into the
     * empty string, and the four getters below follow the same pattern.
     */
    public String getClientId() throws RemoteException {
        if (Utils.isMeituPhone(mContext)) {
            if (mIFindMeituService != null) {
                return mIFindMeituService.getClientId();
            }
        }
        return "";
    }

    public String getAppKey() throws RemoteException {
        if (Utils.isMeituPhone(mContext)) {
            if (mIFindMeituService != null) {
                return mIFindMeituService.getAppKey();
            }
        }
        return "";
    }

    public String getAppSecret() throws RemoteException {
        if (Utils.isMeituPhone(mContext)) {
            if (mIFindMeituService != null) {
                return mIFindMeituService.getAppSecret();
            }
        }
        return "";
    }

    public String getAppId() throws RemoteException {
        if (Utils.isMeituPhone(mContext)) {
            if (mIFindMeituService != null) {
                return mIFindMeituService.getAppId();
            }
        }
        return "";
    }

    public String getMasterSecret() throws RemoteException {
        if (Utils.isMeituPhone(mContext)) {
            if (mIFindMeituService != null) {
                return mIFindMeituService.getMasterSecret();
            }
        }
        return "";
    }

    /**
     * Example: before binding completes this returns 1, and if the remote call throws, the
     * exception is logged and 1 is still returned, so callers never see an exception here.
     */
    public int getServiceAppVersionCode() {

        int version_code = DEFAULT_VERSION_CODE;
        try {
            if (Utils.isMeituPhone(mContext)) {
                if (mIFindMeituService != null) {
                    version_code = mIFindMeituService.getServiceAppVersionCode();
                }
            }
        } catch (RemoteException e) {
            Log.d(LOG_TAG + "getServiceAppVersionCode():" + e.toString());
            e.printStackTrace();
        }
        return version_code;
    }

    private void sendBoundFindMeituUtilsOk(Context context) {
        Intent intent = new Intent();
        intent.setAction(ACTION_FINDMEITU_UTILS_BOUND_OK);
        context.sendBroadcast(intent);
    }

    public IFindMeituService getIFindMeituService() {
        return mIFindMeituService;
    }
}
