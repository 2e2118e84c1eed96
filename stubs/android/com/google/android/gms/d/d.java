// Stand-in for Play services' completion listener bound to the executor it runs on.
package com.google.android.gms.d;

import java.util.concurrent.Executor;

class d<TResult> {

    private final Executor executor;
    private final a_2<TResult> listener;

    d(Executor executor, a_2<TResult> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    void a(final b<TResult> task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                listener.a(task);
            }
        });
    }
}
