// Stand-in for the OneSignal push service: no registry serves it and its server can't be had.
// Starting it and sending tags only log.
package com.onesignal;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class OneSignal {

    public static class Builder {
        public void init() {
            Log.i("OneSignal", "started");
        }
    }

    /**
     * Ignores the context, unlike OneSignal, which initializes with it.
     */
    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static void sendTags(JSONObject tags) {
        Log.i("OneSignal", "tags " + tags);
    }
}
