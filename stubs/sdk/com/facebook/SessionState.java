// Stand-in for the Facebook Android SDK 3 SessionState: the states a stand-in Session goes through.
package com.facebook;

public enum SessionState {
    /** Made with no cached token; opening it asks the user to sign in. */
    CREATED,
    /** Made with a token found in the cache; opening it needs no sign-in. */
    CREATED_TOKEN_LOADED,
    /** Waiting for the sign-in screen's answer. */
    OPENING,
    /**
     * Unlike the SDK's enum, it lacks OPENED_TOKEN_UPDATED.
     */
    OPENED,
    CLOSED_LOGIN_FAILED,
    CLOSED
}
