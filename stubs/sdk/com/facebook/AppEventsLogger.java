// Stand-in for the Facebook Android SDK 3 AppEventsLogger: accepts the app-launch event and sends
// nothing.
package com.facebook;

import android.content.Context;

public class AppEventsLogger {

    public static void activateApp(Context context, String applicationId) {
    }
}
