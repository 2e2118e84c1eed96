/*
 * Tests h as a task that completes at most once. Listeners added before completion hear at
 * completion, and ones added after hear at once. Further attempts either throw or return false,
 * without telling anyone again.
 */
package com.google.android.gms.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;

public class TaskTest {

    /**
     * Runs callbacks on the calling thread, so told is filled before each assertion.
     */
    private final Executor direct = Runnable::run;
    private final List<String> told = new ArrayList<>();

    private a_2<String> listener(final String name) {
        return new a_2<String>() {
            @Override
            public void a(b<String> task) {
                told.add(name + (task.a() ? " ok" : " failed"));
            }
        };
    }

    @Test
    public void completesOnceAndTellsEveryListenerOnce() {
        h<String> task = new h<>();
        task.a(direct, listener("early"));
        // The early listener waits for completion.
        assertTrue(told.isEmpty());
        task.a("result");
        task.a(direct, listener("late"));
        assertEquals(List.of("early ok", "late ok"), told);
        assertTrue(task.a());
        assertNull(task.b());
        try {
            task.a("again");
            fail("a second completion must fail");
        } catch (IllegalStateException e) {
            assertEquals("Task is already complete", e.getMessage());
        }
        // Late attempts through b return false rather than throw, and told stays unchanged.
        assertFalse(task.b("again"));
        assertFalse(task.b(new Exception()));
        assertEquals(List.of("early ok", "late ok"), told);
    }

    @Test
    public void aFailedTaskKeepsItsException() {
        h<String> task = new h<>();
        task.a(direct, listener("early"));
        Exception failure = new Exception("boom");
        // Failing through b succeeds once, and the same exception object is given back.
        assertTrue(task.b(failure));
        assertFalse(task.a());
        assertSame(failure, task.b());
        assertEquals(List.of("early failed"), told);
    }
}
