/*
 * Tests the update check that MainActivity runs on opening, and UpdateActivity's answers.
 * AsyncTask work goes to a single-thread executor the test can wait on; the test then runs the
 * result on the main looper and reads whether UpdateActivity started. A stored "no" and its date
 * can hold the prompt back.
 */
package ir.cylenex.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import ir.cylenex.books.sistani.resale.R;
import ir.cylenex.books.utility.Global;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    private final ExecutorService background = Executors.newSingleThreadExecutor();
    private final List<String> requests = new ArrayList<>();

    @Before
    public void setUp() {
        // AsyncTask background work runs on this executor instead of Robolectric's own, so the
        // test can wait for it.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    /** Opens the home screen, lets its update check finish against the service, if any, and says whether the prompt opened. */
    private boolean promptShown(int status, String body) throws Exception {
        // A null resource is allowed and is not closed; status 0 means no server, so the request
        // fails to connect.
        try (TestService service = status > 0 ? new TestService(status, body) : null) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // An empty task queues behind the check's request on the one thread, so waiting for it
            // waits for the request.
            background.submit(() -> { }).get();
            // Runs the result step that was posted back to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            if (service != null) {
                // Gathered into the test's list, which keeps the paths of every check in the test.
                requests.addAll(service.requests);
            }
            Intent next = shadowOf(main).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(UpdateActivity.class.getName());
        }
    }

    private static void answeredNo(int daysAgo) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        Global.preferences.setLatestVersion("no");
        Global.preferences.setLatestVersionDate(day.get(Calendar.DAY_OF_MONTH), day.get(Calendar.MONTH), day.get(Calendar.YEAR));
    }

    @Test
    public void aVersionAboveTwoOpensThePrompt() throws Exception {
        assertTrue(promptShown(200, "{\"LatestVersion\": \"2.5\"}"));
        // One request is made per check, with 103 and bazaar as its arguments.
        assertEquals(List.of("/GetLatestVersion/103,bazaar"), requests);
    }

    @Test
    public void twoOrLessOrAFailedCheckOpensNothing() throws Exception {
        assertFalse(promptShown(200, "{\"LatestVersion\": \"2\"}"));
        assertFalse(promptShown(0, null));
        assertFalse(promptShown(200, "not json"));
        // A 500 status fails even with a newer version in the body, because VersionRequest gives
        // null for any status but 200.
        assertFalse(promptShown(500, "{\"LatestVersion\": \"3\"}"));
    }

    @Test
    public void aNoHidesThePromptForThirtyDays() throws Exception {
        answeredNo(0);
        // A no given today hides version 3; one given 31 days ago no longer does.
        assertFalse(promptShown(200, "{\"LatestVersion\": \"3\"}"));
        answeredNo(31);
        assertTrue(promptShown(200, "{\"LatestVersion\": \"3\"}"));
    }

    @Test
    public void yesOpensTheStorePageAndNoStoresTheAnswerAndDate() {
        UpdateActivity prompt = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        prompt.findViewById(R.id.update_yes_btn).performClick();
        Intent store = shadowOf(prompt).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(prompt.getString(R.string.app_in_market_url), store.getDataString());
        // The view intent is aimed at the store package from resources, and the prompt closes
        // itself.
        assertEquals(prompt.getString(R.string.market_pachage), store.getPackage());
        assertTrue(prompt.isFinishing());

        prompt = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        prompt.findViewById(R.id.update_no_btn).performClick();
        Calendar today = Calendar.getInstance();
        assertEquals("no", Global.preferences.getLatestVersion());
        assertEquals(List.of(today.get(Calendar.DAY_OF_MONTH), today.get(Calendar.MONTH), today.get(Calendar.YEAR)),
                Global.preferences.getLatestVersionDate());
    }
}
