/*
 * Checked cloud-service exception with a fixed message that also carries a captcha address, so a
 * handler catching the parent type can still check for this case.
 */
package com.renvozo.mobile.findphone.exception;

public class NeedCaptchaException extends CloudServiceException {

    private static final long serialVersionUID = 1L;

    /**
     * Set once in the constructor and never changed; it may be null if the caller passes null.
     */
    private final String mCaptchaUrl;

    public NeedCaptchaException(String captchaUrl) {
        super("Need captcha code or wrong captcha code");
        mCaptchaUrl = captchaUrl;
    }

    public String getCaptchaUrl() {
        return mCaptchaUrl;
    }
}
