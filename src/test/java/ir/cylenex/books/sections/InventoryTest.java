/*
 * Drives the table-of-contents screen, which shows each tree level as a page in a view pager and
 * tracks the path in an address bar. The tests reach both through static fields on
 * InventoryActivity, so each assertion reads whatever the most recently created activity stored
 * there. Pages fill from the back: the root is at position 7 and each step down moves one position
 * lower, while the address-bar level counts steps from the root. Clicks post work to the main
 * looper, so the helpers idle it before any assertion runs.
 */
package ir.cylenex.books.sections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import ir.cylenex.books.sections.inventory.InventoryActivity;
import ir.cylenex.books.sections.question.QuestionActivity;
import ir.cylenex.books.sistani.resale.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class InventoryTest {

    /**
     * Returns the list of the fragment that the pager adapter holds at a position. That fragment
     * must already have a view, so this works only for pages that have been created.
     */
    private static ListView page(int position) {
        return (ListView) InventoryActivity.pagerAdapter.getItem(position).getView().findViewById(R.id.list);
    }

    /**
     * Builds the row afresh from the adapter and returns the content of its text field.
     */
    private static String rowText(int position, int row) {
        ListView list = page(position);
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.text)).getText().toString();
    }

    /**
     * Idles the main looper after the click so that the posted page change has run before the
     * caller asserts.
     */
    private static void clickRow(int position, int row) {
        ListView list = page(position);
        list.getAdapter().getView(row, null, list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A null intent opens at the root, while an "id" extra opens on the path to that entry. Idling
     * after setup lets the pages posted during creation fill in.
     */
    private static ActivityController<InventoryActivity> open(Intent intent) {
        ActivityController<InventoryActivity> controller = Robolectric.buildActivity(InventoryActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void rowsOpenLevelsAndBreadcrumbsJumpBack() {
        open(null);
        // The root is at pager position 7, not 0, and lists two entries.
        assertEquals(7, InventoryActivity.viewPager.getCurrentItem());
        ListAdapter roots = page(7).getAdapter();
        assertEquals(2, roots.getCount());
        assertEquals("احکام تقلید", rowText(7, 0));

        clickRow(7, 0);
        // One click down moves from position 7 to 6 and from level 0 to 1. The next click moves to
        // position 5 and level 2, where three entries are listed.
        assertEquals(6, InventoryActivity.viewPager.getCurrentItem());
        assertEquals(1, InventoryActivity.addressBar.getLevel());
        assertEquals("شرایط مرجع", rowText(6, 0));
        clickRow(6, 0);
        assertEquals(5, InventoryActivity.viewPager.getCurrentItem());
        assertEquals(3, page(5).getAdapter().getCount());
        assertEquals(2, InventoryActivity.addressBar.getLevel());

        // Button 0 of the address bar is the root, so one click returns to level 0 and position 7.
        InventoryActivity.addressBar.getButtons().get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, InventoryActivity.addressBar.getLevel());
        assertEquals(7, InventoryActivity.viewPager.getCurrentItem());
    }

    @Test
    public void backClimbsOneLevelThenCloses() {
        InventoryActivity activity = open(null).get();
        // Goes two levels down through the second root entry.
        clickRow(7, 1);
        clickRow(6, 0);
        // One back press climbs one level: level 2 becomes 1, position 5 becomes 6, and page 6
        // still lists that branch.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, InventoryActivity.addressBar.getLevel());
        assertEquals(6, InventoryActivity.viewPager.getCurrentItem());
        assertEquals("آب مطلق", rowText(6, 0));
        // At level 1 a back press returns to the root without finishing. Only a press made at the
        // root closes the screen.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLeafOpensTheQuestionReader() {
        open(null);
        clickRow(7, 0);
        clickRow(6, 0);
        // Row 1 at depth two is a leaf, so the click starts the reader with id 5 instead of
        // opening another level.
        clickRow(5, 1);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(QuestionActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(5, started.getIntExtra("id", -1));
    }

    @Test
    public void openedByIdShowsThePathAndBackCloses() {
        // Opening with id 3 builds the whole path at once: level 2, position 5, with entry 3 shown
        // as the second row.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InventoryActivity.class).putExtra("id", 3);
        ActivityController<InventoryActivity> controller = open(intent);
        assertEquals(2, InventoryActivity.addressBar.getLevel());
        assertEquals(5, InventoryActivity.viewPager.getCurrentItem());
        assertEquals("شناختن مجتهد", rowText(5, 1));
        // The level survives recreation. When the screen was opened by id, a single back press
        // finishes it instead of climbing.
        controller.recreate();
        assertEquals(2, InventoryActivity.addressBar.getLevel());
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void aLevelWithoutEntriesShowsAPlaceholderRow() {
        open(null);
        // Shows a level with no child entries on page 6. Its list then holds one placeholder row
        // instead of being empty.
        InventoryActivity.showPage("تقلید در احکام", 4, 6, true);
        assertEquals(1, page(6).getAdapter().getCount());
        assertEquals("No Data", rowText(6, 0));
    }

    @Test
    public void thePathSurvivesRecreation() {
        ActivityController<InventoryActivity> controller = open(null);
        clickRow(7, 0);
        clickRow(6, 0);
        // After recreation the level must still be 2, and button 2 must name the entry chosen on
        // page 6.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, InventoryActivity.addressBar.getLevel());
        assertEquals("شرایط مرجع", InventoryActivity.addressBar.getButtons().get(2).getText().toString());
    }
}
