// Stand-in for the Google Maps Android API v2 CameraUpdate: a camera move; the stand-in map draws
// no map, so a move has nothing to change.
package com.google.android.gms.maps;

public final class CameraUpdate {

    CameraUpdate() {
    }
}
