// Stand-in for the settings of the AirPush ad network: ads are not rebuilt, so there is nothing to
// load.
package com.lorvalix.android.data;

import android.content.Context;

public class AirPushSettings {

    public static void load(Context context) {
    }
}
