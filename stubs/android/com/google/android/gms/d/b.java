// Stand-in for Play services' task type that h completes.
package com.google.android.gms.d;

import java.util.concurrent.Executor;

public abstract class b<TResult> {

    /** Adds a listener told on the executor once the task is complete. */
    public abstract b<TResult> a(Executor executor, a_2<TResult> listener);

    /** True when the task completed without an exception. */
    public abstract boolean a();

    /** The exception the task failed with, or null. */
    public abstract Exception b();
}
