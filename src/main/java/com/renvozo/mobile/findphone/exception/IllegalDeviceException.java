/*
 * Checked exception that carries only a caller-supplied message, so callers must catch or declare
 * it.
 */
package com.renvozo.mobile.findphone.exception;

public class IllegalDeviceException extends Exception {

    public IllegalDeviceException(String message) {
        super(message);
    }

}
