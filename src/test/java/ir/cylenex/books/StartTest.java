/*
 * Checks the splash screen's timed start of MainActivity under Robolectric's paused main looper.
 * Nothing starts at 1.4 s and MainActivity starts at 1.5 s. Pausing cancels the pending start, and
 * resuming waits the full 1.5 s again.
 */
package ir.cylenex.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import ir.cylenex.books.utility.Global;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensMainAfterItsDelay() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Two subjects under the root id -1 show that the book database was opened during the
        // splash.
        assertEquals("book database opened", 2, Global.database.getChildSubjects(-1).size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // 1400 + 100 ms reaches the 1.5 s delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void pauseCancelsTheLaunchAndResumeRestartsTheWholeDelay() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // 1000 ms after resume would be 2000 ms after creation, yet nothing starts, so the delay
        // did not keep the time spent before the pause.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        // The start comes 1500 ms after resume.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(MainActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
