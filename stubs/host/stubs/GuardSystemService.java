// Stand-in for the guard service of the phone's system image (stubs/): a plain Service whose
// binder is IFindMeituService.Stub and that holds the values it is given. A run or test hands it to
// bindService, as the system would.
package stubs;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.renvozo.mobile.findphone.services.IFindMeituService;

public class GuardSystemService extends Service {

    private final Binder mBinder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public Binder getBinder() {
        return mBinder;
    }

    public static class Binder extends IFindMeituService.Stub {
        String clientId = "";
        String appKey = "";
        String appSecret = "";
        String appId = "";
        String masterSecret = "";
        int versionCode = 2;
        boolean shutdownAuthState;
        String userName;
        String password;
        String lockPassword;
        String authtoken;
        String uid;
        boolean isExistOpenFindPhoneDevice;
        boolean currentDeviceIsOpenFindPhone;
        String loseDeviceName;
        boolean isForceOffline;
        boolean accesstokenInValid;

        @Override public void clearClientId() { clientId = ""; }
        @Override public String getClientId() { return clientId; }
        @Override public String getAppKey() { return appKey; }
        @Override public String getAppSecret() { return appSecret; }
        @Override public String getAppId() { return appId; }
        @Override public String getMasterSecret() { return masterSecret; }
        @Override public int getServiceAppVersionCode() { return versionCode; }
        @Override public void setShutdownAuthState(boolean value) { shutdownAuthState = value; }
        @Override public boolean getShutdownAuthState() { return shutdownAuthState; }
        @Override public void setUserName(String value) { userName = value; }
        @Override public String getUserName() { return userName; }
        @Override public void setPassword(String value) { password = value; }
        @Override public String getPassword() { return password; }
        @Override public void setLockPassword(String value) { lockPassword = value; }
        @Override public String getLockPassword() { return lockPassword; }
        @Override public void setAuthtoken(String value) { authtoken = value; }
        @Override public String getAuthtoken() { return authtoken; }
        @Override public void setUid(String value) { uid = value; }
        @Override public String getUid() { return uid; }
        @Override public void setIsExistOpenFindPhoneDevice(boolean value) { isExistOpenFindPhoneDevice = value; }
        @Override public boolean getIsExistOpenFindPhoneDevice() { return isExistOpenFindPhoneDevice; }
        @Override public void setCurrentDeviceIsOpenFindPhone(boolean value) { currentDeviceIsOpenFindPhone = value; }
        @Override public boolean getCurrentDeviceIsOpenFindPhone() { return currentDeviceIsOpenFindPhone; }
        @Override public void setLoseDeviceName(String value) { loseDeviceName = value; }
        @Override public String getLoseDeviceName() { return loseDeviceName; }
        @Override public void setIsForceOffline(boolean value) { isForceOffline = value; }
        @Override public boolean getIsForceOffline() { return isForceOffline; }
        @Override public boolean isAccesstokenInValid() { return accesstokenInValid; }
    }
}
