/*
 * Gives subclasses leveled logging plus access to objects held by a delegate w, which must be
 * non-null at construction. Every public logging overload calls the private a(int, ...) with a
 * fixed Android level (2 VERBOSE to 6 ERROR). That method prints to the tag from bf.b.a() when the
 * tag is loggable, and if the delegate's f() returns a bo logger, it also forwards levels 5 and up
 * to it. Each protected accessor forwards one getter of the delegate.
 */
package com.google.android.gms.c;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class t {
    private final w a;

    protected t(w delegate) {
        com.google.android.gms.common.internal.Preconditions.checkNotNull(delegate);
        this.a = delegate;
    }

    /**
     * Null becomes "", which c() then skips; only the Boolean.TRUE instance prints "true", and any
     * other Boolean prints "false"; anything else uses toString().
     */
    private static String a(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof String) {
            return (String) value;
        }
        if (value instanceof Boolean) {
            if (value == Boolean.TRUE) {
                return "true";
            }
            return "false";
        } else if (value instanceof Throwable) {
            return ((Throwable) value).toString();
        } else {
            return value.toString();
        }
    }

    private final void a(int level, String msg, Object param1, Object param2, Object param3) {
        // Since the constructor rejects a null delegate, logger is null only when f() returns
        // null, and then the output is formatted by c() instead.
        bo logger = this.a != null ? this.a.f() : null;
        String str;
        if (logger != null) {
            str = bf.b.a();
            // Only this print is gated by the tag's level; the forwarding below is not, so a
            // warning reaches logger even when the tag is silenced.
            if (Log.isLoggable(str, level)) {
                Log.println(level, str, bo.c(msg, param1, param2, param3));
            }
            // Warnings and errors are also handed to the service logger
            if (level >= 5) {
                logger.a(level, msg, param1, param2, param3);
                return;
            }
            return;
        }
        str = bf.b.a();
        if (Log.isLoggable(str, level)) {
            Log.println(level, str, c(msg, param1, param2, param3));
        }
    }

    /**
     * Empty pieces are skipped: the first piece after a non-empty template follows ": ", and later
     * ones follow ", ". Example: "Upload" with "x", null, 5 gives "Upload: x, 5", because the null
     * has become ""; an empty template with "a", "b" gives "a, b".
     */
    protected static String c(String template, Object param1, Object param2, Object param3) {
        if (template == null) {
            template = "";
        }
        String stringify = a(param1);
        String stringify2 = a(param2);
        String stringify3 = a(param3);
        StringBuilder stringBuilder = new StringBuilder();
        String str = "";
        if (!TextUtils.isEmpty(template)) {
            stringBuilder.append(template);
            str = ": ";
        }
        if (!TextUtils.isEmpty(stringify)) {
            stringBuilder.append(str);
            stringBuilder.append(stringify);
            str = ", ";
        }
        if (!TextUtils.isEmpty(stringify2)) {
            stringBuilder.append(str);
            stringBuilder.append(stringify2);
            str = ", ";
        }
        if (!TextUtils.isEmpty(stringify3)) {
            stringBuilder.append(str);
            stringBuilder.append(stringify3);
        }
        return stringBuilder.toString();
    }

    /**
     * Tests level 2, so callers can check it before building verbose arguments.
     */
    public static boolean r() {
        return Log.isLoggable(bf.b.a(), 2);
    }

    /**
     * The level depends on the letter and the argument count together: a with one or two arguments
     * logs at 2, and with three at 3.
     */
    public final void a(String msg, Object param0) {
        a(2, msg, param0, null, null);
    }

    public final void a(String msg, Object param0, Object param1) {
        a(2, msg, param0, param1, null);
    }

    public final void a(String msg, Object param0, Object param1, Object param2) {
        a(3, msg, param0, param1, param2);
    }

    public final void b(String msg) {
        a(2, msg, null, null, null);
    }

    public final void b(String msg, Object param0) {
        a(3, msg, param0, null, null);
    }

    public final void b(String msg, Object param0, Object param1) {
        a(3, msg, param0, param1, null);
    }

    /**
     * Three arguments raise b to level 5, so this call is also forwarded to the service logger.
     */
    public final void b(String msg, Object param0, Object param1, Object param2) {
        a(5, msg, param0, param1, param2);
    }

    public final void c(String msg) {
        a(3, msg, null, null, null);
    }

    public final void c(String msg, Object param0) {
        a(4, msg, param0, null, null);
    }

    public final void c(String msg, Object param0, Object param1) {
        // Two arguments raise c to level 5, which is also forwarded; the one-argument form logs at
        // 4.
        a(5, msg, param0, param1, null);
    }

    public final void d(String msg) {
        a(4, msg, null, null, null);
    }

    public final void d(String msg, Object param0) {
        a(5, msg, param0, null, null);
    }

    /**
     * Level 6 (ERROR), one above d with one argument.
     */
    public final void d(String msg, Object param0, Object param1) {
        a(6, msg, param0, param1, null);
    }

    public final void e(String msg) {
        a(5, msg, null, null, null);
    }

    public final void e(String msg, Object param0) {
        a(6, msg, param0, null, null);
    }

    public final void f(String msg) {
        a(6, msg, null, null, null);
    }

    public final w g() {
        return this.a;
    }

    protected final com.google.android.gms.common.util.Clock h() {
        return this.a.c();
    }

    protected final Context i() {
        return this.a.a();
    }

    /**
     * Calls e() on the delegate, not the f() that the logging path uses.
     */
    protected final bo j() {
        return this.a.e();
    }

    protected final ax k() {
        return this.a.d();
    }

    protected final com.google.android.gms.analytics.m l() {
        return this.a.g();
    }

    protected final o m() {
        return this.a.h();
    }

    protected final bc n() {
        return this.a.i();
    }

    protected final cc o() {
        return this.a.k();
    }

    protected final bs p() {
        return this.a.l();
    }

    protected final ao q() {
        return this.a.o();
    }
}
