// Stand-in for Google Play services' GoogleCloudMessaging (play-services-gcm can't be had here).
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context.getApplicationContext();
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    /**
     * Registers the app for messages from the senders and answers its registration id, the same
     * for the same package and senders.
     */
    public String register(String... senderIds) throws IOException {
        if (senderIds.length == 0) {
            throw new IOException("INVALID_SENDER");
        }
        StringBuilder key = new StringBuilder(context.getPackageName());
        for (String senderId : senderIds) {
            key.append('|').append(senderId);
        }
        return UUID.nameUUIDFromBytes(key.toString().getBytes("UTF-8")).toString();
    }

    /** Unregisters the app. No messaging service runs here, so there is nothing to tell. */
    public void unregister() throws IOException {
    }
}
