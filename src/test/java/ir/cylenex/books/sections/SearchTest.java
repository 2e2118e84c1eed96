/*
 * Tests the search screen: it types a query, presses the search button and reads the result ids
 * straight from the list adapter. Each test gets a fresh activity from setUp, so no state carries
 * over between tests. Results mix subject matches, which open the contents tree, and text matches,
 * which open the reader. The tests also cover the count label, highlight spans, snippet trimming,
 * normalising of letters and digits, a Latin query that runs no search, and resetting when the box
 * is cleared.
 */
package ir.cylenex.books.sections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import ir.cylenex.books.sections.inventory.InventoryActivity;
import ir.cylenex.books.sections.question.QuestionActivity;
import ir.cylenex.books.sections.search.SearchActivity;
import ir.cylenex.books.sections.search.SearchResult;
import ir.cylenex.books.sistani.resale.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Both fields are rebuilt before every test.
     */
    private SearchActivity activity;
    private ListView list;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        list = activity.findViewById(R.id.list);
    }

    /**
     * The adapter is read right after the click with no looper idle, so the search must fill it
     * during the click. A null adapter means no search ran and gives an empty list.
     */
    private List<Integer> search(String query) {
        ((EditText) activity.findViewById(R.id.search_input)).setText(query);
        activity.findViewById(R.id.search_btn).performClick();
        List<Integer> ids = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            ids.add(((SearchResult) adapter.getItem(i)).getId());
        }
        return ids;
    }

    /**
     * Builds a detached row from the current adapter.
     */
    private View row(int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private String info() {
        return ((TextView) activity.findViewById(R.id.info_txt)).getText().toString();
    }

    @Test
    public void findsSubjectsAndTextsWithTheirCount() {
        // Ids come back in the order 1, 4, 6, and the count label reports three. Row 0 is a
        // subject match.
        assertEquals(List.of(1, 4, 6), search("تقلید"));
        assertTrue(info(), info().startsWith("تعداد  3 نتيجه"));
        assertEquals(View.VISIBLE, list.getVisibility());

        // The matched word in the title gets exactly one colour span.
        Spanned title = (Spanned) ((TextView) row(1).findViewById(R.id.subject)).getText();
        assertEquals(1, title.getSpans(0, title.length(), ForegroundColorSpan.class).length);
        String text = ((TextView) row(1).findViewById(R.id.text)).getText().toString();
        // A text match shows a snippet starting with " ..." near the match, and the opening words
        // of the text are dropped.
        assertTrue(text, text.startsWith(" ...") && !text.contains("مسلمان") && text.contains("تقلید"));
        assertEquals("احکام تقلید", ((TextView) row(0).findViewById(R.id.subject)).getText().toString());
    }

    @Test
    public void extraSpacesInTheQueryShortenTheSameSnippetAndNoCursorStaysOpen() {
        ShadowCloseGuard.reset();
        // A leading space in the query must give the same ids and the same cut snippet.
        assertEquals(List.of(1, 4, 6), search(" تقلید"));
        String text = ((TextView) row(1).findViewById(R.id.text)).getText().toString();
        assertTrue(text, text.startsWith(" ...") && !text.contains("مسلمان"));
        // Checks that neither the search nor the binding of row 1 left a cursor open.
        assertEquals(0, Cursors.leftOpen());
    }

    @Test
    public void arabicLettersAndPersianDigitsMatchTheBook() {
        // Queries typed with Arabic letter forms or Persian digits must still match the book's
        // text.
        assertEquals(List.of(8, 9), search("كر"));
        assertEquals(List.of(10), search("جاري"));
        assertEquals(List.of(6), search("۱۲"));
    }

    @Test
    public void aLatinQueryRunsNoSearch() {
        // A Latin query runs no search at all: the adapter stays null and the count shows 0.
        assertEquals(List.of(), search("water"));
        assertNull(list.getAdapter());
        assertTrue(info().startsWith("تعداد  0"));
    }

    @Test
    public void rowsOpenTheReaderOrTheContentsTree() {
        search("تقلید");
        // Clicking a text result starts the reader with its question id. Clicking the subject
        // result opens the contents tree at subject id 1.
        row(2).findViewById(R.id.main_layout).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(QuestionActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(6, started.getIntExtra("id", -1));
        row(0).findViewById(R.id.main_layout).performClick();
        started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InventoryActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("id", -1));
    }

    @Test
    public void emptyingTheBoxResetsTheScreen() {
        search("تقلید");
        ((EditText) activity.findViewById(R.id.search_input)).setText("");
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.magnifier_txt).getVisibility());
        assertEquals("", info());
    }
}
