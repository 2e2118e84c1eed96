// Stand-in for Play services' analytics settings: bf.b.a() gives the log tag.
package com.google.android.gms.c;

public final class bf {

    public static final bf b = new bf("GAv4");

    private final String value;

    private bf(String value) {
        this.value = value;
    }

    public String a() {
        return value;
    }
}
