/*
 * Maps a caught throwable to a RecoverableException entry. Each entry carries a dialog title, a
 * default message, a retry flag and an ExceptionBehavior, whose getButtonText gives the action's
 * button label. Callers pass any throwable to getRecoverableException and read the title, message
 * and behavior from the entry it returns.
 */
package com.lorvalix.android.util;

import com.lorvalix.android.exception.InsufficientInfoException;
import com.lorvalix.android.exception.InvalidLoginException;
import com.lorvalix.android.exception.NetworkUnavailableException;
import com.lorvalix.client.api.exception.AuthenticationException;
import com.lorvalix.client.api.exception.MissingAuthenticationHeadersException;
import com.lorvalix.client.api.exception.UnexpectedResponseException;

import java.io.IOException;

public class ErrorUtil {

    /**
     * Scans the entries in declaration order and returns the first one whose exception type the
     * throwable is an instance of, so subclasses match their listed ancestor too. A throwable that
     * matches no entry, or a null, gives null. When one listed type extends another, the
     * subclass's entry must be declared first to be reached.
     */
    public static RecoverableException getRecoverableException(Throwable t) {
        for (RecoverableException e : RecoverableException.values()) {
            Class<?> c = e.getExceptionType();
            if(c.isInstance(t)){
                return e;
            }
        }
        return null;
    }

    public static enum RecoverableException {
        UNEXPECTED_RESPONSE(UnexpectedResponseException.class, "Unexpected Response", "Received an unexpected response from the server. " +
                "Please try again shortly", false, ExceptionBehavior.DO_NOTHING),
        /**
         * Both authentication entries use FORCE_LOGIN, so their button reads "Login"; every other
         * entry uses DO_NOTHING and shows "Cancel".
         */
        AUTHENTICATION(AuthenticationException.class, "Authentication Error", "Please log back in.", false, ExceptionBehavior.FORCE_LOGIN),
        MISSING_AUTHENTICATION_HEADERS(MissingAuthenticationHeadersException.class, "Missing Authentication Headers", "Missing credentials. Please log back in.", false, ExceptionBehavior.FORCE_LOGIN),
        INSUFFICIENT_INFO_EXCEPTION(InsufficientInfoException.class, "Insufficient Information", "Please complete all fields.", false, ExceptionBehavior.DO_NOTHING),
        IO_EXCEPTION(IOException.class, "Network Error", "Please try again.", false, ExceptionBehavior.DO_NOTHING),
        INVALID_LOGIN_EXCEPTION(InvalidLoginException.class, "Invalid Login", "Password and user don't match.", false, ExceptionBehavior.DO_NOTHING),
        NETWORK_UNAVAILABLE_EXCEPTION(NetworkUnavailableException.class, "No Network Available", "Please check your network connection.", false, ExceptionBehavior.DO_NOTHING);

        private final String mErrorTitle;
        private final String mErrorMessage;
        private final boolean mAllowRetry;
        private final Class<?> mExceptionType;
        private final ExceptionBehavior mExceptionBehavior;

        /**
         * The exception type comes first in the arguments, unlike the field order, so new entries
         * must follow this parameter order.
         */
        private RecoverableException(Class<?> exceptionType, String errorTitle, String errorMessage, boolean allowRetry, ExceptionBehavior behavior) {
            mErrorTitle = errorTitle;
            mErrorMessage = errorMessage;
            mAllowRetry = allowRetry;
            mExceptionType = exceptionType;
            mExceptionBehavior = behavior;
        }

        public String getDefaultMessage() {
            return mErrorMessage;
        }

        public String getErrorTitle() {
            return mErrorTitle;
        }

        public boolean allowRetry() {
            return mAllowRetry;
        }

        public Class<?> getExceptionType() {
            return mExceptionType;
        }

        public ExceptionBehavior getExceptionBehavior(){
            return mExceptionBehavior;
        }
    }

    /**
     * Each constant fixes the button text returned by getButtonText; for example, FORCE_LOGIN
     * gives "Login".
     */
    public static enum ExceptionBehavior {
        DO_NOTHING("Cancel"),
        RETRY("Retry"),
        FORCE_LOGIN("Login");

        private final String mButtonText;

        ExceptionBehavior(String buttonText) {
            mButtonText = buttonText;
        }

        public String getButtonText(){
            return mButtonText;
        }
    }

}
