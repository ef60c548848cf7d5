/*
 * Checked exception that carries only a caller-supplied message; it is the parent type of the
 * captcha exception.
 */
package com.renvozo.mobile.findphone.exception;

public class CloudServiceException extends Exception {

    public CloudServiceException(String message) {
        super(message);
    }
}
