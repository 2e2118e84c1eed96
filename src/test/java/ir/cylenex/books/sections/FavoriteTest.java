/*
 * Exercises the bookmarks screen under Robolectric. Each test stores bookmark ids in the shared
 * preferences, builds the activity through its full lifecycle, then reads rows straight from the
 * list adapter and drives clicks, long clicks and toolbar actions. Bookmarks must be added before
 * setup because the list is filled while the activity is created. The assertions cover the
 * rendered rows, the intent started for a row, the stored bookmarks after a delete, the back arrow
 * in and out of selection mode, and the empty state.
 */
package ir.cylenex.books.sections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alirezaafkar.toolbar.RtlToolbar;

import ir.cylenex.books.sections.favorite.FavoriteActivity;
import ir.cylenex.books.sections.question.QuestionActivity;
import ir.cylenex.books.sistani.resale.R;
import ir.cylenex.books.utility.Global;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {

    /**
     * Adds each id through Global.preferences before building the activity. With no arguments the
     * screen opens with nothing stored.
     */
    private FavoriteActivity open(String... bookmarks) {
        for (String bookmark : bookmarks) {
            Global.preferences.addBookmark(bookmark);
        }
        return Robolectric.buildActivity(FavoriteActivity.class).setup().get();
    }

    /**
     * Asks the adapter for a fresh row with no recycled view, so the row is built as the list
     * would build it without any layout pass. The test then reads or clicks that detached view.
     */
    private static View row(FavoriteActivity activity, int position) {
        ListView list = activity.findViewById(R.id.list);
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Reaches the navigation arrow as an ImageButton child of the toolbar. Every such child is
     * clicked, so any other image button added to the toolbar would also be clicked.
     */
    private static void navigate(FavoriteActivity activity) {
        RtlToolbar toolbar = activity.findViewById(R.id.faverite_toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void listsBookmarksWithTheirNumbersAndOpensThem() {
        // Clears earlier close-guard errors so the later count covers only cursors opened in this
        // test.
        ShadowCloseGuard.reset();
        FavoriteActivity activity = open("4", "10");
        assertEquals(2, ((ListView) activity.findViewById(R.id.list)).getAdapter().getCount());
        View first = row(activity, 0);
        // Runs after a row has been bound, so it covers cursors opened while loading the list and
        // while binding the first row.
        assertEquals(0, Cursors.leftOpen());
        assertEquals("تقلید در احکام", ((TextView) first.findViewById(R.id.subject)).getText().toString());
        // Bookmark "4" shows its question number rather than its stored id. The label is trimmed
        // before comparing because of padding spaces.
        assertEquals("مسأله 1", ((TextView) first.findViewById(R.id.id)).getText().toString().trim());
        // The second bookmark's row hides its number field entirely.
        assertEquals(View.GONE, row(activity, 1).findViewById(R.id.id).getVisibility());
        first.performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(QuestionActivity.class.getName(), started.getComponent().getClassName());
        // The stored string "4" reaches the reader as the int extra 4.
        assertEquals(4, started.getIntExtra("id", -1));
    }

    @Test
    public void checkedRowsAreDeletedFromFavourites() {
        FavoriteActivity activity = open("4", "10");
        RtlToolbar toolbar = activity.findViewById(R.id.faverite_toolbar);
        View first = row(activity, 0);
        // A long click enters selection mode, which enables the first toolbar menu item.
        first.performLongClick();
        assertTrue(toolbar.getMenu().getItem(0).isEnabled());
        // Only checked rows are removed by the delete action that follows.
        first.findViewById(R.id.check_box).performClick();
        toolbar.getMenu().performIdentifierAction(R.id.delete, 0);
        // Only "10" is left in preferences and the adapter shrinks to one row. Selection mode
        // ends, so the menu item is disabled again.
        assertEquals(List.of("10"), Global.preferences.getBookmarks());
        assertEquals(1, ((ListView) activity.findViewById(R.id.list)).getAdapter().getCount());
        assertFalse(toolbar.getMenu().getItem(0).isEnabled());
    }

    @Test
    public void theBackArrowLeavesSelectionModeFirst() {
        FavoriteActivity activity = open("4");
        row(activity, 0).performLongClick();
        // The first press on the back arrow only leaves selection mode: the activity stays open
        // and the menu item is disabled. The second press finishes the activity.
        navigate(activity);
        assertFalse(activity.isFinishing());
        assertFalse(((RtlToolbar) activity.findViewById(R.id.faverite_toolbar)).getMenu().getItem(0).isEnabled());
        navigate(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutBookmarksTheEmptyTextShows() {
        // With no bookmarks the symbol is shown and the list is hidden.
        FavoriteActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bookmark_symbol).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.list).getVisibility());
    }
}
