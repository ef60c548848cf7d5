/*
 * Checked exception whose message SimpleRequest sets to the redirect's Location header.
 */
package com.renvozo.mobile.findphone.exception;

public class RedirectException extends Exception {

    public RedirectException(String message) {
        super(message);
    }
}
