/*
 * Checked exception that carries only a message, with no cause.
 */
package com.renvozo.mobile.findphone.exception;

public class InvalidCredentialException extends Exception {

    public InvalidCredentialException(String message) {
        super(message);
    }
}
