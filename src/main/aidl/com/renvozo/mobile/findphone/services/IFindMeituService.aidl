package com.renvozo.mobile.findphone.services;

// The guard service of the phone's system: the finder's account and push settings that it keeps.
interface IFindMeituService {
    void clearClientId();
    String getClientId();
    String getAppKey();
    String getAppSecret();
    String getAppId();
    String getMasterSecret();
    int getServiceAppVersionCode();

    void setShutdownAuthState(boolean value);
    boolean getShutdownAuthState();
    void setUserName(String value);
    String getUserName();
    void setPassword(String value);
    String getPassword();
    void setLockPassword(String value);
    String getLockPassword();
    void setAuthtoken(String value);
    String getAuthtoken();
    void setUid(String value);
    String getUid();
    void setIsExistOpenFindPhoneDevice(boolean value);
    boolean getIsExistOpenFindPhoneDevice();
    void setCurrentDeviceIsOpenFindPhone(boolean value);
    boolean getCurrentDeviceIsOpenFindPhone();
    void setLoseDeviceName(String value);
    String getLoseDeviceName();
    void setIsForceOffline(boolean value);
    boolean getIsForceOffline();
    boolean isAccesstokenInValid();
}
