/*
 * Checked exception that carries only a caller-supplied message, so callers must catch or declare
 * it.
 */
package com.renvozo.mobile.findphone.exception;

public class AccessDeniedException extends Exception {

    public AccessDeniedException(String message) {
        super(message);
    }
}
