/*
 * Checked exception that carries only a message, with no cause.
 */
package com.renvozo.mobile.findphone.exception;

public class NeedVerificationException extends Exception {

    public NeedVerificationException(String message) {
        super(message);
    }
}
