// Stand-in for Play services' task completion listener.
package com.google.android.gms.d;

public interface a_2<TResult> {

    void a(b<TResult> task);
}
