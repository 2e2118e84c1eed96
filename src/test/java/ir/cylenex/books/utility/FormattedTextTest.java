/*
 * Tests YSTextView, which turns an XML-like markup string into spanned, styled text. setUp places
 * one view in a plain activity and loads a heading plus a paragraph holding a tel link, so every
 * test works on the same text. The tests check that heading styles become bold, size and typeface
 * spans, and that a clickable run hands its parsed attributes to a listener. They also check that
 * the scale factor is clamped to its range, that selected text is shared, and when
 * TypefaceStyleSpan fakes a style.
 */
package ir.cylenex.books.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import ir.cylenex.books.utility.view.yasin_lib_java.ParagraphParser;
import ir.cylenex.books.utility.view.yasin_lib_java.TypefaceStyleSpan;
import ir.cylenex.books.utility.view.yasin_lib_java.YSTextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class FormattedTextTest {

    private Activity activity;
    private YSTextView view;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        view = new YSTextView(activity);
        activity.setContentView(view);
        // The heading and paragraph are joined by a newline, and the spaces inside the link are
        // kept.
        view.setTextFromXml("<H>عنوان</H><P>تلفن: <Lnk type=\"tel\"> 0211 </Lnk> پایان</P>");
    }

    @Test
    public void stylesFromTheFormatsAssetReachTheSpans() {
        Spanned text = (Spanned) view.getText();
        // The link keeps its own spaces, so two spaces sit on each side of the number.
        assertEquals("عنوان\nتلفن:  0211  پایان", text.toString());
        // The heading's five characters carry a bold span, a size-18 span and one typeface span.
        // The paragraph text at 6 to 10 has no style span.
        StyleSpan bold = text.getSpans(0, 5, StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        assertEquals(18, text.getSpans(0, 5, AbsoluteSizeSpan.class)[0].getSize());
        assertEquals(1, text.getSpans(0, 5, TypefaceStyleSpan.class).length);
        assertEquals(0, text.getSpans(6, 10, StyleSpan.class).length);
    }

    @Test
    public void aClickableRunReachesTheListenerWithItsAttributes() {
        final List<ParagraphParser.Run> clicked = new ArrayList<>();
        // The listener gets the parsed run with its tag attributes and exact text.
        view.setClickableTextListener(new YSTextView.ClickableTextListener() {
            @Override
            public void onClickableText(YSTextView.ClickableTextEvent event) {
                clicked.add(event.getLink());
            }
        });
        Spanned text = (Spanned) view.getText();
        // Exactly one clickable span exists, and it covers the link text with its surrounding
        // spaces.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals(" 0211 ", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        links[0].onClick(view);
        assertEquals("tel", clicked.get(0).attributes.getValue("type"));
        assertEquals(" 0211 ", clicked.get(0).text);
    }

    @Test
    public void theScaleFactorReplacesTheRelativeSizeWithinItsRange() {
        // With a range of 0.5 to 2.5, the factor 0.4 clamps to 0.5 and then 3 clamps to 2.5. Only
        // one RelativeSizeSpan is left, so each call replaces the previous span.
        view.setScaleRange(0.5f, 2.5f);
        view.setScaleFactor(0.4f);
        view.setScaleFactor(3f);
        Spanned text = (Spanned) view.getText();
        RelativeSizeSpan[] sizes = text.getSpans(0, text.length(), RelativeSizeSpan.class);
        assertEquals(1, sizes.length);
        assertEquals(2.5f, sizes[0].getSizeChange(), 0.001);
    }

    @Test
    public void selectedTextIsShared() {
        // Focus is requested so that the selection from 0 to 5 applies; that range is the heading.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        Selection.setSelection((Spannable) view.getText(), 0, 5);
        // Calls the share callback directly with a stub menu item. The shared text must end with a
        // colon, a space and the selected heading.
        view.new ShareActionCallback().onActionItemClicked(null, new RoboMenuItem(130));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.endsWith(": عنوان"));
    }

    /**
     * Runs with native graphics so the typefaces carry real style information.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTypefaceSpanFakesOnlyTheStyleTheNewFaceLacks() {
        // The paint starts bold and the span's face is plain, so bold must be faked without adding
        // skew.
        TextPaint paint = new TextPaint();
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        new TypefaceStyleSpan("", Typeface.DEFAULT).updateDrawState(paint);
        assertTrue(paint.isFakeBoldText());
        assertEquals(0f, paint.getTextSkewX(), 0);
        // A fresh paint given a span with a bold face takes that face and needs no fake bold.
        paint = new TextPaint();
        new TypefaceStyleSpan("", Typeface.DEFAULT_BOLD).updateMeasureState(paint);
        assertFalse(paint.isFakeBoldText());
        assertEquals(Typeface.DEFAULT_BOLD, paint.getTypeface());
    }
}
