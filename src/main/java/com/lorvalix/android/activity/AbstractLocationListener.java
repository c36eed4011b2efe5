/*
 * Gives location screens one onConnected call and a last-known-location lookup. onAuthorized posts
 * the call to a Handler on the calling thread's queue, and the connected flag is the only state
 * the two steps share.
 */
package com.lorvalix.android.activity;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

/**
 * A screen that works from the device's location. onConnected comes once per screen, after
 * onAuthorized has built it, whether or not a location is known.
 */
public abstract class AbstractLocationListener extends FanaticFragmentActivity {

    /**
     * Set before the first onConnected call, so a second posted run from another onAuthorized does
     * nothing.
     */
    private boolean connected;

    @Override
    protected void onAuthorized() {
        super.onAuthorized();
        // Posted, so that it runs after the subclass has set its content view.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // isFinishing skips the call when the screen was closed before the posted run came
                // round.
                if (!connected && !isFinishing()) {
                    connected = true;
                    // The bundle is always null here, so subclasses must not rely on it.
                    onConnected(null);
                }
            }
        });
    }

    public void onConnected(Bundle bundle) {
    }

    /**
     * The last known location of the GPS or the network provider, or null when none is known.
     */
    public Location getLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // A GPS fix wins; the network provider is asked only when GPS has none, and both may
            // give null.
            return location != null ? location : locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            // Without location permission getLastKnownLocation throws SecurityException, which is
            // reported as no location.
            return null;
        }
    }
}
