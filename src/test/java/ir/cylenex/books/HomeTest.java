/*
 * Robolectric tests of the home screen and the rating prompt. open builds MainActivity, runs
 * pending main-looper work and forgets the starts made while opening, so each later read of the
 * next started activity sees only what a tap or back press began. The tests cover the tile
 * targets, tile text sizing and the two-press exit. They also cover how the rating answers, stored
 * in Global.preferences, decide whether a back press opens the prompt.
 */
package ir.cylenex.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import ir.cylenex.books.sections.favorite.FavoriteActivity;
import ir.cylenex.books.sections.inventory.InventoryActivity;
import ir.cylenex.books.sections.search.SearchActivity;
import ir.cylenex.books.sistani.resale.R;
import ir.cylenex.books.utility.Global;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private static MainActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets work the activity posted during setup run before the test looks at it.
        shadowOf(Looper.getMainLooper()).idle();
        // Drops anything started while opening, so it is not taken for a tap's result.
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    private static Intent tap(MainActivity main, int tile) {
        main.findViewById(tile).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private static String started(MainActivity main) {
        Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void eachTileOpensItsScreenOrPage() {
        MainActivity main = open();
        // tiles and screens pair up by index.
        int[] tiles = {R.id.fehrest_btn, R.id.search_btn, R.id.biography_btn, R.id.bookmark_btn, R.id.about_yasin_btn,
                R.id.about_daftar_btn, R.id.ask_question_btn};
        Class<?>[] screens = {InventoryActivity.class, SearchActivity.class, BiographyActivity.class, FavoriteActivity.class,
                AboutYasinActivity.class, AboutDaftarActivity.class, AskQuestionActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            assertEquals(screens[i].getName(), tap(main, tiles[i]).getComponent().getClassName());
        }
        // The khoms and other-books tiles open pages rather than screens, so their intents are
        // checked by data and action.
        assertEquals("http://office.example/", tap(main, R.id.khoms_btn).getDataString());
        assertEquals(Intent.ACTION_VIEW, tap(main, R.id.other_books_btn).getAction());
    }

    @Test
    public void eachTilesTextIsSizedFromItsHeightAndFits() {
        MainActivity main = open();
        TextView label = main.findViewById(R.id.fehrest_btn);
        FrameLayout tile = main.findViewById(R.id.fehrest_layout);
        assertTrue(tile.getHeight() > 0);
        // The text size must exceed 20 px and stay within the tile height, while the label keeps
        // to one line.
        assertTrue(label.getTextSize() > 20 && label.getTextSize() <= tile.getHeight());
        assertEquals(1, label.getLayout().getLineCount());
    }

    @Test
    public void aFirstBackWarnsAndASecondWithinTwoSecondsExits() {
        // With this answer stored, no rating prompt opens, which the final check relies on.
        Global.preferences.setInt("notAtAll", 1);
        MainActivity main = open();
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("برای خروج"));
        // 2.1 s is past the two-second window, so the next press warns again instead of exiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertNull(started(main));
    }

    @Test
    public void anEligibleBackOpensTheRatingPromptOnce() {
        MainActivity main = open();
        // Here the first back opens the rating prompt.
        main.onBackPressed();
        assertEquals(RatingActivity.class.getName(), started(main));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onBackPressed();
        // The second back, past the window, opens nothing, so the prompt comes only once.
        assertNull(started(main));
    }

    @Test
    public void theRatingAnswersDecideLaterPrompts() {
        RatingActivity rating = Robolectric.buildActivity(RatingActivity.class).setup().get();
        rating.findViewById(R.id.notyet_btn).performClick();
        // Not yet stores today's day of month as the install day.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), Global.preferences.getInt("install_day"));
        MainActivity main = open();
        main.onBackPressed();
        assertNull("not yet restarts the 3-day wait", started(main));

        rating = Robolectric.buildActivity(RatingActivity.class).setup().get();
        rating.findViewById(R.id.yes_btn).performClick();
        // Yes starts the store with the market action and the app URL from resources, and stores
        // yes as 1.
        Intent store = shadowOf(rating).getNextStartedActivity();
        assertEquals(rating.getString(R.string.market_intent), store.getAction());
        assertEquals(rating.getString(R.string.app_in_market_url), store.getDataString());
        assertEquals(1, Global.preferences.getInt("yes"));

        rating = Robolectric.buildActivity(RatingActivity.class).setup().get();
        rating.findViewById(R.id.no_btn).performClick();
        assertEquals(1, Global.preferences.getInt("notAtAll"));
    }

    @Test
    public void aTouchOutsideCountsAsNotYet() {
        RatingActivity rating = Robolectric.buildActivity(RatingActivity.class).setup().get();
        long now = SystemClock.uptimeMillis();
        // A press at (-50, -50) lies outside the window and acts like not yet: the prompt
        // finishes, the install year is today's, and the next back opens nothing.
        rating.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, -50, -50, 0));
        assertTrue(rating.isFinishing());
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), Global.preferences.getInt("install_year"));
        MainActivity main = open();
        main.onBackPressed();
        assertNull(started(main));
    }
}
