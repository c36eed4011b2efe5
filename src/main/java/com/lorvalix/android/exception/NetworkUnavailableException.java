package com.lorvalix.android.exception;

/**
 * Thrown before a request when the device has no network; ErrorUtil shows it as "No Network
 * Available".
 */
public class NetworkUnavailableException extends Exception {
}
