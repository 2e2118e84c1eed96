// Stand-in for Play services' analytics delegate: it holds the application context and the
// service logger that c.t uses. The types that t only names stand beside it, empty.
package com.google.android.gms.c;

import android.content.Context;

public class w {

    private final Context context;
    private bo logger;

    public w(Context context) {
        this.context = context;
    }

    public final Context a() {
        return context;
    }

    public final com.google.android.gms.common.util.Clock c() {
        return null;
    }

    public final ax d() {
        return null;
    }

    /** The service logger, made on first use. */
    public final bo e() {
        if (logger == null) {
            logger = new bo(this);
        }
        return logger;
    }

    /** The service logger, or null while it is not yet made. */
    public final bo f() {
        return logger;
    }

    public final com.google.android.gms.analytics.m g() {
        return null;
    }

    public final o h() {
        return null;
    }

    public final bc i() {
        return null;
    }

    public final cc k() {
        return null;
    }

    public final bs l() {
        return null;
    }

    public final ao o() {
        return null;
    }
}

class ax {
}

class o {
}

class bc {
}

class cc {
}

class bs {
}

class ao {
}
