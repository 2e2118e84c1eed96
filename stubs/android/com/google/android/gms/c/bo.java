// Stand-in for Play services' service logger: t's static c formats its lines, and a(level, ...)
// logs one at that level.
package com.google.android.gms.c;

import android.util.Log;

public class bo extends t {

    public bo(w delegate) {
        super(delegate);
    }

    public void a(int level, String msg, Object param1, Object param2, Object param3) {
        Log.println(level, bf.b.a(), c(msg, param1, param2, param3));
    }
}
