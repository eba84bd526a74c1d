/*
 * Runs at process start. It stores the application context for static access, builds the
 * PrefsStore and then the AppConfig singleton, and starts messaging setup. Calling onCreate again
 * replaces both singletons.
 */
package com.sebit.dinamikmat.Utils;

import android.app.Application;
import android.content.Context;

import app.data.AppConfig;
import app.data.MessagingSetup;
import app.data.PrefsStore;

public final class AppDelegate extends Application {
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        PrefsStore.instance = new PrefsStore();
        AppConfig.instance = new AppConfig();
        new MessagingSetup();
    }
}
