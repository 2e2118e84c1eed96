/*
 * Acts as a one-shot completion holder: a result or an exception is set once under the lock a.
 * After the lock is released, the listener queue b is handed this task through b.a(this). The a
 * setters throw via c() if the task is already complete, while the b setters return false instead.
 * Listeners added through a(Executor, a_2) are queued in b, and b.a(this) is called again at once
 * if the task is already complete.
 */
package com.google.android.gms.d;

import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.Executor;

final class h<TResult> extends b<TResult> {
    private boolean c;
    private TResult d;
    private Exception e;
    private final Object a = new Object();
    private final g<TResult> b = new g<>();

    private final void c() {
        Preconditions.checkState(!this.c, "Task is already complete");
    }

    private final void d() {
        synchronized (this.a) {
            // Before completion the new listener stays in b until a setter calls b.a(this).
            if (!this.c) {
                return;
            }
        }
        this.b.a(this);
    }

    @Override
    public final b<TResult> a(Executor executor, a_2<TResult> listener) {
        this.b.a(new d(executor, listener));
        this.d();
        return this;
    }

    public final void a(Exception exception) {
        Preconditions.checkNotNull(exception, "Exception must not be null");
        synchronized (this.a) {
            this.c();
            this.c = true;
            this.e = exception;
        }
        this.b.a(this);
    }

    public final void a(TResult result) {
        synchronized (this.a) {
            this.c();
            this.c = true;
            this.d = result;
        }
        this.b.a(this);
    }

    @Override
    public final boolean a() {
        synchronized (this.a) {
            // Success means complete with no exception; a null result still counts.
            return this.c && this.e == null;
        }
    }

    @Override
    public final Exception b() {
        synchronized (this.a) {
            return this.e;
        }
    }

    public final boolean b(Exception exception) {
        Preconditions.checkNotNull(exception, "Exception must not be null");
        synchronized (this.a) {
            if (this.c) {
                return false;
            }
            this.c = true;
            this.e = exception;
        }
        this.b.a(this);
        return true;
    }

    public final boolean b(TResult result) {
        synchronized (this.a) {
            if (this.c) {
                return false;
            }
            this.c = true;
            this.d = result;
        }
        this.b.a(this);
        return true;
    }
}
