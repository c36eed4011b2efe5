/*
 * Checked exception with an optional message; the no-argument form leaves the message null.
 */
package com.lorvalix.android.exception;

/**
 * Thrown when the server refuses a login or an account; ErrorUtil shows it as "Invalid Login",
 * with the default text when there is no message.
 */
public class InvalidLoginException extends Exception {
    public InvalidLoginException() {
    }

    public InvalidLoginException(String message) {
        super(message);
    }
}
