package com.renvozo.mobile.findphone.data;

/**
 * The outcome of a background request. It counts as an error until a request succeeds and says
 * so; the error code doubles as the message shown, and is never null.
 */
public class CommonResult {

    private boolean mError = true;
    private String mErrorCode = "";
    private Object mResult;

    public boolean isError() {
        return mError;
    }

    public void setError(boolean error) {
        mError = error;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(String errorCode) {
        mErrorCode = errorCode == null ? "" : errorCode;
    }

    public Object getResult() {
        return mResult;
    }

    public void setResult(Object result) {
        mResult = result;
    }

    @Override
    public String toString() {
        return "CommonResult{error=" + mError + ", errorCode=" + mErrorCode + ", result=" + mResult + "}";
    }
}
