/*
 * Checked exception that carries only a message, with no cause.
 */
package com.renvozo.mobile.findphone.exception;

public class InvalidUserNameException extends Exception {

    public InvalidUserNameException(String message) {
        super(message);
    }
}
