/*
 * Binds to a remote service over AIDL and wraps its getters and setters for account, lock, guard
 * and offline state. The connection and proxy are static, so the first instance binds and later
 * ones reuse the proxy once it exists. Binding is asynchronous: until onServiceConnected stores
 * the proxy, setters do nothing and getters return false, an empty string or, for the token check,
 * true. When the proxy arrives, a broadcast with ACTION_FINDMEITU_UTILS_BOUND_OK tells listeners
 * the remote calls can be used. Every RemoteException is caught and printed, and the call then
 * yields the same default.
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

public class GuardAccountRemoteUtils
{
    private static final String LOG_TAG = GuardAccountRemoteUtils.class.getSimpleName() + "--->";
    
    /**
     * Action used to locate the remote service to bind.
     */
    public static final String ACTION_FINDMEITUFLAG = "android.intent.action.FindMeituFlagService";
    /**
     * Broadcast action sent once the remote proxy is stored.
     */
    public static final String ACTION_FINDMEITU_UTILS_BOUND_OK = "com.renvozo.mobile.findmeitu.action.findmeitu_utils_bound_ok";
    
    /**
     * Static, so shared by every instance; each bind overwrites it with a new connection.
     */
    private static ServiceConnection mConn;
    /**
     * Null until onServiceConnected runs; every wrapper checks it before calling.
     */
    private static IFindMeituService mIFindMeituService;
    private Context mContext;
    
    /**
     * Binds only when no proxy is stored yet; several instances created before the first
     * connection each start their own bind.
     */
    public GuardAccountRemoteUtils(Context pContext) 
    {
        mContext = pContext;
        if(mIFindMeituService == null)
        {
            bindFindMeituService();
        }
    }
    
    /**
     * Creates a fresh ServiceConnection whose callback stores the proxy in the static field.
     */
    private void bindFindMeituService()
    {
        Log.d("bindFindMeituService() ... ");
        mConn = new ServiceConnection() {
            
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // asInterface turns the binder into a typed proxy, local or remote.
                mIFindMeituService = IFindMeituService.Stub.asInterface(service);
                // Notifies listeners only after the proxy is assigned, so they can call the
                // getters at once.
                sendBoundFindMeituUtilsOk(mContext);
            }
            
            @Override
            public void onServiceDisconnected(ComponentName name) {
                
            }
        };
        Intent intent = new Intent(ACTION_FINDMEITUFLAG);
        Intent intent2 = ExplicitIntentUtilsForL.getExplicitIntent(mContext, intent);
        // BIND_AUTO_CREATE starts the service if it is not running; the intent first passes
        // through getExplicitIntent.
        mContext.bindService(intent2, mConn, Context.BIND_AUTO_CREATE);
    }
    
    /**
     * Guard state is stored through the current-device open-find-phone flag, so this pair and that
     * pair read and write one value.
     */
    protected void setGuardState(boolean value)
    {
        setCurrentDeviceIsOpenFindPhone(value);
    }
    
    protected boolean getGuardState()
    {
        return getCurrentDeviceIsOpenFindPhone();
    }
    
    /**
     * Like every setter below, drops the value without error when the service is not bound yet.
     */
    protected void setShutdownAuthState(boolean value)
    {
        try 
        {
            if(mIFindMeituService != null)
            {
                mIFindMeituService.setShutdownAuthState(value);
            }
        }
        catch (RemoteException e) 
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns false both when unbound and when the remote call fails, so callers cannot tell these
     * from a real false.
     */
    protected boolean getShutdownAuthState()
    {
        try 
        {
            if(mIFindMeituService != null)
            {
                return mIFindMeituService.getShutdownAuthState();
            }
        } 
        catch (RemoteException e) 
        {
            Log.d(LOG_TAG + "getShutdownAuthState():" + e.toString());
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * Gives subclasses the raw proxy, which may be null before binding completes; getRemoteService
     * returns the same field publicly.
     */
    protected IFindMeituService getIFindMeituService()
    {
        return mIFindMeituService;
    }
    
    protected void setUserName(String value)
    {
        try 
        {
            if(mIFindMeituService != null)
            {
                mIFindMeituService.setUserName(value);
            }
        } 
        catch (RemoteException e) 
        {
            e.printStackTrace();
        }
    }
    
    /**
     * An empty string can mean unbound or a failed call as well as an empty remote value.
     */
    protected String getUserName()
    {
        try 
        {
            if(mIFindMeituService != null)
            {
                return mIFindMeituService.getUserName();
            }
        } 
        catch (RemoteException e) 
        {
            Log.d(LOG_TAG + "getUserName():" + e.toString());
            e.printStackTrace();
        }
        return "";
    }
    
    protected void setPassword(String value)
    {
        try 
        {
            if(mIFindMeituService != null)
            {
                mIFindMeituService.setPassword(value);
            }
        } 
        catch (RemoteException e) 
        {
            e.printStackTrace();
        }
    }
    
    protected String getPassword()
    {
        try 
        {
            if(mIFindMeituService != null)
            {
                return mIFindMeituService.getPassword();
            }
        } 
        catch (RemoteException e) 
        {
            Log.d(LOG_TAG + "getPassword():" + e.toString());
            e.printStackTrace();
        }
        return "";
    }
    
    /**
     * The lock password passes straight to the service; no local copy is kept.
     */
    protected void setLockPassword(String value)
    {
        try 
        {
            if(mIFindMeituService != null)
            {
                mIFindMeituService.setLockPassword(value);
            }
        } 
        catch (RemoteException e) 
        {
            e.printStackTrace();
        }
    }
    
    protected String getLockPassword()
    {
        try 
        {
            if(mIFindMeituService != null)
            {
                return mIFindMeituService.getLockPassword();
            }
        } 
        catch (RemoteException e) 
        {
            Log.d(LOG_TAG + "getLockPassword():" + e.toString());
            e.printStackTrace();
        }
        return "";
    }
    protected void setAuthtoken(String value)
    {
        try 
        {
            if(mIFindMeituService != null)
            {
                mIFindMeituService.setAuthtoken(value);
            }
        } 
        catch (RemoteException e) 
        {
            e.printStackTrace();
        }
    }
    
    /**
     * The token is fetched from the service on each call; nothing is cached locally.
     */
    protected String getAuthtoken()
    {
        try 
        {
            if(mIFindMeituService != null)
            {
                return mIFindMeituService.getAuthtoken();
            }
        } 
        catch (RemoteException e) 
        {
            Log.d(LOG_TAG + "getAuthtoken():" + e.toString());
            e.printStackTrace();
        }
        return "";
    }
    
    protected void setUid(String value)
    {
        try 
        {
            if(mIFindMeituService != null)
            {
                mIFindMeituService.setUid(value);
            }
        } 
        catch (RemoteException e) 
        {
            e.printStackTrace();
        }
    }
    
    protected String getUid()
    {
        try 
        {
            if(mIFindMeituService != null)
            {
                return mIFindMeituService.getUid();
            }
        } 
        catch (RemoteException e) 
        {
            Log.d(LOG_TAG + "getUid():" + e.toString());
            e.printStackTrace();
        }
        return "";
    }
    
    protected void setIsExistOpenFindPhoneDevice(boolean value)
    {
        try 
        {
            if(mIFindMeituService != null)
            {
                mIFindMeituService.setIsExistOpenFindPhoneDevice(value);
            }
        } 
        catch (RemoteException e) 
        {
            e.printStackTrace();
        }
    }
    
    /**
     * False may mean no such device or that the service could not be asked.
     */
    protected boolean getIsExistOpenFindPhoneDevice()
    {
        try 
        {
            if(mIFindMeituService != null)
            {
                return mIFindMeituService.getIsExistOpenFindPhoneDevice();
            }
        } 
        catch (RemoteException e) 
        {
            Log.d(LOG_TAG + "getIsExistOpenFindPhoneDevice():" + e.toString());
            e.printStackTrace();
        }
        return false;
    }
    
    protected void setCurrentDeviceIsOpenFindPhone(boolean value)
    {
        try 
        {
            if(mIFindMeituService != null)
            {
                mIFindMeituService.setCurrentDeviceIsOpenFindPhone(value);
            }
        } 
        catch (RemoteException e) 
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Also backs getGuardState, so an unbound service reads as guard off.
     */
    protected boolean getCurrentDeviceIsOpenFindPhone()
    {
        try 
        {
            if(mIFindMeituService != null)
            {
                return  mIFindMeituService.getCurrentDeviceIsOpenFindPhone();
            }
        } 
        catch (RemoteException e) 
        {
            Log.d(LOG_TAG + "getCurrentDeviceIsOpenFindPhone():" + e.toString());
            e.printStackTrace();
        }
        return false;
    }
    
    protected void setLoseDeviceName(String value)
    {
        try 
        {
            if(mIFindMeituService != null)
            {
                mIFindMeituService.setLoseDeviceName(value);
            }
        } 
        catch (RemoteException e) 
        {
            e.printStackTrace();
        }
    }
    
    protected String getLoseDeviceName()
    {
        try 
        {
            if(mIFindMeituService != null)
            {
                return mIFindMeituService.getLoseDeviceName();
            }
        } 
        catch (RemoteException e) 
        {
            Log.d(LOG_TAG + "getLoseDeviceName():" + e.toString());
            e.printStackTrace();
        }
        return "";
    }
    
    protected void setIsForceOffline(boolean value)
    {
        try 
        {
            if(mIFindMeituService != null)
            {
                mIFindMeituService.setIsForceOffline(value);
            }
        } 
        catch (RemoteException e) 
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Reports false, that is not forced offline, whenever the service cannot be asked.
     */
    protected boolean getIsForceOffline()
    {
        try 
        {
            if(mIFindMeituService != null)
            {
                return mIFindMeituService.getIsForceOffline();
            }
        } 
        catch (RemoteException e) 
        {
            Log.d(LOG_TAG + "getIsForceOffline():" + e.toString());
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * Sent with only an action, so any receiver registered for it gets the broadcast.
     */
    private void sendBoundFindMeituUtilsOk(Context context)
    {
        Intent intent = new Intent();
        intent.setAction(ACTION_FINDMEITU_UTILS_BOUND_OK);
        context.sendBroadcast(intent);
    }
    
    public IFindMeituService getRemoteService()
    {
        return mIFindMeituService;
    }
    
    /**
     * Inverts the service's isAccesstokenInValid answer; it starts as true, so an unbound service
     * or a failed call reports the token as valid.
     */
    protected boolean isAccessTokenValid()
    {
        boolean result = true;
        try 
        {
            if(mIFindMeituService != null)
            {
                result = !mIFindMeituService.isAccesstokenInValid();
            }
        } 
        catch (RemoteException e) 
        {
            Log.d(LOG_TAG + "isAccessTokenValid():" + e.toString());
            e.printStackTrace();
        }
        return result;
    }
    
}
