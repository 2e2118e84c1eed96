/*
 * Tests the question reader, which shows a section's questions as pages of a view pager reached
 * through static fields on QuestionActivity. The pages are reversed: the first question sits at
 * the highest position and "next" moves to a lower one. Past either end of the section, the reader
 * starts a new activity for the neighbouring question. Some tests change the bundled database
 * through Global.database before opening, to build edge cases. Others check cursor closing, the
 * per-page font-scale receivers, bookmarks, sharing and the font panel.
 */
package ir.cylenex.books.sections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import ir.cylenex.books.sections.question.QuestionActivity;
import ir.cylenex.books.sections.question.QuestionFragment;
import ir.cylenex.books.sistani.resale.R;
import ir.cylenex.books.utility.Global;
import ir.cylenex.books.utility.view.SwipDirViewPager;
import ir.cylenex.books.utility.view.yasin_lib_java.ParagraphParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCloseGuard;

@RunWith(RobolectricTestRunner.class)
public class QuestionTest {

    /**
     * Passes the id as an int extra, then idles the main looper so the pager pages created after
     * setup are ready.
     */
    private static QuestionActivity open(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionActivity.class).putExtra("id", id);
        QuestionActivity activity = Robolectric.buildActivity(QuestionActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Casts to the support-library adapter because getItem is not part of the base PagerAdapter.
     */
    private static QuestionFragment page(int position) {
        return (QuestionFragment) ((android.support.v4.app.FragmentPagerAdapter) QuestionActivity.viewPager.getAdapter()).getItem(position);
    }

    private static String text(QuestionFragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /**
     * Consumes the next started activity and checks that it is the reader. Returns its id, or -1
     * if the extra is missing.
     */
    private static int startedId() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(QuestionActivity.class.getName(), started.getComponent().getClassName());
        return started.getIntExtra("id", -1);
    }

    @Test
    public void showsTheSectionReversedWithNumberSubjectBodyAndEveryFootnote() {
        open(5);
        // Question 5 is in a three-page section and opens on position 1. Position 2 holds the
        // section's first question, which shows the reversed order.
        assertEquals(3, QuestionActivity.viewPager.getAdapter().getCount());
        assertEquals(1, QuestionActivity.viewPager.getCurrentItem());
        QuestionFragment first = page(2);
        // The number label is compared with its exact leading and doubled spaces.
        assertEquals(" مساله  1", text(first, R.id.txtNo));
        assertEquals("تقلید در احکام", text(first, R.id.txtSub));
        String body = text(first, R.id.txtmatn);
        String footnotes = text(first, R.id.footnote);
        // Footnote text is taken out of the body and shown in its own field. A page without
        // footnotes hides that field.
        assertTrue(body.startsWith("مسلمان باید") && !body.contains("یعنی"));
        assertTrue(footnotes.contains("تقلید یعنی") && footnotes.contains("احتیاط یعنی"));
        assertEquals(View.GONE, page(1).getView().findViewById(R.id.footnote).getVisibility());
    }

    @Test
    public void anMLnkOpensTheQuestionWithThatNumber() {
        open(5);
        TextView body = page(1).getView().findViewById(R.id.txtmatn);
        Spanned spanned = (Spanned) body.getText();
        // Finds the parsed MLnk run and clicks the clickable span over the same range. That click
        // must start the reader for question 6.
        for (ParagraphParser.Run run : spanned.getSpans(0, spanned.length(), ParagraphParser.Run.class)) {
            if (run.elementName.equals("MLnk")) {
                spanned.getSpans(spanned.getSpanStart(run), spanned.getSpanEnd(run), ClickableSpan.class)[0].onClick(body);
            }
        }
        assertEquals(6, startedId());
        // Persian digits become ASCII digits and all other characters are kept.
        assertEquals("12 الف", Global.toEnglishDigits("۱۲ الف"));
    }

    @Test
    public void nextAndPreviousMoveInTheSectionThenToItsNeighbours() {
        open(5);
        // Because the pages are reversed, next goes from position 1 to 0 and previous goes from 0
        // back to 1. Next on the section's last page starts question 8.
        page(1).nextButton.performClick();
        assertEquals(0, QuestionActivity.viewPager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idle();
        page(0).prevButton.performClick();
        assertEquals(1, QuestionActivity.viewPager.getCurrentItem());
        page(0).nextButton.performClick();
        assertEquals(8, startedId());

        open(8);
        // Previous on position 2, the first page of question 8's section, starts question 6.
        page(2).prevButton.performClick();
        assertEquals(6, startedId());
        open(10);
        // Question 10 has no following section, so its next button is invisible and its page hides
        // the number field.
        assertEquals(View.INVISIBLE, page(0).nextButton.getVisibility());
        assertEquals(View.GONE, page(0).getView().findViewById(R.id.txtNo).getVisibility());
    }

    @Test
    public void aLastQuestionWithTwoTextsHasNoNextSection() {
        // Inserts a second text row for subject 10 with MasaleNo -1. The last question now has two
        // texts, and the next button must still be hidden.
        Global.database.getWritableDatabase().execSQL("INSERT INTO tblText (SubjectID, Text, MasaleNo) VALUES (10, '<P>ادامه</P>', -1)");
        open(10);
        assertEquals(View.INVISIBLE, page(0).nextButton.getVisibility());
    }

    @Test
    public void aTextThatIsNotWellFormedStillOpens() {
        // A bare ampersand makes the markup malformed. The page must still open, with no footnotes
        // shown.
        Global.database.getWritableDatabase().execSQL("UPDATE tblText SET Text = '<P>آب & خاک</P>' WHERE SubjectID = 10");
        open(10);
        assertEquals(View.GONE, page(0).getView().findViewById(R.id.footnote).getVisibility());
    }

    @Test
    public void theReaderClosesItsCursorsAndItsPagesStopListeningWhenItCloses() {
        // Clears close-guard records so that only cursors from this reader are counted.
        ShadowCloseGuard.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionActivity.class).putExtra("id", 5);
        ActivityController<QuestionActivity> controller = Robolectric.buildActivity(QuestionActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, Cursors.leftOpen());
        // The open reader has nine receivers for the "scaleFactor" action. After pause, stop and
        // destroy none must remain.
        assertEquals(9, scaleReceivers());
        controller.pause().stop().destroy();
        assertEquals(0, scaleReceivers());
    }

    /**
     * Counts the registered receivers whose intent filter lists the "scaleFactor" action.
     */
    private static long scaleReceivers() {
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(wrapper -> wrapper.intentFilter.hasAction("scaleFactor")).count();
    }

    @Test
    public void aPullPastTheEndFlashesTheSectionButton() {
        open(6);
        // A swipe to the left past the end on page 0 of question 6 must make the next-section
        // button visible.
        page(0).onPageSwiped(SwipDirViewPager.SwipDirection.left);
        assertEquals(View.VISIBLE, page(0).getView().findViewById(R.id.next_section).getVisibility());
    }

    @Test
    public void bookmarkTogglesAndIsStored() {
        QuestionActivity activity = open(5);
        TextView bookmark = activity.findViewById(R.id.question_bookmark);
        // Each click toggles the bookmark stored under the id's string form and swaps the star
        // glyph; the filled star means the bookmark is stored.
        bookmark.performClick();
        assertTrue(Global.preferences.isBookmarked("5"));
        assertEquals("★", bookmark.getText().toString());
        bookmark.performClick();
        assertFalse(Global.preferences.isBookmarked("5"));
        assertEquals("☆", bookmark.getText().toString());
    }

    @Test
    public void shareSendsNumberSubjectAndText() {
        QuestionActivity activity = open(5);
        activity.findViewById(R.id.question_share).performClick();
        // Sharing goes through a chooser. The real send intent is its EXTRA_INTENT, whose text
        // holds the number, a colon, the subject and the body.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains("2:شناختن مجتهد") && shared.contains("از سه راه"));
    }

    @Test
    public void theFontPanelScalesEveryPageAndStoresTheStep() {
        QuestionActivity activity = open(5);
        // The font button shows the panel. Moving the seek bar to 10 stores step 10 in
        // preferences.
        activity.findViewById(R.id.question_font_size).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.font_layout).getVisibility());
        ((SeekBar) activity.findViewById(R.id.font_seek)).setProgress(10);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, Global.preferences.getFontSize());
        // All three pages must carry a RelativeSizeSpan of 2.0 for step 10, including pages that
        // are not on screen.
        for (int position = 0; position < 3; position++) {
            Spanned body = (Spanned) ((TextView) page(position).getView().findViewById(R.id.txtmatn)).getText();
            assertEquals(2.0f, body.getSpans(0, body.length(), RelativeSizeSpan.class)[0].getSizeChange(), 0.001);
        }
    }
}
