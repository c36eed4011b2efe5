/*
 * Checked exception carrying a message from the caller; callers must catch or declare it.
 */
package com.lorvalix.android.exception;

/**
 * Thrown when a form lacks a field the request needs; ErrorUtil shows it as "Insufficient
 * Information".
 */
public class InsufficientInfoException extends Exception {
    public InsufficientInfoException(String message) {
        super(message);
    }
}
