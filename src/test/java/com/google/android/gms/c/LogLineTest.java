/*
 * Checks under Robolectric the log lines made through a small subclass of t: how t.c joins its
 * parts, which Android level each method writes at under the tag "GAv4", that a y built from an
 * activity answers with the application, and that after j warnings appear twice.
 */
package com.google.android.gms.c;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogLineTest {

    static class Logging extends t {
        Logging(w delegate) {
            super(delegate);
        }
    }

    private Logging log;

    @Before
    public void setUp() {
        // Lets the tag log at every level, so the verbose line is not dropped.
        ShadowLog.setLoggable("GAv4", Log.VERBOSE);
        log = new Logging(new w(RuntimeEnvironment.getApplication()));
    }

    private List<String> lines() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4")) {
            // Each line reads as the numeric priority, a space and the message.
            lines.add(item.type + " " + item.msg);
        }
        return lines;
    }

    @Test
    public void joinsOnlyTheNonEmptyParts() {
        // The test expects null and empty parts to be left out, with the first part followed by ":
        // " and the rest joined by ", ".
        assertEquals("Sent: 3, ok", t.c("Sent", 3, null, "ok"));
        assertEquals("3", t.c(null, 3, null, null));
        // With nothing left, the result is empty.
        assertEquals("", t.c("", null, "", null));
        assertEquals("x: true, false, java.lang.IllegalStateException: boom",
                t.c("x", Boolean.TRUE, false, new IllegalStateException("boom")));
    }

    @Test
    public void eachMethodLogsAtTheLevelItNames() {
        log.b("verbose");
        log.a("debug", 1, 2, 3);
        log.c("info", 1);
        log.b("warn", 1, 2, 3);
        log.d("error", 1, 2);
        assertEquals(List.of(Log.VERBOSE + " verbose", Log.DEBUG + " debug: 1, 2, 3", Log.INFO + " info: 1",
                Log.WARN + " warn: 1, 2, 3", Log.ERROR + " error: 1, 2"), lines());
    }

    @Test
    public void theContextHolderKeepsOnlyTheApplicationContext() {
        android.app.Activity activity = org.robolectric.Robolectric.setupActivity(android.app.Activity.class);
        y holder = new y(activity);
        assertEquals(RuntimeEnvironment.getApplication(), holder.a());
        assertEquals(RuntimeEnvironment.getApplication(), holder.b());
    }

    @Test
    public void withTheServiceLoggerWarningsAlsoReachIt() {
        // After j, the test expects the warning twice but the info line once.
        log.j();
        log.c("info", 1);
        log.e("warn");
        assertEquals(List.of(Log.INFO + " info: 1", Log.WARN + " warn", Log.WARN + " warn"), lines());
    }
}
