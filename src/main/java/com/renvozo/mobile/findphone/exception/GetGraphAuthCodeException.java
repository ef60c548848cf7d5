package com.renvozo.mobile.findphone.exception;

/**
 * The server asks for the picture captcha: its error text and code.
 */
public class GetGraphAuthCodeException extends Exception {

    private final String mError;
    private final String mErrorCode;

    public GetGraphAuthCodeException(String error, String errorCode) {
        super(error);
        mError = error;
        mErrorCode = errorCode;
    }

    public String getError() {
        return mError;
    }

    public String getErrorCode() {
        return mErrorCode;
    }
}
