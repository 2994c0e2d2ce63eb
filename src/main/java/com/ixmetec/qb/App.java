package com.ixmetec.qb;

import android.app.Application;
import android.content.Context;

/**
 * The application, declared in the manifest. It keeps the application context for the chat
 * helpers whose methods are static and take no Context (SharedPreferencesUtil,
 * GooglePlayServicesHelper).
 */
public class App extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
