/*
 * Checks that Google Play services is available and unregisters the app from GCM; both methods
 * read App.getContext(), so App.onCreate must have run first.
 */
package com.ixmetec.qb;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ixmetec.Activities.MainActivity;

import java.io.IOException;

/** Play services checks and GCM unregistration for the chat's push notifications. */
public class GooglePlayServicesHelper {
    private static final String TAG = "GCM";

    public GooglePlayServicesHelper() {
    }

    public boolean checkPlayServicesAvailable() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(App.getContext());
        // Any result other than SUCCESS counts as unavailable; the code is logged and no
        // resolution dialog is shown.
        if (resultCode != ConnectionResult.SUCCESS) {
            Log.i(TAG, "Google Play services not available: " + resultCode);
            return false;
        }
        return true;
    }

    /**
     * Unregisters the app from GCM and forgets the registration id CronoActivity stored, so the
     * next CronoActivity registers again.
     */
    public void unregisterFromGcm(String senderId) {
        Context context = App.getContext();
        try {
            // GCM's unregister blocks on the network, so this method belongs on a background
            // thread.
            GoogleCloudMessaging.getInstance(context).unregister();
        } catch (IOException e) {
            Log.e(TAG, "Unregistering from sender " + senderId + " failed: " + e.getMessage());
            // After a failed unregister the stored registration id stays in place.
            return;
        }
        Log.i(TAG, "Unregistered from sender " + senderId);
        // The file is named after MainActivity's simple name, "MainActivity", which HomeTest also
        // reads; commit writes synchronously.
        context.getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE).edit()
                .remove("registration_id_pg_ixmetec")
                .remove("appVersion")
                .commit();
    }
}
