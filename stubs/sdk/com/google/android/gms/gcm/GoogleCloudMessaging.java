// Stand-in for Google Play services' GoogleCloudMessaging: registers this app with no network, the
// registration id being made from the app's package and the sender ids.
package com.google.android.gms.gcm;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GoogleCloudMessaging {

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    /**
     * Never throws, unlike Play services, whose register throws IOException when the service is
     * unavailable.
     */
    public String register(String... senderIds) throws IOException {
        String app = context.getPackageName() + "/" + TextUtils.join(",", senderIds);
        return UUID.nameUUIDFromBytes(app.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
