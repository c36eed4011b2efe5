// Stand-in for BugSense's crash reporter BugSenseHandler: accepts its session calls and sends
// nothing.
package com.bugsense.trace;

import android.content.Context;

public class BugSenseHandler {

    public static void initAndStartSession(Context context, String apiKey) {
    }

    public static void startSession(Context context) {
    }

    public static void setLogging(boolean logging) {
    }

    public static void closeSession(Context context) {
    }
}
