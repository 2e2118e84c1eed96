/*
 * Holds the application context of whatever Context it is given and exposes it through two getters
 * that return the same object.
 */
package com.google.android.gms.c;

import android.content.Context;

public final class y {
    private final Context a;
    private final Context b;

    public y(Context context) {
        com.google.android.gms.common.internal.Preconditions.checkNotNull(context);
        // Both fields hold this application context, not the context that was passed in.
        Context applicationContext = context.getApplicationContext();
        com.google.android.gms.common.internal.Preconditions.checkNotNull(applicationContext, "Application context can't be null");
        this.a = applicationContext;
        this.b = this.a;
    }

    public final Context a() {
        return this.a;
    }

    public final Context b() {
        return this.b;
    }
}
