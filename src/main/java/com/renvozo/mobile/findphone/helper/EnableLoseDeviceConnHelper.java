/*
 * Sends an SMS command built from an encrypted fixed token, a colon and the encrypted account user
 * name, but only when a boolean resource flag allows it. The target number is the SIM number last
 * stored by LoseDeviceInfoHelper, which PushReceiver updates from push data. If that number is too
 * short, the account user name is used as the number instead. Long content is split into several
 * SMS parts and sent without delivery tracking.
 */
package com.renvozo.mobile.findphone.helper;

import android.content.Context;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.renvozo.mobile.findphone.R;
import com.renvozo.mobile.findphone.account.Account;
import com.renvozo.mobile.findphone.account.FindDeviceAccount;
import com.renvozo.mobile.findphone.utils.DESPlusUtil;
import com.renvozo.mobile.findphone.utils.Log;

import java.util.Iterator;
import java.util.List;

/**
 * 当设备需要发短信以激活设备查找功能的时候发送指定内容的短信给指定的号码
 */
public class EnableLoseDeviceConnHelper {
    
    private static final String LOG_TAG = new StringBuilder(EnableLoseDeviceConnHelper.class.getSimpleName()).append("--->")
            .toString();
    /**
     * 上下文对象
     */
    private Context mContext;
    
    /**
     * 当前的账户
     */
    private Account mAccount;
    
    /**
     * 用于加密短信内容
     */
    private DESPlusUtil mDesPlusUtil;
    
    private String mUserName;
    
    
    public EnableLoseDeviceConnHelper(Context context) {
        super();
        this.mContext = context;
        mAccount = new FindDeviceAccount(context);
        try {
            // If the cipher cannot be built, the exception is only printed and mDesPlusUtil stays
            // null. generateSmsCmd tries to build it again before use.
            mDesPlusUtil = new DESPlusUtil();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private boolean getEnableLoseDeviceConn() {
        // Build-time switch: when the resource is false, tryEnableLoseDeviceConnection does
        // nothing.
        return mContext.getResources().getBoolean(R.bool.if_enable_lose_device_conn);
    }

    /**
     * 生成短信的内容
     */
    private String generateSmsCmd() {
        StringBuilder cmd = new StringBuilder();
        // Second attempt to build the cipher if the constructor failed. If it fails again, the
        // encrypt call below throws and is caught.
        if(mDesPlusUtil == null){
            try {
                mDesPlusUtil = new DESPlusUtil();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // Content format is encrypted token, ":", encrypted user name. The fixed token must
            // match whatever decrypts and checks the message on the other end.
            cmd.append(mDesPlusUtil.encrypt("kqbzsblj"));
            cmd.append(":");
            cmd.append(mDesPlusUtil.encrypt(mAccount.getUserName()));//加密后的用户名
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cmd.toString();
    }
    
    public void sendCmdSms(String phone,String content){
        SmsManager smsManager = SmsManager.getDefault();
        // divideMessage splits content longer than one SMS into parts. Each part is sent as a
        // separate message with no sent or delivery intents, so failures are not reported back.
        List<String> texts = smsManager.divideMessage(content);
        Iterator<String> iterator = texts.iterator();
        while(iterator.hasNext()){
            String text = iterator.next();
            smsManager.sendTextMessage(phone, null, text, null, null);
        }
    }
    
    public void tryEnableLoseDeviceConnection() {
        boolean enableLoseDeviceConn = getEnableLoseDeviceConn();
        if (enableLoseDeviceConn) {
            
            String phone = "";
            Log.d("num = "+LoseDeviceInfoHelper.getLoseDeviceSim(mContext));
            // The stored SIM number is read three times. An empty value leaves phone as "".
            if (!TextUtils.isEmpty(LoseDeviceInfoHelper.getLoseDeviceSim(mContext))) {
                phone = LoseDeviceInfoHelper.getLoseDeviceSim(mContext);
            }
            // Numbers shorter than 11 characters are replaced by the account user name. For
            // example, a stored "13800" (5 characters) is dropped and the user name is used
            // instead.
            if (TextUtils.isEmpty(phone) || phone.length() < 11) {
                phone = mAccount.getUserName();
            }
            
            String content = generateSmsCmd();
            Log.d(LOG_TAG+"send the cmd sms to "+phone+"; content = "+content);
            // Final check needs at least 10 characters. So a 10-character user name is still sent,
            // but an empty or 9-character one is only logged.
            if(!TextUtils.isEmpty(phone) && phone.length() >= 10){
                sendCmdSms(phone, content);
            }else{
                Log.e(LOG_TAG+"the phone is null "+phone);
            }
        }
    }
    
}
