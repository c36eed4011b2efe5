/*
 * Checks that ErrorUtil.getRecoverableException maps each known exception type to a dialog title
 * and button, and returns nothing for other types and for null.
 */
package com.lorvalix.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fasterxml.jackson.core.JsonParseException;
import com.lorvalix.android.exception.InsufficientInfoException;
import com.lorvalix.android.exception.InvalidLoginException;
import com.lorvalix.android.exception.NetworkUnavailableException;
import com.lorvalix.android.util.ErrorUtil.RecoverableException;
import com.lorvalix.client.api.exception.AuthenticationException;
import com.lorvalix.client.api.exception.MissingAuthenticationHeadersException;
import com.lorvalix.client.api.exception.UnexpectedResponseException;

import org.junit.Test;

/** The error dialog FanaticAsyncRequest shows is chosen by the exception's type. */
public class ErrorUtilTest {

    private static String dialog(Exception e) {
        RecoverableException r = ErrorUtil.getRecoverableException(e);
        // Flattens the result to "title / button text", with null when no RecoverableException
        // comes back.
        return r == null ? null : r.getErrorTitle() + " / " + r.getExceptionBehavior().getButtonText();
    }

    @Test
    public void dialogByExceptionType() {
        // Only the two authentication errors offer Login; every other known type offers Cancel,
        // and a JSON parse failure is reported as a network error.
        assertEquals("Unexpected Response / Cancel", dialog(new UnexpectedResponseException("500")));
        assertEquals("Authentication Error / Login", dialog(new AuthenticationException("403")));
        assertEquals("Missing Authentication Headers / Login", dialog(new MissingAuthenticationHeadersException("401")));
        assertEquals("Insufficient Information / Cancel", dialog(new InsufficientInfoException("Please enter a password.")));
        assertEquals("Network Error / Cancel", dialog(new JsonParseException(null, "not JSON")));
        assertEquals("Invalid Login / Cancel", dialog(new InvalidLoginException()));
        assertEquals("No Network Available / Cancel", dialog(new NetworkUnavailableException()));
        // Any other type has no dialog: FanaticAsyncRequest hands it to the default uncaught-exception
        // handler, which a JVM test may lack (then the test sees a NullPointerException instead).
        assertNull(dialog(new IllegalStateException()));
        // A null exception gives null instead of throwing.
        assertNull(dialog(null));
    }
}
