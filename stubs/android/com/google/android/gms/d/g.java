// Stand-in for Play services' listener queue: once the task is complete, a(task) tells every
// queued listener on its executor, each once.
package com.google.android.gms.d;

import java.util.ArrayDeque;
import java.util.Queue;

class g<TResult> {

    private final Queue<d<TResult>> queue = new ArrayDeque<>();

    void a(d<TResult> listener) {
        synchronized (queue) {
            queue.add(listener);
        }
    }

    void a(b<TResult> task) {
        while (true) {
            d<TResult> listener;
            synchronized (queue) {
                listener = queue.poll();
            }
            if (listener == null) {
                return;
            }
            listener.a(task);
        }
    }
}
