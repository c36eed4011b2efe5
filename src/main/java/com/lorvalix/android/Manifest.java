/*
 * Full permission names under the app's package, nested in the same shape as Android's
 * Manifest.permission constants.
 */
package com.lorvalix.android;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.lorvalix.android.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.lorvalix.android.permission.MAPS_RECEIVE";
    }
}
