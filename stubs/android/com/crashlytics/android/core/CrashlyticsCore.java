// Stand-in for Crashlytics' core: no registry serves it. Reported exceptions go to the log.
package com.crashlytics.android.core;

import android.util.Log;

public class CrashlyticsCore {

    private static final CrashlyticsCore instance = new CrashlyticsCore();

    public static CrashlyticsCore getInstance() {
        return instance;
    }

    public void logException(Throwable throwable) {
        Log.e("Crashlytics", "exception reported", throwable);
    }
}
